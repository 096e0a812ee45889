/*
 * Turns weather alerts, air-quality readings and other numeric levels into drawable, colour and
 * string resources for display. The alert helpers match Chinese substrings in an alert's level or
 * name, testing them in a fixed order so that the first match wins. The numeric helpers sort a
 * value into bands with edges at 50, 100, 150, 200 and 300. getWindScale turns a speed in m/s into
 * a 0–12 scale. All members are static and share no state.
 */
package com.miredor.weather.utils;

import android.content.Context;

import com.miredor.weather.R;
import com.miredor.weather.entities.WeatherData2;

import java.text.SimpleDateFormat;

public class WeatherDisplayUtils {


    static {
        new SimpleDateFormat("yyyy-MM-dd");
    }

    //获取当前预警的图标
    public static int getAlertIcon(WeatherData2.AlertInfo alert){
        // Only yellow, blue and red are matched, and any other level keeps the default icon.
        int result=R.drawable.ic_alert_type_default;
        if(alert.getLevel().contains("黄"))
            result=R.drawable.ic_alert_type_yellow;
        else if(alert.getLevel().contains("蓝"))
            result=R.drawable.ic_alert_type_blue;
        else if(alert.getLevel().contains("红"))
            result=R.drawable.ic_alert_type_red;
        return result;
    }
    //获取当前预警的颜色
    public static String getAlertColor(WeatherData2.AlertInfo alert){
        // A level with none of the four colour characters falls back to the same blue as a blue
        // alert. Matching uses contains, so a full label such as "黄色预警" hits the yellow branch.
        String color="#3366ff";
        if(alert.getLevel().contains("黄"))
            color="#fada28";
        else if(alert.getLevel().contains("蓝"))
            color="#3366ff";
        else if(alert.getLevel().contains("红"))
            color="#e60512";
        else if(alert.getLevel().contains("橙"))
            color="#ff9900";
        return color;
    }
    //获取当前预警的weather效果
    public static int getWeatherIcon(WeatherData2.AlertInfo alert) {
        // Branch order matters because the first name match returns.
        if(alert.getName().contains("台风")){
            return R.drawable.ic_weather_tornado;
        }
        else if(alert.getName().contains("暴雨")){
            return R.drawable.ic_weather_rain;
        }
        else if(alert.getName().equals("持续低温")||alert.getName().contains("寒潮")){
            return R.drawable.ic_weather_snow;
        }
        else if(alert.getName().contains("大风")&&!alert.getName().contains("雷雨大风")){
            return R.drawable.ic_weather_windy;
        }
        else if(alert.getName().contains("沙尘")){
            return R.drawable.ic_weather_sandtornado;
        }
        else if(alert.getName().contains("高温")){
            return R.drawable.ic_weather_sunny;
        }
        else if(alert.getName().contains("低温")){
            return R.drawable.ic_weather_cold;
        }
        else if(alert.getName().contains("干旱")){
            return R.drawable.ic_weather_sunny_cloudy;
        }
        else if(alert.getName().contains("雷电")){
            return R.drawable.ic_weather_lightning;
        }
        else if(alert.getName().contains("冰雹")){
            return R.drawable.ic_weather_hail_night;
        }
        else if(alert.getName().contains("霜冻")){
            return R.drawable.ic_weather_sleet;
        }
        else if(alert.getName().contains("大雾")){
            return R.drawable.ic_weather_fog;
        }
        else if(alert.getName().contains("霾")){
            return R.drawable.ic_weather_haze;
        }
        else if(alert.getName().contains("道路结冰")){
            return R.drawable.ic_weather_sleet_night;
        }
        else if(alert.getName().contains("雷雨大风")){
            return R.drawable.ic_weather_lightning_night;
        }
        else if(alert.getName().contains("森林火险")){
            return R.drawable.ic_weather_cloudy_night;
        }
        else if(alert.getName().contains("暴雪")){
            return R.drawable.ic_weather_blizzard;
        }
        // Any alert name that matches no keyword gets this icon.
        return R.drawable.ic_weather_sunny_night;
    }
    //获取当前预警的weather效果background
    public static int getWeatherBackground(WeatherData2.AlertInfo alert) {
        if(alert.getName().contains("台风")){
            return R.drawable.background_tornado;
        }
        else if(alert.getName().contains("暴雨")){
            return R.drawable.background_rainy;
        }
        else if(alert.getName().equals("持续低温")||alert.getName().contains("寒潮")){
            return R.drawable.background_snowy;
        }
        else if(alert.getName().contains("大风")&&!alert.getName().contains("雷雨大风")){
            return R.drawable.background_windy;
        }
        else if(alert.getName().contains("沙尘")){
            return R.drawable.background_sandstorm;
        }
        else if(alert.getName().contains("高温")){
            return R.drawable.background_hot;
        }
        else if(!alert.getName().contains("干旱")){
            if(alert.getName().contains("雷电")){
                return R.drawable.background_thunder;
            }
            else if(alert.getName().contains("雷雨大风")){
                return R.drawable.background_thunderstorm;
            }
            else if(alert.getName().contains("冰雹")){
                return R.drawable.background_hail;
            }
            else if(alert.getName().contains("霜冻")){
                return R.drawable.background_frost;
            }
            else if(alert.getName().contains("大雾")){
                return R.drawable.background_fog_heavy;
            }
            else if(alert.getName().contains("霾")){
                return R.drawable.background_fog;
            }
            else if(alert.getName().contains("道路结冰")){
                return R.drawable.background_icy;
            }
            else if(alert.getName().contains("森林火险")){
                return R.drawable.background_overcast;
            }
            else if(alert.getName().contains("暴雪")){
                return R.drawable.background_blizzard;
            }
        }
        else{
            return R.drawable.background_sunny;
        }
        return R.drawable.background_sunny;
    }

    public static int getAlertBadge(WeatherData2.AlertInfo alert){
        // Uses the same level bands as getAlertIcon, but picks badge drawables.
        int result= R.drawable.ic_badge_default;
        if(alert.getLevel().contains("黄"))
            result=R.drawable.ic_badge_yellow;
        else if(alert.getLevel().contains("蓝"))
            result=R.drawable.ic_badge_blue;
        else if(alert.getLevel().contains("红"))
            result=R.drawable.ic_badge_red;
        return result;
    }
    /**
     * Sorts an AQI value into the standard bands, where each upper bound is inclusive. For
     * example, 175 fails the first three tests and returns the light-unhealthy string.
     */
    public static String getAqiDescription(Context context,int input) {
        int aqi = input;
        // Negative values fall in this first band as well.
        if(aqi<=50)return context.getResources().getString(R.string.str_shortcut_good);
        if(50<aqi&&aqi<=100)return context.getResources().getString(R.string.str_shortcut_okay);
        if(100<aqi&&aqi<=150)return context.getResources().getString(R.string.str_shortcut_unhealthy_sensitive);
        if(150<aqi&&aqi<=200)return context.getResources().getString(R.string.str_shortcut_unhealthy_light);
        if(200<aqi&&aqi<=300)return context.getResources().getString(R.string.str_shortcut_unhealthy);
        if(300<aqi&&aqi<=500)return context.getResources().getString(R.string.str_shortcut_hazardous);
        if(aqi>500)return context.getResources().getString(R.string.str_shortcut_severe);
        return context.getResources().getString(R.string.str_shortcut_unknown);
    }
    /**
     * A null or empty name gets the default icon. Otherwise the keywords are tested in order, so
     * "紫外线指数" returns the heat-stroke icon, and a name holding both 限行 and 交通 returns the limit
     * icon.
     */
    public static int getLifeIndexIcon(String input){
        int result= R.drawable.ic_life_default;
        if(StringUtils.isEmptyOrNull(input))return result;
        if(input.contains("化妆"))return R.drawable.ic_life_beauty;
        if(input.contains("洗车"))return R.drawable.ic_life_car_wash;
        if(input.contains("感冒"))return R.drawable.ic_life_coldflu;
        if(input.contains("穿衣"))return R.drawable.ic_life_hanger;
        if(input.contains("紫外线"))return R.drawable.ic_life_heat_stroke;
        if(input.contains("运动"))return R.drawable.ic_life_run;
        if(input.contains("钓鱼"))return R.drawable.ic_life_fishing;
        if(input.contains("限行"))return R.drawable.ic_life_limit;
        if(input.contains("交通"))return R.drawable.ic_life_traffic;
        if(input.contains("旅游"))return R.drawable.ic_life_travel;
        if(input.contains("空气"))return R.drawable.ic_life_breath;
        return result;
    }
    /**
     * Returns 0 for a null or empty array, which a caller cannot tell apart from a real maximum of
     * 0. Starting from array[0] makes all-negative input work: {-3, -7} gives -3.
     */
    public static int findMax(int[] array){
        if(array==null||array.length==0)return 0;
        int result=array[0];
        for(int i:array)
            if(result<i)result=i;
        return result;
    }
    /**
     * Mirrors findMax. For {4, 9} it returns 4, and null or empty input returns 0.
     */
    public static int findMin(int[] array){
        if(array==null||array.length==0)return 0;
        int result=array[0];
        for(int i:array)
            if(result>i)result=i;
        return result;
    }
    /**
     * Maps a wind speed in m/s onto the Beaufort scale using each level's inclusive upper limit,
     * and returns the level as a string.
     */
    public static String getWindScale(float windSpeed){
        int scale=0;
        // Going through String.valueOf keeps the decimal form of the float. This way 3.3f compares
        // as 3.3 and lands in level 2, where a direct widening would give 3.2999999523.
        double wind = Double.parseDouble(String.valueOf(windSpeed));
        if (wind < 0.2){
            scale = 0;
        } else if (wind <= 1.5){
            scale = 1;
        } else if (wind <= 3.3){
            scale = 2;
        } else if (wind <= 5.4){
            scale = 3;
        } else if (wind <= 7.9){
            scale = 4;
        } else if (wind <= 10.7){
            scale = 5;
        } else if (wind <= 13.8){
            scale = 6;
        } else if (wind <= 17.1){
            scale = 7;
        } else if (wind <= 20.7){
            scale = 8;
        } else if (wind <= 24.4){
            scale = 9;
        } else if (wind <= 28.4){
            scale = 10;
        } else if (wind <= 32.6){
            scale = 11;
        } else if (wind > 32.6){
            scale = 12;
        }
        return scale+"";
    }
    public static int getAqiTextColor(int input){
        int level=input;
        // Values above 300 keep the sixth colour. Each band includes its upper bound, so 100 gives
        // the second colour and 101 the third.
        int textColorId = R.color.text_aqi_6;
        if(level<=50)textColorId=R.color.text_aqi_1;
        else if(50<level&&level<=100)textColorId=R.color.text_aqi_2;
        else if(100<level&&level<=150)textColorId=R.color.text_aqi_3;
        else if(150<level&&level<=200)textColorId=R.color.text_aqi_4;
        else if(200<level&&level<=300)textColorId=R.color.text_aqi_5;
        return textColorId;
    }
    public static int getAqiIcon(int input){
        int level=input;
        // Uses the same bands as getAqiTextColor, and values above 300 keep the severe icon.
        int iconId = R.drawable.ic_aqi_icon_severe;
        if(level<=50)iconId=R.drawable.ic_aqi_icon_bad;
        else if (50<level&&level<=100)iconId=R.drawable.ic_aqi_icon_health;
        else if (100<level&&level<=150)iconId=R.drawable.ic_aqi_icon_excellent;
        else if (150<level&&level<=200)iconId=R.drawable.ic_aqi_icon_good;
        else if (200<level&&level<=300)iconId=R.drawable.ic_aqi_icon_ok;
        return iconId;
    }
    public static int getRainIcon(int input){
        int level=input;
        int iconId = R.drawable.ic_wi_humidity;
        // Values of 50 or less, and exactly 1000, keep the humidity icon. Above 50, the bands
        // 51–100 and 101–150 choose the first two rain icons, and any larger value, for example
        // 1200, gets the umbrella.
        if(level!=1000&&level>50)
            if(50<level&&level<=100)iconId=R.drawable.ic_wi_raindrop;
            else if(100<level&&level<=150)iconId=R.drawable.ic_wi_raindrops;
            else iconId=R.drawable.ic_wi_umbrella;
        return iconId;
    }
    public static int getSnowIcon(int input){
        int level=input;
        int iconId = R.drawable.ic_wi_hot;
        // Follows the same rule as getRainIcon. A value of 1000 or anything up to 50 keeps the
        // default icon, and 151 or more gives the cold snowflake.
        if(level!=1000&&level>50)
            if(50<level&&level<=100)iconId=R.drawable.ic_wi_snow;
            else if(100<level&&level<=150)iconId=R.drawable.ic_wi_snow_wind;
            else iconId=R.drawable.ic_wi_snowflake_cold;
        return iconId;
    }
    public static int getVisibilityIcon(int input){
        int level=input;
        // Values above 300 keep the default icon. Every value at or below 50, negatives included,
        // gets the dust icon.
        int iconId = R.drawable.ic_wi_earthquake;
        if(level<=50)iconId=R.drawable.ic_wi_dust;
        else if(50<level&&level<=100)iconId=R.drawable.ic_wi_sandstorm;
        else if(100<level&&level<=150)iconId=R.drawable.ic_wi_small_craft_advisory;
        else if(150<level&&level<=200)iconId=R.drawable.ic_wi_smoke;
        else if(200<level&&level<=300)iconId=R.drawable.ic_wi_smog;
        return iconId;
    }
    public static int getCloudIcon(int input){
        int level=input;
        // Follows the same band edges as getVisibilityIcon, with values above 300 keeping the
        // ash-cloud icon.
        int iconId = R.drawable.ic_wi_ash_cloud;
        if(level<=50)iconId=R.drawable.ic_wi_cloud;
        else if(50<level&&level<=100)iconId=R.drawable.ic_wi_cloudy;
        else if(100<level&&level<=150)iconId=R.drawable.ic_wi_cloudy_gusts;
        else if(150<level&&level<=200)iconId=R.drawable.ic_wi_cloudy_windy;
        else if(200<level&&level<=300)iconId=R.drawable.ic_wi_fog;
        return iconId;
    }
}
