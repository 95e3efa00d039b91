/*
 * Binds DataEntity thumbnails with rounded corners and a selection mark. For entries of the filter
 * type it also previews the filter on the thumbnail itself. Row 0 of such a list stays unfiltered,
 * and each later row applies a color matrix taken from ColorMatrixUtils.color by its position.
 */
package com.kx.cutout.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.kx.cutout.R;
import com.kx.cutout.entity.DataEntity;
import com.kx.cutout.utils.ColorMatrixUtils;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.utils.GlideUtil;

import java.util.List;

public class DataAdapter extends CommonRecyclerAdapter<DataEntity> {
    /**
     * -1 means no row is selected.
     */
    public int index = -1;

    public DataAdapter(Context context, List<DataEntity> mDatas) {
        super(context, mDatas, R.layout.activity_main_data_item2);
    }

    @Override
    public void convert(RecyclerViewHolder holder, DataEntity item, int position) {
        ImageView icon = holder.getView(R.id.iv_main_data_item_icon);
        ImageView select = holder.getView(R.id.iv_main_data_item_select);

        GlideUtil.filletPhoto(item.url, icon, 4);
        if (index == position) {
            select.setVisibility(View.VISIBLE);
        } else {
            select.setVisibility(View.GONE);
        }

        if (item.type.equals("图片滤镜")) {
            // Position 0 shows the original image; the filter is cleared because a recycled view
            // may still carry one.
            if (position == 0) {
                icon.clearColorFilter();
            } else {
                // The matrix list is offset by one, so position 3 uses color.get(2), and the list
                // needs at least one entry fewer than the adapter has items.
                icon.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(ColorMatrixUtils.color.get(position - 1))));
            }
        } else if (item.type.equals("视频音乐")) {

        }
    }
}
