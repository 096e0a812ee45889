/*
 * Hosts a translucent surface stacked above the window and forwards size and alpha changes to a
 * pluggable RainRenderer supplied through setType. The view records its own width and height on
 * every size change, but renderer notifications are dropped while no renderer is set. When the
 * surface is destroyed it asks its drawing thread, if one exists, to stop.
 */
package com.miredor.weather.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class DynamicRainView extends SurfaceView implements SurfaceHolder.Callback {
    private int viewHeight;
    private int viewWidth;
    private Context context;
    private SurfaceHolder holder;

    private RainThread rainThread;
    private RainRenderer renderer;

    public DynamicRainView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicRainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Putting the surface on top with a translucent pixel format lets the window behind show
        // through wherever the renderer leaves pixels clear.
        setZOrderOnTop(true);
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSLUCENT);
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        if (renderer != null) {
            renderer.onViewSizeChanged(context, w, h);
        }

    }

    /**
     * This int overload sits beside View.setAlpha(float) and does not change the view's own
     * opacity; it only passes the value on to the renderer.
     */
    public void setAlpha(int alpha) {
        if (renderer != null) {
            renderer.onAlphaChanged(alpha);
        }
    }

    public void setType(RainRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
     }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (rainThread != null) {
            rainThread.setRunning(false);
        }
    }

    private class RainThread extends Thread {

        public void setRunning(boolean b) {
            throw null;
        }
    }

    public interface RainRenderer {
        void onViewSizeChanged(Context context, int w, int h);

        void onAlphaChanged(int alpha);
    }
}
