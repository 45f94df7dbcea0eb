package com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.callback

import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity

import java.lang.ref.WeakReference
import java.util.HashMap

object PkDetectorHelper {
    /**
     * Weak, so the helper never keeps a callback alive. A new setCallBack replaces the old one.
     */
    private var callBackRef: WeakReference<PkDetectorCallBack>? = null

    private val fakeClickCallBacks =
        HashMap<String, WeakReference<PkDetectorListener>>()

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
        // A second add under the same businessName replaces the earlier listener.
        fakeClickCallBacks[businessName] = WeakReference(callBack)
    }

    fun clear() {
        // Clears the reference only; the callback object itself is untouched.
        callBackRef?.clear()
        fakeClickCallBacks.clear()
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
        val iterator = fakeClickCallBacks.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            // Collected listeners are removed through the iterator, which avoids
            // ConcurrentModificationException during the loop.
            if (entry.value.get() == null) iterator.remove()
            else entry.value.get()?.onFakeClick(x, y)
        }
    }

    /**
     * 返回第一个仍存活的回调的拦截结果，已回收的回调会被移除
     */
    @JvmStatic

    fun consumeFakeClick(x: Float, y: Float): Boolean {
        val iterator = fakeClickCallBacks.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.value.get() == null) iterator.remove()
            else {
                // Stops at the first live entry. HashMap order is unspecified, so which listener
                // decides is not fixed.
                return entry.value.get()?.onFakeClickIntercept(x, y) == true
            }
        }
        // This also covers an empty map or one whose listeners have all been collected.
        return false
    }
}
