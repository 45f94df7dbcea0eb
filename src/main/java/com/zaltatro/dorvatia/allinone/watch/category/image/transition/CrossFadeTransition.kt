/*
 * Fades a loaded bitmap in over the view's placeholder and, once the fade ends, puts the plain
 * drawable back on the view. Only BitmapDrawable results are animated; null or other drawables
 * return false and leave the callback untouched.
 */
package com.zaltatro.dorvatia.allinone.watch.category.image.transition

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.widget.common.fade.FadeAnimator
import com.zaltatro.dorvatia.allinone.common.widget.common.fade.FadeDrawable

class CrossFadeTransition(private val duration: Int) : Transition2<Drawable> {

    /**
     * When the fade finishes, replaces the fading drawable with the original one and then reports
     * the end.
     */
    class CrossFadeEndListener constructor(
        private val callback: Transition2.Callback2?,
        private val drawable: Drawable
    ) : FadeAnimator.FadeEndListener {

        override fun onFadeEnd() {
            callback?.setDrawable(drawable)
            callback?.onTransitionEnd()
            AppLog.debug("cjy", "执行：ViewLifecycle#onViewDetachedFromWindow 动画结束")
        }
    }

    override fun transition(data: Drawable?, callback: Transition2.Callback2?): Boolean {
        if (data == null) {
            return false
        }
        if (data is BitmapDrawable) {
            AppLog.debug("cjy", "当前drawable is BitmapDrawable")
            // A missing callback or placeholder falls back to a transparent start.
            val placeholderDrawable = callback?.loadPlaceholder() ?: ColorDrawable(Color.TRANSPARENT)
            val bmpFadeDrawable = FadeDrawable(data.bitmap, placeholderDrawable)
            bmpFadeDrawable.setOnFadeEndListener(CrossFadeEndListener(callback, data))
            bmpFadeDrawable.start(duration)
            // The view shows the FadeDrawable while it runs; true tells the caller the fade is
            // under way.
            callback?.setDrawable(bmpFadeDrawable)
            callback?.onTransitionStart()
            AppLog.debug("cjy", "执行：FxDrawableFadeTransition#transition 动画执行")
            return true
        }
        return false;
    }
}
