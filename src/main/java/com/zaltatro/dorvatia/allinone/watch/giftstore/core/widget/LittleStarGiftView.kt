package com.zaltatro.dorvatia.allinone.watch.giftstore.core.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.AppResources
import com.zaltatro.dorvatia.allinone.base.famp.core.task.TaskHandler
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.api.loadUserStarGiftNum
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.entity.UserStarGiftNum
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.StarGiftState
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.helper.StarStatistics
import com.zaltatro.dorvatia.allinone.watch.liveroominone.littlestar.model.StarHolder
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.CircleProgressBar
import java.lang.ref.WeakReference

class LittleStarGiftView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    RelativeLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var starIcon: ImageView? = null
    private var progressBar: CircleProgressBar? = null
    private var idleView: View? = null
    private var countdownText: TextView? = null
    private var countText: TextView? = null
    private var levelBackground: View? = null
    // 计时器工作状态
    private var timerRunning = false
    private var activityRef: WeakReference<Activity>? = null

    private val logEnabled = true
    private val logTag = "LittleStarGiftView->"
    private fun log(content: String?) {
        if (logEnabled && !content.isNullOrEmpty()) println(logTag + content)
    }

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.little_star_gift_view, this, true)
        levelBackground = findViewById(AppResources.IdRes.little_star_level_bg)
        starIcon = findViewById(AppResources.IdRes.little_star_icon)
        progressBar = findViewById(AppResources.IdRes.little_star_progress)
        progressBar?.setMax(360)
        idleView = findViewById(AppResources.IdRes.little_star_idle_mask)
        countdownText = findViewById(AppResources.IdRes.little_star_countdown)
        countText = findViewById(AppResources.IdRes.little_star_count)
    }

    private fun isActivityInvalid(activity: Activity?): Boolean {
        return activity == null || activity.isFinishing || activity.isDestroyed
    }

    fun start(activity: Activity?) {
        if (isActivityInvalid(activity)) {
            return
        }
        activity?.let { activityRef = WeakReference(it) }

        log("")
        timerRunning = false
        StarGiftState.coolDownLeft = 0L
        if (NightModeManager.getInstance().isNightMode()) {
            idleView?.setBackgroundColor(Color.parseColor(""))
        } else {
            idleView?.setBackgroundColor(Color.parseColor(""))
        }
        idleView?.visibility = View.GONE
        countdownText?.visibility = View.GONE
        showStarCount()
        stopTimers()
        updateProgress()
        queryUserStarNum(true)
    }


    fun updateProgress() {
        val watchSeconds = StarGiftState.getWatchSeconds()
        if (watchSeconds <= 0) return
        var currentCountDownSecond = StarGiftState.sendTimes
        if (currentCountDownSecond > watchSeconds) currentCountDownSecond = watchSeconds

        if (StarGiftState.hasDayLimitLeft()) {
            progressBar?.visibility = View.VISIBLE
        } else {
            progressBar?.visibility = View.GONE
        }

        val progress = ((watchSeconds - currentCountDownSecond) * 100) / watchSeconds
        progressBar?.setProgress(progress)
        // 刚好到达一轮后再次查询送礼数
        if (watchSeconds == currentCountDownSecond && StarGiftState.hasDayLimitLeft()) {
            queryUserStarNum(false)
        }
        if (!StarGiftState.hasDayLimitLeft()) {
            showStarCount()
        }
        log("$watchSeconds currentCountDownSecond:$currentCountDownSecond progress:$progress")

        // 启动计时器
        if (!timerRunning) {
            TaskHandler.removeCallbacks(progressTask)
            TaskHandler.postDelayed(progressTask, 1000L)
        }
    }

    private fun showStarCount() {
        log("")
        val giftNum = StarGiftState.giftNum
        if (giftNum > 0) {
            var countString = giftNum.toString()
            if (countString.length > 7) {
                countString = countString.substring(0, 7) + "..."
            }
            countText?.text = countString
        } else {
            countText?.text = "0"
        }
        starIcon?.also {
            ImageLoader.with2(context).placeholder(StarGiftState.getTipsResId()).into(it)
        }
        if (giftNum >= 50) {
            levelBackground?.setBackgroundColor(Color.parseColor(""))
        } else if (giftNum >= 20) {
            levelBackground?.setBackgroundColor(Color.parseColor(""))
        } else {
            levelBackground?.setBackgroundColor(Color.parseColor(""))
        }
        showCountdown()
    }

    private fun queryUserStarNum(isReportGiftShow: Boolean) {
        if (isActivityInvalid(activityRef?.get())) {
            return
        }
        val lastCanStartTimer = StarGiftState.hasDayLimitLeft()
        loadUserStarGiftNum(activityRef?.get()) { result: UserStarGiftNum? ->
            if (isActivityInvalid(activityRef?.get())) {
                return@loadUserStarGiftNum
            }
            result?.also {
                try {
                    log("" + JsonUtils2.toJson(it))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                StarGiftState.userGiftNum = it
                StarGiftState.refreshCoolDown()
                showStarCount()
                if (StarGiftState.hasDayLimitLeft() != lastCanStartTimer) {
                    EventBus2.getDefault().post(StarHolder())
                }
            }
            if (isReportGiftShow) {
                StarStatistics.reportStarIconShow(context)
            }
        }
    }

    private val progressTask = Runnable { updateProgress() }
    private val countdownTask = Runnable {
        StarGiftState.coolDownLeft = StarGiftState.coolDownLeft - 1
        showCountdown()
    }

    private fun showCountdown() {
        val countdown = StarGiftState.coolDownLeft
        if (countdown > 0) {
            idleView?.visibility = View.VISIBLE
            countdownText?.visibility = View.VISIBLE
            countdownText?.text = countdown.toString()
            log("距离下次可以送礼还有$countdown")
            if (!timerRunning) {
                TaskHandler.removeCallbacks(countdownTask)
                TaskHandler.postDelayed(countdownTask, 1000L)
            }
        } else {
            countdownText?.visibility = View.GONE
            if (StarGiftState.firstTime) {
                idleView?.visibility = View.VISIBLE
            } else if (StarGiftState.giftNum <= 0) {
                // 没有可送的星星时显示遮罩层
                idleView?.visibility = View.VISIBLE
            } else {
                idleView?.visibility = View.GONE
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (visibility != View.VISIBLE || isActivityInvalid(activityRef?.get())) {
            return
        }
        log("")
        timerRunning = false
        updateProgress()
        showStarCount()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (visibility == View.VISIBLE) {
            log("")
            release()
        }
    }

    fun stopTimers() {
        TaskHandler.removeCallbacks(progressTask)
        TaskHandler.removeCallbacks(countdownTask)
    }

    fun release() {
        timerRunning = true
        stopTimers()
    }
}
