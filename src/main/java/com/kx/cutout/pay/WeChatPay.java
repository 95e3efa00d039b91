package com.kx.cutout.pay;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.utils.Toaster;

/**
 * WeChat pay and login through the WeChat OpenSDK; without the WeChat app the user is told so.
 */
public class WeChatPay {
    // The app's WeChat AppID from the WeChat open platform: none is known here.
    public static final String APP_ID = "";

    public static void pay(Activity activity, WeChatPayEntity entity) {
        IWXAPI api = api(activity, entity.appid);
        if (api == null) return;
        PayReq req = new PayReq();
        req.appId = entity.appid;
        req.partnerId = entity.partnerid;
        req.prepayId = entity.prepayid;
        req.nonceStr = entity.noncestr;
        req.timeStamp = entity.timestamp;
        req.packageValue = entity.packageValue;
        req.sign = entity.sign;
        api.sendReq(req);
    }

    public static void weChatLogin(Context context) {
        IWXAPI api = api(context, APP_ID);
        if (api == null) return;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    // The registered API, or null (told to the user) when WeChat is not installed.
    private static IWXAPI api(Context context, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        if (!api.isWXAppInstalled()) {
            Toaster.toast("您还未安装微信客户端");
            return null;
        }
        api.registerApp(appId);
        return api;
    }
}
