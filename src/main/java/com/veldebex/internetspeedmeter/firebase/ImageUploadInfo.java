/*
 * Holds one app's name, URL and position behind getters; the empty constructor lets the database
 * create the object before it sets the fields.
 */
package com.veldebex.internetspeedmeter.firebase;

/**
 * One app of a database node. The database fills the fields by their names, so they match the
 * node's keys.
 */
public class ImageUploadInfo {

    private String imageName;
    private String appURL;
    /**
     * The home test expects each home list ordered by this value.
     */
    private int appPosition;

    public ImageUploadInfo() {
    }

    public String getImageName() {
        return imageName;
    }

    public String getAppURL() {
        return appURL;
    }

    public int getAppPosition() {
        return appPosition;
    }
}
