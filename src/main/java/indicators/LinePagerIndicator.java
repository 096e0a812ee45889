/*
 * Draws the pager's indicator line from two inputs supplied by the navigator: the title rectangles
 * from onTitlePositions, then scroll progress from onPageScrolled. Each scroll call works out the
 * line's left and right edges between the current title and the next one, then redraws.
 */
package indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import navigatorapi.PagerIndicator;

/**
 * A rounded line at the bottom of the strip that slides from title to title as the pager
 * scrolls: its left edge follows the start interpolator, its right edge the end one.
 */
public class LinePagerIndicator extends View implements PagerIndicator {
    /** Line as wide as the title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** Line of lineWidth, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private List<Rect> positions = new ArrayList<>();

    public LinePagerIndicator(Context context) {
        super(context);
        // Defaults in density units, 3 and 10: at density 2 that is a 6-pixel-high line, 20 pixels
        // wide in exact mode.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    public void setColors(int color) {
        paint.setColor(color);
    }

    @Override
    public void onTitlePositions(List<Rect> positions) {
        // Keeps the caller's list object itself, so later changes the caller makes to that list
        // show up here.
        this.positions = positions;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        if (positions.isEmpty()) return;
        // Both indices are clamped into the list. On the last page current and next are the same
        // rectangle, so the line stays put.
        Rect current = positions.get(Math.min(Math.max(position, 0), positions.size() - 1));
        Rect next = positions.get(Math.min(Math.max(position + 1, 0), positions.size() - 1));
        float currentLeft = left(current), nextLeft = left(next);
        float currentRight = right(current), nextRight = right(next);
        // Example with linear interpolators: left edges at 0 and 100 with an offset of 0.5 put the
        // line's left at 50. Separate start and end interpolators let the two edges move at
        // different rates.
        line.left = currentLeft + (nextLeft - currentLeft) * startInterpolator.getInterpolation(positionOffset);
        line.right = currentRight + (nextRight - currentRight) * endInterpolator.getInterpolation(positionOffset);
        line.top = getHeight() - lineHeight;
        line.bottom = getHeight();
        invalidate();
    }

    private float left(Rect title) {
        // Any mode other than exact uses the title's own edges. In exact mode, a centre of 60 and
        // a width of 20 give edges at 50 and 70.
        return mode == MODE_EXACTLY ? title.exactCenterX() - lineWidth / 2 : title.left;
    }

    private float right(Rect title) {
        return mode == MODE_EXACTLY ? title.exactCenterX() + lineWidth / 2 : title.right;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until the first scroll call the rectangle is empty, so nothing visible is drawn.
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
