package navigatorapi;

import android.graphics.Rect;

import java.util.List;

/** The mark under the titles; CommonNavigator tells it where the titles are and how far the pager is. */
public interface PagerIndicator {

    /** Left and right of each title, in the navigator's scrolling content. */
    void onTitlePositions(List<Rect> positions);

    void onPageScrolled(int position, float positionOffset);
}
