/*
 * Reads and writes a few news display values in the "news_preferences" file, which is opened with
 * MODE_MULTI_PROCESS. setShowNews saves with commit(), which writes to disk before returning;
 * setExpanded uses apply().
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 新闻设置
 */
public class NewsPrefs {

    private SharedPreferences prefs = null;

    public NewsPrefs(Context context) {
        prefs = context.getSharedPreferences("news_preferences", Context.MODE_MULTI_PROCESS);
    }

    public int getViewPagerPos() {
        return prefs.getInt("viewpager_pos", 0);
    }

    public void setShowNews(boolean showNews) {
        prefs.edit().putBoolean("show_news", showNews).commit();
    }

    public void setExpanded(boolean expanded) {
        prefs.edit().putBoolean("expanded", expanded).apply();
    }
}
