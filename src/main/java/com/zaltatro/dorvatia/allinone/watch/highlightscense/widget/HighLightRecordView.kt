package com.zaltatro.dorvatia.allinone.watch.highlightscense.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.highlightscense.stats.HighlightSceneStats
import com.zaltatro.dorvatia.allinone.watch.highlightscense.entity.HighLightScenseEntranceEntity
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager

class HighLightRecordView(context: Context) : BaseMsgViewHolder(context) {

    private var titleView : TextView? = null
    private var subtitleView : TextView? = null
    private var coverView : ImageView? = null

    override fun getLayoutId(): Int {
        return R.layout.fx_highlight_record_view
    }

    override fun initViews() {
        super.initViews()
        getContentView()?.run {
            titleView = this.findViewById(R.id.fx_highlight_title)
            subtitleView = this.findViewById(R.id.fx_highlight_subtitle)
            coverView = this.findViewById(R.id.fx_highlight_cover)
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        //埋点
        HighlightSceneStats.onSuspendEvent(context, "fx_famousscene_bar_close", 4)
    }

    override fun bind(entranceEntity: HighLightScenseEntranceEntity?): Boolean {
        applyTheme()
        resetBG()
        entranceEntity?.run {
            this.record?.run {
                delayHide(5L)
                //副标题
                subtitleView?.run {
                    text = "$joinCount" + ""
                }
                //记录图片，带默认图
                ImageLoader.with(context).load(getRecordImg()).placeholder(R.drawable.fx_highlight_record_default).into(coverView)

                //曝光
                HighlightSceneStats.onSuspendEvent(context, "fx_famousscene_bar_show", 4)
                return true

            }
        }

        return false
    }

    private fun applyTheme() {
        if (NightModeManager.getInstance().isNightMode()) {
            //夜间模式颜色
            getContentView()?.run {
                setBackgroundColor(ColorUtils2.parseColorOrDefault("", 0xFF000000.toInt()))
            }

            titleView?.run {
                setTextColor(ColorUtils2.parseColorOrDefault("", 0xFFFFFFFF.toInt()))
            }

            subtitleView?.run {
                setTextColor(ColorUtils2.parseColorOrDefault("", 0xFF888888.toInt()))
            }
        } else {
            //亮模式颜色
            getContentView()?.run {
                setBackgroundColor(ColorUtils2.parseColorOrDefault("", 0xFFFFFFFF.toInt()))
            }

            titleView?.run {
                setTextColor(ColorUtils2.parseColorOrDefault("", 0xFF000000.toInt()))
            }

            subtitleView?.run {
                setTextColor(ColorUtils2.parseColorOrDefault("", 0xFF888888.toInt()))
            }
        }
    }


}
