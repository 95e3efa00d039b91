/*
 * Loads drawables through the application context and places one above or left of a TextView's
 * text, giving it bounds first.
 */
package com.yc.basis.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.yc.basis.entrance.MyApplication;

public class DrawableUtil {

    public static Drawable getDrawable(int res) {
        return ContextCompat.getDrawable(MyApplication.context, res);
    }

    public static void drawableTop(TextView textView, int res) {
        textView.setCompoundDrawables(null, bounded(res), null, null);
    }

    public static void drawableLeft(TextView textView, int res) {
        textView.setCompoundDrawables(bounded(res), null, null, null);
    }

    private static Drawable bounded(int res) {
        Drawable drawable = getDrawable(res);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
        // or it would draw at zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }
}
