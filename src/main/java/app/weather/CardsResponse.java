/*
 * Gson shape of a JSON object whose "cards" array holds cards. Each card has a title, a list of
 * detail strings and a list of title/value tags.
 */
package app.weather;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardsResponse {
    public static class CardTag {
        /**
         * Both strings start as "", so a tag that lacks either key reads as empty rather than
         * null. This holds when Gson builds the object through the implicit no-arg constructor.
         */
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
        /**
         * Unlike title, detail and tags have no default and stay null when the JSON omits them, so
         * check them before iterating.
         */
        @SerializedName("detail") private  List<String> detail;

        public List<String> getDetail() {
            return detail;
        }

        @SerializedName("title") private String title = "";

        public List<CardTag> getTags() {
            return tags;
        }

        public String getTitle() {
            return title;
        }

        @SerializedName("tags")
        private List<CardTag> tags;

    }
    /**
     * This stays null when the JSON has no "cards" key.
     */
    @SerializedName("cards")
    public List<Card> cards;

    public List<Card> getCards() {
        return cards;
    }
}
