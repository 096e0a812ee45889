package chart.dataset;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

/**
 * Fill settings shared by line and radar data sets.
 */
public interface IFillDataSet<T extends Entry> extends IBaseDataSet<T> {

    /**
     * 返回此数据集是否启用填充
     */
    boolean isDrawFilled();

    /**
     * Returns the fill color.
     */
    int getFillColor();

    /**
     * Returns the fill drawable.
     */
    Drawable getFillDrawable();

    /**
     * Returns the alpha value that is used for filling.
     */
    float getFillAlpha();

    /**
     * Returns the secondary fill color.
     *
     */
    int getFillColorSecondary();
}
