/*
 * Holds a notification's type, title and content as plain mutable strings, each read and written
 * through its getter and setter; nothing checks or defaults them, so an unset field stays null.
 */
package com.bridenix.smartapp.networkservice.model.bean;

public class NotificationData {
    private String type;
    private String title;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
