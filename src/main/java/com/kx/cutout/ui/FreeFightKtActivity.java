/*
 * Lays out a list of photo paths from the launching intent as loose pieces on a canvas frame, lets
 * the user set the frame's aspect ratio and background, and saves a snapshot of the frame.
 * initView builds one FreeFightPhotoUtils per path in a staggered grid and prepares the ratio and
 * background adapters. Both adapters share one RecyclerView, and setType swaps between them. The
 * backgrounds list is refilled in place by setBackgroundType whenever the background menu changes
 * level. Saving renders the frame view to a bitmap, writes it through SaveUtils and opens
 * ShareActivity with the file.
 */
package com.kx.cutout.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.cutout.R;
import com.kx.cutout.adapter.BackgroundAdapter;
import com.kx.cutout.adapter.ScaleAdapter;
import com.kx.cutout.entity.ScaleEntity;
import com.kx.cutout.event.CloseEvent;
import com.kx.cutout.utils.FreeFightPhotoUtils;
import com.kx.cutout.utils.SaveUtils;
import com.yc.basis.http.BaseDownloadCallBack;
import com.yc.basis.ui.SelectPhotoActivity;
import com.yc.basis.utils.BitmapUtils;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.DeviceUtils;
import com.yc.basis.utils.Toaster;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述： 自由拼
 * 包名： com.kx.cutout.ui
 */

public class FreeFightKtActivity extends SaveDbActivity {

    /**
     * Tab labels for ratio and background; setType gives the active one the rounded grey
     * background and clears the other's, and baseClick switches on their ids.
     */
    private TextView bk, bg;
    private ImageView bgBack;
    private RecyclerView rlv;
    /**
     * Request code that ties the picker started from the background menu to the result handled in
     * onActivityResult.
     */
    private final int photoCode = 10207;
    /**
     * Paths still on the canvas; the free listener removes entries from it, and when it is empty
     * saving just closes the screen.
     */
    private List<String> photos = new ArrayList<>();

    /**
     * layout is the canvas that holds the photos and background and is captured on save; group is
     * the container whose measured size bounds layout when a ratio is chosen.
     */
    private FrameLayout layout, group;

    private ScaleAdapter scaleAdapter;
    private BackgroundAdapter backgroundAdapter;

    /**
     * Fixed set of ratio choices, filled once in initScale.
     */
    private List<ScaleEntity> scaleEntities = new ArrayList<>();
    /**
     * Single list handed to the background adapter; setBackgroundType clears and refills this same
     * instance instead of replacing it.
     */
    private List<Integer> backgrounds = new ArrayList<>();
    /**
     * Kept so each photo helper can be recycled in onDestroy and deselected before saving.
     */
    private List<FreeFightPhotoUtils> photoUtils = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_free_fight);
        layout = findViewById(R.id.fl_free_fight_photo);
        group = findViewById(R.id.fl_free_fight_group);

        setTextBlack(false);

        photos = getIntent().getStringArrayListExtra("photos");
        Random random = new Random();
        // x accumulates across a row while y is set fresh for every photo.
        int x = 0;
        int y = 0;
        int max = DeviceUtils.dip2px(50);
        // Rows hold three photos: indexes 0-2 use a 25dp base for y, 3-5 use 80dp, 6 and above
        // 130dp. Each step adds 25dp plus a random 0 to 49dp to x, so the third photo in a row
        // lands between 75dp and 222dp. x resets only at indexes 3 and 6, so any photos past index
        // 8 keep extending the third row.
        for (int i = 0; i < photos.size(); i++) {
            // The last constructor argument is true only for the final path in the list.
            FreeFightPhotoUtils utils = new FreeFightPhotoUtils(this, photos.get(i), layout, i == photos.size() - 1);
            // List.remove(Object) drops the first entry equal to the released path.
            utils.setFreeListener(path -> {
                photos.remove(path);
            });

            if (i == 3 || i == 6) {
                x = 0;
            }

            if (i == 0 || i == 1 || i == 2) {
                x += DeviceUtils.dip2px(25) + random.nextInt(max);
                y = DeviceUtils.dip2px(25) + random.nextInt(max);
            } else if (i == 3 || i == 4 || i == 5) {
                x += DeviceUtils.dip2px(25) + random.nextInt(max);
                y = DeviceUtils.dip2px(80) + random.nextInt(max);
            } else {
                x += DeviceUtils.dip2px(25) + random.nextInt(max);
                y = DeviceUtils.dip2px(130) + random.nextInt(max);
            }

            // The third argument alternates between -20 for even indexes and 20 for odd ones.
            if (i % 2 == 0) {
                utils.setLocation(x, y, -20);
            } else {
                utils.setLocation(x, y, 20);
            }

            photoUtils.add(utils);
        }

        bk = findViewById(R.id.tv_free_fight_bk);
        bg = findViewById(R.id.tv_free_fight_bg);
        bgBack = findViewById(R.id.iv_free_fight_bg_back);
        bgBack.setOnClickListener(this);
        rlv = findViewById(R.id.rlv_free_fight);
        rlv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        initScale();
        initBackground();
    }

    private void initScale() {
        // Each entry carries a label plus width and height in pixels; the click handler uses only
        // the width-to-height ratio, so the ratio comes from these sizes and not from the label.
        scaleEntities.add(new ScaleEntity("1:1", DeviceUtils.dip2px(50), DeviceUtils.dip2px(50)));
        scaleEntities.add(new ScaleEntity("2:3", DeviceUtils.dip2px(40), DeviceUtils.dip2px(60)));
        scaleEntities.add(new ScaleEntity("3:2", DeviceUtils.dip2px(68), DeviceUtils.dip2px(45)));
        scaleEntities.add(new ScaleEntity("3:4", DeviceUtils.dip2px(45), DeviceUtils.dip2px(60)));
        scaleEntities.add(new ScaleEntity("4:3", DeviceUtils.dip2px(60), DeviceUtils.dip2px(45)));
        scaleEntities.add(new ScaleEntity("9:16", DeviceUtils.dip2px(34), DeviceUtils.dip2px(60)));
        scaleEntities.add(new ScaleEntity("16:9", DeviceUtils.dip2px(80), DeviceUtils.dip2px(45)));
        scaleEntities.add(new ScaleEntity("4:5", DeviceUtils.dip2px(48), DeviceUtils.dip2px(60)));
        scaleEntities.add(new ScaleEntity("5:4", DeviceUtils.dip2px(57), DeviceUtils.dip2px(45)));

        scaleAdapter = new ScaleAdapter(this, scaleEntities);
        // Tapping the selected ratio again clears the selection and restores MATCH_PARENT.
        // Otherwise the wider side is pinned to group's size and the other side is scaled from it.
        // For 16:9 at density 3, 240 by 135 px with a 1080 px group, height = 135 * 1080 / 240 =
        // 607. Multiplying before the integer division keeps the precision; the fraction is
        // truncated.
        scaleAdapter.setRecyclerOnItemClickListener((view, position) -> {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
            if (scaleAdapter.index == position) {
                scaleAdapter.index = -1;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                scaleAdapter.index = position;
                ScaleEntity entity = scaleEntities.get(position);
                if (entity.width >= entity.height) {
                    params.width = group.getWidth();
                    params.height = entity.height * params.width / entity.width;
                } else {
                    params.height = group.getHeight();
                    params.width = entity.width * params.height / entity.height;
                }
            }
            layout.setLayoutParams(params);
            scaleAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Drawable shown in the third slot of the top background menu; it starts black and is replaced
     * by the most recent solid colour picked in the colour sub-list.
     */
    private int bgThree = R.drawable.bg_000000;
    /**
     * Solid colour sub-list shown when the background adapter is at level 2.
     */
    private int[] solidColor = new int[]{
            R.drawable.bg_1,
            R.drawable.bg_2,
            R.drawable.bg_3,
            R.drawable.bg_4,
            R.drawable.bg_5,
            R.drawable.bg_6,
            R.drawable.bg_7,
            R.drawable.bg_8,
            R.drawable.bg_9,
            R.drawable.bg_10,
            R.drawable.bg_11,
            R.drawable.bg_12,
            R.drawable.bg_13,
            R.drawable.bg_14,
            R.drawable.bg_15,
            R.drawable.bg_16,
            R.drawable.bg_17,
            R.drawable.bg_18,
            R.drawable.bg_19,
            R.drawable.bg_20,
            R.drawable.bg_21,
            R.drawable.bg_22,
            R.drawable.bg_23,
            R.drawable.bg_24,
            R.drawable.bg_25,
    };

    /**
     * Gradient sub-list, loaded when the top menu's fourth slot (position 3) is tapped.
     */
    private int[] gradientColor = new int[]{
            R.drawable.jb_bg_1,
            R.drawable.jb_bg_2,
            R.drawable.jb_bg_3,
            R.drawable.jb_bg_4,
            R.drawable.jb_bg_5,
            R.drawable.jb_bg_6,
            R.drawable.jb_bg_7,
            R.drawable.jb_bg_8,
            R.drawable.jb_bg_9,
            R.drawable.jb_bg_10,
    };

    /**
     * Pattern sub-list, loaded when the top menu's fifth slot (position 4) is tapped.
     */
    private int[] bgIcon = new int[]{
            R.drawable.bg_icon_1,
            R.drawable.bg_icon_2,
            R.drawable.bg_icon_3,
            R.drawable.bg_icon_4,
            R.drawable.bg_icon_5,
            R.drawable.bg_icon_6,
            R.drawable.bg_icon_7,
            R.drawable.bg_icon_8,
    };

    /**
     * The adapter's type is 1 for the top menu and 2 for any sub-list. In a sub-list, a tap
     * applies that drawable. If it is a solid colour, it is also stored in bgThree, and index1 is
     * set to 2 so the top menu's third slot shows as selected on return. In the top menu, position
     * 0 opens the picker for exactly one photo. Position 1 applies plain white and position 2
     * applies bgThree. Positions 3 and 4 open a sub-list by passing the position as the list type,
     * which matches the gradient and pattern codes.
     */
    private void initBackground() {
        backgroundAdapter = new BackgroundAdapter(this, backgrounds);
        setBackgroundType(1);
        backgroundAdapter.setBackgroundYsListener(() -> {
            backgroundAdapter.type = 2;
            bgBack.setVisibility(View.VISIBLE);
            setBackgroundType(2);
        });
        backgroundAdapter.setRecyclerOnItemClickListener((view, position) -> {
            if (backgroundAdapter.type != 1) {
                backgroundAdapter.index2 = backgrounds.get(position);

                for (int i = 0; i < solidColor.length; i++) {
                    if (backgroundAdapter.index2 == solidColor[i]) {
                        bgThree = backgroundAdapter.index2;
                        backgroundAdapter.index1 = 2;
                        break;
                    }
                }

                layout.setBackgroundResource(backgrounds.get(position));
                backgroundAdapter.notifyDataSetChanged();
            } else {
                if (position == 0) {
                    Intent intent = new Intent(getApplicationContext(), SelectPhotoActivity.class);
                    intent.putExtra("max", 1);
                    intent.putExtra("min", 1);
                    startActivityForResult(intent, photoCode);
                } else {
                    if (position == 1) {
                        backgroundAdapter.type = 1;
                        backgroundAdapter.index1 = position;
                        layout.setBackgroundResource(R.color.color_FFFFFF);
                        backgroundAdapter.notifyDataSetChanged();
                    } else if (position == 2) {
                        backgroundAdapter.type = 1;
                        backgroundAdapter.index1 = position;
                        layout.setBackgroundResource(backgrounds.get(position));
                        backgroundAdapter.notifyDataSetChanged();
                    } else {
                        backgroundAdapter.type = 2;
                        bgBack.setVisibility(View.VISIBLE);
                        backgroundAdapter.index1 = position;
                        setBackgroundType(position);
                    }
                }
            }
        });
    }

    /**
     * Type 1 is the five-item top menu, whose third item reads bgThree at call time. Types 2 to 4
     * copy one of the arrays, and any other value leaves the list empty because it is cleared
     * first.
     */
    private void setBackgroundType(int type) {
        backgrounds.clear();
        if (type == 1) {
            backgrounds.add(R.drawable.bendi);
            backgrounds.add(R.drawable.bg_bk_ffffff_4dp);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves the background unchanged.
        if (requestCode == photoCode && resultCode == RESULT_OK) {
            // The picker was started with min and max of 1, so only the first path is read.
            ArrayList<String> list = data.getStringArrayListExtra("data");
            Bitmap bitmap = getScaleBitmap(list.get(0));
            // A picture that can't be read leaves the background as it was.
            if (bitmap == null) {
                Toaster.toast("图片获取失败");
                return;
            }
            layout.setBackground(new BitmapDrawable(bitmap));
        }
    }

    /**
     * Content URIs are loaded through MediaStore; plain file paths are decoded with RGB_565, which
     * uses 2 bytes per pixel instead of 4 and has no alpha. Neither branch downsamples. An
     * IOException or an undecodable file gives null.
     */
    private Bitmap getScaleBitmap(String path) {
        if (path.startsWith("content://")) {
            try {
                return MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(path));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Sets the title, turns the right title text into the save button and opens on the ratio tab.
     */
    @Override
    protected void initData() {
        setTitleText("自由拼");
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("保存");
        rightText.setOnClickListener(this);

        setType(0);
    }

    /**
     * Type 0 shows ratios and hides the back arrow; type 1 shows backgrounds and brings the arrow
     * back only while a sub-list is open. Other values change nothing.
     */
    private void setType(int type) {
        if (type == 0) {
            rlv.setAdapter(scaleAdapter);
            bgBack.setVisibility(View.GONE);
            bk.setBackgroundResource(R.drawable.bg_f6f6f6_10dp);
            bg.setBackground(null);
        }
        if (type == 1) {
            rlv.setAdapter(backgroundAdapter);
            if (backgroundAdapter.type == 2) bgBack.setVisibility(View.VISIBLE);
            bg.setBackgroundResource(R.drawable.bg_f6f6f6_10dp);
            bk.setBackground(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Each photo helper is recycled before the activity's own teardown.
        for (int i = 0; i < photoUtils.size(); i++) {
            photoUtils.get(i).recycle();
        }
        super.onDestroy();
    }

    @Override
    public void baseClick(View v) {
        switch (v.getId()) {
            case R.id.tv_free_fight_bk:
                setType(0);
                break;
            case R.id.tv_free_fight_bg:
                setType(1);
                break;
            case R.id.iv_free_fight_bg_back:
                // Back arrow returns the background list from a sub-list to the top menu.
                backgroundAdapter.type = 1;
                bgBack.setVisibility(View.GONE);
                setBackgroundType(1);
                break;
            case R.id.tv_title_right:
                // With every photo removed there is nothing to save, so the screen closes without
                // output.
                if (photos.size() == 0) {
                    finish();
                    return;
                }

                // Every photo is deselected so the snapshot is taken with none in the selected
                // state.
                for (int i = 0; i < photoUtils.size(); i++) {
                    photoUtils.get(i).setSelect(false);
                }

                // The loading overlay stays up until either success or failed removes it.
                showLoadLayout();
                Bitmap viewBp = BitmapUtils.getViewBp(layout);
                SaveUtils.saveBitmap(viewBp, new BaseDownloadCallBack() {
                    @Override
                    public void progress(int total) {
                    }

                    @Override
                    public void success(String file) {
                        removeLoadLayout();
                        // A success callback with an empty path is reported as a failed save.
                        if (DataUtils.isEmpty(file)) {
                            Toaster.toast("保存失败");
                        } else {
                            Toaster.toast("保存成功");
                            Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                            intent.putExtra("photo", file);
                            startActivity(intent);
                            // After opening the share screen, a CloseEvent tagged
                            // finish_SelectPhoto is posted on the default EventBus before this
                            // screen finishes.
                            EventBus.getDefault().post(new CloseEvent(CloseEvent.finish_SelectPhoto));
                            finish();
                        }
                    }

                    @Override
                    public void failed() {
                        removeLoadLayout();
                    }
                });
                break;
        }
    }
}
