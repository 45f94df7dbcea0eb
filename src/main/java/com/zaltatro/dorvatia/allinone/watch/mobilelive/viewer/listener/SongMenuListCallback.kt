/*
 * Turns a song-menu list response into one chat text. On success it collects the names of items
 * whose singStatus is "0", wraps each in 《》, keeps at most three, and posts them as a TextEvent on
 * the default EventBus. Nothing is posted when the delegate is gone or its host is invalid, when
 * the list is null or empty, or when the room does not match.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.TextEvent
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.ChatDelegate
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongMenusItemEnetity
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongMenusListEnetity

import de.greenrobot.event.EventBus

import java.lang.ref.WeakReference

class SongMenuListCallback(
    private val roomId: Long, delegate: ChatDelegate
) : NetworkCallbacks.ObjectCallback<SongMenusListEnetity>() {
    /**
     * Held weakly so that a pending request does not keep the ChatDelegate alive.
     */
    private val delegate = WeakReference<ChatDelegate?>(delegate)

    override fun onSuccess(entity: SongMenusListEnetity?) {
        showSongNames(entity)
    }

    override fun onFail(errorCode: Int?, errorMessage: String?) {
        delegate?.get()?.takeIf { !it.isHostInvalid() }
    }

    override fun onNetworkError() {
        onFail(-1, "网络异常")
    }

    fun showSongNames(enetity: SongMenusListEnetity?) {
        delegate.get()?.takeIf { !it.isHostInvalid() } ?: return
        if (enetity == null) return
        val list: List<SongMenusItemEnetity?>? = enetity.list
        if (list == null || list.isEmpty()) return
        // A non-positive roomId, or one that differs from the cached current room, drops the
        // response.
        if (roomId <= 0 || roomId != LiveRoomInOneStaticCache.getRoomId().toLong()) return

        val str = StringBuilder()
        var count = 0
        var omitted = false
        for (menuItem in list) {
            if (menuItem != null && menuItem.singStatus == "0") {
                // A fourth match only sets omitted, so five matches give 《a》《b》《c》...; null items
                // and other statuses are skipped and not counted.
                if (count >= 3) {
                    omitted = true
                    break
                }
                str.append("《").append(menuItem.songName).append("》")
                count++
            }
        }
        if (count == 0) return
        if (omitted) str.append("...")

        val textEvent = TextEvent(str.toString())
        EventBus.getDefault().post(textEvent)
    }
}
