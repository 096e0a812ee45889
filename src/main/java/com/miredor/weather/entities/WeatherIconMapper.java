/*
 * Maps an integer code to one of six lookup tables: day, small, large, background, text and night
 * variants, plus two tooltip backgrounds. Each table method checks that code lies in 0..46,
 * returns a fixed fallback otherwise, and else indexes a 47-entry int array that is built fresh on
 * every call. The small, large, background, text and night tables group the codes in the same way:
 * codes that share an entry in one of them share it in all five. For these five, out-of-range
 * codes get the same value as code 0. The day table groups codes differently, and nothing here
 * keeps state.
 */
package com.miredor.weather.entities;

public class WeatherIconMapper {

    public static int getDayIconRes(int code) {
        // The range check runs before the array is touched, so 47 and above or any negative code
        // never reaches the index.
        if ((code >= 47) || (code < 0))
            return 2131165984;
        // Index is the code. Codes 1 to 10, 13 to 20 and 29 to 35 each have their own entry. Codes
        // 0, 11, 12, 21 to 28 and 37 to 44 share index 0's entry, 36 repeats 20, and 45 and 46
        // share one. Example: code 13 differs from code 0, but code 21 returns the same as code 0.
        int[] night_icons = new int[] {
                2131165983,

                2131165985,
                2131165994,
                2131165997,
                2131166004,
                2131166006,

                2131166007,
                2131166008,
                2131166009,
                2131166010,
                2131165986,
                2131165983,
                2131165983,
                2131165987,
                2131165988,
                2131165989,
                2131165990,
                2131165991,
                2131165992,
                2131165993,
                2131165995,
                2131165983,
                2131165983,
                2131165983,
                2131165983,
                2131165983,



                2131165983,
                2131165983,
                2131165983,
                2131165996,
                2131165998,
                2131165999,
                2131166000,
                2131166001,
                2131166002,
                2131166003,
                2131165995,
                2131165983,
                2131165983,
                2131165983,
                2131165983,
                2131165983,
                2131165983,
                2131165983,
                2131165983,
                2131166005,
                2131166005
        };
        // Indexing cannot fail only because the check above holds codes to 0..46; an array shorter
        // than 47 entries would make the highest codes throw.
        return night_icons[code];
    }
    public static int getSmallIconRes(int code) {
        // Out-of-range codes, for example -1 or 47, return exactly what code 0 returns.
        if ((code >= 47) || (code < 0))
            return 2131166034;
        // Index is the code. Codes 0, 11, 12, 21 to 28, 30 and 37 to 44 share one entry. So do 3,
        // 6 to 10, 13 and 33, and also 14 to 17 and 34. The pairs 1 and 31, 5 and 19, 18 and 32,
        // 20 and 36, 29 and 35, and 45 and 46 each share one. Codes 2 and 4 stand alone.
        int[] night_icons = new int[] {
                2131166034,

                2131166032,
                2131166038,
                2131166039,
                2131166042,
                2131166036,

                2131166039,
                2131166039,
                2131166039,
                2131166039,
                2131166039,
                2131166034,
                2131166034,
                2131166039,
                2131166041,
                2131166041,
                2131166041,
                2131166041,
                2131166035,
                2131166036,
                2131166040,
                2131166034,
                2131166034,
                2131166034,
                2131166034,
                2131166034,

                2131166034,
                2131166034,
                2131166034,
                2131166033,
                2131166034,
                2131166032,
                2131166035,
                2131166039,
                2131166041,
                2131166033,
                2131166040,
                2131166034,
                2131166034,
                2131166034,
                2131166034,
                2131166034,
                2131166034,
                2131166034,
                2131166034,
                2131166037,
                2131166037

        };
        return night_icons[code];
    }
    /**
     * Same grouping as getSmallIconRes: for example code 16 returns the same entry as code 34, and
     * code 30 the same as code 0.
     */
    public static int getLargeIconRes(int code) {
        if ((code >= 47) || (code < 0))
            return 2131166074;
        int[] night_icons = new int[] {
                2131166074,

                2131166072,
                2131166078,
                2131166079,
                2131166082,
                2131166076,
                2131166079,
                2131166079,
                2131166079,
                2131166079,
                2131166079,
                2131166074,
                2131166074,
                2131166079,
                2131166081,
                2131166081,
                2131166081,
                2131166081,
                2131166075,
                2131166076,
                2131166080,
                2131166074,
                2131166074,
                2131166074,
                2131166074,
                2131166074,
                2131166074,
                2131166074,
                2131166074,
                2131166073,
                2131166074,
                2131166072,
                2131166075,
                2131166079,
                2131166081,
                2131166073,
                2131166080,
                2131166074,
                2131166074,
                2131166074,
                2131166074,
                2131166074,
                2131166074,
                2131166074,
                2131166074,
                2131166077,
                2131166077

        };
        return night_icons[code];
    }
    /**
     * Same grouping as getSmallIconRes: code 31 returns what code 1 returns, and codes 45 and 46
     * share one entry.
     */
    public static int getBackgroundRes(int code) {
        if ((code >= 47) || (code < 0))
            return 2131166085;
        int[] night_icons = new int[] {
                2131166085,

                2131166083,
                2131166089,
                2131166090,
                2131166093,
                2131166087,
                2131166090,
                2131166090,
                2131166090,
                2131166090,
                2131166090,
                2131166085,
                2131166085,
                2131166090,
                2131166092,
                2131166092,
                2131166092,
                2131166092,
                2131166086,
                2131166087,
                2131166091,
                2131166085,
                2131166085,
                2131166085,
                2131166085,
                2131166085,
                2131166085,
                2131166085,
                2131166085,
                2131166084,
                2131166085,
                2131166083,
                2131166086,
                2131166090,
                2131166092,
                2131166084,
                2131166091,
                2131166085,
                2131166085,
                2131166085,
                2131166085,
                2131166085,
                2131166085,
                2131166085,
                2131166085,
                2131166088,
                2131166088
        };
        return night_icons[code];

    }
    /**
     * Background of the 24-hour chart's tooltip when it points left: blue under a clear or cloudy
     * sky (codes 0, 1, 30, 31), grey under every other condition.
     */
    public static int getLeftTooltipBg(Integer code) {
        return isClearSky(code) ? com.miredor.weather.R.drawable.shape_rangle_left_blue : com.miredor.weather.R.drawable.shape_rangle_left_gray;
    }

    /** The same choice as getLeftTooltipBg, for the tooltip that points right. */
    public static int getRightTooltipBg(Integer code) {
        return isClearSky(code) ? com.miredor.weather.R.drawable.shape_rangle_right_blue : com.miredor.weather.R.drawable.shape_rangle_right_gray;
    }

    /**
     * Null counts as not clear, so a missing code gives the grey shape; the int comparisons unbox
     * code only after the null check, which keeps this from throwing.
     */
    private static boolean isClearSky(Integer code) {
        return code != null && (code == 0 || code == 1 || code == 30 || code == 31);
    }

    /**
     * Same grouping as getSmallIconRes: for example code 9 returns the same entry as code 3, and
     * code 35 the same as code 29.
     */
    public static int getTextIconRes(int code) {
        if ((code >= 47) || (code < 0))
            return 2131166096;
        int[] night_icons = new int[] {
                2131166096,

                2131166094,
                2131166100,
                2131166101,
                2131166104,
                2131166098,
                2131166101,
                2131166101,
                2131166101,
                2131166101,
                2131166101,
                2131166096,
                2131166096,
                2131166101,
                2131166103,
                2131166103,
                2131166103,
                2131166103,
                2131166097,
                2131166098,
                2131166102,
                2131166096,
                2131166096,
                2131166096,
                2131166096,
                2131166096,
                2131166096,
                2131166096,
                2131166096,
                2131166095,
                2131166096,
                2131166094,
                2131166097,
                2131166101,
                2131166103,
                2131166095,
                2131166102,
                2131166096,
                2131166096,
                2131166096,
                2131166096,
                2131166096,
                2131166096,
                2131166096,
                2131166096,
                2131166099,
                2131166099
        };
        return night_icons[code];
    }

    /**
     * Same grouping as getSmallIconRes: for example code 19 returns the same entry as code 5, and
     * code 40 the same as code 0.
     */
    public static int getNightIconRes(int code) {
        if ((code >= 47) || (code < 0))
            return 2131166045;
        int[] night_icons = new int[] {
                2131166045,

                2131166043,
                2131166049,
                2131166050,
                2131166053,
                2131166047,

                2131166050,
                2131166050,
                2131166050,
                2131166050,
                2131166050,
                2131166045,
                2131166045,
                2131166050,
                2131166052,
                2131166052,
                2131166052,
                2131166052,
                2131166046,
                2131166047,
                2131166051,
                2131166045,
                2131166045,
                2131166045,
                2131166045,
                2131166045,

                2131166045,
                2131166045,
                2131166045,
                2131166044,
                2131166045,
                2131166043,
                2131166046,
                2131166050,
                2131166052,
                2131166044,
                2131166051,
                2131166045,
                2131166045,
                2131166045,
                2131166045,
                2131166045,
                2131166045,
                2131166045,
                2131166045,
                2131166048,
                2131166048

        };
        return night_icons[code];
    }
}
