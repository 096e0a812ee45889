/*
 * Holds the adapter and the selected position for a subclass, and reports selection changes to a
 * listener. setSelection and setOnItemSelectedListener both post one notifier in place of any
 * pending one, so several changes in one pass give a single callback for the latest position. The
 * notifier stays silent when the position equals the last one reported.
 */
package com.miredor.weather.view.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of the gallery: holds the adapter, the selected position and the selection listener. Like
 * Android's AdapterView, the listener hears of a new selection after the current call returns
 * (posted), once per change.
 */
public abstract class EcoGalleryAdapterView<T extends Adapter> extends ViewGroup {

    public interface OnItemSelectedListener {
        void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(EcoGalleryAdapterView<?> parent);
    }

    protected T adapter;
    protected int selectedPosition = -1;
    /**
     * The last position given to the listener; -1 before any report.
     */
    private int reportedPosition = -1;
    private OnItemSelectedListener onItemSelectedListener;

    private final Runnable selectionNotifier = new Runnable() {
        @Override
        public void run() {
            // Without a listener nothing is recorded, so a listener set later still hears of the
            // current selection.
            if (reportedPosition == selectedPosition || onItemSelectedListener == null) {
                return;
            }
            reportedPosition = selectedPosition;
            if (selectedPosition < 0) {
                onItemSelectedListener.onNothingSelected(EcoGalleryAdapterView.this);
            } else {
                // The child at selectedPosition is passed as the view, which is the item's view
                // when the children follow adapter order.
                onItemSelectedListener.onItemSelected(EcoGalleryAdapterView.this, getChildAt(selectedPosition),
                        selectedPosition, adapter.getItemId(selectedPosition));
            }
        }
    };

    public EcoGalleryAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
        checkSelectionChanged();
    }

    /**
     * Positions outside the adapter are ignored.
     */
    public void setSelection(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        selectedPosition = position;
        requestLayout();
        checkSelectionChanged();
    }

    protected void checkSelectionChanged() {
        // Removing the notifier first keeps at most one queued.
        removeCallbacks(selectionNotifier);
        post(selectionNotifier);
    }
}
