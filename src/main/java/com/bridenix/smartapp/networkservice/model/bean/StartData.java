/*
 * Serializable launch-screen image record holding an id, a name, a photo, a status and a link,
 * with plain setters and getters and no validation.
 */
package com.bridenix.smartapp.networkservice.model.bean;

import java.io.Serializable;

/**
 * 启动页图片
 */
@SuppressWarnings("serial")
public class StartData implements Serializable {
    private String startPhoto;
    private String startName;
    /**
     * An int, so it reads 0 until it is set.
     */
    private int startId;
    /**
     * Stored as text, not a number, so callers must compare it as a string.
     */
    private String status;
    private String startUrl;

    public void setStartPhoto(String startPhoto) {
        this.startPhoto = startPhoto;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public void setStartId(int startId) {
        this.startId = startId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }

    public String getStartPhoto() {
        return startPhoto;
    }

    public String getStartName() {
        return startName;
    }

    public int getStartId() {
        return startId;
    }

    public String getStatus() {
        return status;
    }

    public String getStartUrl() {
        return startUrl;
    }
}
