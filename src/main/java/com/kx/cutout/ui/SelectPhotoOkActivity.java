/*
 * Shows the photos chosen for a puzzle, free-form collage or long picture as a four-column grid
 * that ends with an add cell. The user can drag to reorder, delete, replace a photo with an edited
 * copy or add more, and the list then goes to the screen picked by the type extra. mData holds the
 * photo paths followed by one null entry, and each step keeps that null last: the adapter draws it
 * as the add cell, dragging refuses to move it, inserts go before it, and next() strips it.
 * Picking and editing run through startActivityForResult and return in onActivityResult, keyed by
 * the two request codes.
 */
package com.kx.cutout.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.kx.cutout.R;
import com.kx.cutout.event.CloseEvent;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.ui.SelectPhotoActivity;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.GlideUtil;
import com.yc.basis.utils.Toaster;
import com.yc.basis.widget.RlvMoveItem;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectPhotoOkActivity extends BasisBaseActivity {
    /**
     * Photo paths in display order, followed by a null entry that stands for the add cell, so the
     * photo count is size() - 1.
     */
    private ArrayList<String> mData = new ArrayList<>();
    private RecyclerView rlv;
    private CommonRecyclerAdapter<String> adapter;
    /**
     * Read from the "type" extra, defaulting to 1; types 1 and 2 cap the list at 9 photos and
     * others at 15, and next() sends types 1, 2 and 3 to different screens.
     */
    private int type;
    private final int photoCode = 10103;
    private final int editCode = 10104;
    /**
     * Index of the photo sent to the editor, kept so the edited path can replace it in
     * onActivityResult.
     */
    private int photoIndex;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_select_photo_ok);
        type = getIntent().getIntExtra("type", 1);
        mData.addAll(getIntent().getStringArrayListExtra("photos"));
        // Appends the trailing null that the grid renders as the add cell.
        mData.add(null);

        rlv = findViewById(R.id.rlv_select_photo_ok);
        rlv.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new CommonRecyclerAdapter<String>(this, mData, R.layout.activity_select_photo_ok_item) {
            @Override
            public void convert(RecyclerViewHolder holder, String s, int position) {
                ImageView icon = holder.getView(R.id.iv_photo_ok_item_icon);
                ImageView delete = holder.getView(R.id.iv_photo_ok_item_delete);
                // An empty entry is the add cell: it shows the add icon and hides the delete
                // button, so it cannot be removed.
                if (DataUtils.isEmpty(s)) {
                    GlideUtil.loadImage(R.drawable.photo_tianjia, icon);
                    delete.setVisibility(View.GONE);
                } else {
                    GlideUtil.filletPhoto(s, icon, 4);
                    delete.setVisibility(View.VISIBLE);
                }
                delete.setOnClickListener(view -> {
                    // The cell's current position: a drag moves cells without rebinding them.
                    mData.remove(holder.getAdapterPosition());
                    adapter.notifyDataSetChanged();
                });
            }
        };
        rlv.setAdapter(adapter);

        ItemTouchHelper helper = new ItemTouchHelper(new RlvMoveItem() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Refuses any move that involves the last position, so the add cell stays at the
                // end.
                if (srcHolder.getAdapterPosition() == mData.size() - 1 ||
                        targetHolder.getAdapterPosition() == mData.size() - 1) {
                    Toaster.toast("添加图片功能不能移动");
                    return false;
                }
                int from = srcHolder.getAdapterPosition(), to = targetHolder.getAdapterPosition();
                adapter.notifyItemMoved(from, to);
                // Removing and then inserting shifts the items in between: with [a, b, c, null],
                // moving 0 to 2 gives [b, c, a, null].
                mData.add(to, mData.remove(from));
                return true;
            }
        });
        helper.attachToRecyclerView(rlv);
    }

    @Override
    protected void initData() {
        setTitleText("选择图片");
        rightText.setVisibility(View.VISIBLE);
        rightText.setText("下一步");
        rightText.setOnClickListener(this);

        adapter.setRecyclerOnItemClickListener((view, position) -> {
            // Tapping the last cell opens the picker; tapping a photo opens the editor for that
            // photo.
            if (position == mData.size() - 1) {
                if (type == 1 || type == 2) {
                    //拼图，自由拼最多9张，否则最多15张
                    if (mData.size() >= 10) {
                        Toaster.toast("最多只能选择9张图片哦");
                        return;
                    }
                    Intent intent = new Intent(getApplicationContext(), SelectPhotoActivity.class);
                    // Allows only the remaining slots: with 4 photos (size 5) the picker may
                    // return up to 5 more.
                    intent.putExtra("max", 9 - (mData.size() - 1));
                    intent.putExtra("min", 0);
                    startActivityForResult(intent, photoCode);
                } else {
                    if (mData.size() >= 16) {
                        Toaster.toast("最多只能选择15张图片哦");
                        return;
                    }
                    Intent intent = new Intent(getApplicationContext(), SelectPhotoActivity.class);
                    intent.putExtra("max", 15 - (mData.size() - 1));
                    intent.putExtra("min", 0);
                    startActivityForResult(intent, photoCode);
                }
            } else {
                Intent intent = new Intent(getApplicationContext(), EditKtPhotoActivity.class);
                intent.putExtra("path", mData.get(position));
                intent.putExtra("className", "SelectPhotoOkActivity");
                photoIndex = position;
                startActivityForResult(intent, editCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == photoCode && resultCode == RESULT_OK) {
            ArrayList<String> photos = data.getStringArrayListExtra("data");
            // Inserts the picked paths just before the trailing null, so [a, b, null] plus [x, y]
            // becomes [a, b, x, y, null].
            mData.addAll(mData.size() - 1, photos);
            adapter.notifyDataSetChanged();
        } else if (requestCode == editCode && resultCode == RESULT_OK) {
            String path = data.getStringExtra("path");
            // Replaces the edited photo in place, keeping its grid position.
            mData.remove(photoIndex);
            mData.add(photoIndex, path);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CloseEvent event) {
        // Closes this screen when a CloseEvent carrying the finish_SelectPhoto flag arrives.
        if (CloseEvent.finish_SelectPhoto.equals(event.flag)) {
            finish();
        }
    }

    private void next() {
        ArrayList<String> photos = new ArrayList<>();
        photos.addAll(mData);
        // Drops the trailing null so only real paths are sent on.
        photos.remove(photos.size() - 1);
        if (type == 1) {
            // size() counts the add cell, so the puzzle and the long picture need at least 2
            // photos (size 3), while the free-form collage needs at least 1 (size 2).
            if (mData.size() <= 2) {
                Toaster.toast("请选择最少2张图片");
                return;
            }
            Intent intent = new Intent(getApplicationContext(), PuzzleKtActivity.class);
            intent.putExtra("photos", photos);
            intent.putExtra("title", "拼图");
            startActivity(intent);
        } else if (type == 2) {
            if (mData.size() < 2) {
                Toaster.toast("请选择最少1张图片");
                return;
            }
            Intent intent = new Intent(getApplicationContext(), FreeFightKtActivity.class);
            intent.putExtra("photos", photos);
            startActivity(intent);
        } else if (type == 3) {
            if (mData.size() <= 2) {
                Toaster.toast("请选择最少2张图片");
                return;
            }
            Intent intent = new Intent(getApplicationContext(), LongPictureKtActivity.class);
            intent.putExtra("photos", photos);
            startActivity(intent);
        }
    }

    @Override
    public void baseClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_title_right) {
            next();
        }
    }
}
