/*
 * Checks ZodiacRepository against WeatherServer. A refresh for an unknown sign or an articleless
 * later page returns false and caches nothing. A later page lands outside the first page's cache,
 * and a first-page entry is served only while its update date is under two hours old.
 */
package app.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import app.weather.HoroscopeData;
import store.HoroscopeStore;
import stubserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class ZodiacRepositoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storesOnlyWhatTheServerHasAndKeepsItTwoHours() throws Exception {
        WeatherServer.start();
        // Both failed refreshes must leave the cache empty, as the page 1 and page 4 reads just
        // after confirm.
        assertFalse("unknown sign", ZodiacRepository.refreshHoroscope(context, "ophiuchus", 1));
        assertFalse("a later page without articles", ZodiacRepository.refreshHoroscope(context, "leo", 4));
        assertTrue(ZodiacRepository.loadCache(context, 1).isEmpty());
        assertTrue(ZodiacRepository.loadCache(context, 4).isEmpty());

        assertTrue(ZodiacRepository.refreshHoroscope(context, "leo", 3));
        assertEquals("page 3 of five: articles 11 and 12", 2, ZodiacRepository.getCachedHoroscope(context, "leo", 2).getNews().size());
        assertNull("later pages are not the first page's store", ZodiacRepository.getCachedHoroscope(context, "leo", 1));

        assertTrue(ZodiacRepository.refreshHoroscope(context, "leo", 1));
        Map<String, HoroscopeData> cache = ZodiacRepository.loadCache(context, 1);
        // updateDate holds epoch milliseconds as a string; 7,000,000 ms is about 1 h 57 min,
        // inside the 7,200,000 ms of two hours.
        cache.get("leo").setUpdateDate("" + (System.currentTimeMillis() - 7000000));
        // The backdated map is written straight back to the primary store so the repository reads
        // the changed date.
        new HoroscopeStore(context).savePrimary(new Gson().toJson(cache));
        assertNotNull(ZodiacRepository.getCachedHoroscope(context, "leo", 1));
        // 7,300,000 ms is about 2 h 2 min, just past the limit, so the same entry now reads as
        // stale.
        cache.get("leo").setUpdateDate("" + (System.currentTimeMillis() - 7300000));
        new HoroscopeStore(context).savePrimary(new Gson().toJson(cache));
        assertNull("older than two hours", ZodiacRepository.getCachedHoroscope(context, "leo", 1));
    }
}
