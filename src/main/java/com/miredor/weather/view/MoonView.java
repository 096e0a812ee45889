package com.miredor.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The moon's arc from moonrise (left) to moonset (right): a dashed half circle, the part already
 * travelled drawn solid, and the moon as a disc at the current progress.
 */
public class MoonView extends View {
    private final Paint dashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint moonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private float progress;
    private boolean showMoon;
    private boolean showTrack;

    public MoonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeWidth(2 * density);
        dashedPaint.setColor(Color.parseColor("#d3d3d3"));
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(2 * density);
        trackPaint.setColor(Color.parseColor("#8fa8d8"));
        moonPaint.setColor(Color.parseColor("#f2e9b8"));
    }

    /** 0 at moonrise, 1 at moonset; values outside are held to that range. */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    /** Whether the moon disc and the travelled part of the arc are drawn. */
    public void setShowState(boolean showMoon, boolean showTrack) {
        this.showMoon = showMoon;
        this.showTrack = showTrack;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float moonRadius = 8 * getResources().getDisplayMetrics().density;
        float radius = Math.min(getWidth() / 2f, getHeight()) - moonRadius;
        if (radius <= 0) return;
        float cx = getWidth() / 2f, cy = getHeight() - moonRadius / 2;
        arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arc, 180, 180, false, dashedPaint);
        if (showTrack) canvas.drawArc(arc, 180, 180 * progress, false, trackPaint);
        if (showMoon) {
            double angle = Math.PI * (1 + progress);
            canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), moonRadius, moonPaint);
        }
    }
}
