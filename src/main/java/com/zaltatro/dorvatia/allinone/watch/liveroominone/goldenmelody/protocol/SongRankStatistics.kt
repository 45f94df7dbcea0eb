/*
 * Reports song rank UI events through StatisticsEvents, one method per fixed event id, always
 * passing the application context from AppFacade. Methods that take a type parameter forward it as
 * the event's extra value.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.goldenmelody.protocol

import com.zaltatro.dorvatia.allinone.common.base.AppFacade
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents

object SongRankStatistics {
    /**
     * type is passed unchanged, so callers decide its values; nothing here checks it.
     */
    fun onGiftButtonClick(type: String) {
        StatisticsEvents.onEvent(
            AppFacade.getApplication(), "fx_songrank_gift_btn_click", type
        )
    }

    fun onLikeButtonClick(type: String) {
        StatisticsEvents.onEvent(
            AppFacade.getApplication(), "fx_songrank_like_btn_click", type
        )
    }

    fun onLyricShow(type: String) {
        StatisticsEvents.onEvent(
            AppFacade.getApplication(), "fx_songrank_lyric_show", type
        )
    }

    /**
     * Intro clicks carry only the event id, with no type argument.
     */
    fun onCtbRankIntroClick() {
        StatisticsEvents.onEvent(
            AppFacade.getApplication(), "fx_songrank_ctbrank_intro_click"
        )
    }

    fun onSongRankIntroClick() {
        StatisticsEvents.onEvent(
            AppFacade.getApplication(), "fx_songrank_songrank_intro_click"
        )
    }

    fun onCtbRankShow(type: String) {
        StatisticsEvents.onEvent(
            AppFacade.getApplication(), "fx_songrank_ctbrank_show", type
        )
    }

    fun onSongRankShow(type: String) {
        StatisticsEvents.onEvent(
            AppFacade.getApplication(), "fx_songrank_songrank_show", type
        )
    }

    /**
     * Result show and click events likewise send no extra value.
     */
    fun onResultShow() {
        StatisticsEvents.onEvent(
            AppFacade.getApplication(), "fx_songrank_result_show"
        )
    }

    fun onResultClick() {
        StatisticsEvents.onEvent(
            AppFacade.getApplication(), "fx_songrank_result_click"
        )
    }
}
