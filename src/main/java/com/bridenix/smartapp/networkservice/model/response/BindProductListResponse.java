/*
 * Models a reply whose data is a PageBean of ProductBean items; callers reach the page only
 * through getData, which returns null until it is set.
 */
package com.bridenix.smartapp.networkservice.model.response;

import com.bridenix.smartapp.networkservice.model.BaseResponse;
import com.bridenix.smartapp.networkservice.model.bean.PageBean;
import com.bridenix.smartapp.networkservice.model.bean.ProductBean;

public class BindProductListResponse extends BaseResponse {
    private PageBean<ProductBean> data;

    public PageBean<ProductBean> getData() {
        return data;
    }

    public void setData(PageBean<ProductBean> data) {
        this.data = data;
    }
}
