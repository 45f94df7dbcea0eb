/*
 * Shows a loaded bitmap in the big-image layout of the shared result panel held by
 * InteractPhotoResultDelegate, then runs the ResultContentTask. Values such as the displayed
 * number come through Ref holders and are read only when the image arrives. If the load fails, the
 * panel is hidden instead and the task never runs.
 */
package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Bitmap
import android.view.View
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import kotlin.jvm.internal.Ref

internal class AvatarLoadCallback(
    private val resultView: View?,
    private val task: ResultContentTask,
    private val delegate: InteractPhotoResultDelegate,
    private val data: InteractResultPushData,
    private val extraRef1: Ref.ObjectRef<*>,
    private val extraRef2: Ref.ObjectRef<*>,
    private val extraRef3: Ref.ObjectRef<*>,
    private val extraFlag: Ref.BooleanRef,
    private val extraRef4: Ref.ObjectRef<*>,
    private val bigNumber: Ref.ObjectRef<Int?>,
    private val extraRef5: Ref.ObjectRef<*>,
    private val extraRef6: Ref.ObjectRef<*>
) : ImageLoadCallback<Bitmap>() {
    override fun onResult(bitmap: Bitmap) {
        delegate.bigImage?.setImageBitmap(bitmap)
        // The Ref is read at callback time, so the latest value set on it is shown; a null element
        // gives an empty label.
        delegate.bigNumberText?.text = bigNumber.element?.toString() ?: ""
        // The big layout is shown and both the normal and big-coin layouts are hidden, so only one
        // result layout is visible.
        delegate.setViewVisible(delegate.bigLayout, true)
        delegate.setViewVisible(delegate.normalLayout, false)
        delegate.setViewVisible(delegate.bigCoinLayout, false)
        delegate.setViewVisible(delegate.bigImage, true)
        delegate.setViewVisible(delegate.normalRoot, true)
        delegate.setViewVisible(delegate.rootView, true)
        delegate.setViewVisible(resultView, true)
        // Runs only after every view is visible; onError never reaches it.
        task.run()
    }

    override fun onError(canceled: Boolean) {
        super.onError(canceled)
        // A canceled load and a failed load are handled alike, and the panel is hidden only while
        // the delegate reports its activity as usable.
        if (!delegate.isActivityUnavailable()) {
            delegate.hidePanel()
        }
    }
}
