/*
 * Searches songs through a KuqunSongSearchLoader, which calls back into this page as its
 * SearchView. The search starts from the opening keyword or from the search key of the input. Page
 * 1 replaces the list and records the keyword, while later pages are appended when the list is
 * scrolled to its end. The loading and hasMore flags keep at most one request running and stop
 * paging once a page comes back empty. A tapped song is either removed from KuqunCreateManager or
 * handed to the loader to choose. Each selection change posts a KuqunCreatePlaceholder, which
 * every registered page uses to redraw its marks.
 */
package com.zaltatro.android.kuqun.create;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.create.a.SongListAdapter;
import com.zaltatro.android.kuqun.main.search.KuqunSongSearchLoader;
import com.zaltatro.android.kuqun.main.search.SongSearchHelper;
import com.zaltatro.android.kuqun.main.search2.SearchView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * The full song search page of song selection: searches the keyword it is opened with
 * ("given_key_word") or one typed into its input, lists the results page by page (the next page
 * loads when the list is scrolled to its end) and adds a tapped song to the selection, or takes
 * an already selected one out of it.
 */
public class KuqunSongSearchResult extends KuqunSearchResultFragmentBase
        implements SearchView, SongListAdapter.OnSongActionListener {

    public static final String KEY_GIVEN_KEY_WORD = "given_key_word";

    private EditText keywordInput;
    private ListView listView;
    private TextView statusView;
    private SongListAdapter adapter;
    private KuqunSongSearchLoader loader;
    /** Takes a chosen song into the selection the same way as the search dialog does. */
    private SongSearchHelper.SongSearchView selectionView;
    private String keyword;
    /**
     * Set from each successful page to the page after it, and reset to the failed page by
     * showPageError so that a retry asks for that page again.
     */
    private int nextPage = 1;
    /**
     * True from each search until one of the result, error or hideLoading callbacks; it keeps
     * scrolling and taps from starting a second request.
     */
    private boolean loading;
    /**
     * False until a page returns at least one song, so an empty page ends the paging.
     */
    private boolean hasMore;

    @Override
    public int getPageType() {
        return KuqunSelectSongMainFragment.TAB_INDEX_RECOMMEND;
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        keywordInput = new EditText(inflater.getContext());
        keywordInput.setSingleLine(true);
        keywordInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        root.addView(keywordInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        statusView = new TextView(inflater.getContext());
        statusView.setVisibility(View.GONE);
        root.addView(statusView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(inflater.getContext());
        // A height of 0 with weight 1 lets the list take whatever height the input and status text
        // leave.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new SongListAdapter(getHostActivity(), this, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggleSong(position);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This fires once the last row is visible. For example, 10 rows with the first one
                // at 0 and 10 visible gives 10 >= 10. The total > 0 check keeps an empty list from
                // paging.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && hasMore && !loading) {
                    search(keyword, nextPage);
                }
            }
        });
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String typed = v.getText().toString().trim();
                    if (!TextUtils.isEmpty(typed)) {
                        hideSoftInput();
                        search(typed, 1);
                    }
                    // The search key is used up even when the input is blank, in which case
                    // nothing happens.
                    return true;
                }
                return false;
            }
        });
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is clickable only after showPageError, so a tap retries the page that
                // failed, using the current keyword.
                if (!TextUtils.isEmpty(keyword) && !loading) {
                    search(keyword, nextPage);
                }
            }
        });
        loader = new KuqunSongSearchLoader(this, this);
        // Registered here and unregistered in onDestroyView, so selection events reach only a live
        // view.
        EventBus.getDefault().register(this);

        Bundle args = getArguments();
        String given = args != null ? args.getString(KEY_GIVEN_KEY_WORD) : null;
        if (!TextUtils.isEmpty(given)) {
            keywordInput.setText(given);
            // The keyword is put into the input as well, so the user can see what was searched and
            // edit it.
            search(given, 1);
        }
    }

    /** Page 1 starts a new search (a new keyword); later pages append to the list. */
    private void search(String word, int page) {
        if (TextUtils.isEmpty(word) || loader == null) {
            return;
        }
        // A new keyword resets the selection helper and turns paging off until its first page
        // comes back, so scrolling cannot fetch more pages of the old keyword.
        if (page == 1) {
            keyword = word;
            selectionView = new SongSearchHelper.SongSearchView(this, word, null);
            hasMore = false;
        }
        loading = true;
        // The word passed in is searched; only page 1 records it as the keyword.
        loader.search(word, page, getSourcePath());
    }

    private void toggleSong(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        KGSong song = adapter.getItem(position);
        if (song == null) {
            return;
        }
        KuqunCreateManager manager = KuqunCreateManager.getInstance();
        // A song already selected (by its hash) is taken out, and the event lets every page redraw
        // its marks. Otherwise the loader is asked to choose the song.
        if (manager.containsSong(song.getHashValue())) {
            manager.removeSong(song.getHashValue());
            EventBus.getDefault().post(new KuqunCreatePlaceholder());
            return;
        }
        loader.chooseSong(song);
    }

    /** Selection changes (here or on the other pages) redraw the marks of the list. */
    public void onEventMainThread(KuqunCreatePlaceholder event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading(int page) {
        // Later pages load without a status text, below the rows already shown.
        if (page == 1) {
            showStatus(getString(KuqunResources.StringRes.kuqun_loading), false);
        }
    }

    @Override
    public void showSearchResult(int page, List<KGSong> results) {
        // The flag is cleared before the alive check so that it cannot stay set.
        loading = false;
        if (!isAlive()) {
            return;
        }
        if (page == 1) {
            adapter.setData(results);
        } else {
            adapter.addData(results);
        }
        adapter.notifyDataSetChanged();
        // For example, if page 2 brings 0 songs, hasMore becomes false and nextPage becomes 3, so
        // scrolling asks for nothing more. A null list counts as empty.
        hasMore = results != null && !results.isEmpty();
        nextPage = page + 1;
        statusView.setVisibility(View.GONE);
    }

    @Override
    public void showHint(String hint) {
        if (keywordInput != null && !TextUtils.isEmpty(hint)) {
            keywordInput.setHint(hint);
        }
    }

    @Override
    public void showSearchError(int page) {
        // The search gave nothing (more): the list stays as it is and no further page is asked for.
        loading = false;
        hasMore = false;
        // On page 1 the old results are emptied and a non-tappable tip is shown. A later page only
        // stops the paging.
        if (page == 1 && adapter != null) {
            adapter.clearData();
            adapter.notifyDataSetChanged();
            showStatus(getString(KuqunResources.StringRes.kuqun_search_fail_tip), false);
        }
    }

    @Override
    public void showPageError(int page) {
        // The request failed: a tap on the status text asks for the same page again.
        loading = false;
        // For example, if page 3 fails, nextPage is 3, so a tap calls search(keyword, 3). hasMore
        // is unchanged, so scrolling to the end also asks for that page again.
        nextPage = page;
        showStatus(getString(KuqunResources.StringRes.kuqun_search_fail_tip), true);
    }

    private void showStatus(String text, boolean retry) {
        if (statusView == null || !isAlive()) {
            return;
        }
        statusView.setText(text);
        statusView.setClickable(retry);
        statusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading = false;
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isViewAttached() {
        // The loader checks this before it touches the page.
        return isAlive();
    }

    @Override
    public DelegateFragment getDelegateFragment() {
        return this;
    }

    @Override
    public void showSongSelected(KGSong kgSong, boolean canSend) {
        // selectionView belongs to the current keyword and is null before the first search.
        if (selectionView != null) {
            selectionView.showSongSelected(kgSong, canSend);
        }
        if (adapter != null) {
            // The redraw shows the new selection mark on the chosen row.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    /** The adapter's play button (not shown on this page, which lists without play mode) selects. */
    @Override
    public void onPlay(int position) {
        toggleSong(position);
    }

    /** Takes the song at the index out of the selection. */
    @Override
    public void onItemRemove(int index) {
        if (adapter == null || index < 0 || index >= adapter.getCount()) {
            return;
        }
        KGSong song = adapter.getItem(index);
        // Only a song that is actually selected is removed and announced.
        if (song != null && KuqunCreateManager.getInstance().containsSong(song.getHashValue())) {
            KuqunCreateManager.getInstance().removeSong(song.getHashValue());
            EventBus.getDefault().post(new KuqunCreatePlaceholder());
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super, matching the register call in onActivityCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
