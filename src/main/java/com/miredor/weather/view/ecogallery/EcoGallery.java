/*
 * Lays the adapter's views side by side, with the selected one's centre on the middle of this
 * view, and moves them with the finger. A horizontal move past the touch slop takes over the
 * gesture. On release or cancel, the child nearest the middle becomes the selection, and a new
 * layout centres it.
 */
package com.miredor.weather.view.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SpinnerAdapter;

/**
 * A horizontal strip of the adapter's views with the selected one in the middle. Tapping an item
 * selects it; dragging moves the strip, and on release the item nearest the middle is selected.
 */
public class EcoGallery extends EcoGalleryAdapterView<SpinnerAdapter> {
    private final int touchSlop;
    private float downX;
    /**
     * How far, in pixels, a drag has shifted the strip. onLayout adds it, and release resets it to
     * zero.
     */
    private int dragOffset = 0;
    private boolean dragging = false;

    public EcoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Builds one child per item and selects the first.
     */
    public void setAdapter(SpinnerAdapter adapter) {
        // Every child is built up front from a null convertView, so the item count decides how
        // many views exist.
        this.adapter = adapter;
        removeAllViews();
        // With an empty adapter, setSelection(0) is ignored, so the selection stays at -1.
        selectedPosition = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOfChild matches the adapter position, because children are added in
                    // adapter order.
                    setSelection(indexOfChild(v));
                }
            });
            addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        setSelection(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured no wider than this view, and the tallest child plus padding
            // sets the height.
            measureChild(child, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST), heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The strip starts where the selected child's centre lands on the middle.
        int left = (r - l) / 2 + dragOffset;
        // Example: widths 100, 120 and 80, item 1 selected, a view 400 wide and no drag. Then left
        // = 200 − 100 − 60 = 40, and child 1 spans 140..260 with its centre at 200.
        for (int i = 0; i < selectedPosition && i < getChildCount(); i++) {
            left -= getChildAt(i).getMeasuredWidth();
        }
        if (selectedPosition >= 0 && selectedPosition < getChildCount()) {
            left -= getChildAt(selectedPosition).getMeasuredWidth() / 2;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A down only records the start, so taps still reach the children's click listeners.
            downX = ev.getX();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int offset = (int) (ev.getX() - downX);
                for (int i = 0; i < getChildCount(); i++) {
                    // Children are shifted by the change since the last move instead of laid out
                    // again, so a drag needs no layout pass.
                    getChildAt(i).offsetLeftAndRight(offset - dragOffset);
                }
                dragOffset = offset;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The nearest child is read before dragOffset is cleared, while the children still
                // sit where the drag left them.
                int centred = childAtMiddle();
                dragOffset = 0;
                dragging = false;
                requestLayout();
                setSelection(centred);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private int childAtMiddle() {
        int middle = getWidth() / 2;
        // With no children, the current selection comes back unchanged, and setSelection then
        // ignores it if it is -1.
        int nearest = selectedPosition;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getLeft() + child.getRight()) / 2 - middle);
            if (distance < best) {
                best = distance;
                nearest = i;
            }
        }
        return nearest;
    }
}
