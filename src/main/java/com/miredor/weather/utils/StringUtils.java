package com.miredor.weather.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * null, blank text and the literal text "null" (after trimming) all count as empty.
     */
    public static boolean isEmpty(String value) {
        if (value == null) {
            return true;
        } else if (value.trim().equals("")) {
            return true;
        } else {
            return value.trim().equals("null");
        }
    }

    /**
     * The same test as isEmpty, under the name most callers use.
     */
    public static boolean isEmptyOrNull(String value) {
        return isEmpty(value);
    }

    /** Text for display: null becomes "", and surrounding whitespace is dropped. */
    public static String formatText(String text) {
        return text == null ? "" : text.trim();
    }

    /**
     * null becomes "". \\s* also matches tabs and line breaks, so every whitespace char is
     * removed: " a b\n" gives "ab".
     */
    public static String removeWhitespace(String string) {
        if (string == null) {
            return "";
        }
        Pattern Pw = Pattern.compile("\t|\r|\n|\\s*");
        Matcher Mr = Pw.matcher(string);
        return Mr.replaceAll("");
    }

    /**
     * Cuts every begin…end span, markers included: "a[b]c[d]e" with "[" and "]" gives "ace". It
     * stops at a begin with no end after it.
     */
    public static String removeSegment(String content, String begin, String end) {
        while (true) {
            int ib = content.indexOf(begin);
            if (ib==-1) {
                return content;
            }
            int ie = content.indexOf(end, ib);
            if (ie==-1) {
                return content;
            }
            content = content.substring(0, ib) + content.substring(ie + end.length(), content.length());
        }
    }

    /**
     * True when id is a whole entry of a comma-terminated id list: "2" is in "12,2," but not in
     * "12,".
     */
    public static boolean hasListId(String list, String id) {
        return ("," + list).contains("," + id + ",");
    }

    /** Removes the whole entry id from a comma-terminated id list: "12,2," without "2" is "12,". */
    public static String removeListId(String list, String id) {
        return ("," + list).replace("," + id + ",", ",").substring(1);
    }
}
