/*
 * Creates and binds holders for one item type T; MultiTypeAdapter matches items against T.
 */
package com.zaltatro.dorvatia.base

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class ViewHolderProxy<T, VH: RecyclerView.ViewHolder> {
    abstract fun createViewHolder(parent: ViewGroup, viewType: Int): VH
    abstract fun bind(vh: VH, item: T, position: Int)
}
