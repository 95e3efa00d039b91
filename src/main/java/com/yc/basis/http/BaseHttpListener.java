/*
 * Answer to a server call: a result object or an error message.
 */
package com.yc.basis.http;

public interface BaseHttpListener {
    void success(Object object);

    void error(String error);
}
