/*
 * Renders category tabs with an icon and a name, giving a highlight background drawable only to
 * the tab whose position equals index.
 */
package com.kx.cutout.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.cutout.R;
import com.kx.cutout.entity.TypeEntity;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;

import java.util.List;

public class TypeAdapter extends CommonRecyclerAdapter<TypeEntity> {
    /**
     * Starts at 0, so the first tab is highlighted until the host changes index and refreshes.
     */
    public int index = 0;

    public TypeAdapter(Context context, List<TypeEntity> mDatas) {
        super(context, mDatas, R.layout.activity_main_type_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, TypeEntity item, int position) {
        View bg = holder.getView(R.id.ll_type_bg);
        ImageView icon = holder.getView(R.id.iv_main_type_item);
        TextView name = holder.getView(R.id.tv_type_item_name);
        if (index == position) {
            bg.setBackgroundResource(R.drawable.bg_f3f3f3_10dp);
        } else {
            // Setting the background to null stops recycled rows from keeping the highlight.
            bg.setBackground(null);
        }
        icon.setImageResource(item.icon);
        name.setText(item.name);
    }
}
