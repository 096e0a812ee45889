/*
 * Maps a widget style name to a CityInfo2 used as a plain value holder. The name field holds the
 * text colour, the id field holds the background colour, and the index field holds an integer of
 * 0, 40 or 80.
 */
package com.miredor.weather.utils;

import com.miredor.weather.entities.CityInfo2;

public class ThemeStyleUtils {
    /**
     * styleName must be non-null because equals is called on it. Any unlisted name falls through
     * to white text on white with index 0.
     */
    public static CityInfo2 getThemeStyle(String styleName){
        CityInfo2 style = new CityInfo2();
        // Two names share each of these value sets, so old and new labels give the same style.
        if(styleName.equals("黑色透明/白字") || styleName.equals("黑色透明底")){
            style.setCityName("#ffffff");
            style.setCityId("#000000");
            style.setCityIndex(40);
        }
        else if(styleName.equals("白色透明/白字")){
            style.setCityName("#ffffff");
            style.setCityId("#ffffff");
            style.setCityIndex(40);
        }
        else if(styleName.equals("黑色主题/白字")){
            style.setCityName("#ffffff");
            style.setCityId("#000000");
            style.setCityIndex(80);
        }
        else if(styleName.equals("透明主题/白字")){
            style.setCityName("#ffffff");
            style.setCityId("#ffffff");
            style.setCityIndex(0);
        }
        else if(styleName.equals("透明主题/黑字")){
            style.setCityName("#000000");
            style.setCityId("#ffffff");
            style.setCityIndex(0);
        }
        else if(styleName.equals("白色透明/黑字") || styleName.equals("白色透明底")){
            style.setCityName("#000000");
            style.setCityId("#ffffff");
            style.setCityIndex(40);
        }
        else {
            style.setCityName("#ffffff");
            style.setCityId("#ffffff");
            style.setCityIndex(0);
        }
        return style;
    }
}
