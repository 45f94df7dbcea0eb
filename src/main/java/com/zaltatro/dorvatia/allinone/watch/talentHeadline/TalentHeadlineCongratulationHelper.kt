/*
 * Builds and drives a floating congratulation bar that lets the viewer send a ready-made
 * congratulation chat line about the room's performer. showCongratulationView inflates and styles
 * the layout, then hands it to the room UI through roomCallback with a display time in seconds
 * taken from config. A LoadingCancelDrawable on the close button counts down over that same time
 * and dismisses the bar when it ends. onCongratulationEvent receives show and hide events tagged
 * "TalentHeadlineCongratulation"; it sets the shared progressing flag and starts or cancels that
 * countdown, and showCongratulationView returns early while the flag is set. The send button posts
 * a chat message through roomCallback, closes the bar and records statistics.
 */
package com.zaltatro.dorvatia.allinone.watch.talentHeadline

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.Delegate
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickHelper
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper
import com.zaltatro.dorvatia.allinone.common.statistics.ParamBuilder
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.HashUtils
import com.zaltatro.dorvatia.allinone.common.utils.UrlUtils
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.SendChatEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ViewTipShowEvent
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.LoadingCancelDrawable
import com.zaltatro.dorvatia.allinone.watch.talentHeadline.entity.TalentHeadlineStatus

/**
 * 展示应援的view
 */
class TalentHeadlineCongratulationHelper(private val context: Context, private val roomCallback: TalentHeadlineListener) {

    /**
     * Read once on first use; a config value above 0 turns the whole feature on, so 0 or a
     * negative value makes showCongratulationView build nothing and onCongratulationEvent ignore
     * every event.
     */
    private val interactBarEnable: Boolean by lazy {
        FAConstant.getLiveRoomTalentHeadlineShowInteractBar() > 0
    }

    /**
     * Seconds the bar stays shown, read once; it is also the countdown length after multiplying by
     * 1000, and a value of 0 or below stops the bar from being built at all.
     */
    private val hideDelayTime: Int by lazy {
        FAConstant.getLiveRoomNewSuspendWidgetShowDuration()
    }

    /**
     * 是否透传到了应援进度条
     */
    private var progressing = false

    /**
     * Last status a bar was built for; only the show and click statistics read it, for its
     * performType, and it stays null until the first bar is built.
     */
    private var status: TalentHeadlineStatus? = null
    /**
     * Countdown drawable of the most recently built bar; it is replaced on each build, so
     * stopProgress and refreshColors only act on the latest one.
     */
    private var progressDrawable: LoadingCancelDrawable? = null

    /**
     * Root of the most recently built bar, which dismissView asks the room UI to hide.
     */
    private var contentView: View? = null

    /**
     * Only events whose text equals the tag passed to showView below are handled, so tips of other
     * widgets leave the flag and the countdown alone.
     */
    fun onCongratulationEvent(event: ViewTipShowEvent) {
        if (interactBarEnable
                && event.text == "TalentHeadlineCongratulation") {
            progressing = event.visible
            if (event.visible) {
                // reportShow does nothing until a status has been stored, so a show event that
                // arrives before any bar was built sends no statistic.
                reportShow()
                progressDrawable?.startProgress()
            } else {
                progressDrawable?.cancelProgress()
            }
        }
    }

    fun stopProgress() {
        progressDrawable?.cancelProgress()
    }

    /**
     *  更新主题色（被客户端主动调用会检测是否展示View）
     */
    fun refreshColors(checkProgressing: Boolean) {
        // 应援展示期间
        if (checkProgressing && !progressing) {
            // Outside callers pass true so colors change only while the bar is on screen;
            // showCongratulationView passes false so a bar that is not yet shown still gets
            // colored.
            return
        }

        val isNight = NightModeManager.getInstance().isNightMode

        progressDrawable?.run {
            // Day and night each use their own background and fill color pair; before the first
            // bar is built progressDrawable is null and nothing is changed.
            progressBgColor = (ContextCompat.getColor(context, if (isNight) AppResources.color.progress_bg_night else AppResources.color.progress_bg_day))
            progressColor = (ContextCompat.getColor(context, if (isNight) AppResources.color.progress_night else AppResources.color.progress_day))
        }
    }

    fun showCongratulationView(status: TalentHeadlineStatus) {
        if (!interactBarEnable) {
            return
        }

        // While a bar is on screen, a new status does not replace it.
        if (progressing) {
            // 应援不再展示
            return
        }

        if (hideDelayTime <= 0) {
            return
        }

        // Stored before the view is built so that the statistics for this bar read this status.
        this@TalentHeadlineCongratulationHelper.status = status

        val rootView = LayoutInflater.from(context).inflate(AppResources.layout.talent_headline_congratulation, null)
        // An empty listener makes the bar consume taps on its own area.
        rootView.setOnClickListener { }
        contentView = rootView

        // 头像
        val avatarTv = rootView.findViewById<ImageView>(AppResources.id.ivAvatar)
        val ivUrl = UrlUtils.formatUrl(LiveRoomInOneStaticCache.getCoverUrl())
        // The cover URL is formatted first and then turned into a 200x200 sized URL, and a
        // placeholder shows until the image loads.
        val url: String = ImageUrlHelper.getSizedUrl(ivUrl, "200x200")
        ImageLoader.with(context).load(url).placeholder(AppResources.drawable.avatar_placeholder).cornerRadius(DisplayUtil.dipToPx(8)).into(avatarTv)

        // 恭喜收的背景
        val congratulationTv = rootView.findViewById<View>(AppResources.id.contentView)

        // Left-to-right two-color gradient with 12dp corners behind the text area; the send button
        // below gets the same shape with its own colors.
        val gd0 = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
        gd0.colors = arrayOf("#FFEDD0", "#FDC3B4").map { DisplayUtil.parseColor(it) }.toIntArray()
        gd0.cornerRadius = DisplayUtil.dipToPx(12f).toFloat()
        congratulationTv.background = gd0

        // The nickname is read when the bar is built and captured by the click listener, so a send
        // uses this name even if the cache changes later.
        val name = LiveRoomInOneStaticCache.getNickName()

        // 发送按钮
        val sendTv = rootView.findViewById<TextView>(AppResources.id.tvAction)

        val gd = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
        gd.colors = arrayOf("#FA935B", "#FF5BE5").map { DisplayUtil.parseColor(it) }.toIntArray()
        gd.cornerRadius = DisplayUtil.dipToPx(12f).toFloat()
        sendTv.background = gd
        sendTv.setOnClickListener {
            // Work runs only when ClickHelper.tryAcquire500ms returns true.
            if (ClickHelper.tryAcquire500ms()) {
                reportClick()
                sendCongratulation(name)
            }
        }

        // 恭喜语气
        val speakIv = rootView.findViewById<TextView>(AppResources.id.tvText)
        speakIv.text = "恭喜获得本轮才艺头条！太棒了~ "

        // 关闭按钮
        val closeIv = rootView.findViewById<View>(AppResources.id.ivClose)
        // The close button is looked up with safe calls, so a layout without it still shows the
        // bar, but then the countdown drawable is never attached.
        closeIv?.setOnClickListener {
            if (ClickHelper.tryAcquire500ms()) {
                dismissView()
            }
        }

        // When the countdown ends the bar hides itself; onStart needs no action.
        val drawable = LoadingCancelDrawable(object : LoadingCancelDrawable.ProgressCallback {
            override fun onEnd() {
                dismissView()
            }

            override fun onStart() {
            }
        })
        // Countdown length matches the duration given to showView, e.g. a hideDelayTime of 5 gives
        // 5000 ms.
        drawable.progressDuration = hideDelayTime * 1000L
        progressDrawable = drawable
        closeIv?.background = drawable

        // progressing is always false at this point because of the early return above, so the
        // check must be skipped here.
        refreshColors(false)

        rootView.tag = "TalentHeadlineCongratulation"

        val ui = roomCallback.getLiveRoomUi()
        // If getLiveRoomUi returns null, the bar is built and its state is stored, but it is never
        // shown.
        ui?.showView(rootView, "TalentHeadlineCongratulation", DisplayUtil.dipToPx(51), true, true, true, hideDelayTime)
    }

    /**
     * 需要主动关闭弹框
     */
    private fun dismissView() {
        // Hides only the most recently built bar; before the first build contentView is null and
        // nothing happens.
        contentView?.let {
            val ui = roomCallback.getLiveRoomUi()
            ui?.hideView(it, false)
        }
    }

    private fun sendCongratulation(nickName: String?) {
        // With no nickname, no chat is sent and the bar stays open.
        if (nickName.isNullOrEmpty()) {
            return
        }

        if (!GlobalUser.isLogin()) {
            // Users who are not logged in are sent to login and the bar stays open, so they can
            // tap send again afterwards.
            DorvatiaRouter.startLogin(context)
            return
        }


        val content = "恭喜${nickName}获得才艺头条！"
        val event = SendChatEvent(GlobalUser.getUserName(), GlobalUser.getRichLevel(), content)
        // The chat event is wrapped in a message with what 20 and handed to the room through
        // roomCallback.onMessage.
        val msg: Message = (Delegate.obtainMessage(20, event))
        roomCallback.onMessage(msg)

        // 收起框
        dismissView()

        reportChatSend(content)
    }

    private fun reportChatSend(content: String) {
        // The statistic carries only a hash of the chat text, not the text itself.
        val md5 = HashUtils.hash(content)
        StatisticsEvents.onEvent(context, "fx_room_chat_send_click", "talentheadline", md5)
    }

    private fun reportShow() {
        val status = this.status
        status?.let {
            // contenttype is 2 when performType is 2 and 1 for every other value.
            val json: String = ParamBuilder.create().put("kid", LiveRoomInOneStaticCache.getKugouId2())
                    .put("contenttype", if (status.performType != 2) 1 else 2)
                    .toEscapedJson()
            StatisticsEvents.onEvent(context, "fx_talentheadline_speak_box_show", json)
        }
    }

    private fun reportClick() {
        val status = this.status
        status?.let {
            val json: String = ParamBuilder.create().put("kid", LiveRoomInOneStaticCache.getKugouId2())
                    .put("contenttype", if (status.performType != 2) 1 else 2)
                    .toEscapedJson()
            // Uses the same parameters as reportShow, sent under the click event name.
            StatisticsEvents.onEvent(context, "fx_talentheadline_speak_box_click", json)
        }
    }
}
