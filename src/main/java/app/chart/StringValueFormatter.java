/*
 * Maps chart values to text labels by position, returning an empty string for any value that does
 * not fall on a label index.
 */
package app.chart;

import java.util.Collection;

import chart.formatter.ValueFormatter;

public class StringValueFormatter extends ValueFormatter {
    private String[] labels;
    private int labelCount;

    public StringValueFormatter(Collection<String> coll) {
        labels = new String[0];
        labelCount = 0;

        // A null collection leaves the empty label array, so every value formats as "".
        if (coll != null)
            setLabels(coll.toArray(new String[coll.size()]));
    }

    @Override
    public String getFormattedValue(float value) {
        int arg = Math.round(value);
        // Rounding and truncation must agree, so 2.4 gives labels[2], 2.6 gives "" (3 vs 2), and
        // -0.3 gives labels[0].
        return arg < 0 || arg >= labelCount || arg != (int) value ? "" : labels[arg];
    }

    public void setLabels(String[] labels) {
        // A null array is swapped for an empty one, which keeps labelCount at 0 and stops
        // getFormattedValue from indexing into null.
        if (labels == null)
            labels = new String[0];
        this.labels = labels;
        this.labelCount = labels.length;
    }
}
