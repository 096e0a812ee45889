/*
 * Draws a horizontally scrolling chart of hourly AQI readings. setData stores the list and its min
 * and max, sizes the view from dp dimensions and computes each item's anchor point and label rect.
 * onDraw then paints the labels, axis and gradient Bézier segments, then the dots, then a badge
 * for the selected item. setScrollPosition turns an external scroll offset into a bar x position,
 * which picks the selected item and slides the badge along the curve. The layout fields itemWidth,
 * marginLeft, marginRight, labelHeight and itemCount are static, so all instances share them and
 * each setData call overwrites them.
 */
package com.miredor.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.miredor.weather.R;
import com.miredor.weather.entities.MapRegion;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.DimenUtils;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.WeatherIconUtils;

import java.util.List;

public class Aqi24HourView extends View {
    public static int itemWidth = 50;//小时曲线的单个图标宽度
    public static int marginLeft = 20;//小时曲线左边距
    public static int marginRight = 20;//小时曲线右边距
    private static int labelHeight = 60;//底部时间的高度
    public static int itemCount = 24;//小时曲线图中的项目数
    public int contentWidth;//小时曲线的总宽度
    public int chartHeight;//小时曲线表的高度
    private int plotTop; // 画图的顶部位置
    private int plotBottom; // 画图的底部位置

    private Paint dotPaint;
    private Paint curvePaint;
    private Paint markLinePaint;
    private Paint dashPaint;
    private Paint ringPaint;
    private Paint fillPaint;
    private TextPaint labelPaint;
    private TextPaint aqiTextPaint;
    private TextPaint tickPaint;
    private Paint basePaint;

    private List<MapRegion> hourlyData;

    private int scrollRange = 0; // 滚动条范围
    private int scrollOffset = 0; // 滚动条偏移值
    private int selectedIndex = 1; // 选择哪个 item 展示数据。
    /**
     * These defaults hold until setData replaces them; valueToPoint puts minValue on plotBottom
     * and maxValue on plotTop.
     */
    public int maxValue = 30; // 最大值
    public int minValue = 21; // 最小值
    private int levelCount = 5;//level 数目
    private int levelStart = 2;
    /**
     * Index of the item whose label marks the current time; labels before it are drawn in the
     * muted colour.
     */
    int currentIndex = 0;
    Context context;

    public Aqi24HourView(Context context, AttributeSet attributeSet) {
        // Delegates with defStyle 0.
        this(context, attributeSet, 0);
        this.context = context;
    }

    public Aqi24HourView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
    }

    /**
     * Maps value linearly so that minValue lands on plotBottom and maxValue on plotTop; equal
     * values sit on plotBottom. Example: min 20, max 120, plotTop 30, plotBottom 130 and value 70
     * give y = 130 - 0.5 * 100 = 80.
     */
    private Point valueToPoint(int left, int right, int value) {
        Point point = new Point();
        int newx = (left + right) / 2;
        double y = plotBottom - (value - minValue) * 1.0 / Math.max(1, maxValue - minValue) * (plotBottom - plotTop);
        int newy = (int) y;
        point.set(newx, newy);
        return point;
    }

    /**
     *判断滚动条处于哪一个Item的位置，返回此时Item的index.
     */
    private int indexAt(int scrollBarPos) {
        // Works from getScrollBarX. Item i ends at marginLeft + (i + 1) * itemWidth, so marginLeft
        // 15, itemWidth 144 and bar x 200 return 1 (159 <= 200 < 303); a bar past every edge gives
        // the last index.
        int pos = getScrollBarX();//滚动条在水平方向上的位置
        int image_left_position = marginLeft;
        for (int i = 0; i < itemCount; i++) {
            image_left_position += itemWidth;
            if (pos < image_left_position) {
                return i;
            }
        }
        return itemCount - 1;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    private void initDimens() {
        // Must run before layoutItems, which reads itemWidth, chartHeight, plotTop and plotBottom.
        // In dp terms 24 items give contentWidth 5 + 30 + 24 * 48 = 1187, and the curve band runs
        // from (185 - 40) / 4 ≈ 36 down to 2 * (150 - 40) / 3 ≈ 73; integer pixel division rounds
        // these down.
        itemWidth = DimenUtils.dpToPx(context, 48);
        marginLeft = DimenUtils.dpToPx(context, 5);
        marginRight = DimenUtils.dpToPx(context, 30);
        labelHeight = DimenUtils.dpToPx(context, 40);
        contentWidth = marginLeft + marginRight + itemCount * itemWidth;
        chartHeight = DimenUtils.dpToPx(context, 140); // dpToPx 处理
        plotTop = (DimenUtils.dpToPx(context, 185) - labelHeight) / 4;//曲线的上边的点距离View的上部的距离
        plotBottom = 2 * (DimenUtils.dpToPx(context, 150) - labelHeight) / 3;
    }

    private void initPaints() {
        dotPaint = new Paint();
        dotPaint.setColor(Color.WHITE);
        dotPaint.setAntiAlias(true);
        dotPaint.setTextSize(8);
        curvePaint = new Paint();
        curvePaint.setColor(Color.WHITE);
        curvePaint.setAntiAlias(true);
        curvePaint.setStyle(Paint.Style.STROKE);//设置空心
        curvePaint.setStrokeWidth(5);
        markLinePaint = new Paint();//细线
        markLinePaint.setColor(SkinManager.getInstance().getColor2("mark_line_color", R.color.colorWith666666));
        markLinePaint.setAntiAlias(true);
        markLinePaint.setStyle(Paint.Style.STROKE);
        markLinePaint.setStrokeWidth(3);
        dashPaint = new Paint();
        dashPaint.setColor(SkinManager.getInstance().getColor2("dash_line_color", R.color.colorWith333333));
        // Dashes and gaps of 8 px each, with the pattern started 1 px in.
        DashPathEffect effects = new DashPathEffect(new float[]{8, 8, 8, 8}, 1);//绘制虚线效果
        dashPaint.setPathEffect(effects);
        dashPaint.setStrokeWidth(3);
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);//设置空心

        ringPaint = new Paint();
        ringPaint.setColor(Color.WHITE);//白色
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);//设置空心
        ringPaint.setStrokeWidth(2);
        fillPaint = new Paint();
        fillPaint.setTextSize(1);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAlpha(100);
        fillPaint.setAntiAlias(true);

        labelPaint = new TextPaint();
        labelPaint.setTextSize(DimenUtils.spToPx(getContext(), 12));
        labelPaint.setColor(Color.BLACK);
        labelPaint.setAntiAlias(true);

        aqiTextPaint = new TextPaint();
        aqiTextPaint.setTextSize(AppUtils.dpToPxWithSystemDensity(9.5f));
        aqiTextPaint.setColor(Color.WHITE);
        aqiTextPaint.setAntiAlias(true);

        tickPaint = new TextPaint();
        tickPaint.setColor(getResources().getColor(R.color.deepSkyBlue));
        tickPaint.setAntiAlias(true);

        basePaint = new Paint();
        basePaint.setAntiAlias(true);
    }

    private void layoutItems() {
        // Reads itemCount entries, so itemCount must not exceed the list size; setData assigns it
        // from the size first.
        for (int i = 0; i < itemCount; i++) {
            MapRegion item = hourlyData.get(i);
            String tip = item.label;
            // The loop keeps going after a match, so the last matching label wins; with no match
            // currentIndex keeps its earlier value, 0 at first.
            if (!StringUtils.isEmpty(tip) && (tip.contains("现在") || tip.contains("今天"))) {
                currentIndex = i;
            }
            int left = marginLeft + i * itemWidth;
            // The right edge is inclusive, so neighbouring items do not overlap, and the anchor x
            // is the midpoint (left + right) / 2.
            int right = left + itemWidth - 1;
            double Bottom = chartHeight - labelHeight;
            // With levelCount 5 and levelStart 2 the middle term is 4 / 3 * 60 = 80, which the
            // trailing - 80 cancels. bestY therefore equals the chart's base line, and the rect's
            // top and bottom coincide; only its left, right and bottom are read later.
            int bestY = (int) ((Bottom + (levelCount - 1) * 1.0 / ((levelCount - levelStart)) * 60) - 80);
            Rect bounds = new Rect(left, bestY, right, chartHeight - labelHeight);
            Point anchor = valueToPoint(left, right, item.level);
            // Anchor and bounds are stored on the MapRegion objects themselves, where every draw
            // helper and getAqiBarY read them back.
            item.anchor = anchor;
            item.bounds = bounds;
        }
        // The current-time item starts selected, so the badge opens there until setScrollPosition
        // moves it.
        selectedIndex = currentIndex;

    }

    private void drawSelectedIndicator(Canvas canvas, int index, MapRegion item) {
        if (selectedIndex == index) {
            // The badge follows the scroll bar x and the interpolated curve height, not this
            // item's anchor, so it slides between points while scrolling.
            int y = getAqiBarY();
            Drawable drawable = ContextCompat.getDrawable(getContext(), WeatherIconUtils.getAqiTextColorRes(item.level));
            // The background is 48 dp wide and spans 32 dp to 10 dp above the curve; which
            // drawable is used depends on the level.
            drawable.setBounds(getScrollBarX(), y - DimenUtils.dpToPx(getContext(), 32), getScrollBarX() + DimenUtils.dpToPx(getContext(), 48), y - DimenUtils.dpToPx(getContext(), 10));
            drawable.draw(canvas);
            Rect rect = new Rect(getScrollBarX(), y - DimenUtils.dpToPx(getContext(), 32), getScrollBarX() + DimenUtils.dpToPx(getContext(), 48), y - DimenUtils.dpToPx(getContext(), 13));
            Paint.FontMetricsInt fontMetrics = aqiTextPaint.getFontMetricsInt();
            // Places the baseline so the glyph box from fontMetrics.top to bottom is centred in
            // rect, which ends 3 dp above the background's bottom.
            int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            aqiTextPaint.setTextAlign(Paint.Align.CENTER);
            // Shows the numeric level, two spaces, then the level's description with 污染 removed.
            String s = WeatherIconUtils.getAqiDescription(getContext(), item.level).replace("污染", "");
            canvas.drawText(item.level + "  " + s, rect.centerX(), baseline, aqiTextPaint);

        }
    }

    /**
     *简单绘制canvas中的每个item中的点
     */
    private void drawDot(Canvas canvas, int index, MapRegion item) {
        Point anchor = item.anchor;
//选中item时点的画法
        if (selectedIndex == index) {
            // item.count is used as a colour resource id. A selected dot is a 7 dp disc of that
            // colour under a 4 dp white core; other dots take the skin background outside and the
            // level colour inside.
            dotPaint.setColor(getResources().getColor(item.count));
            canvas.drawCircle(anchor.x, anchor.y, DimenUtils.dpToPx(getContext(), 7), dotPaint);
            dotPaint.setColor(Color.WHITE);//白色点
            canvas.drawCircle(anchor.x, anchor.y, DimenUtils.dpToPx(getContext(), 4), dotPaint);
        } else {
            dotPaint.setColor(SkinManager.getInstance().getColor2("item_bg_color", 2131034228));
            canvas.drawCircle(anchor.x, anchor.y, DimenUtils.dpToPx(getContext(), 7), dotPaint);
            dotPaint.setColor(getResources().getColor(item.count));
            canvas.drawCircle(anchor.x, anchor.y, DimenUtils.dpToPx(getContext(), 4), dotPaint);
        }
        int x = anchor.x;
        int y = chartHeight - labelHeight;
        // Draws a short tick 3 dp up from the chart's base line at the anchor's x.
        canvas.drawLine(x, y, x, y - DimenUtils.dpToPx(getContext(), 3), tickPaint);
    }

    private int getAqiBarY() {
        // Finds the item under the bar, as indexAt does, then interpolates linearly toward the
        // next anchor. With bounds.left 100, itemWidth 48 and bar x 124 the fraction is 0.5, so
        // anchors at y 80 and 60 give 70.
        int scrollBarX = getScrollBarX();
        int image_left_position = marginLeft;
        int index;
        Point point = null;
        for (index = 0; index < itemCount; index++) {
            image_left_position += itemWidth;
            if (scrollBarX < image_left_position) {
                point = hourlyData.get(index).anchor;
                break;
            }
        }
        // If the bar is in the last item, or past every item (point stays null and index reaches
        // itemCount), the last anchor's height is used, so index + 1 never runs off the list.
        if (index + 1 < itemCount && point != null) {
            Point yy = hourlyData.get(index + 1).anchor;
            Rect bounds = hourlyData.get(index).bounds;
            return (int) (point.y + (scrollBarX - bounds.left) * 1.0 / itemWidth * (yy.y - point.y));
        } else {
            return hourlyData.get(itemCount - 1).anchor.y;
        }
    }

    /**
     * Maps offset 0..scrollRange onto marginLeft..marginLeft + (itemCount - 1) * itemWidth.
     * Example: offset 500, range 1000, 24 items of 48 give 552 + marginLeft. Multiplying before
     * dividing keeps integer precision. While scrollRange is 0, its initial value, the bar sits at
     * marginLeft.
     */
    private int getScrollBarX() {
        return scrollRange == 0 ? marginLeft : scrollOffset * (itemCount - 1) * itemWidth / scrollRange + marginLeft;
    }

    private void drawCurve(Canvas canvas, int index, MapRegion item) {
        curvePaint.setColor(Color.YELLOW);
        curvePaint.setStrokeWidth(3);
        Point anchor = item.anchor;
        // Each item draws the segment that ends at it, so item 0 draws none. Both control points
        // sit at the horizontal midpoint, at the start and end heights, giving flat tangents so
        // consecutive segments join smoothly.
        if (index != 0) {
            Point prev = hourlyData.get(index - 1).anchor;
            Path path = new Path();
            path.moveTo(prev.x, prev.y);
            path.cubicTo((prev.x + anchor.x) / 2, prev.y, (prev.x + anchor.x) / 2, anchor.y, anchor.x, anchor.y);
            // The colour blends from the previous item's colour to this one's along the segment,
            // and CLAMP holds the end colours beyond it; the shader replaces the yellow set above.
            LinearGradient linearGradient = new LinearGradient(prev.x, prev.y, anchor.x, anchor.y,
                    getResources().getColor(hourlyData.get(index - 1).count),
                    getResources().getColor(item.count),
                    Shader.TileMode.CLAMP);
            curvePaint.setShader(linearGradient);
            canvas.drawPath(path, curvePaint);
        }

    }

    /**
     * 画 label 部分 。
     */
    private void drawLabel(Canvas canvas, int index, MapRegion item) {
        // The label cell lies directly below the item's bounds, as wide as the item and
        // labelHeight tall.
        Rect copy = new Rect(item.bounds.left, item.bounds.bottom, item.bounds.right, item.bounds.bottom + labelHeight);
        Paint.FontMetricsInt fontMetrics = labelPaint.getFontMetricsInt();
        int baseline = (copy.bottom + copy.top - fontMetrics.bottom - fontMetrics.top) / 2;
        labelPaint.setTextAlign(Paint.Align.CENTER);
        Point anchor = item.anchor;
        //设置时间的内容
        String tip = item.label;
        // Draws a 5 dp mark rising from the axis at baseline - 10 dp; joined by the line from the
        // previous anchor, these form one axis across all items.
        canvas.drawLine(anchor.x, baseline - AppUtils.dpToPxWithSystemDensity(15), anchor.x, baseline - AppUtils.dpToPxWithSystemDensity(10), markLinePaint);
        if (index != 0) {
            canvas.drawLine(hourlyData.get(index - 1).anchor.x, baseline - AppUtils.dpToPxWithSystemDensity(10), anchor.x, baseline - AppUtils.dpToPxWithSystemDensity(10), markLinePaint);
        }
        if (selectedIndex == index) {
            Point anchor1 = item.anchor;
            dashPaint.setColor(context.getResources().getColor(WeatherIconUtils.getAqiColorRes(item.level)));
            // Dashed drop line from the selected anchor to the axis, coloured by its level.
            canvas.drawLine(anchor1.x, anchor1.y, copy.centerX(), baseline - AppUtils.dpToPxWithSystemDensity(10), dashPaint);
        }
        // Text sits 5 dp below the centred baseline; items before the current-time item use
        // des_color, the current one and later ones main_color.
        if (currentIndex > index) {
            labelPaint.setColor(SkinManager.getInstance().getColor2("des_color", R.color.colorWith999999));//文字颜色;
            canvas.drawText(tip, copy.centerX(), baseline + AppUtils.dpToPxWithSystemDensity(5), labelPaint);
        } else {
            labelPaint.setColor(SkinManager.getInstance().getColor2("main_color", 2131034248));//文字颜色;
            canvas.drawText(tip, copy.centerX(), baseline + AppUtils.dpToPxWithSystemDensity(5), labelPaint);
        }
    }

    public void setData(List<MapRegion> hourlyData, int max, int min) {
        // The list is stored even when null or empty; then sizes, layout and paints keep their
        // earlier values and onDraw draws nothing. Otherwise order matters: itemCount feeds
        // initDimens, whose sizes layoutItems needs. Nothing is redrawn here; refresh() remeasures
        // and invalidates.
        this.hourlyData = hourlyData;
        if (hourlyData != null && hourlyData.size() > 0) {
            maxValue = max;
            minValue = min;
            itemCount = hourlyData.size();
            initDimens();
            layoutItems();
            initPaints();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reports the full chart size whatever the specs say; both values are 0 until setData
        // runs.
        setMeasuredDimension(contentWidth, chartHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hourlyData == null) {
            return;
        }
        // Draw order sets the layering: labels, axis and curve first, then dots over the curve,
        // then the badge above everything.
        for (int i = 0; i < hourlyData.size(); i++) {
            MapRegion item = hourlyData.get(i);
            this.drawLabel(canvas, i, item);
            this.drawCurve(canvas, i, item);
        }
        for (int index = 0; index < hourlyData.size(); index++) {
            MapRegion item = hourlyData.get(index);
            this.drawDot(canvas, index, item);
        }
        for (int index = 0; index < hourlyData.size(); index++) {
            MapRegion item = hourlyData.get(index);
            this.drawSelectedIndicator(canvas, index, item);
        }
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }

    /**
     * 设置滚动条变化之后的位置。
     *
     * @param offset 此时滚动条的偏移量，px
     * @param range  此时滚动条的总可滚动范围。px
     */
    public void setScrollPosition(int offset, int range) {
        scrollRange = range;
        scrollOffset = offset;
        // Offset and range are stored before this check, so getScrollBarX already sees them. An
        // offset more than 15 dp past the range leaves the selection alone and skips the redraw;
        // at density 3 with range 1000, offset 1046 is ignored.
        int offRange = range + DimenUtils.dpToPx(this.context, 15);
        if (offset > offRange) {
            return;
        }
        selectedIndex = indexAt(offset);
        this.invalidate();
    }

}
