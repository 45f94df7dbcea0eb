/*
 * Wraps a list row's view, caches child lookups by id, and offers chained setters that skip ids
 * not found in the row. Construction also subscribes the holder to screen fold changes, which
 * subclasses receive through onScreenFoldChanged2.
 */
package com.zaltatro.dorvatia.modul.mainframe.base

import android.app.Activity
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.foldable.Config
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost
import com.zaltatro.dorvatia.modul.mainframe.helper.fold.FoldScaleHelper

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val viewCache = SparseArray<View>()

    init {
        // This runs during construction, so the fold check and the subscription happen once for
        // each holder as it is created.
        registerFoldListener(view)
    }

    private fun registerFoldListener(view: View) {
        if (!isFoldable) {
            return
        }

        //注册折叠屏的监听, 只有注册了, 折叠屏幕的切换才会回调onScreenFoldChanged2方法, 一般来说, 折叠屏切换, 都要做适配的
        val context = view.context
        // Only an Activity context is registered; views inflated with any other context get no
        // fold callbacks.
        if (context is Activity) {
            FoldableListenerHelper.registerScreenFoldListener(context,
                object : FoldableHost.ScreenFoldListener {
                    override fun onScreenFoldChanged(newConfig: Config?) {
                        onScreenFoldChanged2(newConfig)
                    }
                })
        }
    }

    protected open fun onScreenFoldChanged2(newConfig: Config?) {

    }

    protected open val isFoldable: Boolean
        get() = FoldScaleHelper.isCompactFold()

    open fun <T : View> findView(@IdRes id: Int): T? {
        var view = viewCache[id]
        // Only views that are found get cached, so an id missing from the row is searched again on
        // every call.
        if (view == null) {
            view = itemView.findViewById(id)
            if (view != null) {
                viewCache.put(id, view)
            }
        }

        // The cast is unchecked; the caller must ask for the view's real type, or the assignment
        // at the call site fails.
        return view as T?
    }

    open fun setText(@IdRes id: Int, text: CharSequence?): BaseViewHolder {
        val textView: TextView? = findView(id)
        if (textView != null) {
            textView.text = text
        }

        return this
    }

    open fun setGone(@IdRes id: Int, gone: Boolean): BaseViewHolder {
        val view: View? = findView(id)
        view?.visibility = if (gone) View.GONE else View.VISIBLE

        return this
    }
}
