/*
 * Gson model of a list of cards, each with a title, lines of detail and title/value tags.
 */
package app.weather;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeatherCards {
    /**
     * Stays null when the JSON has no cards key, since no default list is set; detail and tags in
     * each Card behave the same way.
     */
    @SerializedName("cards")
    public List<Card> cards;

    public List<Card> getCards() {
        return cards;
    }

    /**
     * Both strings default to empty, so an absent key reads as "" rather than null.
     */
    public static class KeyValue {
        @SerializedName("title")
        private String title = "";
        @SerializedName("value")
        private String value = "";

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }

    public static class Card {
        @SerializedName("title")
        private String title = "";
        @SerializedName("detail")
        private List<String> detail;
        @SerializedName("tags")
        private List<KeyValue> tags;

        public List<String> getDetail() {
            return detail;
        }

        public List<KeyValue> getTags() {
            return tags;
        }

        public String getTitle() {
            return title;
        }
    }
}
