/*
 * Adds line visibility and highlight settings (custom flag, line width, dash effect) to an entry
 * data set.
 */
package chart.dataset;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;

public interface IBaseDataSet<T extends Entry> extends IEntryDataSet<T>
{

    /**
     * 是否为此DataSet绘制线。
     */
    boolean isLineVisible();

    boolean isUseCustomHighlight();

    float getHighlightLineWidth();

    DashPathEffect getDashPathEffectHighlight();
}
