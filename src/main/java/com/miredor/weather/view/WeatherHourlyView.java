/*
 * Draws an hourly temperature strip. Each entry gets a fixed-width column with a dot, a degree
 * label and a straight line to its neighbour, plus a filled area under a spline through the same
 * points. setShowData copies the hourly forecast into hourlyItems and can insert an extra entry
 * built from current conditions after the first hour equal to the device's current hour, recording
 * its index in nowIndex. onMeasure sizes the view to one column per entry. onDraw rescales the
 * temperatures into a narrow band, colours labels by their position relative to nowIndex, and
 * fills the area under the curve that computeSpline builds from xs and ys.
 */
package com.miredor.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.prefs.WeatherPrefs;

import com.miredor.weather.R;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.DimenUtils;
import com.miredor.weather.utils.StringUtils;

import dates.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class WeatherHourlyView extends View {
    private Context context;
    /**
     * maxTemp and minTemp are recomputed from hourlyItems on each draw; dataCount is set in
     * setShowData.
     */
    private int dataCount = 0, maxTemp = 0, minTemp = 0;
    private int itemWidth;
    private Paint textPaint;
    private Paint linePaint;
    Paint gradientPaint;
    List<WeatherInfo2.HourlyForecast> hourlyItems = new ArrayList<WeatherInfo2.HourlyForecast>();
    private Rect textBounds;
    /**
     * chartTop and chartBottom are in dp and converted at each use. init replaces chartTop's 40
     * with 55, so the minimum sits at 55dp, the maximum at 30dp, and the fill reaches down to
     * 90dp.
     */
    int chartTop = 40;
    int chartBottom = 90;
    private int currentHour;
    // 现在对比项
    int nowIndex = 0;
    WeatherPrefs sizeHelper;
    /**
     * Pixel knots for computeSpline, rebuilt on every draw.
     */
    List<Integer> xs;
    List<Integer> ys;
    public WeatherHourlyView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WeatherHourlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WeatherHourlyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private int max(int[] arr) {
        int max = arr[0];
        for (int i : arr) {
            if (max < i) {
                max = i;
            }
        }
        return max;
    }

    private int min(int[] arr) {
        int min = arr[0];
        for (int i : arr) {
            if (min > i) {
                min = i;
            }
        }
        return min;
    }

    /**
     * The column width depends on the font-size setting read once here: 67.13dp for 1, 67.15dp for
     * 2 and 68dp otherwise. A later change of the setting does not resize an existing view.
     */
    private void init() {
        sizeHelper = new WeatherPrefs(context);
        int size = sizeHelper.getFontSize();
        if (size == 1) {
            itemWidth = AppUtils.dpToPx(context, 67.13f);
        } else if (size == 2) {
            itemWidth = AppUtils.dpToPx(context, 67.15f);
        } else {
            itemWidth = AppUtils.dpToPx(context, 68.0f);
        }
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DimenUtils.dpToPx(context, 13));
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#D5B82F"));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DimenUtils.dpToPx(context, 2));
        // gradientPaint fills the area under the curve. The later FILL style replaces the STROKE
        // set before it, and its shader is assigned during each draw.
        gradientPaint = new Paint();
        gradientPaint.setColor(SkinManager.getInstance().getColor2("hour_gradient_top_color", R.color.hour_gradient_top_color));
        gradientPaint.setStyle(Paint.Style.STROKE);
        gradientPaint.setStrokeWidth(DimenUtils.dpToPx(context, 3));
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStyle(Paint.Style.FILL);
        textBounds = new Rect();
        xs = new LinkedList<Integer>();
        ys = new LinkedList<Integer>();
        chartTop = 55;
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int temp;
        // dataCount is 0 only before any data is set, when maxTemp and minTemp are both 0 and the
        // range check returns. A single entry also gives a range of 0, so computeSpline is only
        // reached with at least two knots.
        int[] arr = new int[dataCount];
        for (int i = 0; i < dataCount; i++) {
            arr[i] = Integer.valueOf(hourlyItems.get(i).getTemp());
        }
        if (arr.length > 0) {
            maxTemp = max(arr);
            minTemp = min(arr);
        }
        int diff = maxTemp - minTemp;
        if (diff <= 0) {
            return;
        }
        // The int quotient of 20dp in pixels by the range; for example, 60px over 6 degrees gives
        // 10px per degree.
        float dy = DimenUtils.dpToPx(context, 20) / diff;
        List<Point2> highPoints = new ArrayList<Point2>();
        Path linePath = new Path();
        xs.clear();
        ys.clear();
        for (int i = 0; i < dataCount; i++) {
            temp = Integer.valueOf(hourlyItems.get(i).getTemp());
            float h;
            // The minimum maps to chartTop dp and the maximum 25dp higher; others rise from
            // chartTop by dy per degree. Example: min 10, max 16 and dy 10px put 13° 30px above
            // the chartTop line.
            if (temp < maxTemp && temp > minTemp) {
                h = DimenUtils.dpToPx(context, chartTop) - (temp - minTemp) * dy;
            } else if (temp == maxTemp) {
                h = DimenUtils.dpToPx(context, chartTop - 25);
            } else if (temp == minTemp) {
                h = DimenUtils.dpToPx(context, chartTop);
            } else {
                h = 0f;
            }
            highPoints.add(new Point2(itemWidth / 2 + itemWidth * i, h));
            textPaint.setColor(SkinManager.getInstance().getColor2("main_color", R.color.main_color));
            // Points sit 8dp below the mapped height. This y is used for the dot, the line ends
            // and the spline knots, while the label goes 8dp above it.
            float y = h + DimenUtils.dpToPx(context
                    , 8);
            xs.add((int) (itemWidth / 2 + itemWidth * i));
            ys.add((int) y);

            // Runs only when a next entry exists. It draws the straight line to that entry and
            // switches the label colour to the now colour at nowIndex, or the past colour before
            // it. The last entry keeps the main colour.
            if ((i + 1) < hourlyItems.size()) {
                int nextTemp = Integer.valueOf(hourlyItems.get(i + 1).getTemp());
                if (nextTemp < maxTemp && nextTemp > minTemp) {
                    h = DimenUtils.dpToPx(context, chartTop) - (nextTemp - minTemp) * dy;
                } else if (nextTemp == maxTemp) {
                    h = DimenUtils.dpToPx(context, chartTop - 25);
                } else if (nextTemp == minTemp) {
                    h = DimenUtils.dpToPx(context, chartTop);
                }
                // The next point's y uses the same mapping plus 8dp, so each line joins this dot
                // to the next dot.
                float x2 = itemWidth / 2 + itemWidth * (i + 1), y2 = h + DimenUtils.dpToPx(context
                        , 8);
                linePaint.setColor(SkinManager.getInstance().getColor2("hour_line_color", R.color.hour_line_color));
                canvas.drawLine(itemWidth / 2 + itemWidth * i, y, x2, y2, linePaint);
                if (nowIndex == i) {
                    textPaint.setColor(context.getResources().getColor(R.color.now_date_color));
                } else if (i < nowIndex) {
                    textPaint.setColor(SkinManager.getInstance().getColor2("past_text_color", R.color.past_text_color));
                }
            }
            textPaint.getTextBounds(temp + "°", 0, (temp + "°").length(), textBounds);
            float x = (float) (itemWidth / 2 + itemWidth * i) - textBounds.width() / 2.0f;
            canvas.drawText(temp + "°", x, y - AppUtils.dpToPxWithSystemDensity(8), textPaint);
            // textPaint is reused to draw the dot in the line colour. Its colour is set again at
            // the top of the next pass, so the next label is unaffected.
            textPaint.setColor(SkinManager.getInstance().getColor2("hour_line_color", R.color.hour_line_color));
            textPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle((float) (itemWidth / 2 + itemWidth * i), y, DimenUtils.dpToPx(context, 3), textPaint);
        }
        List<SplineSegment> splineSegmentsX = computeSpline(xs);
        List<SplineSegment> splineSegmentsY = computeSpline(ys);

        // The curve starts at the first knot, and each segment is approximated by eight straight
        // steps, with x and y taken from their own splines at the same t.
        linePath.moveTo(splineSegmentsX.get(0).evaluate(0), splineSegmentsY.get(0).evaluate(0));
        for (int i = 0; i < splineSegmentsX.size(); i++) {
            float percent, y;
            for (int j = 1; j <= 8; j++) {
                percent = j / 8.0f;
                y = splineSegmentsY.get(i).evaluate(percent);
                linePath.lineTo(splineSegmentsX.get(i).evaluate(percent), y);
                // Each sample replaces the shader, so the fill uses the gradient built at the
                // final sample. It runs from that point's y down to chartBottom, fading from the
                // skin's shader colour to transparent, and is mirrored beyond that span.
                gradientPaint.setShader(new LinearGradient(splineSegmentsX.get(i).evaluate(percent), y, splineSegmentsX.get(i).evaluate(percent)
                        , DimenUtils.dpToPx(context, chartBottom)
                        , SkinManager.getInstance().getColor2("hour_shader_color", R.color.hour_shader_color), Color.TRANSPARENT, Shader.TileMode.MIRROR));
            }
        }
        // Closes the area under the curve: down to chartBottom at the last x, across to the first
        // x, then back up to the start.
        linePath.lineTo(splineSegmentsX.get(splineSegmentsX.size() - 1).evaluate(1), DimenUtils.dpToPx(context, chartBottom) - DimenUtils.dpToPx(getContext(), 0));
        linePath.lineTo(splineSegmentsX.get(0).evaluate(0), DimenUtils.dpToPx(context, chartBottom) - DimenUtils.dpToPx(getContext(), 0));
        linePath.lineTo(splineSegmentsX.get(0).evaluate(0), splineSegmentsY.get(0).evaluate(0));
        linePath.close();
        canvas.drawPath(linePath, gradientPaint);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is chartTop plus 50dp, which is 105dp with chartTop at 55, leaving room below
        // the 90dp chartBottom line.
        setMeasuredDimension(itemWidth * dataCount, DimenUtils.dpToPx(context, chartTop + 50));
    }

    /**
     * A null or empty hourly list leaves all earlier state unchanged, including hourlyItems and
     * dataCount.
     */
    public void setShowData(WeatherInfo2 weatherInfo) {
        List<WeatherInfo2.HourlyForecast> dataList = weatherInfo.getHourly();
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        boolean has = true;
        List<ForecastDay> dailyList = weatherInfo.getForecastConditions();
        if (dailyList != null) {
            if (dailyList.size() > 1) {
                String date;
                Calendar parseDate;
                for (ForecastDay dailyItem : dailyList) {
                    date = dailyItem.getDate();
                    if (StringUtils.isEmpty(date) || !date.contains("-")) {
                        continue;
                    }
                    String[] arr = date.split("-");
                    if (arr.length < 3) {
                        continue;
                    }
                    parseDate = Calendar.getInstance();
                    parseDate.set(Calendar.YEAR, Integer.parseInt(arr[0]));
                    parseDate.set(Calendar.MONTH, Integer.parseInt(arr[1]) - 1);
                    parseDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arr[2]));
                    if (DateUtils.daysBetween(parseDate, Calendar.getInstance()) == 0) {// 同一天
                        Calendar sunTime1 = Calendar.getInstance();
                        sunTime1.setTime(DateUtils.parseTime(dailyItem.getSunset()));
                        Calendar sunTime2 = Calendar.getInstance();
                        sunTime2.setTime(DateUtils.parseTime(dailyItem.getSunrise()));
                        break;
                    }
                }
            }
        }
        // hourlyItems is rebuilt from scratch: every input entry is copied in order, and the extra
        // entry goes right after the first whose hour equals the current hour of day.
        hourlyItems.clear();
        currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int hour;
        WeatherInfo2.HourlyForecast hourly;
        for (int i = 0, size = dataList.size(); i < size; i++) {
            hourly = dataList.get(i);
            // Each input hour must parse as an integer, or parseInt throws. The inserted entry is
            // never parsed, since it is not in dataList.
            hour = Integer.parseInt(hourly.getHour());
            hourlyItems.add(hourly);
            // has limits the insertion to the first matching hour. It is cleared even when there
            // are no current conditions, so no later hour gets the entry.
            if (has && hour == currentHour) {
                WeatherInfo wcd = weatherInfo.getCurrentConditionsData();
                if (wcd != null) {
                    WeatherInfo2.HourlyForecast hourlyForecast = new WeatherInfo2.HourlyForecast();
                    hourlyForecast.setHour("现在");
                    hourlyForecast.setIconDay(wcd.getIcon());
                    hourlyForecast.setIconNight(wcd.getIcon());
                    String temperature = wcd.getTemperature();
                    // Drops the fractional part so that onDraw's Integer.valueOf can parse the
                    // value: 23.6 becomes 23 and -1.5 becomes -1.
                    if (temperature.contains(".")) {
                        temperature = temperature.substring(0, temperature.indexOf("."));
                    }
                    hourlyForecast.setTemp(temperature);
                    hourlyForecast.setAqi(wcd.getValue());
                    hourlyForecast.setWindDir(wcd.getWindDirection());
                    hourlyForecast.setWindSpeed(wcd.getWindSpeed());
                    hourlyItems.add(hourlyForecast);
                    // i + 1 is this entry's index, because items 0 through i come before it in
                    // hourlyItems.
                    nowIndex = i + 1;
                }
                has = false;
            }
        }
        // The count includes the inserted entry, so the measured width gives it a column too.
        dataCount = hourlyItems.size();
        if (dataCount == 0) {
            return;
        }
        // The width follows the hour count.
        requestLayout();
        invalidate();
    }

    /**
     * Finds the slopes of a natural cubic spline through unit-spaced knots by solving a
     * tridiagonal system with a forward sweep and back substitution, then emits one cubic segment
     * per neighbouring pair. At least two knots are required, because knots.get(1) is read first.
     */
    private List<SplineSegment> computeSpline(List<Integer> knots) {
        int count = knots.size();
        float[] tempArray = new float[count]; //追赶法中的中间数据
        float[] gamma = new float[count];//追赶法中的中间数据
        float[] freeVector = new float[count];//所求的t值
        tempArray[0] = 0.5f;
        gamma[0] = 3 * (knots.get(1) - knots.get(0)) * tempArray[0];
        for (int i = 1; i < count - 1; i++) {
            tempArray[i] = 1.0f / (4.0f - tempArray[i - 1]);
            gamma[i] = (3 * (knots.get(i + 1) - knots.get(i - 1)) - gamma[i - 1]) * tempArray[i];
        }
        tempArray[count - 1] = 1.0f / (2.0f - tempArray[count - 2]);
        gamma[count - 1] = (3 * (knots.get(count - 1) - knots.get(count - 2)) - gamma[count - 2]) * tempArray[count - 1];
        // Back substitution: for knots 0, 10, 20 the gammas are 15, 12.86 and 10, and every slope
        // comes out as 10.
        freeVector[count - 1] = gamma[count - 1];
        for (int i = count - 2; i >= 0; i--) {
            freeVector[i] = gamma[i] - tempArray[i] * freeVector[i + 1];
        }
        List<SplineSegment> segments = new LinkedList<>();
        // Coefficients a, b, c, d make a + b·t + c·t² + d·t³ pass through knot i at t = 0 and knot
        // i+1 at t = 1, with the solved slopes at both ends.
        for (int i = 0; i < count - 1; i++) {
            SplineSegment segment = new SplineSegment(knots.get(i), freeVector[i],
                    3 * (knots.get(i + 1) - knots.get(i)) - 2 * freeVector[i] - freeVector[i + 1],
                    2 * (knots.get(i) - knots.get(i + 1)) + freeVector[i] + freeVector[i + 1]);
            segments.add(segment);
        }
        return segments;
    }

    class Point2 {
        public Point2(float x, float y) {
        }
    }
}
