/*
 * Lighter presenter base that only records lifecycle stages and forwards nothing to listeners,
 * reusing the stage codes from BaseCommonPresenter.LifeStatus. onStatusChanged does nothing.
 * onDestroy records ON_DESTROY, unregisters the presenter from EventBus2 and clears the view,
 * which no code in this class assigns.
 */
package com.zaltatro.dorvatia.allinone.common.frame.impl;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 支持split的基类包
 */
public class BaseSplitPresenter<T, M> {

    /**
     * Empty marker annotation; the values actually passed to setLifeStatus all come from
     * BaseCommonPresenter.LifeStatus.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LifeStatus {
    }

    private T view;
    private int lifeStatus;


    public void onStart() {
        setLifeStatus(BaseCommonPresenter.LifeStatus.ON_START);
    }

    public void onResume() {
        setLifeStatus(BaseCommonPresenter.LifeStatus.ON_RESUME);
    }

    public void onPause() {
        setLifeStatus(BaseCommonPresenter.LifeStatus.ON_PAUSE);
    }

    public void onStop() {
        setLifeStatus(BaseCommonPresenter.LifeStatus.ON_STOP);

    }

    public void onDestroy() {
        setLifeStatus(BaseCommonPresenter.LifeStatus.ON_DESTROY);
        EventBus2.getDefault().unregister(this);
        AppFacade.devWatch(this);
        this.view = null;
    }

    public void onStatusChanged(int status) {
    }

    /**
     * 设置生命周期状态
     *
     * @param lifeStatus @see LifeStatus
     */
    void setLifeStatus(@LifeStatus int lifeStatus) {
        this.lifeStatus = lifeStatus;
    }

    // 基类默认不处理
    public void onEventMainThread(UserStatusEvent userStatusEvent) {

    }

}
