/*
 * Creates and binds the module title rows, and tracks every CountdownViewHolder it creates.
 * release later walks that record, stops each live countdown and forgets the holders.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity
import com.zaltatro.dorvatia.base.ViewHolderProxy
import java.lang.ref.WeakReference

/**
 * Module title rows (with the optional countdown). Keeps the holders it made so that release can
 * stop their countdowns when the panel goes away.
 */
class HeaderDelegate : ViewHolderProxy<MoreTabDataEntity.ModuleEntity?, RecyclerView.ViewHolder>() {

    /**
     * Weak references, so holders the RecyclerView drops can still be garbage-collected while they
     * are tracked here.
     */
    private val holders = ArrayList<WeakReference<CountdownViewHolder>>()

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.liveroom_more_tab_header_item, parent, false)
        val holder = CountdownViewHolder(itemView)
        holders.add(WeakReference(holder))
        return holder
    }

    override fun bind(vh: RecyclerView.ViewHolder, item: MoreTabDataEntity.ModuleEntity?, position: Int) {
        (vh as? CountdownViewHolder)?.bind(item)
    }

    /**
     * Can be called more than once; holders created after a call are tracked again from an empty
     * list.
     */
    fun release() {
        for (ref in holders) {
            // get() returns null for a holder that has already been collected, and such holders
            // are skipped.
            ref.get()?.cancelCountdown()
        }
        holders.clear()
    }
}
