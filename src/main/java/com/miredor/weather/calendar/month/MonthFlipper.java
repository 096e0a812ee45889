package com.miredor.weather.calendar.month;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewAnimator;

/**
 * Two-page flipper for the month and week views: one page is shown, the other (getNextView) is
 * filled by the caller and then brought in, with or without the set slide animations.
 */
public class MonthFlipper extends ViewAnimator {

    public MonthFlipper(Context context) {
        super(context);
    }

    public void addPage(View page) {
        addView(page);
    }

    public View getNextView() {
        return getChildAt((getDisplayedChild() + 1) % getChildCount());
    }

    public void showNextImmediately() {
        Animation in = getInAnimation();
        Animation out = getOutAnimation();
        setInAnimation(null);
        setOutAnimation(null);
        showNext();
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void showNextAnimated() {
        flipWithAnimation(null);
    }

    /**
     * Shows the next page with the in and out animations; onEnd runs once the incoming slide ends
     * (at once when there is no in animation).
     */
    public void flipWithAnimation(final Runnable onEnd) {
        Animation in = getInAnimation();
        if (onEnd != null && in != null) {
            in.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation.setAnimationListener(null);
                    onEnd.run();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        showNext();
        if (onEnd != null && in == null) {
            onEnd.run();
        }
    }
}
