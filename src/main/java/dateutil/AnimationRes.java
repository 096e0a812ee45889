package dateutil;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The week strip's page slides: a later date comes in from the right, an earlier one from the
 * left, each a whole width in 300ms.
 */
public class AnimationRes {
    public static final Animation inNext = slide(1.0F, 0.0F);
    public static final Animation outNext = slide(0.0F, -1.0F);
    public static final Animation inPrevious = slide(-1.0F, 0.0F);
    public static final Animation outPrevious = slide(0.0F, 1.0F);

    private static Animation slide(float fromX, float toX) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        animation.setDuration(300L);
        return animation;
    }
}
