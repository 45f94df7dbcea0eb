/*
 * Shows a paged grid of the dynamics for the account whose id comes from the STAR_KUGOU_ID
 * argument, or later from notifyUserInfoChange, and sends the adapter's privacy switch changes to
 * DynamicLikeProtocol3. The inner DynamicsPager drives loading. Refresh and load-more call
 * requestPage, which on a refresh first checks the block relation with that account when new-user
 * blocking is on and the page is not the viewer's own. It then fetches a page through
 * StarLikedDynamicsProtocol and merges it into the items list the adapter draws. The first page is
 * requested from onCreateView, onResume, setTabSelected, notifyUserInfoChange or a BlackStateEvent
 * once the id is positive, the last four only while nothing has loaded yet. The onEventMainThread
 * handlers remove an item on a like event, update the block views and set the adapter's like
 * status, and for type 21 a fold listener switches the grid between 3 and 4 columns.
 */
package com.zaltatro.allinone.watch.dynamic.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.adapter.DynamicsAdapter;
import com.zaltatro.allinone.watch.dynamic.entity.FullScreenActivityParams;
import com.zaltatro.allinone.watch.dynamic.entity.GetDynamicsLikeStatusEntity;
import com.zaltatro.allinone.watch.dynamic.event.ArtPkController;
import com.zaltatro.allinone.watch.dynamic.protocol.DynamicLikeProtocol3;
import com.zaltatro.allinone.watch.dynamic.protocol.StarLikedDynamicsProtocol;
import com.zaltatro.allinone.watch.dynamic.widget.MineMaskRecyclerView;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.overlay.OverlayHost;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableChecker;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.UploadVideoCoverTask;
import com.zaltatro.dorvatia.allinone.common.ui.ListPageBase;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.dorvatia.allinone.common.user.tab.BaseUserInfoTabFragment;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.view.BlackListTipsLayout;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixGridLayoutManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.roomguard.LiveRoomGuard;
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.NewRelationEntity;
import com.zaltatro.dorvatia.allinone.watch.blacklist.event.BlackStateEvent;
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.RelationHelper;
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistRequest;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.dynamics.event.DynamicLikeStatEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

@PageInfoAnnotation(id = 887768869)
public class StarDynamicsFragment extends BaseUserInfoTabFragment {

    private DynamicsAdapter adapter;
    private DynamicsPager pager;
    private MineMaskRecyclerView recyclerView;
    private FixGridLayoutManager layoutManager;
    /**
     * Id of the account whose dynamics are listed: -1 when the argument is absent and 0 when there
     * are no arguments at all. Any value <= 0 blocks every request until notifyUserInfoChange
     * supplies a positive id.
     */
    private long starKugouId;
    private BlackListTipsLayout blackListTipsLayout;
    /**
     * Set from each successful page's hasNext == 1. DynamicsPager.hasMore reports it, and the
     * scroll listener loads more only while it is true.
     */
    private boolean hasMore = false;
    /**
     * Guards requestDynamics so only one page request is in flight at a time; every callback of
     * that request resets it.
     */
    private boolean loading = false;
    /**
     * Becomes true after the first successful page, even an empty one. onResume, setTabSelected,
     * notifyUserInfoChange and BlackStateEvent skip their first-page load once it is set.
     */
    private boolean loaded;
    /**
     * List handed to the adapter. Pages are appended here, and the paging cursor is read from its
     * last entry.
     */
    private final List<DynamicsDetailEntity.DynamicsItem> items = new ArrayList();
    private boolean bottomPadding = false;
    private int pageId = 887768869;
    /**
     * Time in ms of the last accepted item click, used by the one-second click guard.
     */
    private long lastClickTime = 0;
    /**
     * Set by the relation check together with blockedByOther, and alone by BlackStateEvent. Either
     * flag being true hides the list and shows the tips view, and this flag decides which tips
     * type shows.
     */
    private boolean blacklisted = false;
    private boolean blockedByOther = false;
    private boolean isSelf = false;
    private DynamicsDetailEntity.StarInfo starInfo = null;
    /**
     * Grid column count: 3, or 4 when the overlay host is visible; only type 21 with fold support
     * ever changes it.
     */
    private int spanCount = 3;
    private int type;
    private boolean foldSupported = false;
    private OverlayHost overlayHost = null;
    private FoldableHost.ScreenFoldListener foldListener;
    /**
     * Set while a privacy update is in flight, so repeated switch changes are dropped until a
     * callback clears it.
     */
    private boolean toggleRequesting = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            // Missing argument values fall back to -1 for the id, 22 for type and false for bottom
            // padding. isSelf needs a logged-in viewer whose id equals this id.
            this.starKugouId = getArguments().getLong("STAR_KUGOU_ID", -1L);
            this.type = getArguments().getInt("type", 22);
            this.bottomPadding = getArguments().getBoolean("KEY_USER_INFO_TAB_BOTTOM_PADDING", false);
            this.isSelf = GlobalUser.isLoggedIn() && GlobalUser.getKugouId() == this.starKugouId;
        }
        // Fold handling applies only to type 21 on devices where FoldableChecker reports support.
        if (this.type == 21) {
            boolean checkFoldSupported = FoldableChecker.isFoldSupported();
            this.foldSupported = checkFoldSupported;
            if (checkFoldSupported) {
                this.overlayHost = CoreProvider.getProvider().getOverlayHost();
                // A visible overlay host gives 4 columns; a hidden or missing one gives 3.
                this.spanCount = (this.overlayHost == null || !this.overlayHost.isVisible()) ? 3 : 4;
                // The null check avoids registering a second listener while one is held; onDestroy
                // unregisters it and clears the field.
                if (this.foldListener == null) {
                    this.foldListener = new FoldableHost.ScreenFoldListener() {
                        @Override
                        public void onScreenFoldChanged(Config config) {
                            try {
                                FragmentActivity activity = StarDynamicsFragment.this.getActivity();
                                // Fold changes are ignored before the adapter exists, without an
                                // activity or without an overlay host. Any exception in the update
                                // is swallowed, so a fold event cannot crash the page.
                                if (StarDynamicsFragment.this.adapter != null && activity != null && StarDynamicsFragment.this.overlayHost != null) {
                                    if (StarDynamicsFragment.this.overlayHost.isVisible()) {
                                        StarDynamicsFragment.this.spanCount = 4;
                                    } else {
                                        StarDynamicsFragment.this.spanCount = 3;
                                    }
                                    // The width is read again from the activity after the fold
                                    // change. The new column count is applied to the same layout
                                    // manager, and every item is rebound.
                                    StarDynamicsFragment.this.adapter.setScreenWidth(DisplayUtils.getScreenWidth(activity));
                                    StarDynamicsFragment.this.adapter.applySpanCount(StarDynamicsFragment.this.layoutManager, StarDynamicsFragment.this.spanCount);
                                    StarDynamicsFragment.this.adapter.notifyDataSetChanged();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    };
                    FoldableListenerHelper.registerScreenFoldListener(getActivity(), this.foldListener);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FoldableHost.ScreenFoldListener screenFoldListener = this.foldListener;
        if (screenFoldListener != null) {
            FoldableListenerHelper.unregisterScreenFoldListener(getActivity(), screenFoldListener);
            this.foldListener = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_star_dynamics, viewGroup, false);
        // The pager takes its list and its empty, loading and error views from the inflated
        // layout. Pull-to-refresh is off, and the empty view has zero padding on every side.
        DynamicsPager dynamicsPager = new DynamicsPager(getActivity(), 1);
        this.pager = dynamicsPager;
        dynamicsPager.bindView(inflate);
        this.pager.setPullToRefreshEnabled(false);
        this.pager.getEmptyViewHelper().setLeftPadding(0);
        this.pager.getEmptyViewHelper().setTopPadding(0);
        this.pager.getEmptyViewHelper().setRightPadding(0);
        this.pager.getEmptyViewHelper().setBottomPadding(0);
        this.pager.getEmptyViewHelper().setEmptyText(getContext().getString(R.string.star_dynamics_empty));
        // The cast relies on the layout's list view being a MineMaskRecyclerView; type 21 then
        // gives it a 35 dp mask offset.
        this.recyclerView = (MineMaskRecyclerView) this.pager.getListView();
        if (this.type == 21) {
            this.recyclerView.setMaskOffset(DisplayUtils.dp2px(getContext(), 35.0f));
        }
        this.recyclerView.setNestedScrollingEnabled(true);
        // The adapter is built on the same items list that handleDynamics fills.
        DynamicsAdapter dynamicsAdapter = new DynamicsAdapter(getActivity(), this.items, this.type);
        this.adapter = dynamicsAdapter;
        dynamicsAdapter.setFoldSupported(this.foldSupported);
        this.recyclerView.setAdapter(this.adapter);
        // The grid is created with span count 1; applySpanCount then sets the real column count (3
        // or 4) before it is attached.
        FixGridLayoutManager fixGridLayoutManager = new FixGridLayoutManager(this.hostContext, 1, RecyclerView.VERTICAL, false);
        this.layoutManager = fixGridLayoutManager;
        this.adapter.applySpanCount(fixGridLayoutManager, this.spanCount);
        this.recyclerView.setLayoutManager(this.layoutManager);
        if (this.bottomPadding) {
            UploadVideoCoverTask.applyBottomPadding(getContext(), this.recyclerView);
        }
        // The first page loads here only if the id is already known and this tab is showing.
        // Otherwise onResume, setTabSelected or notifyUserInfoChange starts it.
        if (this.starKugouId > 0 && this.tabSelected) {
            this.pager.refresh(true);
            requestLikeStatus();
        }
        this.adapter.setOnActionListener(new DynamicsAdapter.OnActionListener() {
            @Override
            public void onRetry() {
                StarDynamicsFragment.this.pager.refresh(true);
            }

            @Override
            public void onItemClick(int i) {
                // ignore clicks within one second of the previous one
                if (System.currentTimeMillis() - StarDynamicsFragment.this.lastClickTime < 1000) {
                    return;
                }
                StarDynamicsFragment.this.lastClickTime = System.currentTimeMillis();
                // The lastClickTime update above already happened, so a click on an invalid
                // position still starts a new one-second window. For example, a click at 5000 ms
                // after one at 4500 ms is dropped without moving lastClickTime, so a click at 5600
                // ms passes.
                if (StarDynamicsFragment.this.items == null || i >= StarDynamicsFragment.this.items.size() || StarDynamicsFragment.this.items.get(i) == null) {
                    return;
                }
                DynamicsDetailEntity.DynamicsItem dynamicsItem = StarDynamicsFragment.this.items.get(i);
                // Video and song items are not opened when LiveRoomGuard.blockIfBusy returns true.
                if ((dynamicsItem.isVideo() || dynamicsItem.isSong()) && LiveRoomGuard.blockIfBusy(StarDynamicsFragment.this.getContext())) {
                    return;
                }
                ArrayList<DynamicsDetailEntity.DynamicsItem> arrayList = new ArrayList<>();
                // arrayList is passed empty to buildParamsFromList, then handed to the full-screen
                // viewer with the returned params, which also carry the star id.
                FullScreenActivityParams buildParamsFromList = FullScreenActivityParams.buildParamsFromList(StarDynamicsFragment.this.items.get(i), StarDynamicsFragment.this.items, StarDynamicsFragment.this.type, arrayList);
                buildParamsFromList.setStarKugouId(StarDynamicsFragment.this.starKugouId);
                DorvatiaRouter.showDynamicsFullScreen(StarDynamicsFragment.this.getActivity(), arrayList, buildParamsFromList);
            }

            @Override
            public void onSwitchChanged(boolean checked) {
                // The adapter's checked state is inverted before toggleFollow sends it as the
                // privacy value.
                StarDynamicsFragment.this.toggleFollow(!checked);
            }
        });
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Load-more is only triggered when the layout manager is a LinearLayoutManager.
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int itemCount = linearLayoutManager.getItemCount();
                    // Load-more fires once the last item is visible and the pager has more. With
                    // 20 items, a last visible position of 19 passes (19 is not below 19), while
                    // 18 returns.
                    if (linearLayoutManager.findLastVisibleItemPosition() < itemCount - 1 || !StarDynamicsFragment.this.pager.hasMore()) {
                        return;
                    }
                    StarDynamicsFragment.this.pager.loadMore(true);
                }
            }
        });
        // Block views apply only when new-user blocking is on and the page is not the viewer's
        // own. Otherwise blackListTipsLayout stays null and every later null check skips it.
        if (FAConstant.isNewUserBlockEnabled() && !this.isSelf) {
            this.blackListTipsLayout = (BlackListTipsLayout) inflate.findViewById(R.id.BlackListTipsViewId);
            this.blackListTipsLayout.setBackgroundResource(R.color.blacklist_tips_background);
            this.blackListTipsLayout.setTextColorRes(R.color.blacklist_tips_text);
            MineMaskRecyclerView mineMaskRecyclerView = this.recyclerView;
            if (mineMaskRecyclerView != null) {
                // The list and the tips always show opposite
                // states.
                mineMaskRecyclerView.setVisibility((this.blacklisted || this.blockedByOther) ? View.GONE : View.VISIBLE);
            }
            BlackListTipsLayout tipsLayout = this.blackListTipsLayout;
            if (tipsLayout != null) {
                tipsLayout.setVisibility((this.blacklisted || this.blockedByOther) ? View.VISIBLE : View.GONE);
                // When neither flag is set the tips view is hidden, so the TYPE_BLOCKED it
                // receives here is not shown.
                this.blackListTipsLayout.setTipsType(this.blacklisted ? BlackListTipsLayout.TYPE_BLACKLIST : BlackListTipsLayout.TYPE_BLOCKED);
            }
        }
        return inflate;
    }

    public void onEventMainThread(DynamicLikeStatEvent dynamicLikeStatEvent) {
        List<DynamicsDetailEntity.DynamicsItem> list;
        // Events that failed, are not type 0, carry an empty id, or arrive before the adapter
        // exists are ignored.
        if (dynamicLikeStatEvent == null || dynamicLikeStatEvent.type != 0 || !dynamicLikeStatEvent.success || TextUtils.isEmpty(dynamicLikeStatEvent.dynamicId) || (list = this.items) == null || this.adapter == null) {
            return;
        }
        for (DynamicsDetailEntity.DynamicsItem dynamicsItem : list) {
            if (dynamicsItem != null) {
                // Short videos are matched on shortVideoEntity.id; every other item is matched on
                // its own id.
                if (dynamicsItem.isShortVideo()) {
                    if (dynamicLikeStatEvent.dynamicId.equals(dynamicsItem.shortVideoEntity.id)) {
                        // Returning right after remove stops the for-each loop before its iterator
                        // runs again, which would throw ConcurrentModificationException. Only the
                        // first match is removed.
                        this.items.remove(dynamicsItem);
                        this.adapter.notifyDataSetChanged();
                        return;
                    }
                } else if (dynamicLikeStatEvent.dynamicId.equals(dynamicsItem.id)) {
                    this.items.remove(dynamicsItem);
                    this.adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    public void onEventMainThread(BlackStateEvent blackStateEvent) {
        if (isHostInvalid() || blackStateEvent == null || !FAConstant.isNewUserBlockEnabled() || this.isSelf) {
            return;
        }
        // Only blacklisted comes from the event. blockedByOther keeps the value from the last
        // relation check, so the list stays hidden while either flag is set.
        boolean z = blackStateEvent.blacklisted;
        this.blacklisted = z;
        MineMaskRecyclerView mineMaskRecyclerView = this.recyclerView;
        if (mineMaskRecyclerView != null) {
            mineMaskRecyclerView.setVisibility((z || this.blockedByOther) ? View.GONE : View.VISIBLE);
        }
        BlackListTipsLayout tipsLayout = this.blackListTipsLayout;
        if (tipsLayout != null) {
            tipsLayout.setVisibility((this.blacklisted || this.blockedByOther) ? View.VISIBLE : View.GONE);
            this.blackListTipsLayout.setTipsType(this.blacklisted ? BlackListTipsLayout.TYPE_BLACKLIST : BlackListTipsLayout.TYPE_BLOCKED);
        }
        // Once neither flag is set and no page has loaded, the first page is requested directly
        // through requestDynamics, skipping the relation check that requestPage would run.
        if (this.blacklisted || this.blockedByOther || this.pager == null || this.loaded) {
            return;
        }
        this.pager.requestDynamics(this.pager.createPageRequest(true, 1));
    }

    @Override
    public void onDataRefresh() {
        // Jumps to the top of the list and reloads the first page with the loading view.
        super.onDataRefresh();
        MineMaskRecyclerView mineMaskRecyclerView = this.recyclerView;
        if (mineMaskRecyclerView != null) {
            mineMaskRecyclerView.scrollToPosition(0);
        }
        DynamicsPager dynamicsPager = this.pager;
        if (dynamicsPager != null) {
            dynamicsPager.refresh(true);
        }
    }

    /**
     * z is the value sent to updatePrivacy. On success the adapter's like status is set to the
     * same value, and a toast names the new state.
     */
    private void toggleFollow(final boolean z) {
        if (this.toggleRequesting) {
            return;
        }
        // The flag is cleared in all three callbacks before the host check, so a reply arriving
        // after the page is gone still unlocks later toggles.
        this.toggleRequesting = true;
        DynamicLikeProtocol3.updatePrivacy(z, new NetworkCallbacks.ResponseCallback<String>() {
            @Override
            public void onSuccess(String o) {
                handleSuccess(o);
            }

            public void handleSuccess(String str) {
                StarDynamicsFragment.this.toggleRequesting = false;
                if (StarDynamicsFragment.this.isHostInvalid() || StarDynamicsFragment.this.adapter == null) {
                    return;
                }
                StarDynamicsFragment.this.adapter.setLikeStatus(z);
                StarDynamicsFragment.this.adapter.notifyDataSetChanged();
                String message = StringUtils2.getString(z ? R.string.dynamics_switch_on_success : R.string.dynamics_switch_off_success);
                FxToast.show(StarDynamicsFragment.this.getContext(), message, 1);
            }

            @Override
            public void onFail(Integer num, String str) {
                StarDynamicsFragment.this.toggleRequesting = false;
                if (StarDynamicsFragment.this.isHostInvalid()) {
                    return;
                }
                String message = StringUtils2.getString(R.string.dynamics_switch_failed);
                // A non-empty server message is appended after a colon to the failure text; an
                // empty one leaves the plain failure text.
                if (!TextUtils.isEmpty(str)) {
                    message = message + ":" + str;
                }
                FxToast.show(StarDynamicsFragment.this.getContext(), message, 1);
            }

            @Override
            public void onNetworkError() {
                StarDynamicsFragment.this.toggleRequesting = false;
                if (StarDynamicsFragment.this.isHostInvalid()) {
                    return;
                }
                FxToast.show(StarDynamicsFragment.this.getContext(), StringUtils2.getString(R.string.dynamics_switch_failed), 1);
            }
        });
    }

    @Override
    public void notifyUserInfoChange(UserProfile userProfile) {
        super.notifyUserInfoChange(userProfile);
        // The profile's id is adopted only when the arguments gave none (<= 0). A page that has
        // already loaded is not reloaded, and without a pager the load is left to onCreateView.
        if (this.starKugouId <= 0 && userProfile != null) {
            this.starKugouId = userProfile.getKugouId();
            DynamicsPager dynamicsPager = this.pager;
            if (dynamicsPager == null || this.loaded) {
                return;
            }
            dynamicsPager.refresh(true);
        }
    }

    private void requestLikeStatus() {
        DynamicsAdapter dynamicsAdapter;
        // Runs only for type 21 with a known id, and only while the adapter reports -1. Once a
        // status is set, later calls do nothing.
        if (this.starKugouId <= 0 || this.type != 21 || (dynamicsAdapter = this.adapter) == null || dynamicsAdapter.getLikeStatus() != -1) {
            return;
        }
        DynamicLikeProtocol3.queryLikeStatus(this.starKugouId, new NetworkCallbacks.ResponseCallback<GetDynamicsLikeStatusEntity>() {
            @Override
            public void onSuccess(GetDynamicsLikeStatusEntity o) {
                handleSuccess(o);
            }

            public void handleSuccess(GetDynamicsLikeStatusEntity getDynamicsLikeStatusEntity) {
                if (StarDynamicsFragment.this.isHostInvalid() || getDynamicsLikeStatusEntity == null) {
                    return;
                }
                // A server value of 0 maps to true and any other value to false. The empty failure
                // callbacks leave the adapter's status unchanged, so onResume or setTabSelected
                // can query again.
                boolean z = getDynamicsLikeStatusEntity.value == 0;
                if (StarDynamicsFragment.this.adapter != null) {
                    StarDynamicsFragment.this.adapter.setLikeStatus(z);
                    StarDynamicsFragment.this.adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(Integer num, String str) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    // Drops null entries and items that are already in the list
    private void removeDuplicates(List<DynamicsDetailEntity.DynamicsItem> list) {
        // Ids of current items are collected into a set first. For example, current ids {a, b} and
        // an incoming page [b, null, c] leave [c]. Removal goes through the iterator so the page
        // can shrink while it is walked.
        HashSet hashSet = new HashSet();
        for (DynamicsDetailEntity.DynamicsItem dynamicsItem : this.items) {
            if (dynamicsItem != null) {
                hashSet.add(dynamicsItem.id);
            }
        }
        Iterator<DynamicsDetailEntity.DynamicsItem> it = list.iterator();
        while (it.hasNext()) {
            DynamicsDetailEntity.DynamicsItem next = it.next();
            if (next == null || hashSet.contains(next.id)) {
                it.remove();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same steps as setTabSelected, but only while this tab is selected: the first page if
        // nothing has loaded, plus the like status query.
        if (this.tabSelected) {
            if (this.starKugouId > 0 && this.pager != null && !this.loaded) {
                this.pager.refresh(true);
            }
            requestLikeStatus();
        }
    }

    @Override
    public void setTabSelected(boolean selected) {
        super.setTabSelected(selected);
        if (selected) {
            if (this.starKugouId > 0 && this.pager != null && !this.loaded) {
                this.pager.refresh(true);
            }
            requestLikeStatus();
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    private void applyFollowStatus(DynamicsDetailEntity.StarInfo starInfo, List<DynamicsDetailEntity.DynamicsItem> list) {
        // Copies the star's followed flag onto every item of the page; with no star info stored
        // yet the items are left unchanged.
        if (starInfo == null || list == null) {
            return;
        }
        Iterator<DynamicsDetailEntity.DynamicsItem> it = list.iterator();
        while (it.hasNext()) {
            it.next().followed = starInfo.followed;
        }
    }

    public void onEventMainThread(ArtPkController artPkController) {
        DynamicsAdapter dynamicsAdapter;
        if (artPkController == null || (dynamicsAdapter = this.adapter) == null) {
            return;
        }
        // Sets the adapter's like status directly from the event's enabled flag and rebinds every
        // item.
        dynamicsAdapter.setLikeStatus(artPkController.enabled);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Pager whose hasMore and request hooks read and write the fragment's fields, so paging state
     * lives in the fragment rather than here.
     */
    private class DynamicsPager extends ListPageBase {
        public DynamicsPager(Activity activity, int i) {
            super(activity, i);
        }

        @Override
        public void refresh(boolean showLoading) {
            // Each refresh re-enables load-more through the fragment's pager field, which
            // onCreateView sets before any refresh is started.
            super.refresh(showLoading);
            StarDynamicsFragment.this.pager.setLoadMoreEnabled(true);
        }

        @Override
        public boolean hasMore() {
            return StarDynamicsFragment.this.hasMore;
        }

        @Override
        protected void requestPage(final PageRequest pageRequest) {
            // Each request is tagged with the fixed pageId before a path is chosen. Only refreshes
            // where blocking applies go through the relation check; load-more and unblocked pages
            // go straight to requestDynamics.
            setPageId(StarDynamicsFragment.this.pageId);
            if (!FAConstant.isNewUserBlockEnabled() || StarDynamicsFragment.this.isSelf) {
                requestDynamics(pageRequest);
            } else if (pageRequest.isRefresh()) {
                checkBlackRelation(pageRequest);
            } else {
                requestDynamics(pageRequest);
            }
        }

        private void checkBlackRelation(final PageRequest pageRequest) {
            // Without a positive id, neither the relation check nor a page request is made.
            if (StarDynamicsFragment.this.starKugouId <= 0) {
                return;
            }
            BlacklistRequest.getBlackRelation(StarDynamicsFragment.this.starKugouId, new NetworkCallbacks.ResponseCallback<NewRelationEntity>() {
                @Override
                public void onSuccess(NewRelationEntity o) {
                    handleSuccess(o);
                }

                public void handleSuccess(NewRelationEntity newRelationEntity) {
                    // All three callbacks stop if the pager was destroyed meanwhile. A failed or
                    // unreachable relation check still loads the page, so only a positive block
                    // result withholds it.
                    if (DynamicsPager.this.isDestroyed()) {
                        return;
                    }
                    boolean isBlacklisted = RelationHelper.getInstance().isBlacklisted(newRelationEntity);
                    StarDynamicsFragment.this.blacklisted = isBlacklisted;
                    boolean isBlockedByOther = RelationHelper.getInstance().isBlockedByOther(newRelationEntity);
                    StarDynamicsFragment.this.blockedByOther = isBlockedByOther;
                    if (!isBlacklisted && !isBlockedByOther) {
                        DynamicsPager.this.requestDynamics(pageRequest);
                        return;
                    }
                    // When blocked, no page request is made: the list is hidden and the tips view
                    // shows the blacklist type if blacklisted, otherwise the blocked type.
                    if (StarDynamicsFragment.this.recyclerView != null) {
                        StarDynamicsFragment.this.recyclerView.setVisibility(View.GONE);
                    }
                    if (StarDynamicsFragment.this.blackListTipsLayout != null) {
                        StarDynamicsFragment.this.blackListTipsLayout.setVisibility(View.VISIBLE);
                        StarDynamicsFragment.this.blackListTipsLayout.setTipsType(StarDynamicsFragment.this.blacklisted ? BlackListTipsLayout.TYPE_BLACKLIST : BlackListTipsLayout.TYPE_BLOCKED);
                    }
                }

                @Override
                public void onFail(Integer num, String str) {
                    if (DynamicsPager.this.isDestroyed()) {
                        return;
                    }
                    DynamicsPager.this.requestDynamics(pageRequest);
                }

                @Override
                public void onNetworkError() {
                    if (DynamicsPager.this.isDestroyed()) {
                        return;
                    }
                    DynamicsPager.this.requestDynamics(pageRequest);
                }
            });
        }

        private void requestDynamics(final PageRequest pageRequest) {
            long likeTime = 0;
            // A request made while another is loading is dropped, and a non-positive id never
            // sends one.
            if (StarDynamicsFragment.this.starKugouId <= 0 || StarDynamicsFragment.this.loading) {
                return;
            }
            StarDynamicsFragment.this.loading = true;
            NetworkCallbacks.ResponseCallback responseCallback = new NetworkCallbacks.ResponseCallback<DynamicsDetailEntity>() {
                @Override
                public void onSuccess(DynamicsDetailEntity o) {
                    handleSuccess(o);
                }

                public void handleSuccess(DynamicsDetailEntity dynamicsDetailEntity) {
                    // loading is cleared before the destroyed check in every callback, so a late
                    // reply cannot leave the guard set.
                    StarDynamicsFragment.this.loading = false;
                    if (DynamicsPager.this.isDestroyed()) {
                        return;
                    }
                    DynamicsPager.this.onDynamicsLoaded(dynamicsDetailEntity, pageRequest);
                }

                @Override
                public void onFail(Integer num, String str) {
                    StarDynamicsFragment.this.loading = false;
                    if (DynamicsPager.this.isDestroyed()) {
                        return;
                    }
                    DynamicsPager.this.onRequestFail(num, str);
                }

                @Override
                public void onNetworkError() {
                    StarDynamicsFragment.this.loading = false;
                    if (DynamicsPager.this.isDestroyed()) {
                        return;
                    }
                    DynamicsPager.this.onNetworkFail(pageRequest);
                }
            };
            // The cursor is the last item's id and likeTime. If the last item has id X and
            // likeTime T, the next page request passes X and T; a refresh or an empty list passes
            // an empty id and 0.
            DynamicsDetailEntity.DynamicsItem dynamicsItem;
            String lastId;
            // paging continues from the last loaded item
            if (!pageRequest.isRefresh() && StarDynamicsFragment.this.items != null && StarDynamicsFragment.this.items.size() > 0
                    && (dynamicsItem = StarDynamicsFragment.this.items.get(StarDynamicsFragment.this.items.size() - 1)) != null) {
                lastId = dynamicsItem.id;
                likeTime = dynamicsItem.likeTime;
            } else {
                lastId = "";
            }
            StarLikedDynamicsProtocol.requestStarDynamics(StarDynamicsFragment.this.starKugouId, lastId, likeTime, responseCallback);
        }

        @Override
        protected boolean isDataEmpty() {
            // Counts as empty only when the adapter exists and has no items; with no adapter it
            // reports not empty.
            return StarDynamicsFragment.this.adapter != null && StarDynamicsFragment.this.adapter.getItemCount() <= 0;
        }

        private void onDynamicsLoaded(DynamicsDetailEntity dynamicsDetailEntity, PageRequest pageRequest) {
            handleDynamics(dynamicsDetailEntity, pageRequest);
        }

        private void handleDynamics(DynamicsDetailEntity dynamicsDetailEntity, PageRequest pageRequest) {
            // A missing or empty page clears the list on refresh only, so an empty load-more keeps
            // what is listed. hasMore follows hasNext == 1, or false for a null response.
            if (dynamicsDetailEntity == null || dynamicsDetailEntity.list == null || dynamicsDetailEntity.list.size() <= 0) {
                if (pageRequest.isRefresh()) {
                    StarDynamicsFragment.this.adapter.clear();
                }
                StarDynamicsFragment.this.hasMore = dynamicsDetailEntity != null && dynamicsDetailEntity.hasNext == 1;
            } else {
                if (pageRequest.isRefresh()) {
                    StarDynamicsFragment.this.adapter.clear();
                } else {
                    // Load-more pages drop nulls and already-listed ids before being appended.
                    // Refresh pages are appended after the clear without that filter.
                    StarDynamicsFragment.this.removeDuplicates(dynamicsDetailEntity.list);
                }
                // Star info with a positive id replaces the stored one and is attached to each
                // non-null item of this page. A page without it reuses the stored info for the
                // follow flags.
                if (dynamicsDetailEntity.starInfo != null && dynamicsDetailEntity.starInfo.kugouId > 0) {
                    StarDynamicsFragment.this.starInfo = dynamicsDetailEntity.starInfo;
                    for (DynamicsDetailEntity.DynamicsItem dynamicsItem : dynamicsDetailEntity.list) {
                        if (dynamicsItem != null) {
                            dynamicsItem.starInfo = StarDynamicsFragment.this.starInfo;
                        }
                    }
                }
                StarDynamicsFragment starDynamicsFragment = StarDynamicsFragment.this;
                starDynamicsFragment.applyFollowStatus(starDynamicsFragment.starInfo, dynamicsDetailEntity.list);
                StarDynamicsFragment.this.hasMore = dynamicsDetailEntity.hasNext == 1;
                StarDynamicsFragment.this.items.addAll(dynamicsDetailEntity.list);
            }
            // loaded turns true even for an empty result, which stops the automatic first-page
            // loads; the item count is then reported to the base class.
            StarDynamicsFragment.this.loaded = true;
            StarDynamicsFragment.this.adapter.notifyDataSetChanged();
            onLoadSuccess(StarDynamicsFragment.this.items.size(), false, System.currentTimeMillis());
        }

        private void onNetworkFail(PageRequest pageRequest) {
            // A network error ends the load (the loading view goes away; the network error view
            // shows only when nothing is listed) and shows a toast. Unlike onRequestFail, it does
            // not report through onLoadFail.
            onLoadNetworkError();
            FxToast.showCustom(getHostActivity(), "网络似乎不太好哦", 0, 0);
        }

        private void onRequestFail(Integer num, String str) {
            // Passes the server's code and message to the base class's failure handling.
            onLoadFail(false, num, str);
        }
    }
}
