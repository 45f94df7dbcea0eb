/*
 * Drives the karaoke chorus panel: it inflates the panel into the given parent, binds the lyric
 * view, pitch staff, progress bar, score and delay widgets, and forwards user actions to the panel
 * callback as numeric codes. Playback data arrives through onSongSync, onSongScoreReceived,
 * updateDownloadProgress and updateChorusDelay, and each of these updates the widgets it owns.
 * Whether the current user is among the singers decides the mode: singers get line-by-line lyric
 * scoring and the bottom controls, while listeners get the join buttons and a lyric reload.
 * showSingView and hideSingView bracket each session; hideSingView clears posted main-thread
 * tasks, animations and lyric registration, so a new session starts from zero state.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import com.zaltatro.android.kuqun.KuqunKRoomLyricView
import com.zaltatro.android.kuqun.KuqunResources
import com.zaltatro.android.kuqun.KuqunUtils
import com.zaltatro.android.kuqun.drawable.ConfirmDialogHelper
import com.zaltatro.android.kuqun.drawable.KuqunPreference
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.ChorusReporter
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusManager
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.YsChorusSongScoreResult
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity.YsKtvChorusInfo
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.result2.ChorusLyricInfo
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.widget.YsKtvChorusPitchView
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.widget.YsKtvChorusWaveView
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.util.SongUrlHelper
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.TimeFormatter
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.KtvRoomLyricHelper
import com.zaltatro.android.kuqun.lyric.SongLyricEntity
import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls
import com.zaltatro.common.dialog8.DialogActionListener
import com.zaltatro.common.dialog8.DialogItem
import com.zaltatro.common.session.UserInfoHelper
import com.zaltatro.common.skinpro.util.ColorUtils2
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.SystemUtils
import com.zaltatro.dorvatia.util.UrlUtil
import com.zaltatro.ktv.android.common.widget.KtvThreePointView
import com.zaltatro.yusheng.lyric.ChorusLyricManager
import com.zaltatro.yusheng.lyric.LyricSource
import com.zaltatro.yusheng.pr.util.LoginChecker

/**
 * Doubles as the click listener for every button it binds and as the ChorusSeatCallback the panel
 * uses to fetch the content view and to show or hide it; the view tree is inflated and attached to
 * rootView during construction.
 */
class SingChorusView(
    val context: Context,
    private val rootView: ViewGroup,
    val panelCallback: ChorusPanelViewListener,
) : View.OnClickListener, ChorusSeatCallback {

    companion object {
        /** 延迟上报间隔：30秒 */
        private const val DELAY_REPORT_INTERVAL_MS = 30_000L
    }

    /**
     * Built once on the first graded result and reused for later grades, so the same fade-in and
     * fade-out sequence replays on the result image.
     */
    private var resultAnimatorSet: AnimatorSet? = null
    // 依赖
    private var lyricPlayer: LyricSource? = null  // 歌词渲染器

    // 歌词同步与逐行评分
    private var lyricScoreHelper: KtvRoomLyricHelper? = null

    // 合唱状态
    private var isChorusing = false  // 是否正在合唱（用于切换歌词/五线谱显示）
    private var isFinished = false   // 合唱是否已结束
    /**
     * Playback position in milliseconds from the latest accepted sync; progress and remaining time
     * are derived from it and songDuration.
     */
    private var currentPosition = 0L
    /**
     * Song length in milliseconds from the latest sync; zero means unknown, which makes progress 0
     * and clears the remaining-time text.
     */
    private var songDuration = 0L
    /**
     * Lyric begin time reported by the lyric helper; the skip button targets five seconds before
     * it.
     */
    private var seekTime = 0L  // skip seek time
    /**
     * elapsedRealtime of the last accepted sync, used to drop syncs that arrive less than 30 ms
     * apart.
     */
    private var lastSyncTime = 0L
    private var isLyricMode = false  // true=隐藏歌词并显示切换按钮，false=显示歌词
    /**
     * Last whole-second value shown, so the remaining-time text is only rewritten when the second
     * changes.
     */
    private var remainSeconds = 0L
    private var hideSkipPreludeTask: Runnable? = null // 跳过前奏延迟隐藏任务
    private var errorDialog: Dialog? = null // 伴奏下载失败重试对话框
    private var delayReportTask: Runnable? = null // 延迟上报任务
    /**
     * Set by show and cleared by hide and resetPanel; onPlayingChanged only restarts the wave
     * animation while this is true.
     */
    private var isResumed = false
    // UI 根视图
    private var singView: View? = null

    // 歌名
    private var songNameText: TextView? = null

    // 波动动画
    private var waveView: YsKtvChorusWaveView? = null

    // 歌词加载动画（KtvThreePointView）
    private var loadingView: KtvThreePointView? = null

    // 五线谱布局（五线谱模式大容器）
    private var pitchLayout: View? = null

    // 歌词（支持同步滚动、高亮）
    private var lyricView: KuqunKRoomLyricView? = null

    // 五线谱（普通版：实时音高动画）
    private var pitchView: YsKtvChorusPitchView? = null

    // 进度条
    private var progressBar: ProgressBar? = null

    // 剩余时长
    private var remainTimeText: TextView? = null

    // 得分
    private var scoreText: TextView? = null

    // 切换歌词/五线谱按钮
    private var switchButton: View? = null

    // 底部按钮区域
    private var bottomLayout: View? = null

    // 免伴奏 开关
    private var toggleText: TextView? = null

    // 退出合唱/跟唱
    private var exitText: TextView? = null

    // 跳过前奏
    private var skipText: TextView? = null

    // 帮助按钮
    private var helpIcon: ImageView? = null

    // 伴奏下载进度/加入合唱区域
    private var joinLayout: View? = null

    // 下载进度
    private var downloadProgressText: TextView? = null

    // 延迟时间
    private var delayText: TextView? = null

    // 评分等级结果图片
    private var resultImage: ImageView? = null

    /**
     * Shows the "+N" points gained by the latest score; its animator below is built once and
     * replayed.
     */
    private var scoreAddText: TextView? = null
    private var scoreAnimatorSet: AnimatorSet? = null

    // 是否首次显示（用于控制提示显示时机）
    private var isFirstShow = true

    // 加入合唱引导提示
    private val joinTips: SingPopupHelper by lazy {
        // Created on first access; hideSingView dismisses it on every hide, so that first access
        // can come from a hide, and in every case the context passed to the constructor must be an
        // Activity or the cast fails.
        SingPopupHelper(context as Activity, this)
    }
    /**
     * Pixel offsets for the slide-in animations: 15dp for the score increment and 20dp for the
     * result image.
     */
    private val dp15: Int by lazy {
        SystemUtils.dpToPx(15f)
    }
    private val dp20: Int by lazy {
        SystemUtils.dpToPx(20f)
    }

    // 主线程 Handler
    private val handlerInstance: Handler by lazy {
        // Every delayed task here (skip-prelude hide, periodic delay report) is posted on this
        // main-thread handler, which is why resetState can drop them all at once with
        // removeCallbacksAndMessages(null).
        Handler(Looper.getMainLooper())
    }

    /**
     * Must be set before showSingView for the lyric view to be registered with the lyric source; a
     * null player only skips registration, stopping and seeking.
     */
    fun setLyricPlayer(player: LyricSource?) {
        this.lyricPlayer = player
    }

    /**
     * Inflating here means all view fields are bound before any other method can be called on the
     * instance.
     */
    init {
        initViews(context, rootView)
    }

    /**
     * Looks up every widget, wires click handling and tags, styles the lyrics, then attaches the
     * inflated view to the parent at full width and a fixed 200dp height.
     */
    fun initViews(context: Context, parentView: ViewGroup) {

        // Inflated without a parent; the layout params are supplied below when the view is added
        // to parentView.
        val view = View.inflate(context, KuqunResources.LayoutRes.aP, null)
        singView = view
        // Each button is found twice, once to attach this as listener and once to store the field;
        // both lookups return the same view.
        view?.let {
            songNameText = it.findViewById(KuqunResources.IdRes.pP)
            remainTimeText = it.findViewById(KuqunResources.IdRes.pJ)
            waveView = it.findViewById(KuqunResources.IdRes.nZ)
            loadingView = it.findViewById(KuqunResources.IdRes.pF)
            pitchLayout = it.findViewById(KuqunResources.IdRes.pq)
            lyricView = it.findViewById(KuqunResources.IdRes.ps)
            pitchView = it.findViewById(KuqunResources.IdRes.pw)
            progressBar = it.findViewById(KuqunResources.IdRes.pI)
            bottomLayout = it.findViewById(KuqunResources.IdRes.pe)

            // 切换按钮
            singView?.findViewById<View>(KuqunResources.IdRes.pr)?.setOnClickListener(this)
            // Stored so updateLyricVisibility can show it only in the mode that hides the lyrics.
            switchButton = it.findViewById<View>(KuqunResources.IdRes.pr)

            // 免伴奏
            singView?.findViewById<TextView>(KuqunResources.IdRes.pv)?.setOnClickListener(this)
            toggleText = it.findViewById<TextView>(KuqunResources.IdRes.pv)

            // 退出
            singView?.findViewById<TextView>(KuqunResources.IdRes.pb)?.setOnClickListener(this)
            exitText = it.findViewById<TextView>(KuqunResources.IdRes.pb)

            // 得分
            scoreText = it.findViewById<TextView>(KuqunResources.IdRes.pf)

            // 跳过前奏
            singView?.findViewById<TextView>(KuqunResources.IdRes.of)?.setOnClickListener(this)
            skipText = it.findViewById<TextView>(KuqunResources.IdRes.of)
            LevelStyleHelper.setBackgroundSolid(
                skipText,
                context.resources.getColor(KuqunResources.ColorIds.bp),
                10f
            )

            // 加入合唱 & 伴奏下载进度
            joinLayout = it.findViewById<View>(KuqunResources.IdRes.ov)

            // 加入合唱按钮
            val joinBtn = it.findViewById<ImageView>(KuqunResources.IdRes.ou)
            // The tag carries the chorus type that onClick hands to showJoinDialog: 2 for the join
            // button, and 3 for the follow button below.
            joinBtn?.let { btn ->
                btn.setOnClickListener(this)
                // onClick casts this tag straight to Int, so replacing it with a non-Int value
                // would throw.
                btn.tag = 2
            }
            // 跟唱按钮
            val followBtn = it.findViewById<ImageView>(KuqunResources.IdRes.pG)
            followBtn?.let { btn ->
                btn.setOnClickListener(this)
                btn.tag = 3
            }
            downloadProgressText = it.findViewById<TextView>(KuqunResources.IdRes.od)
            delayText = it.findViewById<TextView>(KuqunResources.IdRes.oe)
            // 结果图_评分
            resultImage = it.findViewById<ImageView>(KuqunResources.IdRes.pH)
            //计分
            scoreAddText = it.findViewById<TextView>(KuqunResources.IdRes.px)

            // 帮助按钮
            helpIcon = it.findViewById<ImageView>(KuqunResources.IdRes.pt)
            singView?.findViewById<ImageView>(KuqunResources.IdRes.pt)?.setOnClickListener(this)

            (it.findViewById<View>(KuqunResources.IdRes.pE) as ImageView).setOnClickListener(this)
        }

        //设置 歌词样式
        applyLyricStyle()


        // Fixed height of 200dp whatever the parent size; width matches the parent.
        var params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            SystemUtils.dpToPx(200f)
        )
        // Attaches the panel immediately; it stays attached and is only toggled between visible
        // and gone afterwards.
        parentView.addView(this.singView, params)


    }

    /**
     * 设置歌词样式
     */
    private fun applyLyricStyle() {
        // Two auto-scrolling, non-touchable lines with pink highlight; the loading dots reuse the
        // same highlight colour so both widgets match.
        lyricView?.let {
            it.setDrawOverride(0)

            it.setHighlightEnabled(true)
            it.setLineCount(2)  // 显示两行歌词
            it.setLineSpacing(SystemUtils.dpToPx(7f).toFloat())
            it.setAutoScroll(true)
            //高亮色
            val highlightColor = ColorUtils2.parseColorOr("#E73978", -7221510)
            // Parsed from a hex string with a numeric fallback colour.
            it.setHighlightColor(highlightColor)

            //普通颜色
            var normalColor = context.resources.getColor(KuqunResources.ColorIds.bl)
            it.setPlayedColor(normalColor)
            //字体
            it.setTextSize(SystemUtils.dpToPx(14f).toFloat())
            //文字颜色
            it.setTextColor(Color.WHITE)
            //滑动开关
            it.setTouchEnabled(false)
            //设置打点的样式
            loadingView?.setDotStyle(SystemUtils.dpToPx(4.5f), Color.WHITE, highlightColor)

        }
    }

    /**
     * Ignores every click while logged out; otherwise most buttons become onProgressUpdate calls
     * with codes 1 to 5, leaving interpretation of the code to the panel callback.
     */
    override fun onClick(v: View?) {
        if (!LoginChecker.isLoggedIn()) {
            return
        }
        // Branches compare ids rather than view references, so the same click handler serves every
        // bound button.
        val viewId = v?.id
        when {
            //免伴奏开关
            viewId == KuqunResources.IdRes.pv -> {
                // Code 3 for the accompaniment toggle, 1 for the help icon and 2 for the other
                // image button; all pass zeros for the extra arguments.
                panelCallback.onProgressUpdate(3, 0, 0)
            }
            viewId == KuqunResources.IdRes.pt -> {
                panelCallback.onProgressUpdate(1, 0, 0)
            }
            viewId == KuqunResources.IdRes.pE -> {
                panelCallback.onProgressUpdate(2, 0, 0)
            }
            //退出伴唱
            viewId == KuqunResources.IdRes.pb -> {

                // The prompt reads "跟唱" for users with the special role and "合唱" otherwise; code 4
                // is sent only after the user confirms.
                var exitOK = "确定退出${getChorusModeText()}吗"
                ConfirmDialogHelper.showOkCancelDialog(
                    context,
                    exitOK, object : DialogActionListener {

                        override fun onPositive() {
                            panelCallback.onProgressUpdate(4, 0, 0)
                        }

                        override fun onNegative() {}

                        override fun onItemSelected(item: DialogItem) {
                        }

                    })
            }
            //跳过前奏
            viewId == KuqunResources.IdRes.of -> {
                // Only reachable while the skip button is visible, which updateSkipPrelude limits
                // to the host during the prelude.
                seekToChorus()
            }

            //加入合唱  跟唱
            viewId == KuqunResources.IdRes.ou || viewId == KuqunResources.IdRes.pG -> {
                // The join and follow buttons share a branch and differ only by their tag, 2 or 3.
                showJoinDialog(v?.tag as Int)
            }

            //切换歌词
            viewId == KuqunResources.IdRes.pr -> {
                // Asks the lyric manager to reload the song; the switch button is visible only
                // when lyric mode is hiding the lyrics.
                ChorusLyricManager.getInstance().reloadSong()
            }


        }
    }

    // ==================== ChorusSeatCallback ====================
    override fun getContentView(): View? {
        // Returns the inflated root, which is attached to the parent during construction.
        return singView
    }

    /**
     * Clears isResumed before hiding so a later playing-state change cannot restart the wave on a
     * hidden panel.
     */
    override fun hide() {
        isResumed = false
        hideSingView()
    }

    /**
     * Only marks the panel resumed; making the view visible is left to showSingView.
     */
    override fun show() {
        isResumed = true
    }

    /**
     * 重置唱歌面板
     */
    fun resetPanel() {
        // Same effect as hide: panel marked not resumed and every resource and state reset through
        // hideSingView.
        isResumed = false
        // 调用 hideSingView 以重用其中的取消订阅和 UI 恢复
        hideSingView()
    }

    /**
     * 重置合唱状态、进度和得分
     */
    private fun resetState() {
        // 重置合唱状态
        isChorusing = false
        // isLyricMode is reset here, but showSingView reads it again from the lyric manager's
        // error flag.
        isLyricMode = false
        isFirstShow = true  // 重置首次显示标记：下次合唱前再次显示提示
        // 重置合唱进度
        progressBar?.setProgress(0)
        // Zeroing duration makes the next updateProgress and updateRemainTime show 0 and an empty
        // time until a new sync arrives.
        currentPosition = 0
        songDuration = 0
        seekTime = 0
        lastSyncTime = 0
        scoreText?.text = "0"
        // 重置延迟定时上报任务
        delayReportTask = null
        // Keeps the tag a Long so reportChorusDelay's cast still succeeds; a value of 0 marks no
        // delay received yet.
        delayText?.tag = 0L  // 重置延迟值记录
        // Removes the pending skip-prelude hide and the self-reposting delay report; clearing
        // delayReportTask above lets the next updateChorusDelay start a fresh report loop.
        handlerInstance.removeCallbacksAndMessages(null)
    }

    /**
     * 更新合唱状态
     */
    fun updateChorusState(chorusDuration: Long) {

        // 当前用户是否在合唱中
        val isChorusing = KtvChorusManager.getInstance()
            .containsSinger(UserInfoHelper.getUserId())


        // 状态变化时重置
        if (isChorusing != this.isChorusing) {
            // Work runs only when membership flips: joining starts lyric scoring and notifies the
            // panel, leaving stops scoring and reloads the lyric; the singer list is rebuilt on
            // every call.
            this.isChorusing = isChorusing
            // 切换歌词 / 五线谱显示
            refreshLyricState()
            //更新底部View
            updateBottomViews()
            restartChorusFlow()
        }
        //更新歌手 头像列表
        updateSingerList()
    }


    /**
     * 隐藏合唱界面并清理资源
     */
    fun hideSingView() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YsKtvChorusSingView", "hideSingView")
        }
        // Hides the root and the transient widgets, then tears down dialogs, animations, staff,
        // lyric sync and state in that order.
        singView?.visibility = View.GONE
        resultImage?.setVisibility(View.GONE)
        scoreAddText?.setVisibility(View.GONE)
        skipText?.visibility = View.GONE
        switchButton?.visibility = View.GONE
        remainTimeText?.text = ""
        remainSeconds = 0

        // 关闭加入合唱引导提示
        joinTips.dismiss()
        // 关闭错误弹窗
        errorDialog?.dismiss()
        //关闭动效
        resultAnimatorSet?.cancel()
        // Cancelling leaves the animated views at whatever alpha they had, but they are also set
        // gone just above.
        scoreAnimatorSet?.cancel()
        // 隐藏波动动画
        stopWave()
        // 重置五线谱
        hidePitchView()
        // 停止歌词滚动
        stopLyricSync()
        // 重置合唱状态
        resetState()
        //停止播放
        lyricPlayer?.stop()
        //从LyricPlayer 中取消 订阅歌词
        val lyricView = lyricPlayer?.lyric
        // Unregisters this panel's lyricView from the lyric source so hidden panels stop receiving
        // lyric updates; it pairs with the registration in showSingView.
        lyricView?.removeLyricView(this.lyricView)
    }


    /**
     * 显示合唱界面并初始化数据
     */
    fun showSingView() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YsKtvChorusSingView", "showSingView")
        }
        // Reads membership and the lyric error flag fresh, because resetState cleared them on the
        // last hide.
        singView?.visibility = View.VISIBLE
        // 将歌词视图注册到歌词源
        var lyricView = lyricPlayer?.lyric
        // The lyric source must be set beforehand; without it the lyric view is never registered.
        lyricView?.addLyricView(this.lyricView)
        // 设置合唱状态
        isChorusing = KtvChorusManager.getInstance()
            .containsSinger(UserInfoHelper.getUserId())
        //设置歌词状态
        isLyricMode = ChorusLyricManager.getInstance().lyricError
        // 更新歌词 / 五线谱显示
        updateLyricVisibility()

        // 显示波动动画
        startWave()
        // updateBottomViews runs while isFirstShow is still true, which lets showJoinTips fire on
        // the first show; the flag is cleared only at the end.
        updateSongName()
        //更新底部View
        updateBottomViews()
        // 刷新歌词状态（显示loading等待歌词加载）
        refreshLyricState()
        // 首次显示后标记为非首次
        isFirstShow = false
    }

    // ==================== 事件回调 ====================

    fun onSongSync(chorusLyricInfo: ChorusLyricInfo?) {
        // Once finished, syncs are ignored entirely and the widgets keep their last values.
        if (isFinished) {
            return
        }
        val currentTime = SystemClock.elapsedRealtime()
        // Throttle: with a last accepted sync at 1000 ms, a sync at 1020 ms is dropped and one at
        // 1030 ms is accepted.
        if (currentTime - lastSyncTime < 30) {
            if (KgLog.isDebugEnabled()) {
                KgLog.logWarn(
                    "YsKtvChorusSingView",
                    "歌曲信息同步间隔小于30ms，realtime=${currentTime}, lastSyncTime=$lastSyncTime"
                )
            }
            return
        }
        // Recorded only for accepted syncs, so the 30 ms window is measured from the last
        // processed update.
        lastSyncTime = currentTime
        chorusLyricInfo?.run {
            // 获取实时音高
            val realPitch = chorusLyricInfo.realPitch
            // Duration and position are taken as milliseconds and drive both the pitch staff and
            // the time widgets.
            songDuration = chorusLyricInfo.playDurationMs.toLong()
            currentPosition = chorusLyricInfo.playPositionMs.toLong()
            pitchView?.syncPitch(currentPosition, realPitch)
            updateProgress()
            updateRemainTime()
            // Listeners who are not singers have the lyric manager paused at the current position
            // offset by its lyric index on every sync.
            if (!KtvChorusManager.getInstance().containsSinger(UserInfoHelper.getUserId())) {
                val lyricIndex: Int =
                    ChorusLyricManager.getInstance().lyricIndex
                ChorusLyricManager.getInstance().pauseLyric(currentPosition + lyricIndex)
            }
        }
    }

    /**
     * 设置 伴唱模式选择状态
     */
    fun setToggleSelected(selected: Boolean) {
        // The selected state also swaps the text colour between the two resource colours.
        toggleText?.isSelected = selected
        toggleText?.setTextColor(
            context.resources.getColor(
                if (selected) KuqunResources.ColorIds.bp else KuqunResources.ColorIds.t
            )
        )
    }


    /**
     * 弹出加入合唱/跟唱确认框
     * @param chorusType 3=跟唱, 2=合唱
     */
    fun showJoinDialog(chorusType: Int) {

        // Blocked users get no dialog at all.
        if (KuqunUtils.isBlocked(context)) {
            return
        }
        // Any type other than 3 is labelled as chorus.
        val modeText = if (chorusType == 3) "跟唱" else "合唱"
        // 是否已在麦上
        val isOnMic = KuQunGroupMembersManager.getInstance().isOnMic(UserInfoHelper.getUserId())
        // 是否确认上麦
        val text = if (isOnMic) "是否确认加入" else "是否确认上麦并加入"
        // Example: a user already on the mic choosing type 2 sees "是否确认加入合唱"; a user off the mic
        // is asked to confirm going on the mic as well.
        val modeTexts = text + modeText

        // Negative and item callbacks are empty, so cancelling has no effect.
        ConfirmDialogHelper.showOkCancelDialog(
            context,
            modeTexts, object : DialogActionListener {

                override fun onPositive() {
                    // Forwards the same chorus type, 2 or 3, that the button tag supplied.
                    panelCallback.onSingAction(chorusType)

                }

                override fun onNegative() {}

                override fun onItemSelected(item: DialogItem) {
                }

            })
    }

    /**
     * 获取合唱模式文字
     */
    private fun getChorusModeText(): String {
        // Shared by the exit confirmation and the exit button label so both use the same wording
        // for the user's role.
        return if (KtvChorusManager.getInstance()
                .hasSpecialRole(UserInfoHelper.getUserId())
        ) "跟唱" else "合唱"
    }

    /**
     * 更新歌名显示
     */
    private fun updateSongName() {
        // Clears the title when there is no song, so a stale name never remains.
        val songInfo = KtvChorusManager.getInstance().getSongInfo()
        if (songInfo != null) {
            val songName = songInfo.songName
            songNameText?.setText(songName)
        } else {
            songNameText?.setText("")
        }
    }


    /**
     * 更新剩余时长显示
     */
    private fun updateRemainTime() {
        // Example: duration 200000 ms and position 65500 ms give 134500 / 1000 = 134 seconds,
        // formatted only when it differs from remainSeconds.
        if (songDuration > 0) {
            val seconds = (songDuration - currentPosition) / 1000
            if (seconds != remainSeconds) {
                remainSeconds = seconds
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("updateSongPlayTime", "remainPlayTime : $remainSeconds")
                }
                remainTimeText?.text = TimeFormatter.formatDuration(remainSeconds)
            }
        } else {
            // 无剩余时长时清空文案
            if (!TextUtils.isEmpty(remainTimeText?.text)) {
                // Written only when text is present, avoiding redundant text updates on every
                // sync.
                remainTimeText?.text = ""
            }
        }
    }

    /**
     * 启动波形动画
     */
    private fun startWave() {
        // Only paired with stopWave; onPlayingChanged also calls it when playback resumes on a
        // shown panel.
        waveView?.showWaveAnimation()
    }

    /**
     * 停止波形动画
     */
    private fun stopWave() {
        waveView?.hideWaveAnimation()
    }

    /**
     * 从 KtvChorusManager 中提取合唱用户信息并转化为五线谱标签信息
     */
    private fun updateSingerList() {
        // Rebuilds all avatar labels on the pitch staff: singers see themselves highlighted,
        // listeners see the host highlighted.
        val isChorus: Boolean = KtvChorusManager.getInstance().containsSinger(UserInfoHelper.getUserId())
        val singerList: MutableList<YsKtvChorusInfo.SingerInfo> = mutableListOf()

        // Copies the manager's singers into a local list so sorting does not reorder the manager's
        // collection.
        singerList.addAll(KtvChorusManager.getInstance().singers)
        // 按麦位顺序排序
        singerList.sortWith(SingerComparator())
        // 清除旧标签
        pitchView?.clearLabels()

        // Labels are cleared first, so an empty singer list leaves the staff with no labels.
        if (isChorus) {


            // 添加合唱用户头像，高亮自己
            for (singerInfo in singerList) {
                val avatarUrl = ImageUrls.to200x200Url(UrlUtil.resolveUrl(singerInfo.userLogo))
                pitchView?.addLabel(avatarUrl, singerInfo.kugouId, singerInfo.kugouId == UserInfoHelper.getUserId())
            }
        } else {

            // 添加合唱用户头像，高亮主唱
            for (singerInfo in singerList) {
                val avatarUrl = ImageUrls.to200x200Url(UrlUtil.resolveUrl(singerInfo.userLogo))
                // Each avatar is requested at 200x200 after resolving the logo URL, and the
                // highlight flag matches the host id.
                pitchView?.addLabel(
                    avatarUrl,
                    singerInfo.kugouId,
                    singerInfo.kugouId == KtvChorusManager.getInstance().hostKugouId
                )
            }
        }
    }

    /**
     * 合唱中时通知面板
     */
    private fun restartChorusFlow() {
        // Notifies the panel only while the user is singing; called on membership change and from
        // the download retry dialog.
        if (!isChorusing) return
        panelCallback.onQuitSingAlong()
    }

    /**
     * 加载歌词
     */
    private fun loadSongLyric() {
        // Builds a lyric request from the current song info and loads it; nothing happens when
        // there is no song.
        var chorusDuration: Long = 0


        val songInfo = KtvChorusManager.getInstance().getSongInfo()
        songInfo?.run {
            // 创建对象
            val songLyricEntity = SongLyricEntity()
            // The song id is converted to Long, and playTime is multiplied by 1000, so it is taken
            // as seconds and passed on in milliseconds.
            songLyricEntity.songId = songId.toLong()
            songLyricEntity.songHash = hashKey
            songLyricEntity.songName = songName
            songLyricEntity.singerName = singerName
            songLyricEntity.songLength = (playTime * 1000)
            songLyricEntity.position = chorusDuration


            // The request always starts from position 0, since chorusDuration is never changed
            // from 0.
            ChorusLyricManager.getInstance().loadSong(songLyricEntity, false)
        }
    }

    /**
     * 刷新歌词状态和同步状态
     * 合唱中时开启同步，非合唱时关闭同步并立即加载歌词
     */
    private fun refreshLyricState() {
        // Singing turns on scoring; not singing stops both the scoring helper and the lyric
        // manager before loading the lyric again.
        if (isChorusing) {
            // 合唱中：开启歌词同步
            startLyricSync()
        } else {
            // 非合唱：关闭同步并立即加载歌词
            stopLyricSync()
            // Stopping first ensures the reload in loadSongLyric starts from a stopped manager.
            ChorusLyricManager.getInstance().stop()
            loadSongLyric()
        }
    }


    /**
     * 设置五线谱标准音高并更新在线用户
     */
    fun setPitchVisible(isVisible: Boolean, currentPosition: Long) {
        // Does nothing when the staff view is missing; the currentPosition parameter here shadows
        // the field of the same name.
        pitchView?.let {
            if (isVisible) {
                pitchView?.visibility = View.VISIBLE
                // Standard pitches come from the lyric manager, so lyrics must be loaded before
                // the staff can show them.
                val pitchList = ChorusLyricManager.getInstance().pitchList
                pitchView?.setStandardPitches(pitchList, false)
                // Labels are rebuilt after starting so avatars reflect the current singers.
                pitchView?.startPitch(currentPosition)
                updateSingerList()
            } else {
                hidePitchView()
            }
        }
    }

    /**
     * 隐藏五线谱并停止动画
     */
    private fun hidePitchView() {
        // Stops the animation and resets the staff so the next show starts without stale pitches.
        pitchView?.let {
            it.visibility = View.GONE
            it.stopPitch()
            it.reset()
        }
    }

    /**
     * 更新下载进度：进度在 0~100 之间时显示，否则隐藏并刷新底部视图
     * 仅合唱模式才显示下载进度（非合唱模式不显示任何下载相关UI）
     */
    fun updateDownloadProgress(progress: Float) {
        // 非合唱模式不显示下载进度相关UI
        if (!isChorusing) return

        // Ignored unless the user is singing, so listeners never see download UI.
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(
                "YsKtvChorusSingView",
                "updateDownloadProgress -> progress = $progress"
            )
        }
        downloadProgressText?.let {
            // Only values strictly between 0 and 100 show progress; 0, 100 or anything outside
            // hide the text and refresh the bottom area, which may reveal controls once the
            // download is done.
            if (progress > 0 && progress < 100) {
                it.visibility = View.VISIBLE
                // Example: 37.8 is truncated by toInt and displayed as "下载伴奏37%"; the doubled
                // percent sign prints a literal percent.
                val text = String.format("下载伴奏%d%%", progress.toInt())
                it.text = text
            } else {
                it.visibility = View.GONE
                //如果不 显示进度
                updateBottomViews()
            }
        }
    }

    /**
     * 处理歌曲评分结果
     */
    fun onSongScoreReceived(result: YsChorusSongScoreResult) {
        // Results are dropped unless both the chorus id and the chorus song id match the manager,
        // compared as strings, so scores from another chorus or song never reach the UI.
        if (!TextUtils.equals(
                result.chorusId.toString(),
                KtvChorusManager.getInstance().chorusId
            )
        ) {
            return
        }
        if (!TextUtils.equals(
                result.chorusSongId.toString(),
                KtvChorusManager.getInstance().chorusSongId
            )
        ) {
            return
        }
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(
                "YsKtvChorusSingView",
                "onReceiveSongScore -> score = ${result.point}, total = ${result.totalScore}"
            )
        }
        // The total replaces the displayed score, while the grade and the increment each play
        // their own animation.
        scoreText?.text = result.totalScore.toString()
        showResultImage(result.grade)
        // 显示本次增加的分数
        showScoreIncrement(result.point)
    }

    fun updateTotalScore(totalScore: Long) {
        // Non-positive totals are ignored, so a zero total never overwrites a higher displayed
        // score.
        if (totalScore > 0) {
            scoreText?.setText(totalScore.toString())
        }
    }

    /**
     * 更新进度条，根据播放进度百分比
     */
    private fun updateProgress() {
        // Multiplies before dividing so integer division does not collapse to 0: 65500 * 100 /
        // 200000 = 32.
        val progress = if (songDuration > 0) (currentPosition * 100 / songDuration).toInt() else 0
        progressBar?.progress = progress
    }

    /**
     * 处理歌词评分回调（行同步结束时）
     */
    private fun handleSongLyricSync(
        rowIndex: Int,
        score: Int,
        currentPlayTime: Long,
        isNeedDisplayScore: Boolean,
        scoreGrade: String
    ) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YsKtvChorusSingView", "YsKtv -> handleSongLyricSync = $score")
        }
        // Row scores from the helper are dropped when the user is not singing.
        if (!isChorusing) {
            // 未正在合唱场景，不处理评分
            return
        }
        // Play time is converted from milliseconds to whole seconds before reporting.
        panelCallback.onScoreReport(score, currentPlayTime / 1000, isNeedDisplayScore, scoreGrade)
    }

    /**
     * 通知面板当前伴奏 Hash
     */
    private fun notifyAccompanyHash(currentPlayTime: Long) {

        val songInfo = KtvChorusManager.getInstance().getSongInfo()
        // Falls back to the song's hash key when the accompaniment hash is empty; with no song the
        // callback gets null.
        val accompanyHash: String? = if (songInfo != null) {
            // 优先使用 accompanyHash，其次使用 hashKey
            if (!TextUtils.isEmpty(songInfo.accompanyHash)) {
                songInfo.accompanyHash
            } else {
                songInfo.hashKey
            }
        } else {
            null
        }
        // Sent after every scored row, alongside the score report.
        panelCallback.onSingerChanged(currentPlayTime, accompanyHash)
    }

    /**
     * 启动歌词同步与逐行评分，并根据歌词进度显示跳过前奏
     */
    private fun startLyricSync() {
        // The helper is created only when both the lyric view and the loading view exist;
        // otherwise this method does nothing.
        lyricView?.let { view ->
            loadingView?.let { loading ->
                if (lyricScoreHelper == null) {
                    // Created once and kept across start and stop, so its listener stays bound to
                    // this instance.
                    lyricScoreHelper = KtvRoomLyricHelper(
                        view,
                        loading,
                        object : KtvRoomLyricHelper.LyricScoreListener {
                            override fun onRowScored(
                                rowIndex: Int,
                                score: Int,
                                currentPlayTime: Long,
                                isNeedDisplayScore: Boolean,
                                scoreGrade: String
                            ) {
                                if (KgLog.isDebugEnabled()) {
                                    KgLog.logDebugWithTag(
                                        "onLyricScore",
                                        "rowIndex:" + rowIndex + " score:" + score + " currentPlayTime:" + currentPlayTime
                                    )
                                }
                                handleSongLyricSync(
                                    rowIndex,
                                    score,
                                    currentPlayTime,
                                    isNeedDisplayScore,
                                    scoreGrade
                                )
                                // Follows the score report, so the panel gets both for each scored
                                // row.
                                notifyAccompanyHash(currentPlayTime)
                            }

                            override fun onProgressChanged(beginTime: Long, currentTime: Long) {
                                if (KgLog.isDebugEnabled()) {
                                    KgLog.logDebugWithTag(
                                        "YsKtvChorusSingView",
                                        "onLyricLoaded: beginTime = $beginTime, currentTime = $currentTime"
                                    )
                                }
                                // Stored for seekToChorus, then used at once to decide whether the
                                // skip button shows.
                                seekTime = beginTime
                                updateSkipPrelude(beginTime, currentTime)
                            }
                        })

                }
                // Started on every call, including when the helper already existed.
                lyricScoreHelper?.start()
            }
        }
    }

    /**
     * 动态更新跳过前奏的显示状态
     * @param seekTime 跳过前奏到达的时间
     * @param currentTime 当前播放的时间
     */
    private fun updateSkipPrelude(seekTime: Long, currentTime: Long) {
        // Shows the skip button to the host only when more than five seconds of prelude remain,
        // and hides it at that five-second mark.
        skipText?.let { skipText ->
            var delayMill: Long = 5 * 1000
            val isHost = KtvChorusManager.getInstance().isHost(UserInfoHelper.getUserId())
            // Example: begin time 20000 ms, current 3000 ms gives 20000 - 3000 - 5000 = 12000 ms
            // pending, so the button shows and is hidden 12 seconds later.
            val pendingTime = seekTime - currentTime - delayMill
            // Non-hosts and preludes with five seconds or less left hide the button immediately.
            if (isHost && pendingTime > 0) {
                skipText.visibility = View.VISIBLE
                // One Runnable is reused, so seekToChorus can cancel it by reference.
                if (hideSkipPreludeTask == null) {
                    hideSkipPreludeTask = Runnable {
                        if (KgLog.isDebugEnabled()) {
                            KgLog.logDebugWithTag("YsKtvChorusSingView", "hide skip prelude view")
                        }
                        this.skipText?.visibility = View.GONE
                    }
                }
                // Posted on the main handler, so resetState's removeCallbacksAndMessages also
                // cancels it.
                handlerInstance.postDelayed(hideSkipPreludeTask, pendingTime)

            } else {
                // Covers non-host users too, so only the host ever sees this button.
                skipText.visibility = View.GONE

            }
        }
    }

    /**
     * 当处于前奏阶段时，点击按钮跳过前奏，直接跳至合唱阶段
     */
    private fun seekToChorus() {
        // Cancels the pending auto-hide first, since the button is hidden here directly.
        handlerInstance.removeCallbacks(hideSkipPreludeTask)
        skipText?.visibility = View.GONE
        lyricPlayer?.let { lyricPlayer ->
            var kuqunLyric = lyricPlayer.kuqunLyric
            kuqunLyric?.let { kuqunLyric ->
                try {
                    // 快速跳转至合唱部分
                    var skipTime = seekTime - 5 * 1000
                    // Target is five seconds before the lyric begin time; example: begin 20000 ms
                    // and lyric position 3000 ms give target 15000 ms and a distance of 12000 ms.
                    val disTime = skipTime - kuqunLyric.position
                    // Jumps of less than one second are skipped, as is any target already passed.
                    if (disTime >= 1000) {
                        if (KgLog.isDebugEnabled()) {
                            KgLog.logDebugWithTag(
                                "YsKtvChorusSingView", "seekToForChorus: $skipTime, skipTime = $disTime"
                            )
                        }
                        // Code 5 reports the skipped distance in whole seconds: 12000 ms becomes
                        // 12.
                        kuqunLyric.seekTo(skipTime)
                        // 通知跳过的秒数
                        panelCallback.onProgressUpdate(5, disTime / 1000, 0)
                    }
                } catch (e: java.lang.Exception) {
                    // Seek failures are only logged; the button stays hidden.
                    KgLog.logException(e)
                }
            }
        }
    }

    /**
     * 停止歌词同步
     */
    private fun stopLyricSync() {
        // Leaves the helper instance in place so startLyricSync can start it again.
        lyricScoreHelper?.stop()
    }

    /**
     * 显示评分等级结果图
     */
    private fun showResultImage(scoreLevel: Int) {
        // Grades 1 to 3 show one of three images and play the animation; 0 hides the image; any
        // other value leaves it unchanged.
        resultImage?.let { img ->
            when (scoreLevel) {
                0 -> img.visibility = View.GONE
                1, 2, 3 -> {
                    img.visibility = View.VISIBLE
                    when (scoreLevel) {
                        3 -> img.setImageResource(KuqunResources.DrawableRes.fA)
                        2 -> img.setImageResource(KuqunResources.DrawableRes.fB)
                        1 -> img.setImageResource(KuqunResources.DrawableRes.fC)
                    }
                    // 动画效果：从下方滑入 + 透明度变化
                    if (resultAnimatorSet == null) {
                        // Animator targets the image view captured on first use; since resultImage
                        // is bound once, reuse stays valid.
                        val set = AnimatorSet()
                        val transIn = ObjectAnimator.ofPropertyValuesHolder(
                            img,
                            PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                            PropertyValuesHolder.ofFloat("translationY", dp20.toFloat(), 0f)
                        )
                        // Sequence: 300 ms fade-in while sliding up from 20dp, then after a 1000
                        // ms delay a 300 ms fade-out.
                        transIn.startDelay = 0
                        transIn.duration = 300
                        val transOut = ObjectAnimator.ofPropertyValuesHolder(
                            img,
                            PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
                        )
                        transOut.startDelay = 1000
                        transOut.duration = 300
                        // before() makes the fade-out wait for the fade-in to finish, so the image
                        // is visible about one second.
                        set.play(transIn).before(transOut)

                        resultAnimatorSet = set
                    }
                    // Restarting while running replays from the start, so rapid grades do not
                    // stack animations.
                    resultAnimatorSet?.start()
                }
                else -> {}
            }
        }
    }

    /**
     * 增加分数
     */
    fun showScoreIncrement(addScore: Int) {
        // Zero or negative increments show nothing, leaving the last "+N" hidden or faded.
        if (addScore <= 0) {
            return
        }
        scoreAddText?.let { scoreAddTV ->
            scoreAddTV.text = "+" + addScore.toString()
            scoreAddTV.visibility = View.VISIBLE

            // Shorter 200 ms fades and a 15dp slide, otherwise the same pattern as the result
            // image.
            if (scoreAnimatorSet == null) {
                val set = AnimatorSet()
                val transIn = ObjectAnimator.ofPropertyValuesHolder(
                    scoreAddTV,
                    PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                    PropertyValuesHolder.ofFloat("translationY", dp15.toFloat(), 0f)
                )
                transIn.startDelay = 0
                transIn.duration = 200
                val transOut = ObjectAnimator.ofPropertyValuesHolder(
                    scoreAddTV,
                    PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
                )
                transOut.startDelay = 1000
                transOut.duration = 200
                set.play(transIn).before(transOut)

                scoreAnimatorSet = set
            }
            // The view stays visible after the fade-out, only at zero alpha, until the next
            // increment or hide.
            scoreAnimatorSet?.start()

        }

    }


    /**
     * 更新合唱延迟值
     * 1. 显示延迟值 UI（文本 + 颜色 + 图标）
     * 2. 每 30 秒定时上报（首次回调时启动）
     */
    fun updateChorusDelay(delayMills: Long) {
        if (KgLog.isDebugEnabled()) {
            KgLog.logDebugWithTag("YsKtvChorusSingView", "onChorusDelayUpdate, delayMills = $delayMills")
        }

        // Read fresh each call instead of using the field, so the delay label follows the
        // manager's singer list.
        val isChorusing = KtvChorusManager.getInstance()
            .containsSinger(UserInfoHelper.getUserId())

        // 显示延迟值 UI
        delayText?.let {
            if (isChorusing) {
                it.text = delayMills.toString() + "ms"
                it.setTextColor(getDelayColor(delayMills))
                it.setCompoundDrawablesWithIntrinsicBounds(getDelayIcon(delayMills), 0, 0, 0)
                it.visibility = View.VISIBLE
                // The tag is the handoff to reportChorusDelay, which always reports the latest
                // value instead of every update.
                it.tag = delayMills  // 记录当前延迟值供定时上报使用
            } else {
                it.visibility = View.GONE
            }
        }

        // 合唱中时启动周期上报任务
        if (isChorusing && delayReportTask == null) {
            // The report loop starts on the first delay update while singing; the Runnable
            // re-posts itself every 30 seconds until resetState clears the handler.
            delayReportTask = object : Runnable {
                override fun run() {
                    reportChorusDelay()
                    // Re-posting happens even when the report is skipped because the user is no
                    // longer singing.
                    handlerInstance.postDelayed(this, DELAY_REPORT_INTERVAL_MS)
                }
            }
            // post runs the first report right away; the 30-second interval applies only to later
            // ones.
            handlerInstance.post(delayReportTask)
        }
    }

    /**
     * 上报当前记录的延迟值（合唱中时）
     */
    private fun reportChorusDelay() {
        // Skipped for non-singers; the tag cast also skips the report if the tag is not a Long.
        if (!KtvChorusManager.getInstance().containsSinger(UserInfoHelper.getUserId())
        ) return
        (delayText?.tag as? Long)?.let { delayValue ->
            ChorusReporter.reportNetworkDelayShow(
                delayValue,
                if (KuQunGroupMembersManager.getInstance().isHost()) 1 else 0
            )
        }
    }

    /**
     * 显示加入合唱引导提示
     * 仅在首次显示时显示一次
     */
    private fun showJoinTips() {

        // All conditions must hold: logged in, not singing, first show of this session, and the
        // preference not yet set.
        if (!UserInfoHelper.isLoggedIn()) return

        val isChorusing: Boolean =
            KtvChorusManager.getInstance()
                .containsSinger(UserInfoHelper.getUserId())
        if (isChorusing) return

        // isFirstShow goes true on every reset and false at the end of showSingView, so the check
        // passes during the first show after each reset.
        if (!this.isFirstShow) return

        joinLayout?.let { view ->
            // 如果用户还未显示过该提示，则显示
            if (!KuqunPreference.isKtvChorusJoinTipsShown()) {
                // The preference is set before showing, so the tip appears at most once while the
                // preference stays set.
                KuqunPreference.setKtvChorusJoinTipsShown()
                joinTips.show(view)
            }
        }
    }

    /**
     * 获取延迟值对应的 Icon 资源
     */
    private fun getDelayIcon(delay: Long): Int {
        // Three bands: below 50 ms, 50 to 100 ms inclusive, and above 100 ms; example: exactly 50
        // ms uses the middle icon.
        return if (delay < 50) {
            KuqunResources.DrawableRes.iU
        } else if (delay <= 100) {
            KuqunResources.DrawableRes.iV
        } else {
            KuqunResources.DrawableRes.iW
        }
    }

    private fun getDelayColor(delay: Long): Int {
        // Same three bands as the icon, with opaque black as the fallback colour.
        return ColorUtils2.parseColorOr(if (delay < 50) "#555555" else if (delay <= 100) "#FF9900" else "#FF5566", 0xFF000000.toInt())
    }

    /**
     * Only for users with a chorus role, and only when the accompaniment URL cannot be resolved; a
     * dialog already on screen is not replaced.
     */
    fun showError() {
        if (!KtvChorusManager.getInstance().hasChorusRole(UserInfoHelper.getUserId())) return
        val songInfo: YsKtvChorusInfo.SongInfo? = KtvChorusManager.getInstance().getSongInfo()
        val url: String? = SongUrlHelper.resolveUrl(songInfo?.getLowCaseDownloadHash())
        if (TextUtils.isEmpty(url)) {
            //弹框
            if (errorDialog != null && errorDialog!!.isShowing) return
            // A previous dialog that is not showing is dismissed before being replaced.
            if (errorDialog != null) {
                errorDialog!!.dismiss()
            }
            errorDialog = ConfirmDialogHelper.showDialog(
                context, "伴奏下载失败，请重试", "重试", "取消",
                object : DialogActionListener {
                    override fun onPositive() {
                        // Retry goes through restartChorusFlow, which notifies the panel only
                        // while the user is singing.
                        restartChorusFlow()
                    }

                    // Cancel sends the exit code 4, but only if the user still holds a chorus
                    // role.
                    override fun onNegative() {
                        if (KtvChorusManager.getInstance()
                                .hasChorusRole(UserInfoHelper.getUserId())
                        ) {
                            panelCallback.onProgressUpdate(4, 0, 0)
                        }
                    }

                    override fun onItemSelected(item: DialogItem) {
                    }

                }
            )
        }
    }


    /**
     * 设置歌词模式（不切换模式）
     * @param isLyricMode true=显示歌词，false=显示五线谱
     */
    fun setLyricMode(isLyricMode: Boolean) {
        // Stored inverted: passing true stores false, which shows the lyric view and hides the
        // switch button.
        this.isLyricMode = !isLyricMode

        updateLyricVisibility()
    }

    /**
     * 根据当前模式更新 UI
     */
    private fun updateLyricVisibility() {
        // The switch button and the lyric view are always in opposite states.
        switchButton?.setVisibility(if (isLyricMode) View.VISIBLE else View.GONE)
        lyricView?.setVisibility(if (isLyricMode) View.GONE else View.VISIBLE)
    }

    /**
     * Pausing always stops the wave, but resuming restarts it only while the panel is shown.
     */
    fun onPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            // 仅在 isResumed=true 时恢复动画
            if (isResumed) {
                startWave()
            }
        } else {
            stopWave()
        }
    }

    /**
     * 更新底部按钮显示状态
     */
    private fun updateBottomViews() {
        // Visibility rules: bottom controls need a resolvable accompaniment URL and singing; join
        // area shows only when not singing; exit and delay need singing plus a chorus role; help
        // is host only.
        val currentSongInfo = KtvChorusManager.getInstance().getSongInfo()
        var hash: String? = null
        if (currentSongInfo != null) {
            if (KgLog.isLogEnabled()) {
                KgLog.logInfoDual(
                    "kuqunchorus",
                    "updateBottomLayoutViews--currentSongInfo followPlayingHash:" +
                            currentSongInfo.followPlayingHash + " accompanyHash:" +
                            currentSongInfo.accompanyHash + " hashKey:" + currentSongInfo.hashKey
                )
            }
            // Stays null without a song, so noUrl is true unless SongUrlHelper resolves a null
            // hash.
            hash =
                currentSongInfo.getLowCaseDownloadHash()
        }
        // Decides whether the bottom controls can appear at all.
        val noUrl = TextUtils.isEmpty(SongUrlHelper.resolveUrl(hash))

        if (!noUrl) {
            bottomLayout?.visibility = if (isChorusing) View.VISIBLE else View.GONE
            if (KgLog.isLogEnabled()) {
                KgLog.logInfoDual(
                    "kuqunchorus",
                    "updateBottomLayoutViews--设置可见"
                )
            }
        } else {
            bottomLayout?.visibility = View.GONE
            if (KgLog.isLogEnabled()) {
                KgLog.logInfoDual(
                    "kuqunchorus",
                    "updateBottomLayoutViews--设置不可见 $hash"
                )
                KgLog.logDefault("kuqunchorus")
            }
        }

        // Join area is the opposite of singing, whatever the URL state.
        joinLayout?.visibility = if (isChorusing) View.GONE else View.VISIBLE

        // 显示加入合唱引导提示
        showJoinTips()

        val isHost = KtvChorusManager.getInstance().isHost(UserInfoHelper.getUserId())

        val isAd = KtvChorusManager.getInstance()
            .hasChorusRole(UserInfoHelper.getUserId())
        // When this fails the loading dots are made invisible, keeping layout space instead of
        // collapsing.
        if (isChorusing && isAd) {
            exitText?.visibility = View.VISIBLE
            delayText?.visibility = View.VISIBLE
            exitText?.text = "退出" + getChorusModeText()
        } else {
            exitText?.visibility = View.GONE
            delayText?.visibility = View.GONE
            loadingView?.visibility = View.INVISIBLE
        }
        // Evaluated on every refresh, so a host change shows up on the next call.
        helpIcon?.visibility = if (isHost) View.VISIBLE else View.GONE
    }


    // ==================== 内部类 ====================

    /**
     * 歌手位置比较器
     */
    class SingerComparator : Comparator<YsKtvChorusInfo.SingerInfo> {
        /**
         * Orders singers by mic index ascending so avatars follow seat order.
         */
        override fun compare(
            singerInfo: YsKtvChorusInfo.SingerInfo?,
            singerInfo1: YsKtvChorusInfo.SingerInfo?
        ): Int {
            return compareSingers(singerInfo, singerInfo1)
        }


        /**
         * A pair with a null entry compares as equal, leaving its order to the sort.
         */
        fun compareSingers(
            left: YsKtvChorusInfo.SingerInfo?,
            right: YsKtvChorusInfo.SingerInfo?
        ): Int {
            // Returning 0 for nulls keeps the comparison defined rather than throwing.
            if (left == null || right == null) {
                return 0
            }
            val leftIndex: Int = KuQunGroupMembersManager.getInstance()
                .getMicIndex(
                    left.kugouId
                )
            val rightIndex: Int = KuQunGroupMembersManager.getInstance()
                .getMicIndex(
                    right.kugouId
                )
            // Negative puts left first; example: mic indices 2 and 5 give -3, so the singer on
            // seat 2 comes first.
            return leftIndex - rightIndex
        }
    }


}
