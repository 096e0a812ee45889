/*
 * Draws 40 white dots in the top half of the view and makes their brightness rise and fall. It
 * redraws itself every animation frame until stop() ends the frame count and the redraw requests.
 */
package com.miredor.weather.star;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Random;

/** Clear-night layer of the weather page: twinkling stars until stop(). */
public class StarSkyAnimation extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each star takes three floats, all in 0..1: x as a fraction of the width, y as a fraction of
     * half the height, and a phase offset.
     */
    private final float[] stars = new float[3 * 40];
    private boolean running = true;
    private int frame;

    public StarSkyAnimation(Context context) {
        super(context);
        Random random = new Random();
        for (int i = 0; i < stars.length; i++) {
            stars[i] = random.nextFloat();
        }
        paint.setColor(Color.WHITE);
    }

    public void stop() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < stars.length; i += 3) {
            double phase = (frame / 30.0) + stars[i + 2] * Math.PI * 2;
            // Alpha runs from 1 to 255. With frame/30, one full brightness cycle takes about 188
            // frames.
            paint.setAlpha((int) (128 + 127 * Math.sin(phase)));
            canvas.drawCircle(stars[i] * getWidth(), stars[i + 1] * getHeight() / 2, 2, paint);
        }
        if (running) {
            frame++;
            postInvalidateOnAnimation();
        }
    }
}
