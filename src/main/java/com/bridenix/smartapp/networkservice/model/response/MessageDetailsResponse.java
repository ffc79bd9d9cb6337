/*
 * Extends BaseResponse with a single string as its data, null until set.
 */
package com.bridenix.smartapp.networkservice.model.response;

import com.bridenix.smartapp.networkservice.model.BaseResponse;

public class MessageDetailsResponse extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
