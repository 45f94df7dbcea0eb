package com.zaltatro.dorvatia.allinone.watch.interactive.delegate

import android.graphics.Bitmap
import android.view.View
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback
import com.zaltatro.dorvatia.allinone.watch.interactive.protocol.InteractResultPushData
import kotlin.jvm.internal.Ref

/**
 * Shows the big result layout once the main image bitmap arrives, then runs the display task. The
 * task runs only from here, so a failed load never runs it.
 */
internal class AvatarLoadCallback(
    private val resultView: View,
    private val task: ResultDisplayTask,
    private val delegate: InteractPhotoResultDelegate,
    private val data: InteractResultPushData,
    private val extraRef1: Ref.ObjectRef<Any?>,
    private val extraRef2: Ref.ObjectRef<Any?>,
    private val extraRef3: Ref.ObjectRef<Any?>,
    private val extraFlag: Ref.BooleanRef,
    private val extraRef4: Ref.ObjectRef<Any?>,
    private val bigNumber: Ref.ObjectRef<Int?>,
    private val extraRef5: Ref.ObjectRef<Any?>,
    private val extraRef6: Ref.ObjectRef<Any?>
) : ImageLoadCallback() {
    override fun onBitmapLoaded(bitmap: Bitmap) {
        InteractPhotoResultDelegate.getBigImage(delegate)?.setImageBitmap(bitmap)
        // A null bigNumber shows as empty text instead of the string "null".
        InteractPhotoResultDelegate.getBigNumberText(delegate)?.text = bigNumber.element?.toString() ?: ""
        // Big and normal layouts are exclusive: big is shown, normal and big coin layouts hidden.
        InteractPhotoResultDelegate.setViewVisibleFor(delegate, InteractPhotoResultDelegate.getBigLayout(delegate), true)
        InteractPhotoResultDelegate.setViewVisibleFor(delegate, InteractPhotoResultDelegate.getNormalLayout(delegate), false)
        InteractPhotoResultDelegate.setViewVisibleFor(delegate, InteractPhotoResultDelegate.getBigCoinLayout(delegate), false)
        InteractPhotoResultDelegate.setViewVisibleFor(delegate, InteractPhotoResultDelegate.getBigImage(delegate), true)
        InteractPhotoResultDelegate.setViewVisibleFor(delegate, InteractPhotoResultDelegate.getNormalRoot(delegate), true)
        InteractPhotoResultDelegate.setViewVisibleFor(delegate, InteractPhotoResultDelegate.getRootView(delegate), true)
        InteractPhotoResultDelegate.setViewVisibleFor(delegate, resultView, true)
        task.run()
    }

    /**
     * Failure is reported only while the activity is still usable. A canceled load takes the same
     * path as any other error.
     */
    override fun onError(canceled: Boolean) {
        super.onError(canceled)
        if (!delegate.isActivityUnavailable()) {
            delegate.onResultLoadFailed()
        }
    }
}
