package com.zaltatro.android.kuqun.officialchannel

import android.view.View
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment
import com.zaltatro.android.kuqun.kuqunchat.channelrank.entity.YsChannelHotRankEntity
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelJumpNoticeInfo
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelLiveStarInfo
import com.zaltatro.android.kuqun.officialchannel.entity.YSChannelRoomStatusInfo

/**
 * Contract for the official channel view. Hosts forward lifecycle, visibility, refresh and click
 * events through it, and it exposes its KuQunChatFragment.
 */
interface OfficialChannelView {
    fun onClick(v: View?)
    fun onResume()
    fun onPause()
    fun onStart()
    fun onDestroy()
    fun onShow()
    fun onHide()
    fun onRefresh()

    /**
     * The type is non-null, so an implementation must always be able to provide a fragment.
     */
    val chatFragment: KuQunChatFragment

    /** Binds the view's widgets inside the given root. */
    fun initView(view: View?)

    /** The program list is hidden: the room status is fetched again. */
    fun hideProgramList()

    /** The program list is shown: the room is refreshed. */
    fun showProgramList()

    /** The channel's live has ended. */
    fun onLiveEnd()

    /**
     * 更新官方频道直播和暂停的状态
     * @param isLive :是否直播
     */
    fun onLiveStateChanged(isLive: Boolean)

    /**
     * Callbacks for official channel data. Only rankList in onHotRankLoaded may be null;
     * implementations must handle it as absent data.
     */
    interface OfficialChannelDataListener {
        /**
         * 请求跳转公告
         */
        fun onJumpNoticeResult(isOk: Boolean, jumpNoticeInfo: YSChannelJumpNoticeInfo)

        /**
         * 官方频道跳转通知状态更新
         */
        fun onJumpNoticeUpdated(jumpNoticeInfo: YSChannelJumpNoticeInfo)

        /**
         * 星主收到的跳转通知
         */
        fun onJumpNotice(jumpNoticeInfo: YSChannelJumpNoticeInfo)

        /**
         * 官方频道房间用户变化
         */
        fun onUserChanged(anchorId: Int, kugouId: Long)

        /**
         * 官方频道用户信息更新中
         */
        fun onUserUpdated(userId: Int, nickName: String, richLevel: Long)

        /**
         * 星主群ID与酷狗ID更新
         */
        fun onLiveStarIdChanged(groupId: Int, kugouId: Long)

        /**
         * 明星运营组等级发生变化
         */
        fun onLevelChanged(starLevel: Int)

        /**
         * 官方频道星主状态发生变化
         */
        fun onLiveStarChanged(liveStarInfo: YSChannelLiveStarInfo)

        /**
         * 官方频道当前房间状态发生变化
         */
        fun onRoomStatusChanged(channelRoomStatusInfo: YSChannelRoomStatusInfo)

        /**
         * 官方频道跳转通知发生变化
         */
        fun onJumpNoticeChanged(jumpNoticeInfo: YSChannelJumpNoticeInfo)

        /**
         * 官方频道热度值回版
         */
        fun onHotRankLoaded(rankList: List<YsChannelHotRankEntity.Rank>?)

        /**
         * 主播关注状态变化
         */
        fun onFollowStateChanged(isFollow: Boolean)

        /**
         * 加载明星的详细信息
         *
         * @param isSuccess         加载是否成功
         * @param starLevel         明星等级
         * @param richLevel         富豪等级
         * @param vipLevel          会员等级
         * @param vip               是否vip
         * @param nickName          用户昵称
         */
        fun onStarInfoLoaded(isSuccess: Boolean, starLevel: Int, richLevel: Int, vipLevel: Int, vip: Boolean, nickName: String)

        /**
         * 评论列表下拉刷新完成
         */
        fun onRefreshDone()

        /**
         * 评论列表上拉加载更多
         */
        fun onLoadMore()

        /**
         * 评论列表加载错误
         */
        fun onError()

        /**
         * 房间人数变化
         */
        fun onCountUpdate(count: Int)

    }
}
