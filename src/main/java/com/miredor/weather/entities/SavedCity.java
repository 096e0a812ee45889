/*
 * Serializable record of a saved city's id, province, name, code and version.
 */
package com.miredor.weather.entities;

import java.io.Serializable;

public class SavedCity implements Serializable {

    public int id;
    public String province;
    public String name;
    public String cityCode;
    public int version;

    private static final long serialVersionUID = -2806664543770219559L;

}
