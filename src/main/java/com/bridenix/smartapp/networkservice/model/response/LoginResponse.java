/*
 * Extends BaseResponse with a single LoginDataBean as its data, which stays null until it is set.
 */
package com.bridenix.smartapp.networkservice.model.response;

import com.bridenix.smartapp.networkservice.model.BaseResponse;
import com.bridenix.smartapp.networkservice.model.bean.LoginDataBean;

public class LoginResponse extends BaseResponse {
    private LoginDataBean data;

    public LoginDataBean getData() {
        return data;
    }

    public void setData(LoginDataBean data) {
        this.data = data;
    }
}
