/*
 * Draws a picker wheel whose current item sits in the middle row, with up to two neighbours on
 * each side, and changes that item from vertical drags. The adapter supplies the count and the
 * texts, and currentItem is the only selection state. Each path that changes it (a shorter
 * adapter, setCurrentItem, dragging) runs the listener loop. The row height derives from the text
 * size, so measuring, drawing and drag steps share one unit. setAdapter has to come first, because
 * setCurrentItem ignores calls while the adapter is missing or empty.
 */
package com.miredor.weather.calendar.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: the current item in the middle, two neighbours above and below.
 * Dragging by one row height moves one item; a cyclic wheel wraps at both ends, otherwise the
 * ends stop it. Every change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {
    /**
     * Odd so that one row is centred: VISIBLE_ITEMS / 2 = 2 rows above and 2 below.
     */
    private static final int VISIBLE_ITEMS = 5;
    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    /**
     * Upward finger travel in pixels since the last whole-row step; a positive value moves to
     * later items.
     */
    private float dragged;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A shorter adapter pulls currentItem to its last index, or to 0 when it is empty; e.g.
        // index 29 with a new 29-item adapter becomes 28, and that change is reported.
        if (currentItem >= adapter.getItemsCount()) {
            int old = currentItem;
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
            if (old != currentItem) {
                // Iterates over a copy so a listener may add listeners during the callback.
                for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                    listener.onChanged(this, old, currentItem);
                }
            }
        }
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps both ways: with 12 items, -1 becomes 11 and 13 becomes 1.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private float rowHeight() {
        // Twice the text size; at 18sp and scaledDensity 2 that is 72px, giving a 360px wheel.
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (rowHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float row = rowHeight();
        float middle = getHeight() / 2f;
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            String text = adapter.getItem(index);
            if (text != null) {
                // ascent is negative, so subtracting half of ascent+descent puts the glyphs'
                // vertical centre on the row line.
                canvas.drawText(text, getWidth() / 2f, middle + i * row - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                // Stops the enclosing scroll view from taking over the vertical drag; returning
                // true keeps the move events coming here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += lastY - event.getY();
                lastY = event.getY();
                // Truncates toward zero and keeps the remainder: with 72px rows, 150px gives 2
                // steps and 6px left over, and -80px gives -1 step and -8px left over.
                int steps = (int) (dragged / rowHeight());
                if (steps != 0) {
                    dragged -= steps * rowHeight();
                    // At a non-cyclic end this call changes nothing, but the row's travel is still
                    // consumed.
                    setCurrentItem(currentItem + steps);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
