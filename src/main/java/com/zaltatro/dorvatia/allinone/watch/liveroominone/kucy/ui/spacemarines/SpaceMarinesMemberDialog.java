package com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.ui.spacemarines;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.LoginChecker;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.ui.DelayedPanelBase;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.FixLinearLayoutManager;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.common.dialog.DialogSizeHelper;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansPlateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.adapter.KucyMemberAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.protocol.KucySpaceMarinesApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyMarinesOpenMsg;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucySpaceMarinesMemberEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.ui.widget.ShadowLayout;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.util.KucyMarinesNavigator;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyStatisticsHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;

import java.lang.reflect.Type;
import java.util.ArrayList;

@PageInfoAnnotation(id = 278793331)
public class SpaceMarinesMemberDialog extends DialogMediaDelegate implements View.OnClickListener, SocketMessageListener {
    private KucyMemberAdapter adapter;
    private TextView detailButton;
    private LinearLayout emptyLayout;
    private View footerView;
    private FixLinearLayoutManager layoutManager;
    private SkinResourceManager levelDrawables;
    private ImageView levelIcon;
    private ImageView memberAvatar;
    private ShadowLayout memberInfoLayout;
    private MemberListPage listPage;
    private int starLevel;
    private TextView openButton;
    private TextView rankView;
    private ImageView avatarView;
    private ImageView typeBadge;
    private TextView nicknameView;
    private TextView plateView;
    private TextView expireView;
    private TextView renewButton;
    private TextView titleView;
    private ConstraintLayout headerLayout;
    private RecyclerView memberList;
    private ImageView infoButton;
    private String roomTitle = "";
    private LiveRoomType roomType;
    private int pageIndex = 1;
    private int pageSize = 30;
    private boolean hasMore = false;
    private ArrayList<KucySpaceMarinesMemberEntity.MemberEntity> members = new ArrayList<>();
    private boolean loading = false;

    public SpaceMarinesMemberDialog(Activity activity, LiveRoomHost liveRoomHost, LiveRoomType liveRoomType) {
        super(activity, liveRoomHost);
        this.roomType = liveRoomType;
    }

    @Override
    public void destroy() {
        super.destroy();
        MemberListPage memberListPage = this.listPage;
        if (memberListPage != null) {
            memberListPage.release();
        }
    }

    @Override
    protected View getContentView() {
        return this.view;
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        MemberListPage memberListPage = this.listPage;
        if (memberListPage != null) {
            memberListPage.setPageVisible(false);
        }
    }

    @Override
    public void onReset() {
    }

    public void show() {
        if (LiveRoomInOneStaticCache.isLandscape()) {
            FxToast.show((Context) getHostActivity(), "请退出全屏查看");
            return;
        }
        if (this.view == null) {
            initViews();
            initListPage();
        }
        this.dialog = createBottomDialog(DisplayUtils.getScreenWidth(this.activity), DialogSizeHelper.getDialogHeight(), true, true);
        refreshData();
        this.dialog.show();
        KucyStatisticsHelper.onEvent(this.activity, "fx_virtual_spacemarines_memberpage_show", "", "");
    }

    private void initViews() {
        this.view = View.inflate(this.activity, AppResources.ResourceIds.LayoutRes.spaceMarinesMemberDialog, null);
        this.avatarView = (ImageView) this.view.findViewById(AppResources.ResourceIds.IdRes.spaceMarinesStarAvatar);
        this.titleView = (TextView) this.view.findViewById(AppResources.ResourceIds.IdRes.spaceMarinesTitle);
        this.infoButton = (ImageView) this.view.findViewById(AppResources.ResourceIds.IdRes.spaceMarinesInfo);
        this.memberList = (RecyclerView) this.view.findViewById(AppResources.ResourceIds.IdRes.spaceMarinesMemberList);
        this.adapter = new KucyMemberAdapter(getHostContext(), this.roomType);
        this.layoutManager = new FixLinearLayoutManager(getHostActivity());
        this.memberList.setLayoutManager(this.layoutManager);
        this.memberList.setAdapter(this.adapter);
        this.openButton = (TextView) this.view.findViewById(AppResources.ResourceIds.IdRes.spaceMarinesOpen);
        this.headerLayout = (ConstraintLayout) this.view.findViewById(AppResources.ResourceIds.IdRes.spaceMarinesHeader);
        this.rankView = (TextView) this.view.findViewById(AppResources.ResourceIds.IdRes.spaceMarinesRank);
        this.memberAvatar = (ImageView) this.view.findViewById(AppResources.ResourceIds.IdRes.spaceMarinesMemberAvatar);
        this.typeBadge = (ImageView) this.view.findViewById(AppResources.ResourceIds.IdRes.spaceMarinesTypeBadge);
        this.nicknameView = (TextView) this.view.findViewById(AppResources.ResourceIds.IdRes.spaceMarinesNickname);
        this.levelIcon = (ImageView) this.view.findViewById(AppResources.ResourceIds.IdRes.spaceMarinesLevelIcon);
        this.plateView = (TextView) this.view.findViewById(AppResources.ResourceIds.IdRes.fansPlate);
        this.expireView = (TextView) this.view.findViewById(AppResources.ResourceIds.IdRes.spaceMarinesExpireTime);
        this.renewButton = (TextView) this.view.findViewById(AppResources.ResourceIds.IdRes.spaceMarinesRenew);
        this.detailButton = (TextView) this.view.findViewById(AppResources.ResourceIds.IdRes.spaceMarinesDetail);
        this.emptyLayout = (LinearLayout) this.view.findViewById(AppResources.ResourceIds.IdRes.spaceMarinesEmptyLayout);
        this.memberInfoLayout = (ShadowLayout) this.view.findViewById(AppResources.ResourceIds.IdRes.spaceMarinesMemberInfo);
        this.footerView = this.view.findViewById(AppResources.ResourceIds.IdRes.spaceMarinesFooter);
        this.infoButton.setOnClickListener(this);
        this.openButton.setOnClickListener(this);
        this.renewButton.setOnClickListener(this);
        this.detailButton.setOnClickListener(this);
        this.levelDrawables = SkinResourceManager.from(getHostContext());
        this.memberList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            // Loads the next page once the last item becomes visible
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (SpaceMarinesMemberDialog.this.members.isEmpty()) {
                    return;
                }
                try {
                    if (SpaceMarinesMemberDialog.this.layoutManager != null && SpaceMarinesMemberDialog.this.listPage != null) {
                        int itemCount = SpaceMarinesMemberDialog.this.layoutManager.getItemCount();
                        int lastVisiblePosition = SpaceMarinesMemberDialog.this.layoutManager.findLastVisibleItemPosition();
                        if (SpaceMarinesMemberDialog.this.loading || !SpaceMarinesMemberDialog.this.hasMore || itemCount < 1 || lastVisiblePosition < itemCount - 1) {
                            return;
                        }
                        SpaceMarinesMemberDialog.this.pageIndex++;
                        SpaceMarinesMemberDialog.this.listPage.refresh(false);
                    }
                } catch (Exception unused) {
                }
            }
        });
        this.adapter.setOnMemberClickListener(new KucyMemberAdapter.OnMemberClickListener() {
            @Override
            public void onMemberClick(long userId, long kugouId) {
                if (userId > 0) {
                    MobileViewerEntity mobileViewerEntity = new MobileViewerEntity();
                    mobileViewerEntity.userId = userId;
                    mobileViewerEntity.kugouId = kugouId;
                    SpaceMarinesMemberDialog.this.forwardMessage(Delegate.createMessageWithObject(700, mobileViewerEntity));
                    if (SpaceMarinesMemberDialog.this.dialog != null) {
                        SpaceMarinesMemberDialog.this.dialog.dismiss();
                    }
                }
            }
        });
    }

    private void refreshData() {
        this.view.setBackgroundResource(NightModeManager.getInstance().isNightMode() ? AppResources.ResourceIds.DrawableRes.dialogBackgroundNight : AppResources.ResourceIds.DrawableRes.dialogBackgroundDay);
        this.titleView.setTextColor(NightModeManager.getInstance().isNightMode() ? getHostResources().getColor(AppResources.ResourceIds.ColorIds.primaryTextNight) : getHostResources().getColor(AppResources.ResourceIds.ColorIds.primaryTextDay));
        this.headerLayout.setBackgroundResource(NightModeManager.getInstance().isNightMode() ? AppResources.ResourceIds.DrawableRes.headerBackgroundNight : AppResources.ResourceIds.DrawableRes.headerBackgroundDay);
        this.nicknameView.setTextColor(NightModeManager.getInstance().isNightMode() ? getHostResources().getColor(AppResources.ResourceIds.ColorIds.primaryTextNight) : getHostResources().getColor(AppResources.ResourceIds.ColorIds.primaryTextDay));
        this.emptyLayout.setBackgroundResource(NightModeManager.getInstance().isNightMode() ? AppResources.ResourceIds.ColorIds.emptyBackgroundNight : AppResources.ResourceIds.ColorIds.emptyBackgroundDay);
        this.footerView.setBackgroundResource(NightModeManager.getInstance().isNightMode() ? AppResources.ResourceIds.ColorIds.footerBackgroundNight : AppResources.ResourceIds.ColorIds.footerBackgroundDay);
        try {
            String logo = "";
            if (this.roomType == LiveRoomType.STAR) {
                if (GlobalUser.getUserInfo() != null) {
                    this.roomTitle = GlobalUser.getUserInfo().getNickName();
                    logo = GlobalUser.getUserLogo();
                }
            } else {
                this.roomTitle = LiveRoomInOneStaticCache.getStarNickName();
                logo = LiveRoomInOneStaticCache.getUserLogo();
            }
            ImageLoader.with2(getHostContext()).buildRequest(ImageUrlHelper.buildUrl(ImageUrlUtils.formatUrl(logo), "")).placeholder(AppResources.ResourceIds.DrawableRes.defaultAvatar).into(this.avatarView);
        } catch (Exception unused) {
        }
        this.titleView.setText(this.roomTitle + "");
        MemberListPage memberListPage = this.listPage;
        if (memberListPage != null) {
            this.pageIndex = 1;
            this.members.clear();
            memberListPage.refresh(true);
        }
    }

    private void bindMember(KucySpaceMarinesMemberEntity.MemberEntity memberEntity) {
        if (this.roomType == LiveRoomType.STAR) {
            this.emptyLayout.setVisibility(View.GONE);
            this.memberInfoLayout.setVisibility(View.GONE);
            return;
        }
        if (memberEntity == null || TextUtils.isEmpty(TimeUtils.formatTime(memberEntity.endTime))) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.memberInfoLayout.setVisibility(View.GONE);
            return;
        }
        this.starLevel = memberEntity.starTeamLevel;
        this.emptyLayout.setVisibility(View.GONE);
        this.memberInfoLayout.setVisibility(View.VISIBLE);
        this.rankView.setText(memberEntity.rankId + "");
        ImageLoader.with2(getHostContext()).buildRequest(ImageUrlHelper.buildUrl(ImageUrlUtils.formatUrl(memberEntity.avatar), "")).placeholder(AppResources.ResourceIds.DrawableRes.defaultAvatar).into(this.memberAvatar);
        this.nicknameView.setText(memberEntity.nickName);
        this.expireView.setText(TimeUtils.formatTime(memberEntity.endTime) + "");
        Drawable drawable = this.levelDrawables.getDrawable(KucyModeHelper.getLevelResId(memberEntity.kcyLevel));
        if (drawable != null) {
            ImageView imageView = this.levelIcon;
            if (imageView != null) {
                imageView.setImageDrawable(drawable);
            }
        }
        this.plateView.setText("");
        FansPlateHelper.createRequest(getHostContext(), memberEntity.plateId, memberEntity.intimacyLevel, memberEntity.starTeamLevel, memberEntity.plateName, this.plateView).setLighted(true).load(new FansPlateHelper.SpanCallback() {
            @Override
            public void onSpanReady(SpannableStringBuilder spannableStringBuilder) {
                SpaceMarinesMemberDialog.this.plateView.setText(spannableStringBuilder);
            }
        });
        Drawable typeDrawable = KucyModeHelper.getTypeDrawable(getHostContext(), memberEntity.avatarType);
        if (typeDrawable != null) {
            this.typeBadge.setImageDrawable(typeDrawable);
            this.typeBadge.setVisibility(View.VISIBLE);
        } else {
            this.typeBadge.setVisibility(View.GONE);
        }
    }

    private class MemberListPage extends DelayedPanelBase {
        @Override
        protected void onViewReady() {
            super.onViewReady();
        }

        @Override
        protected void onCleanup() {
            super.onCleanup();
        }

        public MemberListPage(Activity activity, boolean enablePullRefresh, boolean enableAutoLoad) {
            super(activity, enablePullRefresh, enableAutoLoad);
        }

        @Override
        protected boolean isDataEmpty() {
            return SpaceMarinesMemberDialog.this.adapter.isEmpty();
        }

        @Override
        protected void requestData(boolean refresh) {
            int roomType = LiveRoomStateHelper.getRealRoomId();
            final long roomId = LiveRoomStateHelper.getRoomId();
            SpaceMarinesMemberDialog.this.loading = true;
            NetworkCallbacks.ResponseCallback<KucySpaceMarinesMemberEntity> responseCallback = new NetworkCallbacks.ResponseCallback<KucySpaceMarinesMemberEntity>() {
                @Override
                public void onSuccess(KucySpaceMarinesMemberEntity kucySpaceMarinesMemberEntity) {
                    handleData(kucySpaceMarinesMemberEntity);
                }

                public void handleData(KucySpaceMarinesMemberEntity kucySpaceMarinesMemberEntity) {
                    if (MemberListPage.this.isPanelDestroyed() || kucySpaceMarinesMemberEntity == null) {
                        return;
                    }
                    if (kucySpaceMarinesMemberEntity.starTeamList != null && kucySpaceMarinesMemberEntity.starTeamList.size() > 0) {
                        SpaceMarinesMemberDialog.this.members.addAll(kucySpaceMarinesMemberEntity.starTeamList);
                        if (SpaceMarinesMemberDialog.this.members.size() < kucySpaceMarinesMemberEntity.totalNum) {
                            SpaceMarinesMemberDialog.this.hasMore = true;
                        } else {
                            SpaceMarinesMemberDialog.this.hasMore = false;
                        }
                    } else {
                        SpaceMarinesMemberDialog.this.hasMore = false;
                    }
                    if (kucySpaceMarinesMemberEntity.totalNum > 0) {
                        SpaceMarinesMemberDialog.this.titleView.setText(SpaceMarinesMemberDialog.this.roomTitle + "(" + kucySpaceMarinesMemberEntity.totalNum + ")");
                    } else {
                        SpaceMarinesMemberDialog.this.titleView.setText(SpaceMarinesMemberDialog.this.roomTitle + "");
                    }
                    SpaceMarinesMemberDialog.this.adapter.setData(SpaceMarinesMemberDialog.this.members);
                    MemberListPage.this.onLoadFinished(isFromCache(), DisplayUtils.getScreenHeight());
                    SpaceMarinesMemberDialog.this.bindMember(kucySpaceMarinesMemberEntity.myStarTeam);
                    SpaceMarinesMemberDialog.this.loading = false;
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (MemberListPage.this.isPanelDestroyed()) {
                        return;
                    }
                    MemberListPage.this.onLoadFail(isFromCache(), errorCode, errorMessage);
                    SpaceMarinesMemberDialog.this.loading = false;
                }

                @Override
                public void onNetworkError() {
                    if (MemberListPage.this.isPanelDestroyed()) {
                        return;
                    }
                    MemberListPage.this.showError();
                    SpaceMarinesMemberDialog.this.loading = false;
                }
            };
            if (SpaceMarinesMemberDialog.this.roomType != LiveRoomType.STAR && GlobalUser.isLogin()) {
                KucySpaceMarinesApi.queryMembersWithLogin(roomId, SpaceMarinesMemberDialog.this.pageIndex, SpaceMarinesMemberDialog.this.pageSize, roomType, responseCallback);
            } else {
                KucySpaceMarinesApi.queryMembers(roomId, SpaceMarinesMemberDialog.this.pageIndex, SpaceMarinesMemberDialog.this.pageSize, roomType, responseCallback);
            }
        }
    }

    private void initListPage() {
        this.listPage = new MemberListPage(getHostActivity(), true, false);
        this.listPage.setContainerId(AppResources.ResourceIds.IdRes.spaceMarinesMemberList);
        if (this.roomType == LiveRoomType.STAR) {
            this.listPage.getEmptyView().setMessage("你的星际战队暂无成员\n可以提醒粉丝购买船票加入哦~");
        } else {
            this.listPage.getEmptyView().setMessage("当前主播方舟暂无成员");
        }
        this.listPage.getEmptyView().setIconRes(0);
        this.listPage.getEmptyView().setTopOffset(0);
        this.listPage.getEmptyView().setBottomOffset(0);
        this.listPage.attachView(this.view);
    }

    @Override
    public void onClick(View view) {
        if (!ClickThrottle.tryAcquire500ms()) {
            return;
        }
        int id = view.getId();
        if (id == AppResources.ResourceIds.IdRes.spaceMarinesRenew) {
            if (LoginChecker.getInstance().interceptLogin(getHostActivity(), getHostResources().getString(AppResources.ResourceIds.StringIds.loginTip))) {
                return;
            }
            if (LiveRoomInOneStaticCache.isLandscape()) {
                FxToast.showRes((Context) getHostActivity(), AppResources.ResourceIds.StringIds.fullScreenTip, 0);
                return;
            }
            KucyStatisticsHelper.onEvent(this.activity, "fx_virtual_spacemarines_memberpage_renew_click", "", "");
            KucyMarinesNavigator.renewMarines(getHostContext(), LiveRoomStateHelper.getRealRoomId(), LiveRoomStateHelper.getRoomId(), LiveRoomStateHelper.getRoomStarUserId(), LiveRoomStateHelper.getRoomNickName(), true, this.starLevel, "24");
            if (this.dialog != null) {
                this.dialog.dismiss();
                return;
            }
            return;
        }
        if (id == AppResources.ResourceIds.IdRes.spaceMarinesDetail) {
            if (LiveRoomInOneStaticCache.isLandscape()) {
                FxToast.showRes((Context) getHostActivity(), AppResources.ResourceIds.StringIds.fullScreenTip, 0);
                return;
            } else {
                KucyMarinesNavigator.showDetail(getHostContext());
                return;
            }
        }
        if (id == AppResources.ResourceIds.IdRes.spaceMarinesOpen) {
            if (LoginChecker.getInstance().interceptLogin(getHostActivity(), getHostResources().getString(AppResources.ResourceIds.StringIds.loginTip))) {
                return;
            }
            if (LiveRoomInOneStaticCache.isLandscape()) {
                FxToast.showRes((Context) getHostActivity(), AppResources.ResourceIds.StringIds.fullScreenTip, 0);
                return;
            }
            KucyStatisticsHelper.onEvent(this.activity, "fx_virtual_spacemarines_memberpage_open_click", "", "");
            KucyMarinesNavigator.openMarines(getHostContext(), LiveRoomStateHelper.getRealRoomId(), LiveRoomStateHelper.getRoomId(), LiveRoomStateHelper.getRoomStarUserId(), LiveRoomStateHelper.getRoomNickName(), true, "25");
            if (this.dialog != null) {
                this.dialog.dismiss();
                return;
            }
            return;
        }
        if (id == AppResources.ResourceIds.IdRes.spaceMarinesInfo) {
            KucyMarinesNavigator.showInfo(getHostContext(), LiveRoomStateHelper.getRealRoomId(), LiveRoomStateHelper.getRoomId(), LiveRoomStateHelper.getRoomStarUserId(), LiveRoomStateHelper.getRoomNickName(), true);
        }
    }

    @Override
    public void onTimeTick(long roomId) {
        SocketManager.subscribe(roomId, true, this, new int[0]);
    }

    // Reloads the member list when a marines open message for this room arrives
    @Override
    public void onSocketMessage(SocketMessage socketMessage) {
        if (socketMessage == null || !KucyModeHelper.isKucyEnabled()) {
            return;
        }
        if (socketMessage.cmd == 304413 || socketMessage.cmd == 304414) {
            try {
                KucyMarinesOpenMsg kucyMarinesOpenMsg = (KucyMarinesOpenMsg) JsonUtils.fromJson(socketMessage.data, (Type) KucyMarinesOpenMsg.class);
                if (kucyMarinesOpenMsg == null || kucyMarinesOpenMsg.content == null || this.listPage == null || kucyMarinesOpenMsg.content.roomId != LiveRoomStateHelper.getRoomId() || !isPanelOpen()) {
                    return;
                }
                this.pageIndex = 1;
                this.members.clear();
                this.listPage.refresh(true);
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public void markStopped() {
        super.markStopped();
    }

    @Override
    public void markStarted() {
        super.markStarted();
    }
}
