/*
 * GridLayoutManager whose vertical scrolling can be switched off at runtime through
 * setScrollEnabled.
 */
package com.miredor.weather.entities;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class MyGridLayoutManager extends GridLayoutManager {
    private boolean scrollEnabled = true;

    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    //是否禁止滑动
    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // The flag is combined with the superclass answer, so enabling it never makes a horizontal
        // grid scroll vertically; disabling it makes RecyclerView ignore vertical drags and
        // flings.
        return scrollEnabled && super.canScrollVertically();
    }

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
