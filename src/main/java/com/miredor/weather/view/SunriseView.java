/*
 * Draws the sun's daily path as a dashed arc above a baseline, with a dot at each end. A sun icon
 * sits at the left end, at the right end, or moves along the arc. All geometry is fixed in dp when
 * the view is built, not taken from its measured size. setProgress picks one of three states, sets
 * the sun position and bitmap, and then invalidates or starts an animator; onDraw branches on
 * those flags. Before any setProgress call, only the dashed arc and dots are drawn.
 */
package com.miredor.weather.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.miredor.weather.R;

public class SunriseView extends View {

	private Paint outlinePaint;

	private int centerX;
	private int centerY;
	private int radius;

	private RectF arcRect;
	private Paint dashedPaint;
	private Paint arcPaint;
	private Paint dotPaint;
	
	private int sunX;
	private int sunY;

	private int leftX;
	private int rightX;
	private int baseY;
	private int sunsetY;

	private boolean sunrise;
	private boolean sunset;
	private boolean animating;
	private Bitmap sunBitmap;
	private int bitmapHalfWidth;
	private int bitmapHalfHeight;
	private ValueAnimator sunAnimator;
	
	public SunriseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SunriseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initPaints();
	}

	private void initPaints() {
		dashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dashedPaint.setStyle(Style.STROKE);
		dashedPaint.setStrokeWidth(4);
		dashedPaint.setColor(Color.parseColor("#d3d3d3"));

		PathEffect effects = new DashPathEffect(new float[] { 10, 10, 10, 10 }, 0);
		dashedPaint.setPathEffect(effects);

		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setStyle(Style.STROKE);
		arcPaint.setStrokeWidth(4);
		arcPaint.setColor(Color.parseColor("#ff9f22"));

		dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dotPaint.setStyle(Style.FILL);
		dotPaint.setColor(Color.parseColor("#ff9f22"));

		outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outlinePaint.setStyle(Style.FILL_AND_STROKE);
		outlinePaint.setColor(getResources().getColor(R.color.weather_item_divider_color));

		// The circle has a 120dp radius, its left edge at x 0 and its centre 130dp down, while the
		// baseline is at 90dp. The baseline is therefore 40dp above the centre, and sin θ = -1/3
		// gives about 200 and 340 degrees, the arc span drawn in onDraw.
		radius = dpToPx(120);
		centerX = radius;
		centerY = radius + dpToPx(10);

		leftX = centerX - radius;
		baseY = dpToPx(90);
		
		rightX = centerX + radius;
		sunsetY = baseY;
		
		// init
		sunX = leftX;
		sunY = baseY;
		
		arcRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
	}

	public int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	boolean dimmed = false;
	
	public void setDimmed(boolean force, boolean dimmed) {
		this.dimmed = dimmed;
	}
	
	public void setProgress(float progress) {
		// Cancelling first keeps an earlier animation from moving the sun after a new progress is
		// set.
		if (sunAnimator != null) {
			sunAnimator.cancel();
		}
		if (progress == 0) {
			// sunrise
			sunX = leftX;
			sunY = baseY;
			sunBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sunrise_sun);

			bitmapHalfWidth = sunBitmap.getWidth() / 2;
			// Full height here, not half, so the icon drawn at an end sits above the baseline
			// instead of being centred on it.
			bitmapHalfHeight = sunBitmap.getHeight();
			
			sunrise = true;
			animating = false;
			sunset = false;
			
			invalidate();
		} else if (progress == 1) {
			sunBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sunrise_sun);

			bitmapHalfWidth = sunBitmap.getWidth() / 2;
			bitmapHalfHeight = sunBitmap.getHeight();
			
			sunrise = false;
			animating = false;
			sunset = true;
			
			sunX = rightX;
			sunY = sunsetY;
			invalidate();
		} else {
			sunBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sunrise_sun);

			bitmapHalfWidth = sunBitmap.getWidth() / 2;
			bitmapHalfHeight = sunBitmap.getHeight() / 2;
			
			sunrise = false;
			animating = true;
			sunset = false;
			// The sun sweeps 120 degrees, from 210 to 330, in 3 seconds, and progress maps
			// linearly onto that range.
			final ValueAnimator animator = ValueAnimator.ofFloat(210, 330);
			animator.setDuration(3000);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float dur = (Float) animation.getAnimatedValue();
					// move the sun along the arc until it reaches the requested progress
					if (dur - 210 <= progress * 120) {
						sunX = centerX + (int) (radius * Math.cos(dur * 3.14 / 180));
						sunY = centerY + (int) (radius * Math.sin(dur * 3.14 / 180));
						invalidate();
					}
				}
			});
			animator.setInterpolator(new LinearInterpolator());
			sunAnimator = animator;
			animator.start();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (animating) {
			canvas.save();
			
			canvas.drawCircle(leftX + dpToPx(13), baseY, dpToPx(3), dotPaint);
			canvas.drawCircle(rightX - dpToPx(13), baseY, dpToPx(3), dotPaint);
			
			canvas.clipRect(leftX, 0, rightX, baseY, Region.Op.INTERSECT);
			
			// leave out the area under the sun icon
			canvas.clipRect(sunX - bitmapHalfWidth / 2, sunY - bitmapHalfHeight / 2, sunX + bitmapHalfWidth / 2, sunY + bitmapHalfHeight / 2, Region.Op.DIFFERENCE);
			
			if (dimmed) {
				dashedPaint.setColor(Color.parseColor("#d3d3d3"));
			}
			
			// The wedge's radius lines run to the centre, which lies below baseY, so the band clip
			// removes them and only the arc remains.
			canvas.drawArc(arcRect, 200, 140, true, dashedPaint);

			Shader shader = new LinearGradient(sunX, 0, sunX, getMeasuredHeight(), Color.parseColor("#fdf8e6"), Color.parseColor("#fdf8e6"), Shader.TileMode.CLAMP);
			// draw the travelled part of the arc up to the sun
			canvas.clipRect(leftX, 0, sunX, baseY, Region.Op.INTERSECT);
			// The clip above narrows the band to end at sunX, so the solid arc covers the dashed
			// one only left of the sun.
			canvas.drawArc(arcRect, 200, 140, true, arcPaint);
			
			// Restoring before drawing the bitmap keeps the icon itself out of the cut-out and
			// band clips.
			canvas.restore();
			
			canvas.drawBitmap(sunBitmap, sunX - bitmapHalfWidth, sunY - bitmapHalfHeight, null);
		} else if (sunrise || sunset) {
			canvas.save();

			canvas.drawCircle(leftX + dpToPx(13), baseY, dpToPx(3), dotPaint);
			canvas.drawCircle(rightX - dpToPx(13), baseY, dpToPx(3), dotPaint);
			
			// The dashed circle is cut around (sunX, sunY), which these states set to the arc's
			// left or right end.
			canvas.clipRect(sunX - bitmapHalfWidth / 2, sunY - bitmapHalfHeight / 2, sunX + bitmapHalfWidth / 2, sunY + bitmapHalfHeight / 2, Region.Op.DIFFERENCE);
			canvas.clipRect(0, 0, getWidth(), baseY, Region.Op.INTERSECT);
			
			canvas.drawCircle(centerX, centerY, radius, dashedPaint);
			
			canvas.restore();
			
			if (sunrise) {
				// The icon is centred over the end dot 13dp in from the edge, with its bottom 3dp
				// below the baseline.
				canvas.drawBitmap(sunBitmap, leftX - bitmapHalfWidth + dpToPx(13), baseY - bitmapHalfHeight + dpToPx(3), null);
			} else {
				canvas.drawBitmap(sunBitmap, rightX - bitmapHalfWidth - dpToPx(13), sunsetY - bitmapHalfHeight + dpToPx(3), null);
			}
		} else {
			canvas.save();
			
			canvas.drawCircle(leftX + dpToPx(13), baseY, dpToPx(3), dotPaint);
			canvas.drawCircle(rightX - dpToPx(13), baseY, dpToPx(3), dotPaint);
			
			canvas.clipRect(0, 0, getWidth(), baseY, Region.Op.INTERSECT);
			
			canvas.drawCircle(centerX, centerY, radius, dashedPaint);

			canvas.restore();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
