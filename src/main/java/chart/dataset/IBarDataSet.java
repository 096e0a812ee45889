/*
 * Declares the values a bar data set of BarEntry items exposes: stacking state, stack size and
 * labels, highlight and shadow colors, and border width and color.
 */
package chart.dataset;

import com.github.mikephil.charting.data.BarEntry;

/**
 * 条形图DataSet接口
 *
 */
public interface IBarDataSet extends IEntryDataSet<BarEntry> {

    /**
     * 是否堆叠的条形图（启用 / 禁用）
     */
    boolean isStacked();

    /**
     * 返回堆叠的大小
     */
    int getStackSize();

    /**
     * 返回堆叠条目的标签
     */
    String[] getStackLabels();

    int getHighLightColor();

    /**
     * 返回用于阴影颜色的色彩
     */
    int getBarShadowColor();

    /**
     * 返回用于条形图边框绘图的边框宽度
     */
    float getBarBorderWidth();

    /**
     * 返回条形图边框的颜色。
     */
    int getBarBorderColor();
}
