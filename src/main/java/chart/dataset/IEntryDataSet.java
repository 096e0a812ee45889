/*
 * Extends IDataSet with one addition: the default highlight color.
 */
package chart.dataset;

import com.github.mikephil.charting.data.Entry;

public interface IEntryDataSet<T extends Entry> extends IDataSet<T> {
    int getDefaultHighlightColor();
}
