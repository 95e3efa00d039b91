/*
 * Small string helpers: emptiness test, the yuan sign, formatting a millisecond timestamp with a
 * pattern in the default locale, and lenient integer parsing.
 */
package com.yc.basis.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String getYuan() {
        return "¥";
    }

    public static String timeToData(long time, String pattern) {
        // A new formatter per call, so calls from different threads never share a
        // SimpleDateFormat.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    // 0 when the text is not a whole number
    public static int StrToInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
