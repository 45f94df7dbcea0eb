/*
 * Viewer contract that takes a BannerCallback and reports whether it is enabled.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui

interface ViewerCallback {
    /**
     * 设置 Banner 回调
     */
    fun setBannerCallback(callback: BannerCallback)

    /**
     * 是否启用
     */
    fun isEnabled(): Boolean
}
