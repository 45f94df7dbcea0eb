/*
 * Drives a song-search dialog. Typing schedules a debounced suggestion lookup. The search button,
 * the keyboard search action, a suggestion or a history chip runs a paged song search, and its
 * results replace the suggestions in the same list. The isNewKeyword flag separates suggestion
 * mode from result mode, and each network callback checks it together with the current keyword so
 * that late responses for old input are dropped. Paging state lives in lastPage, currentPage,
 * hasMore and hiddenSongCount, which handleSearchResult updates after each page, while up to ten
 * recent keywords are kept in a preference as a JSON list and rebuilt as clickable chips.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.delegate;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvAccSearchSongEntity;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvAccSearchSongItem;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvBaseSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.entity.YsKtvSongSearchHint;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.helper.SongInfoConverter;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.ordersong.request.SongSearchApi;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.panel.SingRoomStats;
import com.zaltatro.android.kuqun.kuqunchat.song.adapter.SongListAdapter3;
import com.zaltatro.android.kuqun.kuqunchat.song.adapter.SongSearchHintAdapter;
import com.zaltatro.android.kuqun.kuqunchat.song.entity.YsOrderSongInfo;
import com.zaltatro.android.kuqun.kuqunchat.song.event.SongCommandEvent;
import com.zaltatro.android.kuqun.kuqunchat.song.event.TypeEvent;
import com.zaltatro.android.kuqun.kuqunchat.song.helper.OrderSongListener;
import com.zaltatro.android.kuqun.kuqunchat.song.helper.OrderSongReporter;
import com.zaltatro.android.kuqun.kuqunchat.song.helper.SongOrderHelper;
import com.zaltatro.android.kuqun.kuqunchat.song.order.OrderSongApi;
import com.zaltatro.android.kuqun.kuqunchat.song.view.OrderSongSearchRecyclerView;
import com.zaltatro.android.kuqun.kuqunchat.song.view.SearchHistoryItemView;
import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.voicecard.widget.KG11KuqunPullToRefreshRecyclerFrame;
import com.zaltatro.android.kuqun.widget.KuqunTransTextView;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.widget.FlowLayout;
import com.zaltatro.common.widget.base.KugouEditText;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.google.gson.reflect.TypeToken;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.dynamics.widget.recyclerview.OnYsScrollListener;
import com.zaltatro.framework.common.utils.ListUtils;
import com.zaltatro.yusheng.pr.delegate.MessageCallback;
import com.zaltatro.yusheng.pr.delegate.YSAbsDialogBaseDelegate;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索歌曲弹窗
 */
public class YsSearchSongDlgDelegate extends YSAbsDialogBaseDelegate
        implements View.OnClickListener, SongSearchHintAdapter.OnHintClickListener, SongListAdapter3.OnSongActionListener {

    // ==========================================
    // UI Components
    // ==========================================
    private OrderSongSearchRecyclerView resultRecyclerView;
    /**
     * Wraps the result list; initViews hands it the list through setRefreshView.
     */
    private KG11KuqunPullToRefreshRecyclerFrame refreshFrame;
    /**
     * Adapter for suggestion rows; the list shows it while the user types and after the input is
     * cleared.
     */
    private SongSearchHintAdapter hintAdapter;
    /**
     * Adapter for search results; handleSearchResult swaps it into the list in place of
     * hintAdapter.
     */
    private SongListAdapter3 songAdapter;
    private View historyLayout;
    private FlowLayout historyFlowLayout;
    private ImageView clearHistoryImage;
    /**
     * Bound to search_song_loading; setResultVisible shows it while a first page is loading and
     * hides it when any response arrives.
     */
    protected View searchContainer;
    private ImageView clearImage;
    private KugouEditText searchEditText;
    private KuqunTransTextView searchButton;

    /**
     * 显示空结果或加载失败提示
     */
    protected TextView emptyTipView;

    // ==========================================
    // State
    // ==========================================
    private List<String> searchHistory;
    /**
     * True while the list is in suggestion mode, as set by doDelayedSearch, and false once search
     * starts a real search; hint callbacks act only when it is true, while result callbacks and
     * load-more act only when it is false.
     */
    private boolean isNewKeyword = true;
    /**
     * Whether more result pages remain, computed from the loaded plus hidden count against the
     * server total.
     */
    private boolean hasMore = false;
    /**
     * Last page whose response reached handleSearchResult; loadNextPage builds on it, so a page
     * that failed is requested again rather than skipped.
     */
    private int lastPage = 1;
    /**
     * Page being requested; reset to 1 by search(true) and raised only by loadNextPage.
     */
    private int currentPage = 1;
    /**
     * Results dropped in the current search for having no pitch data, added back when comparing
     * against the total so paging still ends at the right point.
     */
    private int hiddenSongCount = 0;

    // ==========================================
    // Helpers
    // ==========================================
    private SongOrderHelper orderHelper;
    /**
     * Main-thread handler, created on the first keystroke, that holds the pending suggestion
     * lookup.
     */
    private Handler handler;
    /**
     * One reusable runnable, so each scheduleSearch call can cancel the previous post before
     * reposting.
     */
    private Runnable searchRunnable;
    /**
     * Debounce delay in milliseconds between the last text change and the suggestion request.
     */
    private long searchDelay = 600;

    // ==========================================
    // Source
    // ==========================================
    private int sourceType = 1;
    private int tabIndex = 1;

    public YsSearchSongDlgDelegate(@NonNull KuQunChatFragment fragment, View parent, MessageCallback messageCallback) {
        super(fragment, parent, messageCallback);
    }

    @NonNull
    @Override
    protected View createContentView() {
        // Inflates the layout only once and returns the same view on later calls, so the views
        // found by initViews stay valid when the dialog is reopened.
        if (view == null) {
            view = LayoutInflater.from(getContext())
                    .inflate(R.layout.ys_search_song_dialog, null, false);
        }
        return view;
    }

    public void show(int sourceType) {
        this.sourceType = sourceType;

        // initViews is what creates the dialog, so views and listeners are built only on the first
        // show and reused after that.
        if (dialog == null) {
            initViews();
        }

        applyTheme();
        refreshAdapters();
        initSearchHistory();
        // Clearing the input runs the text watcher's empty branch, which hides the clear button,
        // shows the history and resets the adapters.
        searchEditText.setText("");
        open();
        if (searchEditText != null) {
            // Posted so focus and the keyboard are requested after open has run.
            searchEditText.post(this::focusInputDelayed);
        }
    }

    private void focusInputDelayed() {
        if (searchEditText != null) {
            showKeyboard();
        }
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        // The order helper is shared by the order and delete paths; its cancel is called both here
        // and in onDestroy.
        if (orderHelper != null) {
            orderHelper.cancel();
        }
    }

    /**
     * Returns the list to an empty suggestion view and empties the results, so a reopened or
     * cleared dialog does not show the previous search.
     */
    private void refreshAdapters() {
        if (hintAdapter != null) {
            hintAdapter.clearHints();
            resultRecyclerView.getRefreshableView().setAdapter(hintAdapter);
        }
        if (songAdapter != null) {
            songAdapter.setMode(sourceType);
            songAdapter.clear();
        }
    }

    // ==========================================
    // Initialization
    // ==========================================

    private void initViews() {
        // Assigning dialog here is what lets show skip initViews on later calls; the second
        // argument is 90% of the screen height.
        dialog = showDialog(-1, (int) (SystemUtils.getScreenHeight(getContext()) * 0.9), 80, true, 0.4f, false, R.style.search_song_dialog_style);


        resultRecyclerView = (OrderSongSearchRecyclerView) findView2(R.id.search_song_list);
        refreshFrame = (KG11KuqunPullToRefreshRecyclerFrame) findView2(R.id.search_song_refresh_frame);
        refreshFrame.setRefreshView(resultRecyclerView);

        // Pull-to-refresh is turned off; more pages come from the scroll listener below instead.
        resultRecyclerView.setMode(PullToRefreshBase.Mode.DISABLED);
        resultRecyclerView.getRefreshableView().setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        resultRecyclerView.getRefreshableView().setLayoutManager(layoutManager);

        resultRecyclerView.getRefreshableView().addOnScrollListener(new OnYsScrollListener() {
            @Override
            public void onLoadMore() {
                // Loads the next page only when results are showing (isNewKeyword false), the last
                // response reported more pages and the adapter is not already loading. This keeps
                // the suggestion list from paging and stops two page requests from overlapping.
                if (songAdapter != null) {
                    if (hasMore) {
                        if (songAdapter.isLoading()) {
                            return;
                        }
                        if (!isNewKeyword) {
                            loadNextPage();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        resultRecyclerView.setTouchDownListener(new OrderSongSearchRecyclerView.TouchDownListener() {
            @Override
            public void onTouchDown() {
                // Touching the list hides the keyboard so it does not cover the results.
                DisplayUtils.hideSoftInput(getContext(), searchEditText);
            }
        });

        searchContainer = findView2(R.id.search_song_loading);
        emptyTipView = (TextView) findView2(R.id.search_song_empty_tip);
        emptyTipView.setOnClickListener(this);
        hintAdapter = new SongSearchHintAdapter(getContext(), this);

        songAdapter = new SongListAdapter3(getContext(), this);
        songAdapter.setMode(this.sourceType);

        clearImage = (ImageView) findView2(R.id.search_song_clear_input);
        clearImage.setOnClickListener(this);

        searchEditText = (KugouEditText) findView2(R.id.search_song_input);
        searchEditText.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH);
        // 单行输入
        searchEditText.setSingleLine(true);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    // search(true) restarts from page 1.
                    search(true);
                    handled = true;
                }
                return handled;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Fires on every edit, including the setText calls made by show, the clear button,
                // history chips and suggestions; non-empty text posts a debounced suggestion
                // lookup and hides the history.
                if (editable != null && editable.length() > 0) {
                    scheduleSearch();
                    clearImage.setVisibility(View.VISIBLE);
                    updateHistoryVisibility(false);
                } else {
                    clearImage.setVisibility(View.GONE);
                    updateHistoryVisibility(true);
                    // Empty text brings the history back and puts the empty suggestion adapter
                    // into the list.
                    refreshAdapters();
                }
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Keeps the keyboard in step with focus; hideKeyboard clears focus, which also
                // lands in the else branch here.
                if (hasFocus) {
                    DisplayUtils.showSoftInput(searchEditText.getContext(), searchEditText);
                } else {
                    DisplayUtils.hideSoftInput(searchEditText.getContext(), searchEditText);
                }
            }
        });

        findView2(R.id.search_song_close).setOnClickListener(this);

        searchButton = (KuqunTransTextView) findView2(R.id.search_song_button);
        searchButton.setOnClickListener(this);
    }

    /**
     * A new params object per chip, because refreshHistoryViews sets its margins separately for
     * each one.
     */
    private LinearLayout.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Runs on every show: looks up the history views, reloads the stored keywords and rebuilds the
     * chips.
     */
    private void initSearchHistory() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YsSearchSongDlgDelegate", "initSearchHistory");
        }
        historyLayout = findView2(R.id.search_history_layout);
        clearHistoryImage = (ImageView) this.findView2(R.id.search_history_clear);
        historyFlowLayout = (FlowLayout) this.findView2(R.id.search_history_flow);
        historyFlowLayout.setSpacing(10);
        clearHistoryImage.setOnClickListener(this);

        loadSearchHistory();
        refreshHistoryViews();
        // The layout is shown only when at least one keyword exists; refreshHistoryViews already
        // hid it for an empty or null list.
        if (searchHistory != null && !searchHistory.isEmpty()) {
            historyLayout.setVisibility(View.VISIBLE);
            hideEmptyTip();
        }
    }


    // ==========================================
    // Search History (using KuqunPreference)
    // ==========================================

    private void updateHistoryVisibility(boolean visibility) {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("YsSearchSongDlgDelegate", "handleSearchHistoryViewVisiable");
        }
        // Shows history only when asked and when there are entries; showing it also hides the
        // empty tip and the loading view so they do not overlap it.
        if (visibility && searchHistory != null && !searchHistory.isEmpty()) {
            historyLayout.setVisibility(View.VISIBLE);
            hideEmptyTip();
            setResultVisible(false);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every chip from searchHistory in list order, newest first.
     */
    private void refreshHistoryViews() {
        historyFlowLayout.removeAllViews();
        if (searchHistory == null || searchHistory.isEmpty()) {
            historyLayout.setVisibility(View.GONE);
            return;
        }
        int padding = DisplayUtils.dpToPxGlobal(10.0F);
        for (String history : searchHistory) {
            LinearLayout.LayoutParams params = createLayoutParams();
            SearchHistoryItemView historyItemView =
                    new SearchHistoryItemView(getContext(), null, 0);
            historyItemView.setBackgroundResource(R.drawable.search_history_item_bg);
            historyItemView.bindContent(history);
            historyItemView.setId(R.id.search_history_item);
            // The keyword is kept as the tag; onClick reads it back to fill the input.
            historyItemView.setTag(history);
            // The icon and the chip both report to onClick, which tells them apart by view id.
            historyItemView.getIcon().setOnClickListener(this);
            historyItemView.setOnClickListener(this);
            // Each chip gets a 10dp left and top margin.
            params.leftMargin = padding;
            params.topMargin = padding;
            historyFlowLayout.addView(historyItemView, params);
        }
    }

    private void loadSearchHistory() {
        // Stored as a JSON array of strings; an empty stored value leaves searchHistory as it was,
        // which is null until the first keyword is added.
        String historyJson = KuqunPreference.getOrderSongSearchHistory();
        if (!TextUtils.isEmpty(historyJson)) {
            searchHistory = JsonUtils.fromJson(historyJson, new TypeToken<List<String>>() {}.getType());
        }
        if (searchHistory != null && searchHistory.isEmpty()) {
        }
    }

    private void saveSearchHistory() {
        // A null list means nothing was loaded or added yet, so nothing is stored or redrawn.
        if (searchHistory == null) {
            return;
        }
        if (searchHistory.isEmpty()) {
            refreshHistoryViews();
            // An emptied list is stored as an empty value, which loadSearchHistory then skips.
            KuqunPreference.setOrderSongSearchHistory("");
            return;
        }
        KuqunPreference.setOrderSongSearchHistory(JsonUtils.toJson(searchHistory));
        refreshHistoryViews();
    }

    /**
     * Moves or inserts the keyword at the front. For [a, b, c] and keyword c, indexOf gives 2, c
     * is removed and reinserted, giving [c, a, b]. A keyword already at index 0 returns early
     * without saving, which is what happens each time loadNextPage runs search again. Matching
     * uses exact string equality.
     */
    private void addSearchHistory(String keyword) {
        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        }
        int location = searchHistory.indexOf(keyword);
        if (location == 0) {
            return;
        } else if (location > 0) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("YsSearchSongDlgDelegate", "saveSearchHistoryData,delete the keyword and insert to index 0");
            }
            searchHistory.remove(keyword);
        }
        searchHistory.add(0, keyword);
        // With eleven entries after the insert, index 10 is the oldest and is dropped, capping the
        // list at ten.
        if (searchHistory.size() > 10) {
            searchHistory.remove(10);
        }
        saveSearchHistory();
    }

    private void removeSearchHistory(String message) {
        if (searchHistory == null) {
            return;
        }
        // Removes the first entry equal to the keyword, then saves and redraws the chips.
        searchHistory.remove(message);
        saveSearchHistory();
    }

    private void clearSearchHistory() {
        if (searchHistory == null) {
            return;
        }
        searchHistory.clear();
        saveSearchHistory();
    }

    // ==========================================
    // Theme
    // ==========================================

    public void applyTheme() {
        // Does nothing until the dialog exists; otherwise resets the rounded background and the
        // button colour and redraws the result rows.
        if (dialog == null) {
            return;
        }
        if (view != null) {
            view.setBackground(KuQunThemeColors.createTopRoundedBackground());
        }
        searchButton.applyStyleColor(R.color.search_song_button_color);
        if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
        }
    }

    // ==========================================
    // Search Logic
    // ==========================================

    private void scheduleSearch() {
        // Debounces suggestion lookups: each call removes the pending runnable and reposts it, so
        // with the 600 ms delay, typing a, b and c 200 ms apart sends one request 600 ms after c.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (searchRunnable == null) {
            searchRunnable = new Runnable() {
                @Override
                public void run() {
                    doDelayedSearch();
                }
            };
        } else {
            handler.removeCallbacks(searchRunnable);
        }
        handler.postDelayed(searchRunnable, searchDelay);
    }

    /**
     * 展示提示
     */
    private void showHints(String keyword, List<YsKtvSongSearchHint> hints) {
        // Puts the suggestion adapter back into the list, replacing any results shown there.
        hideEmptyTip();
        hintAdapter.setHints(keyword, hints);
        resultRecyclerView.getRefreshableView().setAdapter(hintAdapter);
    }

    public void hideKeyboard() {
        // Clearing focus also triggers the focus listener set in initViews.
        searchEditText.clearFocus();
        DisplayUtils.hideSoftInput(searchEditText.getContext(), searchEditText);
    }

    public void showKeyboard() {
        searchEditText.requestFocus();
        DisplayUtils.showSoftInput(searchEditText.getContext(), searchEditText);
    }

    @Override
    public void onClick(View v) {
        // Every click, including close and clearing history, is ignored unless the login check
        // passes.
        if (!LoginChecker.checkLogin()) {
            return;
        }

        int id = v.getId();
        // ========== Header ==========
        if (id == R.id.search_song_close) {
            dismiss();
        } else if (id == R.id.search_song_button) {
            if (searchEditText != null) {
                hideKeyboard();
            }
            search(true);
        } else if (id == R.id.search_song_clear_input) {
            // Empty text leads through the text watcher to the history view and reset adapters.
            searchEditText.setText("");
        }

        // ========== History ==========
        else if (id == R.id.search_history_clear) {
            clearSearchHistory();
        } else if (id == R.id.search_history_item_delete) {
            // Acts only when the clicked view carries a String tag, which is used as the keyword
            // to remove.
            if (v.getTag() != null && v.getTag() instanceof String) {
                String history = (String) v.getTag();
                removeSearchHistory(history);
            }
        } else if (id == R.id.search_history_item) {
            if (v.getTag() != null && v.getTag() instanceof String) {
                String history = (String) v.getTag();
                if (searchEditText != null) {
                    // setText schedules a suggestion lookup through the watcher; search(true)
                    // below cancels it and switches to result mode.
                    searchEditText.setText(history);
                    searchEditText.setSelection(searchEditText.getText().length());
                    hideKeyboard();
                }
                search(true);
            }
        } else if (id == R.id.search_song_empty_tip) {
            if (searchEditText != null) {
                hideKeyboard();
            }
            // The empty tip also works as a retry button after a failed first page.
            search(true);
        }
    }

    @Override
    public void onOrderClicked(YsKtvBaseSongInfo song) {
        orderSong(song);
    }

    @Override
    public void onDeleteClicked(YsKtvBaseSongInfo song) {
        // Checks the song through the shared helper like orderSong, but sends the resolved song to
        // submitOrder instead of posting an order event; a null song is ignored before the helper
        // is created.
        if (song == null) return;
        if (orderHelper == null) {
            orderHelper = new SongOrderHelper(fragment);
        }
        orderHelper.checkSongAvailable(song, new OrderSongListener() {
            @Override
            public void onSongModeChanged(boolean show) {
                // Each callback first checks that the activity and fragment are still usable, so a
                // check that finishes after the screen is gone touches no views.
                if (isActivityUnusable() || isFragmentUnusable()) {
                    return;
                }
                if (show) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onSongInfoChanged(YsOrderSongInfo songInfo) {
                if (isActivityUnusable() || isFragmentUnusable()) {
                    return;
                }
                submitOrder(songInfo);
            }
        });
    }

    /**
     * 添加为主打歌
     */
    private void submitOrder(YsOrderSongInfo song) {
        // Each path ends by hiding the loading view that onSongModeChanged(true) showed: the early
        // returns hide it directly, and a sent request hides it in onFinish.
        if (song == null) {
            hideLoading();
            return;
        }
        if (!NetworkUtils.checkNetworkWithToast(getContext())) {
            hideLoading();
            return;
        }
        OrderSongApi.INSTANCE.addToPlaylist(song, new JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (isActivityUnusable() || isFragmentUnusable()) {
                    return;
                }
                EventBus.getDefault().post(new TypeEvent(1));
                KuqunUtils.showToast("已添加为主打歌");
            }

            @Override
            public void onFail(Integer statusCode, String message) {
                if (isActivityUnusable() || isFragmentUnusable()) {
                    return;
                }
                // Uses the server message when present, otherwise a default failure text.
                String tips = StringUtil.isEmpty(message) ? "添加失败" : message;
                KuqunUtils.showToast(tips);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnusable() || isFragmentUnusable()) {
                    return;
                }
                KuqunUtils.showToast("添加失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the loading view in one place for the finished request, but only while the
                // screen is still usable.
                if (!isActivityUnusable() && !isFragmentUnusable()) {
                    hideLoading();
                }
            }
        }, fragment.getActivity().getClass());
    }

    @Override
    public void onDestroy() {
        // Cancels through the helper before the base class tears down.
        if (orderHelper != null) {
            orderHelper.cancel();
        }
        super.onDestroy();
    }

    private void orderSong(YsKtvBaseSongInfo song) {
        /* 点击点歌按钮 */
        if (!NetworkUtils.checkNetworkWithToast(getContext())) {
            return;
        }
        OrderSongReporter.reportOrderClick("2");

        if (orderHelper == null) {
            orderHelper = new SongOrderHelper(fragment);
        }
        // The helper is created once and shared with onDeleteClicked. Its listener shows loading
        // while the check runs, and once the song info resolves it hides loading and posts
        // SongCommandEvent(2) carrying the info on the default EventBus.
        orderHelper.checkSongAvailable(song, new OrderSongListener() {
            @Override
            public void onSongModeChanged(boolean show) {
                if (isActivityUnusable() || isFragmentUnusable()) {
                    return;
                }
                if (show) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onSongInfoChanged(YsOrderSongInfo songInfo) {
                if (isActivityUnusable() || isFragmentUnusable()) {
                    return;
                }
                hideLoading();
                SongCommandEvent event = new SongCommandEvent(2);
                event.setSongInfo(songInfo);
                EventBus.getDefault().post(event);
            }
        });
    }

    // ==========================================
    // Helpers
    // ==========================================

    private String getKeyword() {
        // Returns the trimmed input, or an empty string when there is none; callbacks compare it
        // with the keyword they were sent for, and input of only spaces also yields an empty
        // string.
        if (searchEditText != null && !TextUtils.isEmpty(searchEditText.getText().toString())) {
            return searchEditText.getText().toString().trim();
        }
        return "";
    }

    // ==========================================
    // Search API
    // ==========================================
    private void doDelayedSearch() {
        // Runs when the debounce delay ends: switches to suggestion mode, hides the loading view
        // and asks for suggestions. Input of only spaces passes this check but trims to empty, so
        // requestHints returns without sending anything.
        if (searchEditText != null && !TextUtils.isEmpty(searchEditText.getText().toString())) {
            String keyword = searchEditText.getText().toString().trim();
            isNewKeyword = true; // 标记为新关键词，搜索建议
            setResultVisible(false);
            requestHints(keyword);
        }
    }

    private void requestHints(final String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Asks for up to 10 suggestions; failures and network errors are dropped, leaving the list
        // as it was.
        SongSearchApi.searchSongTips(keyword, 10, new ResponseCallback<List<YsKtvSongSearchHint>>() {
            @Override
            public void onSuccess(List<YsKtvSongSearchHint> result) {
                handleHints(result);
            }

            public void handleHints(List<YsKtvSongSearchHint> hints) {
                // The report is sent before the usability check, so it runs even when the response
                // is then discarded.
                SingRoomStats.reportKtvRequest(2, "");
                if (isActivityUnusable() || isFragmentUnusable()) {
                    return;
                }
                // 只有当关键词匹配时才显示提示
                if (getKeyword().contentEquals(keyword) && isNewKeyword) {
                    showHints(keyword, hints);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {

            }

            @Override
            public void onNetworkError() {

            }
        }, fragment.getActivity().getClass());
    }

    private void handleSearchResult(YsKtvAccSearchSongEntity data) {
        // 0、记录请求页码
        lastPage = currentPage;
        // 1、修改adapter
        if (resultRecyclerView.getRefreshableView().getAdapter() != songAdapter) {
            resultRecyclerView.getRefreshableView().setAdapter(songAdapter);
        }

        if (currentPage == 1) {
            // A first page starts the hidden count from zero for the new search.
            hiddenSongCount = 0;
        }
        if (data != null) {
            List<YsKtvAccSearchSongItem> lists = data.getLists();
            if (lists != null) {
                // Removes items whose getHasPitch() is 0 from the response list itself and counts
                // them, so every later step, including data.getLists().size(), sees only the kept
                // items.
                for (Iterator<YsKtvAccSearchSongItem> iterator = lists.iterator(); iterator.hasNext(); ) {
                    YsKtvAccSearchSongItem item = iterator.next();
                    if (item != null && item.getHasPitch() == 0) {
                        hiddenSongCount++;
                        iterator.remove();
                    }
                }
            }
        }
        // 3.如果数据错误，也展示空提示
        boolean dataInvalidFlag = songAdapter.getItemCount() == 0 && data != null && ListUtils.isEmpty(data.getLists());
        if (data == null || data.getTotal() == 0 || dataInvalidFlag) {
            // A later page with nothing usable ends paging and shows the end footer while keeping
            // the rows already loaded; a first page shows the full empty tip instead.
            if (currentPage > 1 && songAdapter.getItemCount() > 0) {
                hasMore = false;
                songAdapter.showEmpty();
            } else {
                showEmptyTip(true, "当前未搜索到相关歌曲");
                songAdapter.clear();
            }
        } else {
            // Counted after filtering, so it can be 0 on a page where every item was removed.
            int resultCount = data.getLists().size();
            hideEmptyTip();
            if (currentPage > 1) {
                songAdapter.addSongs(convertItems(data.getLists()));
            } else {
                songAdapter.setSongs(convertItems(data.getLists()));
            }
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("onGotSearchSuccess", "已加载数量：" + (songAdapter.getSongCount() + hiddenSongCount));
            }
            // Worked numbers: total 75, page 1 returns 30 with 4 removed, so 26 + 4 = 30 < 75 and
            // hasMore is true. Once page 3 brings the sum to 75, hasMore becomes false and the end
            // footer is shown.
            hasMore = (songAdapter.getSongCount() + hiddenSongCount) < data.getTotal();
            if (!hasMore) {
                songAdapter.showEmpty();
            } else {
                // More pages remain but this page added no visible rows, so the no-more footer is
                // shown.
                if (resultCount == 0) {
                    songAdapter.showNoMore();
                }
            }
        }
    }

    private List<YsKtvBaseSongInfo> convertItems(List<YsKtvAccSearchSongItem> lists) {
        // Converts each kept item through SongInfoConverter into the adapter's song type, keeping
        // order.
        List<YsKtvBaseSongInfo> songItems = new ArrayList<>();
        for (YsKtvAccSearchSongItem item : lists) {
            songItems.add(SongInfoConverter.fromSearchItem(item));
        }
        return songItems;
    }

    private void search(boolean reload) {
        // Shared entry for explicit searches and paging. It cancels a pending suggestion lookup so
        // that lookup cannot replace the results, switches to result mode, resets to page 1 only
        // when reload is true, then sends the request.
        if (searchEditText == null || TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
            KuqunUtils.showToast("搜索关键字不能为空~");
            finishLoading();
            return;
        }
        if (handler != null && searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
        String keyword = searchEditText.getText().toString().trim();
        isNewKeyword = false;
        if (reload) {
            lastPage = 1;
            currentPage = 1;
        }
        requestSearch(keyword);
        // History is recorded after the request step, whether or not the network check in
        // requestSearch passed.
        addSearchHistory(keyword);
    }

    private void finishLoading() {
        // Puts the adapter footer into its error state on a later page only; on the first page it
        // does nothing.
        if (currentPage > 1 && songAdapter != null) {
            songAdapter.showError();
        }
    }

    private void requestSearch(final String keyword) {
        if (!NetworkUtils.checkNetworkWithToast(getContext())) {
            finishLoading();
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            finishLoading();
            KuqunUtils.showToast("搜索关键字不能为空~");
            return;
        }
        // A first page starts clean: both adapters are emptied, the empty tip is hidden and the
        // loading view is shown.
        if (currentPage == 1) {
            if (songAdapter != null) {
                songAdapter.clear();
            }
            if (hintAdapter != null)
                hintAdapter.clearHints();
            setResultVisible(true);
            hideEmptyTip();
        }

        // Requests 30 results for currentPage.
        SongSearchApi.searchSongs(keyword, currentPage, 30, new ResponseCallback<YsKtvAccSearchSongEntity>() {
            @Override
            public void onSuccess(YsKtvAccSearchSongEntity result) {
                handleResult(result);
            }

            public void handleResult(YsKtvAccSearchSongEntity amKtvAccSearchSongEntity) {
                if (isActivityUnusable() || isFragmentUnusable()) {
                    return;
                }
                setResultVisible(false);
                // Applies the page only if the input still equals the searched keyword and no
                // suggestion lookup has started since; otherwise the response is ignored.
                if (getKeyword().contentEquals(keyword) && !isNewKeyword) {
                    handleSearchResult(amKtvAccSearchSongEntity);
                }
                finishLoading();
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnusable() || isFragmentUnusable()) {
                    return;
                }
                setResultVisible(false);
                // A failed later page keeps the loaded rows and shows the error footer. A failed
                // first page shows the clickable empty tip, whose click runs search(true).
                if (currentPage > 1 && !isNewKeyword) {
                    songAdapter.showError();
                    KuqunUtils.showToast("加载失败，请稍后再试");
                } else {
                    showEmptyTip(true, "加载失败，请点击重试");
                }
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnusable() || isFragmentUnusable()) {
                    return;
                }
                setResultVisible(false);
                // Network errors always show a toast; the error footer is added only for a later
                // page, and no empty tip is shown.
                KuqunUtils.showToast("加载失败，请点击重试");
                if (currentPage > 1 && !isNewKeyword) {
                    songAdapter.showError();
                }
            }
        }, fragment.getActivity().getClass());
    }

    // ==========================================
    // OnHintClickListener
    // ==========================================

    @Override
    public void onHintClicked(YsKtvSongSearchHint hint) {
        // Copies the suggestion text into the input with the cursor at the end, then runs a fresh
        // search; the lookup scheduled by setText is cancelled inside search.
        if (searchEditText != null) {
            searchEditText.setText(hint.getHintInfo());
            searchEditText.setSelection(searchEditText.getText().length());
            hideKeyboard();
        }
        search(true);
    }

    // ==========================================
    // Result and empty tip visibility
    // ==========================================

    protected void setResultVisible(boolean visible) {
        // Toggles the view bound to search_song_loading, which stays null until initViews runs.
        if (searchContainer != null) {
            searchContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void hideEmptyTip() {
        if (emptyTipView != null) {
            emptyTipView.setVisibility(View.GONE);
        }
    }

    protected void showEmptyTip(boolean visible, String errorInfo) {
        if (emptyTipView != null) {
            emptyTipView.setText(errorInfo);
            emptyTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // Showing the tip also hides the loading view; hiding the tip through this method leaves
        // the loading view alone.
        if (visible) {
            setResultVisible(false);
        }
    }

    private void loadNextPage() {
        // Asks for the page after lastPage, not after currentPage: if page 2 failed, lastPage is
        // still 1 and the next scroll asks for page 2 again. search(false) keeps that page number
        // instead of resetting it.
        currentPage = lastPage + 1;
        if (songAdapter != null) {
            songAdapter.showLoading();
        }
        search(false);
    }

    @Override
    public int getLayoutId() {
        return 101;
    }

    @Override
    protected String getLogTag() {
        return "YsKtvSearchSongDlgDelegate";
    }
}
