package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.FontInfo
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import kotlin.jvm.internal.Ref

class PerfectNumOnlyLoadCallback(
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
        val avatarView = d.leftIconView
        if (avatarView != null) {
            avatarView.setImageBitmap(bitmap)
        }

        // 设置背景
        val d2 = delegate
        d2.applyMultiBackground(d2.photoImageView, photoId.element)

        val d3 = delegate
        val perfectNumView = d3.numberTextView
        if (perfectNumView != null) {
            perfectNumView.text = rewardNumber.element?.toString() ?: ""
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
        val titleTextView = delegate.titleBadgeText
        titleTextView?.text = titleBuilder.build()

        val d4 = delegate
        d4.setViewVisible(d4.rewardBadgeView, false)
        val d5 = delegate
        d5.setViewVisible(d5.leftIconView, true)
        val d6 = delegate
        d6.setViewVisible(d6.fontPanelView, true)
        val d7 = delegate
        d7.setViewVisible(d7.rootView, true)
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
