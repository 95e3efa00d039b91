/*
 * Checks runtime permissions and, when any is missing, shows the reason as a toast and asks for
 * all of them. isPermission builds on verificationPermission, and the Activity gets the user's
 * answer later in onRequestPermissionsResult under the given code.
 */
package com.yc.basis.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    // true when all are granted; else tells the reason, requests them under code and returns false.
    public static boolean isPermission(Activity activity, String reason, String[] permissions, int code) {
        if (verificationPermission(activity, permissions)) {
            return true;
        }
        Toaster.toast(reason);
        ActivityCompat.requestPermissions(activity, permissions, code);
        return false;
    }

    public static boolean verificationPermission(Activity activity, String[] permissions) {
        // Stops at the first permission not granted; an empty array yields true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
