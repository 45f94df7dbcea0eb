/*
 * Plugs the legacy task center's task module into a ViewHolderProxy-based list. createViewHolder
 * inflates the grid layout into a TaskListViewHolder2, and bind passes each module to it.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.resource.R
import com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab.entity.MoreTabDataEntity
import com.zaltatro.dorvatia.base.ViewHolderProxy

/**
 * Task module of the legacy task center: the module's tasks in a two-column grid.
 */
class AnchorLoginLegacyDelegate : ViewHolderProxy<MoreTabDataEntity.ModuleEntity?, RecyclerView.ViewHolder>() {

    /**
     * Inflates with attachToRoot false, because the RecyclerView attaches the row itself.
     */
    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TaskListViewHolder2(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.liveroom_more_tab_task_grid_item, parent, false)
        )
    }

    /**
     * A holder of any other type is ignored by the safe cast, and a null module is still passed to
     * bind.
     */
    override fun bind(vh: RecyclerView.ViewHolder, item: MoreTabDataEntity.ModuleEntity?, position: Int) {
        (vh as? TaskListViewHolder2)?.bind(item)
    }
}
