package com.bridenix.androidlibrary.ui.refresh.refreshHelper;

import java.util.Date;

/**
 * 刷新抽象业务逻辑接口（成功 失败都要调用方实现）
 * 下拉刷新 && 上拉加载更多 业务回调方法
 */
public interface WZPRefreshResponseListener<R> {
    /**
     * 下拉刷新||上拉加载更多成功
     *
     * @param data       获取的数据
     * @param isTest     数据标记
     * @param isCacke    数据标记
     * @param updateTime 设置标题栏刷新时间
     */
    void sucess(R data, boolean isTest, boolean isCacke, Date updateTime);

    /**
     * 下拉刷新||上拉加载更多成功返回为空
     *
     * @param type 对回调进行区分 是加载更多还是刷新
     */
    void sucessEmpty(int type);

    /**
     * 下拉刷新||上拉加载更多失败
     *
     * @param failMsg 失败信息
     * @param type    对回调进行区分 是加载更多还是刷新
     * @param code    错误码
     */
    void failed(int code, String failMsg, int type);
}
