package com.yc.basis.http;

import android.content.Intent;
import android.net.Uri;

import com.yc.basis.entrance.MyApplication;

/**
 * The server's address and its agreement pages.
 */
public class BasisInfo {

    // Base of every server call, trailing slash kept; the system property cutout.api points it at
    // another server (as it does com.kx.cutout.http.Url.ip).
    public static String api() {
        return System.getProperty("cutout.api", "https://api.example/api/v1/");
    }

    // 用户协议
    public static void startXY() {
        open("agreement");
    }

    // 隐私政策
    public static void startZC() {
        open("privacy");
    }

    private static void open(String page) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(api() + page));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.context.startActivity(intent);
    }
}
