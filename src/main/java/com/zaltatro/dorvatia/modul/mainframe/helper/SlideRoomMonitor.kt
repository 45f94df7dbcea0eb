/*
 * Runs after the list scrolls and gathers the room ids of positions after the last visible item,
 * in batches of up to FAConstant.getLiveRoomOfflineFilterMaxCount(). It passes each batch to
 * LiveStatusFetcher and adds the ids returned in its callback to roomIds. Scanning continues from
 * the end of each batch until the loaded total reaches the max count, the list ends, a range
 * yields no rooms, or a fourth scan starts. For each gathered id outside the visible range,
 * removeInvisibleRooms then calls presenter.selectTab with that room's adapter index. The fields
 * hold state across the asynchronous callbacks, and start resets them so that each call begins a
 * fresh pass.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper

import android.content.Context
import android.text.TextUtils
import com.zaltatro.dorvatia.allinone.common.base.AppLog
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveStatusFetcher
import com.zaltatro.dorvatia.modul.mainframe.adapter.HomeListAdapter
import com.zaltatro.dorvatia.modul.mainframe.entity.HomeListUiEntity
import com.zaltatro.dorvatia.modul.mainframe.presenter.MainLiveContract

/** 直播列表滑动时检查可见区域之后的房间，移除返回的、不在可见区域内的房间。 */
class SlideRoomMonitor {

    private var context: Context? = null

    private var adapter: HomeListAdapter? = null

    private var layoutManager: FixGridLayoutManager? = null

    private var listener: MainLiveContract.Presenter? = null

    /**
     * Sum of the loaded counts reported by the callbacks, compared against the max count to stop
     * scanning.
     */
    private var loadedCount = 0

    private var scanRetryCount = 0

    private var roomIds: ArrayList<Int>? = null

    /**
     * Does nothing if any dependency is null or str is in the excluded cid list; otherwise it
     * stores the dependencies and scans from just after the last visible position.
     */
    fun start(
        context: Context?,
        str: String?,
        layoutManager: FixGridLayoutManager?,
        adapter: HomeListAdapter?,
        listener: MainLiveContract.Presenter?,
    ) {
        if (context == null || layoutManager == null || adapter == null || listener == null) {
            return
        }
        if (containsExcludedCid(str)) {
            return
        }
        this.context = context
        this.adapter = adapter
        this.layoutManager = layoutManager
        this.listener = listener
        loadedCount = 0
        scanRetryCount = 0
        roomIds = ArrayList()
        scanRooms(
            layoutManager.findLastVisibleItemPosition(),
            adapter.itemCount,
        )
    }

    /**
     * For example, with startIndex 9, a max count of 5 and total 30, the range is 10..14; the
     * callback then rescans from 14, so the next range is 15..19.
     */
    private fun scanRooms(startIndex: Int, total: Int) {
        val next = startIndex + 1
        val end =
            startIndex + FAConstant.getLiveRoomOfflineFilterMaxCount()
        // The counter rises before the check, so the fourth call stops the scan and at most three
        // batches are ever fetched.
        scanRetryCount++
        if (next >= total || scanRetryCount > 3) {
            removeInvisibleRooms()
            return
        }
        // 检查范围的最后一个位置（含），不超过列表末尾
        val endIncl = if (end < total) end else total - 1
        val batch = ArrayList<Int>()
        // A null or empty range ends the scan and acts on the ids gathered so far. Null rooms and
        // ids of 0 or less are skipped, so a batch can still be sent empty.
        adapter!!.getRoomsInRange(next, endIncl)?.let { rooms ->
            if (rooms.isNotEmpty()) {
                for (room in rooms) {
                    if (room != null && room.roomId > 0) {
                        if (AppLog.printLog) {
                            AppLog.debug(
                                "==============滑动监听",
                                "检查对象：${room.nickName}--${room.roomId}",
                            )
                        }
                        batch.add(room.roomId)
                    }
                }
            } else {
                removeInvisibleRooms()
                return
            }
        } ?: run {
            removeInvisibleRooms()
            return
        }
        context?.let { ctx ->
            LiveStatusFetcher.fetchLiveStatus(
                ctx,
                batch,
                object : LiveStatusFetcher.LiveStatusCallback {
                    // Each callback adds its loaded count and ids, then either finishes or
                    // continues. endIncl becomes the next startIndex, so the next batch starts one
                    // position past this one.
                    override fun onStatusResult(ids: ArrayList<Int>, loaded: Int) {
                        loadedCount += loaded
                        if (ids.size > 0) {
                            roomIds?.addAll(ids)
                        }
                        if (loadedCount >= FAConstant.getLiveRoomOfflineFilterMaxCount()) {
                            removeInvisibleRooms()
                        } else {
                            scanRooms(endIncl, total)
                        }
                    }
                },
            )
        }
    }

    /**
     * Re-reads the visible range for each id, so scrolling during the fetches changes which rooms
     * count as visible. It does nothing when no ids were gathered.
     */
    private fun removeInvisibleRooms() {
        val ids = roomIds
        if (ids.isNullOrEmpty()) {
            return
        }
        for (id in ids) {
            if (id > 0 && !isRoomVisible(id)) {
                val index = indexOfRoom(id)
                if (index >= 0) {
                    val presenter = listener
                    if (presenter != null) {
                        presenter.selectTab(index)
                        if (AppLog.printLog) {
                            AppLog.debug(
                                "==============滑动监听",
                                "移除房间：$id",
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Does a linear search and returns the first adapter position holding a HomeRoom with this id,
     * or -1 if the items are null or empty or no room matches.
     */
    private fun indexOfRoom(roomId: Int): Int {
        val items = getAdapterItems()
        if (items.isNullOrEmpty()) {
            return -1
        }
        for (i in items.indices) {
            val item = items[i]
            val room = item.getData() as? HomeRoom
            if (room != null && room.roomId == roomId) {
                return i
            }
        }
        return -1
    }

    /**
     * A room is visible only if the adapter returns it among the rooms between the first and last
     * visible positions. Without a layout manager or adapter, or with an empty range, this is
     * false.
     */
    private fun isRoomVisible(roomId: Int): Boolean {
        val lm = layoutManager ?: return false
        if (adapter == null) {
            return false
        }
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        val rooms = adapter?.getRoomsInRange(first, last)
        if (rooms.isNullOrEmpty()) {
            return false
        }
        for (r in rooms) {
            if (r.getRoomId() == roomId) {
                return true
            }
        }
        return false
    }

    /**
     * Returns null until start has stored an adapter.
     */
    fun getAdapterItems(): List<HomeListUiEntity>? = adapter?.getItems()

    private fun containsExcludedCid(str: String?): Boolean {
        val cids = FAConstant.getLiveRoomOfflineFilterCids()
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(cids)) {
            return false
        }
        // This is a plain substring test, so str "1" matches cids "12,30". An empty str or empty
        // cids never excludes.
        return cids?.contains(str ?: "") == true
    }
}
