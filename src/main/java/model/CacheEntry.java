package model;

/** One cached city row of db.WeatherDatabase: the city id, whether it is the location city, and its WeatherData2 as JSON. */
public class CacheEntry {
    private String cityId;
    private boolean location;
    private String json;

    public String getCityId() { return cityId; }
    public void setCityId(String cityId) { this.cityId = cityId; }
    public boolean isLocation() { return location; }
    public void setLocation(boolean location) { this.location = location; }
    public String getJson() { return json; }
    public void setJson(String json) { this.json = json; }
}
