/*
 * Shows the signed-in user's followed anchors as a paged list and routes taps on each row to a
 * live room, a profile, a follow or unfollow request, a gift panel, or an appointment or recall
 * dialog. FollowListLoader fetches pages through requestFollowList and appends them to
 * followedAnchors, which the adapter and the recommend header presenter both read. On resume the
 * list can instead be refilled from FollowListCache. With the recommend feature on and nothing
 * live, a recommend header replaces the recall-star carousel, and an empty list shows a
 * location-based recommend list instead. Login, logout, follow changes and EventBus events either
 * refresh at once or set pendingRefresh, which the next resume or refreshIfNeeded consumes.
 */
package com.zaltatro.dorvatia.modul.myfollow.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.allinone.watch.dynamic.delegate.GiftSendDelegate;
import com.zaltatro.allinone.watch.dynamic.protocol.FollowProtocol;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.apm.roominfo.ApmRecorder;
import com.zaltatro.dorvatia.allinone.common.base.AppGlobal;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.constant.FxConfig;
import com.zaltatro.dorvatia.allinone.common.event.RecommendRefreshEvent;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.LoadingStatusHelper;
import com.zaltatro.dorvatia.allinone.common.helper.RecommendOpenHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.ui.PageListDelegate;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DelayLoadingDialog;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.category.entity.CategoryAnchorInfo;
import com.zaltatro.dorvatia.allinone.watch.coin.CoinUpdateRequest;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.gift.core.sender.DefaultGiftSender;
import com.zaltatro.dorvatia.allinone.watch.gift.service.common.entity.GiftDO;
import com.zaltatro.dorvatia.allinone.watch.gift.service.logic.GiftEventAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastListEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.DataEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SortTypeConfig;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.SpecialFollowDialog;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity.SpecialFollowInfo;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.ui.FaStarDiamondKingView;
import com.zaltatro.dorvatia.cache.LiveRoomEntityCache;
import com.zaltatro.dorvatia.callbackstar.CallbackStarApi;
import com.zaltatro.dorvatia.callbackstar.dialog.CallbackStarDialog;
import com.zaltatro.dorvatia.callbackstar.entity.CallbackStarListEntity;
import com.zaltatro.dorvatia.callbackstar.model.AppointInfo;
import com.zaltatro.dorvatia.callbackstar.model.StarInfo2;
import com.zaltatro.dorvatia.callbackstar.subscribe.reminder.SubscribeForecastDialog;
import com.zaltatro.dorvatia.callbackstar.viewholder.CallbackStarViewHolder2;
import com.zaltatro.dorvatia.common.helper.CollectionUtils;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.core.common.utils.SameCityCache;
import com.zaltatro.dorvatia.core.modul.category.listener.AnchorRoomListener;
import com.zaltatro.dorvatia.core.modul.information.entity.FollowInfoList;
import com.zaltatro.dorvatia.core.modul.information.entity.FollowInfoSortList;
import com.zaltatro.dorvatia.core.protocol.follow.StarFollowListProtocol;
import com.zaltatro.dorvatia.core.protocol.lbs.LbsRecommendProtocol;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.follow.RewardGiftHelper;
import com.zaltatro.dorvatia.follow.intimacy.FollowIntimacyApi;
import com.zaltatro.dorvatia.follow.entity.FollowGiftInfoEntity;
import com.zaltatro.dorvatia.follow.entity.FollowIntimacyInfoEntity;
import com.zaltatro.dorvatia.follow.entity.RewardGiftInfoEntity;
import com.zaltatro.dorvatia.follow.helper.FollowPreviewHelper;
import com.zaltatro.dorvatia.follow.helper.IntimacySortPopup;
import com.zaltatro.dorvatia.follow.helper.RewardDialogHelper;
import com.zaltatro.dorvatia.follow.helper.FollowIntimacyFlags;
import com.zaltatro.dorvatia.follow.inone.ViewEventListener;
import com.zaltatro.dorvatia.follow.inone.adapter.FollowAnchorAdapter;
import com.zaltatro.dorvatia.follow.inone.entity.MyFollowAnchorInfo;
import com.zaltatro.dorvatia.follow.recommend.BaseMyFollowRecommendDelegate;
import com.zaltatro.dorvatia.follow.recommend.MyFollowTitleEntity;
import com.zaltatro.dorvatia.follow.sendgift.RewardGiftListener;
import com.zaltatro.dorvatia.follow.sendgift.presenter.FollowGiftPresenter;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.media.playback.MediaRequest;
import com.zaltatro.dorvatia.modul.follow.FollowBiReportHelper;
import com.zaltatro.dorvatia.modul.myfollow.FollowRecommendHeaderPresenter;
import com.zaltatro.dorvatia.modul.myfollow.adapter.CategoryAnchorListAdapter;
import com.zaltatro.dorvatia.modul.myfollow.util.FollowListCache;
import com.zaltatro.dorvatia.modul.myfollow.helper.OfflineNoticeHelper;
import com.zaltatro.dorvatia.res.R;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注页 主播模式
 */
@PageInfoAnnotation(id = 120276841)
public class MyFollowHostFragment extends BaseFragment implements View.OnClickListener, CallbackStarDialog.ActionCallback, AnchorRoomListener, MyFollowTabListener {
    private ListView followListView;
    /**
     * Created once in onCreate and set to null in onDestroy, so the null checks elsewhere keep
     * late callbacks and events away from a released loader.
     */
    private FollowListLoader followLoader;
    private FollowAnchorAdapter followAdapter;
    /**
     * Backing list for the adapter. Each page is appended here and a refresh clears it first. The
     * recommend header presenter reads this same instance through its callback, and
     * addRecommendTitle inserts into it.
     */
    private List<CategoryAnchorInfo> followedAnchors = new ArrayList<>();
    private GiftSendDelegate giftDelegate;
    private ApmRecorder cancelFollowTracker;
    private DelayLoadingDialog loadingTimer;
    private boolean isLoaded;
    /**
     * Set when a reload is due but cannot run now, either because the fragment was hidden at login
     * or detached when an event came. refreshFollowListIfNeeded and refreshIfNeeded consume it.
     */
    private boolean pendingRefresh = false;
    /**
     * True from a long press until the activity turns edit mode off. While it is set, row taps
     * open nothing, and pull-to-refresh and load-more are off.
     */
    private boolean editMode = false;
    private IntimacySortPopup sortTypeHelper;
    private View sortBar;
    private TextView sortLabel;
    private TextView liveCountView;
    private View recommendContainer;
    private CategoryAnchorListAdapter recommendAdapter;
    private View bottomBar;
    /**
     * User ids of this fragment's own last unfollow and follow, with -1 meaning none. They let the
     * FollowChangeEvent this fragment posts be ignored once instead of reloading the list.
     */
    private long cancelledUserId = -1;
    private long followedUserId = -1;
    /**
     * Location-based recommend rooms. Once filled, requestLbsRecommend reuses them instead of
     * fetching again.
     */
    private List<CategoryAnchorInfo> recommendRooms;
    private ListView recommendList;
    /**
     * True when the last result, with the recommend feature on, had no live anchors or no followed
     * anchors. The header presenter reads it through isFollowEmpty.
     */
    private boolean recommendEmpty = false;
    private FollowRecommendHeaderPresenter followHeaderPresenter;
    private View headerView;
    private TextView headerCountView, headerTitleView;
    private ViewFlipper callbackFlipper;
    /**
     * Stars the flipper cycles through. Only setCallbackStars replaces it, and always by clearing
     * and refilling the same instance.
     */
    private List<CallbackStarListEntity.CallbackStarSingleEntity> callbackStars = new ArrayList<>();
    private CallbackStarViewHolder2 firstCallbackHolder, secondCallbackHolder;
    private CallbackStarDialog callbackStarPresenter;
    /**
     * Running count of stars shown. showNextCallbackStar takes it modulo the list size, so it
     * wraps instead of going out of range.
     */
    private int callbackIndex;
    /**
     * Delay between carousel flips in milliseconds, 10000 by default. requestCallbackStars
     * replaces it with the server's show time in seconds multiplied by 1000.
     */
    private long carouselInterval = 10 * 1000;
    private CarouselHandler carouselHandler;
    private FollowGiftPresenter giftPresenter;
    private RewardGiftHelper rewardGiftHelper;
    /**
     * Built on the first subscribe tap for an anchor that has a forecast, then reused until
     * onDestroy destroys it.
     */
    private SubscribeForecastDialog forecastHelper = null;

    /**
     * Flips the recall-star carousel on the main thread and reschedules itself. It holds the
     * fragment only weakly, so a queued message does not keep a destroyed fragment alive.
     */
    private static class CarouselHandler extends Handler {
        private WeakReference<MyFollowHostFragment> hostRef;

        CarouselHandler(MyFollowHostFragment fragment) {
            this.hostRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyFollowHostFragment host = hostRef.get();
            // Once the fragment is gone or invalid, no new message is posted, so the chain ends
            // here for good.
            if (host == null || host.isHostInvalid() || host.callbackFlipper == null)
                return;

            // showNext runs first so that showNextCallbackStar binds the next star into the view
            // that has just become current.
            host.callbackFlipper.showNext();
            host.showNextCallbackStar(false);
            // Each message posts the next one, so one startCarousel call keeps the flips going
            // until stopCarousel clears the queue. The interval is read fresh on every flip, so a
            // new showTime takes effect on the next one.
            sendEmptyMessageDelayed(0, host.carouselInterval);
        }
    }

    /**
     * Paging driver for the follow list. The base class calls requestPage for the first load, for
     * refreshes and for next pages, and this subclass puts the results into followedAnchors and
     * the adapter.
     */
    private class FollowListLoader extends PageListDelegate {
        public int pageStartPosition = 0;
        public int sortType = -1;

        public FollowListLoader(Activity activity) {
            super(activity, 36);
        }

        @Override
        public boolean isHostAlive() {
            // The loader treats its host as alive until the activity starts finishing.
            return !hostActivity.isFinishing();
        }

        @Override
        protected boolean isDataEmpty() {
            // Emptiness is judged on followedAnchors, so it matches what the adapter was last
            // given.
            return followedAnchors.isEmpty();
        }

        @Override
        protected void onRetryClick() {
            // While logged out, a retry opens the login screen, throttled, instead of reloading,
            // because requestPage does nothing without a session.
            if (!SessionState.isLoggedIn()) {
                if (!ClickThrottle.canClick())
                    return;

                LiveBaseManager.get().startLogin(hostActivity);
                return;
            }

            super.onRetryClick();
        }

        @Override
        protected void showLoading() {
            super.showLoading();

            // The animation starts here only when nothing is on screen yet and the fragment is
            // visible. updateLoadingView starts or stops it later as visibility changes.
            if (isDataEmpty() && getLoadingView() != null && getUserVisibleHint()) {
                getLoadingView().start();
            }
        }

        @Override
        protected void requestPage(final PageListDelegate.Params request) {
            // Without a session the request is dropped with no callback, so the base class gets
            // neither success nor failure.
            if (!SessionState.isLoggedIn())
                return;

            // A refresh discards the resume cache and restarts from offset 0. Recall stars are
            // fetched here only when the recommend feature is off, because handleSortList fetches
            // them otherwise.
            if (request.isRefresh()) {
                FollowListCache.clear();
                this.pageStartPosition = 0;
                if (!isRecommendEnabled()) {
                    requestCallbackStars();
                }
            }

            // With intimacy sorting active, the sort type is the popup's saved choice for biz type
            // 4. Otherwise the previous value stays: -1 at first, or whatever refreshFollowList
            // restored.
            if (FollowIntimacyFlags.isIntimacySortActive()) {
                this.sortType = IntimacySortPopup.getSortType(4);
            }
            requestFollowList(request.getPage(), request.getPageSize(), this.sortType, this.pageStartPosition, new ObjectCallback<FollowInfoSortList>() {
                private boolean isInvalid() {
                    // Results are dropped once the loader is destroyed or this request was
                    // cancelled, so a late answer to an old request cannot overwrite newer rows.
                    return FollowListLoader.this.isDestroyed() || request.isCanceled();
                }

                @Override
                public void onSuccess(FollowInfoSortList result) {
                    if (isInvalid()) return;
                    List<CategoryAnchorInfo> entityList = result.list;
                    // On a refresh, the old rows and the adapter's state are discarded before the
                    // new page is added. Sort options and the recommend header are updated only
                    // from refresh responses.
                    if (request.isRefresh()) {
                        followedAnchors.clear();
                        followAdapter.onDestroy();
                        setSortTypes(result.sortTypeConfigs);
                        handleSortList(result);
                    }

                    // A null page counts as zero rows, so onLoadSuccess gets 0 and only the
                    // clearing done by a refresh changes the list.
                    if (entityList == null) {
                        entityList = new ArrayList<>();
                    }
                    followedAnchors.addAll(entityList);
                    followAdapter.setData(followedAnchors);
                    setLiveCount(result.totalLiveCount);
                    // Hands the page's row count to the base class. The base class uses it for
                    // paging and for choosing the empty or content state.
                    FollowListLoader.this.onLoadSuccess(entityList.size(), isFromCache(), getLastUpdateTime());
                    if (followListView != null) {
                        // Posted so the visible rows are measured after the list has laid out the
                        // new data.
                        followListView.post(new Runnable() {
                            @Override
                            public void run() {
                                reportVisibleItems();
                            }
                        });
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMsg) {
                    if (isInvalid()) return;
                    // Only error code 1199001 with a non-empty message shows the server's text as
                    // a toast. Every failure then goes to onLoadFail.
                    if (errorCode != null && errorCode.equals(1199001) && !TextUtils.isEmpty(errorMsg)) {
                        FxToast.show((Context) FollowListLoader.this.getHostActivity(), errorMsg, 0);
                    }

                    FollowListLoader.this.onLoadFail(isFromCache(), errorCode, errorMsg);
                }

                @Override
                public void onNetworkError() {
                    if (isInvalid()) return;

                    FollowListLoader.this.showNetworkError();
                }
            });
        }

        @Override
        protected void onShowContent() {
            super.onShowContent();
            // Once real content shows, hideFollowList hides the recommend container and shows the
            // edit button again.
            hideFollowList();
        }

        @Override
        protected void onShowEmpty() {
            super.onShowEmpty();

            // An empty follow list leads to the location-based recommend list.
            requestLbsRecommend();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Keeps the loading animation in step with visibility. Hiding the page also stops every
        // preview, and showing it lets the header presenter update.
        updateLoadingView(isVisibleToUser);
        if (!isVisibleToUser) {
            FollowPreviewHelper.stopAll();
        } else {
            refreshHeaderPresenter();
        }

    }

    /**
     * Starts or stops the loader's animation to match visibility, but only while the loader is in
     * its loading state.
     */
    private void updateLoadingView(boolean isVisibleToUser) {
        if (followLoader != null) {
            FACommonLoadingView loadingView = followLoader.getLoadingView();
            if (loadingView != null) {
                // Autostart is turned off so the animation runs only when this method or
                // showLoading starts it.
                loadingView.setAutoStart(false);
                if (!followLoader.isShowingLoading()) return;

                if (isVisibleToUser) {
                    // A released view has to be reset before it can start again.
                    if (loadingView.isReleased())
                        loadingView.reset();

                    loadingView.start();
                } else {
                    loadingView.stop();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created only when missing, so an instance whose onCreate runs again keeps its adapter
        // and listener.
        if (followAdapter == null) {
            followAdapter = new FollowAnchorAdapter(mActivity);
            followAdapter.setListener(new ViewEventListener() {
                @Override
                public void onItemClick(View v, int pos) {

                }

                @Override
                public void onTagClick(View v, int pos) {

                }

                // Avatar, name, live badge and cover all open the anchor the way a room tap does.
                @Override
                public void onAvatarClick(View v, int pos) {
                    openAnchorAt(pos);
                }

                @Override
                public void onNameClick(View v, int pos) {
                    openAnchorAt(pos);
                }

                @Override
                public void onLiveClick(View v, int pos) {
                    openAnchorAt(pos);
                }

                @Override
                public void onCoverClick(View v, int pos) {
                    openAnchorAt(pos);
                }

                // The more button offers the follow options (special follow / unfollow).
                @Override
                public void onMoreClick(View v, int pos) {
                    onFollowClick(v, pos);
                }

                @Override
                public void onFollowClick(View v, int pos) {
                    // The position is stored on the view because the unfollow path reads it back
                    // from the tag after the special-follow dialog closes.
                    v.setTag(pos);
                    if (followAdapter == null)
                        return;

                    CategoryAnchorInfo anchor = followAdapter.getItem(pos);
                    // Followed anchors go to the special-follow dialog and the others are followed
                    // at once. A null item still takes the unfollow path, which finds no item and
                    // ends without a request.
                    if (anchor != null) {
                        if (anchor.isFollowV2()) {
                            cancelFollow(pos, v);
                        } else {
                            follow(anchor);
                        }
                    } else {
                        cancelFollow(pos, v);
                    }
                }

                @Override
                public void onRoomClick(View v, int pos) {
                    if (followAdapter == null) return;
                    CategoryAnchorInfo anchor = followAdapter.getItem(pos);
                    if (anchor == null) return;
                    // Reports a button tap for this anchor with code 1 before opening the room.
                    StatisticsEvents.onEvent(getContext(), "fx_followlist_btn_click", String.valueOf(anchor.getKugouId()), String.valueOf(1));
                    showRoom(anchor, pos);
                }

                @Override
                public void onSubscribeClick(View v, int pos) {
                    if (followAdapter == null)
                        return;

                    CategoryAnchorInfo anchor = followAdapter.getItem(pos);
                    if (anchor == null)
                        return;

                    // Anchors with a forecast use the forecast subscribe dialog. All others use
                    // the appointment dialog of callbackStarPresenter.
                    if (anchor.isHasForecast()) {
                        // The dialog is created once. Its listener writes the new appointed state
                        // back into the matching row through updateAppointStatus.
                        if (forecastHelper == null) {
                            forecastHelper = new SubscribeForecastDialog(mActivity, null, false);
                            forecastHelper.setListener(new SubscribeForecastDialog.AppointChangeListener() {
                                @Override
                                public void onAppointChanged(long starKugouId, LiveForecastListEntity.LiveForecastEntity data, int index) {
                                    if (data == null)
                                        return;

                                    updateAppointStatus(starKugouId, data.isAppointed(), data.appointId);
                                }
                            });
                        }
                        // The code reflects the state before the tap: 8 when already appointed, 7
                        // otherwise.
                        String buttonText = anchor.isAppointedForecast() ? "8" : "7";
                        StatisticsEvents.onEvent(getContext(), "fx_followlist_btn_click", String.valueOf(anchor.getKugouId()), buttonText);
                        forecastHelper.show(anchor.getKugouId(), anchor.getRoomId(), anchor.getNickName(), anchor.getUserLogo(),
                                SubscribeForecastDialog.Companion.getTypeNormal());
                    } else {
                        if (callbackStarPresenter == null)
                            return;

                        // The dialog shows even when appointment is null. Only the report needs
                        // the appointment state, and it sends 5 when appointed and 3 otherwise.
                        callbackStarPresenter.showAppoint(anchor);

                        if (anchor.appointment == null)
                            return;

                        String buttonText = anchor.appointment.isAppointed() ? "5" : "3";
                        StatisticsEvents.onEvent(getContext(), "fx_followlist_btn_click", String.valueOf(anchor.getKugouId()), buttonText);
                    }
                }

                @Override
                public void onUnfollowClick(View v, int pos) {
                    if (followAdapter == null) return;
                    CategoryAnchorInfo anchor = followAdapter.getItem(pos);

                    if (callbackStarPresenter != null && anchor != null) {
                        // Opens the recall dialog. The report sends 6 when the anchor was already
                        // recalled and 4 otherwise, and is skipped when recall is null.
                        callbackStarPresenter.showRecall(anchor);

                        if (anchor.recall == null)
                            return;

                        String buttonText = anchor.recall.isRecalled() ? "6" : "4";
                        StatisticsEvents.onEvent(getContext(), "fx_followlist_btn_click", String.valueOf(anchor.getKugouId()), buttonText);
                    }
                }

                @Override
                public void onRewardClick(View v, int pos) {
                    if (followAdapter == null) return;
                    CategoryAnchorInfo anchor = followAdapter.getItem(pos);
                    if (anchor == null) return;
                    // No gift panel opens for anchors flagged by either of these two room-type
                    // checks.
                    if (anchor.isChannelRoom() || anchor.isKugouLive())
                        return;
                    if (giftPresenter == null)
                        return;

                    giftPresenter.showGiftPanel(anchor);
                }

                @Override
                public void onHeaderClick(View v) {
                    if (sortTypeHelper == null) return;
                    // Same sort popup and the same report as a tap on the sort text in onClick.
                    FollowBiReportHelper.reportSoftSelectShow(sortTypeHelper.getBizType(), sortTypeHelper.getConfigs());
                    sortTypeHelper.showPopup(v);
                }

                @Override
                public void onDataChanged() {

                }

                @Override
                public void onItemRemoved(int pos) {
                    if (followAdapter == null) return;
                    CategoryAnchorInfo anchor = followAdapter.getItem(pos);
                    if (anchor == null) return;
                    // Opens the anchor at this position the same way a room tap does.
                    showRoom(anchor, pos);
                }

                @Override
                public void onGiftClick(View v, int pos) {
                    if (followAdapter == null) {
                        return;
                    }
                    CategoryAnchorInfo anchor = followAdapter.getItem(pos);
                    if (anchor != null) {
                        StatisticsEvents.onEvent(getContext(), "fx_followlist_btn_click", String.valueOf(anchor.getKugouId()), String.valueOf(2));
                        // The delegate and its listener are created on the first gift tap and
                        // reused after that.
                        if (giftDelegate == null) {
                            giftDelegate = new GiftSendDelegate(getActivity());
                            giftDelegate.setSendGiftListener(new RewardGiftListener() {
                                @Override
                                public void onStarRewardGift(final DynamicsDetailEntity.StarInfo starInfo, final RewardGiftInfoEntity giftInfo) {
                                    // When no reward dialog is due, a toast confirms the gift.
                                    // Otherwise the intimacy gain for this gift is queried and the
                                    // reward dialog shows it.
                                    if (!RewardDialogHelper.instance.shouldShowRewardDialog()) {
                                        FxToast.showWithType(getContext(), "送礼成功", 0, 1);
                                    } else if (starInfo != null && giftInfo != null) {
                                        String gid = giftInfo.getMGlobalId();
                                        FollowIntimacyApi.queryIntimacySurge(starInfo.kugouId, gid, new JsonObjectCallback() {
                                            @Override
                                            public void onSuccess(JSONObject result) {
                                                if (result == null)
                                                    return;

                                                // optLong gives 0 when addIntimacy is missing, so
                                                // the dialog still shows, with no gain.
                                                long addIntimacy = result.optLong("addIntimacy");
                                                showRewardGift(starInfo.mAnchorInfo, giftInfo, addIntimacy);
                                            }

                                            @Override
                                            public void onFail(Integer errorCode, String errorMsg) {
                                                // A failed query still shows the reward dialog, with
                                                // a gain of 0. Network errors reach this branch
                                                // through onFail(-1, "").
                                                showRewardGift(starInfo.mAnchorInfo, giftInfo, 0);
                                            }

                                            @Override
                                            public void onNetworkError() {
                                                onFail(-1, "");
                                            }
                                        });
                                    }
                                    // The success event is reported whenever both objects are
                                    // present, whichever branch ran above.
                                    if (starInfo != null && giftInfo != null) {
                                        String key = RewardDialogHelper.instance.buildGiftKey(giftInfo);
                                        StatisticsEvents.onEvent(getContext(), "fx_followlist_giftsuccess_state",
                                                String.valueOf(starInfo.kugouId), key);
                                    }
                                }

                                @Override
                                public void onStarSelected(DynamicsDetailEntity.StarInfo starInfo) {
                                    if (starInfo != null) {
                                        StatisticsEvents.onEvent(getContext(), "fx_followlist_giftsuccess_state",
                                                String.valueOf(starInfo.kugouId));
                                    }
                                }
                            });
                        }

                        // Opens the gift dialog for this anchor, converted to the star shape the
                        // delegate takes.
                        giftDelegate.showDialogForStar(8, RewardDialogHelper.instance.toStarInfo(anchor));
                    }
                }
            });
        }

        if (recommendAdapter == null) {
            recommendAdapter = new CategoryAnchorListAdapter(getBaseActivity());
        }

        // Times unfollow requests. It is started in cancelFollow and reports once per outcome with
        // source 4.
        cancelFollowTracker = new ApmRecorder(ApmDataEnum.APM_DO_CANCEL_FOLLOW_TIME, ApmDataEnum.APM_DO_CANCEL_FOLLOW_RATE);
        cancelFollowTracker.setSource(String.valueOf(4));

        // The loader is built with loading enabled and bound to the refresh layout and list ids.
        // initFollowListView later attaches it to the inflated views.
        if (followLoader == null) {
            followLoader = new FollowListLoader(mActivity);
            followLoader.setLoadingEnabled(true);
            followLoader.setRefreshLayoutId(R.id.follow_refresh_layout);
            followLoader.setListViewId(R.id.follow_list_view);
            LoadingStatusHelper helper = followLoader.getStatusHelper();
            helper.setEmptyText(mActivity.getString(R.string.follow_empty_tip));
            helper.setEmptyImage(R.drawable.follow_empty_icon);
        }
        loadingTimer = new DelayLoadingDialog(mActivity, 1000L, "加载中");

        carouselHandler = new CarouselHandler(this);

        // Rebuilt in every onCreate. Its refresh callback reloads the list after a gift flow
        // changes the data.
        giftPresenter = new FollowGiftPresenter(getActivity(), new FollowGiftPresenter.Callback() {
            @Override
            public void onRefresh() {
                if (followLoader != null)
                    followLoader.refresh(true);
            }

            @Override
            public void onCoinChanged(int newCoins) {
                // Pushes the new coin balance into the app-wide coin state and asks for a refresh.
                CoinUpdateRequest.with(AppGlobal.getContext())
                        .setNeedRefresh(true)
                        .setCoin((long) newCoins)
                        .commit();
            }

            @Override
            public void onSendGift(CategoryAnchorInfo roomInfo, FollowGiftInfoEntity giftInfo, FollowIntimacyInfoEntity intimacyInfo, final Function2<? super Boolean, ? super String, Unit> callback) {
                DefaultGiftSender presenter = new DefaultGiftSender(getActivity());
                // The extra JSON entry, together with isFromFocusUpgrade, marks the gift as sent
                // from the follow upgrade flow.
                JSONObject extra = new JSONObject();
                try {
                    extra.put("intimacy", "fansCardUpgrade");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                GiftDO bean = new GiftDO();
                bean.extJsonData = extra.toString();
                bean.isSendToPkOthers = false;
                bean.fromId = SessionState.getUserId();
                bean.toId = roomInfo.getUserId();
                bean.giftid = giftInfo.getGiftId();
                bean.num = giftInfo.getGiftNum();
                bean.roomId = roomInfo.roomId;
                bean.isSendToViewer = false;
                bean.isFromFocusUpgrade = true;

                // The receiver is built from the row's user id, star id, name and avatar.
                GiftTarget toUserinfo = new GiftTarget(roomInfo.getUserId(), roomInfo.kugouId, roomInfo.getNickName(), roomInfo.getUserLogo());

                presenter.send(bean, toUserinfo, new GiftEventAdapter() {
                    @Override
                    public void onSendGiftSuccess(GiftDO gift) {
                        // The Kotlin callback gets true with the gift id on success and false with
                        // an empty string on failure. Coins are refreshed only on success.
                        callback.invoke(true, gift.gid);
                        AppGlobal.updateCoins();
                    }

                    @Override
                    public void onSendGiftFail(GiftDO gift) {
                        callback.invoke(false, "");
                    }
                });
            }
        });
    }

    /**
     * Shows the reward dialog for a sent gift. It runs from network callbacks, so it first checks
     * that the host is still valid. The helper is created once, with a callback that reloads the
     * list.
     */
    private void showRewardGift(CategoryAnchorInfo roomInfo, RewardGiftInfoEntity giftInfo, long intimacyCount) {
        if (isHostInvalid())
            return;

        if (rewardGiftHelper == null) {
            rewardGiftHelper = new RewardGiftHelper(getActivity(), null);
            rewardGiftHelper.setCallback(new RewardGiftHelper.Callback() {
                @Override
                public void onRefresh() {
                    if (followLoader != null)
                        followLoader.refresh(true);
                }
            });
        }

        rewardGiftHelper.show(roomInfo, giftInfo, intimacyCount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_follow_host, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters. The loader must be attached to its views in initFollowListView before
        // updateLoadingView reads its loading view, and the adapters these steps set were built in
        // onCreate.
        initRecommendViews(view);
        initFollowListView(view);
        initHeaderViews(view);
        updateLoadingView(getUserVisibleHint());
        initCallbackStars(view);
    }

    private void initCallbackStars(View rootView) {
        // Hidden until setCallbackStars receives stars. The two holders wrap the flipper's two
        // children, which take turns being current.
        callbackFlipper = rootView.findViewById(R.id.callback_star_flipper);
        callbackFlipper.setVisibility(View.GONE);
        initAnimations();
        View items1 = callbackFlipper.findViewById(R.id.callback_star_item_first);
        firstCallbackHolder = new CallbackStarViewHolder2(items1, 4);
        View items2 = callbackFlipper.findViewById(R.id.callback_star_item_second);
        secondCallbackHolder = new CallbackStarViewHolder2(items2, 4);
    }

    private void initAnimations() {
        float up = 0;
        float down = 1;
        // The new star slides in from one item height below (Y moves from 1 to 0 of its own
        // height) while the old one moves up out of view (0 to -1), each over 500 ms.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, down, Animation.RELATIVE_TO_SELF, up);
        in.setDuration(500);

        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, up, Animation.RELATIVE_TO_SELF, -down);
        out.setDuration(500);

        callbackFlipper.setInAnimation(in);
        callbackFlipper.setOutAnimation(out);
    }

    /**
     * Binds the next star into whichever holder owns the flipper's current view, after closing any
     * pop tips on both holders. With three stars, a reset gives index 0, then later calls give 1,
     * 2 and 0 again, because callbackIndex is taken modulo the size.
     */
    public void showNextCallbackStar(boolean resetAll) {
        if (CollectionUtils.isEmpty(callbackStars))
            return;

        if (resetAll) {
            callbackIndex = 0;
        }
        int index = callbackIndex % callbackStars.size();
        callbackIndex++;
        CallbackStarListEntity.CallbackStarSingleEntity entity = callbackStars.get(index);
        View currentView = callbackFlipper.getCurrentView();
        if (entity != null && currentView != null) {
            firstCallbackHolder.dismissPopTips();
            secondCallbackHolder.dismissPopTips();
            if (currentView == firstCallbackHolder.itemView) {
                firstCallbackHolder.bindEntity(false, callbackStars, entity, true);
            } else {
                secondCallbackHolder.bindEntity(false, callbackStars, entity, true);
            }
        }
    }

    /**
     * Shows and cycles the given stars unless the recommend container is on screen, in which case
     * the flipper is hidden and the list is not stored. One star is bound with no carousel; two or
     * more start it. A null or empty list hides and clears only when stars were showing.
     */
    public void setCallbackStars(List<CallbackStarListEntity.CallbackStarSingleEntity> starList) {
        if (starList != null && starList.size() > 0) {
            if (recommendContainer != null && recommendContainer.getVisibility() == View.VISIBLE) {
                callbackFlipper.setVisibility(View.GONE);
            } else {
                callbackFlipper.setVisibility(View.VISIBLE);
                callbackStars.clear();
                callbackStars.addAll(starList);
                showNextCallbackStar(true);

                if (callbackStars.size() > 1) {
                    startCarousel();
                } else {
                    stopCarousel();
                }
            }
        } else {
            if (!CollectionUtils.isEmpty(callbackStars)) {
                callbackFlipper.setVisibility(View.GONE);
                callbackStars.clear();
                stopCarousel();
            }
        }
    }

    public void startCarousel() {
        if (callbackStars.size() <= 1)
            return;

        // Any queued flip is cleared before the new one is posted, so repeated calls never run two
        // chains at once.
        carouselHandler.removeCallbacksAndMessages(null);
        carouselHandler.sendEmptyMessageDelayed(0, carouselInterval);
    }

    public void stopCarousel() {
        carouselHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCallbackSuccess(CategoryAnchorInfo roomInfo, CallbackStarListEntity.CallbackStarSingleEntity entity) {
        if (roomInfo == null)
            return;

        // Marks the recall as done (status 1) on the matching row, then swaps the returned entity
        // into the carousel at the same index, matched by star id.
        updateRecallStatus(roomInfo.kugouId, 1);

        if (entity == null || CollectionUtils.isEmpty(callbackStars))
            return;

        CallbackStarListEntity.CallbackStarSingleEntity originEntity = null;
        for (CallbackStarListEntity.CallbackStarSingleEntity starEntity : callbackStars) {
            if (starEntity.getKugouId() == entity.getKugouId()) {
                originEntity = starEntity;
                break;
            }
        }

        if (originEntity != null) {
            // A copy is passed because setCallbackStars clears callbackStars before adding the new
            // list, which would empty it if the same instance were passed in. The call also
            // restarts the carousel at the first star.
            List<CallbackStarListEntity.CallbackStarSingleEntity> newList = new ArrayList<>();
            newList.addAll(callbackStars);
            int index = newList.indexOf(originEntity);
            if (index >= 0) {
                newList.remove(originEntity);
                newList.add(index, entity);
                setCallbackStars(newList);
            }
        }
    }

    @Override
    public void onAppointSuccess(CategoryAnchorInfo roomInfo, String appointId) {
        if (roomInfo == null)
            return;

        updateAppointStatus(roomInfo.kugouId, true, appointId);
    }

    @Override
    public void onCancelAppointSuccess(CategoryAnchorInfo roomInfo, String appointId) {
        if (roomInfo == null)
            return;

        updateAppointStatus(roomInfo.kugouId, false, appointId);
    }

    /**
     * Updates only the first row with this star id. Its forecast is updated when the forecast's
     * preview id equals appointId; otherwise its appointment state and id are. The loop stops at
     * that row even when neither applies, and the adapter is redrawn in every case.
     */
    private void updateAppointStatus(long starId, boolean isAppointSuccess, String appointId) {
        if (followAdapter == null)
            return;

        List<CategoryAnchorInfo> iterator = followAdapter.getData();
        for (CategoryAnchorInfo categoryAnchorInfo : iterator) {
            if (categoryAnchorInfo == null || categoryAnchorInfo.kugouId != starId)
                continue;

            if (categoryAnchorInfo.isHasForecast() && categoryAnchorInfo.livePreviewContent.previewId.equals(appointId)) {
                categoryAnchorInfo.livePreviewContent.updateStatus(isAppointSuccess);
            } else if (categoryAnchorInfo.isHasAppoint()) {
                categoryAnchorInfo.appointment.updateStatus(isAppointSuccess);
                categoryAnchorInfo.appointment.appointId = appointId;
            }

            break;
        }

        followAdapter.notifyDataSetChanged();
    }

    /**
     * Updates the first row with this star id that has a valid recall, then redraws the whole
     * adapter whether or not a row matched.
     */
    private void updateRecallStatus(long starId, int status) {
        if (followAdapter == null)
            return;

        List<CategoryAnchorInfo> iterator = followAdapter.getData();
        for (CategoryAnchorInfo categoryAnchorInfo : iterator) {
            if (categoryAnchorInfo != null
                    && categoryAnchorInfo.kugouId == starId
                    && categoryAnchorInfo.recall != null
                    && categoryAnchorInfo.recall.isValid()) {
                categoryAnchorInfo.recall.updateStatus(status);
                break;
            }
        }

        followAdapter.notifyDataSetChanged();
    }

    private void initRecommendViews(View rootView) {
        // The login bar and its button send clicks to onClick. Tapping a recommend item,
        // throttled, enters that room with the whole recommend list, and the container stays
        // hidden until data arrives.
        bottomBar = findViewInAndBindClick(rootView, R.id.login_bar, this);
        recommendContainer = findViewInAndBindClick(rootView, R.id.recommend_container, this);
        findViewInAndBindClick(bottomBar, R.id.login_button, this);
        recommendList = (ListView) findView(recommendContainer, R.id.recommend_list);
        recommendList.setAdapter(recommendAdapter);
        recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ClickThrottle.canClick())
                    return;

                openRecommendRoom(recommendAdapter.getAnchor(position), recommendRooms);
            }
        });

        updateBottomBarVisibility();
        recommendContainer.setVisibility(View.GONE);
    }

    private void initHeaderViews(View rootView) {
        // Header views exist only with the recommend feature on. Otherwise the header fields stay
        // null, and setSortText and setLiveCount skip them.
        if (isRecommendEnabled()) {
            headerView = rootView.findViewById(R.id.follow_header);
            headerCountView = headerView.findViewById(R.id.live_count_text);
            headerTitleView = (TextView) findViewInAndBindClick(headerView, R.id.sort_text, this);
            headerView.setBackgroundColor(Color.WHITE);
        }
    }

    private void initFollowListView(View rootView) {
        sortBar = rootView.findViewById(R.id.sort_bar);
        liveCountView = rootView.findViewById(R.id.live_count_text);
        sortLabel = (TextView) findViewInAndBindClick(rootView, R.id.sort_text, this);

        // Attaches the loader to the view tree, using the same id as the page annotation.
        followLoader.init(rootView, 120276841);
        followListView = (ListView) followLoader.getListView();
        followListView.setBackgroundColor(getResources().getColor(R.color.follow_list_bg));
        followListView.setDivider(null);
        followListView.setDividerHeight(0);
        followListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ClickThrottle.canItemClick())
                    return;

                // Click positions include header views, so they are shifted to adapter indices:
                // with one header, list position 3 is adapter item 2.
                position = position - ((ListView) parent).getHeaderViewsCount();
                CategoryAnchorInfo anchor = followAdapter.getItem(position);
                if (anchor == null)
                    return;

                // In edit mode a tap opens nothing, but the click is still reported below.
                if (!editMode) {
                    if (SessionState.getUserId() == anchor.getUserId()) {//如果是自己
                        getActivity().finish();
                    } else {
                        showRoom(followAdapter.getItem(position), position);
                    }
                }
                StatisticsEvents.onEvent(getActivity(), "fx3_me_follow_star_list_item_click", anchor.getUserId() + "#" + anchor.getKugouId());
            }
        });
        followListView.setLongClickable(true);
        followListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A long press only enters edit mode. Returning true consumes it, so no click
                // follows. The activity is told that tab 1 is editing, and any running refresh
                // stops.
                if (!editMode) {
                    editMode = true;

                    //设置编辑模式
                    if (mActivity != null) {
                        ((MyFollowActivity) mActivity).setTabEditing(1, true);
                        if (followLoader != null) {
                            followLoader.stopRefresh();
                        }
                    }
                }
                return true;
            }
        });

        followListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean atBottom;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling goes idle, visible rows are reported and animations resume. Touch
                // scrolling and flings pause animations and tell the adapter a scroll is in
                // progress.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        reportVisibleItems();
                        followAdapter.setScrolling(false);
                        setListVisible(true);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        followAdapter.setScrolling(true);
                        setListVisible(false);
                        break;
                }

                //滑动到底部
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && atBottom
                        && followLoader.hasNextPage()) {
                    // The next page loads only when scrolling stops at the bottom and the loader
                    // still has pages.
                    followLoader.loadNextPage(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The bottom counts as reached when the last visible item is at most one short of
                // the total. With 20 items, first at 15 and 4 visible, 19 >= 19, so atBottom is
                // true.
                atBottom = totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= (totalItemCount - 1);

                if (followHeaderPresenter != null) {
                    followHeaderPresenter.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });

        followListView.setAdapter(followAdapter);

        //callback stars
        callbackStarPresenter = new CallbackStarDialog(getActivity(), null);
        // The dialog reports recall and appointment outcomes back through this fragment's
        // ActionCallback methods.
        callbackStarPresenter.setCallback(this);
    }

    /**
     * Shared handler for avatar, name, live badge and cover taps. An empty adapter slot is
     * ignored.
     */
    private void openAnchorAt(int pos) {
        if (followAdapter == null) return;
        CategoryAnchorInfo anchor = followAdapter.getItem(pos);
        if (anchor == null) return;
        showRoom(anchor, pos);
    }

    @Override
    public void showRoom(CategoryAnchorInfo anchor, int pos) {
        if (anchor == null || getActivity() == null) {
            return;
        }

        // Reported for every opened anchor, before a destination is chosen.
        OfflineNoticeHelper.reportOfflineNotice(anchor);
        // Voice-live anchors open the chat screen. The room list is built from the adapter data
        // with the current paging and stored in LiveRoomEntityCache before that screen is opened.
        if (anchor.isVoiceLive == 1) {
            MobileLiveRoomListEntity entity = new MobileLiveRoomListEntity();
            entity.setRequestProtocol(buildRequestProtocol());
            entity.setLiveRoomLists(LiveRoomEntityFactory2.fromFollowList(followAdapter.getData(), true, anchor.getRoomId()));
            entity.setCurrentPositionRoom(anchor.getRoomId());
            entity.setCurrentPage(followLoader.getCurrentPage());
            entity.setPageSize(followLoader.getPageSize());
            entity.setHasNextPage(followLoader.hasNextPage());

            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_SLIDE_FXEACHTOKUQUN_LIST", true);

            LiveRoomEntityCache.put(entity);
            LiveApi.getNavigationApi().getNavigationProvider().openKuqunChatFragment(getActivity(),
                    anchor.getYsGroupId(),
                    anchor.getVoiceLiveMasterId(),
                    31, "我的-关注主播", "104_1", bundle);

            StatisticsEvents.onEvent(getActivity(), "fx2_my_follow_liveroom_click");
            FollowBiReportHelper.reportTabClick(2, true, anchor);
        } else if (anchor.isPartyRoom() || anchor.isVideoPartyRoom()) {
            openPartyRoom(anchor);
            StatisticsEvents.onEvent(getActivity(), "fx2_my_follow_liveroom_click");
            FollowBiReportHelper.reportTabClick(2, true, anchor);
        } else if (anchor.isOffLine() && anchor.getRoomId() <= 0) {
            LiveBaseManager.get().showUserInfo(getActivity(), anchor.getUserId());
            FollowBiReportHelper.reportTabClick(2, false, anchor);
        } else if (OfflineNoticeHelper.showAnchorProfile(mActivity, anchor)) {
            FollowBiReportHelper.reportTabClick(2, false, anchor);
        } else if (LiveBaseManager.get().shouldShowUserInfoWhenOffline(mActivity, anchor.getKugouId(), anchor.isCommonOfflineRoom())) {
            FollowBiReportHelper.reportTabClick(2, false, anchor);
        } else {
            // Default path: the room entity carries the whole follow list, with the current page,
            // page size and has-next state, and the request protocol from buildRequestProtocol.
            MobileLiveRoomListEntity entity = new MobileLiveRoomListEntity();
            entity.setRequestProtocol(buildRequestProtocol());
            entity.setLiveRoomLists(LiveRoomEntityFactory2.fromFollowList(followAdapter.getData(), true, anchor.getRoomId()));
            entity.setCurrentPositionRoom(anchor.getRoomId());
            entity.setCurrentPage(followLoader.getCurrentPage());
            entity.setPageSize(followLoader.getPageSize());
            entity.setHasNextPage(followLoader.hasNextPage());

            FALiveRoomRouter.obtain()
                    .setLiveRoomListEntity(entity).setFAKeySource(Source.FX_APP_ME_FOLLOW)
                    .setIsOfficialChannelRoom(anchor.isChannelRoom())
                    .setRefer(2103)
                    .enter(mActivity);

            StatisticsEvents.onEvent(getActivity(), "fx2_my_follow_liveroom_click");
            FollowBiReportHelper.reportTabClick(2, true, anchor);
        }
    }

    /**
     * Example: a party room whose partyRoom id is 500 and that is not a video party gives 500. A
     * video party uses videoPartyRoom's id instead. The entity is created with entry type 11.
     */
    private void openPartyRoom(CategoryAnchorInfo item) {
        final boolean isParty = item.isPartyRoom();
        final boolean isVideoParty = item.isVideoPartyRoom();
        int roomid = isParty ? item.partyRoom.getRoomId() : item.getRoomId();
        int prvid = isVideoParty ? item.videoPartyRoom.getRoomId() : roomid;
        MobileLiveRoomListEntity entity = LiveRoomEntityFactory.createEntity(prvid, "", 2, 0, 0, "");
        entity.setEntryType(11);
        FALiveRoomRouter.obtain()
                .setFAKeySource(Source.FX_APP_ME_FOLLOW)
                .setRefer(2103)
                .setIsPartyRoom(isParty)
                .setLiveRoomListEntity(entity).enter(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the cached list has handled the page, the remaining resume work is skipped.
        if (refreshFollowListIfNeeded()) {
            return;
        }

        if (giftPresenter != null) {
            giftPresenter.onResume();
        }

        setListVisible(true);
        reportVisibleItems();
        refreshHeaderPresenter();
    }

    /**
     * True when a cache path has handled the list, and onResume stops there.
     */
    private boolean refreshFollowListIfNeeded() {
        // Runs only while the activity's page index is 1, and only when a refresh is pending or
        // the list is empty.
        if (MyFollowActivity.currentPageIndex == 1) {
            if (pendingRefresh || followAdapter.isEmpty()) {
                pendingRefresh = false;
                if (followLoader != null && SessionState.isLoggedIn()) {
                    recommendEmpty = false;
                    // refreshFollowList returns the cached live count, or -1 when there is no
                    // cache; then a normal refresh runs and onResume continues. Example: a cache
                    // with live count 0 and the recommend feature on shows the recommend header
                    // and returns true.
                    int liveCount = refreshFollowList();
                    if (liveCount != -1) {
                        if (isRecommendEnabled() && liveCount == 0) {//切换到推荐页
                            recommendEmpty = true;
                            showRecommendHeader(followAdapter.getCount());
                            return true;
                        }
                        requestCallbackStars();
                        return true;
                    }
                    followLoader.refresh(true);
                }
            }
        }
        return false;
    }

    private void requestCallbackStars() {
        // Runs only when the star recall config allows it. Failures are ignored, so the carousel
        // keeps its current stars.
        if (FxConfig.isStarRecallEnabled()) {
            CallbackStarApi.instance.fetchHighStarRecall(0L, 2, new ObjectCallback<CallbackStarListEntity>() {
                @Override
                public void onSuccess(CallbackStarListEntity result) {
                    if (result == null)
                        return;

                    // showTime is in seconds, so 5 gives a 5000 ms interval. A value of 0 or less
                    // keeps the current interval.
                    if (result.getShowTime() > 0) {
                        carouselInterval = result.getShowTime() * 1000;
                    }

                    setCallbackStars(result.getList());
                }

                @Override
                public void onFail(Integer errorCode, String errorMsg) {
                }

                @Override
                public void onNetworkError() {
                }
            });
        }
    }

    /**
     * Both branches refresh. Only a list that already has rows reports its visible rows first and
     * then scrolls back to the top.
     */
    public void refreshIfNeeded() {
        if (pendingRefresh || followAdapter.isEmpty()) {
            pendingRefresh = false;
            scrollToTopAndRefresh(false);
        } else {
            reportVisibleItems();
            scrollToTopAndRefresh(true);
        }
    }

    public void scrollToTopAndRefresh(boolean force) {
        // Without a session nothing happens, and scrolling to the top happens only when force is
        // true.
        if (followLoader != null && SessionState.isLoggedIn()) {
            if (force && followListView != null) {
                followListView.setSelection(0);
            }

            followLoader.refresh(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are throttled before dispatch. Both the list's sort text and the header's copy of
        // it open the sort popup.
        if (!ClickThrottle.canClick())
            return;

        int id = v.getId();
        if (id == R.id.login_button) {
            onBottomBarClick();
        } else if (id == R.id.sort_text) {
            if (sortTypeHelper != null) {
                FollowBiReportHelper.reportSoftSelectShow(sortTypeHelper.getBizType(), sortTypeHelper.getConfigs());
                sortTypeHelper.showPopup(v);
            }
        }
    }

    /**
     * Reports the rows from the first to the last visible position, used directly as adapter
     * indices and checked against the item count. It then lets previews follow the new range.
     */
    private void reportVisibleItems() {
        if (isHostInvalid())
            return;

        if (followAdapter == null || followListView == null || followAdapter.isEmpty())
            return;

        int firstVisibleItem = followListView.getFirstVisiblePosition();
        int lastVisibleItem = followListView.getLastVisiblePosition();
        if (firstVisibleItem <= lastVisibleItem
                && firstVisibleItem >= 0
                && lastVisibleItem < followAdapter.getCount()) {
            List<CategoryAnchorInfo> visibleList = new ArrayList<>();
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                visibleList.add(followAdapter.getItem(i));
            }
            FollowBiReportHelper.reportShowList(2, visibleList);
            onVisibleRangeChanged(firstVisibleItem, lastVisibleItem);
        }
    }

    private void onVisibleRangeChanged(int firstVisible, int lastVisible) {
        // Previews refresh only while the header presenter says its recommend view falls in the
        // visible range. Otherwise every preview stops.
        if (followHeaderPresenter != null && followHeaderPresenter.isRecommendViewVisible(firstVisible, lastVisible)) {
            if (followAdapter != null)
                followAdapter.refreshPreview();
        } else {
            FollowPreviewHelper.stopAll();
        }
    }

    private void refreshHeaderPresenter() {
        if (followHeaderPresenter != null)
            followHeaderPresenter.onVisible();
    }

    private int refreshFollowList() {
        // Refills the list from FollowListCache without a request. The loader is told a first page
        // of size 80 has loaded with these rows, along with offset 1 and the saved sort type, for
        // the requests that follow.
        if (FollowListCache.hasCache() && followLoader != null && followAdapter != null) {
            followedAnchors.clear();
            followAdapter.onDestroy();
            followedAnchors.addAll(FollowListCache.getList());
            followAdapter.setData(followedAnchors);
            int total = 0;
            FollowInfoSortList list = FollowListCache.getSortList();
            if (list != null) {
                setSortTypes(list.sortTypeConfigs);
                total = list.totalLiveCount;
                setLiveCount(total);
            }

            followLoader.pageStartPosition = 1;
            followLoader.sortType = IntimacySortPopup.getSortType(4);

            PageListDelegate.Params request = new PageListDelegate.Params(false, 1, 80);
            followLoader.setCurrentParams(request);
            followLoader.onLoadSuccess(followedAnchors.size(), false, 0);
            // The position is read before the cache is cleared, so the restore happens once. It is
            // applied after layout so setSelection has rows to scroll to.
            final int position = FollowListCache.getPosition();
            FollowListCache.clear();
            if (position > 0 && followListView != null) {
                followListView.post(new Runnable() {
                    @Override
                    public void run() {
                        followListView.setSelection(position);
                        reportVisibleItems();
                    }
                });
            }
            // Returns the cached live count, or 0 when the cache has no sort list. -1 means there
            // was no cache.
            return total;
        }
        return -1;
    }

    private void cancelFollow(final int pos, final View v) {
        if (followAdapter == null) {
            return;
        }
        CategoryAnchorInfo info = followAdapter.getItem(pos);
        // A followed anchor with a positive star id opens the special-follow dialog, and the
        // unfollow runs after it closes. It does so only inside MyFollowActivity, where any other
        // activity does nothing. A null item or non-positive id goes straight to the unfollow.
        if (info != null && info.kugouId > 0) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MyFollowActivity) {
                SpecialFollowInfo details = new SpecialFollowInfo(info.kugouId, info.roomId, info.getNickName(), info.getUserLogo());
                details.setSource("my_follow_star");
                details.setHasSpecialFollowed(info.isSpecialFollow());
                ((MyFollowActivity) activity).startSpecialFollow(details, new SpecialFollowDialog.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        onFollowTagClick(v);
                    }
                });
            }
        } else {
            onFollowTagClick(v);
        }
    }

    private void onFollowTagClick(View v) {
        Object posObj = v.getTag();

        // The tag is the position set in onFollowClick. Anything that is not an Integer ends the
        // action.
        if (!(posObj instanceof Integer)) {
            return;
        }

        int pos = (Integer) posObj;

        CategoryAnchorInfo info = followAdapter.getItem(pos);
        if (info != null) {
            cancelFollow(info, v);
        }
    }

    private void cancelFollow(final CategoryAnchorInfo info, final View v) {
        // Starts the tracker's timing before the request, so each outcome below reports the
        // elapsed time.
        if (cancelFollowTracker != null) {
            cancelFollowTracker.start();
        }

        FollowProtocol protocol = new FollowProtocol(mActivity);
        // The 0 argument makes this an unfollow; follow passes 1.
        protocol.requestFollow(mActivity, info.getUserId(), 0, info.getKugouId(), new BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                if (isHostInvalid()) return;
                if (cancelFollowTracker != null) {
                    cancelFollowTracker.setSuccess(true);
                    cancelFollowTracker.report();
                }
                // The row stays in the list, marked as not followed. setEditMode(false) removes
                // such rows later through markUnfollowedItems.
                info.setFollowV2(false);
                if (followAdapter != null) {
                    followAdapter.notifyDataSetChanged();
                }
                FxToast.show(mActivity, "您已取消关注" + info.getNickName(), 1);
                // Recorded so that this fragment ignores the FollowChangeEvent posted just below
                // instead of reloading the list.
                cancelledUserId = info.getUserId();

                EventBus.getDefault().post(new FollowChangeEvent(0, info.getUserId()));
            }

            @Override
            public void onNetworkError() {
                if (isHostInvalid()) return;
                if (cancelFollowTracker != null) {
                    cancelFollowTracker.setSuccess(false);
                    // Network errors report code 100000. Failures report the server's code, or
                    // 200001 when none is given.
                    cancelFollowTracker.setError(getErrorType(), "01", 100000);
                    cancelFollowTracker.report();
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isHostInvalid()) return;
                if (cancelFollowTracker != null) {
                    cancelFollowTracker.setSuccess(false);
                    if (errorCode == null) {
                        cancelFollowTracker.setError(getErrorType(), "01", 200001);
                    } else {
                        cancelFollowTracker.setError(getErrorType(), "01", errorCode);
                    }
                    cancelFollowTracker.report();
                }
                FxToast.show(mActivity, "取消关注操作失败!", 1);
            }
        });
    }

    private void follow(final CategoryAnchorInfo liveRoomEntity) {
        if (liveRoomEntity == null) {
            return;
        }

        FollowProtocol protocol = new FollowProtocol(getActivity());
        // Follows with argument 1. On success the row is marked followed and followedUserId is
        // set, so this fragment skips its own event just like an unfollow.
        protocol.requestFollow(getActivity(), liveRoomEntity.getUserId(), 1, liveRoomEntity.getKugouId(), new BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                if (isHostInvalid()) return;
                liveRoomEntity.setFollowV2(true);
                if (followAdapter != null) {
                    followAdapter.notifyDataSetChanged();
                }
                followedUserId = liveRoomEntity.getUserId();

                FxToast.show(mActivity, "您已关注" + liveRoomEntity.getNickName(), 1);
                EventBus.getDefault().post(new FollowChangeEvent(1, liveRoomEntity.getUserId()));
            }

            @Override
            public void onNetworkError() {
                if (isHostInvalid()) return;
                onFail(-1, "");
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isHostInvalid()) return;
                FxToast.show(mActivity, "关注操作失败!", 1);
            }
        });
    }

    @Override
    public void onLoginSuccess() {
        updateBottomBarVisibility();
        // mIsHidden comes from the base fragment. A hidden fragment defers the reload with
        // pendingRefresh.
        if (!mIsHidden) {
            if (followLoader != null && SessionState.isLoggedIn()) {
                followLoader.refresh(true);
            }
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    public void onLogout() {
        // Clears the rows and hides the recommend container. The login bar shows again because the
        // session is gone.
        updateBottomBarVisibility();
        followedAnchors.clear();
        followAdapter.notifyDataSetChanged();
        recommendContainer.setVisibility(View.GONE);
    }

    private void updateBottomBarVisibility() {
        if (!SessionState.isLoggedIn()) {
            setBottomBarVisible(true);
        } else {
            setBottomBarVisible(false);
        }
    }

    private void onBottomBarClick() {
        // Logged out, the bar opens login. Logged in, it only hides itself.
        if (!SessionState.isLoggedIn()) {
            LiveBaseManager.get().startLogin(mActivity);
        } else {
            setBottomBarVisible(false);
        }
    }

    private void setBottomBarVisible(boolean show) {
        if (bottomBar == null)
            return;

        bottomBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void onEventMainThread(RecommendRefreshEvent event) {
        if (isHostInvalid() || event == null)
            return;

        if (followHeaderPresenter != null) {
            // Passes true, while showRecommendHeader passes false to the same call.
            followHeaderPresenter.refreshIfNeeded(true);
        }
    }

    public void onEventMainThread(FollowChangeEvent event) {
        if (isHostInvalid())
            return;

        // An event matching this fragment's own last change is skipped once and the id is reset,
        // so a later identical event from elsewhere does reload.
        if (event != null && event.action == 0 && event.userId == cancelledUserId) {
            cancelledUserId = -1;
            return;
        }
        if (event != null && event.action == 1 && event.userId == followedUserId) {
            followedUserId = -1;
            return;
        }
        // Anything else reloads now when attached and logged in. Otherwise it sets pendingRefresh
        // for the next resume.
        if (!isDetached() && followLoader != null && SessionState.isLoggedIn()) {
            followLoader.refresh(true);
        } else {
            pendingRefresh = true;
        }
    }

    public void onEventMainThread(DataEvent event) {
        if (isHostInvalid())
            return;

        // Any DataEvent reloads now when possible, under the same rule as follow changes.
        if (!isDetached() && followLoader != null && SessionState.isLoggedIn()) {
            followLoader.refresh(true);
        } else {
            pendingRefresh = true;
        }
    }

    public void onEventMainThread(StarInfo2 event) {
        if (event == null)
            return;

        // Sources 0 and 1 both update the recall state on the row. Source 1 also refetches the
        // carousel stars, and other sources are ignored.
        if (event.getSource() == 0) {
            updateRecallStatus(event.getStarKugouId(), event.getStatus());
        } else if (event.getSource() == 1) {
            updateRecallStatus(event.getStarKugouId(), event.getStatus());
            requestCallbackStars();
        }
    }

    public void onEventMainThread(AppointInfo event) {
        if (event == null)
            return;

        // Applies an appointment change made elsewhere to the matching row, under
        // updateAppointStatus's first-match rule.
        updateAppointStatus(event.getStarKugouId(), event.isAppointed(), event.getAppointId());
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode drops the rows unfollowed during it before the adapter leaves edit
        // mode.
        if (!editMode) {
            if (followAdapter != null) {
                markUnfollowedItems();
                followAdapter.setEditMode(false);
                followAdapter.notifyDataSetChanged();
            }
        } else {
            if (followAdapter != null) {
                followAdapter.setEditMode(editMode);
                followAdapter.notifyDataSetChanged();
            }
        }

        if (followLoader != null) {
            // Pull-to-refresh and load-more are off while editing and back on afterwards.
            followLoader.setRefreshEnabled(!editMode);
            followLoader.setLoadMoreEnabled(!editMode);
        }
    }

    /**
     * Collects rows whose follow flag was cleared by cancelFollow and removes them from the
     * adapter in one call. A null data list removes nothing.
     */
    private void markUnfollowedItems() {
        if (followAdapter == null)
            return;

        List<CategoryAnchorInfo> list = followAdapter.getData();
        List<CategoryAnchorInfo> unfollowed = new ArrayList<>();
        if (list != null) {
            for (CategoryAnchorInfo anchorInfo : list) {
                if (anchorInfo != null && !anchorInfo.isFollowV2()) {
                    unfollowed.add(anchorInfo);
                }
            }
        }

        followAdapter.removeItems(unfollowed);
    }

    @Override
    public void onFollowChanged(long starId, int specialFollow) {
        // A negative star id or an empty list is ignored. Only the first row with the id has its
        // special-follow flag changed.
        if (followAdapter == null || followedAnchors.isEmpty() || starId < 0)
            return;

        int count = followedAnchors.size();
        for (int index = 0; index < count; index++) {
            CategoryAnchorInfo anchor = followedAnchors.get(index);
            if (anchor != null && anchor.kugouId == starId) {
                anchor.isSpecialFollow = specialFollow;
                followAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void setSortTypes(List<SortTypeConfig> types) {
        if (sortBar == null) return;

        if (sortTypeHelper == null) {
            // Created once. Choosing a sort reports the click, scrolls to the top, updates the
            // label and reloads with loading shown. requestPage reads the new choice back through
            // getSortType(4).
            sortTypeHelper = new IntimacySortPopup(4, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    if (isHostInvalid()) return null;
                    FollowBiReportHelper.reportSoftSelectClick(sortTypeHelper.getBizType(), sortTypeHelper.getConfigs());
                    if (followLoader == null) return null;
                    if (followListView != null) followListView.setSelection(0);
                    setSortText(sortTypeHelper.getSortDesc());
                    followLoader.showLoading();
                    followLoader.refresh(true);
                    return null;
                }
            });
        }

        sortTypeHelper.setSortConfigs(types);
        String text = sortTypeHelper.getSortDesc();

        // The sort bar shows only when the configs produce a non-empty description, and a status
        // report goes out each time it shows.
        if (!TextUtils.isEmpty(text)) {
            sortBar.setVisibility(View.VISIBLE);
            setSortText(text);
            FollowBiReportHelper.reportSoftStatusShow(sortTypeHelper.getBizType(), sortTypeHelper.getConfigs());
        } else {
            sortBar.setVisibility(View.GONE);
        }
    }

    private void setSortText(String text) {
        // Writes the label to the list's sort text and to the header copy when the header exists.
        sortLabel.setText(text);

        if (headerTitleView != null) {
            headerTitleView.setText(text);
        }
    }

    private void setLiveCount(int count) {
        // Example: a count of 3 becomes "3" followed by the fixed suffix, written to the list's
        // counter and to the header copy when present.
        String countText = count + "位直播中";
        liveCountView.setText(countText);

        if (headerCountView != null) {
            headerCountView.setText(countText);
        }
    }

    private boolean isRecommendEnabled() {
        return BaseMyFollowRecommendDelegate.isFeatureEnabled();
    }

    private void handleSortList(FollowInfoSortList data) {
        // The flag is reset on every refresh response, even when the feature is off.
        recommendEmpty = false;
        if (!isRecommendEnabled())
            return;

        if (data == null)
            return;

        // Either count being 0 shows the recommend header. Example: total 12 and live 0 gives
        // recommendEmpty true, and markHasFollow because 12 > 0. Non-zero counts hide the header
        // and fetch recall stars instead.
        if (data.totalLiveCount == 0 || data.total == 0) {
            recommendEmpty = true;
            showRecommendHeader(data.total);
        } else {
            hideHeaderRecommend();
            requestCallbackStars();
        }
    }

    private void addRecommendTitle() {
        // Inserts a title pseudo-row at index 0 of followedAnchors, carrying a zero live-count
        // label and the current sort description, then hides the sort bar.
        MyFollowTitleEntity entity = new MyFollowTitleEntity("0位直播中");
        entity.setSortDesc(sortTypeHelper != null ? sortTypeHelper.getSortDesc() : "");
        MyFollowAnchorInfo title = new MyFollowAnchorInfo();
        title.setMyFollowTitleEntity(entity);
        followedAnchors.add(0, title);

        if (sortBar != null)
            sortBar.setVisibility(View.GONE);
    }

    private void hideHeaderRecommend() {
        if (followHeaderPresenter != null) {
            followHeaderPresenter.hideRecommend();
        }
    }

    private void showRecommendHeader(int followCount) {
        // The presenter is built once, attached to the root and the header view, with a callback
        // into this fragment's state.
        if (followHeaderPresenter == null) {
            followHeaderPresenter = new FollowRecommendHeaderPresenter(getActivity());
            followHeaderPresenter.attachRoot(getView());
            followHeaderPresenter.setHeaderView(headerView);
            followHeaderPresenter.setCallback(new FollowRecommendHeaderPresenter.Callback() {

                @Override
                public boolean isRecommendOpen() {
                    return RecommendOpenHelper.isOpen();
                }

                @Override
                public List<CategoryAnchorInfo> getFollowList() {
                    // Returns the fragment's own list instance, not a copy. onRecommendInserted
                    // hands that same list to the adapter again.
                    return followedAnchors;
                }

                @Override
                public boolean isFollowEmpty() {
                    return recommendEmpty;
                }

                @Override
                public void onRecommendInserted() {
                    // When recommend rows are inserted, previews stop and the carousel hides. The
                    // adapter is reset and previews refresh after layout.
                    FollowPreviewHelper.stopAll();
                    if (callbackFlipper != null)
                        callbackFlipper.setVisibility(View.GONE);

                    if (followAdapter != null) {
                        followAdapter.setData(followedAnchors);
                    }

                    if (followListView != null) {
                        followListView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (followAdapter != null) {
                                    followAdapter.refreshPreview();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onAddTitle() {
                    addRecommendTitle();
                }

                @Override
                public void onHeaderShown() {
                    FollowPreviewHelper.stopAll();
                    if (callbackFlipper != null)
                        callbackFlipper.setVisibility(View.GONE);

                    refreshHeaderPresenter();
                }
            });
        }

        // markHasFollow is called only when followCount > 0, and the refresh is never forced from
        // here.
        if (followCount > 0) {
            followHeaderPresenter.markHasFollow();
        }

        followHeaderPresenter.refreshIfNeeded(false);
    }

    private void hideFollowList() {
        if (recommendContainer != null) {
            // Hides the recommend container and shows the edit button again, but only while the
            // host is valid.
            if (isHostInvalid()) return;
            recommendContainer.setVisibility(View.GONE);
            ((MyFollowActivity) mActivity).setHideEditButton(false);
        }
    }

    private void requestLbsRecommend() {
        ((MyFollowActivity) mActivity).setHideEditButton(true);
        if (recommendRooms != null && recommendRooms.size() > 0) {
            refreshRecommendList();
            return;
        }

        String cityId = SameCityCache.getCityCode(mActivity);
        int cityIdInt = -1;
        // An empty city code is sent as -1, and the user's sex as 0 when there is no user info.
        // The request passes 3 and zero coordinates. Failures are ignored.
        if (!TextUtils.isEmpty(cityId))
            cityIdInt = Integer.parseInt(cityId);
        String cityName = SameCityCache.getCityName(mActivity);
        AppLog.debug("MyFollowHostFragment", "MyFollowHostFragment.LbsRecommendProtocol.request");

        LbsRecommendProtocol protocol = new LbsRecommendProtocol(mActivity);
        UserInfoWrapper user = SessionState.getUserInfo();
        int sex = user != null ? user.getSex() : 0;
        protocol.request(cityIdInt, cityName, 3, 0.0f, 0.0f, sex, new ObjectCallback<FollowInfoList>() {
            @Override
            public void onFail(Integer errorCode, String errorMsg) {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSuccess(FollowInfoList followInfoList) {
                if (isHostInvalid()) return;
                if (followInfoList != null) {
                    recommendRooms = followInfoList.roomInfo;
                    refreshRecommendList();
                }
            }
        });
    }

    private void refreshRecommendList() {
        if (getActivity() == null)
            return;

        // The container shows only when there are rooms, and the adapter gets the rooms only then.
        boolean hasData = recommendRooms != null && recommendRooms.size() > 0;
        if (recommendContainer != null)
            recommendContainer.setVisibility(hasData ? View.VISIBLE : View.GONE);

        if (hasData) {
            recommendAdapter.setAnchors(recommendRooms);
        }
    }

    private void openRecommendRoom(final CategoryAnchorInfo room, final List<CategoryAnchorInfo> data) {
        if (room == null)
            return;

        if (getActivity() == null)
            return;

        // An offline room with no id opens the profile. When the offline helper shows something
        // itself, nothing else happens. Otherwise the room opens with the recommend list and no
        // next page.
        if (room.isOffLine() && room.getRoomId() <= 0) {
            LiveBaseManager.get().showUserInfo(getActivity(), room.getUserId());
        } else if (LiveBaseManager.get().shouldShowUserInfoWhenOffline(mActivity, room.getKugouId(), room.isCommonOfflineRoom())) {
            return;
        } else {
            MobileLiveRoomListEntity entity = new MobileLiveRoomListEntity();
            entity.setLiveRoomLists(LiveRoomEntityFactory2.fromRecommendList(data, room.getRoomId()));
            entity.setCurrentPositionRoom(room.getRoomId());
            entity.setHasNextPage(false);

            FALiveRoomRouter.obtain()
                    .setLiveRoomListEntity(entity)
                    .setRefer(2103)
                    .enter(mActivity);
            StatisticsEvents.onEvent(getActivity(), "fx2_my_follow_recommend_enter_liveroom_click");
        }
    }

    public boolean isFollowListEmpty() {
        // Counts as empty while the adapter has not been created.
        if (followAdapter == null)
            return true;

        return followAdapter.isEmpty();
    }

    private MediaRequest buildRequestProtocol() {
        // Protocol for the signed-in user's follow list, attached to room list entities in
        // showRoom.
        StarFollowListProtocol protocol = new StarFollowListProtocol(LiveBaseManager.get().getApplication());
        protocol.setUserId(SessionState.getKugouId());
        return protocol;
    }

    private void requestFollowList(int page, int pageSize, int sortType, int pageStartPostion,
                                   final ObjectCallback<FollowInfoSortList> callback) {
        // Tells the loader a request for this page id is starting before it is sent. Every result
        // is dropped once the host is invalid.
        followLoader.onRequestStart(120276841);

        StarFollowListProtocol protocol = new StarFollowListProtocol(mActivity, false, 2);

        protocol.loadStarFollowList(SessionState.getKugouId(), page, pageSize, sortType, pageStartPostion,
                4, new ObjectCallback<FollowInfoSortList>() {
            @Override
            public void onSuccess(FollowInfoSortList result) {
                if (isHostInvalid()) return;
                callback.onSuccess(result);
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isHostInvalid()) return;
                callback.onFail(errorCode, errorMsg);
            }

            @Override
            public void onNetworkError() {
                if (isHostInvalid()) return;
                callback.onNetworkError();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses row animations, the gift presenter and every preview. onResume undoes the first
        // two.
        setListVisible(false);
        if (giftPresenter != null) {
            giftPresenter.onPause();
        }
        FollowPreviewHelper.stopAll();
    }

    /**
     * Starts true and mirrors the last state set, so a repeat call with the same value does
     * nothing.
     */
    private boolean isListVisible = true;

    /**
     * 暂停或恢复列表中可见项的星钻动画
     */
    public void setListVisible(boolean visible) {
        if (isListVisible == visible || followListView == null)
            return;

        isListVisible = visible;
        // Only current child views are touched. Rows that are off screen keep whatever state they
        // had.
        for (int i = 0; i < followListView.getChildCount(); i++) {
            View child = followListView.getChildAt(i);
            FaStarDiamondKingView kingView = child.findViewById(R.id.star_diamond_king_view);
            if (visible) {
                if (kingView != null && kingView.getVisibility() == View.VISIBLE) {
                    AnimUtils.resume(kingView.animView);
                }
            } else {
                if (kingView != null && kingView.getVisibility() == View.VISIBLE) {
                    AnimUtils.pause(kingView.animView);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The resume cache is cleared so a new instance does not restore stale rows.
        FollowListCache.clear();
        if (followLoader != null) {
            // The pending request is cancelled before the loader is released and nulled, so the
            // null checks elsewhere stop using it.
            followLoader.cancelRequest();
            followLoader.release();
            followLoader = null;
        }

        if (loadingTimer != null) {
            loadingTimer.dismiss();
        }

        if (followHeaderPresenter != null) {
            followHeaderPresenter.release();
        }

        if (giftPresenter != null)
            giftPresenter.release();

        isLoaded = false;
        // Clears queued flips so the carousel handler stops posting.
        stopCarousel();

        if (rewardGiftHelper != null)
            rewardGiftHelper.release();

        if (callbackStarPresenter != null)
            callbackStarPresenter.destroy();

        if (giftDelegate != null)
            giftDelegate.destroy();

        if (forecastHelper != null) {
            forecastHelper.destroy();
        }
    }
}
