/*
 * Routes a click on a configured entry by its jump value, and only when the network is usable.
 * Jump 1 opens an in-chat web panel that this helper creates once and then reuses. Jump 2 opens a
 * titled web page. Jump 3 posts a GetCommonWebUrlEvent on the default EventBus with the raw link
 * and the params parsed from it.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper

import com.zaltatro.android.common.delegate.DelegateFragment
import com.zaltatro.android.kuqun.KuqunNavigationUtils
import com.zaltatro.android.kuqun.kuqunchat.KuqunWebDialog
import com.zaltatro.android.kuqun.kuqunchat.entities.DataBeanList
import com.zaltatro.common.utils.KgLog
import com.zaltatro.common.utils.NetworkUtils
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent
import de.greenrobot.event.EventBus

/**
 * 配置入口的点击处理
 */
class EntryClickHelper {

    /**
     * Stays null until the first jump-1 click with a non-empty link; every later click from this
     * helper reuses that instance.
     */
    private var webHelper: KuqunWebDialog? = null

    /**
     * 处理配置入口的点击
     */
    fun handleConfigEntryClick(fragment: DelegateFragment, entryInfo: DataBeanList.DataBean2) {
        // With no usable network the click is dropped silently, and nothing is opened or posted.
        if (!NetworkUtils.isNetworkUsable(fragment.hostActivity)) {
            return
        }
        KgLog.logWarn(
            "KuQunChatFragment-wbhelper", "handleConfigEntryClick, "
                    + "entryInfo.jump: ${entryInfo.jump}, entryInfo.link:${entryInfo.link}"
        )
        // Any jump value other than 1, 2 or 3 falls through and does nothing; a null or empty link
        // also does nothing in every branch.
        when (entryInfo.jump) {
            1 -> {
                showWebEntry(fragment, entryInfo, 7)
            }
            2 -> {
                if (entryInfo.link.isNullOrEmpty()) return

                KuqunNavigationUtils.openWebPageWithTitle("", entryInfo.link)
            }
            3 -> {
                if (entryInfo.link.isNullOrEmpty()) return

                // The parsed params travel with the unparsed link in one event, so a subscriber
                // receives both.
                val params = WebDialogParams.parseParamsByUrl(entryInfo.link, false)
                EventBus.getDefault().post(
                    GetCommonWebUrlEvent(
                        entryInfo.link, params
                    )
                )
            }
        }
    }

    private fun showWebEntry(
        fragment: DelegateFragment, entry: DataBeanList.DataBean2,
        entryType: Int
    ) {
        if (entry.link.isNullOrEmpty()) return

        // A single web panel is created lazily and reused across clicks.
        if (webHelper == null) {
            webHelper = KuqunWebDialog()
        }
        webHelper?.open(fragment, entry.link, entryType, null)
    }
}
