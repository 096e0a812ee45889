/*
 * Reads the saved sign index from HoroscopeStore and uses it to index XingZuoActivity's sign
 * names, date texts and keys. It then looks up the cached horoscope for that key and fills the
 * reading fields only when a today entry exists. Every field is set in the constructor, so the
 * card shows the cache as it was when the card was created. getDetailIntent opens XingZuoActivity
 * in a new task.
 */
package cards;

import android.content.Context;
import android.content.Intent;

import app.horoscope.ZodiacRepository;
import app.weather.HoroscopeData;

import com.miredor.weather.calendar.XingZuoActivity;

import store.HoroscopeStore;

/**
 * The horoscope card of the calendar tab (today section): today's reading of the saved sign from
 * the horoscope cache; only the sign shows while nothing is cached.
 */
public class XingZuoItem extends CalendarEvent {
    public static final int TYPE = 5;
    private final Context context;
    private final String name;
    private String info1 = "";
    private String info2 = "";
    private String info3 = "";
    private String fortune = "";
    private String summary = "";
    private String starLevel = "";

    public XingZuoItem(Context context) {
        super(TYPE);
        this.context = context;
        // The index is used directly on the three XingZuoActivity arrays, so it has to lie within
        // their bounds.
        int sign = new HoroscopeStore(context).getSignIndex();
        name = XingZuoActivity.signNames[sign];
        // summary always holds this signDates entry; the reading below never replaces it.
        summary = XingZuoActivity.signDates[sign];
        HoroscopeData data = ZodiacRepository.getCachedHoroscope(context, XingZuoActivity.signKeys[sign], 1);
        // A missing cache and a cache without today's entry both leave info1 to starLevel as "".
        HoroscopeData.HoroscopeBase today = data == null ? null : data.getToday();
        if (today != null) {
            info1 = "幸运颜色：" + today.getLuckyColor();
            info2 = "幸运数字：" + today.getLuckyNumber();
            info3 = "速配星座：" + today.getMatchSign();
            fortune = today.getAllText();
            starLevel = today.getAllStar();
        }
    }

    public String getName() {
        return name;
    }

    public String getInfo1() {
        return info1;
    }

    public String getInfo2() {
        return info2;
    }

    public String getInfo3() {
        return info3;
    }

    public String getFortune() {
        return fortune;
    }

    public String getSummary() {
        return summary;
    }

    public String getStarLevel() {
        return starLevel;
    }

    public Intent getDetailIntent() {
        Intent intent = new Intent(context, XingZuoActivity.class);
        // NEW_TASK allows the intent to be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
