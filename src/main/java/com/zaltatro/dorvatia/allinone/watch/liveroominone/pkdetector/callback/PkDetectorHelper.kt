/*
 * Acts as a process-wide hub for a live room: the room registers its detector, one progress
 * callback and per-business fake-click listeners, and other code calls the static methods, which
 * forward to whichever of these is still alive. Every target is held through a WeakReference, so
 * forwarding does nothing once a target is collected or released. Listeners are keyed by business
 * name, so registering a name again replaces the earlier listener.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.callback

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity

import com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.core.PkDetectorListener as PkDetector
import java.lang.ref.WeakReference
import java.util.HashMap

object PkDetectorHelper {
    /**
     * setCallBack replaces this reference; clear empties it but keeps the holder, so later
     * dispatches find null and do nothing.
     */
    private var callBackRef: WeakReference<PkDetectorCallBack>? = null

    /**
     * PkDetectorListener here is this package's fake-click interface; the detector type with the
     * same simple name is reached only through the PkDetector alias.
     */
    private val fakeClickCallBacks =
        HashMap<String, WeakReference<PkDetectorListener>>()

    /**
     * The room's PK detector, weak like the callback. register replaces the previous one; release
     * drops it.
     */
    private var detectorRef: WeakReference<PkDetector>? = null

    @JvmStatic
    fun register(detector: PkDetector) {
        detectorRef = WeakReference(detector)
    }

    @JvmStatic
    fun release() {
        detectorRef?.clear()
        detectorRef = null
    }

    /** 房间布局变了：PK检测重新计算视频区域 */
    @JvmStatic
    fun refresh() {
        detectorRef?.get()?.refreshVideoArea()
    }

    /** PK / 连麦视频里点了一个观众：PK检测打开他的资料卡 */
    @JvmStatic
    fun showUserCard(entity: MobileViewerEntity, position: Int) {
        detectorRef?.get()?.onMobileViewerClick(entity, position)
    }

    @JvmStatic
    fun handleViewerTouch(entity: MobileViewerEntity, position: Int) {
        showUserCard(entity, position)
    }

    /** 两边的分割线移动了：ratio 为分割线左侧所占宽度比例 */
    @JvmStatic
    fun updateSplitRatio(ratio: Float) {
        detectorRef?.get()?.setWidthRatio(ratio)
    }

    @JvmStatic
    fun updateSplitFraction(fraction: Float) {
        updateSplitRatio(fraction)
    }

    @JvmStatic
    fun setCallBack(callBack: PkDetectorCallBack) {
        callBackRef = WeakReference(callBack)
    }

    /**
     * 添加触摸拦截器
     *
     * @param businessName 业务线名称
     */
    @JvmStatic
    fun addFakeClickCallBack(businessName: String, callBack: PkDetectorListener) {
        fakeClickCallBacks[businessName] = WeakReference(callBack)
    }

    /**
     * The registered detector is untouched, so refresh and showUserCard keep working until release
     * is called.
     */
    fun clear() {
        callBackRef?.clear()
        fakeClickCallBacks.clear()
    }

    /**
     * This overload of register stores a fake-click listener under businessName; it does not
     * replace the detector.
     */
    @JvmStatic
    fun register(businessName: String, callBack: PkDetectorListener) {
        addFakeClickCallBack(businessName, callBack)
    }

    /** 触摸点(x, y)交给各业务的触摸拦截器 */
    @JvmStatic
    fun onTouchPoint(x: Float, y: Float) {
        dispatchFakeClick(x, y)
    }

    @JvmStatic
    fun shouldInterceptTouch(x: Float, y: Float): Boolean {
        return consumeFakeClick(x, y)
    }

    @JvmStatic
    fun dispatchProgress(progress: Float) {
        callBackRef?.get()?.onProgress(progress)
    }

    @JvmStatic
    fun dispatchFinish() {
        callBackRef?.get()?.onFinish()
    }

    @JvmStatic
    fun dispatchViewerSelected(entity: MobileViewerEntity, viewerPosition: Int) {
        callBackRef?.get()?.onViewerSelected(entity, viewerPosition)
    }

    @JvmStatic
    fun dispatchFakeClick(x: Float, y: Float) {
        // Removing through the entry iterator drops collected listeners mid-loop without a
        // ConcurrentModificationException. Every live listener gets the point, in HashMap
        // iteration order.
        val iterator = fakeClickCallBacks.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.value.get() == null) iterator.remove()
            else entry.value.get()?.onFakeClick(x, y)
        }
    }

    /**
     * 返回第一个仍存活的回调的拦截结果，已回收的回调会被移除
     */
    @JvmStatic

    fun consumeFakeClick(x: Float, y: Float): Boolean {
        // The order is HashMap's, not registration order, and the loop stops at the first live
        // entry, so entries after it are neither asked nor pruned.
        val iterator = fakeClickCallBacks.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.value.get() == null) iterator.remove()
            else {
                // == true turns a null from a referent collected between the two get calls into
                // false.
                return entry.value.get()?.onFakeClickIntercept(x, y) == true
            }
        }
        return false
    }
}
