package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.user.util.UserTimeUtil;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TextEllipsizeUtils;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.sdk.facade.UserSdkFacade;
import com.zaltatro.dorvatia.allinone.watch.blacklist.dialog.BlockConfirmDialog;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.guard.listener.GuardEntranceListener;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.UserInfoCardEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.StatusTextEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SimpleVipInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.StarVipFrameInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyMyLevelInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.protocol.KucyLevelProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.PrUserInfoDelegate;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.ui.FaStarDiamondKingView;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.widget.UserStatusView;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * 直播间用户资料卡片
 */
public class UserInfoCardDelegate extends DialogMediaDelegate implements GuardEntranceListener {
    /* 数据 */
    protected FragmentActivity fragmentActivity;
    @Deprecated
    long kugouId;
    public int cardPosition;
    private boolean followEventSent = false;
    private int pageIndex = 0;
    private long currentUserId = -1L;
    private MobileViewerEntity viewerEntity;
    private boolean followLoaded = false;

    // 星级用户卡片
    private boolean isStarCard;
    private int curTab = 0;
    private static String albumTitle = "礼物图鉴";
    private boolean isHalfScreen = false;

    /** 用户信息实体 */
    private UserInfoCardEntity userInfo;
    private BlockConfirmDialog blacklistHelper;
    private PrUserInfoDelegate partyDelegate;
    private MobileLiveRoomBackground giftDelegate;
    private AvatarSkinProcessHandler mainHandler;

    protected View rootView;
    protected View contentView;
    protected View cardView;
    private int loadingStatus;
    private View divider;
    private TextView fansTextView;
    private TextView chatText;
    private TextView cancelText;
    private TextView countTextA;
    private View anchorView;
    private TextView descriptionText;
    private View actionRowView;
    private CardActionButton bossCardHelper;
    private UserCardFollowView actionEntryView;
    private UserStatusView userStatusView;
    private TextView hintText;
    private TextView atSignView;
    private TextView followText;
    private View contactView;
    private View bottomBarView;
    private TextView actionText;
    private TextView levelText;
    private FaStarDiamondKingView starDiamondView;
    private ImageView eventImageView;
    private CardActionButton giftButton;
    private ImageView genderImage;
    private LinearLayout actionLayout;
    private TextView followTextView;
    private View bottomView;
    private TextView confirmText;
    private ImageView honorIcon;
    private ImageView badgeImage;
    private TextView fansCountText;
    private TextView countText;
    private View dividerView;
    private TextView rankNumberText;
    private ImageView arrowImage;
    private TextView followCountView;
    private View moreView;
    private View itemViewB;
    private TextView nameText;
    private View extraView;
    private CardActionButton cardTabPanel;
    private CardActionButton albumTabController;
    private TextView cardNumText;
    private View emptyView;
    protected ViewGroup bodyContainer;
    private View bodyView;
    private View bannerView;
    private View bottomActionView;
    private ImageView avatarView;
    private ImageView avatarImage;

    private void applyColorScheme() {
        // Only bodyContainer is null-checked here; every other view must already exist, so call
        // this only after the views are initialized.
        if (bodyContainer != null)
            bodyContainer.setBackgroundResource(AppResources.ColorIds.card_background);
        emptyView.setBackgroundResource(AppResources.ColorIds.card_section_background);
        bodyView.setBackgroundResource(AppResources.ColorIds.card_section_background);
        itemViewB.setBackgroundResource(AppResources.ColorIds.card_section_background);
        bottomView.setBackgroundResource(AppResources.ColorIds.card_section_background);
        contactView.setBackgroundResource(AppResources.ColorIds.card_section_background);
        extraView.setBackgroundResource(AppResources.ColorIds.card_section_background);
        nameText.setTextColor(loadingStatus);
        fansTextView.setTextColor(loadingStatus);
        levelText.setTextColor(loadingStatus);
        chatText.setTextColor(loadingStatus);
        // The rank number uses the hint colour; the other texts share the loadingStatus colour.
        rankNumberText.setTextColor(getHostActivity().getResources().getColor(AppResources.ColorIds.card_hint_text));
        actionText.setTextColor(loadingStatus);
        followCountView.setTextColor(loadingStatus);
        atSignView.setTextColor(loadingStatus);
        countTextA.setTextColor(loadingStatus);
    }

    /** 收到状态修改的文案事件 */
    public void onEventMainThread(StatusTextEvent event) {
        if (event == null) {
            return;
        }
        UserInfoCardEntity userInfo = this.userInfo;
        if (userInfo == null) {
            return;
        }
        // Status text only belongs on the card of the current room's star, and only while the
        // panel is open.
        if (userInfo.userId != LiveRoomInOneStaticCache.getStarUserId()) {
            return;
        }
        if (!isPanelOpen()) {
            return;
        }
        if (event.enabled) {
            eventImageView.setVisibility(View.VISIBLE);

            // The event text is loaded as an image address into eventImageView.
            ImageLoader.with(activity).buildRequest(event.text).into(eventImageView);
        } else {
            eventImageView.setVisibility(View.GONE);
        }
    }

    /** 关注变更事件 */
    public void onEventMainThread(FollowChangeEvent event) {
        if (event == null) {
            return;
        }
        UserInfoCardEntity userInfo = this.userInfo;
        if (userInfo == null) {
            return;
        }
        if (userInfo.userId == event.userId) {
            // The stored follow state is updated even when the panel is closed; only the redraw
            // waits for it to be open.
            this.userInfo.follow = event.follow;
            if (isPanelOpen()) {
                // A follow value of 1 means followed; any other value shows the not-followed
                // state.
                setFollowState(this.userInfo.follow == 1);
            }
        }
    }

    /** 收到用户状态变更事件 */
    @Override
    public void onEventMainThread(UserStatusEvent event) {
        // The base class handles the event first; this card only reloads its follow status on code
        // 257 while open.
        super.onEventMainThread(event);

        if (userInfo == null) {
            return;
        }
        if (isPanelOpen()) {
            if (event.code == 257) {
                loadFollowStatus(true);
            }
        }
    }

    private boolean isPlayingRoom() {
        return LiveRoomInOneStaticCache.isRoomPlaying();
    }

    private boolean isRoomPaused() {
        return LiveRoomInOneStaticCache.isRoomPaused();
    }

    private boolean isCurrentUserCard() {
        long roomUserId = 0; // 当前房间
        if (!LiveRoomInOneStaticCache.isNormalRoomInfoUnavailable()) {
            roomUserId = LiveRoomInOneStaticCache.getRoomInfo()
                    .normalRoomInfo.userId;
        }
        // A room owner ID of 0 means room info was unavailable, so no card counts as the owner's
        // then.
        if (roomUserId != 0 && userInfo != null && roomUserId == userInfo.userId) {
            return true;
        }
        return false;
    }

    public void showViewerCard(MobileViewerEntity viewer, int tag, int position) {
        // Party and mobile-live rooms use their own card delegates, each created on first use and
        // reused afterwards.
        if (LiveRoomInOneStaticCache.isPartyRoom()) {
            if (this.partyDelegate == null) {
                this.partyDelegate = new PrUserInfoDelegate(fragmentActivity, media);
            }
            this.partyDelegate.show(viewer, tag, position);
        } else if (LiveRoomInOneStaticCache.isMobileLiveRoom()) {
            if (this.giftDelegate == null) {
                this.giftDelegate = new MobileLiveRoomBackground(fragmentActivity, media);
            }
            this.giftDelegate.show(viewer, tag, position);
        } else {
            showCardDialog(viewer, tag, position);
        }
    }

    private boolean isPartyCardMode() {
        return this.pageIndex == 2;
    }

    private boolean isGiftCardMode() {
        return this.pageIndex == 3;
    }

    public void showCardDialog(MobileViewerEntity viewer, int tag, int position) {
        AppLog.d("gift_appreciate", "PcUserInfoDelegate: show: ");

        this.kugouId = viewer.kugouId;
        // Tag 1 marks a star card; the tag also becomes pageIndex, where 2 and 3 select the party
        // and gift modes.
        this.isStarCard = (tag == 1);
        this.pageIndex = tag;
        this.curTab = LiveRoomInOneStaticCache.getRoomId();
        setAnimationEnabled(viewer.isHideOtherDialogs);
        // Views and dialog are built once on the first show; later shows reuse them and only reset
        // state below.
        if (anchorView == null) {
            initViews();
            createDialog();
        }
        bottomBarView.setVisibility(View.GONE);
        // The entity is reused and cleared rather than replaced, so no field from the previous
        // viewer survives into this card.
        if (userInfo == null) {
            userInfo = new UserInfoCardEntity();
        } else {
            userInfo.clear();
        }
        viewerEntity = viewer;

        userInfo.userId = viewer.userId;
        userInfo.nickName = viewer.nickName;
        userInfo.logoUrl = viewer.userLogo;
        // Must run after userInfo.userId is assigned above, because isCurrentUserCard compares
        // against that field.
        isHalfScreen = isCurrentUserCard();
        bindUser(viewer.userId, isHalfScreen);
        this.followEventSent = false;
        this.followLoaded = false;
        // statistic
        String openSourceName;
        // A missing open source is reported as none, so the statistics event always gets a source
        // name.
        MobileViewerEntity.OpenSource openSource = (viewer.openSource == null ? MobileViewerEntity.OpenSource.none : viewer.openSource);
        openSourceName = openSource.getSourceName();
        StatisticsEvents.onEvent(activity, "fx3_liveroom_usercard_show", openSourceName);
        // Simplified cards hide the whole bottom area; otherwise the gift button appears only when
        // sections are enabled and not blocked.
        if (LiveRoomInOneStaticCache.isUserCardSimplified()) {
            this.bottomActionView.setVisibility(View.GONE);
        } else if (FAConstant.isUserCardSectionsEnabled()
                && !LiveRoomInOneStaticCache.isUserCardSectionsBlocked()) {
            this.bottomActionView.setVisibility(View.VISIBLE);
            this.giftButton.setVisibility(View.VISIBLE);
            this.giftButton.reset();
            this.bossCardHelper.reset();
            resetMedalView();
        } else {
            this.bottomActionView.setVisibility(View.VISIBLE);
            this.bossCardHelper.reset();
            resetMedalView();
            this.giftButton.setVisibility(View.GONE);
        }
        if (userStatusView != null) {
            userStatusView.hide();
        }
        loadUserInfo(kugouId);
        this.descriptionText.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        loadFollowStatus(false);
        // The card position is recorded only for star cards, together with their show event.
        if (this.isStarCard) {
            this.cardPosition = position;
            StatisticsEvents.onEvent(activity, "fx_starcard_page_show", String.valueOf(viewer.kugouId), String.valueOf(cardPosition));
        }
        UserSdkFacade.getInstance().onUserCardShown(userInfo.kugouId);
        dialog.show();
    }

    private void refreshExtraInfo() {
        if (LiveRoomInOneStaticCache.isUserCardSimplified()) {
            return;
        }

        // Sections mode loads everything through loadSections; the other path needs userInfo for
        // the medal, mount and collection requests.
        if (FAConstant.isUserCardSectionsEnabled() && !LiveRoomInOneStaticCache.isUserCardSectionsBlocked()) {
            loadSections();
        } else {
            if (userInfo == null) {
                return;
            }
            loadMedals();
            loadMount(userInfo.kugouId);
            loadNftCollection(userInfo.kugouId);
        }
        AvatarSkinProcessHandler avatarSkinProcessHandler = this.mainHandler;
        if (avatarSkinProcessHandler != null) {
            avatarSkinProcessHandler.resetState();
        }
        requestVipInfo();
        requestFrameInfo();
    }

    public int getLayoutId() {
        return AppResources.LayoutRes.user_info_card;
    }

    public void createDialog() {
        // The dialog height wraps its content; width and gravity come from the overridable
        // getters.
        dialog = this.createGravityDialog(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, getDialogGravity(), true, true);
    }

    @Override
    protected void onDialogShown() {
        super.onDialogShown();
    }

    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        this.hideLoading();
        AppLog.d("gift_appreciate", "PcUserInfoDelegate: onHide: ");
        // Resetting to -1 makes any VIP or frame callback still in flight discard its result
        // instead of posting it for a card that is gone.
        this.currentUserId = -1L;
        // Back to 0 so isPartyCardMode and isGiftCardMode stay false until the next showCardDialog
        // sets a new tag.
        this.pageIndex = 0;
        hideFrameViews();
    }

    private void reportUser(int PC_ID, boolean isStarCard) {
        if (userInfo == null) {
            return;
        }
        // The profile page opens only for a positive user ID; otherwise the toast from
        // isInvalidUserId is all the user sees.
        if (!isInvalidUserId(userInfo.userId)) {
            DorvatiaRouter.showUserInfoWithFlags(activity, userInfo.userId, PC_ID, false, isStarCard);
        }
    }

    private boolean isInvalidUserId(long userId) {
        // Zero and negative IDs are invalid, and each rejected call shows a toast as a side
        // effect.
        if (userId <= 0) {
            FxToast.showText(activity, "非法用户ID", 0);
            return true;
        }
        return false;
    }

    /**
     * 绑定用户信息
     */
    private void bindUserInfo() {
        if (userInfo == null) {
            return;
        }
        UserInfoCardEntity userCard = userInfo;

        //用星光头像框判定
        boolean starFrame = isHalfScreen && LiveRoomInOneStaticCache.isStarFrameEnabled();

        int shiningStar = userCard.getBorthType();

        if (!userCard.isVirtualAccount()) {
            updateStarDiamond(shiningStar, starFrame);
        }

        // Virtual accounts always get the plain card background border, even when the star frame
        // applies.
        int strokeColor = getHostActivity().getResources()
                .getColor(starFrame && !userCard.isVirtualAccount() ? AppResources.ColorIds.star_frame_border
                : AppResources.ColorIds.card_background);
        // A star diamond type above 0 overrides the star-frame colour; otherwise the frame or
        // background colour is used.
        int borderColor = shiningStar > 0 && !userCard.isVirtualAccount()
                ? StarDiamondHelper.getBorderColor(getContext(), shiningStar) : strokeColor;
        ImageLoader.with(getHostActivity())
                .buildRequest(ImageUrlHelper.getSizedUrl(userCard.logoUrl, "200x200"))
                .circleCrop()
                .placeholder(AppResources.DrawableRes.default_avatar)
                .border(DisplayUtils.dip2px(getHostActivity(), 2.0F), borderColor)
                .into(avatarImage);
        // The nickname is cut to 16 by TextEllipsizeUtils before display.
        nameText.setText(TextEllipsizeUtils.ellipsize(userCard.nickName, 16, true));

        // Kucy rooms fetch the honour level asynchronously and only for a positive kugouId;
        // failures leave the current icon unchanged.
        if (LiveRoomInOneStaticCache.isKucyRoom()) {
            if (userCard.getKugouId() > 0) {
                KucyLevelProtocol.requestMyLevelInfo(userCard.getKugouId(), new ResponseCallback<KucyMyLevelInfoEntity>() {
                    @Override
                    public void onSuccess(KucyMyLevelInfoEntity result) {
                        // The response can arrive after the activity is gone, so the icon is set
                        // only while it is still available.
                        if (!isActivityUnavailable() && result != null) {
                            Drawable drawable = SkinResourceManager.getInstance(getContext())
                                    .getDrawable(KucyModeHelper.getRichLevelIcon(result.arliveRichLevel));
                            if (drawable != null) {
                                honorIcon.setImageDrawable(drawable);
                            }
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                    }

                    @Override
                    public void onNetworkError() {
                    }
                });
            }
        } else {
            RichLevelUtils.setRichLevelIcon(activity, userCard.richLevel, honorIcon);
        }
        RichLevelUtils.setStarLevelIcon(activity, userCard.starLevel, genderImage);
        // Simplified mode always hides followText, whatever the user data.
        if (CoreProvider.isSimplifiedMode()) {
            this.followText.setVisibility(View.GONE);
        }

        if (userCard.isVirtualAccount()) {
            starDiamondView.setVisibility(View.GONE);
        } else {
            starDiamondView.setVisibility(View.VISIBLE);
            starDiamondView.setStarVipInfo(userCard.starvipType, userCard.starvipLevel, false, userCard.kingName);
        }
        if (userCard.isWeiboBigV == 1 && !userCard.isVirtualAccount()) {
            badgeImage.setVisibility(View.VISIBLE);
        }
        // Sex value 2 gets the female form; every other value, including unset, gets the male
        // form.
        if (userCard.sex == 0x2) {
            atSignView.setText("@她");
        } else {
            atSignView.setText("@他");
        }
        UserTimeUtil.INSTANCE.showText(followTextView, userCard.showLocation);

        applyVirtualAccountState(userCard.isVirtualAccount());
        // 虚拟用户隐藏资料区
        if (userCard.isVirtualAccount()) {
            this.bodyContainer.setVisibility(View.GONE);
            this.bodyView.setVisibility(View.GONE);
            this.dividerView.setVisibility(View.VISIBLE);
        } else {
            if (viewerEntity != null
                    && viewerEntity.isFromPKOrLinkMicBusiness) {
                this.bodyContainer.setVisibility(View.GONE);
                this.bodyView.setVisibility(View.GONE);
                this.cardView.setVisibility(View.VISIBLE);
                this.actionEntryView.bind(userCard, viewerEntity);
            } else {
                this.bodyContainer.setVisibility(View.VISIBLE);
                this.bodyView.setVisibility(View.VISIBLE);
                this.cardView.setVisibility(View.GONE);
            }
            this.dividerView.setVisibility(View.GONE);
        }

        // For cards other than the room owner's, the owner-only event image, rank and banner are
        // cleared.
        if (!isCurrentUserCard()) {
            eventImageView.setVisibility(View.GONE);

            rankNumberText.setText("");

            bannerView.setVisibility(View.GONE);
        }

        // The room number shows only for star, party and gift cards; the other modes also hide the
        // cancel text.
        if (isStarCard || isPartyCardMode() || isGiftCardMode()) {
            confirmText.setText("房间号：" + userCard.roomId);
            confirmText.setVisibility(View.VISIBLE);
        } else {
            confirmText.setText("");
            confirmText.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
        }

        // Location is hidden for virtual accounts, registerFrom 1 and the special card modes; an
        // empty location shows a placeholder.
        if (userCard.isVirtualAccount() || userCard.registerFrom == 1
                || isStarCard || isPartyCardMode() || isGiftCardMode()) {
            fansCountText.setVisibility(View.GONE);
        } else {
            fansCountText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(userCard.location)) {
                fansCountText.setText(userCard.location);
            } else {
                fansCountText.setText(AppResources.StringIds.location_placeholder);
            }
        }

        updateMoreButton();

        // Virtual accounts skip every follow-up request, so none of the extra sections load for
        // them.
        if (userCard.isVirtualAccount()) {
            followCountView.setVisibility(View.GONE);
            itemViewB.setVisibility(View.GONE);
            bottomActionView.setVisibility(View.GONE);
        } else {
            refreshExtraInfo();
            onCreateViews();
            queryBossTeamInfo();
            checkCanCross();
            loadWorshipGate();
        }
    }

    private void requestFrameInfo() {
        UserInfoCardEntity userCard = userInfo;
        if (userCard == null) {
            return;
        }
        // The kugouId is captured at request time so the callback can tell whether the card still
        // shows the same user.
        final long userKugouId = userCard.kugouId;
        HttpClientFactory.createRequest()
                .url("https://live.service.example/platform/template/starvip/privilege/getFrameInfo")
                .configKey(new FxConfigKey("api.fx.platform_template.starvip_privilege_get_frame_info", "show.room.star_vip_getFrameInfo"))
                .param("appId", String.valueOf(AppConstants.APP_ID))
                .param("kugouId", String.valueOf(userKugouId))
                .withDefaultHeaders()
                .tag(getHostActivity().getClass())
                .request(new ObjectCallback<StarVipFrameInfoEntity>() {
                    @Override
                    public void onSuccess(StarVipFrameInfoEntity data) {
                        handleFrameInfo(data);
                    }

                    private void handleFrameInfo(StarVipFrameInfoEntity data) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // Drops a late result once the card shows another user or has been
                        // dismissed, since dismissal resets currentUserId to -1 and no kugouId
                        // matches it.
                        if (currentUserId != userKugouId) {
                            return;
                        }
                        if (mainHandler != null) {
                            Message msg = Message.obtain();
                            msg.obj = data;
                            msg.what = 2;//获取头像框信息成功
                            mainHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        // Unlike success, the failure message is posted without checking the
                        // activity or the current user.
                        if (mainHandler != null) {
                            Message msg = Message.obtain();
                            msg.what = 4;//获取头像框信息失败
                            mainHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // A network error is reported exactly like a server failure, with code 0
                        // and an empty message.
                        onFail(0, "");
                    }
                });
    }

    private void requestVipInfo() {
        final UserInfoCardEntity userCard = userInfo;
        if (userCard == null) {
            return;
        }
        final long userKugouId = userCard.kugouId;
        HttpClientFactory.createDefaultRequest()
                .withDefaultHeaders()
                .configKey(new FxConfigKey("api.fx.platform_vip.week_vip_info_simple", "show.userinfo.vipinfo.simple"))
                .url("https://live.service.example/platform_vip/weekvip/vipInfoSimple")
                .param("kugouId", Long.valueOf(userInfo.kugouId))
                .request(new ObjectCallback<SimpleVipInfo>() {
                    @Override
                    public void onSuccess(SimpleVipInfo data) {
                        handleVipInfo(data);
                    }

                    private void handleVipInfo(SimpleVipInfo data) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // Same staleness check as the frame request: a response for an earlier
                        // user, or one arriving after dismissal, must not reach mainHandler.
                        if (currentUserId != userKugouId) {
                            return;
                        }
                        if (mainHandler != null) {
                            Message msg = Message.obtain();
                            msg.obj = data;
                            // What 1 is the success message for VIP info and 3 the failure
                            // message; mainHandler tells them apart by this value.
                            msg.what = 1;
                            mainHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMessage) {
                        if (isActivityUnavailable()) {
                            return;
                        }

                        if (currentUserId != userKugouId) {
                            return;
                        }

                        if (mainHandler != null) {
                            Message msg = Message.obtain();
                            msg.what = 3;
                            mainHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(0, "");
                    }
                });
    }

    /**
     * Only adds state: level 0 or below leaves every view untouched, and nothing is hidden here,
     * so a caller reusing these views must reset them first.
     */
    public static void bindVipFrame(Context context, SimpleVipInfo vipInfo, ImageView avatarBgView, ImageView vipLevelView, View topBgView, boolean isStar) {
        if (vipInfo.level > 0) {
            vipLevelView.setVisibility(View.VISIBLE);
            vipLevelView.setImageResource(RichLevelUtils.getVipLevelIconRes(context, vipInfo.level));
            // Star users get only the level icon, never the top or avatar backgrounds.
            if (isStar) {
                return;
            }
            // Only levels 3 to 5 have background art; higher levels show just the level icon.
            if (vipInfo.level >= 3 && vipInfo.level <= 5) {
                topBgView.setVisibility(View.VISIBLE);
                avatarBgView.setVisibility(View.VISIBLE);
                if (vipInfo.level == 3) {
                    ViewBackgroundHelper.loadBackground(context, "fa_user_vip3_top_bg_new", topBgView);
                    ViewBackgroundHelper.loadBackground(context, "fa_user_vip3_avatar_bg", avatarBgView);
                } else if (vipInfo.level == 4) {
                    ViewBackgroundHelper.loadBackground(context, "fa_user_vip4_top_bg_new", topBgView);
                    ViewBackgroundHelper.loadBackground(context, "fa_user_vip4_avatar_bg", avatarBgView);
                } else if (vipInfo.level == 5) {
                    ViewBackgroundHelper.loadBackground(context, "fa_user_vip5_top_bg_new", topBgView);
                    ViewBackgroundHelper.loadBackground(context, "fa_user_vip5_avatar_bg", avatarBgView);
                }
            }
        }
    }

    private void updateMoreButton() {
        // Reads viewerEntity without a null check, so this may run only after showCardDialog has
        // stored a viewer.
        boolean flag = ((userInfo != null && userInfo.userId == GlobalUser.getUserId()) || viewerEntity.isFromPKOrLinkMicBusiness);

        // The more button is hidden on the viewer's own card and on cards opened from PK or
        // link-mic.
        if (flag) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
            // The show event is logged every time the button is made visible, not once per card.
            BiStatistics.onEvent(FAStatisticsKey.fx_room_personal_card_more_show.getKey(), LiveRoomInOneStaticCache.getRoomId(), LiveRoomInOneStaticCache.getStarKugouId());
        }
    }
}
