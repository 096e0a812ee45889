/*
 * Adds radar highlight-circle settings to a fillable data set: on/off, inner and outer radii, fill
 * color, and stroke color, alpha and width.
 */
package chart.dataset;

import com.github.mikephil.charting.data.RadarEntry;

/**
 * 雷达图数据接口
 */
public interface IRadarDataSet extends IFillDataSet<RadarEntry> {

    float getHighlightCircleInnerRadius();

    float getHighlightCircleOuterRadius();

    /**
     * 是否启用高亮圆圈
     */
    boolean isDrawHighlightCircleEnabled();

    /**
     * Returns the fill color of the Circle
     */
    int getHighlightCircleFillColor();

    int getHighlightCircleStrokeColor();

    int getHighlightCircleStrokeAlpha();

    float getHighlightCircleStrokeWidth();

}
