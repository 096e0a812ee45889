/*
 * Shows a non-scrolling list of calendar cards for the selected date. The cards are built by
 * loadItems from the configured card order and given to an AlmanacAdapter created from the same
 * items list. The constructor runs init, which loads every section once and wires the
 * RecyclerView. Later, setDateMonth and setDateWeek store a cloned date and call refresh, which
 * reloads only the sections whose flag bits are set, copies the other sections' cards from the
 * previous list, and then notifies the adapter.
 */
package com.miredor.weather.calendar.month;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.almanac.AlmanacAdapter;
import almanac.AlmanacProvider;
import cards.CalendarEvent;

import com.miredor.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import config.ConfigProvider;

public class InfoContainer extends RelativeLayout {
   AlmanacAdapter adapter;
   Context context;
   private Calendar selectedDate;
   /**
    * One list object for the life of the view; loadItems clears and refills it and never reassigns
    * it.
    */
   private ArrayList<CalendarEvent> items;
   ConfigProvider config;
   RecyclerView recyclerView;
   CustomLinearLayoutManager layoutManager;

   public InfoContainer(Context context) {
      super(context);
      this.items = new ArrayList<>();
      this.context = context;
      this.init(context);
   }

   /**
    * Keeps the events whose getType equals type, in their original order; an empty source gives an
    * empty list.
    */
   private List<CalendarEvent> filterByType(List<CalendarEvent> source, int type) {
      List<CalendarEvent> result = new ArrayList<>();
      for (CalendarEvent event : source) {
         if (event.getType() == type) {
            result.add(event);
         }
      }

      return result;
   }

   // Reloads the sections whose flag bit is set and reuses the previous items for the rest.
   private void loadItems(int flags) {
      // Snapshot taken before clearing, so that sections not being reloaded can be rebuilt from
      // their old cards.
      ArrayList<CalendarEvent> previous = new ArrayList<>();
      previous.addAll(this.items);
      this.items.clear();
      String order = this.config.getCardOrder();
      String orderText = order;
      // An empty stored order falls back to the default, so sections 1, 2 and 3 are shown in that
      // order.
      if (StringUtils.isEmpty(order)) {
         orderText = "1,2,3,4,5";
      }

      String[] parts = orderText.split(",");

      // Only the first three entries are read, so an order of "3,1,2,4,5" yields today, month,
      // week; any value other than 1, 2 or 3 adds nothing.
      for(int index = 0; index < 3; ++index) {
         if (!StringUtils.isEmpty(parts[index])) {
            int section = Integer.valueOf(parts[index]);
            if (section == 1) {
               // Flag 8 reloads section 1 for selectedDate; otherwise the type-3 cards from the
               // snapshot are kept. Example: refresh(2) keeps the snapshot here because 2 & 8 is
               // 0.
               if ((flags & 8) > 0) {
                  System.currentTimeMillis();
                  this.items.addAll(AlmanacProvider.getMonthItems(this.getContext(), this.selectedDate));
               } else {
                  this.items.addAll(this.filterByType(previous, 3));
               }
            } else if (section == 2) {
               if ((flags & 2) > 0) {
                  System.currentTimeMillis();
                  this.items.addAll(AlmanacProvider.getWeekItems(this.getContext(), this.selectedDate));
               } else {
                  this.items.addAll(this.filterByType(previous, 1));
               }
            } else if (section == 3) {
               // Section 3 is loaded for the current clock time rather than selectedDate, and only
               // flag 0x20 reloads it.
               if ((flags & 0x20) > 0) {
                  System.currentTimeMillis();
                  this.items.addAll(AlmanacProvider.getTodayItems(this.getContext(), Calendar.getInstance()));
               } else {
                  this.items.addAll(this.filterByType(previous, 5));
               }
            }
         }
      }

      previous.clear();
   }

   public void init(Context context) {
      float density = this.getContext().getResources().getDisplayMetrics().density;
      RelativeLayout layout = (RelativeLayout)RelativeLayout.inflate(context, 2131427421, null);
      this.recyclerView = layout.findViewById(2131297040);
      this.config = new ConfigProvider(context);
      this.selectedDate = Calendar.getInstance();
      // Integer.MAX_VALUE has bits 2, 8 and 0x20 set, so the first load fetches all three sections
      // from an empty snapshot; it runs before the adapter is built from items.
      this.loadItems(Integer.MAX_VALUE);
      this.adapter = new AlmanacAdapter(context, this.items);
      this.layoutManager = new CustomLinearLayoutManager(this.context);
      // Scrolling and nested scrolling are turned off so drags go to the enclosing scroll view.
      this.layoutManager.setScrollEnabled(false);
      this.recyclerView.setFocusable(false);
      this.recyclerView.setLayoutManager(this.layoutManager);
      this.recyclerView.setHasFixedSize(true);
      this.recyclerView.setNestedScrollingEnabled(false);
      this.recyclerView.setAdapter(this.adapter);
      this.addView(layout);
   }

   public void refresh(int flags) {
      this.loadItems(flags);
      this.adapter.notifyDataSetChanged();
   }

   /**
    * Reloads only section 1 (flag 8); the clone keeps later changes to the caller's Calendar out
    * of selectedDate.
    */
   public void setDateMonth(Calendar date) {
      this.selectedDate = (Calendar)date.clone();
      this.adapter.setDate(this.selectedDate);
      this.refresh(8);
   }

   /**
    * Like setDateMonth, but flag 2 reloads only section 2.
    */
   public void setDateWeek(Calendar date) {
      this.selectedDate = (Calendar)date.clone();
      this.adapter.setDate(this.selectedDate);
      this.refresh(2);
   }

   public void setRecyclerViewMinHeight(int height) {
      ViewGroup view = this.recyclerView;
      if (view != null) {
         view.setMinimumHeight(height);
      }

   }

   /**
    * Changes the date without reloading any section or notifying the adapter.
    */
   public void setTime(Calendar date) {
      this.selectedDate = (Calendar)date.clone();
      this.adapter.setDate(this.selectedDate);
   }

   /**
    * Rebinds the holder at position in place; nothing happens if that position is not laid out or
    * its holder is not an AlmanacViewHolder.
    */
   public void updateHolder(int position) {
      RecyclerView view = this.recyclerView;
      if (view != null && this.adapter != null) {
         RecyclerView.ViewHolder holder = view.findViewHolderForAdapterPosition(position);
         if (holder != null) {
            if (holder instanceof AlmanacAdapter.AlmanacViewHolder) {
               AlmanacAdapter.AlmanacViewHolder almanacHolder = (AlmanacAdapter.AlmanacViewHolder)holder;
               this.adapter.onBindViewHolder(almanacHolder, position);
            }

         }
      }
   }
}
