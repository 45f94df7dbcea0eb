package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Bitmap
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import kotlin.jvm.internal.Ref

/** Fills the reward result panel once the reward bitmap has loaded. */
class RewardPhotoLoadCallback2 internal constructor(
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
        InteractResultDelegate.getRewardBadgeView(owner)?.setImageBitmap(bitmap)

        InteractResultDelegate.getRewardStarView(owner)?.let { target ->
            com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with2(target.context)
                .buildRequest(photoUrl.element)
                .loadRequest(target)
        }

        InteractResultDelegate.getRewardFrameView(owner)?.let { target ->
            com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with2(target.context)
                .buildRequest(bgUrl.element)
                .loadRequest(target)
        }

        val targetName = pushData.content?.uplayerVo?.nickName ?: ""
        InteractResultDelegate.getRewardTextView(owner)?.text = targetName

        val photoContent = pushData.content?.urewardPhotoExt?.photoInfo?.content ?: ""
        InteractResultDelegate.getRewardSubTextView(owner)?.text = photoContent

        InteractResultDelegate.getRewardNumberText(owner)?.text = numRef.element?.toString() ?: ""

        InteractResultDelegate.callSetViewVisible(
            owner,
            InteractResultDelegate.getRewardIconView(owner),
            false,
        )
        InteractResultDelegate.callSetViewVisible(
            owner,
            InteractResultDelegate.getRewardLayout(owner),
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
