package com.zaltatro.dorvatia2.allinone.watch.search.helper

/**
 * Statistics event ids of the search result pages. The server's ids are not in the code; these
 * are local distinct labels (nothing compares them).
 */
object SearchEventIds {
    const val DYNAMICS_ITEM_CLICK = "dynamics_item_click"
    const val EVENT_DYNAMICS_MORE_CLICK = "event_dynamics_more_click"
    const val EVENT_DYNAMICS_SHOW = "event_dynamics_show"
    const val SEARCH_PREVIEW_PLAY_DURATION = "search_preview_play_duration"
}
