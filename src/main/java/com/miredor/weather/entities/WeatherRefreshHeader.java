/*
 * Pull-to-refresh header view for the tkrefreshlayout library: a single centred icon that grows
 * and turns as the user pulls, spins while refreshing and snaps back on reset. The layout drives
 * it through the IHeaderView callbacks. onPullingDown and onPullReleasing map the pull fraction to
 * scale and rotation, and startAnim runs the endless rotation.
 */
package com.miredor.weather.entities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

public class WeatherRefreshHeader extends FrameLayout implements IHeaderView {

    private ImageView indicator;
    private RotateAnimation rotateAnimation;
    private int iconSize;
    private Context context;

    public WeatherRefreshHeader(Context context) {
        this(context, null);
        this.context = context;
        initView();
    }

    public WeatherRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initView();
    }

    public WeatherRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // The icon is 64 by 64 pixels, since LayoutParams take raw pixels, with a 20-pixel top
        // margin; it starts at scale 0, so it is invisible until pulled.
        int size = 64;
        iconSize = size;
        indicator = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.topMargin = 20;
        indicator.setLayoutParams(layoutParams);
        indicator.setImageResource(2131165903);
        indicator.setScaleX(0f);
        indicator.setScaleY(0f);
        addView(indicator);
        // One full turn around the icon's centre takes 2000 ms at constant speed and repeats until
        // reset clears the animation.
        rotateAnimation = new RotateAnimation(indicator.getRotation(), indicator.getRotation() + 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setRepeatMode(RotateAnimation.INFINITE);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(2000);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void startAnim(float extend, float rate) {
        indicator.startAnimation(rotateAnimation);
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        // Scale follows the pull fraction, and rotation is half a turn per full pull: a fraction
        // of 0.5 gives scale 0.5 and 90 degrees.
        indicator.setScaleX(fraction);
        indicator.setScaleY(fraction);
        indicator.setRotation(180 * fraction);
    }

    @Override
    public void reset() {
        indicator.setRotation(0);
        indicator.clearAnimation();
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        // Fractions above 1 are ignored while releasing, so here the icon stays at or below full
        // size and 180 degrees.
        if (fraction <= 1) {
            indicator.setScaleX(fraction);
            indicator.setScaleY(fraction);
            indicator.setRotation(180 * fraction);
        }
    }

    @Override
    public void onFinish(OnAnimEndListener onFinish) {

        // Completion is reported at once, with no closing animation.
        onFinish.onAnimEnd();

    }

    public void setRefreshHeaderColorFilter(int color) {
        indicator.setColorFilter(color);
    }

}
