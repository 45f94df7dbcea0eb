/*
 * Shows the room's song order list in a music panel tab. An inner ListPageBase subclass owns the
 * refresh view and the empty and error status, and asks loadPage for data. loadPage's protocol
 * callbacks either fill the adapter through showSongList or report failure back to that loader.
 * The adapter's handlers either post a pay-back event for the ordering user or open a
 * pay-to-listen dialog, depending on the order. As in the signed-songs tab, isRefreshable makes
 * the first loadContent after each onResume a full load.
 */
package com.zaltatro.dorvatia.allinone.watch.music.view.tabview

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongOrderEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.SongOrderList
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.SongOrderAdapter as UserSongOrderAdapter
import com.zaltatro.dorvatia.allinone.watch.music.helper.OrderSongStatKeys
import com.zaltatro.dorvatia.allinone.watch.song.event.SongPayBackEvent
import com.zaltatro.dorvatia.allinone.watch.song.event.SongPayToListenEvent
import com.zaltatro.dorvatia.allinone.watch.song.protocol.SongOrderListProtocol
import com.zaltatro.dorvatia.allinone.watch.song.ui.SongPayToListenDialog

class UserSongOrderTabView(activity: FragmentActivity?) : BaseTabView(activity) {
    /**
     * The layout is inflated without a parent, and its built-in retry text is hidden straight
     * away.
     */
    private val mRootView: View = LayoutInflater.from(activity).inflate(R.layout.user_song_order_tab, null).apply {
        findViewById<TextView>(R.id.common_refresh_retry_text).visibility = View.GONE
    }

    /**
     * Built on first access, and teenage mode is always switched on for it.
     */
    private val singAdapter: UserSongOrderAdapter by lazy {
        UserSongOrderAdapter(activity, object : UserSongOrderAdapter.OrderActionListener {
            override fun onOrderPrimary(entity: SongOrderEntity?) {
                // If the order has a single record with a positive user fan id, a pay-back event
                // with code 700 is posted for that user. Otherwise a pay-to-listen dialog for the
                // order, room and star is shown, but only when there is an activity to host it.
                val singOrder = entity!!.theOnlyOne
                if (singOrder != null && singOrder.userFxId > 0L) {
                    val viewerEntity = MobileViewerEntity()
                    viewerEntity.kugouId = singOrder.userKugouId
                    viewerEntity.userId = singOrder.userFxId
                    FxEventBus.getDefault().post(SongPayBackEvent(700, viewerEntity))
                } else {
                    val listenDialogFragment = SongPayToListenDialog.newInstance(SongPayToListenEvent(3, entity.orderId, entity.requestHash, entity.songName, entity.albumCoverUrl, LiveRoomInOneStaticCache.getRoomId().toLong(), LiveRoomInOneStaticCache.getStarKugouId()))
                    if (activity != null) {
                        listenDialogFragment.show(activity.supportFragmentManager, listenDialogFragment.javaClass.simpleName)
                    }
                }
            }

            // The secondary order action does nothing in this tab.
            override fun onOrderSecondary(entity: SongOrderEntity?) {
            }
        }).apply {
            setTeenage(true)
            setItemClickListener(object : UserSongOrderAdapter.ItemClickListener {
                // Tapping an order posts a pay-to-listen event with an empty cover URL, the
                // order's type and the improved-view flag set, and records two statistics. Nothing
                // happens for a null entry.
                override fun onOrderClick(entity: SongOrderEntity?) {
                    if (entity != null) {
                        val songPayEvent = SongPayToListenEvent(3, entity.orderId, entity.requestHash, entity.songName, "", LiveRoomInOneStaticCache.getRoomId().toLong(), LiveRoomInOneStaticCache.getStarKugouId())
                        songPayEvent.setOrderType(entity.orderType)
                        songPayEvent.setIsFromImproveSongOrderView(true)
                        FxEventBus.getDefault().post(songPayEvent)
                        StatisticsEvents.onEvent(DorvatiaRouter.getTopActivity(), FAStatisticsKey.fx3_room_music_listen_songlist_reward.key, "", "1")
                        StatisticsEvents.onEvent(DorvatiaRouter.getTopActivity(), FAStatisticsKey.fx3_room_music_listen_songlist_add.key, "", "1")
                    }
                }
            })
        }
    }

    /**
     * attachView binds the loader to the root layout, and the first status text becomes a prompt
     * shown when nobody has ordered a song.
     */
    private val refreshDelegate = SongOrderPageLoader(activity).apply {
        attachView(mRootView)
        statusHelper.setFirstText("当前没人点歌\n快去点歌吧～")
    }
    /**
     * The cast throws unless the loader's refresh view is a RecyclerView.
     */
    private val recyclerView: RecyclerView =
            refreshDelegate.refreshView as RecyclerView

    init {
        recyclerView.adapter = singAdapter
        recyclerView.layoutManager = FixLinearLayoutManager(activity)
    }

    override val rootView: View
        get() = mRootView

    override val contentView: View
        get() = recyclerView

    override fun onFinish() {
        super.onFinish()
        refreshDelegate.release()
    }

    override fun onResume() {
        isRefreshable = true
    }

    /**
     * A full load goes through refreshIfEmpty(true), which always loads because refreshUser is
     * true. Otherwise the loader refreshes with the arguments true and false.
     */
    override fun loadContent() {
        if (isRefreshable) {
            isRefreshable = false
            refreshIfEmpty(true)
        } else {
            refreshDelegate.refresh(true, false)
        }
        statisticsShow()
    }

    /**
     * Loads when the adapter is empty or refreshUser is true; with refreshUser false and items
     * present, it does nothing.
     */
    fun refreshIfEmpty(refreshUser: Boolean) {
        if (singAdapter.itemCount == 0 || refreshUser) {
            refreshDelegate.loadData(true)
        }
    }

    override fun releaseContent() {
    }

    /**
     * A null result or null list replaces the items with an empty list and reports 0 loaded. The
     * size and the current time go to the loader so it can update its status, and a non-empty list
     * scrolls back to the top.
     */
    private fun showSongList(data: SongOrderList?) {
        singAdapter.replaceItems(data?.list ?: ArrayList())
        refreshDelegate.onLoadSuccess(data?.list?.size ?: 0, false, System.currentTimeMillis())

        if (singAdapter.itemCount > 0) {
            recyclerView.scrollToPosition(0)
        }
    }

    /**
     * Requests the current room's order list, sending success to showSongList and failures or
     * network errors to the loader so its status view reflects them.
     */
    private fun loadPage(page: ListPageBase.PageRequest) {
        SongOrderListProtocol.request(activity, LiveRoomInOneStaticCache.getRoomId(), 1,
                object : ObjectCallback<SongOrderList?>() {
                    override fun onSuccess(data: SongOrderList?) {
                        showSongList(data)
                    }

                    override fun onFail(errorCode: Int?, errorStr: String?) {
                        refreshDelegate.onLoadFail(false, errorCode, errorStr)
                    }

                    override fun onNetworkError() {
                        refreshDelegate.onLoadNetworkError()
                    }
                })
    }

    /**
     * Inner, so it can call loadPage and read the adapter; the list counts as empty when the
     * adapter has no items.
     */
    private inner class SongOrderPageLoader(activity: Activity?) : ListPageBase(activity, 20, 1) {
        override fun requestPage(page: ListPageBase.PageRequest) {
            loadPage(page)
        }

        override fun isDataEmpty() = singAdapter.itemCount <= 0
    }

    /**
     * The value 2 separates this tab's show statistic from the signed-songs tab's 3.
     */
    private fun statisticsShow() {
        StatisticsEvents.onEvent(DorvatiaRouter.getTopActivity(), OrderSongStatKeys.bloggerSongTabShow, "2")
    }

    /**
     * Public entry point that always forces a full load.
     */
    fun refreshList() {
        refreshIfEmpty(true)
    }
}
