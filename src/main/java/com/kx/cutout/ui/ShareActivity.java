/*
 * Displays the image whose path arrives in the "photo" extra and passes that same path to
 * SystemShareUtils.shareFile when the share button is tapped.
 */
package com.kx.cutout.ui;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kx.cutout.R;
import com.yc.basis.base.BasisBaseActivity;
import com.yc.basis.share.SystemShareUtils;
import com.yc.basis.utils.DataUtils;

public class ShareActivity extends BasisBaseActivity {

    private ImageView photo;
    private String path;
    /**
     * Shows an error image if loading fails and a placeholder while it loads, and skips the fade
     * animation.
     */
    RequestOptions options = RequestOptions.errorOf(R.drawable.error_img)
            .placeholder(R.drawable.zwt)
            .dontAnimate();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_share);
        setTextBlack(false);
        photo = findViewById(R.id.iv_share_photo);
        path = getIntent().getStringExtra("photo");
        // Loading is skipped when no path was passed; otherwise a half-size thumbnail is shown
        // while the full image loads.
        if(!DataUtils.isEmpty(path)){
            Glide.with(photo.getContext())
                    .load(path)
                    .thumbnail(0.5f)
                    .apply(options)
                    .into(photo);
        }
    }

    @Override
    protected void initData() {
        setTitleText("保存");
    }

    @Override
    public void baseClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_share) {
            SystemShareUtils.shareFile(path);
        }
    }

}
