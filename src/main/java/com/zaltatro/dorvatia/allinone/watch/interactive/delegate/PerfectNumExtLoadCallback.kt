package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Bitmap
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import kotlin.jvm.internal.Ref

class PerfectNumExtLoadCallback internal constructor(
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
        InteractResultDelegate.getCenterPhotoView(owner)?.setImageBitmap(bitmap)

        InteractResultDelegate.callApplyMultiBackground(
            owner,
            InteractResultDelegate.getCenterImageView(owner),
            numberRef.element,
        )

        InteractResultDelegate.getCenterNumberText(owner)?.text = numRef.element?.toString() ?: ""

        val perfectNum = pushData.content?.urewardPhotoExt?.perfectNum ?: -1
        val badgePrimary = "" + numberRef.element + ""
        val badgeBuilder = SpannableTextBuilder.from("").append(badgePrimary)
        if (perfectNum > 0) {
            val perfect = perfectNum.toString()
            val perfectColor = ColorUtils2.parseColorOrDefault("", -1)
            badgeBuilder.append("")
                .append(perfect)
                .color(perfectColor)
                .append("")
        }
        InteractResultDelegate.getCenterBadgeText(owner)?.text = badgeBuilder.build()

        InteractResultDelegate.callSetViewVisible(
            owner,
            InteractResultDelegate.getCenterLayout(owner),
            false,
        )
        InteractResultDelegate.callSetViewVisible(
            owner,
            InteractResultDelegate.getCenterPhotoView(owner),
            true,
        )
        InteractResultDelegate.callSetViewVisible(
            owner,
            InteractResultDelegate.getCenterPanelView(owner),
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
