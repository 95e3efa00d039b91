/*
 * Builds an ID-photo screen: it loads the image named by the "path" extra, sends it through
 * BaiDuUtils.cutout once HttpData.isOk succeeds, and shows the returned bitmap in icon. Two
 * horizontal lists let the user pick a print size, which resizes icon, and a background color,
 * which is painted behind the cut-out. The save action in baseClick checks login and VIP state,
 * renders icon with its background into a bitmap, saves it and opens ShareActivity with the saved
 * path. initData attaches listeners to adapters that initView creates, so it has to run after
 * initView.
 */
package com.kx.cutout.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.cutout.HttpBaiDu.BaiDuUtils;
import com.kx.cutout.MyApp;
import com.kx.cutout.R;
import com.kx.cutout.adapter.CutoutBgAdapter;
import com.kx.cutout.dialog.LoginDialog;
import com.kx.cutout.entity.CutoutBgEntity;
import com.kx.cutout.entity.PortraitEntity;
import com.kx.cutout.http.response.HttpData;
import com.kx.cutout.utils.BuildConfigUtils;
import com.kx.cutout.utils.SaveUtils;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.http.BaseDownloadCallBack;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.utils.BitmapUtils;
import com.yc.basis.utils.DeviceUtils;
import com.yc.basis.utils.File10Util;
import com.yc.basis.utils.GlideUtil;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.yc.basis.utils.VersionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 证件照
 */
public class IdPhotoActivity extends SaveDbActivity {

    /**
     * Shows the cut-out bitmap; its layout size reflects the chosen print size, its background the
     * chosen color, and the saved image is rendered from this view.
     */
    private ImageView icon;
    private RecyclerView cc, bg;

    private CommonRecyclerAdapter adapterCc;
    private CutoutBgAdapter bgAdapter;
    private String path;

    /**
     * Size labels; their list positions are the indices the size click handler switches on.
     */
    private List<String> strings = new ArrayList<>();
    private List<CutoutBgEntity> bgEntities = new ArrayList<>();

    /**
     * Position of the highlighted size; starts at 0, which matches the first label.
     */
    private int sizeIndex = 0;
    /**
     * Set first by the loading thread from the source image, then replaced by the cut-out result
     * in the cutout callback.
     */
    private Bitmap bitmap;

    /**
     * VIP prompt reused by the save checks; its ok button opens VipActivity.
     */
    private CommonDialog dialog;

    @Override
    protected void initView() {
        // FLAG_SECURE blocks screenshots and screen recording of this window and blanks it in the
        // recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_id_photo);

        dialog = new CommonDialog(this);
        dialog.setOk("立即开通");
        dialog.setDesc("非VIP用户不能使用该功能哦，快去开通会员获取更多权限吧!");
        dialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object object) {
                Intent intent = new Intent(MyApp.context, VipActivity.class);
                startActivity(intent);
            }
        });

        path = getIntent().getStringExtra("path");

        icon = findViewById(R.id.iv_id_photo_icon);

        cc = findViewById(R.id.rlv_id_photo_cc);
        cc.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        strings.add("1寸");
        strings.add("2寸");
        strings.add("小1寸");
        strings.add("大1寸");
        strings.add("小2寸");
        strings.add("大2寸");
        adapterCc = new CommonRecyclerAdapter<String>(this,
                strings, R.layout.activity_id_photo_size) {
            @Override
            public void convert(RecyclerViewHolder holder, String entity, int position) {
                TextView textView = holder.getView(R.id.tv_id_photo_size);
                textView.setText(entity);
                // Only the selected position gets the rounded background and every other row
                // clears it, so changing the selection needs a full notifyDataSetChanged.
                if (sizeIndex == position)
                    textView.setBackgroundResource(R.drawable.bg_f3f3f3_10dp);
                else textView.setBackground(null);
            }
        };
        cc.setAdapter(adapterCc);

        bg = findViewById(R.id.rlv_id_photo_bg);
        bg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Each entry pairs a swatch drawable shown in the list with the color applied to icon;
        // there are three choices.
        bgEntities.add(new CutoutBgEntity(R.drawable.bg_438edb_5dp, getResources().getColor(R.color.color_438EDB)));
        bgEntities.add(new CutoutBgEntity(R.drawable.bg_ff0000_5dp, getResources().getColor(R.color.color_FF0000)));
        bgEntities.add(new CutoutBgEntity(R.drawable.bg_bk_ffffff_4dp, getResources().getColor(R.color.color_FFFFFF)));
        bgAdapter = new CutoutBgAdapter(this, bgEntities);
        bg.setAdapter(bgAdapter);

        // On Android 10 and up the source is decoded and re-saved as a cache file on a worker
        // thread, so renXiang receives a file path; older versions pass the extra path straight
        // through.
        if (VersionUtils.isAndroid10()) {
            setBitmap();
        } else {
            showLoadLayout();
            renXiang(path);
        }
    }

    /**
     * Decoding runs on a new thread; a failed URI decode toasts, hides the loading layout and
     * stops before any cutout request. The cache file is named after the current time in
     * milliseconds, so each call writes a new file.
     */
    private void setBitmap() {
        showLoadLayout();
        new Thread() {
            @Override
            public void run() {
                if (path.startsWith("content://")) {
                    try {
                        bitmap = GlideUtil.getBitmap(Uri.parse(path));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toaster.toast("图片获取失败");
                        removeLoadLayout();
                        return;
                    }
                } else {
                    bitmap = GlideUtil.getBitmap(path);
                }
                renXiang(File10Util.saveBitmap("img_cache", System.currentTimeMillis() + ".jpg", bitmap));
            }
        }.start();
    }

    /**
     * Two-step chain: the cutout request is made only after HttpData.isOk succeeds. An isOk error
     * shows its message in a dialog without a cancel button, a cutout error is toasted, and each
     * of these branches ends by hiding the loading layout.
     */
    private void renXiang(String path) {
        HttpData.isOk(new BaseHttpListener() {
            @Override
            public void success(Object object) {
                BaiDuUtils.cutout(path, new BaseHttpListener() {
                    @Override
                    public void success(Object object) {
                        PortraitEntity entity = (PortraitEntity) object;
                        bitmap = entity.bitmap;
                        // The bitmap is applied through icon.post so the view is updated on its UI
                        // thread.
                        icon.post(new Runnable() {
                            @Override
                            public void run() {
                                icon.setImageBitmap(bitmap);
                            }
                        });
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String error) {
                        Toaster.toast(error);
                        removeLoadLayout();
                    }
                });
            }

            @Override
            public void error(String error) {
                CommonDialog dialog = new CommonDialog(IdPhotoActivity.this);
                dialog.setDesc(error);
                dialog.myShow();
                dialog.setCancelGone();
                removeLoadLayout();
            }
        });
    }

    @Override
    protected void initData() {
        setTitleText("证件照");
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("保存");

        adapterCc.setRecyclerOnItemClickListener((view, index) -> {
            // Tapping the size that is already selected does nothing.
            if (sizeIndex == index) return;
            sizeIndex = index;
            adapterCc.notifyDataSetChanged();

            // The cast requires icon's parent to be a FrameLayout. Sizes are dp values converted
            // to pixels, e.g. index 0 (1寸) gives 147×206 dp and index 2 (小1寸) 130×189 dp; case 5
            // (大2寸) sits out of order but matches its label position.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
            switch (index) {
                case 0:
                    params.width = DeviceUtils.dip2px(147);
                    params.height = DeviceUtils.dip2px(206);
                    break;
                case 1:
                    params.width = DeviceUtils.dip2px(206);
                    params.height = DeviceUtils.dip2px(289);
                    break;
                case 5:
                    params.width = DeviceUtils.dip2px(206);
                    params.height = DeviceUtils.dip2px(313);
                    break;
                case 2:
                    params.width = DeviceUtils.dip2px(130);
                    params.height = DeviceUtils.dip2px(189);
                    break;
                case 3:
                    params.width = DeviceUtils.dip2px(195);
                    params.height = DeviceUtils.dip2px(283);
                    break;
                case 4:
                    params.width = DeviceUtils.dip2px(206);
                    params.height = DeviceUtils.dip2px(265);
                    break;
            }
            icon.setLayoutParams(params);
        });

        bgAdapter.setRecyclerOnItemClickListener((view, index) -> {
            // The selected color index is kept on the adapter itself; tapping the current one is
            // ignored.
            if (bgAdapter.index == index)
                return;
            bgAdapter.index = index;
            bgAdapter.notifyDataSetChanged();
            icon.setBackgroundColor(bgEntities.get(index).color);
        });
        // Applies the adapter's initial selection so a backdrop shows before any tap.
        icon.setBackgroundColor(bgEntities.get(bgAdapter.index).color);
    }

    @Override
    public void baseClick(View view) {
        if (view.getId() == R.id.tv_title_right) {
            // When isHuaWei is true, the login and VIP checks run only once the "two" counter is
            // nonzero, and that counter is updated only after a successful save; otherwise every
            // save requires login and VIP.
            if (BuildConfigUtils.isHuaWei()) {
                if (SPUtils.getNumber("two") != 0) {
                    if (!SPUtils.isLogin()) {
                        new LoginDialog(this).myShow();
                        return;
                    }
                    if (!SPUtils.isVip()) {
                        dialog.myShow();
                        return;
                    }
                }
            } else {
                if (!SPUtils.isLogin()) {
                    new LoginDialog(this).myShow();
                    return;
                }
                if (!SPUtils.isVip()) {
                    dialog.myShow();
                    return;
                }
            }

            showLoadLayout();
            // The image is a snapshot of icon, so it carries the chosen background color and the
            // current layout size.
            SaveUtils.saveBitmap(BitmapUtils.getViewBp(icon), new BaseDownloadCallBack() {
                @Override
                public void success(String path) {
                    removeLoadLayout();
                    // Recorded only after a successful save; this feeds the counter checked above.
                    SPUtils.saveNumber("two");
                    Toaster.toast("保存成功");
                    Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                    intent.putExtra("photo", path);
                    startActivity(intent);
                    // Finishing here means leaving ShareActivity does not return to this screen.
                    finish();
                }

                @Override
                public void failed() {
                    removeLoadLayout();
                }

                @Override
                public void progress(int progress) {

                }
            });
        }
    }

}
