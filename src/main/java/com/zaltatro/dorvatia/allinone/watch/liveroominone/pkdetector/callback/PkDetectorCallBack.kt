/*
 * Receives progress updates, the finish signal, and the viewer selected in the video together with
 * that viewer's position.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.callback

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity

interface PkDetectorCallBack {
    fun onProgress(progress: Float)
    fun onFinish()
    fun onViewerSelected(entity: MobileViewerEntity, viewerPosition: Int)
}
