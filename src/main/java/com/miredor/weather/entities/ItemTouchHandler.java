/*
 * Turns raw touch events on a RecyclerView into item callbacks: a double tap on a child reports
 * onItemClick and a long press reports onItemLongClick, each with the child view and its adapter
 * position. The gesture detector is built lazily on the first intercepted event because it needs
 * the RecyclerView's context.
 */
package com.miredor.weather.entities;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.GestureDetectorCompat;

public class ItemTouchHandler extends RecyclerView.SimpleOnItemTouchListener {

    private GestureDetectorCompat gestureHelper;
    private ClickListener listener;

    public ItemTouchHandler(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private void initGestureDetector(RecyclerView recyclerView) {
        gestureHelper = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(final MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // The click fires on the ACTION_UP of the second tap; a tap outside any child, or
                // with no listener set, is not consumed.
                int action = e.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a
                        // child whose adapter position is not yet known, so listeners should check
                        // the position they get.
                        listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        if (gestureHelper == null) {
            initGestureDetector(recyclerView);
        }
        // When the detector reports the event as handled, as with a consumed double tap, returning
        // true makes the RecyclerView intercept the touch stream from its children.
        return gestureHelper.onTouchEvent(motionEvent);
    }
}
