package chart.dataset;

import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.p_2;

/**
 * Extends IDataSet directly, so pie sets have no getDefaultHighlightColor.
 */
public interface IPieDataSet extends IDataSet<PieEntry> {

    /**
     * 选定了从图表中心出现的偏移量。
     */
    float getSelectionShift();

    /**
     * Returns the space that is set to be between the slices of this
     * PieDataSet, in pixels.
     */
    float getSliceSpace();

    int getSelectedSliceColor();

    boolean isUsingSliceColorAsValueLine();

    /**
     * Value-line geometry is split into part 1 (length and offset percentage), part 2 length, and
     * a variable length.
     */
    float getValueLinePart1Length();

    float getValueLineVariableLength();

    /**
     * Gets the X-value position.
     */
    p_2 getXValuePosition();

    /**
     * Gets the Y-value position (pie slice labels).
     */
    p_2 getYValuePosition();

    float getValueLinePart1OffsetPercentage();

    float getValueLinePart2Length();

    /**
     * Returns true if drawing the entry labels is enabled.
     */
    boolean isDrawEntryLabels();

    boolean isValueLinesBelowSlice();
}
