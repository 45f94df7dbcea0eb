package com.zaltatro.dorvatia.allinone.base.fastream.service.timer;

import com.zaltatro.dorvatia.allinone.base.fastream.service.LifecycleService;

/**
 * 定时service：按时机执行的拉流操作，如在画面合适的位置切换布局
 */
public interface TimerController extends LifecycleService {

    /**
     * 切换流的布局
     *
     * @param streamId 流id
     * @param size     画面尺寸
     * @param y        画面纵向位置
     * @param layout   目标布局
     */
    void switchLayout(int streamId, int size, int y, int layout, SwitchCallback callback);

    interface SwitchCallback {
        void onResult(int streamId, boolean success, int errorCode);
    }
}
