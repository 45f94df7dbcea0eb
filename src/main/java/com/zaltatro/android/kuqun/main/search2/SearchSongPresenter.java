/*
 * Drives a paged song search and song selection for a SearchView. search either serves page 1 from
 * the subclass cache or posts what=1 to WorkHandler, which runs on the fragment's work looper.
 * There the blocking fetchSearchResponse runs, and handleResponse posts results or errors to
 * UiHandler on the main looper, which calls the view. chooseSong follows the same path with
 * what=2, going through handleSongPermission to UiHandler codes 7, 8 or 9. The fields keyword,
 * nextPage, sourceTag and searching are read and written by both the calling thread and the work
 * thread.
 */
package com.zaltatro.android.kuqun.main.search2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuqunUtilsCommon;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.netmusic.search.entity.SearchSongResponse;
import com.zaltatro.framework.netmusic.search.entity.SearchVersionSongInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class SearchSongPresenter {

    protected SearchView view;
    private Activity activity;
    private String sourceTag;
    private boolean searching;
    private int nextPage;
    private String keyword;
    private WorkHandler workHandler;
    protected UiHandler uiHandler;

    /**
     * The activity is captured once from the view and later used for network checks and fetching.
     */
    public SearchSongPresenter(DelegateFragment delegateFragment, SearchView view) {
        this.view = view;
        this.activity = view.getActivity();

        this.uiHandler = new UiHandler(this);
        this.workHandler = new WorkHandler(delegateFragment.getWorkLooper(), this);
    }

    /**
     * Holds the presenter weakly, so a queued message does not keep it reachable. Messages are
     * dropped once the view is detached.
     */
    protected static class WorkHandler extends Handler {

        private final WeakReference<SearchSongPresenter> presenterRef;

        public WorkHandler(Looper looper, SearchSongPresenter presenter) {
            super(looper);
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchSongPresenter presenter = presenterRef.get();
            if (presenter == null || !presenter.isViewAlive()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // The flag is set around the blocking requestSearch call, and a what=1 message
                    // seen while it is set is discarded.
                    if (presenter.searching) {
                        return;
                    }
                    presenter.searching = true;
                    // msg.obj carries the keyword and msg.arg1 the page, as posted at the end of
                    // search.
                    presenter.requestSearch((String) msg.obj, msg.arg1);
                    presenter.searching = false;
                    break;
                case 2:
                    // Posted by chooseSong with the song as msg.obj.
                    presenter.handleSongPermission((KGSong) msg.obj);
                    break;
            }
        }

    }

    /**
     * 弹出第一项
     */
    protected ArrayList<KGSong> dropFirstAndConvert(ArrayList<SearchVersionSongInfo> searchVersionSongInfo) {
        searchVersionSongInfo.remove(0);
        return convertToSongs(searchVersionSongInfo);
    }

    /**
     * Main-looper handler: 1 search error, 2 page error, 3 results with arg1 as the page and obj
     * as the list, 4 loading, 5 hint, 6 hide loading, 7 toast by arg1, 8 song selected, 9 network
     * toast.
     */
    public static class UiHandler extends Handler {

        private final WeakReference<SearchSongPresenter> presenterRef;

        public UiHandler(SearchSongPresenter presenter) {
            super(Looper.getMainLooper());
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchSongPresenter presenter = presenterRef.get();
            if (presenter == null || !presenter.isViewAlive()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    presenter.view.showSearchError(msg.arg1);
                    break;
                case 2:
                    presenter.view.showPageError(msg.arg1);
                    break;
                case 3:
                    presenter.view.showSearchResult(msg.arg1, (ArrayList<KGSong>) msg.obj);
                    break;
                case 4:
                    presenter.view.showLoading(msg.arg1);
                    break;
                case 5:
                    if (msg.obj == null){
                        presenter.view.showHint(null);
                    }else {
                        presenter.view.showHint((String) msg.obj);
                    }
                    break;
                case 6:
                    presenter.view.hideLoading();
                    break;
                case 7:
                    presenter.view.getDelegateFragment().dismissProgressDialog();
                    // arg1 1 shows getCopyrightMessage, 2 the charged text, and 3 the text passed
                    // through replaceKuqunName. Any other value only dismisses the dialog.
                    if (msg.arg1 == 1) { //没有
                        presenter.view.showToast(presenter.getCopyrightMessage());
                    } else if (msg.arg1 == 2) { //收费
                        presenter.view.showToast("该歌曲收费，暂无法选择");
                    } else if(msg.arg1 == 3){
                        presenter.view.showToast(KuqunUtilsCommon.replaceKuqunName("该歌曲不能添加到酷群中"));
                    }
                    break;
                case 8:
                    presenter.view.getDelegateFragment().dismissProgressDialog();
                    KGSong song = (KGSong) msg.obj;
                    if (song == null) {
                        return;
                    }
                    // canSend is true only when arg1 is 1. handleSongPermission posts with
                    // obtainMessage(what, obj), which leaves arg1 at 0.
                    presenter.view.showSongSelected(song, msg.arg1 == 1);
                    break;
                case 9:
                    // The progress dialog is dismissed only when the subclass reports a search in
                    // progress.
                    if (presenter.isSearching()){
                        presenter.view.getDelegateFragment().dismissProgressDialog();
                    }
                    presenter.view.showToast("网络不佳，请重试");
                    break;
            }
        }

    }

    private boolean isViewAlive() {
        return view != null && view.isViewAttached();
    }

    /**
     * Runs on the work thread. It maps the quality from getDefaultQuality as follows: 1, 2 and 5
     * become code 7 with arg1 1, 2 and 3; 3 becomes code 8 with the song; 0 becomes code 9. Any
     * other value posts nothing. Each branch first removes the pending messages of its code, so
     * only the newest one is shown.
     */
    protected void handleSongPermission(KGSong kgSong) {
        if (kgSong == null) {
            return;
        }
        int quality = KuqunUtilsCommon.getDefaultQuality(kgSong.toMusic());
        if (quality == 1) { //没有
            uiHandler.removeMessages(7);
            uiHandler.obtainMessage(7, 1, 0).sendToTarget();
        }else if(quality == 2) { //收费
            uiHandler.removeMessages(7);
            uiHandler.obtainMessage(7, 2, 0).sendToTarget();
        } else if(quality == 5) {
            uiHandler.removeMessages(7);
            uiHandler.obtainMessage(7, 3, 0).sendToTarget();
        } else if (quality == 3) {
            uiHandler.removeMessages(8);
            uiHandler.obtainMessage(8, kgSong).sendToTarget();
        }else if (quality == 0){
            uiHandler.removeMessages(9);
            uiHandler.sendEmptyMessage(9);
        }

    }

    public void search(String keyword, int nextPage, String sourceTag) {
        // Example: page 1 with 35 cached songs gives start 0 and copies min(35, 20) = 20 songs.
        // The cache is replaced by that 20-song list, the result is posted, and nextPage becomes
        // 2. A collected weak reference falls through to the network path.
        if (nextPage == 1 && getSearchCache().containsKey(keyword)) {
            WeakReference<List<KGSong>> songList = getSearchCache().get(keyword);
            if (songList != null) {
                List<KGSong> temp = songList.get();
                if (temp != null && temp.size() > 0) {
                    int start = (nextPage - 1) * 20;
                    ArrayList<KGSong> result = new ArrayList<>();
                    for (int i = start; i < Math.min(temp.size(), 20); i++) {
                        result.add(temp.get(i));
                    }
                    // Clearing before put means the cache holds only this one keyword.
                    getSearchCache().clear();
                    getSearchCache().put(keyword, new WeakReference<>(result));
                    KgLog.logDebugWithTag("devlog KuqunSearchSongPresenter", "startSearch --- 复用缓存:" + result.size());
                    uiHandler.sendMessage(uiHandler.obtainMessage(3, nextPage, 0, result));
                    this.keyword = keyword;
                    this.nextPage = nextPage + 1;
                    return;
                }
            }
        }

        // An empty keyword only posts a hint. When offline, loading is hidden if it is visible and
        // nothing else is shown.
        if (TextUtils.isEmpty(keyword)) {
            uiHandler.sendMessage(uiHandler.obtainMessage(5, keyword));// 搜索为空
        } else if (!NetworkUtils.isNetworkConnected(activity)) {
            if (isLoadingVisible()) {
                uiHandler.sendEmptyMessage(6);
            }
        } else {
            this.sourceTag = sourceTag;
            // On later pages the stored keyword and nextPage are kept, so the posted request uses
            // them, not the arguments. For example, after page 1 succeeds, search("x", 3, tag)
            // shows loading for 3 but fetches page 2 of the stored keyword.
            if (nextPage == 1) {
                this.nextPage = nextPage;
                this.keyword = keyword;
            }
            uiHandler.sendMessage(uiHandler.obtainMessage(4, nextPage, 0));
            if (workHandler != null) {
                prepareSearch();
                // Drops a queued search that has not started yet, so only the latest request
                // reaches the work thread.
                workHandler.removeMessages(1);
                workHandler.obtainMessage(1, this.nextPage, 0, this.keyword).sendToTarget();
            }
        }
    }

    private void requestSearch(String keyword, int nextPage) {
        // This is a blocking call on the work thread with useCache true and bgThread false.
        SearchSongResponse songResponse = fetchSearchResponse(activity, keyword, nextPage, sourceTag, true, false);
        // A response for a keyword that has since been replaced is only logged, not shown. A null
        // or unsuccessful response becomes page error code 2.
        if (keyword.equals(this.keyword)) {
            if (songResponse != null && songResponse.isSuccess()) {
                handleResponse(songResponse, nextPage, this.keyword);
            } else {
                sendNetError(nextPage);
            }
        } else {
            KgLog.logErrorWithTag("devlog KuqunSearchSongPresenter", "searchSong_net --- keyWord:" + keyword + "\npage:" + nextPage);
        }
    }

    private void sendNetError(int nextPage) {
        uiHandler.sendMessage(uiHandler.obtainMessage(2, nextPage, 0));
    }

    private void handleResponse(SearchSongResponse response, int page, String keyword) {
        if (response == null) {
            return;
        }
        ArrayList<SearchVersionSongInfo> songInfos = response.getSearchVersionSongInfo();
        // Page 1 drops its first entry and is cached. Later pages are converted whole. An empty or
        // null list posts code 1 with the page.
        if (songInfos != null && songInfos.size() != 0) {
            if (page == 1) {
                ArrayList<KGSong> songs = dropFirstAndConvert(songInfos);
                uiHandler.sendMessage(uiHandler.obtainMessage(3, page, 0, songs));
                getSearchCache().clear();
                getSearchCache().put(keyword, new WeakReference<>(songs));
            } else {
                ArrayList<KGSong> songs = convertToSongs(songInfos);
                uiHandler.sendMessage(uiHandler.obtainMessage(3, page, 0, songs));
            }
            // This sets the nextPage field from the work thread; search reads it for the next page
            // request.
            nextPage = page + 1;
        } else {
            uiHandler.sendMessage(uiHandler.obtainMessage(1, page, 0));
        }
    }

    /**
     * Produces one KGSong per info through getNetAudios, keeping the order. A null or empty input
     * gives an empty list.
     */
    protected ArrayList<KGSong> convertToSongs(ArrayList<SearchVersionSongInfo> songInfos) {
        ArrayList<KGSong> temp = new ArrayList<>();
        if (songInfos != null && songInfos.size() > 0) {
            for (int i = 0; i < songInfos.size(); i++) {
                temp.add(songInfos.get(i).getNetAudios());
            }
        }
        return temp;
    }

    /**
     * Called on the work thread from requestSearch with useCache true and bgThread false.
     */
    protected abstract SearchSongResponse fetchSearchResponse(Context context, String keyword, int page, String sourceTag, boolean useCache, boolean bgThread);

    protected abstract boolean isSearching();

    protected abstract boolean isLoadingVisible();

    /**
     * Used for quality 1 in UiHandler and in chooseSong; subclasses can override it.
     */
    protected String getCopyrightMessage() {
        return "版权公司不给我们这首歌了，换其他歌曲试试吧！";
    }

    protected void chooseSong(KGSong kgSong) {
        // A null song, or one with a null or empty hash, is ignored without feedback.
        if (kgSong == null || kgSong.getHashValue() == null || TextUtils.isEmpty(kgSong.getHashValue())) {
            return;
        }
        boolean songPlayable = KuqunUtilsCommon.isSongPlayable(kgSong);
        // Only the branch where isSongPlayable returns false reaches the work thread. When offline
        // it returns silently before showing the dialog.
        if (songPlayable) {
            view.showToast(getCopyrightMessage());
        } else {
            if (!NetworkUtils.isNetworkConnected(activity)) {
                return;
            }
            view.getDelegateFragment().showProgressDialog();
            // Drops a pending permission check so only the last chosen song is checked.
            workHandler.removeMessages(2);
            workHandler.obtainMessage(2, kgSong).sendToTarget();
        }
    }

    /**
     * Keyed by keyword, with weakly held lists. search and handleResponse clear the map before
     * each put.
     */
    protected abstract Map<String, WeakReference<List<KGSong>>> getSearchCache();

    /**
     * Called before every network search is posted, on the caller's thread.
     */
    protected abstract void prepareSearch();

}
