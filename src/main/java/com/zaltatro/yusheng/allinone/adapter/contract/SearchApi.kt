/*
 * Declares search calls for keyword hints and for a paged song search that takes a context,
 * source, first-page and kill-request flags, and book and host strings. Each call returns its
 * response directly rather than through a callback.
 */
package com.zaltatro.yusheng.allinone.adapter.contract

import android.content.Context
import com.zaltatro.framework.netmusic.search.entity.SearchHintResponse
import com.zaltatro.framework.netmusic.search.entity.SearchSongResponse

interface SearchApi {
    fun searchHint(keyword: String): SearchHintResponse
    fun searchSongs(
        context: Context,
        keyword: String,
        page: Int,
        source: String,
        isFirst: Boolean,
        killRequest: Boolean,
        book: String,
        host: String
    ): SearchSongResponse
}
