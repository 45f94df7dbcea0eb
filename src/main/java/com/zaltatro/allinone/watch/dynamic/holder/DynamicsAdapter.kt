/*
 * Adapts dynamics items to a RecyclerView through ViewHolderProxy. createViewHolder inflates the
 * dynamicImagesItem layout into a DynamicImagesViewHolder whatever the viewType. bind casts the
 * holder and item to those types and hands off to bindItem.
 */
package com.zaltatro.allinone.watch.dynamic.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.resources.ResourceIds
import com.zaltatro.dorvatia.base.ViewHolderProxy
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity

class DynamicsAdapter : ViewHolderProxy<Any?, RecyclerView.ViewHolder>() {
    override fun bind(holder: RecyclerView.ViewHolder, item: Any?, position: Int) {
        // Both casts require that only DynamicImagesViewHolder and DynamicsItem values reach this
        // proxy.
        bindItem(holder as DynamicImagesViewHolder?, item as DynamicsDetailEntity.DynamicsItem?, position)
    }

    override fun createViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(viewGroup, viewType)
    }

    fun createItemHolder(viewGroup: ViewGroup?, viewType: Int): DynamicImagesViewHolder {
        val context = viewGroup?.context
        val inflater = LayoutInflater.from(context)
        // Passing false for attachToRoot applies the parent's layout params and leaves attaching
        // the view to the RecyclerView.
        val view = inflater.inflate(ResourceIds.LayoutRes.dynamicImagesItem, viewGroup, false)
        return DynamicImagesViewHolder(view)
    }

    /**
     * A null holder is skipped. A null item still reaches bind, which stops after super.bind.
     */
    fun bindItem(holder: DynamicImagesViewHolder?, item: DynamicsDetailEntity.DynamicsItem?, position: Int) {
        if (holder != null) {
            holder.bind(item)
        }
    }
}
