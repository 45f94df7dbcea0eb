/*
 * Shows one tab of a guardian list that merges two sections: the user's guardian records, and
 * little guard entries loaded page by page. A refresh runs the nested GuardPageLoader's
 * requestData, which fetches the guardian records and then, whether or not that fetch succeeds,
 * resets page to 1 and calls loadNextPage. That call loads either the star little guard list (plus
 * the plate) or the guest list (plus live room statuses), depending on isGuardMe. allItems,
 * myGuardianList and littleGuardList are shared state, and allItems is rebuilt from the other two
 * after each little guard page. Edit mode, selection and deletion are driven by GuardActionEvent
 * values from the event bus, and results are reported back through GuardEditEntranceEvent and
 * GuardSelectionCounts posts.
 */
package com.zaltatro.dorvatia.allinone.watch.guard.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.base.tab.BaseTabFragment;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.DelayedPanelBase;
import com.zaltatro.dorvatia.allinone.common.user.entity.GuestUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.DelayLoadingDialog;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.JsonArrayCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.callback.FxCallbacks;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.guard.GuardPlateProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.guard.LittleGuardGuestListProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.guard.MyGuardianListProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.guard.RoomLiveStatusProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.guard.StarLittleGuardListProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.GuestUserInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.guard.adapter.GuardianSubAdapter;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardActionEvent;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardEditEntranceEvent;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardPlateChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardSelectionCounts;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.LittleGuardGuestListEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.LittleGuardListEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.MyGuardianEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardListEditManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.FansTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.guardplate.entity.GuardPlateEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.redfail.FxGuardianLoadFailureView;
import com.zaltatro.dorvatia.allinone.watch.redfail.RedFailTip;
import com.zaltatro.dorvatia.allinone.watch.redfail.RedFailTipBuilder;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tab fragment whose isGuardMe and isStar arguments choose which lists, endpoints, plate header
 * and empty text it uses; it also handles clicks on the enter button and the load failure view.
 */
@PageInfoAnnotation(id = 121763583)
public class GuardianSubFragment extends BaseTabFragment implements View.OnClickListener {
    /**
     * Loading dialog shown while delete requests run; onDeleteResult and onDestroy dismiss it.
     */
    private DelayLoadingDialog countDownTimer;
    /**
     * Changed only through setEditMode, which also pushes the value to the adapter; actions 3, 4
     * and 5 of GuardActionEvent do nothing unless it is true.
     */
    private boolean editMode;
    private FxGuardianLoadFailureView failureView;
    /**
     * Rebuilt at the start of every little guard page request, attached to failureView; onClick
     * builds a new one attached to the fragment when there is no network. The loader's error
     * handlers use whichever instance is current.
     */
    private RedFailTip failureTip;
    /**
     * Created in onCreate with isGuardMe and handed to the adapter; keeps the selected, expired
     * and unexpired counts that are posted through postCountChanged.
     */
    GuardListEditManager guardHelper;
    // result and in-flight state of the little guard (doufen) delete request
    private boolean guardDeleteSuccess = false;
    private boolean guardDeleting = false;
    /**
     * Read from the arguments in readArguments; when true the little guard section comes from
     * StarLittleGuardListProtocol, the plate header is used and the star delete endpoints are
     * called, otherwise the guest list and user endpoints are used.
     */
    private boolean isGuardMe;
    /**
     * With isGuardMe decides canShowContent; when true and the tab is not visible,
     * GuardActionEvent is ignored and the edit entrance events after loads are not posted.
     */
    private boolean isStar;
    /**
     * SystemClock.elapsedRealtime() of the last successful load, so it is unaffected by wall clock
     * changes; setTabSelected compares it against one minute and the failure callbacks pass it
     * back to onLoadSuccess.
     */
    private long lastLoadTime;
    /**
     * Wall clock time of the last GuardPlateChangeEvent; requestPlate compares it with the moment
     * its own request started.
     */
    private long lastPlateUpdate = 0;
    private ListView listView;
    /**
     * True while a little guard page request is in flight; both load methods and the scroll
     * listener refuse to start another page while it is set.
     */
    private boolean loadingList;
    /**
     * True while the guardian record request from requestData is in flight, so repeated refreshes
     * do not start it twice.
     */
    private boolean loadingMyGuardian;
    // result and in-flight state of the guardian record delete request
    private boolean myDeleteSuccess = false;
    private boolean myDeleting = false;
    TextView plateTextView;
    /**
     * Last value given to setUserVisibleHint, used to gate event handling and edit entrance posts
     * for star tabs.
     */
    private boolean userVisible;
    /**
     * Soft reference to the inflated root, so onCreateView can hand back the same view while
     * memory allows; onDetach clears it.
     */
    private SoftReference<View> cachedView;
    /**
     * Inflated plate stub in the main layout; updateHeaderVisibility shows it only when the list
     * is empty.
     */
    private View plateStubView;
    /**
     * Latest plate, either from the server or from a change event; null until one of them arrives,
     * and passed as is to SetGuardPlateActivity.
     */
    private GuardPlateEntity plate;
    private boolean plateRequesting;
    /**
     * Plate name text in the list header copy of the plate UI; stays null when no header was
     * added.
     */
    TextView bottomPlateTextView;
    private TextView enterButton;
    private GuardPageLoader pageLoader;
    private GuardianSubAdapter adapter;
    /**
     * Always the rows shown in the list: cleared and refilled in place, never reassigned, so the
     * instance passed to the adapter in onCreate stays the same object. After a little guard page
     * it holds myGuardianList followed by littleGuardList.
     */
    List<BaseEntity> allItems = new ArrayList<>();
    private List<BaseEntity> myGuardianList = new ArrayList<>();
    private List<BaseEntity> littleGuardList = new ArrayList<>();
    /**
     * Room id to live status map filled by fetchRoomStatuses; entries are only added or
     * overwritten, never cleared.
     */
    private SparseArray<Integer> roomStatusMap = new SparseArray<>();
    private boolean hasMore = false;
    /**
     * One-based page of the little guard list. The scroll listener increments it before a request,
     * failures decrement it, and requestData resets it to 1.
     */
    private int page = 1;
    /**
     * Callbacks from the adapter rows; each one finds its entity in the clicked view's tag and
     * ignores tags of other types.
     */
    private GuardianSubAdapter.ActionListener itemClickListener = new GuardianSubAdapter.ActionListener() {
        @Override
        public void onAvatarClick(View view) {
            // The avatar keeps its entity under the guard_item_data key, not in the plain tag used
            // by the other callbacks.
            Object tag = view.getTag(ResourceIds.IdRes.guard_item_data);
            if (tag instanceof LittleGuardListEntity.StarLittleGuard) {
                LittleGuardListEntity.StarLittleGuard starLittleGuard = (LittleGuardListEntity.StarLittleGuard) tag;
                enterRoom(starLittleGuard.userId, starLittleGuard.roomId);
            } else if (tag instanceof LittleGuardGuestListEntity.GuestLittleGuard) {
                LittleGuardGuestListEntity.GuestLittleGuard guestLittleGuard = (LittleGuardGuestListEntity.GuestLittleGuard) tag;
                enterRoom(guestLittleGuard.userId, guestLittleGuard.roomId);
            } else if (tag instanceof MyGuardianEntity.GuardianItem) {
                MyGuardianEntity.GuardianItem guardianItem = (MyGuardianEntity.GuardianItem) tag;
                // Guardian records carry string ids; a value that does not parse becomes 0, so
                // enterRoom falls back to the user info page.
                long roomId = StringUtils2.parseLong(guardianItem.roomId, 0);
                long userId = StringUtils2.parseLong(guardianItem.userId, 0);
                enterRoom(userId, roomId);
            }
            // Recorded on every avatar click, including tags of none of the three handled types.
            StatisticsEvents.onEvent(GuardianSubFragment.this.hostActivity, "fx_my_guard_enter_room_click");
        }

        @Override
        public void onEntryClick(View view) {
            MyGuardianEntity.GuardianItem guardianItem;
            // The assignment inside the condition fetches the tag item; a missing tag or any other
            // type ends the click without a popup.
            if (view.getTag() == null || !(view.getTag() instanceof MyGuardianEntity.GuardianItem) || (guardianItem = (MyGuardianEntity.GuardianItem) view.getTag()) == null) {
                return;
            }
            showRenewPopup(view, guardianItem);
        }

        @Override
        public void onRenewClick(View view) {
            if (view.getTag() == null) {
                return;
            }
            if (view.getTag() instanceof MyGuardianEntity.GuardianItem) {
                final MyGuardianEntity.GuardianItem guardianItem = (MyGuardianEntity.GuardianItem) view.getTag();
                if (guardianItem == null || TextUtils.isEmpty(guardianItem.recUserId)) {
                    return;
                }
                // Guardian records have no kugou id, so the guest user info is fetched first to
                // supply it; failures and network errors open nothing.
                new GuestUserInfoProtocol(GuardianSubFragment.this.getActivity()).request(Long.valueOf(guardianItem.recUserId).longValue(), new ObjectCallback() {
                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        handleResult((GuestUserInfo) baseEntity);
                    }

                    public void handleResult(GuestUserInfo guestUserInfo) {
                        if (guestUserInfo != null) {
                            jumpRenewPage(guardianItem.roomId, guestUserInfo.getKugouId(), guardianItem.recUserId, guardianItem.nickName, false);
                        }
                    }

                    @Override
                    public void onFail(Integer num, String str) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
            } else if (view.getTag() instanceof LittleGuardGuestListEntity.GuestLittleGuard) {
                LittleGuardGuestListEntity.GuestLittleGuard guestLittleGuard = (LittleGuardGuestListEntity.GuestLittleGuard) view.getTag();
                if (guestLittleGuard != null) {
                    // Guest little guards already carry kugouId, so the renew page opens directly
                    // with the last flag set to true.
                    jumpRenewPage(String.valueOf(guestLittleGuard.roomId), guestLittleGuard.kugouId, String.valueOf(guestLittleGuard.userId), guestLittleGuard.nickName, true);
                }
            }
        }

        @Override
        public void onAutoRenewClick(View view) {
            if (view.getTag() == null || !(view.getTag() instanceof LittleGuardGuestListEntity.GuestLittleGuard)) {
                return;
            }
            LittleGuardGuestListEntity.GuestLittleGuard guestLittleGuard = (LittleGuardGuestListEntity.GuestLittleGuard) view.getTag();
            if (guestLittleGuard != null) {
                GuardJumpHepler.jumpToAutoRenew(GuardianSubFragment.this.getHostContext(), String.valueOf(guestLittleGuard.roomId), String.valueOf(guestLittleGuard.kugouId), String.valueOf(guestLittleGuard.userId), guestLittleGuard.nickName, "normal");
                // The statistics key depends on both the item's unionVipRenewFlag and the
                // FAConstant switch; the jump itself happens in either case.
                if (guestLittleGuard.unionVipRenewFlag && FAConstant.isUnionVipRenewEnabled()) {
                    StatisticsEvents.onEvent(GuardianSubFragment.this.getHostContext(), FAStatisticsKey.fx_unitedmember_renewalentry_click.getKey());
                } else {
                    StatisticsEvents.onEvent(GuardianSubFragment.this.getHostContext(), "fx_guard_liveroom_auto_btn_click");
                }
            }
        }

        // Picks the two source values for the renew jump from MyGuardianActivity's static fields.
        // Example: sSelectedGuardId 0 gives "8" and -1; sSelectedGuardId 5 with sGuardType -1
        // gives "7" and 99; with sGuardType 3 it gives "7" and 3.
        final void jumpRenewPage(String str, long j, String str2, String str3, boolean z) {
            String str4 = "8";
            int i = -1;
            if (MyGuardianActivity.sSelectedGuardId > 0L) {
                str4 = "7";
                i = MyGuardianActivity.sGuardType < 0 ? 99 : MyGuardianActivity.sGuardType;
            }
            GuardJumpHepler.jumpToRenew(FansStatHelper.isFansTeamMode(), GuardianSubFragment.this.getHostContext(), str, String.valueOf(j), str2, str3, "normal", z, str4, i, "", false);
            StatisticsEvents.onEvent(GuardianSubFragment.this.getHostContext(), FAStatisticsKey.fx_guard_liveroom_renew_btn_click.getKey());
        }

        @Override
        public void onSelectionChanged() {
            // Recomputes the helper's selection from the whole list before posting, so the posted
            // counts reflect the toggle just made.
            GuardianSubFragment.this.guardHelper.doSelect(GuardianSubFragment.this.allItems);
            GuardianSubFragment.this.postCountChanged();
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before the helper and adapter are built, since both take isGuardMe as a
        // constructor argument.
        readArguments();
        this.guardHelper = new GuardListEditManager(this.isGuardMe);
        this.adapter = new GuardianSubAdapter(getHostContext(), this.allItems, this.isGuardMe, this.guardHelper);
        // The loader is built once per fragment instance and survives view recreation;
        // onCreateView only attaches the new or reused view to it.
        if (this.pageLoader == null) {
            this.pageLoader = new GuardPageLoader(getActivity());
            this.pageLoader.setContentLayoutId(ResourceIds.IdRes.guard_refresh_layout);
            this.pageLoader.setRefreshLayoutId(ResourceIds.IdRes.guard_refresh_layout);
            // Refresh interval of 60000 ms, the same one minute that setTabSelected uses to skip
            // reloads.
            this.pageLoader.setRefreshInterval(60000L);
            // The empty state text differs for the isGuardMe tab and the other tab.
            this.pageLoader.getStatusController().setEmptyText(this.isGuardMe ? "还没有人加入你的豆粉/守护哦" : "你还没加入豆粉/守护哦");
            this.pageLoader.getStatusController().setEmptyIcon(ResourceIds.DrawableRes.guard_empty_icon);
        }
        this.countDownTimer = new DelayLoadingDialog(getContext(), 1000L, "");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A root still held by the soft reference is reused. It must be removed from its old
        // parent first, because Android refuses to add a view that already has a parent.
        SoftReference<View> softReference = this.cachedView;
        View view = softReference != null ? softReference.get() : null;
        boolean freshView = false;
        if (view == null) {
            view = layoutInflater.inflate(ResourceIds.LayoutRes.fragment_guardian_sub, viewGroup, false);
            this.cachedView = new SoftReference<>(view);
            freshView = true;
        } else {
            ViewGroup viewGroup2 = (ViewGroup) view.getParent();
            if (viewGroup2 != null) {
                viewGroup2.removeView(view);
            }
        }
        // Every lookup and listener below runs again for reused views, so fields point at the
        // views that are returned.
        this.pageLoader.attachView(view, 711258992);
        this.listView = (ListView) findView(view, ResourceIds.IdRes.guard_list);
        this.listView.setSelector(ResourceIds.ColorIds.guard_list_selector);
        this.enterButton = (TextView) findView(view, ResourceIds.IdRes.guard_enter_button);
        this.failureView = (FxGuardianLoadFailureView) findView(view, ResourceIds.IdRes.guard_load_failure);
        this.failureView.bind(this);
        this.failureView.setOnClickListener(this);
        this.enterButton.setOnClickListener(this);
        // The plate header is added only on a fresh inflation; a reused view already has its
        // header, so adding it again would show two.
        if (freshView && this.isGuardMe && isPlateOpen()) {
            initPlateHeader(view, layoutInflater);
        }
        this.listView.setAdapter(this.adapter);
        this.adapter.setActionListener(this.itemClickListener);
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // load the next page when fewer than 3 rows are left below the visible area
                if (GuardianSubFragment.this.adapter.getCount() - absListView.getLastVisiblePosition() >= 3 || !GuardianSubFragment.this.hasMore || GuardianSubFragment.this.loadingList) {
                    return;
                }
                // Incremented before the request; the failure and network error callbacks
                // decrement it, so a later scroll asks for the same page again.
                GuardianSubFragment.this.page++;
                GuardianSubFragment guardianSubFragment = GuardianSubFragment.this;
                guardianSubFragment.loadNextPage(false, guardianSubFragment.pageLoader);
            }
        });
        return view;
    }

    /**
     * The plate UI and plate request run only when the remote switch equals 1.
     */
    private boolean isPlateOpen() {
        return RemoteConfig.getSetGuardPlateSwitch() == 1;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // A star tab that is not isGuardMe does no initial refresh here; setTabSelected can still
        // start one.
        if (canShowContent()) {
            this.pageLoader.refresh(false);
        }
        // Syncs the loading animation with the current visibility hint, which may have been set
        // before the view existed.
        updateLoadingView(getUserVisibleHint());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the list reference and strips the root's children, so a cached root that comes
        // back later no longer has its old content.
        this.listView = null;
        View view = getView();
        if (view != null && (view instanceof ViewGroup)) {
            ((ViewGroup) view).removeAllViews();
        }
        this.countDownTimer.dismiss();
        // Leaves the delete state as not running and successful; onDeleteResult reads these flags
        // when it decides what to remove.
        this.guardDeleting = false;
        this.myDeleting = false;
        this.guardDeleteSuccess = true;
        this.myDeleteSuccess = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the cached root so a later attach inflates a fresh layout and adds the plate
        // header again.
        SoftReference<View> softReference = this.cachedView;
        if (softReference != null) {
            softReference.clear();
            this.cachedView = null;
        }
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        // Without arguments both flags stay false, which gives the guest tab with content allowed.
        if (arguments != null) {
            this.isGuardMe = arguments.getBoolean("isGuardMe", false);
            this.isStar = arguments.getBoolean("isStar", false);
        }
    }

    /**
     * Example: isStar true and isGuardMe false gives false; any tab with isStar false gives true.
     */
    private boolean canShowContent() {
        if (this.isStar) {
            return this.isGuardMe;
        }
        return true;
    }

    @Override
    public void setTabSelected(boolean z) {
        super.setTabSelected(z);
        // Runs only when the tab becomes selected; deselection just passes through to the base
        // class.
        if (z) {
            // reload when the last load is older than a minute or nothing is shown
            boolean needsReload = true;
            // Example: a load 30 seconds ago with a non-empty adapter skips the reload, while 90
            // seconds ago always reloads.
            if (SystemClock.elapsedRealtime() - this.lastLoadTime < 60000L) {
                GuardianSubAdapter guardianSubAdapter = this.adapter;
                needsReload = guardianSubAdapter != null && guardianSubAdapter.isEmpty();
            }
            if (needsReload) {
                // A visible failure view switches its tip to retry before the
                // reload starts.
                if (this.failureView.getVisibility() == View.VISIBLE) {
                    this.failureTip.startRetry();
                }
                this.pageLoader.refresh(false);
            }
            // Offers the edit entrance only when the helper still counts expired records;
            // postEditEntranceOff also turns edit mode off.
            if (this.guardHelper.hasExpired()) {
                postEditEntrance();
            } else {
                postEditEntranceOff();
            }
            // Each selection of the tab clears any leftover selection and posts the current edit
            // state.
            exitEditMode();
        }
    }

    @Override
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        this.userVisible = z;
        updateLoadingView(z);
    }

    /**
     * Only acts when the loader and its loading view exist and the loading view is visible;
     * autoStart is turned off so visibility alone decides the animation.
     */
    private void updateLoadingView(boolean z) {
        FACommonLoadingView loadingView;
        GuardPageLoader guardPageLoader = this.pageLoader;
        if (guardPageLoader == null || (loadingView = guardPageLoader.getLoadingView()) == null) {
            return;
        }
        loadingView.setAutoStart(false);
        if (!this.pageLoader.isLoadingVisible()) {
            return;
        }
        if (z) {
            // A running animation is reset first, so becoming visible restarts it from the
            // beginning.
            if (loadingView.isAnimating()) {
                loadingView.resetAnimation();
            }
            loadingView.startAnimation();
            return;
        }
        loadingView.stopAnimation();
    }

    @Override
    public void onClick(View view) {
        // Clicks closer together than the throttle allows are dropped for both buttons.
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        int id = view.getId();
        if (id == ResourceIds.IdRes.guard_enter_button) {
            UserInfoWrapper userInfo = GlobalUser.getUserInfo();
            // Room id 0 is used when there is no user info; the fans team page opens in fans team
            // mode, otherwise the join guard page.
            int roomId = userInfo == null ? 0 : userInfo.getRoomId();
            if (FansStatHelper.isFansTeamMode()) {
                FansTeamHelper.openFansTeamPage(getContext(), roomId, GlobalUser.getKugouId(), GlobalUser.getUserId(), GlobalUser.getNickName(), false, false, "");
            } else {
                GuardJumpHepler.jumpToJoinGuard(this.hostActivity, String.valueOf(roomId), String.valueOf(GlobalUser.getKugouId()), String.valueOf(GlobalUser.getUserId()), GlobalUser.getNickName(), "normal", String.valueOf(0));
            }
        }
        // The two id checks are independent ifs; a view carries one id, so at most one branch
        // runs.
        if (id == ResourceIds.IdRes.guard_load_failure) {
            if (!NetworkUtils.isNetworkAvailable()) {
                // Without network a new tip is built attached to the fragment and marked no
                // network; it replaces the tip the list load created.
                this.failureTip = RedFailTipBuilder.create().attach(this).pageId(121763583).build();
                this.failureTip.markNoNetwork();
                this.failureTip.show();
            } else {
                this.failureTip.startRetry();
                this.pageLoader.refresh(false);
            }
        }
    }

    /**
     * j is a user id and j2 a room id; a positive room id enters the live room, anything else
     * opens the user's info page.
     */
    private void enterRoom(long j, long j2) {
        if (j2 > 0L) {
            // The refer value depends on the CoreProvider app check; other live room entity fields
            // are fixed defaults.
            FALiveRoomRouter.obtain().setLiveRoomListEntity(LiveRoomEntityFactory2.create(j2, "", 2, 0, 0, "")).setRefer(CoreProvider.isKugouApp() ? 2131 : 0).enter(getActivity());
        } else {
            DorvatiaRouter.showUserInfo(this.hostActivity, j);
        }
    }

    /**
     * Builds a small popup under the tapped entry that shows the record's growth speed and annual
     * fee line.
     */
    private void showRenewPopup(View view, MyGuardianEntity.GuardianItem guardianItem) {
        View inflate = View.inflate(getHostContext(), ResourceIds.LayoutRes.popup_guard_growth, null);
        TextView textView = (TextView) inflate.findViewById(ResourceIds.IdRes.guard_growth_speed);
        TextView textView2 = (TextView) inflate.findViewById(ResourceIds.IdRes.guard_annual_fee);
        String str2 = "成为年费用户后成长速度为30点/天";
        String str;
        // expire equal to 1 wins over annualFee, giving speed 0 and the default annual fee hint;
        // annualFee "1" gives 30 and an end date; any other record gives 10.
        if (guardianItem.expire == 1) {
            str = "成长速度：0点/天";
        } else if (TextUtils.equals("1", guardianItem.annualFee)) {
            str2 = "年费到期：" + formatDate(guardianItem.annualFeeEndTime);
            str = "成长速度：30点/天";
        } else {
            str = "成长速度：10点/天";
        }
        textView.setText(str);
        textView2.setText(str2);
        int height = DisplayUtils.dip2px(getHostContext(), 55.0f);
        // Width wrap content, height a fixed 55 dp, and focusable, so the popup takes touches
        // while it is open.
        PopupWindow popupWindow = new PopupWindow(inflate, -2, height, true);
        popupWindow.setTouchable(true);
        // On older platform releases outside touch dismissal depends on a background drawable; an
        // empty BitmapDrawable supplies one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Placed as a drop down 2 dp below the anchor view.
        popupWindow.showAsDropDown(view, 0, DisplayUtils.dip2px(getHostContext(), 2.0f));
    }

    /**
     * The string is read as epoch milliseconds; null, empty or non-numeric input, or any
     * formatting error, returns the fallback text instead of throwing.
     */
    private String formatDate(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        try {
            return StringUtils2.formatDate(simpleDateFormat, Long.parseLong(str));
        } catch (Exception unused) {
            return "未知";
        }
    }

    /**
     * Builds two copies of the plate UI: the stub in the main layout, shown only when the list is
     * empty, and a list header that scrolls with the rows. Both get the same avatar and edit
     * action.
     */
    private void initPlateHeader(View view, LayoutInflater layoutInflater) {
        this.plateStubView = ((ViewStub) findView(view, ResourceIds.IdRes.guard_plate_stub)).inflate();
        ImageView imageView = (ImageView) findView(this.plateStubView, ResourceIds.IdRes.guard_plate_avatar);
        View editView = findView(this.plateStubView, ResourceIds.IdRes.guard_plate_edit);
        this.plateTextView = (TextView) findView(this.plateStubView, ResourceIds.IdRes.guard_plate_name);
        // The header layout is inflated into a FrameLayout wrapper, and the wrapper is what the
        // list adds as its header.
        FrameLayout frameLayout = new FrameLayout(view.getContext());
        View inflate = layoutInflater.inflate(ResourceIds.LayoutRes.guard_plate_header, frameLayout, true);
        this.listView.addHeaderView(frameLayout);
        ImageView imageView2 = (ImageView) findView(inflate, ResourceIds.IdRes.guard_plate_avatar);
        View editView2 = findView(inflate, ResourceIds.IdRes.guard_plate_edit);
        this.bottomPlateTextView = (TextView) findView(inflate, ResourceIds.IdRes.guard_plate_name);
        // Avatars load only when user info exists, since loadLogo reads the logo from it without a
        // check.
        if (GlobalUser.getUserInfo() != null) {
            loadLogo(imageView);
            loadLogo(imageView2);
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                if (!ClickThrottle.tryAcquire500ms()) {
                    return;
                }
                // Passes the current plate, which is still null if neither the server nor a change
                // event has supplied one yet.
                SetGuardPlateActivity.start(GuardianSubFragment.this.hostActivity, GuardianSubFragment.this.plate);
            }
        };
        editView.setOnClickListener(onClickListener);
        editView2.setOnClickListener(onClickListener);
    }

    private void loadLogo(ImageView imageView) {
        // Requests a 200x200 sized avatar URL, cropped to a circle, with the default avatar until
        // it loads.
        ImageLoader.with(this).buildRequest(ImageUrlHelper.getSizedUrl(GlobalUser.getUserInfo().getUserLogo(), "200x200")).circle().placeholder(ResourceIds.DrawableRes.default_avatar).into(imageView);
    }

    private void requestPlate() {
        // One plate request at a time, and none while the remote switch is off.
        if (!isPlateOpen() || this.plateRequesting) {
            return;
        }
        this.plateRequesting = true;
        // Captured before the request so the response can tell whether a local change arrived
        // while it was in flight.
        final long currentTimeMillis = System.currentTimeMillis();
        new GuardPlateProtocol(getActivity()).request(true, FansStatHelper.isFansTeamMode(), new ObjectCallback<GuardPlateEntity>() {
            @Override
            public void onSuccess(GuardPlateEntity baseEntity) {
                handleResult(baseEntity);
            }

            public void handleResult(GuardPlateEntity guardPlateEntity) {
                // Cleared before the validity check, so a later call can request again even when
                // this result is dropped.
                GuardianSubFragment.this.plateRequesting = false;
                if (GuardianSubFragment.this.isHostInvalid() || guardPlateEntity == null) {
                    return;
                }
                // a local change made after this request started wins over the server value
                if (GuardianSubFragment.this.plate != null && currentTimeMillis < GuardianSubFragment.this.lastPlateUpdate) {
                    guardPlateEntity.plateName = GuardianSubFragment.this.plate.plateName;
                    guardPlateEntity.state = GuardianSubFragment.this.plate.state;
                }
                GuardianSubFragment.this.plate = guardPlateEntity;
                GuardianSubFragment.this.updatePlateText();
            }

            @Override
            public void onNetworkError() {
                GuardianSubFragment.this.plateRequesting = false;
            }

            @Override
            public void onFail(Integer num, String str) {
                GuardianSubFragment.this.plateRequesting = false;
            }
        });
    }

    /**
     * Writes the same plate text to both the stub and the header copies; either can be null and is
     * then skipped.
     */
    private void updatePlateText() {
        StringBuilder sb = new StringBuilder();
        sb.append("团称:");
        GuardPlateEntity guardPlateEntity = this.plate;
        // An empty name means not set whatever the state. Otherwise state 1 shows the under review
        // text, state 2 the name, and any other state not set. Example: name "A" with state 2
        // gives "团称:A".
        if (guardPlateEntity != null && !TextUtils.isEmpty(guardPlateEntity.plateName)) {
            if (this.plate.state == 1) {
                sb.append("审核中");
            } else if (this.plate.state == 2) {
                sb.append(this.plate.plateName);
            } else {
                sb.append("未设置");
            }
        } else {
            sb.append("未设置");
        }
        TextView textView = this.plateTextView;
        if (textView != null) {
            textView.setText(sb);
        }
        TextView textView2 = this.bottomPlateTextView;
        if (textView2 != null) {
            textView2.setText(sb);
        }
    }

    /**
     * Handles a plate change from the event bus: creates the plate if none exists, applies the
     * name and state, and stamps lastPlateUpdate so an in-flight requestPlate keeps these values.
     */
    public void onEventMainThread(GuardPlateChangeEvent plateChangeEvent) {
        if (this.plate == null) {
            this.plate = new GuardPlateEntity();
        }
        this.plate.plateName = plateChangeEvent.plateName;
        this.plate.state = plateChangeEvent.state;
        this.lastPlateUpdate = System.currentTimeMillis();
        updatePlateText();
    }

    /**
     * Action codes, as the branches below show: 1 enters edit mode, 2 leaves it, 3 selects expired
     * records, 4 clears the selection, 5 confirms and deletes. Other codes do nothing.
     */
    public void onEventMainThread(GuardActionEvent guardActionEvent) {
        if (guardActionEvent == null) {
            return;
        }
        // A non-star tab always handles the event; a star tab only while visible.
        if (!this.userVisible && this.isStar) {
            return;
        }
        int action = guardActionEvent.getAction();
        if (action == 1) {
            AppLog.debug("guard_remove", "GuardianSubFragment: onEventMainThread: 进入编辑模式");
            // Entering edit mode also disables pull to refresh through setEditMode; the counts are
            // posted so listeners see the current selection.
            setEditMode(true);
            GuardianSubAdapter guardianSubAdapter = this.adapter;
            if (guardianSubAdapter != null) {
                guardianSubAdapter.notifyDataSetChanged();
            }
            postCountChanged();
            return;
        }
        if (action != 2) {
            if (action != 3) {
                if (action != 4) {
                    if (action != 5) {
                        return;
                    }
                    AppLog.debug("guard_remove", "GuardianSubFragment: onEventMainThread: 删除");
                    // Outside edit mode the delete action is ignored and no dialog appears.
                    if (this.editMode) {
                        int selectedCount = this.guardHelper.getSelectedCount();
                        // Example: 3 selected records ask to delete 3 expired records, while 1 or
                        // 0 use the single record message.
                        DialogUtils.showConfirmDialog(getContext(), "", selectedCount > 1 ? "确定删除" + selectedCount + "条过期记录?" : "确定删除这条过期记录?", "删除", "取消", new DialogUtils.DialogClickListener() {
                            @Override
                            public void onOKClick(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                                // Only entities the helper reports as selected are split below
                                // into two groups, each with its own request.
                                List<BaseEntity> selectedList = GuardianSubFragment.this.guardHelper.getSelectedList();
                                if (selectedList == null) {
                                    return;
                                }
                                StringBuilder sb = new StringBuilder();
                                // littleGuardItems collects little guard items and sb their kugouIds
                                // joined by commas, e.g. "101,102". guardianItems and sb2 do the
                                // same for guardian items. Entities of any other type are left out
                                // of both requests.
                                final List littleGuardItems = new ArrayList();
                                StringBuilder sb2 = new StringBuilder();
                                final List guardianItems = new ArrayList();
                                for (BaseEntity baseEntity : selectedList) {
                                    if (baseEntity instanceof LittleGuardListEntity.StarLittleGuard) {
                                        if (sb.length() > 0) {
                                            sb.append(",");
                                        }
                                        sb.append(((LittleGuardListEntity.StarLittleGuard) baseEntity).kugouId);
                                        littleGuardItems.add(baseEntity);
                                    } else if (baseEntity instanceof LittleGuardGuestListEntity.GuestLittleGuard) {
                                        if (sb.length() > 0) {
                                            sb.append(",");
                                        }
                                        sb.append(((LittleGuardGuestListEntity.GuestLittleGuard) baseEntity).kugouId);
                                        littleGuardItems.add(baseEntity);
                                    } else if (baseEntity instanceof MyGuardianEntity.GuardianItem) {
                                        if (sb2.length() > 0) {
                                            sb2.append(",");
                                        }
                                        sb2.append(((MyGuardianEntity.GuardianItem) baseEntity).kugouId);
                                        guardianItems.add(baseEntity);
                                    }
                                }
                                // No little guard request is sent when none was selected, so
                                // guardDeleting keeps its earlier value.
                                if (sb.length() > 0) {
                                    final String sb3 = sb.toString();
                                    AppLog.debug("guard_remove", "GuardianSubFragment: onOKClick: littleGuardKugouIdsStr=" + sb3);
                                    BaseStringCallback baseStringCallback = new BaseStringCallback() {
                                        @Override
                                        public void onSuccess(String str) {
                                            AppLog.debug("guard_remove", "GuardianSubFragment: 删除豆粉：onSuccess: ");
                                            GuardianSubFragment.this.guardDeleting = false;
                                            GuardianSubFragment.this.guardDeleteSuccess = true;
                                            GuardianSubFragment.this.onDeleteResult(littleGuardItems, guardianItems);
                                        }

                                        @Override
                                        public void onFail(Integer num, String str) {
                                            AppLog.debug("guard_remove", "GuardianSubFragment: 删除豆粉：onFail: ");
                                            GuardianSubFragment.this.guardDeleting = false;
                                            GuardianSubFragment.this.guardDeleteSuccess = false;
                                            GuardianSubFragment.this.onDeleteResult(littleGuardItems, guardianItems);
                                        }

                                        @Override
                                        public void onNetworkError() {
                                            onFail(-1, "");
                                        }
                                    };
                                    // The flags are set before the call so that onDeleteResult,
                                    // reached from either callback, waits for this request.
                                    GuardianSubFragment.this.guardDeleting = true;
                                    GuardianSubFragment.this.guardDeleteSuccess = false;
                                    GuardianSubFragment.this.countDownTimer.show();
                                    // The isGuardMe tab uses the star endpoint, the other tab the
                                    // user endpoint; the same split applies to guardian records
                                    // below.
                                    if (GuardianSubFragment.this.isGuardMe) {
                                        GuardListEditManager.Companion.deleteStarExpiredLittleGuard(sb3, baseStringCallback);
                                    } else {
                                        GuardListEditManager.Companion.deleteUserExpiredLittleGuard(sb3, baseStringCallback);
                                    }
                                }
                                // Sent independently of the request above, so both can be in
                                // flight together and finish in either order.
                                if (sb2.length() > 0) {
                                    final String sb4 = sb2.toString();
                                    AppLog.debug("guard_remove", "GuardianSubFragment: onOKClick: guardKugouIdsStr=" + sb4);
                                    BaseStringCallback baseStringCallback2 = new BaseStringCallback() {
                                        @Override
                                        public void onSuccess(String str) {
                                            AppLog.debug("guard_remove", "GuardianSubFragment: 删除守护：onSuccess: ");
                                            GuardianSubFragment.this.myDeleting = false;
                                            GuardianSubFragment.this.myDeleteSuccess = true;
                                            GuardianSubFragment.this.onDeleteResult(littleGuardItems, guardianItems);
                                        }

                                        @Override
                                        public void onFail(Integer num, String str) {
                                            AppLog.debug("guard_remove", "GuardianSubFragment: 删除守护：onFail: ");
                                            GuardianSubFragment.this.myDeleting = false;
                                            GuardianSubFragment.this.myDeleteSuccess = false;
                                            GuardianSubFragment.this.onDeleteResult(littleGuardItems, guardianItems);
                                        }

                                        @Override
                                        public void onNetworkError() {
                                            onFail(-1, "");
                                        }
                                    };
                                    // Same pattern for guardian records: mark in flight and not
                                    // yet successful, show the dialog, then call.
                                    GuardianSubFragment.this.myDeleting = true;
                                    GuardianSubFragment.this.myDeleteSuccess = false;
                                    GuardianSubFragment.this.countDownTimer.show();
                                    if (GuardianSubFragment.this.isGuardMe) {
                                        GuardListEditManager.Companion.deleteStarExpiredGuard(sb4, baseStringCallback2);
                                    } else {
                                        GuardListEditManager.Companion.deleteUserExpiredGuard(sb4, baseStringCallback2);
                                    }
                                }
                            }

                            @Override
                            public void onCancelClick(DialogInterface dialogInterface) {
                            }
                        });
                    }
                    return;
                }
                // Action 4 clears every selection flag but stays in edit mode.
                AppLog.debug("guard_remove", "GuardianSubFragment: onEventMainThread: 取消全选");
                if (this.editMode) {
                    clearSelection();
                }
                return;
            }
            // Action 3 selects expired records, up to the cap in selectExpired, instead of every
            // row.
            AppLog.debug("guard_remove", "GuardianSubFragment: onEventMainThread: 全选");
            if (this.editMode) {
                selectExpired();
            }
            return;
        }
        // Action 2 leaves edit mode, clears the selection and posts the new state; refresh becomes
        // enabled again.
        AppLog.debug("guard_remove", "GuardianSubFragment: onEventMainThread: 退出编辑模式");
        setEditMode(false);
        exitEditMode();
        GuardianSubAdapter guardianSubAdapter2 = this.adapter;
        if (guardianSubAdapter2 != null) {
            guardianSubAdapter2.notifyDataSetChanged();
        }
    }

    /**
     * Both delete callbacks call this with the same two lists, and it acts only once neither
     * request is in flight. A group that was never sent keeps its previous success flag, so the
     * branches below treat an empty list as done. Example: only little guards are selected and
     * their request succeeds while myDeleteSuccess is still false. The last branch then removes
     * littleGuardItems and, since guardianItems is empty, shows the success toast.
     */
    private void onDeleteResult(List<BaseEntity> littleGuardItems, List<BaseEntity> guardianItems) {
        // wait until both delete requests have finished
        if (littleGuardItems == null || guardianItems == null || this.guardDeleting || this.myDeleting) {
            return;
        }
        // Reached only after both requests have finished, so the dialog closes once even when two
        // requests ran.
        this.countDownTimer.dismiss();
        // Both succeeded, or a group that was never sent kept a success flag from earlier: both
        // groups are removed.
        if (this.guardDeleteSuccess && this.myDeleteSuccess) {
            removeFromLists(littleGuardItems);
            removeFromLists(guardianItems);
            FxToast.show(getActivity(), "删除成功", 0, 1);
        } else if (!this.guardDeleteSuccess && !this.myDeleteSuccess) {
            FxToast.show(getActivity(), "删除失败", 0, 1);
        } else if (!this.guardDeleteSuccess) {
            removeFromLists(guardianItems);
            if (littleGuardItems.size() > 0) {
                FxToast.show(getActivity(), "有" + littleGuardItems.size() + "条记录删除失败，请重试", 0, 1);
            } else {
                FxToast.show(getActivity(), "删除成功", 0, 1);
            }
        } else {
            // Mirror case: little guards are removed, and a non-empty guardian list is reported as
            // failed by its size.
            removeFromLists(littleGuardItems);
            if (guardianItems.size() > 0) {
                FxToast.show(getActivity(), "有" + guardianItems.size() + "条记录删除失败，请重试", 0, 1);
            } else {
                FxToast.show(getActivity(), "删除成功", 0, 1);
            }
        }
    }

    /**
     * Pull to refresh is disabled while editing, so a reload cannot replace rows that are being
     * selected.
     */
    private void setEditMode(boolean z) {
        this.editMode = z;
        GuardianSubAdapter guardianSubAdapter = this.adapter;
        if (guardianSubAdapter != null) {
            guardianSubAdapter.setEditMode(z);
        }
        GuardPageLoader guardPageLoader = this.pageLoader;
        if (guardPageLoader != null) {
            guardPageLoader.setRefreshEnabled(!this.editMode);
        }
    }

    private void removeFromLists(List<BaseEntity> list) {
        if (list == null) {
            return;
        }
        for (BaseEntity baseEntity : list) {
            // Each entity is removed from all three lists; it is expected in allItems and in one
            // of the section lists, and the log records each result.
            boolean remove = this.allItems.remove(baseEntity);
            boolean remove2 = this.myGuardianList.remove(baseEntity);
            AppLog.debug("guard_remove", "GuardianSubFragment: removeItem: success=" + remove + " ,success1=" + remove2 + " ,success2=" + this.littleGuardList.remove(baseEntity));
        }
        // Expired counts are recomputed for both sections and the selection again over what
        // remains, so the later posts use fresh numbers.
        this.guardHelper.calExpireDoufenCount(this.littleGuardList);
        this.guardHelper.calExpireGuardCount(this.myGuardianList);
        this.guardHelper.doSelect(this.allItems);
        // the first remaining item of each kind shows the section title
        boolean showGuestTitle = true;
        boolean showStarTitle = true;
        boolean showGuardianTitle = true;
        for (BaseEntity baseEntity2 : this.allItems) {
            if ((baseEntity2 instanceof LittleGuardGuestListEntity.GuestLittleGuard) && showGuestTitle) {
                ((LittleGuardGuestListEntity.GuestLittleGuard) baseEntity2).isShowTitle = true;
                showGuestTitle = false;
            } else if ((baseEntity2 instanceof LittleGuardListEntity.StarLittleGuard) && showStarTitle) {
                ((LittleGuardListEntity.StarLittleGuard) baseEntity2).isShowTitle = true;
                showStarTitle = false;
            } else if ((baseEntity2 instanceof MyGuardianEntity.GuardianItem) && showGuardianTitle) {
                ((MyGuardianEntity.GuardianItem) baseEntity2).isShowTitle = true;
                showGuardianTitle = false;
            }
        }
        GuardianSubAdapter guardianSubAdapter = this.adapter;
        if (guardianSubAdapter != null) {
            guardianSubAdapter.notifyDataSetChanged();
        }
        // Same gating as after a page load: star tabs post the edit entrance only while visible.
        if (this.userVisible || !this.isStar) {
            if (this.guardHelper.hasExpired()) {
                postEditEntrance();
            } else {
                postEditEntranceOff();
            }
        }
        postCountChanged();
        // With nothing left selected, the current edit state is posted again.
        if (this.guardHelper.getSelectedCount() <= 0) {
            postEditEntranceState();
        }
        // Deleting the last row switches the loader to its empty view.
        if (this.pageLoader.isDataEmpty()) {
            this.pageLoader.showEmptyView();
        }
    }

    /**
     * Clears every selection flag first, so the result does not depend on what was selected
     * before.
     */
    private void selectExpired() {
        for (BaseEntity baseEntity : this.myGuardianList) {
            if (baseEntity instanceof MyGuardianEntity.GuardianItem) {
                ((MyGuardianEntity.GuardianItem) baseEntity).mSelected = false;
            }
        }
        for (BaseEntity baseEntity2 : this.littleGuardList) {
            if (baseEntity2 instanceof LittleGuardListEntity.StarLittleGuard) {
                ((LittleGuardListEntity.StarLittleGuard) baseEntity2).mSelected = false;
            } else if (baseEntity2 instanceof LittleGuardGuestListEntity.GuestLittleGuard) {
                ((LittleGuardGuestListEntity.GuestLittleGuard) baseEntity2).mSelected = false;
            }
        }
        // select at most 10 expired records
        int i = 0;
        // Guardian records are filled first, then little guards, sharing one counter. Example: 7
        // expired guardian records and 5 expired little guards select all 7 records and the first
        // 3 little guards.
        for (BaseEntity baseEntity3 : this.myGuardianList) {
            if (!(baseEntity3 instanceof MyGuardianEntity.GuardianItem)) {
                continue;
            }
            MyGuardianEntity.GuardianItem guardianItem = (MyGuardianEntity.GuardianItem) baseEntity3;
            if (!guardianItem.isExpired()) {
                continue;
            }
            // The cap is checked only when an expired item is reached, so unexpired items never
            // end the loop.
            if (i >= 10) {
                break;
            }
            guardianItem.mSelected = true;
            i++;
        }
        for (BaseEntity baseEntity4 : this.littleGuardList) {
            if (baseEntity4 instanceof LittleGuardListEntity.StarLittleGuard) {
                LittleGuardListEntity.StarLittleGuard starLittleGuard = (LittleGuardListEntity.StarLittleGuard) baseEntity4;
                if (!starLittleGuard.isExpired()) {
                    continue;
                }
                if (i >= 10) {
                    break;
                }
                starLittleGuard.mSelected = true;
            } else {
                if (!(baseEntity4 instanceof LittleGuardGuestListEntity.GuestLittleGuard)) {
                    continue;
                }
                LittleGuardGuestListEntity.GuestLittleGuard guestLittleGuard = (LittleGuardGuestListEntity.GuestLittleGuard) baseEntity4;
                // Guest little guards are tested through their expire field, while the other two
                // types use isExpired().
                if (!guestLittleGuard.expire) {
                    continue;
                }
                if (i >= 10) {
                    break;
                }
                guestLittleGuard.mSelected = true;
            }
            // Counts a selection from either little guard branch; the continue statements skip it
            // for unexpired or other entities.
            i++;
        }
        GuardianSubAdapter guardianSubAdapter = this.adapter;
        if (guardianSubAdapter != null) {
            guardianSubAdapter.notifyDataSetChanged();
        }
        // Recomputes the helper's selection after the flags change, before the counts are posted.
        this.guardHelper.doSelect(this.allItems);
        postCountChanged();
    }

    /**
     * Unselects every entity in both section lists, repaints, recomputes the helper's selection
     * and posts the counts, all without leaving edit mode.
     */
    private void clearSelection() {
        for (BaseEntity baseEntity : this.myGuardianList) {
            if (baseEntity instanceof MyGuardianEntity.GuardianItem) {
                ((MyGuardianEntity.GuardianItem) baseEntity).mSelected = false;
            }
        }
        for (BaseEntity baseEntity2 : this.littleGuardList) {
            if (baseEntity2 instanceof LittleGuardListEntity.StarLittleGuard) {
                ((LittleGuardListEntity.StarLittleGuard) baseEntity2).mSelected = false;
            } else if (baseEntity2 instanceof LittleGuardGuestListEntity.GuestLittleGuard) {
                ((LittleGuardGuestListEntity.GuestLittleGuard) baseEntity2).mSelected = false;
            }
        }
        GuardianSubAdapter guardianSubAdapter = this.adapter;
        if (guardianSubAdapter != null) {
            guardianSubAdapter.notifyDataSetChanged();
        }
        this.guardHelper.doSelect(this.allItems);
        postCountChanged();
    }

    /**
     * Clears the selection and posts the current edit state; editMode itself is left unchanged
     * here.
     */
    private void exitEditMode() {
        clearSelection();
        postEditEntranceState();
    }

    private void postEditEntrance() {
        // Posts edit entrance code 1; the receiver is not in this class.
        EventBus2.getDefault().post(new GuardEditEntranceEvent(1));
    }

    private void postEditEntranceOff() {
        // Edit mode is turned off before code 0 is posted, so nothing stays selectable once the
        // entrance is hidden.
        setEditMode(false);
        EventBus2.getDefault().post(new GuardEditEntranceEvent(0));
    }

    private void postEditEntranceState() {
        // Code 2 carries the current editMode, so callers that change it must do so before calling
        // this.
        GuardEditEntranceEvent guardEditEntranceEvent = new GuardEditEntranceEvent(2);
        guardEditEntranceEvent.setMIsEditMode(this.editMode);
        EventBus2.getDefault().post(guardEditEntranceEvent);
    }

    final void postCountChanged() {
        // Posts the helper's selected count and unexpired count as one event.
        EventBus2.getDefault().post(new GuardSelectionCounts(this.guardHelper.getSelectedCount(), this.guardHelper.getUnExpireCount()));
    }

    private void updateHeaderVisibility() {
        // The stub is shown only when the list has no rows; the header copy stays in the list
        // either way.
        if (isPlateOpen() && this.isGuardMe && this.plateStubView != null && !isHostInvalid()) {
            this.plateStubView.setVisibility(this.allItems.size() <= 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * z is true only for the first page that requestData starts, and the plate is requested only
     * then; scroll loads pass false.
     */
    private void loadNextPage(boolean z, GuardPageLoader guardPageLoader) {
        if (this.isGuardMe) {
            loadLittleGuardPage(z, guardPageLoader);
            if (z) {
                requestPlate();
            }
        } else {
            loadGuestPage(z, guardPageLoader);
        }
    }

    /**
     * Loads one page of the star little guard list into littleGuardList and rebuilds allItems from
     * both sections.
     */
    private void loadLittleGuardPage(boolean z, final GuardPageLoader guardPageLoader) {
        if (this.loadingList) {
            return;
        }
        this.loadingList = true;
        // A fresh tip per request, attached to the failure view and used by the loader's error
        // handlers.
        this.failureTip = RedFailTipBuilder.create().attach(this.failureView).pageId(711258992).build();
        new StarLittleGuardListProtocol(getActivity()).request(getActivityClass(), z, GlobalUser.getKugouId(), this.page, 0, new FxCallbacks.EntityCallback<LittleGuardListEntity>() {
            @Override
            public void onSuccess(LittleGuardListEntity littleGuardListEntity, long j) {
                // Results arriving after the host or fragment is gone are dropped before any state
                // changes.
                if (GuardianSubFragment.this.isHostInvalid() || GuardianSubFragment.this.isDetached()) {
                    return;
                }
                if (GuardianSubFragment.this.failureTip != null) {
                    GuardianSubFragment.this.failureTip.dismiss();
                }
                GuardianSubFragment.this.loadingList = false;
                // Page 1 replaces the section; later pages append to it.
                if (GuardianSubFragment.this.page == 1) {
                    GuardianSubFragment.this.littleGuardList.clear();
                }
                // A null or empty page ends paging but still runs the rebuild below, so a cleared
                // first page empties the section.
                if (littleGuardListEntity == null || littleGuardListEntity.guardList == null || littleGuardListEntity.guardList.isEmpty()) {
                    GuardianSubFragment.this.hasMore = false;
                } else {
                    // Example: page 2 of 3 keeps hasMore true; page 3 of 3 sets it false.
                    if (GuardianSubFragment.this.page < littleGuardListEntity.totalPage) {
                        GuardianSubFragment.this.hasMore = true;
                    } else {
                        GuardianSubFragment.this.hasMore = false;
                    }
                    // Only the first row of page 1 gets the section title.
                    if (GuardianSubFragment.this.page == 1 && littleGuardListEntity.guardList.get(0) != null) {
                        littleGuardListEntity.guardList.get(0).isShowTitle = true;
                    }
                    GuardianSubFragment.this.littleGuardList.addAll(littleGuardListEntity.guardList);
                }
                GuardianSubFragment.this.allItems.clear();
                GuardianSubFragment.this.allItems.addAll(GuardianSubFragment.this.myGuardianList);
                GuardianSubFragment.this.allItems.addAll(GuardianSubFragment.this.littleGuardList);
                // The adapter receives the server time from the response; the guest path does not
                // set it.
                GuardianSubFragment.this.adapter.setServerTime(j);
                GuardianSubFragment.this.adapter.notifyDataSetChanged();
                GuardianSubFragment.this.lastLoadTime = SystemClock.elapsedRealtime();
                // Reports success with lastLoadTime, and the plate stub visibility is then
                // recomputed.
                guardPageLoader.onLoadSuccess(false, GuardianSubFragment.this.lastLoadTime);
                GuardianSubFragment.this.updateHeaderVisibility();
                // Only the little guard expired count is recomputed here; the guardian count comes
                // from requestData.
                GuardianSubFragment.this.guardHelper.calExpireDoufenCount(GuardianSubFragment.this.littleGuardList);
                if (GuardianSubFragment.this.userVisible || !GuardianSubFragment.this.isStar) {
                    if (GuardianSubFragment.this.guardHelper.hasExpired()) {
                        GuardianSubFragment.this.postEditEntrance();
                    } else {
                        GuardianSubFragment.this.postEditEntranceOff();
                    }
                }
            }

            @Override
            public void onFail(int i, String str) {
                if (GuardianSubFragment.this.isHostInvalid() || GuardianSubFragment.this.isDetached()) {
                    return;
                }
                GuardianSubFragment.this.loadingList = false;
                // With no rows shown the loader shows the failure; with rows it drops the tip and
                // reports success with the old load time, so existing content stays.
                if (GuardianSubFragment.this.allItems.size() <= 0) {
                    guardPageLoader.onLoadFail(false, Integer.valueOf(i), str);
                } else {
                    if (GuardianSubFragment.this.failureTip != null) {
                        GuardianSubFragment.this.failureTip.dismiss();
                    }
                    guardPageLoader.onLoadSuccess(false, GuardianSubFragment.this.lastLoadTime);
                }
                GuardianSubFragment.this.updateHeaderVisibility();
                // The next scroll load increments page back to the number that failed.
                GuardianSubFragment.this.page--;
            }

            @Override
            public void onNetworkError() {
                if (GuardianSubFragment.this.isHostInvalid() || GuardianSubFragment.this.isDetached()) {
                    return;
                }
                // The loader's network error handling chooses between the failure tip and the list
                // by isDataEmpty.
                GuardianSubFragment.this.loadingList = false;
                GuardianSubFragment.this.updateHeaderVisibility();
                guardPageLoader.onLoadNetworkError();
                GuardianSubFragment.this.page--;
            }
        });
    }

    /**
     * Guest counterpart of loadLittleGuardPage. It differs in that it sets no server time and does
     * not touch the plate stub, and room statuses are fetched on success, failure and network
     * error.
     */
    private void loadGuestPage(boolean z, final GuardPageLoader guardPageLoader) {
        if (this.loadingList) {
            return;
        }
        this.loadingList = true;
        this.failureTip = RedFailTipBuilder.create().attach(this.failureView).pageId(711258992).build();
        // Paged by the same page field, with the same request arguments as the star list.
        new LittleGuardGuestListProtocol(getActivity()).request(getActivityClass(), z, GlobalUser.getKugouId(), this.page, 0, new FxCallbacks.EntityCallback<LittleGuardGuestListEntity>() {
            @Override
            public void onSuccess(LittleGuardGuestListEntity littleGuardGuestListEntity, long j) {
                if (GuardianSubFragment.this.isHostInvalid() || GuardianSubFragment.this.isDetached()) {
                    return;
                }
                GuardianSubFragment.this.failureTip.dismiss();
                GuardianSubFragment.this.loadingList = false;
                // Page 1 replaces the section and later pages append, as in the star path.
                if (GuardianSubFragment.this.page == 1) {
                    GuardianSubFragment.this.littleGuardList.clear();
                }
                if (littleGuardGuestListEntity == null || littleGuardGuestListEntity.list == null || littleGuardGuestListEntity.list.isEmpty()) {
                    GuardianSubFragment.this.hasMore = false;
                } else {
                    if (GuardianSubFragment.this.page < littleGuardGuestListEntity.totalPage) {
                        GuardianSubFragment.this.hasMore = true;
                    } else {
                        GuardianSubFragment.this.hasMore = false;
                    }
                    // The first guest row of page 1 shows the section title.
                    if (GuardianSubFragment.this.page == 1 && littleGuardGuestListEntity.list.get(0) != null) {
                        littleGuardGuestListEntity.list.get(0).isShowTitle = true;
                    }
                    GuardianSubFragment.this.littleGuardList.addAll(littleGuardGuestListEntity.list);
                }
                GuardianSubFragment.this.allItems.clear();
                GuardianSubFragment.this.allItems.addAll(GuardianSubFragment.this.myGuardianList);
                GuardianSubFragment.this.allItems.addAll(GuardianSubFragment.this.littleGuardList);
                GuardianSubFragment.this.adapter.notifyDataSetChanged();
                GuardianSubFragment.this.lastLoadTime = SystemClock.elapsedRealtime();
                guardPageLoader.onLoadSuccess(false, GuardianSubFragment.this.lastLoadTime);
                // Live statuses are requested for the rebuilt list; applyRoomStatuses repaints the
                // rows when they arrive.
                GuardianSubFragment.this.fetchRoomStatuses();
                GuardianSubFragment.this.guardHelper.calExpireDoufenCount(GuardianSubFragment.this.littleGuardList);
                if (GuardianSubFragment.this.userVisible || !GuardianSubFragment.this.isStar) {
                    if (GuardianSubFragment.this.guardHelper.hasExpired()) {
                        GuardianSubFragment.this.postEditEntrance();
                    } else {
                        GuardianSubFragment.this.postEditEntranceOff();
                    }
                }
            }

            @Override
            public void onFail(int i, String str) {
                if (GuardianSubFragment.this.isHostInvalid() || GuardianSubFragment.this.isDetached()) {
                    return;
                }
                GuardianSubFragment.this.loadingList = false;
                // Same choice as the star path: failure view only when no rows are shown.
                if (GuardianSubFragment.this.allItems.size() <= 0) {
                    guardPageLoader.onLoadFail(false, Integer.valueOf(i), str);
                } else {
                    if (GuardianSubFragment.this.failureTip != null) {
                        GuardianSubFragment.this.failureTip.dismiss();
                    }
                    guardPageLoader.onLoadSuccess(false, GuardianSubFragment.this.lastLoadTime);
                }
                GuardianSubFragment.this.page--;
                // Still fetches statuses, so rows already shown get updated even when the page
                // failed.
                GuardianSubFragment.this.fetchRoomStatuses();
            }

            @Override
            public void onNetworkError() {
                if (GuardianSubFragment.this.isHostInvalid() || GuardianSubFragment.this.isDetached()) {
                    return;
                }
                GuardianSubFragment.this.loadingList = false;
                guardPageLoader.onLoadNetworkError();
                GuardianSubFragment.this.page--;
                GuardianSubFragment.this.fetchRoomStatuses();
            }
        });
    }

    /**
     * The protocols receive the activity class, or null when the fragment has no activity.
     */
    private Class getActivityClass() {
        if (getActivity() != null) {
            return getActivity().getClass();
        }
        return null;
    }

    /**
     * Collects positive room ids from guardian records, whose string ids are parsed, and from
     * guest little guards, whose ids are cast to int. Star little guards are not included and
     * duplicates are kept.
     */
    private void fetchRoomStatuses() {
        List<BaseEntity> list = this.allItems;
        if (list == null || list.size() <= 0) {
            return;
        }
        List<Integer> arrayList = new ArrayList<>();
        for (BaseEntity baseEntity : this.allItems) {
            if (baseEntity instanceof MyGuardianEntity.GuardianItem) {
                try {
                    int parseInt = Integer.parseInt(((MyGuardianEntity.GuardianItem) baseEntity).roomId);
                    if (parseInt > 0) {
                        arrayList.add(Integer.valueOf(parseInt));
                    }
                } catch (Exception ignored) {
                    // skip items without a valid room id
                }
            } else if (baseEntity instanceof LittleGuardGuestListEntity.GuestLittleGuard) {
                try {
                    int i = (int) ((LittleGuardGuestListEntity.GuestLittleGuard) baseEntity).roomId;
                    if (i > 0) {
                        arrayList.add(Integer.valueOf(i));
                    }
                } catch (Exception ignored) {
                    // skip items without a valid room id
                }
            }
        }
        // The request is sent even when no id qualified; failures and network errors leave
        // statuses unchanged.
        new RoomLiveStatusProtocol(getActivity()).request(arrayList, new JsonArrayCallback() {
            @Override
            public void onJsonArrayParsed(JSONArray jSONArray) {
                if (GuardianSubFragment.this.isHostInvalid() || GuardianSubFragment.this.isDetached()) {
                    return;
                }
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject optJSONObject = jSONArray.optJSONObject(i);
                    if (optJSONObject != null) {
                        try {
                            // An entry without an integer status or roomId throws JSONException
                            // and is skipped, and the rest of the array is still read.
                            int status = optJSONObject.getInt("status");
                            int roomId = optJSONObject.getInt("roomId");
                            // Overwrites any earlier status for the same room; rooms left out of
                            // this response keep their old value.
                            GuardianSubFragment.this.roomStatusMap.put(roomId, status);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                GuardianSubFragment.this.applyRoomStatuses();
            }

            @Override
            public void onFail(Integer num, String str) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /**
     * Writes statuses back onto the rows; a row whose room id is not in the map gets status 0 from
     * the default.
     */
    private void applyRoomStatuses() {
        List<BaseEntity> list = this.allItems;
        if (list == null || list.size() <= 0 || this.roomStatusMap.size() == 0) {
            return;
        }
        for (BaseEntity baseEntity : this.allItems) {
            if (baseEntity instanceof MyGuardianEntity.GuardianItem) {
                MyGuardianEntity.GuardianItem guardianItem = (MyGuardianEntity.GuardianItem) baseEntity;
                try {
                    int parseInt = Integer.parseInt(guardianItem.roomId);
                    if (parseInt > 0) {
                        guardianItem.roomStatus = this.roomStatusMap.get(parseInt, 0).intValue();
                    }
                } catch (Exception ignored) {
                    // skip items without a valid room id
                }
            } else if (baseEntity instanceof LittleGuardGuestListEntity.GuestLittleGuard) {
                LittleGuardGuestListEntity.GuestLittleGuard guestLittleGuard = (LittleGuardGuestListEntity.GuestLittleGuard) baseEntity;
                try {
                    int i = (int) guestLittleGuard.roomId;
                    if (i > 0) {
                        guestLittleGuard.roomStatus = this.roomStatusMap.get(i, 0).intValue();
                    }
                } catch (Exception ignored) {
                    // skip items without a valid room id
                }
            }
        }
        // Repaints once after every row is updated.
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Panel loader for this list: answers empty from allItems, starts the guardian request in
     * requestData, and draws timeout, network and server error states through failureTip and
     * StatusController.
     */
    private class GuardPageLoader extends DelayedPanelBase {
        public GuardPageLoader(Activity activity) {
            super(activity, true, true);
        }

        @Override
        protected boolean isDataEmpty() {
            // Empty means no rows at all, whichever section they would come from.
            return GuardianSubFragment.this.allItems == null || GuardianSubFragment.this.allItems.isEmpty();
        }

        @Override
        protected void showLoadingView() {
            super.showLoadingView();
            // The animation starts only when there is nothing to show and the tab is visible to
            // the user.
            if (isDataEmpty() && getLoadingView() != null && GuardianSubFragment.this.getUserVisibleHint()) {
                getLoadingView().startAnimation();
            }
        }

        @Override
        protected void showEmptyView() {
            super.showEmptyView();
        }

        /**
         * Starts a load with the guardian record request; the little guard page always follows
         * through loadNextPage once it returns. Nothing happens when no user id is available.
         */
        @Override
        protected void requestData(boolean z) {
            if (GuardianSubFragment.this.loadingMyGuardian) {
                return;
            }
            long userId = GlobalUser.getUserId();
            if (userId <= 0L) {
                return;
            }
            GuardianSubFragment.this.loadingMyGuardian = true;
            new MyGuardianListProtocol(getHostActivity()).request(GuardianSubFragment.this.getActivityClass(), z, GuardianSubFragment.this.isGuardMe, userId, new FxCallbacks.ListCallback<MyGuardianEntity.GuardianItem>() {
                @Override
                public void onSuccess(List<MyGuardianEntity.GuardianItem> list, long j) {
                    if (GuardPageLoader.this.isHostInvalid() || GuardianSubFragment.this.isDetached()) {
                        return;
                    }
                    GuardianSubFragment.this.loadingMyGuardian = false;
                    GuardianSubFragment.this.myGuardianList.clear();
                    // A non-empty result replaces allItems with the guardian records at once and
                    // reports success, so they show before the little guard page arrives; an empty
                    // result leaves allItems unchanged.
                    if (list != null && !list.isEmpty()) {
                        if (list.get(0) != null) {
                            list.get(0).isShowTitle = true;
                        }
                        GuardianSubFragment.this.myGuardianList.addAll(list);
                        GuardianSubFragment.this.allItems.clear();
                        GuardianSubFragment.this.allItems.addAll(GuardianSubFragment.this.myGuardianList);
                        GuardianSubFragment.this.adapter.notifyDataSetChanged();
                        GuardianSubFragment.this.lastLoadTime = SystemClock.elapsedRealtime();
                        GuardPageLoader.this.onLoadSuccess(false, GuardianSubFragment.this.lastLoadTime);
                    }
                    // Reset to 1 on every outcome, so the little guard section restarts from its
                    // first page.
                    GuardianSubFragment.this.page = 1;
                    // Given the raw list, which may be null or empty.
                    GuardianSubFragment.this.guardHelper.calExpireGuardCount(list);
                    GuardianSubFragment.this.loadNextPage(true, GuardPageLoader.this);
                }

                @Override
                public void onFail(int i, String str) {
                    if (GuardPageLoader.this.isHostInvalid() || GuardianSubFragment.this.isDetached()) {
                        return;
                    }
                    // A failed guardian request still loads the little guard section, so one
                    // section can show without the other.
                    GuardianSubFragment.this.loadingMyGuardian = false;
                    GuardianSubFragment.this.page = 1;
                    GuardianSubFragment.this.loadNextPage(true, GuardPageLoader.this);
                }

                @Override
                public void onNetworkError() {
                    if (GuardPageLoader.this.isHostInvalid() || GuardianSubFragment.this.isDetached()) {
                        return;
                    }
                    GuardianSubFragment.this.loadingMyGuardian = false;
                    GuardianSubFragment.this.page = 1;
                    GuardianSubFragment.this.loadNextPage(true, GuardPageLoader.this);
                }
            });
        }

        @Override
        protected void onShowNetworkError(String str) {
            // State 4. With no rows, the status views are hidden and the network error is shown in
            // the failure tip; with rows, the tip is dropped and the list stays.
            setViewState(4);
            if (isDataEmpty()) {
                getStatusController().setLoadingVisible(false);
                getStatusController().setEmptyVisible(false);
                getStatusController().setErrorVisible(false);
                GuardianSubFragment.this.failureTip.showNetworkError();
            } else {
                if (GuardianSubFragment.this.failureTip != null) {
                    GuardianSubFragment.this.failureTip.dismiss();
                }
                getStatusController().hideAll();
            }
            onStateViewShown();
        }

        protected void onShowServerError(String str) {
            // State 5. The server error uses its own icon and a server maintenance message in the
            // tip, with the same empty or content split.
            setViewState(5);
            if (isDataEmpty()) {
                getStatusController().setLoadingVisible(false);
                getStatusController().setEmptyVisible(false);
                getStatusController().setErrorVisible(false);
                GuardianSubFragment.this.failureTip.showError(ResourceIds.DrawableRes.guard_server_error_icon, "服务器正在维护，请稍候再试");
            } else {
                if (GuardianSubFragment.this.failureTip != null) {
                    GuardianSubFragment.this.failureTip.dismiss();
                }
                getStatusController().hideAll();
            }
            onStateViewShown();
        }

        protected void onShowTimeout() {
            // State 3. A timeout uses the same network error display as onShowNetworkError.
            setViewState(3);
            if (isDataEmpty()) {
                getStatusController().setLoadingVisible(false);
                getStatusController().setEmptyVisible(false);
                getStatusController().setErrorVisible(false);
                GuardianSubFragment.this.failureTip.showNetworkError();
            } else {
                if (GuardianSubFragment.this.failureTip != null) {
                    GuardianSubFragment.this.failureTip.dismiss();
                }
                getStatusController().hideAll();
            }
            onStateViewShown();
        }
    

        /** A failed load that the server answered shows as a server error. */
        @Override
        protected void showError(String msg) {
            onShowServerError(msg);
        }

        /** Which state view the loader shows last (3 timeout, 4 network error, 5 server error). */
        private int viewState;
        /**
         * One controller per loader; every method forwards to the base class status helper.
         */
        private final StatusController statusController = new StatusController();

        StatusController getStatusController() {
            return statusController;
        }

        void setViewState(int state) {
            this.viewState = state;
        }

        /** A state view is up instead of the loading one: the loading animation stops. */
        void onStateViewShown() {
            // Called after every state view change, so no loading animation keeps running behind
            // an error.
            FACommonLoadingView loadingView = getLoadingView();
            if (loadingView != null) {
                loadingView.stopAnimation();
            }
        }

        /**
         * False when there is no loading view; updateLoadingView reads this before touching the
         * animation.
         */
        boolean isLoadingVisible() {
            FACommonLoadingView loadingView = getLoadingView();
            return loadingView != null && loadingView.getVisibility() == View.VISIBLE;
        }

        /**
         * The loading, empty and error states of the list, which all draw in the status helper's
         * empty view: hiding any of them hides that view.
         */
        private class StatusController {
            void setEmptyText(String text) {
                getStatusHelper().setEmptyText(text);
            }

            void setEmptyIcon(int iconRes) {
                getStatusHelper().setEmptyIcon(iconRes);
            }

            /**
             * Hiding loading hides the helper's whole empty view, so the empty state goes with it.
             */
            void setLoadingVisible(boolean visible) {
                if (visible) {
                    getStatusHelper().showLoadingState();
                } else {
                    getStatusHelper().setEmptyVisible(false);
                }
            }

            void setEmptyVisible(boolean visible) {
                getStatusHelper().setEmptyVisible(visible);
            }

            /**
             * Hiding the error works the same way: it hides the shared empty view.
             */
            void setErrorVisible(boolean visible) {
                if (visible) {
                    getStatusHelper().showErrorState();
                } else {
                    getStatusHelper().setEmptyVisible(false);
                }
            }

            void hideAll() {
                getStatusHelper().hideAll();
            }
        }
    }
}
