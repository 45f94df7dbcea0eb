/*
 * A pair of callbacks that MoreTabCallbackRegistry invokes when the more tab opens or closes.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper

/**
 * 更多Tab打开/关闭回调
 */
interface MoreTabListener {
    fun onMoreTabOpen()
    fun onMoreTabClose()
}
