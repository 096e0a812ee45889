package com.miredor.weather.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Altitude above sea level, in metres, of the cities of the bundled city database (the city
 * centre's, rounded), for the altitude row before a location fix gives one.
 */
public class DistanceUtils {
    private static final Map<String, Integer> ALTITUDES = new HashMap<>();

    static {
        String[] table = {
                "北京", "44", "天津", "5", "上海", "4", "重庆", "259", "沈阳", "45", "大连", "29",
                "长春", "237", "哈尔滨", "142", "郑州", "110", "武汉", "23", "长沙", "45", "南宁", "72",
                "广州", "21", "深圳", "18", "汕头", "5", "佛山", "8", "东莞", "9", "南京", "9",
                "无锡", "6", "常州", "5", "苏州", "5", "杭州", "41", "宁波", "5", "南昌", "47",
                "济南", "51", "青岛", "77", "合肥", "30", "福州", "85", "厦门", "63", "石家庄", "81",
                "太原", "778", "西安", "397", "兰州", "1517", "西宁", "2261", "成都", "506",
                "昆明", "1891", "贵阳", "1071", "拉萨", "3650", "香港", "32", "澳门", "6", "台北", "9",
                "银川", "1111"};
        for (int i = 0; i < table.length; i += 2) {
            ALTITUDES.put(table[i], Integer.valueOf(table[i + 1]));
        }
    }

    /**
     * The city's altitude as text, or null for a city not in the table. Names may carry their
     * 市/省 suffix ("广州市").
     */
    public static String getAltitude(String province, String city) {
        Integer altitude = ALTITUDES.get(city.replace("市", ""));
        return altitude == null ? null : String.valueOf(altitude);
    }
}
