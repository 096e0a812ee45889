/*
 * Posts city lists to the weather URL through HttpRequestTask and checks which of its two
 * callbacks ran. post() builds the task, executes it with the URL and body, waits for it and
 * drains the main looper, so the callback has run before the answer array is read. The server is
 * started once for the class.
 */
package com.miredor.weather.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.WeatherServer;

/** The weather request through the app's own HttpRequestTask to ApiUrls.weatherUrl, with weather.server set. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {

    @BeforeClass
    public static void startServer() throws Exception {
        WeatherServer.start();
    }

    /** Returns {body handed to onSuccess, "failed" when onFailure ran}. */
    private static String[] post(String body) throws Exception {
        // answer[0] holds onSuccess's body, and answer[1] becomes "failed" only when onFailure
        // ran, so a test can tell which callback fired.
        String[] answer = new String[2];
        HttpRequestTask task = new HttpRequestTask(RuntimeEnvironment.getApplication(), new HttpRequestTask.HttpCallback() {
            @Override
            public void onSuccess(String result) { answer[0] = result; }

            @Override
            public void onFailure() { answer[1] = "failed"; }
        }, true);
        task.execute(ApiUrls.weatherUrl + "?v=110&uuid=u1&idType=androidId_md5&channel=test&aidx=45_", body);
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @Test
    public void knownCitiesAreAnsweredAndUnknownOnesLeftOut() throws Exception {
        // Each array item is a city object serialized to a string, not a nested object.
        JSONArray cities = new JSONArray()
                .put(new JSONObject().put("cityid", "2").put("isLoc", 0).toString())
                .put(new JSONObject().put("cityid", "892").put("isLoc", 0).toString())
                .put(new JSONObject().put("cityid", "424242").put("isLoc", 0).toString());
        JSONObject answer = new JSONObject(post(cities.toString())[0]);
        assertEquals("OK", answer.getString("msg"));
        assertEquals("北京", answer.getJSONObject("2").getJSONObject("forecast_information").getString("city_name"));
        assertEquals(15, answer.getJSONObject("892").getJSONArray("forecast_conditions").length());
        // The unknown id 424242 gets no key in the answer, while msg is still OK for the others.
        assertFalse(answer.has("424242"));
    }

    @Test
    public void malformedBodyEndsInOnFailure() throws Exception {
        // A bare JSON object in place of an array makes the request fail, so onSuccess never sets
        // answer[0].
        String[] answer = post("{\"cityid\":\"2\"}");
        assertNull(answer[0]);
        assertEquals("failed", answer[1]);
    }
}
