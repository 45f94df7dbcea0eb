/*
 * Loads native libraries for the recorder library through PluginSoLoader and returns whether the
 * load worked. Each failed load is also reported as a statistics event tagged with the library
 * name and the id of the calling thread. A null name is never attempted and yields false.
 */
package com.zaltatro.dorvatia.core.modul.starcard.ui

import android.content.Context

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.init.LiveRecorderLibsLoader
import com.zaltatro.dorvatia.allinone.common.base.ApplicationHolder
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.dynamic.loader.PluginSoLoader

internal class SoLibraryLoader : LiveRecorderLibsLoader.Loader {
    override fun onLoad(soName: String?): Boolean {
        if (soName != null) {
            // also returns the load result unchanged, so the statistics event is only a side
            // effect of a failed load.
            return PluginSoLoader.loadLibrary(soName).also {
                if (!it) {
                    val app = ApplicationHolder.getApplication() as Context
                    StatisticsEvents.onEvent(
                        app,
                        "fx_plugin_load_so_fail",
                        soName,
                        Thread.currentThread().id.toString()
                    )
                }
            }
        }
        // Reached only when soName is null.
        return false
    }
}
