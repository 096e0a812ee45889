package com.miredor.weather.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.almanac.HolidayAdapter;
import app.horoscope.AlmanacFormatter;
import app.weather.SignedFetchTask;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.weather.R;
import com.miredor.weather.calendar.HolidayActivity;
import com.sun.net.httpserver.HttpServer;

import config.ConfigProvider;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.HolidayHandler;

@RunWith(RobolectricTestRunner.class)
public class HolidayFetchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/auth/api/queryHoliday", new HolidayHandler());
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/auth/api/queryHolidayDesc";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private void fetch(boolean force, String params) throws Exception {
        SignedFetchTask task = new SignedFetchTask(context, force, new SignedFetchTask.FetchCallback() {
            @Override
            public void onSuccess(String response) {
                results.add(response);
            }

            @Override
            public void onFailure() {
                results.add(null);
            }
        });
        task.execute(url, params).get(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void holidayScreenShowsTheStoredYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        new ConfigProvider(context).setHolidayYear(year);
        Map<String, String> stored = new HashMap<>();
        stored.put(String.valueOf(year), "[{\"id\":\"" + year + "-10-01\",\"name\":\"国庆节\",\"range\":\"10月1日至7日\",\"exchange\":\"\",\"days\":7}]");
        AlmanacFormatter.putMap(context, "holiday_desc_key", stored);

        HolidayActivity activity = Robolectric.setupActivity(HolidayActivity.class);
        RecyclerView list = activity.findViewById(R.id.holidayList);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("国庆节", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void replyWithoutKeyOrDataFails() throws Exception {
        fetch(false, "month=3");
        assertEquals(1, results.size());
        assertNull(results.get(0));
    }

    @Test
    public void storedEtagIsSentBackAsIfNoneMatch() throws Exception {
        fetch(false, "year=2026");
        assertTrue(results.get(0).contains("国庆节"));
        assertTrue(new ConfigProvider(context).getEtag().startsWith("\""));

        // Same answer, same ETag: the server answers 304 and the task reports failure.
        fetch(false, "year=2026");
        assertNull(results.get(1));

        // Forced fetches keep their own ETag, so the first one gets the full answer.
        fetch(true, "year=2026");
        assertTrue(results.get(2).contains("国庆节"));
    }
}
