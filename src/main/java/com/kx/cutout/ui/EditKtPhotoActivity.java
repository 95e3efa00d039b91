/*
 * Runs a photo editor: Glide loads the image into photo, and a horizontal tool list switches
 * between filter, text, sticker and crop modes. setData rebuilds the bottom list for filters or
 * stickers over the shared mData list. Text and sticker overlays are EditView instances added to
 * cjLayoutPhoto and tracked in editViews, so clearPhotoEdit and finishPhotoEdit can reach each
 * one. Saving calls finishPhotoEdit, draws cjLayoutPhoto into a bitmap (cut to the CropView
 * rectangle in crop mode), saves it with SaveUtils, and hands the path to back().
 */
package com.kx.cutout.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.kx.cutout.R;
import com.kx.cutout.adapter.DataAdapter;
import com.kx.cutout.adapter.StickersAdapter;
import com.kx.cutout.adapter.TypeAdapter;
import com.kx.cutout.entity.DataEntity;
import com.kx.cutout.entity.TypeEntity;
import com.kx.cutout.utils.ColorMatrixUtils;
import com.kx.cutout.utils.CropBitmapUtils;
import com.kx.cutout.utils.SaveUtils;
import com.kx.cutout.widget.CropView;
import com.kx.cutout.widget.EditView;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.dialog.BaseDialogListener;
import com.yc.basis.dialog.CommonDialog;
import com.yc.basis.http.BaseDownloadCallBack;
import com.yc.basis.utils.BitmapUtils;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.DeviceUtils;
import com.yc.basis.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

public class EditKtPhotoActivity extends BasisBaseActivity {
    private ImageView photo;
    private String imgPath;
    private FrameLayout layout;
    private RecyclerView type, data;
    private CommonRecyclerAdapter dataAdapter;
    private TypeAdapter typeAdapter;
    private Bitmap bitmap;
    /**
     * The four tool entries; a click position indexes this list, and the entry's type value (1 to
     * 4) is passed to setData.
     */
    private List<TypeEntity> types = new ArrayList<>();
    /**
     * Shared backing list: setData clears and refills it, then wraps it in a new adapter each
     * time.
     */
    private List<DataEntity> mData = new ArrayList<>();
    private View cjLayout;
    private CropView cropView;
    private CropBitmapUtils bitmapUtils;
    private FrameLayout cjLayoutPhoto;
    /**
     * Every overlay made by createEditView; the RemoveListener drops entries, and the clear/finish
     * loops walk the list.
     */
    private List<EditView> editViews = new ArrayList<>();
    /**
     * Read from the launching intent; back() compares it to choose between returning a result and
     * opening ShareActivity.
     */
    private String className;
    private CommonDialog commonDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_photo);
        className = getIntent().getStringExtra("className");
        // Confirmation shown by the crop OK button; its ok callback does the crop-and-save.
        commonDialog = new CommonDialog(this);
        commonDialog.setDesc("确定裁剪后，将直接生成编辑后的图片，并结束此次编辑，是否确定裁剪");
        commonDialog.setCancel("继续编辑");
        commonDialog.setOk("确定裁剪");
        commonDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object obj) {
                // Each overlay is cleared of its edit state and set to its final view before the
                // layout is drawn into a bitmap.
                finishPhotoEdit();
                Bitmap bitmap = BitmapUtils.getViewBp(cjLayoutPhoto);
                int[] locations = cropView.getLocation();
                // getLocation is used as left, top, right, bottom, and the layout's left/top are
                // subtracted to get snapshot coordinates. Example: locations {120,200,520,600}
                // with the layout at left 20, top 50 gives x=100, y=150, width=400, height=400.
                bitmap = Bitmap.createBitmap(bitmap, locations[0] - cjLayoutPhoto.getLeft(), locations[1] - cjLayoutPhoto.getTop(), locations[2] - locations[0], locations[3] - locations[1]);
                SaveUtils.saveBitmap(bitmap, new BaseDownloadCallBack() {
                    @Override
                    public void progress(int progress) {

                    }

                    @Override
                    public void success(String path) {
                        // An empty path counts as a failure, so back() runs only with a real path.
                        if (DataUtils.isEmpty(path)) {
                            Toaster.toast("保存图片失败");
                            return;
                        }
                        back(path);
                    }

                    @Override
                    public void failed() {
                        Toaster.toast("保存图片失败");
                    }
                });
            }
        });
        photo = findViewById(R.id.iv_edit_photo_img);
        imgPath = getIntent().getStringExtra("path");
        layout = findViewById(R.id.fl_edit_photo);
        cjLayoutPhoto = findViewById(R.id.fl_edit_layout_cj);
        cropView = findViewById(R.id.crop_view);
        cjLayout = findViewById(R.id.ll_edit_cj_layout);
        // Type values 1 to 4 go to setData, which acts only on 1 (filters) and 3 (stickers).
        types.add(new TypeEntity(R.drawable.lvjing, 1, "滤镜"));
        types.add(new TypeEntity(R.drawable.wenzi, 2, "文字"));
        types.add(new TypeEntity(R.drawable.tiezhi, 3, "贴纸"));
        types.add(new TypeEntity(R.drawable.jianqie, 4, "裁剪"));
        type = findViewById(R.id.rlv_edit_type);
        type.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        typeAdapter = new TypeAdapter(this, types);
        type.setAdapter(typeAdapter);
        // A click on a new tab sets visibility for that tool, marks it selected and reloads the
        // list. A repeated click on the text tab (position 1) adds another text overlay. Any other
        // repeated click does nothing.
        typeAdapter.setRecyclerOnItemClickListener((view, position) -> {
            if (typeAdapter.index != position) {
                if (position == 0) {
                    cropView.setVisibility(View.GONE);
                    data.setVisibility(View.VISIBLE);
                    cjLayout.setVisibility(View.GONE);
                    clearPhotoEdit();
                } else if (position == 1) {
                    // INVISIBLE hides the list but keeps its layout space, unlike the GONE used
                    // for crop mode and in the repeat-click branch.
                    data.setVisibility(View.INVISIBLE);
                    cropView.setVisibility(View.GONE);
                    cjLayout.setVisibility(View.GONE);
                    clearPhotoEdit();
                    createEditView(1, null);
                } else if (position == 2) {
                    data.setVisibility(View.VISIBLE);
                    cropView.setVisibility(View.GONE);
                    cjLayout.setVisibility(View.GONE);
                    clearPhotoEdit();
                } else if (position == 3) {
                    data.setVisibility(View.GONE);
                    cropView.setVisibility(View.VISIBLE);
                    cjLayout.setVisibility(View.VISIBLE);
                    clearPhotoEdit();
                }
                typeAdapter.index = position;
                typeAdapter.notifyDataSetChanged();
                // For text (2) and crop (4), setData changes nothing, so the previous list stays
                // in the adapter while hidden.
                setData(types.get(position).type);
            } else if (position == 1) {
                data.setVisibility(View.GONE);
                cropView.setVisibility(View.GONE);
                cjLayout.setVisibility(View.GONE);
                clearPhotoEdit();
                createEditView(1, null);
            }
        });
        // data is first assigned here, after the click listener; that listener reads it only when
        // a tab is tapped later, and setData(1) below needs it.
        data = findViewById(R.id.rlv_edit_data);
        data.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        dataAdapter = new DataAdapter(this, mData);
        data.setAdapter(dataAdapter);
        RequestOptions options = RequestOptions.errorOf(R.drawable.error_img)
                .placeholder(R.drawable.zwt).dontAnimate().centerCrop();
        if (imgPath.startsWith("content://")) {
            Glide.with(this).load(Uri.parse(imgPath)).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // The crop helper is built only once the drawable is ready, sized to the
                    // container. Returning false still lets Glide put the image into photo.
                    bitmapUtils = new CropBitmapUtils(resource, layout.getWidth(), layout.getHeight(), photo, cropView);
                    return false;
                }
            }).into(photo);
        } else {
            Glide.with(this).load(imgPath).apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    bitmapUtils = new CropBitmapUtils(resource, layout.getWidth(), layout.getHeight(), photo, cropView);
                    return false;
                }
            }).into(photo);
        }

        // The screen opens with the filter list.
        setData(1);
    }

    /**
     * Calls cleanEdit on every overlay without finalizing any; used when switching tools, adding
     * an overlay, tapping the background, or on an overlay's update callback.
     */
    private void clearPhotoEdit() {
        for (int i = 0; i < editViews.size(); i++) {
            editViews.get(i).cleanEdit();
        }
    }

    /**
     * Unlike clearPhotoEdit, also calls setEditView on each overlay; both save paths run it before
     * taking a snapshot.
     */
    private void finishPhotoEdit() {
        for (int i = 0; i < editViews.size(); i++) {
            editViews.get(i).cleanEdit();
            editViews.get(i).setEditView();
        }
    }

    /**
     * Type 1 fills a horizontal list with a "no filter" item plus one item per color matrix; type
     * 3 fills a six-column grid of stickers. Other values leave the list and adapter unchanged.
     */
    private void setData(int type) {
        if (type == 1) {
            data.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            mData.clear();
            mData.add(new DataEntity(R.drawable.quxiaoxuanze, "图片滤镜"));
            // Index 0 is the "no filter" item, followed by one item per matrix. For this reason a
            // click at position uses matrix position - 1. Example: with 3 matrices there are 4
            // items, and item 2 applies matrix 1.
            for (int i = 0; i < ColorMatrixUtils.color.size(); i++) {
                mData.add(new DataEntity(imgPath, "图片滤镜"));
            }
            // A fresh adapter replaces the previous one, so the click listener must be attached to
            // this new instance.
            dataAdapter = new DataAdapter(this, mData);
            data.setAdapter(dataAdapter);
            dataAdapter.setRecyclerOnItemClickListener((view, position) -> {
                ((DataAdapter) dataAdapter).index = position;
                if (position == 0) {
                    photo.clearColorFilter();
                } else {
                    photo.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(ColorMatrixUtils.color.get(position - 1))));
                }
                dataAdapter.notifyDataSetChanged();
            });
        } else if (type == 3) {
            String packageName = getApplicationInfo().packageName;
            Resources resources = getResources();
            data.setLayoutManager(new GridLayoutManager(this, 6));
            mData.clear();
            // Looks up drawables named koutu_emoji_1 through koutu_emoji_145 by name;
            // getIdentifier returns 0 for any name that does not exist.
            for (int i = 1; i <= 145; i++) {
                mData.add(new DataEntity(resources.getIdentifier("koutu_emoji_" + i, "drawable", packageName), "图片贴纸"));
            }
            dataAdapter = new StickersAdapter(this, mData);
            data.setAdapter(dataAdapter);
            // Tapping a sticker creates an image overlay from that entry's url field.
            dataAdapter.setRecyclerOnItemClickListener((view, position) -> createEditView(2, mData.get(position).url));
        }
    }

    /**
     * item 1 makes a text overlay; any other value makes an image overlay from obj. Each overlay
     * starts at 152x61 dp with a 100x61 dp minimum and is positioned relative to photo. Removing
     * one drops it from editViews, and its update callback clears edit state on all overlays.
     */
    private void createEditView(int item, Object obj) {
        EditView editView = new EditView(this);
        editView.setLayoutParams(new FrameLayout.LayoutParams(DeviceUtils.dip2px(152), DeviceUtils.dip2px(61)));
        editView.setMinimumWidth(DeviceUtils.dip2px(100));
        editView.setMinimumHeight(DeviceUtils.dip2px(61));
        if (item == 1) {
            editView.setEditText();
        } else {
            editView.setImageView(obj);
        }
        editView.setLocation(photo);
        editView.setRemoveListener(new EditView.RemoveListener() {
            @Override
            public void remove(EditView editView) {
                editViews.remove(editView);
            }

            @Override
            public void update() {
                clearPhotoEdit();
            }
        });
        // Existing overlays are cleared before the new view joins the list, so the new one keeps
        // its edit state.
        clearPhotoEdit();
        editViews.add(editView);
        cjLayoutPhoto.addView(editView);
    }

    @Override
    protected void initData() {
        setTitleText("编辑图片");
        // The right title button ("完成") is routed to baseClick under tv_title_right.
        rightText.setText("完成");
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Any exception from recycle, including one from a null bitmap, is caught so that
        // super.onDestroy still runs.
        try {
            bitmap.recycle();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    private void back(String path) {
        // When opened from SelectPhotoOkActivity, the saved path goes back as the result.
        // Otherwise the path is passed to ShareActivity under the "photo" extra.
        if ("SelectPhotoOkActivity".equals(className)) {
            Intent intent = new Intent();
            intent.putExtra("path", path);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
            intent.putExtra("photo", path);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void baseClick(View view) {
        // The crop cancel button resets the crop box, crop OK opens the confirmation dialog,
        // tapping the photo frame clears overlay edit state, and the title button saves the whole
        // layout.
        switch (view.getId()) {
            case R.id.tv_edit_photo_cj_qx:
                cropView.reset();
                break;
            case R.id.tv_edit_photo_cj_ok:
                commonDialog.myShow();
                break;
            case R.id.fl_edit_photo:
                clearPhotoEdit();
                break;
            case R.id.tv_title_right:
                finishPhotoEdit();
                // This path snapshots the whole of cjLayoutPhoto with no crop rectangle applied.
                Bitmap bp = BitmapUtils.getViewBp(cjLayoutPhoto);
                SaveUtils.saveBitmap(bp, new BaseDownloadCallBack() {
                    @Override
                    public void progress(int progress) {

                    }

                    @Override
                    public void success(String path) {
                        if (DataUtils.isEmpty(path)) {
                            Toaster.toast("保存图片失败");
                            return;
                        }
                        back(path);
                    }

                    @Override
                    public void failed() {

                    }
                });
                break;
        }
    }
}
