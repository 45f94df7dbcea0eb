package com.zaltatro.dorvatia.allinone.common.lifecycle;

import android.net.NetworkInfo;

/**
 * Every callback defaults to a no-op, so subclasses override only what they need. LifeCycleManager
 * holds listeners weakly, so something else must keep a strong reference.
 */
public abstract class AppStateListener {

    /**
     * Application进入后台
     */
    public void onBackground() {
    }

    /**
     * 网络发生变更
     *
     * @param networkInfo 网络状态
     */
    public void onNetworkChanged(NetworkInfo networkInfo) {
    }

    /**
     * Application进入前台
     */
    public void onForeground() {

    }

    /**
     * Activity空闲 在Activity onCreate 或 onPause 时触发
     */
    public void onActivityIdle() {

    }

    /**
     * Activity活动中 在Activity onResume 时触发
     */
    public void onActivityActive() {

    }
}
