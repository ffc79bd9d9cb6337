/*
 * Holds a version string, an int flag, update text and a download string for the Android app, all
 * plain fields that stay null or 0 until set.
 */
package com.bridenix.smartapp.networkservice.model.bean;

public class VersionBean {
    private String androidVersion;
    /**
     * An int rather than a boolean, so what it means rests on the values its readers compare it
     * against; it is 0 until set.
     */
    private int androidIsMust;
    private String androidUpdateContent;
    private String androidDownload;

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public int getAndroidIsMust() {
        return androidIsMust;
    }

    public void setAndroidIsMust(int androidIsMust) {
        this.androidIsMust = androidIsMust;
    }

    public String getAndroidUpdateContent() {
        return androidUpdateContent;
    }

    public void setAndroidUpdateContent(String androidUpdateContent) {
        this.androidUpdateContent = androidUpdateContent;
    }

    public String getAndroidDownload() {
        return androidDownload;
    }

    public void setAndroidDownload(String androidDownload) {
        this.androidDownload = androidDownload;
    }
}
