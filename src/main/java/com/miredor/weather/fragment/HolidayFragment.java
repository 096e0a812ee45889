/*
 * Shows a yearly list of holidays fetched through SignedFetchTask and cached as JSON keyed by
 * year, with the latest year stored in ConfigProvider. The adapter, ConfigProvider and holiday
 * list are static, so every instance and the static refresh and loadYear methods share them, and a
 * parse always updates the adapter created most recently. onCreateView first shows the cached
 * year, then refresh picks which year to fetch from the stored year and the current month. A
 * successful fetch stores the data and year, and then parses it into the list.
 */
package com.miredor.weather.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.almanac.HolidayAdapter;
import app.horoscope.AlmanacFormatter;
import app.horoscope.ZodiacRecord;
import app.weather.ApiUrls;
import app.weather.SignedFetchTask;
import com.miredor.weather.R;
import com.miredor.weather.utils.StringUtils;
import config.ConfigProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HolidayFragment extends Fragment {
    View rootView;
    RecyclerView recyclerView;
    static HolidayAdapter adapter;
    static ConfigProvider configProvider;
    /**
     * Static list handed to every HolidayAdapter; parseHolidays clears and refills it in place.
     */
    static List<ZodiacRecord> holidays = new ArrayList<ZodiacRecord>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused: it is detached from its old parent, since a view
        // can have only one, and returned without reloading any data.
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
            return rootView;
        }
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_holiday, container, false);
        adapter = new HolidayAdapter(getContext(), holidays);
        recyclerView = rootView.findViewById(R.id.holidayList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        configProvider = new ConfigProvider(getContext());
        loadCachedHolidays();
        refresh(getContext());
        return rootView;
    }

    /**
     * A stored year of 0 means nothing is cached, so the current year is fetched. In October to
     * December the next year is also fetched unless the cache already has its key. A stored year
     * equal to the current one only triggers that next-year fetch, an older one fetches the
     * current year, and a newer one does nothing. Because loadYear stores and parses any year not
     * older than the stored one, a successful next-year fetch becomes the year shown and stored.
     */
    public static void refresh(Context context) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        if (configProvider == null) {
            configProvider = new ConfigProvider(context);
        }
        int dateYear = configProvider.getHolidayYear();
        if (dateYear == 0) {
            loadYear(context, currentYear, true);
            if (currentMonth == 10 || currentMonth == 11 || currentMonth == 12) {
                Calendar nextCalendar = Calendar.getInstance();
                nextCalendar.add(Calendar.YEAR, 1);
                final int nextYear = nextCalendar.get(Calendar.YEAR);
                final String nextYearNum = String.valueOf(nextYear);
                Map<String, String> arrays = AlmanacFormatter.getMap(context, "holiday_desc_key");
                if (arrays == null) {
                    arrays = new HashMap<>();
                }
                if (!arrays.containsKey(nextYearNum)) {
                    loadYear(context, nextYear, true);
                }
            }
        } else {
            if (dateYear == currentYear) {
                if (currentMonth == 10 || currentMonth == 11 || currentMonth == 12) {
                    Calendar nextCalendar = Calendar.getInstance();
                    nextCalendar.add(Calendar.YEAR, 1);
                    final int nextYear = nextCalendar.get(Calendar.YEAR);
                    final String nextYearNum = String.valueOf(nextYear);
                    Map<String, String> arrays = AlmanacFormatter.getMap(context, "holiday_desc_key");
                    if (arrays == null) {
                        arrays = new HashMap<>();
                    }
                    if (!arrays.containsKey(nextYearNum)) {
                        loadYear(context, nextYear, true);
                    }
                }
            } else if (dateYear < currentYear) {
                loadYear(context,currentYear, true);
            }
        }
    }

    /**
     * Fields map as name to name, range to detail, exchange to description, id to summary, and
     * days to tag, with days defaulting to 0 when absent. An empty array or a missing adapter
     * leaves the list untouched, and a JSONException partway leaves it cleared and partly refilled
     * without notifying the adapter.
     */
    private static void parseHolidays(String year, String data) {
        try {
            final JSONArray dataArr = new JSONArray(data);
            if (dataArr.length() > 0 && holidays != null && adapter != null) {
                holidays.clear();
                for (int i = 0, length = dataArr.length(); i < length; i++) {
                    JSONObject obj = dataArr.getJSONObject(i);
                    final ZodiacRecord zodiacRecord = new ZodiacRecord();
                    zodiacRecord.setName(obj.optString("name"));
                    zodiacRecord.setDetail(obj.optString("range"));
                    zodiacRecord.setDescription(obj.optString("exchange"));
                    zodiacRecord.setSummary(obj.optString("id"));
                    // This local int shadows the static list, so the list is reached as
                    // HolidayFragment.holidays below.
                    final int holidays = obj.optInt("days");
                    zodiacRecord.setTag(String.valueOf(holidays));
                    HolidayFragment.holidays.add(zodiacRecord);
                }
                adapter.setYearText(year);
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取假期描述，并解析
     *
     * @param context 上下文
     */
    public static void loadYear(final Context context, final int year, final boolean isParsed) {
        final String yearNum = String.valueOf(year);
        String parameters = "year=" + yearNum;

        if (configProvider == null) {
            configProvider = new ConfigProvider(context);
        }
        new SignedFetchTask(context, false, new SignedFetchTask.FetchCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (!StringUtils.isEmpty(result)) {
                        final JSONObject countObj = new JSONObject(result);
                        // status is checked only when present, and any value other than 200 drops
                        // the response.
                        if (countObj.has("status")) {
                            final int status = countObj.optInt("status");
                            if (status != 200) {
                                return;
                            }
                        }
                        // The response is used only when code is 0 and data is a non-empty JSON
                        // array.
                        if (countObj.has("code") && countObj.getInt("code") == 0 && countObj.has("data")) {
                            final String data = countObj.optString("data");
                            if (!StringUtils.isEmpty(data) && new JSONArray(data).length() > 0) {
                                final Map<String, String> allHolidays = new HashMap<>();
                                allHolidays.put(yearNum, data);
                                int CachedYear = configProvider.getHolidayYear();
                                // An older year never replaces a newer stored one: with the stored
                                // year one ahead, fetching the current year stores nothing. With
                                // nothing stored the value is 0, so any year passes.
                                if (year >= CachedYear) {
                                    configProvider.setHolidayYear(year);
                                    AlmanacFormatter.putMap(context, "holiday_desc_key", allHolidays);
                                    if (isParsed) {
                                        parseHolidays(yearNum, data);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure nothing is stored, so the stored year is unchanged and the next
            // refresh tries again.
            @Override
            public void onFailure() {
            }
        }).execute(ApiUrls.HOLIDAY_DESC_URL, parameters);
    }

    /**
     * 加载已缓存的假期信息并展示
     */
    private void loadCachedHolidays() {
        int CachedYear = configProvider.getHolidayYear();
        Map<String, String> map = AlmanacFormatter.getMap(getContext(), "holiday_desc_key");
        if (CachedYear != 0 && map != null && map.size() > 0) {
            for (String key : map.keySet()) {
                if (key.equals(String.valueOf(CachedYear))) {
                    String data = map.get(key);
                    if (!StringUtils.isEmpty(data)) {
                        parseHolidays(String.valueOf(CachedYear), data);
                    }
                    break;
                }
            }
        }
    }
}
