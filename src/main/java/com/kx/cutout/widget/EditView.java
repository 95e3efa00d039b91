/*
 * Provides a movable, resizable overlay box that holds either an editable text field or a
 * Glide-loaded picture, kept inside the bounds of a separate ImageView. setLocation centres the
 * box on that image once and stores the margins in mLeft and mTop. dispatchTouchEvent then
 * rewrites those margins, or the layout width and height, as the finger drags. Edit mode (isEdit)
 * controls the dashed frame, the delete and resize handles and whether the text field can take
 * focus. setEdit, cleanEdit and setEditView switch edit mode, a touch on an inactive box switches
 * it back on, and RemoveListener reports deletions and reactivations.
 */
package com.kx.cutout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kx.cutout.R;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.DeviceUtils;

public class EditView extends FrameLayout implements View.OnClickListener {
    private ImageView delete, size;
    private boolean isEdit = true;//默认可以编辑
    private EditText editText;
    /**
     * Current left and top margins in the parent, kept as floats so that small drag deltas add up
     * before being cast to int for the layout params.
     */
    private float mLeft, mTop;
    private int textSize = 14;
    private ImageView superImg;
    private ImageView photo;
    private Paint paint;
    /**
     * Inset of the dashed frame from each edge; twice this value is the size of the bottom-right
     * resize hit zone and the horizontal padding of the text field.
     */
    private float space = DeviceUtils.dip2px(6);
    /**
     * Chosen on each ACTION_DOWN and read on every ACTION_MOVE of the same gesture.
     */
    private int type = 1;//1是拖动右下角改变大小、2是移动位置
    int w, h;
    private RemoveListener removeListener;
    RequestOptions options = RequestOptions
            .errorOf(R.drawable.error_img)
            .placeholder(R.drawable.zwt)
            .dontAnimate();
    /**
     * Cached from getLayoutParams by setLocation; once it is non-null, later setLocation calls
     * return at once, and dispatchTouchEvent edits this same object in place.
     */
    private FrameLayout.LayoutParams layoutParams;

    public EditView(Context context) {
        this(context, null);
    }

    public EditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(getResources().getColor(R.color.color_00000000));
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color_FBFBFA));
        paint.setTextSize(textSize);
        paint.setStrokeWidth(DeviceUtils.dip2px(1));
        paint.setAntiAlias(true);
        // 15px dashes separated by 15px gaps for the edit frame.
        DashPathEffect pathEffect = new DashPathEffect(new float[]{15, 15}, 1);
        paint.setPathEffect(pathEffect);
        paint.setStyle(Paint.Style.STROKE);
        // The delete handle keeps the default top-left gravity; its clicks still reach onClick
        // because dispatchTouchEvent forwards events to children first.
        delete = new ImageView(getContext());
        delete.setId(R.id.edit_delete);
        delete.setLayoutParams(new LayoutParams(DeviceUtils.dip2px(22), DeviceUtils.dip2px(22)));
        delete.setImageResource(R.drawable.shanchu_cha);
        addView(delete);
        size = new ImageView(getContext());
        size.setId(R.id.edit_chicun);
        size.setImageResource(R.drawable.chicun);
        LayoutParams params = new LayoutParams(DeviceUtils.dip2px(22), DeviceUtils.dip2px(22));
        // The resize handle is pinned to the bottom-right corner, over the zone that
        // dispatchTouchEvent treats as a resize grab.
        params.gravity = Gravity.END | Gravity.BOTTOM;
        size.setLayoutParams(params);
        addView(size);
        delete.setOnClickListener(this);
    }

    /**
     * Runs once only. The view must already have FrameLayout params and imageView must be laid
     * out, or the widths read as zero. If getLayoutParams is still null, nothing is cached and a
     * later call can try again.
     */
    public void setLocation(ImageView imageView) {
        if (layoutParams!=null){
            return;
        }
        superImg = imageView;
        layoutParams = (LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            // Integer centring: an image 400 wide at left 20 and a box 200 wide give (400 - 200) /
            // 2 + 20 = 120.
            mLeft = (superImg.getWidth() - layoutParams.width) / 2 + superImg.getLeft();
            mTop = (superImg.getHeight() - layoutParams.height) / 2 + superImg.getTop();
            layoutParams.setMargins((int) mLeft, (int) mTop, 0, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The frame is drawn only in edit mode, inset by space so that the corner handles overlap
        // it.
        if (isEdit) {
            canvas.drawRect(space, space, getWidth() - space, getHeight() - space, paint);
        }
    }

    float oldX, oldY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first, so the delete click and the text field keep working; their
        // result is ignored and true is returned below, so this view takes every gesture.
        super.dispatchTouchEvent(ev);
        //获取到手指处的横坐标和纵坐标
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isEdit) {
                    // Resize is chosen when the press lands within 2 * space of both the right and
                    // bottom edges; with space at 18px on a 300x200 box that means x >= 264 and y
                    // >= 164. Resize tracks view-local coordinates, while move tracks raw screen
                    // coordinates because the view itself shifts while dragging.
                    if (ev.getX() >= (getWidth() - space * 2) && ev.getY() >= (getHeight() - space * 2)) {
                        type = 1;
                        oldX = ev.getX();
                        oldY = ev.getY();
                    } else {
                        type = 2;
                        oldX = ev.getRawX();
                        oldY = ev.getRawY();
                    }
                } else {
                    // A press on an inactive box reactivates it and starts a move at once; update
                    // is called before any state here changes.
                    if (removeListener!=null){
                        removeListener.update();
                    }
                    isEdit = true;
                    type = 2;
                    oldX = ev.getRawX();
                    oldY = ev.getRawY();
                    delete.setVisibility(VISIBLE);
                    size.setVisibility(VISIBLE);
                    if (editText != null) {
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isEdit) {
                    if (type == 1) {
                        // New size is the current size plus the finger's travel since oldX/oldY;
                        // pressed at x = 290 on a 300-wide box and dragged to 310 gives w = 320.
                        w = (int) (getWidth() + ev.getX() - oldX);
                        h = (int) (getHeight() + ev.getY() - oldY);
                        // Rejects the whole step if the current margins plus the new size would
                        // cross the image's edges; the event is consumed and nothing changes.
                        if (mLeft < superImg.getLeft() || mLeft > superImg.getRight() - w
                                || mTop < superImg.getTop() || mTop > superImg.getBottom() - h) {
                            return true;
                        }
                        layoutParams.width = w;
                        layoutParams.height = h;
                        // Clamped to the image size or to the minimum size. oldX advances only
                        // when no clamp applies, so after hitting a limit the next delta is still
                        // measured from the last accepted point. With an image 280 wide, w = 320
                        // becomes 280 and oldX stays.
                        if (layoutParams.width > superImg.getWidth()) {
                            layoutParams.width = superImg.getWidth();
                        } else if (layoutParams.width < getMinimumWidth()) {
                            layoutParams.width = getMinimumWidth();
                        } else {
                            oldX = ev.getX();
                        }
                        if (layoutParams.height > superImg.getHeight()) {
                            layoutParams.height = superImg.getHeight();
                        } else if (layoutParams.height < getMinimumHeight()) {
                            layoutParams.height = getMinimumHeight();
                        } else {
                            oldY = ev.getY();
                        }
                    } else {
                        // With the image spanning 0 to 400 and a box 100 wide, mLeft = 50 dragged
                        // by +20 becomes 70. A result of 320 is clamped to 300, and oldX keeps its
                        // old value as in the resize branch.
                        mLeft = mLeft + (ev.getRawX() - oldX);
                        mTop = mTop + (ev.getRawY() - oldY);
                        if (mLeft < superImg.getLeft()) {
                            mLeft = superImg.getLeft();
                        } else if (mLeft > superImg.getRight() - layoutParams.width) {
                            mLeft = superImg.getRight() - layoutParams.width;
                        } else {
                            oldX = ev.getRawX();
                        }
                        if (mTop < superImg.getTop()) {
                            mTop = superImg.getTop();
                        } else if (mTop > superImg.getBottom() - layoutParams.height) {
                            mTop = superImg.getBottom() - layoutParams.height;
                        } else {
                            oldY = ev.getRawY();
                        }
                        layoutParams.leftMargin = (int) mLeft;
                        layoutParams.topMargin = (int) mTop;
                    }
                    // Reapplying the same params object requests a new layout with the updated
                    // size or margins.
                    setLayoutParams(layoutParams);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cleared so that no stale anchor survives; each gesture sets them again on
                // ACTION_DOWN.
                oldX = 0;
                oldY = 0;
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // A text box is only hidden, so the field and its contents stay in the hierarchy. A
        // picture box is reported to removeListener, taken out of edit mode and detached from its
        // parent.
        if (v.getId() == R.id.edit_delete) {
            if (editText != null) {
                setVisibility(GONE);
            } else {
                if (removeListener != null) {
                    removeListener.remove(this);
                }
                cleanEdit();
                ViewGroup viewParent = (ViewGroup) getParent();
                if (viewParent != null) {
                    viewParent.removeView(this);
                }
            }
        }
    }

    /**
     * Leaves edit mode: hides both handles, stops the text field from taking focus and redraws so
     * the dashed frame disappears.
     */
    public void cleanEdit() {
        isEdit = false;
        delete.setVisibility(GONE);
        size.setVisibility(GONE);
        if (editText != null) {
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
        }
        invalidate();
    }

    /**
     * true restores the handles and focusability, but unlike a touch reactivation it neither calls
     * invalidate itself nor calls RemoveListener.update.
     */
    public void setEdit(boolean edit) {
        if (edit) {
            isEdit = true;
            delete.setVisibility(VISIBLE);
            size.setVisibility(VISIBLE);
            if (editText != null) {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
            }
        } else {
            cleanEdit();
        }
    }

    /**
     * An empty text box is hidden; a picture box, or text with content, just leaves edit mode.
     */
    public void setEditView() {
        if (editText != null && DataUtils.isEmpty(editText.getText().toString())) {
            setVisibility(GONE);
        } else {
            setEdit(false);
        }
    }

    /**
     * Switches the box to text mode, first removing any picture. An existing field is reused along
     * with its text. isEdit is set without showing the handles or redrawing.
     */
    public void setEditText() {
        if (photo != null) {
            removeView(photo);
            photo = null;
        }
        isEdit = true;
        if (editText == null) {
            editText = new EditText(getContext());
            // Index 0 keeps the text below the handles.
            editText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Vertical padding of space keeps the text inside the dashed frame, which is inset by
            // the same amount.
            editText.setPadding((int) space * 2, (int) space, (int) space * 2, (int) space);
            editText.setTextSize(textSize);
            editText.setHint("请输入文字");
            editText.setEllipsize(TextUtils.TruncateAt.END);
            editText.setTextColor(getResources().getColor(R.color.color_FFFFFF));
            editText.setHintTextColor(getResources().getColor(R.color.color_FFFFFF));
            editText.setBackground(null);
            editText.setShadowLayer(1, 4, 5, getResources().getColor(R.color.color_000000));
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            addView(editText, 0);
        }
    }

    /**
     * Switches to picture mode and drops any text field together with its contents. The same
     * ImageView is reused on later calls, and Glide loads object into it each time, with the
     * placeholder shown meanwhile and error_img on failure.
     */
    public void setImageView(Object object) {
        if (editText != null) {
            removeView(editText);
            editText = null;
        }
        isEdit = true;
        if (photo == null) {
            photo = new ImageView(getContext());
            photo.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Inset by space so the picture sits inside the dashed frame, and placed under the
            // handles in the same way as the text field.
            photo.setPadding((int) space, (int) space, (int) space, (int) space);
            addView(photo, 0);
        }
        Glide.with(getContext()).load(object).thumbnail(0.5f).apply(options).into(photo);
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * remove is called only for picture boxes deleted through the handle; update is called when a
     * touch reactivates an inactive box.
     */
    public interface RemoveListener {
        void remove(EditView editView);

        void update();
    }
}
