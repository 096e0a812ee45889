/*
 * Shows the horoscope for one stored zodiac sign, with five period tabs, five star-rating rows,
 * text sections and a paged article list that grows when the user pulls up from the bottom. Each
 * redraw goes through bindSignData, which reads the sign index from HoroscopeStore and the cached
 * data for that sign and the current page. When nothing is cached it starts a ProgressLoadTask. A
 * successful load broadcasts a data-update action, and the registered SignUpdateReceiver answers
 * by calling bindSignData again. Tab clicks, the bottom-sheet sign picker and an activity result
 * all change selectedTab or the stored sign and then call bindSignData. The page, loading and
 * appended-page fields carry the paging state between these calls.
 */
package com.miredor.weather.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.miredor.weather.R;
import com.miredor.weather.calendar.view.BottomDialog;
import com.miredor.weather.calendar.view.MyScrollView;
import com.miredor.weather.skin.BaseActivity;
import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.NetworkUtils;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.view.swipe2refresh.Direction;
import com.miredor.weather.view.swipe2refresh.SwipeRefreshLayout;

import app.almanac.ArticleAdapter;
import app.horoscope.ZodiacRepository;
import store.HoroscopeStore;
import app.weather.HoroscopeData;
import app.weather.NewsItem;
import app.weather.ProgressLoadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles its own tab and picker clicks, the scroll view's scroll callback and pull-to-refresh.
 * onCreate must run initViews before bindSignData, because bindSignData writes to the views that
 * initViews looks up.
 */
public class XingZuoActivity extends BaseActivity implements MyScrollView.OnScrollListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private boolean isScrolling;
    TextView pickerButton;
    TextView scoreText0;
    TextView scoreText1;
    TextView scoreText2;
    TextView scoreText3;
    TextView scoreText4;
    TextView signNameText;
    TextView signDateText;
    TextView detailText1;
    TextView detailText0;
    TextView detailText2;
    TextView summaryText;
    TextView moodText;
    TextView wealthText;
    TextView loveText;
    TextView matchText;
    LinearLayout ratingRow0;
    LinearLayout ratingRow1;
    LinearLayout ratingRow2;
    LinearLayout ratingRow3;
    LinearLayout ratingRow4;
    LinearLayout detailContainer;
    RelativeLayout tabFrame0;
    RelativeLayout tabFrame1;
    RelativeLayout tabFrame2;
    RelativeLayout tabFrame3;
    RelativeLayout tabFrame4;
    RelativeLayout resultPanel;
    TextView tabLabel0;
    TextView tabLabel1;
    TextView tabLabel2;
    TextView tabLabel3;
    TextView tabLabel4;
    ImageView signIcon;
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    ArticleAdapter horoscopeAdapter;
    HoroscopeStore store;
    int ratingValue0;
    int ratingValue1;
    int ratingValue2;
    int ratingValue3;
    RelativeLayout rootLayout;
    int ratingValue4;
    MyScrollView scrollView;
    ViewGroup.LayoutParams tabParamsNormal;
    ViewGroup.LayoutParams tabParamsSelected;
    RelativeLayout tabButton0;
    RelativeLayout tabButton1;
    RelativeLayout tabButton2;
    RelativeLayout tabButton3;
    LinearLayoutManager layoutManager;
    RelativeLayout tabButton4;
    int[] ratingViewIds = new int[]{R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
    List<NewsItem> horoscopeItems = new ArrayList<>();
    /**
     * Index of the selected period tab: 0 today, 1 tomorrow, 2 week, 3 month, any other value year
     * (see bindSignData). The default of 2 opens the activity on the week tab.
     */
    int selectedTab = 2;
    /**
     * Registered in onCreate and unregistered in onDestroy, so a data update only reaches a live
     * activity.
     */
    SignUpdateReceiver updateReceiver = new SignUpdateReceiver();
    /**
     * One-based page of articles that is requested and read from the cache. onRefresh increments
     * it, a failed offline load-more decrements it, and a sign change resets it to 1.
     */
    int pageIndex = 1;
    BottomDialog signPickerDialog;
    /**
     * Set while a bottom pull is loading the next page. The receiver clears it after the rebind,
     * and fetchHoroscope clears it when there is no network.
     */
    boolean loadingMore = false;
    /**
     * Last page whose articles were appended to horoscopeItems, so that rebinding the same page
     * (for example on a tab switch) does not add its articles a second time.
     */
    int appendedPage = 0;
    /**
     * Copy of the sign index read from the store in bindSignData. onRefresh uses it to pick the
     * key for the next page.
     */
    int signIndex = 0;
    int[] signBackgrounds = {2131166260, 2131166262, 2131166268, 2131166263, 2131166266, 2131166261, 2131166270, 2131166271, 2131166265, 2131166264, 2131166269, 2131166267};

    /**
     * signNames, signDates, signKeys and both icon arrays are parallel tables with twelve entries,
     * all indexed by the same sign index 0 to 11. An index read from the store must stay in that
     * range.
     */
    public static final String[] signNames = new String[]{"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};
    public static final String[] signDates = new String[]{"3.21-4.19", "4.20-5.20", "5.21-6.21", "6.22-7.22", "7.23-8.22", "8.23-9.22", "9.23-10.23", "10.24-11.22", "11.23-12.21", "12.22-1.19", "1.20-2.18", "2.19-3.20"};
    public static final String[] signKeys = new String[]{"aries", "taurus", "gemini", "cancer", "leo", "virgo", "libra", "scorpio", "sagittarius", "capricorn", "aquarius", "pisces"};
    public static final int[] signIconsLarge = new int[]{2131165876, 2131165896, 2131165883, 2131165878, 2131165885, 2131165898, 2131165887, 2131165894, 2131165892, 2131165880, 2131165874, 2131165890};
    public static final int[] signIconsAlt = new int[]{2131165875, 2131165895, 2131165882, 2131165877, 2131165884, 2131165897, 2131165886, 2131165893, 2131165891, 2131165879, 2131165873, 2131165889};

    /**
     * Redraws the whole screen from cached data for the stored sign, the current pageIndex and the
     * selected tab. Every tab switch, sign change and data-update broadcast comes through here.
     */
    private void bindSignData() {
        // Replaces the store field on every call. onActivityResult relies on that field, so it
        // holds a store only after the first bind in onCreate.
        this.store = new HoroscopeStore(this);
        int signIndex2 = this.store.getSignIndex();
        this.signIndex = signIndex2;
        // A null result means nothing is cached for this sign and page. The code below then starts
        // a load and leaves the views as they were.
        HoroscopeData horoscopeData = ZodiacRepository.getCachedHoroscope(this, signKeys[signIndex2], this.pageIndex);
        this.signNameText.setText(signNames[this.signIndex]);
        this.signDateText.setText(signDates[this.signIndex]);
        this.signIcon.setBackgroundResource(signIconsLarge[this.signIndex]);
        // The fetch shows progress here. When it succeeds, the broadcast reaches
        // SignUpdateReceiver, which calls this method again to draw the new data.
        if (horoscopeData == null) {
            fetchHoroscope(this, signKeys[this.signIndex], true);
            return;
        }
        // This action differs from the data-update action that this activity registers for, so it
        // does not retrigger this method.
        sendBroadcast(new Intent("com.miredor.weather.xingzuo.update"));

        int index = this.selectedTab;
        // Maps the tab index to one period of the data. For example, selectedTab 3 reads
        // getMonth(), and 4 or any other value reads getYear(). A missing period leaves the screen
        // unchanged.
        HoroscopeData.HoroscopeBase tabData = index == 0 ? horoscopeData.getToday() : index == 1 ? horoscopeData.getTomorrow() : index == 2 ? horoscopeData.getWeek() : index == 3 ? horoscopeData.getMonth() : horoscopeData.getYear();
        if (tabData == null) {
            return;
        }
        // The star counts are parsed as decimal integers. Integer.parseInt throws
        // NumberFormatException on a null or non-numeric value.
        this.ratingValue0 = Integer.parseInt(tabData.getAllStar());
        this.ratingValue1 = Integer.parseInt(tabData.getLoveStar());
        this.ratingValue2 = Integer.parseInt(tabData.getWorkStar());
        this.ratingValue3 = Integer.parseInt(tabData.getMoneyStar());
        this.ratingValue4 = Integer.parseInt(tabData.getHealthStar());
        // Fills each row's five star views in order. For example, a count of 3 gives the filled
        // drawable to stars 0 to 2 and the empty one to stars 3 and 4. A count of 0 or less leaves
        // all five empty, and 5 or more fills all five. Each row has its own pair of drawables.
        for (int i = 0; i < 5; i++) {
            if (i < this.ratingValue0) {
                this.ratingRow0.findViewById(this.ratingViewIds[i]).setBackgroundResource(2131166259);
            } else {
                this.ratingRow0.findViewById(this.ratingViewIds[i]).setBackgroundResource(2131166258);
            }
            if (i < this.ratingValue1) {
                this.ratingRow1.findViewById(this.ratingViewIds[i]).setBackgroundResource(2131165270);
            } else {
                this.ratingRow1.findViewById(this.ratingViewIds[i]).setBackgroundResource(2131165269);
            }
            if (i < this.ratingValue2) {
                this.ratingRow2.findViewById(this.ratingViewIds[i]).setBackgroundResource(2131165853);
            } else {
                this.ratingRow2.findViewById(this.ratingViewIds[i]).setBackgroundResource(2131165852);
            }
            if (i < this.ratingValue3) {
                this.ratingRow3.findViewById(this.ratingViewIds[i]).setBackgroundResource(2131165376);
            } else {
                this.ratingRow3.findViewById(this.ratingViewIds[i]).setBackgroundResource(2131165375);
            }
            if (i < this.ratingValue4) {
                this.ratingRow4.findViewById(this.ratingViewIds[i]).setBackgroundResource(2131165550);
            } else {
                this.ratingRow4.findViewById(this.ratingViewIds[i]).setBackgroundResource(2131165549);
            }
        }
        // Only the selected tab's score label receives the overall star value. Labels on the other
        // tabs keep whatever they showed before.
        if (this.selectedTab == 0) {
            this.scoreText0.setText(tabData.getAllStar());
        } else if (this.selectedTab == 1) {
            this.scoreText1.setText(tabData.getAllStar());
        } else if (this.selectedTab == 2) {
            this.scoreText2.setText(tabData.getAllStar());
        } else if (this.selectedTab == 3) {
            this.scoreText3.setText(tabData.getAllStar());
        } else {
            this.scoreText4.setText(tabData.getAllStar());
        }
        // Each missing lucky detail shows the "- -" placeholder instead of an empty label.
        if (!StringUtils.isEmpty(tabData.getLuckyColor())) {
            this.detailText0.setText(tabData.getLuckyColor());
        } else {
            this.detailText0.setText("- -");
        }
        if (!StringUtils.isEmpty(tabData.getLuckyNumber())) {
            this.detailText1.setText(tabData.getLuckyNumber());
        } else {
            this.detailText1.setText("- -");
        }
        if (!StringUtils.isEmpty(tabData.getMatchSign())) {
            this.detailText2.setText(tabData.getMatchSign());
        } else {
            this.detailText2.setText("- -");
        }
        // The detail row is hidden only when all three details are empty. If any one is present,
        // the row stays visible and the missing ones show placeholders.
        if (StringUtils.isEmpty(tabData.getLuckyColor()) && StringUtils.isEmpty(tabData.getLuckyNumber()) && StringUtils.isEmpty(tabData.getMatchSign())) {
            this.detailContainer.setVisibility(View.GONE);
        } else {
            this.detailContainer.setVisibility(View.VISIBLE);
        }
        // The five text views are filled in the same order as the rating rows: overall, love,
        // work, money and health text.
        this.summaryText.setText(tabData.getAllText());
        this.moodText.setText(tabData.getLoveText());
        this.wealthText.setText(tabData.getWorkText());
        this.loveText.setText(tabData.getMoneyText());
        this.matchText.setText(tabData.getHealthText());
        // With no articles on this page, pull-to-load is disabled, so no further page is
        // requested, and the list panel is hidden if nothing is loaded yet.
        if (horoscopeData.getNews() == null || horoscopeData.getNews().size() == 0) {
            if (this.horoscopeItems.isEmpty()) {
                this.resultPanel.setVisibility(View.GONE);
            }
            this.swipeRefresh.setEnabled(false);
            return;
        }
        this.resultPanel.setVisibility(View.VISIBLE);
        this.swipeRefresh.setEnabled(true);
        // Appends when the list is empty or this page has not been appended yet. For example, with
        // page 1 loaded and appendedPage 1, a tab switch adds nothing. After a bottom pull sets
        // pageIndex to 2 and page 2 arrives, its articles are appended and appendedPage becomes 2.
        // Clearing the list on a sign change makes it empty, so page 1 of the new sign is appended
        // even though appendedPage is still 1.
        if (this.horoscopeItems.isEmpty() || this.appendedPage != this.pageIndex) {
            this.horoscopeItems.addAll(horoscopeData.getNews());
            this.appendedPage = this.pageIndex;
            this.horoscopeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up every view, wires the click listeners, resets all stars to their empty drawable,
     * and sets up pull-to-refresh and the article list before any data is bound.
     */
    private void initViews() {
        this.rootLayout = findViewById(R.id.root);
        this.scrollView = findViewById(R.id.scrollView);
        this.scrollView.setScrolListener(this);
        ((TextView) findViewById(R.id.title)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title clears the stored key and closes the activity, the same as the
                // back key in onKeyDown.
                new HoroscopeStore(XingZuoActivity.this).saveKey("");
                XingZuoActivity.this.finish();
            }
        });
        this.signIcon = findViewById(R.id.signIcon);
        this.tabLabel0 = findViewById(R.id.tabText0);
        this.tabFrame0 = findViewById(R.id.tabIcon0);
        this.tabLabel1 = findViewById(R.id.tabText1);
        this.tabFrame1 = findViewById(R.id.tabIcon1);
        this.tabLabel2 = findViewById(R.id.tabText2);
        this.tabFrame2 = findViewById(R.id.tabIcon2);
        this.tabLabel3 = findViewById(R.id.tabText3);
        this.tabFrame3 = findViewById(R.id.tabIcon3);
        this.tabLabel4 = findViewById(R.id.tabText4);
        this.tabFrame4 = findViewById(R.id.tabIcon4);
        this.resultPanel = findViewById(R.id.resultPanel);
        this.pickerButton = findViewById(R.id.signPicker);
        this.tabButton0 = findViewById(R.id.tab0);
        this.tabButton1 = findViewById(R.id.tab1);
        this.tabButton2 = findViewById(R.id.tab2);
        this.tabButton3 = findViewById(R.id.tab3);
        this.tabButton4 = findViewById(R.id.tab4);
        this.tabButton4.setOnClickListener(this);
        this.tabButton0.setOnClickListener(this);
        this.tabButton1.setOnClickListener(this);
        this.tabButton2.setOnClickListener(this);
        this.tabButton3.setOnClickListener(this);
        this.pickerButton.setOnClickListener(this);
        this.signNameText = findViewById(R.id.sign);
        this.signDateText = findViewById(R.id.signDate);
        this.detailContainer = findViewById(R.id.detailContainer);
        this.detailText1 = findViewById(R.id.detailText1);
        this.detailText0 = findViewById(R.id.detailText0);
        this.detailText2 = findViewById(R.id.detailText2);
        this.scoreText0 = findViewById(R.id.scoreText0);
        this.scoreText1 = findViewById(R.id.scoreText1);
        this.scoreText2 = findViewById(R.id.scoreText2);
        this.scoreText3 = findViewById(R.id.scoreText3);
        this.scoreText4 = findViewById(R.id.scoreText4);
        this.ratingRow0 = findViewById(R.id.ratingBox0);
        this.ratingRow1 = findViewById(R.id.ratingBox1);
        this.ratingRow2 = findViewById(R.id.ratingBox2);
        this.ratingRow3 = findViewById(R.id.ratingBox3);
        this.ratingRow4 = findViewById(R.id.ratingBox4);
        ((TextView) this.ratingRow0.findViewById(R.id.sign)).setText(2131624303);
        ((TextView) this.ratingRow1.findViewById(R.id.sign)).setText(2131623977);
        ((TextView) this.ratingRow2.findViewById(R.id.sign)).setText(2131624168);
        ((TextView) this.ratingRow3.findViewById(R.id.sign)).setText(2131624002);
        ((TextView) this.ratingRow4.findViewById(R.id.sign)).setText(2131624083);
        this.summaryText = findViewById(R.id.summaryText);
        this.moodText = findViewById(R.id.moodText);
        this.wealthText = findViewById(R.id.wealthText);
        this.loveText = findViewById(R.id.loveText);
        this.matchText = findViewById(R.id.matchText);
        // Sets every star to its empty state so the rows look right before the first data arrives
        // or while a fetch is pending.
        for (int i = 0; i < 5; i++) {
            this.ratingRow0.findViewById(this.ratingViewIds[i]).setBackgroundResource(2131166258);
            this.ratingRow1.findViewById(this.ratingViewIds[i]).setBackgroundResource(2131165269);
            this.ratingRow2.findViewById(this.ratingViewIds[i]).setBackgroundResource(2131165852);
            this.ratingRow3.findViewById(this.ratingViewIds[i]).setBackgroundResource(2131165375);
            this.ratingRow4.findViewById(this.ratingViewIds[i]).setBackgroundResource(2131165549);
        }
        // Both tabs use WRAP_CONTENT width and height. The selected tab gets weight 2 against 1
        // for the others, so it takes a larger share of the row.
        this.tabParamsNormal = new LinearLayout.LayoutParams(-2, -2, 1.0f);
        this.tabParamsSelected = new LinearLayout.LayoutParams(-2, -2, 2.0f);
        this.swipeRefresh = findViewById(R.id.xingzuo_swiperefresh);
        // Pull-to-refresh only works from the bottom, and onRefresh treats a bottom pull as a
        // request for the next article page.
        this.swipeRefresh.setDirection(Direction.BOTTOM);
        this.swipeRefresh.setColorSchemeColors(getResources().getColor(2131034248), getResources().getColor(2131034248));
        this.swipeRefresh.setOnRefreshListener(this);
        this.layoutManager = new LinearLayoutManager(this);
        this.layoutManager.setSmoothScrollbarEnabled(true);
        this.layoutManager.setAutoMeasureEnabled(true);
        this.horoscopeAdapter = new ArticleAdapter(this, this.horoscopeItems);
        this.recyclerView = findViewById(R.id.xingzuo_swiperefreshtarget);
        this.recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the list scrolls as part of the outer MyScrollView
        // instead of on its own.
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.horoscopeAdapter);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int i) {
                super.onScrollStateChanged(view, i);
                // Clears the shared isScrolling flag whenever the list's scroll state changes.
                if (XingZuoActivity.this.isScrolling) {
                    XingZuoActivity.this.isScrolling = false;
                }
            }
        });
        // Draws the initial tab state for the default selectedTab before any data is bound.
        updateTabs();
    }

    /**
     * Listens for the action that fetchHoroscope broadcasts after a successful load, so the fresh
     * cache is drawn.
     */
    private void registerUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.miredor.weather.xingzuo.data.update");
        registerReceiver(this.updateReceiver, intentFilter);
    }

    /**
     * Resets all five tabs to normal weight with the label shown and the icon frame hidden, then
     * widens the selected tab and swaps its label for its icon frame. A selectedTab outside 0 to 4
     * leaves every tab in the normal state.
     */
    private void updateTabs() {
        this.tabButton0.setLayoutParams(this.tabParamsNormal);
        this.tabButton1.setLayoutParams(this.tabParamsNormal);
        this.tabButton2.setLayoutParams(this.tabParamsNormal);
        this.tabButton3.setLayoutParams(this.tabParamsNormal);
        this.tabButton4.setLayoutParams(this.tabParamsNormal);
        this.tabLabel0.setVisibility(View.VISIBLE);
        this.tabLabel1.setVisibility(View.VISIBLE);
        this.tabLabel2.setVisibility(View.VISIBLE);
        this.tabLabel3.setVisibility(View.VISIBLE);
        this.tabLabel4.setVisibility(View.VISIBLE);
        this.tabFrame0.setVisibility(View.GONE);
        this.tabFrame1.setVisibility(View.GONE);
        this.tabFrame2.setVisibility(View.GONE);
        this.tabFrame3.setVisibility(View.GONE);
        this.tabFrame4.setVisibility(View.GONE);
        if (this.selectedTab == 0) {
            this.tabButton0.setLayoutParams(this.tabParamsSelected);
            this.tabLabel0.setVisibility(View.GONE);
            this.tabFrame0.setVisibility(View.VISIBLE);
        } else if (this.selectedTab == 1) {
            this.tabButton1.setLayoutParams(this.tabParamsSelected);
            this.tabLabel1.setVisibility(View.GONE);
            this.tabFrame1.setVisibility(View.VISIBLE);
        } else if (this.selectedTab == 2) {
            this.tabButton2.setLayoutParams(this.tabParamsSelected);
            this.tabLabel2.setVisibility(View.GONE);
            this.tabFrame2.setVisibility(View.VISIBLE);
        } else if (this.selectedTab == 3) {
            this.tabButton3.setLayoutParams(this.tabParamsSelected);
            this.tabLabel3.setVisibility(View.GONE);
            this.tabFrame3.setVisibility(View.VISIBLE);
        } else if (this.selectedTab == 4) {
            this.tabButton4.setLayoutParams(this.tabParamsSelected);
            this.tabLabel4.setVisibility(View.GONE);
            this.tabFrame4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With network, starts a ProgressLoadTask for the sign key and the current pageIndex, and
     * broadcasts the data update only when the task reports true. Without network, it shows a
     * toast and stops the refresh spinner. showProgress is true for the first load from
     * bindSignData and false for a bottom-pull page load.
     */
    private void fetchHoroscope(final Context context, String signKey, boolean showProgress) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(2131624145), Toast.LENGTH_LONG).show();
            // A load-more call (showProgress false) has already incremented pageIndex in
            // onRefresh. Going back one page and clearing loadingMore puts the paging state back
            // where it was. For example, page 2 returns to 1.
            if (!showProgress) {
                this.pageIndex--;
                this.loadingMore = false;
            }
            if (this.swipeRefresh != null) {
                this.swipeRefresh.setRefreshing(false);
            }
        } else {
            // Both callbacks stop the spinner. Only a true success result broadcasts, which makes
            // the receiver rebind from the cache.
            new ProgressLoadTask(context, showProgress, new ProgressLoadTask.LoadCallback() {
                @Override
                public void onFailure() {
                    if (XingZuoActivity.this.swipeRefresh != null) {
                        XingZuoActivity.this.swipeRefresh.setRefreshing(false);
                    }
                }

                @Override
                public void onSuccess(Boolean bool) {
                    if (XingZuoActivity.this.swipeRefresh != null) {
                        XingZuoActivity.this.swipeRefresh.setRefreshing(false);
                    }
                    if (bool) {
                        context.sendBroadcast(new Intent("com.miredor.weather.xingzuo.data.update"));
                    }
                }
            }).execute(signKey, Integer.valueOf(this.pageIndex), "");
        }
    }

    /**
     * Feeds the twelve signs into the picker grid. Each cell's click stores its sign and rebinds
     * the activity.
     */
    class SignGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        HoroscopeStore store;

        public SignGridAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.store = new HoroscopeStore(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SignViewHolder viewHolder = (SignViewHolder) holder;
            // The adapter position is stored as the view tag. The holder's click handler reads
            // this tag to know which sign was chosen.
            viewHolder.itemView.setTag(Integer.valueOf(position));
            viewHolder.dateText.setText(XingZuoActivity.signDates[position]);
            viewHolder.nameText.setText(XingZuoActivity.signNames[position]);
            viewHolder.iconView.setBackgroundResource(XingZuoActivity.this.signBackgrounds[position]);
            // Positions 10 and 11, the last two cells, hide their top line. Every other cell shows
            // it.
            if (position != 10 && position != 11) {
                viewHolder.topLine.setVisibility(View.VISIBLE);
            } else {
                viewHolder.topLine.setVisibility(View.GONE);
            }
            // Odd positions hide their bottom line and even positions show it. For example,
            // position 1 hides it and position 2 shows it. In the two-column grid from
            // showSignPicker, the odd positions are the right-hand column.
            if ((position + 1) % 2 == 0) {
                viewHolder.bottomLine.setVisibility(View.GONE);
            } else {
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = this.inflater.inflate(2131427564, viewGroup, false);
            view.setTag(Integer.valueOf(i));
            return new SignViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Always twelve cells, one per entry of the sign tables.
            return 12;
        }

        /**
         * Holds the views of one picker cell and handles taps on the cell.
         */
        class SignViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView dateText;
            TextView nameText;
            ImageView iconView;
            FrameLayout topLine;
            FrameLayout bottomLine;

            public SignViewHolder(View view) {
                super(view);
                ((Integer) view.getTag()).intValue();
                this.dateText = view.findViewById(R.id.signDate);
                this.nameText = view.findViewById(R.id.sign);
                this.iconView = view.findViewById(R.id.icon);
                this.topLine = view.findViewById(R.id.line1);
                this.bottomLine = view.findViewById(R.id.line2);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Reads the position set in onBindViewHolder, which is also the sign index.
                int intValue = ((Integer) view.getTag()).intValue();
                if (SignGridAdapter.this.store != null) {
                    SignGridAdapter.this.store.setSignIndex(intValue);
                }
                // Starts the new sign from page 1 with an empty list, so bindSignData appends only
                // that sign's first page.
                XingZuoActivity.this.pageIndex = 1;
                if (XingZuoActivity.this.horoscopeItems != null) {
                    XingZuoActivity.this.horoscopeItems.clear();
                    if (XingZuoActivity.this.horoscopeAdapter != null) {
                        XingZuoActivity.this.horoscopeAdapter.notifyDataSetChanged();
                    }
                }
                // The rebind reads the newly stored sign index. It then either draws cached data
                // or starts a fetch.
                XingZuoActivity.this.bindSignData();
                if (XingZuoActivity.this.signPickerDialog != null && XingZuoActivity.this.signPickerDialog.isShowing()) {
                    XingZuoActivity.this.signPickerDialog.dismiss();
                }
            }
        }
    }

    /**
     * Opens a bottom dialog with a two-column grid of all signs. It keeps the dialog in
     * signPickerDialog so that a cell click can dismiss it.
     */
    private void showSignPicker(Context context) {
        this.signPickerDialog = new BottomDialog(context, 2131689843);
        View inflate = LayoutInflater.from(context).inflate(2131427565, null);
        this.signPickerDialog.setContentView(inflate);
        this.signPickerDialog.setCanceledOnTouchOutside(true);
        SignGridAdapter signGridAdapter = new SignGridAdapter(context);
        RecyclerView recyclerView2 = inflate.findViewById(R.id.xingzuo_swiperefreshtarget);
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView2.setAdapter(signGridAdapter);
        this.signPickerDialog.show();
    }

    @Override
    public void finish() {
        // The root background's alpha is set to fully opaque, and the root is hidden, before the
        // activity finishes.
        this.rootLayout.getBackground().setAlpha(255);
        this.rootLayout.setVisibility(View.GONE);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled. The sign comes from the "pos" extra and
        // defaults to 0. This path uses the store field set by bindSignData.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            int pos = data.getIntExtra("pos", 0);
            this.store.setSignIndex(pos);

            // Same reset as a picker click: page 1, empty article list, then a full rebind for the
            // new sign.
            this.pageIndex = 1;
            if (this.horoscopeItems != null) {
                this.horoscopeItems.clear();
                if (this.horoscopeAdapter != null) {
                    this.horoscopeAdapter.notifyDataSetChanged();
                }
            }
            bindSignData();
        }
    }

    @Override
    public void onClick(View view) {
        // The picker button opens the sign dialog. Each tab button stores its index, redraws the
        // tabs, and rebinds that period from data already cached for the sign and page.
        switch (view.getId()) {
            case R.id.signPicker:
                showSignPicker(this);
                return;
            case R.id.tab3:
                this.selectedTab = 3;
                updateTabs();
                bindSignData();
                return;
            case R.id.tab0:
                this.selectedTab = 0;
                updateTabs();
                bindSignData();
                return;
            case R.id.tab1:
                this.selectedTab = 1;
                updateTabs();
                bindSignData();
                return;
            case R.id.tab2:
                this.selectedTab = 2;
                updateTabs();
                bindSignData();
                return;
            case R.id.tab4:
                this.selectedTab = 4;
                updateTabs();
                bindSignData();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppUtils.applyStatusBarColor(this, SkinManager.getInstance().getColor2("main_bg_color", 2131034247));
        // The content view must be set before initViews looks up views by id. The receiver is
        // registered after the first bind, so a broadcast cannot arrive before the views exist.
        setContentView(2131427563);
        initViews();
        bindSignData();
        registerUpdateReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        if (this.updateReceiver != null) {
            unregisterReceiver(this.updateReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
		// Back clears the stored key and finishes, like a title tap, and consumes the key event.
		// Other keys go to the default handling.
		if (i == KeyEvent.KEYCODE_BACK) {
			HoroscopeStore store = new HoroscopeStore(this);
			store.saveKey("");
			finish();
			return true;
		}
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause and resume calls report this screen's visibility to the Baidu statistics
        // service.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onRefresh(Direction direction) {
        // Shows the spinner for any pull direction, but only a bottom pull advances pageIndex and
        // requests the next page without a progress dialog.
        this.swipeRefresh.setRefreshing(true);
        if (direction == Direction.BOTTOM) {
            this.loadingMore = true;
            this.pageIndex++;
            fetchHoroscope(this, signKeys[this.signIndex], false);
        }
    }

    /**
     * Answers the data-update broadcast by rebinding from the cache. It always clears loadingMore
     * afterwards, so a finished load-more leaves the flag false.
     */
    class SignUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread as a receiver registered on the activity context, so it can
            // update views directly.
            XingZuoActivity.this.bindSignData();
            if (XingZuoActivity.this.loadingMore) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            XingZuoActivity.this.loadingMore = false;
        }
    }

    @Override
    public void onScrollChanged(int i) {
    }
}
