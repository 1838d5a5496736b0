package com.norreno.wintreasure.view;

/**
 * Define an interface loading layout
 */
public interface ILoadingLayout {

    /**
     * State
     */
    enum State {
        /** 初始状态 */
        NONE,
        /** 重置状态 */
        RESET,
        /** 下拉刷新状态 */
        PULL_TO_REFRESH,
        /** 释放刷新状态 */
        RELEASE_TO_REFRESH,
        /** 正在刷新状态 */
        REFRESHING,
        /** 加载状态 */
        @Deprecated
        LOADING,
        /** 没有数据状态 */
        NO_MORE_DATA;
    }

    /**
     * 设置State
     *
     * @param state
     */
    void setState(State state);

    /**
     * 得到State
     *
     * @return State
     */
    State getState();

    /**
     * 下拉偏移值 计算偏移百分比
     *
     * @param offset
     */
    void onPull(float offset);

    /**
     * 内容区域高度
     *
     * @return
     */
    int getContentSize();

}
