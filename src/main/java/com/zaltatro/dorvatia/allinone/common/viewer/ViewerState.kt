/*
 * Stores a viewer StringConfig and an integer index starting at 0; both are private and only set
 * through setters.
 */
package com.zaltatro.dorvatia.allinone.common.viewer

import com.zaltatro.dorvatia.mobilelive.viewer.entity.StringConfig

/**
 * desc：观众信息data
 */
class ViewerState {
    private var viewer: StringConfig? = null
    private var index = 0

    fun setViewer(viewer: StringConfig?) {
        this.viewer = viewer
    }

    fun setIndex(index: Int) {
        this.index = index
    }
}
