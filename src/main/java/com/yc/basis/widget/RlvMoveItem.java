package com.yc.basis.widget;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-reorder by long press, no swipe. Subclasses move their data in onMove.
 */
public abstract class RlvMoveItem extends ItemTouchHelper.Callback {
    private final int dragFlags;

    /**
     * Drags in all four directions.
     */
    public RlvMoveItem() {
        this(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    /**
     * @param dragFlags ItemTouchHelper direction flags, e.g. 3 = UP | DOWN
     */
    public RlvMoveItem(int dragFlags) {
        this.dragFlags = dragFlags;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
