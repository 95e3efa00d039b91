/*
 * Shows a drawable through a matrix this view owns. setMyMatrix places the picture by fitting and
 * centring it and then adding an offset and a zoom; if the view has no size yet, it sets the
 * pending flag and onSizeChanged finishes the job. onTouchEvent then edits that matrix. Each move
 * starts from the matrix currently shown, so gestures add up on top of the starting placement. A
 * second finger switches the gesture to pinch zoom until the next first-finger down.
 */
package com.yc.basis.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView whose picture moves with one finger and zooms with two, through the image matrix.
 */
public class ZoomImageView extends ImageView {
    /**
     * Reused for every update instead of allocating one per event.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Previous finger position for panning and previous finger spacing for zooming; a lastDistance
     * of 0 means there is no usable spacing yet.
     */
    private float lastX, lastY, lastDistance;
    /**
     * Turned on by a second finger and left on after a finger lifts, so panning resumes only with
     * a fresh ACTION_DOWN.
     */
    private boolean zoom;
    /**
     * The placement saved by setMyMatrix, and whether it still waits for the view to get a size.
     */
    private float myX, myY, myScale;
    private boolean pending;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The image matrix set below has an effect only under the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Fits the picture into the view (centred), then moves it by x, y and scales it about the
     * view's centre. Before the view has a size, this waits for it.
     */
    public void setMyMatrix(float x, float y, float scale) {
        myX = x;
        myY = y;
        myScale = scale;
        if (getWidth() > 0 && getHeight() > 0) {
            applyMyMatrix();
        } else {
            pending = true;
        }
    }

    private void applyMyMatrix() {
        Drawable d = getDrawable();
        // Without a drawable or its intrinsic size the matrix is left as it is, and a deferred
        // placement is not tried again.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return;
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // Example: a 1000x500 picture in a 500x500 view gives fit = min(0.5, 1.0) = 0.5. It shows
        // as 500x250 and is moved 125 down to centre it, before the x, y offset is added.
        float fit = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        matrix.setScale(fit, fit);
        matrix.postTranslate((getWidth() - dw * fit) / 2 + myX, (getHeight() - dh * fit) / 2 + myY);
        // The zoom comes after the translate, so the x, y offset is multiplied by scale as well.
        matrix.postScale(myScale, myScale, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs the deferred placement once, on the first non-zero size.
        if (pending && w > 0 && h > 0) {
            pending = false;
            applyMyMatrix();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                zoom = false;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    zoom = true;
                    lastDistance = distance(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Starting from the shown matrix makes each move add to the earlier ones.
                matrix.set(getImageMatrix());
                if (zoom && event.getPointerCount() >= 2) {
                    float d = distance(event);
                    if (lastDistance > 0 && d > 0) {
                        // Example: fingers 100 apart and then 120 apart scale by 1.2 about the
                        // midpoint between them.
                        matrix.postScale(d / lastDistance, d / lastDistance,
                                (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    // This is stored even when it is 0, so a zero spacing skips the next scale
                    // step instead of dividing by zero.
                    lastDistance = d;
                } else if (!zoom) {
                    // Pans by how far the first pointer moved since the previous event.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The rest of this gesture does nothing, so the picture does not jump to the
                // remaining finger.
                zoom = true;
                // If two fingers are still down, the next move only measures their spacing again,
                // and zooming goes on from there.
                lastDistance = 0;
                break;
        }
        // Consuming every event keeps the later moves and pointer events coming to this view.
        return true;
    }

    private float distance(MotionEvent event) {
        // Spacing of the first two pointers; both callers run it only when at least two pointers
        // are down.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
