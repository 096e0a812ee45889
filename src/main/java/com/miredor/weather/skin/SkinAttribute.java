package com.miredor.weather.skin;

/** One skinnable attribute of an inflated view: its name, the resource type and entry, and the id. */
public class SkinAttribute {
    private final String attributeName;
    private final String typeName;
    private final String entryName;
    private final int resourceId;

    public SkinAttribute(String attributeName, String typeName, String entryName, int resourceId) {
        this.attributeName = attributeName;
        this.typeName = typeName;
        this.entryName = entryName;
        this.resourceId = resourceId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getEntryName() {
        return entryName;
    }

    public int getResourceId() {
        return resourceId;
    }
}
