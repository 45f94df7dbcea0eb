/*
 * Registers the navigation API with LiveApiHolder as a side effect of construction; none of the
 * lifecycle callbacks does anything.
 */
package com.zaltatro.dorvatia.livebase.bootstrap;

import android.content.Context;

import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.liveapi.LiveApiHolder;
import com.zaltatro.dorvatia.liveapi.navigation.NavigationApi;
import com.zaltatro.dorvatia.livebase.AppLifecycleListener;

/**
 * 与余生相关的api实现类的注册类
 */
public class YsApiRegistrar implements AppLifecycleListener {

    public YsApiRegistrar() {
        // The implementation is created from its class name by LiveApi.createInstance. The cast
        // throws ClassCastException if that object is not a NavigationApi.
        LiveApiHolder.setNavigationApi((NavigationApi) LiveApi.createInstance("com.zaltatro.yusheng.allinone.adapter.LiveYSApiImpl"));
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
