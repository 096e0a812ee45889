/*
 * Builds a horizontal title strip from a pager adapter, with the adapter's indicator stacked over
 * the titles in one frame. The setters for adjust mode, skim-over and padding must be called
 * before setAdapter, because init reads them only while building the strip. Each layout pass
 * records the title rectangles and hands them to the indicator. The host then forwards pager
 * events: onPageScrolled moves the indicator and sends leave or enter progress to titles, and
 * onPageSelected swaps the selected title and scrolls it into view.
 */
package navigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import navigatorapi.PagerAdapter;
import navigatorapi.PagerIndicator;
import navigatorapi.PagerTitleView;

/**
 * A tab strip for a pager: the adapter's titles in a row (scrolling sideways unless adjust mode
 * spreads them over the width) with its indicator drawn over them. The selected title is kept
 * in view; scrolling between pages reports leave/enter to the two titles concerned, and with
 * skim-over also to titles that a jump passes.
 */
public class CommonNavigator extends FrameLayout {
    private PagerAdapter adapter;
    private PagerIndicator indicator;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private boolean adjustMode;
    private boolean skimOver;
    private int leftPadding;
    private int rightPadding;
    private int totalCount;
    /**
     * -1 means nothing is selected yet, so the first onPageSelected always applies, even for index
     * 0.
     */
    private int selectedIndex = -1;
    private final List<Rect> positions = new ArrayList<>();

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        init();
    }

    private void init() {
        // Clears the old strip, so a new adapter can replace the previous one.
        removeAllViews();
        Context context = getContext();
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        // In adjust mode the content is stretched to the strip's width, and the zero-width,
        // weight-1 titles split that width equally.
        scrollView.setFillViewport(adjustMode);
        FrameLayout content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setPadding(leftPadding, 0, rightPadding, 0);
        content.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        totalCount = adapter.getCount();
        for (int i = 0; i < totalCount; i++) {
            // The title must be both a View and a PagerTitleView; the first cast is here and the
            // second on the next lines.
            View title = (View) adapter.getTitleView(context, i);
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleContainer.addView(title, params);
            ((PagerTitleView) title).onDeselected(i, totalCount);
        }
        if (adjustMode) titleContainer.getLayoutParams().width = LayoutParams.MATCH_PARENT;
        // An indicator that is not a View still receives positions and scroll calls but is never
        // added to the screen.
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        scrollView.addView(content, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        selectedIndex = -1;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) return;
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View title = titleContainer.getChildAt(i);
            // Title rectangles in the content frame's coordinates, matching the frame the
            // indicator is drawn in.
            positions.add(new Rect(titleContainer.getLeft() + title.getLeft(), title.getTop(),
                    titleContainer.getLeft() + title.getRight(), title.getBottom()));
        }
        if (indicator != null) {
            indicator.onTitlePositions(positions);
            // Without a selection, the indicator is placed under the first title.
            indicator.onPageScrolled(Math.max(selectedIndex, 0), 0);
        }
        scrollToSelected(false);
    }

    public void onPageScrolled(int position, float positionOffset) {
        if (indicator != null) indicator.onPageScrolled(position, positionOffset);
        // Nothing to report on the last page or at rest on a page.
        if (position + 1 >= totalCount || positionOffset == 0) return;
        // Towards higher pages the left one is left and the right one entered; back, the other way.
        boolean leftToRight = position >= selectedIndex;
        // Without skim-over, a jump that passes titles away from the selected one does not notify
        // them.
        if (!skimOver && position != selectedIndex && position + 1 != selectedIndex) return;
        if (leftToRight) {
            title(position).onLeave(position, totalCount, positionOffset, true);
            title(position + 1).onEnter(position + 1, totalCount, positionOffset, true);
        } else {
            title(position + 1).onLeave(position + 1, totalCount, 1 - positionOffset, false);
            title(position).onEnter(position, totalCount, 1 - positionOffset, false);
        }
    }

    public void onPageSelected(int index) {
        // Repeats and out-of-range indices are ignored, so each title gets one deselect and one
        // select per change.
        if (index == selectedIndex || index < 0 || index >= totalCount) return;
        if (selectedIndex >= 0 && selectedIndex < totalCount) {
            title(selectedIndex).onDeselected(selectedIndex, totalCount);
        }
        selectedIndex = index;
        title(index).onSelected(index, totalCount);
        if (indicator != null) indicator.onPageScrolled(index, 0);
        scrollToSelected(true);
    }

    private PagerTitleView title(int index) {
        return (PagerTitleView) titleContainer.getChildAt(index);
    }

    /** Centres the selected title in the strip, as far as the strip scrolls. */
    private void scrollToSelected(boolean smooth) {
        if (selectedIndex < 0 || selectedIndex >= positions.size()) return;
        // Example: a title centre of 500 in a 400-wide strip gives 300. The scroll view clamps
        // values outside its range, so the first and last titles stop at the ends.
        int x = positions.get(selectedIndex).centerX() - scrollView.getWidth() / 2;
        if (smooth) {
            scrollView.smoothScrollTo(x, 0);
        } else {
            scrollView.scrollTo(x, 0);
        }
    }
}
