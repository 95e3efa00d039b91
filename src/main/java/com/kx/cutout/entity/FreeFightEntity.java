/*
 * Tracks one bitmap on a canvas by its left, top, width and height, plus a Matrix that draws it
 * there. setTranslate and setScale change the bounds and the matrix together so the two stay in
 * step. bitmap must be set before scaling or reading the lower corner points.
 */
package com.kx.cutout.entity;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.yc.basis.utils.DeviceUtils;
import com.yc.basis.utils.MyLog;

public class FreeFightEntity {
    public float left;
    public float top;
    public float width, height;
    public float rotation;
    public Bitmap bitmap;
    public String path;
    public Matrix matrix = new Matrix();

    public float getRight() {
        return left + width;
    }

    public float getBottom() {
        return top + height;
    }

    /**
     * Grows both sides by the larger delta, added rather than multiplied, and moves left and top
     * back by half of it so the centre stays put. Shrinking stops once the chosen side is under 50
     * dp. Example: width 200, height 100 and scale (10, 4) give 210 by 110, with left and top 5
     * smaller. The matrix is then rebuilt from scratch.
     */
    public void setScale(float scaleX, float scaleY) {
        if (scaleX >= scaleY) {
            if (width < DeviceUtils.dip2px(50) && scaleX < 1) {
                return;
            }
        } else {
            if (height < DeviceUtils.dip2px(50) && scaleY < 1) {
                return;
            }
            scaleX = scaleY;
        }
        width += scaleX;
        height += scaleX;
        left -= scaleX / 2;
        top -= scaleX / 2;
        MyLog.i(" x " + (width / bitmap.getWidth()) + "   y  " + (height / bitmap.getHeight()));
        matrix.setScale(width / bitmap.getWidth(), height / bitmap.getHeight());
        matrix.postTranslate(left, top);
    }

    public void setTranslate(float x, float y) {
        top += y;
        left += x;
        matrix.postTranslate(x, y);
    }


    public float[] getZuoShang() {
        float[] f = new float[2];
        f[0] = left - DeviceUtils.dip2px(10);
        f[1] = top - DeviceUtils.dip2px(10);
        return f;
    }

    public float[] getZuoXia() {
        float[] f = new float[2];
        f[0] = left - DeviceUtils.dip2px(10);
        f[1] = top + bitmap.getHeight() - DeviceUtils.dip2px(13);
        return f;
    }

    public float[] getYouXia() {
        float[] f = new float[2];
        f[0] = left + bitmap.getWidth() - DeviceUtils.dip2px(13);
        f[1] = top + bitmap.getHeight() - DeviceUtils.dip2px(13);
        return f;
    }
}
