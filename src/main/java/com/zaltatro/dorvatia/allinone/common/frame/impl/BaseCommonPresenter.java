/*
 * Base presenter that holds a view, records its current lifecycle stage, and forwards each
 * lifecycle call and status change to a PresenterDelegate. The constructor registers the presenter
 * with EventBus2 and creates the delegate. onDestroy dispatches destroy, unregisters the
 * delegate's listeners, drops the delegate, unregisters from the bus and clears the view. After
 * onDestroy every forwarding method does nothing because the delegate is null, and getView returns
 * null.
 */
package com.zaltatro.dorvatia.allinone.common.frame.impl;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 基本presenter 绑定view view相关的生命周期监听
 */
public class BaseCommonPresenter<T> {

    /**
     * Source-only stage codes stored in lifeStatus, numbered from 0 in lifecycle order.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LifeStatus {
        int ON_CREATE = 0;
        int ON_START = 1;
        int ON_RESUME = 2;
        int ON_PAUSE = 3;
        int ON_STOP = 4;
        int ON_DESTROY = 5;
    }

    private T view;
    private int lifeStatus;
    private PresenterDelegate statusDelegate;


    /**
     * The bus registration happens here, so each instance has to reach onDestroy to be
     * unregistered again.
     */
    public BaseCommonPresenter(T view) {
        this.view = view;
        setLifeStatus(LifeStatus.ON_CREATE);
        EventBus2.getDefault().register(this);
        statusDelegate = new PresenterDelegate();
    }

    public void onStart() {
        setLifeStatus(LifeStatus.ON_START);
        if (statusDelegate != null) {
            statusDelegate.dispatchStart();
        }
    }

    public void onResume() {
        setLifeStatus(LifeStatus.ON_RESUME);
        if (statusDelegate != null) {
            statusDelegate.dispatchResume();
        }
    }

    public void onPause() {
        setLifeStatus(LifeStatus.ON_PAUSE);
        if (statusDelegate != null) {
            statusDelegate.dispatchPause();
        }
    }

    public void onStop() {
        setLifeStatus(LifeStatus.ON_STOP);
        if (statusDelegate != null) {
            statusDelegate.dispatchStop();

        }
    }

    public void onDestroy() {
        // 调用所有onDestroy数据绑定
        if (statusDelegate != null) {
            // Destroy is dispatched while the view is still set, and only then are the delegate's
            // listeners unregistered, so listeners can still reach the view in their onDestroy.
            statusDelegate.dispatchDestroy();
            statusDelegate.unregisterAll();
            // With the delegate gone, any later onStart, onResume, onPause, onStop or
            // onStatusChanged call is a no-op instead of reaching released listeners.
            statusDelegate = null;
        }
        setLifeStatus(LifeStatus.ON_DESTROY);
        EventBus2.getDefault().unregister(this);
        AppFacade.devWatch(this);
        this.view = null;
    }

    /**
     * Status codes are passed through unchanged and are dropped once onDestroy has run.
     */
    public void onStatusChanged(int status) {
        if (statusDelegate != null) {
            statusDelegate.dispatchStatus(status);
        }
    }

    /**
     * 设置生命周期状态
     *
     * @param lifeStatus @see LifeStatus
     */
    void setLifeStatus(@LifeStatus int lifeStatus) {
        this.lifeStatus = lifeStatus;
    }

    public T getView() {
        return view;
    }

    // 基类默认不处理
    public void onEventMainThread(UserStatusEvent userStatusEvent) {

    }

}
