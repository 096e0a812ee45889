package com.miredor.weather.voice;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;

import com.miredor.weather.R;
import com.miredor.weather.utils.WeakHandler;

public class VoiceAlertActivity extends VoiceAlertFullScreen implements WeakHandler.Callback {
	private int retryCount;
	private WeakHandler handler = new WeakHandler(this);
	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			KeyguardManager km =
					(KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			checkScreenAndProceed(km);
		}
	};

	/**
	 * Post-increment: the first five calls (counts 0 to 4) return true.
	 */
	private boolean shouldRetry() {
		return retryCount++ < 5;
	}

	/**
	 * shouldRetry is called once per check, so the counter advances by 1. Checks at counts 0 to 4
	 * each queue a 500 ms re-poll. Later checks switch screens.
	 */
	private void checkScreenAndProceed(KeyguardManager km) {
		// While the keyguard is not active, poll again a limited number of times;
		// otherwise switch to the full screen alert.
		if (!km.inKeyguardRestrictedInputMode() && retryCount < 5) {
			if (shouldRetry()) {
				// Message 0 carries the KeyguardManager and is removed in onDestroy.
				handler.sendMessageDelayed(handler.obtainMessage(0, km), 500);
			}
		} else {
			// Hands the alarm and its weather to the full-screen alert with "screen_off" set, then
			// closes this activity.
			Intent i = new Intent(this, VoiceAlertFullScreen.class);
			i.putExtra("intent.extra.alarm", alarm);
			i.putExtra("voice_weather", weather);
			i.putExtra("screen_off", true);
			startActivity(i);
			finish();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		KeyguardManager km = (KeyguardManager) msg.obj;
		checkScreenAndProceed(km);
	}

	@Override
	public void onBackPressed() {
		dismissAlarm(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver lives only as long as
		// this activity.
		registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenOffReceiver);
		handler.removeMessages(0);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_alarm_alert;
	}
}
