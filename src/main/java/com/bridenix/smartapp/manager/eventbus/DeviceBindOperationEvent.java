/*
 * Describes one change to a device's binding as an Event: the affected ProductBean and which of
 * five operations occurred. The one constructor sets both fields, so the DEVICE_BIND initializer
 * on operation is always replaced, and the setters let a receiver change either value afterwards.
 */
package com.bridenix.smartapp.manager.eventbus;

import com.bridenix.smartapp.networkservice.model.bean.ProductBean;

import com.bridenix.smartapp.common.utils.eventbus.Event;

public class DeviceBindOperationEvent implements Event {

    public enum BindOperation {
        /**
         * 绑定设备
         */
        DEVICE_BIND,
        /**
         * 解绑设备
         */
        DEVICE_UNBIND,
        /**
         * 修改设备设备名称（昵称）
         */
        DEVICE_UPDATE_NICK_NAME,
        /**
         * 主账号解绑设备
         */
        DEVICE_UNBIND_BY_HOST_ACCOUNT,
        /**
         * 取消授权
         */
        DEVICE_CANCEL_AUTH
    }

    /**
     * 当前操作的设备的属性
     */
    private ProductBean productBean;

    /**
     * Overwritten by the constructor argument, which is stored as given with no null check.
     */
    private BindOperation operation = BindOperation.DEVICE_BIND;


    public DeviceBindOperationEvent(ProductBean productBean, BindOperation operation) {
        this.productBean = productBean;
        this.operation = operation;
    }

    public ProductBean getProductBean() {
        return productBean;
    }

    public void setProductBean(ProductBean productBean) {
        this.productBean = productBean;
    }

    public BindOperation getOperation() {
        return operation;
    }

    public void setOperation(BindOperation operation) {
        this.operation = operation;
    }
}
