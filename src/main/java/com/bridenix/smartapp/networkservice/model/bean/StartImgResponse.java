/*
 * Response type extending BaseResponse whose data field carries the launch-screen image entries,
 * each a StartData.
 */
package com.bridenix.smartapp.networkservice.model.bean;

import com.bridenix.smartapp.networkservice.model.BaseResponse;

import java.util.List;

public class StartImgResponse extends BaseResponse {

   private List<StartData> data;


    public List<StartData> getData() {
        return data;
    }

    public void setData(List<StartData> data) {
        this.data = data;
    }
}
