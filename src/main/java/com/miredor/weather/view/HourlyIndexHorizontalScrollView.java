/*
 * Reports its horizontal scroll progress to an attached Today24HourView on each draw pass, sending
 * the current offset together with a remaining-scroll value so that view can follow the scroll.
 */
package com.miredor.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.miredor.weather.utils.DensityUtils;
import com.miredor.weather.utils.DimenUtils;

public class HourlyIndexHorizontalScrollView extends HorizontalScrollView {
    private Today24HourView today24HourView;
    private Paint paint;

    public HourlyIndexHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HourlyIndexHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        super.onDraw(canvas);
        float scrollLength = computeHorizontalScrollOffset();
        // The remaining value is the content range minus the screen width plus a fixed 61 dp; e.g.
        // a 2000 px range on a 1080 px screen, with 61 dp converting to 183 px, gives 1103.
        float remain = computeHorizontalScrollRange() - DensityUtils.getScreenWidth(getContext()) + DimenUtils.dpToPx(getContext(), 61);
        // Until setToday24HourView is called, redraws report nothing.
        if (today24HourView != null) {
            today24HourView.setScrollPosition(scrollLength,remain);
        }
    }

    public void setToday24HourView(Today24HourView today24HourView) {
        this.today24HourView = today24HourView;
    }
}
