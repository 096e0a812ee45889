/*
 * Formats chart values as decimal strings with a fixed number of fraction digits, building one
 * DecimalFormat in the constructor and reusing it for every value.
 */
package app.chart;

import java.text.DecimalFormat;

import chart.formatter.ValueFormatter;

public class DecimalValueFormatter extends ValueFormatter {
    protected int decimalDigits;
    protected DecimalFormat decimalFormat;

    public DecimalValueFormatter(int digits) {
        decimalDigits = digits;
        StringBuffer pattern = new StringBuffer();
        for (int i = 0; i < digits; i++) {
            if (i == 0) {
                pattern.append(".");
            }
            pattern.append("0");
        }
        // With digits = 2 the pattern becomes "###,###,###,##0.00", so 1234.5 prints as
        // "1,234.50"; with digits of 0 or less no fraction part is added.
        decimalFormat = new DecimalFormat("###,###,###,##0" + pattern.toString());
    }

    @Override
    public String getFormattedValue(float value) {
        return decimalFormat.format(value);
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }
}
