package com.zaltatro.framework.netmusic.search.request;

import com.zaltatro.common.network.SyncHttpClient;
import com.zaltatro.framework.netmusic.search.entity.SearchSongResponse;

import java.util.Hashtable;

/**
 * 歌曲搜索接口: one page of songs for a keyword, fetched on the calling thread.
 */
public class SearchSongProtocol {

    /** Songs per page; the search presenters page by 20. */
    private static final int PAGE_SIZE = 20;

    /**
     * Never null: a failed request or reply comes back as a response whose isSuccess is false.
     * isNewSearch and noFeedBack are sent as 1/0 flags; extra only when it is not empty.
     */
    public static SearchSongResponse searchSong(String keyword, int page, String source, boolean isNewSearch,
            boolean noFeedBack, String extra) {
        SearchSongResponse response = new SearchSongResponse();

        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("keyword", keyword != null ? keyword : "");
        params.put("page", page);
        params.put("pagesize", PAGE_SIZE);
        if (source != null) {
            params.put("source", source);
        }
        params.put("new_search", isNewSearch ? 1 : 0);
        params.put("no_feedback", noFeedBack ? 1 : 0);
        if (extra != null && extra.length() > 0) {
            params.put("extra", extra);
        }

        SearchSongRequest request = new SearchSongRequest();
        request.setParams(params);
        SearchSongParser parser = new SearchSongParser(source);
        try {
            SyncHttpClient.create().execute(request, parser);
        } catch (Exception e) {
            e.printStackTrace();
            return response;
        }
        // Must run after execute, which supplies the reply text.
        parser.parseResponse(response);
        return response;
    }
}
