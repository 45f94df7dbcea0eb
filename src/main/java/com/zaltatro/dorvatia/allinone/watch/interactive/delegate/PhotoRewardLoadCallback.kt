package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import kotlin.jvm.internal.Ref

/**
 * Fills the normal layout with the photo, title, name and count, and shows the coin layout in
 * place of the normal image. The display task runs only after the photo bitmap loads.
 */
internal class PhotoRewardLoadCallback(
    private val resultView: View,
    private val task: ResultDisplayTask,
    private val delegate: InteractPhotoResultDelegate,
    private val data: InteractResultPushData,
    private val totalCount: Ref.ObjectRef<Int?>,
    private val extraRef1: Ref.ObjectRef<Any?>,
    private val extraRef2: Ref.ObjectRef<Any?>,
    private val extraFlag: Ref.BooleanRef,
    private val extraRef3: Ref.ObjectRef<Any?>,
    private val extraRef4: Ref.ObjectRef<Any?>,
    private val rightIconUrl: Ref.ObjectRef<Any?>,
    private val cornerIconUrl: Ref.ObjectRef<Any?>
) : ImageLoadCallback() {
    override fun onBitmapLoaded(bitmap: Bitmap) {
        InteractPhotoResultDelegate.getNormalPhotoImage(delegate)?.setImageBitmap(bitmap)
        // The side icons load on their own, and task.run() below does not wait for them.
        InteractPhotoResultDelegate.getNormalRightIcon(delegate)?.let {
            ImageLoader.with2(it.context).buildRequest((rightIconUrl.element as String?)).into(it)
        }
        InteractPhotoResultDelegate.getNormalCornerIcon(delegate)?.let {
            ImageLoader.with2(it.context).buildRequest((cornerIconUrl.element as String?)).into(it)
        }
        InteractPhotoResultDelegate.applyResultBackgroundFor(
            delegate,
            InteractPhotoResultDelegate.getNormalFrameImage(delegate),
            totalCount.element
        )
        InteractPhotoResultDelegate.getNormalTitleText(delegate)
            ?.text = data.content?.uplayerVo?.nickName ?: ""
        val nameText = data.content
            ?.urewardPhotoExt
            ?.photoInfo
            ?.content ?: ""
        InteractPhotoResultDelegate.getNormalNameText(delegate)?.text = nameText

        // A missing field becomes -1, so missing, zero and negative counts all take the
        // no-hidden-items branch.
        val perfectNum = data.content?.urewardPhotoExt?.perfectNum ?: -1
        // With totalCount 5 and perfectNum 2 this reads "共5张 内含隐藏款2张".
        var countText = "共${totalCount.element}张"
        if (perfectNum > 0) {
            countText += " 内含隐藏款${perfectNum}张"
        }
        InteractPhotoResultDelegate.getNormalCountText(delegate)?.text = countText
        // Both branches set the left icon and the start margin, so reused views never keep the
        // previous result's state.
        if (perfectNum > 0) {
            InteractPhotoResultDelegate.getNormalLeftIcon(delegate)?.visibility = View.VISIBLE
            // The 25dp start margin makes room for the left icon. Assigning layoutParams back is
            // what makes the new margin take effect.
            InteractPhotoResultDelegate.getNormalContainer(delegate)?.let {
                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.setMarginStart(DisplayUtils.dp2px(it.context, 25f))
                    it.layoutParams = params
                }
            }
        } else {
            InteractPhotoResultDelegate.getNormalLeftIcon(delegate)?.visibility = View.GONE
            InteractPhotoResultDelegate.getNormalContainer(delegate)?.let {
                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.setMarginStart(0)
                    it.layoutParams = params
                }
            }
        }

        // This is the reverse of RewardLoadCallback: the coin layout is shown and the normal image
        // is hidden.
        InteractPhotoResultDelegate.setViewVisibleFor(delegate, InteractPhotoResultDelegate.getBigLayout(delegate), false)
        InteractPhotoResultDelegate.setViewVisibleFor(delegate, InteractPhotoResultDelegate.getNormalLayout(delegate), true)
        InteractPhotoResultDelegate.setViewVisibleFor(delegate, InteractPhotoResultDelegate.getNormalImage(delegate), false)
        InteractPhotoResultDelegate.setViewVisibleFor(delegate, InteractPhotoResultDelegate.getNormalCoinLayout(delegate), true)
        InteractPhotoResultDelegate.setViewVisibleFor(delegate, InteractPhotoResultDelegate.getNormalRoot(delegate), true)
        InteractPhotoResultDelegate.setViewVisibleFor(delegate, InteractPhotoResultDelegate.getRootView(delegate), true)
        InteractPhotoResultDelegate.setViewVisibleFor(delegate, resultView, true)
        task.run()
    }

    /**
     * Errors are reported only while the activity is usable, whether or not the load was canceled.
     */
    override fun onError(canceled: Boolean) {
        super.onError(canceled)
        if (!delegate.isActivityUnavailable()) {
            delegate.onResultLoadFailed()
        }
    }
}
