package com.yc.basis.qq;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.yc.basis.utils.MyLog;
import com.yc.basis.utils.Toaster;

/**
 * QQ login through the QQ SDK.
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
                MyLog.i("QQ授权 " + response);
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
