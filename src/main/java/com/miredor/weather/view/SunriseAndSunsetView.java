/*
 * Draws a thin arc over the top of the view. When the sun is shown, it also fills the area under
 * the part of the arc the sun has passed and draws the sun icon there. Paints, the rectangle and
 * the path are built once in the constructor. onDraw derives the geometry from the measured size
 * on each pass, with sunProgress as the fraction of the arc's width the sun has crossed.
 */
package com.miredor.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.miredor.weather.R;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.DimenUtils;

public class SunriseAndSunsetView extends View {

	private Paint textPaint;
	private float textSize;
	private Paint linePaint;
	private Paint dashPaint;
	private Paint sunPaint;
	private float strokeWidth;
	private float padding;

	private RectF arcRect;
	private Path arcPath;

	private boolean showSun = false;
	private Bitmap sunBitmap;
	private float sunProgress;
	private float iconSize;

	private String sunsetTime = "18:58";
	private int lineColor = 0xff0000ff;
	private Context context;

	public SunriseAndSunsetView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SunriseAndSunsetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Color.parseColor("#ff9f22");
		Color.parseColor("#ff9f22");
		Color.parseColor("#ff9f22");
		new Rect();
		this.context = context;
		initPaints();
	}

	private void initPaints() {
		textSize = DimenUtils.spToPx(context, 12);
		strokeWidth = 3;

		// Padding and stroke width are raw pixels, unlike the text size converted from sp above.
		padding = 40;
		float dashInterval = 3 * 4;

		float dashes[] = { dashInterval, dashInterval, dashInterval, dashInterval };
		new DashPathEffect(dashes, strokeWidth * 2);

		linePaint = new Paint();
		linePaint.setDither(true);
		linePaint.setColor(lineColor);
		linePaint.setStrokeWidth(strokeWidth);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);

		textPaint = new Paint();
		textPaint.setDither(true);
		textPaint.setAntiAlias(true);
		textPaint.setColor(getContext().getResources().getColor(R.color.white));
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Align.CENTER);

		dashPaint = new Paint(linePaint);
		dashPaint.setStrokeWidth(strokeWidth * 0.5f);
		dashPaint.setPathEffect(null);

		sunPaint = new Paint(linePaint);
		sunPaint.setColor(Color.parseColor("#50ff9f22")); // translucent sun colour
		sunPaint.setStyle(Paint.Style.FILL);

		arcRect = new RectF();
		arcPath = new Path();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bounds are twice the view height, so the ellipse's centre sits on the bottom edge.
		// The upper half, drawn from 180 degrees, meets that edge at both ends.
		arcRect.set(padding, padding, getMeasuredWidth() - padding, getMeasuredHeight() * 2 - padding);
		canvas.drawArc(arcRect, 180, 180, false, linePaint);
		if (!StringUtils.isEmpty(sunsetTime) && showSun) {
			// With width 400 and padding 40, realLength is 320, and a progress of 0.25 puts the
			// sun at x 120.
			float realLength = getMeasuredWidth() - padding * 2;
			float centerX = padding + realLength * sunProgress;
			float redius = realLength * 0.5f;
			float centerY = padding;

			// Signed offset from the arc's middle; in the example it is 120 - 40 - 160 = -80, left
			// of centre.
			float distance = centerX - padding - redius;

			float degree = 90;
			if (distance != 0) {
				// 57.29577951308232 converts radians to degrees
				if (distance > 0) {
					// Treats the arc as a circle of radius redius. A distance of -80 gives
					// acos(0.5) = 60 degrees, and +80 gives 180 - 60 = 120, used as the sweep from
					// the left end.
					degree = 180 - (float) ((float) Math.acos(distance / redius) * 57.29577951308232);
				} else {
					degree = (float) ((float) Math.acos(-distance / redius) * 57.29577951308232);
				}
				// Sun height above the bottom edge on that circle, here sqrt(160² - 80²) ≈ 138.6.
				float height = (float) Math.sqrt(Math.pow(redius, 2) - Math.pow(Math.abs(distance), 2));
				centerY = getMeasuredHeight() - height;
			}

			arcPath.addArc(arcRect, 180, degree);

			// Dropping to the bottom edge under the sun closes the filled shape beneath the swept
			// arc.
			arcPath.lineTo(centerX, getMeasuredHeight());

			canvas.drawPath(arcPath, sunPaint);

			canvas.drawBitmap(sunBitmap, centerX - iconSize * 6, centerY - iconSize * 6, null);
		}
	}
}
