/* Stand-in for MPAndroidChart (JitPack only, not served here): a small working replacement with the members the app calls. */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected boolean mDrawLabels = true;
    protected boolean mCenterAxisLabels = false;
    protected int mGridColor = Color.GRAY;
    protected DashPathEffect mGridDashPathEffect;
    protected float mGranularity = 1f;
    protected ValueFormatter mValueFormatter;
    protected float mAxisMinimum;
    protected float mAxisMaximum;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public void setCenterAxisLabels(boolean enabled) {
        mCenterAxisLabels = enabled;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        // Unlike the library, whose default formatter rounds to a number of decimals worked out
        // from the axis range, the formatter made here prints String.valueOf, so 5 shows as "5.0".
        if (mValueFormatter == null) {
            mValueFormatter = new ValueFormatter() {
            };
        }
        return mValueFormatter;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public DashPathEffect getGridDashPathEffect() {
        return mGridDashPathEffect;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /** Sets the range the axis shows; the chart calls it with its data's minimum and maximum. */
    public void calculate(float dataMin, float dataMax, float space) {
        float range = Math.abs(dataMax - dataMin);
        if (range == 0f) {
            dataMax += 1f;
            dataMin -= 1f;
            range = 2f;
        }
        // Unlike the library, this stub has no custom axis minimum or maximum, so the range always
        // comes from the data, widened by space times its span; equal values 5 and 5 with space
        // 0.1 give 3.8 to 6.2.
        mAxisMinimum = dataMin - range * space;
        mAxisMaximum = dataMax + range * space;
    }
}
