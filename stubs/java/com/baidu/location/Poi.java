package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served by any registry here): a named place near a fix.
 */
public class Poi {
    private final String name;

    public Poi(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
