/*
 * A click listener that posts TabIndexEvent(1) on EventBus2; one shared instance serves every view
 * it is set on.
 */
package com.zaltatro.allinone.watch.dynamic.holder

import android.view.View
import com.zaltatro.allinone.watch.dynamic.event.TabIndexEvent
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2

class ReadFinishClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        EventBus2.getInstance().post(TabIndexEvent(1))
    }

    companion object {
        val instance = ReadFinishClickListener()
    }
}
