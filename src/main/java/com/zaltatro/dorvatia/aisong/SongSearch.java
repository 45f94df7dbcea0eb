/*
 * Runs paged song searches and keyword tip lookups through network protocols and delivers the
 * results to one SearchResultListener. search stores the latest keyword and sends pages of 10,
 * creating a new SearchRequestCallback each time. That callback drops its result if it was
 * cancelled or the keyword has changed since, and otherwise merges the page into the shared songs
 * list. loadTips reuses a single TipsCallback and flattens the tips response into history
 * entities. Nothing is delivered until setListener has been called.
 */
package com.zaltatro.dorvatia.aisong;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase.PageRequest;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege.SearchTipsProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege.SongSearchProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SongSearchAndHistoryEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity.MobileLiveSongEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity.SearchTip;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.parser.SongListParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongSearch {

    /**
     * The latest search request; older ones may still complete, but their results are ignored once
     * cancelled or stale.
     */
    private SearchRequestCallback searchCallback;
    private TipsCallback tipsCallback;
    private String keyword;
    private SearchResultListener mListener;

    /**
     * Results gathered across pages; the listener receives this same list object.
     */
    private ArrayList<MobileLiveSongEntity> songs;
    /**
     * Set false once a page returns fewer than 10 songs.
     */
    private boolean hasMore = true;

    public void search(Context context, String keyword, long topId, PageRequest page) {
        // Stored before the empty check, so even a rejected empty keyword causes any pending
        // result for a different keyword to be discarded.
        this.keyword = keyword;
        if (TextUtils.isEmpty(keyword)) {
            FxToast.show(context, R.string.fa_song_preseted_search_keyword_empty);
            return;
        }
        // While a search is in flight, a new request is ignored if the pending one is a refresh
        // for the same keyword, or if the new one is only a page load. A refresh replaces any other
        // pending request, which is marked cancelled so its result is dropped.
        if (searchCallback!=null && searchCallback.loading &&!searchCallback.cancelled) {
            if (searchCallback.ownerPage.isRefresh() && keyword.equals(searchCallback.keyword)) return;
            if (!page.isRefresh()) return;
            searchCallback.cancelled=true;
        }
        searchCallback = new SearchRequestCallback(page, keyword);
        // Requests the page's index with 10 songs per page, the same 10 that hasMore is computed
        // against.
        new SongSearchProtocol(context).search(keyword, page.getPageIndex(), 10, topId, searchCallback);
    }

    public void loadTips(Context context, String keyword) {
        // Only a request for the same keyword that is still in flight is skipped; a different
        // keyword goes out at once on the shared callback.
        if (tipsCallback!=null && tipsCallback.loading&& keyword.equals(tipsCallback.keyword)) {
            //同一个keyword下，提示请求还没结束，则避免发起新请求
            return;
        }
        // One TipsCallback serves every request, so a slower response for an earlier keyword is
        // tagged with whichever keyword was set last.
        if (tipsCallback == null) tipsCallback = new TipsCallback(keyword);
        tipsCallback.setKeyword(keyword);
        // Set before sending, so a repeat call with this keyword is skipped until a response or a
        // failure clears it.
        tipsCallback.loading = true;
        new SearchTipsProtocol(context).requestTips(keyword, 20, tipsCallback);
    }

    public interface SearchResultListener {
        /**
         * 搜索结果回调
         */
        void onSearchResult(List<MobileLiveSongEntity> list, String keyword, boolean isRefresh, long lastUpdateTime);

        /**
         * 搜索失败
         */
        void onSearchFailed();

        /**
         * 搜索候选获取结果返回
         */
        void onTipsLoaded(List<SongSearchAndHistoryEntity> list);
    }

    public void setListener(SearchResultListener listener) {
        this.mListener = listener;
    }

    private class TipsCallback extends BaseStringCallback {
        String keyword;
        boolean loading = true;

        public TipsCallback(String keyword) {
            this.keyword = keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(String response) {
            loading = false;
            try {
                // A missing or non-array data field throws and ends in the catch below, which
                // reports null just as an empty result does.
                JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                if (jsonArray == null || jsonArray.length() == 0) {
                    if (mListener != null) {
                        mListener.onTipsLoaded(null);
                    }
                    return;
                }
                List<SongSearchAndHistoryEntity> list = new ArrayList<>();
                // Each element's RecordDatas array is parsed into SearchTip objects; tips with no
                // hint text are skipped, and the rest become type-0 entities tagged with the
                // callback's current keyword.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONArray array = ((JSONObject) jsonArray.get(i)).getJSONArray("RecordDatas");
                    ArrayList<SearchTip> tips = JsonUtils2.parseArray(array, SearchTip.class);
                    if (tips != null && tips.size() > 0) {
                        for (SearchTip tip : tips) {
                            if (tip == null || TextUtils.isEmpty(tip.getHintInfo())) continue;
                            SongSearchAndHistoryEntity entity = new SongSearchAndHistoryEntity();
                            entity.type = 0;
                            entity.songName = tip.getHintInfo();
                            entity.keyword = keyword;
                            list.add(entity);
                        }
                    }
                }
                if (mListener != null) {
                    mListener.onTipsLoaded(list);
                }
            } catch (Exception e) {
                if (mListener != null) {
                    mListener.onTipsLoaded(null);
                }
            }
        }

        /**
         * Failures only clear loading; the listener is not told.
         */
        @Override
        public void onNetworkError() {
            loading = false;
        }

        @Override
        public void onFail(Integer errorCode, String errorMsg) {
            loading = false;
        }
    }

    /**
     * One is created per search call and keeps the page and keyword it was issued for.
     */
    private class SearchRequestCallback extends BaseStringCallback {

        final PageRequest ownerPage;
        final String keyword;

        boolean cancelled = false;
        boolean loading = true;

        public SearchRequestCallback(PageRequest ownerPage, String keyword) {
            this.ownerPage = ownerPage;
            this.keyword = keyword;
        }

        @Override
        public void onSuccess(String response) {
            // Cleared before the cancel check, so even a dropped result frees the in-flight guard
            // in search.
            loading = false;
            if (cancelled || mListener == null) return;
            if (response == null) {
                mListener.onSearchFailed();
                return;
            }

            // Results whose keyword no longer matches the latest search call are discarded.
            if (SongSearch.this.keyword.equals(keyword)) {
                int length = 0;
                ArrayList<MobileLiveSongEntity> list = new ArrayList<>();
                if (ownerPage.isRefresh()) {
                    //刷新列表直接清空数据
                    if (songs != null && songs.size() > 0) {
                        songs.clear();
                    }
                    songs = SongListParser.parseSongs(response);
                    length = songs.size();
                } else {
                    // The parsed page is appended to songs; the listener is still given the whole
                    // accumulated list, with isRefresh false.
                    list = SongListParser.parseSongs(response);
                    length = list.size();
                    if (list.size() > 0) {
                        if (songs != null) {
                            songs.addAll(list);
                        } else {
                            songs = list;
                        }
                    }
                }
                // Runs over the newly parsed page only. "Singer - Song" becomes "Song":
                // the substring starts 3 characters past the separator.
                for (MobileLiveSongEntity songEntity : ownerPage.isRefresh() ? songs : list) {
                    if (!songEntity.isSongClassification()) {
                        if (songEntity.getSongName().contains(" - ")) {// 屏蔽掉这种格式 【歌手 - 歌曲名】
                            int index = songEntity.getSongName().indexOf(" - ");
                            songEntity.setSongName(songEntity.getSongName().substring(index + 3));
                        }
                        songEntity.setHashKey(!TextUtils.isEmpty(songEntity.getComposeHash()) ? songEntity.getComposeHash() : songEntity.getHashKey());
                    }
                }
                mListener.onSearchResult(songs, keyword, ownerPage.isRefresh(), getLastUpdateTime());
                // A page of 7 songs sets hasMore to false; a page of exactly 10 keeps it true.
                if (length < 10) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
            }
        }

        @Override
        public void onNetworkError() {
            // Network errors take the same path as server failures.
            onFail(null, null);
        }

        @Override
        public void onFail(Integer errorCode, String errorMsg) {
            loading = false;
            if (cancelled || mListener == null) return;
            mListener.onSearchFailed();
        }
    }
}
