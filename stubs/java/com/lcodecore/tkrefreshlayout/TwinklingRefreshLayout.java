/*
 * Stand-in for TwinklingRefreshLayout (not served by Maven Central): a small working pull-to-refresh
 * layout with the members the app calls. Its one content child slides down with the pull; the header
 * view sits above it. Released past the header height it stays open and calls onRefresh;
 * finishRefreshing lets the header finish, then closes it.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private IHeaderView headerView;
    private RefreshListenerAdapter listener;
    private float headerHeight;
    private float maxHeadHeight;
    private boolean enableLoadmore = true;
    private boolean enableOverScroll = true;
    private boolean refreshing;
    private float downY;
    private float pull;
    private final int touchSlop;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(80);
        maxHeadHeight = dp(120);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setHeaderView(IHeaderView header) {
        if (headerView != null) {
            removeView(headerView.getView());
        }
        headerView = header;
        View view = header.getView();
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setHeaderHeight(float dpHeight) {
        headerHeight = dp(dpHeight);
    }

    public void setMaxHeadHeight(float dpHeight) {
        maxHeadHeight = dp(dpHeight);
    }

    /**
     * This flag and enableOverScroll are only stored and never read, so this stub has no load-more
     * footer and no overscroll bounce, unlike the library, which gives both when they are on.
     */
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setEnableOverScroll(boolean enable) {
        enableOverScroll = enable;
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (headerView == null || child != headerView.getView()) {
                return child;
            }
        }
        return null;
    }

    private void setPull(float value) {
        pull = value;
        View content = content();
        if (content != null) {
            content.setTranslationY(value);
        }
        if (headerView != null) {
            View header = headerView.getView();
            header.getLayoutParams().height = (int) value;
            header.requestLayout();
        }
    }

    /** Opens the header and refreshes, as a pull past the header height does. */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        setPull(headerHeight);
        if (headerView != null) {
            headerView.startAnim(maxHeadHeight, headerHeight);
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /** Ends a refresh: the header finishes its animation, then the layout closes. */
    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        OnAnimEndListener close = new OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                // The layout snaps shut at once, with no animation of the header back to zero
                // height as the library runs.
                setPull(0);
                if (headerView != null) {
                    headerView.reset();
                }
                if (listener != null) {
                    listener.onFinishRefresh();
                }
            }
        };
        if (headerView != null) {
            headerView.onFinish(close);
        } else {
            close.onAnimEnd();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                View content = content();
                boolean atTop = content == null || !content.canScrollVertically(-1);
                if (atTop && ev.getY() - downY > touchSlop) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = Math.max(0, Math.min(ev.getY() - downY, maxHeadHeight));
                setPull(dy);
                if (headerView != null) {
                    headerView.onPullingDown(dy / headerHeight, maxHeadHeight, headerHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull >= headerHeight) {
                    startRefresh();
                } else {
                    if (headerView != null) {
                        headerView.onPullReleasing(0, maxHeadHeight, headerHeight);
                    }
                    setPull(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
