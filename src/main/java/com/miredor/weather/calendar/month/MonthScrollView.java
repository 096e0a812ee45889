/*
 * A scroll view that lets the month grid collapse. Its root draws the weekday header over a column
 * holding the MonthViewContainer, an arrow strip and, once InfoLoadTask finishes, an
 * InfoContainer. The scroll range is the month height minus the week height, both read from
 * ScreenUtils. A drag released between the two ends is settled to one end by its fling velocity or
 * distance, and any scroll is snapped by settleRunnable once it goes idle. Scroll changes go to a
 * ScrollListener, which is also told whether the offset has passed the month view's week
 * threshold. setDate is held in pendingDate until the info container exists.
 */
package com.miredor.weather.calendar.month;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miredor.weather.skin.SkinManager;
import com.miredor.weather.utils.AsyncViewTask;

import java.util.Calendar;

import androidx.core.view.ViewCompat;
import screen.ScreenUtils;

public class MonthScrollView extends ScrollView {
   private float density;
   /**
    * True from a down event that lands mid-range until the matching up or cancel; while it is
    * true, onTouchEvent consumes moves instead of scrolling.
    */
   private boolean consumingTouch;
   FrameLayout arrowContainer;
   LinearLayout contentLayout;
   private int flingThreshold;
   InfoContainer infoContainer;
   /**
    * -1 means no settle check is pending; otherwise it holds the millisecond time of the latest
    * scroll change.
    */
   private long lastScrollTime = -1L;
   private MonthViewContainer monthView;
   private int maxFlingVelocity;
   /**
    * One-shot listener, called the first time the offset reaches the range end and then cleared.
    */
   private ScrollListener pendingListener = null;
   /**
    * Date given to setDate before the info container existed; InfoLoadTask.onPostExecute applies
    * it and clears it.
    */
   private Calendar pendingDate;
   private Runnable settleRunnable;
   private long scrollSettleDelay = 100L;
   private ScrollListener scrollListener;
   LinearLayout calendarLayout;
   /**
    * Month height; together with visibleHeight (the week height) it gives getScrollRange.
    */
   private int totalHeight;
   private float touchDownY;
   LinearLayout downArrow;
   LinearLayout weekRow;
   private int visibleHeight;
   private VelocityTracker velocityTracker;
   TextView[] weekLabels;

   public MonthScrollView(Context context, androidx.fragment.app.FragmentActivity activity) {
      super(context);
      this.weekLabels = new TextView[7];
      // Snaps once scrolling has been idle for a moment.
      this.settleRunnable = new Runnable() {
         @Override
         public void run() {
            // Idle means no scroll change for over 100 ms. Otherwise the check re-posts itself, so
            // only one check is outstanding. Resetting to -1 lets the next scroll change post a
            // new check.
            if (System.currentTimeMillis() - MonthScrollView.this.lastScrollTime > 100L) {
               MonthScrollView.this.lastScrollTime = -1L;
               MonthScrollView.this.snapToNearestEdge();
            } else {
               MonthScrollView.this.postDelayed(this, MonthScrollView.this.scrollSettleDelay);
            }

         }
      };
      this.consumingTouch = false;
      this.setId(3888);
      this.initViews(context);
   }

   private boolean fullScrollSuper(int direction) {
      return super.fullScroll(direction);
   }

   /**
    * A stored 0, which is also the default when the value is unset, maps to 2, the Monday-first
    * header; any other stored value maps to 1, Sunday first.
    */
   private int readFirstDay(Context context) {
      return context.getSharedPreferences("first_day", 0).getInt("first_day", 0) == 0 ? 2 : 1;
   }

   // Decides from the fling velocity or the drag distance whether to collapse or expand.
   private void settleAfterDrag(final float upY) {
      // Only an offset strictly between the two ends needs settling; at either end the samples are
      // just cleared.
      if (this.getScrollY() > 0 && this.getScrollY() < this.getScrollRange()) {
         this.velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
         int velocity = (int)this.velocityTracker.getYVelocity();
         boolean toEnd;
         // A fling faster than flingThreshold (400 dp per second, matching the 1000 ms units
         // above) decides by direction: negative (upward) velocity collapses to the range end, and
         // downward velocity expands to 0.
         if (Math.abs(velocity) > this.flingThreshold) {
            if (velocity < 0) {
               toEnd = true;
            } else {
               toEnd = false;
            }
         } else {
            // Slow drags are compared with one seventh of the month height. Example with
            // totalHeight 700 (limit 100): upward -120 collapses, upward -50 expands, downward 80
            // collapses, and downward 150 expands.
            float minDistance = (float)this.totalHeight / 7.0F;
            float distance = upY - this.touchDownY;
            if (distance > 0.0F) {
               toEnd = !(Math.abs(distance) > minDistance);
            } else {
               toEnd = Math.abs(distance) > minDistance;
            }
         }

         this.velocityTracker.clear();
         final boolean scrollToEnd = toEnd;
         // Runs on the next animation frame, after onTouchEvent has passed the up event to
         // ScrollView.
         ViewCompat.postOnAnimation(this, new Runnable() {
            @Override
            public void run() {
               if (scrollToEnd) {
                  MonthScrollView self = MonthScrollView.this;
                  self.smoothScrollTo(0, self.getScrollRange());
               } else {
                  MonthScrollView.this.smoothScrollTo(0, 0);
               }
            }
         });
      } else {
         this.velocityTracker.clear();
      }
   }

   @SuppressLint({"WrongConstant"})
   private void initViews(Context context) {
      this.density = this.getContext().getResources().getDisplayMetrics().density;
      // Mode 2 disables over-scroll effects.
      ViewCompat.setOverScrollMode(this, 2);
      this.setFadingEdgeLength(0);
      this.setVerticalFadingEdgeEnabled(false);
      this.setVerticalScrollBarEnabled(false);
      this.setSmoothScrollingEnabled(true);
      this.setFillViewport(true);
      this.readScreenSizes(context);
      this.contentLayout = new LinearLayout(context);
      this.contentLayout.setOrientation(1);
      this.addWeekHeader(context, this.contentLayout);
      this.calendarLayout = new LinearLayout(context);
      this.calendarLayout.setFocusable(true);
      this.calendarLayout.setFocusableInTouchMode(true);
      this.calendarLayout.setOrientation(1);
      this.calendarLayout.removeAllViews();
      this.monthView = new MonthViewContainer(context);
      this.monthView.setPadding(0, 0, 0, (int)(this.density * 2.0F));
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
      this.calendarLayout.addView(this.monthView, params);
      this.calendarLayout.setGravity(17);
      this.calendarLayout.setHorizontalGravity(1);
      this.addArrow(context, this.calendarLayout);
      (new InfoLoadTask(context, false)).execute(this.calendarLayout);
      RelativeLayout root = new RelativeLayout(context);
      // Both children sit at the top of the RelativeLayout, and the week header, added second, is
      // drawn over the calendar column.
      root.addView(this.calendarLayout, new FrameLayout.LayoutParams(-1, -2));
      root.addView(this.contentLayout, new FrameLayout.LayoutParams(-1, -2));
      this.removeAllViews();
      this.addView(root, new FrameLayout.LayoutParams(-1, -2));
      ViewConfiguration configuration = ViewConfiguration.get(context);
      // 400 dp per second in pixels; settleAfterDrag compares the release velocity against it.
      this.flingThreshold = (int)(context.getResources().getDisplayMetrics().density * 400.0F);
      this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
   }

   private void onScrollIdle() {
   }

   private void recycleVelocityTracker() {
      if (this.velocityTracker != null) {
         this.velocityTracker.recycle();
         this.velocityTracker = null;
      }

   }

   /**
    * Starts a new gesture, either by obtaining a tracker or by clearing the old samples.
    */
   private void resetVelocityTracker() {
      if (this.velocityTracker == null) {
         this.velocityTracker = VelocityTracker.obtain();
      } else {
         this.velocityTracker.clear();
      }

   }

   private void ensureVelocityTracker() {
      if (this.velocityTracker == null) {
         this.velocityTracker = VelocityTracker.obtain();
      }

   }

   /**
    * The threshold is the week height plus 80 dp. Example with week height 150 and density 2: the
    * threshold is 310, so scrollY 400 snaps to the range end when it is within range plus 160,
    * scrollY 200 snaps to 0, and scrollY 0 is left alone.
    */
   private void snapToNearestEdge() {
      int threshold = ScreenUtils.getWeekHeight(this.getContext());
      int margin = (int)(this.density * 80.0F);
      threshold += margin;
      if (this.getScrollY() > threshold && this.getScrollY() <= this.getScrollRange() + margin) {
         this.smoothScrollTo(0, this.getScrollRange());
      } else if (this.getScrollY() > 0 && this.getScrollY() <= threshold) {
         this.smoothScrollTo(0, 0);
      }

   }

   /**
    * Appends the down-arrow strip with its skin background; refreshColors reapplies the same
    * drawable.
    */
   private void addArrow(Context context, ViewGroup parent) {
      int height = (int)(this.getContext().getResources().getDisplayMetrics().density * 1.0F);
      this.arrowContainer = new FrameLayout(context);
      this.arrowContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
      this.downArrow = new LinearLayout(context);
      this.downArrow.setGravity(80);
      this.downArrow.setBackground(SkinManager.getInstance().getDrawable2("month_down_arrow", 2131165662));
      parent.addView(this.downArrow);
   }

   private void addWeekHeader(Context context, ViewGroup parent) {
      this.weekRow = new LinearLayout(context);
      this.weekRow.setOrientation(0);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, (int)(this.density * 35.0F));
      params.gravity = 17;
      this.weekRow.setLayoutParams(params);
      LinearLayout row = this.weekRow;
      float scale = this.density;
      row.setPadding(0, (int)(8.0F * scale), 0, (int)(scale * 6.0F));
      this.weekRow.setBackground(SkinManager.getInstance().getDrawable2("week_bg_shape_corner", 2131166117));
      String[] names;
      // The Monday-first setting starts the row with 一; otherwise the row starts with 日.
      if (this.readFirstDay(context) == 2) {
         names = new String[]{"一", "二", "三", "四", "五", "六", "日"};
      } else {
         names = new String[]{"日", "一", "二", "三", "四", "五", "六"};
      }

      for(int index = 0; index < 7; ++index) {
         this.weekLabels[index] = new TextView(context);
         this.weekLabels[index].setIncludeFontPadding(false);
         params = new LinearLayout.LayoutParams(-1, -1);
         // Equal weights split the row into seven columns of the same width.
         params.weight = 0.1F;
         this.weekLabels[index].setTextSize(15.0F);
         this.weekLabels[index].setText(names[index]);
         this.weekLabels[index].setTextColor(SkinManager.getInstance().getColor2("week_text_color", 2131034341));
         this.weekLabels[index].setLayoutParams(params);
         this.weekLabels[index].setGravity(1);
         this.weekRow.addView(this.weekLabels[index]);
      }

      // The parent is emptied first, so the week row becomes its only child.
      parent.removeAllViews();
      parent.addView(this.weekRow);
   }

   @Override
   public void fling(int velocityY) {
      super.fling(velocityY);
   }

   @Override
   public boolean fullScroll(int direction) {
      this.isAtTop();
      return this.fullScrollSuper(direction);
   }

   public InfoContainer getInfoContainer() {
      return this.infoContainer;
   }

   /**
    * Pixels between the expanded offset (0) and the collapsed offset; it is only valid after
    * readScreenSizes has run.
    */
   public int getScrollRange() {
      return this.totalHeight - this.visibleHeight;
   }

   public int getWASHeight() {
      return (int)((double)this.density * 10.5D);
   }

   /**
    * initViews calls this before any view is built, so getScrollRange has its sizes from the
    * start.
    */
   public void readScreenSizes(Context context) {
      this.visibleHeight = ScreenUtils.getWeekHeight(context);
      this.totalHeight = ScreenUtils.getMonthHeight(context);
   }

   public boolean isAtTop() {
      boolean atTop;
      if (this.getScrollY() <= 0) {
         atTop = true;
      } else {
         atTop = false;
      }

      return atTop;
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
      // On ACTION_DOWN, records the start Y and begins fresh velocity samples; interception sees
      // the down event even when a child goes on to handle the gesture.
      if (event.getAction() == 0) {
         this.touchDownY = event.getY();
         this.resetVelocityTracker();
         this.velocityTracker.addMovement(event);
      }

      return super.onInterceptTouchEvent(event);
   }

   @Override
   protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
      super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
      // Over-scrolling drops the collected samples, so a later settle decision starts from fresh
      // motion.
      this.resetVelocityTracker();
      ScrollListener listener = this.scrollListener;
      if (listener != null) {
         listener.onOverScrolled2(scrollX, scrollY, clampedX, clampedY);
      }

   }

   @Override
   protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
      super.onScrollChanged(left, top, oldLeft, oldTop);
      int scrollRange = this.getScrollRange();
      ScrollListener listener = this.scrollListener;
      if (listener != null) {
         listener.onScrolled(left, top, oldLeft, oldTop);
         // Reported on every scroll change: true once the offset reaches the month view's week
         // threshold, but never at offset 0.
         if (top >= this.monthView.getWeekThresHold() && top != 0) {
            this.scrollListener.onWeekModeChanged(true);
         } else {
            this.scrollListener.onWeekModeChanged(false);
         }
      }

      if (top >= scrollRange) {
         ScrollListener pending = this.pendingListener;
         if (pending != null) {
            pending.onScrolled(left, top, oldLeft, oldTop);
            this.pendingListener = null;
         }
      }

      // The first scroll change after idle posts one settle check; later changes only update
      // lastScrollTime, which that check reads.
      if (this.lastScrollTime == -1L) {
         this.onScrollIdle();
         this.postDelayed(this.settleRunnable, this.scrollSettleDelay);
      }

      this.lastScrollTime = System.currentTimeMillis();
   }

   @Override
   protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
      super.onSizeChanged(width, height, oldWidth, oldHeight);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      this.ensureVelocityTracker();
      this.velocityTracker.addMovement(event);
      // A down event while partly collapsed is consumed without reaching ScrollView.
      // consumingTouch then consumes the moves too, and the matching up skips settleAfterDrag.
      if (event.getAction() == 0 && this.getScrollY() > 0 && this.getScrollY() < this.getScrollRange()) {
         this.consumingTouch = true;
         return true;
      } else if (event.getAction() == 1 || event.getAction() == 3) {
         // Only gestures that ScrollView itself handled are settled from the release Y.
         if (!this.consumingTouch) {
            this.settleAfterDrag(event.getY());
         }

         this.consumingTouch = false;
         return super.onTouchEvent(event);
      } else {
         return this.consumingTouch ? true : super.onTouchEvent(event);
      }
   }

   @Override
   public void requestDisallowInterceptTouchEvent(boolean disallow) {
      // A child that claims the gesture drops the tracker; MonthViewContainer does this on each
      // down when its parent is set. onTouchEvent creates a new tracker when needed.
      if (disallow) {
         this.recycleVelocityTracker();
      }

      super.requestDisallowInterceptTouchEvent(disallow);
   }

   /**
    * Before the info container exists, the date is only stored. After that, both setters run,
    * reloading the week section and then the month section.
    */
   public void setDate(Calendar date) {
      if (this.infoContainer == null) {
         this.pendingDate = date;
         return;
      }

      this.infoContainer.setDateWeek(date);
      this.infoContainer.setDateMonth(date);
   }

   public void setInfoHeight(int height) {
   }

   public void setOnScrollChangedListener(ScrollListener listener) {
      this.scrollListener = listener;
   }

   public void setViewPagerPos(int position) {
   }

   /**
    * Reapplies the skin drawables and text colours, then rebinds adapter position 2 of the info
    * list.
    */
   public void refreshColors() {
      LinearLayout layout = this.downArrow;
      if (layout != null) {
         layout.setBackground(SkinManager.getInstance().getDrawable2("month_down_arrow", 2131165662));
      }

      layout = this.weekRow;
      if (layout != null) {
         layout.setBackground(SkinManager.getInstance().getDrawable2("week_bg_shape_corner", 2131166117));
      }

      if (this.weekLabels != null) {
         int index = 0;

         while(true) {
            TextView[] labels = this.weekLabels;
            if (index >= labels.length) {
               break;
            }

            labels[index].setTextColor(SkinManager.getInstance().getColor2("week_text_color", 2131034341));
            ++index;
         }
      }

      InfoContainer container = this.infoContainer;
      if (container != null) {
         container.updateHolder(2);
      }

   }

   public interface ScrollListener {
      void onWeekModeChanged(boolean weekMode);

      void onOverScrolled2(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

      void onScrolled(int left, int top, int oldLeft, int oldTop);
   }

   /**
    * doInBackground returns its argument unchanged. The work is done in onPostExecute, which
    * creates the InfoContainer, attaches it with a 15 dp negative top margin so it overlaps the
    * view above it, and then replays any pending date.
    */
   public class InfoLoadTask extends AsyncViewTask<Object, Void, ViewGroup> {
      private Context context;

      public InfoLoadTask(Context context, boolean showProgress) {
         super(context);
         this.context = context;
         this.setParallel(true);
         this.setInitialValue(Boolean.FALSE);
         this.setShowProgress(showProgress);
         System.currentTimeMillis();
      }

      @Override
      protected final void onPostExecute(ViewGroup parent) {
         super.onPostExecute(parent);
         MonthScrollView.this.infoContainer = new InfoContainer(this.context);
         FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
         params.topMargin = -((int)(MonthScrollView.this.density * 15.0F));
         parent.addView(MonthScrollView.this.infoContainer, params);
         Calendar date = MonthScrollView.this.pendingDate;
         if (date != null) {
            // Cleared first so that the stored date is applied only once.
            MonthScrollView.this.pendingDate = null;
            MonthScrollView.this.setDate(date);
         }
      }

      @Override
      protected final void onPreExecute() {
         super.onPreExecute();
      }

      @Override
      protected final ViewGroup doInBackground(Object... params) {
         return (ViewGroup)params[0];
      }
   }
}
