/*
 * Serves song searches and search hints through the network music search protocols.
 */
package com.zaltatro.yusheng.allinone.adapter

import android.content.Context
import com.zaltatro.framework.netmusic.search.entity.SearchHintResponse
import com.zaltatro.framework.netmusic.search.entity.SearchSongResponse
import com.zaltatro.framework.netmusic.search.request.SearchHintProtocol
import com.zaltatro.framework.netmusic.search.request.SearchSongProtocol
import com.zaltatro.yusheng.allinone.adapter.contract.SearchApi

class SearchServiceAdapter : SearchApi {

    override fun searchSongs(
        ctx: Context,
        keyword: String,
        pageNo: Int,
        source: String,
        useRandom: Boolean,
        enableFuzzy: Boolean,
        bucket: String,
        extra: String
    ): SearchSongResponse {
        // Passes on the keyword, page number, source and both flags, with an empty string as the
        // final argument.
        return SearchSongProtocol.searchSong(
            keyword,
            pageNo,
            source,
            useRandom,
            enableFuzzy,
            ""
        )
    }

    override fun searchHint(keyword: String): SearchHintResponse {
        // A new protocol object is created for every hint request.
        return SearchHintProtocol().getSearchHint(keyword)
    }
}
