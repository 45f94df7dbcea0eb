/*
 * Serves the recorder library's asset lookups by handing each name, possibly null, to
 * FAPluginAssets and returning its path as is.
 */
package com.zaltatro.dorvatia.core.modul.starcard.ui

import com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.init.LiveRecorderLibsLoader
import com.zaltatro.dorvatia.dynamic.loader.FAPluginAssets

internal class AssetPathProvider : LiveRecorderLibsLoader.AssetProvider {
    override fun readAssetPath(name: String?): String? {
        return FAPluginAssets.getPathByName(name)
    }
}
