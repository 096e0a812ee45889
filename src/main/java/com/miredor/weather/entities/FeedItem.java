/*
 * Plain holder for one feed entry: a count, title, subtitle and url, reachable as public fields
 * and through getters and setters.
 */
package com.miredor.weather.entities;

public class FeedItem {
    /**
     * Until set, count is 0 and each string is null.
     */
    public int count;
    public String title;
    public String subtitle;
    public String url;

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
