/*
 * Claims a touch gesture for this list once the finger has travelled further horizontally than
 * vertically since it went down. ACTION_DOWN records the start point and clears needIntercept.
 * Each ACTION_MOVE classifies the travel with getSwipeDirection and returns the flag directly.
 * Other actions fall back to RecyclerView's own interception.
 */
package com.miredor.weather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecyclerView extends RecyclerView {
    private boolean needIntercept = false;
    /**
     * 用于滑动时判断用户手指滑动方向
     */
    private float downX;
    private float downY;

    private static final char RIGHT = 'r';
    private static final char LEFT = 'l';
    private static final char UP = 't';
    private static final char DOWN = 'b';

    public void setNeedIntercept(boolean needIntercept) {
        this.needIntercept = needIntercept;
    }

    public HorizontalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float curX = e.getX();
        float curY = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = curX;
                downY = curY;
                setNeedIntercept(false);
                break;
            case MotionEvent.ACTION_MOVE:
                float distanceX = curX - downX;
                float distanceY = curY - downY;

                switch (getSwipeDirection(distanceX, distanceY)) {
                    case RIGHT:
                        setNeedIntercept(true);
                        break;
                    case LEFT:
                        setNeedIntercept(true);
                        break;
                }
                // Only ACTION_DOWN clears the flag here, so once a horizontal swipe is seen, later
                // moves stay intercepted even if the finger turns vertical.
                return needIntercept;
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * 根据手指滑动的增量判断滑动的方向
     */
    private int getSwipeDirection(float distanceX, float distanceY) {
        // Equal travel falls to the vertical branch: a move of (5, -5) gives UP, and no travel at
        // all (0, 0) also gives UP, so neither intercepts.
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
            return distanceX > 0 ? RIGHT : LEFT;
        } else {
            return distanceY > 0 ? DOWN : UP;
        }
    }
}
