/*
 * Extends BaseResponse with a single ProductBean as its data, which stays null until it is set.
 */
package com.bridenix.smartapp.networkservice.model.response;

import com.bridenix.smartapp.networkservice.model.BaseResponse;
import com.bridenix.smartapp.networkservice.model.bean.ProductBean;

public class ProductResponse extends BaseResponse {
    private ProductBean data;

    public ProductBean getData() {
        return data;
    }

    public void setData(ProductBean data) {
        this.data = data;
    }
}
