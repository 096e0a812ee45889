/*
 * Picks the lower bound of a line chart's value axis. It returns 0 when the summary's values cross
 * zero, and otherwise takes a value from the chart's line data and axis range.
 */
package app.chart;

import com.github.mikephil.charting.data.h_2;

import app.dataset.Key2;
import app.provider.LineChartProvider;

public class DefaultMinimumCalculator implements MinimumCalculator {
    @Override
    public float calculateMinimum(Key2 summaryData, LineChartProvider chart) {
        float rightAxisMin = chart.getYChartMax();
        float leftAxisMin = chart.getYChartMin();
        com.github.mikephil.charting.data.h_2 lineData = chart.getLineData();
        // If the values span both signs, for example min -3 and max 8, the minimum is pinned at 0
        // whatever the chart reports.
        if (summaryData.getMaxY() > 0 && summaryData.getMinY() < 0) {
            return 0F;
        } else {
            float rightMin = 0F;
            float leftMin = 0F;
            if (lineData.n() > 0) {
                leftMin = 0F;
            } else {
                leftMin = rightAxisMin;
            }
            if (lineData.p() < 0) {
                rightMin = 0;
            } else {
                rightMin = leftAxisMin;
            }
            // With a summary minimum of 5, this returns 0 when lineData.p() is negative and
            // chart.getYChartMin() otherwise; with a negative minimum, it returns 0 when
            // lineData.n() is positive and chart.getYChartMax() otherwise.
            if (summaryData.getMinY() >= 0) {
                rightAxisMin = rightMin;
            } else {
                rightAxisMin = leftMin;
            }
            return rightAxisMin;
        }
    }
}
