/*
 * Draws a stack of scaled-down pictures on one canvas and lets the user pick, drag, flip, scale
 * and delete them by touch. The list order is the paint order, so its last element is both the
 * topmost picture and the one being edited, and touching a picture moves it to the end. While
 * something is selected, three handle icons are painted at positions reported by that entity, and
 * a press is tested against their 23dp squares before falling back to picking. selectType, set on
 * ACTION_DOWN, tells the following ACTION_MOVE events whether to translate or scale, and deletions
 * are reported to FreeListener by path.
 */
package com.kx.cutout.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.kx.cutout.R;
import com.kx.cutout.entity.FreeFightEntity;
import com.yc.basis.utils.DeviceUtils;
import com.yc.basis.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class FreeFightView extends View {
    /**
     * Paint order from bottom to top; while isSelect is true, the last entry is the selected one.
     */
    private List<FreeFightEntity> bitmaps = new ArrayList<>();
    /**
     * Handle icons are decoded once in init and drawn at their natural pixel size.
     */
    private Bitmap delete;
    private Bitmap jingxiang;
    private Bitmap scale;
    private Point center = new Point();
    /**
     * Previous and current touch points, refreshed during a scale drag.
     */
    private Point oldP = new Point();
    private Point newP = new Point();
    private Paint paint;
    private FreeListener freeListener;

    public FreeFightView(Context context) {
        this(context, null);
    }

    public FreeFightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeFightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        delete = BitmapFactory.decodeResource(getResources(), R.drawable.shanchu_cha);
        jingxiang = BitmapFactory.decodeResource(getResources(), R.drawable.jingxiang);
        scale = BitmapFactory.decodeResource(getResources(), R.drawable.suofang);
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color_FFFFFF));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DeviceUtils.dip2px(1.5f));
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Replaces the whole list and drops the selection. Each path is scaled by zoomBitmap to 80dp by
     * 100dp, and width and height are cached from the scaled bitmap. No redraw is requested here.
     */
    public void setBitmaps(List<String> bitmaps) {
        this.bitmaps.clear();
        isSelect = false;
        for (int i = 0; i < bitmaps.size(); i++) {
            FreeFightEntity fightEntity = new FreeFightEntity();
            fightEntity.path = bitmaps.get(i);
            fightEntity.bitmap = ImageUtil.zoomBitmap(bitmaps.get(i), DeviceUtils.dip2px(80), DeviceUtils.dip2px(100));
            fightEntity.width = fightEntity.bitmap.getWidth();
            fightEntity.height = fightEntity.bitmap.getHeight();
            // Added in input order, so later paths are painted above earlier ones.
            this.bitmaps.add(fightEntity);
        }
    }

    /**
     * True while the last entity is selected and its handles are shown.
     */
    private boolean isSelect;
    /**
     * Scratch array shared by onDraw and setSelectType, holding whichever handle position was
     * queried last.
     */
    private float[] location;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int j = 0; j < bitmaps.size(); j++) {
            // Each picture is placed by its own matrix rather than at fixed coordinates.
            canvas.drawBitmap(bitmaps.get(j).bitmap, bitmaps.get(j).matrix, paint);
            if (isSelect) {
                // Handles go only on the last, topmost entity and are drawn right after it, so
                // nothing covers them.
                if (j == bitmaps.size() - 1) {
                    location = bitmaps.get(j).getZuoShang();
                    canvas.drawBitmap(delete, location[0], location[1], paint);
                    location = bitmaps.get(j).getZuoXia();
                    canvas.drawBitmap(jingxiang, location[0], location[1], paint);
                    location = bitmaps.get(j).getYouXia();
                    canvas.drawBitmap(scale, location[0], location[1], paint);
                }
            }
        }
    }

    private float oldX, oldY;
    /**
     * Set on ACTION_DOWN and kept until the next one.
     */
    private int selectType;//1移动  3镜像  4缩放  -1未选中

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                oldX = event.getX();
                oldY = event.getY();
                if (!isSelect) {
                    // With nothing selected, a press only picks; returning false on a miss means
                    // the rest of this gesture is not delivered to this view.
                    return isDownIndex();
                } else {
                    // Otherwise the handles are checked first. The case then falls into
                    // ACTION_MOVE with a zero delta, so a newly picked picture is redrawn on top
                    // immediately.
                    setSelectType();
                }
                // 继续按移动处理
            case MotionEvent.ACTION_MOVE:
                if (selectType == 1) {
                    // Translates by the finger's travel since the last event, then moves the
                    // anchor: going from (100, 100) to (112, 95) shifts the picture by (12, -5).
                    bitmaps.get(bitmaps.size() - 1).setTranslate(event.getX() - oldX, event.getY() - oldY);
                    oldX = event.getX();
                    oldY = event.getY();
                    invalidate();
                } else if (selectType == 4) {
                    // Scaling uses the same deltas; center, oldP and newP are refreshed here, but
                    // setScale receives only the delta.
                    getCenterPoint();
                    oldP.x = (int) oldX;
                    oldP.y = (int) oldY;
                    newP.x = (int) event.getX();
                    newP.y = (int) event.getY();
                    bitmaps.get(bitmaps.size() - 1).setScale(event.getX() - oldX, event.getY() - oldY);
                    oldX = event.getX();
                    oldY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        return true;
    }

    /**
     * 获取中心点
     */
    private void getCenterPoint() {
        // Centre of the entity's stored box: left 100 and width 240 give x = 100 + 120 = 220.
        center.x = (int) (bitmaps.get(bitmaps.size() - 1).left + bitmaps.get(bitmaps.size() - 1).width / 2.0f);
        center.y = (int) (bitmaps.get(bitmaps.size() - 1).top + bitmaps.get(bitmaps.size() - 1).height / 2.0f);
    }

    /**
     * Euclidean distance; (0, 0) to (3, 4) gives 5.
     */
    private double getP1ToP2(Point point1, Point point2) {
        return Math.sqrt(Math.pow(point1.x - point2.x, 2) + Math.pow(point1.y - point2.y, 2));
    }

    /**
     * Hit-tests from the top of the stack down, so the visible picture wins where boxes overlap,
     * and moves the hit entity to the end of the list so it draws on top. A miss clears the
     * selection.
     */
    private boolean isDownIndex() {
        for (int i = bitmaps.size() - 1; i >= 0; i--) {
            if (oldX >= (bitmaps.get(i).left) && oldX <= (bitmaps.get(i).getRight()) && oldY >= (bitmaps.get(i).top) && oldY <= (bitmaps.get(i).getBottom())) {
                FreeFightEntity fightEntity = bitmaps.remove(i);
                bitmaps.add(fightEntity);
                isSelect = true;
                selectType = 1;
                invalidate();
                return true;
            }
        }
        isSelect = false;
        selectType = -1;
        invalidate();
        return false;
    }

    private void setSelectType() {
        location = bitmaps.get(bitmaps.size() - 1).getZuoShang();
        // Each handle is hit-tested as a 23dp square starting at the handle's reported top-left
        // corner, in the order delete, mirror, scale.
        if (oldX >= location[0] && oldX <= (location[0] + DeviceUtils.dip2px(23)) && oldY >= location[1] && oldY <= (location[1] + DeviceUtils.dip2px(23))) {
            // The top entity is removed and the selection dropped before the listener runs;
            // freeListener is used without a null check, so it has to be set before a delete can
            // happen.
            FreeFightEntity removed = bitmaps.remove(bitmaps.size() - 1);
            isSelect = false;
            selectType = -1;
            invalidate();
            freeListener.delete(removed.path);
            return;
        }
        location = bitmaps.get(bitmaps.size() - 1).getZuoXia();
        if (oldX >= location[0] && oldX <= (location[0] + DeviceUtils.dip2px(23)) && oldY >= location[1] && oldY <= (location[1] + DeviceUtils.dip2px(23))) {
            // Replaces the bitmap with a horizontally flipped copy of the same size; selectType 3
            // makes later moves in this gesture do nothing.
            selectType = 3;
            Matrix matrix = new Matrix();
            matrix.setScale(-1, 1);//使bitmap水平镜像
            FreeFightEntity entity = bitmaps.get(bitmaps.size() - 1);
            entity.bitmap = Bitmap.createBitmap(entity.bitmap, 0, 0, entity.bitmap.getWidth(), entity.bitmap.getHeight(), matrix, true);
            invalidate();
            return;
        }
        location = bitmaps.get(bitmaps.size() - 1).getYouXia();
        if (oldX >= location[0] && oldX <= (location[0] + DeviceUtils.dip2px(23)) && oldY >= location[1] && oldY <= (location[1] + DeviceUtils.dip2px(23))) {
            // Only marks the gesture; the scaling itself happens on ACTION_MOVE.
            selectType = 4;
            return;
        }
        // A press on no handle picks again, which may select another picture, reselect this one or
        // clear the selection.
        isDownIndex();
    }

    public void setFreeListener(FreeListener freeListener) {
        this.freeListener = freeListener;
    }

    public interface FreeListener {
        void delete(String path);
    }
}
