/*
 * Shows image paths as a grid with a multi-select mode for deletion. The shared entities list
 * holds the chosen paths, and isDelete controls whether the select buttons are shown. Each tap
 * adds or removes a path, tells updateListener whether any path is still chosen, and redraws all
 * items.
 */
package com.kx.cutout.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.kx.cutout.R;
import com.yc.basis.base.CommonAdapter;
import com.yc.basis.base.ViewHolder;
import com.yc.basis.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class TwoAdapter extends CommonAdapter<String> {
    public onUpdateListener updateListener;
    /**
     * Paths are matched with equals, so two items holding the same string are chosen and removed
     * together.
     */
    public List<String> entities = new ArrayList<>();
    /**
     * Only controls whether the select buttons are visible; chosen paths stay in entities when it
     * is turned off.
     */
    public boolean isDelete = false;

    public TwoAdapter(Context context, List<String> datas) {
        super(context, datas, R.layout.fragment_two_item);
    }

    @Override
    public void convert(ViewHolder holder, String bean, int position) {
        ImageView icon = holder.getView(R.id.iv_two_item_icon);
        View view = holder.getView(R.id.view_two_item_select);
        ImageView select = holder.getView(R.id.iv_two_item_select);

        // The overlay view appears for any chosen path, even when delete mode is off.
        if (entities.contains(bean)) {
            select.setSelected(true);
            view.setVisibility(View.VISIBLE);
        } else {
            select.setSelected(false);
            view.setVisibility(View.GONE);
        }

        if (isDelete) {
            select.setVisibility(View.VISIBLE);
        } else {
            select.setVisibility(View.GONE);
        }

        GlideUtil.filletPhoto(bean, icon, 3);

        // Tapping the overlay only deselects, and it is visible only on chosen items.
        view.setOnClickListener(v -> {
            entities.remove(bean);
            if (updateListener != null) {
                updateListener.update(entities.size() > 0);
            }
            notifyDataSetChanged();
        });
        select.setOnClickListener(v -> {
            // The button's selected state, set during bind, decides whether the tap removes or
            // adds the path.
            if (select.isSelected()) {
                entities.remove(bean);
            } else {
                entities.add(bean);
            }
            if (updateListener != null) {
                // hasSelect is true while at least one path is chosen.
                updateListener.update(entities.size() > 0);
            }
            notifyDataSetChanged();
        });

    }

    public interface onUpdateListener {
        void update(boolean hasSelect);
    }

}
