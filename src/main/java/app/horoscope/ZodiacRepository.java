/*
 * Fetches horoscope forecasts for one sign from a remote JSON endpoint, maps them into
 * HoroscopeData, and caches them in HoroscopeStore as a Gson-serialized map keyed by sign name.
 * refreshHoroscope drives the write path: it checks the network, calls fetchHoroscope, loads the
 * cache map, puts the result under the sign's name, and saves the map back. getCachedHoroscope
 * reads the same map and returns an entry only while its update timestamp is under two hours old.
 * The apn value is sent as a query parameter and also picks the cache slot: 1 is primary storage,
 * any other value secondary. getConstellationIndex maps a date to a sign index from 0 to 11.
 */
package app.horoscope;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miredor.weather.utils.StringUtils;
import com.miredor.weather.utils.NetworkUtils;
import com.miredor.weather.utils.HttpUtils;

import app.weather.ApiUrls;
import app.weather.HoroscopeData;
import app.weather.NewsItem;

import dates.DateUtils;
import store.HoroscopeStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZodiacRepository {

    /**
     * Returns null on every miss: no entry for cacheKey, a null entry, an empty update date, or an
     * entry that is too old.
     */
    public static HoroscopeData getCachedHoroscope(Context context, String cacheKey, int cacheId) {
        HoroscopeData data = null;
        Map cacheMap = loadCache(context, cacheId);
        // The negated condition null-checks and assigns data in one expression, so the body runs
        // only when the map holds a non-null entry for cacheKey; loadCache itself returns an empty
        // map rather than null.
        if (!(cacheMap == null || !cacheMap.containsKey(cacheKey) || (data = (HoroscopeData) cacheMap.get(cacheKey)) == null)) {
            if (!StringUtils.isEmpty(data.getUpdateDate())) {
                // updateDate holds epoch milliseconds as text, as written by fetchHoroscope; a
                // non-numeric value throws NumberFormatException, which is not caught here.
                long dateTime = Long.parseLong(data.getUpdateDate());
                Calendar updateCal = Calendar.getInstance();
                updateCal.setTimeInMillis(dateTime);
                // cached entries are reused for at most two hours
                if (DateUtils.isValidDate(updateCal) && System.currentTimeMillis() - updateCal.getTimeInMillis() < 7200000) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the response is empty or a JSONException or IOException occurs; a missing
     * required field in any period block throws and discards the whole result, not just that
     * period.
     */
    public static HoroscopeData fetchHoroscope(Context context, String astroName, int apn) {
        HoroscopeData horoscope = new HoroscopeData();
        try {
            // astroName is appended to the query as is, apn is passed through, and aps is fixed at
            // 5.
            String astroDataUrl = ApiUrls.getZodiacDataUrl() + "xingzuo=" + astroName + "&apn=" + apn + "&aps=5";
            // fetch may return null or empty text, in which case nothing is parsed and the method
            // falls through to return null.
            String jsonStr = HttpUtils.fetch(astroDataUrl);
            if (!StringUtils.isEmpty(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                // the forecasts are nested under the sign's name
                JSONObject signObj = jsonObj.getJSONObject(astroName);
                // This one variable is reused for each period object and later for each article
                // entry.
                JSONObject todayObj;
                // The eleven getString calls are required and throw if a key is absent; the five
                // fields guarded by has() are optional and stay unset when missing.
                if (signObj != null && signObj.has("today")) {
                    todayObj = signObj.getJSONObject("today");
                    HoroscopeData.TodayHoroscope today = new HoroscopeData.TodayHoroscope();
                    today.setSignName(todayObj.getString("xzname"));
                    today.setAllStar(todayObj.getString("all_star"));
                    today.setLoveStar(todayObj.getString("love_star"));
                    today.setWorkStar(todayObj.getString("work_star"));
                    today.setMoneyStar(todayObj.getString("money_star"));
                    today.setMiniComment(todayObj.getString("mini_cmt"));
                    today.setAllText(todayObj.getString("all_text"));
                    today.setLoveText(todayObj.getString("love_text"));
                    today.setWorkText(todayObj.getString("work_text"));
                    today.setMoneyText(todayObj.getString("money_text"));
                    today.setHealthText(todayObj.getString("health_text"));
                    if (todayObj.has("health_star")) {
                        today.setHealthStar(todayObj.getString("health_star"));
                    }
                    if (todayObj.has("confer_index")) {
                        today.setConferIndex(todayObj.getString("confer_index"));
                    }
                    if (todayObj.has("lucky_color")) {
                        today.setLuckyColor(todayObj.getString("lucky_color"));
                    }
                    if (todayObj.has("lucky_number")) {
                        today.setLuckyNumber(todayObj.getString("lucky_number"));
                    }
                    if (todayObj.has("match_xz")) {
                        today.setMatchSign(todayObj.getString("match_xz"));
                    }
                    horoscope.setToday(today);
                }
                // Same mapping as for today, filled into the tomorrow type and stored with
                // setTomorrow.
                if (signObj != null && signObj.has("tomorrow")) {
                    todayObj = signObj.getJSONObject("tomorrow");
                    HoroscopeData.TomorrowHoroscope tomorrow = new HoroscopeData.TomorrowHoroscope();
                    tomorrow.setSignName(todayObj.getString("xzname"));
                    tomorrow.setAllStar(todayObj.getString("all_star"));
                    tomorrow.setLoveStar(todayObj.getString("love_star"));
                    tomorrow.setWorkStar(todayObj.getString("work_star"));
                    tomorrow.setMoneyStar(todayObj.getString("money_star"));
                    tomorrow.setMiniComment(todayObj.getString("mini_cmt"));
                    tomorrow.setAllText(todayObj.getString("all_text"));
                    tomorrow.setLoveText(todayObj.getString("love_text"));
                    tomorrow.setWorkText(todayObj.getString("work_text"));
                    tomorrow.setMoneyText(todayObj.getString("money_text"));
                    tomorrow.setHealthText(todayObj.getString("health_text"));
                    if (todayObj.has("health_star")) {
                        tomorrow.setHealthStar(todayObj.getString("health_star"));
                    }
                    if (todayObj.has("confer_index")) {
                        tomorrow.setConferIndex(todayObj.getString("confer_index"));
                    }
                    if (todayObj.has("lucky_color")) {
                        tomorrow.setLuckyColor(todayObj.getString("lucky_color"));
                    }
                    if (todayObj.has("lucky_number")) {
                        tomorrow.setLuckyNumber(todayObj.getString("lucky_number"));
                    }
                    if (todayObj.has("match_xz")) {
                        tomorrow.setMatchSign(todayObj.getString("match_xz"));
                    }
                    horoscope.setTomorrow(tomorrow);
                }
                // Same field mapping again, for the week block.
                if (signObj != null && signObj.has("week")) {
                    todayObj = signObj.getJSONObject("week");
                    HoroscopeData.WeekHoroscope week = new HoroscopeData.WeekHoroscope();
                    week.setSignName(todayObj.getString("xzname"));
                    week.setAllStar(todayObj.getString("all_star"));
                    week.setLoveStar(todayObj.getString("love_star"));
                    week.setWorkStar(todayObj.getString("work_star"));
                    week.setMoneyStar(todayObj.getString("money_star"));
                    week.setMiniComment(todayObj.getString("mini_cmt"));
                    week.setAllText(todayObj.getString("all_text"));
                    week.setLoveText(todayObj.getString("love_text"));
                    week.setWorkText(todayObj.getString("work_text"));
                    week.setMoneyText(todayObj.getString("money_text"));
                    week.setHealthText(todayObj.getString("health_text"));
                    if (todayObj.has("health_star")) {
                        week.setHealthStar(todayObj.getString("health_star"));
                    }
                    if (todayObj.has("confer_index")) {
                        week.setConferIndex(todayObj.getString("confer_index"));
                    }
                    if (todayObj.has("lucky_color")) {
                        week.setLuckyColor(todayObj.getString("lucky_color"));
                    }
                    if (todayObj.has("lucky_number")) {
                        week.setLuckyNumber(todayObj.getString("lucky_number"));
                    }
                    if (todayObj.has("match_xz")) {
                        week.setMatchSign(todayObj.getString("match_xz"));
                    }
                    horoscope.setWeek(week);
                }
                // Same field mapping again, for the month block.
                if (signObj != null && signObj.has("month")) {
                    todayObj = signObj.getJSONObject("month");
                    HoroscopeData.MonthHoroscope month = new HoroscopeData.MonthHoroscope();
                    month.setSignName(todayObj.getString("xzname"));
                    month.setAllStar(todayObj.getString("all_star"));
                    month.setLoveStar(todayObj.getString("love_star"));
                    month.setWorkStar(todayObj.getString("work_star"));
                    month.setMoneyStar(todayObj.getString("money_star"));
                    month.setMiniComment(todayObj.getString("mini_cmt"));
                    month.setAllText(todayObj.getString("all_text"));
                    month.setLoveText(todayObj.getString("love_text"));
                    month.setWorkText(todayObj.getString("work_text"));
                    month.setMoneyText(todayObj.getString("money_text"));
                    month.setHealthText(todayObj.getString("health_text"));
                    if (todayObj.has("health_star")) {
                        month.setHealthStar(todayObj.getString("health_star"));
                    }
                    if (todayObj.has("confer_index")) {
                        month.setConferIndex(todayObj.getString("confer_index"));
                    }
                    if (todayObj.has("lucky_color")) {
                        month.setLuckyColor(todayObj.getString("lucky_color"));
                    }
                    if (todayObj.has("lucky_number")) {
                        month.setLuckyNumber(todayObj.getString("lucky_number"));
                    }
                    if (todayObj.has("match_xz")) {
                        month.setMatchSign(todayObj.getString("match_xz"));
                    }
                    horoscope.setMonth(month);
                }
                // Same field mapping again, for the year block.
                if (signObj != null && signObj.has("year")) {
                    todayObj = signObj.getJSONObject("year");
                    HoroscopeData.YearHoroscope year = new HoroscopeData.YearHoroscope();
                    year.setSignName(todayObj.getString("xzname"));
                    year.setAllStar(todayObj.getString("all_star"));
                    year.setLoveStar(todayObj.getString("love_star"));
                    year.setWorkStar(todayObj.getString("work_star"));
                    year.setMoneyStar(todayObj.getString("money_star"));
                    year.setMiniComment(todayObj.getString("mini_cmt"));
                    year.setAllText(todayObj.getString("all_text"));
                    year.setLoveText(todayObj.getString("love_text"));
                    year.setWorkText(todayObj.getString("work_text"));
                    year.setMoneyText(todayObj.getString("money_text"));
                    year.setHealthText(todayObj.getString("health_text"));
                    if (todayObj.has("health_star")) {
                        year.setHealthStar(todayObj.getString("health_star"));
                    }
                    if (todayObj.has("confer_index")) {
                        year.setConferIndex(todayObj.getString("confer_index"));
                    }
                    if (todayObj.has("lucky_color")) {
                        year.setLuckyColor(todayObj.getString("lucky_color"));
                    }
                    if (todayObj.has("lucky_number")) {
                        year.setLuckyNumber(todayObj.getString("lucky_number"));
                    }
                    if (todayObj.has("match_xz")) {
                        year.setMatchSign(todayObj.getString("match_xz"));
                    }
                    horoscope.setYear(year);
                }
                // When xzarticle is absent, setNews is not called and the news list is left as
                // HoroscopeData sets it.
                if (jsonObj.has("xzarticle")) {
                    // The value is read as text and parsed again as an array, so each element must
                    // be an object holding all six art fields.
                    String articleJson = jsonObj.getString("xzarticle");
                    JSONArray jsonArray = new JSONArray(articleJson);
                    int size = jsonArray.length();
                    List<NewsItem> newsList = new ArrayList();
                    for (int index = 0; index < size; ++index) {
                        todayObj = jsonArray.getJSONObject(index);
                        NewsItem news = new NewsItem();
                        news.setDate(todayObj.getString("artdate"));
                        news.setDescription(todayObj.getString("artdesc"));
                        news.setArticleId(todayObj.getString("artid"));
                        news.setImageUrl(todayObj.getString("artimg"));
                        news.setTitle(todayObj.getString("arttitle"));
                        news.setUrl(todayObj.getString("arturl"));
                        newsList.add(news);
                    }
                    horoscope.setNews(newsList);
                }
                // The name set here is the key refreshHoroscope stores under, and the current time
                // in milliseconds is the stamp getCachedHoroscope tests against two hours.
                horoscope.setName(astroName);
                horoscope.setUpdateDate("" + System.currentTimeMillis());
                return horoscope;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return null;
    }

    // 0 stands for Mar 21 - Apr 19, the following indexes go on through the year
    public static int getConstellationIndex(Calendar calendar) {
        // Field 2 is Calendar.MONTH, which counts from 0, so 1 is added to get months 1 to 12;
        // field 5 is Calendar.DAY_OF_MONTH.
        int month = calendar.get(2) + 1;
        int day = calendar.get(5);
        // Checks run in order and the first match wins, so on shared boundary days the earlier
        // index is returned: Nov 22 gives 7 and Feb 18 gives 10. Example: Oct 24 fails every check
        // until month 10 with day 24 >= 24, so the result is 7.
        if ((month == 3 && day >= 21) || (month == 4 && day <= 19)) {
            return 0;
        }
        if ((month == 4 && day >= 20) || (month == 5 && day <= 20)) {
            return 1;
        }
        if ((month == 5 && day >= 21) || (month == 6 && day <= 21)) {
            return 2;
        }
        if ((month == 6 && day >= 22) || (month == 7 && day <= 22)) {
            return 3;
        }
        if ((month == 7 && day >= 23) || (month == 8 && day <= 22)) {
            return 4;
        }
        if ((month == 8 && day >= 23) || (month == 9 && day <= 22)) {
            return 5;
        }
        if ((month == 9 && day >= 23) || (month == 10 && day <= 23)) {
            return 6;
        }
        if ((month == 10 && day >= 24) || (month == 11 && day <= 22)) {
            return 7;
        }
        if ((month == 11 && day >= 22) || (month == 12 && day <= 21)) {
            return 8;
        }
        if ((month == 12 && day >= 22) || (month == 1 && day <= 19)) {
            return 9;
        }
        if ((month == 1 && day >= 20) || (month == 2 && day <= 18)) {
            return 10;
        }
        if ((month == 2 && day >= 18) || (month == 3 && day <= 20)) {
            return 11;
        }
        return 0;
    }

    /**
     * cacheId 1 reads the primary string and any other value reads the secondary one; an empty
     * string or a null parse result yields a new empty HashMap, so the result is never null.
     */
    public static Map<String, HoroscopeData> loadCache(Context context, int cacheId) {
        Map<String, HoroscopeData> resultMap = null;
        HoroscopeStore db = new HoroscopeStore(context);
        String cacheStr = cacheId == 1 ? db.getPrimary() : db.getSecondary();
        if (!StringUtils.isEmpty(cacheStr)) {
            // Builder options must match saveCache so stored text reads back the same way; the
            // anonymous TypeToken subclass keeps the generic type, so values come back as
            // HoroscopeData.
            resultMap = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create().fromJson(cacheStr, new TypeToken<Map<String, HoroscopeData>>() {
            }.getType());
        }
        return resultMap == null ? new HashMap() : resultMap;
    }

    private static void saveCache(Context context, Map<String, HoroscopeData> horoscopeMap, int cacheId) {
        // The whole map is serialized and overwrites the chosen slot, so entries left out of
        // horoscopeMap are lost.
        String cacheStr = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create().toJson(horoscopeMap);
        HoroscopeStore db = new HoroscopeStore(context);
        if (cacheId == 1) {
            db.savePrimary(cacheStr);
        } else {
            db.saveSecondary(cacheStr);
        }
    }

    /**
     * Returns true only when fresh data was fetched and written to the cache; any failed step
     * returns false and leaves the stored map unchanged.
     */
    public static boolean refreshHoroscope(Context context, String astroName, int apn) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return false;
        }
        HoroscopeData horoscope = fetchHoroscope(context, astroName, apn);
        if (horoscope == null) {
            return false;
        }
        // For apn above 1, a result whose news list is empty is rejected, so an earlier cached
        // entry for that sign is kept.
        if (apn > 1 && horoscope.getNews().size() == 0) {
            return false;
        }
        if (horoscope != null) {
            try {
                // The existing map is read first, so other signs in the same slot are kept, and
                // put replaces only the entry under this sign's name.
                Map<String, HoroscopeData> horoscopeMap = loadCache(context, apn);
                if (horoscopeMap == null) {
                    horoscopeMap = new HashMap();
                }
                horoscopeMap.put(horoscope.getName(), horoscope);
                saveCache(context, horoscopeMap, apn);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
}
