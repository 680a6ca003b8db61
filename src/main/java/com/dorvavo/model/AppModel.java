package com.dorvavo.model;

/**
 * An app shown by AppView: its name, its icon's URL and its store id.
 */
public class AppModel {
    private final String name;
    private final String iconUrl;
    private final String storeId;

    public AppModel(String name, String iconUrl, String storeId) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.storeId = storeId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getStoreId() {
        return storeId;
    }
}
