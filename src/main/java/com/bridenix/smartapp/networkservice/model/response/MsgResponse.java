/*
 * Models a reply whose data is a PageBean of MsgSubData items, kept exactly as passed to setData.
 */
package com.bridenix.smartapp.networkservice.model.response;

import com.bridenix.smartapp.networkservice.model.BaseResponse;
import com.bridenix.smartapp.networkservice.model.bean.MsgSubData;
import com.bridenix.smartapp.networkservice.model.bean.PageBean;

public class MsgResponse extends BaseResponse {
    private PageBean<MsgSubData> data;

    public PageBean<MsgSubData> getData() {
        return data;
    }

    public void setData(PageBean<MsgSubData> data) {
        this.data = data;
    }

    /**
     * Prints only data, relying on PageBean's own toString; a null page prints as data=null.
     */
    @Override
    public String toString() {
        return "MsgResponse{" +
                "data=" + data +
                '}';
    }
}
