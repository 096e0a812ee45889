/*
 * Lists alarms in a RecyclerView, one row per Alarm, showing its time, its repeat description and
 * an on/off mark. Binding styles each row for its enabled state and attaches two listeners. The
 * mark flips the alarm's enabled flag in place, restyles the row and reports the new state to
 * AlarmNotifier. Tapping the row opens VoiceAlarmSetting with the alarm as an extra. The list is
 * held by reference, so toggles change the caller's Alarm objects directly.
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
import com.miredor.weather.entities.DateUtils;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.voice.Alarm;
import com.miredor.weather.voice.AlarmNotifier;

import java.util.List;

public class VoiceAlarmAdapter extends RecyclerView.Adapter<VoiceAlarmAdapter.AlarmViewHolder> {
	private Context context;
	private List<Alarm> alarms;
	private AlarmClickListener clickListener;

	// 点击接口
	public interface AlarmClickListener {
		void onAlarmClick(int id);
	}

	public VoiceAlarmAdapter(Context context, List<Alarm> alarms) {
		this.context = context;
		// Must not be null, because getItemCount and onBindViewHolder use it without checks.
		this.alarms = alarms;
	}

	public class AlarmViewHolder extends RecyclerView.ViewHolder
		implements View.OnClickListener{
        public TextView timeText;
        public TextView labelText;
        public TextView toggleView;

		public AlarmViewHolder(View view) {
			super(view);
			// 通过View将上面的外部显示项目找出来
			int index = (Integer) view.getTag();
			timeText = view.findViewById(R.id.time);
			labelText = view.findViewById(com.miredor.weather.R.id.label);
			toggleView = view.findViewById(com.miredor.weather.R.id.enablemark);
		}

		@Override
		public void onClick(View v) {
			// Reads the bound position from the tag and ignores positions past the end of the
			// list.
			int position = (Integer) v.getTag(); // 获取保存的索引
			if (clickListener != null && alarms.size() > position) {
				clickListener.onAlarmClick(position);
			}
		}
	}

	@Override
	public void onBindViewHolder(AlarmViewHolder holder, int listPosition) {
		int index=listPosition;
		// The tag holds the list index that the holder's own click handler reads.
		holder.itemView.setTag(index);
		Alarm alarm = alarms.get(index);
		if (alarm == null) {
			return;
		}

		holder.timeText.setText(DateUtils.padTwoDigits(alarm.hour) + ":" + DateUtils.padTwoDigits(alarm.minute));
		// A null or empty description hides the label instead of showing blank text. A non-empty
		// one sets VISIBLE explicitly, because a recycled row may have been hidden.
		String alarmRepeat = alarm.repeat.describeRepeat(context, true);
		if (StringUtils.isEmptyOrNull(alarmRepeat)) {
			holder.labelText.setVisibility(View.GONE);
		} else {
			holder.labelText.setVisibility(View.VISIBLE);
			holder.labelText.setText(alarmRepeat);
		}
		// Both branches set the same four properties, so a recycled row that showed the other
		// state is fully restyled.
		if (alarm.enabled) {
			holder.itemView.setBackgroundColor(context.getResources().getColor(2131034347));
			holder.timeText.setTextColor(context.getResources().getColor(2131034150));
			holder.labelText.setTextColor(context.getResources().getColor(2131034173));
			holder.toggleView.setBackgroundResource(2131165940);
			
		} else {
			holder.itemView.setBackgroundColor(context.getResources().getColor(2131034184));
			holder.timeText.setTextColor(context.getResources().getColor(2131034177));
			holder.labelText.setTextColor(context.getResources().getColor(2131034177));
			holder.toggleView.setBackgroundResource(2131165939);
		}

		// A new listener is attached at every bind, replacing the previous one. It captures this
		// alarm and this holder, so a toggle always acts on the alarm currently shown.
		holder.toggleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag on the shared Alarm object, then repeats the bind styling
				// directly instead of rebinding the row. Only after that is the alarm's id and new
				// state passed to AlarmNotifier.
				boolean enable = alarm.enabled;
				enable = !enable;
				alarm.enabled=enable;
				if (enable) {
					holder.itemView.setBackgroundColor(context.getResources().getColor(2131034347));
					holder.timeText.setTextColor(context.getResources().getColor(2131034150));
					holder.labelText.setTextColor(context.getResources().getColor(2131034173));
					holder.toggleView.setBackgroundResource(2131165940);
					
				} else {
					holder.itemView.setBackgroundColor(context.getResources().getColor(2131034184));
					holder.timeText.setTextColor(context.getResources().getColor(2131034177));
					holder.labelText.setTextColor(context.getResources().getColor(2131034177));
					holder.toggleView.setBackgroundResource(2131165939);
				}
				
				AlarmNotifier.updateAlarm(context, alarm.id, alarm.enabled);
			}
		});

		// 添加点击监听器
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VoiceAlarmSetting.class);
				// The whole Alarm object goes into the intent under this key.
				intent.putExtra("intent.extra.alarm", alarm);
				
				// The context must be an Activity for this cast to succeed. The screen is started
				// for a result with request code 1, followed by a custom enter/exit animation
				// pair.
				Activity act=(Activity)context;
				act.startActivityForResult(intent, 1);
				act.overridePendingTransition(2130771991,2130771986);
			}
		});
		
		
	}

	@Override
	public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated from the parent's context with attachToRoot false; the view type is tagged for
		// the holder constructor.
		View view = LayoutInflater.from(parent.getContext()).inflate(2131427523, parent, false);
		view.setTag(viewType);
		return new AlarmViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return alarms.size();
	}
	
	
}
