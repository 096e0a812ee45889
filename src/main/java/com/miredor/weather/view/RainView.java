/*
 * Animates falling rain drops drawn from one bitmap over a full-screen view. Each drop is a
 * GridConfig whose gridSize holds its position and whose scale adds to its fall per frame. onDraw
 * both moves and draws the drops, so movement happens only when a frame is drawn. start() runs a
 * thread that keeps posting delayed messages to a main-looper handler, whose only job is
 * invalidate(). stop() or the back key ends that loop, and stop() also clears queued messages.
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

import com.miredor.weather.entities.GridConfig;
import com.miredor.weather.utils.AppUtils;

import java.util.Random;

public class RainView extends View implements Runnable {

	private Handler handler;
	private Bitmap rain;
	private GridConfig[] drops = new GridConfig[maxRainCount]; // 数组

	/**
	 * Exclusive upper bound for each drop's random scale in initDrops; Random.nextInt throws for a
	 * bound of zero or less, so it must be positive.
	 */
	private int speed = 30;
	private static int maxRainCount = 40;

	private int maxX = 0;
	private int maxY = 0;
	private static final Random random = new Random();
	private final Paint paint = new Paint();
	private boolean running = true;

	public RainView(Context context, int maxRainCount, int rainSpeed) {
		super(context);

		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		this.maxRainCount = maxRainCount;
		drops = new GridConfig[maxRainCount];
		this.speed = rainSpeed;
		measureScreen(context);
		loadBitmap();
		// 创建数组实例
		initDrops();

		handler = new Handler(context.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				invalidate();
			}

		};

	}

	public void setRainSpeed(int speed) {
	}

	public void setMaxRainCount(int maxRainCount) {
		this.maxRainCount = maxRainCount;
		drops = new GridConfig[maxRainCount];
		initDrops();
	}

	public void setImgAlpha(int alpha) {
		if (paint != null) {
			paint.setAlpha(alpha);
		}
	}

	private void loadBitmap() {
		BitmapFactory.decodeResource(getResources(), 2131165808);
		rain = BitmapFactory.decodeResource(getResources(), 2131165816);
	}

	/**
	 * maxX takes the screen height minus 100 and serves as the vertical limit, while maxY takes
	 * the width minus 50 and serves as the horizontal one. On a 1080 by 1920 screen that gives
	 * maxY 1030 and maxX 1820.
	 */
	private void measureScreen(Context context) {
		maxX = AppUtils.getScreenHeight(context) - 100;
		maxY = AppUtils.getScreenWidth(context) - 50;
	}

	private void initDrops() {
		for (int i = 0; i < RainView.maxRainCount; i++) {
			Random rd = new Random();
			int a = rd.nextInt(20);
			a = a % 21 + 0;
			drops[i] = new GridConfig(rd.nextInt(maxY), -a, rd.nextInt(speed));
		}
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
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);// 设置抗锯齿
		for (int i = 0; i < maxRainCount; i++) {

			if (i >= drops.length)
				return;

			// A drop wraps once it reaches either limit. It then falls 10 plus its scale in pixels
			// each frame, so a scale of 5 moves it 15 pixels. It is drawn 140 pixels above its y,
			// so a reset drop starts above the top edge.
			if (drops[i].gridSize.x >= maxY || drops[i].gridSize.y >= maxX) {
				// back to the top at a random horizontal position
				drops[i].gridSize.y = 0;
				drops[i].gridSize.x = random.nextInt(maxY);
			}
			// 小雨滴向下的速度
			drops[i].gridSize.y = drops[i].gridSize.y + 10 + drops[i].scale;
			canvas.drawBitmap(rain, drops[i].gridSize.x, drops[i].gridSize.y-140, paint);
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

		// Queues one redraw every 15 ms. Each is delayed by 600 ms, so the first frame appears
		// about 600 ms after start().
		while (running) {

			Message message = Message.obtain();
			handler.sendMessageDelayed(message, 600);

			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
