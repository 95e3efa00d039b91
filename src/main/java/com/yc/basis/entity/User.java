package com.yc.basis.entity;

import org.json.JSONObject;

/**
 * The signed-in user as the server sends it (login and user info).
 */
public class User {
    public String name;
    public String photo;
    public String token;
    public boolean vip;
    public String vipId;
    public long time; // VIP expiry in ms

    public User(JSONObject o) {
        name = o.optString("name");
        photo = o.optString("photo");
        token = o.optString("token");
        vip = o.optBoolean("vip");
        vipId = o.optString("vipId");
        time = o.optLong("time");
    }
}
