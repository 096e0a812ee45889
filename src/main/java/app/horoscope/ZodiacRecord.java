/*
 * Serializable, mutable data holder for one zodiac entry, with a getter and setter per field and
 * no logic of its own.
 */
package app.horoscope;

import java.io.Serializable;

public class ZodiacRecord implements Serializable {
    /**
     * Fixed so that instances serialized by one build still deserialize in another; changing it
     * makes previously stored objects unreadable.
     */
    private static final long serialVersionUID = 5072763095609636539L;
    private long updateTime = 0;
    private String description;
    private String summary;
    private String code;
    private String tag;
    private String detail;
    private int level;
    private String name;
    /**
     * Starts false, as level starts at 0, updateTime at 0 and the strings at null, until the
     * setters are called.
     */
    private boolean valid;

    /**
     * The no-argument constructor leaves every field at its default, so a record is filled only
     * through the setters.
     */
    public ZodiacRecord() {
    }

    public String getDescription() {
        return this.description;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getCode() {
        return this.code;
    }

    public String getTag() {
        return this.tag;
    }

    public String getDetail() {
        return this.detail;
    }

    public int getLevel() {
        return this.level;
    }

    public String getName() {
        return this.name;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public boolean isValid() {
        return this.valid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTag(String astroTag) {
        this.tag = astroTag;
    }

    public void setDetail(String astroDetail) {
        this.detail = astroDetail;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
