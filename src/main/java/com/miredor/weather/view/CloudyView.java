/*
 * Draws three translucent white ovals that slide right one pixel per frame and wrap around. Each
 * draw requests another frame until stop() clears running; the last frame then stays still.
 */
package com.miredor.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** Cloud layer of the weather page: pale clouds drifting right until stop(). */
public class CloudyView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running = true;
    private float offset;

    public CloudyView(Context context) {
        super(context);
        paint.setColor(Color.argb(90, 255, 255, 255));
    }

    public void stop() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        for (int i = 0; i < 3; i++) {
            // Clouds start a third of the width apart, and the wrap over w + 200, less 100, lets
            // each leave and re-enter fully offscreen. Example: w = 900, offset 0, i = 1 gives x =
            // 200.
            float x = (offset + i * w / 3f) % (w + 200) - 100;
            float y = getHeight() * (0.1f + 0.08f * i);
            canvas.drawOval(x - 90, y - 30, x + 90, y + 30, paint);
        }
        if (running) {
            offset += 1;
            postInvalidateOnAnimation();
        }
    }
}
