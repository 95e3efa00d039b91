package com.yc.basis.qq;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.Toaster;

import org.json.JSONObject;

/**
 * QQ login through the QQ SDK; its authorization signs the user in on the app's server.
 */
public class QqUtils {
    // The app's QQ AppID from the QQ open platform: none is known here.
    private static final String APP_ID = "";
    private static QqUtils instance;

    public static synchronized QqUtils getInstance() {
        if (instance == null) instance = new QqUtils();
        return instance;
    }

    public void login(Activity activity) {
        Tencent.createInstance(APP_ID, activity.getApplicationContext()).login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // The SDK answers with a JSONObject holding the authorization.
                JSONObject o = (JSONObject) response;
                HttpCommon.qqLogin(o.optString("openid"), o.optString("access_token"));
            }

            @Override
            public void onError(UiError error) {
                Toaster.toast(error.errorMessage);
            }

            @Override
            public void onCancel() {
                Toaster.toast("取消登录");
            }
        });
    }
}
