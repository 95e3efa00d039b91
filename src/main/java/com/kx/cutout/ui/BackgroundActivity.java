/*
 * Lets the user put a background behind a photo shown in a zoomable view and save the combined
 * image. The horizontal list reads one shared list, backgrounds, which setBackgroundType refills
 * with either the top menu (type 1) or one palette (2 solid, 3 gradient, 4 icon). The adapter's
 * type, index1 and index2 fields record which level is on screen and what is selected. Tapping an
 * entry changes the view's background, opens the system gallery or opens a palette, and the back
 * button returns to the menu. Saving draws the view into a bitmap, and on success it opens the
 * share screen with the saved path and finishes.
 */
package com.kx.cutout.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.cutout.MyApp;
import com.kx.cutout.R;
import com.kx.cutout.adapter.BackgroundAdapter;
import com.kx.cutout.dialog.LoginDialog;
import com.kx.cutout.event.CloseEvent;
import com.kx.cutout.utils.BuildConfigUtils;
import com.kx.cutout.utils.SaveUtils;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.http.BaseDownloadCallBack;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.SystemPhoto;
import com.yc.basis.utils.Toaster;
import com.yc.basis.widget.ZoomImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BackgroundActivity extends BasisBaseActivity {

    private ZoomImageView zoomImageView;
    private BackgroundAdapter backgroundAdapter;
    private RecyclerView rlv;
    private String path;
    private ImageView back;
    private CommonDialog dialog;
    /**
     * The adapter is built on this same list object, so the list is cleared and refilled in place
     * and never replaced.
     */
    private List<Integer> backgrounds = new ArrayList<>();
    /**
     * Third menu entry. It starts as this drawable and is replaced by the last solid colour
     * picked, so the menu previews that colour.
     */
    private int bgThree = R.drawable.bg_000000;
    /**
     * Holds 25 entries. A palette pick counts as a solid colour only if its drawable id appears in
     * this array.
     */
    private int solidColor[] = {
            R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5
            , R.drawable.bg_6, R.drawable.bg_7, R.drawable.bg_8, R.drawable.bg_9, R.drawable.bg_10
            , R.drawable.bg_11, R.drawable.bg_12, R.drawable.bg_13, R.drawable.bg_14, R.drawable.bg_15
            , R.drawable.bg_16, R.drawable.bg_17, R.drawable.bg_18, R.drawable.bg_19, R.drawable.bg_20
            , R.drawable.bg_21, R.drawable.bg_22, R.drawable.bg_23, R.drawable.bg_24, R.drawable.bg_25
    };

    /**
     * Listed when menu position 3 is tapped, because that position is also passed to
     * setBackgroundType as type 3.
     */
    private int gradientColor[] = {
            R.drawable.jb_bg_1, R.drawable.jb_bg_2, R.drawable.jb_bg_3, R.drawable.jb_bg_4, R.drawable.jb_bg_5
            , R.drawable.jb_bg_6, R.drawable.jb_bg_7, R.drawable.jb_bg_8, R.drawable.jb_bg_9, R.drawable.jb_bg_10
    };

    /**
     * Listed when menu position 4 is tapped (palette type 4).
     */
    private int bgIcon[] = {
            R.drawable.bg_icon_1, R.drawable.bg_icon_2, R.drawable.bg_icon_3, R.drawable.bg_icon_4
            , R.drawable.bg_icon_5, R.drawable.bg_icon_6, R.drawable.bg_icon_7, R.drawable.bg_icon_8
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_background);
        // FLAG_SECURE makes the system block screenshots and screen recording of this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Upgrade prompt that non-VIP users see when they try to save. Its OK button opens
        // VipActivity.
        dialog = new CommonDialog(this);
        dialog.setOk("立即开通");
        dialog.setDesc("非VIP用户不能使用该功能哦，快去开通会员获取更多权限吧!");
        dialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object o) {
                Intent i = new Intent(MyApp.context, VipActivity.class);
                startActivity(i);
            }
        });
        // The "photo" extra has to be present, because Uri.parse throws on a null string.
        path = getIntent().getStringExtra("photo");
        zoomImageView = findViewById(R.id.iv_background_icon);
        zoomImageView.setImageURI(Uri.parse(path));
        zoomImageView.setMyMatrix(0, 0, 1.5f);
        back = findViewById(R.id.iv_background_bg_back);
        rlv = findViewById(R.id.rlv_background);
        rlv.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        initBackground();
    }

    private void initBackground() {
        backgroundAdapter = new BackgroundAdapter(this, backgrounds);
        // Fills the list with the top menu before the listeners are set and before the adapter is
        // attached to the RecyclerView.
        setBackgroundType(1);
        // The adapter's separate callback jumps straight into the solid palette and shows the back
        // button, like tapping position 3 except that it loads type 2.
        backgroundAdapter.setBackgroundYsListener(() -> {
            backgroundAdapter.type = 2;
            back.setVisibility(View.VISIBLE);
            setBackgroundType(2);
        });
        backgroundAdapter.setRecyclerOnItemClickListener((view, position) -> {
            // In menu mode the positions are fixed by setBackgroundType(1): 0 opens the gallery, 1
            // sets white, 2 applies bgThree, 3 opens gradients, 4 opens patterns.
            if (backgroundAdapter.type == 1) {
                if (position == 0) {
                    SystemPhoto.startSystemPhoto(BackgroundActivity.this);
                } else if (position == 1) {
                    backgroundAdapter.type = 1;
                    backgroundAdapter.index1 = position;
                    zoomImageView.setBackgroundColor(getResources().getColor(R.color.color_FFFFFF));
                    backgroundAdapter.notifyDataSetChanged();
                } else if (position == 2) {
                    backgroundAdapter.type = 1;
                    backgroundAdapter.index1 = position;
                    zoomImageView.setBackgroundResource(backgrounds.get(position));
                    backgroundAdapter.notifyDataSetChanged();
                } else {
                    // Positions 3 and 4 double as palette type numbers. For example, tapping
                    // position 3 sets index1 to 3 and loads gradientColor.
                    backgroundAdapter.type = 2;
                    back.setVisibility(View.VISIBLE);
                    backgroundAdapter.index1 = position;
                    setBackgroundType(position);
                }
            } else {
                // Inside a palette, index2 stores the drawable id, not the position. If that id
                // belongs to solidColor, it becomes bgThree and index1 moves to 2, so returning to
                // the menu highlights and previews that colour. Gradient and icon picks keep the
                // index1 that was set when their palette was opened.
                backgroundAdapter.index2 = backgrounds.get(position);
                for (int i = 0; i < solidColor.length; i++) {
                    if (backgroundAdapter.index2 == solidColor[i]) {
                        bgThree = backgroundAdapter.index2;
                        backgroundAdapter.index1 = 2;
                        break;
                    }
                }
                zoomImageView.setBackgroundResource(backgrounds.get(position));
                backgroundAdapter.notifyDataSetChanged();
            }

        });
        rlv.setAdapter(backgroundAdapter);
    }

    /**
     * Any type other than 1 to 4 leaves the list empty. The notify at the end keeps the adapter in
     * step, because it reads the same list.
     */
    private void setBackgroundType(int type) {
        backgrounds.clear();
        if (type == 1) {
            backgrounds.add(R.drawable.zidingyi);
            backgrounds.add(R.drawable.bg_bk_ffffff_4dp);
            // bgThree is read at the moment of the refill, so a solid colour chosen earlier takes
            // this slot.
            backgrounds.add(bgThree);
            backgrounds.add(R.drawable.jianbian);
            backgrounds.add(R.drawable.huawen);
        } else if (type == 2) {
            for (int i = 0; i < solidColor.length; i++) {
                backgrounds.add(solidColor[i]);
            }
        } else if (type == 3) {
            for (int i = 0; i < gradientColor.length; i++) {
                backgrounds.add(gradientColor[i]);
            }
        } else if (type == 4) {
            for (int i = 0; i < bgIcon.length; i++) {
                backgrounds.add(bgIcon[i]);
            }
        }
        backgroundAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        setTitleText("背景设置");
        rightText.setText("保存");
        rightText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1002 is handled. The picked image is decoded at full size and set as
        // the view's background, while the photo itself stays as the image drawn on top.
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                try {
                    zoomImageView.setBackground(new BitmapDrawable(MediaStore.Images.Media.getBitmap(getContentResolver(), uri)));
                } catch (IOException e) {
                    e.printStackTrace();
                    Toaster.toast("获取相册图片失败");
                }
            }
        }

    }

    @Override
    public void baseClick(View v) {
        switch (v.getId()) {
            case R.id.iv_background_bg_back:
                // Goes back from a palette to menu mode, hides the back button and restores the
                // five menu entries.
                backgroundAdapter.type = 1;
                back.setVisibility(View.GONE);
                setBackgroundType(1);
                break;
            case R.id.tv_title_right:
                // Three save paths share the same callback body. On the first branch, while
                // SPUtils.getNumber("two") is 0, saving skips the login and VIP checks. Otherwise,
                // and on the other branch, saving needs a login (else LoginDialog is shown) and
                // VIP status (else the upgrade dialog is shown).
                if (BuildConfigUtils.isHuaWei()) {
                    if (SPUtils.getNumber("two") == 0) {
                        // The loading layer is removed in both success and failed, so it never
                        // stays on screen after the save ends.
                        showLoadLayout();
                        SaveUtils.saveBitmap(loadBitmapFromView(zoomImageView), new BaseDownloadCallBack() {
                            @Override
                            public void success(String s) {
                                removeLoadLayout();
                                Toaster.toast("保存成功");
                                // SPUtils.saveNumber("two") is called only after a successful
                                // save, so a failed attempt leaves the first branch's check
                                // unchanged.
                                SPUtils.saveNumber("two");
                                Intent it = new Intent(getApplicationContext(), ShareActivity.class);
                                it.putExtra("photo", s);
                                // The close event is posted before the share screen starts and
                                // this activity finishes, so subscribers listening for
                                // finish_SelectPhoto close in the same step.
                                EventBus.getDefault().post(new CloseEvent(CloseEvent.finish_SelectPhoto));
                                startActivity(it);
                                finish();
                            }

                            @Override
                            public void progress(int i) {

                            }

                            @Override
                            public void failed() {
                                removeLoadLayout();
                            }
                        });

                    } else {
                        if (SPUtils.isLogin()) {
                            if (SPUtils.isVip()) {
                                showLoadLayout();
                                SaveUtils.saveBitmap(loadBitmapFromView(zoomImageView), new BaseDownloadCallBack() {
                                    @Override
                                    public void success(String s) {
                                        removeLoadLayout();
                                        Toaster.toast("保存成功");
                                        SPUtils.saveNumber("two");
                                        Intent it = new Intent(getApplicationContext(), ShareActivity.class);
                                        it.putExtra("photo", s);
                                        EventBus.getDefault().post(new CloseEvent(CloseEvent.finish_SelectPhoto));
                                        startActivity(it);
                                        finish();
                                    }

                                    @Override
                                    public void progress(int i) {

                                    }

                                    @Override
                                    public void failed() {
                                        removeLoadLayout();
                                    }
                                });
                            } else {
                                dialog.myShow();
                            }
                        } else {
                            new LoginDialog(this).myShow();
                        }
                    }
                } else {
                    if (SPUtils.isLogin()) {
                        if (SPUtils.isVip()) {
                            showLoadLayout();
                            SaveUtils.saveBitmap(loadBitmapFromView(zoomImageView), new BaseDownloadCallBack() {
                                @Override
                                public void success(String s) {
                                    removeLoadLayout();
                                    Toaster.toast("保存成功");
                                    SPUtils.saveNumber("two");
                                    Intent it = new Intent(getApplicationContext(), ShareActivity.class);
                                    it.putExtra("photo", s);
                                    EventBus.getDefault().post(new CloseEvent(CloseEvent.finish_SelectPhoto));
                                    startActivity(it);
                                    finish();
                                }

                                @Override
                                public void progress(int i) {

                                }

                                @Override
                                public void failed() {
                                    removeLoadLayout();
                                }
                            });

                        } else {
                            dialog.myShow();
                        }
                    } else {
                        new LoginDialog(this).myShow();
                    }
                }
                break;
        }
    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap, so the capture holds the
     * background and the zoomed photo exactly as shown. A null view gives null.
     */
    public Bitmap loadBitmapFromView(View v) {
        if (v == null) {
            return null;
        }
        // The view must already be laid out, because a width or height of 0 makes
        // Bitmap.createBitmap throw. For example, a 1080 by 1440 view needs 1080 × 1440 × 4 =
        // 6,220,800 bytes.
        int w = v.getWidth();
        int h = v.getHeight();

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        /**如果不设置canvas画布为白色，则生成透明*/
        v.draw(c);

        return bmp;
    }

}
