/*
 * Screen listing the stored voice alarms in a RecyclerView. onCreate binds views through
 * ButterKnife, builds the adapter over the alarms list and then fills that list from
 * AlarmScheduler. The add button opens VoiceAlarmSetting with request code 1, and a RESULT_OK
 * return reloads the list. Back and the back button both report RESULT_OK to the caller.
 */
package com.miredor.weather;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.weather.adapter.AlarmAdapter;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.voice.Alarm;
import com.miredor.weather.voice.AlarmScheduler;

import java.util.ArrayList;
import java.util.List;

public class VoiceAlarmActivity extends AppCompatActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    AlarmAdapter adapter;
    /**
     * The adapter is built over this list instance. reloadAlarms clears and refills it in place
     * rather than assigning a new list, then notifies the adapter.
     */
    List<Alarm> alarms = new ArrayList<>();

    private void reloadAlarms() {
        if (alarms == null) {
            alarms = new ArrayList<>();
        }
        // Clearing before addAll keeps alarms from appearing twice on each reload.
        alarms.clear();
        List<Alarm> list = AlarmScheduler.getAlarms(this);
        alarms.addAll(list);

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void setupRecycler() {
        adapter = new AlarmAdapter(this, alarms);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 returning RESULT_OK reloads. A cancelled editor leaves the list as
        // it was.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                reloadAlarms();
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.close_enter, R.anim.close_exit);

        super.onBackPressed();
    }

    @OnClick({R.id.back, R.id.add_btn})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.close_enter, R.anim.close_exit);

        } else if (id == R.id.add_btn) {
            startActivityForResult(new Intent(this, VoiceAlarmSetting.class), 1);
            overridePendingTransition(R.anim.close_enter, R.anim.close_exit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppUtils.applyStatusBarColor(this, Color.parseColor("#50000000"));
        setContentView(2131427510);

        // Must run before setupRecycler, because recyclerView is only assigned by this binding.
        ButterKnife.bind(this);

        // The adapter exists before reloadAlarms, so the first load also reaches
        // notifyDataSetChanged.
        setupRecycler();

        reloadAlarms();
    }


}
