package com.bridenix.androidlibrary.ui.refresh.recyclerviewRefresh;

//刷新的空间需要跟随拖动的高度改变视图，
//在这里，组件需要实现以下接口，来获取相关状态，
//SwipeRefreshHeaderLayout和SwipeLoadMoreFooterLayout已经实现
public interface SwipeTrigger {

    /**
     * 用户触发了刷新的时候一段时间，做多余的工作
     */
    void onPrepare();

    /**
     * 正在拖动
     * 当用户触发了刷新动作（滑动到sticky高度）后，自动滑动到triggerOffset时会经过该回调；
     * 如果用户没有触发刷新动做，就不会调用该回调
     *
     * @param y           刷新试图滑动高度
     * @param isComplete  是否刷新完成
     * @param automatic   是否为自动滚动（刷新后会自动滚动到一个默认位置）
     */
    void onMove(int y, boolean isComplete, boolean automatic);

    /***
     * triggerOffset值被触发时会被调用
     */
    void onRelease();

    //刷新结束的一瞬间会被调用
    void onComplete();

    //默认情况下,刷新动画完成后会回到这个位置
    void onReset();

}
