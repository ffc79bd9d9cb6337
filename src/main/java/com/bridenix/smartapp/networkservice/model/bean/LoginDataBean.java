/*
 * Plain holder of a login's user id, phone and token, with no Parcelable support and no checks;
 * every field is null until set.
 */
package com.bridenix.smartapp.networkservice.model.bean;

public class LoginDataBean {
    private String userId;
    private String phone;
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
