/*
 * Shows the two-sided score display for a singing PK in a live room, on top of
 * ResettableMediaDelegate. A lazily inflated panel holds a left and a right score badge, each with
 * a wave ring; the left side is always the viewer's own side, chosen from selfMaster in the
 * SingPkDetailEntity cached in LiveRoomInOneStaticCache. Stream score events create a temporary
 * badge in the fly container, animate it toward the matching panel badge, and then write the new
 * total there; singer-change events swap which wave ring runs. updateScoreViews or
 * layoutFlyingScores move the final scores into badges at the container's bottom corners and hide
 * the panel, while reset and destroy clear everything. bindView must run first, because every
 * fly-container call does nothing while flyContainer is null.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.delegate

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.widget.WaveView
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SingPkDetailEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate
import com.zaltatro.dorvatia.allinone.watch.liveroominone.singpk.entity.SingPkChangSingerEvent
import com.zaltatro.dorvatia.event.SingPkStreamInfo
import kotlin.math.abs

/**
 * 唱歌PK评分浮层
 */
class SingPkScoreOverlay(
    activity: Activity?,
    liveRoomHost: LiveRoomHost?
) : ResettableMediaDelegate(activity, liveRoomHost) {

    /**
     * Stays null until the first getPanelView call, which inflates it once and keeps it for the
     * delegate's lifetime.
     */
    internal var panelView: View? = null
    private var leftScoreView: TextView? = null
    private var rightScoreView: TextView? = null
    private var leftWave: WaveView? = null
    private var rightWave: WaveView? = null
    /**
     * Set only by bindView. It hosts every temporary and end-of-round badge, so reset and
     * clearFlyingViews empty it with removeAllViews.
     */
    private var flyContainer: ViewGroup? = null
    /**
     * End-of-round badges made by updateScoreViews or layoutFlyingScores. Each call replaces the
     * reference, and the old view stays in the container until it is cleared.
     */
    private var flyLeftView: TextView? = null
    private var flyRightView: TextView? = null
    /**
     * These are left and right totals in screen order, not by role: when selfMaster is not 1,
     * refreshScores stores the competitor's score in masterScore.
     */
    private var masterScore = 0
    private var competitorScore = 0
    /**
     * Time of the last applied total-score message, used to drop older ones. Zero means none has
     * been applied yet.
     */
    private var lastTotalTime = 0L

    /**
     * If contentView is null, flyContainer keeps whatever value it had before.
     */
    override fun bindView(contentView: View?) {
        super.bindView(contentView)
        if (contentView != null) {
            flyContainer = contentView.findViewById(R.id.brH)
        }
    }

    override fun onDestroy2() = Unit

    fun getPanelView(): View? {
        if (panelView == null) {
            // Inflated with no parent, so the caller must attach the returned view to the
            // hierarchy. bindViews wires its children only on this first inflation.
            panelView = LayoutInflater.from(activity).inflate(R.layout.uq, null, false)
            bindViews(panelView)
        }
        return panelView
    }

    fun showPanel() {
        getPanelView()?.visibility = View.VISIBLE
    }

    /**
     * With animate false, only the text of existing end badges is rewritten; if none exist yet,
     * the safe calls do nothing. The left badge shows the master's score when selfMaster is 1,
     * otherwise the competitor's.
     */
    fun updateScoreViews(detail: SingPkDetailEntity?, animate: Boolean) {
        if (detail == null) return
        if (!animate) {
            flyLeftView?.text = if (detail.selfMaster == 1) {
                (detail.master?.songScore ?: 0).toString()
            } else {
                (detail.competitor?.songScore ?: 0).toString()
            }
            flyRightView?.text = if (detail.selfMaster == 1) {
                (detail.competitor?.songScore ?: 0).toString()
            } else {
                (detail.master?.songScore ?: 0).toString()
            }
            return
        }
        val leftLocation = IntArray(2)
        leftScoreView?.getLocationOnScreen(leftLocation)
        val rightLocation = IntArray(2)
        rightScoreView?.getLocationOnScreen(rightLocation)
        Logger.log("onCanvassStage", "leftTextView is null" + (leftScoreView == null) + ", leftLocation=" + leftLocation[0] + ", " + leftLocation[1])
        // A location of (0,0) means a panel badge is not laid out on screen yet. The static
        // placement is used instead; it reads the cached detail, not the detail argument, and only
        // acts at stage 30.
        if (leftLocation[0] == 0 && leftLocation[1] == 0 || rightLocation[0] == 0 && rightLocation[1] == 0) {
            layoutFlyingScores()
            return
        }

        flyContainer?.visibility = View.VISIBLE
        val flyLocation = IntArray(2)
        flyContainer?.getLocationOnScreen(flyLocation)
        Logger.log("onCanvassStage", "flyRootView leftLocation" + flyLocation[0] + ", " + flyLocation[1])

        // The start X is the badge's raw screen X, while the animator's start Y subtracts the
        // container's screen Y to get container coordinates.
        flyLeftView = createScoreTextView().also {
            it.setBackgroundResource(if (detail.selfMaster == 1) R.drawable.zr else R.drawable.zq)
            val leftScore = if (detail.selfMaster == 1) (detail.master?.songScore ?: 0) else (detail.competitor?.songScore ?: 0)
            it.text = leftScore.toString()
            it.translationX = leftLocation[0] * 1f
            it.translationY = leftLocation[1] * 1f
        }

        flyRightView = createScoreTextView().also {
            it.setBackgroundResource(if (detail.selfMaster == 1) R.drawable.zq else R.drawable.zr)
            val rightScore = if (detail.selfMaster == 1) (detail.competitor?.songScore ?: 0) else (detail.master?.songScore ?: 0)
            it.text = rightScore.toString()
            it.translationX = rightLocation[0] * 1f
            it.translationY = rightLocation[1] * 1f
        }

        // The badges get no layout rules, so both sit at the container's top-left and are placed
        // only by translation.
        flyContainer?.addView(
            flyLeftView,
            RelativeLayout.LayoutParams(
                DisplayUtils.dip2px(context, 40f),
                DisplayUtils.dip2px(context, 40f)
            )
        )
        flyContainer?.addView(
            flyRightView,
            RelativeLayout.LayoutParams(
                DisplayUtils.dip2px(context, 40f),
                DisplayUtils.dip2px(context, 40f)
            )
        )

        val isPhone = DisplayUtils.isPhone(context)
        // End points match layoutFlyingScores: the left X is 20dp; the right X is width minus 60dp
        // (20dp margin plus the 40dp badge). Y is height minus 90dp on phones (40dp badge plus
        // 50dp margin), otherwise minus 50dp. Example: an 800px container at density 2 on a phone
        // gives 800 - 180 = 620px.
        val leftViewAnim = ObjectAnimator.ofFloat(flyLeftView, View.TRANSLATION_X, leftLocation[0] * 1f, DisplayUtils.dip2px(context, 20f) * 1.0f).setDuration(600)
        val leftViewYAnim = ObjectAnimator.ofFloat(
            flyLeftView,
            View.TRANSLATION_Y,
            leftLocation[1] * 1f - flyLocation[1],
            ((flyContainer?.height ?: 0) - DisplayUtils.dip2px(context, if (isPhone) 90f else 50f)).toFloat()
        ).setDuration(600)
        val rightViewAnim = ObjectAnimator.ofFloat(flyRightView, View.TRANSLATION_X, rightLocation[0] * 1f, ((flyContainer?.width ?: DisplayUtils.getScreenWidth(context)) - DisplayUtils.dip2px(context, 60f.toFloat())).toFloat()).setDuration(600)
        val rightViewYAnim = ObjectAnimator.ofFloat(
            flyRightView,
            View.TRANSLATION_Y,
            rightLocation[1] * 1f - flyLocation[1],
            ((flyContainer?.height ?: 0) - DisplayUtils.dip2px(context, if (isPhone) 90f else 50f)).toFloat()
        ).setDuration(600)

        // The two 600ms sets run in parallel. The panel is hidden right away, not when the
        // animation ends.
        val leftAnimatorSet = AnimatorSet()
        val rightAnimatorSet = AnimatorSet()
        leftAnimatorSet.play(leftViewAnim).with(leftViewYAnim)
        leftAnimatorSet.start()
        rightAnimatorSet.play(rightViewAnim).with(rightViewYAnim)
        rightAnimatorSet.start()
        getPanelView()?.visibility = View.GONE
    }

    fun layoutFlyingScores() {
        val detail = LiveRoomInOneStaticCache.getSingPkDetailEntity() ?: return
        // In any stage other than 30 nothing is created, and the panel stays visible.
        if (detail.stage != 30) return

        flyLeftView = createScoreTextView().also {
            it.setBackgroundResource(if (detail.selfMaster == 1) R.drawable.zr else R.drawable.zq)
            val leftScore = if (detail.selfMaster == 1) (detail.master?.songScore ?: 0) else (detail.competitor?.songScore ?: 0)
            it.text = leftScore.toString()
        }
        flyRightView = createScoreTextView().also {
            it.setBackgroundResource(if (detail.selfMaster == 1) R.drawable.zq else R.drawable.zr)
            val rightScore = if (detail.selfMaster == 1) (detail.competitor?.songScore ?: 0) else (detail.master?.songScore ?: 0)
            it.text = rightScore.toString()
        }

        val isPhone = DisplayUtils.isPhone(context)
        flyContainer?.addView(
            flyLeftView,
            RelativeLayout.LayoutParams(
                DisplayUtils.dip2px(context, 40f),
                DisplayUtils.dip2px(context, 40f)
            ).apply {
                // A value of -1 is RelativeLayout.TRUE. The badge is pinned to the bottom with the
                // same margins the animated path targets.
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1)
                leftMargin = DisplayUtils.dip2px(context, 20f)
                bottomMargin = DisplayUtils.dip2px(context, if (isPhone) 50f else 10f)
            }
        )
        flyContainer?.addView(
            flyRightView,
            RelativeLayout.LayoutParams(
                DisplayUtils.dip2px(context, 40f),
                DisplayUtils.dip2px(context, 40f)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1)
                rightMargin = DisplayUtils.dip2px(context, 20f)
                bottomMargin = DisplayUtils.dip2px(context, if (isPhone) 50f else 10f)
            }
        )

        if (detail.selfMaster == 1) {
            flyLeftView?.text = (detail.master?.songScore ?: 0).toString()
            flyRightView?.text = (detail.competitor?.songScore ?: 0).toString()
        } else {
            flyLeftView?.text = (detail.competitor?.songScore ?: 0).toString()
            flyRightView?.text = (detail.master?.songScore ?: 0).toString()
        }
        getPanelView()?.visibility = View.GONE
    }

    /**
     * The detail argument is not read. With forceClear true, every child is removed, including
     * floating scores still in flight, but the flyLeftView and flyRightView references are kept.
     */
    fun clearFlyingViews(detail: SingPkDetailEntity?, forceClear: Boolean) {
        if (!forceClear) {
            return
        }
        flyContainer?.removeAllViews()
    }

    /**
     * Both rings use a 1000ms cycle, a 20dp start radius and a maximum scale of 1.0.
     */
    fun bindViews(view: View?) {
        leftScoreView = view?.findViewById(R.id.brE)
        rightScoreView = view?.findViewById(R.id.brF)
        leftWave = view?.findViewById(R.id.brB)
        rightWave = view?.findViewById(R.id.brr)
        leftWave?.setDuration(1000)
        leftWave?.setStartRadius(DisplayUtils.dip2px(context, 20.0f).toFloat())
        leftWave?.setMaxScale(1.0f)
        rightWave?.setDuration(1000)
        rightWave?.setStartRadius(DisplayUtils.dip2px(context, 20.0f).toFloat())
        rightWave?.setMaxScale(1.0f)
    }

    /**
     * The own side always goes on the left with background zr, and the other side gets zq. The
     * wave colour sets differ between the two branches.
     */
    fun refreshScores() {
        val detail = LiveRoomInOneStaticCache.getSingPkDetailEntity() ?: return
        if (detail.selfMaster == 1) {
            leftScoreView?.setBackgroundResource(R.drawable.zr)
            rightWave?.setColor(context.resources.getColor(R.color.aw))
            rightScoreView?.setBackgroundResource(R.drawable.zq)
            leftWave?.setColor(context.resources.getColor(R.color.eO))
            masterScore = detail.master?.songScore ?: 0
            competitorScore = detail.competitor?.songScore ?: 0
            leftScoreView?.text = masterScore.toString()
            rightScoreView?.text = competitorScore.toString()
        } else {
            leftScoreView?.setBackgroundResource(R.drawable.zq)
            rightWave?.setColor(context.resources.getColor(R.color.z))
            rightScoreView?.setBackgroundResource(R.drawable.zr)
            leftWave?.setColor(context.resources.getColor(R.color.eQ))
            masterScore = detail.competitor?.songScore ?: 0
            competitorScore = detail.master?.songScore ?: 0
            leftScoreView?.text = masterScore.toString()
            rightScoreView?.text = competitorScore.toString()
        }
    }

    /**
     * Only one ring is visible and running at a time; the other is stopped and set to GONE.
     */
    private fun switchToRightWave() {
        leftWave?.stop()
        rightWave?.start()
        rightWave?.visibility = View.VISIBLE
        leftWave?.visibility = View.GONE
    }

    private fun switchToLeftWave() {
        leftWave?.start()
        rightWave?.stop()
        leftWave?.visibility = View.VISIBLE
        rightWave?.visibility = View.GONE
    }

    /**
     * isMaster here means the left, own-side badge, as chosen by the stream handler, not the
     * room-master role. The guard avoids inflating views into an activity that is no longer
     * usable.
     */
    fun showFloatingScore(isMaster: Boolean, scoreValue: Int, targetScore: Int) {
        if (isActivityUnavailable) {
            Logger.log("流报文", "拦截 == socre=" + scoreValue)
            return
        }
        flyContainer?.visibility = View.VISIBLE
        val scoreParent = LayoutInflater.from(activity).inflate(R.layout.up, null as ViewGroup?, false)
        val scoreView = scoreParent?.findViewById<TextView>(R.id.brD)
        scoreParent?.visibility = View.VISIBLE
        // The absolute value is shown, so a score of -5 displays as 5.
        scoreView?.text = abs(scoreValue).toString()

        // The badge starts 30dp from the left for the own side, or at width minus 70dp (30dp plus
        // the 40dp badge) for the other side, and 100dp down.
        val startX = if (isMaster) DisplayUtils.dip2px(context, 30.0f) else (flyContainer?.width ?: DisplayUtils.getScreenWidth(context)) - DisplayUtils.dip2px(context, 70.0f)
        val startY = DisplayUtils.dip2px(context, 100.0f)
        flyContainer?.addView(
            scoreParent,
            RelativeLayout.LayoutParams(
                DisplayUtils.dip2px(context, 40.0f),
                DisplayUtils.dip2px(context, 40.0f)
            )
        )
        scoreParent?.translationX = startX.toFloat()
        scoreParent?.translationY = startY.toFloat()

        val scoreLocation = IntArray(2)
        val anchorView = if (isMaster) leftScoreView else rightScoreView
        // The target X is the anchor's raw screen X; the target Y is converted into container
        // coordinates by subtracting the container's screen Y.
        anchorView?.getLocationOnScreen(scoreLocation)
        val flyLocation = IntArray(2)
        flyContainer?.getLocationOnScreen(flyLocation)

        if (scoreParent != null) {
            // This matches refreshScores: the own side gets zr when selfMaster is 1, and the other
            // side gets zr when selfMaster is 0. With no cached detail, both sides get zq.
            val drawableRes = if (isMaster) {
                if (LiveRoomInOneStaticCache.getSingPkDetailEntity()?.selfMaster == 1) R.drawable.zr else R.drawable.zq
            } else {
                if (LiveRoomInOneStaticCache.getSingPkDetailEntity()?.selfMaster == 0) R.drawable.zr else R.drawable.zq
            }
            scoreParent.setBackgroundResource(drawableRes)
        }

        val alphaIn = ObjectAnimator.ofFloat(scoreParent, View.ALPHA, *floatArrayOf(0.0f, 1.0f)).setDuration(500)
        val translateX = ObjectAnimator.ofFloat(
            scoreParent,
            View.TRANSLATION_X,
            startX * 1.0f,
            scoreLocation[0] * 1.0f
        ).setDuration(500)
        val translateY = ObjectAnimator.ofFloat(
            scoreParent,
            View.TRANSLATION_Y,
            startY * 1.0f,
            scoreLocation[1] * 1.0f - flyLocation[1].toFloat()
        ).setDuration(500)
        val alphaOut = ObjectAnimator.ofFloat(scoreParent, View.ALPHA, *floatArrayOf(1.0f, 0.0f)).setDuration(500)

        // Order: a 1000ms delay, then a 500ms fade-in, then a 500ms move with a fade-out at the
        // same time, about 2000ms in total. The badge is fully transparent when it reaches the
        // anchor.
        AnimatorSet().apply {
            play(translateX)
                .with(translateY)
                .with(alphaOut)
                .after(alphaIn)
                .after(1000L)
            start()
            addListener(object : AnimUtils.SimpleAnimatorListener() {
                // Only after the flight is the panel label set to the new total and the temporary
                // view removed. If the activity has become unavailable, the view stays until reset
                // or clearFlyingViews empties the container.
                override fun onAnimationEnd(animation: Animator) {
                    if (isActivityUnavailable) return
                    if (isMaster) {
                        leftScoreView?.text = targetScore.toString()
                    } else {
                        rightScoreView?.text = targetScore.toString()
                    }
                    flyContainer?.removeView(scoreParent)
                }
            })
        }
    }

    /**
     * Inflates the panel if it does not exist yet, so that it can be hidden.
     */
    fun reset() {
        leftScoreView?.text = "0"
        rightScoreView?.text = "0"
        masterScore = 0
        competitorScore = 0
        lastTotalTime = 0L
        leftWave?.clear()
        rightWave?.clear()
        flyContainer?.removeAllViews()
        flyContainer?.visibility = View.GONE
        getPanelView()?.visibility = View.GONE
    }

    /**
     * The parent teardown runs before the views and counters are cleared.
     */
    override fun destroy() {
        super.destroy()
        reset()
    }

    /**
     * Badge text used for end-of-round scores: 15dp, bold, centred.
     */
    fun createScoreTextView(): TextView {
        return TextView(context).apply {
            setTextColor(context.resources.getColor(R.color.iw))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            gravity = Gravity.CENTER
        }
    }

    /**
     * Traced: the master sings and selfMaster is 1, so the right ring runs; the master sings and
     * selfMaster is anything else, so the left ring runs. The competitor sings and selfMaster is
     * 0, so the right ring runs; otherwise the left. With no cached detail, the left ring always
     * runs.
     */
    fun onEventMainThread(event: SingPkChangSingerEvent) {
        if (event.isMasterSing()) {
            if (LiveRoomInOneStaticCache.getSingPkDetailEntity()?.selfMaster == 1) {
                switchToRightWave()
            } else {
                switchToLeftWave()
            }
        } else {
            if (LiveRoomInOneStaticCache.getSingPkDetailEntity()?.selfMaster == 0) {
                switchToRightWave()
            } else {
                switchToLeftWave()
            }
        }
    }

    fun onEventMainThread(scoreInfo: SingPkStreamInfo) {
        // Only type-2 messages with a total score for the current room and a cached detail pass,
        // and negative score deltas are dropped.
        if (scoreInfo.type != 2 || scoreInfo.totalScore == null || LiveRoomInOneStaticCache.getSingPkDetailEntity() == null) return
        if (scoreInfo.totalScore?.fromRoomId != LiveRoomInOneStaticCache.getRoomId3()) return
        if ((scoreInfo.totalScore?.score ?: 0) < 0) return
        // Ignore score messages older than the last one applied
        if ((scoreInfo.totalScore?.time ?: 0L) != 0L && (scoreInfo.totalScore?.time ?: 0L) < lastTotalTime) return
        // Messages that arrive while the panel is hidden, for example after the end-of-round
        // badges replaced it, are dropped without advancing lastTotalTime. A message with time 0
        // skips the staleness check and also resets lastTotalTime to 0.
        val panel = getPanelView() ?: return
        if (panel.visibility != View.VISIBLE) return
        lastTotalTime = scoreInfo.totalScore?.time ?: 0L
        // The own star's update flies to the left badge; its target is the master total if self is
        // master, otherwise the competitor total. masterScore changes at once, but the label
        // changes only when the flight ends.
        if (LiveRoomInOneStaticCache.getSingPkDetailEntity()?.getSelfStarInfo()?.kugouId == scoreInfo.totalScore?.starKugouId) {
            scoreInfo.totalScore?.starKugouId?.let {
                val targetScore = if (LiveRoomInOneStaticCache.getSingPkDetailEntity()?.selfMaster == 1) {
                    scoreInfo.totalScore?.masterScore ?: 0
                } else {
                    scoreInfo.totalScore?.competitorScore ?: 0
                }
                showFloatingScore(true, scoreInfo.totalScore?.score ?: 0, targetScore)
                masterScore = targetScore
            }
        }
        // This check does not depend on the one above: the guest star's update flies to the right
        // badge, taking the side opposite the own star's total.
        if (LiveRoomInOneStaticCache.getSingPkDetailEntity()?.getGuestStarInfo()?.kugouId == scoreInfo.totalScore?.starKugouId) {
            scoreInfo.totalScore?.starKugouId?.let {
                val targetScore = if (LiveRoomInOneStaticCache.getSingPkDetailEntity()?.selfMaster == 1) {
                    scoreInfo.totalScore?.competitorScore ?: 0
                } else {
                    scoreInfo.totalScore?.masterScore ?: 0
                }
                showFloatingScore(false, scoreInfo.totalScore?.score ?: 0, targetScore)
                competitorScore = targetScore
            }
        }
    }
}
