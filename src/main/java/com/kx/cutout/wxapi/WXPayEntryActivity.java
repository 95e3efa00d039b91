package com.kx.cutout.wxapi;

import com.kx.cutout.pay.ZFBPay;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat hands its pay answer here; it is told as Alipay's is.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        ZFBPay.payResult(resp.errCode == BaseResp.ErrCode.ERR_OK, resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL);
    }
}
