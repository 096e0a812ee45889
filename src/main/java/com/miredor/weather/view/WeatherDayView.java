/*
 * Draws a horizontally laid-out daily forecast chart. Each day gets a fixed-width column, with its
 * day temperature plotted on an upper curve and its night temperature on a lower curve, each
 * labelled in degrees. setShowData stores the forecast list and its count; onMeasure turns the
 * count into a width of one column per day, and onDraw reads the list on every pass. onDraw scales
 * the temperatures into y positions between the highest day value and the lowest night value, and
 * stores the pixel points in the shared coordinate lists. It fits splines through those points
 * with computeSpline, strokes both curves, then draws dots, adding a ring for today's column.
 */
package com.miredor.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.miredor.weather.R;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.WeatherInfo2;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.DimenUtils;

import dates.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class WeatherDayView extends View {
    private Context context;
    /**
     * dataCount is set only by setShowData; maxTemp and minTemp are recomputed on each draw.
     * itemWidth is the pixel width of one day's column and fixes both the x of each point and the
     * measured width.
     */
    private int dataCount = 0, maxTemp = 0, minTemp = 0, itemWidth;
    private Paint textPaint;
    private Rect textBounds;
    private Paint linePaint;
    private Paint highDotPaint, lowDotPaint;
    private Paint selectedDotPaint;
    /**
     * Expects year-month-day strings joined by dashes; a date that fails to parse leaves parsed
     * null when the interval is computed.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    List<ForecastDay> dataList;
    /**
     * Pixel values fixed in init: highY is where the highest day temperature is drawn, and lowY,
     * equal to chartHeight, is where the lowest night temperature is drawn, about 107dp further
     * down.
     */
    float chartHeight = 0f, highY, lowY;
    /**
     * Pixel coordinates of the plotted points, rebuilt on each draw and passed to computeSpline as
     * knots. x and y are kept in separate lists so that each gets its own spline over a shared
     * parameter.
     */
    List<Integer> highXs, highYs, lowXs, lowYs;

    public WeatherDayView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WeatherDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WeatherDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * The array must be non-empty, since arr[0] seeds the scan; onDraw only calls this with at
     * least two entries.
     */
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
     * Runs from every constructor, so all paints and sizes are ready before any data arrives.
     * Sizes are converted from dp to pixels here, and later code works in pixels.
     */
    private void init() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DimenUtils.dpToPx(context, 14));
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/num.otf");
        textPaint.setTypeface(typeface);

        highXs = new LinkedList<Integer>();
        highYs = new LinkedList<Integer>();
        lowXs = new LinkedList<Integer>();
        lowYs = new LinkedList<Integer>();
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(AppUtils.dpToPx(context, 2.2f));

        textBounds = new Rect();
        itemWidth = DimenUtils.dpToPx(context, 70);

        highY = DimenUtils.dpToPx(context, 132);
        chartHeight = highY + DimenUtils.dpToPx(context, 107);
        lowY = chartHeight;
        if (highDotPaint == null) {
            highDotPaint = new Paint();
            highDotPaint.setAntiAlias(true);
            highDotPaint.setDither(true);
            highDotPaint.setStyle(Paint.Style.FILL);
            highDotPaint.setStrokeWidth(DimenUtils.dpToPx(context, 3));
            highDotPaint.setColor(getResources().getColor(R.color.wui_orange3));
        }
        if (lowDotPaint == null) {
            lowDotPaint = new Paint();
            lowDotPaint.setAntiAlias(true);
            lowDotPaint.setDither(true);
            lowDotPaint.setStyle(Paint.Style.FILL);
            lowDotPaint.setStrokeWidth(DimenUtils.dpToPx(context, 3));
            lowDotPaint.setColor(getResources().getColor(R.color.wui_blue));
        }
        if (selectedDotPaint == null) {
            selectedDotPaint = new Paint();
            selectedDotPaint.setAntiAlias(true);
            selectedDotPaint.setDither(true);
            selectedDotPaint.setStyle(Paint.Style.FILL);
            selectedDotPaint.setStrokeWidth(DimenUtils.dpToPx(context, 4));
            selectedDotPaint.setColor(getResources().getColor(R.color.selected_date_dot));
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The curve needs two days; with fewer, as after an empty list, nothing is drawn.
        if (dataList == null || dataCount < 2) {
            return;
        }
        // arr holds the day temperatures and arr2 the night ones. Integer.valueOf throws
        // NumberFormatException on a non-numeric temperature string, which ends the draw.
        int[] arr = new int[dataCount];
        int[] arr2 = new int[dataCount];
        ForecastDay oneDay;
        for (int i = 0; i < dataCount; i++) {
            oneDay = dataList.get(i);
            arr[i] = Integer.valueOf(oneDay.getTempDay());
            arr2[i] = Integer.valueOf(oneDay.getTempNight());
        }
        if (arr.length > 0) {
            // maxTemp is taken over the day temperatures only and minTemp over the night
            // temperatures only.
            maxTemp = max(arr);
            minTemp = min(arr2);
        }
        // A range of zero or less draws nothing, which also keeps dy from dividing by zero.
        int diff = maxTemp - minTemp;
        if (diff <= 0) {
            return;
        }
        // Pixels per degree for values strictly between the extremes. Both operands are int, so
        // the quotient is whole: with 100dp at 300px and diff 7, dy is 42 rather than 42.86.
        float dy = DimenUtils.dpToPx(context, 100) / diff;
        List<Point2> highPoints = new ArrayList<Point2>();
        List<Point2> lowPoints = new ArrayList<Point2>();
        Path highPath = new Path();
        Path lowPath = new Path();
        highXs.clear();
        highYs.clear();
        lowXs.clear();
        lowYs.clear();
        int highT, lowT, interval;
        // selectedIndex stays 0 when no date matches today, so the first column then gets the
        // highlight ring.
        Date parsed;int selectedIndex = 0;
        for (int i = 0; i < dataCount; i++) {
            oneDay = dataList.get(i);
            parsed = null;
            try {
                parsed = dateFormat.parse(oneDay.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // 获取当前日期
            Calendar calendar1 = Calendar.getInstance();
            Date now = calendar1.getTime();
            // A negative interval gets the past colour. Zero gets the today colour and marks this
            // column as selected; anything else gets the main skin colour. The colour chosen
            // applies to both labels of this day.
            interval = DateUtils.daysBetween(now, parsed);
            if (interval < 0) {
                textPaint.setColor(SkinManager.getInstance().getColor2("past_text_color", R.color.past_text_color));
            } else if (interval == 0) {
                textPaint.setColor(context.getResources().getColor(R.color.now_date_color));
                selectedIndex = i;
            } else {
                textPaint.setColor(SkinManager.getInstance().getColor2("main_color", R.color.main_color));
            }
            highT = Integer.valueOf(oneDay.getTempDay());
            float h;
            // The extremes snap to highY and lowY, and values in between rise from lowY by dy per
            // degree. Example: min 10, max 20 and dy 30px put 15° 150px above lowY. In-between
            // values span only 100dp while the maximum sits about 107dp up.
            if (highT < maxTemp && highT > minTemp) {
                h = lowY - (highT - minTemp) * dy;
            } else if (highT == maxTemp) {
                h = highY;
            } else if (highT == minTemp) {
                h = lowY;
            } else {
                h = 0f;
            }
            // x is the centre of column i; with itemWidth 210px, column 2 is at 525.
            highPoints.add(new Point2(itemWidth / 2 + itemWidth * i, h));
            highXs.add((int) (itemWidth / 2 + itemWidth * i));
            highYs.add((int) h);
            textPaint.getTextBounds(highT + "°", 0, (highT + "°").length(), textBounds);
            // The label is centred on the point, with its baseline 10dp above it. Labels are drawn
            // before the curves and dots, so those paint over them.
            canvas.drawText(highT + "°", highPoints.get(i).getX() - textBounds.width() / 2.0f, highPoints.get(i).getY() - DimenUtils.dpToPx(context, 10), textPaint);
            lowT = Integer.valueOf(oneDay.getTempNight());
            if (lowT < maxTemp && lowT > minTemp) {
                h = lowY - (lowT - minTemp) * dy;
            } else if (lowT == maxTemp) {
                h = highY;
            } else if (lowT == minTemp) {
                h = lowY;
            } else {
                h = 0f;
            }
            lowPoints.add(new Point2(itemWidth / 2 + itemWidth * i, h));
            lowXs.add((int) (itemWidth / 2 + itemWidth * i));
            lowYs.add((int) h);

            textPaint.getTextBounds(lowT + "°", 0, (lowT + "°").length(), textBounds);
            // Night labels sit below their point, with the baseline 20dp down; onMeasure adds 20dp
            // under chartHeight to make room for them.
            canvas.drawText(lowT + "°", lowPoints.get(i).getX() - textBounds.width() / 2.0f, lowPoints.get(i).getY() + DimenUtils.dpToPx(context, 20), textPaint);
        }
        // dataCount is at least 2 here, so computeSpline gets the two knots it needs.
        List<SplineSegment> splineSegmentsX = computeSpline(highXs);
        List<SplineSegment> splineSegmentsY = computeSpline(highYs);

        // The curve starts at the first knot, then each segment is approximated by eight straight
        // steps at t = 1/8 through 1, with x and y taken from their own splines at the same t.
        highPath.moveTo(splineSegmentsX.get(0).evaluate(0), splineSegmentsY.get(0).evaluate(0));
        for (int i = 0; i < splineSegmentsX.size(); i++) {
            float percent, x, y;
            for (int j = 1; j <= 8; j++) {
                percent = j / 8.0f;
                x = splineSegmentsX.get(i).evaluate(percent);
                y = splineSegmentsY.get(i).evaluate(percent);
                highPath.lineTo(x, y);
            }
        }

        // linePaint is shared by both curves, so its colour is set just before each drawPath.
        linePaint.setColor(context.getResources().getColor(R.color.wui_orange3));
        canvas.drawPath(highPath, linePaint);
        List<SplineSegment> splineSegmentsX1 = computeSpline(lowXs);
        List<SplineSegment> splineSegmentsY1 = computeSpline(lowYs);
        lowPath.moveTo(splineSegmentsX1.get(0).evaluate(0), splineSegmentsY1.get(0).evaluate(0));
        for (int i = 0; i < splineSegmentsX1.size(); i++) {
            float percent, x, y;
            for (int j = 1; j <= 8; j++) {
                percent = j / 8.0f;
                x = splineSegmentsX1.get(i).evaluate(percent);
                y = splineSegmentsY1.get(i).evaluate(percent);
                lowPath.lineTo(x, y);
            }
        }
        linePaint.setColor(context.getResources().getColor(R.color.wui_blue));
        canvas.drawPath(lowPath, linePaint);
        float x, y, x1, y1;
        // highPoints and lowPoints hold one entry per day at matching indices, so one loop draws
        // both dots of each column.
        for (int i = 0; i < highPoints.size(); i++) {
            x = highPoints.get(i).getX();
            y = highPoints.get(i).getY();
            if (selectedIndex == i) {
                // The larger selected ring is drawn first and the 3.5dp dot over it, leaving a
                // halo around today's points.
                canvas.drawCircle(x, y, AppUtils.dpToPxWithSystemDensity(5.5f), selectedDotPaint);
            }
            canvas.drawCircle(x, y, AppUtils.dpToPxWithSystemDensity(3.5f), highDotPaint);

            x1 = lowPoints.get(i).getX();
            y1 = lowPoints.get(i).getY();
            if (selectedIndex == i) {
                canvas.drawCircle(x1, y1, AppUtils.dpToPxWithSystemDensity(5.5f), selectedDotPaint);
            }
            canvas.drawCircle(x1, y1, AppUtils.dpToPxWithSystemDensity(3.5f), lowDotPaint);
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is one column per day, so zero days measure zero wide; the extra 20dp below
        // chartHeight holds the night labels.
        setMeasuredDimension(itemWidth * dataCount, (int) (chartHeight + DimenUtils.dpToPx(context, 20)));
    }

    /**
     * A null list counts as empty. With no days the method returns without requesting layout or a
     * redraw. Otherwise the stored list is read again on every draw.
     */
    public void setShowData(WeatherInfo2 weatherInfo) {
        dataCount = 0;
        dataList = weatherInfo.getForecastConditions();
        if (dataList != null) {
            dataCount = dataList.size();
        }
        if (dataCount == 0) {
            return;
        }
        // The width follows the day count.
        requestLayout();
        invalidate();
    }

    /**
     * Finds the slopes of a natural cubic spline through unit-spaced knots by solving a
     * tridiagonal system with a forward sweep and back substitution, then builds one segment per
     * neighbouring pair. At least two knots are needed, because knots.get(1) is read first.
     */
    private List<SplineSegment> computeSpline(List<Integer> knots) {
        int count = knots.size();
        float[] tempArray = new float[count];
        float[] gamma = new float[count];
        float[] freeVector = new float[count];

        //构建追赶法算法
        //第一个方程
        tempArray[0] = 0.5f;
        gamma[0] = 3 * (knots.get(1) - knots.get(0)) * tempArray[0];

        //1...n-1个方程
        for (int i = 1; i < count - 1; i++) {
            tempArray[i] = 1.0f / (4.0f - tempArray[i - 1]);
            gamma[i] = (3 * (knots.get(i + 1) - knots.get(i - 1)) - gamma[i - 1]) * tempArray[i];
        }

        //第n个方程
        tempArray[count - 1] = 1.0f / (2.0f - tempArray[count - 2]);
        gamma[count - 1] = (3 * (knots.get(count - 1) - knots.get(count - 2)) - gamma[count - 2]) * tempArray[count - 1];

        //追赶法赋值
        freeVector[count - 1] = gamma[count - 1];
        for (int i = count - 2; i >= 0; i--) {
            freeVector[i] = gamma[i] - tempArray[i] * freeVector[i + 1];
        }
        //生成贝塞尔
        List<SplineSegment> segments = new LinkedList<>();
        for (int i = 0; i < count - 1; i++) {
            // The four values are a, b, c, d of a + b·t + c·t² + d·t³, which gives knot i at t = 0
            // and knot i+1 at t = 1, with slopes freeVector[i] and freeVector[i+1]. In the evenly
            // spaced example, c and d are 0, so x grows linearly across each column.
            SplineSegment segment = new SplineSegment(knots.get(i), freeVector[i],
                    3 * (knots.get(i + 1) - knots.get(i)) - 2 * freeVector[i] - freeVector[i + 1],
                    2 * (knots.get(i) - knots.get(i + 1)) + freeVector[i] + freeVector[i + 1]);
            segments.add(segment);
        }
        return segments;
    }

    /**
     * A plotted point in pixels; onDraw reads it back through getX and getY to place labels and
     * dots.
     */
    class Point2 {
        public float x, y;

        public Point2(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }
}
