/*
 * Chooses the tab icon id: the zoom variant when the viewer feature switch allows zoom, otherwise
 * the normal one.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper

import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch

object LiveRoomIconHelper {

    @JvmStatic
    fun getTabIconRes(): Int {
        return if (ViewerFeatureSwitch.isZoomAllowed()) {
            AppResources.IdRes.tabIconZoom
        } else {
            AppResources.IdRes.tabIconNormal
        }
    }
}
