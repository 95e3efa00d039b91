package com.kx.cutout.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.response.HttpCommon;
import com.yc.basis.utils.Toaster;

import java.util.Map;

/**
 * Alipay: PayTask runs on a worker thread (it blocks); its result is toasted, and a paid order
 * refreshes the stored user.
 */
public class ZFBPay {

    public static void startAlipay(Activity activity, String orderInfo) {
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            String status = result.get("resultStatus");
            if ("9000".equals(status)) {
                Toaster.toast("支付成功");
                HttpCommon.getUserInfo(new BaseHttpListener() {
                    @Override
                    public void success(Object object) {
                    }

                    @Override
                    public void error(String error) {
                    }
                });
            } else if ("6001".equals(status)) {
                Toaster.toast("支付已取消");
            } else {
                Toaster.toast("支付失败");
            }
        }).start();
    }
}
