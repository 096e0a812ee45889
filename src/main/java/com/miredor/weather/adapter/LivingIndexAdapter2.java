/*
 * Shows living-index entries (WeatherInfo.LifeIndex) in a RecyclerView, one row each with a name,
 * a status text and an icon, and opens a target for the entry when a row is tapped. The
 * constructor copies the given list into the adapter's own ArrayList, so later changes to the
 * caller's list are not seen. onCreateViewHolder tags each new row view with its view type.
 * onBindViewHolder then replaces that tag with the adapter position, and the holder's click
 * handler reads the position back to find the entry. While the preferences report visitor mode, a
 * tap only shows the privacy dialog.
 */
package com.miredor.weather.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.WeatherPrefs;

import com.miredor.weather.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.miredor.weather.App;
import com.miredor.weather.LivingIndexDialog;
import com.miredor.weather.WebViewActivity;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.PrivacyDialogs;
import com.miredor.weather.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class LivingIndexAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<WeatherInfo.LifeIndex> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    WeatherPrefs settings;

    public LivingIndexAdapter2(Context context, List<WeatherInfo.LifeIndex> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items.clear();
        // addAll copies the element references into the adapter's own list; a null list passed in
        // makes addAll throw NullPointerException.
        this.items.addAll(items);
        this.settings = new WeatherPrefs(context);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LivingIndexViewHolder viewHolder = (LivingIndexViewHolder) holder;
        // The click handler reads this tag to look up the entry, so it always points at the
        // position of the latest bind.
        viewHolder.itemView.setTag(position);
        WeatherInfo.LifeIndex life = items.get(position);
        // Any name containing 空气污染 is shown with the fixed label 空气污染指数; all other names are shown
        // as given.
        if (!StringUtils.isEmpty(life.getName()) && life.getName().contains("空气污染")) {
            viewHolder.detailView.setText("空气污染指数");
        } else {
            viewHolder.detailView.setText(life.getName());
        }
        // An empty or null status is replaced by a fixed string resource, so the title never shows
        // blank.
        if (StringUtils.isEmpty(life.getStatus())) {
            viewHolder.titleView.setText(context.getResources().getString(2131624199));
        } else {
            String status = life.getStatus();
            // status codes of this index are mapped to readable text
            if (!StringUtils.isEmpty(status) && context.getResources().getString(2131624090).equals(life.getName())) {
                if (status.equals("W")) {
                    status = context.getResources().getString(2131624091);
                } else if (status.equals("H")) {
                    status = context.getResources().getString(2131624091);
                } else if (status.equals("F")) {
                    status = context.getResources().getString(2131624091);
                } else if (status.equals("S")) {
                    status = context.getResources().getString(2131624089);
                } else if (status.equals("D")) {
                    status = context.getResources().getString(2131624086);
                } else if (status.equals("U")) {
                    status = context.getResources().getString(2131624091);
                } else if (status.equals("DT")) {
                    status = context.getResources().getString(2131624087);
                } else if (status.equals("DTA")) {
                    status = context.getResources().getString(2131624088);
                } else {
                    // An unrecognised code of two or more characters is spread out: "AB" becomes
                    // "A  B", and "ABC" also becomes "A  B" because only the first two characters
                    // are kept. A one-character code is shown as it is.
                    if (status.length() > 1) {
                        status = status.charAt(0) + "  " + status.charAt(1);
                    }
                }
            }
            viewHolder.titleView.setText(status);
        }
        // A remote icon URL takes priority. Glide loads it with full disk caching and shows the
        // placeholder drawable until it arrives.
        if (!StringUtils.isEmpty(life.getIcon())) {
            Glide.with(context)
                    .load(life.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(2131165646)
                    .into(viewHolder.iconView);
        } else if (!StringUtils.isEmpty(life.getName()) && !life.getName().contains("日历")) {
            // With no URL, the first keyword found in the name picks the local icon, in this test
            // order. A name containing both 限行 and 交通 gets the 限行 icon because that keyword is
            // tested first. Empty names and names containing 日历 skip this block, so the icon view
            // is not set here.
            if (life.getName().contains("化妆")) {
                viewHolder.iconView.setImageResource(2131165624);
            } else if (life.getName().contains("洗车")) {
                viewHolder.iconView.setImageResource(2131165641);
            } else if (life.getName().contains("感冒")) {
                viewHolder.iconView.setImageResource(2131165616);
            } else if (life.getName().contains("穿衣")) {
                viewHolder.iconView.setImageResource(2131165604);
            } else if (life.getName().contains("紫外线")) {
                viewHolder.iconView.setImageResource(2131165643);
            } else if (life.getName().contains("运动")) {
                viewHolder.iconView.setImageResource(2131165642);
            } else if (life.getName().contains("钓鱼")) {
                viewHolder.iconView.setImageResource(2131165608);
            } else if (life.getName().contains("限行")) {
                viewHolder.iconView.setImageResource(2131165640);
            } else if (life.getName().contains("交通")) {
                viewHolder.iconView.setImageResource(2131165628);
            } else if (life.getName().contains("旅游")) {
                viewHolder.iconView.setImageResource(2131165632);
            } else if (life.getName().contains("空气")) {
                // 空气 is tested last, so names containing 空气污染 reach this icon only when no earlier
                // keyword matches.
                viewHolder.iconView.setImageResource(2131165633);
            } else {
                viewHolder.iconView.setImageResource(2131165646);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the view the parent's layout params while
        // leaving it for RecyclerView to attach.
        View view = inflater.inflate(2131427524, parent, false);
        // The holder constructor reads this tag as an Integer, so it must be set before the holder
        // is created; binding later overwrites it.
        view.setTag(viewType);
        return new LivingIndexViewHolder(view);
    }

    class LivingIndexViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        TextView detailView;
        ImageView iconView;
        /**
         * Each holder keeps its own timestamp, so the tap threshold applies per row, not across
         * the whole list.
         */
        long lastClickTime = 0;

        public LivingIndexViewHolder(View view) {
            super(view);
            // The cast depends on the Integer tag set in onCreateViewHolder; any other tag type
            // would throw ClassCastException here.
            int position = (Integer) view.getTag();
            titleView = view.findViewById(R.id.title);
            detailView = view.findViewById(2131296882);
            iconView = view.findViewById(R.id.icon);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            //游客模式不会执行下去
            if (settings.isVisitorMode()) {
                PrivacyDialogs.showPrivacyDialog(context);
                return;
            }
            long currentTime = System.currentTimeMillis();
            int thresoldTime = 500;
            // ignore repeated taps within the threshold
            if (currentTime - lastClickTime > thresoldTime) {
                int position = (Integer) v.getTag();
                // The timestamp is updated only for accepted taps. A tap 400 ms after an accepted
                // one is dropped, and one 600 ms after goes through.
                lastClickTime = currentTime;
                WeatherInfo.LifeIndex life = items.get(position);
                // Type 0 opens LivingIndexDialog with the entry's fields as extras, type 1 opens
                // its link in WebViewActivity, and type 2 opens the app market for its package.
                // Types 1 and 2 do nothing when the link or package is empty, and any other type
                // does nothing.
                if (life.getType() == 0) {
                    // The intent is built from the application context but started from the
                    // adapter's context.
                    Intent intent = new Intent(App.getContext(), LivingIndexDialog.class);
                    intent.putExtra("pos", position);
                    intent.putExtra("status", life.getStatus());
                    intent.putExtra("name", life.getName());
                    intent.putExtra("detail", life.getDescription());
                    intent.putExtra("iconUrl", life.getIcon());
                    context.startActivity(intent);
                } else if (life.getType() == 1) {
                    if (!StringUtils.isEmpty(life.getLink())) {
                        WebViewActivity.start(context, life.getLink());
                    }
                } else if (life.getType() == 2) {
                    if (!StringUtils.isEmpty(life.getPkg())) {
                        AppUtils.openAppMarketForChannel(context, life.getPkg());
                    }
                }
            }
        }
    }
}
