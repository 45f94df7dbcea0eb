/*
 * Drives the collapsing header bar of the mine page. When the view is created, initViews looks up
 * the bar and its buttons. It shows either a close button (when opened from a live room) or a
 * customer service button, never both. onScrolled turns a scroll offset into the bar's alpha
 * through setHeaderAlpha, so the bar stays hidden until the content scrolls past a start offset
 * and then fades in over a fixed range. onClick handles taps on the customer service, message and
 * close buttons, and a click throttle gates every tap.
 */
package com.zaltatro.dorvatia.modul.mine.delegate

import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.zaltatro.dorvatia.allinone.base.log.sentry.Sentry
import com.zaltatro.dorvatia.allinone.common.constant.DefaultUrls
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.common.network.http.ApiUrls
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.user.opus.ProfileRequestDelegate
import com.zaltatro.dorvatia.core.common.session.SessionState
import com.zaltatro.dorvatia.core.protocol.ConfigManager
import com.zaltatro.dorvatia.livebase.LiveBaseManager
import com.zaltatro.dorvatia.modul.mainframe.event.SignalEvent
import com.zaltatro.dorvatia.res.ResourceIds

class MineHeaderDelegate(
    activity: Activity,
    callback: Handler.Callback,
    private val fromLiveRoom: Boolean
) : ProfileRequestDelegate(activity, callback), View.OnClickListener {

    private var headerView: View? = null
    private var titleText: TextView? = null
    private var customerServiceView: View? = null
    private var closeView: View? = null
    private var messageView: View? = null
    /**
     * Both scroll thresholds are 0 until initViews runs. In that state any positive scroll divides
     * by zero as a float, which gives Infinity, and setHeaderAlpha clamps that to 1.
     */
    private var scrollStart = 0
    /**
     * Distance in pixels over which the bar fades from transparent to opaque. Callers can read it,
     * but only initViews sets it.
     */
    var scrollRange = 0
        private set
    override fun onViewCreated(view: View?) {
        super.onViewCreated(view)
        initViews(view)
    }

    private fun initViews(view: View?) {
        headerView = view?.findViewById<View>(ResourceIds.ViewIds.mineHeaderBar)
        if (headerView != null) {
            headerView?.setOnClickListener(this)
        }
        DisplayUtils.fitStatusBar(headerView, activity)
        customerServiceView = findView(view, ResourceIds.ViewIds.mineHeaderCustomerService)
        closeView = findView(view, ResourceIds.ViewIds.mineHeaderClose)
        // Only the visible one of the two buttons gets this class as its click listener, so the
        // hidden one never reaches onClick.
        if (fromLiveRoom) {
            closeView?.visibility = View.VISIBLE
            closeView?.setOnClickListener(this)
            customerServiceView?.visibility = View.GONE
        } else {
            closeView?.visibility = View.GONE
            customerServiceView?.visibility = View.VISIBLE
            customerServiceView?.setOnClickListener(this)
        }
        messageView = findViewAndSetClick(view, ResourceIds.ViewIds.mineHeaderMessage, this)
        titleText = findView(view, ResourceIds.ViewIds.mineHeaderTitle) as TextView?
        scrollStart = DisplayUtils.dip2px(activity, 70f)
        scrollRange = DisplayUtils.dip2px(activity, 45f)
    }

    /**
     * At density 3, scrollStart is 210px and scrollRange is 135px. A scroll of 277 then gives (277
     * - 210) / 135, about 0.5 alpha, and any scroll of 345 or more gives full opacity.
     */
    fun onScrolled(scroll: Int) {
        if (scroll > scrollStart) {
            setHeaderAlpha((scroll - scrollStart) * 1.0f / scrollRange)
        } else {
            setHeaderAlpha(0f)
        }
    }

    fun setTitle(title: String?) {
        // A null title shows as an empty label rather than keeping the previous text.
        titleText?.text = title ?: ""
    }

    /**
     * Clamps the ratio into 0..1. At exactly 0 the bar is also set to GONE, so a fully transparent
     * bar takes no layout space and gets no touches.
     */
    private fun setHeaderAlpha(scale: Float) {
        var scale = scale
        if (scale > 1) {
            scale = 1f
        } else if (scale < 0) {
            scale = 0f
        }
        headerView?.alpha = scale
        headerView?.visibility = if (scale > 0) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        // Taps rejected by the throttle are dropped, so a quick double tap cannot open the browser
        // twice or call finish twice.
        if(!ClickThrottle.tryAcquire1000ms()) return
        val id: Int? = v?.id
        if (id != null && id == ResourceIds.ViewIds.mineHeaderCustomerService) {
            StatisticsEvents.onEvent(activity, "fx_mine_customercenter_click")
            // The configured URL is used when present; TextUtils.isEmpty treats null and empty
            // alike, and either one falls back to the default address.
            var url = ConfigManager.getInstance().getValue(ApiUrls.CUSTOMER_SERVICE_URL)
            if (TextUtils.isEmpty(url)) {
                url = DefaultUrls.CUSTOMER_SERVICE
            }
            LiveBaseManager.getInstance()
                .showBrowser(activity, url, "客服中心", true, false, true)
            // The Sentry upload is triggered only for logged-in users, after the browser is
            // opened.
            if (SessionState.isLoggedIn()) {
                Sentry.instance().upload()
            }
        } else if (id != null && id == ResourceIds.ViewIds.mineHeaderMessage) {
            EventBus2.getDefault().post(SignalEvent())
        } else if (id != null && id == ResourceIds.ViewIds.mineHeaderClose) {
            // Skipping an activity that is already finishing keeps a second close tap from
            // finishing it again.
            if (activity != null && !activity!!.isFinishing) {
                activity!!.finish()
            }
        }
    }

}
