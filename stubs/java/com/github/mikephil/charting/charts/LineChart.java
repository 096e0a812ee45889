/* Stand-in for MPAndroidChart (JitPack only, not served here): a small working replacement with the members the app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Draws each data set as straight segments with its points, fill and values, the x axis with its
 * labels and the left axis, the highlighted entry and the marker. A touch highlights the nearest
 * entry and reports it to the listener.
 */
public class LineChart extends View implements LineDataProvider {
    private final float density = getResources().getDisplayMetrics().density;
    /**
     * Neither the description nor the legend is ever drawn here, unlike MPAndroidChart, which
     * draws both when they are enabled.
     */
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    /**
     * It is scaled in setData but never drawn here, whereas MPAndroidChart draws an enabled right
     * axis, and the right axis is enabled by default there.
     */
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mContent = new RectF();
    private LineData mData;
    private MarkerView mMarker;
    private Highlight mHighlighted;
    private OnChartValueSelectedListener mListener;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mScaleEnabled = true;
    private boolean mDrawBorders = false;
    private float mExtraTopOffset = 0f;
    private float mExtraBottomOffset = 0f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    @Override
    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /**
     * This flag and the pinch and scale flags below are only stored; the touch handling never
     * reads them, so this chart never pans or zooms, unlike MPAndroidChart.
     */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** Extra space in dp above the content. */
    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = offset * density;
    }

    /** Extra space in dp below the content. */
    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset * density;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setData(LineData data) {
        mData = data;
        mHighlighted = null;
        if (data != null && data.getEntryCount() > 0) {
            mXAxis.calculate(data.getXMin(), data.getXMax(), 0f);
            mAxisLeft.calculate(data.getYMin(), data.getYMax(), 0.1f);
            mAxisRight.calculate(data.getYMin(), data.getYMax(), 0.1f);
        }
        invalidate();
    }

    private void calculateOffsets() {
        float min = 15f * density;
        float left = min;
        float top = min + mExtraTopOffset;
        float bottom = min + mExtraBottomOffset;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float labelHeight = mXAxis.getTextSize() + 5f * density;
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                bottom += labelHeight;
            } else {
                top += labelHeight;
            }
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            mPaint.setTextSize(mAxisLeft.getTextSize());
            left += mPaint.measureText(yLabel(mAxisLeft.getAxisMaximum())) + 5f * density;
        }
        mContent.set(left, top, getWidth() - min, getHeight() - bottom);
    }

    private String yLabel(float value) {
        return mAxisLeft.getValueFormatter().getAxisLabel(value, mAxisLeft);
    }

    private float pixelX(float x) {
        float range = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        return mContent.left + (x - mXAxis.getAxisMinimum()) / range * mContent.width();
    }

    private float pixelY(float y) {
        float range = mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum();
        return mContent.bottom - (y - mAxisLeft.getAxisMinimum()) / range * mContent.height();
    }

    /**
     * For each data set that can be highlighted, the entry whose x is nearest the touched x; of
     * those the one nearest the touch in pixels, if within 500 dp. Null without data.
     */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getEntryCount() == 0) {
            return null;
        }
        calculateOffsets();
        float xRange = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        float xValue = mXAxis.getAxisMinimum() + (x - mContent.left) / mContent.width() * xRange;
        Highlight best = null;
        double bestDistance = 500f * density;
        for (int i = 0; i < mData.getDataSets().size(); i++) {
            ILineDataSet set = mData.getDataSets().get(i);
            if (!set.isHighlightEnabled() || set.getEntryCount() == 0) {
                continue;
            }
            Entry closest = set.getEntryForIndex(0);
            for (int j = 1; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (Math.abs(e.getX() - xValue) < Math.abs(closest.getX() - xValue)) {
                    closest = e;
                }
            }
            float xPx = pixelX(closest.getX());
            float yPx = pixelY(closest.getY());
            double distance = Math.hypot(x - xPx, y - yPx);
            if (distance <= bestDistance) {
                bestDistance = distance;
                best = new Highlight(closest.getX(), closest.getY(), xPx, yPx, i);
            }
        }
        return best;
    }

    public Entry getEntryByTouchPoint(float x, float y) {
        return entryFor(getHighlightByTouchPoint(x, y));
    }

    private Entry entryFor(Highlight h) {
        if (h == null || mData == null || h.getDataSetIndex() >= mData.getDataSets().size()) {
            return null;
        }
        ILineDataSet set = mData.getDataSets().get(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX() && e.getY() == h.getY()) {
                return e;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        int action = event.getActionMasked();
        // Here both a press and each move set the highlight; MPAndroidChart highlights on a tap,
        // and when dragging is enabled a drag there pans the chart instead.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            if (h == null ? mHighlighted != null : !h.equalTo(mHighlighted)) {
                mHighlighted = h;
                if (mListener != null) {
                    if (h == null) {
                        mListener.onNothingSelected();
                    } else {
                        mListener.onValueSelected(entryFor(h), h);
                    }
                }
                invalidate();
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setPathEffect(null);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextSize(12f * density);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        calculateOffsets();
        drawYAxis(canvas);
        for (ILineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set);
        }
        drawXAxis(canvas);
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.BLACK);
            mPaint.setStrokeWidth(density);
            canvas.drawRect(mContent, mPaint);
        }
        drawHighlight(canvas);
    }

    private void drawYAxis(Canvas canvas) {
        if (!mAxisLeft.isEnabled()) {
            return;
        }
        float min = mAxisLeft.getAxisMinimum();
        // The left axis always gets six labels at five equal steps from its minimum, whereas
        // MPAndroidChart picks rounded steps from the axis label count.
        float step = (mAxisLeft.getAxisMaximum() - min) / 5f;
        mPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setTextSize(mAxisLeft.getTextSize());
        for (int i = 0; i <= 5; i++) {
            float y = pixelY(min + i * step);
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(density);
                mPaint.setColor(mAxisLeft.getGridColor());
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
            if (mAxisLeft.isDrawLabelsEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mAxisLeft.getTextColor());
                canvas.drawText(yLabel(min + i * step), mContent.left - 5f * density, y, mPaint);
            }
        }
        if (mAxisLeft.isDrawAxisLineEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mAxisLeft.getGridColor());
            canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        Path line = new Path();
        // Entries are always joined by straight segments; the curved line modes of MPAndroidChart
        // are not drawn here.
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            if (i == 0) {
                line.moveTo(pixelX(e.getX()), pixelY(e.getY()));
            } else {
                line.lineTo(pixelX(e.getX()), pixelY(e.getY()));
            }
        }
        if (set.isDrawFilledEnabled() && set.getFillDrawable() != null) {
            float fillY = set.getFillFormatter() != null
                    ? set.getFillFormatter().getFillLinePosition(set, this) : mAxisLeft.getAxisMinimum();
            Path fill = new Path(line);
            fill.lineTo(pixelX(set.getEntryForIndex(count - 1).getX()), pixelY(fillY));
            fill.lineTo(pixelX(set.getEntryForIndex(0).getX()), pixelY(fillY));
            fill.close();
            int save = canvas.save();
            canvas.clipPath(fill);
            set.getFillDrawable().setBounds((int) mContent.left, (int) mContent.top,
                    (int) mContent.right, (int) mContent.bottom);
            set.getFillDrawable().draw(canvas);
            canvas.restoreToCount(save);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(set.getLineWidth());
        canvas.drawPath(line, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(9f * density);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = pixelX(e.getX());
            float y = pixelY(e.getY());
            if (set.isDrawCirclesEnabled()) {
                // Circles take the line colour and values are printed with String.valueOf, where
                // MPAndroidChart uses the set's circle colours and its value formatter.
                canvas.drawCircle(x, y, set.getCircleRadius(), mPaint);
            }
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(String.valueOf(e.getY()), x, y - 5f * density, mPaint);
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? mContent.bottom : mContent.top;
        mPaint.setStrokeWidth(density);
        if (mXAxis.isDrawAxisLineEnabled()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mXAxis.getGridColor());
            canvas.drawLine(mContent.left, axisY, mContent.right, axisY, mPaint);
        }
        float min = mXAxis.getAxisMinimum();
        float range = mXAxis.getAxisMaximum() - min;
        float step = Math.max(mXAxis.getGranularity(), (float) Math.ceil(range / 6f));
        mPaint.setTextSize(mXAxis.getTextSize());
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (float v = (float) Math.ceil(min); v <= mXAxis.getAxisMaximum(); v += step) {
            float x = pixelX(v);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(mXAxis.getGridColor());
                mPaint.setPathEffect(mXAxis.getGridDashPathEffect());
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
                mPaint.setPathEffect(null);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                String label = mXAxis.getValueFormatter().getAxisLabel(v, mXAxis);
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    float half = mPaint.measureText(label) / 2f;
                    x = Math.max(half, Math.min(getWidth() - half, x));
                }
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mXAxis.getTextColor());
                float y = bottom ? axisY + 5f * density + mXAxis.getTextSize() : axisY - 5f * density;
                canvas.drawText(label, x, y, mPaint);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (mHighlighted == null || entryFor(mHighlighted) == null) {
            return;
        }
        ILineDataSet set = mData.getDataSets().get(mHighlighted.getDataSetIndex());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getHighLightColor());
        mPaint.setStrokeWidth(set.getHighlightLineWidth());
        if (set instanceof LineDataSet) {
            mPaint.setPathEffect(((LineDataSet) set).getDashPathEffectHighlight());
        }
        // Only the vertical highlight line is drawn; by default MPAndroidChart also draws a
        // horizontal line through the highlighted entry.
        canvas.drawLine(mHighlighted.getXPx(), mContent.top, mHighlighted.getXPx(), mContent.bottom, mPaint);
        mPaint.setPathEffect(null);
        if (mMarker != null) {
            mMarker.refreshContent(entryFor(mHighlighted), mHighlighted);
            mMarker.draw(canvas, mHighlighted.getXPx(), mHighlighted.getYPx());
        }
    }
}
