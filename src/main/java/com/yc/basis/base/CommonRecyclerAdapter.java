/*
 * Backs a RecyclerView from a list of items. onCreateViewHolder inflates layoutId and attaches one
 * click listener per holder, and onBindViewHolder passes the item at the bound position to the
 * subclass's convert. getItemCount reads the list's size on each call, so after changing the list
 * the caller has to notify the adapter.
 */
package com.yc.basis.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over the caller's list (kept by reference), one layout per item. A tap on an
 * item reports the item's current adapter position.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected Context context;
    protected List<T> mDatas;
    private int layoutId;
    private OnItemClickListener itemClickListener;

    public CommonRecyclerAdapter(Context context, List<T> mDatas, int layoutId) {
        this.context = context;
        this.mDatas = mDatas;
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = new RecyclerViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        // The listener is attached once at creation and reads the field and the position at click
        // time, so a listener set later still works and a moved item reports where it is now.
        holder.itemView.setOnClickListener(v -> {
            // The position is NO_POSITION while the item is being removed or the layout is stale,
            // and such a click is dropped.
            if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public abstract void convert(RecyclerViewHolder holder, T item, int position);

    public void setRecyclerOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
