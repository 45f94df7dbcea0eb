/*
 * Wraps the follow list header, which shows a count or title text and a sort label. bind fills
 * both texts from a MyFollowTitleEntity and ignores null. Taps on the sort label pass through
 * ClickThrottle and go to the listener set by setListener, and do nothing while no listener is
 * set.
 */
package com.zaltatro.dorvatia.follow.recommend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import kotlin.jvm.JvmStatic

class FollowTitleHolder(private val itemView: View) {

    /**
     * Looked up lazily on first access; for the sort view that first access happens in init.
     */
    private val numTextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.fx_list_follow_head_num) }
    private val sortTextView by lazy(LazyThreadSafetyMode.NONE) { itemView.findViewById<TextView>(R.id.fx_list_follow_head_sort) }

    private var listener: OnTitleClickListener? = null

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): FollowTitleHolder {
            val layoutRes = R.layout.follow_title_layout
            val itemView = LayoutInflater.from(parent.context)
                .inflate(layoutRes, parent, false)
            return FollowTitleHolder(itemView)
        }
    }

    init {
        // The handler reads listener when the click happens, so setListener may be called at any
        // point after construction.
        sortTextView.setOnClickListener {
            // 快速点击拦截
            if (!ClickThrottle.tryAcquire500ms()) {
                return@setOnClickListener
            }
            listener?.onSortClick(it)
        }
    }

    fun getItemView() = itemView

    fun getNumView() = numTextView
    fun getSortView() = sortTextView

    fun bind(entity: MyFollowTitleEntity?) {
        entity ?: return

        numTextView.text = entity.title
        sortTextView.text = entity.sortDesc
    }


    fun setListener(listener: OnTitleClickListener?) {
        this.listener = listener
    }

    interface OnTitleClickListener {
        fun onSortClick(v: View)
    }
}
