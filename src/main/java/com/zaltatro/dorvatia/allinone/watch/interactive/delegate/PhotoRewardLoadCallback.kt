/*
 * Fills the normal layout of the shared result panel once the reward photo bitmap loads. It loads
 * two extra icons from URLs held in Refs, picks a background from the total count, sets the
 * nickname, photo name and count label, adjusts the container margin, then shows the normal and
 * coin layouts before running the ResultContentTask. On a failed or canceled load, the panel is
 * hidden instead.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import kotlin.jvm.internal.Ref

internal class PhotoRewardLoadCallback(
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
    private val rightIconUrl: Ref.ObjectRef<*>,
    private val cornerIconUrl: Ref.ObjectRef<*>
) : ImageLoadCallback<Bitmap>() {
    override fun onResult(bitmap: Bitmap) {
        delegate.normalPhotoImage?.setImageBitmap(bitmap)
        delegate.normalRightIcon?.let {
            // The Ref is untyped, so its element must be a String or null, otherwise this cast
            // throws ClassCastException.
            ImageLoader.with2(it.context).buildRequest((rightIconUrl.element as String?)).into(it)
        }
        delegate.normalCornerIcon?.let {
            ImageLoader.with2(it.context).buildRequest((cornerIconUrl.element as String?)).into(it)
        }
        // The delegate chooses the frame background from the total count, which may be null here.
        delegate.applyResultBackground(delegate.normalFrameImage,
            totalCount.element
        )
        // Falls back to an empty string if any link in the content chain is null.
        delegate.normalTitleText
            ?.text = data.content?.uplayerVo?.nickName ?: ""
        val nameText = data.content
            ?.urewardPhotoExt
            ?.photoInfo
            ?.content ?: ""
        delegate.normalNameText?.text = nameText

        // A missing perfectNum becomes -1, so it fails the > 0 check exactly as 0 does.
        val perfectNum = data.content?.urewardPhotoExt?.perfectNum ?: -1
        // For example, a total of 5 and perfectNum 2 give "共5张 内含隐藏款2张". A null total is printed
        // as "null" by the string template.
        var countText = "共${totalCount.element}张"
        if (perfectNum > 0) {
            countText += " 内含隐藏款${perfectNum}张"
        }
        delegate.normalCountText?.text = countText
        // Both branches set the start margin (25dp with the left icon shown, 0 with it gone), so
        // the margin never depends on an earlier call.
        if (perfectNum > 0) {
            delegate.normalLeftIcon?.visibility = View.VISIBLE
            delegate.normalContainer?.let {
                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    params.setMarginStart(DisplayUtils.dp2px(it.context, 25f))
                    // Reassigning layoutParams makes the view request a new layout; if the params
                    // are not MarginLayoutParams, nothing changes.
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

        // normalImage is hidden because this path draws the photo into normalPhotoImage, and the
        // coin layout is shown alongside it.
        delegate.setViewVisible(delegate.bigLayout, false)
        delegate.setViewVisible(delegate.normalLayout, true)
        delegate.setViewVisible(delegate.normalImage, false)
        delegate.setViewVisible(delegate.normalCoinLayout, true)
        delegate.setViewVisible(delegate.normalRoot, true)
        delegate.setViewVisible(delegate.rootView, true)
        delegate.setViewVisible(resultView, true)
        task.run()
    }

    override fun onError(canceled: Boolean) {
        // The panel is hidden only while the delegate reports its activity as usable, and the task
        // is not run.
        super.onError(canceled)
        if (!delegate.isActivityUnavailable()) {
            delegate.hidePanel()
        }
    }
}
