/*
 * Builds one movable, rotatable, resizable photo item inside a parent layout: the constructor
 * decodes a scaled bitmap from path, inflates the item view, wires its handles and adds it to
 * layout. Dragging the icon moves the view by changing its margins and brings it to the top,
 * hiding the handles of the other children. Dragging the scale handle rotates the view about its
 * centre and resizes it by the change in finger distance from that centre. Both touch listeners
 * share oldX and oldY as the last raw screen position. Every child of the parent must come from
 * the same item layout, and the parent must produce FrameLayout.LayoutParams.
 */
package com.kx.cutout.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kx.cutout.R;
import com.yc.basis.base.BaseClickListener;
import com.yc.basis.utils.DeviceUtils;
import com.yc.basis.utils.ImageUtil;
import com.yc.basis.utils.MyLog;

public class FreeFightPhotoUtils implements BaseClickListener {
    private String path;
    private View view;
    private ImageView delete, jingxiang, scale,icon;
    private FrameLayout.LayoutParams layoutLp;

    private Bitmap bitmap;
    private ViewGroup layout;
    /**
     * Last raw screen position of the finger; each ACTION_DOWN on either handle resets them, and
     * each MOVE advances them.
     */
    private float oldX, oldY;

    //中心点坐标，和按下和移动的坐标
    private Point center = new Point();
    private Point oldP = new Point();
    private Point newP = new Point();
    private View bk;
    /**
     * Screen origin of layout, refreshed on every scale move, so view positions can be compared
     * with raw touch coordinates.
     */
    private int[] location = new int[2];
    /**
     * Ratio of the new to the old finger distance from the centre; above 1 grows the view, below 1
     * shrinks it.
     */
    private float cha;

    public FreeFightPhotoUtils(Context context, String path, ViewGroup layout, boolean isSelect) {
        this.path = path;
        this.layout = layout;
        bitmap = ImageUtil.zoomBitmap(path, DeviceUtils.dip2px(80), DeviceUtils.dip2px(100));
        // Inflated without a parent, so the XML root's size is dropped; the real size is set
        // below, before the view is added.
        view = LayoutInflater.from(context).inflate(R.layout.activity_free_fight_photo, null, false);
        delete = view.findViewById(R.id.iv_free_fight_photo_delete);
        jingxiang = view.findViewById(R.id.iv_free_fight_photo_jingxiang);
        scale = view.findViewById(R.id.iv_free_fight_photo_scale);
        icon = view.findViewById(R.id.iv_free_fight_photo_icon);
        bk = view.findViewById(R.id.view_free_fight_photo_bk);
        delete.setOnClickListener(this);
        jingxiang.setOnClickListener(this);
        icon.setImageBitmap(bitmap);
        icon.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    layoutLp = (FrameLayout.LayoutParams) view.getLayoutParams();
                    // Moves by the whole pixels of the raw screen delta and advances the reference
                    // by the same, so the fraction left over carries into the next MOVE.
                    int dy = (int) (event.getRawY() - oldY), dx = (int) (event.getRawX() - oldX);
                    layoutLp.topMargin += dy;
                    layoutLp.leftMargin += dx;
                    oldY += dy;
                    oldX += dx;
                    view.setLayoutParams(layoutLp);
                    break;
                // Removing and re-adding makes this view the last child, drawn on top; this must
                // happen before moveSelect, which hides the handles on every child except the
                // last.
                case MotionEvent.ACTION_DOWN:
                    oldX = event.getRawX();
                    oldY = event.getRawY();
                    layout.removeView(view);
                    layout.addView(view);
                    moveSelect();
                    setSelect(true);
                    break;
            }
            // Returning true claims the gesture, so later MOVE events keep arriving here.
            return true;
        });

        scale.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    //以中心点为轴旋转
                    view.setPivotY(view.getHeight() / 2);
                    view.setPivotX(view.getWidth() / 2);
                    layout.getLocationOnScreen(location);
                    //以视图中心在屏幕上的位置作为旋转参考点
                    center.x = location[0] + view.getLeft() + view.getWidth() / 2;
                    center.y = location[1] + view.getTop() + view.getHeight() / 2;
                    // oldP is the previous sample and newP the current one; both are truncated to
                    // ints for the integer geometry below.
                    oldP.x = (int) oldX;
                    oldP.y = (int) oldY;
                    newP.x = (int) event.getRawX();
                    newP.y = (int) event.getRawY();
                    // degree returns an unsigned angle in 0..180, so the cross-product sign decides
                    // whether it is added or subtracted.
                    if (isDirection(oldP, newP, center)) {
                        view.setRotation(view.getRotation() + degree(oldP, newP, center));
                    } else {
                        view.setRotation(view.getRotation() - degree(oldP, newP, center));
                    }
                    //重新计算旋转中心点在屏幕上的坐标
                    center.x = location[0] + view.getLeft() + (int) view.getPivotX();
                    center.y = location[1] + view.getTop() + (int) view.getPivotY();
                    cha = getP1ToP2(newP, center) / getP1ToP2(oldP, center);
                    //如果小于50了，返回过程不做缩放
                    if (view.getWidth() < DeviceUtils.dip2px(50) && cha < 1) {
                        // The reference still advances, so the next move is measured from here and
                        // not from the earlier point.
                        oldY = event.getRawY();
                        oldX = event.getRawX();
                        break;
                    }
                    layoutLp = (FrameLayout.LayoutParams) view.getLayoutParams();
                    // The compound assignment truncates to int: height 200, with an old distance
                    // of 100 and a new distance of 120, gives cha 1.2 and a height of 240.
                    layoutLp.height += layoutLp.height * (cha - 1);
                    layoutLp.width += layoutLp.width * (cha - 1);
                    oldY = event.getRawY();
                    oldX = event.getRawX();
                    view.setLayoutParams(layoutLp);
                    break;
                // Only records the start point; unlike the icon, touching the scale handle does
                // not reorder or reselect views.
                case MotionEvent.ACTION_DOWN:
                    oldX = event.getRawX();
                    oldY = event.getRawY();
                    break;
            }
            return true;
        });
        // Params are set before addView so the parent adopts this size, which is 10 dp larger than
        // the bitmap in each dimension.
        view.setLayoutParams(new ViewGroup.LayoutParams(bitmap.getWidth() + DeviceUtils.dip2px(10), bitmap.getHeight() + DeviceUtils.dip2px(10)));
        setSelect(isSelect);
        layout.addView(view);
    }

    /**
     * Straight-line distance in pixels; 0 when the points coincide.
     */
    private float getP1ToP2(Point p1, Point p2) {
        return (float) Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
    }

    /**
     * x and y are added to the current margins, not assigned; degree is an absolute rotation. The
     * pivot is the centre of the layout params' size, as getWidth and getHeight are 0 before the
     * first layout.
     */
    public void setLocation(int x, int y, int degree) {
        layoutLp = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutLp.topMargin += y;
        layoutLp.leftMargin += x;
        view.setLayoutParams(layoutLp);
        //以中心点为轴旋转
        view.setPivotY(layoutLp.height / 2);
        view.setPivotX(layoutLp.width / 2);
        view.setRotation(degree);
    }

    //计算以p3为顶点,到p1、p2两条连接线的夹角
    private float degree(Point p1, Point p2, Point p3) {
        //a,b,c 是三条边,用余弦定理算出夹角C
        double a = Math.sqrt(Math.pow(p2.x - p1.x, 2) + Math.pow(p2.y - p1.y, 2));
        double b = Math.sqrt(Math.pow(p1.x - p3.x, 2) + Math.pow(p1.y - p3.y, 2));
        double c = Math.sqrt(Math.pow(p2.x - p3.x, 2) + Math.pow(p2.y - p3.y, 2));
        // Law of cosines with a opposite C: p1 at (1,0), p2 at (0,1) and p3 at the origin give a =
        // √2 and b = c = 1, so the ratio is 0 and C is 90 degrees.
        double C = Math.acos((a * a - b * b - c * c) / (-2 * b * c)) * 180 / Math.PI;
        MyLog.i("degree  " + C);
        return (float) C;
    }

    //叉积判断从 oldP 到 newP 相对 pivot 的转动方向
    private boolean isDirection(Point oldP, Point newP, Point pivot) {
        // Z component of the cross product; with screen y pointing down, a positive value is a
        // clockwise turn, matching the positive direction of setRotation. Old (1,0) and new (0,1)
        // give 1. Collinear points give 0 and take the subtracting branch.
        int x=oldP.x-pivot.x,y=oldP.y-pivot.y;
        int x1=newP.x-pivot.x,y1=newP.y-pivot.y;
        int z=x*y1-y*x1;
        return z>0;
    }

    /**
     * Hides the handles and background of every child but the last; each child must contain these
     * ids, since the findViewById results are used without a check.
     */
    private void moveSelect() {
        for (int i = 0; i < layout.getChildCount() - 1; i++) {
            layout.getChildAt(i).findViewById(R.id.iv_free_fight_photo_delete).setVisibility(View.GONE);
            layout.getChildAt(i).findViewById(R.id.iv_free_fight_photo_jingxiang).setVisibility(View.GONE);
            layout.getChildAt(i).findViewById(R.id.iv_free_fight_photo_scale).setVisibility(View.GONE);
            layout.getChildAt(i).findViewById(R.id.view_free_fight_photo_bk).setVisibility(View.GONE);
        }
    }

    public void setSelect(boolean select) {
        if (select) {
            delete.setVisibility(View.VISIBLE);
            jingxiang.setVisibility(View.VISIBLE);
            bk.setVisibility(View.VISIBLE);
            scale.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
            jingxiang.setVisibility(View.GONE);
            bk.setVisibility(View.GONE);
            scale.setVisibility(View.GONE);
        }
    }

    /**
     * Any exception from recycle is swallowed; only the bitmap held in the field at that moment is
     * recycled.
     */
    public void recycle() {
        try {
            bitmap.recycle();
        } catch (Exception e) {
        }
    }

    /**
     * Set through setFreeListener; a delete tap calls it without a null check, so it must be set
     * before the delete handle is tapped.
     */
    private FreeListener freeListener;

    @Override
    public void baseClick(View v) {
        switch (v.getId()) {
            case R.id.iv_free_fight_photo_delete:
                layout.removeView(view);
                // The view is removed before the listener receives path, so the listener sees it
                // already gone from layout.
                freeListener.delete(path);
                break;
            case R.id.iv_free_fight_photo_jingxiang:
                Matrix matrix = new Matrix();
                matrix.setScale(-1, 1);//使bitmap水平镜像
                // Scale (-1, 1) mirrors horizontally into a new bitmap that replaces the field;
                // tapping again mirrors it back.
                bitmap=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                icon.setImageBitmap(bitmap);
                break;
        }
    }

    public interface FreeListener {
        void delete(String path);
    }

    public void setFreeListener(FreeListener freeListener) {
        this.freeListener = freeListener;
    }
}
