/*
 * Runs paged song searches, autocomplete hint requests and two kinds of song-list tip requests,
 * and delivers every result through the one SearchListener given to setListener. search keeps a
 * single current SongSearchCallback and flags it cancelled when a newer first-page search replaces
 * it. A first-page response is split into anchor-can-sing, preset and fallback groups, each
 * filtered against the ones before it. These groups stay in fields, and every page, including
 * later ones, removes them from the general results. Hint requests share one reused
 * SearchHintCallback whose keyword is changed on each request.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.PcSongSearchTipsProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.liveroom.SongListSearchTipsProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege.SongSearchHintProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege.SongSearchProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.PcSongListSearchTipEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SongListSearchTipsEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SongSearchAndHistoryEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.helper.SongPresetParser;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity.MobileLiveSongEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity.SearchTip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 歌曲搜索管理器
 */
public class SongSearchManager {

    /**
     * Preset group from the most recent handled first page; later pages filter their results
     * against it.
     */
    private ArrayList<MobileLiveSongEntity> presetSongs;
    /** 主播会唱 */
    private ArrayList<MobileLiveSongEntity> hostSongs;
    /**
     * Fallback group from the most recent handled first page, already filtered against the preset
     * and anchor groups.
     */
    private ArrayList<MobileLiveSongEntity> fallbackSongs;

    /** 搜索结果的回调 */
    private SearchListener listener;
    /** 搜索联想词的回调 */
    private SearchHintCallback hintCallback;
    /** 搜索结果的回调 */
    private SongSearchCallback songSearchCallback;
    /** 当前搜索的关键词 */
    private String keyword;
    /**
     * Set after each handled response: false when the server returned fewer than 10 parsed songs,
     * the page size sent in search.
     */
    private boolean hasMore = true;

    /**
     * 搜索歌曲
     *
     * @param context       环境
     * @param keyword       搜索关键词
     * @param point         游标
     * @param anchorSinging 主播正在唱
     * @param pageRequest   翻下一页参数
     * @param song          搜索协议的附加开关
     */
    public void search(Context context, String keyword, long point, final boolean anchorSinging, final ListPageBase.PageRequest pageRequest, final boolean song) {
        // Stops empty searches before any request or state change.
        if (TextUtils.isEmpty(keyword)) {
            FxToast.showRes(context, R.string.song_search_keyword_empty);
            return;
        }

        // Only one search reports at a time. While a search is loading, a later page is ignored,
        // and so is a first page for the keyword whose first page is loading. Any other first-page
        // request cancels the loading one and goes ahead.
        if (songSearchCallback != null && songSearchCallback.loading && !songSearchCallback.cancelled) {
            if (songSearchCallback.request.isFirstPage() && keyword.equals(songSearchCallback.keyword)) {
                return;
            } else if (!pageRequest.isFirstPage()) {
                return;
            }
            // Only the flag is set. The old callback still receives its response, but drops it
            // because cancelled is true.
            songSearchCallback.cancelled = true;
        }

        // Stored only when the search goes ahead. A response still in flight for an older keyword
        // is then dropped when it arrives.
        this.keyword = keyword;
        // The callback keeps this request's page, keyword and anchorSinging so that its response
        // is handled against them.
        songSearchCallback = new SongSearchCallback(pageRequest, keyword, anchorSinging);

        // Asks for 10 songs per page, the same number the callback compares with to set hasMore.
        new SongSearchProtocol(context).search(keyword, pageRequest.getPage(), 10, point, song, songSearchCallback);
    }

    /**
     * 获取搜索联想词
     *
     * @param context 环境
     * @param keyword 关键词
     */
    public void searchHints(Context context, String keyword) {
        // Skips only a repeat of the keyword already loading. For a different keyword the shared
        // callback is reused and its keyword replaced, so a response still in flight is reported
        // under the newer keyword.
        if (hintCallback != null && hintCallback.loading && keyword.equals(hintCallback.keyword)) {
            return;
        }

        // Created lazily once and then reused for every later hint request.
        if (hintCallback == null) {
            hintCallback = new SearchHintCallback(keyword);
        }
        hintCallback.setKeyword(keyword);
        hintCallback.loading = true;
        new SongSearchHintProtocol(context).requestHints(keyword, 20, hintCallback);
    }

    /**
     * 获取歌单搜索提示
     *
     * @param context         环境
     * @param anchorId        主播ID
     */
    public void requestTips(Context context, long anchorId) {
        // Tip results go to onTips; both failure paths report onError.
        new SongListSearchTipsProtocol().requestSearchTips(context, anchorId, new NetworkCallbacks.ResponseCallback<SongListSearchTipsEntity>() {
            @Override
            public void onNetworkError() {
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onSuccess(SongListSearchTipsEntity tipsEntity) {
                onTipsLoaded(tipsEntity);
            }

            // Called from onSuccess, which checks the listener here before delivering.
            public void onTipsLoaded(SongListSearchTipsEntity tipsEntity) {
                if (listener != null) listener.onTips(tipsEntity);
            }

            @Override
            public void onFail(Integer errorCode, String message) {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * 获取PC端歌单搜索提示
     *
     * @param context         环境
     * @param anchorId        主播ID
     */
    public void requestPcTips(Context context, long anchorId) {
        // PC-side tips go to onPcTips; a failure reports onError.
        new PcSongSearchTipsProtocol(context).requestTips(anchorId, new PcSongSearchTipsProtocol.Callback() {
            @Override
            public void onSuccess(PcSongListSearchTipEntity entity) {
                if (listener == null) return;
                listener.onPcTips(entity);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * 搜索歌曲结果回调
     */
    private class SongSearchCallback extends NetworkCallbacks.BaseStringCallback {
        /**
         * Request data fixed when the callback is built; loading and cancelled are read by search
         * to decide whether a new request may replace this one.
         */
        final ListPageBase.PageRequest request;
        final String keyword;
        final boolean anchorSinging;
        boolean loading = true;
        boolean cancelled = false;

        public SongSearchCallback(ListPageBase.PageRequest request, String keyword, boolean anchorSinging) {
            this.request = request;
            this.keyword = keyword;
            this.anchorSinging = anchorSinging;
        }

        @Override
        public void onSuccess(String response) {
            // Cleared before the early returns so that search never treats a finished request as
            // still loading.
            loading = false;
            if (cancelled || listener == null) {
                return;
            }
            if (response == null) {
                listener.onNoResult();
                return;
            }
            // A response whose keyword no longer matches the manager's current keyword is dropped
            // without any listener call.
            if (SongSearchManager.this.keyword.equals(keyword)) {
                ArrayList<MobileLiveSongEntity> songs = new ArrayList<>();
                boolean singEnable = false;
                //主播会唱
                if (request.isFirstPage()) {
                    // Only the first page rebuilds the three groups; later pages reuse the groups
                    // stored by the last handled first page.
                    if (hostSongs != null && !hostSongs.isEmpty()) {
                        hostSongs.clear();
                    }
                    hostSongs = SongPresetParser.parseAnchorSongs(response);
                    if (hostSongs != null && !hostSongs.isEmpty()) {
                        //主播正在唱
                        if (anchorSinging) {
                            singEnable = true;
                            MobileLiveSongEntity hostSingBanner = new MobileLiveSongEntity("主播会唱");
                            songs.add(hostSingBanner);
                        }
                        songs.addAll(hostSongs);
                    }

                    if (presetSongs != null && presetSongs.size() > 0) {
                        presetSongs.clear();
                    }
                    presetSongs = SongPresetParser.parsePresetSongs(response);
                    presetSongs = SongPresetParser.excludeSongs(true, presetSongs, hostSongs);
                    if (presetSongs != null && presetSongs.size() > 0) {
                        // 已有主播会唱分组时，插入其他结果分组标题
                        if (anchorSinging && singEnable) {
                            // Reset after the header is added so that at most one "其他搜索结果" header
                            // goes into the list. Example: anchorSinging with 2 anchor songs, 3
                            // presets and 1 fallback gives [主播会唱, a1, a2, 其他搜索结果, p1, p2, p3, f1].
                            singEnable = false;
                            MobileLiveSongEntity searchSingBanner = new MobileLiveSongEntity("其他搜索结果");
                            songs.add(searchSingBanner);
                        }
                        songs.addAll(presetSongs);
                    }

                    if (fallbackSongs != null && fallbackSongs.size() > 0) {
                        fallbackSongs.clear();
                    }
                    fallbackSongs = SongPresetParser.parseFallbackSongs(response);
                    // Fallback songs are filtered against the preset and anchor groups together.
                    ArrayList<MobileLiveSongEntity> deleteSongs = new ArrayList<>();
                    if (presetSongs != null) {
                        deleteSongs.addAll(presetSongs);
                    }
                    if (hostSongs != null) {
                        deleteSongs.addAll(hostSongs);
                    }
                    fallbackSongs = SongPresetParser.excludeSongs(false, fallbackSongs, deleteSongs);
                    if (fallbackSongs != null && fallbackSongs.size() > 0) {
                        // 已有主播会唱分组时，插入其他结果分组标题
                        if (anchorSinging && singEnable) {
                            singEnable = false;
                            MobileLiveSongEntity searchSingBanner = new MobileLiveSongEntity("其他搜索结果");
                            songs.add(searchSingBanner);
                        }
                        songs.addAll(fallbackSongs);
                    }
                }

                // Runs on every page and removes every song already placed in the three stored
                // groups. On later pages singEnable is false, so no header is inserted.
                ArrayList<MobileLiveSongEntity> parsedSongs = SongPresetParser.parseSongs(response);
                ArrayList<MobileLiveSongEntity> result = SongPresetParser.excludeSongs(false, parsedSongs, fallbackSongs);
                result = SongPresetParser.excludeSongs(false, result, presetSongs);
                result = SongPresetParser.excludeSongs(true, result, hostSongs);

                if (result != null && result.size() > 0) {
                    // 已有主播会唱分组时，插入其他结果分组标题
                    if (anchorSinging && singEnable) {
                        MobileLiveSongEntity searchSingBanner = new MobileLiveSongEntity("其他搜索结果");
                        songs.add(searchSingBanner);
                    }

                    songs.addAll(result);
                }
                // Taken from the parsed count before filtering, so hasMore reflects how many songs
                // the server returned, not how many are shown.
                int realSize = parsedSongs.size();
                for (MobileLiveSongEntity song : songs) {
                    if(song.isSongClassification()) {
                        continue;
                    }
                    String songName;
                    // Keeps the text after the first " - ": "A - B - C" becomes "B - C". Header
                    // entries are skipped above because they carry no song name.
                    if (song.getSongName().contains(" - ")) {
                        int endIndex = song.getSongName().indexOf(" - ");
                        songName = song.getSongName().substring(endIndex + 3);
                    } else {
                        songName = song.getSongName();
                    }
                    song.setSongName(songName);
                    // The compose hash takes priority when present; otherwise the existing hash
                    // key stays.
                    song.setHashKey(!TextUtils.isEmpty(song.getComposeHash()) ? song.getComposeHash() : song.getHashKey());
                }
                // The clear flag is isFirstPage, so the listener replaces its list on page one and
                // appends on later pages.
                listener.onSongs(songs, SongSearchManager.this.keyword, request.isFirstPage(), getLastUpdateTime());
                if (realSize < 10) {
                    hasMore = false;
                } else {
                    hasMore = true;
                }
            }
        }

        @Override
        public void onFail(Integer errorCode, String errorMsg) {
            loading = false;
            if (cancelled || listener == null) {
                return;
            }
            // A failure on a non-cancelled request reports onNoResult, the same as a null
            // response.
            listener.onNoResult();
        }

        @Override
        public void onNetworkError() {
            // Routed through onFail so that a network error also clears loading and respects
            // cancellation.
            onFail(null, null);
        }
    }

    /**
     * 搜索联想词回调
     */
    private class SearchHintCallback extends NetworkCallbacks.BaseStringCallback {
        /**
         * Mutable because the single callback is reused and given each new request's keyword.
         */
        String keyword;
        boolean loading = true;

        public SearchHintCallback(String keyword) {
            this.keyword = keyword;
        }


        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onSuccess(String response) {
            loading = false;
            try {
                // Any parse error, including a missing "data" or "RecordDatas" key, falls through
                // to the catch and reports onHints(null).
                JSONObject jsonObject = new JSONObject(response);
                JSONArray dataArray = jsonObject.getJSONArray("data");
                if (dataArray == null || dataArray.length() == 0) {
                    if (listener != null) {
                        listener.onHints(null);
                    }
                    return;
                }

                List<SongSearchAndHistoryEntity> list = new ArrayList<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    //搜索自动补全
                    JSONObject searchObj = (JSONObject) dataArray.get(i);
                    JSONArray jsonArray = searchObj.getJSONArray("RecordDatas");
                    ArrayList<SearchTip> data = JsonUtils2.parseList(jsonArray, SearchTip.class);
                    if (data != null && data.size() > 0) {
                        for (SearchTip item : data) {
                            if (item != null && !TextUtils.isEmpty(item.getHintInfo())) {
                                SongSearchAndHistoryEntity entity = new SongSearchAndHistoryEntity();
                                // Each non-empty hint becomes a type 0 entry tagged with the
                                // callback's keyword at the time of parsing.
                                entity.type = 0;
                                entity.songName = item.getHintInfo();
                                entity.keyword = keyword;
                                list.add(entity);
                            }
                        }
                    }
                }
                if (listener != null) {
                    listener.onHints(list);
                }

            } catch (Exception e) {
                if (listener != null) {
                    listener.onHints(null);
                }
            }
        }

        @Override
        public void onFail(Integer errorCode, String errorMsg) {
            // A failed hint request only clears loading, so the next request for the same keyword
            // is allowed; the listener is not called.
            loading = false;
        }

        @Override
        public void onNetworkError() {
            loading = false;
        }
    }

    /**
     * Single sink for results from all request types. In onSongs, clear is true for a first page.
     */
    public interface SearchListener {

        void onSongs(List<MobileLiveSongEntity> songs, String keyword, boolean clear, long point);

        void onNoResult();

        void onHints(List<SongSearchAndHistoryEntity> hints);

        void onPcTips(PcSongListSearchTipEntity entity);

        void onTips(SongListSearchTipsEntity entity);

        void onError();
    }

    /**
     * Each callback checks for null before calling the listener, so a null listener stops delivery
     * without errors.
     */
    public void setListener(SearchListener listener) {
        this.listener = listener;
    }
}
