/*
 * Pairs two callbacks: a listener that is handed a TabChangeHandler, and that handler, whose
 * onTabChanged receives the previous and the new ClassifyTabEntity.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import com.zaltatro.dorvatia.modul.mainframe.entity.ClassifyTabEntity;

/**
 * tab的切换回调
 */
public interface TabCallbacks {

    /**
     * 将切换回调的处理者交给实现方
     */
    interface TabChangeListener {
        void onTabChangeRequested(TabChangeHandler caller);
    }

    /**
     * 通知tab切换的回调入口
     */
    interface TabChangeHandler {
        /**
         *
         * @param from
         * @param to
         */
        void onTabChanged(ClassifyTabEntity from, ClassifyTabEntity to);
    }
}
