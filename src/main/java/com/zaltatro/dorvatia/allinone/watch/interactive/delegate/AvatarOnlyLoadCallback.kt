package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Bitmap
import android.view.View
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.FontInfo
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import kotlin.jvm.internal.Ref

class AvatarOnlyLoadCallback(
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
        val rewardPhotoView = d.bottomIconView
        if (rewardPhotoView != null) {
            rewardPhotoView.setImageBitmap(bitmap)
        }

        val d2 = delegate
        val perfectNumView = d2.bottomNumberText
        if (perfectNumView != null) {
            perfectNumView.text = rewardNumber.element?.toString() ?: ""
        }

        val d3 = delegate
        d3.setViewVisible(d3.bottomLayout, false)
        val d4 = delegate
        d4.setViewVisible(d4.bottomIconView, true)
        val d5 = delegate
        d5.setViewVisible(d5.bottomPanelView, true)
        val d6 = delegate
        d6.setViewVisible(d6.rootView, true)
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
