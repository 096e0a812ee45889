/*
 * Draws a bitmap that turns slowly while its opacity swings between two limits, one step per drawn
 * frame. The run loop posts a handler message every 15 ms, and stop() clears running and any
 * pending messages.
 */
package com.miredor.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class SpinningFadeView extends View implements Runnable {
	
	private Handler handler;
	private Bitmap bitmap;
	private Matrix matrix;
	private boolean fadingIn;
	private int alpha;
	private static boolean running = true;
	
	private Paint paint;
	private RectF srcRect;
	private RectF dstRect; 
	
	public SpinningFadeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void stop() {
		running = false;
		if ( handler != null ) {
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
	    // postRotate adds to the matrix each frame, so rotation accumulates at 0.4 degrees per
	    // frame and a full turn takes 900 frames.
	    matrix.mapRect(dstRect, srcRect);  
	    matrix.postRotate(0.4f, dstRect.centerX(), dstRect.centerY());
	    
	    if ( fadingIn ) {
	    	alpha += 1;
	    } else {
	    	alpha -= 1;
	    }
	    
	    // Alpha bounces between 50 and 220, moving one step per frame, so each sweep takes 170
	    // frames.
	    if ( alpha >= 220 ) {
	    	fadingIn = false;
	    	alpha = 220;
	    }
	    
	    if ( alpha <= 50 ) {
	    	fadingIn = true;
	    	alpha = 50;
	    }
	    
	    paint.setAlpha(alpha);
	    canvas.drawBitmap(bitmap, matrix, paint);
	}

	@Override
	public void run() {
		while ( running ) {
			handler.sendMessage(handler.obtainMessage());
			try {
				Thread.sleep(15); // 15 millisecond delay
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

}
