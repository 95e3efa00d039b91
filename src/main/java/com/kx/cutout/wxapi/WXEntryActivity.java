/*
 * Receives WeChat's answer to a sign-in request. onCreate hands the launching intent to the WeChat
 * API with this activity as handler and then finishes, so the screen never shows. onResp sends a
 * successful sign-in code to the server and shows a toast on cancel or on any other outcome.
 */
package com.kx.cutout.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.kx.cutout.pay.WeChatPay;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.Toaster;

/**
 * WeChat hands its sign-in answer here: a code signs the user in on the app's server.
 * WXPayEntryActivity takes the pay answer the same way.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, WeChatPay.APP_ID).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful answer that is a SendAuth response signs in; any other successful
        // answer falls through to the failure toast.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            HttpCommon.weChatLogin(((SendAuth.Resp) resp).code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            Toaster.toast("取消登录");
        } else {
            Toaster.toast("登录失败");
        }
    }
}
