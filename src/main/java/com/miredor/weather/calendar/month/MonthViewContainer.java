/*
 * Holds the month grid as a two-page MonthFlipper whose MonthView pages are built by createPage,
 * starting at today with the stored first-day setting. moveToNext and moveToPrevious write the
 * target date into the page from getNextView and then flip to it, with a 500 ms slide when
 * animated. The getters read the current page, while setFirstDayType and setOnDateChangedListener
 * update both pages. On a touch down it asks its MonthScrollView parent, if one is set, not to
 * intercept; allowParentIntercept lifts that request.
 */
package com.miredor.weather.calendar.month;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miredor.weather.utils.DimenUtils;

import java.util.Calendar;

import screen.ScreenUtils;

public class MonthViewContainer extends RelativeLayout {
   private int firstDayType;
   private int maxHeight;
   private MonthFlipper pager;
   private int pagerHeight;
   private MonthScrollView scrollParent;
   /**
    * Type 1 measures offsets relative to the view itself, so each animation moves only X, by the
    * view's full width.
    */
   TranslateAnimation slideInFromLeft;
   TranslateAnimation slideInFromRight;
   TranslateAnimation slideOutToLeft;
   TranslateAnimation slideOutToRight;
   private Calendar today;

   public MonthViewContainer(Context context) {
      super(context);
      this.today = Calendar.getInstance();
      this.slideInFromRight = new TranslateAnimation(1, 1.0F, 1, 0.0F, 0, 0.0F, 0, 0.0F);
      this.slideOutToLeft = new TranslateAnimation(1, 0.0F, 1, -1.0F, 0, 0.0F, 0, 0.0F);
      this.slideInFromLeft = new TranslateAnimation(1, -1.0F, 1, 0.0F, 0, 0.0F, 0, 0.0F);
      this.slideOutToRight = new TranslateAnimation(1, 0.0F, 1, 1.0F, 0, 0.0F, 0, 0.0F);
      this.setup(context);
   }

   public MonthViewContainer(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.today = Calendar.getInstance();
      this.slideInFromRight = new TranslateAnimation(1, 1.0F, 1, 0.0F, 0, 0.0F, 0, 0.0F);
      this.slideOutToLeft = new TranslateAnimation(1, 0.0F, 1, -1.0F, 0, 0.0F, 0, 0.0F);
      this.slideInFromLeft = new TranslateAnimation(1, -1.0F, 1, 0.0F, 0, 0.0F, 0, 0.0F);
      this.slideOutToRight = new TranslateAnimation(1, 0.0F, 1, 1.0F, 0, 0.0F, 0, 0.0F);
      this.setup(context);
   }

   public MonthViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.today = Calendar.getInstance();
      this.slideInFromRight = new TranslateAnimation(1, 1.0F, 1, 0.0F, 0, 0.0F, 0, 0.0F);
      this.slideOutToLeft = new TranslateAnimation(1, 0.0F, 1, -1.0F, 0, 0.0F, 0, 0.0F);
      this.slideInFromLeft = new TranslateAnimation(1, -1.0F, 1, 0.0F, 0, 0.0F, 0, 0.0F);
      this.slideOutToRight = new TranslateAnimation(1, 0.0F, 1, 1.0F, 0, 0.0F, 0, 0.0F);
      this.setup(context);
   }

   private void initPager(Context context) {
      this.pager = new MonthFlipper(context);
      // Two pages are created; moves fill the page returned by getNextView before showing it.
      this.pager.addPage(this.createPage());
      this.pager.addPage(this.createPage());
      ((View)this.pager.getCurrentView()).requestFocus();
      this.pager.setBackgroundColor(0);
      // pagerHeight is set by setup before this runs: the month height plus dpToPx of 40.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, this.pagerHeight);
      this.addView(this.pager, params);
   }

   /**
    * Same mapping as in MonthScrollView: a stored 0 or unset value gives 2, and anything else
    * gives 1.
    */
   private int readFirstDay(Context context) {
      return context.getSharedPreferences("first_day", 0).getInt("first_day", 0) == 0 ? 2 : 1;
   }

   @SuppressLint({"NewApi"})
   private void setup(Context context) {
      this.setId(12);
      float density = this.getContext().getResources().getDisplayMetrics().density;
      ViewConfiguration.get(context).getScaledTouchSlop();
      this.firstDayType = this.readFirstDay(context);
      int monthHeight = ScreenUtils.getMonthHeight(context);
      int extraHeight = DimenUtils.dpToPx(context, 40.0F);
      this.pagerHeight = monthHeight + extraHeight;
      this.maxHeight = this.pagerHeight;
      this.initPager(context);
   }

   public View createPage() {
      MonthView page = new MonthView(this.getContext(), this.pager);
      page.setParent(this);
      // Each page receives its own clone of today, so no page shares the Calendar held here.
      page.initialize((Calendar)this.today.clone(), this.firstDayType, ScreenUtils.getMonthHeight(this.getContext()));
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
      page.setLayoutParams(params);
      return page;
   }

   public void allowParentIntercept() {
      this.scrollParent.requestDisallowInterceptTouchEvent(false);
   }

   public MonthView getCurrentView() {
      return (MonthView)this.pager.getCurrentView();
   }

   public int getFirstDayType() {
      return this.firstDayType;
   }

   public int getLineHeight() {
      return ((MonthView)this.pager.getCurrentView()).getLineHeight();
   }

   public int getMaxHeight() {
      return this.maxHeight;
   }

   /**
    * The collapsed height is a single line of the current page.
    */
   public int getMinHeight() {
      return ((MonthView)this.pager.getCurrentView()).getLineHeight();
   }

   public MonthView getNextView() {
      return (MonthView)this.pager.getNextView();
   }

   public Calendar getSelectedDate() {
      return ((MonthView)this.pager.getCurrentView()).getSelected();
   }

   public int getWeekThresHold() {
      MonthView current = (MonthView)this.pager.getCurrentView();
      return current.getMarginTop() - (current.getHeight() / 6 - this.getLineHeight()) + current.getCurrentLine() * (this.getLineHeight() + current.getMarginTop());
   }

   /**
    * The hidden page is set to date, passed for both arguments, before the flip, so it already
    * shows the new month when it appears.
    */
   public void moveToNext(Calendar date, boolean animate) {
      this.getNextView().setupCalendar(this.getContext(), date, date);
      if (animate) {
         this.slideInFromRight.setDuration(500L);
         this.slideOutToLeft.setDuration(500L);
         this.pager.setInAnimation(this.slideInFromRight);
         this.pager.setOutAnimation(this.slideOutToLeft);
         this.pager.showNextAnimated();
      } else {
         this.pager.showNextImmediately();
      }

   }

   /**
    * Only the slide directions differ from moveToNext; the same next page is filled and then
    * shown.
    */
   public void moveToPrevious(Calendar date, boolean animate) {
      this.getNextView().setupCalendar(this.getContext(), date, date);
      if (animate) {
         this.slideInFromLeft.setDuration(500L);
         this.slideOutToRight.setDuration(500L);
         this.pager.setInAnimation(this.slideInFromLeft);
         this.pager.setOutAnimation(this.slideOutToRight);
         this.pager.showNextAnimated();
      } else {
         this.pager.showNextImmediately();
      }

   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
      // On ACTION_DOWN it asks the scroll parent not to intercept this gesture; the container
      // returns false for every action, so it never intercepts itself.
      switch(event.getAction()) {
      case 0:
         MonthScrollView parent = this.scrollParent;
         if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            break;
         }
      default:
         return false;
      }

      return false;
   }

   /**
    * Both pages are updated so that the hidden page matches when it is flipped in.
    */
   public void setFirstDayType(int type) {
      this.firstDayType = type;
      ((MonthView)this.pager.getCurrentView()).setFirstDayType(type);
      ((MonthView)this.pager.getNextView()).setFirstDayType(type);
   }

   public void setOnDateChangedListener(WeekView.OnDateChangeListener listener) {
      ((MonthView)this.pager.getCurrentView()).setOnDateChangedListener(listener);
      ((MonthView)this.pager.getNextView()).setOnDateChangedListener(listener);
   }

   public void setParent(MonthScrollView parent) {
      this.scrollParent = parent;
   }

   public void setSelectedDate(Calendar date) {
      ((MonthView)this.pager.getCurrentView()).setSelected(date);
   }
}
