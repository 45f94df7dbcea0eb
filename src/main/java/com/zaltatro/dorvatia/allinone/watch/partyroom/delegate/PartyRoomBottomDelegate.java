package com.zaltatro.dorvatia.allinone.watch.partyroom.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.network.entity.PhpRetEntity;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftSendEvent;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.firstcharge.FirstChargePlanController;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.MoreTabShowEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bottommenu.BottomMenuManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.CountFlagEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftStoreDialogStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.PrivilegeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.BottomRelativeLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileSystemMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.PartyMicNoticeMsg;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.adapter.MicRightAdapter;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.GiftGuideEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.MicLocationInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RequestAndInviteEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.RightIdListEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.entity.UserRoomRoleEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrApplyActionEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrCloseEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrGiftGuideEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrInviteAcceptEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrLocationEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicLocationIndexEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrMicLocationInfoEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrOpenEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrRequestStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.event.PrTimestampEvent;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.IdentityVerifyHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper2;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicPermissionHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicRightHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicRightTypeEnum;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.MicRoleEnum;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyGameHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PartyRoomHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.PlaySongStateListener;
import com.zaltatro.dorvatia.allinone.watch.partyroom.helper.VibrateHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.protocol.PartyProtocolFactory;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsBindPhoneCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PartyRoomBottomDelegate extends ResettableMediaDelegate implements View.OnClickListener,
        SocketMessageListener, PlaySongStateListener {
    private static String KEY_MIC_REQUEST_TIP = "";
    private static String KEY_TOOL_TIP = "is_show_grabcrown_tis";
    private static String KEY_GIFT_SWITCH_TIP = "is_show_gift_switch_tis";
    private View rootView;
    private ImageView giftIconView;
    private ImageView giftGuideView;
    private ImageView moreButton;
    private RelativeLayout micRightLayout;
    private View micRightPanel;
    private boolean micRightPanelVisible;
    private GiftGuideEntity giftGuide;
    private LinearLayout hostMicLayout;
    private LinearLayout requestMicLayout;
    private LinearLayout micSettingLayout;
    private TextView micHintText;
    private IdentityVerifyHelper identityVerifyHelper;
    private BottomRelativeLayout bottomLayout;
    private long videoOpenTime;
    AnimationDrawable giftAnimation;
    RecyclerView micRightList;
    MicRightAdapter micRightAdapter;
    MicRightHelper.ItemSpacingDecoration itemDecoration;
    private LinearLayout micRequestsLayout;
    private TextView micRequestsCountText;
    private View toolButton;
    private View statusView;
    private TextView statusText;
    private MicLocationInfoEntity.LocationListBean myLocation;
    private int micApplyCount;
    private int guestApplyCount;
    private PopupBuilder tipsPopup;
    private Handler handler;
    private int tipsPadding = DisplayUtils.dip2px(getContext2(), 10.0F);
    private int tipsTopPadding = DisplayUtils.dip2px(getContext2(), 5.0F);
    private Runnable giftGuideHideRunnable = null;
    boolean hasClickedPlaySong;
    boolean hasClickedOpenVideo;
    LiveRoomHost liveRoomHost;

    public PartyRoomBottomDelegate(Activity activity, DelegateManager delegateManager, LiveRoomHost liveRoomHost) {
        super(activity, liveRoomHost);
        Context context = getContext2();
        Boolean defaultValue = false;
        hasClickedPlaySong = SpUtils.getBoolean(context, "pr_is_had_click_play_song", defaultValue);
        hasClickedOpenVideo = SpUtils.getBoolean(getContext2(), "pr_is_had_click_open_video", defaultValue);
        this.liveRoomHost = liveRoomHost;
    }

    public void setTouchTarget(View view) {
        BottomRelativeLayout layout = bottomLayout;
        if (layout != null) {
            layout.setTouchTarget(view);
        }
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
        rootView = view.findViewById(R.id.party_room_bottom_layout);
        bottomLayout = (BottomRelativeLayout) view.findViewById(R.id.party_room_bottom_layout);
        View panel = findViewById(view, R.id.party_room_mic_right_stub, R.id.party_room_mic_right_layout);
        if (panel instanceof ViewStub) {
            micRightPanel = ((ViewStub) panel).inflate();
        } else {
            micRightPanel = panel;
        }
        if (rootView != null && micRightPanel != null) {
            initViews();
            showSystemNotice();
            videoOpenTime = SystemClock.elapsedRealtime();
            showGiftSwitchTip();
        }
    }

    public void showBottomBar() {
        if (rootView != null && micRightPanel != null) {
            rootView.setVisibility(View.VISIBLE);
            micRightPanel.setVisibility(!micRightPanelVisible ? View.GONE : View.VISIBLE);
        }
    }

    public void hideBottomBar() {
        if (rootView != null) {
            View view = micRightPanel;
            if (view != null) {
                micRightPanelVisible = view.getVisibility() == View.VISIBLE;
                rootView.setVisibility(View.INVISIBLE);
                micRightPanel.setVisibility(View.GONE);
            }
        }
    }

    // Falls back to the second id when the first one is not in the layout
    private View findViewById(View view, int firstId, int secondId) {
        if (view == null) {
            return null;
        }
        View found = view.findViewById(firstId);
        return found == null ? view.findViewById(secondId) : found;
    }

    @Override
    public void onReset() {
        myLocation = null;
        micRightPanelVisible = false;
        setMicState(-1);
        if (!FAConstant.isPartyPrivateChatEnable()) {
            statusView.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }
        hideGiftGuide();
        Handler currentHandler = handler;
        if (currentHandler != null) {
            currentHandler.removeCallbacksAndMessages(null);
        }
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        View view = micRightPanel;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        RecyclerView list = this.micRightList;
        if (list != null) {
            MicRightHelper.ItemSpacingDecoration decoration = this.itemDecoration;
            if (decoration != null) {
                list.removeItemDecoration(decoration);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        hideGiftGuide();
        Handler currentHandler = handler;
        if (currentHandler != null) {
            currentHandler.removeCallbacksAndMessages(null);
        }
        VibrateHelper.release();
        dismissTip();
    }

    @Override
    public void onTimeTick(long time) {
        super.onTimeTick(time);
        SocketManager.register(time, this, new int[]{});
    }

    private void initViews() {
        boolean miniMode = LiveRoomInOneStaticCache.isPartyRoomMiniMode();
        if (!miniMode) {
            rootView.setVisibility(View.VISIBLE);
        }
        View statusLayout = rootView.findViewById(R.id.party_room_status_layout);
        hostMicLayout = (LinearLayout) rootView.findViewById(R.id.party_room_host_mic_layout);
        requestMicLayout = (LinearLayout) rootView.findViewById(R.id.party_room_request_mic_layout);
        micSettingLayout = (LinearLayout) rootView.findViewById(R.id.party_room_mic_setting_layout);
        micHintText = (TextView) rootView.findViewById(R.id.party_room_mic_hint);
        micRequestsLayout = (LinearLayout) rootView.findViewById(R.id.party_room_mic_requests_layout);
        micRequestsCountText = (TextView) rootView.findViewById(R.id.party_room_mic_requests_count);
        toolButton = rootView.findViewById(R.id.party_room_tool_button);
        statusView = statusLayout.findViewById(R.id.party_room_status_icon);
        statusText = (TextView) statusLayout.findViewById(R.id.party_room_status_text);
        micRequestsLayout.setOnClickListener(this);
        rootView.findViewById(R.id.party_room_mic_setting_button).setOnClickListener(this);
        requestMicLayout.setOnClickListener(this);
        micSettingLayout.setOnClickListener(this);
        giftIconView = (ImageView) rootView.findViewById(R.id.party_room_gift_icon);
        giftGuideView = (ImageView) rootView.findViewById(R.id.party_room_gift_guide_icon);
        rootView.findViewById(R.id.party_room_public_chat).setOnClickListener(this);
        rootView.findViewById(R.id.party_room_gift_button).setOnClickListener(this);
        toolButton.setOnClickListener(this);
        micRightLayout = (RelativeLayout) micRightPanel.findViewById(R.id.party_room_mic_right_layout);
        micRightList = (RecyclerView) micRightPanel.findViewById(R.id.party_room_mic_right_list);
        (moreButton = (ImageView) rootView.findViewById(R.id.party_room_more_button)).setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext2());
        micRightList.setLayoutManager(manager);
        MicRightHelper.ItemSpacingDecoration decoration = itemDecoration =
                new MicRightHelper.ItemSpacingDecoration(DisplayUtils.dip2px(getContext2(), 19.0F));
        micRightList.addItemDecoration(decoration);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) micRightLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ABOVE, rootView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        micRightLayout.setLayoutParams(layoutParams);
        View privateChatView = rootView.findViewById(R.id.party_room_private_chat);
        privateChatView.setOnClickListener(this);
        privateChatView.setVisibility(!FAConstant.isPartyPrivateChatEnable() ? View.GONE : View.VISIBLE);
        refreshMicViews();
        requestUserRoomRole();
        hideGiftGuide();
        handler = new Handler();
        scheduleGiftAnimation();
    }

    private void refreshMicViews() {
        int role = PartyRoomHelper2.getMicRole();
        boolean canUseMic = canUseMic();
        if (canUseMic) {
            hostMicLayout.setVisibility(role == MicRoleEnum.MIC_HOST.value() ? View.VISIBLE : View.GONE);
            requestMicLayout.setVisibility(role == MicRoleEnum.MIC_AUDIENCE.value() ? View.VISIBLE : View.GONE);
            micSettingLayout.setVisibility(role == MicRoleEnum.MIC_GUEST.value() || role == MicRoleEnum.MIC_NORMAL_USER.value() ? View.VISIBLE : View.GONE);
        } else {
            hostMicLayout.setVisibility(View.GONE);
            requestMicLayout.setVisibility(View.VISIBLE);
            micSettingLayout.setVisibility(View.GONE);
        }
        if (role == MicRoleEnum.MIC_HOST.value()) {
            setMicHint(0);
        } else if (role == MicRoleEnum.MIC_AUDIENCE.value()) {
            dismissTip();
            myLocation = null;
        } else {
            dismissTip();
            setMicHint(0);
        }
        if (GlobalUser.isLogin()) {
            if (!PartyRoomHelper.isMicListEmpty()) {
                List<MicLocationInfoEntity.LocationListBean> locationList = PartyRoomHelper2.getMicLocationInfo()
                        .getLocationList();
                if (locationList != null) {
                    for (int i = 0; i < locationList.size(); i++) {
                        if (locationList.get(i) != null
                                && GlobalUser.getUserId() == locationList.get(i).getUserId()) {
                            myLocation = locationList.get(i);
                            setMicState(-1);
                        }
                    }
                }
            }
        } else {
            setMicHint(0);
        }
    }

    private void onGiftClick() {
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(getContext2());
            return;
        }
        if (!PartyRoomHelper.hasMicUsers()) {
            FxToast.show(getActivity(), R.string.party_room_no_gift_target, 1);
            return;
        }
        GiftTarget target = PartyRoomHelper.getSelectedGiftTarget();
        if (target == null) {
            MicLocationInfoEntity.LocationListBean bean = PartyRoomHelper.getDefaultGiftLocation();
            target = new GiftTarget(bean.getUserId(), bean.getKugouId(), bean.getUserName(), bean.getUserLogo());
        }
        target.fromSource = 8;
        if (giftGuide != null) {
            ImageView view = giftGuideView;
            if (view != null && view.getVisibility() == View.VISIBLE && giftGuide.type == 100) {
                GiftSendEvent event = new GiftSendEvent();
                event.target = target;
                event.fromGuide = true;
                EventBus2.getDefault().post(event);
                StatisticsEvents.onEvent(getActivity(),
                        FAStatisticsKey.fx_party_gift_guide_icon_click.getKey());
                return;
            }
        }
        forwardMessage(createMessageWithObj(400, 1, 1, target));
        EventBus2.getDefault().post(new CountFlagEvent(17));
        StatisticsEvents.onEvent(activity, "fx_party_room_gift_btn_click",
                LiveRoomInOneStaticCache.getRoomIdString());
        FirstChargePlanController.getInstance().setEntrance(3);
    }

    public void onEventMainThread(GiftStoreDialogStatusEvent event) {
        if (!isActivityUnavailable() && event != null) {
            GiftGuideEntity guide = giftGuide;
            if (guide != null && guide.type == 100) {
                if (event.isShowDialog) {
                    Runnable runnable = giftGuideHideRunnable;
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                } else {
                    ImageView view = giftGuideView;
                    if (view != null && view.getVisibility() == View.VISIBLE) {
                        hideGiftGuide();
                    }
                }
            }
        }
    }

    private void postGiftGuideEvent() {
        GiftGuideEntity guide = giftGuide;
        if (guide != null && guide.type == 100) {
            ImageView view = giftGuideView;
            if (view != null && view.getVisibility() == View.VISIBLE) {
                EventBus2.getDefault().post(new PrGiftGuideEvent(true));
            }
        }
    }

    public void showGiftIcon(GiftGuideEntity guide) {
        if (!isActivityUnavailable() && handler != null && guide != null && guide.isValid()) {
            ImageView view = giftIconView;
            if (view != null && giftGuideView != null) {
                giftGuide = guide;
                view.setVisibility(View.GONE);
                giftGuideView.setVisibility(View.VISIBLE);
                ImageLoader.with(getContext2()).load(guide.imageUrl).into(giftGuideView);
                StatisticsEvents.onEvent(getActivity(),
                        FAStatisticsKey.fx_party_gift_guide_effects_show.getKey());
                Runnable runnable = giftGuideHideRunnable;
                if (runnable == null) {
                    giftGuideHideRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PartyRoomBottomDelegate.this.hideGiftGuide();
                        }
                    };
                } else {
                    handler.removeCallbacks(runnable);
                }
                handler.postDelayed(giftGuideHideRunnable, guide.getDuration());
            }
        }
    }

    private void hideGiftGuide() {
        Runnable runnable = giftGuideHideRunnable;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        postGiftGuideEvent();
        giftGuide = null;
        ImageView view = giftIconView;
        if (view != null && giftGuideView != null) {
            view.setImageResource(R.drawable.party_room_gift_icon_normal);
            giftIconView.setVisibility(View.VISIBLE);
            giftGuideView.setVisibility(View.GONE);
            giftGuideView.setImageDrawable(null);
        }
    }

    // Plays the gift icon animation every ten seconds while the delegate is alive
    private void scheduleGiftAnimation() {
        if (handler != null && alive && giftIconView != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PartyRoomBottomDelegate.this.giftAnimation == null) {
                        PartyRoomBottomDelegate.this.giftAnimation = PartyRoomBottomDelegate.this.createGiftAnimation();
                    }
                    if (PartyRoomBottomDelegate.this.giftAnimation != null) {
                        PartyRoomBottomDelegate.this.giftIconView.setImageDrawable(PartyRoomBottomDelegate.this.giftAnimation);
                        PartyRoomBottomDelegate.this.giftAnimation.start();
                        PartyRoomBottomDelegate.this.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PartyRoomBottomDelegate.this.giftAnimation.stop();
                                PartyRoomBottomDelegate.this.giftIconView.setImageResource(R.drawable.party_room_gift_icon_normal);
                                PartyRoomBottomDelegate.this.scheduleGiftAnimation();
                            }
                        }, 2600L);
                    }
                }
            }, 10000L);
        }
    }

    public void showStatusView(int state) {
        if (state == 0) {
            statusView.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
        }
    }

    public void hideStatusView(int state) {
        if (state == 0) {
            statusView.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        }
    }

    public void setMicHint(int state) {
        if (state == 1) {
            micHintText.setText("");
        } else {
            micHintText.setText("");
        }
    }

    public void onEventMainThread(PrMicLocationInfoEvent event) {
        refreshMicViews();
        if (PartyRoomHelper2.getMicRole() != MicRoleEnum.MIC_AUDIENCE.value()
                && micRightPanel.getVisibility() == View.VISIBLE) {
            showMyMicRights();
        }
    }

    public void onEventMainThread(PrOpenEvent event) {
        PartyRoomHelper2.setMicRole(MicRoleEnum.MIC_HOST.value());
        requestApplyCount();
        refreshMicViews();
        showHostMicRights();
        showMicRequestTip();
    }

    public void onEventMainThread(PrLocationEvent event) {
        if (event.getLocation() != null && event.getIndex() != MicRoleEnum.MIC_AUDIENCE.value()) {
            myLocation = event.getLocation();
            showMyMicRights();
        } else {
            micRightLayout.setVisibility(View.GONE);
        }
        refreshMicViews();
    }

    public void onEventMainThread(PrMicLocationIndexEvent event) {
        if (event.location != null && event.rightId > 0) {
            if (MicRightTypeEnum.SET_TAG.getCode() == event.rightId) {
                forwardMessage(createMessageWithObject(205575, event.location));
                return;
            }
            operateMicRight(event.location.getKugouId(), event.location.getLocation(), event.rightId);
        }
    }

    public void onEventMainThread(PrTimestampEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        RelativeLayout layout = micRightLayout;
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            micRightLayout.setVisibility(View.GONE);
        }
    }

    private void onDownMicSuccess() {
        FxToast.showNormal(getContext2(), "", 1);
        if (PartyRoomHelper2.getMicRole() == MicRoleEnum.MIC_HOST.value()) {
            EventBus2.getDefault().post(new PrCloseEvent());
        }
        PartyRoomHelper2.setMicRole(MicRoleEnum.MIC_AUDIENCE.value());
        refreshMicViews();
        setMicHint(0);
        setMicState(-1);
        micRightLayout.setVisibility(View.GONE);
    }

    private void showMyMicRights() {
        if (myLocation != null && !LiveRoomInOneStaticCache.isPartyRoomMiniMode()) {
            if (!canUseMic()) {
                return;
            }
            showMicRights(MicRightHelper.buildRightEntities(myLocation.getLocation(), 2));
        }
    }

    private void showHostMicRights() {
        if (canUseMic() && !LiveRoomInOneStaticCache.isPartyRoomMiniMode()) {
            showMicRights(MicRightHelper.buildRightEntities(1, 2));
        }
    }

    private void requestUserRoomRole() {
        PartyProtocolFactory.getInstance()
                .requestUserRoomRole(new ResponseCallback<PhpRetEntity<UserRoomRoleEntity>>() {
            @Override
            public void onSuccess(NetResponse<PhpRetEntity<UserRoomRoleEntity>> response) {
                if (!PartyRoomBottomDelegate.this.isActivityUnavailable() && response != null && response.data != null
                        && response.data.ret == 0) {
                    UserRoomRoleEntity data = response.data.data;
                    PartyRoomHelper.setUserRoomRole(data);
                    if (data != null && data.getApplyStatus() == 1) {
                        PartyRoomBottomDelegate.this.setMicHint(1);
                    } else {
                        PartyRoomBottomDelegate.this.setMicHint(0);
                    }
                    if (data != null) {
                        if (data.getApplyStatus() == 1 && data.getApplyType() == 1) {
                            PartyRoomBottomDelegate.this.setMicState(0);
                        } else if (data.getApplyStatus() == 1 && data.getApplyType() == 2) {
                            PartyRoomBottomDelegate.this.setMicState(1);
                        } else {
                            PartyRoomBottomDelegate.this.setMicState(-1);
                        }
                        PartyRoomHelper.setOrdinaryUser(data.getUserRole() == 0);
                    }
                    EventBus2.getDefault().post(new PrRequestStatusEvent());
                }
            }

            @Override
            public void onFailure(NetResponse<PhpRetEntity<UserRoomRoleEntity>> response) {}
        });
    }

    @Override
    public void onSocketMessage(SocketMessage socketMessage) {
        if (socketMessage != null && socketMessage.roomId == LiveRoomInOneStaticCache.getRoomId()) {
            if (socketMessage.cmd == 304702) {
                try {
                    JSONObject content = new JSONObject(socketMessage.content).optJSONObject("content");
                    if (content != null) {
                        AppLog.info("", "" + content.toString());
                        RequestAndInviteEntity entity = JsonUtils.fromJson(content.toString(),
                                RequestAndInviteEntity.class);
                        if (entity != null) {
                            if (GlobalUser.isLogin() && entity != null
                                    && entity.getKugouIdList() != null
                                    && entity.getKugouIdList().contains(GlobalUser.getKugouId())) {
                                boolean showTips = true;
                                if (entity.getType() == 1) {
                                    switch (entity.getActionType()) {
                                        case 0:
                                            setMicHint(1);
                                            PartyRoomHelper2.updateApplyState(entity.getLocationType() == 2 ? 1 : 0);
                                            break;
                                        case 1:
                                            EventBus2.getDefault().post(new PrInviteAcceptEvent());
                                            break;
                                        case 2:
                                        case 4:
                                        case 5:
                                            if (PartyRoomHelper2.getMicRole() != MicRoleEnum.MIC_HOST.value()) {
                                                setMicHint(0);
                                                if (entity.getActionType() == 2) {
                                                    FxToast.showWarning(getContext2(), "\u4f60\u7684\u7533\u8bf7\u672a\u901a\u8fc7");
                                                }
                                                PartyRoomHelper2.updateApplyState(-1);
                                            } else {
                                                showTips = false;
                                            }
                                            break;
                                        case 3:
                                            setMicHint(0);
                                            PartyRoomHelper2.updateApplyState(-1);
                                            break;
                                        default:
                                            break;
                                    }
                                    EventBus2.getDefault().post(new PrApplyActionEvent(entity.getActionType()));
                                } else if (entity.getType() == 2 && entity.getActionType() == 0) {
                                    forwardMessage(createMessageWithObject(205305, entity));
                                }
                                if (!TextUtils.isEmpty(entity.getTips()) && showTips) {
                                    postMicNoticeMsg(entity);
                                }
                            }
                            if (GlobalUser.isLogin() && PartyRoomHelper2.getMicRole() == MicRoleEnum.MIC_HOST.value()) {
                                requestApplyCount();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (socketMessage.cmd == 304704) {
                if ((LiveRoomInOneStaticCache.isPartyRoom() || LiveRoomInOneStaticCache.isPartyRoomMiniMode())
                        && GlobalUser.getKugouId() > 0L) {
                    handleMicNoticeMsg(socketMessage.content);
                }
            } else if (socketMessage.cmd == 304744 && LiveRoomInOneStaticCache.isMultiPartyRoom()
                    && GlobalUser.getKugouId() > 0L) {
                handleMicNoticeMsg(socketMessage.content);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.party_room_mic_requests_layout) {
            if (PartyRoomHelper2.getMicRole() != MicRoleEnum.MIC_HOST.value()) {
                return;
            }
            reportMicEntryClick(String.valueOf(2));
            StatisticsEvents.onEvent(activity, "fx_party_host_mic_requests_click",
                    String.valueOf(micApplyCount + guestApplyCount));
            forwardMessage(createMessageWithArgs(205302, 0, 0));
        } else if (view.getId() == R.id.party_room_mic_setting_layout
                || view.getId() == R.id.party_room_mic_setting_button) {
            if (myLocation != null) {
                if (micRightLayout.getVisibility() == View.VISIBLE) {
                    micRightLayout.setVisibility(View.GONE);
                } else {
                    showMyMicRights();
                }
                reportMicEntryClick(String.valueOf(3));
            }
        } else if (view.getId() == R.id.party_room_request_mic_layout) {
            if (GlobalUser.isLogin()) {
                reportMicEntryClick(String.valueOf(1));
                forwardMessage(createMessageWithArgs(205302, PartyRoomHelper.getApplyTabIndex(), 0));
            } else {
                DorvatiaRouter.startLogin(getContext2());
            }
        } else if (view.getId() == R.id.party_room_public_chat) {
            StatisticsEvents.onEvent(activity, "fx_party_room_public_chat_click",
                    LiveRoomInOneStaticCache.getRoomIdString());
            if (LiveRoomInOneStaticCache.isChatBanned()) {
                if (LiveRoomInOneStaticCache.isAllChatBanned()) {
                    FxToast.show(getActivity(), R.string.party_room_all_chat_banned);
                } else {
                    FxToast.show(getActivity(), R.string.party_room_chat_banned);
                }
                return;
            }
            if (!GlobalUser.isLogin()) {
                DorvatiaRouter.startLogin(getActivity(), 2);
                return;
            }
            if (PrivilegeHelper.needBindPhone()) {
                FactoryProvider.getInstance().getFacadeAdapter()
                        .requestBindPhoneStatus(activity, new DynamicsBindPhoneCallback() {
                    @Override
                    public void onResult(boolean bound) {
                        if (PartyRoomBottomDelegate.this.isActivityUnavailable()) {
                            return;
                        }
                        if (bound && PartyRoomBottomDelegate.this.getActivity() != null) {
                            PartyRoomBottomDelegate.this.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PartyRoomBottomDelegate.this.forwardMessage(Delegate.createMessage(305));
                                }
                            }, 50L);
                        }
                    }
                });
            } else {
                forwardMessage(createMessage(305));
            }
        } else if (view.getId() == R.id.party_room_gift_button) {
            onGiftClick();
        } else if (view.getId() == R.id.party_room_private_chat) {
            if (LiveRoomInOneStaticCache.isOfficialChannel() && LiveRoomInOneStaticCache.isOfficialChannelLiving()) {
                OfficialChannelHelper.showTips(getContext2());
                return;
            }
            if (GlobalUser.isLogin()) {
                if (!LiveRoomInOneStaticCache.isStar()) {
                    if (LiveRoomInOneStaticCache.isPrivateChatBanned()) {
                        FxToast.show((Context) getActivity(), R.string.party_room_private_chat_banned, 0);
                    } else {
                        MobileViewerEntity mobileViewerEntity = new MobileViewerEntity();
                        mobileViewerEntity.nickName = LiveRoomInOneStaticCache.getStarNickName();
                        mobileViewerEntity.userId = LiveRoomInOneStaticCache.getStarUserId();
                        mobileViewerEntity.kugouId = LiveRoomInOneStaticCache.getStarKugouId();
                        mobileViewerEntity.userLogo = LiveRoomInOneStaticCache.getUserLogo();
                        forwardMessage(createMessageWithObject(36, mobileViewerEntity));
                        StatisticsEvents.onEvent(activity, "fx_party_room_private_chat_click",
                                LiveRoomInOneStaticCache.getRoomIdString());
                    }
                } else {
                    forwardMessage(createMessage(1200));
                }
            } else {
                DorvatiaRouter.startLogin(getActivity(), 2);
            }
        } else if (view.getId() == R.id.party_room_tool_button) {
            if (!ClickThrottle.canClick()) {
                return;
            }
            forwardMessage(createMessage(205246));
            StatisticsEvents.onEvent(activity, "fx_party_room_tool_btn_click",
                    LiveRoomInOneStaticCache.getRoomIdString());
        } else if (view.getId() == R.id.party_room_more_button) {
            if (!ClickThrottle.canClick()) {
                return;
            }
            forwardMessage(createMessageWithObject(26, new MoreTabShowEvent(false)));
        }
    }

    private void reportMicEntryClick(String entry) {
        String roomId = LiveRoomInOneStaticCache.getRoomIdString();
        String micUserCount = String.valueOf(PartyRoomHelper2.getOnMicUserCount());
        StatisticsEvents.onEvent(getContext2(), "fx_party_room_buttom_mic_entry_click", roomId, entry, micUserCount);
    }

    private void showMicRights(List<RightIdListEntity> list) {
        if (list != null && list.size() != 0) {
            for (RightIdListEntity entity : list) {
                if (entity == null) {
                    continue;
                }
                if (entity.getRightId() == MicRightTypeEnum.PLAY_SONG.getCode()) {
                    entity.setRedPoint(!hasClickedPlaySong);
                }
                if (entity.getRightId() != MicRightTypeEnum.OPEN_VIDEO.getCode()
                        && entity.getRightId() != MicRightTypeEnum.CLOSE_VIDEO.getCode()) {
                    continue;
                }
                entity.setRedPoint(!hasClickedOpenVideo);
            }
            micRightLayout.setVisibility(View.VISIBLE);
            if (micRightAdapter == null) {
                micRightAdapter = new MicRightAdapter(new MicRightHelper.RightIdListListener() {
                    @Override
                    public void onRightIdSelected(RightIdListEntity rightIdListEntity) {
                        if (!ClickThrottle.canClickQuickly()) {
                            return;
                        }
                        if (PartyRoomBottomDelegate.this.myLocation != null && rightIdListEntity != null) {
                            if (MicRightTypeEnum.PLAY_SONG.getCode() == rightIdListEntity.getRightId()) {
                                if (!PartyRoomBottomDelegate.this.hasClickedPlaySong) {
                                    SpUtils.put(PartyRoomBottomDelegate.this.getContext2(), "pr_is_had_click_play_song", Boolean.valueOf(true));
                                    PartyRoomBottomDelegate.this.hasClickedPlaySong = true;
                                    rightIdListEntity.setRedPoint(false);
                                    PartyRoomBottomDelegate.this.micRightAdapter.notifyDataSetChanged();
                                }
                                StatisticsEvents.onEvent(PartyRoomBottomDelegate.this.activity,
                                        StatisticsEvents.PARTY_PLAY_SONG_CLICK);
                                if (!PartyRoomHelper2.isOnMic()) {
                                    FxToast.showCenter(PartyRoomBottomDelegate.this.getContext2(), "\u975e\u4e0a\u9ea6\u7528\u6237\u4e0d\u80fd\u64ad\u6b4c", 1);
                                    return;
                                }
                                PartyRoomBottomDelegate.this.forwardMessage(Delegate.createMessage(12237));
                            } else {
                                if ((rightIdListEntity.getRightId() == MicRightTypeEnum.OPEN_VIDEO.getCode()
                                        || rightIdListEntity.getRightId() == MicRightTypeEnum.CLOSE_VIDEO.getCode())
                                        && !PartyRoomBottomDelegate.this.hasClickedOpenVideo) {
                                    SpUtils.put(PartyRoomBottomDelegate.this.getContext2(), "pr_is_had_click_open_video", Boolean.valueOf(true));
                                    PartyRoomBottomDelegate.this.hasClickedOpenVideo = true;
                                    rightIdListEntity.setRedPoint(false);
                                    PartyRoomBottomDelegate.this.micRightAdapter.notifyDataSetChanged();
                                }
                                PartyRoomBottomDelegate.this.onMicRightClick(PartyRoomBottomDelegate.this.myLocation.getKugouId(),
                                        PartyRoomBottomDelegate.this.myLocation.getLocation(), rightIdListEntity.getRightId());
                            }
                        }
                    }
                });
            }
            micRightList.setAdapter(micRightAdapter);
            micRightAdapter.setData(list);
        }
    }

    private void onMicRightClick(long kugouId, int location, int rightId) {
        if (rightId == MicRightTypeEnum.DOWN_MIC.getCode()) {
            if (!PartyGameHelper.INSTANCE.isAllowed("")) {
                FxToast.showCenter(getContext2(), "\u6e38\u620f\u671f\u95f4\u65e0\u6cd5\u4e0b\u9ea6", 1);
                return;
            }
            String message = PartyRoomHelper2.getMicRole() == MicRoleEnum.MIC_HOST.value()
                    ? "\u786e\u5b9a\u79bb\u5f00\u9ea6\u4f4d,\u7ed3\u675f\u4e3b\u6301\u5417\uff1f"
                    : "\u786e\u5b9a\u8981\u4e0b\u9ea6\u5417\uff1f";
            DialogUtils2.showDialog(getContext2(), "", message, "", "",
                    new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialogInterface) {
                    dialogInterface.cancel();
                    PartyRoomBottomDelegate.this.operateMicRight(kugouId, location, rightId);
                }

                @Override
                public void onCancelClick(DialogInterface dialogInterface) {
                    dialogInterface.cancel();
                }
            });
        } else if (MicRightTypeEnum.OPEN_VIDEO.getCode() == rightId) {
            if (!PartyGameHelper.INSTANCE.isAllowed("video")) {
                FxToast.showCenter(getContext2(), "\u6e38\u620f\u671f\u95f4\u65e0\u6cd5\u5f00\u542f\u89c6\u9891", 1);
                return;
            }
            openVideo();
        } else {
            if (MicRightTypeEnum.OPEN_LIGHT.getCode() == rightId
                    && !PartyGameHelper.INSTANCE.isAllowed("openLight")) {
                FxToast.showCenter(getContext2(), "\u6e38\u620f\u671f\u95f4\u65e0\u6cd5\u4eae\u706f", 1);
                return;
            }
            if (MicRightTypeEnum.SPOT_LIGHT_OPEN.getCode() == rightId
                    && !PartyGameHelper.INSTANCE.isAllowed("spotLight")) {
                FxToast.showCenter(getContext2(), "\u6e38\u620f\u671f\u95f4\u65e0\u6cd5\u6253\u5f00\u805a\u5149", 1);
                return;
            }
            operateMicRight(kugouId, location, rightId);
        }
    }

    private void openVideo() {
        MicLocationInfoEntity.LocationListBean bean = PartyRoomHelper2.getMyLocation();
        if (bean != null && bean.getVideoStatus() == 1) {
            showMyMicRights();
            return;
        }
        MicPermissionHelper.requestPermissions(activity,
                new MicPermissionHelper.Callback() {
            @Override
            public void onGranted() {
                PartyProtocolFactory.getInstance()
                        .requestCertificationStatus(new BaseStringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (PartyRoomBottomDelegate.this.isActivityUnavailable()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(result)) {
                            if (JsonUtils.getInt(result, "certificationStatus") == 1) {
                                PartyRoomBottomDelegate.this.forwardMessage(Delegate.createMessage(204106));
                            } else if (FactoryProvider.isIdCardVerifyEnabled()) {
                                PartyRoomBottomDelegate.this.showIdentityVerify();
                            } else {
                                PartyRoomBottomDelegate.this.showVerifyDialog();
                            }
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {}

                    @Override
                    public void onNetworkError() {}
                }, PartyRoomBottomDelegate.this.getActivity().getClass());
            }

            @Override
            public void onDenied() {}
        });
    }

    private void operateMicRight(long kugouId, int location, int rightId) {
        reportMicRightClick(rightId);
        if (MicRightTypeEnum.CLOSE_MIC.getCode() == rightId || MicRightTypeEnum.OPEN_MIC.getCode() == rightId) {
            updateMicStatus(0, location, MicRightTypeEnum.OPEN_MIC.getCode() == rightId ? 1 : 0);
            showMyMicRights();
            EventBus2.getDefault().post(new PrMicLocationInfoEvent(PartyRoomHelper2.getMicLocationInfo()));
        }
        if (MicRightTypeEnum.OPEN_LIGHT.getCode() == rightId || MicRightTypeEnum.CLOSE_LIGHT.getCode() == rightId) {
            updateMicStatus(1, location, MicRightTypeEnum.OPEN_LIGHT.getCode() == rightId ? 1 : 0);
            showMyMicRights();
            EventBus2.getDefault().post(new PrMicLocationInfoEvent(PartyRoomHelper2.getMicLocationInfo()));
        }
        PartyProtocolFactory.getInstance()
                .operateMicRight(rightId, kugouId, location, LiveRoomInOneStaticCache.getRoomId(),
                new BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                if (MicRightTypeEnum.CLOSE_MIC.getCode() != rightId && MicRightTypeEnum.OPEN_MIC.getCode() != rightId) {
                    if (MicRightTypeEnum.DOWN_MIC.getCode() == rightId) {
                        PartyRoomBottomDelegate.this.onDownMicSuccess();
                    } else if (MicRightTypeEnum.CLOSE_USER_MIC.getCode() == rightId) {
                        FxToast.showNormal(PartyRoomBottomDelegate.this.getContext2(), "", 1);
                    } else if (MicRightTypeEnum.KICK_USER_DOWN_MIC.getCode() == rightId) {
                        FxToast.showNormal(PartyRoomBottomDelegate.this.getContext2(), "", 1);
                    } else if (MicRightTypeEnum.ALL_CLOSE_MIC.getCode() == rightId) {
                        FxToast.showNormal(PartyRoomBottomDelegate.this.getContext2(), "\u6210\u529f\u5168\u90e8\u95ed\u9ea6", 1);
                    } else if (MicRightTypeEnum.OPEN_VIDEO.getCode() == rightId || MicRightTypeEnum.CLOSE_VIDEO.getCode() == rightId) {
                        int videoStatus;
                        if (MicRightTypeEnum.OPEN_VIDEO.getCode() == rightId) {
                            videoStatus = 1;
                        } else {
                            videoStatus = 0;
                        }
                        PartyRoomBottomDelegate.this.updateVideoStatus(location, videoStatus);
                        PartyRoomBottomDelegate.this.showMyMicRights();
                        PartyRoomBottomDelegate.this.forwardMessage(Delegate.createMessageWithArgs(204104, videoStatus, 0));
                        String tip = MicRightTypeEnum.OPEN_VIDEO.getCode() == rightId
                                ? "\u5df2\u5f00\u542f\u89c6\u9891\u6a21\u5f0f"
                                : "\u5df2\u5173\u95ed\u89c6\u9891\u6a21\u5f0f";
                        FxToast.showNormal(PartyRoomBottomDelegate.this.getContext2(), tip, 1);
                        PartyRoomBottomDelegate.this.reportVideoStatus(videoStatus);
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                FxToast.showNormal(PartyRoomBottomDelegate.this.getContext2(), errorMessage, 1);
            }

            @Override
            public void onNetworkError() {}
        });
    }

    private void reportVideoStatus(int videoStatus) {
        if (videoStatus == 1) {
            videoOpenTime = SystemClock.elapsedRealtime();
            StatisticsEvents.onEvent(getContext2(),
                    StatisticsEvents.PARTY_OPEN_VIDEO);
        } else {
            long duration = SystemClock.elapsedRealtime() - videoOpenTime;
            videoOpenTime = SystemClock.elapsedRealtime();
            StatisticsEvents.onEvent(getContext2(),
                    StatisticsEvents.PARTY_CLOSE_VIDEO,
                    LiveRoomInOneStaticCache.getRoomIdString(), String.valueOf(duration / 1000L));
        }
    }

    public void setMicState(int state) {
        PartyRoomHelper2.updateApplyState(state);
    }

    private void reportMicRightClick(int rightId) {
        if (MicRightTypeEnum.CLOSE_MIC.getCode() == rightId) {
            if (PartyRoomHelper2.getMicRole() != MicRoleEnum.MIC_HOST.value()) {
                StatisticsEvents.onEvent(activity, "fx_party_room_mic_set_silence_click",
                        LiveRoomInOneStaticCache.getRoomIdString(), "off");
            }
        } else if (MicRightTypeEnum.OPEN_MIC.getCode() == rightId) {
            if (PartyRoomHelper2.getMicRole() != MicRoleEnum.MIC_HOST.value()) {
                StatisticsEvents.onEvent(activity, "fx_party_room_mic_set_silence_click",
                        LiveRoomInOneStaticCache.getRoomIdString(), "");
            }
        } else if (MicRightTypeEnum.DOWN_MIC.getCode() == rightId) {
            if (PartyRoomHelper2.getMicRole() == MicRoleEnum.MIC_HOST.value()) {
                StatisticsEvents.onEvent(activity, "fx_party_host_func_offmic_click",
                        String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
            } else {
                StatisticsEvents.onEvent(activity, "fx_party_room_mic_set_offmic_click",
                        String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
            }
        } else if (MicRightTypeEnum.CLOSE_USER_MIC.getCode() != rightId
                && MicRightTypeEnum.KICK_USER_DOWN_MIC.getCode() != rightId) {
            if (MicRightTypeEnum.ALL_CLOSE_MIC.getCode() == rightId) {
                StatisticsEvents.onEvent(activity, "fx_party_host_func_all_silence_click",
                        String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
            } else if (MicRightTypeEnum.OPEN_LIGHT.getCode() == rightId) {
                StatisticsEvents.onEvent(getActivity(),
                        StatisticsEvents.PARTY_LIGHT_CLICK,
                        LiveRoomInOneStaticCache.getRoomIdString(), "");
            } else if (MicRightTypeEnum.CLOSE_LIGHT.getCode() == rightId) {
                StatisticsEvents.onEvent(getActivity(),
                        StatisticsEvents.PARTY_LIGHT_CLICK,
                        LiveRoomInOneStaticCache.getRoomIdString(), "off");
            }
        }
    }

    public void requestApplyCount() {
        PartyProtocolFactory.getInstance().requestApplyCount(new BaseStringCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    PartyRoomBottomDelegate.this.micApplyCount = JsonUtils.getInt(result, "micApplyCount");
                    PartyRoomBottomDelegate.this.guestApplyCount = JsonUtils.getInt(result, "guestApplyCount");
                    if (PartyRoomBottomDelegate.this.guestApplyCount + PartyRoomBottomDelegate.this.micApplyCount > 99) {
                        PartyRoomBottomDelegate.this.micRequestsCountText.setText("99+");
                    } else {
                        PartyRoomBottomDelegate.this.micRequestsCountText.setText(String.valueOf(
                                PartyRoomBottomDelegate.this.micApplyCount + PartyRoomBottomDelegate.this.guestApplyCount));
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {}

            @Override
            public void onNetworkError() {}
        }, getActivity().getClass());
    }

    private void handleMicNoticeMsg(String json) {
        AppLog.debug("partyRoom", "socket msg = %s", new Object[]{json});
        try {
            PartyMicNoticeMsg msg = JsonUtils2.parse(json, PartyMicNoticeMsg.class);
            if (msg != null && msg.content != null && msg.content.kugouIdList != null) {
                List<Long> kugouIdList = msg.content.kugouIdList;
                if (msg.content.type == 4) {
                    if (PartyRoomHelper2.isHost()) {
                        if (!kugouIdList.contains(GlobalUser.getKugouId())
                                && !PartyRoomHelper.isRoomManager()) {
                            FxToast.showCenter(getContext2(), "\u4f60\u5df2\u88ab\u64a4\u9500\u4e3b\u6301\u4eba\u6743\u9650", 1);
                            requestUserRoomRole();
                        }
                    } else if (kugouIdList.contains(GlobalUser.getKugouId())) {
                        requestUserRoomRole();
                    }
                    return;
                }
                if (!kugouIdList.contains(GlobalUser.getKugouId())) {
                    return;
                }
                if (msg.content.type == 2) {
                    setMicHint(0);
                }
                if (msg.content.type == 2 || msg.content.type == 3 || msg.content.type == 4) {
                    if (msg.content.type == 3 && this.myLocation != null && this.myLocation.isMute()) {
                        return;
                    }
                    if (!TextUtils.isEmpty(msg.content.tips)) {
                        FxToast.showCenter(getContext2(), msg.content.tips, 1);
                    }
                    return;
                }
                if (msg.content.type == 1 && LiveRoomInOneStaticCache.isMultiPartyRoom()
                        && GlobalUser.getKugouId() > 0L
                        && kugouIdList.contains(GlobalUser.getKugouId())) {
                    if (getActivity() != null && !PartyRoomHelper.isRoomManager()) {
                        getActivity().finish();
                    }
                    return;
                }
                EventBus2.getDefault().post(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postMicNoticeMsg(RequestAndInviteEntity entity) {
        if (entity != null && !TextUtils.isEmpty(entity.getTips())) {
            PartyMicNoticeMsg msg = new PartyMicNoticeMsg();
            msg.roomid = String.valueOf(LiveRoomInOneStaticCache.getRoomId());
            msg.content = new PartyMicNoticeMsg.Content();
            msg.content.tips = entity.getTips();
            msg.content.type = entity.getType();
            msg.content.kugouIdList = entity.getKugouIdList();
            EventBus2.getDefault().post(msg);
        }
    }

    private void showMicRequestTip() {
        if (LiveRoomInOneStaticCache.isPartyRoomMiniMode()) {
            return;
        }
        if (!SpUtils.get(getContext2(), KEY_MIC_REQUEST_TIP, Boolean.valueOf(false))) {
            SpUtils.put(getContext2(), KEY_MIC_REQUEST_TIP, Boolean.valueOf(true));
            int padding;
            EasyTipsView view = new EasyTipsView(getContext2(), getResources2().getColor(R.color.tips_background), 2, 0.75F,
                    padding = this.tipsPadding, tipsTopPadding, padding, padding);
            view.setTextColor(getResources2().getColor(R.color.tips_text));
            view.setTextSize(12.0F);
            view.setText(R.string.party_room_mic_requests_tip);
            (tipsPopup = PopupBuilder.with(activity).setContentView(view).setFocusable(true)
                    .setOutsideTouchable(true).setClippingEnabled(false).build())
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (PartyRoomBottomDelegate.this.isActivityUnavailable()) {
                        return;
                    }
                    PartyRoomBottomDelegate.this.showToolTip();
                }
            });
            tipsPopup.showAt(micRequestsLayout, 1, 4, DisplayUtils.dip2px(getContext2(), 20.0F), 0);
            micRequestsLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PartyRoomBottomDelegate.this.tipsPopup != null && PartyRoomBottomDelegate.this.tipsPopup.isShowing()) {
                        PartyRoomBottomDelegate.this.tipsPopup.dismiss();
                    }
                }
            }, 3000L);
        } else {
            showToolTip();
        }
    }

    private void showToolTip() {
        if (!SpUtils.get(getContext2(), KEY_TOOL_TIP, Boolean.valueOf(false))
                && BottomMenuManager.getInstance().isToolMenuEnable()) {
            SpUtils.put(getContext2(), KEY_TOOL_TIP, Boolean.valueOf(true));
            int padding;
            EasyTipsView view = new EasyTipsView(getContext2(), getResources2().getColor(R.color.tips_background), 2, 0.5F,
                    padding = this.tipsPadding, tipsTopPadding, padding, padding);
            view.setTextColor(getResources2().getColor(R.color.tips_text));
            view.setTextSize(12.0F);
            view.setText(R.string.party_room_tool_tip);
            (tipsPopup = PopupBuilder.with(activity).setContentView(view).setFocusable(true)
                    .setOutsideTouchable(true).setClippingEnabled(false).build()).showAt(toolButton, 1, 0, 0, 0);
            toolButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PartyRoomBottomDelegate.this.tipsPopup != null && PartyRoomBottomDelegate.this.tipsPopup.isShowing()) {
                        PartyRoomBottomDelegate.this.tipsPopup.dismiss();
                    }
                }
            }, 3000L);
        }
    }

    private void showGiftSwitchTip() {
        if (LiveRoomInOneStaticCache.isPartyRoomMiniMode()) {
            return;
        }
        if (!SpUtils.get(getContext2(), KEY_GIFT_SWITCH_TIP, Boolean.valueOf(false))
                && FAConstant.isGiftSwitchTipEnable()) {
            SpUtils.put(getContext2(), KEY_GIFT_SWITCH_TIP, Boolean.valueOf(true));
            int padding;
            EasyTipsView view = new EasyTipsView(getContext2(), getResources2().getColor(R.color.tips_background), 2, 0.5F,
                    padding = this.tipsPadding, tipsTopPadding, padding, padding);
            view.setTextColor(getResources2().getColor(R.color.tips_text));
            view.setTextSize(12.0F);
            view.setText(R.string.party_room_gift_switch_tip);
            PopupBuilder popup = PopupBuilder.with(activity).setContentView(view).setFocusable(true)
                    .setOutsideTouchable(true).setClippingEnabled(false).build();
            popup.showAt(giftIconView, 1, 0, 0, 0);
            giftIconView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PopupBuilder shownPopup = popup;
                    if (shownPopup != null && shownPopup.isShowing()) {
                        popup.dismiss();
                    }
                }
            }, 3000L);
        }
    }

    public void dismissTip() {
        PopupBuilder popup = this.tipsPopup;
        if (popup != null && popup.isShowing()) {
            this.tipsPopup.dismiss();
        }
    }

    private void showSystemNotice() {
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PartyRoomBottomDelegate.this.isActivityUnavailable()) {
                    return;
                }
                MobileSystemMsg msg = new MobileSystemMsg();
                msg.content = PartyRoomBottomDelegate.this.getResources2().getString(R.string.party_room_system_notice);
                PartyRoomBottomDelegate.this.forwardMessage(Delegate.createMessageWithObject(997, msg));
            }
        }, 500L);
    }

    private AnimationDrawable createGiftAnimation() {
        AnimationDrawable animation = null;
        try {
            AnimationDrawable frames = new AnimationDrawable();
            SkinResourceManager skinResourceManager = SkinResourceManager.getInstance(getContext2());
            for (int i = 0; i < 13; i++) {
                Drawable frame = skinResourceManager.getDrawable(String.format("fa_partyroom_an_gift_%02d", Integer.valueOf(i)));
                if (frame == null) {
                    AppLog.error("", "");
                    return animation;
                }
                frames.addFrame(frame, 100);
            }
            animation = frames;
        } catch (Exception e) {}
        return animation;
    }

    // type 0 updates the mic status, type 1 the light status of the given mic location
    public void updateMicStatus(int type, int location, int status) {
        List<MicLocationInfoEntity.LocationListBean> locationList = PartyRoomHelper2.getMicLocationInfo()
                .getLocationList();
        int index = location - 1;
        MicLocationInfoEntity.LocationListBean bean = locationList.get(index);
        if (type == 0) {
            bean.setMicStatus(status);
        } else if (type == 1) {
            bean.setLightUpStatus(status);
        }
        locationList.set(index, bean);
        MicLocationInfoEntity entity = PartyRoomHelper2.getMicLocationInfo();
        entity.setLocationList(locationList);
        PartyRoomHelper2.setMicLocationInfo(entity);
        refreshMicViews();
    }

    public void updateVideoStatus(int location, int videoStatus) {
        PartyRoomHelper2.getMicLocationInfo()
                .getLocationList().get(location - 1).setVideoStatus(videoStatus);
        refreshMicViews();
    }

    private void showVerifyDialog() {
        DialogUtils2.showDialog(getContext2(), "",
                "",
                "", "", new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                DorvatiaRouter.openAuth(PartyRoomBottomDelegate.this.getActivity(), 0, false, 1, "", "partyRoomMicLink");
            }

            @Override
            public void onCancelClick(DialogInterface dialogInterface) {}
        });
    }

    public void showIdentityVerify() {
        if (FAConstant.isH5IdentityVerifyEnable()) {
            PermissionHelper.requestPermissionType2(getActivity(),
                    new PermissionAdapter.PermissionCallback() {
                @Override
                public void onAccept() {
                    DorvatiaRouter.openWebPage(PartyRoomBottomDelegate.this.getContext2(),
                            "https://h5.example/apps/accountmanager/dist/index.html?type=idcard&from=fx");
                }

                @Override
                public void onReject() {
                    FxToast.showCenter(PartyRoomBottomDelegate.this.getContext2(),
                            PartyRoomBottomDelegate.this.getContext2().getString(R.string.party_room_permission_denied), 1);
                }
            });
        } else {
            DialogUtils2.showDialog(getContext2(), "", getContext2().getString(R.string.party_room_identity_verify_tip),
                    "", "", new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                    if (PartyRoomBottomDelegate.this.identityVerifyHelper == null) {
                        PartyRoomBottomDelegate.this.identityVerifyHelper = new IdentityVerifyHelper();
                    }
                    PartyRoomBottomDelegate.this.identityVerifyHelper.startVerify(PartyRoomBottomDelegate.this.getActivity());
                }

                @Override
                public void onCancelClick(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                }
            });
        }
    }

    @Override
    public void onPlaySongEnabled() {
        if (isActivityUnavailable()) {
            return;
        }
        if (!PartyGameHelper.INSTANCE.isAllowed("playSong")) {
            forwardMessage(createMessage(29));
            forwardMessage(createMessage(122450));
        }
    }

    private boolean canUseMic() {
        return PartyRoomHelper.isMicEnabled(PartyRoomHelper2.getMicType());
    }
}
