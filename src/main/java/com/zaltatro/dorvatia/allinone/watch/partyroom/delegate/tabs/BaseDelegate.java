package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.tabs;

import android.app.Activity;
import android.view.View;

/**
 * 派对房 记录 排行等tab逻辑代理
 */
public abstract class BaseDelegate {
    protected Activity activity;
    //控制器暴露的接口
    protected Callback2 callback;

    public BaseDelegate(Activity activity, Callback2 mCallback) {
        this.activity = activity;
        this.callback = mCallback;
    }

    /**
     * 控制器调用时机，代替生命周期
     */
    public abstract void start();

    /**
     * 父控制器调用，添加对应view
     */
    public abstract View createView();

    /**
     *   子view使用控制器暴露的回调
     */
    public interface Callback2 {
        void onResult(int resultCode, Object data);
    }

    public void onIndexChanged(int index) {
    }
}
