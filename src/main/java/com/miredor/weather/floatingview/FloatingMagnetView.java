/*
 * Makes a floating view that follows a dragging finger and, when released, glides to the nearer
 * left or right screen edge. onTouchEvent drives it all: a down event records the start position,
 * refreshes the bounds and stops any running glide. Moves shift the view by the finger's offset,
 * kept vertically between the status bar and a bottom limit. An up event starts the snap through
 * MoveAnimator, which reposts itself on the main thread until it arrives. A quick release also
 * reports a click to the optional listener.
 */
package com.miredor.weather.floatingview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.miredor.weather.utils.AppUtils;

import screen.ScreenUtils;

public class FloatingMagnetView extends FrameLayout {

    /**
     * Raw screen coordinates of the finger at touch down; later raw coordinates minus these give
     * the drag offset.
     */
    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;
    private long downTime;
    private int statusBarHeight;
    private int maxY;
    Context context;

    private MagnetViewListener magnetViewListener;

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before init, because updateBounds reads this field for the screen density.
        this.context = context;
        init();
    }

    protected int maxX;
    protected MoveAnimator animator;

    private void saveTouchDown(MotionEvent event) {
        downX = getX();
        downY = getY();
        downRawX = event.getRawX();
        downRawY = event.getRawY();
        downTime = System.currentTimeMillis();
    }

    private void init() {
        animator = new MoveAnimator();
        statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        setClickable(true);
        // The view is not laid out yet, so getWidth() is 0 and maxX starts at the full screen
        // width; each touch down recomputes it with the real width.
        updateBounds();
    }

    protected class MoveAnimator implements Runnable {

        private Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        private long startingTime;

        private void cancel() {
            handler.removeCallbacks(this);
        }

        void moveTo(float x, float y) {
            destinationX = x;
            destinationY = y;
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            // Returns without reposting once the view is detached, which ends the glide.
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }
            // Each frame covers a growing share of the remaining distance, finishing after 400 ms
            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            // At 100 ms progress is 0.25, so a view at x 200 heading to 13 moves by (13 - 200) *
            // 0.25 = -46.75, to 153.25. At progress 1 the delta is the whole remaining gap, so the
            // view lands exactly on the destination.
            float deltaX = (destinationX - getX()) * progress;
            float deltaY = (destinationY - getY()) * progress;
            moveBy(deltaX, deltaY);
            if (progress < 1) {
                handler.post(this);
            }
        }
    }

    private void moveBy(float deltaX, float deltaY) {
        setX(getX() + deltaX);
        setY(getY() + deltaY);
    }

    private void updateDragPosition(MotionEvent event) {
        float desiredX = downX + event.getRawX() - downRawX;
        float desiredY = downY + event.getRawY() - downRawY;
        // The top clamp runs first and the bottom clamp second, so the bottom limit wins if they
        // conflict. X is not limited while dragging.
        desiredY = desiredY < statusBarHeight ? statusBarHeight : desiredY;
        desiredY = desiredY > maxY - getHeight() ? maxY - getHeight() : desiredY;
        setX(desiredX);
        setY(desiredY);
    }

    protected void notifyClick() {
        if (magnetViewListener != null) {
            magnetViewListener.onClick(this);
        }
    }
    protected boolean isOnLeftHalf() {
        int middle = maxX / 2;
        return getX() < middle;
    }

    // A touch released within 150 ms counts as a click
    protected boolean isQuickClick() {
        return System.currentTimeMillis() - downTime < 150;
    }

    // Snaps to the nearer horizontal edge, keeping a margin of 13
    public void snapToEdge() {
        // With a screen width of 1080 and a view width of 150, maxX is 930 and the midpoint 465,
        // so a view at x 500 goes to 917. Y stays the same.
        float desiredX = isOnLeftHalf() ? 13 : maxX - 13;
        animator.moveTo(desiredX, getY());
    }

    protected void updateBounds() {
        maxX = screen.ScreenUtils.getScreenWidth(getContext()) - getWidth();
        maxY = ScreenUtils.getScreenHeight(getContext()) - (int) (AppUtils.getScreenDensity(context) * 45);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling the glide here lets the drag start from wherever the animation
                // stopped instead of fighting it.
                saveTouchDown(event);
                updateBounds();
                animator.cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                updateDragPosition(event);
                break;
            case MotionEvent.ACTION_UP:
                // The snap starts before the click check, and a short press counts as a click
                // however far the finger moved.
                snapToEdge();
                if (isQuickClick()) {
                    notifyClick();
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view after
        // ACTION_DOWN; other actions, such as cancel, neither snap nor click.
        return true;
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        this.magnetViewListener = magnetViewListener;
    }

}
