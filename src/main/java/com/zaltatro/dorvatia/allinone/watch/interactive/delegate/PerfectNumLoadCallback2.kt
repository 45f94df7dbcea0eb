package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Bitmap
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import kotlin.jvm.internal.Ref

/** Shows the reward icon result once its bitmap has loaded. */
class PerfectNumLoadCallback2 internal constructor(
    private val view: android.view.View,
    private val refB: Ref.ObjectRef<ImageLoadCallback<Any>>,
    private val numRef: Ref.ObjectRef<Int?>,
    private val refD: Ref.ObjectRef<ImageLoadCallback<Any>>,
    private val refE: Ref.ObjectRef<ImageLoadCallback<Any>>,
    private val refF: Ref.ObjectRef<ImageLoadCallback<Any>>,
    private val bgUrl: Ref.ObjectRef<String?>,
    private val photoUrl: Ref.ObjectRef<String?>,
    private val pushData: InteractResultPushData,
    private val numberRef: Ref.ObjectRef<Int?>,
    private val owner: InteractResultDelegate,
    private val flag: Ref.BooleanRef,
) : ImageLoadCallback<Any>() {

    override fun onResult(p: Any?) {
        onBitmapLoaded(p as Bitmap)
    }

    fun onBitmapLoaded(bitmap: Bitmap) {
        InteractResultDelegate.getRewardIconView(owner)?.setImageBitmap(bitmap)
        InteractResultDelegate.getRewardNumberText(owner)?.text = numRef.element?.toString() ?: ""

        InteractResultDelegate.callSetViewVisible(
            owner,
            InteractResultDelegate.getRewardLayout(owner),
            false,
        )
        InteractResultDelegate.callSetViewVisible(
            owner,
            InteractResultDelegate.getRewardIconView(owner),
            true,
        )
        InteractResultDelegate.callSetViewVisible(
            owner,
            InteractResultDelegate.getRewardPanelView(owner),
            true,
        )
        InteractResultDelegate.callSetViewVisible(owner, InteractResultDelegate.getRootView(owner), true)
        InteractResultDelegate.callSetViewVisible(owner, view, true)
        InteractResultDelegate.callScheduleAutoDismiss(owner)
    }

    override fun onError(isCancel: Boolean) {
        super.onError(isCancel)
        if (owner.isActivityUnavailable()) return
        owner.hidePanel()
    }
}
