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
            payResult("9000".equals(status), "6001".equals(status));
        }).start();
    }

    // Toasts a payment's result (WeChat's too); a paid order refreshes the stored user.
    public static void payResult(boolean paid, boolean cancelled) {
        if (paid) {
            Toaster.toast("支付成功");
            HttpCommon.getUserInfo(new BaseHttpListener() {
                @Override
                public void success(Object object) {
                }

                @Override
                public void error(String error) {
                }
            });
        } else if (cancelled) {
            Toaster.toast("支付已取消");
        } else {
            Toaster.toast("支付失败");
        }
    }
}
