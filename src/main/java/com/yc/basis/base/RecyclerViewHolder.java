/*
 * Looks up a child view by id the first time getView asks for it and caches it in views, so
 * rebinding the item skips findViewById.
 */
package com.yc.basis.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item holder for CommonRecyclerAdapter; caches the item's views by id.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked: a wrong type fails where the caller assigns the result.
        return (T) view;
    }
}
