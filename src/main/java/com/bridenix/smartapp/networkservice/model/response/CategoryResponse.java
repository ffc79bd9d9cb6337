/*
 * Extends BaseResponse with a data field holding a list of CategoryBean; the list stays null until
 * set, so a reader must handle null.
 */
package com.bridenix.smartapp.networkservice.model.response;

import com.bridenix.smartapp.networkservice.model.BaseResponse;
import com.bridenix.smartapp.networkservice.model.bean.CategoryBean;

import java.util.List;

public class CategoryResponse extends BaseResponse {
    private List<CategoryBean> data;

    public List<CategoryBean> getData() {
        return data;
    }

    public void setData(List<CategoryBean> data) {
        this.data = data;
    }
}
