/*
 * Formats chart values with a set number of fraction digits; configure rebuilds the DecimalFormat,
 * so the precision can change after construction.
 */
package app.chart;

import java.text.DecimalFormat;

import chart.formatter.ValueFormatter;

public class PrecisionValueFormatter extends ValueFormatter {
    protected DecimalFormat format;

    public PrecisionValueFormatter(int precisionDigits) {
        configure(precisionDigits);
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value);
    }

    /**
     * Replaces the shared format outright; for example, 3 digits gives the pattern
     * "###,###,###,##0.000", and 0 digits gives whole numbers only.
     */
    public void configure(int precisionDigits) {
        StringBuffer formatter = new StringBuffer();
        for (int i = 0; i < precisionDigits; i++) {
            if (i == 0) {
                formatter.append(".");
            }
            formatter.append("0");
        }
        format = new DecimalFormat("###,###,###,##0" + formatter.toString());
    }
}
