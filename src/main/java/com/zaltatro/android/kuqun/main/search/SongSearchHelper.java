/*
 * Runs a song search for a fragment and shows the results in a SongSearchDialog. startSearch
 * builds a SongSearchView and a KuqunSongSearchLoader for page 1, and the loader reports back
 * through the view. The view closes the progress dialog and either shows the dialog or passes the
 * extra object to a fragment that is a ResultCallback. Static fields keep the loader and the
 * dialog, so only the latest search is live, and selectSong and dismissDialogs work on them. Row
 * taps go through selectSong, which toggles the song in KuqunCreateManager after duration and
 * list-size checks.
 */
package com.zaltatro.android.kuqun.main.search;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.ResultCallback;
import com.zaltatro.android.kuqun.create.KuqunCreateManager;
import com.zaltatro.android.kuqun.create.KuqunCreatePlaceholder;
import com.zaltatro.android.kuqun.create.KuqunSearchResultFragmentBase;
import com.zaltatro.android.kuqun.create.KuqunSongSearchResult;
import com.zaltatro.android.kuqun.main.search2.SearchView;
import com.zaltatro.android.kuqun.reward.SongRequestDialog;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.dialog8.DialogSelectionListener;
import com.zaltatro.common.dialog8.popdialogs.MessageDialog;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.framework.stats.bi.StatisticsKeys;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.List;

public class SongSearchHelper {

    /**
     * Loader of the latest search. selectSong passes chosen songs to it, and dismissDialogs sets
     * it to null.
     */
    private static KuqunSongSearchLoader sController;
    /**
     * Dialog of the latest result. Its listeners read this field at click time, so they act on
     * whichever dialog was stored last.
     */
    private static SongSearchDialog sDialog;

    public static void startSearch(final DelegateFragment delegateFragment, String query, Object object) {
        String keyword = query;
        // A null or dead fragment starts no search and leaves the static fields unchanged.
        if (delegateFragment == null || !delegateFragment.isAlive()) {
            return;
        }

        SongSearchView view = new SongSearchView(delegateFragment, keyword, object);
        sController = new KuqunSongSearchLoader(delegateFragment, view);
        sController.search(keyword, 1, delegateFragment.getSourcePath());
    }

    public static class SongSearchView implements SearchView{
        private final DelegateFragment fragment;
        private final Object extra;
        private final String keyword;

        public SongSearchView(final DelegateFragment delegateFragment, String keyword, Object extra) {
            this.fragment = delegateFragment;
            this.extra = extra;
            this.keyword = keyword;
        }

        public Activity getActivity() {
            return fragment.getActivity();
        }

        public DelegateFragment getDelegateFragment() {
            return fragment;
        }

        public boolean isViewAttached() {
            return fragment != null && fragment.isAlive();
        }

        /**
         * The message id is ignored; a fragment that is a ResultCallback gets onResult with the
         * extra object.
         */
        public void showSearchError(int message) {
            fragment.dismissProgressDialog();
            if (fragment instanceof ResultCallback) {
                ((ResultCallback) fragment).onResult(extra);
            }
            clearState();
        }

        public void showSearchResult(int page, List<KGSong> songList) {
            fragment.dismissProgressDialog();
            if (KgLog.debugEnabled) {
                KgLog.logInfoDual("torahlog IKuqunSearchSongViewImpl", "showSearchSucceedSongData --- page:" + page);
            }
            showSongList(songList);
        }

        private void showSongList(List<KGSong> songs) {
            // Each result builds a new dialog and stores it in sDialog.
            sDialog = new SongSearchDialog(fragment, songs);
            sDialog.setCallback(new DialogSelectionListener() {
                @Override
                public void onPositiveClick() {
                    Bundle bundle = new Bundle();
                    bundle.putString("given_key_word", keyword);
                    // The full result page opens with the keyword under "given_key_word". It opens
                    // through the parent fragment when that is a ParentCallback, and otherwise
                    // from this fragment.
                    Fragment fragment1 = fragment.getParentFragment();
                    if (fragment1 !=null && fragment1 instanceof KuqunSearchResultFragmentBase.ParentCallback) {
                        KuqunSearchResultFragmentBase.ParentCallback d = (KuqunSearchResultFragmentBase.ParentCallback)fragment1;
                        d.startFragment(KuqunSongSearchResult.class, bundle);
                    }else
                    {
                        fragment.startFragment(KuqunSongSearchResult.class, bundle, false);
                    }
                    if (sDialog != null) {
                        sDialog.dismiss();
                    }
                }

                @Override
                public void onNegativeClick() {
                    if (sDialog != null) {
                        sDialog.dismiss();
                    }
                }
            });
            sDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                    if (sDialog != null) {
                        // getSong returns null outside the shown rows, and selectSong ignores a
                        // null song.
                        KGSong song = sDialog.getSong(pos);
                        selectSong(fragment, song);
                    }
                }
            });
            sDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    clearState();
                }
            });
            sDialog.show();
        }

        /**
         * Works like showSearchError, except the ResultCallback gets onError instead of onResult.
         */
        public void showPageError(int message) {
            fragment.dismissProgressDialog();
            if (fragment instanceof ResultCallback) {
                ((ResultCallback) fragment).onError(extra);
            }
            clearState();
        }

        public void showLoading(int e) {
            fragment.showProgressDialog();
        }

        public void showHint(String msg) {
            // The hint text is dropped, and this behaves as a search error with id 1.
            showSearchError(1);
        }

        public void hideLoading() {
            // Shows the search failure toast and leaves the progress dialog as it is.
            fragment.showToast(KuqunResources.StringRes.kuqun_search_fail_tip);
            clearState();
        }

        public void showToast(String message) {
            fragment.showToast(message);
        }

        @Override
        public void showSongSelected(KGSong kgSong, boolean isNeedTip) {
            // For create types other than 1, the result of tryAddSong decides whether the
            // selection change below is posted.
            KuqunCreateManager manager = KuqunCreateManager.getInstance();
            boolean isvip =manager.tryAddSong(getActivity(), kgSong);
            // Create type 1: the first song in songMap opens a SongRequestDialog. The bundle holds
            // the list id, the playlist id, the song, the chat type and a 1/0 fee-toast flag. The
            // search dialog is then dismissed, and songMap is emptied even when no first song was
            // found.
            if (manager.getCreateType() == 1){
                if (ListUtils.isNotEmpty(manager.songMap)){
                    Iterator<String> iterator = manager.songMap.keySet().iterator();
                    Bundle bundle = new Bundle();
                    KGSong firstSong = null;
                    if (iterator.hasNext()) {
                        String key = iterator.next();
                        firstSong = manager.songMap.get(key);
                    }
                    if (firstSong!=null){
                        bundle.putInt("grouid", manager.getListId());
                        bundle.putLong("memid", manager.getPlaylistId());
                        bundle.putParcelable("kgsong", firstSong);
                        bundle.putInt("role", manager.getChatType());
                        bundle.putInt("show_fee_toast",isNeedTip?1:0);

                        new SongRequestDialog(fragment, fragment.getHostContext(),bundle);

                        if (sDialog!=null){
                            sDialog.dismiss();
                        }
                    }
                    manager.songMap.clear();
                }
            }else {
                // A true result posts KuqunCreatePlaceholder so open dialogs redraw their rows;
                // with isNeedTip it also shows a toast and calls addSong.
                if (isvip){
                    EventBus.getDefault().post(new KuqunCreatePlaceholder());
                    if (isNeedTip){
                        AppContext.showToast("已选择会员专属歌曲");
                        KuqunCreateManager.getInstance().addSong(kgSong);
                    }
                }
            }
        }
        /**
         * Has an empty body, yet error paths and the dialog's dismiss listener still call it.
         */
        @Deprecated
        public void clearState() {

        }
    }

    /**
     * Drops the loader and dismisses the dialog. Any Throwable from dismiss is swallowed, so
     * callers never see it.
     */
    public static void dismissDialogs() {
        try {
            if (sController != null) {
                sController = null;
            }
            if (sDialog != null) {
                sDialog.dismiss();
                sDialog = null;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Toggles a song. A selected song is removed at once. An unselected one must pass the duration
     * limit and, for create type 2, a total below 200; it then either gets a confirm tip or goes
     * to the loader's chooseSong.
     */
    public static void selectSong(DelegateFragment delegateFragment, KGSong song) {
        if (song == null)
            return;
        KuqunCreateManager manager = KuqunCreateManager.getInstance();
        FragmentActivity activity = delegateFragment.getActivity();
        if (manager.containsSong(song.getHashValue())) {
            manager.removeSong(song.getHashValue());
            EventBus.getDefault().post(new KuqunCreatePlaceholder());
        } else {
            //判断歌曲总时长
            if (!KuqunUtils.isDurationAllowed(delegateFragment.getHostContext(), song.getDuration())) {
                BiTraceSender.sendBiEvent(StatisticsKeys.SONG_DURATION_OVER_LIMIT);
                return;
            }
            if (manager.getCreateType() == 2){
                // Example: with 200 songs already counted, a type 2 selection shows the limit
                // dialog and adds nothing; with 199 it passes.
                if (manager.getTotalCount()>=200){
                    MessageDialog messageDialog = new MessageDialog(activity);
                    messageDialog.setMessage("当前歌曲列表已达上限,暂不能选择该歌曲。");
                    messageDialog.setCanceledOnTouchOutside(false);
                    messageDialog.setTitleVisible(false);
                    messageDialog.setButtonMode(1);
                    messageDialog.setPositiveHint("我知道了");
                    messageDialog.setAutoDismiss(true);
                    messageDialog.show();
                    return;
                }
            }
            // When needsConfirm is true, only the tip toast is shown and the song is not passed to
            // the loader.
            if (manager.needsConfirm()) {
                delegateFragment.showToast(delegateFragment.getResources().getString(KuqunResources.StringRes.kuqun_song_select_tip));
            } else {
                // With no live loader, such as after dismissDialogs, the song is not chosen and
                // nothing is shown.
                if (sController != null) {
                    sController.chooseSong(song);
                }
            }
        }
    }

}
