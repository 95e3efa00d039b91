/*
 * Pairs a drawn Path with the Paint used for it and an integer type, all given to the constructor.
 */
package com.kx.cutout.entity;

import android.graphics.Paint;
import android.graphics.Path;

public class PathEntity {
    public Path path;
    public Paint paint;
    public int type;

    public PathEntity(Path path, int type, Paint paint) {
        this.path = path;
        this.type = type;
        this.paint = paint;
    }

}
