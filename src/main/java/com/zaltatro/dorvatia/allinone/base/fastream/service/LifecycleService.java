package com.zaltatro.dorvatia.allinone.base.fastream.service;

import android.app.Application;

import com.zaltatro.dorvatia.allinone.base.fastream.define.AppLifeCycleEvent;

/**
 * 生命周期
 */
public interface LifecycleService {


    /**
     * 初始化
     */
    void init(Application application, boolean debuggable);


    /**
     * 释放
     */
    void release();


    /**
     * 应用生命周期改变事件
     */
    void onAppLifeCycleEvent(@AppLifeCycleEvent int event);
}
