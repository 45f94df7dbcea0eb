package com.zaltatro.dorvatia.modul.mobilelive.user.ui

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.modul.mobilelive.kucard.helper.KuCardHelper
import com.zaltatro.dorvatia.modul.mobilelive.kucard.helper.KuCardStarPageJumpHelper
import com.zaltatro.dorvatia.virtualavatar.BaseDialogDelegate

/**
 * 底部弹窗点击展示酷卡列表弹窗
 */
class BottomKuCardListDialogDelegate(activity: Activity, liveRoom: LiveViewerHelper) :
    BaseDialogDelegate(activity, liveRoom), View.OnClickListener {

    /**
     * 弹窗来源
     *
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Source {
        companion object {
            /**
             * 欢迎语
             */
            const val FROM_WELCOME = 1
            const val FROM_SETTING = 0
        }
    }

    private var dialog: Dialog? = null
    private var contentView: View? = null

    /**
     * 展示弹窗
     */
    fun show(from: Int) {

        if (dialog == null) {
            val screenWidth = DisplayUtils.getScreenWidth(activity)
            val screenHeight = DisplayUtils.dip2px(activity, 170f)
            dialog = this.createDialog(screenWidth, screenHeight)
        }
        dialog!!.show()
        val source = if (from == Source.FROM_WELCOME) "kuplus_introducepage" else "kuplus_toolbar"
        StatisticsEvents.onEvent(activity, "fx_liveroom_kuplus_window_show", Source.FROM_WELCOME.toString(), source)
    }

    override fun createContentView(): View {
        if (contentView == null) {
            contentView =
                LayoutInflater.from(activity)
                    .inflate(R.layout.fx_mobile_live_room_star_bottom_kucard_list_dialog_layout, null)
            // 绑定点击事件
            bindClickListeners()
        }

        return contentView!!
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        contentView?.apply {
            findViewById<View>(R.id.fx_help_layout)?.setOnClickListener(this@BottomKuCardListDialogDelegate)
            findViewById<View>(R.id.fx_icon_1_iv)?.setOnClickListener(this@BottomKuCardListDialogDelegate)
            findViewById<View>(R.id.fx_name_1_tv)?.setOnClickListener(this@BottomKuCardListDialogDelegate)
            findViewById<View>(R.id.fx_icon_2_iv)?.setOnClickListener(this@BottomKuCardListDialogDelegate)
            findViewById<View>(R.id.fx_name_2_tv)?.setOnClickListener(this@BottomKuCardListDialogDelegate)
            val fxTag1TV = findViewById<TextView>(R.id.fx_tag_1_tv)
            if (fxTag1TV != null) {
                fxTag1TV.setOnClickListener(this@BottomKuCardListDialogDelegate)
                val tag1Text = KuCardHelper.getTag1Text()
                if (!TextUtils.isEmpty(tag1Text)) {
                    fxTag1TV.text = tag1Text
                    fxTag1TV.visibility = View.VISIBLE
                } else {
                    fxTag1TV.visibility = View.GONE
                }
            }
            val fxTag2TV = findViewById<TextView>(R.id.fx_tag_2_tv)
            if (fxTag2TV != null) {
                fxTag2TV.setOnClickListener(this@BottomKuCardListDialogDelegate)
                val tag2Text = KuCardHelper.getTag2Text()
                if (!TextUtils.isEmpty(tag2Text)) {
                    fxTag2TV.text = tag2Text
                    fxTag2TV.visibility = View.VISIBLE
                } else {
                    fxTag2TV.visibility = View.GONE
                }
            }
        }
    }

    override fun onClick(v: View) {
        if (!ClickThrottle.tryAcquire500ms()) {
            return
        }
        when (v.id) {
            R.id.fx_help_layout -> { // 帮助
                // 跳转酷卡帮助页面
                KuCardStarPageJumpHelper.jumpToHelpPage(activity, MobileLiveStaticCache.getStarKugouId(), 1)
                dismiss()
            }

            R.id.fx_icon_1_iv,
            R.id.fx_name_1_tv,
            R.id.fx_tag_1_tv -> {// 酷卡
                // 跳转到酷卡主页
                KuCardStarPageJumpHelper.jumpToKuCardPage(activity, MobileLiveStaticCache.getStarKugouId())
                StatisticsEvents.onEvent(
                    activity,
                    "fx_liveroom_kuplus_window_card_click",
                    Source.FROM_WELCOME.toString()
                )
                dismiss()
            }

            R.id.fx_icon_2_iv,
            R.id.fx_name_2_tv,
            R.id.fx_tag_2_tv -> {
                KuCardStarPageJumpHelper.jumpToKuCardPage(activity, SessionState.getUserId())
                StatisticsEvents.onEvent(
                    activity,
                    "fx_liveroom_kuplus_window_pack_click",
                    Source.FROM_WELCOME.toString()
                )
                dismiss()
            }
        }
    }
}
