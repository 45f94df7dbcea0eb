package com.zaltatro.android.kuqun.kuqunchat.delegate.exit

import android.view.View

class KuqunExitRoomHelper {
    @Retention(AnnotationRetention.SOURCE)
    annotation class ITEM_TYPE {
        companion object {
            const val MINI_SIZE = 1
            const val EXIT_ROOM = 2
            const val CLOSE_ROOM = 3
            const val FOLLOW_EXIT = 4
        }
    }

    data class ExitTipsItem(
        val type: Int, val name: String,
        val noticeMsg: String? = null, val keepLiveOnExit:Boolean = false
    )

    interface TipsItemListener {
        fun onTipsItemClick(v: View, tipsItem: ExitTipsItem)
    }
}
