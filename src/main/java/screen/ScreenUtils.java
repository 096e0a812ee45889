/*
 * Derives pixel sizes for the calendar layout from one frame width kept in static fields, so every
 * caller in the process shares it. getRowHeight fills that width from the display through init on
 * first use. The cell, week and month heights all build on the row height, so a later setFrameSize
 * changes all of them together.
 */
package screen;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen and calendar-grid sizes. MainFrame reports the calendar frame's size through
 * setFrameSize; until then the display's own size is used. A grid row is a seventh of the width,
 * at most 56dp, and the month holds six rows.
 */
public class ScreenUtils {
    private static int frameWidth;
    private static int frameHeight;

    public static void init(Context context) {
        // Only a first call, or one made while the width is still zero, takes the display size; a
        // frame size set earlier is kept.
        if (frameWidth == 0) {
            setFrameSize(context, getScreenWidth(context), getScreenHeight(context));
        }
    }

    public static void setFrameSize(Context context, int width, int height) {
        if (width > 0 && height > 0) {
            frameWidth = width;
            frameHeight = height;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dp(context, 24);
    }

    public static int getRowHeight(Context context) {
        init(context);
        // Example at density 3: a 1080 px frame gives 1080 / 7 = 154 against 56dp = 168, so rows
        // are 154 px; on a 1440 px frame 205 exceeds 168 and the cap wins.
        return Math.min(frameWidth / 7, dp(context, 56));
    }

    public static int getDayCellSize(Context context) {
        return getRowHeight(context);
    }

    public static int getWeekViewHeight(Context context) {
        return getRowHeight(context);
    }

    public static int getWeekHeight(Context context) {
        return getRowHeight(context) + dp(context, 35);
    }

    public static int getMonthHeight(Context context) {
        return 6 * (getRowHeight(context) + dp(context, 4));
    }

    public static int getHeaderHeight(Context context) {
        return dp(context, 35);
    }

    private static int dp(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The cast truncates rather than rounds, so 35dp at density 1.5 gives 52 from 52.5.
        return (int) (dp * metrics.density);
    }
}
