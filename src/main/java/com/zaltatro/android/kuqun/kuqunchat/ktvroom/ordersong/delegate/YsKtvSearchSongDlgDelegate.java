/*
 * Runs a song-search dialog with one input and one list. Typing waits 600 ms after the last edit,
 * then requests hints and shows them in the list. Pressing the keyboard search action, the search
 * button or a hint runs a paged song search, and its results take the list over from the hint
 * adapter. The hintMode flag and a check against the current keyword throw away responses that
 * arrive after the user has moved on; requestPage and endLoadMore tie each song response to the
 * page it asked for. Songs without pitch data are removed but counted, so paging still matches the
 * server total. Clicking a song orders it through a lazily created OrderSongHelper, whose pending
 * order is cancelled when the dialog is dismissed or destroyed; show() must run first, because it
 * builds the views on its first call.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.delegate;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.ktvchorus.KtvChorusHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.adapter.OrderSongAdapter;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.adapter.SearchHintAdapter;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.event.SongClickEvent;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvAccSearchSongEntity;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvAccSearchSongItem;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvSongSearchHint;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderCallback;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongHelper;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.OrderSongManager;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.SongInfoConverter;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.request.SongSearchApi;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.SingRoomStats;
import com.zaltatro.android.kuqun.voicecard.widget.KG11KuqunPullToRefreshRecyclerFrame;
import com.zaltatro.android.kuqun.voicecard.widget.KG11KuqunPullToRefreshRecyclerView;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.base.KugouEditText;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.allinone.watch.dynamic.helper.OnRcvScrollListener;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.yusheng.pr.delegate.MessageCallback;
import com.zaltatro.yusheng.pr.delegate.YSAbsDialogDelegate;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 搜索K歌歌曲弹窗代理
 */
public class YsKtvSearchSongDlgDelegate extends YSAbsDialogDelegate implements View.OnClickListener, OrderSongAdapter.OnSongClickListener, SearchHintAdapter.SearchHintClickListener {
	/**
	 * Created on the first order and reused afterwards, so every later order keeps the session key
	 * read at creation.
	 */
	private OrderSongHelper orderHelper;
    private KG11KuqunPullToRefreshRecyclerFrame refreshFrame;
    private KG11KuqunPullToRefreshRecyclerView recyclerView;
    protected View rootView;
    protected TextView tipText;
    private KugouEditText searchInput;
    private OrderSongAdapter searchResultAdapter;
    private SearchHintAdapter hintAdapter;
    /**
     * Milliseconds between the last edit and the hint request.
     */
    private long debounceDelay = 600L;
    private Handler handler;
    private Runnable searchRunnable;
    /**
     * True while hints are the expected content: runDelayedSearch sets it and search() clears it.
     * Responses of the other kind are ignored.
     */
    private boolean hintMode = true;
    /**
     * Set in onSearchResult; while it is false, loadMore does nothing.
     */
    private boolean hasMore = false;
    /**
     * Blocks a second page request until endLoadMore clears it for the current page.
     */
    private boolean loadingMore = false;
    /**
     * 1-based page of the latest song request. loadMore raises it before requesting, and
     * endLoadMore lowers it again if that request fails.
     */
    private int pageNum = 1;
    /**
     * 1 orders a clicked song at once and 2 asks for confirmation first; any other value ignores
     * song clicks.
     */
    private int entryType;
    /**
     * Number of songs without pitch removed so far in the current search; it is reset when page 1
     * arrives.
     */
    private int noPitchCount = 0;

    public YsKtvSearchSongDlgDelegate(KuQunChatFragment fragment, View parentView, MessageCallback callback, int entryType) {
        super(fragment, parentView, callback);
        this.entryType = entryType;
    }

    @Override
    protected String getLogTag() {
        return "YsKtvSearchSongDlgDelegate";
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Event-bus callback, enabled by isEventBusEnabled. It redraws the rows only when the result
     * list is attached and non-empty, so a visible hint list is left alone.
     */
    public void onEventMainThread(SongClickEvent event) {
        if (!isShowing()) {
            return;
        }

        if (event != null && recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getRefreshableView().getAdapter();
            if (adapter == searchResultAdapter && searchResultAdapter != null && searchResultAdapter.getItemCount() > 0) {
                searchResultAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected View createContentView() {
        // The view is inflated once and reused on every later call.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(KuqunResources.LayoutRes.ys_ktv_search_song_dialog, null, false);
        }
        return view;
    }

    /**
     * The first call builds the dialog and views. Every call empties both adapters and the input,
     * so the dialog always opens blank. Setting empty text also passes through the text watcher's
     * empty branch.
     */
    public void show() {
        if (dialog == null) {
            initViews();
        }

        resetAdapters();
        searchInput.setText("");

        if (dialog != null && !dialog.isShowing()) {
        	dialog.show();
        }

        if (searchInput != null) {
            // Posted so focus is requested after the dialog is on screen. The focus listener then
            // opens the soft keyboard.
            searchInput.post(() -> focusInput());
        }
    }

    private void focusInput() {
        if (searchInput != null) {
            searchInput.requestFocus();
        }
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        // An order still running is cancelled once the dialog closes.
        if (orderHelper != null) {
            orderHelper.cancelOrder();
        }
    }

	/**
	 * Puts the empty hint adapter back in the list and drops old results. Both adapters and
	 * recyclerView are created together in initViews, so recyclerView is set whenever hintAdapter
	 * is.
	 */
	private void resetAdapters() {
		if (hintAdapter != null) {
			hintAdapter.clearHints();
			recyclerView.getRefreshableView().setAdapter(hintAdapter);
		}

		if (searchResultAdapter != null) {
			searchResultAdapter.clearSongs();
		}
	}

    private void initViews() {
		// 创建 Dialog
        dialog = showDialog(-1, SystemUtils.dpToPx(getContext(), 420.0F), true);

        recyclerView = (KG11KuqunPullToRefreshRecyclerView) findView(KuqunResources.IdRes.search_result_list);

        // 设置刷新框
        refreshFrame = (KG11KuqunPullToRefreshRecyclerFrame) findView(KuqunResources.IdRes.search_result_frame);
        refreshFrame.setRefreshView(recyclerView);
        // Pull-to-refresh is off; further pages come from the scroll listener's onLoadMore
        // instead.
        recyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
		recyclerView.getRefreshableView().setHasFixedSize(true);

		final LinearLayoutManager manager = new LinearLayoutManager(getContext());
		recyclerView.getRefreshableView().setLayoutManager(manager);
        recyclerView.getRefreshableView().addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
                // Only song results are paged; reaching the end of the hint list requests nothing.
                if (!hintMode)  {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
		});

        rootView = findView(KuqunResources.IdRes.search_content_root);
        tipText = (TextView) findView(KuqunResources.IdRes.search_tip_text);

        hintAdapter = new SearchHintAdapter(getContext(), this);
        searchResultAdapter = new OrderSongAdapter(getContext(), this);

        searchInput = (KugouEditText) findView(KuqunResources.IdRes.search_input);
        // 3 is the value of EditorInfo.IME_ACTION_SEARCH, checked again in onEditorAction.
        searchInput.setImeActionLabel("搜索", 3);
        searchInput.setSingleLine(true);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	if (actionId == 3) {
                    // Clearing focus makes the focus listener hide the keyboard; search(true) then
                    // starts again from page 1.
                    searchInput.clearFocus();
            		search(true);
                    return true;
                }
            	return false;
            }
        });
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text starts the debounce. Empty text empties the list at once; a hint
                // request still pending then finds the input empty in runDelayedSearch and stops.
                if (editable != null && editable.length() > 0) {
                    scheduleSearch();
                } else {
                    resetAdapters();
                }
            }
        };
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    SystemUtils.showSoftInput3(searchInput.getContext(), searchInput);
                } else {
                    DisplayUtils.hideSoftInput(searchInput.getContext(), searchInput);
                }

            }
        });

        findView(KuqunResources.IdRes.search_close_btn).setOnClickListener(this);
        findView(KuqunResources.IdRes.search_btn).setOnClickListener(this);
    }

	/**
	 * Each edit removes the pending runnable and posts it again. Edits at 0, 200 and 400 ms
	 * therefore give a single hint request at about 1000 ms.
	 */
	private void scheduleSearch() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        if (searchRunnable == null) {
            searchRunnable = new Runnable() {
                @Override
                public void run() {
                    runDelayedSearch();
                }
            };
        } else {
            handler.removeCallbacks(searchRunnable);
        }

        handler.postDelayed(searchRunnable, debounceDelay);
    }

	private void showHints(List<YsKtvSongSearchHint> hints) {
        // An empty hint list leaves the current content as it is.
        if (hints.isEmpty()) {
            return;
        }

        hideTip();
        hintAdapter.setHints(hints);
        recyclerView.getRefreshableView().setAdapter(hintAdapter);
    }

    @Override
    public void onClick(View v) {
        // Both buttons depend on LoginChecker; when it returns false, even the close button does
        // nothing.
        if (!LoginChecker.checkLogin()) {
            return;
        }
        int id = v.getId();
        if (id == KuqunResources.IdRes.search_close_btn) {
        	dismissDialog();
        } else if (id == KuqunResources.IdRes.search_btn) {
            if (searchInput != null) {
                searchInput.clearFocus();
            }

            SingRoomStats.reportSearchClick();
            search(true);
        }
    }

    @Override
    public void onSongClick(final YsKtvBaseSongInfo song) {
        if (entryType == 1) {
            SingRoomStats.reportSongSelect(5);
            orderSong(song);
        } else if (entryType == 2) {
        	// The order runs only from the confirmation dialog's Runnable.
        	KtvChorusHelper.INSTANCE.showOrderConfirmDialog(fragment.getActivity(), new Runnable() {
				@Override
				public void run() {
					orderSong(song);
				}
			});
        }
    }

    @Override
    public void onDestroy() {
        if (orderHelper != null) {
            orderHelper.cancelOrder();
        }
        super.onDestroy();
    }

    private void orderSong(YsKtvBaseSongInfo song) {
        if (orderHelper == null) {
            orderHelper = new OrderSongHelper(fragment, OrderSongManager.getInstance().getSessionKey(), entryType);
        }

        orderHelper.startOrderSong(song, 3, new OrderCallback() {
            @Override
            public void onResult(boolean isShow) {
                // isShow shows or hides the result area, but only while the dialog is still
                // showing.
                if (isShowing()) {
                    setListVisible(isShow);
                }
            }
        });
    }

    /**
     * Returns the trimmed input, or "" when it is empty. The response callbacks compare it against
     * their request keyword to spot stale data.
     */
    private String getKeyword() {
        if (searchInput == null || TextUtils.isEmpty(searchInput.getText().toString())) {
            return "";
        }

        return searchInput.getText().toString().trim();
    }

    private void runDelayedSearch() {
        if (searchInput == null || TextUtils.isEmpty(searchInput.getText().toString())) {
            return;
        }

        String keyword = searchInput.getText().toString().trim();
        // Setting hintMode here also makes any song response still in flight be ignored.
        hintMode = true;
        requestHints(keyword);
    }

	private void requestHints(final String keyword ) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        SongSearchApi.searchSongTips(keyword, 10, new NetworkCallbacks.ResponseCallback<List<YsKtvSongSearchHint>>() {
        	@Override
            public void onSuccess(List<YsKtvSongSearchHint> data) {
                onHintsLoaded(data);
            }

            @Override
            public void onFail(Integer errorCode, String s) {
            	// A failure is only reported to stats; no hint is shown, and a network error is
            	// ignored entirely.
            	SingRoomStats.reportSearchResult(2, s);
            }

			@Override
			public void onNetworkError() {
			}

			public void onHintsLoaded(List<YsKtvSongSearchHint> hints) {
				SingRoomStats.reportSearchResult(2, "");

                // A response is dropped if the activity is gone, there are no hints, the keyword
                // has changed (a reply for "ab" arriving after the input reads "abc"), or a full
                // search has started since.
                if (isActivityUnusable() || hints == null || hints.isEmpty()) return;
				if (!getKeyword().contentEquals(keyword)) return;
                if (!hintMode) return;

                showHints(hints);
            }
        }, fragment.getActivity().getClass());
	}

    private void onSearchResult(final YsKtvAccSearchSongEntity data) {
        // The first result response replaces the hint adapter in the same RecyclerView.
        if (recyclerView.getRefreshableView().getAdapter() != searchResultAdapter) {
            recyclerView.getRefreshableView().setAdapter(searchResultAdapter);
        }
        if (pageNum == 1) {
            noPitchCount = 0;
        }

        // 过滤掉没有音高数据的歌曲，并计入已加载数量
        if (data != null && data.getLists() != null) {
            // Items without pitch are removed from the response list in place. Each one is
            // counted, because the server total still includes them.
            for (Iterator<YsKtvAccSearchSongItem> iterator = data.getLists().iterator(); iterator.hasNext(); ) {
                YsKtvAccSearchSongItem next = iterator.next();
                if (next != null && next.getHasPitch() == 0) {
                    noPitchCount += 1;
                    iterator.remove();
                }
            }
        }

        // Nothing is loaded yet and this page is empty after filtering, so it is treated as no
        // results. For example, a first page whose items all lack pitch ends in the "no songs"
        // tip.
        boolean cut = searchResultAdapter.getItemCount() == 0 && data != null && !ListUtils.isNotEmpty(data.getLists());
        if (data != null && data.getTotal() != 0 && !cut) {
            int count = data.getLists().size();
            hideTip();

            if (pageNum > 1) {
                searchResultAdapter.appendSongs(toSongInfos(data.getLists()));
            } else {
                searchResultAdapter.setSongs(toSongInfos(data.getLists()));
            }

            if (KgLog.isLogEnabled()) {
                KgLog.d("onGotSearchSuccess", "已加载数量：" + (searchResultAdapter.getSongCount() + noPitchCount));
            }

            // Loaded songs plus removed ones are compared with the total. With total 45 and page 1
            // of 30 with 2 removed: 28+2=30<45, so there is more. If page 2 brings 15 with 1
            // removed: 42+3=45, so the footer shows the end.
            hasMore = (searchResultAdapter.getSongCount() + noPitchCount) < data.getTotal();
            if (!hasMore) {
                searchResultAdapter.setFooterEnd();
            } else if (count == 0) {
                searchResultAdapter.setFooterLoadMore();
            }
        } else if (pageNum > 1 && searchResultAdapter.getItemCount() > 0) {
            hasMore = false;
            searchResultAdapter.setFooterEnd();
        } else {
            // showTip also hides the result area through setListVisible(false).
            showTip(true, "当前未搜索到相关歌曲");
            searchResultAdapter.clearSongs();
        }
    }

    /**
     * Converts each item in order, keeping the adapter's order the same as the server's.
     */
    private List<YsKtvBaseSongInfo> toSongInfos(List<YsKtvAccSearchSongItem> lists) {
        List<YsKtvBaseSongInfo> infos = new ArrayList<>();
        for (YsKtvAccSearchSongItem song : lists) {
            infos.add(SongInfoConverter.fromSearchItem(song));
        }
        return infos;
    }

    private void search(boolean reset) {
        if (searchInput == null || TextUtils.isEmpty(searchInput.getText().toString())) {
            return;
        }

        // A pending hint request is dropped, so it cannot replace the results about to be
        // requested.
        if (handler != null && searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }

        String keyword = searchInput.getText().toString().trim();
        hintMode = false;
        
        // reset is false only when called from loadMore, which has already raised pageNum.
        if (reset) {
			pageNum = 1;
			loadingMore = false;
		}
        
        requestSearch(keyword);
    }
    
    private void requestSearch(final String keyword) {
        // Without a network, endLoadMore clears loadingMore and, for a page above 1, lowers
        // pageNum, so the same page is tried again next time.
        if (!NetworkUtils.checkNetworkWithToast(getContext())) {
            endLoadMore(pageNum, true);
            return;
        }
        
        if (TextUtils.isEmpty(keyword)) {
            KuqunUtils.showToast("搜索关键字不能为空~");
            endLoadMore(pageNum, true);
            return;
        }
        // Captured so each callback can tell whether pageNum has moved since this request was
        // sent.
        final int requestPage = pageNum;
        
        SongSearchApi.searchSongs(keyword, pageNum, 30, new NetworkCallbacks.ResponseCallback<YsKtvAccSearchSongEntity>() {
            @Override
            public void onSuccess(YsKtvAccSearchSongEntity data) {
                onEntityLoaded(data);
            }

			@Override
			public void onFail(Integer errorCode, String s) {
				SingRoomStats.reportSearchResult(3, s);

				if (isShowing()) {
					KuqunUtils.showToast("网络异常，请稍后再试");
					// A failed request for a page above 1 turns the result footer into its failed
					// state, but only while the dialog is showing.
					if (pageNum > 1 && !hintMode) {
						searchResultAdapter.setFooterFailed();
					}
				}
				endLoadMore(requestPage, true);
			}

			@Override
			public void onNetworkError() {
				if (isShowing()) {
					KuqunUtils.showToast("网络异常，请稍后再试");
					if (pageNum > 1 && !hintMode) {
						searchResultAdapter.setFooterFailed();
					}
				}
				endLoadMore(requestPage, true);
			}

			public void onEntityLoaded(YsKtvAccSearchSongEntity entity ) {
				SingRoomStats.reportSearchResult(3, "");
				// Runs before the checks below, so loadingMore is cleared even when this response
				// is thrown away.
				endLoadMore(requestPage, false);

				if (isActivityUnusable() || !isShowing()) return;
				// Results are dropped if the keyword has changed or typing has switched back to
				// hints.
				if (!getKeyword().contentEquals(keyword)) return;
                if (hintMode) return;

                onSearchResult(entity);
            }
        }, fragment.getActivity().getClass());
    }

	@Override
    public void onHintClick(YsKtvSongSearchHint hint) {
        if (searchInput != null) {
            // Setting the text makes the text watcher schedule a hint request. The search(true)
            // call below removes it at once and clears hintMode, so only the song search runs.
            searchInput.setText(hint.getHintInfo());
            searchInput.setSelection(searchInput.getText().length());
            searchInput.clearFocus();
        }
        search(true);
    }
    
    protected void setListVisible(boolean isVisible) {
        if (rootView != null) {
            rootView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }
    
    protected void hideTip() {
        if (tipText != null) {
            tipText.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the tip also hides the result area; hiding it leaves the area as it is.
     */
    protected void showTip(boolean canShown, String string) {
        if (tipText != null) {
            tipText.setText(string);
            tipText.setVisibility(canShown ? View.VISIBLE : View.GONE);
        }

        if (canShown) {
            setListVisible(false);
        }
    }

    /**
     * A response for any page but the current one changes nothing. If page 3 fails, pageNum
     * returns to 2 and the next loadMore asks for page 3 again. A failed page 1 stays at 1.
     */
    private void endLoadMore(int requestPage, boolean failed) {
        if (requestPage != pageNum) {
            return;
        }
        loadingMore = false;
        if (failed && requestPage > 1) {
            pageNum -= 1;
        }
    }

    private void loadMore() {
        // Stops a second request while one is loading, or once the total has been reached.
        if (!hasMore || loadingMore) {
            return;
        }

        if (searchResultAdapter != null) {
            searchResultAdapter.setFooterLoading();
        }

        // The page is raised before search(false), which keeps it, and loadingMore is set until
        // endLoadMore runs for this page.
        pageNum += 1;
        loadingMore = true;

        if (searchResultAdapter != null) {
            searchResultAdapter.setFooterLoading();
        }
        search(false);
    }
}
