/*
 * Draws a moon image with a shadow covering a given percent of its disc. The constructors read a
 * variant attribute that picks the drawable to decode into a bitmap. setPhase stores the percent
 * and the shadow's side, then requests a redraw. onDraw paints the bitmap at its own pixel size,
 * then builds the shadow in an offscreen layer from a half-disc arc and a centred ellipse.
 */
package com.miredor.weather.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.miredor.weather.R;

/**
 * The type Lunar phase view.
 * 月相
 */
public class LunarPhaseView extends View {
    /**
     * 月相百分比  %
     */
    float phase = 0.0f;
    /**
     * 弧线起始角度
     */
    float arcStartAngle = 90f;
    /**
     * 图形宽高
     */
    int bitmapWidth, bitmapHeight;
    /**
     * 月相阴影与背景图的画笔
     */
    Paint phasePaint, bitmapPaint;
    Context context;
    Bitmap bitmap;
    int variant = 0;

    public LunarPhaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initPaintsAndBitmap();
    }

    /**
     * 初始化一些画笔
     */
    private void initPaintsAndBitmap() {
        phasePaint = new Paint();
        phasePaint.setStyle(Paint.Style.FILL);
        phasePaint.setAntiAlias(true);
        phasePaint.setColor(Color.parseColor("#B33c4895"));
        phasePaint.setTextAlign(Paint.Align.CENTER);

        bitmapPaint = new Paint();
        bitmapPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setTextAlign(Paint.Align.CENTER);

        if (variant == 1) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.week_moon_phase);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.moon_bg);
        }
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
    }


    /**
     * Instantiates a new Lunar phase view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public LunarPhaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LunarPhaseView, 0, 0);
            // Index 0 is the first attribute in the LunarPhaseView styleable; 1 picks
            // week_moon_phase and any other value picks moon_bg.
            variant = a.getInteger(0, 0);
            a.recycle();
        }
        initPaintsAndBitmap();

    }

    /**
     * 设置月亮显示的月相及方向
     *
     * @param phase   月相百分比，即区域阴影占整体百分比
     * @param forward 月相方向，true则阴影区域在左侧，false则阴影区域在右侧
     */
    public void setPhase(float phase, boolean forward) {
        this.phase = phase;
        if (forward) {
            // drawArc angles run clockwise from the right, so 90 starts at the bottom and the 180°
            // sweep covers the left half; -90 starts at the top and covers the right half.
            this.arcStartAngle = 90f;
        } else {
            this.arcStartAngle = -90f;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final RectF bitmapRectF = new RectF(0, 0, bitmapWidth, bitmapHeight);
        float radiusX = Math.min(bitmapWidth, bitmapHeight) * 0.5f;
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, rect, bitmapRectF, bitmapPaint);

        int saveFlags = Canvas.ALL_SAVE_FLAG;
        // The layer keeps the SRC and DST_OUT modes from touching the moon bitmap below;
        // restoreToCount then composites the finished shadow over it.
        int saved = canvas.saveLayer(bitmapRectF, null, saveFlags);

        // The colour is reset because the below-50 branch leaves the opaque one on the shared
        // paint.
        phasePaint.setColor(Color.parseColor("#B33c4895"));
        phasePaint.setDither(true);
        // SRC writes the translucent colour as-is, so where ellipse and half-disc overlap above 50
        // the alpha does not build up.
        phasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        RectF ovalRectF = null;
        // The ellipse's half-width is |phase - 50| * radius / 50; with radius 40, phase 75 gives
        // 20 and phase 20 gives 40 - 16 = 24.
        if (phase > 50) {
            ovalRectF = new RectF(bitmapRectF.centerX() - (phase - 50) * radiusX / 50, bitmapRectF.centerY() - radiusX, bitmapRectF.centerX() + (phase - 50) * radiusX / 50, bitmapRectF.centerY() + radiusX);
        } else if (phase < 50) {
            ovalRectF = new RectF(bitmapRectF.centerX() - (radiusX - phase * radiusX / 50), bitmapRectF.centerY() - radiusX, bitmapRectF.centerX() + (radiusX - phase * radiusX / 50), bitmapRectF.centerY() + radiusX);
        }

        RectF arcRectF = new RectF(bitmapRectF.centerX() - radiusX, bitmapRectF.centerY() - radiusX, bitmapRectF.centerX() + radiusX, bitmapRectF.centerY() + radiusX);
        if (phase == 50) {
            if (ovalRectF != null) {
                canvas.drawOval(ovalRectF, phasePaint);
            }
            canvas.drawArc(arcRectF, arcStartAngle, 180f, false, phasePaint);
        } else if (phase != 0) {
            // Below 50 the ellipse is cut out of the half-disc, above 50 it is added to it, so the
            // shaded share of the disc equals the percent: with radius 40, phase 20 leaves (1600 -
            // 960) / 3200 = 20% and phase 75 gives (1600 + 800) / 3200 = 75%. Phase 0 shades
            // nothing.
            if (phase < 50) {
                canvas.drawArc(arcRectF, arcStartAngle, 180f, false, phasePaint);

                // DST_OUT uses only the source alpha, so this opaque colour clears the covered
                // shadow completely.
                phasePaint.setColor(Color.parseColor("#3c4895"));
                phasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                canvas.drawOval(ovalRectF, phasePaint);
            } else {
                canvas.drawOval(ovalRectF, phasePaint);
                canvas.drawArc(arcRectF, arcStartAngle, 180f, false, phasePaint);
            }
        }

        phasePaint.setXfermode(null);
        canvas.restoreToCount(saved);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
