/*
 * Drives the music PK answer card: the helper shown when a user excludes a wrong option or revives
 * the host, the burst-light count and frame animation, and the answer countdown. Reward and kit
 * updates go straight to kitDelegate. The card shares one piece of state, currentRoundId.
 * updateRound resets the card when the round id changes, and the notice handlers drop notices for
 * other rounds. Pending work runs through handler posts and the animator fields, and
 * cancelAnimators clears both before any reset or helper display. Until bindView runs, every view
 * field is null and the safe calls do nothing.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.R
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkCallRewardInfoVO
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkExcludeErrorNotice
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkHelperUserInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkKitAddNotice
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkRebornNotice
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkRemindAnswerNotice
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkRoundInfo
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.entity.MusicPkSendCallMsg

/**
 * 音乐PK答题卡：助攻用户（排除错误选项、复活）、爆灯道具、倒计时，以及打气奖励（交给 MusicPkKitDelegate）。
 */
class MusicQuestionCardDelegate(activity: Activity, host: LiveRoomHost) : ResettableMediaDelegate(activity, host) {

    internal val logTag = "MusicQuestionCardDelegate"
    /**
     * Posted runnables run on the main thread. cancelAnimators removes every pending message here
     * with removeCallbacksAndMessages(null), so anything else posted to this handler is dropped
     * too.
     */
    internal val handler = Handler(Looper.getMainLooper())

    /** 打气奖励、锦囊道具 */
    private val kitDelegate = MusicPkKitDelegate(activity, host)

    internal var hintPanel: View? = null
    internal var helperMask: View? = null
    internal var helperAvatar: ImageView? = null
    private var helperText: TextView? = null
    internal var propLayout: View? = null
    internal var bombInfoLayout: View? = null
    private var bombCountText: TextView? = null
    internal var countdownView: TextView? = null
    internal var lightBombImage: ImageView? = null

    /**
     * cancelAnimators cancels whichever of these animators is set, so a reset or a new helper
     * never leaves one running.
     */
    internal var frameAnimator: ValueAnimator? = null
    internal var resetAnimator: ObjectAnimator? = null
    internal var resetSet: AnimatorSet? = null

    private var currentRoundId: String? = null

    override fun bindView(view: View?) {
        super.bindView(view)
        // For a null view the earlier view references stay as they were, because only
        // super.bindView has run.
        if (view == null) {
            return
        }
        hintPanel = view.findViewById(R.id.fa_music_pk_card_hint_panel)
        helperMask = view.findViewById(R.id.fa_music_pk_card_helper_mask)
        helperAvatar = view.findViewById(R.id.fa_music_pk_card_helper_avatar)
        helperText = view.findViewById(R.id.fa_music_pk_card_helper_text)
        propLayout = view.findViewById(R.id.fa_music_pk_card_prop_layout)
        bombInfoLayout = view.findViewById(R.id.fa_music_pk_card_bomb_info)
        bombCountText = view.findViewById(R.id.fa_music_pk_card_bomb_count)
        countdownView = view.findViewById(R.id.fa_music_pk_card_countdown)
        lightBombImage = view.findViewById(R.id.fa_music_pk_card_light_bomb)
        kitDelegate.bindViews(view)
        // Puts the newly bound card in its initial state: helper hidden, bomb image gone, hint
        // shown and the count at 0.
        resetViews()
    }

    /** PK 开始：刷新打气奖励与道具，答题卡回到初始状态 */
    fun onMusicPkStart(musicPkInfo: MusicPkInfo?) {
        // A null info is ignored entirely, so the round id and the views keep their previous
        // state.
        if (musicPkInfo == null) {
            return
        }
        kitDelegate.updateMusicPk(musicPkInfo)
        // Clearing the id makes the next updateRound count as a new question. Until then,
        // isCurrentRound accepts notices from any round.
        currentRoundId = null
        resetViews()
    }

    /** 回合数据：换题时收起上一题的助攻与爆灯 */
    fun updateRound(roundInfo: MusicPkRoundInfo?) {
        // Without a question or round id the whole update is skipped, including the burst-light
        // count.
        val roundId = roundInfo?.currentQuestion?.roundId ?: return
        // Repeated data for the same round, such as each countdown tick, neither resets the views
        // nor recounts.
        if (roundId != currentRoundId) {
            currentRoundId = roundId
            resetViews()
            var count = 0
            // Sums the options' counts, with null counted as 0. For example, options with 2, null
            // and 3 show 5 and make the bomb layout visible.
            roundInfo.currentQuestion?.questionOptions?.forEach { count += it.burstLightCount ?: 0 }
            showBurstLightCount(count)
        }
    }

    /** 答题倒计时，countDownMs 为剩余毫秒 */
    fun updateCountdown(roundInfo: MusicPkRoundInfo?, countDownMs: Int) {
        // Running updateRound first means a countdown that belongs to a new question resets the
        // card before it is shown.
        updateRound(roundInfo)
        countdownView?.visibility = if (countDownMs > 0) View.VISIBLE else View.GONE
        // Rounds up to whole seconds: 1500 ms gives (1500+999)/1000 = 2, and 1 ms gives 1. At 0 or
        // below the view is already GONE.
        countdownView?.text = ((countDownMs + 999) / 1000).toString()
    }

    /** 有用户帮主播排除了错误选项 */
    fun onExcludeError(notice: MusicPkExcludeErrorNotice?) {
        // A notice tagged with another round is dropped, so a late notice cannot show a helper on
        // the wrong question.
        if (notice == null || !isCurrentRound(notice.roundId)) {
            return
        }
        showHelper(notice.helpUser, notice.desc)
    }

    /** 有用户帮主播复活 */
    fun onReborn(notice: MusicPkRebornNotice?) {
        if (notice == null || !isCurrentRound(notice.roundId)) {
            return
        }
        showHelper(notice.helpUser, notice.desc)
    }

    /** 爆灯提醒答题：刷新爆灯数并播放爆灯帧动画 */
    fun onRemindAnswer(notice: MusicPkRemindAnswerNotice?) {
        if (notice == null || !isCurrentRound(notice.roundId)) {
            return
        }
        // The count carried by the notice replaces the sum taken from the options in updateRound.
        showBurstLightCount(notice.burstLightCount)
        frameAnimator?.cancel()
        handler.post(LightFrameAnimRunnable(this))
    }

    fun onCallReward(rewardInfo: MusicPkCallRewardInfoVO?) {
        kitDelegate.updateCallRewardInfo(rewardInfo)
    }

    fun onKitAdd(notice: MusicPkKitAddNotice?) {
        kitDelegate.onKitAddNotice(notice)
    }

    fun onSendCall(msg: MusicPkSendCallMsg?) {
        kitDelegate.onSendCallMsg(msg)
    }

    /** PK 结束或重置：停掉动画，答题卡与道具回到初始状态 */
    fun resetState() {
        // Unlike onMusicPkStart, this also hides the countdown and resets kitDelegate.
        currentRoundId = null
        resetViews()
        countdownView?.visibility = View.GONE
        kitDelegate.resetState()
    }

    override fun onDestroy2() {
        resetState()
    }

    override fun destroy() {
        super.destroy()
        // Runs after super.destroy. It drops any runnable still queued, so none runs after
        // destruction.
        handler.removeCallbacksAndMessages(null)
        kitDelegate.destroy()
    }

    private fun isCurrentRound(roundId: String?): Boolean {
        // Accepts a notice when no round is known yet, when the notice carries no round id, or
        // when the ids match. With current "r2", notice "r1" is rejected and a null id is
        // accepted.
        return currentRoundId == null || roundId.isNullOrEmpty() || roundId == currentRoundId
    }

    private fun showHelper(helpUser: MusicPkHelperUserInfo?, desc: String?) {
        // Skipped while the activity is unavailable or before bindView has found the mask and
        // avatar.
        if (isActivityUnavailable() || helperMask == null || helperAvatar == null) {
            return
        }
        // A null desc clears the text rather than keeping the previous helper's text.
        helperText?.text = desc ?: ""
        ImageLoader.with2(context)
                .buildRequest(helpUser?.userLogo)
                .placeholder(R.drawable.default_avatar)
                .into(helperAvatar)
        // This also removes a pending light-frame runnable before ResetViewsRunnable is posted.
        cancelAnimators()
        handler.post(ResetViewsRunnable(this))
    }

    private fun showBurstLightCount(count: Int) {
        bombCountText?.text = count.toString()
        // The text is set even when the count is 0 or below, but the layout is then GONE.
        bombInfoLayout?.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    private fun cancelAnimators() {
        handler.removeCallbacksAndMessages(null)
        resetSet?.cancel()
        resetAnimator?.cancel()
        frameAnimator?.cancel()
    }

    private fun resetViews() {
        // Stopping animations and queued runnables first keeps any of them from changing a view
        // after the reset.
        cancelAnimators()
        helperMask?.visibility = View.INVISIBLE
        helperAvatar?.visibility = View.INVISIBLE
        lightBombImage?.visibility = View.GONE
        hintPanel?.visibility = View.VISIBLE
        showBurstLightCount(0)
    }
}
