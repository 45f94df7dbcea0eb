/*
 * Renders a mixed list of play-tab rows, where each entry's uiType picks the row kind: 1 is a
 * recommended room, 2 a headline, 3 a last-page footer and anything else an empty placeholder.
 * getItemViewType turns a headline with empty content into type 0, so onCreateViewHolder gives it
 * the placeholder. Room clicks and headline broadcast clicks are forwarded to the PlayTabListener
 * passed in. setItems replaces the whole list and redraws everything.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder.BasePlayHolder
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder.PlayHeadlineHolder
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder.PlayRecomRoomHolder
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayBroadcastEntity
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayInteractHeadlineEntity
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayRecomRoomEntity
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PtTabListUiEntity
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayTogetherHelper

class PlayTabAdapter(private val context: Context?, listener: PlayTabListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater?
    val listener: PlayTabListener
    private var tabItems: List<PtTabListUiEntity?>? = null

    init {
        this.inflater = LayoutInflater.from(context)
        this.listener = listener
    }

    /**
     * Implemented by the host. isEnabled reaches each headline holder as a lambda, so it is
     * evaluated each time the holder calls it rather than once at creation.
     */
    public interface PlayTabListener {
        fun isEnabled(): Boolean
        fun onRoomClick(entity: PlayRecomRoomEntity?, position: Int)
        fun onBroadcastClick(entity: PlayBroadcastEntity?)
    }

    fun setItems(items: List<PtTabListUiEntity?>?) {
        this.tabItems = items
        this.notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Both the list and the entry at position must be non-null here. Example: uiType 2 with a
        // PlayInteractHeadlineEntity whose isHeadLineEmpty is true returns 0, while uiType 2 with
        // any other data stays 2.
        var type: Int = this.tabItems!!.get(position)!!.uiType
        if (type == 2) {
            if (this.tabItems!!.get(position)!!.data is PlayInteractHeadlineEntity) {
                val headlineEntity: PlayInteractHeadlineEntity =
                    this.tabItems!!.get(position)!!.data as PlayInteractHeadlineEntity
                if (headlineEntity.isHeadLineEmpty) {
                    type = 0
                }
            }
        }
        return type
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            1 -> {
                holder = PlayRecomRoomHolder.create(viewGroup)
            }
            2 -> {
                // The headline holder gets lambdas that forward to listener rather than the
                // listener itself.
                return PlayHeadlineHolder(
                    viewGroup,
                    this.inflater!!.inflate(ResourceIds.LayoutRes.play_headline_item, viewGroup, false),
                    { listener.isEnabled() }
                ) { entity -> listener.onBroadcastClick(entity) }
            }
            3 -> {
                val view: View = this.inflater!!.inflate(ResourceIds.LayoutRes.play_last_page_footer, viewGroup, false)
                val textView: TextView? = view.findViewById(ResourceIds.IdRes.last_page_text)
                textView?.setText("最后一页")
                return LastPageHolder(view)
            }
            else -> {
                val tempView: View =
                    this.inflater!!.inflate(ResourceIds.LayoutRes.play_tab_empty_item, viewGroup, false)
                // ViewHolder is abstract, so an empty anonymous subclass wraps the placeholder
                // view; nothing is bound to it later.
                return object : RecyclerView.ViewHolder(tempView) { }

            }
        }
        return holder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val viewType = viewHolder.itemViewType
        // The entry must be non-null; its data is cast below according to the view type that
        // getItemViewType chose.
        val entity: PtTabListUiEntity = tabItems!!.get(position)!!
        when (viewType) {
            1 -> {
                if (viewHolder is PlayRecomRoomHolder) {
                    val roomHolder: PlayRecomRoomHolder = viewHolder
                    roomHolder.bind(
                        entity.data as PlayRecomRoomEntity?,
                        position,
                        position + 1,
                        false
                    )
                    // A new click listener is set on every bind, replacing the one left from the
                    // view's previous row. It forwards the position reported by the holder at
                    // click time.
                    roomHolder.setOnItemClickListener(object : BasePlayHolder.ItemClickListener<PlayRecomRoomEntity?> {
                        override fun onItemClick(
                            view: View?,
                            data: PlayRecomRoomEntity?,
                            position: Int
                        ) {
                            listener.onRoomClick(
                                data,
                                position
                            )
                        }
                    })
                }
            }
            2 -> {
                if (viewHolder is PlayHeadlineHolder) {
                    viewHolder.bind(
                        entity.data as PlayInteractHeadlineEntity?, position
                    )
                }
            }
            // -1 and -2 are the values of ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT.
            3 -> PlayTogetherHelper.setLayoutSize(
                viewHolder.itemView, -1, -2
            )
            else -> {}
        }
    }

    override fun getItemCount(): Int {
        // 0 before any setItems call or after setItems(null), so no rows are requested.
        return if (tabItems == null) 0 else tabItems!!.size
    }

    /**
     * False for out-of-range positions, null entries and rows whose room has a fixedPosition of 0 or less.
     */
    fun isFixedAt(position: Int): Boolean {
        val entity = getEntityAt(position)
        // Data that is not a room fails the safe cast and counts as 0; a room with fixedPosition 3
        // gives true.
        return entity != null && ((entity.data as? PlayRecomRoomEntity)?.fixedPosition ?: 0) > 0
    }

    private fun getEntityAt(pos: Int): PtTabListUiEntity? {
        // Checking pos against itemCount first means tabItems!! is only reached when the list is
        // non-null and pos is in range.
        val total = itemCount
        if (pos < 0 || total <= pos) {
            return null
        }
        val entity = tabItems!![pos]
        return if (entity == null) null else entity
    }

    private class LastPageHolder(view: View) : RecyclerView.ViewHolder(view)
}
