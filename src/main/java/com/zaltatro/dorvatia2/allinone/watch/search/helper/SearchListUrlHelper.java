package com.zaltatro.dorvatia2.allinone.watch.search.helper;

/**
 * URLs of the search lists: the star list of one star category (the page number and size go as
 * request params).
 */
public class SearchListUrlHelper {
    private static final String STAR_LIST_URL = "https://search.live-app.example/pt_search/search/v1/getStarList.json";

    public static String getStarListUrl(int starId) {
        return STAR_LIST_URL + "?starId=" + starId;
    }
}
