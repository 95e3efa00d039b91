/*
 * Renders a grid of background image resources, marks one item as selected and shows an extra
 * button on one item. The host sets type, index1 and index2 directly and then refreshes the list.
 * Mode 1 compares index1 with the row position, while mode 2 compares index2 with the resource
 * value itself. A tap on the extra button is passed to the listener registered through
 * setBackgroundYsListener.
 */
package com.kx.cutout.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.kx.cutout.R;
import com.yc.basis.base.CommonRecyclerAdapter;
import com.yc.basis.base.RecyclerViewHolder;
import com.yc.basis.utils.GlideUtil;

import java.util.List;

public class BackgroundAdapter extends CommonRecyclerAdapter<Integer> {
    /**
     * Picks the selection rule: 1 matches by row position and 2 matches by the item's resource
     * value.
     */
    public int type = 1;
    public int index1 = -1;
    public int index2 = -1;
    private BackgroundYsListener ysListener;

    public BackgroundAdapter(Context context, List<Integer> mDatas) {
        super(context, mDatas, R.layout.activity_puzzle_background_item);
    }

    @Override
    public void convert(RecyclerViewHolder holder, Integer item, int position) {
        ImageView icon = holder.getView(R.id.iv_puzzle_bg_item_icon);
        ImageView select = holder.getView(R.id.iv_puzzle_bg_item_select);
        ImageView ys = holder.getView(R.id.iv_puzzle_bg_item_ys);

        // Only the third item (position 2) shows the ys button, and only in mode 1; the else
        // branch hides it again on recycled rows.
        if (type == 1 && position == 2) {
            ys.setVisibility(View.VISIBLE);
        } else {
            ys.setVisibility(View.GONE);
        }

        GlideUtil.filletPhoto(item, icon, 4);

        // In mode 2, index2 is compared with the Integer item, so setting index2 to a resource id
        // highlights whichever row holds that id, wherever it sits.
        if ((type == 1 && index1 == position) || (type == 2 && index2 == item)) {
            select.setVisibility(View.VISIBLE);
        } else {
            select.setVisibility(View.GONE);

        }

        // The handler is attached on every bind and calls ysListener directly, so a listener must
        // be set before the button can be tapped.
        ys.setOnClickListener(v -> ysListener.ys());
    }

    public interface BackgroundYsListener {
        void ys();
    }

    public void setBackgroundYsListener(BackgroundYsListener ysListener) {
        this.ysListener = ysListener;
    }
}
