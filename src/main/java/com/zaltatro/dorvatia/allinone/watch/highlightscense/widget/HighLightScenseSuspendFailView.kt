/*
 * Each bind inflates the layout if needed, which finds the title and subtitle through bindViews,
 * and cancels any pending hide. If the entity carries a record, it then shows the fixed failure
 * title with an empty subtitle and schedules onDismiss after 5 seconds.
 */
package com.zaltatro.dorvatia.allinone.watch.highlightscense.widget

import android.content.Context
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia.allinone.watch.highlightscense.entity.HighLightScenseEntranceEntity

/**
 * 录制失败挂件（_recordStatus 2）：与录制成功挂件同一布局，只显示失败文案，5 秒后收起。
 */
class HighLightScenseSuspendFailView(context: Context) : BaseMsgViewHolder(context) {
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.fx_highlight_record_view
    }

    override fun bindViews() {
        super.bindViews()
        getContentView()?.run {
            titleView = findViewById(R.id.fx_highlight_title)
            subtitleView = findViewById(R.id.fx_highlight_subtitle)
        }
    }

    override fun bindData(entity: HighLightScenseEntranceEntity?): Boolean {
        getContentView()
        // Cancelling first stops a hide scheduled by an earlier bind from closing this one early.
        resetBG()
        if (entity?.record == null) {
            // No record means nothing to show; the earlier hide is already cancelled.
            return false
        }
        titleView?.text = "录制失败"
        subtitleView?.text = ""
        delayHide(5L)
        return true
    }
}
