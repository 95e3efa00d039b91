/*
 * Lists aspect-ratio choices, setting each label's box to the width and height stored in its
 * ScaleEntity and showing the entry's bl text inside it. A selection mark appears on the row whose
 * position equals index.
 */
package com.kx.cutout.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.cutout.R;
import com.kx.cutout.entity.ScaleEntity;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;

import java.util.List;

public class ScaleAdapter extends CommonRecyclerAdapter<ScaleEntity> {
    /**
     * -1 means no ratio is marked.
     */
    public int index = -1;

    public ScaleAdapter(Context context, List<ScaleEntity> mDatas) {
        super(context, mDatas, R.layout.activity_puzzle_scale_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, ScaleEntity item, int position) {
        TextView bl = holder.getView(R.id.tv_puzzle_scale_bl);
        ImageView select = holder.getView(R.id.iv_puzzle_scale_select);

        // The cast requires the label's parent to be a FrameLayout; the entity's width and height
        // are applied as layout params, which are in pixels.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bl.getLayoutParams();
        params.width = item.width;
        params.height = item.height;
        bl.setLayoutParams(params);

        bl.setText(item.bl);

        // Both branches run so that recycled rows drop an old mark.
        if (index == position) {
            select.setVisibility(View.VISIBLE);
        } else {
            select.setVisibility(View.GONE);
        }

    }
}
