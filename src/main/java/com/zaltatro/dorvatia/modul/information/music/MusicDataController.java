/*
 * Gathers a profile's music sections (songs, albums, radio, MVs, live replays, song sheets and an
 * optional AI banner) and merges them into one list for a DataCallback. loadData sends a request
 * for each section. Each request callback stores its section's entity, sets that section's bit in
 * loadFlags and calls dispatchData or dispatchError. Both of these wait until isAllLoaded sees
 * every bit; then collectItems builds the list in a fixed order and resetFlags clears all bits.
 * FLAG_LOADING blocks a second loadData until that reset, and detach drops the context and
 * callback so that late responses find nothing to report to.
 */
package com.zaltatro.dorvatia.modul.information.music;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.mv.entity.LiveMvInfo;
import com.zaltatro.dorvatia.allinone.watch.aisong.a.BrandBannerApi;
import com.zaltatro.dorvatia.allinone.watch.aisong.entity.AIBrandSettingEntity;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.livemv.LiveMvListProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.FxSong;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvInfo;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioEntity;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioListEntity;
import com.zaltatro.dorvatia.common.helper.CollectionUtils;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.songsheet.SongSheetProtocol;
import com.zaltatro.dorvatia.core.protocol.me.StarSongListProtocol;
import com.zaltatro.dorvatia.modul.information.entity.AlbumItemEntity;
import com.zaltatro.dorvatia.modul.information.entity.FxMusicItemEntity;
import com.zaltatro.dorvatia.modul.information.entity.SongSheetEntity;
import com.zaltatro.dorvatia.modul.information.songsheet.AlbumListProtocol;
import com.zaltatro.dorvatia.modul.me.entity.MySongListEntity;
import com.zaltatro.dorvatia.modul.radio.protocol.RadioListProtocol;
import com.zaltatro.dorvatia2.allinone.watch.mv.protocol.MvUserListProtocol;

import java.util.ArrayList;
import java.util.List;

public class MusicDataController {
    /**
     * Holds the whole album list with its total in one entity. It is null when the last album
     * reply was empty or failed, when FAConstant.isShowAlbumlist() is false, or when
     * AppRuntime.isJuxingApp() is true.
     */
    private FxMusicItemEntity albumItem;
    /**
     * Rows of the song section. On page 1 this is a header entity followed by songs, and
     * handleSongList caps it at four entries in total. It is not cleared on later pages.
     */
    private List<FxMusicItemEntity> songItems = new ArrayList<>();
    private FxMusicItemEntity mvItem;
    private FxMusicItemEntity liveMvItem;
    private FxMusicItemEntity songSheetItem;
    private FxMusicItemEntity aiBarItem;
    private final List<FxMusicItemEntity> radioItems = new ArrayList<>();
    /**
     * Reused output list. It is cleared and refilled on each dispatch and handed to the callback
     * itself, so a receiver that keeps the reference sees it change on the next load.
     */
    private ArrayList<FxMusicItemEntity> mergedItems = new ArrayList<>();
    /**
     * Bit set of finished sections plus FLAG_LOADING. Callbacks only OR bits in, and resetFlags
     * clears them all together.
     */
    private int loadFlags;
    /**
     * Bit 6 marks a load in progress. The section bits use 0 to 5 and 7, so the loading bit alone
     * never satisfies isAllLoaded.
     */
    private final int FLAG_LOADING = 1 << 6;
    private final int FLAG_SONG = 1;
    private final int FLAG_ALBUM = 1 << 1;
    private final int FLAG_MV = 1 << 2;
    private final int FLAG_LIVE_MV = 1 << 3;
    private final int FLAG_SONG_SHEET = 1 << 4;
    private final int FLAG_RADIO = 1 << 5;
    private final int FLAG_AI_BAR = 1 << 7;

    private Context context;
    private DataCallback callback;
    private Handler mainHandler;

    public MusicDataController(Context context, DataCallback callback) {
        this.context = context;
        this.callback = callback;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Later callbacks check context or callback and stop early once these are null. loadFlags is
     * left unchanged.
     */
    public void detach() {
        context = null;
        callback = null;
    }

    /**
     * Returns false without requesting anything while an earlier load is unfinished, and true once
     * all requests are sent; results arrive later through the callback. page drives the song,
     * album and song sheet requests and decides whether song and radio rows are cleared. Radio, MV
     * and live MV always ask for page 1.
     */
    public boolean loadData(long kugouId, long loginCheckId, final int page) {
        if (isLoading()) {
            AppLog.debug("MusicDataController", "requestData fail, isloading");
            return false;
        }
        // Set before any request so that an overlapping call is rejected until resetFlags runs
        // after the merged dispatch.
        loadFlags |= FLAG_LOADING;

        if (AppRuntime.isJuxingApp()) {
            //聚星app，不显示单曲
            loadFlags |= FLAG_SONG;
            // When AppRuntime.isJuxingApp() is true, songs and albums are marked finished without
            // a request. At this point only three bits are set, so the dispatchError call finds
            // other sections unfinished and reports nothing.
            loadFlags |= FLAG_ALBUM;
            albumItem = null;
            dispatchError(0, "errorMessage");
        } else {
            //单曲数据
            new StarSongListProtocol(context).request(kugouId, page, 5, false, new NetworkCallbacks.ObjectCallback<MySongListEntity>() {

                @Override
                public void onNetworkError() {
                    // Network errors go through onFail with code 600001, so they mark the section
                    // finished the same way a server failure does.
                    onFail(600001, "当前没有网络,请检查网络设置");
                }

                public void onSuccess(final MySongListEntity result) {
                    handleSongList(result);
                }

                public void handleSongList(MySongListEntity result) {
                    if (context == null) {
                        return;
                    }
                    // The bit is set before the result is inspected, so an empty or null reply
                    // still counts as finished.
                    loadFlags |= FLAG_SONG;
                    // Page 1 starts fresh, while later pages keep the rows already collected.
                    if (page == 1) {
                        songItems.clear();
                    }
                    if (result != null && result.list != null && !result.list.isEmpty()) {

                        if (page == 1) {
                            //单曲标题
                            FxMusicItemEntity entity = new FxMusicItemEntity(2);
                            entity.total = result.total;
                            songItems.add(entity);
                        }

                        for (FxSong item : result.list) {
                            if (item == null) {
                                continue;
                            }
                            FxMusicItemEntity entity = new FxMusicItemEntity(3);
                            entity.songItem = item;
                            // Worked case: page 1 with five songs adds the header (size 1) and
                            // songs one to three (size 4), then drops songs four and five. On a
                            // later page that already holds four rows, every song is dropped.
                            if (songItems.size() >= 4) {
                                //列表最多保留4个item（第一页含一个标题item）
                                continue;
                            }
                            songItems.add(entity);
                        }
                    }
                    dispatchData();
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (context == null) {
                        return;
                    }
                    loadFlags |= FLAG_SONG;
                    if (page == 1) {
                        songItems.clear();
                    }
                    // The error surfaces only if this is the last section to finish and every
                    // section is empty; otherwise the merged data is sent instead.
                    dispatchError(errorCode, errorMessage);
                }
            });


            //专辑数据
            new AlbumListProtocol(context).request(kugouId, page, 3, new NetworkCallbacks.CountListCallback<AlbumItemEntity>("total", "list") {
                @Override
                public void onNetworkError() {
                    onFail(600001, "当前没有网络,请检查网络设置");
                }

                @Override
                public void onCountedPageLoaded(int total, final List<AlbumItemEntity> list) {
                    if (context == null) {
                        return;
                    }
                    loadFlags |= FLAG_ALBUM;
                    albumItem = null;
                    // The album entity is built only when the list is non-empty and album lists
                    // are enabled; otherwise the section adds nothing.
                    if (list != null && !list.isEmpty() && FAConstant.isShowAlbumlist()) {
                        FxMusicItemEntity entity = new FxMusicItemEntity(1);
                        entity.total = total;
                        entity.albumList = list;
                        albumItem = entity;
                    }
                    dispatchData();
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (context == null) {
                        return;
                    }
                    loadFlags |= FLAG_ALBUM;
                    albumItem = null;
                    dispatchError(errorCode, errorMessage);
                }
            });
        }

        //电台数据
        new RadioListProtocol().request(kugouId, 1, 20, new NetworkCallbacks.ResponseCallback<RadioListEntity>() {

            @Override
            public void onNetworkError() {
                onFail(600001, "当前没有网络,请检查网络设置");
            }

            @Override
            public void onSuccess(final RadioListEntity result) {
                handleRadioList(result);
            }

            public void handleRadioList(RadioListEntity result) {
                if (context == null) {
                    return;
                }
                loadFlags |= FLAG_RADIO;
                if (page == 1) {
                    radioItems.clear();
                }
                if (result != null && result.list != null && !result.list.isEmpty()) {
                    if (page == 1) {
                        //电台标题
                        FxMusicItemEntity entity = new FxMusicItemEntity(7);
                        entity.total = result.total;
                        radioItems.add(entity);
                    }
                    //电台信息
                    for (RadioEntity item : result.list) {
                        if (item == null) {
                            continue;
                        }
                        FxMusicItemEntity entity = new FxMusicItemEntity(8);
                        entity.radioEntity = item;
                        // Uses the same four-row cap as songs. Of the 20 stations requested, page
                        // 1 keeps the header and the first three.
                        if (radioItems.size() >= 4) {
                            //列表最多保留4个item（第一页含一个标题item）
                            continue;
                        }
                        radioItems.add(entity);
                    }
                }
                dispatchData();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (context == null) {
                    return;
                }
                loadFlags |= FLAG_RADIO;
                if (page == 1) {
                    radioItems.clear();
                }
                dispatchError(errorCode, errorMessage);
            }
        });

        // isOwn compares loginCheckId with SessionState.getLoginTime() and picks 1 or 0 as the MV
        // protocol's second constructor argument. The MV request itself is keyed by loginCheckId,
        // not kugouId.
        boolean isOwn = SessionState.getLoginTime() == loginCheckId;
        //MV数据
        new MvUserListProtocol(context, isOwn ? 1 : 0).requestUserMvList(true, loginCheckId, 1, 3, new NetworkCallbacks.CountListCallback<MvInfo>("total", "mvList") {

            @Override
            public void onNetworkError() {
                // The MV and live MV callbacks set their bit before the context check, so their
                // section is recorded even after detach.
                loadFlags |= FLAG_MV;
                onFail(600001, "当前没有网络,请检查网络设置");
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                loadFlags |= FLAG_MV;
                if (context == null) {
                    return;
                }
                mvItem = null;
                dispatchError(errorCode, errorMessage);
            }

            @Override
            public void onCountedPageLoaded(int total, List<MvInfo> list) {
                loadFlags |= FLAG_MV;
                if (context == null) {
                    return;
                }
                // Reset before rebuilding, so an empty reply clears an MV entity left from the
                // previous load.
                mvItem = null;
                if (list != null && !list.isEmpty()) {
                    FxMusicItemEntity entity = new FxMusicItemEntity(4);
                    entity.total = total;
                    entity.mvList = list;
                    mvItem = entity;
                }
                dispatchData();
            }
        });

        //直播回看视频
        new LiveMvListProtocol(context).request(kugouId, 1, 3, new NetworkCallbacks.CountListCallback<LiveMvInfo>("total", "reviewList") {

            @Override
            public void onNetworkError() {
                loadFlags |= FLAG_LIVE_MV;
                onFail(600001, "当前没有网络,请检查网络设置");
            }

            @Override
            public void onCountedPageLoaded(int total, List<LiveMvInfo> list) {
                loadFlags |= FLAG_LIVE_MV;
                if (context == null) {
                    return;
                }
                liveMvItem = null;
                if (list != null && !list.isEmpty()) {
                    FxMusicItemEntity entity = new FxMusicItemEntity(5);
                    entity.total = total;
                    entity.liveMvList = list;
                    liveMvItem = entity;
                }
                dispatchData();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                loadFlags |= FLAG_LIVE_MV;
                if (context == null) {
                    return;
                }
                liveMvItem = null;
                dispatchError(errorCode, errorMessage);
            }
        });

        // Requested only while the AI song switch is on. isAllLoaded reads the same switch to
        // decide whether to wait for FLAG_AI_BAR.
        if (FAConstant.isVirtualAiSongEnabled()) {
            //AI版块
            BrandBannerApi.INSTANCE.fetchBannerSetting(kugouId, new NetworkCallbacks.ObjectCallback<AIBrandSettingEntity>() {

                @Override
                public void onNetworkError() {
                    loadFlags |= FLAG_AI_BAR;
                    if (context == null) {
                        return;
                    }
                    onFail(600001, "当前没有网络,请检查网络设置");
                }

                @Override
                public void onSuccess(final AIBrandSettingEntity result) {
                    handleAiBarSetting(result);
                }

                public void handleAiBarSetting(AIBrandSettingEntity result) {
                    AppLog.debug("AISong", "request AI bar setting success: result = " + result);

                    loadFlags |= FLAG_AI_BAR;
                    if (context == null) {
                        return;
                    }
                    aiBarItem = null;
                    // A banner entity exists only when the reply carries a non-empty banner URL.
                    if (result != null && !TextUtils.isEmpty(result.getBannerUrl())) {
                        FxMusicItemEntity entity = new FxMusicItemEntity(9);
                        entity.mAIBarEntity = result;
                        aiBarItem = entity;
                    }
                    dispatchData();
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    AppLog.debug("AISong", "request AI bar setting failed: errorCode = " + errorCode + ", errorMessage = " + errorMessage);

                    loadFlags |= FLAG_AI_BAR;
                    if (context == null) {
                        return;
                    }
                    aiBarItem = null;
                    dispatchError(errorCode, errorMessage);
                }
            });
        }

        // 创建的歌单数据
        loadSongSheets(kugouId, page);
        return true;

    }

    /**
     * Called last by loadData. When AppRuntime.isKuwoApp() or isJuxingApp() is true, the section
     * is marked finished with no entity, and dispatchError(0, "") reports only if every other
     * section has already finished. Otherwise it fetches three song sheets for the page.
     */
    private void loadSongSheets(long kugouId, int page) {
        boolean useInviteMusic = AppRuntime.isKuwoApp() || AppRuntime.isJuxingApp();

        if (useInviteMusic) {
            loadFlags |= FLAG_SONG_SHEET;
            songSheetItem = null;
            dispatchError(0, "");
        } else {
            new SongSheetProtocol(context).request(kugouId, page, 3, new NetworkCallbacks.CountListCallback<SongSheetEntity>("total", "list") {
                @Override
                public void onNetworkError() {
                    AppLog.debug("songsheet", "返回歌单网络错误");
                    onFail(600001, "当前没有网络,请检查网络设置");
                }

                @Override
                public void onCountedPageLoaded(final int total, final List<SongSheetEntity> list) {
                    AppLog.debug("songsheet", "返回歌单数据成功");
                    loadFlags |= FLAG_SONG_SHEET;
                    if (context == null) {
                        return;
                    }
                    songSheetItem = null;
                    if (list != null && !list.isEmpty()) {
                        FxMusicItemEntity entity = new FxMusicItemEntity(6);
                        entity.total = total;
                        entity.mSongSheet = list;
                        songSheetItem = entity;
                    }
                    dispatchData();
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    AppLog.debug("songsheet", "返回歌单数据失败");
                    if (context == null) {
                        return;
                    }
                    loadFlags |= FLAG_SONG_SHEET;
                    songSheetItem = null;
                    dispatchError(errorCode, errorMessage);

                }
            });

        }
    }

    /**
     * Acts only once every section has finished. The error is reported only when album, songs, MV,
     * live MV, song sheet, radio and AI bar are all empty.
     */
    private void dispatchError(int errorCode, String errorMessage) {
        if (callback == null) {
            return;
        }
        if (isAllLoaded()) {
            mergedItems.clear();
            // Worked case: songs fail last but radio returned stations. radioItems is then
            // non-empty, so the merged list goes out through onResult and the song error is
            // dropped.
            if (albumItem == null && songItems.isEmpty() && mvItem == null
                    && liveMvItem == null && songSheetItem == null
                    && CollectionUtils.isEmpty(radioItems) && aiBarItem == null) {
                callback.onError(errorCode, errorMessage);
            } else {
                collectItems();
                callback.onResult(mergedItems);
            }
            // This also clears FLAG_LOADING, which lets the next loadData proceed.
            resetFlags();
        }
    }

    /**
     * Unlike dispatchError, this calls onResult whenever all sections are done, even if the merged
     * list ends up empty.
     */
    private void dispatchData() {
        if (isAllLoaded() && callback != null) {
            mergedItems.clear();
            collectItems();
            callback.onResult(mergedItems);
            resetFlags();
        }
    }

    /**
     * Fixed display order: AI banner, radio rows, song rows, MV, live MV, song sheets, album. Null
     * or empty sections are skipped. This method only appends, so callers clear mergedItems first.
     */
    private void collectItems() {
        if (aiBarItem != null) {
            mergedItems.add(aiBarItem);
        }

        if (!CollectionUtils.isEmpty(radioItems)) {
            mergedItems.addAll(radioItems);
        }

        if (!CollectionUtils.isEmpty(songItems)) {
            mergedItems.addAll(songItems);
        }

        if (mvItem != null) {
            mergedItems.add(mvItem);
        }

        if (liveMvItem != null) {
            mergedItems.add(liveMvItem);
        }

        if (songSheetItem != null) {
            mergedItems.add(songSheetItem);
        }

        if (albumItem != null) {
            mergedItems.add(albumItem);
        }
    }

    private boolean isLoading() {
        return (loadFlags & FLAG_LOADING) == FLAG_LOADING;
    }

    /**
     * Requires all six section bits. FLAG_AI_BAR is also required, but only while
     * FAConstant.isVirtualAiSongEnabled() is true.
     */
    private boolean isAllLoaded() {
        return (loadFlags & FLAG_SONG) == FLAG_SONG
                && (loadFlags & FLAG_ALBUM) == FLAG_ALBUM
                && (loadFlags & FLAG_MV) == FLAG_MV
                && (loadFlags & FLAG_LIVE_MV) == FLAG_LIVE_MV
                && (loadFlags & FLAG_SONG_SHEET) == FLAG_SONG_SHEET
                && (loadFlags & FLAG_RADIO) == FLAG_RADIO
                && (!FAConstant.isVirtualAiSongEnabled() || (loadFlags & FLAG_AI_BAR) == FLAG_AI_BAR);
    }

    private void resetFlags() {
        loadFlags = 0;
    }

    /**
     * onResult receives the merged entity list. onError receives the code and message of the last
     * section to fail, and only when every section came back empty.
     */
    public interface DataCallback<T> {

        void onResult(List<T> data);

        void onError(int errorCode, String errorMessage);
    }
}
