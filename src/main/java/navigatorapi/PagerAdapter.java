package navigatorapi;

import android.content.Context;

/**
 * Feeds a CommonNavigator: how many titles, one title view per position, and the indicator
 * (null for none).
 */
public abstract class PagerAdapter {

    public abstract int getCount();

    public abstract PagerIndicator getIndicator(Context context);

    public abstract PagerTitleView getTitleView(Context context, int position);
}
