package com.yc.basis.http.response;

import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.User;
import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.HttpBody;
import com.yc.basis.http.OkhttpManager;
import com.yc.basis.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in calls: SMS code, phone, QQ and WeChat login, user info.
 */
public class HttpCommon {

    public static void sms(String phone, BaseHttpListener l) {
        post("sms", new HttpBody().add("phone", phone), l, data -> l.success(data));
    }

    // Stores the returned token and user, then tells EventBus subscribers.
    public static void mobileLogin(String phone, String code, BaseHttpListener l) {
        post("login", new HttpBody().add("phone", phone).add("code", code), l, data -> signedIn(data, l));
    }

    // QQ sign-in with the authorization the QQ SDK gave; stored and told as mobileLogin does.
    public static void qqLogin(String openid, String accessToken) {
        post("qq-login", new HttpBody().add("openid", openid).add("accessToken", accessToken), REFUSED, data -> signedIn(data, REFUSED));
    }

    // WeChat sign-in with the code of WeChat's SendAuth answer; stored and told as mobileLogin does.
    public static void weChatLogin(String code) {
        post("wx-login", new HttpBody().add("code", code), REFUSED, data -> signedIn(data, REFUSED));
    }

    private static void signedIn(String data, BaseHttpListener l) throws JSONException {
        User user = new User(new JSONObject(data));
        SPUtils.saveToken(user.token);
        SPUtils.saveUser(data);
        EventBus.getDefault().post(new LoginEventEntity("1"));
        l.success(user);
    }

    // A refused QQ or WeChat sign-in (OkhttpManager toasts its message) is told to subscribers as flag "0".
    private static final BaseHttpListener REFUSED = new BaseHttpListener() {
        @Override
        public void success(Object object) {
        }

        @Override
        public void error(String error) {
            EventBus.getDefault().post(new LoginEventEntity("0"));
        }
    };

    // Refreshes the stored user.
    public static void getUserInfo(BaseHttpListener l) {
        post("user-info", new HttpBody(), l, data -> {
            SPUtils.saveUser(new JSONObject(data).toString());
            l.success(SPUtils.getUser());
        });
    }

    private interface Success {
        void on(String data) throws JSONException;
    }

    private static void post(String path, HttpBody body, BaseHttpListener l, Success s) {
        OkhttpManager.getInstance().post(BasisInfo.api() + path, body.build(), new BaseCallbackString() {
            @Override
            public void success(String data) throws JSONException {
                s.on(data);
            }

            @Override
            public void failure(String code, String msg) {
                l.error(msg);
            }
        });
    }
}
