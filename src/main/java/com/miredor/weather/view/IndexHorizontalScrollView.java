/*
 * Reports its horizontal scroll progress to an attached Aqi24HourView on each draw pass, passing
 * the current offset and the scroll still available as whole pixels.
 */
package com.miredor.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.miredor.weather.utils.DensityUtils;

public class IndexHorizontalScrollView extends HorizontalScrollView {
    private Aqi24HourView aqi24HourView;
    private Paint paint;

    public IndexHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setTextSize(DensityUtils.sp2px(getContext(), 12));
        paint.setAntiAlias(true);
        paint.setColor(new Color().WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Scrolling triggers redraws, which is how the offset reaches the attached view.
        super.onDraw(canvas);
        int scrollLength = computeHorizontalScrollOffset();
        // No allowance is added here, so the value goes negative when content is narrower than the
        // screen; e.g. a 900 px range on a 1080 px screen gives -180.
        int remain = computeHorizontalScrollRange() - DensityUtils.getScreenWidth(getContext());
        if (aqi24HourView != null) {
            aqi24HourView.setScrollPosition(scrollLength, remain);
        }
    }

    public void setAqi24HourView(Aqi24HourView aqi24HourView) {
        this.aqi24HourView = aqi24HourView;
    }
}
