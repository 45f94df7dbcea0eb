package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.FontInfo
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import kotlin.jvm.internal.Ref

class PerfectNumLoadCallback(
    private val view: View?,
    private val task: TextUpdateTask,
    private val fontInfo: Ref.ObjectRef<FontInfo?>,
    private val rewardNumber: Ref.ObjectRef<Int?>,
    private val perfectNumber: Ref.ObjectRef<Int?>,
    private val frameUrl: Ref.ObjectRef<String>,
    private val isLocal: Ref.ObjectRef<String>,
    private val avatarUrl: Ref.ObjectRef<String>,
    private val avatarFrameUrl: Ref.ObjectRef<String>,
    private val pushData: InteractResultPushData,
    private val photoId: Ref.ObjectRef<Int?>,
    private val delegate: InteractResultDelegate,
    private val pendingShow: Ref.BooleanRef
) : ImageLoadCallback<Any>() {
    override fun onResult(result: Any?) {
        onResult(result as Bitmap)
    }

    fun onResult(bitmap: Bitmap) {
        val d = delegate
        val rewardPhotoView = d.photoBorderView
        if (rewardPhotoView != null) {
            rewardPhotoView.setImageBitmap(bitmap)
        }

        // 加载头像
        val d2 = delegate
        val avatarBadgeIconView = d2.fontBadgeIcon
        if (avatarBadgeIconView != null) {
            val loader = ImageLoader.with2(avatarBadgeIconView.context)
            loader.buildRequest(avatarUrl.element).loadRequest(avatarBadgeIconView)
        }

        // 加载头像框
        val d3 = delegate
        val detailFrameView = d3.frameOverlayView
        if (detailFrameView != null) {
            val loader = ImageLoader.with2(detailFrameView.context)
            loader.buildRequest(avatarFrameUrl.element).loadRequest(detailFrameView)
        }

        // 设置背景
        val d4 = delegate
        val photoImageView = d4.photoImageView
        d4.applyMultiBackground(photoImageView, photoId.element)

        // 设置昵称
        val d5 = delegate
        val nickNameView = d5.fontTextPrimary
        if (nickNameView != null) {
            val nickName = pushData.content?.uplayerVo?.nickName
            nickNameView.text = nickName ?: ""
        }

        // 设置作品内容
        val signature = pushData.content?.urewardPhotoExt?.photoInfo?.content ?: ""
        val d6 = delegate
        val signatureTextView = d6.fontTextSecondary
        signatureTextView?.text = signature

        val d7 = delegate
        val tvRewardData = d7.numberTextView
        if (tvRewardData != null) {
            tvRewardData.text = rewardNumber.element?.toString() ?: ""
        }

        // 花式标题
        val perfectNum = pushData.content?.urewardPhotoExt?.perfectNum ?: -1
        val textColor = "" + photoId.element + "";
        val titleBuilder = SpannableTextBuilder.from("").append(textColor)

        if (perfectNum > 0) {
            titleBuilder.append("")
                .append("" + perfectNum)
                .setForegroundColor(ColorUtils2.parseColorOrDefault("", Color.WHITE))
                .append("")
        }

        // 设置标题
        val d8 = delegate
        val titleTextView = d8.titleBadgeText
        titleTextView?.text = titleBuilder.build()

        // 再次加载头像
        val d9 = delegate
        val frameOverlayView = d9.fontBadgeIcon
        if (frameOverlayView != null) {
            val loader = ImageLoader.with2(frameOverlayView.context)
            loader.buildRequest(avatarUrl.element).loadRequest(frameOverlayView)
        }

        val d10 = delegate
        d10.setViewVisible(d10.leftIconView, false)
        val d11 = delegate
        d11.setViewVisible(d11.rewardBadgeView, true)
        val d12 = delegate
        d12.setViewVisible(d12.fontPanelView, true)
        val d13 = delegate
        d13.setViewVisible(d13.rootView, true)
        delegate.setViewVisible(view, true)
        task.run()
        delegate.scheduleAutoDismiss()
    }

    override fun onError(canceled: Boolean) {
        super.onError(canceled)
        if (delegate.isActivityUnavailable()) return
        delegate.hidePanel()
    }
}
