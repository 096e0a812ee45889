/*
 * Each test starts from a plain AppCompatActivity whose content is a RecyclerView wired like the
 * city manager's: a CityManageAdapter with an ItemTouchHelper. It is fed three cities through
 * CityWeatherManager, 深圳 as the location city and 北京 and 上海 as local ones. shown reads the names
 * on screen and cached reads them back from CityWeatherManager, so tests can check the list and
 * the stored order separately. The last two tests open CityManagerActivity itself, which lists the
 * same stored cities.
 */
package com.miredor.weather.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.CityManagerActivity;
import com.miredor.weather.R;
import com.miredor.weather.entities.CityWeatherManager;
import com.miredor.weather.entities.ForecastDay;
import com.miredor.weather.entities.ItemTouchCallback;
import com.miredor.weather.entities.WeatherInfo;
import com.miredor.weather.entities.WeatherInfo2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The city manager's list as CityManagerActivity wires it, and the activity itself: three cached
 * cities, the location city first.
 */
@RunWith(RobolectricTestRunner.class)
public class CityManageAdapterTest {
    private AppCompatActivity host;
    private RecyclerView list;
    private CityManageAdapter adapter;
    /**
     * Last value the adapter passed to onSequenceChanged; false until a reorder reports one.
     */
    private boolean sequenceChanged;

    @Before
    public void showThreeCachedCities() {
        host = Robolectric.setupActivity(AppCompatActivity.class);
        // Added as the location city, 深圳 is expected at position 0, ahead of the two local cities
        // in the order they are added.
        CityWeatherManager.addLocationCity(host, city("892", "深圳"));
        CityWeatherManager.addLocalCity(host, city("2", "北京"));
        CityWeatherManager.addLocalCity(host, city("39", "上海"));
        adapter = new CityManageAdapter(host, holder -> { }, true);
        adapter.setListener(new CityManageAdapter.CityActionListener() {
            @Override
            public void onItemClicked(String cityId, int position) {
            }

            @Override
            public boolean onSequenceChanged(boolean changed) {
                sequenceChanged = changed;
                return false;
            }

            @Override
            public boolean canStartDrag(int position) {
                return false;
            }
        });
        list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        new ItemTouchHelper(new ItemTouchCallback(adapter, true)).attachToRecyclerView(list);
        host.setContentView(list);
        // Lets the RecyclerView lay out its rows so getChildAt finds them.
        idle();
    }

    private static WeatherInfo2 city(String id, String name) {
        WeatherInfo2 info = new WeatherInfo2();
        info.setCityId(id);
        info.setCityName(name);
        return info;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private List<String> cached() {
        List<String> names = new ArrayList<>();
        for (WeatherInfo2 info : CityWeatherManager.listAllCities(host)) {
            names.add(info.getCityName());
        }
        return names;
    }

    private void touch(int action, long downTime, float y) {
        // Every event of one gesture shares downTime, while each gets the current uptime as its
        // event time. x is fixed at 100, and y is in the list's coordinates.
        list.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 100, y, 0));
    }

    @Test
    public void dragAfterLongPressReordersAndSaveOrderKeepsIt() {
        assertEquals(List.of("深圳", "北京", "上海"), shown());
        adapter.setEditMode(true);
        idle();
        // The third row's height scales the y values: 2.5 times it lands inside the third row
        // (上海), and 1.2 times it lands inside the second (北京).
        int row = list.getChildAt(2).getHeight();
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, 2.5f * row);
        // A second of looper time passes the long-press timeout, so the row is picked up before
        // the moves arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_MOVE, down, 2.3f * row);
        touch(MotionEvent.ACTION_MOVE, down, 1.2f * row);
        touch(MotionEvent.ACTION_UP, down, 1.2f * row);
        idle();
        // 上海 and 北京 swap while the location city stays first, and the swap is reported through
        // onSequenceChanged.
        assertEquals(List.of("深圳", "上海", "北京"), shown());
        assertEquals(true, sequenceChanged);
        // saveOrder writes the new order through CityWeatherManager, which cached then reads back.
        adapter.saveOrder();
        assertEquals(List.of("深圳", "上海", "北京"), cached());
    }

    @Test
    public void deleteRemovesTheCityOnlyAfterConfirming() {
        adapter.setEditMode(true);
        idle();
        // Tapping row 1's background in edit mode asks for confirmation; the negative button
        // leaves all three cities stored.
        list.getChildAt(1).findViewById(R.id.item_background).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(List.of("深圳", "北京", "上海"), cached());

        list.getChildAt(1).findViewById(R.id.item_background).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button, the looper runs so the removed row also leaves the list.
        idle();
        assertEquals(List.of("深圳", "上海"), cached());
        assertEquals(List.of("深圳", "上海"), shown());
    }

    @Test
    public void tapInTheCityManagerReturnsThePosition() {
        CityManagerActivity manager = Robolectric.setupActivity(CityManagerActivity.class);
        idle();
        RecyclerView rows = manager.findViewById(R.id.listView);
        // Row 2 is 上海; the activity finishes with RESULT_OK and that position.
        rows.getChildAt(2).performClick();
        assertTrue(manager.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        assertEquals(2, shadowOf(manager).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void aRowShowsTheCitysTemperatureNotItsAirQuality() {
        WeatherInfo2 beijing = city("2", "北京");
        WeatherInfo now = new WeatherInfo();
        now.setTemperature("6");
        now.setValue("112");
        beijing.setCurrentConditions(now);
        beijing.getForecastConditions().add(new ForecastDay());
        CityWeatherManager.addLocalCity(host, beijing);
        RecyclerView rows = Robolectric.setupActivity(CityManagerActivity.class).findViewById(R.id.listView);
        idle();
        // 北京 stays in row 1, and its row shows the temperature with ℃, not the value 112.
        assertEquals("6℃", ((TextView) rows.getChildAt(1).findViewById(R.id.tempText)).getText().toString());
    }
}
