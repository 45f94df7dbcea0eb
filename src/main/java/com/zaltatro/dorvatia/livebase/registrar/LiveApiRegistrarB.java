package com.zaltatro.dorvatia.livebase.registrar;

import android.content.Context;

import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.liveapi.LiveApiHolder;
import com.zaltatro.dorvatia.liveapi.livestart.LiveStartApi;
import com.zaltatro.dorvatia.livebase.AppLifecycleListener;

/**
 * 开播相关api注册
 */
public class LiveApiRegistrarB implements AppLifecycleListener {

    /**
     * The api is registered when this listener is constructed, before any lifecycle callback
     * runs. The callbacks below are empty.
     */
    public LiveApiRegistrarB() {
        LiveApiHolder.setStartApi((LiveStartApi) LiveApi.createInstance("com.zaltatro.dorvatia.liveimpl.api.LiveStartApiImpl"));
    }

    @Override
    public void onAppStart() {

    }

    @Override
    public void onAppStop() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onAppAttach(Context context) {

    }
}
