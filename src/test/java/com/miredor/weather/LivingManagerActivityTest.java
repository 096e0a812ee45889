/*
 * Drives LivingManagerActivity with life-index names passed in the todaySuggests extra, split into
 * subscribed and unsubscribed tiles. Reordering and toggling tiles and then saving must write a
 * JSON order list to WeatherPrefs, send the living-update broadcast and finish, and a later open
 * must read that order back. Saving with fewer than three tiles kept must show a toast, store
 * nothing and keep the screen open.
 */
package com.miredor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.adapter.LivingIndexAdapter;
import com.miredor.weather.entities.WeatherInfo;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.prefs.WeatherPrefs;

@RunWith(RobolectricTestRunner.class)
public class LivingManagerActivityTest {

    /**
     * Each name becomes a bare LifeIndex with only its name set, sent as the todaySuggests list.
     */
    private static LivingManagerActivity open(String... names) {
        ArrayList<WeatherInfo.LifeIndex> suggestions = new ArrayList<>();
        for (String name : names) {
            WeatherInfo.LifeIndex item = new WeatherInfo.LifeIndex();
            item.setName(name);
            suggestions.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivingManagerActivity.class)
                .putExtra("todaySuggests", suggestions);
        return Robolectric.buildActivity(LivingManagerActivity.class, intent).setup().get();
    }

    /** Taps the add/remove word of the tile at pos in the list. */
    private static void tapAction(RecyclerView list, int pos) {
        // Gives the list a 1080x1920 layout so view holders are bound;
        // findViewHolderForAdapterPosition finds nothing for positions with no laid-out view.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.action).performClick();
        // Runs the work posted by the click before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Through the activity's handler: ButterKnife's debounced click is off while another test's click is pending. */
    private static void save(LivingManagerActivity activity) {
        activity.onClick(activity.findViewById(R.id.menu_save));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savesTheNewOrderAndReadsItBack() throws Exception {
        LivingManagerActivity activity = open("穿衣", "紫外线", "洗车", "感冒");
        ((LivingIndexAdapter) activity.recyclerView.getAdapter()).onItemMove(0, 2);
        tapAction(activity.recyclerView, 3);
        save(activity);

        JSONArray saved = new JSONArray(new WeatherPrefs(activity).getLivingOrderData());
        assertEquals("紫外线", saved.getJSONObject(0).getString("title"));
        assertEquals("穿衣", saved.getJSONObject(2).getString("title"));
        assertEquals("感冒", saved.getJSONObject(3).getString("title"));
        // The tapped tile is saved but marked as not in use.
        assertFalse(saved.getJSONObject(3).getBoolean("isUsed"));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.miredor.weather.update.living".equals(sent.getAction())));
        assertTrue(activity.isFinishing());

        // 运动 is not in the saved order; the assertions expect it first among the subscribed tiles,
        // ahead of the saved ones, while 感冒 stays unsubscribed.
        LivingManagerActivity again = open("穿衣", "紫外线", "洗车", "感冒", "运动");
        assertEquals("运动", again.subscribed.get(0).title);
        assertEquals("紫外线", again.subscribed.get(1).title);
        assertEquals("感冒", again.unsubscribed.get(0).title);
    }

    @Test
    public void refusesToKeepFewerThanThree() {
        LivingManagerActivity activity = open("穿衣", "紫外线", "洗车");
        // With only three tiles, removing one leaves two, below the minimum.
        tapAction(activity.recyclerView, 0);
        save(activity);
        assertEquals("至少保留3个生活指数", ShadowToast.getTextOfLatestToast());
        // An empty string means no order was written.
        assertEquals("", new WeatherPrefs(activity).getLivingOrderData());
        assertFalse(activity.isFinishing());
    }
}
