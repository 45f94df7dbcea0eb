/*
 * Page-state callbacks the presenter drives per rank type, plus an attachment flag checked before
 * async updates.
 */
package com.zaltatro.android.kuqun.kuqunchat.heartbeat.rank

interface HeartBeatRankView {
    fun showEmptyPage(type: Int)

    fun showRankList(rankList: List<HeartBeatRankResult.HeartBeadRankInfo>, type: Int)

    fun showErrorPage(type: Int)

    fun showLoadingPage(type: Int)

    val isViewAttached: Boolean
}
