/*
 * A plain mutable record of one saved location: text fields for the names, ints for rank, status
 * and timestamp, and a favourite flag. It holds no logic; each setter stores its value as given.
 */
package com.miredor.weather.entities;

/**
 * One row of the city manager list; CityManageAdapter says which field holds what.
 */
public class LocationInfo {
    private String name;
    private String province;
    private String city;
    private String district;
    private String summary;
    /**
     * The int fields default to 0 until set.
     */
    private int rank;
    private int status;
    private int timestamp;
    /**
     * A boxed Boolean starting false; setFavorite accepts null, so code unboxing getFavorite must
     * allow for it.
     */
    private Boolean favorite = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * summary, status and timestamp can only be written here; this class gives them no getters.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public Boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }
}
