/*
 * Strategy for computing a chart axis minimum from summary data and a chart.
 */
package app.chart;

import app.dataset.Key2;
import app.provider.LineChartProvider;

public interface MinimumCalculator {
    float calculateMinimum(Key2 summaryData, LineChartProvider chart);
}
