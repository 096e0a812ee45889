package chart.formatter;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.RadarEntry;

import app.axis.ChartAxis;

/**
 * Base value formatter. Every entry- and axis-specific overload reduces to getFormattedValue(float),
 * so a subclass only has to implement that. The extra entry or axis arguments are ignored unless
 * overridden.
 */
public abstract class ValueFormatter
{
    public String getBarLabel(BarEntry entry)
    {
        return getFormattedValue(entry.getY());
    }
    public String getBarStackedLabel(float value, BarEntry entry)
    {
        return getFormattedValue(value);
    }
    public String getPointLabel(Entry entry)
    {
        return getFormattedValue(entry.getY());
    }
    public String getPieLabel(float value, PieEntry entry)
    {
        return getFormattedValue(value);
    }
    public String getRadarLabel(RadarEntry entry)
    {
        return getFormattedValue(entry.getY());
    }
    public String getBubbleLabel(BubbleEntry entry)
    {
        return getFormattedValue(entry.getSize());
    }
    public String getCandleLabel(CandleEntry entry)
    {
        return getFormattedValue(entry.getHigh());
    }
    public String getAxisLabel(float value, ChartAxis axis)
    {
        return getFormattedValue(value);
    }
    public abstract String getFormattedValue(float value);
}
