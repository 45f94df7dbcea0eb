/*
 * Pairs a type code, chosen from the constants below, with untyped data for one pager page;
 * MergeWidgetViewPager casts data by type and attaches clickListener to the built view.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman.view

import android.view.View

class FreshmanItem(val type: Int, val data: Any?) {

    var clickListener: View.OnClickListener? = null

    companion object {
        const val TYPE_WISH_LIST = 1
        const val TYPE_WISH_INFO = 2
        const val TYPE_LIVE_GIFT = 3
        const val TYPE_LIVE_REWARD = 4
        const val TYPE_TASK_CENTER = 5
    }

}
