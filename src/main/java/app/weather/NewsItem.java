/*
 * Gson-mapped, Serializable article entry; each field maps to an art-prefixed JSON key and
 * defaults to an empty string, so a missing key reads as "" rather than null.
 */
package app.weather;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsItem implements Serializable {
    /**
     * Kept fixed so that serialized instances stay readable; it is separate from the value in
     * HoroscopeData, which holds lists of these.
     */
    private static final long serialVersionUID = -2806662543470453559L;

    @SerializedName("artdesc")
    private String description = "";
    @SerializedName("artimg")
    private String imageUrl = "";
    @SerializedName("artid")
    private String articleId = "";
    @SerializedName("artdate")
    private String date = "";
    @SerializedName("arturl")
    private String url = "";
    @SerializedName("arttitle")
    private String title = "";

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return this.description;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Setters replace values directly; passing null here overrides the empty-string default.
     */
    public void setDate(String date2) {
        this.date = date2;
    }

    public void setDescription(String description2) {
        this.description = description2;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
