package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Bitmap
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.FontInfo
import kotlin.jvm.internal.Ref

class RewardPhotoExtLoadCallback internal constructor(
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
        owner.centerMarkView?.setImageBitmap(bitmap)

        owner.centerStarView?.let { target ->
            com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with2(target.context)
                .buildRequest(photoUrl.element)
                .loadRequest(target)
        }

        owner.centerFrameView?.let { target ->
            com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader.with2(target.context)
                .buildRequest(bgUrl.element)
                .loadRequest(target)
        }

        owner.applyMultiBackground(owner.centerImageView,
            numberRef.element,
        )

        val targetName = pushData.content?.uplayerVo?.nickName ?: ""
        owner.centerTextView?.text = targetName

        val photoContent = pushData.content?.urewardPhotoExt?.photoInfo?.content ?: ""
        owner.centerSubTextView?.text = photoContent

        owner.centerNumberText?.text = numRef.element?.toString() ?: ""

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
        owner.centerBadgeText?.text = badgeBuilder.build()

        owner.setViewVisible(owner.centerPhotoView,
            false,
        )
        owner.setViewVisible(owner.centerLayout,
            true,
        )
        owner.setViewVisible(owner.centerPanelView,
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
