/*
 * A stateless click listener that ignores which view was clicked and always posts
 * PanelShowEvent(false) on the shared EventBus2 instance.
 */
package com.zaltatro.dorvatia.allinone.watch.playtogether.reward

import android.view.View

import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2
import com.zaltatro.dorvatia.allinone.watch.browser.event.PanelShowEvent

internal object ClosePanelClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        EventBus2.getInstance().post(PanelShowEvent(false))
    }
}
