package chart.dataset;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import chart.formatter.FillFormatter;

/**
 * 折线图和曲线图数据接口
 *
 */
public interface ILineDataSet extends IFillDataSet<Entry> {

    /**
     * 返回绘制值的模式。
     */
    LineDataSet.Mode getMode();

    /**
     * Returns the intensity of the cubic lines.
     */
    float getCubicIntensity();

    /**
     * Returns true if drawing the circle holes is enabled, false if not.
     */
    boolean isDrawCircleHole();

    /**
     * Returns true if stepped drawing is enabled, false if not.
     */
    boolean isDrawStepped();

    /**
     * Returns the radius of the drawn circles.
     */
    float getCircleRadius();

    /**
     * Returns the hole radius of the drawn circles.
     */
    float getCircleHoleRadius();

    /**
     * Returns the circle color at the given index in the
     * DataSet.
     */
    int getCircleColor(int index);

    /**
     * Returns the number of circle colors in this DataSet.
     *
     */
    int getCircleColorCount();

    /**
     * Returns true if drawing circles for this DataSet is enabled, false if not
     */
    boolean isDrawCircles();

    /**
     * Returns the color of the inner circle (the circle-hole).
     */
    int getCircleHoleColor();

    /**
     * 返回虚线效果。
     */
    DashPathEffect getDashPathEffect();

    /**
     * 返回填充格式化器
     *
     */
    FillFormatter getFillFormatter();
}
