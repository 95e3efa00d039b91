/*
 * Displays sticker thumbnails from each DataEntity's url with rounded corners. It tracks no
 * selection and sets no click listeners itself.
 */
package com.kx.cutout.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.kx.cutout.R;
import com.kx.cutout.entity.DataEntity;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.utils.GlideUtil;

import java.util.List;

public class StickersAdapter extends CommonRecyclerAdapter<DataEntity> {

    public StickersAdapter(Context context, List<DataEntity> mDatas) {
        super(context, mDatas, R.layout.activity_edit_photo_stickers_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, DataEntity item, int position) {
        ImageView icon = holder.getView(R.id.iv_edit_photo_stickers_icon);
        // Uses the same corner value, 4, as the data and background adapters.
        GlideUtil.filletPhoto(item.url, icon, 4);
    }
}
