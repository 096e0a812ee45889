/*
 * Holds a horizontal and a vertical scale factor, each starting at 1.0 and read through getters;
 * only subclasses can change them, since the fields are protected.
 */
package animation;

import android.animation.ValueAnimator;

public class ScaleHolder {
    protected float horizontalScale = 1.0F;

    protected float verticalScale = 1.0F;

    public float getVerticalScale() {
        return this.verticalScale;
    }

    public float getHorizontalScale() {
        return this.horizontalScale;
    }

    public ScaleHolder(ValueAnimator.AnimatorUpdateListener listener) {}
}
