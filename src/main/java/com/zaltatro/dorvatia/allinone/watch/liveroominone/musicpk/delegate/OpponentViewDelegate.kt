/*
 * Shows the PK opponent's nickname, avatar and follow button, and handles following them.
 * bindUserInfo stores the user, wires the views and clicks, fills them and queries the follow
 * state; the query result hides or shows the button. A button tap follows at once, while taps on
 * the avatar or the root view forward the opponent's room. Login status events re-query with
 * auto-follow, and follow change events for the same user update the button.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.app.Activity
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import android.widget.Toast
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent
import com.zaltatro.dorvatia.allinone.common.utils.FxToast
import com.zaltatro.common.widget.roundedimageview.RoundedImageView
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper
import com.zaltatro.dorvatia.allinone.watch.follow.FollowRequest
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowBiHelper
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowEntity
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParamP3Extend
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkNameFormatter
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkMicUserInfo
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity

/**
 * 音乐PK对面PK对象信息的View
 */
class OpponentViewDelegate(
    activity: Activity,
    host: LiveRoomHost
) : ResettableMediaDelegate(activity, host), View.OnClickListener {

    /**
     * Set only by bindUserInfo with a non-null value. Every click and follow path reads the
     * opponent from here and does nothing while it is null.
     */
    private var userInfo: MusicPkMicUserInfo? = null //当前对方UserInfo信息
    private var nameView: TextView? = null //昵称
    private var avatarView: RoundedImageView? = null //头像
    private var followView: TextView? = null //关注按钮

    /**
     * 隐藏整个View
     */
    override fun onDestroy2() {
        view?.setVisibility(View.GONE)
    }

    /**
     * When a ViewStub is passed, the stored view becomes the inflated layout, so bindViews
     * searches the real content. The base class still receives the original argument first.
     */
    override fun bindView(view: View?) {
        super.bindView(view)
        this.view = if (view is ViewStub) view.inflate() else view
    }

    /**
     * 绑定View
     */
    private fun bindViews() {
        // Runs on every bindUserInfo call, so lookups and listeners are set again each time. The
        // follow button uses this delegate's onClick, while the avatar and the root view both
        // forward the opponent's room.
        view?.run {
            nameView = findViewById<View>(R.id.opponent_nickname) as TextView
            followView = findViewById<View>(R.id.opponent_follow) as TextView
            avatarView = findViewById(R.id.opponent_avatar)
            followView?.setOnClickListener(this@OpponentViewDelegate)
            avatarView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    sendRoomMessage()
                }
            })
            this.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    sendRoomMessage()
                }
            })
        }
    }

    /**
     * 发送携带对方房间信息的消息
     */
    private fun sendRoomMessage() {
        // Builds a room list entity from the opponent's id, room and nickname, then forwards it as
        // message 602 with arg1 5. Nothing is sent before a user is stored.
        if (userInfo != null) {
            val entity = MobileLiveRoomListItemEntity()
            entity.kugouId = userInfo!!.kugouId
            entity.roomId = userInfo!!.roomId
            entity.nickName = userInfo!!.nickName
            val msg = createMessage(602)
            msg.obj = entity
            msg.arg1 = 5
            forwardMessage(msg)
        }
    }

    /**
     * 绑定对方UserInfo信息到View
     * @param userInfo 对方UserInfo信息
     */
    fun bindUserInfo(userInfo: MusicPkMicUserInfo?) {
        // Returns early when the activity is gone, no view is bound or the user is null, so a null
        // user never clears the previous opponent.
        if (isActivityUnavailable() || view == null || userInfo == null) {
            return
        }
        this.userInfo = userInfo
        bindViews()
        view?.setVisibility(View.VISIBLE)
        nameView?.text = ArtPkNameFormatter.format(userInfo.nickName, 8)
        ImageLoader.with2(getContext2())
                .buildRequest(userInfo.userLogo)
                .placeholder(R.drawable.default_avatar)
                .into(avatarView)
        // Here the follow state is only queried; false keeps the result from starting an automatic
        // follow.
        requestFollow(false)
    }

    /**
     * 重置View
     */
    fun resetView() {
        // Hides the view but keeps userInfo, so a later login event can still query and
        // auto-follow the previous opponent.
        view?.setVisibility(View.GONE)
    }

    override fun onEventMainThread(event: UserStatusEvent) {
        if (isActivityUnavailable()) {
            return
        }
        // Only status code 257 reacts. It re-queries with checkFollow true, so the result may
        // start an automatic follow.
        if (257 == event.code) {
            requestFollow(true)
        }
    }

    fun onEventMainThread(event: FollowChangeEvent) {
        if (isActivityUnavailable()) {
            return
        }
        // Applies only to a positive user id that matches the event. Action 1 hides the button as
        // followed; any other action shows it.
        if (this.userInfo != null && this.userInfo!!.userId == event.userId &&
                this.userInfo!!.userId > 0L) {
            setFollowVisible(event.action == 1)
        }
    }

    /**
     * Guards against overlapping queries. Every callback path resets it, and a call made while a
     * query is pending is dropped, together with its checkFollow request.
     */
    private var requestingFollow: Boolean = false //是否在请求关注的过程中

    /**
     * 请求关注状态
     * @param checkFollow 是否根据结果尝试关注
     */
    fun requestFollow(checkFollow: Boolean) {
        if (this.userInfo == null) {
            return
        }
        if (requestingFollow) {
            return
        }
        requestingFollow = true
        FollowRequest(activity).follow(this.userInfo!!.userId, object : NetworkCallbacks.ObjectCallback<FollowEntity>() {
            override fun onSuccess(entity: FollowEntity?) {
                handleFollowResult(entity)
            }

            override fun onFail(errorCode: Int?, msg: String?) {
                handleFailure(errorCode!!, msg ?: "")
            }

            override fun onNetworkError() {
                requestingFollow = false
            }

            // The flag is cleared before the activity and room-closing checks, so a later query is
            // possible even when this result is discarded. isFollow 1 hides the button, and with
            // checkFollow set the same state goes on to followOpponent.
            private fun handleFollowResult(data: FollowEntity?) {
                requestingFollow = false
                if (isActivityUnavailable()) {
                    return
                }
                if (LiveRoomInOneStaticCache.isRoomClosing()) {
                    return
                }
                if (data != null) {
                    setFollowVisible(data.isFollow == 1)
                    if (checkFollow) {
                        followOpponent(data.isFollow == 1)
                    }
                }
            }

            // Failures, like network errors, only clear the flag; the button keeps its current
            // state.
            private fun handleFailure(errorCode: Int, errorMsg: String) {
                requestingFollow = false
            }
        })
    }

    /**
     * 设置是否显示关注按钮
     * @param isFollowed 是否已经关注
     */
    private fun setFollowVisible(isFollowed: Boolean) {
        followView?.visibility = if (isFollowed) View.GONE else View.VISIBLE
    }

    /**
     * 关注对方
     */
    private fun followOpponent(isFollowed: Boolean) {
        // ChannelStatHelper.checkChannel, given source pk_opponent, the user id and the follow
        // state, decides whether an automatic follow is due. Only then does doFollow run with
        // autoFollow true.
        if (userInfo != null && ChannelStatHelper.checkChannel ("pk_opponent", this.userInfo!!.userId, isFollowed)) {
            doFollow(true)
        }
    }

    /**
     * 实际的关注逻辑
     * @param autoFollow 是否自动关注，即根据请求返回结果关注
     */
    private fun doFollow(autoFollow: Boolean) {
        // Reports the pk_opponent channel first, even when the follow stops later. Without a login
        // it opens the login dialog and resets the channel; a non-positive id shows a toast.
        // Otherwise it logs the click event and starts the follow.
        userInfo?.run {
            val biP3 = FxFollowBiP3Entity(userInfo!!.userId)
            ChannelStatHelper.reportChannel("pk_opponent", autoFollow, biP3)

            if (!GlobalUser.isLogin()) {
                AppFacade.startLoginDialogWithEntrance(activity7, 3)
                ChannelStatHelper.resetChannel("pk_opponent", userInfo!!.userId)
                return@run
            }

            if (userInfo!!.userId <= 0L) {
                FxToast.showToast(activity, "非法ID", Toast.LENGTH_SHORT)
                return@run
            }
            StatisticsEvents.onEvent(activity, "fx_talentPK_live_focus_guest_click")

            val p3Extend = FollowParamP3Extend()

            val param = FollowParam()
            param.source = "pk_opponent"
            param.roomRecomJson = FollowBiHelper.getRoomRecomJson()
            param.biP3 = FollowBiHelper.buildBiP3(p3Extend)
            // False for button taps, true when the follow comes from a query result.
            param.isAutoFollow = autoFollow
            param.fxFollowBiP3Entity = biP3

            FollowHelper.startFollow(
                activity,
                userInfo!!.userId.toLong(),
                false,
                2.toString(),
                param
            )
        }
    }

    /**
     * 关注PK对象
     */
    override fun onClick(v: View?) {
        doFollow(false)
    }
}
