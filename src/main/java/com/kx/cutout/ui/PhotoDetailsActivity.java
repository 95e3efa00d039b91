/*
 * Shows a swipeable pager of image paths from the intent, starting at a given index, with buttons
 * to delete or share the current picture. Glide fills each page. Deleting posts an event carrying
 * the removed path, drops it from the list, rebuilds all pages and closes the screen once none
 * remain.
 */
package com.kx.cutout.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.kx.cutout.R;
import com.kx.cutout.event.CloseEvent;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.share.SystemShareUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhotoDetailsActivity extends BasisBaseActivity {

    private List<String> mData = new ArrayList<>();
    private ViewPager pager;
    private PagerAdapter adapter;
    /**
     * Shared by every page: an error drawable if loading fails, and only the source data cached on
     * disk.
     */
    private RequestOptions options = RequestOptions.errorOf(R.drawable.error_img).diskCacheStrategy(DiskCacheStrategy.DATA);
    private int position = 0;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_photo_details);
        // If the photo extra is missing, addAll throws and the catch leaves an empty pager with
        // position 0.
        try {
            mData.addAll(getIntent().getStringArrayListExtra("photo"));
            position = getIntent().getIntExtra("position", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        pager = findViewById(R.id.vp_photo_details);
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {

                ImageView view = new ImageView(PhotoDetailsActivity.this);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // thumbnail(0.5f) first shows a half-size version while the full image loads.
                Glide.with(getApplicationContext()).load(mData.get(position)).thumbnail(0.5f).apply(options).into(view);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            // forces pages to be rebuilt after a picture is deleted
            @Override
            public int getItemPosition(@NonNull Object object) {
                return PagerAdapter.POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        };
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);
    }

    @Override
    protected void initData() {

        setTitleText("图片详情");
    }

    @Override
    public void baseClick(View v) {

        switch (v.getId()) {
            case R.id.tv_photo_details_delete:

                // The path is read and posted before removal, because removing first would shift
                // the current index onto the next picture.
                EventBus.getDefault().post(new CloseEvent(CloseEvent.delete_photo, mData.get(pager.getCurrentItem())));
                mData.remove(pager.getCurrentItem());
                // Since getItemPosition returns POSITION_NONE, this destroys and recreates every
                // page instead of leaving views for the removed path.
                adapter.notifyDataSetChanged();
                if (mData.size() == 0) {

                    finish();
                }
                break;
            case R.id.tv_photo_details_share:

                // Shares the file at the current page's path through the system share sheet.
                SystemShareUtils.shareFile(mData.get(pager.getCurrentItem()));
                break;
        }
    }
}
