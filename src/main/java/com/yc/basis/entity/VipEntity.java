package com.yc.basis.entity;

import org.json.JSONObject;

/**
 * A VIP plan with its price for each pay type.
 */
public class VipEntity {
    public String id;
    public String name;
    public String zfbMoney;
    public String wxMoney;

    public VipEntity(JSONObject o) {
        id = o.optString("id");
        name = o.optString("name");
        zfbMoney = o.optString("zfbMoney");
        wxMoney = o.optString("wxMoney");
    }
}
