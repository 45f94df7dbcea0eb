/*
 * Renders one song-ordering group in a live room: a title row inflated into a container, a search
 * button, a custom button, and a vertical song list that swaps with an empty-state text. The
 * constructor wires the views, the adapter and the button clicks once. bind(entity) restyles
 * everything for night or day mode and first shows the songs cached in JoyMenuHelper2. It then
 * asks for the anchor's own works and, if there are none, for recommended songs. Each successful
 * response replaces the adapter list, sets showSinger and writes the list back to JoyMenuHelper2,
 * which the next bind reads. Clicks become messages sent to mediaHandler plus statistics events,
 * and song-row actions come back from the adapter through SongActionListener.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.holder

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.resource.ResourceIds
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.MessageUtils
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.widget.SpaceItemDecoration
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager
import com.zaltatro.dorvatia.allinone.network.ObjectCallback
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.RoomJumpHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.adapter.JoyMenuSongAdapter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.adapter.JoyMenuSongAdapter.SongActionListener
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.entity.JoyMenuGroupNewEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuHelper2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.joymenu.helper.JoyMenuStatHelper
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol.SongListRequest
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.protocol.SongWorkRequest
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.work.SongWorkDataEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.SongActionHelper
import com.zaltatro.dorvatia.allinone.watch.music.helper.MusicOrderHelper
import com.zaltatro.dorvatia.allinone.watch.music.helper.OrderSongStatKeys

/**
 * mediaHandler may be null, and then every message this holder would send is dropped without
 * notice; dialogs still get it as their host.
 */
class JoyMenuGroupViewHolder(
    itemView: View,
    private var mediaHandler: LiveRoomHost?
) : RecyclerView.ViewHolder(itemView), SongActionListener {

    // 标题区域
    private var titleContainer: LinearLayout? = null
    private var titleText: TextView? = null
    private var arrowIcon: ImageView? = null
    // 搜索点歌按钮
    private var playAllButton: View? = null
    private var subtitleText: TextView? = null
    private var moreContainer: LinearLayout? = null
    private var customButton: LinearLayout? = null
    private var customText: TextView? = null
    // 歌单内容区域
    private var songList: RecyclerView? = null
    private var emptyText: TextView? = null
    private var layoutManager: FixLinearLayoutManager? = null
    private var adapter: JoyMenuSongAdapter? = null

    init {
        // 标题区域
        titleContainer = itemView.findViewById(ResourceIds.IdRes.joyMenuSongTitleContainer)
        // Inflated with no parent, so the title layout's own root layout parameters are not
        // applied; titleContainer supplies default ones when the view is added below.
        val titleView: View? =
            LayoutInflater.from(itemView.context).inflate(ResourceIds.LayoutRes.joyMenuSongTitleLayout, null, false)
        // Both lookups are null-safe, so a failed inflation leaves the title text and arrow null
        // and bind simply skips them.
        titleText = titleView?.findViewById(ResourceIds.IdRes.joyMenuSongTitle)
        arrowIcon = titleView?.findViewById(ResourceIds.IdRes.joyMenuSongArrow)
        titleContainer?.addView(titleView)
        // 搜索点歌按钮
        playAllButton = itemView.findViewById(ResourceIds.IdRes.joyMenuSongSearch)
        subtitleText = itemView.findViewById(ResourceIds.IdRes.joyMenuSongSearchText)
        moreContainer = itemView.findViewById(ResourceIds.IdRes.joyMenuSongContent)
        // 歌单内容区域
        songList = itemView.findViewById(ResourceIds.IdRes.joyMenuSongList)
        // The flag is read only once, when the holder is built; changing it later does not affect
        // lists that are already built.
        if (FAConstant.isSongListNestedScrollDisabled()) {
            songList?.isNestedScrollingEnabled = false
        }
        emptyText = itemView.findViewById(ResourceIds.IdRes.joyMenuSongEmpty)

        layoutManager = FixLinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
        adapter = JoyMenuSongAdapter(itemView.context)
        // The holder is the adapter's listener, so onItemClick, onChorus, onSing and onOrder below
        // run for taps on song rows.
        adapter?.setOnSongActionListener(this)
        songList?.let {
            it.layoutManager = layoutManager
            // Adds a 3dp gap, converted to pixels for this device, between rows.
            val decoration = SpaceItemDecoration(DisplayUtils.dip2px(itemView.context, 3f), 0, false)
            it.addItemDecoration(decoration)
            it.adapter = adapter
        }
        customButton = itemView.findViewById(ResourceIds.IdRes.joyMenuSongCustom)
        customText = itemView.findViewById(ResourceIds.IdRes.joyMenuSongCustomText)
        // The custom button is always made visible. Its click sends message 9211 and sets the
        // shared open flag. It then logs the config-entry event, the "more" event, and
        // firstBounceClick with source "2"; the title click reports source "1".
        customButton.let {
            it?.visibility = View.VISIBLE
            it?.setOnClickListener {
                sendMessage(9211)
                LiveRoomInOneStaticCache.setOpenFlag(true)

                JoyMenuStatHelper.onConfigEntryClickEvent(
                    itemView.context,
                    "", "play_menu_00000004", "customize",
                )
                StatisticsEvents.onEvent(
                    itemView.context, JoyMenuStatHelper.ORDERSONG_BAR_MORE_CLICK_EVENT,
                    "", "", ""
                )
                StatisticsEvents.onEvent(
                    itemView.context, OrderSongStatKeys.firstBounceClick,
                    "2"
                )
            }
        }
        // Always visible; besides the message, its click logs the config-entry event and the
        // search-click event, but not firstBounceClick.
        playAllButton.let {
            it?.visibility = View.VISIBLE
            it?.setOnClickListener {
                // The message sent depends on the V2 order flag, read at click time rather than
                // at construction.
                if (MusicOrderHelper.getMusicOrderEnableUseV2()) {
                    sendMessage(205585)
                } else {
                    sendMessage(3920)
                }
                JoyMenuStatHelper.onConfigEntryClickEvent(
                    itemView.context,
                    "", "play_menu_00000004", "customize",
                )
                StatisticsEvents.onEvent(
                    itemView.context, JoyMenuStatHelper.ORDERSONG_BAR_SEARCH_CLICK_EVENT,
                    "", "", ""
                )
            }
        }
    }

    /**
     * Called again whenever the holder is bound, so each call recomputes every color, replaces the
     * title listener and starts a fresh network request.
     */
    fun bind(entity: JoyMenuGroupNewEntity) {
        // 标题
        titleText?.let {
            // A null or empty title falls back to the default label "点歌".
            it.text = if (TextUtils.isEmpty(entity.title)) "点歌" else entity.title
            if (NightModeManager.getInstance().isNightMode()) {
                it.setTextColor(itemView.context.resources.getColor(ResourceIds.ColorIds.inverseBase))
            } else {
                it.setTextColor(itemView.context.resources.getColor(ResourceIds.ColorIds.titleTextDay))
            }
        }
        // 箭头
        arrowIcon?.visibility =  if (entity.gotoType == 99) View.GONE else View.VISIBLE
        if (NightModeManager.getInstance().isNightMode()) {
            arrowIcon?.setImageResource(ResourceIds.DrawableRes.arrowNight)
        } else {
            arrowIcon?.setImageResource(ResourceIds.DrawableRes.arrowDay)
        }
        moreContainer?.let {
            // A single setColor gives a solid fill, so the LEFT_RIGHT orientation has no visible
            // effect; only the 8dp corner radius shapes the background.
            val gradient = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
            gradient.cornerRadius = DisplayUtil.dpToPx(8f).toFloat()
            val color1 = if (NightModeManager.getInstance().isNightMode()) {
                ResourceIds.ColorIds.contentBackgroundNight
            } else {
                ResourceIds.ColorIds.inverseBase
            }
            // Colors here are resolved through the application's resources, while the text colors
            // use itemView's context.
            gradient.setColor(AppFacade.getApplication().resources.getColor(color1))
            it.background = gradient
        }

        // Plain let on a nullable, so the null check is done by it?. inside; a missing view is
        // skipped.
        customText.let {
            if (NightModeManager.getInstance().isNightMode()) {
                it?.setTextColor(itemView.context.resources.getColor(ResourceIds.ColorIds.secondaryTextNight))
            } else {
                it?.setTextColor(itemView.context.resources.getColor(ResourceIds.ColorIds.customTextDay))
            }
        }

        subtitleText.let {
            if (NightModeManager.getInstance().isNightMode()) {
                it?.setTextColor(itemView.context.resources.getColor(ResourceIds.ColorIds.secondaryTextNight))
            } else {
                it?.setTextColor(itemView.context.resources.getColor(ResourceIds.ColorIds.searchTextDay))
            }
        }
        // 搜索点歌按钮背景
        playAllButton?.let {
            val gradient = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
            // 圆角
            gradient.cornerRadius = DisplayUtil.dpToPx(15f).toFloat()
            val color1 = if (NightModeManager.getInstance().isNightMode()) {
                ResourceIds.ColorIds.searchBackgroundNight
            } else {
                ResourceIds.ColorIds.searchBackgroundDay
            }
            gradient.setColor(AppFacade.getApplication().resources.getColor(color1))
            it.background = gradient
        }

        // Shows whatever a previous response cached, so the list appears before the request below
        // returns. A null or empty cache shows the empty text instead.
        val songs: List<SongEntity>? = JoyMenuHelper2.getSongs()
        if (songs == null || songs.isEmpty()) {
            emptyText?.visibility = View.VISIBLE
            songList?.visibility = View.GONE
        } else {
            emptyText?.visibility = View.GONE
            songList?.visibility = View.VISIBLE
            adapter?.updateSongs(songs)
        }
        // 点击跳转
        titleContainer?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val listener: RoomJumpHelper.RoomActionListener = object : RoomJumpHelper.RoomActionListener {
                    // Only target is used: it is forwarded as a message and the open flag is set.
                    // Both steps are skipped when mediaHandler is null, and payload, extra1 and
                    // extra2 are ignored.
                    override fun onAction(target: Int, payload: Any?, extra1: Int, extra2: Int) {
                        if (mediaHandler != null) {
                            mediaHandler?.handleMessage(MessageUtils.obtainMessage(target))
                            LiveRoomInOneStaticCache.setOpenFlag(true)
                        }
                    }

                    override fun onRecharge() {
                        // The recharge dialog gets the same mediaHandler as host, which may be
                        // null.
                        ChargeDialogBuilder.create(itemView.context)
                            .setHost(mediaHandler)
                            .show()
                    }

                    override fun onCleanScreen() {
                        // ignore
                    }
                }
                val jumpHelper = RoomJumpHelper(false, listener, itemView.context)
                // 点击歌单跳转
                jumpHelper.jumpTo(itemView.context, entity.moduleKey, 0, entity.gotoType, entity.gotoLink, 0, "")

                // The jump is attempted first. For a user who is not logged in, message 205359 is
                // sent after it.
                if (!GlobalUser.isLogin()) {
                    sendMessage(205359)
                }
                JoyMenuStatHelper.onConfigEntryClickEvent(
                    itemView.context,
                    "", "play_menu_00000004", "customize",
                )
                StatisticsEvents.onEvent(
                    itemView.context, JoyMenuStatHelper.ORDERSONG_BAR_MORE_CLICK_EVENT,
                    "", "", ""
                )
                StatisticsEvents.onEvent(
                    itemView.context, OrderSongStatKeys.firstBounceClick,
                    "1",
                )
            }
        })

        val songWorkRequest = SongWorkRequest(itemView.context)
        // The room id is converted to Long, and the star id and the literals 1 and 10 are passed
        // unchanged; failures and network errors are ignored, leaving the cached list on screen.
        songWorkRequest.requestSongs(0, LiveRoomInOneStaticCache.getCurrentRoomId().toLong(),
            LiveRoomInOneStaticCache.getStarKugouId(),
            1, 10 , object : ObjectCallback<SongWorkDataEntity>() {
                override fun onSuccess(result: SongWorkDataEntity?) {
                    // A null result returns before touching the views or the cache, so the cached
                    // songs from the start of bind remain.
                    if (result == null) {
                        return
                    }
                    // 请求结果为0:
                    if (result!!.totalCount == 0 && FAConstant.isRecommendSongEnabled()) {
                        //  请求后台推荐点歌
                        loadRecommendSongs()
                        return
                    }
                    if (!result!!.list.isEmpty()) {
                        emptyText?.visibility = View.GONE
                        songList?.visibility = View.VISIBLE
                        adapter?.updateSongs(result!!.list)
                        // Own-work lists hide the singer and recommendations show it.
                        // onOrder passes this flag on, so ordering behaves according to
                        // whichever source last filled the adapter.
                        adapter?.showSinger = false
                    } else {
                        emptyText?.visibility = View.VISIBLE
                        songList?.visibility = View.GONE
                    }

                    // Cached even when empty, so the next bind starts from the empty state until a
                    // new response arrives.
                    JoyMenuHelper2.setSongs(result.list)
                }

                override fun onFail(code: Int?, message: String?) {
                    // ignore
                }

                override fun onNetworkError() {
                    // ignore
                }

            })
    }

    // 请求推荐点歌接口
    private fun loadRecommendSongs() {
        val songListRequest = SongListRequest(itemView.context)
        // Same room and star ids as the own-work request; any failure leaves the views as they
        // are.
        songListRequest.requestSongs(
            LiveRoomInOneStaticCache.getCurrentRoomId().toLong(),
            LiveRoomInOneStaticCache.getStarKugouId(),
            1, 10, object : ObjectCallback<SongWorkDataEntity>() {
                override fun onSuccess(result: SongWorkDataEntity?) {
                    if (result != null) {
                        // An empty dataList changes nothing: no view update, no showSinger change
                        // and no cache write.
                        if (!result.dataList.isEmpty()) {
                            // The recommended songs are in dataList and are appended to list,
                            // which is created if null. For example, a list of 2 songs and a
                            // dataList of 3 songs gives 5 rows.
                            if (result.list == null) {
                                result.list = ArrayList()
                            }
                            result.list.addAll(result.dataList)
                            if (!result.list.isEmpty()) {
                                emptyText?.visibility = View.GONE
                                songList?.visibility = View.VISIBLE
                                adapter?.updateSongs(result.list)
                                // Turning the singer on marks the list as recommended; onOrder
                                // forwards this value.
                                adapter?.showSinger = true
                            } else {
                                emptyText?.visibility = View.VISIBLE
                                songList?.visibility = View.GONE
                            }
                            // The merged list is cached only when dataList was non-empty, because
                            // this call sits inside that check.
                            JoyMenuHelper2.setSongs(result.list)
                        }
                    }
                }

                override fun onFail(code: Int?, message: String?) {
                    // ignore
                }

                override fun onNetworkError() {
                    // ignore
                }
            })
    }

    // 发送消息
    fun sendMessage(what: Int) {
        // Every click path funnels through here. The what code is wrapped by
        // MessageUtils.obtainMessage and handled synchronously by the host.
        if (mediaHandler != null) {
            mediaHandler?.handleMessage(MessageUtils.obtainMessage(what))
        }
    }

    // 点击歌曲
    override fun onItemClick(entity: SongEntity) {
        // A tap on the row itself only records statistics keyed by the song's hashValue; no song
        // action runs.
        JoyMenuStatHelper.onConfigEntryClickEvent(
            itemView.context,
            "song_${entity?.hashValue}", "play_menu_00000004", "customize",
        )
        StatisticsEvents.onEvent(
            itemView.context, JoyMenuStatHelper.ORDERSONG_BAR_SONG_INFO_CLICK_EVENT,
            "song_${entity?.hashValue}", "", ""
        )
    }
    // 点击合唱
    override fun onChorus(entity: SongEntity) {
        // Casts the context to Activity, so the holder's views must have been inflated with an
        // Activity context or this throws ClassCastException; onSing and onOrder do the same.
        val songActionHelper = SongActionHelper(itemView.context as Activity)
        songActionHelper.chorusSong(entity)
        JoyMenuStatHelper.onConfigEntryClickEvent(
            itemView.context,
            "song_${entity?.hashValue}", "play_menu_00000004", "customize",
        )

        StatisticsEvents.onEvent(
            itemView.context, JoyMenuStatHelper.ORDERSONG_BAR_CHORUS_CLICK_EVENT,
            "song_${entity?.hashValue}", "", ""
        )
    }
    // 添加歌曲
    override fun onSing(entity: SongEntity) {
        val songActionHelper = SongActionHelper(itemView.context as Activity)
        // Unlike the chorus and order actions, singing logs only the config-entry event.
        songActionHelper.playSong(entity)
        JoyMenuStatHelper.onConfigEntryClickEvent(
            itemView.context,
            "song_${entity?.hashValue}", "play_menu_00000004", "customize",
        )
    }
    // 点歌
    override fun onOrder(entity: SongEntity) {
        if (entity != null) {
            // A zero singerKugouId is replaced with the current star's id before ordering. This
            // changes the entity object itself, so a later tap on the same song already sees the
            // filled id.
            if (entity.singerKugouId == 0L) {
                entity.singerKugouId = LiveRoomInOneStaticCache.getStarKugouId()
            }
        }
        val songActionHelper = SongActionHelper(itemView.context as Activity)
        // The V2 flag is read at tap time, and showSinger falls back to false when the adapter is
        // null.
        songActionHelper.orderOrRewardSong(
            entity,
            MusicOrderHelper.getMusicOrderEnableUseV2(),
            adapter?.showSinger?:false,
        )

        JoyMenuStatHelper.onConfigEntryClickEvent(
            itemView.context,
            "song_${entity?.hashValue}", "play_menu_00000004", "customize",
        )
        StatisticsEvents.onEvent(
            itemView.context, JoyMenuStatHelper.ORDERSONG_BAR_ORDERSONG_CLICK_EVENT,
            "song_${entity?.hashValue}", "", ""
        )
    }
}
