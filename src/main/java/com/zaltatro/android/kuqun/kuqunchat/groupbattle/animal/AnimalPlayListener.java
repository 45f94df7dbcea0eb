package com.zaltatro.android.kuqun.kuqunchat.groupbattle.animal;

import com.zaltatro.common.utils.DebugLog;

/**
 * 动物动画播放Listener
 */
public interface AnimalPlayListener {

    /**
     * 每个动物开始
     */
    default void onPerAnimationStart(int startHp) {
        if (DebugLog.isLogEnabled()) DebugLog.logDebugWithTag("OnAnimaltionStateListener", "onAnimalPerStart --- " + startHp);
    }

    /**
     * 每个动物结束
     */
    default void onPerAnimationEnd() {
        if (DebugLog.isLogEnabled()) DebugLog.logDebugWithTag("OnAnimaltionStateListener", "onAnimalPerEnd --- ");
    }

    /**
     * 有数据需要播放
     */
    default void onQueueHasData() {
        if (DebugLog.isLogEnabled()) DebugLog.logDebugWithTag("OnAnimaltionStateListener", "onQueueHasData --- ");
    }

    /**
     * 播放队列被清空
     */
    default void onQueueClear() {
        if (DebugLog.isLogEnabled()) DebugLog.logDebugWithTag("OnAnimaltionStateListener", "onQueueClear --- ");
    }
}
