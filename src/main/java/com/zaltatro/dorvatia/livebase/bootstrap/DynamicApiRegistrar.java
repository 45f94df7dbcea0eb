/*
 * Registers the dynamic-channel API with LiveApiHolder as a side effect of construction; none of
 * the lifecycle callbacks does anything.
 */
package com.zaltatro.dorvatia.livebase.bootstrap;

import android.content.Context;

import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.liveapi.LiveApiHolder;
import com.zaltatro.dorvatia.liveapi.publish.DynamicApi;
import com.zaltatro.dorvatia.livebase.AppLifecycleListener;

/**
 * 动态频道api注册
 */
public class DynamicApiRegistrar implements AppLifecycleListener {

    public DynamicApiRegistrar() {
        // The implementation is created from its class name by LiveApi.createInstance. The cast
        // throws ClassCastException if that object is not a DynamicApi.
        LiveApiHolder.setDynamicApi((DynamicApi) LiveApi.createInstance("com.zaltatro.dorvatia.liveimpl.api.LiveDynamicApiImpl"));
    }

    @Override
    public void onAppStart() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onAppAttach(Context base) {

    }

    @Override
    public void onAppStop() {

    }
}
