package com.miredor.weather.entities;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out in pages of rows by columns cells, with the pages placed side by side
 * horizontally. childRects holds each position's bounds in unscrolled content coordinates.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {
    int maxScrollX = 0;
    int scrollOffset = 0;
    private SparseArray<Rect> childRects = new SparseArray<>();
    int rows = 0;
    int columns = 0;
    int pageCount = 0;
    int cellWidth = 0;
    int cellHeight = 0;
    int usedWidth;
    int usedHeight;
    int itemsPerPage = 0;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        itemsPerPage = rows * columns;
    }

    /**
     * This is ceiling division. For example, a state.b() of 10 with 4 items per page gives 2 + 1 =
     * 3 pages. Zero rows or columns make itemsPerPage zero, and this throws ArithmeticException.
     */
    private void updatePageCount(RecyclerView.State state) {
        pageCount = (state.b() / itemsPerPage)
                + (state.b() % itemsPerPage == 0 ? 0 : 1);
    }

    private int getContentHeight() {
        return X() - h0() - e0();
    }

    private int getContentWidth() {
        return p0() - f0() - g0();
    }

    private void layoutVisibleItems(RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {

        if (state.e()) {// preLayout
            return;
        }

        // visibleRect is shifted by scrollOffset so it can be tested against the stored,
        // unscrolled bounds in childRects.
        Rect visibleRect = new Rect(f0() + scrollOffset, h0(),
                p0() - f0() - g0() + scrollOffset, X()
                - h0() - e0());
        Rect childRect = new Rect();
        for (int i = 0; i < K(); i++) {
            View child = J(i);
            childRect.left = R(child);
            childRect.top = V(child);
            childRect.right = U(child);
            childRect.bottom = P(child);
            if (!Rect.intersects(visibleRect, childRect)) {
                o1(child, recycler);
            }
        }
        // Stored bounds are shifted back by scrollOffset when placed. For example, a rect at 1620
        // with an offset of 1080 lands at 540.
        for (int j = 0; j < Z(); j++) {
            if (Rect.intersects(visibleRect, childRects.get(j))) {
                View scrap = recycler.getViewForPosition(j);
                e(scrap);
                C0(scrap, usedWidth, usedHeight);
                Rect rect = childRects.get(j);
                A0(scrap, rect.left - scrollOffset, rect.top,
                        rect.right - scrollOffset, rect.bottom);
            }
        }

    }

    @Override
    public void onDetachedFromWindow(RecyclerView view,
                                     RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Clearing the offset makes the next layout start on the first page.
        scrollOffset = 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler,
                                 RecyclerView.State state) {

        // Returning here leaves the cell sizes and maxScrollX from the previous pass untouched.
        if (Z() == 0) {
            m1(recycler);
            return;
        }

        if (state.e())
            return;

        // For example, a content width of 1080 over 4 columns gives cells 270 wide; usedWidth is
        // then 810, the width of all cells but one.
        cellWidth = getContentWidth() / columns;
        cellHeight = getContentHeight() / rows;

        usedWidth = cellWidth * (columns - 1);
        usedHeight = cellHeight * (rows - 1);

        updatePageCount(state);
        // For example, 3 pages at a p0() of 1080 allow scrolling up to 2160, the start of the last
        // page.
        maxScrollX = (pageCount - 1) * p0();

        x(recycler);

        int itemCount = Z();
        int pageNum, row, column;
        for (pageNum = 0; pageNum < pageCount; pageNum++) {

            for (row = 0; row < rows; row++)
                for (column = 0; column < columns; column++) {
                    int currentIndex = pageNum * itemsPerPage + row * columns
                            + column;

                    //过滤最后的空
                    if (currentIndex == itemCount) {
                        // Pushing row and pageNum past their limits ends the outer loops too, so a
                        // partly filled last page stops at the final item.
                        row = rows;
                        pageNum = pageCount;
                        break;
                    }

                    View view = recycler.getViewForPosition(currentIndex);
                    e(view);
                    C0(view, usedWidth, usedHeight);
                    int childWidth = T(view);
                    int childHeight = S(view);

                    // Existing Rects are reused per position across layout passes.
                    Rect rect = childRects.get(currentIndex);
                    if (rect == null)
                        rect = new Rect();

                    // Pages sit one content width apart. For example, page 1, column 2, with
                    // widths 1080 and 270, starts at 1620.
                    int startX = pageNum * getContentWidth() + column
                            * cellWidth;
                    int startY = row * cellHeight;
                    rect.set(startX, startY, startX + childWidth, startY
                            + childHeight);

                    //根据position保存bounds
                    childRects.put(currentIndex, rect);


                }
            m1(recycler);
        }

        layoutVisibleItems(recycler, state);

    }

    @Override
    public int r(RecyclerView.State state) {
        return p0();
    }

    @Override
    public int s(RecyclerView.State state) {
        return scrollOffset;
    }

    @Override
    public int t(RecyclerView.State state) {
        // pageCount is recomputed here so the total reflects the current state, not the last
        // layout.
        updatePageCount(state);
        return pageCount * p0();
    }

    /**
     * Clamps dx so scrollOffset stays within 0..maxScrollX, and returns only the amount used. For
     * example, offset 2000, max 2160 and dx 500 give 160.
     */
    @Override
    public int y1(int dx, RecyclerView.Recycler recycler,
                  RecyclerView.State state) {
        x(recycler);
        final int startOffset = scrollOffset;
        // 边界处理
        if (startOffset + dx > maxScrollX) {
            dx = maxScrollX - startOffset;
        } else if (startOffset + dx < 0) {
            dx = 0 - startOffset;
        }
        scrollOffset = startOffset + dx;
        E0(-dx);
        layoutVisibleItems(recycler, state);
        return dx;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }

    @Override
    public boolean l() {
        return true;
    }

}
