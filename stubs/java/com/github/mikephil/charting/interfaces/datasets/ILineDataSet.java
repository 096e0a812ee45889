/* Stand-in for MPAndroidChart (JitPack only, not served here): a small working replacement with the members the app calls. */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IFillFormatter;

/** What the chart reads from a line's data set to draw it and to find the touched entry. */
public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    float getCircleRadius();

    boolean isDrawValuesEnabled();

    boolean isDrawFilledEnabled();

    Drawable getFillDrawable();

    IFillFormatter getFillFormatter();

    boolean isHighlightEnabled();

    int getHighLightColor();

    float getHighlightLineWidth();
}
