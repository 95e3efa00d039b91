/*
 * Stand-in for the QQ open SDK (no registry serves it): only the members QqUtils calls. There is no
 * QQ app on this host, so login answers through the listener that QQ is not installed.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "未安装QQ", null));
        return ERROR_QQ_NOT_INSTALLED;
    }
}
