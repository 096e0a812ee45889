/*
 * Connects RecyclerView drag reordering through ItemTouchHelper to an ItemTouchAdapter.
 * getMovementFlags records the asked holder's position and allows four-way drag in a
 * GridLayoutManager, or vertical drag otherwise. onMove passes each accepted swap to the adapter,
 * and returning to idle calls adapter.onDragEnd. Holders that implement LoadListener get onCancel
 * when a gesture selects them and onLoad from clearView when it ends. Touch swipes are turned off,
 * and onChildDraw does not draw swipe offsets.
 */
package com.miredor.weather.entities;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.miredor.weather.adapter.ItemTouchAdapter;

/**
 * lockFirst makes isLongPressDragEnabled() return false when lastPosition is 0.
 */
public class SwipeCallback extends ItemTouchHelper.Callback {

    /**
     * Receives item moves (onItemMove), the end of a drag (onDragEnd) and dismissals
     * (onItemDismiss).
     */
    private final ItemTouchAdapter adapter;

    /**
     * Set in getMovementFlags() from the holder's getAdapterPosition(). isLongPressDragEnabled()
     * reads it, so its result follows whichever holder getMovementFlags() saw last.
     */
    private int lastPosition = -1;

    boolean lockFirst = false; // 为true时第0位不能拖动

    public SwipeCallback(ItemTouchAdapter itemTouchAdapter, boolean lockFirst) {
        this.adapter = itemTouchAdapter;
        this.lockFirst = lockFirst;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // With false, user touches never start a swipe, whatever swipe flags getMovementFlags
        // returns.
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        if (lockFirst) {
            return lastPosition != 0;
        }
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper action states are 0 idle, 1 swipe and 2 drag. Any non-idle state counts
        // as a new selection here.
        if (actionState != 0) {
            if (viewHolder instanceof LoadListener) {
                ((LoadListener) viewHolder).onCancel();
            }
        } else {
            // Only reached with actionState 0, so onDragEnd always receives 0. The holder passed
            // in may be null when idle, which is why no LoadListener call is made on this path.
            adapter.onDragEnd(actionState);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition() can be -1 (NO_POSITION) if the holder's data changed before this
        // runs.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // super resets the view first, and only then is the holder told to load again.
        if (viewHolder instanceof LoadListener) {
            ((LoadListener) viewHolder).onLoad();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {

        // -1 when the holder has no adapter position.
        lastPosition = viewHolder.getAdapterPosition();

        // In the grid branch, 15 = UP|DOWN|LEFT|RIGHT (1|2|4|8) with no swipe. Otherwise 3 =
        // UP|DOWN for dragging.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // 上下左右拖动，不可滑动
            return ItemTouchHelper.Callback.makeMovementFlags(15, 0);
        } else {
            // 上下拖动，左右滑动
            int dragFlags = 3;
            // 48 = START|END (16|32) as swipe flags.
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 48);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        // Holders that differ in getItemViewType() never swap, so onItemMove only sees pairs that
        // match there.
        if (source.getItemViewType() != target.getItemViewType())
            return false;

        //通知数据源移动位置
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());

        // Returning true tells ItemTouchHelper the swap is done. The adapter must have moved its
        // own data in onItemMove.
        return true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // 滑动状态时不绘制偏移
        if (actionState != 1) {
            // Action state 1 is a swipe. Only then is super skipped; in a drag, super translates
            // the view by dX and dY.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }


}
