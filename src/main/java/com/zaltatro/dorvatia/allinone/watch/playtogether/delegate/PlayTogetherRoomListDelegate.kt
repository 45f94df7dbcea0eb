/*
 * Keeps the game tab's room list state (a copy of the rooms, whether the last-page footer shows,
 * and an optional placeholder status) and turns it into adapter rows. Every change to that state
 * ends in updateRows, which rebuilds the whole row list and hands it to the adapter in one setData
 * call. Until an adapter is set nothing is drawn; setAdapter rebuilds at once, so state set before
 * it still shows.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.delegate

import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareGameRoom
import com.zaltatro.dorvatia.allinone.watch.playtogether.adapter.PlayTogetherAdapter
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.ShimmerStateEntity
import com.zaltatro.dorvatia.allinone.watch.playtogether.entity.ViewHolderUiEntity
import com.zaltatro.dorvatia.allinone.watch.playtogether.presenter.PlayTogetherContract

/**
 * The rows of the game tab's room list: one "room" row a room, the "lastPage" footer once no page
 * follows, and the "shimmer_room_list" placeholder while the list is empty (loading or failed).
 */
class PlayTogetherRoomListDelegate : RoomListDelegate {

    private var listAdapter: PlayTogetherAdapter? = null
    private var listPresenter: PlayTogetherContract.IPresenter? = null
    private var listView: RecyclerView? = null
    /**
     * Owned copy of the rooms shown; it is replaced whole on each setRoomList, so later changes to
     * the caller's list do not reach the rows.
     */
    private val rooms = ArrayList<MPSquareGameRoom>()
    private var footerVisible = false
    /**
     * Null means no placeholder; state 0 is the loading shimmer, 1 the no-network retry, 2 the
     * generic failure retry.
     */
    private var status: ShimmerStateEntity? = null

    fun setAdapter(adapter: PlayTogetherAdapter?) {
        this.listAdapter = adapter
        updateRows()
    }

    fun setPresenter(presenter: PlayTogetherContract.IPresenter?) {
        this.listPresenter = presenter
    }

    fun setRecyclerView(recyclerView: RecyclerView?) {
        this.listView = recyclerView
    }

    override fun setRoomList(rooms: List<MPSquareGameRoom>?, hasMore: Boolean) {
        this.rooms.clear()
        if (rooms != null) this.rooms.addAll(rooms)
        status = null
        // A new list drops any placeholder; the footer shows only when no page follows and there
        // is a room. For example, 5 rooms with hasMore false give 5 room rows plus the footer,
        // while 0 rooms give no rows at all.
        footerVisible = !hasMore && this.rooms.isNotEmpty()
        updateRows()
    }

    override fun clearData() {
        rooms.clear()
        footerVisible = false
        status = null
        updateRows()
    }

    override fun scrollToTop() {
        listView?.scrollToPosition(0)
    }

    override fun setFooterVisible(visible: Boolean) {
        // Skips the rebuild when nothing changes, since every rebuild hands the adapter a whole
        // new row list.
        if (footerVisible == visible) return
        footerVisible = visible
        updateRows()
    }

    override fun setHasMore(hasMore: Boolean) {
        setFooterVisible(!hasMore && rooms.isNotEmpty())
    }

    override fun onLoadFailed(showStatus: Boolean, noNetwork: Boolean) {
        // A failure while rooms are shown leaves them as they are; the retry placeholder only
        // replaces an empty list.
        if (!showStatus || rooms.isNotEmpty()) return
        status = ShimmerStateEntity().apply {
            state = if (noNetwork) 1 else 2
            message = if (noNetwork) "网络似乎不太好哦，点击重试" else "加载失败，点击重试"
        }
        updateRows()
    }

    override fun isDataEmpty(): Boolean = rooms.isEmpty()

    override fun startLoading() {
        if (rooms.isNotEmpty()) return
        // A new ShimmerStateEntity has state 0, so it is the loading placeholder.
        status = ShimmerStateEntity()
        updateRows()
    }

    override fun stopLoading() {
        // Clears only the loading placeholder, so a failed-load placeholder stays until new data
        // or clearData.
        if (status?.isLoading() == true) {
            status = null
            updateRows()
        }
    }

    override fun onRefreshComplete() {
        stopLoading()
    }

    override fun onLoadMoreComplete() {
        stopLoading()
    }

    private fun updateRows() {
        val target = listAdapter ?: return
        val rows = ArrayList<ViewHolderUiEntity>()
        val placeholder = status
        // The placeholder needs both an empty list and a status.
        if (rooms.isEmpty() && placeholder != null) {
            // Rows come in this order: placeholder, then rooms, then footer. The placeholder and
            // the footer fill a whole grid line, while room rows share it.
            rows.add(ViewHolderUiEntity("shimmer_room_list", placeholder, true))
        }
        for (room in rooms) {
            rows.add(ViewHolderUiEntity("room", room, false))
        }
        if (footerVisible && rooms.isNotEmpty()) {
            rows.add(ViewHolderUiEntity("lastPage", null, true))
        }
        target.setData(rows)
    }
}
