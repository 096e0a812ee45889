package com.miredor.weather.entities;

/**
 * The public fields and the setters write the same state. selected starts false; the times and
 * status start at 0.
 */
public class CityRecord {

    public String name;
    public long createdTime;
    public long updatedTime;
    public int status;
    public boolean selected = false;

    public void setDescription(String description) {

    }
    public void setExpiry(long expiry) {

    }
    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }
    public long getUpdatedTime() {
        return updatedTime;
    }
    public long getCreatedTime() {
        return createdTime;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }
    public boolean isSelected() {
        return selected;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
}
