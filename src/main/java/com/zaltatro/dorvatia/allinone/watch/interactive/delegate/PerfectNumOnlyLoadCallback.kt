package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.common.utils.span.SpanUtils
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.FontInfo
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import kotlin.jvm.internal.Ref

class PerfectNumOnlyLoadCallback(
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
        val avatarView = InteractResultDelegate.getLeftIconView(d)
        if (avatarView != null) {
            avatarView.setImageBitmap(bitmap)
        }

        // 设置背景
        val d2 = delegate
        d2.callApplyMultiBackground(InteractResultDelegate.getPhotoImageView(d2), photoId.element)

        val d3 = delegate
        val perfectNumView = InteractResultDelegate.getNumberTextView(d3)
        if (perfectNumView != null) {
            perfectNumView.text = rewardNumber.element?.toString() ?: ""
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
        val titleTextView = InteractResultDelegate.getTitleBadgeText(delegate)
        titleTextView?.text = titleBuilder.create()

        val d4 = delegate
        d4.callSetViewVisible(InteractResultDelegate.getFontBadgeLayout(d4), false)
        val d5 = delegate
        d5.callSetViewVisible(InteractResultDelegate.getLeftIconView(d5), true)
        val d6 = delegate
        d6.callSetViewVisible(InteractResultDelegate.getFontPanelView(d6), true)
        val d7 = delegate
        d7.callSetViewVisible(InteractResultDelegate.getRootView(d7), true)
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
