/*
 * Forwards a row click to the adapter's listener with the row's view, its adapter position at
 * click time and its view type.
 */
package com.zaltatro.dorvatia.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class ItemClickWrapper(private val listener: MultiTypeAdapter.OnItemClickListener, private val holder: RecyclerView.ViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onItemClick(holder.itemView, holder.adapterPosition, holder.itemViewType)
    }

}
