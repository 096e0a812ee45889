/*
 * Calls a load-more listener when a scroll comes to rest with the last item visible. The scroll
 * listener added by both constructors finds the last visible position from a linear or staggered
 * grid layout manager. The loading flag and the item count captured at trigger time hold back
 * further calls until the layout manager's item count changes.
 */
package com.miredor.weather.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class LoadMoreRecyclerView extends RecyclerView {

    private OnConfirmListener loadMoreListener;   // 加载更多监听器
    private boolean loading = false; // 是否正在加载的标记
    private int loadingItemCount; // 开始加载时的条目数

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
         initScrollListener(context);
    }

    private void initScrollListener(Context context) {

        //初始化界面滚动事件
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (recyclerView == null || recyclerView.getLayoutManager() == null) {
                    return;
                }
                // The load has finished once the item count differs from when it began.
                if (loading && recyclerView.getLayoutManager().getItemCount() != loadingItemCount) {
                    loading = false;
                }
                // Only the idle state is checked, so a fling that reaches the end fires once it
                // settles rather than on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = -1;
                    // 判断是否滑动到最下面
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        // Each span reports its own last visible position and the largest is
                        // taken; e.g. spans at [8, 9] give 9, which in a 10-item list equals count
                        // - 1 and fires.
                        int[] lastPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(new int[staggeredGridLayoutManager.getSpanCount()]);
                        int maxSize = Integer.MIN_VALUE;
                        for (int i : lastPositions) {
                            if (i > maxSize) {
                                maxSize = i;
                            }
                        }
                        lastVisibleItemPosition = maxSize;
                    }
                    //判断是否滑到最下面
                    if (lastVisibleItemPosition == layoutManager.getItemCount() - 1) {
                        if (loadMoreListener != null) {
                            // If the load adds no items, the count never differs from
                            // loadingItemCount, so loading stays true and no later callback fires.
                            loading = true;
                            loadingItemCount = layoutManager.getItemCount();
                            loadMoreListener.onConfirm();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }

        });
    }

    public OnConfirmListener getLoadMoreListener() {
        return loadMoreListener;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Re-sends the attach hook so an adapter that is already set can see the new manager; when
        // the adapter comes later, setAdapter makes that call itself.
        if (layout != null && getAdapter() != null) {
            getAdapter().onAttachedToRecyclerView(this);
        }
    }

    public void setLoadMoreListener(OnConfirmListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

}
