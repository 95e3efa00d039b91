/*
 * Builds one long picture from the image paths passed in the intent. A background thread decodes
 * each file downsampled and then scaled to one fixed width, and the results are shown in a list
 * the user can drag to reorder. That one list is shared by the adapter, the drag helper and the
 * save step, so its order is the top-to-bottom stacking order. Saving needs a logged-in VIP user.
 * It draws every bitmap onto one tall canvas off the main thread and, on success, opens the share
 * screen, posts a close event and finishes.
 */
package com.kx.cutout.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.cutout.R;
import com.kx.cutout.dialog.LoginDialog;
import com.kx.cutout.event.CloseEvent;
import com.kx.cutout.utils.SaveUtils;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.http.BaseDownloadCallBack;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.DeviceUtils;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.yc.basis.widget.RlvMoveItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LongPictureKtActivity extends BasisBaseActivity {

    /**
     * Decoded pictures in stitching order; the adapter displays this same list object, so
     * reordering it changes both what is shown and what is saved.
     */
    private List<Bitmap> mData = new ArrayList<>();
    private CommonRecyclerAdapter adapter;
    private RecyclerView rlv;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_long_picture);
        // Marks the window secure, so the system blocks screenshots and screen recording of its
        // content.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        rlv = findViewById(R.id.rlv_long_picture);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonRecyclerAdapter<Bitmap>(this, mData, R.layout.activity_long_picture_item) {

            @Override
            public void convert(RecyclerViewHolder holder, Bitmap item, int position) {

                ImageView iv = holder.getView(R.id.iv_long_picture_item);
                // The cast assumes the item layout puts the ImageView inside a FrameLayout; sizing
                // the view to the bitmap's pixel size shows each picture at its loaded width.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv.getLayoutParams();
                layoutParams.width = item.getWidth();
                layoutParams.height = item.getHeight();
                iv.setLayoutParams(layoutParams);
                iv.setImageBitmap(item);
            }
        };
        rlv.setAdapter(adapter);


        // Lets the user drag rows to reorder them; the callbacks dim the held row and keep mData
        // in step with the visual order.
        new ItemTouchHelper(new RlvMoveItem(3) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder) {

                // Each drag step reports the move and swaps the two entries, so dragging row 0
                // past row 1 turns order 0, 1 into 1, 0.
                adapter.notifyItemMoved(oldHolder.getAbsoluteAdapterPosition(), newHolder.getAbsoluteAdapterPosition());
                Collections.swap(mData, oldHolder.getAbsoluteAdapterPosition(), newHolder.getAbsoluteAdapterPosition());
                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

                super.onSelectedChanged(viewHolder, actionState);
                // When a drag ends the helper passes a null holder, and the catch absorbs the
                // resulting exception.
                try {

                    viewHolder.itemView.setAlpha(0.6f);
                } catch (Exception e) {

                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

                super.clearView(recyclerView, viewHolder);
                try {

                    viewHolder.itemView.setAlpha(1f);
                } catch (Exception e) {

                }
            }

        }).attachToRecyclerView(rlv);

        // Loading starts only after the adapter is attached, so the finished list can be posted
        // straight into it.
        loadPhoto();
    }

    private void loadPhoto() {

        List<String> photos = getIntent().getStringArrayListExtra("photos");
        // Every loaded picture ends up exactly this wide, 375 dp in pixels, which the save step
        // relies on when it takes the first picture's width as the canvas width.
        int wid = DeviceUtils.dip2px(375);
        showLoadLayout();
        new Thread() {

            @Override
            public void run() {

                // Filled here and handed to the adapter's list on the UI thread.
                List<Bitmap> loaded = new ArrayList<>();
                for (int i = 0; i < photos.size(); i++) {

                    // Shrinks by a power of two at decode time to save memory; the matrix scale
                    // below then reaches the exact width.
                    Bitmap bitmap = zoomBitmap(photos.get(i), wid);
                    // A picture that can't be decoded is left out.
                    if (bitmap == null) continue;
                    // scale every picture to the same width so they line up when stitched
                    if (bitmap.getWidth() != wid) {

                        Matrix matrix = new Matrix();
                        // The same factor on both axes keeps the aspect ratio; with wid 1050 and a
                        // 700 px wide bitmap the factor is 1.5, giving 1050 px, and factors below
                        // 1 shrink instead.
                        matrix.postScale((float) wid / bitmap.getWidth(), (float) wid / bitmap.getWidth());
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                    loaded.add(bitmap);
                }
                removeLoadLayout();
                // mData is only changed here, on the UI thread, so the adapter never sees the list
                // change from the loader thread.
                runOnUiThread(() -> {
                    mData.addAll(loaded);
                    adapter.notifyDataSetChanged();
                });
            }
        }.start();
    }

    /**
     * Two-pass decode: the first pass reads only the dimensions into options, the second decodes
     * pixels with the computed sample size; returns null for an undecodable file, which the loader
     * skips.
     */
    private Bitmap zoomBitmap(String path, int reqWidth) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = calculateInSampleSize(options, reqWidth);
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }


    /**
     * Doubles the sample size while the decoded width would still stay at or above reqWidth, and
     * only width is considered: a 4000 px width with reqWidth 1000 gives 4, so decoding yields
     * 1000 px, and a width of 0 or at most reqWidth gives 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {

        int width = options.outWidth;
        int inSampleSize = 1;
        if (width > reqWidth) {

            int halfWidth = width / 2;
            while ((halfWidth / inSampleSize) >= reqWidth) {

                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    @Override
    protected void initData() {

        setTitleText("拼长图");
        // The title bar's right-hand text becomes the save button; its clicks reach baseClick
        // because this activity is the listener.
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("保存");
        rightText.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {

        // Frees the pixel memory of every loaded bitmap; a failure on one does not stop the rest.
        for (int i = 0; i < mData.size(); i++) {

            try {

                mData.get(i).recycle();
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    @Override
    public void baseClick(View v) {

        if (v.getId() == R.id.tv_title_right) {

            // With nothing loaded there is nothing to stitch, so the screen just closes.
            if (mData.size()==0){
                finish();
                return;
            }

            // Login is checked before VIP, and each failed check shows its dialog and stops the
            // save.
            if (!SPUtils.isLogin()) {

                new LoginDialog(this).myShow();
                return;
            }
            if (!SPUtils.isVip()) {

                CommonDialog dialog = new CommonDialog(this);
                dialog.setDesc("开通vip解锁所有功能和资源哦！么么哒~");
                dialog.setOk("开通VIP");
                dialog.setBaseDialogListener(new BaseDialogListener() {

                    @Override
                    public void ok(Object data) {

                        startActivity(new Intent(getApplicationContext(), VipActivity.class));
                    }
                });
                dialog.myShow();
                return;
            }

            showLoadLayout();
            new Thread() {

                @Override
                public void run() {

                    // Width comes from the first picture because all were scaled alike; height is
                    // the sum, so heights 800, 1200 and 600 give a 2600 px tall canvas.
                    int w = mData.get(0).getWidth();
                    int h = 0;
                    for (int i = 0; i < mData.size(); i++) {

                        h += mData.get(i).getHeight();
                    }

                    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);

                    int top = 0;
                    // Draws in the current list order, each picture starting where the previous
                    // one ended.
                    for (int i = 0; i < mData.size(); i++) {

                        canvas.drawBitmap(mData.get(i), 0, top, null);
                        top += mData.get(i).getHeight();
                    }


                    SaveUtils.saveBitmap(bitmap, new BaseDownloadCallBack() {

                        @Override
                        public void success(String filePath) {

                            removeLoadLayout();
                            // An empty path counts as a failure even though success was called.
                            if (!DataUtils.isEmpty(filePath)) {

                                Toaster.toast("保存成功");

                                Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                                intent.putExtra("photo", filePath);
                                startActivity(intent);
                                // After opening the share screen, a close event for the photo
                                // selection screen is posted before this one finishes.
                                EventBus.getDefault().post(new CloseEvent(CloseEvent.finish_SelectPhoto));
                                finish();
                            } else {

                                Toaster.toast("保存失败");
                            }
                        }

                        @Override
                        public void failed() {

                            // On failure the loading view is only hidden, with no message.
                            removeLoadLayout();
                        }

                        @Override
                        public void progress(int progress) {

                        }
                    });
                }
            }.start();
        }
    }
}
