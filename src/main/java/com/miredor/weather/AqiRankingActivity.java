/*
 * Shows a scrollable ranking of cities by air quality, built from a serializable list and a
 * current-city rank passed in the launching Intent. onCreate reads both extras. initViews fills
 * header rows from the list's first and last entries and wires the RecyclerView and buttons, and
 * scrollToRank then jumps near the current city. The order icon flips the ascending flag, re-sorts
 * the rankings list in place by cityId and jumps back to the top. The back-to-top button appears
 * when the list rests more than 25 rows down, and both back paths finish with the same slide
 * animation.
 */
package com.miredor.weather;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.adapter.AirQualityAdapter;
import com.miredor.weather.entities.CityInfo;
import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.WeatherIconUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * AQI排名页面
 */
public class AqiRankingActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private AirQualityAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Replaced in onCreate by the Intent extra, so it is null when no list was passed; initViews,
     * scrollToRank and sortRankings check for null before using it.
     */
    List<CityInfo> rankings = new ArrayList<>();
    TextView firstTimeText;
    TextView firstValueText;
    TextView firstLabelText;
    TextView lastTimeText;
    TextView lastValueText;
    TextView lastLabelText;
    private ImageView backToTopButton;
    /**
     * Rank of the current city from the Intent, or -1 when the extra is absent; -1 fails
     * scrollToRank's rank > 5 test, so no jump happens.
     */
    int rank;
    ImageView orderIcon;
    /**
     * Sort direction for the cityId ordering; true pairs with the down icon and ascending order,
     * and each order-icon click flips it.
     */
    boolean ascending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyStatusBarColor(this, SkinManager.getInstance().getColor2("main_bg_color",R.color.main_bg_color));
        setContentView(R.layout.activity_aqi_rangking);

        // The cast is unchecked: the extra has to be a List of CityInfo or be absent, in which
        // case rankings becomes null.
        rankings = (List<CityInfo>) getIntent().getSerializableExtra("aqiRankings");  //得到排名所需的集合
        rank = getIntent().getIntExtra("rank", -1);     //得到当前城市的排名

        initViews();

        // Runs after initViews because it uses layoutManager, orderIcon and backToTopButton, which
        // are only assigned there.
        scrollToRank(rankings);
    }

    /**
     * orderIcon stays hidden (initViews sets it GONE) unless a list arrived. The list scrolls only
     * when rank > 5 and rank - 5 is inside the list. For example, rank 30 in a list of 40 passes
     * 25, and since 30 > 25 the back-to-top button is shown.
     */
    private void scrollToRank(List<CityInfo> rankings2) {
        if(rankings2 != null){
            orderIcon.setVisibility(View.VISIBLE);
            if(rank > 5 && (rank - 5) < rankings2.size()){
                // Offset 0 puts row rank - 5 at the very top, so adapter position rank sits five
                // rows below it.
                layoutManager.scrollToPositionWithOffset(rank - 5, 0);
                if(rank > 25){
                    backToTopButton.setVisibility(View.VISIBLE);
                }else{
                    backToTopButton.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initViews() {
        // Created before the views are looked up; it receives the current rankings reference,
        // which may be null, and the current rank.
        adapter = new AirQualityAdapter(this, rankings, rank); //传入当前城市的排名
        layoutManager = new LinearLayoutManager(this);
        RelativeLayout firstLayout = findViewById(R.id.firstLayout);
        RelativeLayout lastLayout = findViewById(R.id.lastLayout);
        firstTimeText = findViewById(R.id.firstTimeText);
        firstValueText = findViewById(R.id.firstValueText);
        firstLabelText = findViewById(R.id.firstLabelText);
        lastTimeText = findViewById(R.id.lastTimeText);
        lastValueText = findViewById(R.id.lastValueText);
        lastLabelText = findViewById(R.id.lastLabelText);

        // Header rows are filled only for a non-empty list; with a single entry the first and last
        // rows show the same city.
        if(rankings != null && rankings.size() > 0){
            CityInfo first = rankings.get(0);
            CityInfo last = rankings.get(rankings.size() - 1);
            // Shows the entry's rank field followed by the description WeatherIconUtils returns
            // for that same value.
            firstTimeText.setText(first.rank + "  " + WeatherIconUtils.getAqiDescription(this, first.rank));
            firstValueText.setText(first.provinceName);
            firstLabelText.setText(first.cityName);
            lastTimeText.setText(last.rank + "  " + WeatherIconUtils.getAqiDescription(this, last.rank));
            lastValueText.setText(last.provinceName);
            lastLabelText.setText(last.cityName);
        }

        backToTopButton = findViewById(R.id.backToTopButton);
        recyclerView = findViewById(R.id.listView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // Updated only once scrolling settles rather than on every onScrolled frame; the
                // 25-row threshold matches the one in scrollToRank.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    if(layoutManager.findFirstVisibleItemPosition() > 25){
                        backToTopButton.setVisibility(View.VISIBLE);
                    }else{
                        backToTopButton.setVisibility(View.GONE);
                    }
                }

                // Second pass of scrollToItem: when its target lay below the visible rows it set
                // pendingScroll, and once that scroll settles the target is attached, so the
                // repeated call aligns its top with the list's top.
                if ( pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE ) {
                    pendingScroll = false;
                    scrollToItem(recyclerView, pendingPosition);
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }

        });

        backToTopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backToTopButton.setVisibility(View.GONE);
                // Jumps straight to row 0 without smooth scrolling.
                layoutManager.scrollToPositionWithOffset(0, 0);
            }

        });

        ImageView backBt = findViewById(R.id.backBt);
        backBt.setOnClickListener(new View.OnClickListener() {  //设置返回键

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
            }
        });
        orderIcon = findViewById(R.id.orderIcon);
        // Kept hidden until scrollToRank finds that a list was passed.
        orderIcon.setVisibility(View.GONE);
        if(ascending){
            orderIcon.setBackground(SkinManager.getInstance().getDrawable2("change_order_down_icon",R.drawable.change_order_down_icon));       //改变图标
        }else{
            orderIcon.setBackground(SkinManager.getInstance().getDrawable2("change_order_up_icon",R.drawable.change_order_up_icon));
        }
        orderIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ascending = !ascending;
                if(ascending){
                    orderIcon.setBackground(SkinManager.getInstance().getDrawable2("change_order_down_icon",R.drawable.change_order_down_icon));       //改变图标
                }else{
                    orderIcon.setBackground(SkinManager.getInstance().getDrawable2("change_order_up_icon",R.drawable.change_order_up_icon));
                }
                resortRankings(ascending);      //重新排序
                // After a resort, the same scroll to the top and button hiding as the back-to-top
                // click.
                layoutManager.scrollToPositionWithOffset(0, 0);
                backToTopButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reorders by cityId only, because the rank flag passed to sortRankings is false, then makes
     * the adapter redraw every row.
     */
    private void resortRankings(boolean ascending2) {
        sortRankings(rankings, false, ascending2);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sorts data in place with Collections.sort, which is stable, so cities with equal keys keep
     * their relative order. A null list or a single entry returns at once; an empty list sorts to
     * itself.
     */
    private void sortRankings(List<CityInfo> data, final boolean rank, final boolean ascending) {
        if(data == null || data.size() == 1){
            return;
        }
        Collections.sort(data, new Comparator<CityInfo>() {

            @Override
            public int compare(CityInfo lhs, CityInfo rhs) {
                // A null on either side is treated as equal, so the comparator never dereferences
                // a null entry.
                if(lhs == null || rhs == null){
                    return 0;
                }
                if (rank) {     //按照排名升序
                    // Only the sign of the difference is returned, as 1, -1 or 0.
                    long difference = lhs.rank - rhs.rank;
                    if (difference > 0) {
                        return 1;
                    } else if (difference < 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {        //按照cityId的升序或者降序
                    // Example: cityIds 5 and 3 give a difference of 2, so ascending returns 1 and
                    // puts 3 first, while descending returns -1 and puts 5 first.
                    long difference = lhs.cityId - rhs.cityId;
                    if (ascending) {
                        if (difference > 0) {
                            return 1;
                        } else if (difference < 0) {
                            return -1;
                        } else {
                            return 0;
                        }
                    } else {
                        if (difference > 0) {
                            return -1;
                        } else if (difference < 0) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                }

            }
        });
    }

    // 目标位置在可见区域之后时，滚动停止后再定位一次
    private int pendingPosition;
    private boolean pendingScroll;
    /**
     * Picks one of three cases by comparing pos with the layout positions of the first and last
     * attached children. Example: children at 10 to 17 and pos 12 give index 2, and the list
     * scrolls by that child's top so row 12 reaches the top; pos 30 lies past 17, so it
     * smooth-scrolls toward 30 and records it for the idle callback.
     */
    private void scrollToItem(RecyclerView rv, int pos) {
        int firstPos = rv.getChildLayoutPosition(rv.getChildAt(0));
        int lastPos = rv.getChildLayoutPosition(rv.getChildAt(rv.getChildCount()-1));

        // Above the visible rows smoothScrollToPosition is used alone, and no second pass is
        // queued.
        if (pos < firstPos) {
            rv.smoothScrollToPosition(pos);
        } else if (pos <= lastPos) {
            int index = pos - firstPos;
            // Keeps getChildAt within the range of attached children.
            if (index >= 0 && index < rv.getChildCount()) {
                int top = rv.getChildAt(index).getTop();
                rv.smoothScrollBy(0, top);
            }
        } else {
            rv.smoothScrollToPosition(pos);
            pendingScroll = true;
            pendingPosition = pos;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the same slide as the back button and returns false instead
        // of passing the event on; other keys go to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
