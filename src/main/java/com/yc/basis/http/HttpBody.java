/*
 * Builds a POST's form-encoded body by chaining add calls on one OkHttp FormBody builder, then
 * calling build.
 */
package com.yc.basis.http;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Form fields of a POST.
 */
public class HttpBody {
    private final FormBody.Builder builder = new FormBody.Builder();

    public HttpBody add(String key, String value) {
        builder.add(key, value);
        return this;
    }

    public RequestBody build() {
        return builder.build();
    }
}
