package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Bitmap
import android.view.View
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.FontInfo
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import kotlin.jvm.internal.Ref

class RewardPhotoLoadCallback(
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
        val photoView = d.bottomPhotoView
        if (photoView != null) {
            photoView.setImageBitmap(bitmap)
        }

        // 加载头像
        val d2 = delegate
        val detailFrameView = d2.bottomStarView
        if (detailFrameView != null) {
            val loader = ImageLoader.with2(detailFrameView.context)
            loader.buildRequest(avatarUrl.element).loadRequest(detailFrameView)
        }

        // 加载头像框
        val d22 = delegate
        val photoImageView = d22.bottomBgView
        if (photoImageView != null) {
            val ctx = photoImageView.context
            val loader = ImageLoader.with2(ctx)
            loader.buildRequest(avatarFrameUrl.element).loadRequest(photoImageView)
        }

        // 设置昵称
        val d3 = delegate
        val nickNameView = d3.bottomTextView
        if (nickNameView != null) {
            val nickName = pushData.content?.uplayerVo?.nickName
            nickNameView.text = nickName ?: ""
        }

        // 设置作品内容
        val signature = pushData.content?.urewardPhotoExt?.photoInfo?.content ?: ""
        val d4 = delegate
        val signatureTextView = d4.bottomSubTextView
        signatureTextView?.text = signature

        val d5 = delegate
        val perfectNumView = d5.bottomNumberText
        if (perfectNumView != null) {
            perfectNumView.text = rewardNumber.element?.toString() ?: ""
        }

        val d6 = delegate
        d6.setViewVisible(d6.bottomIconView, false)
        val d7 = delegate
        d7.setViewVisible(d7.bottomLayout, true)
        val d8 = delegate
        d8.setViewVisible(d8.bottomPanelView, true)
        val d9 = delegate
        d9.setViewVisible(d9.rootView, true)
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
