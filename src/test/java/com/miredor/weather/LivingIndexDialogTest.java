/*
 * Checks LivingIndexDialog, launched as an activity from name, status and detail extras. A plain
 * entry shows all three texts, plus a tip looked up by name in the JSON stored through
 * WeatherPrefs; the tips area hides when no tip matches. The trip entry instead reads detail as a
 * JSON list of days, fills the futureIndexRv list and maps status codes to string resources.
 */
package com.miredor.weather;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.prefs.WeatherPrefs;

@RunWith(RobolectricTestRunner.class)
public class LivingIndexDialogTest {

    /**
     * Launches the dialog with the three extras under the keys name, status and detail; setup runs
     * the lifecycle so its views exist.
     */
    private static LivingIndexDialog show(String name, String status, String detail) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivingIndexDialog.class)
                .putExtra("name", name).putExtra("status", status).putExtra("detail", detail);
        return Robolectric.buildActivity(LivingIndexDialog.class, intent).setup().get();
    }

    /**
     * Reads a TextView's text by id; the cast fails if the id names another kind of view.
     */
    private static String text(LivingIndexDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showsNameStatusTextAndStoredTip() {
        // Stores a one-item tip list whose name matches the first dialog below, so its value fills
        // valueTv.
        new WeatherPrefs(RuntimeEnvironment.getApplication()).setIndexDescJson("[{\"name\":\"穿衣\",\"value\":\"早晚带外套\"}]");
        LivingIndexDialog dialog = show("穿衣", "舒适", "建议穿薄外套");
        assertEquals("穿衣", text(dialog, R.id.name));
        assertEquals("舒适", text(dialog, R.id.status));
        assertEquals("建议穿薄外套", text(dialog, R.id.indexDesc));
        assertEquals("早晚带外套", text(dialog, R.id.valueTv));
        assertEquals(View.VISIBLE, dialog.tipsLayout.getVisibility());

        // 洗车 has no entry in the stored tip JSON, so the tips layout must be GONE.
        assertEquals(View.GONE, show("洗车", "适宜", "无雨").tipsLayout.getVisibility());
    }

    /** The trip entry lists the coming days from its JSON detail (today left out) and spells out the code. */
    @Test
    public void tripEntryListsTheComingDays() {
        // Builds a three-day array dated today, tomorrow and the day after in yyyy-MM-dd form,
        // each with prompt DT, e.g. [{"date":"<today>","prompt":"DT"},...], using the device
        // clock.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        StringBuilder detail = new StringBuilder("[");
        for (int i = 0; i < 3; i++) {
            detail.append(i > 0 ? "," : "").append("{\"date\":\"").append(format.format(day.getTime())).append("\",\"prompt\":\"DT\"}");
            day.add(Calendar.DATE, 1);
        }
        LivingIndexDialog dialog = show(RuntimeEnvironment.getApplication().getString(R.string.next_days_trip), "S", detail + "]");
        // Status S is shown as the profitable string rather than as the raw code.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.profitable), text(dialog, R.id.status));
        RecyclerView days = dialog.findViewById(R.id.futureIndexRv);
        // Three days go in but the adapter holds two, because today's entry is dropped; indexDesc
        // is hidden for this entry.
        assertEquals(2, days.getAdapter().getItemCount());
        assertEquals(View.GONE, dialog.findViewById(R.id.indexDesc).getVisibility());

        // "DT" has a text of its own, in the grid as in the status
        String unprofitable = RuntimeEnvironment.getApplication().getString(R.string.unprofitable);
        // Position 0 is tomorrow, whose DT prompt must be shown as the unprofitable text.
        assertEquals(unprofitable, ((TextView) days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
        assertEquals(unprofitable, text(show(RuntimeEnvironment.getApplication().getString(R.string.next_days_trip), "DT", detail + "]"), R.id.status));
    }
}
