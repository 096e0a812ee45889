package com.miredor.weather.entities;

/**
 * Plain mutable record with public fields plus getters and setters. It carries a name, created and
 * updated times, a status and a selection flag. The same type also serves as a photo grid row,
 * using the fields described below.
 */
public class CityRecord {

    public String name;
    public long createdTime;
    public long updatedTime;
    public int status;
    /**
     * selected starts false for every new record, so items begin unselected.
     */
    public boolean selected = false;
    /** The photo grid's rows: the image file, its time, the row type and the header's day. */
    public String path;
    public long time;
    public int type;
    public long date;
    /**
     * groupId is a boxed Long, so it can be null. It has a setter but no getter here, so code
     * reads it through the public field.
     */
    public Long groupId;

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
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public long getDate() {
        return date;
    }
    public void setDate(long date) {
        this.date = date;
    }
    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }
}
