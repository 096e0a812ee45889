package com.miredor.weather.adapter;

/**
 * What an adapter does when ItemTouchCallback drags or swipes one of its rows.
 */
public interface ItemTouchAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    void onDragFinished(int actionState);
}
