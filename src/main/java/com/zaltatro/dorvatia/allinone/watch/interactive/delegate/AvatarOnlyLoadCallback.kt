package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Bitmap
import android.view.View
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.FontInfo
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import kotlin.jvm.internal.Ref

class AvatarOnlyLoadCallback(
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
        val rewardPhotoView = InteractResultDelegate.getRewardPhotoView(d)
        if (rewardPhotoView != null) {
            rewardPhotoView.setImageBitmap(bitmap)
        }

        val d2 = delegate
        val perfectNumView = InteractResultDelegate.getPerfectNumTextView(d2)
        if (perfectNumView != null) {
            perfectNumView.text = rewardNumber.element?.toString() ?: ""
        }

        val d3 = delegate
        d3.callSetViewVisible(InteractResultDelegate.getAvatarBadgeView(d3), false)
        val d4 = delegate
        d4.callSetViewVisible(InteractResultDelegate.getRewardPhotoView(d4), true)
        val d5 = delegate
        d5.callSetViewVisible(InteractResultDelegate.getBottomPanelView(d5), true)
        val d6 = delegate
        d6.callSetViewVisible(InteractResultDelegate.getRootView(d6), true)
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
