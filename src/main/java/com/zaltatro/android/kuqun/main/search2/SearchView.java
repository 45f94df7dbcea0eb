/*
 * Display callbacks for SearchSongPresenter. Its UiHandler calls them on the main looper only
 * while isViewAttached is true. getActivity and getDelegateFragment supply the context, the work
 * looper and the progress dialog.
 */
package com.zaltatro.android.kuqun.main.search2;

import android.app.Activity;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;

import java.util.List;

public interface SearchView {

    void showLoading(int nextPage);

    /**
     * pageTag is the page number, where 1 means the first page.
     */
    void showSearchResult(int pageTag, List<KGSong> results);

    void showHint(String hint);

    void showSearchError(int nextPage);

    void showPageError(int nextPage);

    boolean isViewAttached();

    Activity getActivity();

    DelegateFragment getDelegateFragment();

    void showSongSelected(KGSong kgSong, boolean canSend);

    void hideLoading();

    void showToast(String copyrightMessage);

}
