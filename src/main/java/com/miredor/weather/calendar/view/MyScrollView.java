/*
 * Subclasses ScrollView only to pass each change of its vertical scroll offset to one listener;
 * registering a new listener replaces the old one, and null silences the reports.
 */
package com.miredor.weather.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position to one listener.
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrollChanged(int scrollY);
    }

    private OnScrollListener scrollListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrolListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Only t, the new top offset in pixels, is passed on; the horizontal and previous
            // offsets are dropped.
            scrollListener.onScrollChanged(t);
        }
    }
}
