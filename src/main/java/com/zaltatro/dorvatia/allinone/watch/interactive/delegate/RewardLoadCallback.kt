/*
 * Puts a loaded reward bitmap into the normal layout of the shared result panel, picks a frame
 * background from the total count, and writes the count label. It also moves the container
 * depending on the hidden-item count, then shows the normal layout and runs the ResultContentTask.
 * Unlike the photo variant, it shows normalImage, hides the coin layout and sets no name or icons.
 * On failure, the panel is hidden instead.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import kotlin.jvm.internal.Ref

internal class RewardLoadCallback(
    private val resultView: View?,
    private val task: ResultContentTask,
    private val delegate: InteractPhotoResultDelegate,
    private val data: InteractResultPushData,
    private val totalCount: Ref.ObjectRef<Int?>,
    private val extraRef1: Ref.ObjectRef<*>,
    private val extraRef2: Ref.ObjectRef<*>,
    private val extraFlag: Ref.BooleanRef,
    private val extraRef3: Ref.ObjectRef<*>,
    private val extraRef4: Ref.ObjectRef<*>,
    private val extraRef5: Ref.ObjectRef<*>,
    private val extraRef6: Ref.ObjectRef<*>
) : ImageLoadCallback<Bitmap>() {
    override fun onResult(bitmap: Bitmap) {
        delegate.normalImage?.setImageBitmap(bitmap)
        // The total count comes from a Ref and is read now; it may be null and is passed on
        // unchanged.
        delegate.applyResultBackground(delegate.normalFrameImage,
            totalCount.element
        )
        // A missing perfectNum becomes -1, so no suffix is added and the left icon is hidden, as
        // with 0.
        val perfectNum = data.content?.urewardPhotoExt?.perfectNum ?: -1
        // For example, a total of 3 with perfectNum 0 gives "共3张"; a null total prints "null".
        var normalText = "共${totalCount.element}张"
        if (perfectNum > 0) {
            normalText += " 内含隐藏款${perfectNum}张"
        }
        delegate.normalCountText?.text = normalText
        // The 25dp start margin is set only alongside the visible left icon and is reset to 0
        // otherwise, so earlier calls leave no margin behind.
        if (perfectNum > 0) {
            delegate.normalLeftIcon?.visibility = View.VISIBLE
            delegate.normalContainer?.let {
                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.setMarginStart(DisplayUtils.dp2px(it.context, 25f))
                    it.layoutParams = params
                }
            }
        } else {
            delegate.normalLeftIcon?.visibility = View.GONE
            delegate.normalContainer?.let {
                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.setMarginStart(0)
                    it.layoutParams = params
                }
            }
        }
        // The coin layout is hidden here because this path shows the bitmap in normalImage.
        delegate.setViewVisible(delegate.bigLayout, false)
        delegate.setViewVisible(delegate.normalLayout, true)
        delegate.setViewVisible(delegate.normalCoinLayout, false)
        delegate.setViewVisible(delegate.normalImage, true)
        delegate.setViewVisible(delegate.normalRoot, true)
        delegate.setViewVisible(delegate.rootView, true)
        delegate.setViewVisible(resultView, true)
        // The task runs only after all views are made visible.
        task.run()
    }

    override fun onError(canceled: Boolean) {
        super.onError(canceled)
        // The panel is hidden only while the delegate reports its activity as usable.
        if (!delegate.isActivityUnavailable()) {
            delegate.hidePanel()
        }
    }
}
