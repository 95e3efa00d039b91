/*
 * Converts dp to pixels by system density, rounding halves up.
 */
package com.yc.basis.utils;

import android.content.res.Resources;

public class DeviceUtils {

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
