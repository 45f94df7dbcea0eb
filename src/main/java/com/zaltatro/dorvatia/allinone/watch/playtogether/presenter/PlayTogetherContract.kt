package com.zaltatro.dorvatia.allinone.watch.playtogether.presenter

import android.app.Activity
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareClassifyItem
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareGameRoom
import com.zaltatro.dorvatia.allinone.watch.playtogether.data.request.PlayListRequest
import com.zaltatro.dorvatia.allinone.watch.playtogether.delegate.RoomListDelegate
import com.zaltatro.dorvatia.allinone.watch.playtogether.model.source.PlayTogetherDataSource

/**
 * The play square's game tab (PlayTogetherFragment) and its presenter: the game classify bar and
 * the paged rooms of the selected game.
 */
interface PlayTogetherContract {

    interface IView {
        /** The list the presenter puts the rooms into. */
        val delegate: RoomListDelegate

        val mActivity: Activity?

        /** The first page of a refresh arrived; [rooms] is that page. */
        fun onRoomListLoaded(isRefresh: Boolean, rooms: List<MPSquareGameRoom>?)

        fun onRoomListFailed(code: Int, message: String?)

        /** The first page of the game chosen by switchGame arrived. */
        fun onGameRoomListLoaded(isRefresh: Boolean, rooms: List<MPSquareGameRoom>?)

        fun onLoadFinished(isRefresh: Boolean, isSucceed: Boolean, code: Int)

        fun onMoreRoomsFailed(code: Int, message: String?)

        /** A later page arrived; [currentPosition] is the index of its first room in the list. */
        fun onMoreRoomsLoaded(rooms: List<MPSquareGameRoom>?, isRefresh: Boolean, currentPosition: Int)

        fun onClassifyLoaded(classify: List<MPSquareClassifyItem>?)

        fun onClassifyFailed(code: Int?, message: String?)
    }

    interface IPresenter : PlayTogetherDataSource, PlayListRequest {
        /** The game tabs of the classify bar; empty until they loaded. */
        val gameNavData: List<MPSquareClassifyItem>

        /** The rooms shown now. */
        fun getGameRoomList(): List<MPSquareGameRoom>

        /** Loads the classify bar and the first page of rooms. */
        fun refresh()

        fun loadMore()

        fun reloadAll(force: Boolean)

        /** Shows the rooms of another game (a game code; empty or ALL_GAME for all). */
        fun switchGame(gameCode: String?)

        /** Whether the classify bar and the first page of rooms have both answered. */
        fun isAllLoaded(): Boolean

        fun isDataEmpty(): Boolean

        /** Reports the rooms from [begin] to [end] as exposed; -1, -1 reports the last range. */
        fun reportExposure(isIdle: Boolean, begin: Int, end: Int, countable: Boolean)

        fun updateExposureRange(begin: Int, end: Int)

        fun onVisibilityChanged(hidden: Boolean)

        fun onEnter()

        fun onExit()

        fun destroy()
    }
}
