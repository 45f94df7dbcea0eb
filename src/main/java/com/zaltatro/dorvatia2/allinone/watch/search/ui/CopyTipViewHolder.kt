/*
 * Makes one child view of a search list row open the anchor feedback URL in a browser when tapped,
 * with taps rate-limited by a shared throttle.
 */
package com.zaltatro.dorvatia2.allinone.watch.search.ui

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle
import com.zaltatro.dorvatia.allinone.res.R
import com.zaltatro.dorvatia2.allinone.watch.search.helper.SearchAnchorFeedbackHelper

class CopyTipViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    init {
        // The URL is read once, when the holder is built, so rows that already exist keep that
        // value. An empty URL lets the tap pass the throttle and then do nothing.
        val url = SearchAnchorFeedbackHelper.getAnchorFeedbackUrl()
        view.findViewById<View>(R.id.bmm).setOnClickListener {
            if(!ClickThrottle.tryAcquire()){
                return@setOnClickListener
            }

            if (!TextUtils.isEmpty(url)) {
                AppFacade.showBrowser(it.context, url)
            }
        }
    }
}
