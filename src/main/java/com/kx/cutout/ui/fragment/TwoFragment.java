/*
 * Shows saved images as a grid and handles their deletion. loadPhoto rebuilds mData from the
 * image2 folder and toggles the empty view and the select button. The select, cancel and delete
 * buttons switch TwoAdapter between browsing and picking, with picked paths gathered in
 * adapter.entities. Taps in browse mode open PhotoDetailsActivity, and CloseEvent messages either
 * reload the folder or drop and delete one file.
 */
package com.kx.cutout.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.kx.cutout.R;
import com.kx.cutout.adapter.TwoAdapter;
import com.kx.cutout.event.CloseEvent;
import com.kx.cutout.ui.PhotoDetailsActivity;
import com.yc.basis.base.BaseFragment;
import com.yc.basis.satusbar.StatusBarUtil;
import com.yc.basis.utils.File10Util;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Gallery of files in the "image2" base folder, newest first (the names are the save times).
 * It also supports multi-select deletion.
 */
public class TwoFragment extends BaseFragment {

    private ArrayList<String> mData = new ArrayList<>();
    private GridView gv;
    private TwoAdapter adapter;
    private TextView delete, cancel, select;


    @Override
    protected int setLayout() {
        return R.layout.fragment_two;
    }

    @Override
    public void baseClick(View v) {
        switch (v.getId()) {
            case R.id.tv_two_delete:
                // Every picked file is removed from disk before the list is rebuilt from the
                // folder, so the grid shows what is left, while picking mode stays on.
                for (int j = 0; j < adapter.entities.size(); j++) {
                    new File(adapter.entities.get(j)).delete();
                }
                adapter.entities.clear();
                loadPhoto();
                delete.setVisibility(View.GONE);
                break;
            case R.id.tv_two_cancel:
                // Leaving picking mode clears the picks without touching any file.
                adapter.isDelete = false;
                adapter.entities.clear();
                select.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();

                break;
            case R.id.tv_two_select:
                adapter.isDelete = true;
                select.setVisibility(View.GONE);
                cancel.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void initView() {
        // Registration here is paired with the unregister in onDestroyView, so events arrive only
        // while the view exists.
        EventBus.getDefault().register(this);
        StatusBarUtil.setStatusBarHeight(findViewById(R.id.tv_one_title));

        delete = findViewById(R.id.tv_two_delete);
        cancel = findViewById(R.id.tv_two_cancel);
        select = findViewById(R.id.tv_two_select);

        gv = findViewById(R.id.gv_two);
        adapter = new TwoAdapter(getActivity(), mData);

        gv.setAdapter(adapter);
        gv.setOnItemClickListener((parent, view, position, id) -> {
            if (adapter.isDelete) {
                // Each tap in picking mode appends the path and shows the delete button through
                // updateListener.
                adapter.entities.add(mData.get(position));
                adapter.updateListener.update(true);
                adapter.notifyDataSetChanged();
            } else {
                Intent intent = new Intent(getContext(), PhotoDetailsActivity.class);
                // The full path list goes along with the position, so the detail screen gets every
                // path and not just the tapped one.
                intent.putExtra("photo", mData);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        delete.setVisibility(View.GONE);
        // updateListener is how the adapter shows or hides the delete button; it is set here in
        // initView, before any tap can call it.
        adapter.updateListener = flag -> delete.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        delete.setOnClickListener(this);
        cancel.setOnClickListener(this);
        select.setOnClickListener(this);


        loadPhoto();
    }

    private void loadPhoto() {
        File file = new File(File10Util.getBasePath("image2"));
        File[] files = file.listFiles();
        // Arrays.sort orders File objects by path name and the loop below walks backwards, so with
        // time-based names the latest file comes first.
        java.util.Arrays.sort(files);
        mData.clear();
        for (int i = files.length - 1; i >= 0; i--) {
            mData.add(files[i].getAbsolutePath());
        }
        adapter.notifyDataSetChanged();
        if (mData.size() == 0) {
            showNoMessage();
            select.setVisibility(View.GONE);
        } else {
            removeNoMessage();
            // select stays hidden while picking mode is on, because cancel takes its place.
            select.setVisibility(adapter.isDelete ? View.GONE : View.VISIBLE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void onEventMainThread(CloseEvent event) {
        if (CloseEvent.add_photo.equals(event.flag)) {
            loadPhoto();
        } else if (CloseEvent.delete_photo.equals(event.flag)) {
            // The path leaves the list before the file is deleted, so the grid updates even if the
            // deletion returns false.
            mData.remove(event.path);
            adapter.notifyDataSetChanged();
            if (mData.size() == 0) {
                showNoMessage();
                select.setVisibility(View.GONE);
            } else {
                removeNoMessage();
            }
            new File(event.path).delete();
        }

    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
