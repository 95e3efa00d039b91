/*
 * A drawing view for marking which parts of an image to keep. setBitmapBg must run first: it
 * stores the base image, sizes the view and creates the overlay and background bitmaps that the
 * other methods draw on, all in image pixels and shown scaled by zoomScale. Touch strokes and an
 * optional portrait are recorded in order in savePath, and undone entries move to deletePath so
 * setRevoke and isBitmap can move them back; after each such move the overlay is cleared and
 * rebuilt from savePath by setBufferPath. onDraw shows the base image under the overlay, or in
 * preview composites it with the background color, while getBufferBitmap builds the result by
 * masking the base image and portrait with the recorded strokes.
 */
package com.kx.cutout.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kx.cutout.R;
import com.kx.cutout.entity.PathEntity;
import com.kx.cutout.entity.PortraitEntity;
import com.yc.basis.utils.DeviceUtils;
import com.yc.basis.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

public class CutoutView extends View {
    private Path bufferPath;
    private Canvas bufferCanvas;
    /**
     * Overlay in image pixels, the same size as rearBitmap; live strokes are drawn straight into
     * it, and it is cleared and redrawn from savePath whenever an entry is undone, redone or added
     * by setRenXiang.
     */
    private Bitmap bufferBitmap;//画出抠像盒子
    private Paint addPaint,erasePaint;
    private Bitmap rearBitmap,bgBitmap;
    private int hongColor;
    float oldX;
    float oldY;//划线变量
    /**
     * paint clears pixels along a stroke (DST_IN at alpha 0), paint2 keeps a layer only where
     * something is already drawn (SRC_IN), and baiSe draws plain strokes; onDraw copies each
     * stroke's own width into them before use, so their width is shared state.
     */
    private Paint paint,paint2,baiSe;
    private int paintWidth=30;
    /**
     * Only 1 and 2 start a stroke in onTouchEvent; any other value, including the initial -1,
     * makes touches draw nothing.
     */
    private int type=-1;//1添加、2擦除
    /**
     * Set only in setBitmapBg; before that it is 0, and onDraw returns before scaling because
     * bufferBitmap is still null.
     */
    private float zoomScale;//缩放比例

    private boolean isPreview=false;

    public CutoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public CutoutView(Context context) {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Builds the three shared paints with paintWidth as their starting width; setPaintWidth
     * updates them later.
     */
    private void init(){
        hongColor=getResources().getColor(R.color.color_50FFF0000);

        //人像
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.color_00000000));
        paint.setAlpha(0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(paintWidth);//画笔大小
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        //边界白色
        paint2=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setColor(getResources().getColor(R.color.color_FFFFFF));
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setStrokeCap(Paint.Cap.ROUND);
        paint2.setStrokeJoin(Paint.Join.ROUND);
        paint2.setStrokeWidth(paintWidth);//画笔大小
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//让下层图的交集部分显示上层图内容

        //画笔白色
        baiSe=new Paint();
        baiSe.setColor(getResources().getColor(R.color.color_FFFFFF));
        baiSe.setStyle(Paint.Style.STROKE);
        baiSe.setStrokeCap(Paint.Cap.ROUND);
        baiSe.setStrokeJoin(Paint.Join.ROUND);
        baiSe.setStrokeWidth(paintWidth);//画笔大小
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        if (bufferBitmap==null)return;
        // The bitmaps are in image pixels; the view shows them at zoomScale.
        canvas.scale(zoomScale, zoomScale);

        // Edit mode: the overlay's strokes and portrait layer are blended over the base image.
        if(!isPreview){
            if(rearBitmap!=null){
                canvas.drawBitmap(rearBitmap, 0, 0, null );
            }
            canvas.drawBitmap(bufferBitmap, 0, 0, null );
        }else {
            // Preview needs the base image; each layer below is built per frame in a fresh bitmap
            // of its size.
            if(rearBitmap==null)return;
            canvas.drawBitmap(rearBitmap,0,0,null);

            // First layer: the background color with every add stroke (type 3) cut out by paint,
            // so the base image shows through the marked areas and the background covers the rest.
            Bitmap bitmap=Bitmap.createBitmap(rearBitmap.getWidth(),rearBitmap.getHeight(),Bitmap.Config.ARGB_8888);
            Canvas canvas1=new Canvas(bitmap);

            canvas1.drawBitmap(bgBitmap,0,0,null);//画背景色
            for (int i=0;i<savePath.size();i++){
                if(savePath.get(i).type==3){
                    paint.setStrokeWidth(savePath.get(i).paint.getStrokeWidth());
                    canvas1.drawPath(savePath.get(i).path,paint);
                }
            }
            canvas.drawBitmap(bitmap,0,0,null);

            // Second layer: erase strokes (type 4) are drawn plainly, the background drawn with
            // paint2 then keeps only those stroke areas, and the portrait, if set, goes on top.
            bitmap=Bitmap.createBitmap(rearBitmap.getWidth(),rearBitmap.getHeight(),Bitmap.Config.ARGB_8888);
            canvas1=new Canvas(bitmap);

            for (int i=0;i<savePath.size();i++){//画笔
                if(savePath.get(i).type==4){
                    baiSe.setStrokeWidth(savePath.get(i).paint.getStrokeWidth());
                    canvas1.drawPath(savePath.get(i).path,baiSe);
                }
            }
            canvas1.drawBitmap(bgBitmap,0,0,paint2);  //背景图
            if(portraitEntity!=null){//人图
                canvas1.drawBitmap(portraitEntity.bitmap,0,0,null );
            }
            canvas.drawBitmap(bitmap,0,0,null);

            // With a portrait, the same two layers are repeated over it: the portrait with add
            // strokes cut out, then the background inside erase strokes, so erase strokes also
            // cover the portrait.
            if(portraitEntity!=null) {
                canvas.drawBitmap(portraitEntity.bitmap, 0, 0, null);

                bitmap=Bitmap.createBitmap(portraitEntity.bitmap.getWidth(),portraitEntity.bitmap.getHeight(),Bitmap.Config.ARGB_8888);
                canvas1=new Canvas(bitmap);

                canvas1.drawBitmap(portraitEntity.bitmap,0, 0, null );
                for (int i=0;i<savePath.size();i++){
                    if(savePath.get(i).type==3){
                        paint.setStrokeWidth(savePath.get(i).paint.getStrokeWidth());
                        canvas1.drawPath(savePath.get(i).path,paint);
                    }
                }
                canvas.drawBitmap(bitmap,0,0,null);

                bitmap=Bitmap.createBitmap(portraitEntity.bitmap.getWidth(),portraitEntity.bitmap.getHeight(),Bitmap.Config.ARGB_8888);
                canvas1=new Canvas(bitmap);

                for (int i=0;i<savePath.size();i++){//画笔
                    if(savePath.get(i).type==4){
                        baiSe.setStrokeWidth(savePath.get(i).paint.getStrokeWidth());
                        canvas1.drawPath(savePath.get(i).path,baiSe);
                    }
                }
                canvas1.drawBitmap(bgBitmap,0,0,paint2);
                canvas.drawBitmap(bitmap,0,0,null);
            }

        }
    }

    /**
     * setRenXiang rescales this entity's bitmap to the base image size, so every layer shares one
     * pixel grid.
     */
    private PortraitEntity portraitEntity;//原人图
    /**
     * Needs setBitmapBg first, as it reads rearBitmap and clears bufferCanvas. A portrait of
     * another size is replaced by a scaled copy stored back into the given entity; a 500x400
     * portrait on a 1000x1000 base gets factors 2 and 2.5. A type 1 entry with no path or paint is
     * then appended, so the portrait is undone and redone like a stroke.
     */
    public void setRenXiang(PortraitEntity portrait) {
        portraitEntity=portrait;
        if(portraitEntity.bitmap.getWidth()!=rearBitmap.getWidth()||portraitEntity.bitmap.getHeight()!=rearBitmap.getHeight()) {
            Matrix matrix = new Matrix();
            matrix.postScale((float) rearBitmap.getWidth() / portraitEntity.bitmap.getWidth(), (float) rearBitmap.getHeight() / portraitEntity.bitmap.getHeight());//按照底图大小缩放人像
            portraitEntity.bitmap = Bitmap.createBitmap(portraitEntity.bitmap, 0, 0, portraitEntity.bitmap.getWidth(), portraitEntity.bitmap.getHeight(), matrix, true);
        }
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        savePath.add(new PathEntity(null,1,null));
        setBufferPath();
        invalidate();
        if(revokeListener!=null)revokeListener.revoke(savePath.size()>0,deletePath.size()>0);

    }

    /**
     * Recorded entries in drawing order: type 1 marks the portrait, type 3 an add stroke, type 4
     * an erase stroke. deletePath holds undone entries, the latest at the end, for setRevoke to
     * restore.
     */
    private List<PathEntity> savePath=new ArrayList<>();
    private List<PathEntity> deletePath=new ArrayList<>();

    public void setBitmapBg(Bitmap bitmap, int width,int height) {
        rearBitmap=bitmap;
        FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) getLayoutParams();
        // A bitmap that fits is shown at its pixel size, zoomScale 1. Otherwise a wide or square one
        // gets 375dp of width; at 1125px that gives a 2000x1000 bitmap zoomScale 0.5625 and a
        // height of 562.
        if(bitmap.getWidth() <= width && bitmap.getHeight() <= height) {
            layoutParams.width = bitmap.getWidth();
            layoutParams.height = bitmap.getHeight();
            zoomScale = 1;
        } else {
            if(rearBitmap.getWidth()>=rearBitmap.getHeight()){//宽大于高
                layoutParams.width= DeviceUtils.dip2px(375);
                zoomScale= (float) layoutParams.width/ rearBitmap.getWidth();//缩放比例
                layoutParams.height= (int) (rearBitmap.getHeight()*zoomScale);
            }else {//高大于宽
                // Tall images that do not fit take the parent's measured height, so the parent
                // must already be measured; a parent height of 1600 and a 1000x2000 bitmap give
                // zoomScale 0.8 and a width of 800.
                layoutParams.height= ((ViewGroup) getParent()).getMeasuredHeight();
                zoomScale= (float) layoutParams.height/ rearBitmap.getHeight();//缩放比例
                layoutParams.width= (int) (rearBitmap.getWidth()*zoomScale);
            }
        }
        setLayoutParams(layoutParams);

        // The overlay matches the base image in pixels rather than the view, so strokes recorded
        // in image pixels line up with rearBitmap at any zoomScale; each call starts a new empty
        // overlay.
        bufferBitmap= Bitmap.createBitmap(rearBitmap.getWidth(),rearBitmap.getHeight(),Bitmap.Config.ARGB_8888);
        bufferCanvas=new Canvas(bufferBitmap);

        Paint paints=new Paint();
        paints.setAlpha(0);
        paints.setColor(getResources().getColor(R.color.color_00000000));
        bufferCanvas.drawBitmap(bufferBitmap,0,0,paints);

        // Resets the preview background to the color_000000 resource; a later setBgBitmap call can
        // replace it.
        setBgBitmap(getResources().getColor(R.color.color_000000));
        invalidate();
    }

    /**
     * Read on every touch event, while the paint of a stroke is built only at ACTION_DOWN.
     */
    public void setType(int type) {
        this.type=type;
    }

    /**
     * Preview also blocks touch input and setRevoke.
     */
    public void setPreview(boolean isPreview) {
        this.isPreview=isPreview;
        invalidate();
    }

    /**
     * Returns whether a portrait has been set. If so, each portrait entry sitting in deletePath is
     * first moved back to savePath, rebuilding the overlay and notifying the listener each time;
     * i-- keeps the loop on the element that slid into the removed slot.
     */
    public boolean isBitmap() {
        if(portraitEntity!=null){
            for (int i=0;i<deletePath.size();i++){
                if(deletePath.get(i).type==1){//全图路径
                    savePath.add(deletePath.remove(i--));
                    bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    setBufferPath();
                    invalidate();
                    if(revokeListener!=null)revokeListener.revoke(savePath.size()>0, deletePath.size() > 0);
                }
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(isPreview)return false;
        // Touches are mapped from view to image pixels.
        float x = event.getX() / zoomScale, y = event.getY() / zoomScale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each stroke gets its own Path and Paint, so a stroke keeps the width it was
                // drawn with. A new stroke drops the undone strokes; an undone portrait stays for
                // isBitmap to restore.
                bufferPath = new Path();
                // Removal runs from the end so indexes not yet visited stay valid.
                if(type ==1||type ==2) for (int i=deletePath.size()-1;i>=0;i--) if(deletePath.get(i).type!=1) deletePath.remove(i);
                if(type ==1) {
                    addPaint = new Paint();
                    addPaint.setAntiAlias(true);
                    addPaint.setColor(hongColor);
                    addPaint.setStrokeCap(Paint.Cap.ROUND);
                    addPaint.setStrokeJoin(Paint.Join.ROUND);
                    addPaint.setStyle(Paint.Style.STROKE);
                    addPaint.setStrokeWidth(paintWidth);
                    // SRC writes hongColor over the overlay instead of blending, so redrawing the
                    // growing path on every move keeps one even color rather than stacking alpha.
                    addPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

                    bufferPath.moveTo(x, y);
                    savePath.add(new PathEntity(bufferPath, 3,addPaint));

                }else if(type ==2){
                    bufferPath.moveTo(x, y);

                    erasePaint=new Paint();
                    erasePaint.setAntiAlias(true);
                    erasePaint.setColor(getResources().getColor(R.color.color_000000));
                    erasePaint.setAlpha(0);
                    erasePaint.setStrokeCap(Paint.Cap.ROUND);
                    erasePaint.setStrokeJoin(Paint.Join.ROUND);
                    erasePaint.setStyle(Paint.Style.STROKE);
                    erasePaint.setStrokeWidth(paintWidth);
                    // DST_IN with alpha 0 clears the overlay under the stroke, removing add
                    // strokes and the portrait layer already drawn there.
                    erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                    savePath.add(new PathEntity(bufferPath,4,erasePaint));
                }
                oldX = x;
                oldY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // With no add or erase stroke in progress the move is consumed and ignored.
                if(type !=1&&type !=2)return true;
                // The control point equals the segment's start point, so each segment runs
                // straight from the previous point to the current one.
                bufferPath.quadTo(
                        oldX, oldY, //控制点，当前点的前一个点,
                        x, y);      //终点，当前点的位置

                // The whole path so far is redrawn on each move; the entry saved at ACTION_DOWN
                // holds this same Path object, so it has the full stroke when the overlay is
                // rebuilt.
                if(type ==1)  bufferCanvas.drawPath(bufferPath, addPaint);
                else  bufferCanvas.drawPath(bufferPath, erasePaint);

                oldX = x;
                oldY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports undo and redo availability once the stroke ends.
                if(revokeListener!=null)revokeListener.revoke(savePath.size()>0, deletePath.size() > 0);
                break;
        }
        return true;
    }

    //画出路径
    private void setBufferPath(){
        // Expects the caller to have cleared the overlay. Portrait entries are drawn first
        // wherever they sit in the list, through the fixed color filter; strokes then follow in
        // order, so a later erase clears earlier adds and the portrait below, while a later add
        // paints over an erase.
        for (int i=0;i<savePath.size();i++){
            if(savePath.get(i).type==1){//全图路径
                Paint imgPaint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                cm.set(new float[]{255 , 0 , 0 , 0 , 0, 0 , 0 , 0 , 0 , 0, 0 , 0 , 0 , 0 , 0, 0 , 0 , 0 , 0.5f , 0 });
                imgPaint.setColorFilter(new ColorMatrixColorFilter(cm));
                imgPaint.setAntiAlias(true);

                bufferCanvas.drawBitmap(portraitEntity.bitmap,0, 0, imgPaint);
            }
        }
        for (int i=0;i<savePath.size();i++){
            if(savePath.get(i).type==3){//路径
                bufferCanvas.drawPath(savePath.get(i).path,savePath.get(i).paint); //画出路径
            }else if(savePath.get(i).type==4){
                bufferCanvas.drawPath(savePath.get(i).path,savePath.get(i).paint); //画出路径
            }
        }
    }


    //撤销
    public void setRevoke(boolean revoke){
        // true moves the newest entry to deletePath, false moves the newest undone one back;
        // either way the overlay is rebuilt from savePath and the listener is told, even when
        // nothing moved. Preview blocks both with a toast.
        if(isPreview){
            Toaster.toast("请先关闭预览");
            return;
        }
        if(revoke){
            if(savePath.size()>0) {
                deletePath.add(savePath.remove(savePath.size() - 1));//移除最后一个按下
                bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                setBufferPath();
                invalidate();
            }
        }else if(deletePath.size()>0){
            savePath.add(deletePath.remove(deletePath.size()-1));
            bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            setBufferPath();
            invalidate();
        }

        //监听
        if(revokeListener!=null)revokeListener.revoke(savePath.size()>0, deletePath.size() > 0);

    }

    //设置背景画布
    public void setBgBitmap(int color){
        // Requires rearBitmap; builds a new background bitmap of the base image size filled with
        // the given color, which only onDraw's preview branch uses.
        bgBitmap= Bitmap.createBitmap(rearBitmap.getWidth(),rearBitmap.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bgBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawRect(0, 0, rearBitmap.getWidth(), rearBitmap.getHeight(), paint);

        invalidate();
    }

    //带画笔路径画布
    private Bitmap getPathBitmap(){
        // Builds the keep mask for the base image: add strokes in opaque main_color at their own
        // widths and erase strokes with their own clearing paint, in recorded order; portrait
        // entries add nothing here.
        Bitmap bitmap=Bitmap.createBitmap(rearBitmap.getWidth(),rearBitmap.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.main_color));
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(paintWidth);//画笔大小
        for (int i=0;i<savePath.size();i++){
            // Type 3 entries are drawn with the width of their own paint. Erase entries keep their
            // own clearing paint.
            if(savePath.get(i).type==3){
                paint.setStrokeWidth(savePath.get(i).paint.getStrokeWidth());
                canvas.drawPath(savePath.get(i).path,paint); //真实保存
            }else if(savePath.get(i).type==4){
                canvas.drawPath(savePath.get(i).path,savePath.get(i).paint); //真实保存
            }
        }

        return bitmap;
    }


    //获取预览扣图
    public Bitmap getBufferBitmap() {
        // Returns null when no base image is set. Otherwise the masked base image and, if a
        // portrait entry is still in savePath, the masked portrait are stacked into a new bitmap;
        // break draws the portrait once however many entries there are.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(255);

        Bitmap bitmap = null;
        if (rearBitmap != null) {
            bitmap = Bitmap.createBitmap(rearBitmap.getWidth(), rearBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(getMyBitmap(),0,0,paint);


            if(portraitEntity!=null) {
                for (int i = 0; i < savePath.size(); i++) {
                    if (savePath.get(i).type == 1) {
                        canvas.drawBitmap(getRenBitmap(),0,0,paint);
                        break;
                    }
                }
            }

        }
        return bitmap;
    }

    //主体扣图部分
    private Bitmap getMyBitmap(){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(255);

        // The mask is drawn first, then SRC_IN keeps base image pixels only where the mask has
        // alpha: a pixel under an add stroke keeps its color, one never marked or later erased
        // ends transparent.
        Bitmap bitmap = Bitmap.createBitmap(rearBitmap.getWidth(), rearBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(getPathBitmap(),0,0,paint);//获取路径
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(rearBitmap,0,0,paint);//获取扣图

        return bitmap;
    }

    //人像扣图部分
    private Bitmap getRenBitmap(){
        // Same masking as getMyBitmap, applied to the portrait, which setRenXiang has already
        // scaled to the base size.
        Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bitmap = Bitmap.createBitmap(portraitEntity.bitmap.getWidth(), portraitEntity.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawBitmap(getPathRenBitmap(),0,0,paint);//获取路径
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(portraitEntity.bitmap,0,0,paint);//获取扣图

        return bitmap;
    }

    //人像路径画布
    private Bitmap getPathRenBitmap(){
        // The portrait's own pixels start the mask and strokes follow in order, so after SRC_IN
        // the portrait shows wherever it has pixels except under an erase stroke not later covered
        // by an add stroke; add strokes outside the portrait add nothing.
        Bitmap bitmap=Bitmap.createBitmap(portraitEntity.bitmap.getWidth(),portraitEntity.bitmap.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.main_color));
        paint.setAlpha(255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(paintWidth);//画笔大小

        canvas.drawBitmap(portraitEntity.bitmap, 0, 0, null );

        for (int i=0;i<savePath.size();i++){
            if(savePath.get(i).type==3){
                paint.setStrokeWidth(savePath.get(i).paint.getStrokeWidth());
                canvas.drawPath(savePath.get(i).path,paint); //真实保存
            }else if(savePath.get(i).type==4) {
                canvas.drawPath(savePath.get(i).path, savePath.get(i).paint); //真实保存
            }
        }

        return bitmap;
    }

    //设置画笔大小
    public void setPaintWidth(int width){
        // Affects strokes started after this call, whose paints read paintWidth at ACTION_DOWN;
        // recorded strokes keep their own width.
        this.paintWidth=width;
        paint.setStrokeWidth(width);
        paint2.setStrokeWidth(paintWidth);
        baiSe.setStrokeWidth(paintWidth);
    }

    public boolean getPreview(){
        return isPreview;
    }

    //监听
    private RevokeListener revokeListener;
    public void setOnRevokeListener(RevokeListener revokeListener) {
        this.revokeListener = revokeListener;
    }
    /**
     * revoke is true when savePath has an entry to undo, restore when deletePath has one to redo.
     */
    public interface RevokeListener {
        void revoke(boolean revoke,boolean restore);
    }

    private interface getBitmapListener{
        void save(Bitmap bitmap);
    }
}
