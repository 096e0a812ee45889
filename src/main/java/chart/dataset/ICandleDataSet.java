package chart.dataset;

import android.graphics.Paint;

import com.github.mikephil.charting.data.CandleEntry;

/**
 * Extends IBaseDataSet, so candle sets also carry line visibility and highlight-line settings.
 * open == close has only getNeutralColor; paint styles are given for increasing and decreasing
 * candles only.
 */
public interface ICandleDataSet extends IBaseDataSet<CandleEntry> {

    /**
     * 返回CandleShadow宽度
     */
    float getShadowWidth();

    /**
     * return the space between the candle entries
     */
    float getBarSpace();

    /**
     * returns if shadow lines should be drawn with each CandleEntry's own
     * color, or the plain color.
     */
    boolean isShadowColorSameAsCandle();

    /**
     * returns the color for neutral value=open=close values
     */
    int getNeutralColor();

    /**
     * returns the color for "increasing" candles.
     */
    int getIncreasingColor();

    /**
     * returns the color for "decreasing" candles.
     */
    int getDecreasingColor();

    /**
     * returns paint style when open < close
     */
    Paint.Style getIncreasingPaintStyle();

    /**
     * returns paint style when open > close
     */
    Paint.Style getDecreasingPaintStyle();

    /**
     * Returns true if candle bodies should be filled, or false if they
     * should be transparent.
     */
    boolean isShowCandleBar();

    /**
     * Returns the shadow color.
     */
    int getShadowColor();
}
