/*
 * initData walks both folders recursively, sorts the files and fills the grid once. Each tap
 * toggles a path in the ordered selection, capped at max, then redraws the grid's pick numbers and
 * the OK label. OK finishes with the selection only when it holds at least min paths, otherwise it
 * toasts and stays open.
 */
package com.yc.basis.ui;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.cutout.R;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.utils.GlideUtil;
import com.yc.basis.utils.Toaster;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app picker over the image files in the public DCIM and Pictures folders, newest first.
 * Extras "max" and "min" bound the count; the result (RESULT_OK) carries "data", the chosen paths
 * in pick order.
 */
public class SelectPhotoActivity extends BasisBaseActivity {
    /**
     * Backs the adapter and is filled once, in initData.
     */
    private final List<String> photos = new ArrayList<>();
    /**
     * An ArrayList so it goes straight into putStringArrayListExtra; its order is the order shown
     * by the numbers.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int max, min;
    private TextView ok;
    private CommonAdapter<String> adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.basis_activity_select_photo);
        // Both default to 1 when the extra is absent, which makes a single-pick picker.
        max = getIntent().getIntExtra("max", 1);
        min = getIntent().getIntExtra("min", 1);
        ok = findViewById(R.id.basis_tv_select_photo_ok);
        ok.setOnClickListener(this);
        GridView gv = findViewById(R.id.basis_gv_select_photo);
        adapter = new CommonAdapter<String>(this, photos, R.layout.basis_select_photo_item) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                ImageView icon = holder.getView(R.id.basis_iv_select_photo_icon);
                TextView number = holder.getView(R.id.basis_tv_select_photo_number);
                GlideUtil.loadImage(item, icon);
                // A chosen picture shows its place in the pick order.
                int index = selected.indexOf(item);
                number.setSelected(index >= 0);
                number.setText(index >= 0 ? String.valueOf(index + 1) : "");
            }
        };
        gv.setAdapter(adapter);
        gv.setOnItemClickListener((parent, view, position, id) -> toggle(photos.get(position)));
    }

    @Override
    protected void initData() {
        setTitleText("选择图片");
        List<File> files = new ArrayList<>();
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        // Descending by lastModified, e.g. a file changed at 2000 ms sorts before one changed at
        // 1000 ms.
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File f : files) {
            photos.add(f.getAbsolutePath());
        }
        adapter.notifyDataSetChanged();
        updateOk();
    }

    /**
     * Collects the image files under dir, skipping hidden ones (such as .thumbnails).
     */
    private void scan(File dir, List<File> out) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder, which then adds nothing.
        if (files == null) return;
        for (File f : files) {
            // Lower-cased so ".JPG" or ".Png" still match the suffix checks.
            String name = f.getName().toLowerCase();
            if (name.startsWith(".")) continue;
            if (f.isDirectory()) {
                scan(f, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
                out.add(f);
            }
        }
    }

    private void toggle(String path) {
        if (selected.contains(path)) {
            // Later picks shift down, so the rest renumber on redraw; e.g. removing pick 1 of 3
            // makes picks 2 and 3 show 1 and 2.
            selected.remove(path);
        } else if (selected.size() >= max) {
            Toaster.toast("最多只能选择" + max + "张图片");
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateOk();
    }

    private void updateOk() {
        // Passes the chosen count and max as format arguments to the string resource.
        ok.setText(getString(R.string.basis_select_ok, selected.size(), max));
    }

    @Override
    public void baseClick(View v) {
        if (v.getId() == R.id.basis_tv_select_photo_ok) {
            // With min at 0 or below, an empty selection can be returned.
            if (selected.size() < min) {
                Toaster.toast("请最少选择" + min + "张图片");
                return;
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra("data", selected);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
