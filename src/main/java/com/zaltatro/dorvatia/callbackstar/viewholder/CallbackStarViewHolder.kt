/*
 * Base RecyclerView row holder that binds one callback-star entry, with optional selection and
 * recycling hooks.
 */
package com.zaltatro.dorvatia.callbackstar.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarListEntity

/**
 * A null view throws at construction, because it is forced non-null for the superclass.
 */
abstract class CallbackStarViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {

    abstract fun reset()
    open fun setSelected(selected: Boolean) {}
    abstract fun bind(entity: CallbackStarListEntity.CallbackStarSingleEntity?)
    open fun onRecycled() {}

}
