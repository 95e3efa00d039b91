/*
 * Shows a list of background entries, each drawn from its resource id. A selection mark appears on
 * the row whose position equals the public index field, and the host moves the mark by changing
 * index and refreshing.
 */
package com.kx.cutout.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.kx.cutout.R;
import com.kx.cutout.entity.CutoutBgEntity;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;

import java.util.List;

public class CutoutBgAdapter extends CommonRecyclerAdapter<CutoutBgEntity> {
    /**
     * Starts at 0, so the first entry appears selected before any choice is made.
     */
    public int index = 0;

    public CutoutBgAdapter(Context context, List<CutoutBgEntity> mDatas) {
        super(context, mDatas, R.layout.activity_cutout_bg_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, CutoutBgEntity item, int position) {
        ImageView icon = holder.getView(R.id.iv_cutout_bg_item_icon);
        ImageView select = holder.getView(R.id.iv_cutout_bg_item_select);
        icon.setImageResource(item.id);
        // Both branches run so that a recycled row never keeps a stale mark.
        if (index == position) {
            select.setVisibility(View.VISIBLE);
        } else {
            select.setVisibility(View.GONE);
        }
    }
}
