/*
 * Tells whether the device runs Android 10 (API 29, Q) or newer.
 */
package com.yc.basis.utils;

import android.os.Build;

public class VersionUtils {

    public static boolean isAndroid10() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
