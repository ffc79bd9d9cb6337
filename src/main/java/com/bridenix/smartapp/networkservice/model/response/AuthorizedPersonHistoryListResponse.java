/*
 * Wraps a server reply whose data field is a list of AuthUserInfoBean records, stored exactly as
 * set and null until setData or a parser fills it.
 */
package com.bridenix.smartapp.networkservice.model.response;

import com.bridenix.smartapp.networkservice.model.BaseResponse;
import com.bridenix.smartapp.networkservice.model.bean.AuthUserInfoBean;

import java.util.List;

public class AuthorizedPersonHistoryListResponse extends BaseResponse {
    private List<AuthUserInfoBean> data;

    public List<AuthUserInfoBean> getData() {
        return data;
    }

    public void setData(List<AuthUserInfoBean> data) {
        this.data = data;
    }

    /**
     * Prints only data, which appears through the list's own toString, so a null list shows as
     * data=null.
     */
    @Override
    public String toString() {
        return "AuthorizedPersonHistoryListResponse{" +
                "data=" + data +
                '}';
    }
}
