/*
 * Draws a horizontally scrolling hourly forecast chart. It shows a smoothed temperature curve with
 * a shaded area, weather icons and wind badges merged over runs of matching hours, air quality
 * marks and hour labels, plus a tooltip and indicator that follow a scroll position. setHourlyData
 * must run first: it stores the list, finds the temperature range, sets pixel sizes in initPaints
 * and builds one TouchTarget per hour in buildItems, whose origin points feed the curve.
 * setScrollPosition maps the scroll offset to an x position and a selected hour. onDraw then
 * paints fixed layers, keeping run counters that assume positions are visited in ascending order.
 */
package com.miredor.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.miredor.weather.adapter.HourlyForecastAdapter;
import com.miredor.weather.entities.TouchTarget;
import com.miredor.weather.entities.WeatherIconMapper;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.BitmapUtils;
import com.miredor.weather.utils.DimenUtils;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.WeatherIconUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Once initPaints runs, all sizes are pixels and x values are content coordinates: hour i's column
 * starts at paddingLeft + i * itemWidth.
 */
public class Today24HourView extends View {

    /**
     * Full content width reported by onMeasure; initPaints sets it to both paddings plus hourCount
     * * itemWidth, and it stays 0 until then.
     */
    public int viewWidth;


    Paint strokePaint;

    /**
     * One curve point per hour, filled by buildItems in hour order; the full curve, the
     * highlighted area and the separators all derive from it. It is created in initPaints, so it
     * is null until setHourlyData has run.
     */
    List<Point> points;

    /**
     * setHourlyData sets hourCount to this view's list size. The sizes below are static, so every
     * instance shares them; initPaints overwrites itemWidth and the paddings with pixel values
     * (35dp, 10dp, 10dp).
     */
    public int hourCount = 24;
    public static int itemWidth = 40;
    public static int paddingLeft = 20;
    public static int paddingRight = 20;
    /**
     * Also replaced by 15dp in pixels in initPaints. Most vertical positions (labels, wind badges,
     * icons, the bottom edge of both fills) are offsets above viewHeight - bottomMargin, called
     * the base line below.
     */
    private static int bottomMargin = 60;
    /**
     * Supplies the current weather code that picks the tooltip background; while it is null,
     * drawTooltip keeps the skin default.
     */
    private WeatherInfo2 cityWeather;


    Context context;

    private Paint linePaint;
    private Paint bgPaint;

    private Paint dashPaint;
    private TextPaint textPaint;
    private Paint bitmapPaint;
    int iconSize;
    /**
     * Index i here matches items.get(i) and points.get(i).
     */
    private List<HourlyForecastAdapter.HourlyItem> hourlyData;
    /**
     * One TouchTarget per hour: bounds is the hour's column, origin its curve point, and text ends
     * up as that hour's day or night weather code, which is what groups adjacent hours for icons,
     * separators and the highlighted area.
     */
    private List<TouchTarget> items;

    /**
     * scrollOffset / scrollRange is the scrolled fraction; getScrollBarX scales it to hourCount *
     * itemWidth, while getScreenLeftX uses scrollOffset directly as pixels.
     */
    private float scrollRange = 0;
    private float scrollOffset = 0;
    /**
     * Only this hour gets the tooltip, indicator and air quality text, and drawGradientArea shades
     * its group.
     */
    private int selectedIndex = 0;

    /**
     * tempStepY is the y of the hottest hour and curveTop the y of the coldest; a higher
     * temperature gets a smaller y.
     */
    private int tempStepY;
    private int curveTop;

    /**
     * Defaults until setHourlyData replaces them with the list's highest and lowest temperatures.
     */
    private int maxTemp = 26, minTemp = 10;
    /**
     * Used only for the top of each hour's bounds in buildItems; with an hourOffsets value of 4
     * the factor is (5 - 4) / (5 - 2) = 1/3.
     */
    private int scaleTop = 5, scaleBottom = 2;

    /**
     * An hour h is daytime when sunriseHour < h <= sunsetHour.
     */
    private int sunsetHour;
    private int sunriseHour;

    /**
     * Rebuilt at the start of every onDraw and read by drawCurveFill to place separator lines.
     */
    List<Integer> groupEnds = new ArrayList<>();

    /**
     * Run lengths carried across consecutive per-position calls in one onDraw pass: each grows
     * while the next hour matches and resets to 1 once the run's icon or badge is drawn.
     */
    int groupSize = 1;
    int windGroupSize = 1;

    /**
     * Set to 195dp in pixels by initPaints and reported by onMeasure; 0 before that.
     */
    public int viewHeight;

    /**
     * Indexed by hour in buildItems, so the hourly list can hold at most 32 entries.
     */
    private static final int[] hourOffsets = {4, 4, 4, 4, 4, 4, 4, 4,4, 4,4, 4, 4, 4, 4, 4, 4, 4, 4,4,4, 4, 4,  4, 4, 4, 4, 4,4, 4, 4, 4};


    /**
     * Fits a natural cubic spline through the values taken as equally spaced knots and returns one
     * segment per gap. The slopes k solve 2k0 + k1 = 3(y1 - y0), k(i-1) + 4k(i) + k(i+1) =
     * 3(y(i+1) - y(i-1)) and k(n-1) + 2k(n) = 3(y(n) - y(n-1)); m holds the forward elimination
     * factors, r the eliminated right sides, and k is back-substituted. At least two values are
     * needed, or m[n - 1] is out of range.
     */
    private List<SplineSegment> buildSplineSegments(List<Integer> data) {
        int n = data.size() - 1;
        float[] m = new float[n + 1];
        float[] r = new float[n + 1];
        float[] k = new float[n + 1];

        m[0] = 0.5f;
        for (int i = 1; i < n; i++) {
            m[i] = 1 / (4 - m[i - 1]);
        }
        m[n] = 1 / (2 - m[n - 1]);

        // Example with data 0, 1, 0 (n = 2): m = 0.5, 0.286, 0.583; r = 1.5, -0.429, -1.5; back
        // substitution gives k = 1.5, 0, -1.5, a symmetric hump.
        r[0] = 3 * (data.get(1) - data.get(0)) * m[0];
        for (int i = 1; i < n; i++) {
            r[i] = (3 * (data.get(i + 1) - data.get(i - 1)) - r[i - 1]) * m[i];
        }
        r[n] = (3 * (data.get(n) - data.get(n - 1)) - r[n - 1]) * m[n];

        k[n] = r[n];
        for (int i = n - 1; i >= 0; i--) {
            k[i] = r[i] - m[i] * k[i + 1];
        }

        // The four values are the coefficients of y(i) + k(i)t + c t^2 + d t^3 for t in [0, 1]; at
        // t = 1 this gives value y(i+1) and slope k(i+1), so neighbours join smoothly. The
        // example's first segment is 0, 1.5, 0, -0.5, which sums to 1 at t = 1.
        List<SplineSegment> segments = new LinkedList<>();
        for (int i = 0; i < n; i++) {
            segments.add(new SplineSegment(
                    data.get(i),
                    k[i],
                    3 * (data.get(i + 1) - data.get(i)) - 2 * k[i] - k[i + 1],
                    2 * (data.get(i) - data.get(i + 1)) + k[i] + k[i + 1]
            ));
        }
        return segments;
    }


    /**
     * The test reduces to x < paddingLeft + (i + 1) * itemWidth. With paddingLeft 20, itemWidth 70
     * and x 100, i = 0 fails (100 < 90 is false) and i = 1 is returned; past the last column the
     * result is hourCount - 1.
     */
    private int findIndexAtScrollBar() {
        int scrollBarX = getScrollBarX();
        int xCurrent = paddingLeft + itemWidth / 2;
        for (int i = 0; i < hourCount; i++) {
            xCurrent += itemWidth;
            if (itemWidth / 2 + scrollBarX < xCurrent) {
                return i;
            }
        }
        return hourCount - 1;
    }

    /**
     * Example: 24 hours, itemWidth 70, offset 300 and range 1200 give 24 * 70 * 0.25 + 20 = 440.
     */
    private int getScrollBarX() {
        int x = (int) (hourCount * itemWidth * scrollOffset / scrollRange) + paddingLeft;
        return x;
    }

    /**
     * Gives the curve height under the scroll bar so the indicator and tooltip ride on the line.
     * It finds the column as findIndexAtScrollBar does, then interpolates linearly from that
     * hour's origin y to the next one's, by how far the bar is past the column's left edge as a
     * fraction of itemWidth.
     */
    private int getTempBarY() {

        int scrollBarX = getScrollBarX();
        Point cp = null;//表示当前刻度位置上点对象
        Point np = null;//表示下一个刻度位置上点对象
        int xCurrent = paddingLeft;
        int i = 0;
        for (i = 0; i < hourCount; i++) {
            xCurrent += itemWidth;
            if (scrollBarX < xCurrent) {
                cp = items.get(i).origin;
                break;
            }
        }
        //滑块处于当前点（cp）与下一个点（np）之间的某个位置
        if (i + 1 < hourCount && cp != null) {
            np = items.get(i + 1).origin;
            Rect r = items.get(i).bounds;
            //求解滑块在刻度1和刻度2之间垂直方向上的位置
            int y = (int) (cp.y + (scrollBarX - r.left) * 1.0 / itemWidth * (np.y - cp.y));
            return y;
        } else {
            return items.get(hourCount - 1).origin.y;
        }
    }

    /**
     * x is the column centre. Math.max(1, ...) keeps equal temperatures from dividing by zero and
     * puts every point at curveTop. At 2px per dp, tempStepY = 77 and curveTop = 193, so 18
     * degrees in a 10 to 26 range gives 193 - 0.5 * 116 = 135.
     */
    private Point tempToPoint(int left, int rigth, int temp) {

        return new Point((left + rigth) / 2, (int) (curveTop - (temp - minTemp) * 1.0 / Math.max(1, maxTemp - minTemp) * (curveTop - tempStepY)));

    }

    /**
     * Both scans start from element 0, so the array must be non-empty; setHourlyData returns early
     * on an empty list.
     */
    private int maxOf(int[] values) {
        int max = values[0];
        for (int i = 0; i < values.length; i++) {
            if (max < values[i]) {
                max = values[i];
            }
        }
        return max;
    }

    private int minOf(int[] values) {
        int min = values[0];
        for (int i = 0; i < values.length; i++) {
            if (min > values[i]) {
                min = values[i];
            }
        }
        return min;
    }


    /**
     * Relies on initPaints having run (points exists, pixel sizes are set) and on minTemp and
     * maxTemp already covering the list. Every temperature and wind level must parse as an int, or
     * parseInt throws.
     */
    private void buildItems() {

        items = new ArrayList<>();
        points.clear();
        for (int i = 0; i < hourlyData.size(); i++) {
            final HourlyForecastAdapter.HourlyItem item = hourlyData.get(i);

            //初始化每个item的bounds；
            int left = paddingLeft + i * itemWidth;
            // The right edge stops 2dp short of the next column, leaving a gap; the point's x is
            // the centre of this narrower span.
            int rigth = left + itemWidth - AppUtils.dpToPxWithSystemDensity(2.0F);
            // With an offset of 4 the top lands 60 raw pixels above the base line, where the
            // bottom sits.
            Rect rect = new Rect(left, (int) (viewHeight - bottomMargin + 60 * ((scaleTop - (hourOffsets[i])) * 1.0 / ((scaleTop - scaleBottom))) - 80), rigth, viewHeight-bottomMargin);
            int temperature = Integer.parseInt(item.getTemperature());
            Point point = tempToPoint(left, rigth, temperature);
            points.add(point);
            if (i == 0) {
                Point curveLeftPoint = new Point(left, rect.bottom);
            }
            TouchTarget target = new TouchTarget();
            target.bounds = rect;
            target.text = String.valueOf(item.getHour());
            int windLevel = Integer.parseInt(item.getWindLevel());
            temperature = Integer.parseInt(item.getTemperature());
            target.origin = point;
            int hour = item.getHour();
            // Example with sunrise 6 and sunset 18: hour 6 takes the night code, hour 18 the day
            // code. This weather code replaces the hour text assigned above.
            if (hour <= sunsetHour && hour > sunriseHour) {
                target.text = item.getDayWeatherCode();
            } else {
                target.text = item.getNightWeatherCode();
            }
            items.add(target);
        }
    }

    /**
     * Paints, sizes and items stay unset until setHourlyData calls initPaints and buildItems.
     */
    public Today24HourView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        setWillNotDraw(false);
    }

    public Today24HourView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setWillNotDraw(false);
    }

    /**
     * hourCount must already hold the list size, since viewWidth is computed here. At 2px per dp,
     * itemWidth is 70 and each padding 20, so 24 hours give 20 + 20 + 24 * 70 = 1720. The sizes
     * are static, so this call resizes every instance.
     */
    private void initPaints() {
        Path linePath = new Path();
        points = new LinkedList<>();

        xPositions = new LinkedList<>();
        yPositions = new LinkedList<>();


        strokePaint = new Paint();
        strokePaint.setColor(getResources().getColor(2131034221));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5);
        strokePaint.setAntiAlias(true);
        strokePaint.setTextSize(20);

        linePaint = new Paint();
        linePaint.setColor(SkinManager.getInstance().getColor2("hour_line_color", 2131034222));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);


        dashPaint = new Paint();
        dashPaint.setColor(SkinManager.getInstance().getColor2("line_color", 2131034235));
        // This paint later fills the closed curve areas, with a gradient shader set at drawing
        // time.
        DashPathEffect effects = new DashPathEffect(new float[]{5f, 5f, 5f, 5f}, 1);
        dashPaint.setPathEffect(effects);
        dashPaint.setStrokeWidth(2);
        dashPaint.setAntiAlias(true);


        bgPaint = new Paint();
        bgPaint.setColor(SkinManager.getInstance().getColor2("item_bg_color", 2131034228));
        bgPaint.setStrokeWidth(2);
        bgPaint.setAntiAlias(true);


        textPaint = new TextPaint();
        textPaint.setTextSize(DimenUtils.spToPx(getContext(), 12));
        textPaint.setColor(Color.YELLOW);
        textPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);


        itemWidth = DimenUtils.dpToPx(context, 35);
        paddingLeft = DimenUtils.dpToPx(context, 10);
        paddingRight = DimenUtils.dpToPx(context, 10);
        bottomMargin = DimenUtils.dpToPx(context, 15);
        viewWidth = paddingLeft + paddingRight + hourCount * itemWidth;


        viewHeight = DimenUtils.dpToPx(context, 195);

        // The hottest hour sits a quarter of (170dp - bottomMargin) down, the coldest two thirds
        // of (160dp - bottomMargin) down.
        tempStepY = (DimenUtils.dpToPx(context, 170) - bottomMargin) / 4;
        curveTop = (DimenUtils.dpToPx(context, 160) - bottomMargin) * 2 / 3;

        iconSize = DimenUtils.dpToPx(context, 25);
    }


    /**
     * sunset comes before sunrise in the parameter order. An empty list returns before anything is
     * stored, leaving the earlier data, range, hourCount and items in place.
     */
    public void setHourlyData(WeatherInfo2 weather, List<HourlyForecastAdapter.HourlyItem> hourly, int sunset, int sunrise) {
        if (hourly.isEmpty()) return;
        cityWeather = weather;
        hourlyData = hourly;
        sunsetHour = sunset;
        sunriseHour = sunrise;
        // A non-numeric temperature throws here, after the list and sun hours have already been
        // replaced.
        int[] r = new int[hourly.size()];
        int[] r1= new int[hourly.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = Integer.valueOf(hourly.get(i).getTemperature());
            r1[i]=Integer.valueOf(hourly.get(i).getTemperature());
        }
        maxTemp = maxOf(r);
        minTemp = minOf(r1);
        // Order matters: hourCount before initPaints (viewWidth), initPaints before buildItems
        // (points and sizes), and the range before buildItems (tempToPoint).
        hourCount = hourly.size();
        initPaints();
        buildItems();
        // forceLayout and requestLayout make the parent measure again so onMeasure reports the new
        // viewWidth.
        invalidate();
        forceLayout();
        requestLayout();
    }

    /**
     * Recomputes the selected hour from the new position and repaints.
     */
    public void setScrollPosition(float offset, float range) {
        this.scrollRange = range;
        this.scrollOffset = offset;
        selectedIndex = findIndexAtScrollBar();
        invalidate();
    }


    /**
     * Labels only even positions. The rect runs from the base line down 12dp with top below
     * bottom; the baseline formula centres text between them, about 6dp below the base line.
     * Colour and size are reset each call because the other draw methods change the shared
     * textPaint.
     */
    private void drawHourLabel(Canvas canvas, Rect bounds, int position) {
        int y = viewHeight-bottomMargin;
        if (position % 2 == 0) {
            Rect rect = new Rect(bounds.left, DimenUtils.dpToPx(getContext(), 12) + y, bounds.right, y);
            TextPaint textPaint = this.textPaint;
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            int baseline = (rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            HourlyForecastAdapter.HourlyItem item = hourlyData.get(position);
            String label = WeatherTimeUtils.padTwoDigits(item.getHour()) + ":00";
            if (item.isCurrent())
                label = "现在";
            this.textPaint.setColor(SkinManager.getInstance().getColor2("main_color", 2131034248));
            this.textPaint.setTextSize(DimenUtils.spToPx(getContext(), 11));
            canvas.drawText(label, rect.centerX(), baseline, this.textPaint);
        }

    }

    /**
     * Draws one badge per run of consecutive hours with equal wind level and direction. Example:
     * hours 3, 4 and 5 alike raise the counter to 3 and return early; hour 5 draws from
     * paddingLeft + 3 * itemWidth across three columns, less 2dp, then resets it to 1. Positions
     * must arrive 0, 1, 2 and so on within one pass.
     */
    private void drawWindInfo(Canvas canvas, int position, Point p1) {

        final HourlyForecastAdapter.HourlyItem item = hourlyData.get(position);
        int windLevel = Integer.parseInt(item.getWindLevel());
        String windDirection = item.getWindDirection();

        if (position <= hourlyData.size() - 2 && (windLevel == Integer.valueOf(hourlyData.get(position + 1).getWindLevel()) && windDirection.equals(hourlyData.get(position + 1).getWindDirection()))) {
            windGroupSize = windGroupSize + 1;
            return;
        }

        // Each of the eight listed direction names selects its own skin drawable; an empty or
        // unlisted direction keeps this default.
        Bitmap windDirectionBmp = BitmapUtils.drawableToBitmap(SkinManager.getInstance().getDrawable2("wind_direction_hour", 2131166251));
        if (!StringUtils.isEmpty(windDirection)) {
            if (windDirection.equals("北风")) {
                windDirectionBmp = BitmapUtils.drawableToBitmap(SkinManager.getInstance().getDrawable2("wind_direction_hour", 2131166251));
            } else if (windDirection.equals("东北风")) {
                windDirectionBmp = BitmapUtils.drawableToBitmap(SkinManager.getInstance().getDrawable2("wind_dir_xinanfeng", 2131166250));
            } else if (windDirection.equals("东风")) {
                windDirectionBmp = BitmapUtils.drawableToBitmap(SkinManager.getInstance().getDrawable2("wind_dir_xifeng", 2131166249));
            } else if (windDirection.equals("东南风")) {
                windDirectionBmp = BitmapUtils.drawableToBitmap(SkinManager.getInstance().getDrawable2("wind_dir_xibeifeng", 2131166248));
            } else if (windDirection.equals("南风")) {
                windDirectionBmp = BitmapUtils.drawableToBitmap(SkinManager.getInstance().getDrawable2("wind_dir_beifeng", 2131166244));
            } else if (windDirection.equals("西南风")) {
                windDirectionBmp = BitmapUtils.drawableToBitmap(SkinManager.getInstance().getDrawable2("wind_dir_dongbeifeng", 2131166245));
            } else if (windDirection.equals("西风")) {
                windDirectionBmp = BitmapUtils.drawableToBitmap(SkinManager.getInstance().getDrawable2("wind_dir_dongfeng", 2131166246));
            } else if (windDirection.equals("西北风")) {
                windDirectionBmp = BitmapUtils.drawableToBitmap(SkinManager.getInstance().getDrawable2("wind_dir_dongnanfeng", 2131166247));
            }
        }

        int w = windDirectionBmp.getWidth();
        int h = windDirectionBmp.getHeight();

        // Reached only at a run's end, since a matching next hour already returned above.
        if (!(position <= hourlyData.size() - 2 && (windLevel == Integer.valueOf(hourlyData.get(position + 1).getWindLevel()) && windDirection.equals(hourlyData.get(position + 1).getWindDirection())))
                || position == hourlyData.size() - 1
                ) {

            int left = paddingLeft + (position - (windGroupSize - 1)) * itemWidth;
            int rigth = left + itemWidth * windGroupSize - AppUtils.dpToPxWithSystemDensity(2.0F);

            int top = viewHeight - bottomMargin - DimenUtils.dpToPx(getContext(), 20);
            int bottom = viewHeight - bottomMargin - DimenUtils.dpToPx(getContext(), 3);
            Rect rect = new Rect(left, top, rigth, bottom);

            Drawable drawable = SkinManager.getInstance().getDrawable2("hour_wind_bg", 2131165485);
            drawable.setBounds(rect);
            drawable.draw(canvas);


            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            float baseline = (rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            this.textPaint.setColor(SkinManager.getInstance().getColor2("hour_wind_text_color", 2131034225));
            // Level 0 shows a fixed word instead of the number and its suffix.
            String windSpped = windLevel + "级";
            if (windLevel == 0) {
                windSpped = "微风";
            }
            this.textPaint.setTextSize(DimenUtils.spToPx(getContext(), 9));


            // For a multi-column run the span is first cut to the visible part: a screen edge
            // inside the badge becomes its left or right, keeping at least itemWidth, so icon and
            // text stay on screen while scrolling.
            if (windGroupSize > 1) {


                if (getScreenLeftX() > left && getScreenLeftX() < rigth) {
                    left = (int) getScreenLeftX();
                    if ((rigth - left) < itemWidth) {
                        left = rigth - itemWidth;
                    }
                }
                if (rigth > getScreenRightX() && left < getScreenRightX()) {
                    rigth = (int) getScreenRightX();
                    if ((rigth - left) < itemWidth) {
                        rigth = left + itemWidth;
                    }
                }
                int centerX = left + (rigth - left) / 2;
                int dstLeft = centerX - iconSize / 2;


                Rect srcRect = new Rect(0, 0, w, h);
                Rect dstRect = new Rect(dstLeft, (int) baseline - h + DimenUtils.spToPx(getContext(), 2), dstLeft + w, (int) baseline + DimenUtils.spToPx(getContext(), 2));
                canvas.drawBitmap(windDirectionBmp, srcRect, dstRect, bitmapPaint);

                // The text is centred at centerX + w / 2, right of the icon whose left edge is
                // centerX - iconSize / 2.
                canvas.drawText(windSpped, dstLeft + iconSize / 2 + w / 2, baseline, this.textPaint);


            } else {

                Rect srcRect = new Rect(0, 0, w, h);
                // Single column: the icon ends 2sp left of the column centre and the text is
                // centred half an icon width to its right.
                Rect dstRect = new Rect(rect.centerX() - w - DimenUtils.spToPx(getContext(), 2), (int) baseline - h + DimenUtils.spToPx(getContext(), 2), rect.centerX() - DimenUtils.spToPx(getContext(), 2), (int) baseline + DimenUtils.spToPx(getContext(), 2));
                canvas.drawBitmap(windDirectionBmp, srcRect, dstRect, bitmapPaint);


                canvas.drawText(windSpped, rect.centerX() + w / 2, baseline, this.textPaint);
            }

            windGroupSize = 1;

        }
    }


    /**
     * For every hour, draws an AQI icon chosen from the hour's weather code in a 9dp band ending
     * 24dp above the base line. mutate() gives the drawable its own state so the alpha of 80 of
     * 255 does not carry over to other users of the resource.
     */
    private void drawWeatherIcon(Canvas canvas, Rect bounds, int position) {
        HourlyForecastAdapter.HourlyItem item = hourlyData.get(position);
        int bottom = viewHeight - bottomMargin - DimenUtils.dpToPx(getContext(), 24);
        int top = bottom - DimenUtils.dpToPx(getContext(), 9);
        Rect rect = new Rect(bounds.left, top, bounds.right, bottom);
        int aqi = Integer.parseInt(item.getWeatherCode());
        Drawable drawable = ContextCompat.getDrawable(context, WeatherIconUtils.getAqiIconRes(aqi)).mutate();
        drawable.setAlpha(80);
        drawable.setBounds(rect);
        drawable.draw(canvas);
    }

    /**
     * Selected hour only: a 14dp indicator centred on the curve at the scroll bar, a full-opacity
     * AQI icon 11dp tall over the faded one, and the AQI description above it.
     */
    private void drawAirQuality(Canvas canvas, Rect bounds, int position) {
        if (position == selectedIndex) {
            final int tempBarY = getTempBarY();
            Drawable drawable = SkinManager.getInstance().getDrawable2("shape_indicator", 2131165828);
            drawable.setBounds(getScrollBarX() - DimenUtils.dpToPx(getContext(), 7), tempBarY - DimenUtils.dpToPx(getContext(), 7), getScrollBarX() + DimenUtils.dpToPx(getContext(), 7), tempBarY + DimenUtils.dpToPx(getContext(), 7));
            drawable.draw(canvas);
            final HourlyForecastAdapter.HourlyItem item = hourlyData.get(position);
            int bottom = viewHeight - bottomMargin - DimenUtils.dpToPx(getContext(), 24);
            int top = bottom - DimenUtils.dpToPx(getContext(), 11);
            Rect rect = new Rect(bounds.left, top, bounds.right-1, bottom);
            int aqi = Integer.parseInt(item.getWeatherCode());
            Drawable d= ContextCompat.getDrawable(context, WeatherIconUtils.getAqiIconRes(aqi));
            d.setBounds(rect);
            d.draw(canvas);
            // Top and bottom are inverted again; the centred text lands about 8.5dp above the icon
            // band.
            Rect textRect = new Rect(bounds.left, top - DimenUtils.dpToPx(getContext(), 5), bounds.right-1, top - DimenUtils.dpToPx(getContext(), 12));
            TextPaint textPaint = this.textPaint;
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            int baseline = (textRect.bottom + textRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            String windy = WeatherIconUtils.getAqiDescription(context, Integer.parseInt(item.getWeatherCode()));
            windy = windy.replace("污染", "");
            this.textPaint.setColor(context.getResources().getColor(WeatherIconUtils.getAqiColorRes(Integer.parseInt(item.getWeatherCode()))));
            this.textPaint.setTextSize(DimenUtils.spToPx(getContext(), 10));
            canvas.drawText(windy, textRect.centerX(), baseline, this.textPaint);
        }
    }

    /**
     * Selected hour only. Hours in the second half put the bubble left of the scroll bar (110dp to
     * 4dp before it), others to the right; with 24 hours, positions 12 to 23 go left. It spans
     * 30dp to 8dp above the curve point.
     */
    private void drawTooltip(Canvas canvas, int position) {

        final HourlyForecastAdapter.HourlyItem item = hourlyData.get(position);
        if (selectedIndex == position) {
            final int tempBarY = getTempBarY();

            if (position >= (items.size() / 2)) {
                Drawable drawable = SkinManager.getInstance().getDrawable2("shape_rangle_right_blue", 2131165832);
                if (cityWeather != null) {
                    WeatherInfo weather = cityWeather.getCurrentConditionsData();
                    // A non-empty current weather code swaps in a weather-specific background; it
                    // must parse as an int.
                    if (weather != null && !StringUtils.isEmpty(weather.getWeatherCode())) {
                        drawable = ContextCompat.getDrawable(context, WeatherIconMapper.getRightTooltipBg(Integer.valueOf(weather.getWeatherCode())));
                    }
                }
                drawable.setBounds(getScrollBarX() - DimenUtils.dpToPx(getContext(), 110), tempBarY - DimenUtils.dpToPx(getContext(), 30), getScrollBarX() - DimenUtils.dpToPx(getContext(), 4), tempBarY - DimenUtils.dpToPx(getContext(), 8));
                drawable.draw(canvas);
            } else {
                Drawable drawable = SkinManager.getInstance().getDrawable2("shape_rangle_left_blue", 2131165831);
                if (cityWeather != null) {
                    WeatherInfo weather = cityWeather.getCurrentConditionsData();
                    if (weather != null && !StringUtils.isEmpty(weather.getWeatherCode())) {
                        drawable = ContextCompat.getDrawable(context, WeatherIconMapper.getLeftTooltipBg(Integer.valueOf(weather.getWeatherCode())));
                    }
                }
                drawable.setBounds(getScrollBarX() + DimenUtils.dpToPx(getContext(), 4), tempBarY - DimenUtils.dpToPx(getContext(), 30), getScrollBarX() + DimenUtils.dpToPx(getContext(), 110), tempBarY - DimenUtils.dpToPx(getContext(), 8));
                drawable.draw(canvas);
            }


            if (position >= (items.size() / 2)) {
                Rect rect = new Rect(getScrollBarX() - DimenUtils.dpToPx(getContext(), 110), tempBarY - DimenUtils.dpToPx(getContext(), 30), getScrollBarX() - DimenUtils.dpToPx(getContext(), 4), tempBarY - DimenUtils.dpToPx(getContext(), 8));
                Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                int baseline = (rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
                this.textPaint.setTextAlign(Paint.Align.CENTER);
                this.textPaint.setTextSize(DimenUtils.spToPx(getContext(), 13));
                textPaint.setColor(getResources().getColor(2131034219));
                // Hour, a suffix, humidity and temperature with a degree sign; this side always
                // shows the hour number.
                canvas.drawText(item.getHour() + "点" + ' ' + item.getHumidity() + ' ' + item.getTemperature() + "°", rect.centerX(), baseline, this.textPaint);
            } else {
                Rect rect = new Rect(getScrollBarX() + DimenUtils.dpToPx(getContext(), 5), tempBarY - DimenUtils.dpToPx(getContext(), 30), getScrollBarX() + DimenUtils.dpToPx(getContext(), 110), tempBarY - DimenUtils.dpToPx(getContext(), 8));
                Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                int baseline = (rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
                this.textPaint.setTextAlign(Paint.Align.CENTER);
                this.textPaint.setTextSize(DimenUtils.spToPx(getContext(), 13));
                textPaint.setColor(getResources().getColor(2131034219));
                String textSize = item.getHour() + "点" + ' ';
                // On this side the current hour shows a fixed word in place of its number.
                if (item.isCurrent()) {
                    textSize = "现在" + ' ';
                }
                canvas.drawText(textSize + item.getHumidity() + ' ' + item.getTemperature() + "°", rect.centerX(), baseline, this.textPaint);
            }
        }
    }

    /**
     * Shared by drawCurveFill and drawGradientArea; each clears and refills them, so their
     * contents hold only within one call.
     */
    List<Integer> xPositions;
    List<Integer> yPositions;

    /**
     * Draws the whole curve as a fill (dashPaint) and a line (linePaint), then separators. Knots
     * are each hour's left edge, x - itemWidth / 2; the last hour adds its right edge with its y
     * repeated, so k hours give k + 1 knots and k segments, segment i spanning hour i and the last
     * one flat. x and y are fitted as separate splines over one parameter.
     */
    private void drawCurveFill(Canvas canvas, List<Point> points) {
        Path path1 = new Path();
        Path path2 = new Path();
        Path linePath = new Path();

        xPositions.clear();
        yPositions.clear();

        for (int i = 0; i < points.size(); i++) {
            if (points.get(i) == null) {
                break;
            }
            if (i == points.size() - 1) {
                xPositions.add(points.get(i).x - itemWidth / 2);
                xPositions.add(points.get(i).x + itemWidth / 2);
                yPositions.add(points.get(i).y);
            } else {
                xPositions.add(points.get(i).x - itemWidth / 2);
            }
            yPositions.add(points.get(i).y);
        }

        //构建X和Y拟合曲线的分段函数
        List<SplineSegment> xSegments = buildSplineSegments(xPositions);
        List<SplineSegment> ySegments = buildSplineSegments(yPositions);

        //根据X、Y拟合曲线的分段函数，绘制带阴影的曲线
        path1.moveTo(xSegments.get(0).evaluate(0), ySegments.get(0).evaluate(0));
        path2.moveTo(xSegments.get(0).evaluate(0), ySegments.get(0).evaluate(0));
        for (int i = 0; i < xSegments.size(); i++) {
            // Each segment is sampled at t = 1/8 to 8/8, so the curve is eight straight pieces per
            // hour.
            for (int j = 1; j <= 8; j++) {
                path1.lineTo(xSegments.get(i).evaluate(j / (float) 8), ySegments.get(i).evaluate(j / (float) 8));
                path2.lineTo(xSegments.get(i).evaluate(j / (float) 8), ySegments.get(i).evaluate(j / (float) 8));
                // Each pass replaces the shader, so the fill uses the last one built: a vertical
                // gradient from the final sample down to 20dp above the base line.
                Shader mShader = new LinearGradient(
                        xSegments.get(i).evaluate(j / (float) 8), ySegments.get(i).evaluate(j / (float) 8),
                        xSegments.get(i).evaluate(j / (float) 8), viewHeight - bottomMargin - DimenUtils.dpToPx(getContext(), 20),
                        this.getResources().getColor(2131034221), this.getResources().getColor(2131034220), Shader.TileMode.CLAMP);
                // 一定要对paint设置该shader,不然不会有变色效果
                dashPaint.setShader(mShader);
            }
        }

        //填充区域至底部
        int windRectHeight = DimenUtils.dpToPx(getContext(), 20);
        // The fill's bottom is the top of the wind badge band, 20dp above the base line.
        int bottom = viewHeight - bottomMargin - windRectHeight;
        path1.lineTo(xSegments.get(xSegments.size() - 1).evaluate(1), bottom);
        path1.lineTo(xSegments.get(0).evaluate(0), bottom);
        path1.lineTo(xSegments.get(0).evaluate(0), ySegments.get(0).evaluate(0));
        path1.close();


        //绘制带阴影的曲线
        canvas.drawPath(path1, dashPaint);

        canvas.drawPath(path2, linePaint);

        // At each group end except the last hour, a line runs from 15dp above the base line to 3dp
        // below the curve, at the boundary between hour i and i + 1.
        for (int i = 0; i < xSegments.size(); i++) {
            for (int j : groupEnds) {
                if (j == i && i != hourCount - 1) {
                    canvas.drawLine(xSegments.get(i).evaluate(1), viewHeight - bottomMargin - DimenUtils.dpToPx(getContext(), 15), xSegments.get(i).evaluate(1), ySegments.get(i).evaluate(1)
                            + DimenUtils.dpToPx(getContext(), 3), bgPaint);
                }
            }
        }
    }


    /**
     * Shades only the run of equal weather codes containing selectedIndex, using the same knots
     * and splines as drawCurveFill, then closes down to the same bottom. Example with codes A, A,
     * B, B, B, C and selectedIndex 3: start is 2, end is 4, so hours 2 to 4 are shaded.
     */
    private void drawGradientArea(Canvas canvas, List<Point> points) {


        Path pathArea = new Path();


        xPositions.clear();
        yPositions.clear();
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i) == null) {
                break;
            }
            if (i == points.size() - 1) {
                xPositions.add(points.get(i).x - itemWidth / 2);
                xPositions.add(points.get(i).x + itemWidth / 2);
                yPositions.add(points.get(i).y);
            } else {
                xPositions.add(points.get(i).x - itemWidth / 2);
            }
            yPositions.add(points.get(i).y);
        }

        List<SplineSegment> xSegments = buildSplineSegments(xPositions);
        List<SplineSegment> ySegments = buildSplineSegments(yPositions);

        int start = 0;
        int end = 0;


        for (int i = 0; i < xSegments.size(); i++) {

            if (i == selectedIndex) {
                //分析当前时刻所处组的起始坐标
                int start2 = selectedIndex;
                // The walk stops at -1 or at the first hour with another code, then steps forward
                // one to the run's first hour.
                while (start2 >= 0 && items.get(start2).text.equals(items.get(i).text)) {
                    start2--;
                }
                start2 = start2 + 1;
                start = start2;

                //构建X和Y拟合曲线的分段函数，绘制分组的数据
                pathArea.moveTo(xSegments.get(start2).evaluate(0), ySegments.get(start2).evaluate(0));
                // Stops at top, middle and bottom; as in drawCurveFill, only the last shader built
                // stays on dashPaint.
                int[] color = new int[]{
                        SkinManager.getInstance().getColor2("hour_bg_color", 2131034217),
                        SkinManager.getInstance().getColor2("hour_bg_color1", 2131034218),
                        getResources().getColor(2131034220)
                };
                float pos[] = new float[]{0f, 0.5f, 1f};

                for (int k = start2; k < selectedIndex && items.get(k).text.equals(items.get(i).text); k++) {
                    for (int j = 1; j <= 8; j++) {
                        pathArea.lineTo(xSegments.get(k).evaluate(j / (float) 8), ySegments.get(k).evaluate(j / (float) 8));
                        Shader mShader = new LinearGradient(xSegments.get(k).evaluate(j / (float) 8), ySegments.get(k).evaluate(j / (float) 8),
                                xSegments.get(k).evaluate(j / (float) 8), viewHeight - bottomMargin - DimenUtils.dpToPx(getContext(), 20), color, pos, LinearGradient.TileMode.CLAMP);
                        // 一定要对paint设置该shader,不然不会有变色效果
                        dashPaint.setShader(mShader);
                    }
                }

                for (int j = 1; j <= 8; j++) {
                    pathArea.lineTo(xSegments.get(i).evaluate(j / (float) 8), ySegments.get(i).evaluate(j / (float) 8));
                    Shader mShader = new LinearGradient(xSegments.get(i).evaluate(j / (float) 8), ySegments.get(i).evaluate(j / (float) 8),
                            xSegments.get(i).evaluate(j / (float) 8), viewHeight - bottomMargin - DimenUtils.dpToPx(getContext(), 20), color, pos, LinearGradient.TileMode.CLAMP);
                    // 一定要对paint设置该shader,不然不会有变色效果
                    dashPaint.setShader(mShader);
                }


                end = i;
                // end becomes the last hour of the group. The selected segment was traced above,
                // so the run continues from the hour after it.
                for (int k = selectedIndex + 1; k < xSegments.size() && items.get(k).text.equals(items.get(i).text); k++) {
                    for (int j = 1; j <= 8; j++) {
                        pathArea.lineTo(xSegments.get(k).evaluate(j / (float) 8), ySegments.get(k).evaluate(j / (float) 8));
                        Shader mShader = new LinearGradient(
                                xSegments.get(k).evaluate(j / (float) 8), ySegments.get(k).evaluate(j / (float) 8),
                                xSegments.get(k).evaluate(j / (float) 8), viewHeight - bottomMargin - DimenUtils.dpToPx(getContext(), 20),
                                color, pos, LinearGradient.TileMode.CLAMP);
                        // 一定要对paint设置该shader,不然不会有变色效果
                        dashPaint.setShader(mShader);

                    }
                    end = k;
                }


            }


        }
        //填充区域至底部
        int windRectHeight = DimenUtils.dpToPx(getContext(), 20);
        int bottom2 = viewHeight - bottomMargin - windRectHeight;
        pathArea.lineTo(xSegments.get(end).evaluate(1), bottom2);
        pathArea.lineTo(xSegments.get(start).evaluate(0), bottom2);
        pathArea.lineTo(xSegments.get(start).evaluate(0), ySegments.get(start).evaluate(0));
        pathArea.close();

        //绘制带阴影的曲线
        canvas.drawPath(pathArea, dashPaint);

    }


    /**
     * Draws one weather icon per run of hours with the same code, counting runs with groupSize as
     * drawWindInfo does. At the run's end the icon is iconSize wide and 25dp tall, 2dp below
     * curveTop, centred on the run (cut to the visible part when longer than one hour) or on the
     * single column.
     */
    private void drawPrecipitationGroup(Canvas canvas, int i, List<Point> points) {
        //text，用于标记时刻所处组的起始坐标
        String text = items.get(i).text;

        //绘制天气图表
        if (i <= items.size() - 2 && text.equals(items.get(i + 1).text)) {
            groupSize = groupSize + 1;
        } else if ((i <= items.size() - 2 && !text.equals(items.get(i + 1).text)) || i == items.size() - 1) {
            int left = paddingLeft + (i - (groupSize - 1)) * itemWidth;

            int right = left + itemWidth * groupSize;
            int top = curveTop + DimenUtils.dpToPx(getContext(), 2);
            int bottom = top + DimenUtils.dpToPx(getContext(), 25);
            // The code text must parse as an int; the bitmap is decoded again at every run end of
            // every pass.
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), WeatherIconMapper.getSmallIconRes(Integer.valueOf(text).intValue()));
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF dst = new RectF(left, top, right, (float) bottom);
            if (groupSize > 1) {

                if (getScreenLeftX() > left && getScreenLeftX() < right) {
                    left = (int) getScreenLeftX();
                    if ((right - left) < itemWidth) {
                        left = right - itemWidth;
                    }
                }
                if (right > getScreenRightX() && left < getScreenRightX()) {
                    right = (int) getScreenRightX();
                    if ((right - left) < itemWidth) {
                        right = left + itemWidth;
                    }
                }
                int centerX = left + (right - left) / 2;
                int dstLeft = centerX - iconSize / 2;
                int dstRight = iconSize + dstLeft;
                int dstTop = top;
                int dstBottom = bottom;
                dst = new RectF(dstLeft, dstTop, dstRight, (float) dstBottom);
            } else {

                int centerX = left + itemWidth / 2;
                int dstLeft = centerX - iconSize / 2;
                int dstRight = iconSize + dstLeft;
                int dstTop = top;
                int dstBottom = bottom;
                dst = new RectF(dstLeft, dstTop, dstRight, (float) dstBottom);

            }

            canvas.drawBitmap(bitmap, src, dst, bitmapPaint);
            groupSize = 1;
        }
    }

    /**
     * 获取屏幕最左边的x坐标
     */
    public float getScreenLeftX() {

        // scrollOffset is taken as a pixel distance; the drawWindInfo and drawPrecipitationGroup
        // clamps compare run edges against this.
        float screenLeftX = scrollOffset + paddingLeft - DimenUtils.dpToPx(getContext(), 9);

        return screenLeftX;
    }

    /**
     * 获取屏幕最右边的x坐标
     */
    public float getScreenRightX() {

        // The paddingLeft and 9dp terms cancel those in getScreenLeftX, so this equals
        // scrollOffset + viewportWidth.
        float screenRightX = viewportWidth - paddingLeft + getScreenLeftX() + DimenUtils.dpToPx(getContext(), 9);

        return screenRightX;
    }

    /**
     * Starts at 0; getScreenRightX is its only reader here.
     */
    int viewportWidth = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Needs setHourlyData to have run, since items and points come from it. An index is added
        // when it is last or the next code differs; codes A, A, B give 1 and 2.
        groupEnds.clear();
        for (int i = 0; i < items.size(); i++) {
            final String text = items.get(i).text;
            //分析当前时刻是否与下一个时刻属于同一组，并将组末尾的时刻索引存放至groupEnds
            if ((i <= items.size() - 2 && text.equals(items.get(i + 1).text)) || (i <= items.size() - 2 && !text.equals(items.get(i + 1).text)) || i == items.size() - 1) {
                if (i == items.size() - 1) {
                    groupEnds.add(i);
                } else if (i <= items.size() - 2 && !text.equals(items.get(i + 1).text)) {
                    groupEnds.add(i);
                }
            }
        }

        // Layers: full fill and line, the shaded group over them, then per-hour overlays.
        // drawPrecipitationGroup and drawWindInfo carry their run counters from each position to
        // the next, so the loop must count up from 0.
        drawCurveFill(canvas, points);
        drawGradientArea(canvas, points);

        for (int position = 0; position < items.size(); position++) {
            final Rect bounds = items.get(position).bounds;
            final Point p1 = items.get(position).origin;
            drawTooltip(canvas, position);
            drawPrecipitationGroup(canvas, position, points);
            drawWeatherIcon(canvas, bounds, position);
            drawAirQuality(canvas, bounds, position);
            drawWindInfo(canvas, position, p1);
            drawHourLabel(canvas, bounds, position);
        }


    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and reports the content size from initPaints, 0 by 0
        // until setHourlyData has run.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }



}
