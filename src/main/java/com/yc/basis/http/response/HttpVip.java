/*
 * Wraps two server calls for the VIP screen. vipList refills a list the caller owns, plus the
 * pay-type flags, from the vip-list reply. order posts a plan id and pay type, then turns the
 * reply into a WeChat pay entity for WX or passes the raw data string on for any other type.
 * Failures go to the listener's error, and results arrive on the main thread through
 * OkhttpManager.
 */
package com.yc.basis.http.response;

import com.yc.basis.entity.VipEntity;
import com.yc.basis.entity.WeChatPayEntity;
import com.yc.basis.http.BaseCallbackString;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.http.BasisInfo;
import com.yc.basis.http.HttpBody;
import com.yc.basis.http.OkhttpManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * VIP plans and orders.
 */
public class HttpVip {
    public static final String WX = "wx";
    public static final String ZFB = "zfb";

    public interface PayTypeListener {
        void weChat(WeChatPayEntity entity);

        void aliPay(String alipay);

        void error();
    }

    // The pay types the server offers.
    public static class PayType {
        /**
         * Both stay false until vipList succeeds; a reply without wxPay or zfbPay also leaves
         * false, since optBoolean defaults to false.
         */
        public boolean isWxPay;
        public boolean isZfbPay;
    }

    // Fills list and type from the server, then calls l.success(list).
    public static void vipList(List<VipEntity> list, PayType type, BaseHttpListener l) {
        OkhttpManager.getInstance().post(BasisInfo.api() + "vip-list", new HttpBody().build(), new BaseCallbackString() {
            @Override
            public void success(String data) throws JSONException {
                JSONObject json = new JSONObject(data);
                JSONArray plans = json.getJSONArray("list");
                // Cleared only after the "list" array is read, so a reply without it throws before
                // touching the caller's list and is answered as a failure.
                list.clear();
                for (int i = 0; i < plans.length(); i++) {
                    list.add(new VipEntity(plans.getJSONObject(i)));
                }
                type.isWxPay = json.optBoolean("wxPay");
                type.isZfbPay = json.optBoolean("zfbPay");
                l.success(list);
            }

            @Override
            public void failure(String code, String msg) {
                l.error(msg);
            }
        });
    }

    // Places an order for the plan; payType is WX or ZFB. The answer is what that pay SDK takes.
    public static void order(String vipId, String payType, PayTypeListener l) {
        HttpBody body = new HttpBody().add("vipId", vipId).add("payType", payType);
        OkhttpManager.getInstance().post(BasisInfo.api() + "order", body.build(), new BaseCallbackString() {
            @Override
            public void success(String data) throws JSONException {
                // Any type but WX, ZFB included, goes to aliPay with the data string unparsed.
                if (WX.equals(payType)) l.weChat(new WeChatPayEntity(new JSONObject(data)));
                else l.aliPay(data);
            }

            @Override
            public void failure(String code, String msg) {
                l.error();
            }
        });
    }
}
