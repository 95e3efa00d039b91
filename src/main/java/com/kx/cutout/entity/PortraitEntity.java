/*
 * Holds a bitmap with its background bitmap and its top-left drawing offset.
 */
package com.kx.cutout.entity;

import android.graphics.Bitmap;

public class PortraitEntity {
    public Bitmap background;
    public Bitmap bitmap;
    public float top, left;
}
