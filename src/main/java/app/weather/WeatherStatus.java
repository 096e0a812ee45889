/*
 * Plain holder for a status entry's title, summary, visibility flag and integer level, with no
 * validation.
 */
package app.weather;

public class WeatherStatus {
    public String title;
    public String summary;
    private boolean visible; // default false
    /**
     * Starts at 0 and is set exactly as given by setLevel, with no range check.
     */
    public int level = 0; // default 0

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public int getLevel() {
        return level;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisible(boolean b) {
        visible = b;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLevel(int parseInt) {
        level = parseInt;
    }
}
