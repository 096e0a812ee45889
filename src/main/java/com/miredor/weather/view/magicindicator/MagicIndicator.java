/*
 * Hosts one CommonNavigator that fills this layout, and forwards the pager's scroll and selection
 * events to it. Before setNavigator is called, forwarding does nothing.
 */
package com.miredor.weather.view.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import navigator.CommonNavigator;

/** Holds the tab strip (a CommonNavigator) in a layout and passes the pager's moves on to it. */
public class MagicIndicator extends FrameLayout {
    private CommonNavigator navigator;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        // Any earlier navigator is removed, so only the latest one is shown and gets events.
        removeAllViews();
        this.navigator = navigator;
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onPageScrolled(int position, float positionOffset) {
        if (navigator != null) navigator.onPageScrolled(position, positionOffset);
    }

    public void onPageSelected(int position) {
        if (navigator != null) navigator.onPageSelected(position);
    }
}
