/*
 * Runs one tab of a feed of dynamics items. onCreate reads the tab settings from the fragment
 * arguments, and onViewCreated builds a list presenter plus like, image, comment and red-packet
 * delegates, then starts the first load only when the tab type and author id allow it. Adapters
 * and delegates report user actions through onAction, which wraps them in a Message that
 * handleMessage routes by its what code to the presenter, a delegate or a navigation helper.
 * Changes in visibility, login and author id go back through the same load gate, loadContentView,
 * and update the loading spinner.
 */
package com.zaltatro.allinone.watch.dynamic.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zaltatro.allinone.watch.dynamic.DynamicCallback;
import com.zaltatro.allinone.watch.dynamic.adapter.DynamicsAdapter;
import com.zaltatro.allinone.watch.dynamic.delegate.CommentDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.DelegateHolder;
import com.zaltatro.allinone.watch.dynamic.delegate.DynamicsListPageDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.ImageSaveDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.LikeDelegate;
import com.zaltatro.allinone.watch.dynamic.delegate.RedPacketDelegate;
import com.zaltatro.allinone.watch.dynamic.entity.CommentAction;
import com.zaltatro.allinone.watch.dynamic.entity.FullScreenActivityParams;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicDetailNavigator;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicEventHelper;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicTimeReportHelper;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsItemValidator;
import com.zaltatro.allinone.watch.dynamic.helper.DynamicsStatistics;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.LoginUser;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.HighLightClickInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.DynamicsItemClickInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsManager;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;

/**
 * The annotation id is the same value onCreate uses for pageId when no page_id argument is given.
 */
@PageInfoAnnotation(id = 124563951)
public class DynamicsFragment extends BaseDynamicsTabFragment implements DynamicCallback {

    /**
     * These settings are copied from the arguments in onCreate; with no arguments bundle they keep
     * Java defaults, so kugouId stays 0 rather than -1, which still fails every kugouId > 0 check.
     */
    private boolean isHost;
    private long kugouId;
    /**
     * contentLoaded is reset in initDelegates, so each new presenter gets exactly one initial
     * setView call.
     */
    private boolean noPull, contentLoaded;
    /**
     * Tab kind: 1, 2 and 26 follow the logged-in user and load once visible; 4 and 9 also wait for
     * visibility, and 4 also needs a positive kugouId; 9 carries topic settings; every other value
     * loads as soon as kugouId is positive.
     */
    private int type;
    private int pageId;
    private boolean fromMain = false;
    private int highLightFilter;

    private DynamicsListPageDelegate presenter;

    private LikeDelegate likeDelegate;
    /**
     * Holds the ImageSaveDelegate, which shows images for what code 3 and sends like statistics
     * for what code 2.
     */
    private ImageSaveDelegate followDelegate;
    private CommentDelegate commentDelegate;
    /**
     * Unlike the other delegates, this one is not registered with the DelegateHolder; onDestroy
     * releases it.
     */
    private RedPacketDelegate redPacketDelegate;
    private View rootView;
    private View listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isHost = bundle.getBoolean("is_host");
            // A -1 default marks "no author", which every later kugouId <= 0 check rejects.
            kugouId = bundle.getLong("kugouid", -1L);
            noPull = bundle.getBoolean("no_pull");
            type = bundle.getInt("type");
            highLightFilter = bundle.getInt("high_light_filter");
            // The key check is needed because getInt would return 0 for a missing key, not the
            // page's own id.
            if (bundle.containsKey("page_id")) {
                pageId = bundle.getInt("page_id");
            } else {
                pageId = 124563951;
            }
            fromMain = bundle.getBoolean("is_from_main", false);
        }
        // A restored state overrides the argument, because setAuthorId may have changed kugouId
        // after the fragment was created.
        if (savedInstanceState != null) {
            kugouId = savedInstanceState.getLong("kugouid", -1L);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("kugouid", kugouId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIds.LayoutRes.DynamicsFragmentLayout, container, false);
        // The white background is applied only on API 23 and up, and only when
        // FactoryProvider.isKugouApp() returns false.
        if (!FactoryProvider.isKugouApp() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rootView.setBackgroundColor(Color.WHITE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Delegates must exist before tryLoadData and updateLoadingState, since both read the
        // presenter and its page loader.
        initDelegates();
        tryLoadData();
        updateLoadingState(getUserVisibleHint());
        listView = view.findViewById(ResourceIds.IdRes.DynamicsListViewId);
        // dynamicsManager is already set here by the instance initializer, which runs during
        // construction.
        dynamicsManager.bindListView(listView, fromMain);
    }

    private void initDelegates() {
        // A new presenter is created every time the view is created, so contentLoaded is cleared
        // with it and the next gate call loads again.
        presenter = new DynamicsListPageDelegate(this, isHost, kugouId, noPull, type, highLightFilter, pageId);
        contentLoaded = false;
        // Only topic tabs (type 9) pass the topic text, filter type and show type from the
        // arguments to the presenter.
        if (type == 9 && getArguments() != null) {
            String topicContent = getArguments().getString("key_dynamic_topic_content", "");
            int topicFilterType = getArguments().getInt("filter_type");
            int topicShowType = getArguments().getInt("show_type");
            presenter.setTopicInfo(topicContent, topicFilterType, topicShowType);
        }
        likeDelegate = new LikeDelegate(this);
        followDelegate = new ImageSaveDelegate(this, type);
        commentDelegate = new CommentDelegate(this, type);
        commentDelegate.setCommentCallback(new CommentDelegate.CommentCallback() {


            @Override
            public void onComment(String starId, String albumId, String audioId, long kugouId, String userLogo, String nickName, long adapterPos) {
                // The null check is needed because redPacketDelegate is built after this callback
                // is registered.
                if (redPacketDelegate != null) {
                    redPacketDelegate.receiveRedPacket(starId, albumId, audioId, kugouId, userLogo, nickName, true, adapterPos);
                }
            }
        });
        redPacketDelegate = new RedPacketDelegate(getActivity());
        redPacketDelegate.setUpdateListener(new RedPacketDelegate.RedPacketUpdateListener() {

            @Override
            public void onRedPacketUpdate(String starId, long kugouId, long adapterPos) {
                // Red-packet updates come back as a CommentAction built from star id, author id
                // and adapter position, so the two delegates call each other in both directions.
                commentDelegate.applyComment(CommentAction.getCommentAction(starId, kugouId, adapterPos));
            }
        });
        DelegateHolder delegateHolder = getDelegateHolder();
        delegateHolder.addDelegate(presenter);
        delegateHolder.addDelegate(likeDelegate);
        delegateHolder.addDelegate(followDelegate);
        delegateHolder.addDelegate(commentDelegate);
    }

    private void tryLoadData() {
        // Example: type 4 with kugouId 0 returns without loading; type 3 with kugouId 1234 loads
        // at once, even when the page is not visible.
        if (type == 1
                || type == 2
                || type == 26
                || type == 4
                || type == 9) {
            if (pageVisible) {
                if ((type == 4 && kugouId <= 0)) {
                    return;
                }
                loadContentView();
            }
        } else {
            if (kugouId <= 0) {
                return;
            }
            loadContentView();
        }
    }

    private void loadContentView() {
        // contentLoaded makes the initial load happen at most once per presenter instance. The flag
        // is set before setView, so a re-entrant call cannot start a second load.
        if (!contentLoaded && presenter != null) {
            contentLoaded = true;
            presenter.setView(rootView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateLoadingState(isVisibleToUser);
    }

    private void updateLoadingState(boolean isVisible) {
        // Host pages other than type 1 never drive the spinner.
        if (isHost && type != 1) {
            return;
        }
        if (presenter != null && presenter.getPageLoader() != null) {
            FACommonLoadingView loading = presenter.getPageLoader().getLoadingView();
            if (loading == null) return;
            if (!presenter.getPageLoader().isLoadingEnabled()) {
                return;
            }
            if (isVisible) {
                // A stopped spinner is reset before being started again; when the page is hidden
                // it is only stopped.
                if (loading.isStopped()) {
                    loading.resetLoading();
                }
                loading.startLoading();
            } else {
                loading.stopLoading();
            }
        }
    }


    /** An action from one of the page's delegates, handled as a message of that what. */
    public void onAction(int what) {
        onAction(what, null, 0, 0);
    }

    public void onAction(int what, Object obj) {
        onAction(what, obj, 0, 0);
    }

    /**
     * The message is handled synchronously on the caller's thread instead of being posted to a
     * Handler.
     */
    public void onAction(int what, Object obj, int arg1, int arg2) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        handleMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes 10, 12 and 13 ignore msg.obj entirely.
        if (msg.what == 10) {
            openMainPage();
            return true;
        } else if (msg.what == 12) {
            presenter.followOfficialAccount();
            return true;
        } else if (msg.what == 13) {
            presenter.openOfficialPage();
            return true;
        } else {
            DynamicsItemClickInfo jumpEntity = null;
            DynamicsDetailEntity.StarInfo starInfo = null;
            DynamicsDetailEntity.DynamicsItem item = null;
            HighLightClickInfo clickInfo = null;
            // obj decides which local is filled: an item, a detail click info or a highlight click
            // info.
            if (msg.obj instanceof DynamicsDetailEntity.DynamicsItem) {
                item = (DynamicsDetailEntity.DynamicsItem) msg.obj;
            } else if (msg.obj instanceof DynamicsItemClickInfo) {
                jumpEntity = (DynamicsItemClickInfo) msg.obj;
            } else if (msg.obj instanceof HighLightClickInfo) {
                clickInfo = (HighLightClickInfo) msg.obj;
            } else if (msg.what == 14 && msg.obj instanceof CommentAction) {
                CommentAction action = (CommentAction) msg.obj;
                if (commentDelegate != null) {
                    commentDelegate.applyComment(action);
                }
                return false;
            } else if (!(msg.obj instanceof LinearLayoutManager)) {
                return false;
            }
            // isSelf is true only when the item's star has the logged-in user's id.
            boolean isSelf = false;
            starInfo = presenter.getStarInfoOf(item);
            if (starInfo != null) {
                isSelf = starInfo.kugouId == GlobalUser.getKugouId();
            }
            // Every case falls through to return false, so the caller never sees a message as
            // consumed here.
            switch (msg.what) {
                case 1:// 点赞
                    if (item != null) {
                        // This code likes by the short-video entity's id, while code 2 likes by
                        // the item's own id and also sends statistics.
                        likeDelegate.like(item.shortVideoEntity.id, item.isLike,
                                DynamicsStatistics.getPageTag(type), DynamicsStatistics.buildStatParams(item));
                    }
                    break;

                case 4:
                    likeDelegate.updateDynamicsItem(item, isSelf, starInfo, presenter.getEntity(), type);
                    break;

                case 2:
                    if (item != null) {
                        likeDelegate.like(item.id, item.isLike,
                                DynamicsStatistics.getPageTag(type), DynamicsStatistics.buildStatParams(item));
                        followDelegate.sendStatistics(item.kugouId, item.id, item.isLike,
                                DynamicsStatistics.getPageTag(type), DynamicsStatistics.buildStatParams(item));
                    }
                    break;

                case 3: {
                    if (item != null) {
                        // If no view is tagged with the item id, showImages receives a null image
                        // view.
                        View holder = presenter.findTaggedView(item.id);
                        View imageView = holder != null ? holder.findViewById(ResourceIds.IdRes.ItemContentViewId) : null;
                        followDelegate.showImages(starInfo, item, msg.arg1, imageView);
                    }
                }
                break;

                case 5:// 跳转视频全屏界面
                    openFullScreenVideo(item, presenter.getEntity(), msg.arg1, msg.arg2);
                    break;

                case 6:
                    // arg1 == 1 is the owner flag passed to showMoreDialog.
                    presenter.showMoreDialog(item, msg.arg1 == 1);
                    break;

                case 7:// 跳转直播页面
                    enterLiveRoom(item);
                    break;

                case 9:
                    presenter.onFollowClick(item);
                    break;

                case 11:
                    presenter.onPublishToggle(item);
                    break;

                case 15:
                    presenter.loadMoreVideos(item);
                    break;

                case 8: //打开主播直播间或名片
                    onAvatarClick(item);
                    break;

                case 16: {
                    // Code 16 expects a LinearLayoutManager payload; the presenter uses it to
                    // report the items on screen.
                    LinearLayoutManager lm = (LinearLayoutManager) msg.obj;
                    presenter.reportVisibleItems(lm);
                }
                break;
                case 17:
                    if (jumpEntity != null) {
                        DynamicDetailNavigator.openDynamicDetail(getContext(), type, jumpEntity.item, jumpEntity.starInfo, jumpEntity.isSelf, jumpEntity.isIdolFan, 0);
                    }
                    break;
                case 18:
                    if (starInfo != null && item != null) {
                        // The audio id is null, the flag is false, and item.commentCnt goes in the
                        // adapter-position slot.
                        redPacketDelegate.receiveRedPacket(item.id, item.redPacket.packetId, null, starInfo.kugouId, starInfo.userLogo, starInfo.nickName, false, item.commentCnt);
                    }
                    break;
                case 19:
                    if (starInfo != null && item != null) {
                        // The last argument is true when the packet's type is 1.
                        redPacketDelegate.showRedPacketDialog(msg.arg1, item.id, item.redPacket.packetId,
                                starInfo.kugouId, starInfo.userLogo, starInfo.nickName, item.redPacket.type == 1);
                    }
                    break;
                case 23:
                    updateItemState(item);
                    break;
                case 20:
                    showRedPacket(item, starInfo);
                    break;
            }
        }
        return false;
    }

    /**
     * Time of the last accepted full-screen open, used to ignore taps less than 1000 ms apart.
     */
    private long lastClickTime = 0;
    private DynamicsManager dynamicsManager;

    {
        dynamicsManager = FactoryProvider.getInstance().getDynamicsManager();
    }

    public void openFullScreenVideo(final DynamicsDetailEntity.DynamicsItem item, final DynamicsDetailEntity entity, int itemIndex, int avgType) {
        // Example: a tap at 5000 ms sets lastClickTime to 5000, and a second tap at 5400 ms
        // returns here; the time is updated even if a later check then returns.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        } else {
            lastClickTime = System.currentTimeMillis();
        }
        if (entity == null) {
            return;
        }
        if (!DynamicsItemValidator.isItemAvailable(getContext(), item)) {
            return;
        }
        // items starts empty and is passed to buildParamsFromList with the loaded list before both
        // go to the router.
        ArrayList<DynamicsDetailEntity.DynamicsItem> items = new ArrayList<>();
        int curSelect = 0;
        // Falls back to page 0 when there is no presenter or page loader.
        if (presenter != null && presenter.getPageLoader() != null) {
            curSelect = presenter.getPageLoader().getCurrentPage();
        }
        FullScreenActivityParams params = FullScreenActivityParams.buildParamsFromList(item, entity.list, type,
                curSelect, itemIndex, avgType, items);
        // Topic tabs also pass topic key, sort type and order type so the full-screen view can
        // page through the same topic.
        if (type == 9 && presenter != null) {
            params.setTopicContent(presenter.getTopicKey());
            params.setFilterType(presenter.getSortType());
            params.setShowType(presenter.getOrderType());
        }
        if (presenter != null) {
            params.setHighLightFilter(presenter.getExtraMode());
        }
        DorvatiaRouter.showDynamicsFullScreen(getContext(), items, params);
    }

    private void updateItemState(DynamicsDetailEntity.DynamicsItem item) {
        if (presenter != null) {
            presenter.checkAuditStatus(item);
        }
    }

    private void showRedPacket(final DynamicsDetailEntity.DynamicsItem item, final DynamicsDetailEntity.StarInfo info) {
        if (item == null) {
            return;
        }
        redPacketDelegate.checkRedPacketReceiver(item.id, item.redPacket.type == 1, item.redPacket.packetId,
                new RedPacketDelegate.ReceiverCheckCallback() {

                    @Override
                    public void onAllowed() {
                        // Each callback returns early when isHostInvalid() reports the host
                        // unusable, before touching the UI.
                        if (isHostInvalid()) return;
                        // Acts only when the packet is not yet received, finished or expired,
                        // meaning all three flags are 0.
                        if (item.redPacket.received == 0 && item.redPacket.finished == 0 && item.redPacket.expired == 0) {
                            // Type 1 packets are claimed through the comment flow; other types are
                            // received directly, which needs star info.
                            if (item.redPacket.type == 1) {
                                CommentAction action = DynamicsAdapter.buildCommentAction(item, info);
                                if (action != null && commentDelegate != null) {
                                    commentDelegate.applyComment(action);
                                }
                            } else if (info != null) {
                                redPacketDelegate.receiveRedPacket(item.id, item.redPacket.packetId, null, info.kugouId, info.userLogo, info.nickName, false, item.commentCnt);
                            }
                        }
                    }

                    @Override
                    public void onDenied(String message) {
                        if (isHostInvalid()) return;
                        // A blank denial message falls back to the packet's own error toast text.
                        FxToast.show((Context) getActivity(), TextUtils.isEmpty(message) ? item.redPacket.errorToast : message, 0, 1);
                    }
                });

    }

    private void openMainPage() {
        DorvatiaRouter.startAllHighLightActivity(getActivity());
    }

    public void enterLiveRoom(DynamicsDetailEntity.DynamicsItem item) {
        if (item == null) {
            return;
        }
        DynamicsDetailEntity.StarInfo starInfo = presenter.getStarInfoOf(item);
        if (starInfo == null) {
            return;
        }
        Source source = null;
        int refer = 0;
        // Example: type 1 outside host mode gives the follow-tab source and refer 2110; type 26
        // always gives refer 2446; type 9 sets only refer, leaving source null; other types send
        // null and 0.
        if (type == 1) {//关注列表
            source = Source.FX_APP_DYNAMIC_FOLLOW_TAB;
            refer = CoreProvider.isHostMode() ? 0 : 2110;
        } else if (type == 2) {//最热
            source = Source.FX_APP_DYNAMIC_HOT_TAB;
            refer = CoreProvider.isHostMode() ? 0 : 2111;
        }
        if (type == 9) {//话题
            refer = CoreProvider.isHostMode() ? 0 : 2420;
        }
        if (type == 26) {//广场
            source = Source.FX_DYNAMIC_SQUARE_LIST;
            refer = 2446;
        }
        FALiveRoomRouter.obtain().setFAKeySource(source)
                .setLiveRoomListEntity(LiveRoomEntityFactory2.create(starInfo.kugouId, starInfo.roomId, "", starInfo.nickName))
                .setRefer(refer)
                .enter(hostActivity);
    }

    public void onAvatarClick(DynamicsDetailEntity.DynamicsItem item) {
        if (item == null) {
            return;
        } else {
            DynamicsDetailEntity.StarInfo starInfo = presenter.getStarInfoOf(item);
            if (starInfo == null) {
                return;
            }
            //联动直播判断
            if (starInfo.partyRoom != null && starInfo.partyRoom.isPartting()) {
                MobileLiveRoomListEntity entity = LiveRoomEntityFactory.create(starInfo.partyRoom.getRoomId(),
                        "", 2, 0, 0, "");
                // Both party-room paths mark the entry type as 18; only the first sets the
                // party-room flag on the router.
                entity.setEntryType(18);
                FALiveRoomRouter.obtain().setIsPartyRoom(true).setLiveRoomListEntity(entity).enter(getContext());
                return;
            }
            if (starInfo.isVideoPartyRoom()) {
                MobileLiveRoomListEntity entity = LiveRoomEntityFactory.create(starInfo.videoPartyRoom.getRoomId(), "", 2, 0, 0, "");
                entity.setEntryType(18);
                FALiveRoomRouter.obtain().setLiveRoomListEntity(entity).enter(getContext());
                return;
            }
            //进直播间
            if (starInfo.liveStatus == 1
                    || starInfo.liveStatus == 2
                    || starInfo.liveStatus == 3) {
                DynamicEventHelper.onEvent(hostActivity, "fx_dynamics_content_avatar_click_enterroom", FAConstant.getDynamicPlayType(), item, getEventSourceType());
                Source source = null;
                int refer = 0;
                if (type == 1) {//关注列表
                    source = Source.FX_APP_DYNAMIC_FOLLOW_TAB;
                    refer = CoreProvider.isHostMode() ? 0 : 2110;
                } else if (type == 2) {//最热
                    source = Source.FX_APP_DYNAMIC_HOT_TAB;
                    refer = CoreProvider.isHostMode() ? 0 : 2111;
                }
                if (type == 9) {//话题
                    // Unlike enterLiveRoom, avatar clicks on topic tabs also set a topic source.
                    source = Source.FX_APP_DYNAMIC_TOPIC_DETAIL;
                    refer = CoreProvider.isHostMode() ? 0 : 2420;
                }
                if (type == 26) {//广场
                    source = Source.FX_DYNAMIC_SQUARE_LIST;
                    refer = 2446;
                }
                FALiveRoomRouter.obtain().setFAKeySource(source)
                        .setLiveRoomListEntity(LiveRoomEntityFactory2.create(starInfo.kugouId, starInfo.roomId, "", starInfo.nickName))
                        .setRefer(refer)
                        .enter(getActivity());
            } else {//开名片
                DynamicEventHelper.onEvent(getActivity(), "fx_dynamics_content_avatar_click_enter_userinfo", FAConstant.getDynamicPlayType(), item, getEventSourceType());
                AppFacade.showUserInfoV2(getActivity(), starInfo.userId, 0, false, false);
            }
        }
    }

    private int getEventSourceType() {
        return DynamicEventHelper.getEventSourceType(type);
    }

    public void onUserChanged(LoginUser user) {
        if (isHost && user != null) {
            setAuthorId(user.getKugouId());
        }
    }

    public void setAuthorId(long kugouId) {
        // Ids of 0 or less and calls made before the presenter exists are ignored.
        if (presenter == null || kugouId <= 0) {
            return;
        }
        this.kugouId = kugouId;
        // Feed tabs 1, 2 and 26 always target the logged-in user; other tabs target the given
        // author.
        presenter.setTargetId
                (type == 1
                        || type == 2
                        || type == 26 ?
                        GlobalUser.getKugouId() : kugouId);
        // Example: type 4, logged in as 5, author 5 gives starOnly true; the same tab with author
        // 7 gives false.
        presenter.setStarOnly(type != 1
                && type != 2
                && type != 26
                && GlobalUser.isLogin()
                && GlobalUser.getKugouId() == kugouId);
        // The author change can start the first load, but only when the page is visible.
        if (pageVisible) {
            loadContentView();
        }
        updateLoadingState(getUserVisibleHint());
    }

    @Override
    public void onPageResume() {
        if (pageVisible && presenter != null) {
            // starOnly is recomputed on every resume because the login state may have changed
            // since the last check.
            presenter.setStarOnly(type != 1
                    && type != 2
                    && type != 26
                    && GlobalUser.isLogin()
                    && GlobalUser.getKugouId() == kugouId);
            presenter.refreshList(true);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Works only on a real change, comparing against pageVisible before
        // super.onVisibilityChanged runs at the end.
        if (isVisible != pageVisible) {//界面显示隐藏
            if (isVisible) {
                // Same gate as tryLoadData for the visibility-driven tab types.
                if ((type == 1
                        || type == 2
                        || type == 26
                        || type == 4
                        || type == 9)
                        && !(type == 4 && kugouId <= 0)) {
                    loadContentView();
                }
                showCommentInput();
            }
            if (presenter != null) {
                presenter.setVisibleState(isVisible);
                updateLoadingState(isVisible);
            }
        }
        super.onVisibilityChanged(isVisible);
    }

    @Override
    public void onPageLeave() {
        super.onPageLeave();
        // Leaving the page starts the stay timer, and entering reports it for this tab type.
        DynamicTimeReportHelper.INSTANCE.startTimer(type, 0, 0);
    }

    @Override
    public void onPageEnter() {
        super.onPageEnter();
        DynamicTimeReportHelper.INSTANCE.reportEvent(type);
    }

    public void showCommentInput() {
        if (commentDelegate != null) {
            commentDelegate.startListening(getActivity());
        }
    }

    @Override
    public void onEventMainThread(UserStatusEvent e) {
        if (type == 1
                || type == 2
                || type == 26) {
            // Only updates the id for feed tabs; no reload is started here.
            kugouId = GlobalUser.getKugouId();
        }
    }

    public void onEventMainThread(
            final DynamicsDetailEntity.MessageEntranceEntity messageEntranceEntity) {
        // Logs the reminder only while visible and only for a positive count.
        if (pageVisible && messageEntranceEntity.amount > 0) {
            StatisticsEvents.onEvent(getActivity(), "fx_dynamics_interactive_massages_remind_show", String.valueOf(messageEntranceEntity.amount));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        redPacketDelegate.destroy();
    }

    @Override
    public void onPageFocus() {
        // Only feed tabs 1, 2 and 26 scroll back to the top when focused.
        if (type == 1
                || type == 2
                || type == 26) {
            if (presenter != null) {
                presenter.scrollToTop();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Type 3 reloads here as well, but tabs 4 and 9 do not; refresh() below reloads for every
        // type.
        if (type == 1
                || type == 2
                || type == 26
                || type == 3) {
            if (presenter != null) {
                presenter.reloadList();
            }
        }
    }

    public void refresh() {
        if (presenter != null) {
            presenter.reloadList();
        }
    }

    /**
     * The filter value becomes the presenter's sort type, which openFullScreenVideo later passes
     * on for topic tabs.
     */
    public void setFilter(int filter) {
        if (presenter != null) {
            presenter.setSortType(filter);
        }
    }
}
