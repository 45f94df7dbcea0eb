package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Bitmap
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.FontInfo
import kotlin.jvm.internal.Ref

/** Fills the reward result panel once the reward bitmap has loaded. */
class RewardPhotoLoadCallback2 internal constructor(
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
        owner.rewardMarkView?.setImageBitmap(bitmap)

        owner.rewardStarView?.let { target ->
            com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with2(target.context)
                .buildRequest(photoUrl.element)
                .loadRequest(target)
        }

        owner.rewardFrameView?.let { target ->
            com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with2(target.context)
                .buildRequest(bgUrl.element)
                .loadRequest(target)
        }

        val targetName = pushData.content?.uplayerVo?.nickName ?: ""
        owner.rewardTextView?.text = targetName

        val photoContent = pushData.content?.urewardPhotoExt?.photoInfo?.content ?: ""
        owner.rewardSubTextView?.text = photoContent

        owner.rewardNumberText?.text = numRef.element?.toString() ?: ""

        owner.setViewVisible(owner.rewardIconView,
            false,
        )
        owner.setViewVisible(owner.rewardLayout,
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
