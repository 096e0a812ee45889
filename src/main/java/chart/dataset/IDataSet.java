package chart.dataset;

import android.graphics.DashPathEffect;
import android.graphics.Typeface;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

import chart.components.Legend;
import chart.components.YAxis;
import chart.formatter.ValueFormatter;
import chart.model.GradientColor;
import chart.utils.LabelFormatter;

/**
 * Root data-set contract; entries are addressed by index, by x-value, or by pixel position.
 */
public interface IDataSet<T extends Entry> {

    /**
     * 返回给定索引处的条目。
     */
    T getEntryForIndex(int index);

    /**
     * Returns the first Entry object found at the given x-value.
     */
    T getEntryForXValue(float xValue, float closestToY);

    /**
     * Returns all Entry objects found at the given x-value.
     */
    List<T> getEntriesForXValue(float xValue);

    /**
     * Returns the position in the Entries-array of the DataSet of the specified
     * Entry.
     */
    int getEntryIndex(T e);

    /**
     * Returns the label of the DataSet.
     */
    String getLabel();

    /**
     * Sets the value formatter for this DataSet.
     */
    void setValueFormatter(ValueFormatter f);

    /**
     * Returns the currently set value formatter for this DataSet.
     */
    ValueFormatter getValueFormatter();

    /**
     * Maps an entry index to a color index, kept apart from getColorAt, which returns the color
     * itself.
     */
    int getColorIndex(int index);

    GradientColor getColorAt(int index);

    GradientColor getValueColor();

    /**
     * Returns true if drawing the values of this DataSet is enabled.
     */
    boolean isDrawValues();

    /**
     * Gradient colors are a separate list from the plain integer colors in getColors.
     */
    List<GradientColor> getGradientColors();

    /**
     * Returns the list of colors of this DataSet.
     */
    List<Integer> getColors();

    /**
     * Returns the axis this DataSet should be plotted against.
     */
    YAxis.AxisDependency getAxisDependency();

    Legend.LegendForm getForm();

    /**
     * Returns the typeface used for the value-text of this DataSet.
     */
    Typeface getValueTypeface();

    /**
     * Returns the value text color at the given index.
     */
    int getValueTextColor(int index);

    /**
     * Formatter for entry labels, separate from the value formatter above.
     */
    LabelFormatter getEntryLabelFormatter();

    boolean isHighlightEnabled();

    boolean isVisible();

    float getFormSize();

    float getLabelLineWidth();

    float getLabelTextSize();

    /**
     * The maximum x-value in this DataSet.
     */
    float getXMax();

    /**
     * The charting library's Rounding picks the entry when the point falls between x-values.
     */
    T getEntryForPixels(float xPixel, float yPixel, DataSet.Rounding rounding);

    /**
     * Takes an x range, unlike the no-argument min/max getters in this interface.
     */
    void calcMinMax(float fromX, float toX);

    /**
     * The maximum y-value in this DataSet.
     */
    float getYMax();

    /**
     * The minimum y-value in this DataSet.
     */
    float getYMin();

    boolean isDrawIcons();

    float getFormLineWidth();

    DashPathEffect getFormLineDashEffect();

    /**
     * The color used for the form lines of this DataSet.
     */
    int getFormLineColor();

    /**
     * Valid indices for getEntryForIndex run from 0 to this count minus one.
     */
    int getEntryCount();

    boolean isDashedHighlightLine();
}
