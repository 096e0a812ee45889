/*
 * Drives drag reordering of a RecyclerView through ItemTouchHelper, passing moves, dismissals and
 * the end of a drag to the ItemTouchAdapter. getMovementFlags records the touched position and
 * picks directions by layout. onMove forwards only moves between items of the same view type. The
 * holder itself is told through ResultListener when it is picked up and when it is released. With
 * enableDrag set, long-press drag is refused while the stored position is 0.
 */
package com.miredor.weather.entities;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.adapter.ItemTouchAdapter;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private int selectedPosition = RecyclerView.NO_POSITION;
    private final ItemTouchAdapter adapter;
    boolean dragEnabled = false;
    public ItemTouchCallback(ItemTouchAdapter adapter,boolean enableDrag) {
        this.adapter = adapter;
        this.dragEnabled = enableDrag;
    }


    /**
     * Returning false stops the swipe gesture from starting on its own, whatever swipe flags
     * getMovementFlags returns for list layouts.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder v, int swipeDir) {
        this.adapter.onItemDismiss(v.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder v, int actionState) {
        // IDLE means the drag or swipe has ended, so the adapter is told; any other state means a
        // holder was just picked up.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            this.adapter.onDragFinished(actionState);
        } else {
            if (v instanceof ResultListener) {
                // 处理选择时的逻辑
                ((ResultListener) v).onSuccess();
            }
        }
        super.onSelectedChanged(v, actionState);
    }

    @Override
    public void clearView(RecyclerView r, RecyclerView.ViewHolder v) {
        super.clearView(r, v);
    // 处理拖拽结束时的逻辑
        if (v instanceof ResultListener) {
            ((ResultListener) v).onFailure();
        }
    }

    @Override
    public boolean onMove(RecyclerView r, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (source.getItemViewType() != target.getItemViewType()) {
            return false; // 不允许拖动不同类型的视图
        }

        // 执行拖动操作
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // selectedPosition is whatever getMovementFlags stored most recently; before any call it
        // is NO_POSITION (-1), which allows dragging.
        return !dragEnabled || selectedPosition != 0; // dragEnabled 为 true 时第一项不可拖动
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Skipping super during a swipe leaves the row unmoved; drag and idle states keep the
        // default translation.
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView r, RecyclerView.ViewHolder v) {
        selectedPosition = v.getAdapterPosition();
        // Grid layouts drag in all four directions with no swipe; other layouts drag only up and
        // down and carry START and END swipe flags.
        final boolean isGrid = r.getLayoutManager() instanceof GridLayoutManager;
        return isGrid ?
                makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) :
                makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }


}
