/*
 * Lets the user pick a crop rectangle over a photo. setImageView copies the photo's rectangle into
 * bounds and resets frame to it; onDraw dims the part of bounds outside frame and outlines frame
 * with corner marks. onTouchEvent drags an edge, a corner or the whole frame, clamped to bounds
 * and to min between opposite edges. setImageView needs the photo laid out: before that its size
 * is zero, frame is empty and every touch is refused.
 */
package com.kx.cutout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * The crop frame laid over the photo. Bounds and frame are kept in the parent's coordinates, the
 * ones getLocation() hands out.
 */
public class CropView extends View {
    private final RectF bounds = new RectF(), frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    /**
     * touch is both the grab distance around an edge and the length of the corner marks, and min
     * is the smallest side a drag leaves; at density 2 they are 48 and 96 pixels.
     */
    private final float touch = 24 * density, min = 48 * density;
    // 1 left, 2 top, 4 right, 8 bottom edge; 16 moves the whole frame
    private int mode;
    private float lastX, lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The photo's bounds become the crop bounds and the frame. */
    public void setImageView(ImageView imageView) {
        int[] photo = new int[2], parent = new int[2];
        imageView.getLocationInWindow(photo);
        ((View) getParent()).getLocationInWindow(parent);
        // Window positions are subtracted to get the photo's offset in the parent: a photo at
        // (100, 300) and a parent at (0, 200) give bounds starting at (100, 100).
        bounds.set(photo[0] - parent[0], photo[1] - parent[1],
                photo[0] - parent[0] + imageView.getWidth(), photo[1] - parent[1] + imageView.getHeight());
        reset();
    }

    public void reset() {
        frame.set(bounds);
        invalidate();
    }

    /** {left, top, right, bottom} of the frame in the parent's coordinates. */
    public int[] getLocation() {
        return new int[]{Math.round(frame.left), Math.round(frame.top), Math.round(frame.right), Math.round(frame.bottom)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shifting by the view's own position lets bounds and frame, which are in parent
        // coordinates, be drawn as they are.
        canvas.translate(-getLeft(), -getTop());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(bounds.left, bounds.top, bounds.right, frame.top, paint);
        canvas.drawRect(bounds.left, frame.bottom, bounds.right, bounds.bottom, paint);
        canvas.drawRect(bounds.left, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, bounds.right, frame.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(density);
        canvas.drawRect(frame, paint);
        paint.setStrokeWidth(4 * density);
        for (int i = 0; i < 4; i++) {
            float x = i % 2 == 0 ? frame.left : frame.right, y = i < 2 ? frame.top : frame.bottom;
            float dx = i % 2 == 0 ? touch : -touch, dy = i < 2 ? touch : -touch;
            canvas.drawLine(x, y, x + dx, y, paint);
            canvas.drawLine(x, y, x, y + dy, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() + getLeft(), y = event.getY() + getTop();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mode = 0;
            float l = Math.abs(x - frame.left), r = Math.abs(x - frame.right);
            float t = Math.abs(y - frame.top), b = Math.abs(y - frame.bottom);
            // The closer of the left and right edges is taken when the finger is within touch of
            // it and level with the frame's height. Near a corner both this test and the next one
            // hit, so for example mode 1 | 2 = 3 drags the top-left corner.
            if (Math.min(l, r) < touch && y > frame.top - touch && y < frame.bottom + touch) mode |= l < r ? 1 : 4;
            if (Math.min(t, b) < touch && x > frame.left - touch && x < frame.right + touch) mode |= t < b ? 2 : 8;
            if (mode == 0 && frame.contains(x, y)) mode = 16;
            // Declining the down event means the view gets no more events of this gesture.
            if (mode == 0 || frame.isEmpty()) return false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = x - lastX, dy = y - lastY;
            if (mode == 16) {
                // Each offset is clamped to the room left in bounds: with frame.right 290,
                // bounds.right 300 and dx 25, the frame moves only 10.
                frame.offset(Math.max(bounds.left - frame.left, Math.min(bounds.right - frame.right, dx)),
                        Math.max(bounds.top - frame.top, Math.min(bounds.bottom - frame.bottom, dy)));
            }
            if ((mode & 1) != 0) frame.left = Math.max(bounds.left, Math.min(frame.right - min, frame.left + dx));
            if ((mode & 2) != 0) frame.top = Math.max(bounds.top, Math.min(frame.bottom - min, frame.top + dy));
            if ((mode & 4) != 0) frame.right = Math.min(bounds.right, Math.max(frame.left + min, frame.right + dx));
            if ((mode & 8) != 0) frame.bottom = Math.min(bounds.bottom, Math.max(frame.top + min, frame.bottom + dy));
            invalidate();
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
