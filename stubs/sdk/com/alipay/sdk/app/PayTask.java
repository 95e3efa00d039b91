/*
 * Stand-in for Alipay's SDK PayTask (no registry serves it): only the member ZFBPay calls. There is
 * no Alipay here and no order gets paid: payV2 answers resultStatus 6001 (cancelled).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
