package com.yc.basis.http;

import org.json.JSONException;

/**
 * OkhttpManager's answer, on the UI thread: the reply's data as text, or its code and message.
 */
public interface BaseCallbackString {
    void success(String data) throws JSONException;

    void failure(String code, String msg);
}
