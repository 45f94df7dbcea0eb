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
import com.zaltatro.dorvatia.allinone.watch.highlightscense.stats.HighlightSceneStats
import com.zaltatro.dorvatia.allinone.watch.highlightscense.entity.HighLightScenseEntranceEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager

class HighLightJoinView(context: Context) : BaseMsgViewHolder(context) {

    private object JoinClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            if (!ClickThrottle.tryAcquire1000ms()) return
            HighlightScenseManager.openRuleH5()
        }
    }

    private var avatarView : ImageView? = null
    private var nameView : TextView? = null
    private var statusView : TextView? = null
    private var arrowView : ImageView? = null
    private var emptyView : View? = null
    private var countTitleView : TextView? = null
    private var rankView : TextView? = null
    private var joinedView : View? = null
    private var joinCountView : TextView? = null
    private var buttonView : View? = null
    private var tipView : TextView? = null


    override fun getLayoutId(): Int {
        return R.layout.fx_highlight_join_view
    }

    override fun initViews() {
        super.initViews()

        getContentView()?.run {
            this.findViewById<View>(R.id.fx_highlight_arrow).setOnClickListener(JoinClickListener)
            avatarView = this.findViewById(R.id.fx_highlight_avatar)
            nameView = this.findViewById(R.id.fx_highlight_name)
            statusView = this.findViewById(R.id.fx_highlight_title)
            arrowView = this.findViewById(R.id.fx_highlight_arrow)
            emptyView = this.findViewById(R.id.fx_highlight_empty)
            countTitleView = this.findViewById(R.id.fx_highlight_subtitle)
            rankView = this.findViewById(R.id.fx_highlight_rank)
            joinedView = this.findViewById(R.id.fx_highlight_joined)
            joinCountView = this.findViewById(R.id.fx_highlight_join_count)
            buttonView = this.findViewById(R.id.fx_highlight_button)
            tipView = this.findViewById(R.id.fx_highlight_tip)
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        //埋点
        HighlightSceneStats.onSuspendEvent(context, "", 1)
    }

    override fun bind(entranceEntity: HighLightScenseEntranceEntity?): Boolean {
        applyTheme()
        resetBG()
        entranceEntity?.run {
            val userLogo = GlobalUser.getUserLogo() ?: ""
            val nickName = GlobalUser.getUserInfo()?.nickName ?: ""
            avatarView?.run {
                ImageLoader.with(this@HighLightJoinView.context).load(userLogo).placeholder(R.drawable.fx_highlight_avatar_default).circleCrop().into(this)
            }

            nameView?.run {
                text = nickName
            }

            emptyView?.run {
                visibility = View.GONE
            }

            joinedView?.run {
                visibility = View.VISIBLE
            }

            joinCountView?.run {
                text = "$successJoinCount"
            }

            tipView?.run {
                text = ""
            }

            buttonView?.run {
                setOnClickListener {
                    if (!ClickThrottle.tryAcquire1000ms()) return@setOnClickListener
                    if (!GlobalUser.isLogin()) {
                        AppFacade.startLogin(this@HighLightJoinView.context)
                        return@setOnClickListener
                    }
                    mSuspendCallback?.setVisible(true)
                    HighlightSceneStats.onRecordBtnEvent(this@HighLightJoinView.context, true)
                }
            }

            //曝光
            HighlightSceneStats.onSuspendEvent(context, "", 1)

            return true
        }

        return false
    }

    private fun applyTheme() {
        if (NightModeManager.getInstance().isNightMode()) {
            getContentView()?.run {
                setBackgroundColor(ColorUtils2.parseColorOrDefault("", 0xFF000000.toInt()))
            }

            nameView?.run {
                setTextColor(ColorUtils2.parseColorOrDefault("", 0xFFFFFFFF.toInt()))
            }

            statusView?.run {
                setTextColor(ColorUtils2.parseColorOrDefault("", 0xFF888888.toInt()))
            }

            arrowView?.run {
                setColorFilter(ColorUtils2.parseColorOrDefault("", 0xFF888888.toInt()))
            }

            countTitleView?.run {
                setTextColor(ColorUtils2.parseColorOrDefault("", 0xFF888888.toInt()))
            }

            rankView?.run {
                setTextColor(ColorUtils2.parseColorOrDefault("", 0xFF00FF00.toInt()))
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }

            joinCountView?.run {
                setTextColor(ColorUtils2.parseColorOrDefault("", 0xFF888888.toInt()))
            }

            buttonView?.run {
                val gd = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
                gd.colors = arrayOf("", "").map { DisplayUtil.parseColor(it) }.toIntArray()
                gd.orientation = GradientDrawable.Orientation.BL_TR
                gd.cornerRadius = DisplayUtil.dpToPx(10f).toFloat()
                background = gd
            }

            tipView?.run {
                setTextColor(ColorUtils2.parseColorOrDefault("", 0xFFFFFFFF.toInt()))
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
        } else {
            getContentView()?.run {
                setBackgroundColor(ColorUtils2.parseColorOrDefault("", 0xFFFFFFFF.toInt()))
            }

            nameView?.run {
                setTextColor(ColorUtils2.parseColorOrDefault("", 0xFF000000.toInt()))
            }

            statusView?.run {
                setTextColor(ColorUtils2.parseColorOrDefault("", 0xFF888888.toInt()))
            }

            arrowView?.run {
                setColorFilter(ColorUtils2.parseColorOrDefault("", 0xFF888888.toInt()))
            }

            countTitleView?.run {
                setTextColor(ColorUtils2.parseColorOrDefault("", 0xFF888888.toInt()))
            }

            rankView?.run {
                setTextColor(ColorUtils2.parseColorOrDefault("", 0xFF00FF00.toInt()))
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }

            joinCountView?.run {
                setTextColor(ColorUtils2.parseColorOrDefault("", 0xFF888888.toInt()))
            }

            buttonView?.run {
                val gd = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null)
                gd.colors = arrayOf("", "").map { DisplayUtil.parseColor(it) }.toIntArray()
                gd.orientation = GradientDrawable.Orientation.BL_TR
                gd.cornerRadius = DisplayUtil.dpToPx(10f).toFloat()
                background = gd
            }

            tipView?.run {
                setTextColor(ColorUtils2.parseColorOrDefault("", 0xFFFFFFFF.toInt()))
                typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }
    }

}
