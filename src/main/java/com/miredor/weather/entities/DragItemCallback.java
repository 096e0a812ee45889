/*
 * Forwards each ItemTouchHelper drag step to an OnItemMoveListener as a from and to adapter
 * position, and leaves reordering the data to that listener. Long-press dragging is off, so a drag
 * starts only when other code calls ItemTouchHelper.startDrag on a view holder. While an item is
 * held it is enlarged to 1.2 times its size, and clearView scales it back when the drag ends.
 */
package com.miredor.weather.entities;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Drag-only callback: all four directions may drag, and swipe flags are 0, so the swipe handler
 * onSwiped is left empty.
 */
public class DragItemCallback extends ItemTouchHelper.Callback {
    public interface OnItemMoveListener {

        void onItemMove(int fromPosition, int toPosition);

    }

    private OnItemMoveListener listener;


    public DragItemCallback(OnItemMoveListener listener, List<WeatherTile> data) {

        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Clears the pressed state so the lifted item does not keep its touch highlight while
            // it is dragged.
            viewHolder.itemView.setPressed(false);
            viewHolder.itemView.setScaleX(1.2f);
            viewHolder.itemView.setScaleY(1.2f);
        }


    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // The scale must be reset here because view holders are recycled, and a reused holder
        // would otherwise appear enlarged.
        viewHolder.itemView.setScaleX(1f);
        viewHolder.itemView.setScaleY(1f);

    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {


        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN | ItemTouchHelper.UP, 0);


    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move took effect, so the listener has to move
        // the item and notify the adapter or later adapter positions will not match what is shown.
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        listener.onItemMove(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
