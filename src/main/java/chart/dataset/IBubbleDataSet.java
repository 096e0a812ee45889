/*
 * Declares a bubble data set's largest size, whether bubble sizes are normalized, and its outline
 * width.
 */
package chart.dataset;

import com.github.mikephil.charting.data.BubbleEntry;

/**
 * 气泡数据类接口
 *
 */
public interface IBubbleDataSet extends IEntryDataSet<BubbleEntry> {

    /**
     * 返回此数据集的最大尺寸。
     */
    float getMaxSize();

    /**
     * 是否规范化气泡的大小
     */
    boolean isNormalizeSize();

    float getBubbleOutlineWidth();
}
