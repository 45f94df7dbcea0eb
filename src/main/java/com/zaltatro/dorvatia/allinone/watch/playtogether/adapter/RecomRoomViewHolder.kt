package com.zaltatro.dorvatia.allinone.watch.playtogether.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.playviewholder.BasePlayHolder
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.BroadcastEntity
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.PlayRecomRoomEntity
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayRecomRoomLauncher
import com.zaltatro.dorvatia.allinone.watch.playtogether.helper.PlayTogetherTracker

/**
 * The live-room entrance row of the play list: the recommended live rooms in a horizontal strip.
 * The rooms come from the row's entity, or from blockProvider when the entity has none; a tap
 * opens the room with the strip's rooms as its swipe list.
 */
class RecomRoomViewHolder(
    root: View,
    private val blockProvider: () -> ArrayList<PlayRecomRoomEntity>
) : BroadcastViewHolder(root) {

    private val roomAdapter = RecomRoomGridAdapter()
    private var rooms: List<PlayRecomRoomEntity> = ArrayList()

    init {
        val list = RecyclerView(root.context).apply {
            layoutManager = LinearLayoutManager(root.context, RecyclerView.HORIZONTAL, false)
            adapter = roomAdapter
        }
        (root as? ViewGroup)?.addView(
            list,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        roomAdapter.setOnItemClickListener(object : BasePlayHolder.ItemClickListener<PlayRecomRoomEntity> {
            override fun onItemClick(v: View?, data: PlayRecomRoomEntity?, position: Int) {
                if (data == null) {
                    return
                }
                PlayTogetherTracker.trackInteractionRroomClick(itemView.context, data.roomId.toString())
                PlayRecomRoomLauncher.openRecomRoomWithList(itemView.context, data, position, sourceType, null, rooms)
            }
        })
    }

    override fun bind(entity: BroadcastEntity?, position: Int) {
        val content = entity?.getContent()
        showRooms(if (content.isNullOrEmpty()) blockProvider() else content)
    }

    /** Shows the rooms blockProvider holds now. */
    fun refreshRooms() {
        showRooms(blockProvider())
    }

    /** The row came into view: each room shown is reported. */
    fun onShown() {
        for (room in rooms) {
            PlayTogetherTracker.trackInteractionRroomShow(itemView.context, room.roomId.toString())
        }
    }

    private fun showRooms(list: List<PlayRecomRoomEntity>) {
        rooms = ArrayList(list)
        roomAdapter.setData(rooms)
        itemView.visibility = if (rooms.isEmpty()) View.GONE else View.VISIBLE
    }
}
