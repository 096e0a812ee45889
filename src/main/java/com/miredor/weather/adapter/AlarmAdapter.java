/*
 * Shows alarms as rows with a padded hour:minute time, an optional repeat-days line and an on/off
 * toggle. Tapping the toggle flips the alarm's enabled flag in place, restyles the row and passes
 * the new state to AlarmScheduler. Tapping the row opens VoiceAlarmSetting for that alarm with
 * request code 1, so the hosting Activity gets the result back.
 */
package com.miredor.weather.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;

import com.miredor.weather.VoiceAlarmSetting;
import com.miredor.weather.entities.WeatherTimeUtils;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.voice.Alarm;
import com.miredor.weather.voice.AlarmScheduler;

import java.util.List;

public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.AlarmViewHolder> {
    private Context context;
    /**
     * The list is held by reference and must not be null, because getItemCount and
     * onBindViewHolder use it without a check.
     */
    private List<Alarm> alarms;

    public AlarmAdapter(Context context, List<Alarm> alarms) {
        this.context = context;
        this.alarms = alarms;
    }

    @Override
    public void onBindViewHolder(final AlarmViewHolder holder, int position) {
        holder.itemView.setTag(position);
        final Alarm alarm = alarms.get(position);
        if (alarm == null) {
        	return;
		}
        // The hour and the minute each go through padTwoDigits and are joined with a colon.
        String time = WeatherTimeUtils.padTwoDigits(alarm.hour)+":"+WeatherTimeUtils.padTwoDigits(alarm.minutes);
        holder.timeText.setText(time);
        String repeat = alarm.daysOfWeek.toDisplayString(context, true);
        // An empty repeat string sets the line to GONE so it takes no space. Otherwise it is made
        // visible again, which a recycled row that was hidden needs.
        if (StringUtils.isEmpty(repeat)) {
			holder.repeatText.setVisibility(View.GONE);
		}else {
			holder.repeatText.setVisibility(View.VISIBLE);
	        holder.repeatText.setText(repeat);
		}
        // Enabled and disabled rows differ in background, text colours and toggle drawable. The
        // click handler below repeats the same two styles, so a change to one must be made in both
        // places.
        if(alarm.enabled) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(2131034342));
            holder.timeText.setTextColor(context.getResources().getColor(2131034150));
            holder.repeatText.setTextColor(context.getResources().getColor(2131034173));
            holder.toggleView.setBackgroundResource(2131165908);
        }else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(2131034184));
            holder.timeText.setTextColor(context.getResources().getColor(2131034177));
            holder.repeatText.setTextColor(context.getResources().getColor(2131034177));
            holder.toggleView.setBackgroundResource(2131165907);
        }
        // The listener is attached again on each bind and captures this bind's alarm and holder,
        // so a recycled view acts on the alarm it now shows.
        holder.toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This changes the Alarm object inside the adapter's list, so a later rebind of
                // this position shows the new state.
                alarm.enabled = !alarm.enabled;
                if(alarm.enabled){
		            holder.itemView.setBackgroundColor(context.getResources().getColor(2131034342));
		            holder.timeText.setTextColor(context.getResources().getColor(2131034150));
		            holder.repeatText.setTextColor(context.getResources().getColor(2131034173));
		            holder.toggleView.setBackgroundResource(2131165908);
                }else{
		            holder.itemView.setBackgroundColor(context.getResources().getColor(2131034184));
		            holder.timeText.setTextColor(context.getResources().getColor(2131034177));
		            holder.repeatText.setTextColor(context.getResources().getColor(2131034177));
		            holder.toggleView.setBackgroundResource(2131165907);
                }
                // The alarm id and the new flag go to the scheduler after the row has been
                // restyled.
                AlarmScheduler.setAlarmEnabled(context, alarm.id, alarm.enabled);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity, so item clicks need an Activity context.
                // putExtra also needs Alarm to be Serializable or Parcelable.
                Intent intent = new Intent(context, VoiceAlarmSetting.class);
				intent.putExtra("intent.extra.alarm",alarm);
				((Activity)context).startActivityForResult(intent,1);
				((Activity)context).overridePendingTransition(R.anim.close_enter,
						R.anim.close_exit);
            }
        });
    }

    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int typeInt) {
        View v = LayoutInflater.from(parent.getContext()).inflate(2131427512, parent, false);
        v.setTag(typeInt);
        return new AlarmViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }

    public class AlarmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView timeText;
        public TextView repeatText;
        public TextView toggleView;

        public AlarmViewHolder(View view) {
            super(view);
            // This reads the view-type tag that onCreateViewHolder sets before it builds the
            // holder.
            int type = (Integer) view.getTag();
            timeText = view.findViewById(R.id.time);
            repeatText = view.findViewById(2131296534);
            toggleView = view.findViewById(2131296942);
        }

		@Override
		public void onClick(View v) {
			// The position comes from the tag that onBindViewHolder sets on the item view. The
			// size check drops a position that no longer exists.
			int position = (Integer)v.getTag();
			if (listener!=null && alarms.size()>position) {
				listener.onToggle(position);
			}
			
		}
    }
    
    /**
     * The listener is only called from the holder's onClick, and only when it is non-null.
     */
    private OnAlarmToggleListener listener;
    public interface OnAlarmToggleListener{
    	void onToggle(int position);
    }
}
