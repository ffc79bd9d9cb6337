/*
 * Extends BaseResponse with a data field holding a list of BannerBean; the list stays null until
 * set, so a reader must handle null.
 */
package com.bridenix.smartapp.networkservice.model.response;

import com.bridenix.smartapp.networkservice.model.BaseResponse;
import com.bridenix.smartapp.networkservice.model.bean.BannerBean;

import java.util.List;

public class BannerResponse extends BaseResponse {
    private List<BannerBean> data;

    public List<BannerBean> getData() {
        return data;
    }

    public void setData(List<BannerBean> data) {
        this.data = data;
    }
}
