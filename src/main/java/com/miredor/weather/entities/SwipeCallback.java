package com.miredor.weather.entities;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f_2;

import com.miredor.weather.adapter.ItemTouchAdapter;

/**
 * lockFirst makes r() return false when lastPosition is 0.
 */
public class SwipeCallback extends f_2.f_3 {

    private final ItemTouchAdapter adapter;

    /**
     * Set in k() from the holder's l(). r() reads it, so its result follows whichever holder k()
     * saw last.
     */
    private int lastPosition = -1;

    boolean lockFirst = false; // 为true时第0位不能拖动

    public SwipeCallback(ItemTouchAdapter itemTouchAdapter, boolean lockFirst) {
        this.adapter = itemTouchAdapter;
        this.lockFirst = lockFirst;
    }

    @Override
    public boolean q() {
        return false;
    }

    @Override
    public boolean r() {
        if (lockFirst) {
            return lastPosition != 0;
        }
        return true;
    }

    @Override
    public void A(RecyclerView.c0_2 viewHolder, int actionState) {
        if (actionState != 0) {
            if (viewHolder instanceof LoadListener) {
                ((LoadListener) viewHolder).onCancel();
            }
        } else {
            // Reached only when actionState is 0, so onDragEnd always receives 0.
            adapter.onDragEnd(actionState);
        }
        super.A(viewHolder, actionState);
    }

    @Override
    public void B(RecyclerView.c0_2 viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.l());
    }

    @Override
    public void c(RecyclerView recyclerView, RecyclerView.c0_2 viewHolder) {
        super.c(recyclerView, viewHolder);
        if (viewHolder instanceof LoadListener) {
            ((LoadListener) viewHolder).onLoad();
        }
    }

    @Override
    public int k(RecyclerView recyclerView, final RecyclerView.c0_2 viewHolder) {

        lastPosition = viewHolder.l();

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // 上下左右拖动，不可滑动
            return f_2.f_3.t(15, 0);
        } else {
            // 上下拖动，左右滑动
            int dragFlags = 3;
            return f_2.f_3.t(dragFlags, 48);
        }
    }

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.c0_2 source, RecyclerView.c0_2 target) {

        // Holders that differ in n() never swap, so onItemMove only sees pairs that match there.
        if (source.n() != target.n())
            return false;

        //通知数据源移动位置
        adapter.onItemMove(source.l(), target.l());

        return true;
    }

    @Override
    public void u(Canvas c, RecyclerView recyclerView, RecyclerView.c0_2 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // 滑动状态时不绘制偏移
        if (actionState != 1) {
            super.u(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }


}
