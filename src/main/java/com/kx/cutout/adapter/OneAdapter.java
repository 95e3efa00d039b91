/*
 * Fills a list adapter with named entries, placing each entry's icon above its text and showing a
 * hot badge only for entries flagged isHot.
 */
package com.kx.cutout.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kx.cutout.R;
import com.kx.cutout.entity.OneItemEntity;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.utils.DrawableUtil;

import java.util.List;

public class OneAdapter extends CommonAdapter<OneItemEntity> {

    public OneAdapter(Context context, List<OneItemEntity> datas) {
        super(context, datas, R.layout.fragment_one_item);
    }

    @Override
    public void convert(ViewHolder holder, OneItemEntity bean, int position) {
        TextView name = holder.getView(R.id.tv_one_item_name);
        ImageView rm = holder.getView(R.id.iv_one_item_rm);
        name.setText(bean.name);
        // The icon is set as a top compound drawable of the name text rather than in a separate
        // image view.
        DrawableUtil.drawableTop(name, bean.icon);
        // Visibility is set on every bind, so a recycled row never keeps another entry's badge.
        rm.setVisibility(bean.isHot ? View.VISIBLE : View.GONE);
    }
}
