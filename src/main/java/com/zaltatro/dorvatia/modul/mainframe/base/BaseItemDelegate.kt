package com.zaltatro.dorvatia.modul.mainframe.base

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * A small strategy object that holds the logic to bind the view holder to data.
 *
 * @see PlaceholderDelegate
 */
abstract class BaseItemDelegate<T, VH : BaseViewHolder> {
    /**
     * Both are null until assigned from outside; getItems copes with a null owner.
     */
    var owner: GuessResultAdapter? = null
    var context: Context? = null

    fun getItems(): List<Any?> {
        // Without an owner this is a new empty list, never null.
        return owner?.data ?: ArrayList<Any?>(0)
    }

    /**
     * @see PlaceholderDelegate.createHolder
     */
    abstract fun createHolder(parent: ViewGroup, viewType: Int): VH

    /**
     * @see PlaceholderDelegate.bindItem
     */
    abstract fun bindItem(holder: VH, item: T)

    /**
     * 绑定Item 的一些额外参数
     */
    open fun onBindExtra(holder: VH, itemView: View, item: T, viewType: Int) {

    }

    /**
     * 长按监听
     */
    open fun onItemLongClick(holder: VH, itemView: View, item: T, viewType: Int): Boolean {
        // False leaves the long click unconsumed.
        return false
    }

    /**
     * item View add to window
     */
    open fun onViewAttached(holder: VH) {

    }

    /**
     * item View remove From window
     */
    open fun onViewDetached(holder: VH) {

    }

    /**
     * False follows RecyclerView's default, so the holder is discarded instead of recycled.
     */
    open fun onFailedToRecycleView(holder: VH): Boolean {
        return false
    }
}
