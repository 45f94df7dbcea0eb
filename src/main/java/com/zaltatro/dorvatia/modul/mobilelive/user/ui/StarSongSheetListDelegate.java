/*
 * Shows a live room's song-sheet list, either inside a dialog (showDialog) or as a bare view for
 * embedding (prepareView), and fills it from four independent network loads: a play count for new
 * songs, an optional top AI sheet, the user's own sheets and the collected sheets. Each full load
 * first shows the loading state. Then each page-1 sheet callback checks whether the other sheet
 * loads are still running, and the last one to finish picks content, empty or an error view. Own
 * and collected sheets page in 50 at a time when their expanded section is scrolled to its end,
 * and sequence numbers drop stale replies. Item, search, create and playlist taps are forwarded as
 * delegate messages, while show, click and exposure statistics are reported along the way.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.common.widget.common.RoundRelativeLayout;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.allinone.watch.song.order.SongStatistics2;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.SongSheetAdapter2;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.StarNewSongEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.StarSongSheetEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.NewSongListProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.SongSheetListProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.songV2.StarSingAndPlaySongHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

@PageInfoAnnotation(id = 644487698)
public class StarSongSheetListDelegate extends BaseViewerPanel {
    private SongSheetAdapter2 adapter;
    private TextView createButton;
    private FACommonLoadingView loadingView;
    private View loadingLayout;
    private View refreshLayout;
    private ImageView refreshImage;
    private TextView refreshText;
    private RecyclerView recyclerView;
    private View rootView;
    private RoundRelativeLayout searchLayout;
    /**
     * True only after showServerError; the retry area's click listener reloads only while it is
     * set, and the other state helpers clear it.
     */
    private boolean loadFailed;
    /**
     * Guards that the self-built and collected show events are each reported at most once per
     * showDialog or prepareView call, which reset both to false.
     */
    private boolean selfShown;
    private boolean collectShown;
    /**
     * Whether the server total exceeds the self sheets accumulated so far; the scroll listener
     * reads it before asking for the next page.
     */
    private boolean hasMoreSelf;
    /**
     * Set when a self-sheet request starts and cleared only by the callback of the newest request;
     * the other loads also read it to decide whether they are the last to finish.
     */
    private boolean selfListLoading;
    /**
     * Last self page applied, so the next scroll load asks for selfPage + 1.
     */
    private int selfPage;
    /**
     * Incremented per self request; each callback captures its value and ignores itself if a newer
     * request has since been made.
     */
    private int selfRequestSeq;
    private boolean hasMoreCollect;
    private boolean collectListLoading;
    private int collectPage;
    private int collectRequestSeq;
    /**
     * Blocks a second top-sheet request while one is pending; unlike the sheet lists it has no
     * sequence number.
     */
    private boolean topSheetLoading;
    private final int pageSize = 50;
    /**
     * Mirror of what the adapter has been given for self sheets; its size drives hasMoreSelf and
     * the empty checks.
     */
    private List<StarSongSheetEntity> selfSheetList = new ArrayList<>();
    private List<StarSongSheetEntity> collectSheetList = new ArrayList<>();
    /**
     * Stays null until a non-empty top-sheet reply arrives; a non-null value alone counts as
     * content in the empty checks.
     */
    private List<StarSongSheetEntity> topSheetList;
    /**
     * Posts the tip dismissal and the delayed exposure check; destroy clears it.
     */
    private Handler handler = new Handler();
    private Runnable dismissRunnable;
    /**
     * Gates both the create tip and the exposure report.
     */
    private boolean tipEnabled = true;
    /**
     * Chooses whether a full reload goes through prepareView for the embedded view or through
     * showDialog.
     */
    private boolean viewMode;

    /**
     * Codes accepted by loadByType; their values match its branches, e.g. TYPE_USER_SONG_LIST (3)
     * reloads page 1 of the own sheets and TYPE_PLAY_LIST_COUNT (1) reloads the new-song count.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataType {
        int TYPE_ALL = 0;
        int TYPE_AI_SONG_LIST = 2;
        int TYPE_COLLECT_SONG_LIST = 4;
        int TYPE_PLAY_LIST_COUNT = 1;
        int TYPE_USER_SONG_LIST = 3;
    }

    public StarSongSheetListDelegate(Activity activity, LiveViewerHelper liveViewerHelper) {
        super(activity, liveViewerHelper);
    }

    public void setViewMode(boolean isView) {
        this.viewMode = isView;
    }

    /**
     * Creates the views and a dialog of full width and 424 dp height only on the first call; later
     * calls reuse them. Every call resets the show-event guards and starts all four loads, so the
     * list is fetched again each time the dialog opens.
     */
    public void showDialog() {
        if (this.dialog == null) {
            initViews();
            this.dialog = createDialog(-1, DisplayUtils.dp2px(getContext2(), 424.0f));
        }
        this.selfShown = false;
        this.collectShown = false;
        this.dialog.show();
        this.dialog.show();
        showLoading();
        loadTopSheet();
        loadSelfSheets(1);
        loadCollectSheets(1);
        loadNewSongs();
        SongSheetAdapter2 songSheetAdapter2 = this.adapter;
        if (songSheetAdapter2 != null) {
            songSheetAdapter2.resetExpanded();
        }
    }

    /**
     * Embedded counterpart of showDialog: it does the same reset and starts the same four loads,
     * but returns the root view with its background removed instead of showing a dialog. initViews
     * keeps the earlier inflation, so repeated calls return the same view.
     */
    public View prepareView() {
        initViews();
        this.rootView.setBackground(null);
        this.selfShown = false;
        this.collectShown = false;
        showLoading();
        loadTopSheet();
        loadSelfSheets(1);
        loadCollectSheets(1);
        loadNewSongs();
        SongSheetAdapter2 songSheetAdapter2 = this.adapter;
        if (songSheetAdapter2 != null) {
            songSheetAdapter2.resetExpanded();
        }
        return this.rootView;
    }

    public void refresh() {
        loadByType(0);
    }

    /**
     * Type 0 reloads everything through prepareView or showDialog, depending on viewMode. Types 1
     * to 4 start just one load, with the sheet lists restarting at page 1, and any other value
     * does nothing.
     */
    public void loadByType(int i) {
        if (i == 0) {
            if (this.viewMode) {
                prepareView();
            } else {
                showDialog();
            }
        } else if (i == 1) {
            loadNewSongs();
        } else if (i == 2) {
            loadTopSheet();
        } else if (i == 3) {
            loadSelfSheets(1);
        } else if (i != 4) {
        } else {
            loadCollectSheets(1);
        }
    }

    /**
     * Reopens an existing dialog without reloading; before the first showDialog there is no dialog
     * and nothing happens.
     */
    public void showDialogIfExists() {
        if (this.dialog != null) {
            this.dialog.show();
            this.dialog.show();
        }
    }

    @Override
    public void markStopped() {
        super.markStopped();
    }

    @Override
    protected View getRootView() {
        return this.rootView;
    }

    /**
     * Sets the same adapter value that loadNewSongs sets from its reply total; it is ignored
     * before the views exist.
     */
    public void setNewSongCount(int count) {
        SongSheetAdapter2 songSheetAdapter2 = this.adapter;
        if (songSheetAdapter2 != null) {
            songSheetAdapter2.setPlayCount(count);
        }
    }

    private void scrollToTop() {
        RecyclerView recyclerView = this.recyclerView;
        // The cast holds because initViews installs a FixLinearLayoutManager; the null check
        // covers calls made before inflation.
        if (recyclerView != null) {
            ((FixLinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }
    }

    protected View getToolbarView() {
        return null;
    }

    private void initViews() {
        // Inflation happens once; later calls keep the same views, adapter and listeners.
        if (this.rootView != null) {
            return;
        }
        this.rootView = LayoutInflater.from(getContext2()).inflate(R.layout.fx_star_song_sheet_list_layout, null);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.fa_recyclerview);
        this.searchLayout = (RoundRelativeLayout) this.rootView.findViewById(R.id.fx_song_sheet_search_rl);
        this.loadingLayout = this.rootView.findViewById(R.id.fa_common_loading_layout);
        this.refreshLayout = this.rootView.findViewById(R.id.fa_common_refresh_layout);
        this.loadingView = (FACommonLoadingView) this.rootView.findViewById(R.id.fa_loading_progress_bar);
        this.refreshImage = (ImageView) this.rootView.findViewById(R.id.fa_common_refresh_img);
        this.refreshText = (TextView) this.rootView.findViewById(R.id.fa_common_refresh_text);
        this.createButton = (TextView) this.rootView.findViewById(R.id.fx_song_sheet_create);
        this.rootView.findViewById(R.id.fx_empty_guide_btn).setVisibility(View.GONE);
        this.searchLayout.setRadius(DisplayUtils.dp2px(this.activity, 15.0f));
        this.searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search and the create button only send delegate messages; the receiver decides
                // what opens.
                StarSongSheetListDelegate.this.sendMessage(Delegate.createMessageWithObject(12237, true));
            }
        });
        this.refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry is throttled to one tap per second and acts only while loadFailed is set,
                // that is, after showServerError. It repeats the same four loads as a full show.
                if (ClickThrottle.tryAcquire1000ms() && StarSongSheetListDelegate.this.loadFailed) {
                    StarSongSheetListDelegate.this.showLoading();
                    StarSongSheetListDelegate.this.loadTopSheet();
                    StarSongSheetListDelegate.this.loadSelfSheets(1);
                    StarSongSheetListDelegate.this.loadCollectSheets(1);
                    StarSongSheetListDelegate.this.loadNewSongs();
                }
            }
        });
        this.createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickThrottle.tryAcquire1000ms()) {
                    return;
                }
                StarSongSheetListDelegate.this.sendMessage(Delegate.createMessage(12245));
            }
        });
        FixLinearLayoutManager fixLinearLayoutManager = new FixLinearLayoutManager(getContext2());
        fixLinearLayoutManager.setDebugTag("StarSongSheetListDelegate");
        this.recyclerView.setLayoutManager(fixLinearLayoutManager);
        this.adapter = new SongSheetAdapter2();
        // itemListener is a field initializer, so it already exists when initViews runs from
        // showDialog or prepareView.
        this.adapter.setListener(this.itemListener);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                super.onScrollStateChanged(recyclerView, i);
                // Uses the last attached child as the bottom-most visible row; with no children
                // attached nothing is loaded or reported.
                View childAt = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                if (childAt == null) {
                    return;
                }
                childAt.getBottom();
                recyclerView.getBottom();
                recyclerView.getPaddingBottom();
                // For self sheets, the trigger is the last visible position reaching the count of
                // loaded self sheets: with 50 loaded and a total of 120, position 50 starts page
                // 2. For collected sheets, it is the last visible position reaching two before the
                // adapter's item count. Both also need the section expanded and hasMore set, and
                // the load methods drop the call if a request of that kind is still pending.
                int position = recyclerView.getLayoutManager().getPosition(childAt);
                // Load the next page of an expanded section once its end is reached
                if (StarSongSheetListDelegate.this.adapter.isSelfExpanded() && StarSongSheetListDelegate.this.hasMoreSelf && position >= StarSongSheetListDelegate.this.selfSheetList.size()) {
                    StarSongSheetListDelegate starSongSheetListDelegate = StarSongSheetListDelegate.this;
                    starSongSheetListDelegate.loadSelfSheets(starSongSheetListDelegate.selfPage + 1);
                }
                if (StarSongSheetListDelegate.this.adapter.isFavExpanded() && StarSongSheetListDelegate.this.hasMoreCollect && position >= recyclerView.getLayoutManager().getItemCount() - 2) {
                    StarSongSheetListDelegate starSongSheetListDelegate2 = StarSongSheetListDelegate.this;
                    starSongSheetListDelegate2.loadCollectSheets(starSongSheetListDelegate2.collectPage + 1);
                }
                // Exposure is checked only after scrolling settles, not on every frame.
                if (i == RecyclerView.SCROLL_STATE_IDLE) {
                    StarSongSheetListDelegate.this.reportExposure();
                }
            }
        });
    }

    private void loadNewSongs() {
        // Only the reply's total is used, as the adapter's play count. The list itself and any
        // failures are ignored, and this load takes no part in choosing the loading, content or
        // error state.
        new NewSongListProtocol(getHostActivity()).request(1, 50, new NetworkCallbacks.CountListCallback<StarNewSongEntity>("total", "list") {
            @Override
            public void onFail(Integer num, String str) {
            }

            @Override
            public void onCountedPageLoaded(int i, List<StarNewSongEntity> list) {
                if (StarSongSheetListDelegate.this.adapter != null) {
                    StarSongSheetListDelegate.this.adapter.setPlayCount(i);
                }
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    private void loadSelfSheets(final int page) {
        // Only one self-sheet request counts at a time. A next-page call made while one is in
        // flight is dropped; a page-1 call replaces it and the older result is ignored.
        if (this.selfListLoading && page != 1) {
            // Example: a page-2 request runs with seq 3, then a refresh calls page 1 and gets seq
            // 4. When the page-2 reply arrives, 3 != 4 and it is discarded, so it cannot append to
            // the reset list.
            return;
        }
        this.selfListLoading = true;
        final int seq = ++this.selfRequestSeq;
        new SongSheetListProtocol(getHostActivity()).getSongSheetList(page, 50, 0, new NetworkCallbacks.CountListCallback<StarSongSheetEntity>("total", "list") {
            @Override
            public void onCountedPageLoaded(int count, List<StarSongSheetEntity> list) {
                // Stale replies return before touching selfListLoading, so the flag stays set
                // until the newest request answers.
                if (StarSongSheetListDelegate.this.isActivityUnavailable() || seq != StarSongSheetListDelegate.this.selfRequestSeq) {
                    return;
                }
                StarSongSheetListDelegate.this.selfListLoading = false;
                if (StarSongSheetListDelegate.this.adapter != null) {
                    StarSongSheetListDelegate.this.adapter.setSelfSheetCount(count);
                }
                // Page 1 replaces both the local list and the adapter's self section; later pages
                // append to both.
                if (page == 1) {
                    StarSongSheetListDelegate.this.selfSheetList.clear();
                    if (StarSongSheetListDelegate.this.adapter != null) {
                        StarSongSheetListDelegate.this.adapter.updateSelfSheets(true, list);
                    }
                } else if (StarSongSheetListDelegate.this.adapter != null) {
                    StarSongSheetListDelegate.this.adapter.updateSelfSheets(false, list);
                }
                if (list != null && !list.isEmpty()) {
                    StarSongSheetListDelegate.this.selfSheetList.addAll(list);
                }
                // Example with a total of 120: after page 1 there are 50 (more), after page 2
                // there are 100 (more), and after page 3 with 20 items there are 120 (no more). An
                // empty page leaves the size unchanged, so hasMoreSelf stays true while the size
                // is below the total.
                StarSongSheetListDelegate.this.hasMoreSelf = StarSongSheetListDelegate.this.selfSheetList.size() < count;
                int i = page;
                // Only a page-1 reply that finds the collected and top loads finished picks the
                // final state; if either is still running, its own callback decides later. Any
                // data from the three loads means content, scrolled to the top.
                if (i == 1 && !StarSongSheetListDelegate.this.collectListLoading && !StarSongSheetListDelegate.this.topSheetLoading) {
                    if (!StarSongSheetListDelegate.this.selfSheetList.isEmpty() || !StarSongSheetListDelegate.this.collectSheetList.isEmpty() || StarSongSheetListDelegate.this.topSheetList != null) {
                        StarSongSheetListDelegate.this.showContent();
                        StarSongSheetListDelegate.this.scrollToTop();
                    } else {
                        StarSongSheetListDelegate.this.showEmpty();
                    }
                }
                // Recorded after the reply is applied, so a next-page scroll asks for the page
                // after this one.
                StarSongSheetListDelegate.this.selfPage = i;
            }

            @Override
            public void onFail(Integer num, String str) {
                if (StarSongSheetListDelegate.this.isActivityUnavailable() || seq != StarSongSheetListDelegate.this.selfRequestSeq) {
                    return;
                }
                StarSongSheetListDelegate.this.selfListLoading = false;
                // A failure shows the error view only if none of the three loads has data;
                // otherwise the content already held stays visible. A failed later page changes
                // only the loading flag and selfPage stays the same, so the next scroll asks for
                // that page again.
                if (page == 1 && !StarSongSheetListDelegate.this.collectListLoading && !StarSongSheetListDelegate.this.topSheetLoading) {
                    if (!StarSongSheetListDelegate.this.selfSheetList.isEmpty() || !StarSongSheetListDelegate.this.collectSheetList.isEmpty() || StarSongSheetListDelegate.this.topSheetList != null) {
                        StarSongSheetListDelegate.this.showContent();
                    } else {
                        StarSongSheetListDelegate.this.showServerError();
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (StarSongSheetListDelegate.this.isActivityUnavailable() || seq != StarSongSheetListDelegate.this.selfRequestSeq) {
                    return;
                }
                StarSongSheetListDelegate.this.selfListLoading = false;
                if (page == 1 && !StarSongSheetListDelegate.this.collectListLoading && !StarSongSheetListDelegate.this.topSheetLoading) {
                    if (!StarSongSheetListDelegate.this.selfSheetList.isEmpty() || !StarSongSheetListDelegate.this.collectSheetList.isEmpty() || StarSongSheetListDelegate.this.topSheetList != null) {
                        StarSongSheetListDelegate.this.showContent();
                    } else {
                        StarSongSheetListDelegate.this.showNetworkError();
                    }
                }
            }
        });
    }

    /**
     * Disabling clears exposureReported, so the one-off exposure event can be sent again after the
     * tip is re-enabled; reportExposure itself does nothing while the tip is disabled.
     */
    public void setTipEnabled(boolean isEnable) {
        this.tipEnabled = isEnable;
        if (isEnable) {
            showCreateTip();
        }
        if (!isEnable) {
            this.exposureReported = false;
        }
        reportExposure();
    }

    /**
     * The tip appears once per stored preference: the flag is written before the popup is shown,
     * so the tip is not offered again. It is anchored to the create button and removed after 3
     * seconds if still showing. showContent calls this on every load that has data, and the
     * preference check keeps repeats from stacking.
     */
    private void showCreateTip() {
        if (!this.tipEnabled || this.createButton == null) {
            return;
        }
        boolean shown = SpUtils.getValue(getContext2(), "SongSheetCreateTipsShow", Boolean.valueOf(false));
        if (shown) {
            return;
        }
        SpUtils.putValue(getContext2(), "SongSheetCreateTipsShow", Boolean.valueOf(true));
        View inflate = LayoutInflater.from(getContext2()).inflate(R.layout.fx_focus_tab_tip_layout, null);
        ((TextView) inflate.findViewById(R.id.tipText)).setText("点此可将本场播歌列表建为歌单");
        final PopupBuilder popup = PopupBuilder.newBuilder().setContentView(inflate).setOutsideTouchable(true).build();
        this.dismissRunnable = new Runnable() {
            @Override
            public void run() {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
            }
        };
        // Kept in a field so destroy can cancel the pending dismissal.
        this.handler.postDelayed(this.dismissRunnable, 3000L);
        popup.show(this.createButton, 1, 4, DisplayUtils.dp2px(getContext2(), 0.0f), -DisplayUtils.dp2px(getContext2(), 0.0f));
    }

    private void loadCollectSheets(final int page) {
        // Only one collected-sheet request counts at a time. A next-page call made while one is
        // in flight is dropped; a page-1 call replaces it and the older result is ignored.
        if (this.collectListLoading && page != 1) {
            // Follows the same rules as loadSelfSheets, but passes type 1 instead of 0 in the
            // request and uses the collected list, flags and page in place of the self ones.
            return;
        }
        this.collectListLoading = true;
        final int seq = ++this.collectRequestSeq;
        new SongSheetListProtocol(getHostActivity()).getSongSheetList(page, 50, 1, new NetworkCallbacks.CountListCallback<StarSongSheetEntity>("total", "list") {
            @Override
            public void onCountedPageLoaded(int count, List<StarSongSheetEntity> list) {
                if (StarSongSheetListDelegate.this.isActivityUnavailable() || seq != StarSongSheetListDelegate.this.collectRequestSeq) {
                    return;
                }
                if (StarSongSheetListDelegate.this.adapter != null) {
                    StarSongSheetListDelegate.this.adapter.setFavSheetCount(count);
                }
                StarSongSheetListDelegate.this.collectListLoading = false;
                if (page == 1) {
                    StarSongSheetListDelegate.this.collectSheetList.clear();
                    if (StarSongSheetListDelegate.this.adapter != null) {
                        StarSongSheetListDelegate.this.adapter.updateFavSheets(true, list);
                    }
                } else if (StarSongSheetListDelegate.this.adapter != null) {
                    StarSongSheetListDelegate.this.adapter.updateFavSheets(false, list);
                }
                if (list != null && !list.isEmpty()) {
                    StarSongSheetListDelegate.this.collectSheetList.addAll(list);
                }
                StarSongSheetListDelegate.this.hasMoreCollect = StarSongSheetListDelegate.this.collectSheetList.size() < count;
                int i = page;
                // The collected page-1 reply waits on the self and top loads in the same way that
                // the self reply waits on it.
                if (i == 1 && !StarSongSheetListDelegate.this.selfListLoading && !StarSongSheetListDelegate.this.topSheetLoading) {
                    if (!StarSongSheetListDelegate.this.selfSheetList.isEmpty() || !StarSongSheetListDelegate.this.collectSheetList.isEmpty() || StarSongSheetListDelegate.this.topSheetList != null) {
                        StarSongSheetListDelegate.this.showContent();
                        StarSongSheetListDelegate.this.scrollToTop();
                    } else {
                        StarSongSheetListDelegate.this.showEmpty();
                    }
                }
                StarSongSheetListDelegate.this.collectPage = i;
            }

            @Override
            public void onFail(Integer num, String str) {
                if (StarSongSheetListDelegate.this.isActivityUnavailable() || seq != StarSongSheetListDelegate.this.collectRequestSeq) {
                    return;
                }
                StarSongSheetListDelegate.this.collectListLoading = false;
                if (page == 1 && !StarSongSheetListDelegate.this.selfListLoading && !StarSongSheetListDelegate.this.topSheetLoading) {
                    if (!StarSongSheetListDelegate.this.selfSheetList.isEmpty() || !StarSongSheetListDelegate.this.collectSheetList.isEmpty() || StarSongSheetListDelegate.this.topSheetList != null) {
                        StarSongSheetListDelegate.this.showContent();
                    } else {
                        StarSongSheetListDelegate.this.showServerError();
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (StarSongSheetListDelegate.this.isActivityUnavailable() || seq != StarSongSheetListDelegate.this.collectRequestSeq) {
                    return;
                }
                StarSongSheetListDelegate.this.collectListLoading = false;
                if (page == 1 && !StarSongSheetListDelegate.this.selfListLoading && !StarSongSheetListDelegate.this.topSheetLoading) {
                    if (!StarSongSheetListDelegate.this.selfSheetList.isEmpty() || !StarSongSheetListDelegate.this.collectSheetList.isEmpty() || StarSongSheetListDelegate.this.topSheetList != null) {
                        StarSongSheetListDelegate.this.showContent();
                    } else {
                        StarSongSheetListDelegate.this.showNetworkError();
                    }
                }
            }
        });
    }

    private void loadTopSheet() {
        // Skipped entirely when the AI song feature is off. topSheetLoading then stays false and
        // topSheetList stays null, so the other two loads decide the state alone.
        if (!FAConstant.isVirtualAiSongEnabled()) {
            return;
        }
        if (this.topSheetLoading) {
            return;
        }
        this.topSheetLoading = true;
        // Asks for page 1 with a page size of one and type 100. Only the first returned entry goes
        // to the adapter, while the whole list is kept for the empty checks.
        new SongSheetListProtocol(getHostActivity()).getSongSheetList(1, 1, 100, new NetworkCallbacks.CountListCallback<StarSongSheetEntity>("total", "list") {
            @Override
            public void onCountedPageLoaded(int count, List<StarSongSheetEntity> list) {
                if (StarSongSheetListDelegate.this.isActivityUnavailable()) {
                    return;
                }
                StarSongSheetListDelegate.this.topSheetLoading = false;
                if (list != null && !list.isEmpty()) {
                    StarSongSheetListDelegate.this.topSheetList = list;
                    if (StarSongSheetListDelegate.this.adapter != null) {
                        StarSongSheetListDelegate.this.adapter.setAiSheet(list.get(0));
                    }
                }
                // Unlike the sheet loads, this reply defers to either pending sheet load whatever
                // page that load is on, and it does not scroll to the top.
                if (StarSongSheetListDelegate.this.selfListLoading || StarSongSheetListDelegate.this.collectListLoading) {
                    return;
                }
                if (StarSongSheetListDelegate.this.topSheetList == null && StarSongSheetListDelegate.this.selfSheetList.isEmpty() && StarSongSheetListDelegate.this.collectSheetList.isEmpty()) {
                    StarSongSheetListDelegate.this.showEmpty();
                } else {
                    StarSongSheetListDelegate.this.showContent();
                }
            }

            @Override
            public void onFail(Integer num, String str) {
                if (StarSongSheetListDelegate.this.isActivityUnavailable()) {
                    return;
                }
                StarSongSheetListDelegate.this.topSheetLoading = false;
                if (StarSongSheetListDelegate.this.selfListLoading || StarSongSheetListDelegate.this.collectListLoading) {
                    return;
                }
                if (StarSongSheetListDelegate.this.topSheetList == null && StarSongSheetListDelegate.this.selfSheetList.isEmpty() && StarSongSheetListDelegate.this.collectSheetList.isEmpty()) {
                    StarSongSheetListDelegate.this.showServerError();
                } else {
                    StarSongSheetListDelegate.this.showContent();
                }
            }

            @Override
            public void onNetworkError() {
                if (StarSongSheetListDelegate.this.isActivityUnavailable()) {
                    return;
                }
                StarSongSheetListDelegate.this.topSheetLoading = false;
                if (StarSongSheetListDelegate.this.selfListLoading || StarSongSheetListDelegate.this.collectListLoading) {
                    return;
                }
                if (StarSongSheetListDelegate.this.topSheetList == null && StarSongSheetListDelegate.this.selfSheetList.isEmpty() && StarSongSheetListDelegate.this.collectSheetList.isEmpty()) {
                    StarSongSheetListDelegate.this.showNetworkError();
                } else {
                    StarSongSheetListDelegate.this.showContent();
                }
            }
        });
    }

    private void showLoading() {
        this.loadFailed = false;
        View view = this.loadingLayout;
        if (view == null) {
            return;
        }
        // These helpers return early if the views were
        // never inflated, but loadFailed is always updated first.
        view.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
        this.refreshLayout.setVisibility(View.GONE);
        this.loadingView.startLoadingAnim();
    }

    /**
     * Called after each successful or partly failed load that has data. Besides switching the
     * views, it may show the create tip, sends each section's show event once when that section
     * first has items, and schedules an exposure check.
     */
    private void showContent() {
        showCreateTip();
        this.loadFailed = false;
        if (!this.selfShown && this.selfSheetList.size() > 0) {
            this.selfShown = true;
            SongStatistics2.reportEvent("fx_liveroom_SelfBuiltSongsheetShow", String.valueOf(MobileLiveStaticCache.getStarUserId()));
        }
        if (!this.collectShown && this.collectSheetList.size() > 0) {
            this.collectShown = true;
            SongStatistics2.reportEvent("fx_liveroom_CollectedSongsheetShow", String.valueOf(MobileLiveStaticCache.getStarUserId()));
        }
        View view = this.loadingLayout;
        if (view != null) {
            view.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
            this.refreshLayout.setVisibility(View.GONE);
            this.loadingView.stopLoadingAnim();
        }
        Handler handler = this.handler;
        if (handler != null) {
            // The delay lets the first visible position be read after the newly bound items have
            // had time to be laid out.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StarSongSheetListDelegate.this.reportExposure();
                }
            }, 200L);
        }
    }

    /**
     * The empty and error states keep the list visible under the status area; only the image and
     * text differ between them.
     */
    private void showEmpty() {
        this.loadFailed = false;
        View view = this.loadingLayout;
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.refreshLayout.setVisibility(View.VISIBLE);
        this.loadingView.stopLoadingAnim();
        this.refreshImage.setImageResource(R.drawable.fa_pub_img_status_nodata);
        this.refreshText.setText("您还没有歌单额");
    }

    private void showNetworkError() {
        this.loadFailed = false;
        View view = this.loadingLayout;
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.refreshLayout.setVisibility(View.VISIBLE);
        this.loadingView.stopLoadingAnim();
        this.refreshImage.setImageResource(R.drawable.icon_network_error);
        this.refreshText.setText("网络异常,请重试");
    }

    private void showServerError() {
        this.loadFailed = true;
        View view = this.loadingLayout;
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.refreshLayout.setVisibility(View.VISIBLE);
        this.loadingView.stopLoadingAnim();
        this.refreshImage.setImageResource(R.drawable.fa_pub_img_status_loadfaild);
        this.refreshText.setText("服务器异常,请重试");
    }

    /**
     * Rebinds every row, for callers that changed data the adapter reads.
     */
    public void refreshAdapter() {
        SongSheetAdapter2 songSheetAdapter2 = this.adapter;
        if (songSheetAdapter2 != null) {
            songSheetAdapter2.notifyDataSetChanged();
        }
    }

    SongSheetAdapter2.SongSheetListener itemListener = new SongSheetAdapter2.SongSheetListener() {
        @Override
        public void onPlayListClick() {
            StarSongSheetListDelegate.this.sendMessage(Delegate.createMessage(12237));
        }

        @Override
        public void onSongSheetClick(StarSongSheetEntity starSongSheetEntity, int index) {
            // Sheets the server marks as not playable only show a toast. Source 5 and source 2
            // each add their own wording to the base message, and any other source shows the base
            // message alone.
            if (!starSongSheetEntity.canPlay) {
                StringBuilder append = new StringBuilder("暂不支持在直播间播放");
                if (starSongSheetEntity.source == 5) {
                    append.append("多期歌单");
                } else if (starSongSheetEntity.source == 2) {
                    append.append("专辑");
                }
                FxToast.show(StarSongSheetListDelegate.this.getContext2(), append.toString(), 0, 1);
                return;
            }
            // Index 0 is reported as a self-built sheet click and any other index as a collected
            // one; the index is also passed on in the message together with the sheet.
            if (index == 0) {
                SongStatistics2.reportEvent("fx_liveroom_SelfBuiltSongsheetClick", String.valueOf(MobileLiveStaticCache.getStarUserId()), starSongSheetEntity.globalCollectionId);
            } else {
                SongStatistics2.reportEvent("fx_liveroom_CollectedSongsheetCilck", String.valueOf(MobileLiveStaticCache.getStarUserId()), starSongSheetEntity.globalCollectionId);
            }
            StarSongSheetListDelegate.this.sendMessage(Delegate.createMessageWithObj(12244, index, 0, starSongSheetEntity));
        }
    };

    @Override
    public void onShow() {
        super.onShow();
        this.exposureReported = false;
    }

    @Override
    public void destroy() {
        // Clears the tip dismissal and any exposure check still queued by showContent, so none
        // runs after destroy.
        super.destroy();
        Handler handler = this.handler;
        if (handler != null) {
            Runnable runnable = this.dismissRunnable;
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Set once the exposure event is sent; reset by onShow and by disabling the tip.
     */
    private boolean exposureReported = false;

    private void reportExposure() {
        // Needs the tip enabled and the sing-and-play switch on, and reports only while the list's
        // first visible row is position 0, i.e. scrolled to the top. Otherwise the flag stays
        // clear, so a later scroll-idle or showContent call may still report.
        if (this.exposureReported || !this.tipEnabled || !StarSingAndPlaySongHelper.INSTANCE.isStarSingSwitchOn()) {
            return;
        }
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null && ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
            this.exposureReported = true;
            StatisticsEvents.onEvent(AppFacade.getApplication(), FAStatisticsKey.fx_zbwnbg_model_pop_show.getKey(), "1");
        }
    }
}
