/*
 * Shared click listener that opens a fixed web page as a bottom dialog. It does this by posting a
 * GetCommonWebUrlEvent on the default EventBus after click throttling.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.delegate

import android.view.Gravity
import android.view.View
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import de.greenrobot.event.EventBus

/**
 * Web Dialog 的点击监听
 */
internal object WebDialogClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        // Clicks the throttle rejects are dropped, so rapid taps do not post repeated events.
        if (!ClickThrottle.tryAcquire500ms()) {
            return
        }
        val url = "https://h5.example/ether/84b5803d6045.html"
        val params = WebDialogParams.parseParamsByUrl(url, false)
        params.display = 1 //添加显示方式到dialog
        params.gravity = Gravity.BOTTOM //位置放底部
        params.overlay = 0.0f
        EventBus.getDefault().post(GetCommonWebUrlEvent(url, params)) //显示网页
    }
}
