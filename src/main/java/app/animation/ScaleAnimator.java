/*
 * Holds horizontal and vertical scale factors, each starting at 1 (no scaling), which callers read
 * through the two getters.
 */
package app.animation;

import android.animation.ValueAnimator;

/**
 * 缩放动画
 */
@SuppressWarnings("unused")
public class ScaleAnimator {

    protected float scaleX = 1;
    protected float scaleY = 1;

    public ScaleAnimator(ValueAnimator.AnimatorUpdateListener updateListener) {
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

}
