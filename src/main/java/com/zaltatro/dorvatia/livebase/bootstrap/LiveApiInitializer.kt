/*
 * Registers the main-page API as a side effect of construction, creating it from a class name
 * through LiveApi.createInstance; all four lifecycle callbacks are empty, so nothing else happens.
 */
package com.zaltatro.dorvatia.livebase.bootstrap

import android.content.Context
import com.zaltatro.dorvatia.liveapi.LiveApi
import com.zaltatro.dorvatia.liveapi.LiveApiHolder
import com.zaltatro.dorvatia.livebase.AppLifecycleListener

class LiveApiInitializer : AppLifecycleListener {
    init {
        LiveApiHolder.setMainPageApi(LiveApi.createInstance("com.zaltatro.dorvatia.liveimpl.api.LiveMainFrameApiImpl"))
    }

    override fun onAppStart() {

    }

    override fun onAppStop() {

    }

    override fun onTrimMemory(level: Int) {

    }

    override fun onAppAttach(context: Context?) {

    }

}
