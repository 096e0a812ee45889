/*
 * Animates snow as five layers of ten sprites each, every layer using its own bitmap and a fixed
 * fall speed. start() runs a worker thread that moves every sprite one step, posts a message to a
 * main-looper handler whose only job is invalidate(), and sleeps 15 ms. onDraw then draws all
 * fifty sprites with one shared paint alpha. The sprite lists are written by the worker thread and
 * read by onDraw on the main thread. stop() or the back key ends the loop.
 */
package com.miredor.weather.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.miredor.weather.utils.AppUtils;

import java.util.ArrayList;
import java.util.Random;

@SuppressLint("WrongCall")
public class SnowView extends View implements Runnable {

	private Handler handler;
	private static Random random = new Random();
    private Bitmap[] bitmaps;
	private float screenHeight;
	private float screenWidth;
	private int alpha = 255;
	private boolean running = true;
	/**
	 * Each of the five layer lists holds ten sprites after initSprites, and both onDraw and run
	 * index them from 0 to 9, so none may hold fewer.
	 */
	private ArrayList<Sprite> slowestSprites;
	private Paint paint;
	private ArrayList<Sprite> fastestSprites;
	private ArrayList<Sprite> slowSprites;
	private ArrayList<Sprite> fastSprites;
	private ArrayList<Sprite> mediumSprites;

	public class Sprite {
		Bitmap bitmap;
		float x;
		float y;
		float speedY;
		float speedX;

		public Sprite(Bitmap bitmap, float x, float y, float speedY,
				float speedX) {
			this.bitmap = bitmap;
			this.x = x;
			this.y = y;
			this.speedY = speedY;
			this.speedX = speedX;
		}
	}

	public SnowView(Context context) {
		super(context);
       bitmaps = new Bitmap[5];
		slowestSprites = new ArrayList<Sprite>();

		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		fastestSprites = new ArrayList<Sprite>();
		fastSprites = new ArrayList<Sprite>();
		mediumSprites = new ArrayList<Sprite>();
		slowSprites = new ArrayList<Sprite>();

		// Screen size and bitmaps must be ready before initSprites, which scales positions by the
		// screen size and stores bitmap references in each sprite.
		measureScreen(context);
		loadBitmaps();
		initSprites();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		handler = new Handler(context.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				invalidate();
			}
		};

	}

	private void loadBitmaps() {
		getContext().getResources();

		bitmaps[0] = BitmapFactory.decodeResource(getResources(), 2131165890);
        bitmaps[1] = BitmapFactory.decodeResource(getResources(), 2131165891);
        bitmaps[2] = BitmapFactory.decodeResource(getResources(), 2131165892);
		bitmaps[3] = BitmapFactory.decodeResource(getResources(), 2131165893);
		bitmaps[4] = BitmapFactory.decodeResource(getResources(), 2131165894);
	}

	/**
	 * Only stores an alpha for the paint, from 0 to 255, which takes effect at the next onDraw;
	 * this int overload is separate from View's float setAlpha.
	 */
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	/**
	 * Wraps before moving: a sprite past the right or bottom edge restarts at the top at a random
	 * x and then takes its step. On a screen 1080 pixels wide, a sprite at x 1081 resets.
	 */
	private void moveSprite(Sprite s) {
		if (s.x > screenWidth || s.y > screenHeight) {
			s.y = 0;
			s.x = random.nextFloat() * screenWidth;
		}

		s.x += s.speedX;
		s.y += s.speedY;
	}

	/**
	 * Starting positions are spread over the whole screen so the snow fills it at once. Horizontal
	 * drift is 1 minus twice a value in [0, 1), so it lies in (-1, 1]. Fall speeds per step are 5,
	 * 4, 3, 2 and 2 pixels, from the fastest layer to the slowest.
	 */
	private void initSprites() {
		for (int idx = 0; idx < 5 * 2; idx++) {
			fastestSprites.add(new Sprite(bitmaps[4], random.nextFloat()
					* screenWidth, random.nextFloat() * screenHeight, 5f,
					1f - random.nextFloat() * 2));
			fastSprites.add(new Sprite(bitmaps[3], random.nextFloat()
					* screenWidth, random.nextFloat() * screenHeight, 4f,
					1f - random.nextFloat() * 2));
			mediumSprites.add(new Sprite(bitmaps[2], random.nextFloat()
					* screenWidth, random.nextFloat() * screenHeight, 3f,
					1f - random.nextFloat() * 2));
			slowSprites.add(new Sprite(bitmaps[1], random.nextFloat()
					* screenWidth, random.nextFloat() * screenHeight, 2f,
					1f - random.nextFloat() * 2));
			slowestSprites.add(new Sprite(bitmaps[0], random.nextFloat()
					* screenWidth, random.nextFloat() * screenHeight, 2f,
					1f - random.nextFloat() * 2));
		}
	}

	private void measureScreen(Context context) {
		screenHeight = AppUtils.getScreenHeight(context);
		screenWidth = AppUtils.getScreenWidth(context);
	}

	public void start() {
		running = true;
		new Thread(this).start();
	}

	public void stop() {
		running = false;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setAlpha(alpha);

		for (int idx = 0; idx < 5 * 2; idx++) {

			// Draw each sprite onto the canvas at new locations
			Sprite s = fastestSprites.get(idx);
			canvas.drawBitmap(s.bitmap, s.x, s.y, paint);

			s = fastSprites.get(idx);
			canvas.drawBitmap(s.bitmap, s.x, s.y, paint);

			s = mediumSprites.get(idx);
			canvas.drawBitmap(s.bitmap, s.x, s.y, paint);

			s = slowSprites.get(idx);
			canvas.drawBitmap(s.bitmap, s.x, s.y, paint);

			s = slowestSprites.get(idx);
			canvas.drawBitmap(s.bitmap, s.x, s.y, paint);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			running = false;

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void run() {
		// An interrupt only prints its stack trace and the loop continues; the loop ends only when
		// running becomes false, after the current pass.
		while (running) {
			try {
				for (int idx = 0; idx < 5 * 2; idx++) {
					// Move each sprite by one step
						moveSprite(fastestSprites.get(idx));
						moveSprite(fastSprites.get(idx));
		                moveSprite(mediumSprites.get(idx));
						moveSprite(slowSprites.get(idx));
						moveSprite(slowestSprites.get(idx));

				}

				Message msg = handler.obtainMessage();
				handler.sendMessage(msg);
				Thread.sleep(15); // 15 millisecond delay
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
