/*
 * Extends BaseResponse with a data field holding a list of ProductBean; the list stays null until
 * set, so a reader must handle null.
 */
package com.bridenix.smartapp.networkservice.model.response;

import com.bridenix.smartapp.networkservice.model.BaseResponse;
import com.bridenix.smartapp.networkservice.model.bean.ProductBean;

import java.util.List;

public class AuthorizedDeviceListResponse extends BaseResponse {
    private List<ProductBean> data;

    public List<ProductBean> getData() {
        return data;
    }

    public void setData(List<ProductBean> data) {
        this.data = data;
    }
}
