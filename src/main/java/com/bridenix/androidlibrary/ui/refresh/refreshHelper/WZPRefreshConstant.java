/*
 * Integer codes passed as refreshType, which WZPARefreshHelper compares to choose the load-more
 * footer state.
 */
package com.bridenix.androidlibrary.ui.refresh.refreshHelper;

//基类的刷新 加载 加载为空常量
public class WZPRefreshConstant {
    //刷新，加载更多，加载更多为空，刷新数据为空
    public static final int REFRESH = 1;
    public static final int LOADMORE = 2;
    public static final int LOADMOREENF = 3;
    public static final int REFRESH_EMPTY = 4;

}
