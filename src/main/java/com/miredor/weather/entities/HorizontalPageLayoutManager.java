/*
 * Lays out items in pages of rows by columns cells placed side by side horizontally and scrolls
 * across them with one offset. onLayoutChildren measures every item once to cache its rectangle in
 * content coordinates by adapter position, then layoutVisibleItems adds only views whose cached
 * rectangle meets the window shifted by scrollOffset. scrollHorizontallyBy clamps that offset to
 * 0..maxScrollX. A layout pass must come before scrolling, because scrolling relies on the cached
 * rectangles and maxScrollX.
 */
package com.miredor.weather.entities;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Stays 0 until the first layout, so any scroll before then is clamped to no movement.
     */
    int maxScrollX = 0;
    int scrollOffset = 0;
    /**
     * Cached rectangles keyed by adapter position, with x including the page offset; existing Rect
     * objects are updated in place.
     */
    private SparseArray<Rect> childRects = new SparseArray<>();
    int rows = 0;
    int columns = 0;
    int pageCount = 0;
    int cellWidth = 0;
    int cellHeight = 0;
    /**
     * Passed to measureChildWithMargins as space already taken, so a child is limited to one cell:
     * a width of 1080 over 4 columns gives cellWidth 270 and usedWidth 810.
     */
    int usedWidth;
    int usedHeight;
    int itemsPerPage = 0;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        itemsPerPage = rows * columns;
    }

    /**
     * This is ceiling division. For example, a state.getItemCount() of 10 with 4 items per page gives 2 + 1 =
     * 3 pages. Zero rows or columns make itemsPerPage zero, and this throws ArithmeticException.
     */
    private void updatePageCount(RecyclerView.State state) {
        pageCount = (state.getItemCount() / itemsPerPage)
                + (state.getItemCount() % itemsPerPage == 0 ? 0 : 1);
    }

    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void layoutVisibleItems(RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {

        if (state.isPreLayout()) {// preLayout
            return;
        }

        Rect visibleRect = new Rect(getPaddingLeft() + scrollOffset, getPaddingTop(),
                getWidth() - getPaddingLeft() - getPaddingRight() + scrollOffset, getHeight()
                - getPaddingTop() - getPaddingBottom());
        Rect childRect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            childRect.left = getDecoratedLeft(child);
            childRect.top = getDecoratedTop(child);
            childRect.right = getDecoratedRight(child);
            childRect.bottom = getDecoratedBottom(child);
            if (!Rect.intersects(visibleRect, childRect)) {
                removeAndRecycleView(child, recycler);
            }
        }
        // Cached x is in content coordinates and becomes screen x by subtracting scrollOffset: a
        // left of 2430 at offset 2160 is drawn at 270.
        for (int j = 0; j < getItemCount(); j++) {
            if (Rect.intersects(visibleRect, childRects.get(j))) {
                View scrap = recycler.getViewForPosition(j);
                addView(scrap);
                measureChildWithMargins(scrap, usedWidth, usedHeight);
                Rect rect = childRects.get(j);
                layoutDecorated(scrap, rect.left - scrollOffset, rect.top,
                        rect.right - scrollOffset, rect.bottom);
            }
        }

    }

    @Override
    public void onDetachedFromWindow(RecyclerView view,
                                     RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Reattaching therefore starts again on the first page.
        scrollOffset = 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler,
                                 RecyclerView.State state) {

        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }

        if (state.isPreLayout())
            return;

        // Integer division drops leftover pixels: 1000 across 3 columns gives 333-pixel cells.
        cellWidth = getContentWidth() / columns;
        cellHeight = getContentHeight() / rows;

        usedWidth = cellWidth * (columns - 1);
        usedHeight = cellHeight * (rows - 1);

        updatePageCount(state);
        // For example, 3 pages at a content width of 1080 allow scrolling up to 2160, the start of the
        // last page.
        maxScrollX = (pageCount - 1) * getContentWidth();
        // Pulls the offset back if the item count shrank and the last page is now earlier.
        scrollOffset = Math.min(scrollOffset, maxScrollX);

        detachAndScrapAttachedViews(recycler);

        int itemCount = getItemCount();
        int pageNum, row, column;
        for (pageNum = 0; pageNum < pageCount; pageNum++) {

            for (row = 0; row < rows; row++)
                for (column = 0; column < columns; column++) {
                    // In a 2 by 4 grid, page 1, row 1, column 2 gives 1*8 + 1*4 + 2 = 14.
                    int currentIndex = pageNum * itemsPerPage + row * columns
                            + column;

                    //过滤最后的空
                    if (currentIndex == itemCount) {
                        // Setting row and pageNum to their limits and breaking ends all three
                        // loops after the last item, so a partly filled final page adds no empty
                        // cells.
                        row = rows;
                        pageNum = pageCount;
                        break;
                    }

                    View view = recycler.getViewForPosition(currentIndex);
                    addView(view);
                    measureChildWithMargins(view, usedWidth, usedHeight);
                    int childWidth = getDecoratedMeasuredWidth(view);
                    int childHeight = getDecoratedMeasuredHeight(view);

                    Rect rect = childRects.get(currentIndex);
                    if (rect == null)
                        rect = new Rect();

                    // For page 2, column 1, content width 1080 and cellWidth 270, startX is 2160 +
                    // 270 = 2430.
                    int startX = pageNum * getContentWidth() + column
                            * cellWidth;
                    int startY = row * cellHeight;
                    rect.set(startX, startY, startX + childWidth, startY
                            + childHeight);

                    //根据position保存bounds
                    childRects.put(currentIndex, rect);


                }
            // Views were added only to be measured, so each page's views are recycled here and
            // layoutVisibleItems re-adds the visible ones.
            removeAndRecycleAllViews(recycler);
        }

        layoutVisibleItems(recycler, state);

    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        // Extent is one width against a range of pageCount widths, so the scrollbar thumb spans
        // one page.
        return getWidth();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        updatePageCount(state);
        return pageCount * getWidth();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler,
                  RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        // With offset 2000, maxScrollX 2160 and dx 300, dx becomes 160 and the offset 2160; the
        // returned dx tells RecyclerView how much of the scroll was consumed.
        final int startOffset = scrollOffset;
        // 边界处理
        if (startOffset + dx > maxScrollX) {
            dx = maxScrollX - startOffset;
        } else if (startOffset + dx < 0) {
            dx = 0 - startOffset;
        }
        scrollOffset = startOffset + dx;
        offsetChildrenHorizontal(-dx);
        layoutVisibleItems(recycler, state);
        return dx;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

}
