/*
 * Sizes an ImageView to fit a drawable inside a parent area of superW by superH while keeping its
 * aspect ratio, then hands the view to a CropView once it has been laid out. The constructor runs
 * setPhotoSize at once, so every argument must be valid at construction; zoom and type hold the
 * results for later reads. The photo's layout params must be FrameLayout.LayoutParams, or the cast
 * fails.
 */
package com.kx.cutout.utils;

import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kx.cutout.widget.CropView;
import com.yc.basis.utils.MyLog;

public class CropBitmapUtils {
    public int superW, superH;
    public float zoom;
    /**
     * 1 when the width was fitted to superW, 2 when the height was fitted to superH.
     */
    public int type;
    public Drawable drawable;
    public ImageView photo;
    public CropView cropView;

    public CropBitmapUtils(Drawable drawable, int superW, int superH, ImageView photo, CropView cropView) {
        this.drawable = drawable;
        this.superW = superW;
        this.superH = superH;
        this.photo = photo;
        this.cropView = cropView;
        setPhotoSize();
    }

    public void setPhotoSize() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) photo.getLayoutParams();
        // Wide or square drawables fit the width: 2000×1000 with superW 1000 gives zoom 0.5,
        // height 500 and type 1. Only the fitted side is bounded by the parent size.
        if (drawable.getIntrinsicWidth() >= drawable.getIntrinsicHeight()) {
            layoutParams.width = superW;
            zoom = (float) superW / drawable.getIntrinsicWidth();
            layoutParams.height = (int) (zoom * drawable.getIntrinsicHeight());
            type = 1;
        } else {
            layoutParams.height = superH;
            zoom = (float) superH / drawable.getIntrinsicHeight();
            layoutParams.width = (int) (zoom * drawable.getIntrinsicWidth());
            type = 2;
        }
        MyLog.i(" 设置的w  " + layoutParams.width + "    " + layoutParams.height);
        photo.setLayoutParams(layoutParams);
        photo.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cropView.setImageView(photo);
                // Removed on the first callback, so cropView receives the view once, after the new
                // size has been applied.
                photo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
}
