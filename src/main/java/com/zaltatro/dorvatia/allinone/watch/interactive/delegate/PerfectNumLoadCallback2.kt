package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Bitmap
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.FontInfo
import kotlin.jvm.internal.Ref

/** Shows the reward icon result once its bitmap has loaded. */
class PerfectNumLoadCallback2 internal constructor(
    private val view: android.view.View?,
    private val fontInfo: Ref.ObjectRef<FontInfo?>,
    private val numRef: Ref.ObjectRef<Int?>,
    private val priceRef: Ref.ObjectRef<Int?>,
    private val photoUrlRef: Ref.ObjectRef<String>,
    private val livePicUrl: Ref.ObjectRef<String>,
    private val photoUrl: Ref.ObjectRef<String>,
    private val bgUrl: Ref.ObjectRef<String>,
    private val pushData: InteractResultPushData,
    private val numberRef: Ref.ObjectRef<Int?>,
    private val owner: InteractResultDelegate,
    private val flag: Ref.BooleanRef,
) : ImageLoadCallback<Any>() {

    override fun onResult(p: Any?) {
        onBitmapLoaded(p as Bitmap)
    }

    fun onBitmapLoaded(bitmap: Bitmap) {
        owner.rewardIconView?.setImageBitmap(bitmap)
        owner.rewardNumberText?.text = numRef.element?.toString() ?: ""

        owner.setViewVisible(owner.rewardLayout,
            false,
        )
        owner.setViewVisible(owner.rewardIconView,
            true,
        )
        owner.setViewVisible(owner.rewardPanelView,
            true,
        )
        owner.setViewVisible(owner.rootView, true)
        owner.setViewVisible(view, true)
        owner.scheduleAutoDismiss()
    }

    override fun onError(isCancel: Boolean) {
        super.onError(isCancel)
        if (owner.isActivityUnavailable()) return
        owner.hidePanel()
    }
}
