package com.zaltatro.dorvatia.allinone.base.famp.core.external;

/**
 * 宿主对小程序前后台状态与关闭的监听，由 MiniProgramStreamReporter 实现，
 * 用于上报小程序的可见状态。
 */
public interface MiniProgramStatusListener {

    /**
     * 小程序切到前台(visibility为true)或后台时回调，type为小程序的展示类型
     */
    void onMiniProgramState(String appId, boolean visibility, int type);

    /**
     * 小程序关闭时回调
     */
    void onMiniProgramClosed(String appId, int type);
}
