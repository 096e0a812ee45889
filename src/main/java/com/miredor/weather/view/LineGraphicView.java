/*
 * Draws one or more data series as a line or curve chart, and lets the user drag a vertical
 * indicator line over it that shows the values at the chosen column. onSizeChanged fixes the plot
 * area once from the view size. Each onDraw then draws the y grid, then the x grid and labels
 * (recording each column's x position per series), then converts values to pixel points, then
 * draws segments or Bézier curves, dots and the indicator with its value box. The touch handlers
 * clamp the indicator to bounds and index maps that only getPointsLineList and the line-drawing
 * methods fill, so a draw pass must happen before touches give sensible results. A negative value
 * marks a missing point, placed at y = -1 so the draw loops can recognise it.
 */
package com.miredor.weather.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.miredor.weather.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 折线图的控件
 */
public class LineGraphicView extends View {

    /**
     * Picks how onDraw joins neighbouring points: Line calls drawStraightLines, Curve calls
     * drawCurves.
     */
    public enum ChartStyle {
        // 直线
        Line,
        // 曲线
        Curve;
    }

    /**
     * Kept from the constructor so init can reach resources and the window service.
     */
    private Context context;

    private Resources resources;

    /**
     * Shared paint whose colour, width and style each drawing step resets before use, so a step
     * can't rely on what the previous one left behind.
     */
    private Paint paint;

    /**
     * Screen metrics filled in init; only the density is read, by dp.
     */
    private DisplayMetrics displayMetrics;

    /**
     * Number of grid intervals between 0 and totalValue, recomputed by every drawYAxis call.
     */
    private float yAxisSteps;
    //底部label的y位置偏移量
    int labelOffset = 4;
    /**
     * In dp; together with labelOffset it is taken off the view height for contentHeight, and the
     * x labels are drawn at graphHeight plus both.
     */
    int bottomSpace = 24;//底部space高度

    /**
     * Plot area height in pixels; while it is 0, the first onSizeChanged derives it, and
     * setBheight can preset it.
     */
    private int graphHeight = 0;//y轴高度
    /**
     * View height minus the label band below the plot, set once in onSizeChanged.
     */
    private int contentHeight;
    /**
     * Plot width in pixels: the view width minus leftMargin on both sides.
     */
    private int graphWidth = 0;//x轴宽度
    private int viewWidth;//控件宽度

    /**
     * Makes onSizeChanged compute the size-based fields only on its first call; later calls only
     * recompute xInterval.
     */
    private boolean needInit = true;
    /**
     * In raw pixels, not dp; it offsets every y coordinate of the grid, points and indicator.
     */
    private int topMargin = 40;
    /**
     * In raw pixels; subtracted from contentHeight only when onSizeChanged derives graphHeight.
     */
    private int bottomMargin = 20;
    /**
     * Set to dp(19) in onSizeChanged and used as the margin on both the left and the right.
     */
    private int leftMargin;
    private boolean drawCircles = true;//是否绘制点

    //--------无数据提示-------
    private String noDataText = "暂无数据";
    /**
     * When true, onDraw draws only noDataText and returns before touching any data.
     */
    private boolean showNoData;

    //x轴标签
    private ArrayList<String> xLabels;

    //二维数组（里面一个一维数组为一条线）
    private ArrayList<ArrayList<Double>> values;
    /**
     * Single-series values read only by getPoints, paired index by index with xPositions.
     */
    private ArrayList<Double> yValues;

    /**
     * One array of pixel points per series, rebuilt from values on every onDraw.
     */
    private ArrayList<Point[]> pointLists;

    /**
     * Value mapped to the top of the plot; a point's height is value / totalValue of graphHeight.
     */
    private float totalValue;
    /**
     * Value between two horizontal grid lines; 0 or less leaves yAxisSteps at 0.
     */
    private float valueStep;

    /**
     * Example: total 40 with setPjvalue(10) gives grid lines labelled 0.0, 10.0, 20.0, 30.0 and
     * 40.0.
     */
    public void setTotalvalue(int totalvalue) {
        this.totalValue = totalvalue;
    }

    public void setPjvalue(int pjvalue) {
        this.valueStep = pjvalue;
    }

    /**
     * Indexed by x label index; false blanks the indicator's top text at that column.
     */
    private ArrayList<Boolean> validFlags;//指示线顶部label是否显示标识

    /**
     * Indexed by x label index; false draws an empty string in place of that x label.
     */
    private ArrayList<Boolean> showLabels;//x轴label是否显示标识

    private ChartStyle chartStyle = ChartStyle.Line;

    /**
     * Pixel distance between columns, from integer division in onSizeChanged, so any fraction is
     * dropped.
     */
    private float xInterval;//x轴间隔
    //x轴的偏移距离
    private ArrayList<Integer> xPositions = new ArrayList<>();
    //多条线x轴的偏移距离列表
    private ArrayList<ArrayList<Float>> xPositionLists = new ArrayList<>();

    //折线图线画笔列表
    private ArrayList<Paint> linePaints;

    //当前触点x轴位置
    float touchX;

    /**
     * Set by the touch handlers to the x label of the column the indicator rests on, or empty.
     */
    private String moveLineTopText = "";//指示线的顶部label
    /**
     * Lets onDraw draw moveLineTopText above the indicator.
     */
    private boolean canShowMoveLineTopText;

    private int topTextOffset = 3;//指示线的顶部label向上偏移
    private int topTextSize = 11;//指示线的顶部label大小

    /**
     * Set true by every touch handler; until the first touch nothing is drawn for the indicator.
     */
    boolean showTouchLine;//是否显示触点指示线
    /**
     * False while the finger is down or moving, true after release, so the value box appears only
     * once the indicator has snapped.
     */
    boolean showTouchValues;//是否显示触点选中的曲线上的点的值

    /**
     * Text form of each series' value at the indicator, indexed by series; the box code parses
     * each entry back with Float.valueOf.
     */
    private ArrayList<String> touchValues = new ArrayList<>();//触点对应的所有曲线上的点的值

    /**
     * Names printed in the value box; its size sets the box height and the line count, so
     * touchValues needs at least as many entries.
     */
    private ArrayList<String> seriesNames;//每条曲线的名字

    //touch点是否在图左侧，决定浮层画在指示线的哪一侧
    boolean touchOnLeft = true;
    /**
     * Box layout values below are in dp and go through dp() where they are drawn; coverRadius is
     * passed to drawRoundRect without dp().
     */
    int valueTextSize = 12;//曲线对应的值文字大小
    int boxWidth = 60;
    int coverTop = 0;//浮层顶部位置
    int coverMarginLeft = 8;//浮层距离指示线左右间距
    int textPadding = 6;//浮层内文字距离浮层左右上下间距
    int coverPaddingTop = 3;//浮层内第一个文字距离浮层顶部距离
    int lineSpacing = 3;//浮层内文字行间距
    int coverRadius = 5;//浮层圆角
    /**
     * With dotWidth and decimalDigits this widens the box for long values; see the dynamic_margin
     * computation in onDraw.
     */
    int decimalCharWidth = 6;//超出长度的每位文字占用宽度
    int dotWidth = 3;//文字中小数点.的宽度
    int decimalDigits = 2;//值文字长度达到此值时将设定浮层增长长度
    // A point as the decimal separator in every locale, since the text is parsed back as a float.
    DecimalFormat decimalFormat = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US));//数字小数形式化工具

    /**
     * Series index to the index of the first point that starts a drawn segment; filled by the
     * line-drawing methods.
     */
    Map<Integer, Integer> minTouchIndexMap = new HashMap<>();
    /**
     * Series index to the end index of the last drawn segment.
     */
    Map<Integer, Integer> maxTouchIndexMap = new HashMap<>();
    /**
     * Point index to the x pixel of a series' first non-negative value, filled in
     * getPointsLineList.
     */
    Map<Integer, Integer> minTouchMap = new HashMap<>();
    /**
     * Last point index to its x pixel, for series whose final value is non-negative.
     */
    Map<Integer, Integer> maxTouchMap = new HashMap<>();
    /**
     * Left and right limits of the indicator, the smallest and largest x collected in
     * getPointsLineList.
     */
    private int minTouchX;
    private int maxTouchX;

    /**
     * Inflation constructor; init runs here, so the paint and metrics exist before the first size
     * change or draw.
     */
    public LineGraphicView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init();
    }


    /**
     * Reads the default display's metrics through WindowManager for the density used by dp.
     */
    private void init() {
        resources = context.getResources();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * 绘制x轴和背景线
     *
     * @param canvas
     */
    private void drawXAxis(Canvas canvas) {
        // Cleared first so each draw rebuilds the per-series column positions that
        // getPointsLineList and updateTouchOnUp read.
        xPositionLists.clear();//清除更新x轴间隔点
        // draw background lines
        for (int i = 0; i < values.size(); i++) {
            ArrayList<Float> xPositionList = new ArrayList<>();
            for (int j = 0; j < xLabels.size(); j++) {
                paint.setColor(resources.getColor(2131034163));
                // Columns are spread evenly over graphWidth: with width 300 and 4 labels the step
                // is 100, giving leftMargin + 0, 100, 200, 300.
                xPositionList.add(leftMargin + (Float.valueOf(graphWidth) / (xLabels.size() - 1)) * j);
                canvas.drawLine(leftMargin
                                + (Float.valueOf(graphWidth) / (xLabels.size() - 1) * j),
                        topMargin,
                        leftMargin
                                + (Float.valueOf(graphWidth) / (xLabels.size() - 1)) * j,
                        graphHeight + topMargin, paint);

                // Grid lines are drawn again for every series, but the labels only on the first
                // pass so they are not overdrawn.
                if (i == 0) {
                    drawText(showLabels.get(j) ? xLabels.get(j) : "", leftMargin
                                    + (Float.valueOf(graphWidth) / (xLabels.size() - 1)) * j,
                            graphHeight + dp(bottomSpace) + dp(labelOffset), canvas, 2131034327, true);
                }

            }
            xPositionLists.add(xPositionList);
        }

    }

    /**
     * 绘制y轴和背景线
     *
     * @param canvas
     */
    private void drawYAxis(Canvas canvas) {
        // The steps from 0 up to totalValue, so that line i stands at the height of the value
        // valueStep * i that labels it. Without a step it stays 0.
        yAxisSteps = valueStep > 0 ? totalValue / valueStep : 0;
        // Runs from the baseline to totalValue inclusive; with 40 and step 10, yAxisSteps is 4 and
        // five lines are drawn.
        for (int i = 0; i < yAxisSteps + 1; i++) {
            // The baseline (i = 0) gets its own colour and a dp(1) width; the other lines use a 2
            // px stroke.
            if (i != 0) {
                paint.setColor(resources.getColor(2131034149));
                paint.setStrokeWidth(2);
            } else {
                paint.setColor(resources.getColor(2131034160));
                paint.setStrokeWidth(dp(1));
            }
            canvas.drawLine(leftMargin, graphHeight - ((Float.valueOf(graphHeight) / yAxisSteps * i)) + topMargin,
                    viewWidth - leftMargin, graphHeight - (Float.valueOf(graphHeight) / yAxisSteps * i) + topMargin, paint);
            String text = String.valueOf(valueStep * i);
            // Labels are centred in the left margin; drawText's non-centred branch lowers them by
            // a third of the text size so they sit about level with their line.
            drawText(text, leftMargin / 2, graphHeight
                    - (Float.valueOf(graphHeight) / yAxisSteps * i) + topMargin, canvas, 2131034209, false);
        }
    }

    /**
     * 绘制直线图
     *
     * @param canvas
     */
    private void drawStraightLines(Canvas canvas) {
        // Reset so that after this pass both maps describe only the current points.
        minTouchIndexMap.clear();
        maxTouchIndexMap.clear();
        // For each series, walks consecutive point pairs; a segment is drawn only when its start
        // is a present point.
        for (int t = 0; t < pointLists.size(); t++) {
            Point startp = new Point();
            Point endp = new Point();
            for (int i = 0; i < pointLists.get(t).length - 1; i++) {
                startp = pointLists.get(t)[i];
                endp = pointLists.get(t)[i + 1];
                // A present first point makes index 0 the first touch index for this series.
                if (i == 0 && startp.y >= 0) {
                    minTouchIndexMap.put(t, i);
                }
                // A missing start pushes the first touch index past it; with values [-1, 5, 7] the
                // map ends at 1 and the max map at 2.
                if (startp.y < 0) {
                    minTouchIndexMap.put(t, i + 1);
                } else {
                    maxTouchIndexMap.put(t, i + 1);
                    // Uses the series' own paint only when there is one paint per series;
                    // otherwise every series shares the current paint.
                    if (linePaints.size() == pointLists.size()) {
                        canvas.drawLine(startp.x, startp.y, endp.x, endp.y, linePaints.get(t));
                    } else {
                        canvas.drawLine(startp.x, startp.y, endp.x, endp.y, paint);
                    }
                }

            }
        }

    }

    /**
     * 绘制曲线图
     *
     * @param canvas
     */
    private void drawCurves(Canvas canvas) {
        // Same bookkeeping as drawStraightLines; only the segment shape differs.
        minTouchIndexMap.clear();
        maxTouchIndexMap.clear();
        for (int t = 0; t < pointLists.size(); t++) {
            Point startp = new Point();
            Point endp = new Point();
            for (int i = 0; i < pointLists.get(t).length - 1; i++) {
                startp = pointLists.get(t)[i];
                endp = pointLists.get(t)[i + 1];
                if (i == 0 && startp.y >= 0) {
                    minTouchIndexMap.put(t, i);
                }
                if (startp.y < 0) {
                    minTouchIndexMap.put(t, i + 1);
                } else {
                    maxTouchIndexMap.put(t, i + 1);

                    // 三次贝塞尔曲线
                    int wt = (startp.x + endp.x) / 2;
                    Point p3 = new Point();
                    Point p4 = new Point();
                    p3.y = startp.y;
                    p4.y = endp.y;
                    p3.x = wt;
                    p4.x = wt;

                    // 起始点、控制点、结束点
                    Path path = new Path();
                    path.moveTo(startp.x, startp.y);// 起始点
                    path.cubicTo(p3.x, p3.y, p4.x, p4.y, endp.x, endp.y);
                    if (linePaints.size() == pointLists.size()) {
                        canvas.drawPath(path, linePaints.get(t));
                    } else {
                        canvas.drawPath(path, paint);
                    }
                }

            }
        }
    }

    /**
     * Turns values into pixel points with the column positions from drawXAxis, so drawXAxis must
     * have run first in the same draw. It also collects the indicator limits: the x of each
     * series' first non-negative value and the x of its last value when that value is
     * non-negative. If either list ends up empty, Collections.min or Collections.max throws
     * NoSuchElementException.
     */
    private ArrayList<Point[]> getPointsLineList() {
        minTouchMap.clear();
        maxTouchMap.clear();
        ArrayList<Point[]> points_list = new ArrayList<>();

        ArrayList<Integer> minXList = new ArrayList<>();//保存滑动范围边界的list
        ArrayList<Integer> maxXList = new ArrayList<>();

        for (int t = 0; t < values.size(); t++) {
            Point[] points = new Point[(values.get(t)).size()];
            for (int i = 0; i < (values.get(t)).size(); i++) {
                // A negative value is treated as missing and placed at y = -1, above the plot,
                // which the draw loops test for.
                if (values.get(t).get(i) < 0) {//null
                    int x = Math.round(xPositionLists.get(t).get(i));
                    points[i] = new Point(x, -1);
                } else {
                    // Example: graphHeight 200, topMargin 40, totalValue 40 and value 10 give y =
                    // 200 - 50 + 40 = 190.
                    int y = graphHeight - (int) ((Double.valueOf(graphHeight)) * ((values.get(t)).get(i) / totalValue))
                            + topMargin;
                    int x = Math.round(xPositionLists.get(t).get(i));
                    points[i] = new Point(x, y);

                    // Repeated for each present point, so the same first-present x can be added
                    // several times; min() is unaffected.
                    for (int m = 0; m < values.get(t).size(); m++) {   //控制滑动的左侧边界
                        if (values.get(t).get(m) >= 0) {
                            minXList.add(Math.round(xPositionLists.get(t).get(m)));//x坐标
                            minTouchMap.put(m, Math.round(xPositionLists.get(t).get(m)));
                            break;
                        }
                    }
                    // Only a present final point sets a right limit for this series.
                    if (i == (values.get(t)).size() - 1) {//控制滑动的右侧边界
                        maxXList.add(Math.round(xPositionLists.get(t).get(i)));//x坐标
                        maxTouchMap.put(i, Math.round(xPositionLists.get(t).get(i)));

                    }
                }
            }
            points_list.add(points);
        }
        // The indicator range runs from the leftmost first point to the rightmost last point over
        // all series.
        minTouchX = Collections.min(minXList);
        maxTouchX = Collections.max(maxXList);
        Log.e("minTouchXPoint", "" + minTouchX);
        Log.e("maxTouchXPoint", "" + maxTouchX);
        return points_list;
    }

    /**
     * Single-series form of the same mapping, using yValues and the xPositions list.
     */
    private Point[] getPoints() {
        Point[] points = new Point[yValues.size()];
        for (int i = 0; i < yValues.size(); i++) {
            int y = graphHeight - (int) ((Double.valueOf(graphHeight)) * (yValues.get(i) / totalValue))
                    + topMargin;
            points[i] = new Point(xPositions.get(i), y);
        }
        return points;
    }

    /**
     * 画draw circle
     *
     * @param canvas
     */
    private void drawPoints(Canvas canvas) {
        // Draws a dot of radius 3 px at every point, missing ones included at y = -1, with the
        // series paint when one exists per series.
        for (int k = 0; k < pointLists.size(); k++) {
            for (int i = 0; i < pointLists.get(k).length; i++) {
                if (linePaints.size() == pointLists.size()) {
                    canvas.drawCircle(pointLists.get(k)[i].x, pointLists.get(k)[i].y, 3, linePaints.get(k));
                } else {
                    canvas.drawCircle(pointLists.get(k)[i].x, pointLists.get(k)[i].y, 3, paint);
                }

            }
        }
    }

    /**
     * Uses a default text size of 12 dp.
     */
    private void drawText(String text, float x, float y, Canvas canvas,
                          int color, boolean centerHorizontal) {
        drawTextWithSize(text, x, y, canvas, color, centerHorizontal, 12);
    }

    /**
     * 画文字
     *
     * @param text             String 要画的文字
     * @param x                float x坐标
     * @param y                float y 坐标
     * @param canvas           Canvas画布
     * @param color            整形int 颜色
     * @param centerHorizontal 是否居中
     */
    private void drawTextWithSize(String text, float x, float y, Canvas canvas,
                                  int color, boolean centerHorizontal, int textSize) {
        // A new paint per call leaves the shared paint's state untouched.
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(dp(textSize));
        textPaint.setColor(resources.getColor(color));
        // Both branches centre the text horizontally; only the false branch also lowers it by a
        // third of its size.
        if (centerHorizontal) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, x, y, textPaint);
        } else {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, x, y + textPaint.getTextSize() / 3, textPaint);
        }
    }

    /**
     * Converts dp to pixels, rounding to nearest: 19 dp at density 2.75 is 52.25, which becomes
     * 52.
     */
    public int dp(float value) {
        return (int) (value * displayMetrics.density + 0.5f);
    }

    /**
     * Order matters: the y grid, then the x grid that fills xPositionLists, then the points built
     * from it, then the lines, dots and indicator on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Offsets the text left by twice the text size from the plot's centre so it looks roughly
        // centred.
        if (showNoData) {
            paint.setColor(resources.getColor(2131034150));
            paint.setStrokeWidth(dp(0));
            paint.setTextSize(dp(15));
            paint.setStyle(Paint.Style.STROKE);
            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            canvas.drawText(noDataText, graphWidth / 2 + leftMargin - paint.getTextSize() * 2, graphHeight / 2, paint);
            return;
        }
        // Sets the stroke for the grid; drawYAxis then changes colour and width per line.
        paint.setColor(resources.getColor(2131034150));
        paint.setStrokeWidth(dp(1));
        paint.setStyle(Paint.Style.STROKE);

        // Without data nothing more is drawn, and onTouchEvent also ignores touches.
        if (values == null) {
            return;
        }

        // Draw Y labels
        // Draw X labels
        drawYAxis(canvas);
        drawXAxis(canvas);
        // Must follow drawXAxis, and must precede the line methods, which read pointLists and fill
        // the touch index maps.
        pointLists = getPointsLineList();

        // Draw lines
        if (chartStyle == ChartStyle.Curve) {
            drawCurves(canvas);
        } else {
            drawStraightLines(canvas);
        }
        // Draw points
        paint.setStyle(Paint.Style.FILL);
        // Fill style is set just before, so the dots come out as solid discs.
        if (drawCircles) {
            drawPoints(canvas);
        }

        // Drawn after the series so the indicator and its box sit on top.
        if (showTouchLine) {
            paint.setStrokeWidth(2);
            paint.setTextSize(dp(16));//movelinetop文字大小
            paint.setColor(resources.getColor(2131034150));
            //-----------悬浮在折线上方的label--------------
            if (canShowMoveLineTopText) {
                // The label sits topTextOffset dp above the plot top, centred on the indicator.
                drawTextWithSize(moveLineTopText, touchX, topMargin - dp(topTextOffset),
                        canvas, 2131034327, true, topTextSize);
            }

            //-----------------画跟随点 十字线中的竖线----------------------------
            canvas.drawLine(touchX, topMargin, touchX, graphHeight + topMargin,
                    paint);

            // The value box lists the series by name, so it needs the names.
            if (showTouchValues && seriesNames != null) {
                // touchOnLeft true draws the box to the right of the indicator; false draws it to
                // the left.
                if (touchOnLeft) {
                    //寻找最宽的值文本并背景绘制浮层
                    int maxtextlen = 0;//以最长为依据，展示数超过两位数，右侧延伸
                    // Finds the longest displayed value; whole numbers are shown without a
                    // fraction, and ties go to the later series because of >=.
                    int max_i = 0;
                    int dynamic_margin = 0;//值文本过长时增加的宽度
                    for (int j = 0; j < touchValues.size(); j++) {
                        float v = Float.valueOf(touchValues.get(j));
                        String vstr = "";
                        if (v == Math.round(v)) {
                            vstr = String.valueOf(Math.round(v));
                        } else {
                            vstr = String.valueOf(v);
                        }
                        if (vstr.length() >= maxtextlen) {
                            maxtextlen = vstr.length();
                            max_i = j;
                        }
                    }
                    // Example at density 2 for "12.5": dp(3) for the point plus (3 - 2) * dp(6),
                    // so 6 + 12 = 18 px of extra width; "12" adds 0.
                    if (maxtextlen >= decimalDigits) {
                        Float maxv = Float.valueOf(touchValues.get(max_i));
                        String vstr = "";
                        if (maxv == Math.round(maxv)) {
                            vstr = String.valueOf(Math.round(maxv));
                        } else {
                            vstr = String.valueOf(maxv);
                        }
                        dynamic_margin = dp(vstr.contains(".") ? dotWidth : 0) + (vstr.replace(".", "").length() - decimalDigits) * dp(decimalCharWidth);
                    }

                    // draw rect cover for bubble text
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Box height in dp for two series: 0 + 6 + 2 + 3 * 1 + 12 * 2 = 35; it
                        // starts coverMarginLeft right of the line and is boxWidth plus
                        // dynamic_margin wide.
                        paint.setColor(resources.getColor(2131034151));
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawRoundRect(touchX + dp(coverMarginLeft),
                                dp(coverTop),
                                touchX + dp(boxWidth) + dp(coverMarginLeft) + dynamic_margin,
                                dp(coverTop + (coverPaddingTop * 2) + 2 + (lineSpacing) * (seriesNames.size() - 1) + valueTextSize * seriesNames.size()),
                                coverRadius, coverRadius, paint);
                        paint.setColor(resources.getColor(2131034227));
                        paint.setStyle(Paint.Style.STROKE);
                        // The outline starts 1 dp inside the fill on the left and top, with the
                        // same right and bottom edges.
                        canvas.drawRoundRect(touchX + dp(coverMarginLeft + 1),
                                dp(coverTop + 1),
                                touchX + dp(boxWidth) + dp(coverMarginLeft) + dynamic_margin,
                                dp(coverTop + (coverPaddingTop * 2) + 2 + (lineSpacing) * (seriesNames.size() - 1) + valueTextSize * seriesNames.size()),
                                coverRadius, coverRadius, paint);
                    }

                    //draw values associated
                    if (seriesNames != null && seriesNames.size() > 0) {
                        paint.setColor(resources.getColor(2131034213));//float值浮层中文字颜色
                        paint.setTextSize(dp(valueTextSize));
                        paint.setStyle(Paint.Style.FILL);
                        paint.setTextAlign(Paint.Align.LEFT);

                        // Baseline of line i is coverTop + coverPaddingTop + lineSpacing * i +
                        // valueTextSize * (i + 1) dp, so 15 dp then 30 dp.
                        for (int i = 0; i < seriesNames.size(); i++) {
                            Float v = Float.valueOf(touchValues.get(i));
                            String vstr = "";
                            if (v == Math.round(v)) {
                                vstr = String.valueOf(Math.round(v));
                            } else {
                                vstr = String.valueOf(v);
                            }
                            canvas.drawText(seriesNames.get(i) + ": " + vstr, touchX + dp(coverMarginLeft + textPadding + 1),
                                    dp(coverTop + coverPaddingTop + (lineSpacing) * i + valueTextSize * (i + 1)),
                                    paint);
                        }
                    }
                } else {
                    // Mirror of the branch above: the same width rule, but the box grows leftwards
                    // from the line.
                    int maxtextlen = 0;//以最长为依据，展示数超过两位数，左侧延伸
                    int max_i = 0;
                    int dynamic_margin = 0;//值文本过长时向左增加的宽度
                    for (int j = 0; j < touchValues.size(); j++) {
                        float v = Float.valueOf(touchValues.get(j));
                        String vstr = "";
                        if (v == Math.round(v)) {
                            vstr = String.valueOf(Math.round(v));
                        } else {
                            vstr = String.valueOf(v);
                        }

                        if (vstr.length() >= maxtextlen) {
                            maxtextlen = vstr.length();
                            max_i = j;
                        }
                    }
                    if (maxtextlen >= decimalDigits) {
                        Float maxv = Float.valueOf(touchValues.get(max_i));
                        String vstr = "";
                        if (maxv == Math.round(maxv)) {
                            vstr = String.valueOf(Math.round(maxv));
                        } else {
                            vstr = String.valueOf(maxv);
                        }

                        dynamic_margin = dp(vstr.contains(".") ? dotWidth : 0) + (vstr.replace(".", "").length() - decimalDigits) * dp(decimalCharWidth);
                    }

                    // draw rect cover for bubble text
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        paint.setColor(resources.getColor(2131034239));
                        paint.setStyle(Paint.Style.FILL);
                        // The right edge stays coverMarginLeft from the line, and extra width for
                        // long values goes to the left edge.
                        canvas.drawRoundRect(touchX - dp(coverMarginLeft) - dp(boxWidth) - dynamic_margin,
                                dp(coverTop),
                                touchX - dp(coverMarginLeft),
                                dp(coverTop + (coverPaddingTop * 2) + 2 + (lineSpacing) * (seriesNames.size() - 1) + valueTextSize * seriesNames.size()),
                                coverRadius, coverRadius, paint);
                        paint.setColor(resources.getColor(2131034208));
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawRoundRect(touchX - dp(coverMarginLeft) - dp(boxWidth) - dynamic_margin,
                                dp(coverTop + 1),
                                touchX - dp(coverMarginLeft),
                                dp(coverTop + (coverPaddingTop * 2) + 2 + (lineSpacing) * (seriesNames.size() - 1) + valueTextSize * seriesNames.size()),
                                coverRadius, coverRadius, paint);
                    }

                    //draw values associated
                    paint.setColor(resources.getColor(2131034213));//float值浮层中文字颜色
                    paint.setTextSize(dp(valueTextSize));
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextAlign(Paint.Align.LEFT);

                    // Text starts textPadding inside the left edge of the box, which moves left
                    // with dynamic_margin.
                    for (int i = 0; i < seriesNames.size(); i++) {
                        Float v = Float.valueOf(touchValues.get(i));
                        String vstr = "";
                        if (v == Math.round(v)) {
                            vstr = String.valueOf(Math.round(v));
                        } else {
                            vstr = String.valueOf(v);
                        }
                        canvas.drawText(seriesNames.get(i) + ": " + vstr, touchX - dp(coverMarginLeft + boxWidth) + dp(textPadding) - dynamic_margin,
                                dp(coverTop + coverPaddingTop + (lineSpacing) * i + valueTextSize * (i + 1)),
                                paint);
                    }
                }

            }

        }
    }

    /**
     * Reads getWidth and getHeight rather than w and h. Example at density 2 with height 300:
     * contentHeight = 300 - 48 - 8 = 244, and graphHeight = 244 - 20 = 224.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (needInit) {
            contentHeight = getHeight() - dp(bottomSpace) - dp(labelOffset);
            viewWidth = getWidth();
            if (graphHeight == 0) {
                graphHeight = contentHeight - bottomMargin;
            }
            leftMargin = dp(19);
            graphWidth = viewWidth - 2 * leftMargin;
            needInit = false;
        }
        // Without labels xInterval is skipped; otherwise with width 720, margin 52 and 7 labels it
        // is 616 / 6 = 102 after integer division.
        if (xLabels == null) {
            return;
        }
        //x轴间隔（整数除法）
        xInterval = (viewWidth - 2 * leftMargin) / (xLabels.size() - 1);
    }

    /**
     * 按下时更新指示线位置及浮层展示位置
     */
    private void updateTouchOnDown(MotionEvent event) {
        // Moves the indicator to the finger, clamps it to the data range, and hides the value box
        // until release.
        touchX = event.getX();//当前触点所在横坐标

        moveLineTopText = "";
        //点位超出左右边界
        if (touchX <= minTouchX) {
            // Left of the data the indicator is pinned to minTouchX, and the label is the one
            // whose first present x matches it.
            touchX = minTouchX;
            for (Map.Entry<Integer, Integer> m : minTouchMap.entrySet()) {
                if (m.getValue() == minTouchX) {
                    if (validFlags.get(m.getKey())) {
                        moveLineTopText = xLabels.get(m.getKey());
                    } else {
                        moveLineTopText = "";
                    }
                    break;
                }
            }
            //-----------跟随点所在点对应的所有y值---------------------
            ArrayList<Integer> minList = new ArrayList<>();
            // Reads keys 0 to size - 1, which are the series indices the line methods put in.
            for (int m = 0; m < minTouchIndexMap.size(); m++) {
                minList.add(minTouchIndexMap.get(m));
            }
            // Takes the smallest first-drawn index over all series and reads every series' value
            // there.
            int minIndex = 0;
            if (minList.size() > 0) {
                minIndex = Collections.min(minList);
            }
            for (int m = 0; m < values.size(); m++) {
                if (minIndex < values.get(m).size()) {
                    double v = values.get(m).get(minIndex);
                    // Missing (negative) and zero values both show as 0; a series too short for
                    // the index gets "0".
                    touchValues.set(m, String.valueOf(v <= 0 ? 0 : v));//v<0当点为null时置0
                } else {
                    touchValues.set(m, "0");
                }
            }
        } else if (touchX >= maxTouchX) {
            touchX = maxTouchX;
            for (Map.Entry<Integer, Integer> m : maxTouchMap.entrySet()) {
                if (m.getValue() == maxTouchX) {
                    if (validFlags.get(m.getKey())) {
                        moveLineTopText = xLabels.get(m.getKey());
                    } else {
                        moveLineTopText = "";
                    }
                    break;
                }
            }
            //-----------跟随点所在点对应的所有y值---------------------
            ArrayList<Integer> maxList = new ArrayList<>();
            for (int m = 0; m < maxTouchIndexMap.size(); m++) {
                maxList.add(maxTouchIndexMap.get(m));
            }
            // When no segment was drawn, this returns early, leaving touchOnLeft and the show
            // flags as they were.
            if (maxList.size() == 0) return;
            int maxIndex = Collections.max(maxList);
            for (int m = 0; m < values.size(); m++) {
                if (maxIndex < values.get(m).size()) {
                    double v = values.get(m).get(maxIndex);
                    touchValues.set(m, String.valueOf(v <= 0 ? 0 : v));//v<0时置0
                } else {
                    touchValues.set(m, "0");
                }
            }
        }

        //切换浮层左右
        if (touchX - leftMargin < dp(boxWidth + coverMarginLeft)) {//在左侧偏小区域
            // The box goes right of the line unless it would cross the right margin. Example:
            // viewWidth 720, margin 52 and 68 dp = 136 px put touchX 600 at 736 > 668, so it flips
            // left.
            touchOnLeft = true;
        } else if (touchX + dp(boxWidth + coverMarginLeft) > viewWidth - leftMargin) {//在右侧偏大区域
            touchOnLeft = false;
        } else {
            touchOnLeft = true;
        }

        //---------------------------------------------------------

        showTouchLine = true;
        // The box is hidden while the finger is down; updateTouchOnUp shows it once the line has
        // snapped.
        showTouchValues = false;
    }


    /**
     * 滑动时更新指示线位置及浮层展示位置
     */
    private void updateTouchOnMove(MotionEvent event) {
        // Same clamping and box-side rules as updateTouchOnDown, applied to each move event.
        touchX = event.getX();
        moveLineTopText = "";

        //点位超出左右边界
        if (touchX <= minTouchX) {
            touchX = minTouchX;
            for (Map.Entry<Integer, Integer> m : minTouchMap.entrySet()) {
                if (m.getValue() == minTouchX) {
                    if (validFlags.get(m.getKey())) {
                        moveLineTopText = xLabels.get(m.getKey());
                    } else {
                        moveLineTopText = "";
                    }
                    break;
                }
            }
            //-----------跟随点所在点对应的所有y值---------------------
            ArrayList<Integer> minList = new ArrayList<>();
            for (int m = 0; m < minTouchIndexMap.size(); m++) {
                minList.add(minTouchIndexMap.get(m));
            }
            int minIndex = 0;
            if (minList.size() > 0) {
                minIndex = Collections.min(minList);
            }
            for (int m = 0; m < values.size(); m++) {
                if (minIndex < values.get(m).size()) {
                    double v = values.get(m).get(minIndex);
                    touchValues.set(m, String.valueOf(v <= 0 ? 0 : v));//v<0当点为null时置0
                } else {
                    touchValues.set(m, "0");
                }
            }
        } else if (touchX >= maxTouchX) {
            touchX = maxTouchX;
            for (Map.Entry<Integer, Integer> m : maxTouchMap.entrySet()) {
                if (m.getValue() == maxTouchX) {
                    if (validFlags.get(m.getKey())) {
                        moveLineTopText = xLabels.get(m.getKey());
                    } else {
                        moveLineTopText = "";
                    }
                    break;
                }
            }
            //-----------跟随点所在点对应的所有y值---------------------
            ArrayList<Integer> maxList = new ArrayList<>();
            for (int m = 0; m < maxTouchIndexMap.size(); m++) {
                maxList.add(maxTouchIndexMap.get(m));
            }
            // Returns before the side and show flags are updated, as on touch down.
            if (maxList.size() == 0) return;
            int maxIndex = Collections.max(maxList);
            for (int m = 0; m < values.size(); m++) {
                if (maxIndex < values.get(m).size()) {
                    double v = values.get(m).get(maxIndex);
                    touchValues.set(m, String.valueOf(v <= 0 ? 0 : v));//v<0时置0
                } else {
                    touchValues.set(m, "0");
                }
            }
        }

        //切换浮层左右
        if (touchX - leftMargin < dp(boxWidth + coverMarginLeft)) {//在左侧偏小区域
            touchOnLeft = true;
        } else if (touchX + dp(boxWidth + coverMarginLeft) > viewWidth - leftMargin) {//在右侧偏大区域
            touchOnLeft = false;
        } else {
            touchOnLeft = true;//中间
        }

        //---------------------------------------------------------

        showTouchLine = true;
        // Keeps the box hidden during the drag.
        showTouchValues = false;
    }

    /**
     * 接触结束 更新浮层属性
     */
    private void updateTouchOnUp() {
        //触点大于最后一个点时直接取最后一个点，否则吸附到最近的点
        if (xPositionLists != null && xPositionLists.size() > 0 &&
                xPositionLists.get(0) != null && xPositionLists.get(0).size() > 0) {
            // At or beyond the last column of the first series, the indicator snaps to that
            // column.
            if (touchX >= xPositionLists.get(0).get(xPositionLists.get(0).size() - 1)) {
                Log.e("抬起6:", "currentTounchX:" + touchX + ">" + String.valueOf(xPositionLists.get(0).get(xPositionLists.get(0).size() - 1)));
                touchX = xPositionLists.get(0).get(xPositionLists.get(0).size() - 1);

                if (validFlags.get(xPositionLists.get(0).size() - 1)) {
                    moveLineTopText = xLabels.get(xPositionLists.get(0).size() - 1);
                } else {
                    moveLineTopText = "";
                }
            } else {
                // Scans columns left to right and stops at the first one that touchX is within
                // about one interval of. Example: columns at 52, 154 and 256 with interval 102 and
                // touchX 200: column 0 is 148 away and is skipped; column 1 is 46 away, and 46 ≤
                // 51 snaps to 154.
                for (int i = 0; i < xPositionLists.get(0).size(); i++) {
                    if (touchX >= xPositionLists.get(0).get(i)) {

                        //计算跟随点最近index
                        String formatrStr = "#0.0";//-格式化字符串
                        String[] intervalSpl = String.valueOf(xInterval).split("/.");
                        if (intervalSpl.length > 1) {
                            int decimalLen = intervalSpl[1].length();
                            for (int k = 0; k < decimalLen; k++) {
                                formatrStr += "0";
                            }
                        }
                        String formatValue = "";
                        // Below API 24 formatValue stays empty, the distance check fails for every
                        // column, and touchX is left where the finger was.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            decimalFormat.applyPattern(formatrStr);
                            formatValue = decimalFormat.format(touchX - xPositionLists.get(0).get(i));
                        }
                        // The distance is compared using the formatted text without its last
                        // character.
                        if (!StringUtils.isEmpty(formatValue) && Math.abs(Float.valueOf(formatValue.substring(0, formatValue.length() - 1))) <= xInterval) {//最小偏移距离 一个区间，保证触点始终不越界
                            // Within half an interval the indicator snaps to this column;
                            // otherwise to the next one.
                            if (touchX - xPositionLists.get(0).get(i) <= xInterval / 2) {//需要计算与已存过程中的x距离
                                touchX = xPositionLists.get(0).get(i);

                                if (validFlags.get(i)) {
                                    moveLineTopText = xLabels.get(i);
                                } else {
                                    moveLineTopText = "";
                                }
                                //-----------跟随点所在点对应的所有y值---------------------
                                for (int m = 0; m < values.size(); m++) {
                                    // A series shorter than this column shows "0".
                                    if (i <= values.get(m).size() - 1) {
                                        double v = values.get(m).get(i);
                                        touchValues.set(m, String.valueOf(v <= 0 ? 0 : v));//v<0时置0
                                    } else {
                                        touchValues.set(m, "0");
                                    }
                                }
                                //--------------------------------------------------------
                                Log.e("抬起1:", "currentTounchX:" + touchX);
                            } else {
                                // For the last column there is no next column, so touchX stays
                                // unchanged in this branch.
                                if ((i + 1) < xPositionLists.get(0).size()) {
                                    touchX = xPositionLists.get(0).get(i + 1);

                                    if (validFlags.get(i + 1)) {
                                        moveLineTopText = xLabels.get(i + 1);
                                    } else {
                                        moveLineTopText = "";
                                    }
                                    //-----------跟随点所在点对应的所有y值---------------------
                                    for (int m = 0; m < values.size(); m++) {
                                        if (i + 1 <= values.get(m).size() - 1) {
                                            double v = values.get(m).get(i + 1);
                                            touchValues.set(m, String.valueOf(v <= 0 ? 0 : v));//v<0时置0
                                        } else {
                                            touchValues.set(m, "0");
                                        }
                                    }
                                    Log.e("抬起2:", "currentTounchX:" + touchX);
                                }
                                Log.e("抬起3:", "currentTounchX:" + touchX);
                            }
                            Log.e("抬起4:", "currentTounchX:" + touchX);

                            break;
                        } else {
                            Log.e("抬起5:", "currentTounchX:" + Math.abs(touchX - xPositionLists.get(0).get(i)) + ">=" + xInterval);
                        }
                    } else {
                        Log.e("抬起6:", "currentTounchX:" + touchX + "<=" + String.valueOf(xPositionLists.get(0).get(i)));
                    }
                }
            }
        }


        Log.e("onTouchEvent", "ACTION_UP" + "  moveLineTopText:" + moveLineTopText);
        showTouchLine = true;
        // After release both the indicator and its value box are drawn.
        showTouchValues = true;
    }

    /**
     * Consumes every event once values are set, so a gesture keeps arriving here; each state
     * change is followed by postInvalidate to redraw.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        if (values == null) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                updateTouchOnDown(event);
                postInvalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                // On the main thread, as onDraw reads the touch fields and the event is recycled
                // after dispatch.
                updateTouchOnMove(event);
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                updateTouchOnUp();
                postInvalidate();
                break;
            // A cancelled gesture snaps the same way as a release.
            case MotionEvent.ACTION_CANCEL:
                updateTouchOnUp();
                postInvalidate();
                Log.e("onTouchEvent", "ACTION_CANCEL");
                break;
        }

        return true;
    }

    /**
     * Set before the first size change, this height survives onSizeChanged; set later, it takes
     * effect at the next draw.
     */
    public void setBheight(int bheight) {
        this.graphHeight = bheight;
    }

    public void setCanShowMoveLineTopText(boolean canShowMoveLineTopText) {
        this.canShowMoveLineTopText = canShowMoveLineTopText;
    }

    /**
     * In dp, like the other box layout values.
     */
    public void setCoverRoundMarginLeft(int coverMarginLeft) {
        this.coverMarginLeft = coverMarginLeft;
    }

    public void setDrawCirclePoints(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    /**
     * Read only when onSizeChanged first derives graphHeight, so later calls do not change the
     * plot.
     */
    public void setMarginb(int marginbottom) {
        this.bottomMargin = marginbottom;
    }

    /**
     * In pixels, and read on every draw.
     */
    public void setMargint(int margint) {
        this.topMargin = margint;
    }

    /**
     * Sets the same field as setStyle.
     */
    public void setMstyle(ChartStyle mstyle) {
        this.chartStyle = mstyle;
    }

    public void setStyle(ChartStyle mstyle) {
        this.chartStyle = mstyle;
    }


}
