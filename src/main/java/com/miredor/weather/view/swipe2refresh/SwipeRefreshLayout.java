/*
 * Watches vertical drags over its content and calls the listener on release. The drag must have
 * gone past the content's scroll limit in the set direction, by more than a third of this view's
 * height. Its own ProgressBar, kept at the matching edge, shows while refreshing, and no new pull
 * is taken while it shows.
 */
package com.miredor.weather.view.swipe2refresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh container for one scrolling child. A pull past the child's edge in the set
 * direction, longer than a third of this view's height, reports that direction to the listener.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(Direction direction);
    }

    private OnRefreshListener listener;
    private Direction direction = Direction.TOP;
    private final ProgressBar progress;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The bar is added first, so children from a layout come after it; target() skips it by
        // identity.
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
        ((LayoutParams) progress.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL
                | (direction == Direction.BOTTOM ? Gravity.BOTTOM : Gravity.TOP);
        // The gravity is changed in place, so a new layout pass is needed to move the bar.
        progress.requestLayout();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setColorSchemeColors(int... colors) {
        // Only the first colour is used; an empty call changes nothing.
        if (colors.length > 0) {
            progress.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
        }
    }

    public void setRefreshing(boolean refreshing) {
        progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        // The bar is raised so it draws over the content.
        progress.bringToFront();
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != progress) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /** True when the pull dy (positive downwards) goes past the content's edge in the set direction. */
    private boolean pullsPastEdge(float dy) {
        View target = target();
        if (target == null) {
            return false;
        }
        // canScrollVertically(1) is false at the content's end, and (-1) is false at its top.
        // Example: with TOP set and the list at its start, dy = +50 gives true.
        return direction == Direction.BOTTOM ? dy < 0 && !target.canScrollVertically(1)
                : dy > 0 && !target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || progress.getVisibility() == View.VISIBLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Recomputed on each move; once it is true, this view takes the rest of the
                // gesture.
                dragging = Math.abs(dy) > touchSlop && pullsPastEdge(dy);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP && dragging) {
            dragging = false;
            float dy = ev.getY() - downY;
            // Release checks the edge again and the full distance. Example: a height of 900 needs
            // |dy| over 300, so a pull of 280 does nothing.
            if (pullsPastEdge(dy) && Math.abs(dy) > getHeight() / 3f && listener != null) {
                listener.onRefresh(direction);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        // Every event that reaches this view is consumed.
        return true;
    }
}
