package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import kotlin.jvm.internal.Ref

/**
 * Shows the loaded bitmap in the normal image and hides the coin layout, the reverse of
 * PhotoRewardLoadCallback. The display task runs only after a successful load.
 */
internal class RewardLoadCallback(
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
    private val extraRef5: Ref.ObjectRef<Any?>,
    private val extraRef6: Ref.ObjectRef<Any?>
) : ImageLoadCallback() {
    override fun onBitmapLoaded(bitmap: Bitmap) {
        InteractPhotoResultDelegate.getNormalImage(delegate)?.setImageBitmap(bitmap)
        InteractPhotoResultDelegate.applyResultBackgroundFor(
            delegate,
            InteractPhotoResultDelegate.getNormalFrameImage(delegate),
            totalCount.element
        )
        // A missing perfectNum becomes -1, so only a positive count adds the hidden-item suffix.
        // For example, 8 and 3 give "共8张 内含隐藏款3张".
        val perfectNum = data.content?.urewardPhotoExt?.perfectNum ?: -1
        var normalText = "共${totalCount.element}张"
        if (perfectNum > 0) {
            normalText += " 内含隐藏款${perfectNum}张"
        }
        InteractPhotoResultDelegate.getNormalCountText(delegate)?.text = normalText
        // Both branches set the icon and the margin so reused views drop the previous result's
        // layout. The 25dp start margin leaves room for the left icon.
        if (perfectNum > 0) {
            InteractPhotoResultDelegate.getNormalLeftIcon(delegate)?.visibility = View.VISIBLE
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
        // Big and normal layouts are exclusive. Visibility is settled before task.run().
        InteractPhotoResultDelegate.setViewVisibleFor(delegate, InteractPhotoResultDelegate.getBigLayout(delegate), false)
        InteractPhotoResultDelegate.setViewVisibleFor(delegate, InteractPhotoResultDelegate.getNormalLayout(delegate), true)
        InteractPhotoResultDelegate.setViewVisibleFor(delegate, InteractPhotoResultDelegate.getNormalCoinLayout(delegate), false)
        InteractPhotoResultDelegate.setViewVisibleFor(delegate, InteractPhotoResultDelegate.getNormalImage(delegate), true)
        InteractPhotoResultDelegate.setViewVisibleFor(delegate, InteractPhotoResultDelegate.getNormalRoot(delegate), true)
        InteractPhotoResultDelegate.setViewVisibleFor(delegate, InteractPhotoResultDelegate.getRootView(delegate), true)
        InteractPhotoResultDelegate.setViewVisibleFor(delegate, resultView, true)
        task.run()
    }

    /**
     * Failure is reported only if the activity is still usable. Canceled loads are not treated
     * separately.
     */
    override fun onError(canceled: Boolean) {
        super.onError(canceled)
        if (!delegate.isActivityUnavailable()) {
            delegate.onResultLoadFailed()
        }
    }
}
