/*
 * Shows the joy menu as a list of groups and chooses a holder for each entry from its moduleKey.
 * getItemViewType maps four known keys to the codes 1, 2, 4 and 5, and any other key to 3.
 * onCreateViewHolder turns each code into a holder class, with code 3 falling to its else branch.
 * Every holder except the brand holder gets the live room host passed to the constructor. Entries
 * arrive through setData and are bound by their position.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.holder.BrandViewHolder
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.holder.JoyMenuGroupViewHolder
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.holder.JoyMenuGroupViewHolder2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.holder.JoyMenuStarPlayingViewHolder
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.holder.JoyMenuViewHolder
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuGroupNewEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.RoomDanceStatusEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost

class GroupMenuAdapter(
    context: Context,
    mediaHelper: LiveRoomHost?,
    danceStatus: RoomDanceStatusEntity?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val context = context
    private val danceStatus = danceStatus
    /**
     * setData copies entries into this list. Every entry must be non-null, because getItemViewType
     * dereferences each one.
     */
    private val datas: MutableList<JoyMenuGroupNewEntity?> = ArrayList<JoyMenuGroupNewEntity?>()
    private val mediaHelper = mediaHelper


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Codes 1, 2 and the fallback share the group layout but use different holder classes.
        // Codes 4 and 5 have their own layouts.
        when (viewType) {
            1 -> return JoyMenuGroupViewHolder2(
                LayoutInflater.from(this.context)
                    .inflate(
                        AppResources.ResourceIds.LayoutRes.joy_menu_group_layout, parent,
                        false
                    ), this.mediaHelper
            )

            2 -> return JoyMenuGroupViewHolder(
                LayoutInflater.from(this.context)
                    .inflate(
                        AppResources.ResourceIds.LayoutRes.joy_menu_group_layout, parent,
                        false
                    ), this.mediaHelper
            )

            4 -> return JoyMenuStarPlayingViewHolder(
                LayoutInflater.from(this.context)
                    .inflate(
                        AppResources.ResourceIds.LayoutRes.joy_menu_star_playing_layout, parent,
                        false
                    ), this.mediaHelper
            )

            5 -> return BrandViewHolder(
                LayoutInflater.from(this.context)
                    .inflate(
                        AppResources.ResourceIds.LayoutRes.joy_menu_brand_layout, parent,
                        false
                    )
            )

            else -> return JoyMenuViewHolder(
                LayoutInflater.from(this.context)
                    .inflate(
                        AppResources.ResourceIds.LayoutRes.joy_menu_group_layout, parent,
                        false
                    ), this.mediaHelper
            )
        }
    }

    public override fun getItemCount(): Int {
        return this.datas.size
    }

    /**
     * Returns the adapter's own list, not a copy. Changes made through it reach RecyclerView only
     * after the caller notifies the adapter.
     */
    val data: MutableList<JoyMenuGroupNewEntity?>?
        get() = this.datas

    override fun getItemViewType(position: Int): Int {
        // For example, an entry with key play_menu_00000006 gets code 4 and so a
        // JoyMenuStarPlayingViewHolder. An unknown key gets 3, which has no case of its own in
        // onCreateViewHolder and so yields a JoyMenuViewHolder.
        when (this.datas.get(position)!!.moduleKey) {
            "play_menu_00000004" -> return 2
            "play_menu_00000005" -> return 1
            "play_menu_00000006" -> return 4
            "play_menu_00000007" -> return 5
            else -> return 3
        }
    }

    fun setData(data: MutableList<JoyMenuGroupNewEntity?>?) {
        // A null or empty list is ignored and the current groups stay. Otherwise the list is
        // replaced and fully redrawn.
        if (data == null || data.isEmpty()) {
            return
        }
        this.datas.clear()
        this.datas.addAll(data)
        notifyDataSetChanged()
    }

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (this.datas.isEmpty()) {
            return
        }
        // The first matching holder type wins. Each holder gets the entry at its bound position;
        // the group holders need it non-null (a null entry already throws in getItemViewType).
        if (holder is JoyMenuGroupViewHolder2) {
            holder.bind(this.datas.get(position)!!)
        } else if (holder is JoyMenuGroupViewHolder) {
            holder.bind(this.datas.get(position)!!)
        } else if (holder is JoyMenuStarPlayingViewHolder) {
            holder.bind(this.datas.get(position)!!)
        } else if (holder is JoyMenuViewHolder) {
            // JoyMenuViewHolder and BrandViewHolder receive the entry as nullable, without the
            // non-null assertion.
            holder.bindData(this.datas.get(position))
        } else if (holder is BrandViewHolder) {
            holder.bind(this.datas.get(position))
        }
    }
}
