package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.utils.span.SpanUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.FontInfo
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import kotlin.jvm.internal.Ref

class PerfectNumLoadCallback(
    private val view: View,
    private val task: TextUpdateTask,
    private val fontInfo: Ref.ObjectRef<FontInfo?>,
    private val rewardNumber: Ref.ObjectRef<Int?>,
    private val perfectNumber: Ref.ObjectRef<Int?>,
    private val frameUrl: Ref.ObjectRef<String?>,
    private val isLocal: Ref.ObjectRef<Boolean?>,
    private val avatarUrl: Ref.ObjectRef<String?>,
    private val avatarFrameUrl: Ref.ObjectRef<String?>,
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
        val rewardPhotoView = InteractResultDelegate.getFontPhotoView(d)
        if (rewardPhotoView != null) {
            rewardPhotoView.setImageBitmap(bitmap)
        }

        // 加载头像
        val d2 = delegate
        val avatarBadgeIconView = InteractResultDelegate.getFontBadgeIcon(d2)
        if (avatarBadgeIconView != null) {
            val loader = ImageLoader.with2(avatarBadgeIconView.context)
            loader.buildRequest(avatarUrl.element).loadRequest(avatarBadgeIconView)
        }

        // 加载头像框
        val d3 = delegate
        val detailFrameView = InteractResultDelegate.getFrameOverlayView(d3)
        if (detailFrameView != null) {
            val loader = ImageLoader.with2(detailFrameView.context)
            loader.buildRequest(avatarFrameUrl.element).loadRequest(detailFrameView)
        }

        // 设置背景
        val d4 = delegate
        val photoImageView = InteractResultDelegate.getPhotoImageView(d4)
        d4.callApplyMultiBackground(photoImageView, photoId.element)

        // 设置昵称
        val d5 = delegate
        val nickNameView = InteractResultDelegate.getFontTextPrimary(d5)
        if (nickNameView != null) {
            val nickName = pushData.content?.uplayerVo?.nickName
            nickNameView.text = nickName ?: ""
        }

        // 设置作品内容
        val signature = pushData.content?.urewardPhotoExt?.photoInfo?.content ?: ""
        val d6 = delegate
        val signatureTextView = InteractResultDelegate.getFontTextSecondary(d6)
        signatureTextView?.text = signature

        val d7 = delegate
        val tvRewardData = InteractResultDelegate.getNumberTextView(d7)
        if (tvRewardData != null) {
            tvRewardData.text = rewardNumber.element?.toString() ?: ""
        }

        // 花式标题
        val perfectNum = pushData.content?.urewardPhotoExt?.perfectNum ?: -1
        val textColor = "" + photoId.element + "";
        val titleBuilder = SpanUtils.from("").append(textColor)

        if (perfectNum > 0) {
            titleBuilder.append("")
                .append("" + perfectNum)
                .setForegroundColor(ColorUtils2.parseColorOrDefault("", Color.WHITE))
                .append("")
        }

        // 设置标题
        val d8 = delegate
        val titleTextView = InteractResultDelegate.getTitleBadgeText(d8)
        titleTextView?.text = titleBuilder.create()

        // 再次加载头像
        val d9 = delegate
        val frameOverlayView = InteractResultDelegate.getFontBadgeIcon(d9)
        if (frameOverlayView != null) {
            val loader = ImageLoader.with2(frameOverlayView.context)
            loader.buildRequest(avatarUrl.element).loadRequest(frameOverlayView)
        }

        val d10 = delegate
        d10.callSetViewVisible(InteractResultDelegate.getLeftIconView(d10), false)
        val d11 = delegate
        d11.callSetViewVisible(InteractResultDelegate.getFontBadgeLayout(d11), true)
        val d12 = delegate
        d12.callSetViewVisible(InteractResultDelegate.getFontPanelView(d12), true)
        val d13 = delegate
        d13.callSetViewVisible(InteractResultDelegate.getRootView(d13), true)
        delegate.callSetViewVisible(view, true)
        task.run()
        delegate.callScheduleAutoDismiss()
    }

    override fun onError(canceled: Boolean) {
        super.onError(canceled)
        if (delegate.isActivityUnavailable()) return
        delegate.hidePanel()
    }
}
