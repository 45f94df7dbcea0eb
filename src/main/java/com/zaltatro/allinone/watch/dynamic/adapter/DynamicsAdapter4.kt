/*
 * Feeds a RecyclerView of dynamics items through a MultiTypeAdapter whose one registered proxy
 * decides view types and creates the holders. Each DynamicsViewHolder created is given the mode,
 * the click listener and this adapter as its DataSource2, so holders call back into containsId and
 * fitsText. setData replaces the list and collects purchased ids. The lookup helpers scan that
 * same list from the start and return the first match.
 */
package com.zaltatro.allinone.watch.dynamic.adapter

import android.text.TextUtils
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.allinone.watch.dynamic.helper.TextMeasurer
import com.zaltatro.allinone.watch.dynamic.holder.DynamicsAdapter
import com.zaltatro.allinone.watch.dynamic.holder.DynamicsViewHolder
import com.zaltatro.dorvatia.allinone.AppResources.ResourceIds
import com.zaltatro.dorvatia.base.MultiTypeAdapter
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity.DynamicsItem
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity.StarInfo

/**
 * 动态列表适配器：组装 ViewHolder 数据源、文本测量等能力。
 */
class DynamicsAdapter4(
    private val dynamicMode: Int,
    private val onDynamicClickListener: DynamicsViewHolder.ActionListener,
) :
    MultiTypeAdapter(), DynamicsViewHolder.DataSource2 {
    private var starInfo: StarInfo? = null

    /**
     * Ids parsed from the entity's comma-separated hasBuyDynamicIds; containsId answers from this
     * list.
     */
    private val purchasedIds: MutableList<String> = mutableListOf()
    /**
     * Built from the first holder's parent and then reused for every fitsText call; it stays null
     * until a DynamicsViewHolder has been created.
     */
    private var footer: TextMeasurer? = null

    init {
        // The proxy creates the holders that onCreateViewHolder then configures.
        registerProxy(DynamicsAdapter())
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Other holder types pass through untouched; only a DynamicsViewHolder gets the mode, data
        // source and listener.
        return super.onCreateViewHolder(parent, viewType).apply {
            if (this is DynamicsViewHolder) {
                this.source = dynamicMode
                this.dataSource = this@DynamicsAdapter4
                this.listener = onDynamicClickListener
                // Only the first holder's parent builds the measurer, and later parents never
                // replace it.
                if (footer == null) {
                    footer = TextMeasurer(
                        parent,
                        ResourceIds.LayoutRes.dynamics_text_measure_layout,
                        ResourceIds.IdRes.dynamics_text_measure_view
                    )
                }
            }
        }
    }

    override fun getItem(i: Int): DynamicsItem? {
        // Casts whatever is at the position, so a non-DynamicsItem entry there throws
        // ClassCastException.
        return getItem2(i) as DynamicsItem?
    }

    fun findItemById(dynamicId: String): DynamicsItem? {
        var item: DynamicsItem? = null
        // Non-DynamicsItem entries are skipped; the first item whose id matches wins, and null is
        // returned when none does.
        for (obj in dataList) {
            if (obj !is DynamicsItem) {
                continue
            }
            if (TextUtils.equals(dynamicId, obj.id)) {
                item = obj
                break
            }
        }
        return item
    }

    fun findItemByIdAndType(dynamicId: String?, type: Int): DynamicsItem? {
        var item: DynamicsItem? = null
        for (obj in dataList) {
            if (obj !is DynamicsItem) {
                continue
            }
            // Type 3 matches the nested short video id instead of the item id. A missing
            // shortVideoEntity yields a null id, which TextUtils.equals treats as equal to a null
            // dynamicId.
            val id = if (type == 3) {
                obj.shortVideoEntity?.id
            } else {
                obj.id
            }
            if (TextUtils.equals(dynamicId, id)) {
                item = obj
                break
            }
        }
        return item
    }


    fun setData(entity: DynamicsDetailEntity?) {
        // Because the list is cleared first, a null entity or null list leaves the adapter empty
        // instead of keeping the old rows.
        dataList.clear()
        val items = entity?.list
        if (items != null) {
            dataList.addAll(items)
        }
        this.collectPurchasedIds(entity)
        notifyDataSetChanged()
    }

    @Deprecated("貌似没用")
    private fun collectPurchasedIds(entity: DynamicsDetailEntity?) {
        entity ?: return

        val hasBuyDynamicIds = entity.hasBuyDynamicIds
        // Example: "a,b" adds "a" and "b", while an empty or null string adds nothing. Entries are
        // appended without removing duplicates.
        if (!TextUtils.isEmpty(hasBuyDynamicIds)) {
            this.purchasedIds.addAll(hasBuyDynamicIds.split(","))
        }
    }

    @Deprecated("貌似没用")
    override fun containsId(id: String): Boolean {
        // An empty id or an empty list returns false before the linear contains check runs.
        return if (TextUtils.isEmpty(id) || purchasedIds.size <= 0) {
            false
        } else purchasedIds.contains(id)
    }

    override fun fitsText(type: Int, text: CharSequence, maxLines: Int): Boolean {
        // Delegates to the measurer, so this must run only after onCreateViewHolder has created
        // it; before that, the !! throws.
        return footer!!.isMultiLine(type, text, maxLines)
    }

    fun setStarInfo(info: StarInfo?) {
        starInfo = info
    }
}
