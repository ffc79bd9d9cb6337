/*
 * Holds the status and msg that reply bodies share. ZSLNetWorkService compares status with the
 * token-invalid value and sends msg with the broadcast.
 */
package com.bridenix.smartapp.networkservice.model;

/**
 * Every reply carries status and msg; the subclasses add their own data.
 */
public class BaseResponse {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
