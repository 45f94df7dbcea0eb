/*
 * Builds a live room's song search dialog: a text box with saved history, typed-text hints and
 * recommended tips, above a paged song list from which a viewer can order a song or ask for a
 * chorus. Typing goes through searchKeyword to the search manager for hints. Submitting, or
 * tapping a history row, hint or tip, goes through the inner SearchPager, whose requestPage asks
 * the manager for a page of songs. The manager answers through the SearchListener callbacks, which
 * fill the adapters and tip rows, while searchHistory, searchSuppressed and reportedHashKeys are
 * shared by the view listeners, the pager and those callbacks. showPanel builds and shows a new
 * dialog each time, and the dismiss hook resets the search and shows any dialog that was pending
 * when this one appeared.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ui.AlphaDialog;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.FXInputEditText;
import com.zaltatro.dorvatia.allinone.watch.browser.event.BrowserFocusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.PcSongListSearchTipEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SongListSearchTipsEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.SongSearchAndHistoryEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TipRenderer;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.event.ChorusPlainEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.helper.ChorusStatistics;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.nightmode.FASkinResource;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity.MobileLiveSongEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.dialog.DialogManagerProxy;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.BundleEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.DialogVisibilityHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.SongListManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.SongSearchHistory;
import com.zaltatro.dorvatia.allinone.watch.music.helper.OrderSongStatKeys;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The panel is its own click, search-result, song-row and history-row listener, so the adapters
 * and the manager call straight back into it.
 */
@PageInfoAnnotation(id = 486314058)
public class SongSearchPanel extends DialogMediaDelegate implements View.OnClickListener,
        SongSearchManager.SearchListener, SongListAdapter.SongActionListener,
        SearchHistoryAdapter.SearchHistoryListener {
    private View rootView;
    private TextView searchButton;
    private EditText searchInput;
    private View closeButton;
    private RecyclerView keywordRecycler;
    private RecyclerView songRecycler;
    private LinearLayoutManager songLayoutManager;
    /**
     * Hash keys of chorus songs already reported as shown; cleared on each refreshed first page so
     * a new search can report the same song again.
     */
    private Set<String> reportedHashKeys;
    private View recommendContainer;
    private View historyContainer;
    private View tipContainer;

    private LinearLayout tipLine1;
    private LinearLayout tipLine2;
    private LinearLayout tipLine3;
    /**
     * False at the start of each render pass and true once a tip line has been drawn; it is passed
     * to the renderer for each line and decides whether the tip container is shown.
     */
    private boolean tipShown = false;
    /**
     * Records whether the last tips reply held content; set by onTips, onPcTips and onError.
     */
    private boolean hasSongTips = false;
    private TipRenderer tipRenderer;

    private SearchHistoryAdapter historyAdapter;
    private SongListAdapter songAdapter;
    private SearchPager songPager;
    /**
     * Most recent keyword first, at most five entries after saveHistory; taken from
     * SongSearchHistory when the panel opens with an empty box, and null before that unless
     * saveHistory created it.
     */
    private LinkedList<String> searchHistory;
    private SongSearchManager searchManager;
    private boolean autoLoad = true;
    private long roomId;
    private int sourceType;
    /**
     * Set by openFullSearch; it chooses the PC tips request and is passed along with every search
     * and song order.
     */
    private boolean fullSearch = false;
    /**
     * Set when the clear button empties the box, so late song or no-result replies are dropped;
     * cleared when a new page request starts and when the dialog closes.
     */
    private boolean searchSuppressed;

    /**
     * initViews runs before searchManager exists; searchKeyword and requestPage check the manager
     * for null, and the manager is then pointed back at this panel.
     */
    public SongSearchPanel(Activity activity, LiveRoomHost host, long roomId, int sourceType) {
        super(activity, host);
        this.roomId = roomId;
        this.sourceType = sourceType;
        initViews();
        searchManager = new SongSearchManager();
        searchManager.setListener(this);
        reportedHashKeys = new HashSet<>();
    }

    /**
     * Inflates the layout without a parent and wires the widgets: the keyword list shows history
     * and hints, the song list belongs to SearchPager, and the input box drives hints,
     * recommendations and submissions.
     */
    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes.song_search_panel, null);
        searchButton = (TextView) rootView.findViewById(ResourceIds.IdRes.search_button);
        closeButton = rootView.findViewById(ResourceIds.IdRes.close_button);
        searchButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        recommendContainer = rootView.findViewById(ResourceIds.IdRes.recommend_container);
        historyContainer = rootView.findViewById(ResourceIds.IdRes.history_container);
        tipContainer = rootView.findViewById(ResourceIds.IdRes.tip_container);
        keywordRecycler = (RecyclerView) rootView.findViewById(ResourceIds.IdRes.keyword_list);
        historyAdapter = new SearchHistoryAdapter(this);
        keywordRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        keywordRecycler.setAdapter(historyAdapter);

        // Pull-to-refresh and the pager's own auto-load are off; paging is driven by the scroll
        // listener set below.
        songPager = new SearchPager(activity);
        songPager.setRefreshViewId(ResourceIds.IdRes.song_list);
        songPager.setListViewId(ResourceIds.IdRes.song_list);
        songPager.attachView(rootView);
        songPager.setPullRefreshEnabled(false);
        songPager.setAutoLoadEnabled(false);
        // The loading view takes the look of the room's panels (loading type 4).
        if (songPager.getLoadingView() != null) {
            songPager.getLoadingView().setLoadingType(4);
        }

        songAdapter = new SongListAdapter(this);
        songRecycler = (RecyclerView) songPager.getListView();
        songLayoutManager = new LinearLayoutManager(getContext());
        songRecycler.setLayoutManager(songLayoutManager);
        songRecycler.setAdapter(songAdapter);
        songRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A next page loads only when scrolling stops with the last row visible and the
                // pager reports another page. With 10 rows, findLastVisibleItemPosition must be at
                // least 9; a list of one row never pages.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && songAdapter != null) {
                    int count = songAdapter.getItemCount();
                    if (count != 0) {
                        int itemCount = songLayoutManager.getItemCount();
                        int lastVisibleItem = songLayoutManager.findLastVisibleItemPosition();
                        if (itemCount > 1 && songPager.hasNextPage() && lastVisibleItem >= (itemCount - 1)) {
                            songPager.loadNextPage(true);
                        }
                    }
                }
                // Exposure is checked on every idle state, whether or not a next page was
                // requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportChorusExposure(songLayoutManager);
                }
            }
        });

        FXInputEditText inputEditText = (FXInputEditText) rootView.findViewById(ResourceIds.IdRes.search_input);
        searchInput = inputEditText.getEditText();
        // Clearing returns to the recommendation view and ends the pager's load with zero rows;
        // searchSuppressed then makes onSongs and onNoResult drop any reply still in flight until
        // a new request starts.
        inputEditText.getClearButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
                searchInput.clearFocus();
                DisplayUtils.hideSoftInput(activity, searchInput);
                setRecommendVisible(true);
                if (songPager != null) {
                    songPager.onLoadFinished(0, false, 0L);
                }
                searchSuppressed = true;
            }
        });
        // Empty text restores recommendations and the saved history list; any other text asks for
        // hints on that text and hides the recommendations.
        inputEditText.setTextChangeListener(new FXInputEditText.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                if (TextUtils.isEmpty(text)) {
                    if (recommendContainer != null) {
                        recommendContainer.setVisibility(View.VISIBLE);
                    }
                    if (historyAdapter != null) {
                        historyAdapter.setKeywords(searchHistory);
                    }
                } else {
                    searchKeyword(text);
                    if (recommendContainer != null) {
                        recommendContainer.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Makes the keyboard action key a search key; editorActionListener handles it.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(editorActionListener);
        // Gaining focus shows recommendations only when the box is empty; either way it switches
        // from the song list back to the keyword list.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    boolean show = searchInput.getText() == null || TextUtils.isEmpty(searchInput.getText());
                    setRecommendVisible(show);
                }
            }
        });
    }

    // Reports a show event once for each chorus-capable song that becomes fully visible.
    private void reportChorusExposure(LinearLayoutManager layoutManager) {
        // Nothing is reported unless chorus ordering is enabled and the entered room is a chorus
        // room.
        if (getContext() == null || !ChorusHelper.isChorusOrderEnabled(getContext())
                || !ChorusHelper.isChorusRoom(LiveRoomInOneStaticCache.getEnterRoomInfo())) {
            return;
        }
        if (layoutManager == null) {
            return;
        }
        if (songAdapter == null) {
            return;
        }
        if (songAdapter == null) {
            return;
        }
        // Only completely visible rows count; a negative position means no row is fully visible,
        // for instance when the list is empty.
        int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
        if (firstPos < 0 || lastPos < 0 || lastPos < firstPos) {
            return;
        }
        List<MobileLiveSongEntity> data = songAdapter.getSongs();
        if (data == null || data.size() <= 0) {
            return;
        }
        // The layout's positions can run past the adapter's list while the data is changing, so
        // such a range is skipped as a whole.
        if (firstPos >= data.size() || lastPos >= data.size()) {
            return;
        }
        MobileLiveSongEntity entity;
        for (int i = firstPos; i <= lastPos; i++) {
            if (i >= data.size()) {
                continue;
            }
            entity = data.get(i);
            if (entity == null) {
                continue;
            }
            // The hash key is the dedupe key: a song with an empty key is never reported, and each
            // key is reported once until reportedHashKeys is cleared.
            if (entity.isCanChorus() && !TextUtils.isEmpty(entity.getHashKey()) && !reportedHashKeys.contains(entity.getHashKey())) {
                ChorusStatistics.reportEvent(getContext(),
                        "fx_Chorus_order_User_listSearch_Chorus_show");
                reportedHashKeys.add(entity.getHashKey());
            }
        }
    }

    @Override
    protected View getContentView() {
        return rootView;
    }

    /**
     * Enters full-search mode before showing; nothing shown here turns the mode off again.
     */
    public void openFullSearch() {
        fullSearch = true;
        showPanel();
    }

    public void showPanel() {
        // A new dialog 370 dp tall is created on every show, with width and gravity from the base
        // delegate.
        dialog = createGravityDialog(getDialogWidth(), DisplayUtils.dip2px(getContext(), 370.0F), getDialogGravity(), true, false);
        // Reset runs before loadHistory because loadHistory returns early while the box holds
        // text.
        resetSearch();
        searchInput.setTextColor(FASkinResource.getInstance().getTextColor("1"));
        loadHistory();
        dialog.show();
        // Full-search mode asks for the PC tip lines, otherwise for the keyword tips.
        if (searchManager != null) {
            if (fullSearch) {
                searchManager.requestPcTips(getContext(), roomId);
            } else {
                searchManager.requestTips(getContext(), roomId);
            }
        }
        setRecommendVisible(true);
        StatisticsEvents.onEvent(activity, "fx3_liveroom_song_search_btn_click");
    }

    /**
     * Weakly holds a dialog that was waiting when this panel appeared, so it can be shown after
     * this one closes without being kept alive if it is discarded meanwhile.
     */
    private WeakReference<Dialog> pendingDialogRef;

    @Override
    protected void onDialogShown() {
        super.onDialogShown();
        // Only with the older dialog manager does the panel take over the pending dialog;
        // otherwise the field keeps whatever it held.
        if (!DialogManagerProxy.INSTANCE.isUsingNewManager()) {
            Dialog dialog = DialogVisibilityHelper.getPending();
            if (dialog != null) {
                pendingDialogRef = new WeakReference<>(dialog);
            } else {
                pendingDialogRef = null;
            }
        }
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        resetSearch();
        searchSuppressed = false;
        if (!DialogManagerProxy.INSTANCE.isUsingNewManager()) {
            // The pending dialog is shown on the UI thread after this dismissal, and the reference
            // is cleared only once it is shown; if the dialog was already collected, the reference
            // stays until the next show replaces it.
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    if (pendingDialogRef == null) {
                        return;
                    }
                    Dialog pendingDialog = pendingDialogRef.get();
                    if (pendingDialog != null) {
                        pendingDialog.show();
                        pendingDialogRef = null;
                    }
                }
            });
        }
    }

    @Override
    protected Dialog createDialogInstance(int dialogWidth) {
        // AlphaDialog supplies the window at the requested width.
        return new AlphaDialog(activity, dialogWidth);
    }

    /**
     * Renders up to three tip lines into rows inflated lazily from ViewStubs. Each stub is
     * inflated once and then reused, and when the renderer already exists the old row contents are
     * removed first.
     */
    private void showTips(PcSongListSearchTipEntity entity) {
        if (entity == null || rootView == null) {
            return;
        }
        // The first non-empty line is rendered with false and every later one with true.
        tipShown = false;
        if (tipRenderer == null) {
            tipRenderer = new TipRenderer(activity);
            // The renderer is created only once, so whichever of showTips or showKeywordTips runs
            // first decides which click listener it keeps; this one searches the tag's keyword
            // without logging.
            tipRenderer.setOnTipClickListener(new TipRenderer.OnTipClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = (String) v.getTag(ResourceIds.IdRes.tag_keyword);
                    if (keyword != null && !TextUtils.isEmpty(keyword)) {
                        if (songPager != null) {
                            songPager.search(keyword);
                        }
                    }
                }
            });
        } else {
            if (tipLine1 != null) tipLine1.removeAllViews();
            if (tipLine2 != null) tipLine2.removeAllViews();
            if (tipLine3 != null) tipLine3.removeAllViews();
        }
        // A null or empty line is skipped, and its row keeps its earlier visibility with its views
        // already removed.
        if (entity.getLine1() != null && !entity.getLine1().isEmpty()) {
            if (tipLine1 == null) {
                ViewStub tip1Stub = (ViewStub) rootView.findViewById(ResourceIds.IdRes.tip_line1_stub);
                tipLine1 = (LinearLayout) tip1Stub.inflate();
            }
            tipRenderer.renderLine(tipLine1, entity.getLine1(), tipShown);
            tipShown = true;
            tipLine1.setVisibility(View.VISIBLE);
        }
        if (entity.getLine2() != null && !entity.getLine2().isEmpty()) {
            if (tipLine2 == null) {
                ViewStub tip2Stub = (ViewStub) rootView.findViewById(ResourceIds.IdRes.tip_line2_stub);
                tipLine2 = (LinearLayout) tip2Stub.inflate();
            }
            tipRenderer.renderLine(tipLine2, entity.getLine2(), tipShown);
            tipShown = true;
            tipLine2.setVisibility(View.VISIBLE);
        }
        if (entity.getLine3() != null && !entity.getLine3().isEmpty()) {
            if (tipLine3 == null) {
                ViewStub tip3Stub = (ViewStub) rootView.findViewById(ResourceIds.IdRes.tip_line3_stub);
                tipLine3 = (LinearLayout) tip3Stub.inflate();
            }
            tipRenderer.renderLine(tipLine3, entity.getLine3(), tipShown);
            tipShown = true;
            tipLine3.setVisibility(View.VISIBLE);
        }

        // The container is shown only when a line was drawn; hiding it is left to hideTips.
        if (tipShown) {
            tipContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as showTips, but the renderer spreads a flat keyword list over the rows itself,
     * asks for each row through the three suppliers and returns whether anything was drawn.
     */
    private void showKeywordTips(final ArrayList<String> keywords) {
        if (rootView == null) {
            return;
        }
        tipShown = false;
        if (tipRenderer == null) {
            tipRenderer = new TipRenderer(activity);
            // This listener also logs a recommend-click event with the tapped keyword.
            tipRenderer.setOnTipClickListener(new TipRenderer.OnTipClickListener() {
                @Override
                public void onClick(View v) {
                    String keyword = (String) v.getTag(ResourceIds.IdRes.tag_keyword);
                    if (keyword != null && !TextUtils.isEmpty(keyword)) {
                        if (songPager != null) {
                            songPager.search(keyword);
                        }
                        StatisticsEvents.onEvent(DorvatiaRouter.getTopActivity(), OrderSongStatKeys.searchRecommendClick, keyword);
                    }
                }
            });
        } else {
            if (tipLine1 != null) tipLine1.removeAllViews();
            if (tipLine2 != null) tipLine2.removeAllViews();
            if (tipLine3 != null) tipLine3.removeAllViews();
        }

        // Each supplier inflates its stub only when the renderer asks for that row, so rows it
        // never asks for stay uninflated.
        tipShown = tipRenderer.renderKeywords(keywords, new kotlin.jvm.functions.Function0() {
            @Override
            public LinearLayout invoke() {
                if (tipLine1 == null) {
                    ViewStub tip1Stub = (ViewStub) rootView.findViewById(ResourceIds.IdRes.tip_line1_stub);
                    tipLine1 = (LinearLayout) tip1Stub.inflate();
                }
                return tipLine1;
            }
        }, new kotlin.jvm.functions.Function0() {
            @Override
            public LinearLayout invoke() {
                if (tipLine2 == null) {
                    ViewStub tip2Stub = (ViewStub) rootView.findViewById(ResourceIds.IdRes.tip_line2_stub);
                    tipLine2 = (LinearLayout) tip2Stub.inflate();
                }
                return tipLine2;
            }
        }, new kotlin.jvm.functions.Function0() {
            @Override
            public LinearLayout invoke() {
                if (tipLine3 == null) {
                    ViewStub tip3Stub = (ViewStub) rootView.findViewById(ResourceIds.IdRes.tip_line3_stub);
                    tipLine3 = (LinearLayout) tip3Stub.inflate();
                }
                return tipLine3;
            }
        }, new kotlin.jvm.functions.Function1() {
            @Override
            public Object invoke(Object o) {
                final Integer i = (Integer) o;
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        reportKeywordClick(i, keywords);
                    }
                });
                return null;
            }
        });
        if (tipShown) {
            tipContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the recommend-show event with the position and the comma-joined keywords before it.
     * For pos 2 and keywords a, b, c it sends "2" and "a,b"; for pos 0 the content is empty, and a
     * position out of range sends nothing.
     */
    private void reportKeywordClick(int pos, ArrayList<String> keywords) {
        if (pos >= 0 && pos < keywords.size()) {
            String position = Integer.toString(pos);
            StringBuilder content = new StringBuilder();
            for (int i = 0; i < pos; i++) {
                if (content.length() > 0) {
                    content.append(",").append(keywords.get(i));
                } else {
                    content.append(keywords.get(i));
                }
            }
            String content2 = content.toString();
            StatisticsEvents.onEvent(DorvatiaRouter.getTopActivity(),
                    OrderSongStatKeys.searchRecommendShow, position, content2);
        }
    }

    /**
     * Runs only with an empty box; the adapter receives a copy, so later changes to searchHistory
     * do not touch the list passed here.
     */
    private void loadHistory() {
        if (!TextUtils.isEmpty(searchInput.getText().toString())) {
            return;
        }
        // saveHistory and onClearHistory later change whatever list this returns in place.
        searchHistory = SongSearchHistory.getInstance().getHistory();
        if (searchHistory != null && searchHistory.size() > 0) {
            historyContainer.setVisibility(View.VISIBLE);
            ArrayList<String> history = new ArrayList<>(searchHistory);
            if (historyAdapter != null) {
                historyAdapter.addKeywords(history, true);
            }
        } else {
            historyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Switches from the song list back to the keyword list; the flag only controls the
     * recommendation block.
     */
    public void setRecommendVisible(boolean visible) {
        if (visible) {
            recommendContainer.setVisibility(View.VISIBLE);
        } else {
            recommendContainer.setVisibility(View.GONE);
        }
        keywordRecycler.setVisibility(View.VISIBLE);
        songPager.getListView().setVisibility(View.GONE);
    }

    /**
     * The reverse switch: hides recommendations and keywords, shows the loading state, then shows
     * the song list.
     */
    public void showSongList() {
        recommendContainer.setVisibility(View.GONE);
        keywordRecycler.setVisibility(View.GONE);
        if (songPager.getStateView() != null) {
            songPager.getStateView().showLoading();
        }
        songPager.getListView().setVisibility(View.VISIBLE);
    }

    /**
     * Empties the hint rows before asking for hints on the typed text; onHints fills them again.
     */
    private void searchKeyword(String keyword) {
        if (historyAdapter != null) {
            historyAdapter.addSongHistory(null, true);
        }
        if (searchManager != null) {
            searchManager.searchHints(getContext(), keyword);
        }
    }

    /**
     * Moves the keyword to the front, dropping its duplicate and any entry past five, then stores
     * the list as one comma-joined string. For history [b, a] and keyword a, the list becomes [a,
     * b] and "a,b" is stored.
     */
    private void saveHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) return;
        if (searchHistory == null) {
            searchHistory = new LinkedList<>();
            searchHistory.addFirst(keyword);
        } else {
            if (searchHistory.contains(keyword)) {
                searchHistory.remove(keyword);
            }
            searchHistory.addFirst(keyword);
            if (searchHistory.size() > 5) {
                searchHistory.removeLast();
            }
        }
        historyContainer.setVisibility(View.VISIBLE);
        StringBuffer sb = new StringBuffer();
        for (String s : searchHistory) {
            sb.append(s).append(",");
        }
        // Drops the trailing comma; the list holds at least one entry here, so the buffer is never
        // empty.
        sb.delete(sb.length() - 1, sb.length());
        SongSearchHistory.getInstance().addHistory(sb.toString());
    }

    public void focusInput() {
        searchInput.requestFocus();
        DisplayUtils.showSoftInput(getContext(), searchInput);
    }

    /**
     * Empties the box, hides the pager's state view and shows the saved history in the keyword
     * list.
     */
    public void resetSearch() {
        searchInput.setText("");
        songPager.getStateView().hide();
        historyAdapter.setKeywords(searchHistory);
    }

    /**
     * The search button uses the same submit path as the keyboard action; the close button hides
     * the panel.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.IdRes.search_button) {
            submitSearch(searchInput.getText() == null ? "" : searchInput.getText().toString());
        } else if (id == ResourceIds.IdRes.close_button) {
            hidePanel();
        }
    }

    /**
     * Any chorus event closes the panel unless the activity is no longer available.
     */
    public void onEventMainThread(ChorusPlainEvent event) {
        if (isActivityUnavailable()) return;
        if (event != null) {
            hidePanel();
        }
    }

    /**
     * The search or send action, or any Enter key event, submits the text and consumes the action;
     * other actions fall through to default handling.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            CharSequence text = v.getText();
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                submitSearch(text.toString());
                return true;
            }
            return false;
        }
    };

    /**
     * Empty input shows a toast instead of searching; otherwise the pager restarts from the first
     * page and the click is logged with the keyword.
     */
    private void submitSearch(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            FxToast.showRes(activity, ResourceIds.StringIds.search_keyword_empty);
            return;
        }
        songPager.search(keyword);
        StatisticsEvents.onEvent(DorvatiaRouter.getTopActivity(), OrderSongStatKeys.searchClick, keyword);
    }

    public void onRelease() {

    }

    @Override
    protected boolean isDesignDialog() {
        return true;
    }

    /**
     * Detaching the listener keeps replies that arrive after destruction from reaching this panel.
     */
    @Override
    public void destroy() {
        if (searchManager != null) {
            searchManager.setListener(null);
        }
        super.destroy();
    }

    /**
     * requestPage also saves first-page keywords, so a second save only moves the same keyword to
     * the front again.
     */
    @Override
    public void onKeywordClick(String keyword) {
        songPager.search(keyword);
        saveHistory(keyword);
    }

    /**
     * A hint row searches by its song name and saves that name to history.
     */
    @Override
    public void onSongClick(SongSearchAndHistoryEntity entity) {
        if (entity != null) {
            songPager.search(entity.songName);
            saveHistory(entity.songName);
        }
    }

    /**
     * Empties the in-memory list in place, hides the history block, clears the stored history and
     * empties the adapter.
     */
    @Override
    public void onClearHistory() {
        searchHistory.clear();
        historyContainer.setVisibility(View.GONE);
        SongSearchHistory.getInstance().clearHistory();
        if (historyAdapter != null) {
            historyAdapter.addKeywords(null, true);
        }
    }

    /**
     * Hints arriving after the box was emptied are dropped so they cannot replace the restored
     * history; a null list leaves the current rows as they are.
     */
    @Override
    public void onHints(List<SongSearchAndHistoryEntity> list) {
        if (searchInput.getText() == null || TextUtils.isEmpty(searchInput.getText().toString())) {
            return;
        }

        if (historyAdapter != null && list != null) {
            historyAdapter.addSongHistory(list, true);
        }
    }

    /**
     * Marks the load as failed unless the clear button has suppressed replies.
     */
    @Override
    public void onNoResult() {
        if (searchSuppressed) {
            return;
        }
        songPager.onLoadFail(false, null, null);
    }

    /**
     * Only a reply whose keyword matches the pager's current keyword is applied, so an answer to
     * an earlier search is dropped. The rows go to the adapter, then the pager gets the row count
     * and total, and the empty view follows the adapter's count.
     */
    @Override
    public void onSongs(List<MobileLiveSongEntity> list, String keyword, boolean isRefresh, long totalCount) {
        if (searchSuppressed) {
            return;
        }
        if (songPager.getKeyword().equals(keyword)) {
            if (songAdapter != null) {
                songAdapter.setKeyword(keyword);
                songAdapter.updateSongs(list, isRefresh);
                // On a first page, exposure tracking starts over and, if the panel is open, runs
                // after the list has laid out the new rows.
                if (isRefresh) {
                    if (reportedHashKeys != null) {
                        reportedHashKeys.clear();
                    }
                    if (songRecycler != null) {
                        if (isPanelOpen()) {
                            songRecycler.post(new Runnable() {
                                @Override
                                public void run() {
                                    reportChorusExposure(songLayoutManager);
                                }
                            });
                        }
                    }
                }
            }
            int count = list == null ? 0 : list.size();
            songPager.onLoadFinished(count, false, totalCount);
            if (songPager.isDataEmpty()) {
                songPager.showEmptyView();
            } else {
                songPager.onHideEmptyView();
            }
        }
    }

    /**
     * Tips count as present unless the entity is null, all three lines are null, or all three are
     * non-null and empty. Line1 empty, line2 null and line3 empty still reaches showTips, which
     * then draws no row.
     */
    @Override
    public void onPcTips(PcSongListSearchTipEntity entity) {
        focusInput();
        if (entity == null) {
            hideTips();
            hasSongTips = false;
        } else {
            if (entity.getLine1() != null && entity.getLine2() != null
                    && entity.getLine3() != null && entity.getLine1().isEmpty()
                    && entity.getLine2().isEmpty() && entity.getLine3().isEmpty()) {
                hideTips();
                hasSongTips = false;
            } else if (entity.getLine1() == null && entity.getLine2() == null
                    && entity.getLine3() == null) {
                hideTips();
                hasSongTips = false;
            } else {
                hasSongTips = true;
                showTips(entity);
            }
        }
    }

    /**
     * Focus and the browser-focus event are posted to the input's queue so they run after the
     * current work; the tip rows are updated at once.
     */
    @Override
    public void onTips(SongListSearchTipsEntity entity) {
        searchInput.post(new Runnable() {
            @Override
            public void run() {
                focusInput();
                EventBus2.getDefault().post(new BrowserFocusEvent(false));
            }
        });
        if (entity == null || entity.getSongs() == null || entity.getSongs().isEmpty()) {
            hideTips();
            hasSongTips = false;
        } else {
            hasSongTips = true;
            showKeywordTips(entity.getSongs());
        }
    }

    /**
     * A failed tips request still focuses the box and hides any tips.
     */
    @Override
    public void onError() {
        focusInput();
        hasSongTips = false;
        hideTips();
    }

    /**
     * Hides the rows without removing their views; the next render clears them.
     */
    private void hideTips() {
        if (tipLine1 != null) tipLine1.setVisibility(View.GONE);
        if (tipLine2 != null) tipLine2.setVisibility(View.GONE);
        if (tipLine3 != null) tipLine3.setVisibility(View.GONE);
        if (tipContainer != null) tipContainer.setVisibility(View.GONE);
    }

    /**
     * Login is checked first, then the anchor must be live; only then does the order go to
     * SongListManager, with the song's chorus flag and fullSearch.
     */
    @Override
    public void onAddSong(MobileLiveSongEntity song) {
        if (!GlobalUser.isLoggedIn()) {
            DorvatiaRouter.startLogin(getContext());
            return;
        }
        if (LiveRoomInOneStaticCache.isAnchorOffline()) {
            FxToast.showText(getContext(), "主播未开播，暂不能点歌哦~", 0);
            return;
        }
        StatisticsEvents.onEvent(getHostActivity(), "fx2_living_room_vod_song_page_vod_song");
        SongListManager.INSTANCE.orderSong(getContext(), 2, sourceType, roomId, 0L, song.getSongName(),
                song.getSingerName(), null, song.getMixSongId(), song.getHashKey(), song.getPlayTime(),
                song.isCanChorus(), fullSearch, false);
    }

    /**
     * Same checks as onAddSong; the chorus request is sent only when the phone bind state is 1,
     * otherwise a tip says chorus is unavailable.
     */
    @Override
    public void onChorusSong(MobileLiveSongEntity song) {
        if (!GlobalUser.isLoggedIn()) {
            DorvatiaRouter.startLogin(getContext());
            return;
        }
        if (LiveRoomInOneStaticCache.isAnchorOffline()) {
            FxToast.showText(getContext(), "主播未开播，暂不能合唱哦~", 0);
            return;
        }
        if (GlobalUser.getPhoneBindState() == 1) {
            SongListManager.INSTANCE.chorusSong(getContext(), 2, sourceType, roomId, 0L, song.getSongName(),
                    song.getSingerName(), song.getMixSongId(), song.getHashKey(), song.getPlayTime());
        } else {
            ChorusHelper.showChorusUnavailableTip(getHostActivity());
        }
    }

    /**
     * Only code 100 closes the panel, and only while it is open.
     */
    public void onEventMainThread(BundleEvent event) {
        if (event != null && event.code == 100 && isPanelOpen()) {
            hidePanel();
        }
    }

    /**
     * Paged loader for the song list, built on ListPageBase with 10 as its second argument; it
     * keeps the current keyword so onSongs can match replies to it.
     */
    private class SearchPager extends ListPageBase {
        private String keyword;

        public SearchPager(Activity activity) {
            super(activity, 10);
        }

        /**
         * Empty means the adapter holds no rows; without an adapter it reports not empty.
         */
        @Override
        protected boolean isDataEmpty() {
            return songAdapter != null && songAdapter.getItemCount() == 0;
        }

        /**
         * The keyword is stored before loading so requestPage and onSongs see it; a load in
         * progress is ended with zero rows before the new load starts.
         */
        public void search(String keyword) {
            this.keyword = keyword;
            if (isLoading()) {
                onLoadFinished(0, false, 0L);
            }
            loadData(true);
        }

        public String getKeyword() {
            return this.keyword;
        }

        /**
         * Clears suppression so the reply will be accepted and writes the keyword back into the
         * box. A first page also switches to the song list, empties the adapter, hides the
         * keyboard and saves the keyword. The manager is told to include chorus data only when
         * chorus ordering is enabled and the room is a chorus room.
         */
        @Override
        protected void requestPage(PageRequest request) {
            searchSuppressed = false;
            searchInput.clearFocus();
            searchInput.setText(keyword);
            if (request.isFirstPage()) {
                showSongList();
                if (songAdapter != null) {
                    songAdapter.updateSongs(null, true);
                }
                DisplayUtils.hideSoftInput(activity, searchInput);
                saveHistory(this.keyword);
            }
            if (searchManager != null) {
                searchManager.search(
                        SongSearchPanel.this.getContext(),
                        this.keyword,
                        roomId,
                        fullSearch,
                        request,
                        ChorusHelper.isChorusOrderEnabled(SongSearchPanel.this.getContext()) &&
                                ChorusHelper.isChorusRoom(LiveRoomInOneStaticCache.getEnterRoomInfo()));
            }
        }

        @Override
        protected void showEmptyView() {
            super.showEmptyView();
        }

        @Override
        protected void onHideEmptyView() {
            super.onHideEmptyView();
        }

        @Override
        protected void showError() {
            super.showError();
        }
    }
}
