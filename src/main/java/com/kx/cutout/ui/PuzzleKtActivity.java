/*
 * Builds a collage screen from the image paths passed in the "photos" extra, and saves the result.
 * initView decodes every photo on a worker thread and hands the bitmaps to PuzzleView. It also
 * wires four tool tabs through setType: layout templates, aspect ratios, two seek bars, and
 * backgrounds. Three of these tabs share one RecyclerView whose adapter is swapped on each tab
 * change. initData depends on the views that initView found, so it must run after initView. Saving
 * captures the PuzzleView as a bitmap and opens ShareActivity with the stored path.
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
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.cutout.R;
import com.kx.cutout.adapter.BackgroundAdapter;
import com.kx.cutout.adapter.PuzzleAdapter;
import com.kx.cutout.adapter.ScaleAdapter;
import com.kx.cutout.entity.ScaleEntity;
import com.kx.cutout.event.CloseEvent;
import com.kx.cutout.puzzle.PuzzleUtils;
import com.kx.cutout.puzzle.PuzzleView;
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

import org.greenrobot.eventbus.EventBus;

/**
 * 选择 缩放样式 开始页面
 */
public class PuzzleKtActivity extends SaveDbActivity {
    /**
     * Request code for the single-photo pick that supplies a custom background; onActivityResult
     * matches on it.
     */
    private final int photoCode = 10206;

    private RecyclerView rvPuzzleTemplate;
    private PuzzleAdapter puzzleAdapter;
    private PuzzleView puzzleView;
    private LinearLayout typeLayout;
    /**
     * Number of selected photos. It is passed to PuzzleUtils so that templates and layouts offer
     * exactly this many slots.
     */
    private int fileCount = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_puzzle);
        typeLayout = findViewById(R.id.ll_puzzle_type);
        // Each tab child stores its own index as a tag, so one lambda can route any tab click to
        // setType.
        for (int i = 0; i < typeLayout.getChildCount(); i++) {
            typeLayout.getChildAt(i).setTag(i);
            typeLayout.getChildAt(i).setOnClickListener(v -> setType((Integer) v.getTag()));
        }
        sbBk = findViewById(R.id.sb_puzzle_bk);
        sbYj = findViewById(R.id.sb_puzzle_yj);
        layoutBk = findViewById(R.id.ll_puzzle_bk);
        layoutYj = findViewById(R.id.ll_puzzle_yj);
        tvBk = findViewById(R.id.tv_puzzle_bk);
        tvYj = findViewById(R.id.tv_puzzle_yj);
        puzzleLayout = findViewById(R.id.fl_puzzle);
        bgBack = findViewById(R.id.iv_puzzle_bg_back);
        bgBack.setOnClickListener(this);
        setTextBlack(false);

        photos = getIntent().getStringArrayListExtra("photos");
        fileCount = photos.size();

        rvPuzzleTemplate = findViewById(R.id.rv_puzzle_template);
        puzzleAdapter = new PuzzleAdapter(this);
        puzzleAdapter.setOnItemClickListener((type, theme, position) -> {
            // Each template click builds a fresh layout and then re-adds the bitmaps. If decoding
            // has not finished yet, the bitmaps list is still empty.
            puzzleView.setPuzzleLayout(PuzzleUtils.getPuzzleLayout(type, fileCount, theme));
            puzzleView.addPieces(bitmaps);
        });
        rvPuzzleTemplate.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvPuzzleTemplate.setAdapter(puzzleAdapter);
        puzzleAdapter.refreshData(PuzzleUtils.getPuzzleLayouts(fileCount));

        // initPuzzleView must run before initScale and initBackground, because their click
        // handlers read puzzleView.
        initPuzzleView();

        initScale();

        initBackground();

        // typeIndex starts at -1, so this first call is never skipped, and the template tab opens
        // selected.
        setType(0);
    }

    /**
     * 设置页面功能
     *
     * @param position
     */
    private void setType(int position) {
        // Tapping the tab that is already active does nothing.
        if (typeIndex == position) return;
        typeIndex = position;
        if (position == 0) {
            rvPuzzleTemplate.setAdapter(puzzleAdapter);
            rvPuzzleTemplate.setVisibility(View.VISIBLE);
            layoutBk.setVisibility(View.GONE);
            layoutYj.setVisibility(View.GONE);
            bgBack.setVisibility(View.GONE);
        } else if (position == 1) {
            rvPuzzleTemplate.setAdapter(scaleAdapter);
            rvPuzzleTemplate.setVisibility(View.VISIBLE);
            layoutBk.setVisibility(View.GONE);
            layoutYj.setVisibility(View.GONE);
            bgBack.setVisibility(View.GONE);
        } else if (position == 2) {
            rvPuzzleTemplate.setVisibility(View.GONE);
            layoutBk.setVisibility(View.VISIBLE);
            layoutYj.setVisibility(View.VISIBLE);
            bgBack.setVisibility(View.GONE);
        } else if (position == 3) {
            rvPuzzleTemplate.setAdapter(backgroundAdapter);
            rvPuzzleTemplate.setVisibility(View.VISIBLE);
            layoutBk.setVisibility(View.GONE);
            layoutYj.setVisibility(View.GONE);
            // The back arrow appears only if the background adapter was left showing a colour
            // sub-list (type 2).
            if (backgroundAdapter.type == 2) {
                bgBack.setVisibility(View.VISIBLE);
            }
        }
        // Only the active tab keeps the rounded highlight; the others have their background
        // cleared.
        for (int i = 0; i < typeLayout.getChildCount(); i++) {
            if (i == position) {
                typeLayout.getChildAt(i).setBackgroundResource(R.drawable.bg_f6f6f6_10dp);
            } else {
                typeLayout.getChildAt(i).setBackground(null);
            }
        }
    }

    private int typeIndex = -1;

    /**
     * 初始化拼图
     */
    private void initPuzzleView() {
        // Straight (type 1) for more than three photos, otherwise slant (type 0), with theme 0.
        int type = fileCount > 3 ? 1 : 0;
        puzzleView = findViewById(R.id.puzzle_view);
        puzzleView.setPuzzleLayout(PuzzleUtils.getPuzzleLayout(type, fileCount, 0));
        puzzleView.setOnPieceSelectedListener((piece, position) -> {
            // Deselecting all pieces brings back the template list, but typeIndex and the tab
            // highlight stay unchanged.
            if (piece == null) {
                rvPuzzleTemplate.setVisibility(View.VISIBLE);
                rvPuzzleTemplate.setAdapter(puzzleAdapter);
            }
        });
        // Decoding runs off the UI thread; bitmaps are added in photo order, to the list the
        // templates read on the UI thread.
        new Thread(() -> {
            ArrayList<Bitmap> decoded = new ArrayList<>();
            // A failed read stores null in its slot, so list indexes stay aligned with photos.
            for (int i = 0; i < fileCount; i++) {
                Bitmap bitmap = getScaleBitmap(photos.get(i));
                decoded.add(bitmap);
            }
            runOnUiThread(() -> {
                bitmaps.addAll(decoded);
                // Posting to the view defers addPieces to a later turn of the UI thread, after the
                // current one ends.
                puzzleView.post(() -> {
                    puzzleView.addPieces(bitmaps);
                });
            });
        }).start();
    }

    private ArrayList<Bitmap> bitmaps = new ArrayList<>();

    /**
     * 读取图片，本地文件按 RGB_565 解码
     *
     * @param photo
     * @return
     */
    private Bitmap getScaleBitmap(String photo) {
        Bitmap bp;
        // Content URIs are read through the content resolver; an IOException yields null.
        if (photo.startsWith("content://")) {
            try {
                bp = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(photo));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Local files decode as RGB_565, which uses 2 bytes per pixel instead of the 4 bytes
            // of ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bp = BitmapFactory.decodeFile(photo, options);
        }
        return bp;
    }

    private SeekBar sbBk, sbYj;
    private TextView tvBk, tvYj;
    private View layoutBk, layoutYj;
    private ScaleAdapter scaleAdapter;
    private List<ScaleEntity> scaleEntities = new ArrayList<>();

    /**
     * 初始化 缩放尺寸的数据
     */
    private void initScale() {
        // Only the ratio of the two pixel values matters when resizing; the label is for display.
        // For example, 3:2 uses 68x45 dp, which is roughly 1.51.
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
        scaleAdapter.setRecyclerOnItemClickListener((view, position) -> {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) puzzleView.getLayoutParams();
            // Tapping the selected ratio again clears the selection and lets the view fill its
            // container once more.
            if (scaleAdapter.index == position) {
                scaleAdapter.index = -1;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                scaleAdapter.index = position;
                ScaleEntity entity = scaleEntities.get(position);
                // For wide or square ratios the view spans the full width and its height is
                // derived. If 16:9 converts to 240x135 px and the container is 1080 px wide, the
                // height is 1080*135/240 = 607 (integer division).
                if (entity.width >= entity.height) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = puzzleLayout.getWidth() * entity.height / entity.width;
                } else {
                    // Tall: full height, width = container height * w / h, e.g. 1500 px with 9:16
                    // (34x60) gives 850.
                    params.width = puzzleLayout.getHeight() * entity.width / entity.height;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }
            // New layout params make the view relayout. notifyDataSetChanged then redraws the
            // ratio highlight.
            puzzleView.setLayoutParams(params);
            scaleAdapter.notifyDataSetChanged();
        });
    }

    private ArrayList<String> photos = new ArrayList<>();

    private View puzzleLayout;

    private BackgroundAdapter backgroundAdapter;
    /**
     * setBackgroundType refills this list in place and then notifies the adapter that was given
     * it. Its entries are drawable ids.
     */
    private List<Integer> backgrounds = new ArrayList<>();//背景图片集合
    /**
     * Drawable shown in the third slot of the top-level list. It is replaced by the last solid
     * colour picked.
     */
    private int bgThree = R.drawable.bg_000000;
    private int[] solidColor = new int[]{R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3,
            R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6, R.drawable.bg_7, R.drawable.bg_8,
            R.drawable.bg_9, R.drawable.bg_10, R.drawable.bg_11, R.drawable.bg_12, R.drawable.bg_13,
            R.drawable.bg_14, R.drawable.bg_15, R.drawable.bg_16, R.drawable.bg_17, R.drawable.bg_18,
            R.drawable.bg_19, R.drawable.bg_20, R.drawable.bg_21, R.drawable.bg_22, R.drawable.bg_23,
            R.drawable.bg_24, R.drawable.bg_25};
    private int[] gradientColor = new int[]{R.drawable.jb_bg_1, R.drawable.jb_bg_2, R.drawable.jb_bg_3,
            R.drawable.jb_bg_4, R.drawable.jb_bg_5, R.drawable.jb_bg_6, R.drawable.jb_bg_7,
            R.drawable.jb_bg_8, R.drawable.jb_bg_9, R.drawable.jb_bg_10};
    private int[] bgIcon = new int[]{R.drawable.bg_icon_1, R.drawable.bg_icon_2, R.drawable.bg_icon_3,
            R.drawable.bg_icon_4, R.drawable.bg_icon_5, R.drawable.bg_icon_6, R.drawable.bg_icon_7, R.drawable.bg_icon_8};
    private ImageView bgBack;

    /**
     * 初始化 背景设置
     */
    private void initBackground() {
        // setBackgroundType calls backgroundAdapter.notifyDataSetChanged, so the adapter must
        // exist before it is called.
        backgroundAdapter = new BackgroundAdapter(this, backgrounds);
        setBackgroundType(1);
        // Opens the solid-colour list (setBackgroundType(2)) and shows the back arrow.
        backgroundAdapter.setBackgroundYsListener(() -> {
            backgroundAdapter.type = 2;
            bgBack.setVisibility(View.VISIBLE);
            setBackgroundType(2);
        });
        backgroundAdapter.setRecyclerOnItemClickListener((view, position) -> {
            // In the top-level list, position 0 picks a photo, 1 sets white, and 2 applies
            // bgThree. Any other position opens a sub-list through setBackgroundType(position): 3
            // gives gradients and 4 gives icons.
            if (backgroundAdapter.type == 1) {
                if (position == 0) {
                    Intent intent = new Intent(getApplicationContext(), SelectPhotoActivity.class);
                    intent.putExtra("max", 1);
                    intent.putExtra("min", 1);
                    startActivityForResult(intent, photoCode);
                } else if (position == 1) {
                    backgroundAdapter.type = 1;
                    backgroundAdapter.index1 = position;
                    puzzleView.setBackgroundResource(R.color.color_FFFFFF);
                    backgroundAdapter.notifyDataSetChanged();
                } else if (position == 2) {
                    backgroundAdapter.type = 1;
                    backgroundAdapter.index1 = position;
                    puzzleView.setBackgroundResource(backgrounds.get(position));
                    backgroundAdapter.notifyDataSetChanged();
                } else {
                    backgroundAdapter.type = 2;
                    bgBack.setVisibility(View.VISIBLE);
                    backgroundAdapter.index1 = position;
                    setBackgroundType(position);
                }
            } else {
                // In a sub-list, index2 holds the drawable id itself, not a position. A solid
                // colour also becomes bgThree and marks slot 2 as selected at top level. Gradient
                // or icon picks leave bgThree unchanged.
                backgroundAdapter.index2 = backgrounds.get(position);
                for (int i = 0; i < solidColor.length; i++) {
                    if (backgroundAdapter.index2 == solidColor[i]) {
                        bgThree = backgroundAdapter.index2;
                        backgroundAdapter.index1 = 2;
                        break;
                    }
                }
                puzzleView.setBackgroundResource(backgrounds.get(position));
                backgroundAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 设置背景类型
     *
     * @param type
     */
    private void setBackgroundType(int type) {
        // Clearing first keeps each list free of entries from the previous type. Types other than
        // 1 to 4 leave the list empty.
        backgrounds.clear();
        if (type == 1) {
            backgrounds.add(R.drawable.bendi);
            backgrounds.add(R.drawable.bg_bk_ffffff_4dp);
            // bgThree is read at call time, so going back to the top level shows the latest solid
            // colour.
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
        // This uses puzzleView and the seek bar views found in initView, so initView must already
        // have run.
        setTitleText(getIntent().getStringExtra("title"));
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("保存");
        rightText.setOnClickListener(this);
        // The padding, sbBk's progress and tvBk's text all start at 5, so the bar, the label and
        // the view agree.
        puzzleView.setPiecePadding(5);

        tvBk.setText("5");
        sbBk.setProgress(5);
        sbBk.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                puzzleView.setPiecePadding(progress);
                tvBk.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbYj.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Negative progress is clamped to 0 before it reaches the view and the label.
                if (progress < 0) progress = 0;
                puzzleView.setPieceRadian(progress);
                tvYj.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker was opened with min and max set to 1, so only the first entry of "data" is
        // used.
        if (requestCode == photoCode && resultCode == RESULT_OK) {
            ArrayList<String> photos = data.getStringArrayListExtra("data");
            Bitmap bp = getScaleBitmap(photos.get(0));
            // This bitmap is not added to bitmaps, so onDestroy does not recycle it.
            puzzleView.setBackground(new BitmapDrawable(bp));
        }
    }

    @Override
    public void baseClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_title_right) {
            // The handling state is cleared and the view redrawn before getViewBp captures it, so
            // the saved image reflects the cleared state.
            puzzleView.clearHandling();
            puzzleView.invalidate();
            showLoadLayout();
            SaveUtils.saveBitmap(BitmapUtils.getViewBp(puzzleView), new BaseDownloadCallBack() {
                @Override
                public void success(String url) {
                    removeLoadLayout();
                    // An empty url counts as failure. On success the share screen opens, a
                    // CloseEvent closes the photo picker, and this activity finishes.
                    if (!DataUtils.isEmpty(url)) {
                        Toaster.toast("保存成功");
                        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                        intent.putExtra("photo", url);
                        startActivity(intent);
                        EventBus.getDefault().post(new CloseEvent(CloseEvent.finish_SelectPhoto));
                        finish();
                    } else {
                        Toaster.toast("保存失败");
                    }
                }

                @Override
                public void progress(int progress) {

                }

                @Override
                public void failed() {
                    // Failure only hides the loading layout; no toast is shown.
                    removeLoadLayout();
                }
            });
        } else if (id == R.id.iv_puzzle_bg_back) {
            // The back arrow returns to the top-level background list and hides itself.
            backgroundAdapter.type = 1;
            bgBack.setVisibility(View.GONE);
            setBackgroundType(1);
        }
    }

    @Override
    protected void onDestroy() {
        // Each decoded bitmap is recycled. Errors are swallowed, including a null entry from a
        // failed decode, so the loop keeps going.
        for (int i = 0; i < bitmaps.size(); i++) {
            try {
                bitmaps.get(i).recycle();
            } catch (Exception e) {
            }
        }
        // super.onDestroy in SaveDbActivity then closes the database helper.
        super.onDestroy();
    }

}
