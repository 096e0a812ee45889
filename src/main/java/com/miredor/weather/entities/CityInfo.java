/*
 * Serializable record of one city: its province, name, pinyin spelling, numeric city id and a rank
 * value.
 */
package com.miredor.weather.entities;

import java.io.Serializable;

public class CityInfo implements Serializable {

    private static final long serialVersionUID = -2806664543770219559L;

    public String provinceName;
    public String cityName;
    public String pinyin;//拼音
    public int cityId;
    public int rank;

}
