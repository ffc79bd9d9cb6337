/*
 * Pairs a name with a password as plain mutable strings; the no-argument constructor leaves both
 * null, and the two-argument one stores them directly without checks.
 */
package com.bridenix.smartapp.networkservice.model.bean;

public class UserNameAndPassword {
    private String name;
    private String password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public UserNameAndPassword() {
    }

    public UserNameAndPassword(String name, String password) {
        this.name = name;
        this.password = password;
    }
}
