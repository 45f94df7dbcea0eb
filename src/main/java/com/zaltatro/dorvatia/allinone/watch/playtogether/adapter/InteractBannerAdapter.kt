package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zaltatro.dorvatia.allinone.res.ResourceIds
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayBroadcastEntity
import com.zaltatro.dorvatia.allinone.watch.songsquare.widget.LoopBannerAdapter

/**
 * The looping banner of the interactive headlines (PlayHeadlineHolder): one page per headline,
 * gallery positions wrap onto the headline list.
 */
class InteractBannerAdapter : LoopBannerAdapter<PlayBroadcastEntity>() {

    /** The headline at a gallery position, or null with no headlines. */
    fun getItemEntity(position: Int): PlayBroadcastEntity? = getDataItem(position)

    fun getDataList(): List<PlayBroadcastEntity> = datas

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(parent!!.context)
            .inflate(ResourceIds.LayoutRes.play_together_broadcast_item, parent, false)
        view.tag = getDataItem(position)
        return view
    }
}
