package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.app.Activity
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.SelectableState
import com.zaltatro.dorvatia.allinone.watch.interactive.model.QueueGiftEntranceWrapper
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.QueueGiftEntranceInfo
import com.zaltatro.dorvatia.allinone.AppResources

/**
 * Shows the queue gift entrance with the gift's name, size, order and image.
 */
class QueueGiftEntranceDelegate(
    activity: Activity,
    private val clickListener: View.OnClickListener,
) : Delegate(activity) {

    private var imageView: ImageView? = null
    private var giftNameView: TextView? = null
    private var giftSizeView: TextView? = null
    private var orderView: TextView? = null
    private var initialized = false
    private var hidden = false

    private fun ensureViewsInflated() {
        if (initialized) return
        val root = view
        if (root is ViewStub) {
            view = root.inflate()
        }
        val v = view
        imageView = v.findViewById(AppResources.ResourceIds.IdRes.queueGiftImage)
        giftNameView = v.findViewById(AppResources.ResourceIds.IdRes.queueGiftName)
        giftSizeView = v.findViewById(AppResources.ResourceIds.IdRes.queueGiftSize)
        orderView = v.findViewById(AppResources.ResourceIds.IdRes.queueGiftOrder)
        v.setOnClickListener(clickListener)
        initialized = true
    }

    fun showGiftEntrance(entranceInfo: QueueGiftEntranceInfo?) {
        if (!initialized) ensureViewsInflated()
        view?.visibility = if (!hidden) View.VISIBLE else View.GONE
        giftNameView?.text = entranceInfo?.giftName
        giftSizeView?.text = entranceInfo?.giftSize
        orderView?.text = entranceInfo?.orderStr
        ImageLoader.with2(context)
            .buildRequest(entranceInfo?.giftImg)
            .loadRequest(imageView)
    }

    fun onEventMainThread(wrapper: QueueGiftEntranceWrapper?) {
        if (wrapper != null) {
            val info = wrapper.entranceInfo
            if (info != null && !hidden) {
                showGiftEntrance(info)
            } else {
                view?.visibility = View.GONE
            }
        }
    }

    fun onEventMainThread(state: SelectableState?) {
        if (state != null) {
            hidden = state.isSelected
            if (hidden) {
                view.visibility = View.GONE
            }
        }
    }
}
