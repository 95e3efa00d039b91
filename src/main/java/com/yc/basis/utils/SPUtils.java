/*
 * Reads and writes the app's settings in one private SharedPreferences file named "basis", fetched
 * through the application context on every call. Login state comes from the stored token alone,
 * and the VIP check needs that token too. logout removes token and user together, so it clears
 * both checks.
 */
package com.yc.basis.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.yc.basis.entity.User;
import com.yc.basis.entrance.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stored settings: the login token and user (the server's JSON), the ad switch, the agreement tick
 * and per-key counts.
 */
public class SPUtils {

    /**
     * MyApplication.context must be set before any method here runs.
     */
    private static SharedPreferences sp() {
        return MyApplication.context.getSharedPreferences("basis", Context.MODE_PRIVATE);
    }

    public static String getToken() {
        return sp().getString("token", "");
    }

    public static void saveToken(String token) {
        sp().edit().putString("token", token).apply();
    }

    // An empty user when none is stored.
    public static User getUser() {
        try {
            // A missing entry parses as "{}"; a stored string that is not JSON goes to the catch.
            return new User(new JSONObject(sp().getString("user", "{}")));
        } catch (JSONException e) {
            return new User(new JSONObject());
        }
    }

    public static void saveUser(String json) {
        sp().edit().putString("user", json).apply();
    }

    public static void logout() {
        sp().edit().remove("token").remove("user").apply();
    }

    public static boolean isLogin() {
        // The stored user is not consulted, only whether DataUtils.isEmpty finds the token empty.
        return !DataUtils.isEmpty(getToken());
    }

    public static boolean isVip() {
        // A stored user with vip set still reads false once the token is gone.
        return isLogin() && getUser().vip;
    }

    public static boolean getAd() {
        return sp().getBoolean("ad", false);
    }

    public static void setAd(boolean ad) {
        sp().edit().putBoolean("ad", ad).apply();
    }

    public static boolean getAgree() {
        return sp().getBoolean("agree", false);
    }

    public static void setAgree(boolean agree) {
        sp().edit().putBoolean("agree", agree).apply();
    }

    public static int getNumber(String key) {
        return sp().getInt("number_" + key, 0);
    }

    // Adds one to the key's count.
    public static void saveNumber(String key) {
        // Keys get the "number_" prefix. Calling saveNumber("share") twice from nothing stores 2
        // under number_share.
        sp().edit().putInt("number_" + key, getNumber(key) + 1).apply();
    }
}
