package t1;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.RadarEntry;

import app.axis.ChartAxis;

/**
 * Base value formatter. Every entry- and axis-specific overload reduces to f(float), so a subclass
 * only has to implement f. The extra entry or axis arguments are ignored unless overridden.
 */
public abstract class f_2
{
    public String b(BarEntry entry)
    {
        return f(entry.c());
    }
    public String c(float value, BarEntry entry)
    {
        return f(value);
    }
    public String h(Entry entry)
    {
        return f(entry.c());
    }
    public String g(float value, PieEntry entry)
    {
        return f(value);
    }
    public String i(RadarEntry entry)
    {
        return f(entry.c());
    }
    public String d(BubbleEntry entry)
    {
        return f(entry.g());
    }
    public String e(CandleEntry entry)
    {
        return f(entry.h());
    }
    public String a(float value, ChartAxis axis)
    {
        return f(value);
    }
    public abstract String f(float value);
}
