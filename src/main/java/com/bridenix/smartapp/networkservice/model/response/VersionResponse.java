/*
 * Extends BaseResponse with a single VersionBean as its data, which stays null until it is set.
 */
package com.bridenix.smartapp.networkservice.model.response;

import com.bridenix.smartapp.networkservice.model.BaseResponse;
import com.bridenix.smartapp.networkservice.model.bean.VersionBean;

public class VersionResponse extends BaseResponse {
    private VersionBean data;

    public VersionBean getData() {
        return data;
    }

    public void setData(VersionBean data) {
        this.data = data;
    }
}
