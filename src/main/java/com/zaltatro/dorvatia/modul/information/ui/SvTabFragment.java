/*
 * Shows one user's short videos as a paged grid in a profile tab, with sorting, multi-select
 * deletion, draft access and content locking for viewers who do not follow the owner. The nested
 * ShortVideoPager drives loading. A refresh may first fetch a personal card and check block
 * relations before it requests the video list, then merges the results into the adapter's data
 * list, which the scroll, selection, statistics and lock code all read. Lifecycle and
 * tab-visibility callbacks start and stop animated covers, playlist previews and statistics
 * flushing. listFrom, read once in onCreate, decides which of these features apply. onViewCreated
 * must build the views, loader and adapter before loading, scrolling or fold callbacks can do any
 * work.
 */
package com.zaltatro.dorvatia.modul.information.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.widget.MineMaskRecyclerView;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.route.module.shortvideo.draft.DraftLoadCallback;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.adapter.overlay.OverlayHost;
import com.zaltatro.dorvatia.allinone.adapter.web.ViewerPageLauncher;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableChecker;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.helper.PersonalCardHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ScrollPaddingHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.dorvatia.allinone.common.user.tab.BaseUserInfoTabFragment;
import com.zaltatro.dorvatia.allinone.common.utils.CollectionUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.view.BlackListTipsLayout;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.roomguard.LiveRoomGuard;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.NewRelationEntity;
import com.zaltatro.dorvatia.allinone.watch.blacklist.event.BlackStateEvent;
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.RelationHelper;
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistRequest;
import com.zaltatro.dorvatia.allinone.watch.floating.event.FloatingStateEvent;
import com.zaltatro.dorvatia.allinone.watch.follow.helper.FollowProfileHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.widget.FollowLockWidget;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.playdelay.WebpCoverManager;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.modul.user.helper.PhoneBindHelper;
import com.zaltatro.dorvatia.modul.information.entity.UserShortVideoCard;
import com.zaltatro.dorvatia.modul.information.entity.UserShortVideoListEntity;
import com.zaltatro.dorvatia.modul.information.helper.GuideTipStore;
import com.zaltatro.dorvatia.modul.information.helper.SortFilterPopup;
import com.zaltatro.dorvatia.modul.mine.event.MineRefreshEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.OpusCoverHelper;
import com.zaltatro.dorvatia.modul.playlist.PlaylistHelper;
import com.zaltatro.dorvatia.modul.playlist.PlaylistItemInfo;
import com.zaltatro.dorvatia.modul.playlist.PlaylistProvider;
import com.zaltatro.dorvatia.shortvideo.entity.ShortVideoItemEntity;
import com.zaltatro.dorvatia.shortvideo.entity.ShortVideoTagItemEntity;
import com.zaltatro.dorvatia.shortvideo.entry.CostarEntry;
import com.zaltatro.dorvatia.shortvideo.entry.EntryConfig;
import com.zaltatro.dorvatia.shortvideo.opus.protocol.OpusDeleteRequest;
import com.zaltatro.dorvatia.shortvideo.opus.protocol.OpusListRequest;
import com.zaltatro.dorvatia.shortvideo.player.ui.SVPlayerActivity;
import com.zaltatro.dorvatia.shortvideo.stat.ShortVideoStatHelper;
import com.zaltatro.dorvatia.shortvideo.tab.ShortVideoTabAdapter;
import com.zaltatro.dorvatia.utils.ChuanTagStatics;
import com.zaltatro.dorvatia.utils.EventCollector;
import com.zaltatro.dorvatia.utils.ShortVideoListStaticsHelper;
import com.zaltatro.shortvideo.common.base.DraftNavigator;
import com.zaltatro.shortvideo.draft.entity.VideoDraft;
import com.zaltatro.shortvideo.draft.manager.DraftManager;
import com.zaltatro.shortvideoapp.module.record.recordopt.helper.RecordOptHelper;
import com.zaltatro.shortvideoapp.module.videoedit.publish.UploadReport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

@PageInfoAnnotation(id = 214683117)
public class SvTabFragment extends BaseUserInfoTabFragment implements View.OnClickListener, FollowLockWidget.ContentLockChecker, SortFilterPopup.SortSelectListener, PlaylistProvider, ShortVideoTabAdapter.SelectionListener, ShortVideoTabAdapter.ContentClickListener {
    /**
     * Backs the grid. Paging, sorting, deletion and lock changes mutate its data list in place, so
     * those paths call notifyDataSetChanged afterwards to redraw.
     */
    ShortVideoTabAdapter adapter;
    private LinearLayout bottomLayout;
    private ChuanTagStatics chuanTagStatics;
    private EventCollector qualityTagStatics;
    private Button selectAllButton;
    /**
     * Read from the arguments. When true, the delete bar gets bottom padding and initViews clears
     * the recycler's scroll padding.
     */
    private boolean bottomPadding;
    private CostarEntry entryHelper;
    private Dialog entryDialog;
    /**
     * True when the last user info had a room id above zero. It decides whether the adapter shows
     * the personal card entry.
     */
    private boolean hasLiveRoom;
    /**
     * Falls back to -1 when no argument is given. Loads only start when this is above zero, so an
     * unset id keeps the list empty until notifyUserInfoChange supplies a real one.
     */
    private long kugouId;
    private View guideLayout;
    private ImageView closeImage;
    TextView countView;
    private TextView filterText;
    /**
     * Labels in popup order. An index here is a popup position, not a sortType value; mapSortType
     * converts between the two.
     */
    private String[] sortLabels = {"按热度", "按最新", "只看串串精选"};
    /**
     * The value sent with each list request. It starts at 0, which mapSortType turns into popup
     * position 1. Value 2 is the filtered mode that skips the personal card and uses its own empty
     * text.
     */
    private int sortType = 0;
    private ShortVideoPager loader;
    private MineMaskRecyclerView recyclerView;
    private PlaylistHelper playlistManager;
    private WebpCoverManager webpCoverManager;
    private SortFilterPopup filterPopup;
    private View filterLayout;
    private View anchorView;
    private View filterInfoLayout;
    private BlackListTipsLayout blackListTips;
    private boolean isStarFrom = false;
    private int listFrom;
    private View topBar;
    /**
     * Set on the first list response that is handled. Until then, notifyUserInfoChange triggers a
     * refresh as soon as a valid id arrives.
     */
    private boolean listLoaded;
    private boolean isSelfFrom = false;
    /**
     * Recomputed by onFollowStateChanged. The filter click checks it so that a locked page shows
     * the follow guide instead of the sort popup.
     */
    private boolean contentLocked = false;
    /**
     * Personal card fetched at the start of a refresh. applyPageData puts it at the head of the
     * list; it is null when the fetch failed or returned nothing.
     */
    private ShortVideoTagItemEntity shortVideoCard;
    /**
     * Cleared while edit mode is on, so scrolling during selection never appends a page that would
     * shift the selected rows.
     */
    private boolean loadMoreEnabled = true;
    /**
     * Both block flags hide the grid when either is true. inBlacklist can be updated later by a
     * BlackStateEvent, while blockedByOther only changes on a relation fetch.
     */
    private boolean inBlacklist = false;
    private boolean blockedByOther = false;
    private ShortVideoListStaticsHelper staticsHelper;
    private Handler handler;
    private TextView filterTip;
    /**
     * Grid columns. It defaults to 3 and becomes 4 on the self page while the overlay host reports
     * visible. It must be set before initViews creates the adapter with it.
     */
    private int spanCount = 3;
    private OverlayHost screenInfo = null;
    private boolean foldableEnabled = false;
    private RecordOptHelper recordOptDialog;
    /**
     * Shared callback for loads that come from lifecycle and tab changes. The loading flag is
     * cleared before the host check, so a dead host cannot leave it stuck at true and block later
     * loads.
     */
    private DraftLoadCallback draftListener = new DraftLoadCallback() {
        @Override
        public void onDraftsLoaded(List<VideoDraft> drafts) {
            SvTabFragment.this.draftLoading = false;
            if (SvTabFragment.this.isHostInvalid()) {
                return;
            }
            SvTabFragment.this.adapter.setDrafts(drafts);
            SvTabFragment.this.adapter.notifyDataSetChanged();
        }
    };
    /**
     * Guards loadDrafts against starting a second draft load while one is still pending. Every
     * callback passed to loadDrafts must reset it.
     */
    private boolean draftLoading = false;
    private FoldableHost.ScreenFoldListener foldListener = null;
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Paging and cover handling are skipped on an empty list and during edit mode, because
            // loadMoreEnabled is false then.
            if (!SvTabFragment.this.adapter.getDataList().isEmpty() && SvTabFragment.this.loadMoreEnabled) {
                int totalItemCount = SvTabFragment.this.layoutManager.getItemCount();
                int lastVisibleItemPosition = SvTabFragment.this.layoutManager.findLastVisibleItemPosition();
                // Load the next page once two thirds of the list have been scrolled through
                if (totalItemCount >= 1 && SvTabFragment.this.loader.hasMore() && lastVisibleItemPosition >= ((totalItemCount - 1) * 2) / 3) {
                    SvTabFragment.this.loader.loadMore(true);
                }
                // When scrolling stops, visible items are reported and covers
                // resume after 1000 ms. While scrolling, only the cover item count is refreshed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    SvTabFragment.this.reportVisibleItems();
                    SvTabFragment.this.onEditExit(true, 1000L);
                    return;
                }
                // Any state other than idle ends here, so only the cover item count is refreshed
                // while the list is moving.
                SvTabFragment.this.updateCoverItemCount();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only the self page uses the mask. While item 0 is on screen the mask follows that
            // item's bottom edge; once it scrolls away the offset drops to 0.
            if (SvTabFragment.this.listFrom == 1) {
                float maskOffset = 0.0f;
                if (SvTabFragment.this.layoutManager.findFirstVisibleItemPosition() == 0) {
                    View itemView = SvTabFragment.this.recyclerView.getChildAt(0);
                    if (itemView != null) {
                        maskOffset = itemView.getBottom();
                    }
                }
                SvTabFragment.this.recyclerView.setMaskOffset(maskOffset);
            }
        }
    };
    private float topMargin;
    private FixGridLayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing arguments leave kugouId at its field default and listFrom at 0, so neither
            // the self nor the star behaviour is enabled.
            this.kugouId = getArguments().getLong("KEY_SHORTVIDEO_KUGOUID", -1L);
            this.listFrom = getArguments().getInt("KEY_SHORTVIDEO_LIST_FROM", 0);
            this.isStarFrom = this.listFrom == 2;
            this.isSelfFrom = this.listFrom == 1;
            this.bottomPadding = getArguments().getBoolean("KEY_USER_INFO_TAB_BOTTOM_PADDING", false);
        }
        this.staticsHelper = new ShortVideoListStaticsHelper(3, 1);
        this.chuanTagStatics = new ChuanTagStatics(FAStatisticsKey.fx_shortvideo_personalPage_ChuanTag_show.getKey());
        this.qualityTagStatics = new EventCollector(FAStatisticsKey.fx_shortvideo_qualitytag_show.getKey());
        // Fold handling applies only to listFrom 1, which checks fold support, and listFrom 2,
        // which checks for a tablet. Other sources never register the listener.
        if (this.listFrom == 1 || this.listFrom == 2) {
            if (this.listFrom == 1) {
                this.foldableEnabled = FoldableChecker.isFoldSupported();
            } else {
                this.foldableEnabled = DisplayUtils.isTablet();
            }
            if (this.foldableEnabled) {
                this.screenInfo = CoreProvider.getProvider().getOverlayHost();
                if (this.listFrom == 1) {
                    // The initial column count must match the current overlay state, because the
                    // adapter is built with spanCount later, in initViews.
                    this.spanCount = (this.screenInfo == null || !this.screenInfo.isVisible()) ? 3 : 4;
                }
                if (this.foldListener == null) {
                    this.foldListener = new FoldableHost.ScreenFoldListener() {
                        @Override
                        public void onScreenFoldChanged(Config newConfig) {
                            try {
                                // The listener can fire before onViewCreated has built the
                                // adapter; without an adapter it does nothing. The try block drops
                                // any exception thrown during the relayout.
                                if (SvTabFragment.this.screenInfo != null && SvTabFragment.this.adapter != null) {
                                    if (SvTabFragment.this.listFrom == 1) {
                                        if (SvTabFragment.this.screenInfo.isVisible()) {
                                            SvTabFragment.this.spanCount = 4;
                                        } else {
                                            SvTabFragment.this.spanCount = 3;
                                        }
                                        // The self page recomputes its column count. Marking the
                                        // sizes dirty before applySpanCount and calculateItemSize
                                        // makes the adapter measure the items again for the new
                                        // width.
                                        if (SvTabFragment.this.layoutManager != null) {
                                            SvTabFragment.this.adapter.setSizeDirty(true);
                                            SvTabFragment.this.adapter.applySpanCount(SvTabFragment.this.layoutManager, SvTabFragment.this.spanCount);
                                            SvTabFragment.this.adapter.calculateItemSize(SvTabFragment.this.isStarFrom);
                                        }
                                        SvTabFragment.this.adapter.notifyDataSetChanged();
                                        // Previews restart only while the tab is selected and not
                                        // paused, so a background tab does not start playback
                                        // after a fold change.
                                        if (SvTabFragment.this.playlistManager != null && SvTabFragment.this.tabSelected && !SvTabFragment.this.paused) {
                                            SvTabFragment.this.playlistManager.stop();
                                            SvTabFragment.this.playlistManager.refresh();
                                        }
                                    } else if (SvTabFragment.this.listFrom == 2) {
                                        if (SvTabFragment.this.layoutManager != null) {
                                            SvTabFragment.this.adapter.setSizeDirty(true);
                                            SvTabFragment.this.adapter.calculateItemSize(SvTabFragment.this.isStarFrom);
                                        }
                                        SvTabFragment.this.adapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    };
                }
                // Paired with the unregister call in onDestroy, which also clears the field.
                FoldableListenerHelper.registerScreenFoldListener(getActivity(), this.foldListener);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fx_fragment_user_info_sv_tab, viewGroup, false);
    }

    @Override
    public void onViewCreated(View contentView, Bundle bundle) {
        super.onViewCreated(contentView, bundle);
        // Created here, on the main thread. Delayed statistics reports and playlist notifications
        // post to it, and onDestroy clears anything still queued.
        this.handler = new Handler();
        initViews(contentView);
        // The first load runs here only if kugouId is already known; otherwise
        // notifyUserInfoChange starts it later.
        refreshFirstLoad();
        if (this.tabSelected) {
            loadDrafts(this.draftListener);
        }
        setLoadingVisible(getUserVisibleHint());
        // Set after initViews, because the adapter only exists once initViews has run.
        this.adapter.setSelectionListener(this);
    }

    @Override
    public void onSelectionStateChanged(boolean selectAll) {
        if (this.selectAllButton != null) {
            if (selectAll) {
                this.selectAllButton.setText("取消选择");
            } else {
                this.selectAllButton.setText("全选");
            }
        }
    }

    @Override
    public void onEditModeChanged(boolean inEditMode) {
        if (inEditMode) {
            // The refresh event is posted only on the switch from hidden to shown, so repeated
            // calls while the bar is already visible post nothing.
            if (this.isSelfFrom && this.bottomLayout.getVisibility() == View.GONE) {
                EventBus2.getDefault().post(new MineRefreshEvent());
            }
            this.bottomLayout.setVisibility(View.VISIBLE);
            ScrollPaddingHelper.applyPadding(getContext(), this.recyclerView);
            // Paging stays off while selecting and is turned back on in the leaving branch or by
            // exitEditMode.
            this.loadMoreEnabled = false;
            return;
        }
        this.bottomLayout.setVisibility(View.GONE);
        ScrollPaddingHelper.clearPadding(getContext(), this.recyclerView);
        this.loadMoreEnabled = true;
    }

    @Override
    public void onEditExit(boolean pause, long delay) {
        if (this.webpCoverManager != null) {
            this.webpCoverManager.scheduleStart(pause, delay);
        }
    }

    public void exitEditMode() {
        // Does nothing unless the adapter is in edit mode. It resets the adapter, the select-all
        // label, the bar, the padding and paging in one step, so callers can use it
        // unconditionally.
        if (this.adapter != null && this.adapter.isEditMode()) {
            this.adapter.setEditMode(false);
            onSelectionStateChanged(false);
            this.bottomLayout.setVisibility(View.GONE);
            ScrollPaddingHelper.clearPadding(getContext(), this.recyclerView);
            this.loadMoreEnabled = true;
        }
    }

    private void initBottomBar(View contentView) {
        this.bottomLayout = (LinearLayout) findView(contentView, R.id.fa_sv_tab_layout_bottom);
        // The cancel id holds the select-all toggle. Its label is set right away so that onClick's
        // text comparison starts from the unselected state.
        this.selectAllButton = (Button) findViewInAndBindClick(contentView, R.id.fa_sv_tab_button_cancel, this);
        onSelectionStateChanged(false);
        findViewInAndBindClick(contentView, R.id.fa_sv_tab_button_confirm, this);
        if (this.bottomPadding) {
            this.bottomLayout.setPadding(0, 0, 0, ScrollPaddingHelper.getPaddingSize(getContext()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers restart after 500 ms only when the fragment is visible to the user. The playlist
        // and drafts react only when this tab is the selected one.
        if (getUserVisibleHint()) {
            updateCoverItemCount();
            onEditExit(true, 500L);
        }
        if (this.playlistManager != null && this.tabSelected) {
            this.playlistManager.setPageVisible(true);
            this.playlistManager.refresh();
        }
        if (this.tabSelected) {
            loadDrafts(this.draftListener);
        }
    }

    private void loadDrafts(DraftLoadCallback callback) {
        // Returns without loading when the adapter is not built yet, when this is not the user's
        // own page, or while a draft load is pending. The callback passed in is then never called.
        if (this.adapter == null || !this.isSelfFrom || this.draftLoading) {
            return;
        }
        // DraftManager must agree to a new load before the flag is set. If it refuses,
        // draftLoading stays false and a later call can try again.
        if (DraftManager.getInstance().tryBeginLoad(false)) {
            this.draftLoading = true;
            DraftManager.getInstance().loadDrafts(callback);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.staticsHelper != null) {
            this.staticsHelper.flush();
        }
        if (this.chuanTagStatics != null) {
            this.chuanTagStatics.flush();
        }
        if (this.qualityTagStatics != null) {
            this.qualityTagStatics.flush();
        }
        if (getUserVisibleHint()) {
            onEditExit(false, 0L);
        }
        if (this.playlistManager != null) {
            this.playlistManager.stop();
        }
        if (this.tabSelected) {
            exitEditMode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            // Removes the delayed statistics report and playlist notification, so they cannot run
            // against released objects.
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.filterPopup != null) {
            this.filterPopup.dismiss();
        }
        // The loader and playlist helper are released and set to null, and later null checks on
        // these fields skip their work.
        if (this.loader != null) {
            this.loader.release();
            this.loader = null;
        }
        if (this.playlistManager != null) {
            this.playlistManager.release();
            this.playlistManager = null;
        }
        if (this.recordOptDialog != null) {
            this.recordOptDialog.destroy();
        }
        dismissEntryDialog();
        if (this.foldListener != null) {
            FoldableListenerHelper.unregisterScreenFoldListener(getActivity(), this.foldListener);
            this.foldListener = null;
        }
    }

    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);
        if (!selected) {
            if (this.staticsHelper != null) {
                this.staticsHelper.flush();
            }
            if (this.chuanTagStatics != null) {
                this.chuanTagStatics.flush();
            }
            if (this.qualityTagStatics != null) {
                this.qualityTagStatics.flush();
            }
        }
        if (this.playlistManager != null) {
            this.playlistManager.setPageVisible(selected);
            if (selected) {
                this.playlistManager.refresh();
            }
        }
        if (selected) {
            if (this.kugouId > 0 && this.loader != null && this.loader.isDataEmpty()) {
                this.loader.refresh(true);
            }
            loadDrafts(this.draftListener);
            return;
        }
        exitEditMode();
    }

    @Override
    public RecyclerView getScrollableView() {
        return this.recyclerView;
    }

    @Override
    public void onDataRefresh() {
        super.onDataRefresh();
        if (this.tabSelected) {
            refreshFirstLoad();
        }
    }

    @Override
    public void notifyUserInfoChange(UserProfile userInfo) {
        boolean z = false;
        super.notifyUserInfoChange(userInfo);
        if (userInfo == null) {
            return;
        }
        this.kugouId = userInfo.getKugouId();
        if (userInfo.getRoomId() > 0) {
            z = true;
        }
        if (this.hasLiveRoom != z) {
            this.hasLiveRoom = z;
            if (this.adapter != null) {
                this.adapter.setShowPersonalCard(z);
                this.adapter.notifyDataSetChanged();
            }
        }
        // This is the deferred first load for pages opened without an id. The listLoaded check
        // keeps later profile updates from reloading a list that is already filled.
        if (!this.listLoaded && this.kugouId > 0 && this.loader != null) {
            this.loader.refresh(true);
        }
        // Called again because the id may have just become known; the guide tip depends on
        // comparing it with the logged-in user.
        showGuideTip();
    }

    @Override
    public void setPageVisible(boolean visible) {
        super.setPageVisible(visible);
        if (this.adapter == null || this.adapter.isEmpty()) {
            if (this.loader != null) {
                if (visible) {
                    this.loader.refreshState();
                    return;
                }
                this.loader.getEmptyView().hide();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This also drives tabSelected, which the lifecycle and draft code read.
        this.tabSelected = isVisibleToUser;
        setLoadingVisible(isVisibleToUser);
        if (isVisibleToUser) {
            onEditExit(true, 500L);
        } else {
            onEditExit(false, 0L);
        }
    }

    /**
     * Auto start is always turned off first. Nothing more happens until the loader reports a
     * completed load; after that the view is shown or dismissed to match visibility.
     */
    private void setLoadingVisible(boolean visible) {
        FACommonLoadingView loadingView;
        if (this.loader != null && (loadingView = this.loader.getLoadingView()) != null) {
            loadingView.setAutoStart(false);
            if (!this.loader.isLoaded()) {
                return;
            }
            if (visible) {
                // A view that is still animating is hidden before show is called, so the show
                // starts again from a fresh state.
                if (loadingView.isLoading()) {
                    loadingView.hide();
                }
                loadingView.show();
                return;
            }
            loadingView.dismiss();
        }
    }

    private void initViews(View contentView) {
        // The bottom bar is bound first because onEditModeChanged and exitEditMode use
        // bottomLayout without a null check.
        initBottomBar(contentView);
        this.topBar = contentView.findViewById(R.id.fx_top_bar_item);
        if (this.isSelfFrom) {
            this.topBar.setVisibility(View.GONE);
        }
        // attachView must run before getRecyclerView and getEmptyView, since both come from the
        // attached content view.
        this.loader = new ShortVideoPager(getActivity());
        this.loader.attachView(contentView);
        this.loader.setRefreshEnabled(false);
        this.loader.getEmptyView().setTopOffset(0);
        this.loader.getEmptyView().setBottomOffset(0);
        this.loader.getEmptyView().setLeftOffset(0);
        this.loader.getEmptyView().setRightOffset(0);
        this.loader.getEmptyView().setText("Ta还没有视频作品哦~");
        // The layout manager is created before the recycler receives it. Its real span is applied
        // by the adapter further down.
        initLayoutManager();
        this.recyclerView = (MineMaskRecyclerView) this.loader.getRecyclerView();
        if (this.listFrom == 1 && getContext() != null && getContext().getResources() != null) {
            this.topMargin = getContext().getResources().getDimension(R.dimen.fx_mine_sv_tab_top_margin);
            this.recyclerView.setMaskOffset(this.topMargin);
        }
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.addOnScrollListener(this.scrollListener);
        // The adapter takes spanCount as onCreate computed it. The cover size stays fixed when
        // fold or tablet handling is active, because item sizes are then recomputed explicitly.
        this.adapter = new ShortVideoTabAdapter(this.hostActivity, this.listFrom, this.spanCount);
        this.adapter.setCoverSizeFixed(this.foldableEnabled);
        this.adapter.applySpanCount(this.layoutManager, this.spanCount);
        this.adapter.setContentLockChecker(this);
        this.adapter.setActionListener(this);
        this.adapter.setShowPersonalCard(this.hasLiveRoom);
        this.recyclerView.setAdapter(this.adapter);
        if (this.bottomPadding) {
            ScrollPaddingHelper.clearPadding(getContext(), this.recyclerView);
        }
        // Builds the cover manager after the recycler and adapter exist, because its overrides
        // read both.
        initScrollCallback();
        this.guideLayout = contentView.findViewById(R.id.fx_short_video_string_guide_layout);
        this.closeImage = (ImageView) contentView.findViewById(R.id.fx_close_img);
        this.countView = (TextView) contentView.findViewById(R.id.fx_short_video_count);
        this.filterText = (TextView) contentView.findViewById(R.id.fx_filter_conditions_tv);
        this.filterLayout = contentView.findViewById(R.id.fx_filter_conditions_layout);
        this.anchorView = contentView.findViewById(R.id.fx_anchor_point);
        this.filterInfoLayout = contentView.findViewById(R.id.fx_filter_info_and_num_layout);
        this.filterTip = (TextView) contentView.findViewById(R.id.fx_filter_video_tip);
        this.guideLayout.setOnClickListener(this);
        this.closeImage.setOnClickListener(this);
        this.filterLayout.setOnClickListener(this);
        showGuideTip();
        // mapSortType on the initial sortType 0 gives popup position 1, so the label shown matches
        // the sort the first request will use.
        updateFilterText(mapSortType(this.sortType));
        // Previews are attached everywhere except the self page and except a star page that lacks
        // mini support. The helper starts disabled and is driven by tab and data events.
        if (!(this.isStarFrom && !FAConstant.isShortVideoMiniSupported()) && !this.isSelfFrom) {
            this.playlistManager = new PlaylistHelper(getActivity(), 2);
            this.playlistManager.setProvider(this);
            this.playlistManager.setEnabled(false);
            this.playlistManager.attach(this.recyclerView);
        }
        // The tips view exists only for other users' pages with the block feature on. The star
        // page in night mode gets dark colours; every other case gets the light pair.
        if (FAConstant.isNewUserBlockEnabled() && !this.isSelfFrom) {
            this.blackListTips = (BlackListTipsLayout) contentView.findViewById(R.id.fa_blacklist_tips_view);
            if (NightModeManager.getInstance().isNightMode() && this.isStarFrom) {
                this.blackListTips.setBackgroundResource(R.color.fa_202020);
                this.blackListTips.setTextColorRes(R.color.fa_white);
                return;
            }
            this.blackListTips.setBackgroundResource(R.color.fa_white);
            this.blackListTips.setTextColorRes(R.color.fa_c_101010);
        }
    }

    private void initLayoutManager() {
        // Starts with span 1; adapter.applySpanCount in initViews sets the real column count and
        // any span rules.
        this.layoutManager = new FixGridLayoutManager(this.hostContext, 1, RecyclerView.VERTICAL, false);
        this.layoutManager.setDebugTag("svTabFragment##RecyclerView");
    }

    private void initScrollCallback() {
        // Adapts the fragment to the cover manager. Positions come from completely visible items
        // only, and -1 is returned whenever the layout manager or adapter is missing.
        this.webpCoverManager = new WebpCoverManager() {
            @Override
            public boolean isDisabled() {
                return SvTabFragment.this.isHostInvalid();
            }

            @Override
            public RecyclerView getRecyclerView() {
                return SvTabFragment.this.recyclerView;
            }

            @Override
            public int getFirstVisiblePosition() {
                if (SvTabFragment.this.layoutManager == null) {
                    return -1;
                }
                return SvTabFragment.this.layoutManager.findFirstCompletelyVisibleItemPosition();
            }

            @Override
            public int getLastVisiblePosition() {
                if (SvTabFragment.this.layoutManager == null) {
                    return -1;
                }
                return SvTabFragment.this.layoutManager.findLastCompletelyVisibleItemPosition();
            }

            @Override
            public Drawable getCoverDrawable(RecyclerView.ViewHolder holder) {
                if (SvTabFragment.this.adapter != null) {
                    return SvTabFragment.this.adapter.getCoverDrawable(holder);
                }
                return null;
            }

            @Override
            public int getPosition(RecyclerView.ViewHolder holder) {
                if (SvTabFragment.this.adapter != null) {
                    return SvTabFragment.this.adapter.getHolderPosition(holder);
                }
                return -1;
            }
        };
    }

    private void refreshFirstLoad() {
        // No request is made until both a positive id and an attached loader exist.
        if (this.kugouId > 0 && this.loader != null) {
            this.loader.refresh(true);
        }
    }

    private void scheduleStaticsReport() {
        // Runs the report 100 ms after being scheduled, which in applyPageData comes after
        // notifyDataSetChanged, so the visible positions are read later than the data change.
        if (this.handler != null) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SvTabFragment.this.reportVisibleItems();
                }
            }, 100L);
        }
    }

    /**
     * Reports every item between the first and last visible positions. Each item is counted in the
     * list statistics, and it is also counted in the tag statistics when it is picked for the tag
     * or has a quality label URL.
     */
    private void reportVisibleItems() {
        if (this.layoutManager != null && this.staticsHelper != null) {
            List<ShortVideoItemEntity> list = this.adapter.getDataList();
            if (list != null && !list.isEmpty()) {
                int first = this.layoutManager.findFirstVisibleItemPosition();
                int last = this.layoutManager.findLastVisibleItemPosition();
                // The positions are clamped to the list. For example, with first = -1, last = 12
                // and 10 items, the loop covers indexes 0 through 9.
                if (first < 0) {
                    first = 0;
                }
                if (last > list.size() - 1) {
                    last = list.size() - 1;
                }
                while (first <= last) {
                    ShortVideoItemEntity entity = list.get(first);
                    if (entity != null) {
                        this.staticsHelper.track(entity.id);
                        // Only tag entities carry biz_extend. A pickedChuanChuan value of 1 is
                        // what counts an item for the tag statistics.
                        if ((entity instanceof ShortVideoTagItemEntity) && this.chuanTagStatics != null) {
                            ShortVideoTagItemEntity tagItemEntity = (ShortVideoTagItemEntity) entity;
                            if (tagItemEntity.biz_extend != null && tagItemEntity.biz_extend.pickedChuanChuan == 1) {
                                this.chuanTagStatics.track(tagItemEntity.id);
                            }
                        }
                        if (entity.label != null && this.qualityTagStatics != null && !TextUtils.isEmpty(entity.label.getLabelUrl())) {
                            this.qualityTagStatics.addValue(entity.id);
                        }
                    }
                    first++;
                }
            }
        }
    }

    @Override
    public void onItemClick(ArrayList<ShortVideoItemEntity> arrayList, ShortVideoItemEntity item, int position) {
        // The click is dropped when the throttle refuses it, when there is no item, or when
        // LiveRoomGuard blocks the launch.
        if (!ClickThrottle.tryAcquire() || item == null || LiveRoomGuard.blockIfBusy(getActivity())) {
            return;
        }
        float progress = 0.0f;
        // Playback progress is handed over only on the star page and only when the clicked
        // position is the one the preview is playing, so the player can continue from there;
        // otherwise it starts at 0.
        if (this.isStarFrom && this.playlistManager != null && this.playlistManager.getPlayingInfo() != null && this.playlistManager.getPlayingInfo().position == position) {
            progress = this.playlistManager.getProgress();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("key.from", 102);
        // The player gets the item's index within the passed list rather than the adapter
        // position, because the two can differ when the adapter adds extra rows.
        bundle.putInt("key.position", arrayList.indexOf(item));
        bundle.putInt("key.page.index", this.loader.getCurrentPage());
        bundle.putLong("key.kugou.id", this.kugouId);
        bundle.putFloat("key.progress.play", progress);
        bundle.putBoolean("KEY_IS_SHOW_LIVEROOM", !this.isStarFrom);
        bundle.putBoolean("KEY_FROM_LIVEROOM_STAR_INFO", this.isStarFrom);
        bundle.putInt("key.from.list.source", 3);
        if (this.userInfo != null) {
            bundle.putBoolean("key.is.follow.star", this.userInfo.isFollow());
        }
        // A new list is handed over, so the player's list is separate from the one the adapter
        // keeps changing.
        SVPlayerActivity.launch(getActivity(), bundle, new ArrayList(arrayList));
        StatisticsEvents.onEvent(getActivity(), "fx_short_video_opus_list_main_click_entry");
        StatisticsEvents.onEvent(this.hostContext, "fx3_short_video_list_click", item.id, "", ShortVideoStatHelper.buildStatParams(item));
    }

    @Override
    public void onPublishClick() {
        if (!SessionState.isLoggedIn()) {
            DorvatiaRouter.startLogin(getContext());
        } else {
            PhoneBindHelper.checkCertifiedStatus(this.hostActivity, isCertified -> handleLoginResult(isCertified));
        }
    }

    private void handleLoginResult(boolean isLogin) {
        if (isLogin) {
            // The helper is created once and reused. onDestroy destroys it.
            if (this.recordOptDialog == null) {
                this.recordOptDialog = new RecordOptHelper(getActivity());
            }
            this.recordOptDialog.showDialog(new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // The entry dialog opens only after OK; cancel leaves everything as it was.
                    SvTabFragment.this.showEntryDialog();
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                }
            }, EntryConfig.getInstance().getConfig());
            return;
        }
        PhoneBindHelper.createDynamicsBindDialog(this.hostActivity);
    }

    private void showEntryDialog() {
        if (this.entryHelper == null) {
            this.entryHelper = new CostarEntry();
        }
        // The returned dialog is kept so that onDestroy can dismiss it if it is still showing.
        this.entryDialog = this.entryHelper.showEntry(getActivity(), "", "", "", "", "", "", null);
    }

    private void dismissEntryDialog() {
        if (this.entryDialog != null && this.entryDialog.isShowing()) {
            this.entryDialog.dismiss();
        }
    }

    @Override
    public void onPersonalCardClick() {
        PersonalCardHelper.show();
    }

    @Override
    public void onCoverClick() {
        UploadReport.reportEntranceClick(getContext(), "3");
        // A loading dialog stays up until the cover list reports that processing finished.
        final Dialog dialog = OpusCoverHelper.createLoadingDialog(getActivity(), 491153471);
        dialog.show();
        OpusCoverHelper.openCoverList(getActivity(), new OpusCoverHelper.ProcessCallback() {
            @Override
            public void onProcessFinish() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onLocalVideoClick() {
        // After permission is granted, drafts load with a one-off callback. Because loadDrafts
        // still applies its guards, nothing happens off the self page or while another draft load
        // is pending.
        PermissionHelper.requestPermissionType1(getActivity(), new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                SvTabFragment.this.loadDrafts(new DraftLoadCallback() {
                    @Override
                    public void onDraftsLoaded(List<VideoDraft> drafts) {
                        SvTabFragment.this.draftLoading = false;
                        if (SvTabFragment.this.isHostInvalid()) {
                            return;
                        }
                        // With drafts, the adapter is updated and the draft page opens unless edit
                        // mode is on. With none, a toast is shown instead.
                        if (drafts != null && drafts.size() > 0) {
                            SvTabFragment.this.adapter.setDrafts(drafts);
                            SvTabFragment.this.adapter.notifyDataSetChanged();
                            if (!SvTabFragment.this.adapter.isEditMode()) {
                                DraftNavigator.openDraftPage(SvTabFragment.this.hostContext);
                                return;
                            }
                            return;
                        }
                        FxToast.show((Context) SvTabFragment.this.getActivity(), "暂无草稿内容");
                    }
                });
            }

            @Override
            public void onReject() {
                super.onReject();
            }

            @Override
            public void onDismiss() {
                super.onDismiss();
            }
        });
    }

    @Override
    public void onContentClick(ShortVideoItemEntity shortVideoBean) {
        ViewerPageLauncher.openPageFrom(getContext(), 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fx_close_img) {
            if (this.guideLayout != null) {
                this.guideLayout.setVisibility(View.GONE);
            }
            SpUtils.put(getContext(), "key_sv_tab_user_main_state_tip_id", false);
        } else if (v.getId() == R.id.fx_filter_conditions_layout) {
            // While content is locked, a tap on the filter shows the follow guide instead of the
            // sort popup.
            if (tryFollowGuide(this.contentLocked, false)) {
                return;
            }
            showFilterPopup();
        } else if (v.getId() == R.id.fx_short_video_string_guide_layout) {
            ViewerPageLauncher.openPageFrom(getContext(), 2);
        } else if (v.getId() == R.id.fa_sv_tab_button_confirm) {
            List<ShortVideoItemEntity> list = this.adapter.getSelectedEntities();
            // An empty selection only shows a toast; deletion starts only when at least one item
            // is selected.
            if (list == null || list.isEmpty()) {
                FxToast.showWithDuration(getBaseActivity(), "请选择要删除的短视频", 0);
            } else {
                confirmDelete();
            }
        } else if (v.getId() == R.id.fa_sv_tab_button_cancel && this.adapter != null) {
            // The label set by onSelectionStateChanged tells which action the tap means: clear the
            // whole selection, or select everything.
            if ("取消选择".equals(this.selectAllButton.getText())) {
                this.adapter.clearSelection();
                onSelectionStateChanged(false);
                return;
            }
            this.adapter.selectAll();
            onSelectionStateChanged(true);
        }
    }

    public void confirmDelete() {
        // OK sends the current selection to deleteOpus. Cancel leaves edit mode, restarts covers
        // and reloads the list if it ended up empty.
        DialogUtils2.show(getContext(), "确定删除选中的短视频？", "提醒：将同时删除相关动态", "删除", "取消", false, true, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                dialog.dismiss();
                if (SvTabFragment.this.adapter != null) {
                    List<ShortVideoItemEntity> list = SvTabFragment.this.adapter.getSelectedEntities();
                    SvTabFragment.this.deleteOpus(list, SvTabFragment.this.buildOpusJson(list));
                }
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
                SvTabFragment.this.exitEditMode();
                SvTabFragment.this.onEditExit(true, 500L);
                if ((SvTabFragment.this.adapter.getDataList() == null || SvTabFragment.this.adapter.getDataList().isEmpty()) && SvTabFragment.this.loader != null) {
                    SvTabFragment.this.loader.refresh(true);
                }
            }
        });
    }

    /**
     * Builds a JSON list with one OpusDel per selected item, carrying its type and id. It returns
     * null for a null or empty list, which deleteOpus treats as nothing to do.
     */
    public String buildOpusJson(List<ShortVideoItemEntity> list) {
        if (list != null && !list.isEmpty()) {
            List<OpusDel> delList = new ArrayList<>();
            for (ShortVideoItemEntity shortVideoItemEntity : list) {
                OpusDel item = new OpusDel();
                item.type = shortVideoItemEntity.type;
                item.id = shortVideoItemEntity.id;
                delList.add(item);
            }
            return JsonUtils.toJson(delList);
        }
        return null;
    }

    private void deleteOpus(final List<ShortVideoItemEntity> list, String json) {
        // The request is sent only with a non-empty list and JSON. Errors are handled by
        // NetworkErrorCallback; success is handled here.
        if (list != null && !list.isEmpty() && json != null) {
            new OpusDeleteRequest(getActivity()).delete(json, new NetworkErrorCallback() {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    if (SvTabFragment.this.isHostInvalid() || SvTabFragment.this.adapter.getDataList() == null) {
                        return;
                    }
                    // The selected entities are removed from the data list, and the count drops by
                    // the selection size. For example, a count of 10 with 3 deleted shows 7.
                    SvTabFragment.this.adapter.getDataList().removeAll(list);
                    long count = SvTabFragment.this.adapter.getVideoCount() - list.size();
                    SvTabFragment.this.adapter.setVideoCount(count);
                    SvTabFragment.this.adapter.notifyDataSetChanged();
                    SvTabFragment.this.countView.setText("共" + count + "个");
                    SvTabFragment.this.exitEditMode();
                    FxToast.showWithDuration(SvTabFragment.this.getActivity(), "删除成功啦~", 0);
                    StatisticsEvents.onEvent(SvTabFragment.this.getActivity(), "fx_short_video_opus_list_main_del_success");
                }
            });
        }
    }

    @Override
    public void onSortSelected(View sortView, int position) {
        if (position == 0) {
            this.sortType = 1;
        } else if (position == 1) {
            this.sortType = 0;
        } else if (position == 2) {
            this.sortType = 2;
        }
        if (this.recyclerView != null) {
            this.recyclerView.scrollToPosition(0);
        }
        if (this.adapter != null) {
            // Clearing the list and scrolling to the top first makes sure a fresh page 1 for the
            // new sort is shown rather than rows from the previous order.
            this.adapter.getDataList().clear();
            this.adapter.notifyDataSetChanged();
        }
        refreshFirstLoad();
        setLoadingVisible(getUserVisibleHint());
        StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_shortvideo_personalpage_filter.getKey(), "" + this.sortType);
        updateFilterText(position);
        if (this.filterLayout != null) {
            this.filterLayout.setSelected(true);
        }
    }

    private void updateFilterText(int position) {
        // Out-of-range positions are ignored, so the label keeps its last text.
        if (this.filterText != null && this.sortLabels != null && position >= 0 && position < this.sortLabels.length) {
            this.filterText.setText(this.sortLabels[position]);
        }
    }

    private void showFilterPopup() {
        // The popup is created once and reused. A popup that is already showing is dismissed and
        // shown again, anchored with fixed dp offsets and the current sort's position highlighted.
        if (this.filterPopup == null) {
            this.filterPopup = new SortFilterPopup(getContext(), this.sortLabels);
            this.filterPopup.setSortSelectListener(this);
        }
        if (this.filterPopup.isShowing()) {
            this.filterPopup.dismiss();
        }
        this.filterPopup.show(this.anchorView, -DisplayUtils.dp2px(getContext(), 119.0f), DisplayUtils.dp2px(getContext(), 15.0f), 3, mapSortType(this.sortType));
        if (this.filterTip != null) {
            this.filterTip.setVisibility(View.GONE);
        }
    }

    private void updateEmptyTip() {
        // Runs at each load start, so the empty text matches the sort: filtered mode gets its own
        // message, and every other sort shows the default text.
        if (this.loader != null && this.loader.isDataEmpty()) {
            if (this.sortType == 2) {
                this.loader.getEmptyView().setText("暂无入选串串视频");
            } else {
                this.loader.getEmptyView().setText("Ta还没有视频作品哦~");
            }
        }
    }

    private void showGuideTip() {
        // Never used on the star page. The check is posted so it runs after layout. The tip
        // appears only on the user's own page, while the stored flag is still true and
        // GuideTipStore allows it, and showing it is then recorded.
        if (this.guideLayout != null && !this.isStarFrom) {
            this.guideLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (SvTabFragment.this.getContext() != null) {
                        boolean show = SpUtils.get(SvTabFragment.this.getContext(), "key_sv_tab_user_main_state_tip_id", true).booleanValue();
                        if (SvTabFragment.this.kugouId > 0 && SvTabFragment.this.kugouId == SessionState.getUserId() && show && GuideTipStore.shouldShow(SvTabFragment.class.getName())) {
                            SvTabFragment.this.guideLayout.setVisibility(View.VISIBLE);
                            GuideTipStore.markShown(SvTabFragment.class.getName());
                            return;
                        }
                        SvTabFragment.this.guideLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void setFilterInfoVisible(boolean visible) {
        if (this.filterInfoLayout != null) {
            if (visible) {
                this.filterInfoLayout.setVisibility(View.VISIBLE);
            } else {
                this.filterInfoLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public List<PlaylistItemInfo> getPlaylistItems() {
        if (this.adapter == null || this.recyclerView == null || this.layoutManager == null) {
            return null;
        }
        int firstVisiblePosition = this.layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = this.layoutManager.findLastVisibleItemPosition();
        return this.adapter.getVisibleVideos(this.layoutManager, firstVisiblePosition, lastVisiblePosition);
    }

    /**
     * Runs paging for the tab. requestPage(PageRequest) chains the card fetch and block check on
     * refresh, requestPage(PageRequest, boolean) fetches the list, and applyPageData merges a
     * response into the adapter.
     */
    private class ShortVideoPager extends ListPageBase {
        private boolean hasMoreData = false;

        public ShortVideoPager(Activity activity) {
            super(activity);
        }

        @Override
        protected boolean isDataEmpty() {
            return SvTabFragment.this.adapter == null || SvTabFragment.this.adapter.getItemCount() <= 0;
        }

        @Override
        public boolean hasMore() {
            // Mirrors the last response's hasNext, and the scroll listener reads it before asking
            // for another page.
            return this.hasMoreData;
        }

        @Override
        public boolean hasNextPage() {
            return !isHostInvalid();
        }

        @Override
        protected void onNoMoreData(boolean isRefresh) {
            // The no-more toast appears only for load-more; a refresh that returns nothing relies
            // on the empty view instead.
            if (isHostInvalid() || isRefresh) {
                return;
            }
            FxToast.showWithDuration(this.activity, "没有更多数据了", 0);
        }

        @Override
        protected void onLoadStart() {
            // The empty text is chosen before the base load start runs, so whatever the base shows
            // already uses it.
            SvTabFragment.this.updateEmptyTip();
            super.onLoadStart();
        }

        @Override
        public void onLoadSuccess(int count, boolean isFromCache, long lastUpdateTime) {
            super.onLoadSuccess(count, isFromCache, lastUpdateTime);
            // In filtered mode the filter info row stays visible even for an empty result.
            // Otherwise it shows only when the list has items.
            if (SvTabFragment.this.sortType == 2) {
                SvTabFragment.this.setFilterInfoVisible(true);
            } else {
                SvTabFragment.this.setFilterInfoVisible(!isDataEmpty());
            }
        }

        @Override
        protected void requestPage(final PageRequest request) {
            if (isHostInvalid()) {
                return;
            }
            // Each load first leaves edit mode, so a selection never outlives the data it referred
            // to.
            SvTabFragment.this.exitEditMode();
            // A refresh first fetches the personal card shown at the head of the list
            if (request.isRefresh() && SvTabFragment.this.sortType != 2) {
                HttpClientFactory.newDefaultClient().url("https://fx1.service.example/fxservice/offline_content/chooseStar/getShortVideoCard").configKey(new FxConfigKey("SHORT_VIDEO_CARD")).param("kugouId", Long.valueOf(SvTabFragment.this.kugouId)).build().enqueue(new NetworkCallbacks.ObjectCallback<UserShortVideoCard>() {
                    @Override
                    public void onSuccess(UserShortVideoCard data) {
                        handleCard(data);
                    }

                    @Override
                    public void onFail(Integer code, String msg) {
                        if (ShortVideoPager.this.isHostInvalid()) {
                            return;
                        }
                        SvTabFragment.this.shortVideoCard = null;
                        if (FAConstant.isNewUserBlockEnabled() && !SvTabFragment.this.isSelfFrom) {
                            ShortVideoPager.this.loadPageWithBlacklistCheck(request, true);
                        } else {
                            ShortVideoPager.this.requestPage(request, true);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (ShortVideoPager.this.isHostInvalid()) {
                            return;
                        }
                        SvTabFragment.this.shortVideoCard = null;
                        if (FAConstant.isNewUserBlockEnabled() && !SvTabFragment.this.isSelfFrom) {
                            ShortVideoPager.this.loadPageWithBlacklistCheck(request, true);
                        } else {
                            ShortVideoPager.this.requestPage(request, true);
                        }
                    }

                    // Marks the card as a person card before storing it. Whether or not a card
                    // came back, the chain continues to the block check when the feature applies,
                    // otherwise straight to the list.
                    public void handleCard(UserShortVideoCard entity) {
                        if (ShortVideoPager.this.isHostInvalid()) {
                            return;
                        }
                        if (entity != null && entity.shortVideo != null) {
                            entity.shortVideo.is_person_card = true;
                            SvTabFragment.this.shortVideoCard = entity.shortVideo;
                        } else {
                            SvTabFragment.this.shortVideoCard = null;
                        }
                        if (FAConstant.isNewUserBlockEnabled() && !SvTabFragment.this.isSelfFrom) {
                            ShortVideoPager.this.loadPageWithBlacklistCheck(request, true);
                        } else {
                            ShortVideoPager.this.requestPage(request, true);
                        }
                    }
                });
            } else {
                requestPage(request, false);
            }
        }

        /**
         * Fetches the block relation between the viewer and kugouId. Only a successful reply
         * showing a block stops the chain; failures and network errors still request the list.
         */
        private void loadPageWithBlacklistCheck(final PageRequest request, final boolean checkOnError) {
            BlacklistRequest.getBlackRelation(SvTabFragment.this.kugouId, new NetworkCallbacks.ResponseCallback<NewRelationEntity>() {
                @Override
                public void onSuccess(NewRelationEntity data) {
                    handleRelation(data);
                }

                @Override
                public void onFail(Integer code, String msg) {
                    if (ShortVideoPager.this.isHostInvalid()) {
                        return;
                    }
                    ShortVideoPager.this.requestPage(request, checkOnError);
                }

                @Override
                public void onNetworkError() {
                    if (ShortVideoPager.this.isHostInvalid()) {
                        return;
                    }
                    ShortVideoPager.this.requestPage(request, checkOnError);
                }

                public void handleRelation(NewRelationEntity baseEntity) {
                    if (ShortVideoPager.this.isHostInvalid()) {
                        return;
                    }
                    // When blocked, the grid and top bar are hidden and the tips view shows the
                    // matching type. The list request is skipped, so it only happens later if a
                    // BlackStateEvent clears the block.
                    SvTabFragment.this.inBlacklist = RelationHelper.getInstance().isBlacklisted(baseEntity);
                    SvTabFragment.this.blockedByOther = RelationHelper.getInstance().isBlockedByOther(baseEntity);
                    if (SvTabFragment.this.inBlacklist || SvTabFragment.this.blockedByOther) {
                        if (SvTabFragment.this.recyclerView != null) {
                            SvTabFragment.this.recyclerView.setVisibility(View.GONE);
                        }
                        if (SvTabFragment.this.topBar != null) {
                            SvTabFragment.this.topBar.setVisibility(View.GONE);
                        }
                        if (SvTabFragment.this.blackListTips != null) {
                            SvTabFragment.this.blackListTips.setVisibility(View.VISIBLE);
                            SvTabFragment.this.blackListTips.setTipsType(SvTabFragment.this.inBlacklist ? BlackListTipsLayout.TYPE_BLACKLIST : BlackListTipsLayout.TYPE_BLOCKED);
                            return;
                        }
                        return;
                    }
                    ShortVideoPager.this.requestPage(request, checkOnError);
                }
            });
        }

        void requestPage(final PageRequest req, final boolean loadAfterSuccess) {
            // The second argument is true when the page belongs to the logged-in user, so the
            // request can tell the owner's view apart from a visitor's.
            OpusListRequest.load(SvTabFragment.this.kugouId, SvTabFragment.this.kugouId == SessionState.getUserId(), req.getPage(), SvTabFragment.this.sortType, new NetworkCallbacks.ObjectCallback<UserShortVideoListEntity>() {
                @Override
                public void onSuccess(UserShortVideoListEntity data) {
                    handleList(data);
                }

                @Override
                public void onFail(Integer code, String msg) {
                    if (ShortVideoPager.this.isHostInvalid()) {
                        return;
                    }
                    ShortVideoPager.this.onLoadFail(isFromCache(), code, msg);
                    // After a failure with nothing loaded, the filter info is hidden and the count
                    // reset to 0; a failed load-more keeps the rows already shown.
                    if (SvTabFragment.this.adapter.getDataList().isEmpty()) {
                        SvTabFragment.this.setFilterInfoVisible(false);
                        SvTabFragment.this.adapter.setVideoCount(0L);
                        SvTabFragment.this.adapter.notifyDataSetChanged();
                    }
                    if (SvTabFragment.this.tabSelected && SvTabFragment.this.playlistManager != null) {
                        SvTabFragment.this.playlistManager.refresh();
                    }
                }

                @Override
                public void onNetworkError() {
                    if (ShortVideoPager.this.isHostInvalid()) {
                        return;
                    }
                    ShortVideoPager.this.onLoadNetworkError();
                    if (SvTabFragment.this.adapter.getDataList().isEmpty()) {
                        SvTabFragment.this.setFilterInfoVisible(false);
                        SvTabFragment.this.adapter.setVideoCount(0L);
                        SvTabFragment.this.adapter.notifyDataSetChanged();
                    }
                    if (SvTabFragment.this.tabSelected && SvTabFragment.this.playlistManager != null) {
                        SvTabFragment.this.playlistManager.refresh();
                    }
                }

                public void handleList(UserShortVideoListEntity data) {
                    // Returns early for a dead host or a null body. Only a handled response sets
                    // listLoaded.
                    if (ShortVideoPager.this.isHostInvalid() || data == null) {
                        return;
                    }
                    SvTabFragment.this.listLoaded = true;
                    ShortVideoPager.this.applyPageData(data, req, isFromCache(), getLastUpdateTime(), loadAfterSuccess);
                    if (SvTabFragment.this.playlistManager != null && SvTabFragment.this.handler != null) {
                        // Posting with zero delay lets the playlist helper react on a later turn
                        // of the main loop, after the adapter has been told about the new rows.
                        SvTabFragment.this.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SvTabFragment.this.playlistManager.onDataLoaded();
                            }
                        }, 0L);
                    }
                }
            });
        }

        /**
         * On refresh the list is rebuilt; on load-more, new items are appended after removing any
         * whose id is already present. Lock state is applied again before redraw, and on refresh
         * the count text and filter tip are updated.
         */
        private void applyPageData(final UserShortVideoListEntity data, PageRequest req, boolean isFromCache, long lastUpdateTime, boolean loadAfterSuccess) {
            List<ShortVideoTagItemEntity> listNew = data.list;
            if (listNew == null) {
                listNew = new ArrayList<>();
            }
            // Read by hasMore. A missing list in the response still updates this flag and counts
            // as zero new items.
            this.hasMoreData = data.hasNext;
            if (req.isRefresh()) {
                SvTabFragment.this.adapter.getDataList().clear();
                // In filtered mode the card is left out even if one was fetched, so the list holds
                // only filtered videos.
                if (SvTabFragment.this.shortVideoCard != null && SvTabFragment.this.sortType != 2) {
                    SvTabFragment.this.adapter.getDataList().add(SvTabFragment.this.shortVideoCard);
                }
                // Drop the entry that duplicates the first item already in the list
                if (!listNew.isEmpty() && !SvTabFragment.this.adapter.getDataList().isEmpty()) {
                    // The scan runs from the end and removes only the first match. For example, if
                    // the card has id X and listNew is [A, X, B], X is dropped and [A, B] follows
                    // the card.
                    for (int i = listNew.size() - 1; i >= 0; i--) {
                        if (listNew.get(i).id != null && listNew.get(i).id.equals(SvTabFragment.this.adapter.getDataList().get(0).id)) {
                            listNew.remove(i);
                            break;
                        }
                    }
                }
            } else {
                // Load-more deduplication. For example, with A and B already shown and a page [B,
                // C], only C is appended.
                HashSet<String> ids = new HashSet<>();
                for (ShortVideoItemEntity item : SvTabFragment.this.adapter.getDataList()) {
                    if (item != null) {
                        ids.add(item.id);
                    }
                }
                Iterator<ShortVideoTagItemEntity> it = listNew.iterator();
                while (it.hasNext()) {
                    ShortVideoItemEntity item2 = it.next();
                    if (item2 != null && ids.contains(item2.id)) {
                        it.remove();
                    }
                }
            }
            SvTabFragment.this.adapter.getDataList().addAll(listNew);
            // isFollowed is passed with reload false. The locks are set on the merged list here,
            // and the notifyDataSetChanged right after redraws them.
            SvTabFragment.this.onFollowStateChanged(Boolean.valueOf(SvTabFragment.this.isFollowed), Boolean.valueOf(false));
            SvTabFragment.this.adapter.notifyDataSetChanged();
            SvTabFragment.this.scheduleStaticsReport();
            // Covers restart one second after a refresh, and only when the fragment is visible.
            if (req.isRefresh() && SvTabFragment.this.getUserVisibleHint()) {
                SvTabFragment.this.onEditExit(true, 1000L);
            }
            // Reports the count after deduplication, so a page made only of duplicates reports 0.
            onLoadSuccess(listNew.size(), isFromCache, lastUpdateTime);
            if (req.isRefresh()) {
                if (SvTabFragment.this.countView != null) {
                    // The count is applied in a post, so it runs after the current rebuild; the
                    // adapter and the text both get data.count.
                    SvTabFragment.this.countView.post(new Runnable() {
                        @Override
                        public void run() {
                            SvTabFragment.this.adapter.setVideoCount(data.count);
                            SvTabFragment.this.adapter.notifyDataSetChanged();
                            SvTabFragment.this.countView.setText("共" + data.count + "个");
                        }
                    });
                }
                SvTabFragment.this.checkFilterTip();
            }
        }
    }

    @Override
    public void onFollowStateChanged(Boolean oldState, Boolean reload) {
        super.onFollowStateChanged(oldState, reload);
        if (isHostInvalid()) {
            return;
        }
        if (!FollowProfileHelper.isShortVideoEnabled()) {
            this.contentLocked = false;
            return;
        }
        switch (this.listFrom) {
            case 2:
            case 3:
                if (SessionState.isLoggedIn() && this.kugouId == SessionState.getUserId()) {
                    this.contentLocked = false;
                    return;
                } else if (this.roomId <= 0) {
                    this.contentLocked = false;
                    return;
                } else if (SessionState.isLoggedIn() && oldState.booleanValue()) {
                    this.contentLocked = false;
                } else {
                    this.contentLocked = true;
                }
                FollowProfileHelper.track(getClass().getSimpleName() + " notifyFollowStateChange()-> mIsContentLock:" + this.contentLocked + " isFollowed：" + oldState + " isRefreshUI:" + reload);
                // With an empty or missing list there is nothing to mark, so the method returns
                // after contentLocked is set.
                List<ShortVideoItemEntity> arrayList = getAdapterItems();
                if (CollectionUtils.isEmpty(arrayList)) {
                    return;
                }
                if (this.contentLocked) {
                    // Only the first three videos stay unlocked
                    int unLockCount = 0;
                    // Only items with a non-empty id are counted. For example, [card without id,
                    // A, B, C, D] leaves the card, A, B and C unlocked and locks D.
                    for (ShortVideoItemEntity item : arrayList) {
                        if (item != null) {
                            if (!TextUtils.isEmpty(item.id)) {
                                unLockCount++;
                                item.isContentLock = unLockCount > 3;
                            } else {
                                item.isContentLock = false;
                            }
                            FollowProfileHelper.track(getClass().getSimpleName() + " notifyFollowStateChange()-> id:" + item.id + " title:" + item.title + " isContentLock:" + item.isContentLock);
                        }
                    }
                } else {
                    for (ShortVideoItemEntity entity : arrayList) {
                        if (entity != null) {
                            entity.isContentLock = false;
                            FollowProfileHelper.track(getClass().getSimpleName() + " notifyFollowStateChange()-> id:" + entity.id + " title:" + entity.title + " isContentLock:" + entity.isContentLock);
                        }
                    }
                }
                // The playlist is told in a post, and only if it is still attached to this
                // fragment, so previews pick up the new lock flags after the current pass.
                if (this.recyclerView != null) {
                    this.recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (SvTabFragment.this.playlistManager != null && SvTabFragment.this.playlistManager.isAttachedTo(SvTabFragment.this)) {
                                SvTabFragment.this.playlistManager.notifyDataChanged();
                            }
                        }
                    });
                }
                // A redraw happens here only when reload is true; applyPageData passes false and
                // redraws the list itself right after.
                if (reload.booleanValue() && this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                    return;
                }
                return;
            default:
                this.contentLocked = false;
                return;
        }
    }

    @Override
    public boolean tryFollowGuide(boolean locked, boolean showHint) {
        if (!FollowProfileHelper.isShortVideoEnabled()) {
            return false;
        }
        switch (this.listFrom) {
            case 2:
                if (locked) {
                    return showStarDialog(showHint, 0, "short_video");
                }
                return false;
            case 3:
                if (locked) {
                    return showStarDialog(showHint, 1, "short_video");
                }
                return false;
            default:
                return false;
        }
    }

    private List<ShortVideoItemEntity> getAdapterItems() {
        if (this.adapter != null) {
            return this.adapter.getDataList();
        }
        return null;
    }

    public void updateCoverItemCount() {
        if (!isHostInvalid() && this.adapter != null && this.webpCoverManager != null) {
            // Passes the current item count to stopWebpUpTo once the host is valid and both the
            // adapter and cover manager exist.
            this.webpCoverManager.stopWebpUpTo(this.adapter.getItemCount());
        }
    }

    public void onEventMainThread(FloatingStateEvent event) {
        // When this event arrives while the fragment is visible, covers restart after 500 ms.
        if (!isHostInvalid() && getUserVisibleHint()) {
            onEditExit(true, 500L);
        }
    }

    public void onEventMainThread(BlackStateEvent event) {
        // Only the block flag from the event changes; blockedByOther keeps the value from the last
        // relation fetch. Views are shown or hidden to match both flags.
        if (!isHostInvalid() && event != null && FAConstant.isNewUserBlockEnabled() && !this.isSelfFrom) {
            this.inBlacklist = event.blacklisted;
            if (this.recyclerView != null) {
                this.recyclerView.setVisibility((this.inBlacklist || this.blockedByOther) ? View.GONE : View.VISIBLE);
            }
            if (this.topBar != null) {
                this.topBar.setVisibility((this.inBlacklist || this.blockedByOther) ? View.GONE : View.VISIBLE);
            }
            if (this.blackListTips != null) {
                this.blackListTips.setVisibility((this.inBlacklist || this.blockedByOther) ? View.VISIBLE : View.GONE);
                this.blackListTips.setTipsType(this.inBlacklist ? BlackListTipsLayout.TYPE_BLACKLIST : BlackListTipsLayout.TYPE_BLOCKED);
            }
            if (!this.inBlacklist && !this.blockedByOther && this.loader != null) {
                // Once neither block applies, page 1 is requested as a refresh with no card fetch
                // and no relation check.
                this.loader.requestPage(this.loader.createPageRequest(true, 1), true);
            }
        }
    }

    private void checkFilterTip() {
        // Never shown on the self page. Elsewhere, the tip appears once per stored flag, only
        // while the filter info row is visible, and hides itself after 3000 ms.
        if (this.isSelfFrom) {
            return;
        }
        if (this.filterInfoLayout != null && this.filterInfoLayout.getVisibility() == View.VISIBLE) {
            if (SpUtils.get(getContext(), "key_sv_tab_filter_conditions_tip_id", false)) {
                return;
            }
            SpUtils.put(getContext(), "key_sv_tab_filter_conditions_tip_id", true);
            if (this.filterTip != null && this.filterTip.getVisibility() != View.VISIBLE) {
                this.filterTip.setVisibility(View.VISIBLE);
                this.filterTip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SvTabFragment.this.filterTip.setVisibility(View.GONE);
                    }
                }, 3000L);
            }
        }
    }

    // Maps between popup positions and sort types; the first two are swapped
    private int mapSortType(int position) {
        // The mapping is its own inverse, so the same method turns a sortType into a popup
        // position. For example, sortType 0 gives position 1, and onSortSelected turns position 1
        // back into 0.
        switch (position) {
            case 0:
                return 1;
            case 1:
                return 0;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * One entry in the delete request. Only type and id are filled in from the selected item, and
     * id starts empty rather than null.
     */
    private class OpusDel implements BaseEntity {
        int type;
        String id = "";
    }

    /**
     * Base callback for the delete request. Network errors show the generic no-network toast, and
     * failures show the server's message when it is not empty. Every handler does nothing once the
     * host is invalid.
     */
    class NetworkErrorCallback extends NetworkCallbacks.BaseStringCallback {
        NetworkErrorCallback() {
        }

        @Override
        public void onSuccess(String data) {
        }

        @Override
        public void onNetworkError() {
            if (SvTabFragment.this.isHostInvalid()) {
                return;
            }
            FxToast.show(SvTabFragment.this.getActivity(), R.string.fa_no_network_tips, 0);
        }

        @Override
        public void onFail(Integer errorCode, String errorMsg) {
            if (SvTabFragment.this.isHostInvalid()) {
                return;
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                FxToast.showWithDuration(SvTabFragment.this.getActivity(), errorMsg, 0);
            }
        }
    }
}
