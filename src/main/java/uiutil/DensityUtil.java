package uiutil;

import android.content.Context;

public class DensityUtil {

    /** dp to whole pixels at the screen's density, rounded. */
    public static int dpToPx(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
