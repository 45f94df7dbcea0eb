package com.zaltatro.dorvatia.allinone.watch.highlightscense.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.common.DisplayUtil
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.highlightscense.HighlightScenseManager
import com.zaltatro.dorvatia.allinone.watch.highlightscense.entity.HighLightScenseEntranceEntity
import com.zaltatro.dorvatia.allinone.watch.highlightscense.stats.HighlightSceneStats
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager

/**
 * 倒计时组件
 */
class HighLightScenseCountdownView(context: Context) : BaseMsgViewHolder(context) {
    /** 头像 */
    private var mAvatarIv: ImageView? = null
    /** 昵称 */
    private var mNicknameTv: TextView? = null
    /** 描述 */
    private var mDescTv: TextView? = null
    /** 跳转图标 */
    private var mGotoIcon: ImageView? = null
    private var mJoinedLayout: View? = null
    private var mJoinCountTv: TextView? = null
    private var mCountDownTv: TextView? = null
    private var mUnJoinedLayout: View? = null
    private var mSuccessCountTv: TextView? = null
    private var mJoinRecordTv: View? = null
    private var mJoinRecordTvText: TextView? = null
    /** 报名状态:1 已报名,其他 未报名 */
    private var mJoinStatus = 0

    override fun refreshCountdown() {
        mCountDownTv?.text = getCountdownTime().takeIf { it > 0 }?.let {
            formatTimeUnit(it / 60) + "" + formatTimeUnit(it % 60)
        } ?: ""
        super.refreshCountdown()
    }

    private fun formatTimeUnit(time: Long): String {
        return when {
            time <= 0 -> ""
            time in 1..9 -> "" + time
            else -> "$time"
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fx_view_pk_entrance_pgc_match_countdown
    }

    override fun bindViews() {
        super.bindViews()
        getContentView()?.run {
            // 跳转图标点击
            findViewById<View>(R.id.fx_highlight_countdown_goto_icon).setOnClickListener(DefaultClickListener)
            // 头像
            mAvatarIv = findViewById(R.id.fx_highlight_countdown_avatar)
            // 昵称
            mNicknameTv = findViewById(R.id.fx_highlight_countdown_nickname)
            // 描述
            mDescTv = findViewById(R.id.fx_highlight_countdown_desc)
            // 跳转图标
            mGotoIcon = findViewById(R.id.fx_highlight_countdown_goto_icon)
            // 已报名
            mJoinedLayout = findViewById(R.id.fx_highlight_countdown_joined_layout)
            // 报名人数
            mJoinCountTv = findViewById(R.id.fx_highlight_countdown_join_count)
            // 倒计时
            mCountDownTv = findViewById(R.id.fx_highlight_countdown_time)
            // 未报名
            mUnJoinedLayout = findViewById(R.id.fx_highlight_countdown_unjoined_layout)
            // 成功报名人数
            mSuccessCountTv = findViewById(R.id.fx_highlight_countdown_success_count)
            // 报名按钮
            mJoinRecordTv = findViewById(R.id.fx_highlight_countdown_join_record)
            mJoinRecordTvText = findViewById(R.id.fx_highlight_countdown_join_record_text)
        }
    }

    override fun onSuspend() {
        super.onSuspend()
        val showStatus = if (mJoinStatus == 1) 3 else 2
        HighlightSceneStats.onSuspendEvent(context, "", showStatus)
    }

    override fun bindData(entity: HighLightScenseEntranceEntity?): Boolean {

        if (NightModeManager.getInstance().isNightMode()) {
            //夜间模式设置颜色和字体
            getContentView()?.setBackgroundColor(ColorUtils2.parseColorOrDefault("", -16777216))
            mNicknameTv?.setTextColor(ColorUtils2.parseColorOrDefault("", -1))
            mDescTv?.setTextColor(ColorUtils2.parseColorOrDefault("", -7829368))
            mGotoIcon?.setColorFilter(ColorUtils2.parseColorOrDefault("", -7829368))
            mJoinCountTv?.setTextColor(ColorUtils2.parseColorOrDefault("", -7829368))
            mCountDownTv?.setTextColor(ColorUtils2.parseColorOrDefault("", -16711936))
            mCountDownTv?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            mSuccessCountTv?.setTextColor(ColorUtils2.parseColorOrDefault("", -7829368))

            // 设置夜间模式背景
            mJoinRecordTv?.background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                null
            ).apply {
                setColors(intArrayOf(DisplayUtil.parseColor(""), DisplayUtil.parseColor("")))
                orientation = GradientDrawable.Orientation.BL_TR
                cornerRadius = DisplayUtil.dipToPx(10.0f).toFloat()
            }

            mJoinRecordTvText?.setTextColor(ColorUtils2.parseColorOrDefault("", -1))
            mJoinRecordTvText?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        } else {
            //更换普通模式颜色和字体
            getContentView()?.setBackgroundColor(ColorUtils2.parseColorOrDefault("", -1))
            mNicknameTv?.setTextColor(ColorUtils2.parseColorOrDefault("", -16777216))
            mDescTv?.setTextColor(ColorUtils2.parseColorOrDefault("", -7829368))
            mGotoIcon?.setColorFilter(ColorUtils2.parseColorOrDefault("", -7829368))
            mJoinCountTv?.setTextColor(ColorUtils2.parseColorOrDefault("", -7829368))
            mCountDownTv?.setTextColor(ColorUtils2.parseColorOrDefault("", -16711936))
            mCountDownTv?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            mSuccessCountTv?.setTextColor(ColorUtils2.parseColorOrDefault("", -7829368))
            // 设置普通模式背景
            mJoinRecordTv?.background = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                null
            ).apply {
                setColors(intArrayOf(DisplayUtil.parseColor(""), DisplayUtil.parseColor("")))
                orientation = GradientDrawable.Orientation.BL_TR
                cornerRadius = DisplayUtil.dipToPx(10.0f).toFloat()
            }
            mJoinRecordTvText?.setTextColor(ColorUtils2.parseColorOrDefault("", -1))
            mJoinRecordTvText?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }
        reset()

        if (entity == null) {
            return false
        }
        val record = entity.record ?: return false
        val countDownTime = record.getCountDownTime(entity.expire)
        if (countDownTime <= 0L) {
            HighlightScenseManager.hideCountdownView(record.javaClass, "")
            return false
        }
        setCountdownTime(countDownTime)
        mAvatarIv?.let {
            ImageLoader.with2(context)
                .buildRequest(record.userLogo)
                .placeholder(R.drawable.fx_default_avatar)
                .circle()
                .into(it)
        }
        mNicknameTv?.text = record.nickName

        mJoinStatus = record.joinStatus
        if (record.joinStatus == 1) {
            mJoinedLayout?.visibility = View.VISIBLE
            mUnJoinedLayout?.visibility = View.GONE
            mJoinCountTv?.text = record.joinCount.toString()

            HighlightSceneStats.onSuspendEvent(context, "", 3)
        } else {
            mJoinedLayout?.visibility = View.GONE
            mUnJoinedLayout?.visibility = View.VISIBLE
            mSuccessCountTv?.text = "${entity.successJoinCount}"

            mJoinRecordTvText?.text = ""
            mJoinRecordTv?.setOnClickListener(RecordClickListener(entity, this))

            HighlightSceneStats.onSuspendEvent(context, "", 2)
        }
        return true
    }

    private class RecordClickListener(
        private val entity: HighLightScenseEntranceEntity,
        private val holder: HighLightScenseCountdownView
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (!ClickThrottle.tryAcquire1000ms()) {
                return
            }
            if (!GlobalUser.isLogin()) {
                AppFacade.startLogin(holder.context)
                return
            }
            holder.getDelegate()?.setVisible(false)
            HighlightSceneStats.onRecordBtnEvent(holder.context, false)
        }
    }

    private object DefaultClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (!ClickThrottle.tryAcquire1000ms()) {
                return
            }
            HighlightScenseManager.openRuleH5()
        }
    }
}
