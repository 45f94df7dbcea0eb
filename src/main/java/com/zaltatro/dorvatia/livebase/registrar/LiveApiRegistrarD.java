package com.zaltatro.dorvatia.livebase.registrar;

import android.content.Context;

import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.liveapi.LiveApiHolder;
import com.zaltatro.dorvatia.liveapi.information.UserInfoPickupApi;
import com.zaltatro.dorvatia.livebase.AppLifecycleListener;

/**
 * 个人信息相关api注册
 */
public class LiveApiRegistrarD implements AppLifecycleListener {

    /**
     * The api is registered when this listener is constructed, before any lifecycle callback
     * runs. The callbacks below are empty.
     */
    public LiveApiRegistrarD() {
        LiveApiHolder.setInformationApi((UserInfoPickupApi) LiveApi.createInstance("com.zaltatro.dorvatia.liveimpl.api.LiveInformationApiImpl"));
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
