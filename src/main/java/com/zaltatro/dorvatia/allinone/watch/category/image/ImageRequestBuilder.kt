/*
 * Wraps an ImageLoader RequestBuilder in a chained builder that can cross-fade the loaded image
 * into an ImageView. Callers chain with, load and the setters, then call getTarget, which attaches
 * a load callback before handing the view to the loader. With crossFade set, that callback times
 * each load, relays its events to loadListener and runs the fade through ImageViewCallback.
 */
package com.zaltatro.dorvatia.allinone.watch.category.image

import android.app.Fragment
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.widget.ImageView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.base.faimage.RequestBuilder
import com.zaltatro.dorvatia.allinone.base.faimage.ValueSupplier
import com.zaltatro.dorvatia.allinone.watch.category.image.transition.FadeTransitions
import com.zaltatro.dorvatia.allinone.watch.category.image.transition.Transition2

@Suppress("unused")
class ImageRequestBuilder {

    private var imageLoader: RequestBuilder? = null
    private var loadListener: ImageLoadCallback2<Any>? = null
    private var transitionFactory: Transition2<Drawable>? = null
    private var transitionListener: TransitionListener? = null

    private var placeholderRes = -1

    /**
     * Any argument other than a Context or Fragment, null included, leaves imageLoader as it was;
     * while it is null the other calls do nothing.
     */
    fun with(o: Any?): ImageRequestBuilder {
        if (o is Context) {
            imageLoader = ImageLoader.with2(o)
        } else if (o is Fragment) {
            imageLoader = ImageLoader.with(o)
        } else if (o is android.app.Fragment) {
            imageLoader = ImageLoader.with(o)
        }
        return this
    }

    fun load(url: String?): ImageRequestBuilder {
        imageLoader?.load(url)
        return this
    }

    /**
     * The id is also kept because the fade needs it to build its starting drawable.
     */
    fun setPlaceholder(resId: Int): ImageRequestBuilder {
        placeholderRes = resId
        imageLoader?.placeholder(resId)
        return this
    }

    fun setLoadListener(loadListener: ImageLoadCallback2<Any>?): ImageRequestBuilder {
        this.loadListener = loadListener
        return this
    }

    /**
     * The shared factory's create(true) yields a CrossFadeTransition, and a non-null
     * transitionFactory makes loadInto wrap the listener.
     */
    fun crossFade(): ImageRequestBuilder {
        val defaultFade = FadeTransitions.getFadeFactory()
        transitionFactory = defaultFade.create(true)
        return this
    }

    fun setTransitionListener(transitionListener: TransitionListener?): ImageRequestBuilder {
        this.transitionListener = transitionListener
        return this
    }

    private fun loadInto(view: ImageView): ImageRequestBuilder {
        if (transitionFactory == null) {
            val listener = loadListener
            if (listener != null) {
                imageLoader?.listener(listener)
            }
        } else {
            imageLoader?.listener(object : ImageLoadCallback2<Any>() {
                private var startTime = -1L

                override fun onResult(result: Any?) {
                    handleResult(result as Drawable)
                }

                override fun onStart() {
                    super.onStart()
                    startTime = SystemClock.elapsedRealtime()
                    loadListener?.onStart()
                }

                override fun onError(isCanceled: Boolean) {
                    super.onError(isCanceled)
                    startTime = -1L
                    loadListener?.onError(isCanceled)
                }

                override fun getResultClass(): Class<Any> {
                    return super.getResultClass()
                }

                fun handleResult(drawable: Drawable) {
                    loadListener?.onResult(drawable)
                    // 加载过快时不执行动画
                    var check = startTime == -1L
                    // Skips the fade when onStart was not seen or the load beat the 25 ms default:
                    // start 1000, result 1010 gives 10, no fade; result 1100 gives 100, fade.
                    if (!check) {
                        val duration = SystemClock.elapsedRealtime() - startTime
                        check = duration < FadeTransitions.getDefaultDuration()
                    }
                    // If the fade is skipped or declined, as for a non-bitmap drawable,
                    // transitionListener still gets onStart and onEnd back to back.
                    if (check || !runTransition(view, drawable)) {
                        if (transitionFactory != null) {
                            transitionListener?.onStart()
                            transitionListener?.onEnd()
                        }
                    }
                    // Reset so a later result without onStart is not timed from a stale start.
                    startTime = -1L
                }
            })
        }
        return this
    }

    /**
     * True only when a transition started; the checks guard the !! below.
     */
    private fun runTransition(view: ImageView?, drawable: Drawable?): Boolean {
        return drawable != null && view != null && transitionFactory != null
                && transitionFactory!!.transition(drawable, ImageViewCallback(view, drawable))
    }

    fun getTarget(view: ImageView?): ValueSupplier<Any>? {
        // loadInto runs first so the callback is on the request before the view is attached; a
        // null view returns null.
        return view?.let { loadInto(it).imageLoader?.into(view) }
    }

    private inner class ImageViewCallback constructor(
        private val view: ImageView,
        private val drawable: Drawable
    ) : Transition2.Callback2 {
        override fun loadPlaceholder(): Drawable? {
            var placeholder: Drawable? = null
            // Setting the id and reading view.drawable back turns it into a Drawable and shows it
            // as the fade starts; failures fall back to transparent.
            try {
                if (placeholderRes != -1) {
                    view.setImageResource(placeholderRes)
                    placeholder = view.drawable
                }
            } catch (e: Exception) {
            }
            return placeholder ?: ColorDrawable(Color.TRANSPARENT)
        }

        override fun setDrawable(drawable: Drawable?) {
            view.setImageDrawable(drawable)
        }

        override fun onTransitionStart() {
            transitionListener?.onStart()
        }

        override fun onTransitionEnd() {
            transitionListener?.onEnd()
        }
    }
}
