package com.miredor.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/** Thunderstorm layer of the weather page: the sky flashes white now and then until stop(). */
public class LightningView extends View {
    private boolean running = true;
    private int frame;

    public LightningView(Context context) {
        super(context);
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        frame = (frame + 1) % 240;
        if (frame < 6) {
            canvas.drawColor(Color.argb(120 - frame * 20, 255, 255, 255));
        }
        postInvalidateOnAnimation();
    }
}
