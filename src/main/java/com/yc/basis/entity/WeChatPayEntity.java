package com.yc.basis.entity;

import org.json.JSONObject;

/**
 * The fields of a WeChat pay request, as the server signs them for an order.
 */
public class WeChatPayEntity {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String packageValue;
    public String sign;

    public WeChatPayEntity(JSONObject o) {
        appid = o.optString("appid");
        partnerid = o.optString("partnerid");
        prepayid = o.optString("prepayid");
        noncestr = o.optString("noncestr");
        timestamp = o.optString("timestamp");
        packageValue = o.optString("package");
        sign = o.optString("sign");
    }
}
