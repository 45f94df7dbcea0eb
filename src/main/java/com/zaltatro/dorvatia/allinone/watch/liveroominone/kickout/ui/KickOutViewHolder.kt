/*
 * Fills and runs the kick-out page's views. The constructor binds the views once; bindEntity
 * writes the message, reason and anchor info from LiveRoomInOneStaticCache, then either starts a
 * countdown or hides it, and reset clears the page. The countdown is a Runnable that reposts
 * itself through ThreadUtils every second and, on reaching zero, posts a SwitchRoomEvent for the
 * next room. The close button finishes the activity.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.kickout.ui

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kickout.helper.KickOutSwitch
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kickout.entity.KickOutRoomEntity
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SwitchRoomEvent

class KickOutViewHolder(private val activity: Activity?, rootView: View?) {

    /**
     * Seconds left to display; set to 6 on start and lowered by one per tick.
     */
    private var countdown: Int = 0

    private var closeButton: View? = null
    private var hintContainer: View? = null
    private var avatarView: ImageView? = null
    private var titleView: TextView? = null
    private var kickMsgView: TextView? = null
    private var reasonView: TextView? = null
    private var countdownView: TextView? = null

    /**
     * Trace: startCountdown sets 6 and posts after 1 s; ticks show 6s down to 1s, and on the
     * seventh tick, at 0, the text is cleared and the room switch posted, about 7 s after start.
     */
    private val countdownTask = object : Runnable {
        override fun run() {
            // Stops without reposting, which ends the loop for a finished activity.
            if (isActivityFinished()) return

            if (countdown <= 0) {
                countdownView?.text = ""
                switchToNextRoom()
                return
            }

            countdownView?.text = "${countdown}s后自动切换下一个直播间"
            --countdown

            // The same instance is reposted, so removeCallbacks in stopCountdown can cancel the
            // pending tick.
            ThreadUtils.postDelayed(this, 1000L)
        }
    }

    init {
        bindViews(rootView)
    }

    fun bindEntity(entity: KickOutRoomEntity, withCountdown: Boolean) {
        kickMsgView?.text = entity.kickOutMsg.orEmpty()
        reasonView?.text = entity.kickOutReason.orEmpty()
        // Anchor info may be skipped here if the room cache is not yet valid; onEnterRoomSuccess
        // calls this again later.
        bindUserInfo()
        if (!withCountdown) {
            countdownView?.visibility = View.GONE
            hintContainer?.visibility = View.GONE
            stopCountdown()
        } else {
            countdownView?.visibility = View.VISIBLE
            hintContainer?.visibility = View.VISIBLE
            startCountdown()
        }
        // Logged on every bindEntity call, with or without a countdown.
        StatisticsEvents.onEvent(activity, "fx_room_kickout_pg_show")
    }

    /**
     * 设置房间主播用户信息（昵称+头像）
     */
    fun bindUserInfo() {
        // Returns with no change when the activity is finished or the cached room is invalid,
        // keeping the previous avatar and title.
        if (isActivityFinished() || !LiveRoomInOneStaticCache.isRoomValid()) return

        val logo = LiveRoomInOneStaticCache.getUserLogo()
        // The avatar is only replaced for a non-empty logo, loaded as a 100x100 thumbnail with the
        // default avatar as placeholder.
        if (!logo.isNullOrEmpty()) {
            ImageLoader.with2(activity)
                .buildRequest(ImageUrlHelper.thumbUrl(logo, "100x100"))
                .placeholder(AppResources.drawable.default_avatar)
                .into(avatarView)
        }

        val nickName = LiveRoomInOneStaticCache.getNickName()
        if (!nickName.isNullOrEmpty()) {
            val title = "你已被踢出【${StringUtils2.ellipsize(nickName, 12, true)}】的直播间"
            titleView?.text = title
        }
    }

    /**
     * Visibility of the countdown and hint is left as is; the next bindEntity sets it.
     */
    fun reset() {
        stopCountdown()
        avatarView?.setImageResource(AppResources.drawable.default_avatar)
        titleView?.text = ""
        kickMsgView?.text = ""
        reasonView?.text = ""
    }

    private fun bindViews(view: View?) {
        // If the activity is already finished, no view is bound and every field stays null, so
        // later calls do nothing through their safe calls.
        if (isActivityFinished()) return

        // Pushes the top bar below the status bar by setting its top padding to the status bar
        // height, keeping the other paddings.
        view?.findViewById<View>(AppResources.id.kick_out_top_bar)?.run {
            this.setPadding(
                this.paddingLeft,
                ResourceUtils.getStatusBarHeight(activity),
                this.paddingRight,
                this.paddingBottom
            )
        }

        closeButton = view?.findViewById<View>(AppResources.id.kick_out_close)?.apply {
            this.setOnClickListener {
                if (!isActivityFinished()) {
                    activity?.finish()
                }
            }
        }
        hintContainer = view?.findViewById(AppResources.id.kick_out_hint)
        avatarView = view?.findViewById(AppResources.id.kick_out_avatar)
        titleView = view?.findViewById(AppResources.id.kick_out_title)
        kickMsgView = view?.findViewById(AppResources.id.kick_out_msg)
        reasonView = view?.findViewById(AppResources.id.kick_out_reason)
        countdownView = view?.findViewById(AppResources.id.kick_out_countdown)
    }

    /**
     * 开始执行倒计时
     */
    private fun startCountdown() {
        KickOutSwitch.log("开始【倒计时】")
        // Stopping first keeps a repeated show from running two loops at once, which would lower
        // the count twice per second.
        stopCountdown()
        countdown = 6
        ThreadUtils.postDelayed(countdownTask, 1000L)
    }

    /**
     * 停止倒计时
     */
    private fun stopCountdown() {
        KickOutSwitch.log("停止【倒计时】")
        countdownView?.text = ""
        ThreadUtils.removeCallbacks(countdownTask)
    }

    /**
     * 自动切换房间
     */
    private fun switchToNextRoom() {
        KickOutSwitch.log("自动切换到下个房间")
        EventBus2.instance()
            .post(SwitchRoomEvent(true, SwitchRoomEvent.TYPE_NEXT_ROOM))
    }

    /**
     * A null activity counts as finished.
     */
    private fun isActivityFinished() = activity == null || activity.isFinishing

}
