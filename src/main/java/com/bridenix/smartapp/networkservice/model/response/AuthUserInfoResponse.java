/*
 * Holds a server reply that carries one AuthUserInfoBean in the login field, read and written
 * through plain accessors, beside what BaseResponse holds.
 */
package com.bridenix.smartapp.networkservice.model.response;

import com.bridenix.smartapp.networkservice.model.BaseResponse;
import com.bridenix.smartapp.networkservice.model.bean.AuthUserInfoBean;

public class AuthUserInfoResponse extends BaseResponse {
    private AuthUserInfoBean login;

    public AuthUserInfoBean getLogin() {
        return login;
    }

    public void setLogin(AuthUserInfoBean login) {
        this.login = login;
    }
}
