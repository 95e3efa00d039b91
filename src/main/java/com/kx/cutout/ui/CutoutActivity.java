/*
 * Lets the user cut a subject out of a photo. After the container view is laid out, a worker
 * thread loads the image named by the intent's path extra, fits it inside that container and hands
 * it to the CutoutView on the UI thread. A horizontal list picks the mode: position 0 is portrait
 * cutout via HttpData.isOk and BaiDuUtils.cutout after a login check, and positions 1 and 2 are
 * manual types passed to CutoutView. The seek bar sets brush width and the toolbar buttons drive
 * undo, redo and preview. The right title button saves the CutoutView buffer as a PNG and opens
 * BackgroundActivity with its path, and a CloseEvent with finish_SelectPhoto finishes the screen.
 */
package com.kx.cutout.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kx.cutout.HttpBaiDu.BaiDuUtils;
import com.kx.cutout.R;
import com.kx.cutout.dialog.LoginDialog;
import com.kx.cutout.entity.CutoutEntity;
import com.kx.cutout.entity.PortraitEntity;
import com.kx.cutout.event.CloseEvent;
import com.kx.cutout.http.response.HttpData;
import com.kx.cutout.widget.CutoutView;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.entrance.MyApplication;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.utils.DrawableUtil;
import com.yc.basis.utils.File10Util;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.yc.basis.utils.VersionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 抠图Activity
 */
public class CutoutActivity extends SaveDbActivity {

    /**
     * Container whose size bounds the loaded image; its laid-out size is read in the layout
     * callback and its measured size on the loader thread.
     */
    private View flIcon;
    /**
     * Fitted source image, assigned on the loader thread; it stays null if loading fails, and
     * renXiang checks for that before any request.
     */
    private Bitmap bitmap;
    private SeekBar sb;
    private TextView number;
    private CutoutView icon;
    /**
     * The selected states of cx and cz mirror undo and redo availability, and baseClick reuses the
     * selected state of cx as the check before saving.
     */
    private ImageView cx, cz, yl;
    private String path;//外部传过来的图片路径

    // recyclerView
    private int colorY, colorN;
    private RecyclerView rlv;
    private TextView tvYl;
    private CommonRecyclerAdapter<CutoutEntity> adapter;
    /**
     * Three fixed entries whose positions 0, 1 and 2 map to modes in the item click listener, so
     * reordering them changes which mode each item starts.
     */
    private List<CutoutEntity> mData = new ArrayList<>();
    // 当前选中的抠图方式，-1 表示未选中
    private int index = -1;

    @Override
    protected void initView() {
        // 禁止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_cutout);


        colorY = getResources().getColor(R.color.main_color);
        colorN = getResources().getColor(R.color.color_333333);

        flIcon = findViewById(R.id.fl_cutout);
        sb = findViewById(R.id.sb_cutout);
        number = findViewById(R.id.tv_cutout_number);
        cx = findViewById(R.id.iv_cutout_cx);
        cz = findViewById(R.id.iv_cutout_cz);
        path = getIntent().getStringExtra("path");
        yl = findViewById(R.id.iv_cutout_yl);
        tvYl = findViewById(R.id.tv_cutout_yl);
        icon = findViewById(R.id.iv_cutout_icon);
        rlv = findViewById(R.id.rlv_cutout);

        rlv.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false));

        mData.add(new CutoutEntity(R.drawable.rxmk, R.drawable.rxmk_s, "抠人像"));
        mData.add(new CutoutEntity(R.drawable.sdkt, R.drawable.sdkt_s, "涂抹抠图"));
        mData.add(new CutoutEntity(R.drawable.ccxq, R.drawable.ccxq_s, "擦除选区"));
        adapter = new CommonRecyclerAdapter<CutoutEntity>(this, mData, R.layout.activity_cutout_item) {
            @Override
            public void convert(RecyclerViewHolder holder, CutoutEntity item, int position) {
                TextView textView = holder.getView(R.id.tv_cutout_item_name);
                textView.setText(item.name);
                // Only the item at index gets the highlight color and selected icon; with index at
                // -1 on start, no item is highlighted.
                if (index == position) {
                    textView.setTextColor(colorY);
                    DrawableUtil.drawableTop(textView, item.iconY);
                } else {
                    textView.setTextColor(colorN);
                    DrawableUtil.drawableTop(textView, item.iconN);
                }
            }
        };
        rlv.setAdapter(adapter);

        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Brush width is progress plus 10, so it never drops below 10; for example
                // progress 20 shows and sets 30.
                number.setText((progress + 10) + "");
                icon.setPaintWidth(progress + 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // When this changes the progress, the listener above runs, so the label and CutoutView
        // start at width 30.
        sb.setProgress(20);


        // Loading waits for a global layout so flIcon has a real width and height to fit into; the
        // listener removes itself so later relayouts do not reload the image.
        flIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                setBitmap(flIcon.getWidth(), flIcon.getHeight());

                flIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }


    /**
     * Blocks a worker thread on Glide's future, so the load never runs on the UI thread; the
     * loading overlay shows until the success post or one of the failure returns removes it.
     */
    private void setBitmap(int width, int height) {

        showLoadLayout();

        new Thread() {
            @Override
            public void run() {

                //  先把图片缩放到能在布局内完整显示


                if (path.startsWith("content://")) {//content:// 形式的Uri

                    try {
                        // Content Uris are decoded by Glide already fitted to width×height with
                        // centerInside, so no manual scaling follows in this branch.
                        bitmap = Glide.with(MyApplication.context)
                                .asBitmap()
                                //centerInside  把图片完全的显示出来
                                .load(Uri.parse(path))
                                .centerInside()
                                .submit(width, height)
                                .get();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.toast("图片获取失败");
                        removeLoadLayout();
                        return;
                    }

                } else {

                    try {
                        // File paths load at full size and are shrunk below to fit the container
                        // only when a side exceeds it.
                        bitmap = Glide.with(MyApplication.context)
                                .asBitmap()
                                .load(path)
                                .submit()
                                .get();

                        // Both branches take the smaller of the two ratios, so the result fits
                        // inside the container either way; images that already fit are kept as
                        // loaded and never enlarged.
                        if (bitmap.getHeight() >= bitmap.getWidth()) {
                            if (bitmap.getHeight() > flIcon.getMeasuredHeight() || bitmap.getWidth() > flIcon.getMeasuredWidth()) {
                                Matrix matrix = new Matrix();
                                // Portrait or square images are fitted by height, e.g. 1000×3000
                                // into a 1500-high container scales by 0.5 to 500×1500, or by width
                                // where that is the tighter fit.
                                float scale = Math.min((float) flIcon.getMeasuredHeight() / bitmap.getHeight(),
                                        (float) flIcon.getMeasuredWidth() / bitmap.getWidth());
                                matrix.postScale(scale, scale);

                                // Filtering is on to smooth the downscale, and the new bitmap
                                // replaces the field, so later steps only see the fitted copy.
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), matrix, true);
                            }
                        } else {
                            if (bitmap.getWidth() > flIcon.getMeasuredWidth() || bitmap.getHeight() > flIcon.getMeasuredHeight()) {
                                Matrix matrix = new Matrix();
                                // Landscape images are fitted by width, e.g. 2000×1000 into an
                                // 800-wide container scales by 0.4 to 800×400, or by height where
                                // that is the tighter fit.
                                float scale = Math.min((float) flIcon.getMeasuredWidth() / bitmap.getWidth(),
                                        (float) flIcon.getMeasuredHeight() / bitmap.getHeight());
                                matrix.postScale(scale, scale);

                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), matrix, true);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.toast("图片获取失败");
                        removeLoadLayout();
                        return;
                    }
                }


                // CutoutView is only touched on the UI thread, and it receives the container size
                // as well as the bitmap.
                runOnUiThread(() -> {

                    icon.setBitmapBg(bitmap, width, height);

                    removeLoadLayout();
                });
            }
        }.start();

    }

    @Override
    protected void initData() {

        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        rightText.setText("下一步");

        // Item clicks update the highlight and then pick the CutoutView type for the tapped
        // position.
        adapter.setRecyclerOnItemClickListener((view, position) -> {

            // Mode changes are refused while preview is on, so the user has to turn preview off
            // first.
            if (icon.getPreview()) {
                Toaster.toast("请先关闭预览");
                return;
            }

            // The list is only redrawn when the selection actually changes.
            if (index != position) {
                index = position;
                adapter.notifyDataSetChanged();
            }

            // Portrait mode sends the network cutout only while icon.isBitmap() returns false, so
            // choosing it again then sends no second request; type -1 is set in both cases.
            if (position == 0) {
                if (!icon.isBitmap()) {
                    renXiang();
                }
                icon.setType(-1);
            } else if (position == 1) {
                icon.setType(1);
            } else if (position == 2) {
                icon.setType(2);
            }
        });

        // CutoutView reports undo and redo availability, which drives the look of cx and cz and,
        // through cx, whether saving is allowed.
        icon.setOnRevokeListener((canUndo, canRedo) -> {
            cx.setSelected(canUndo);
            cz.setSelected(canRedo);
        });
    }

    /**
     * Guards run in order, no bitmap and then not logged in, and only then does the overlay show;
     * HttpData.isOk gates the cutout request, and its error text appears in a dialog with the
     * cancel button hidden.
     */
    private void renXiang() {

        if (bitmap == null) {
            Toaster.toast("图片获取失败");
            return;
        }

        if (!SPUtils.isLogin()) {
            new LoginDialog(CutoutActivity.this).myShow();
            return;
        }

        showLoadLayout();

        HttpData.isOk(new BaseHttpListener() {
            @Override
            public void success(Object result) {

                // When VersionUtils.isAndroid10() is true, the fitted bitmap is first written as a
                // timestamped JPEG in img_cache and that file is sent; otherwise the original path
                // string is sent.
                BaiDuUtils.cutout(VersionUtils.isAndroid10() ? File10Util.saveBitmap("img_cache", System.currentTimeMillis() + ".jpg",
                        bitmap) : path, new BaseHttpListener() {
                    @Override
                    public void success(Object result) {

                        // The success result is cast to PortraitEntity, and applying it to
                        // CutoutView is posted to the UI thread.
                        PortraitEntity portrait = (PortraitEntity) result;

                        runOnUiThread(() -> icon.setRenXiang(portrait));

                        removeLoadLayout();

                    }

                    @Override
                    public void error(String res) {
                        Toaster.toast(res);

                        removeLoadLayout();
                    }
                });
            }

            @Override
            public void error(String res) {
                CommonDialog commonDialog = new CommonDialog(CutoutActivity.this);
                commonDialog.setDesc(res);
                commonDialog.myShow();
                commonDialog.setCancelGone();

                removeLoadLayout();
            }
        });
    }

    /**
     * The selected state of yl is the single record of preview: each click flips it, swaps the
     * icon and tells CutoutView, whose getPreview the item click listener checks.
     */
    private void setYl() {
        if (yl.isSelected()) {
            yl.setSelected(false);
            yl.setImageResource(R.drawable.yulan);

            icon.setPreview(false);
        } else {
            yl.setSelected(true);
            yl.setImageResource(R.drawable.yulan_s);

            icon.setPreview(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseEvent event) {
        if (CloseEvent.finish_SelectPhoto.equals(event.flag)) {
            finish();
        }
    }

    @Override
    public void baseClick(View v) {
        switch (v.getId()) {
            // 撤销
            case R.id.iv_cutout_cx:
                // setRevoke(true) is undo and setRevoke(false) is redo, matching the cx and cz
                // buttons.
                icon.setRevoke(true);
                break;
            // 重做
            case R.id.iv_cutout_cz:
                icon.setRevoke(false);
                break;
            // 预览
            case R.id.iv_cutout_yl:
                setYl();
                break;
            //保存抠好的透明png
            case R.id.tv_title_right:
                // A selected cx means there is a step to undo, which is taken here as proof that
                // an area was cut.
                if (!cx.isSelected()) {
                    Toaster.toast("请先选择抠图区域");
                    return;
                } else {
                    // The buffer is saved as PNG so transparency is kept; this local path shadows
                    // the path field and is passed on as the photo extra.
                    String path = File10Util.saveBitmap("img_cache", System.currentTimeMillis() + ".png", icon.getBufferBitmap());

                    Intent intent = new Intent(getApplicationContext(), BackgroundActivity.class);
                    intent.putExtra("photo", path);
                    startActivity(intent);

                }
                break;
        }
    }
}
