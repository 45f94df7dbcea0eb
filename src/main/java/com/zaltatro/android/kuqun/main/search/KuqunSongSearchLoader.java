package com.zaltatro.android.kuqun.main.search;

import android.content.Context;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.android.kuqun.create.KuqunCreateManager;
import com.zaltatro.android.kuqun.main.search2.SearchSongPresenter;
import com.zaltatro.android.kuqun.main.search2.SearchView;
import com.zaltatro.android.kuqun.privilege.KuqunVipMusicHelper;
import com.zaltatro.framework.netmusic.search.entity.SearchSongResponse;
import com.zaltatro.framework.netmusic.search.entity.SearchVersionSongInfo;
import com.zaltatro.framework.netmusic.search.request.SearchSongProtocol;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KuqunSongSearchLoader extends SearchSongPresenter {
    private static Map<String, WeakReference<List<KGSong>>> songCache = new HashMap<>();
    private final DelegateFragment fragment;

    public KuqunSongSearchLoader(DelegateFragment fragment, SearchView view) {
        super(fragment, view);
        this.fragment = fragment;
    }

    @Override
    protected SearchSongResponse fetchSearchResponse(Context context, String originalSearchKey, int searchPage, String keyword, boolean isNewSearch, boolean noFeedBack) {
        SearchSongResponse response = SearchSongProtocol.searchSong(originalSearchKey, searchPage, keyword, isNewSearch, noFeedBack, "");
        return response;
    }

    @Override
    protected Map<String, WeakReference<List<KGSong>>> getSearchCache() {
        return songCache;
    }

    @Override
    protected void prepareSearch() {
        if (!PlaybackServiceUtil.isServiceConnected()) {
            PlaybackServiceUtil.connectService();
        }
    }

    @Override
    public void chooseSong(final KGSong song) {
        super.chooseSong(song);
    }

    @Override
    protected void handleSongPermission(KGSong song) {
        if (song == null) return;
        final KuqunVipMusicHelper helper = new KuqunVipMusicHelper(song);
        helper.checkSongInstantly(true);
        final int resultCode = helper.getResultCode();
        switch (resultCode) {
            case 1:
                uiHandler.removeMessages(7);
                uiHandler.obtainMessage(7, 1, 0).sendToTarget();
                break;
            case 2:
            case 7: {
                final KuqunCreateManager manager = KuqunCreateManager.getInstance();
                fragment.dismissProgressDialog();
                KuqunVipMusicHelper.dispatchFeeResult(new KuqunVipMusicHelper.BaseFeeResultHandler() {
                    @Override
                    public void onSelfBoughtWhenLocked() {
                        uiHandler.obtainMessage(8, 1, 0, song).sendToTarget();
                        manager.setPrivilege(song.getHashValue(), true, helper);
                    }

                    @Override
                    public void onSelfBoughtWhenDJ() {
                        uiHandler.obtainMessage(8, 1, 0, song).sendToTarget();
                        manager.setPrivilege(song.getHashValue(), true, helper);
                    }
                }, manager.getCreateType(), resultCode);
            }
            break;
            case 5:
            case 6:
                uiHandler.removeMessages(7);
                uiHandler.obtainMessage(7, 3, 0).sendToTarget();
                break;
            case 3:
                uiHandler.removeMessages(8);
                uiHandler.obtainMessage(8, song).sendToTarget();
                break;
            case 0:
                uiHandler.removeMessages(9);
                uiHandler.sendEmptyMessage(9);
                break;

        }
    }

    @Override
    protected ArrayList<KGSong> dropFirstAndConvert(ArrayList<SearchVersionSongInfo> changBa) {
        return convertToSongs(changBa);
    }

    @Override
    protected String getCopyrightMessage() {
        return KuqunUtilsCommon.replaceKuqunName(super.getCopyrightMessage());
    }

    @Override
    protected boolean isSearching() {
        return true;
    }

    @Override
    protected boolean isLoadingVisible() {
        return false;
    }
}
