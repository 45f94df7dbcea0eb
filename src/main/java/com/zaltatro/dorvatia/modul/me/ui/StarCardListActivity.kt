/*
 * Shows a page with two card entries and logs a show event on creation; each entry's click handler
 * passes a throttle check, opens its card page through KuCardStarPageJumpHelper, then logs its own
 * click event.
 */
package com.zaltatro.dorvatia.modul.me.ui

import android.os.Bundle
import android.view.View
import com.zaltatro.common.base.page.PageInfoAnnotation
import com.zaltatro.dorvatia.R
import com.zaltatro.dorvatia.allinone.common.base.BaseUIActivity
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.modul.mobilelive.kucard.helper.KuCardStarPageJumpHelper

/**
 * 卡片列表页：酷卡与流量卡两个入口，点击跳转并上报统计。
 */
@PageInfoAnnotation(id = 786854376)
class StarCardListActivity : BaseUIActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTopBarVisible(true)
        setContentView(R.layout.fx_star_card_list_layout)
        // Must follow setContentView, since the click targets are looked up in the inflated
        // layout.
        setupCardClicks()
        StatisticsEvents.onEvent(this, "fx_liveroom_kuplus_anchorcenter_cardpage_show")
    }

    private fun setupCardClicks() {
        findViewById<View>(R.id.fx_ku_card_layout).setOnClickListener {
            // A tap rejected by ClickThrottle returns early, so it neither navigates nor logs.
            if (!ClickThrottle.tryAcquire1000ms()) return@setOnClickListener
            KuCardStarPageJumpHelper.openKuCardPage(this)
            StatisticsEvents.onEvent(this, "fx_liveroom_kuplus_anchorcenter_cardpage_records_click")
        }
        findViewById<View>(R.id.fx_flow_card_layout).setOnClickListener {
            if (!ClickThrottle.tryAcquire1000ms()) return@setOnClickListener
            // The user id is read from SessionState at click time, not when the page was created.
            KuCardStarPageJumpHelper.openFlowCardPage(this, SessionState.getUserId())
            StatisticsEvents.onEvent(this, "fx_liveroom_kuplus_anchorcenter_cardpage_pack_click")
        }
    }
}
