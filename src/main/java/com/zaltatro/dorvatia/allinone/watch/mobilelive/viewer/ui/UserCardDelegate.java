/*
 * Shows a profile card for a live-room participant in one shared dialog, using one of two layouts.
 * The viewer layout is bound through UserCardHolder by showUserCard or showStarCard, and the guest
 * layout through StarCardHolder by showGuestCard. Each show call wires click handlers when the
 * layout is first inflated, sets visibility from room restrictions, feature flags and whether the
 * card shows the logged-in user, then starts independent requests whose callbacks fill the current
 * holder. The fields kugouId, userId, isGuestCard and guardRequestUserId let late callbacks drop
 * results meant for another card, and per-id HashSets block duplicate in-flight requests.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.allinone.watch.dynamic.helper.ErrorMessageHelper;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.GiftAppreciateApi;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.StarTag;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.GiftAppreciateEntity;
import com.zaltatro.dorvatia.allinone.common.user.entity.GuestUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.MedalContainerEntity;
import com.zaltatro.dorvatia.allinone.common.user.util.UserTimeUtil;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.common.view.RoundCornerTextView;
import com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview.RoundFrameLayout;
import com.zaltatro.dorvatia.allinone.common.widget.navigation.NavigationBarEvent;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.facade.UserSdkFacade;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.entity.LittleGuardCountEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.bossteam.entity.BossTeamInfoEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.BlacklistTips;
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistProtocol;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamProtocol;
import com.zaltatro.dorvatia.allinone.watch.bossteam.team.TeamDetailActivity;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.guard.LittleGuardCountProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege.AdminStateProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege.FollowStateProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege.SetAdminProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege.ViewerInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.GuestUserInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.guard.listener.GuardEntranceListener;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardListEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.ui.GuardListFragment;
import com.zaltatro.dorvatia.allinone.watch.kickban.param.KickRequestParam;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.StatusTextEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.report.FollowReportHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.adapter.MedalListAdapter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MountListResponseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SimpleVipInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomUserHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyMyLevelInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucySpaceMarinesMemberEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.protocol.KucyLevelProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GiftAppreciateViewHolder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.MountListViewHolder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.UserInfoCardDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.GestureLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.UserInfo;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.TimeEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomState;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.pk.entity.PKRankInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.pk.protocol.PkRankProtocol;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.ui.FaStarDiamondKingView;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.UserStatusConfig;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.c.UserStatusApi;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.widget.UserStatusView;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.groupchat.GroupConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Card controller that one host screen owns. It keeps one dialog and at most one instance of each
 * holder alive across shows, so every show method rewrites all visibility it depends on instead of
 * assuming a fresh layout. Button actions such as kick, chat, mention, gift, doufen and fans group
 * are not carried out here: they are posted as numbered messages through postMessage for other
 * handlers to act on. Follow, admin, blacklist and team invite call their APIs directly from this
 * class.
 */
public class UserCardDelegate extends AnimationParams implements View.OnClickListener, GuardEntranceListener {
    /**
     * Title that loadGiftAppreciate puts on the gift panel when it fetches the summary ordered by
     * lighted gifts (byLighted is true).
     */
    private static String GIFT_HALL_TAG = "礼物展馆";
    /**
     * Title that loadGiftAppreciate puts on the gift panel when it fetches the weekly gallery
     * summary (byLighted is false).
     */
    private static String GIFT_ALBUM_TAG = "礼物图鉴";
    /**
     * Root view of whichever layout was inflated last. getContentView returns it, and
     * showGoldLordPopup uses it as the popup's parent window anchor.
     */
    private View contentView;
    /**
     * Popup opened by tapping the PK rank area. It is built once on the first tap and reused for
     * later taps and cards, so these views always show the entity of the tap that last filled
     * them.
     */
    private View medalPopupView;
    private PopupWindow medalPopupWindow;
    private ImageView medalLevelIcon;
    private TextView medalLevelText;
    private ImageView medalStarIcon;
    private TextView medalStarCount;
    private View medalArrow;
    /**
     * Bottom menu with report and blacklist entries, built on first use by showReportMenu and
     * reused after that.
     */
    private Dialog moreMenuDialog;
    private ViewerInfoProtocol adminProtocol;
    private GuestUserInfoProtocol userInfoProtocol;
    /**
     * User ids whose profile request is in flight. requestUserData adds an id before sending, and
     * every outcome of loadUserInfo and loadGuestUserInfo removes it, so a second request for the
     * same user is skipped only while the first is pending.
     */
    private HashSet<Long> adminRequestIds;
    /**
     * One flag for every guard-count request, whatever the id: while it is true, loadGuardCount
     * starts nothing new.
     */
    private boolean isGuardLoading;
    private int starFromSource;
    /**
     * User ids with a medal request in flight; loadMedals clears an entry in the callback's
     * onFinish.
     */
    private Set<Long> medalRequestIds;
    /**
     * Kugou ids with a status request in flight; loadUserStatus clears an entry in onFinish.
     */
    private Set<Long> statusRequestIds;
    private FollowStateProtocol followProtocol;
    /**
     * Kugou ids with a follow-state request in flight. onClick also reads this set and ignores a
     * follow tap while the state for the shown kugouId is still pending.
     */
    private HashSet<Long> followRequestIds;
    private AdminStateProtocol adminCheckProtocol;
    /**
     * Kugou ids with an admin-state request in flight; every outcome of loadAdminState's callback
     * removes the entry.
     */
    private HashSet<Long> adminCheckRequestIds;
    private SetAdminProtocol blackAdminProtocol;
    /**
     * Kugou ids with a set-admin or cancel-admin request in flight; setAdminRequest skips a second
     * change for the same user until the first one answers.
     */
    private HashSet<Long> blackAdminRequestIds;
    private View goldLordPopupView;
    private PopupWindow goldLordPopupWindow;
    private View goldLordArrow;
    private TextView goldLordText;
    /**
     * Last guard count delivered through onGuardListLoaded; refreshFansCount turns it into the
     * doufen label and treats null as zero.
     */
    LittleGuardCountEntity guardCount;
    /**
     * Kugou id of the card now shown. Show methods set it from the caller, and the profile
     * callbacks replace it with the server's value. Callbacks compare their own request id against
     * it to drop results for an older card.
     */
    private long kugouId;
    /**
     * User id of the card now shown. Profile callbacks compare the returned user id against it
     * before binding anything.
     */
    private long userId;
    private UserInfo userInfo;
    private MobileViewerEntity viewerEntity;
    /**
     * True when the card type is 1. Both show methods set it, and requestUserData sets it again
     * from its own cardType argument.
     */
    private boolean isStarCard;
    /**
     * Chooses which holder the shared callbacks write into: true for StarCardHolder
     * (showGuestCard), false for UserCardHolder (showUserCard).
     */
    private boolean isGuestCard;
    private UserCardHolder userCardHolder;
    private StarCardHolder starCardHolder;
    private boolean hasAlpha;
    private View alphaView;
    private boolean isAdminMode = false;
    /**
     * Card type from showStarCard. 1 is a star card and 2 is what isStarMode tests for; onHide
     * puts it back to 0, so a later showUserCard starts out of star mode.
     */
    private int cardType = 0;
    /**
     * When true, onShow and onHide post message 601 with their two integer arguments swapped
     * between showing and hiding.
     */
    private boolean showOnShow = true;
    /**
     * Kugou id of the newest mount, gift-appreciation or gallery request. Those callbacks, and
     * loadVipInfo's success callback, apply a result only when their own id still matches. onHide
     * sets it to -1, so nothing pending is applied after the card closes.
     */
    private long guardRequestUserId = -1L;
    /**
     * Height in pixels of the bottom navigation bar, subtracted when showGoldLordPopup places its
     * popup. It starts from DisplayUtils and is replaced by each NavigationBarEvent.
     */
    private int bottomBarHeight = DisplayUtils.getNavigationBarHeight(getActivity7());
    private boolean isRoomAdmin;

    /**
     * isRoomAdmin picks the side of the room this card serves. When true it reads room and star
     * data from MobileLiveStaticCache and shows the set-admin button. Otherwise it reads from
     * LiveRoomState or LiveRoomInOneStaticCache and the admin button stays hidden.
     */
    public UserCardDelegate(Activity activity, boolean isRoomAdmin, LiveViewerHelper helper) {
        super(activity, helper);
        this.isRoomAdmin = isRoomAdmin;
        isAdminMode = false;
    }

    /**
     * Builds the one dialog both layouts share: full screen width and content height. Each show
     * method then swaps the content view in.
     */
    private void createDialog() {
        dialog = buildDialog(DisplayUtils.getScreenWidth((Context) activity), ViewGroup.LayoutParams.WRAP_CONTENT, false, true);
    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    /**
     * Opens the viewer layout for a room participant. Type 1 marks a star card, and only then is
     * sourceType stored for the star-card statistics events. The entity is kept in viewerEntity
     * because those statistics, the report menu and blacklist code read it later. It delegates to
     * showUserCard with showOnShow false.
     */
    public void showStarCard(MobileViewerEntity entity, int type, int sourceType, boolean showPraiseButton) {
        this.viewerEntity = entity;
        isStarCard = type == 1;
        this.cardType = type;
        if (isStarCard) {
            this.starFromSource = sourceType;
        }
        showUserCard(entity.kugouId, entity.userId, type, sourceType, showPraiseButton, false);
    }

    /**
     * Star mode (cardType 2) makes showUserCard and updateBossInviteButton treat the card like a
     * star card without setting isStarCard.
     */
    private boolean isStarMode() {
        return cardType == 2;
    }

    /**
     * Fills and shows the viewer layout. The order matters: visibility is reset first, the ids are
     * stored before requestUserData so that callbacks can compare against them, and the dialog
     * gets this layout as content just before show. Of the two boolean arguments, only the ids,
     * type and sourceType reach the requests.
     */
    public void showUserCard(long kugouId, final long userId, int type, int sourceType, boolean showPraiseButton, boolean showOnShow) {
        isGuestCard = false;
        isStarCard = type == 1;
        // Inflates and wires the viewer layout once; later calls reuse the same holder and
        // listeners. The avatar click listener is chosen from the star flags of this first call
        // and stays that way for the holder's lifetime.
        if (userCardHolder == null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.user_card, null);
            userCardHolder = new UserCardHolder(contentView);
            userCardHolder.kickButton.setOnClickListener(this);
            userCardHolder.tipText.setOnClickListener(this);
            userCardHolder.bossInviteButton.setOnClickListener(this);
            userCardHolder.adminButton.setOnClickListener(this);
            userCardHolder.moreButton.setOnClickListener(this);
            userCardHolder.followButton.setOnClickListener(this);
            userCardHolder.profileText.setOnClickListener(this);
            userCardHolder.giftText.setOnClickListener(this);
            userCardHolder.followText.setOnClickListener(this);
            userCardHolder.closeButton.setOnClickListener(this);
            userCardHolder.avatarImage.setOnClickListener(isStarCard || isStarMode() ? null : this);
            userCardHolder.chatButtonText.setOnClickListener(this);
            userCardHolder.starvipView.setOnClickListener(this);
            userCardHolder.dismissButton.setOnClickListener(this);
            userCardHolder.bossGroupText.setOnClickListener(this);
            userCardHolder.medalWallIcon.setOnClickListener(this);
            // A tap on the medal row opens the medal-wall web dialog. The URL comes from remote
            // config, with a built-in default path on the H5 host when config is empty. Nothing
            // opens unless both ids are positive.
            userCardHolder.gestureLayout.setOnSingleTapListener(new GestureLayout.OnSingleTapListener() {
                @Override
                public void onSingleTap() {
                    if (!ClickThrottle.isClickAllowed()) {
                        return;
                    }
                    StatisticsEvents.onEvent(getActivity7(), "fx_medalwall_personcard_click");
                    if (userId > 0 && UserCardDelegate.this.kugouId > 0) {
                        StatisticsEvents.onEvent(getActivity7(), FAStatisticsKey.fx_honor_room_personalcard_honorline_click.getKey(), "1");
                        // master is 1 only when the card shows the logged-in user, so the page can
                        // tell an owner view from a visitor view.
                        int isSelf = GlobalUser.isLoggedIn() && userId == GlobalUser.getUserId() ? 1 : 0;
                        String configUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.MEDAL_WALL_URL);
                        AppLog.debug("gift_appreciate", "UserInfoDelegate: onClick: configUrl=" + configUrl);
                        //给定默认值，以防万一
                        if (TextUtils.isEmpty(configUrl)) {
                            configUrl = AppConfig.getH5Host() + "/cterm/medalWall/m/index.html?overlay=0&type=half&gravity=bottom&width=100&height=75";
                        }
                        String params = "starId=" + userId + "&kugouId=" + UserCardDelegate.this.kugouId + "&master=" + isSelf;
                        String url;
                        // Appends the id parameters with the right separator. For example, a
                        // config URL that already holds "?overlay=0" gives
                        // "…?overlay=0&starId=5&kugouId=7&master=0". A URL ending in "&" gets no
                        // extra "&", and a URL without "?" gets "?" before the parameters.
                        if (configUrl.contains("?")) {
                            if (configUrl.endsWith("&")) {
                                url = configUrl + params;
                            } else {
                                url = configUrl + "&" + params;
                            }
                        } else {
                            url = configUrl + "?" + params;
                        }
                        AppLog.debug("gift_appreciate", "UserInfoDelegate: onClick: url=" + url);
                        // The URL's own query sets up the web dialog; display is then forced to 1
                        // before the open request goes out on the event bus.
                        WebDialogParams dialogParams = WebDialogParams.parseParamsByUrl(url, false);
                        dialogParams.display = 1;
                        EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, dialogParams));
                    }
                }
            });
            // Tapping a mount item opens the medal page through the router. Whatever profile has
            // loaded goes along as extras, and the extras map is empty when userInfo is still
            // null.
            userCardHolder.mountAdapter.setOnItemClickListener(new MedalListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick() {
                    if (!ClickThrottle.isClickAllowed()) {
                        return;
                    }
                    if (userId > 0 && UserCardDelegate.this.kugouId > 0) {
                        StatisticsEvents.onEvent(getActivity7(), FAStatisticsKey.fx_honor_room_personalcard_honorline_click.getKey(), "1");
                        int isSelf = GlobalUser.isLoggedIn() && userId == GlobalUser.getUserId() ? 1 : 0;
                        HashMap<String, Object> extras = new HashMap<>();
                        if (userInfo != null) {
                            extras.put("nickName", userInfo.nickName);
                            extras.put("richLevel", userInfo.richLevel);
                            extras.put("userLogo", userInfo.userLogo);
                            extras.put("starLevel", userInfo.starLevel);
                        }
                        DorvatiaRouter.showWithParamMap(getActivity7(), userId, UserCardDelegate.this.kugouId, isSelf, extras);
                    }
                }
            });

            // Only on first inflation: non-admin hosts never see the admin button. The set-admin
            // and cancel-admin flow lives in onClick and setAdminRequest.
            if (!isRoomAdmin) {
                userCardHolder.adminButton.setVisibility(View.GONE);
            }
            createOtherColors();
        }
        // isFromOther marks a viewer entity that came from outside this room. It hides the admin
        // and kick controls, and loadAdminState skips it.
        boolean isFromOther = viewerEntity != null && viewerEntity.isFromOther;
        if (isRoomAdmin) {
            userCardHolder.adminButton.setVisibility(isFromOther ? View.GONE : View.VISIBLE);
        }
        // The PK rank area stays hidden until loadPkRank gets a result that should be shown.
        userCardHolder.guardArea.setVisibility(View.GONE);
        if (userCardHolder.giftAppreciateHolder != null) {
            userCardHolder.giftAppreciateHolder.setStar(false);
        }
        // The dialog is shared with showGuestCard, so whichever show method runs first creates it.
        if (dialog == null) {
            createDialog();
        }

        // First pass at kick visibility: hidden for non-admin hosts when kicking isn't allowed,
        // when the card is yourself, or when the entity came from outside. The card-type branch
        // below sets kickButton again, so that later value is the one displayed.
        if (!isRoomAdmin && (!LiveRoomState.canKickUser()
                || GlobalUser.getUserId() == userId
                || isFromOther)) {
            userCardHolder.kickButton.setVisibility(View.INVISIBLE);
        } else {
            userCardHolder.kickButton.setVisibility(View.VISIBLE);
        }
        // Your own card hides follow, chat and the other actions aimed at someone else. A user id
        // of 0 is never treated as yourself, so a card with an unknown id still shows them.
        if (userId == GlobalUser.getUserId() && userId != 0) {
            userCardHolder.hideAdminViews();
        } else {
            userCardHolder.showAdminViews();
        }

        // These must be set before requestUserData and every loader below, because callbacks
        // compare them against the ids they were started with.
        this.kugouId = kugouId;
        this.userId = userId;

        // Plain viewer cards show the kick, homepage and follow rows. Star cards and star mode
        // show the more button and a placeholder PK line instead, and hide admin and kick.
        if (!isStarCard && !isStarMode()) {
            userCardHolder.moreButton.setVisibility(View.GONE);
            userCardHolder.kickButton.setVisibility(isFromOther ? View.GONE : View.VISIBLE);
            userCardHolder.followText.setVisibility(View.VISIBLE);
            userCardHolder.pkText.setVisibility(View.GONE);
            userCardHolder.followCountText.setVisibility(View.GONE);
            userCardHolder.tagContainer.setVisibility(View.GONE);
            userCardHolder.giftText.setVisibility(View.GONE);
        } else {
            userCardHolder.kickButton.setVisibility(View.INVISIBLE);
            userCardHolder.followText.setVisibility(View.GONE);
            userCardHolder.adminButton.setVisibility(View.GONE);
            userCardHolder.moreButton.setVisibility(View.VISIBLE);
            userCardHolder.pkText.setVisibility(View.INVISIBLE);
            // The gift shortcut appears only on a true star card (type 1) with the feature flag
            // on; star mode alone does not show it.
            if (FAConstant.isStarCardGiftEnabled() && isStarCard) {
                userCardHolder.giftText.setVisibility(View.VISIBLE);
            } else {
                userCardHolder.giftText.setVisibility(View.GONE);
            }
        }

        userCardHolder.avatarLayout.setVisibility(View.VISIBLE);
        userCardHolder.virtualAccountView.setVisibility(View.GONE);

        // Three gallery states. A restricted room hides the gallery and mount list. With combined
        // badges on and LiveRoomFlagHolder off, the gift panel is cleared and the medal
        // placeholder shown. Otherwise the mount panel is reset and the medal gesture area hidden.
        // updateUserTitle later repeats the same flag test to decide which requests to make.
        if (LiveRoomInOneStaticCache.isRestrictedRoom()) {
            userCardHolder.galleryRow.setVisibility(View.GONE);
            userCardHolder.mountList.setVisibility(View.GONE);
        } else if (FAConstant.isCombinedBadgeEnabled() && !LiveRoomFlagHolder.isEnabled()) {
            userCardHolder.galleryRow.setVisibility(View.VISIBLE);
            userCardHolder.hideGuardPanel();
            userCardHolder.showMountPlaceholder();
            userCardHolder.hideGiftPanel();
            userCardHolder.mountList.setVisibility(View.GONE);
        } else {
            userCardHolder.galleryRow.setVisibility(View.VISIBLE);
            userCardHolder.hideGiftPanel();
            userCardHolder.showMountPlaceholder();
            if (userCardHolder.giftAppreciateHolder.getGestureLayout() != null) {
                userCardHolder.giftAppreciateHolder.getGestureLayout().setVisibility(View.GONE);
            }
            userCardHolder.mountList.setVisibility(View.GONE);
        }
        // The status line stays hidden until loadUserStatus returns a matching status.
        if (userCardHolder.userStatusView != null) {
            userCardHolder.userStatusView.hide();
        }
        // Starts the profile request. Medals, mounts, follow, admin, status and PK rank are
        // requested later from its callback, once the server's ids are known.
        requestUserData(kugouId, userId, type, sourceType);
        // A restricted room hides header, team invite, chat and one divider. Otherwise chat is
        // shown only for someone else's card, and the team info is loaded so
        // updateBossInviteButton can decide on the invite button.
        if (LiveRoomInOneStaticCache.isRestrictedRoom()) {
            userCardHolder.bossInviteButton.setVisibility(View.GONE);
            userCardHolder.headerView.setVisibility(View.INVISIBLE);
            userCardHolder.adminArea2.setVisibility(View.GONE);
            userCardHolder.chatButtonText.setVisibility(View.GONE);
        } else {
            if (userId != GlobalUser.getUserId() || userId == 0) {
                userCardHolder.chatButtonText.setVisibility(View.VISIBLE);
                userCardHolder.adminArea2.setVisibility(View.VISIBLE);
            }
            userCardHolder.headerView.setVisibility(View.VISIBLE);
            loadBossTeam();
        }

        // The statistics read viewerEntity, which only showStarCard sets for this layout.
        if (isStarCard) {
            StatisticsEvents.onEvent(activity, "fx_starcard_page_show", String.valueOf(this.viewerEntity.kugouId), String.valueOf(this.starFromSource));
        }

        // The dialog can hold the other layout from an earlier card, so the content view is set on
        // every show.
        dialog.setContentView(userCardHolder.rootView);
        dialog.show();
    }

    /**
     * Fills and shows the guest layout for the given entity. Unlike showUserCard, it starts the
     * medal, mount, appreciation and vip requests itself, with the entity's ids. The profile
     * request runs at the end with card type 0, so it always goes through loadUserInfo.
     */
    public void showGuestCard(final MobileViewerEntity entity) {
        this.viewerEntity = entity;
        isGuestCard = true;

        // The guest layout and its listeners are built once and reused for later guest cards.
        if (starCardHolder == null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.star_card, null);
            starCardHolder = new StarCardHolder(contentView);
            starCardHolder.closeButton.setOnClickListener(this);
            starCardHolder.fansGroupText.setOnClickListener(this);
            starCardHolder.followText.setOnClickListener(this);
            starCardHolder.followButton.setOnClickListener(this);
            starCardHolder.avatarImage.setOnClickListener(this);
            starCardHolder.imageCountText.setOnClickListener(this);
            starCardHolder.opusCountText.setOnClickListener(this);
            starCardHolder.giftText.setOnClickListener(this);
            starCardHolder.hostText.setOnClickListener(this);
            starCardHolder.fansCountText.setOnClickListener(this);
            starCardHolder.adminText.setOnClickListener(this);
            starCardHolder.bossGroupText.setOnClickListener(this);
            starCardHolder.chatButtonText.setOnClickListener(this);
            starCardHolder.doufenText.setOnClickListener(this);
            starCardHolder.starvipView.setOnClickListener(this);
            starCardHolder.dismissButton.setOnClickListener(this);
            starCardHolder.medalWallIcon.setOnClickListener(this);

            // Same medal-wall URL building as the viewer layout, but it reads its ids from the
            // entity and logs "0" where the viewer layout logs "1".
            starCardHolder.gestureLayout.setOnSingleTapListener(new GestureLayout.OnSingleTapListener() {
                @Override
                public void onSingleTap() {
                    if (!ClickThrottle.isClickAllowed()) {
                        return;
                    }
                    StatisticsEvents.onEvent(getActivity7(), "fx_medalwall_personcard_click");
                    if (entity.userId > 0 && entity.kugouId > 0) {
                        StatisticsEvents.onEvent(getActivity7(), FAStatisticsKey.fx_honor_room_personalcard_honorline_click.getKey(), "0");
                        int isSelf = (GlobalUser.isLoggedIn() && entity.userId == GlobalUser.getUserId()) ? 1 : 0;
                        String configUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.MEDAL_WALL_URL);
                        AppLog.debug("gift_appreciate", "UserInfoDelegate: onClick: configUrl=" + configUrl);
                        //给定默认值，以防万一
                        if (TextUtils.isEmpty(configUrl)) {
                            configUrl = AppConfig.getH5Host() + "/cterm/medalWall/m/index.html?overlay=0&type=half&gravity=bottom&width=100&height=75";
                        }
                        String params = "starId=" + entity.userId + "&kugouId=" + entity.kugouId + "&master=" + isSelf;
                        String url;
                        if (configUrl.contains("?")) {
                            if (configUrl.endsWith("&")) {
                                url = configUrl + params;
                            } else {
                                url = configUrl + "&" + params;
                            }
                        } else {
                            url = configUrl + "?" + params;
                        }
                        AppLog.debug("gift_appreciate", "UserInfoDelegate: onClick: url=" + url);
                        WebDialogParams dialogParams = WebDialogParams.parseParamsByUrl(url, false);
                        dialogParams.display = 1;
                        EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, dialogParams));
                    }
                }
            });
            // Mount item taps open the medal page with the entity's ids and whichever profile
            // extras have loaded so far.
            starCardHolder.mountAdapter.setOnItemClickListener(new MedalListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick() {
                    if (!ClickThrottle.isClickAllowed()) {
                        return;
                    }
                    if (entity.userId > 0 && entity.kugouId > 0) {
                        StatisticsEvents.onEvent(getActivity7(), FAStatisticsKey.fx_honor_room_personalcard_honorline_click.getKey(), "0");
                        int isSelf = (GlobalUser.isLoggedIn() && entity.userId == GlobalUser.getUserId()) ? 1 : 0;
                        HashMap<String, Object> extras = new HashMap<>();
                        if (userInfo != null) {
                            extras.put("nickName", userInfo.nickName);
                            extras.put("richLevel", userInfo.richLevel);
                            extras.put("userLogo", userInfo.userLogo);
                            extras.put("starLevel", userInfo.starLevel);
                        }
                        DorvatiaRouter.showWithParamMap(getActivity7(), entity.userId, entity.kugouId, isSelf, extras);
                    }
                }
            });
            // Colors are applied once, right after the holder exists, because createStarColors
            // writes straight into its views.
            createStarColors();
        }
        starCardHolder.guardArea.setVisibility(View.GONE);
        if (dialog == null) {
            createDialog();
        }

        // On your own guest card the follow and chat controls are hidden and the doufen label is
        // redrawn from the last guard count.
        if (entity.userId == GlobalUser.getUserId() && entity.userId != 0) {
            starCardHolder.hideAdminViews();
            refreshFansCount();
        } else {
            starCardHolder.showAdminViews();
        }

        kugouId = entity.kugouId;
        userId = entity.userId;
        // The live badge comes from a cached URL; when that URL is empty the badge stays hidden.
        if (TextUtils.isEmpty(MobileLiveStaticCache.getLiveBadgeUrl())) {
            starCardHolder.badgeIcon.setVisibility(View.GONE);
        } else {
            starCardHolder.badgeIcon.setVisibility(View.VISIBLE);
            ImageLoader.with2(activity).buildRequest(ImageUrlHelper.formatUrl(MobileLiveStaticCache.getLiveBadgeUrl())).into(starCardHolder.badgeIcon);
        }

        // A restricted room keeps the doufen entry as empty space (INVISIBLE) and disables it.
        // Otherwise it is removed (GONE) or enabled depending on LiveRoomStateHelper, and the PK
        // rank is requested for this card's kugou id.
        if (LiveRoomInOneStaticCache.isRestrictedRoom()) {
            starCardHolder.doufenText.setVisibility(View.INVISIBLE);
            starCardHolder.doufenText.setEnabled(false);
            starCardHolder.headerView.setVisibility(View.INVISIBLE);
        } else {
            if (LiveRoomStateHelper.isDoufenHidden()) {
                starCardHolder.doufenText.setVisibility(View.GONE);
                starCardHolder.doufenText.setEnabled(false);
            } else {
                starCardHolder.doufenText.setEnabled(true);
                starCardHolder.doufenText.setVisibility(View.VISIBLE);
            }

            starCardHolder.headerView.setVisibility(View.VISIBLE);
            loadPkRank(kugouId, starCardHolder.guardArea, starCardHolder.guardText, starCardHolder.guardIcon);
        }

        if (LiveRoomInOneStaticCache.isRestrictedRoom()) {
            starCardHolder.galleryRow.setVisibility(View.GONE);
            starCardHolder.mountList.setVisibility(View.GONE);
        } else {
            // In this branch, gift appreciation and mounts are requested with the card's kugou
            // id. Medals use the card's user id.
            if (FAConstant.isCombinedBadgeEnabled() && !LiveRoomFlagHolder.isEnabled()) {
                starCardHolder.galleryRow.setVisibility(View.VISIBLE);
                starCardHolder.mountList.setVisibility(View.GONE);
                loadBadgeInfo(true, kugouId, entity.userId);
            } else {
                starCardHolder.galleryRow.setVisibility(View.VISIBLE);
                starCardHolder.mountList.setVisibility(View.GONE);
                starCardHolder.giftAppreciateHolder.getGestureLayout().setVisibility(View.GONE);
                loadMedals(true, entity.userId);
                loadMounts(true, kugouId);
            }
            // loadVipInfo applies its result only while guardRequestUserId equals its id. It runs
            // after the mount and appreciation loaders, which have just set guardRequestUserId to
            // this same kugouId.
            loadVipInfo(true, kugouId);
        }

        if (isStarCard) {
            StatisticsEvents.onEvent(activity, "fx_starcard_page_show", String.valueOf(this.viewerEntity.kugouId), String.valueOf(this.starFromSource));
        }

        if (starCardHolder.userStatusView != null) {
            starCardHolder.userStatusView.hide();
        }

        // When fans-group chat is enabled, the entry is shown only if the config for the room's
        // star, not the card's user, allows it, and showing it also logs an exposure event.
        if (FAConstant.isFansGroupChatEnabled()) {
            GroupConfigManager.Companion.getInstance().requestShowChatConfig(
                    LiveRoomStateHelper.getStarKugouId(), new GroupConfigManager.ResultCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                starCardHolder.fansGroupText.setVisibility(View.VISIBLE);
                                StatisticsEvents.onEvent(getContext2(),
                                        "fx_fansgroup_fanschat_show", "3", "star",
                                        String.valueOf(LiveRoomStateHelper.getStarKugouId()));
                            } else {
                                starCardHolder.fansGroupText.setVisibility(View.GONE);
                            }
                        }
                    });
        }

        // Card type 0 sends the profile request to loadUserInfo, and requestUserData also resets
        // isStarCard to false.
        requestUserData(entity.kugouId, entity.userId, 0, 0);

        dialog.setContentView(starCardHolder.rootView);
        dialog.show();
    }

    /**
     * Shows a PK rank line in the given container for kugouId. Restricted rooms and failures leave
     * it as it is, and a hidden-rank answer hides it. The rank icon loads first, and the container
     * is revealed only from the image listener, so the text and icon appear together. Both the
     * network and image callbacks stop if the card has moved on to another kugou id.
     */
    private void loadPkRank(final long kugouId, final View container, final TextView rankText, final ImageView rankIcon) {
        if (LiveRoomInOneStaticCache.isRestrictedRoom()) {
            return;
        }
        new PkRankProtocol(getActivity7()).request(kugouId, new ObjectCallback<PKRankInfoEntity>() {

            @Override
            public void onNetworkError() {

            }

            @Override
            public void onSuccess(final PKRankInfoEntity entity) {
                if (isActivityUnavailable() || UserCardDelegate.this.kugouId != kugouId) {
                    return;
                }
                if (entity == null || container == null) {
                    return;
                }
                // A tap on the revealed container opens the PK rank popup, positioned under the
                // container and filled from this entity.
                if (entity.isShow()) {
                    final String rankDesc = entity.getRankDesc();
                    ImageLoader.with2(getActivity7()).buildRequest(entity.levelIcon).listener(new ImageLoadCallback2<Drawable>() {
                        @Override
                        public void onResult(Drawable resource) {
                            if (isActivityUnavailable() || UserCardDelegate.this.kugouId != kugouId) {
                                return;
                            }
                            container.setVisibility(View.VISIBLE);
                            rankText.setText(rankDesc);
                            container.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (medalPopupView == null || medalPopupWindow == null) {
                                        medalPopupView = LayoutInflater.from(getActivity7()).inflate(R.layout.pk_rank_popup, null, false);
                                        medalLevelIcon = (ImageView) medalPopupView.findViewById(R.id.pk_rank_popup_icon);
                                        medalLevelText = (TextView) medalPopupView.findViewById(R.id.pk_rank_popup_desc);
                                        medalStarIcon = (ImageView) medalPopupView.findViewById(R.id.pk_rank_popup_star_icon);
                                        medalStarCount = (TextView) medalPopupView.findViewById(R.id.pk_rank_popup_star_count);
                                        medalArrow = medalPopupView.findViewById(R.id.pk_rank_popup_arrow);
                                        medalPopupWindow = new PopupWindow(medalPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                                        medalPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        medalPopupWindow.setOutsideTouchable(true);
                                        medalPopupWindow.setTouchable(true);
                                    }
                                    ImageLoader.with2(getActivity7()).buildRequest(entity.levelIcon).into(medalLevelIcon);
                                    medalLevelText.setText(entity.getRankDesc());
                                    // The star count is hidden when it is zero or less; otherwise
                                    // it reads as "x" plus the count, for example "x3".
                                    if (entity.curStars <= 0) {
                                        medalStarIcon.setVisibility(View.GONE);
                                        medalStarCount.setVisibility(View.GONE);
                                    } else {
                                        medalStarIcon.setVisibility(View.VISIBLE);
                                        medalStarCount.setVisibility(View.VISIBLE);
                                        medalStarCount.setText("x" + entity.curStars);
                                    }
                                    medalPopupView.setLeft(0);
                                    // Tapping again while the popup is open only refreshes its
                                    // content in place.
                                    if (!medalPopupWindow.isShowing()) {
                                        medalPopupWindow.showAsDropDown(container, -DisplayUtils.dip2px(getActivity7(), 150f), -DisplayUtils.dip2px(getActivity7(), 56f));
                                    }
                                    // align the arrow with the center of the rank view
                                    medalPopupView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs after layout so both screen positions are real.
                                            // With the popup at x=100, the container at x=300,
                                            // container width 80 and arrow width 20, the arrow's
                                            // left margin becomes 300-100+(80-20)/2 = 230.
                                            int[] location = new int[2];
                                            medalPopupView.getLocationOnScreen(location);
                                            int popX = location[0];
                                            location = new int[2];
                                            container.getLocationOnScreen(location);
                                            int offset = location[0] - popX + (container.getWidth() - medalArrow.getWidth()) / 2;
                                            ViewGroup.LayoutParams params = medalArrow.getLayoutParams();
                                            // The margin is changed only when the arrow's parent
                                            // supplies margin layout params; otherwise the arrow
                                            // stays where the layout put it.
                                            if (params instanceof ViewGroup.MarginLayoutParams) {
                                                ((ViewGroup.MarginLayoutParams) params).leftMargin = offset;
                                                medalArrow.setLayoutParams(params);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }).into(rankIcon);
                } else {
                    container.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {

            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();
        if (showOnShow) {
            postMessage(obtainMessage(601, 0, 1));
        }
        if (hasAlpha) {
            alphaView.setAlpha(0);
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
        if (!isGuestCard && userCardHolder != null) {
            userCardHolder.resetView();
        }
        if (showOnShow) {
            postMessage(obtainMessage(601, 1, 0));
        }
        if (hasAlpha) {
            alphaView.setAlpha(1);
        }
        guardRequestUserId = -1;
        cardType = 0;
    }

    /**
     * Starts the profile request for userId, skipping ids of 0 or below and any id already in
     * flight. The id stays in adminRequestIds until the chosen loader's callback removes it. Card
     * type 1 uses the guest-info API; every other type uses the viewer-info protocol.
     */
    private void requestUserData(long kugouId, long userId, int cardType, int sourceType) {
        if (userId <= 0) {
            return;
        }

        if (adminProtocol == null) {
            adminProtocol = new ViewerInfoProtocol(activity);
        }

        if (adminRequestIds == null) {
            adminRequestIds = new HashSet<Long>(3);
        }
        if (adminRequestIds.contains(userId)) {
            return;
        }

        adminRequestIds.add(userId);

        isStarCard = (cardType == 1);
        if (isStarCard) {
            loadGuestUserInfo(userId);
        } else {
            loadUserInfo(kugouId, userId, cardType, sourceType);
        }
    }

    /**
     * Loads a star's public profile into the viewer layout for card type 1. A result is bound only
     * if it belongs to the user still on the card. The returned kugou id replaces the field before
     * updateUserTitle and the other loaders run, so those requests use the server's id.
     */
    private void loadGuestUserInfo(final long userId) {
        if (userInfoProtocol == null) {
            userInfoProtocol = new GuestUserInfoProtocol(getContext2());
        }
        userInfoProtocol.request(userId, new ObjectCallback<GuestUserInfo>() {
            @Override
            public void onNetworkError() {
                adminRequestIds.remove(userId);
            }

            @Override
            public void onSuccess(GuestUserInfo info) {
                adminRequestIds.remove(userId);
                if (isActivityUnavailable() || info == null) {
                    return;
                }
                if (UserCardDelegate.this.userId != info.getUserId()) {
                    return;
                }
                kugouId = info.getKugouId();
                userInfo = toUserInfo(info);
                // The room id goes into a format string and the line is shown; a plain viewer card
                // keeps this line hidden.
                userCardHolder.followCountText.setText(String.format(getContext2().getString(R.string.user_card_room_id_format), info.getRoomId()));
                userCardHolder.followCountText.setVisibility(View.VISIBLE);
                RichLevelUtils.setRichLevelIcon(getContext2(), info.getRichLevel(), userCardHolder.levelIcon);
                RichLevelUtils.setStarLevelIcon(getContext2(), info.getStarLevel(), userCardHolder.starLevelIcon);

                userCardHolder.locationText.setVisibility(View.GONE);

                UserTimeUtil.INSTANCE.showText(userCardHolder.showLocationText, info.showLocation);
                userCardHolder.nameText.setText(info.getNickName());

                // A positive diamond level shows the side icons, switches the avatar border to
                // that level's color and widens it to 2 dp. Otherwise the border keeps the accent
                // color with 0 padding.
                int diamondLevel = info.getBorthType();
                int highLightColor = getContext2().getResources().getColor(R.color.card_accent);
                int padding = 0;

                if (diamondLevel > 0) {
                    userCardHolder.diamondLeft.setVisibility(View.VISIBLE);
                    userCardHolder.diamondRight.setVisibility(View.VISIBLE);
                    userCardHolder.diamondLeft.setImageResource(StarDiamondHelper.getLeftIconRes(diamondLevel));
                    userCardHolder.diamondRight.setImageResource(StarDiamondHelper.getRightIconRes(diamondLevel));
                    highLightColor = StarDiamondHelper.getBorderColor(getContext2(), diamondLevel);
                    padding = DisplayUtils.dip2px(getContext2(), 2.0f);
                }
                updateUserTitle();
                ImageLoader.with2(getContext2()).buildRequest(ImageUrlHelper.getSizedUrl(info.getUserLogo(), "200x200")).circle().border(padding, highLightColor).into(userCardHolder.avatarImage);
                // Guard count, status and follow state follow the profile. The guard line is built
                // from the fan count in this response plus the count the guard request returns.
                loadGuardCount(info.getKugouId(), info.getFansCount());
                loadUserStatus(info.getKugouId());
                loadFollowState(kugouId);

                // At most two tags are shown. Color.parseColor throws IllegalArgumentException on
                // a malformed color, which is caught. If that happens the container is not made
                // visible, even when the first tag was already filled.
                List<StarTag> tagList = info.getTags();
                if (tagList != null && !tagList.isEmpty()) {
                    try {
                        userCardHolder.tagTextA.setColorText(Color.parseColor(tagList.get(0).tagsColor), tagList.get(0).tagsName);
                        if (tagList.size() >= 2) {
                            userCardHolder.tagTextB.setColorText(Color.parseColor(tagList.get(1).tagsColor), tagList.get(1).tagsName);
                        }
                        userCardHolder.tagContainer.setVisibility(View.VISIBLE);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                adminRequestIds.remove(userId);
            }
        });
    }

    /**
     * Copies the guest profile into the UserInfo shape that the rest of the class reads, for
     * example the mount-click extras and the kick, chat and gift actions.
     */
    private UserInfo toUserInfo(GuestUserInfo info) {
        UserInfo ui = new UserInfo();
        ui.kugouId = info.getKugouId();
        ui.userId = info.getUserId();
        ui.nickName = info.getNickName();
        ui.userLogo = info.getUserLogo();
        ui.sex = info.getSex();
        ui.location = info.getLocation();
        ui.richLevel = info.getRichLevel();
        ui.starLevel = info.getStarLevel();
        ui.fansCnt = info.getFansCount();
        ui.followCnt = info.getFollowCount();
        ui.roomId = info.getRoomId();
        ui.opusCount = info.getOpusCount();
        ui.imgCount = info.getImgCount();
        ui.starvipLevel = info.getStarvipLevel();
        ui.starvipType = info.getStarvipType();
        ui.kingName = info.getKingName();
        ui.showLocation = info.showLocation;
        ui.setBossGroup(info.getBossGroup());
        return ui;
    }

    /**
     * Fetches how many guards a star has and writes "fans plus guards" into the PK line. The flag
     * isGuardLoading allows only one request at a time and is cleared on every outcome reached
     * while the activity is usable. An id of 0 or below is logged and ignored.
     */
    private void loadGuardCount(final long starKugouId, final int fansCount) {
        if (isGuardLoading) {
            return;
        }
        if (starKugouId <= 0) {
            AppLog.log("参数非法");
            return;
        }
        isGuardLoading = true;
        new LittleGuardCountProtocol(activity).request(starKugouId, new ObjectCallback<LittleGuardCountEntity>() {
            @Override
            public void onSuccess(LittleGuardCountEntity entity) {
                if (isActivityUnavailable()) {
                    return;
                }
                isGuardLoading = false;
                // A null body goes through onFail so the loading flag is cleared the same way as
                // on a server error.
                if (entity == null) {
                    onFail(-1, "");
                    return;
                }
                userCardHolder.pkText.setText(String.format(getContext2().getString(R.string.user_card_guard_count_format),
                        fansCount, entity.count));
                userCardHolder.pkText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                isGuardLoading = false;
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isActivityUnavailable()) {
                    return;
                }
                isGuardLoading = false;
            }
        });
    }

    /**
     * Loads a viewer profile for either layout, chosen by isGuestCard at the time the answer
     * arrives. The result is dropped if the card's kugou id changed since the request, or if the
     * returned user id is not the card's. The returned kugouId then replaces the field, and the
     * follow-up loaders use that value.
     */
    private void loadUserInfo(final long kugouId, final long userId, final int cardType, final int sourceType) {
        adminProtocol.request(kugouId, userId, new ObjectCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                adminRequestIds.remove(userId);
                if (activity.isFinishing() || data == null || UserCardDelegate.this.kugouId != kugouId || UserCardDelegate.this.userId != data.userId) {
                    return;
                }
                UserCardDelegate.this.kugouId = data.kugouId;
                userInfo = data;
                // The room id is filled in locally rather than taken from the response: the host's
                // room when isRoomAdmin is true, otherwise the watched room.
                data.roomId = isRoomAdmin ? MobileLiveStaticCache.getRoomId() : LiveRoomState.getRoomId();
                // An empty location gets a fixed placeholder sentence so the location line is
                // never blank.
                if (TextUtils.isEmpty(data.location)) {
                    data.location = "来自另外一个地球";
                }

                if (!isGuestCard && userCardHolder != null) {
                    userCardHolder.bindUserInfo(data, cardType, sourceType);
                } else if (isGuestCard && starCardHolder != null) {
                    starCardHolder.bindUserInfo(data);
                }
                loadUserStatus(data.kugouId);
                loadFollowState(data.kugouId);
                // Virtual accounts get status and follow state only. Admin state, medals, mounts,
                // vip frame and the PK rank are loaded only for real accounts, and the PK rank
                // only on the viewer layout.
                if (!data.isVirtualAccount()) {
                    loadAdminState(data.kugouId);
                    updateUserTitle();
                    if (!isGuestCard && userCardHolder != null) {
                        loadPkRank(UserCardDelegate.this.kugouId, userCardHolder.guardArea, userCardHolder.guardText, userCardHolder.guardIcon);
                    }
                }
            }

            @Override
            public void onNetworkError() {
                adminRequestIds.remove(userId);
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                adminRequestIds.remove(userId);
            }
        });
    }

    /**
     * Shows the placeholder, then asks for the weekly vip summary of vipKugouId. A success is
     * applied only while guardRequestUserId still equals that id. It then sets the honor icon,
     * medal-wall icon and avatar frame of the current layout.
     */
    private void loadVipInfo(final boolean isGuestCard, final long vipKugouId) {
        if (isGuestCard) {
            starCardHolder.showMedalPlaceholder();
        } else {
            userCardHolder.showMountPlaceholder();
        }
        HttpClientFactory.newEncodeClient().asGet().configKey(new FxConfigKey("api.fx.platform_vip.week_vip_info_simple")).url("https://api.example/platform_vip/weekvip/vipInfoSimple")
                .param("kugouId", Long.valueOf(vipKugouId))
                .execute(new ObjectCallback<SimpleVipInfo>() {
                    @Override
                    public void onNetworkError() {
                        onFail(0, "");
                    }

                    @Override
                    public void onSuccess(SimpleVipInfo info) {
                        if (isActivityUnavailable() || guardRequestUserId != vipKugouId) {
                            return;
                        }
                        if (isGuestCard) {
                            UserInfoCardDelegate.bindVipFrame(activity, info, starCardHolder.honorIconA, starCardHolder.medalWallIcon, starCardHolder.avatarFrame, false);
                        } else {
                            UserInfoCardDelegate.bindVipFrame(activity, info, userCardHolder.honorIconA, userCardHolder.medalWallIcon, userCardHolder.avatarFrame, false);
                        }
                    }

                    @Override
                    public void onFail(Integer integer, String s) {
                        if (!isActivityUnavailable() && guardRequestUserId != vipKugouId) {
                        }
                    }
                });
    }

    /**
     * Picks the badge requests for the viewer layout from the same flag test showUserCard uses.
     * With combined badges on and LiveRoomFlagHolder off, medals, gift appreciation and mounts
     * load; otherwise only medals and mounts. The vip frame loads in both cases, and restricted
     * rooms load none of them.
     */
    private void updateUserTitle() {
        if (LiveRoomInOneStaticCache.isRestrictedRoom()) {
            return;
        }
        if (FAConstant.isCombinedBadgeEnabled() && !LiveRoomFlagHolder.isEnabled()) {
            loadBadgeInfo(false, kugouId, userId);
        } else {
            loadMedals(false, userId);
            loadMounts(false, kugouId);
        }
        loadVipInfo(false, kugouId);
    }

    /**
     * Loads all three badge panels for one card: medals by user id, appreciation and mounts by
     * kugou id. Appreciation and mounts both set guardRequestUserId to the same id, so neither one
     * makes the other's result look stale.
     */
    private void loadBadgeInfo(boolean isStar, long starKugouId, long userId) {
        loadMedals(isStar, userId);
        loadAppreciate(isStar, starKugouId);
        loadMounts(isStar, starKugouId);
    }

    /**
     * Resets the panel first, then fetches the mount list for starKugouId. Success binds the list;
     * failure or network error binds id 0 with a null list so the holder shows its empty state.
     * Either result is dropped if a newer request has changed guardRequestUserId.
     */
    private void loadMounts(final boolean isGuestCard, final long starKugouId) {
        if (isGuestCard) {
            starCardHolder.hideGuardPanel();
        } else {
            userCardHolder.hideGuardPanel();
        }

        guardRequestUserId = starKugouId;
        HttpClientFactory.newEncodeClient().asGet().configKey(new FxConfigKey("api.fx.mount_service.get_my_all_mount_with_default")).url("https://api.example/NServices/Mount/MountService/getMyAllMountWithDefaultByKugouId")
                .param("args", "[" + starKugouId + "]")
                .execute(new ObjectCallback<MountListResponseEntity>() {
                    @Override
                    public void onNetworkError() {
                        onFail(0, "");
                    }

                    @Override
                    public void onSuccess(MountListResponseEntity entity) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (guardRequestUserId != starKugouId) {
                            return;
                        }
                        if (isGuestCard) {
                            starCardHolder.bindMounts(starKugouId, entity);
                        } else {
                            userCardHolder.bindMounts(starKugouId, entity);
                        }
                    }

                    @Override
                    public void onFail(Integer integer, String s) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (guardRequestUserId != starKugouId) {
                            return;
                        }
                        if (isGuestCard) {
                            starCardHolder.bindMounts(0L, (MountListResponseEntity) null);
                        } else {
                            userCardHolder.bindMounts(0L, (MountListResponseEntity) null);
                        }
                    }
                });
    }

    /**
     * Fetches the medal wall for userId, skipping ids of 0 or below and any id already in flight.
     * The placeholder shows until a result arrives. A network error goes through onFail with code
     * 100000, so it binds null like any other failure. The id leaves medalRequestIds in onFinish.
     */
    private void loadMedals(final boolean isGuestCard, final long userId) {
        if (userId <= 0) {
            return;
        }
        if (medalRequestIds == null) {
            medalRequestIds = new HashSet<Long>(3);
        }
        if (medalRequestIds.contains(userId)) {
            return;
        }
        if (isGuestCard) {
            starCardHolder.showMedalPlaceholder();
        } else {
            userCardHolder.showMountPlaceholder();
        }

        medalRequestIds.add(userId);
        UserSdkFacade.getInstance().requestMedalContainer(activity, userId, new ResponseCallback<MedalContainerEntity>() {
            @Override
            public void onSuccess(MedalContainerEntity medalInfo) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (isGuestCard) {
                    starCardHolder.bindMedals(medalInfo);
                } else {
                    userCardHolder.bindMedals(medalInfo);
                }
            }

            @Override
            public void onFail(Integer code, String desc) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (isGuestCard) {
                    starCardHolder.bindMedals(null);
                } else {
                    userCardHolder.bindMedals(null);
                }
            }

            @Override
            public void onNetworkError() {
                onFail(100000, null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (medalRequestIds != null) {
                    medalRequestIds.remove(userId);
                }
            }
        });
    }

    /**
     * Clears the gift panel, then picks which gift summary to request. The guest layout follows
     * the local gallery-first flag. The viewer layout asks the server (loadGalleryInfo) only for
     * signed users (isSign 1) while that flag is on, and every other viewer card gets the weekly
     * album.
     */
    private void loadAppreciate(final boolean isGuestCard, final long starKugouId) {
        if (isGuestCard) {
            starCardHolder.hideMountPanel();
        } else {
            userCardHolder.hideGuardPanel();
        }
        // The play-round id is the host room for the guest layout and the loaded profile's room
        // for the viewer layout, 0 before a profile has loaded.
        int playRoundId;
        if (isGuestCard) {
            playRoundId = MobileLiveStaticCache.getRoomId();
        } else {
            playRoundId = userInfo != null ? userInfo.getRoomId() : 0;
        }
        boolean fallback = false;
        if (isGuestCard) {
            if (FAConstant.isGalleryFirstEnabled()) {
                loadGiftAppreciate(starKugouId, isGuestCard, true);
            } else {
                loadGiftAppreciate(starKugouId, isGuestCard, false);
            }
        } else {
            fallback = userInfo != null && userInfo.isSign == 1;

            if (fallback && FAConstant.isGalleryFirstEnabled()) {
                loadGalleryInfo(starKugouId, isGuestCard, playRoundId);
            } else {
                loadGiftAppreciate(starKugouId, isGuestCard, false);
            }
        }
    }

    /**
     * Asks the server whether this star's gallery should lead. A galleryFirst value of 1 loads the
     * lighted summary and any other value the weekly album. A null body, a failure or a network
     * error also loads the lighted summary. The second argument is 0 for the guest layout and 2
     * for the viewer layout.
     */
    private void loadGalleryInfo(final long starKugouId, final boolean isGuestCard, final int playRound) {
        guardRequestUserId = starKugouId;

        GiftAppreciateApi.fetchWeekGallerySettings(starKugouId, isGuestCard ? 0 : 2,
                playRound, new JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (guardRequestUserId != starKugouId) {
                            return;
                        }
                        if (json == null) {
                            loadGiftAppreciate(starKugouId, isGuestCard, true);
                            return;
                        }
                        int galleryFirst = json.optInt("galleryFirst", 0);
                        if (galleryFirst == 1) {
                            loadGiftAppreciate(starKugouId, isGuestCard, true);
                        } else {
                            loadGiftAppreciate(starKugouId, isGuestCard, false);
                        }
                    }

                    @Override
                    public void onFail(Integer code, String message) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (guardRequestUserId != starKugouId) {
                            return;
                        }
                        loadGiftAppreciate(starKugouId, isGuestCard, true);
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (guardRequestUserId != starKugouId) {
                            return;
                        }
                        loadGiftAppreciate(starKugouId, isGuestCard, true);
                    }
                });
    }

    /**
     * Requests one gift summary for starKugouId and binds it to the current layout. byLighted true
     * gives the hall title and fetchGiftSummary; false gives the album title and
     * fetchWeekGallerySummary. Both share one callback, which sorts by lighted state before
     * binding and binds id 0 with null on failure.
     */
    private void loadGiftAppreciate(final long starKugouId, final boolean isGuestCard, boolean byLighted) {
        guardRequestUserId = starKugouId;

        ObjectCallback<GiftAppreciateEntity> giftAppreciateCallback = new ObjectCallback<GiftAppreciateEntity>() {

            @Override
            public void onNetworkError() {
                onFail(0, "");
            }

            @Override
            public void onSuccess(GiftAppreciateEntity appreciateList) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (guardRequestUserId != starKugouId) {
                    return;
                }
                GiftAppreciateApi.sortCollectionsByLighted(appreciateList);
                if (isGuestCard) {
                    starCardHolder.bindAppreciate(starKugouId, appreciateList);
                } else {
                    userCardHolder.bindAppreciate(starKugouId, appreciateList);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (guardRequestUserId != starKugouId) {
                    return;
                }
                if (isGuestCard) {
                    starCardHolder.bindAppreciate(0L, (GiftAppreciateEntity) null);
                } else {
                    userCardHolder.bindAppreciate(0L, (GiftAppreciateEntity) null);
                }
            }
        };

        if (byLighted) {
            if (isGuestCard) {
                if (starCardHolder != null && starCardHolder.giftAppreciateHolder != null) {
                    starCardHolder.giftAppreciateHolder.setTitle(GIFT_HALL_TAG);
                }
            } else {
                if (userCardHolder != null && userCardHolder.giftAppreciateHolder != null) {
                    userCardHolder.giftAppreciateHolder.setTitle(GIFT_HALL_TAG);
                }
            }
            GiftAppreciateApi.fetchGiftSummary(starKugouId, giftAppreciateCallback);
        } else {
            if (isGuestCard) {
                if (starCardHolder != null && starCardHolder.giftAppreciateHolder != null) {
                    starCardHolder.giftAppreciateHolder.setTitle(GIFT_ALBUM_TAG);
                }
            } else {
                if (userCardHolder != null && userCardHolder.giftAppreciateHolder != null) {
                    userCardHolder.giftAppreciateHolder.setTitle(GIFT_ALBUM_TAG);
                }
            }
            GiftAppreciateApi.fetchWeekGallerySummary(starKugouId, giftAppreciateCallback);
        }
    }

    /**
     * Fetches the status line for statusKugouId, skipping ids of 0 or below and any id already in
     * flight. A result is bound only if its kugou id equals the one requested, into the layout
     * that isGuestCard selects when it arrives. The id leaves the in-flight set in onFinish, and
     * only while the activity is usable.
     */
    private void loadUserStatus(final long statusKugouId) {
        if (statusKugouId <= 0) {
            return;
        }
        if (statusRequestIds == null) {
            statusRequestIds = new HashSet<Long>(3);
        }
        if (statusRequestIds.contains(statusKugouId)) {
            return;
        }
        statusRequestIds.add(statusKugouId);
        UserStatusApi.fetchOtherStatus(statusKugouId, new ObjectCallback<UserStatusEntity>() {
            @Override
            public void onNetworkError() {

            }

            @Override
            public void onSuccess(UserStatusEntity entity) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (entity == null || entity.getKugouId() != statusKugouId) {
                    return;
                }
                if (!isGuestCard && userCardHolder != null) {
                    userCardHolder.setUserStatus(entity.getIcon(), entity.getContent());
                } else if (isGuestCard && starCardHolder != null) {
                    starCardHolder.setUserStatus(entity.getIcon(), entity.getContent());
                }
            }

            @Override
            public void onFail(Integer code, String desc) {

            }

            @Override
            public void onFinish() {
                if (isActivityUnavailable()) {
                    return;
                }
                if (statusRequestIds != null) {
                    statusRequestIds.remove(statusKugouId);
                }
            }
        });
    }

    /**
     * Fetches whether the logged-in user follows targetKugouId and sets the follow button. It
     * skips ids of 0 or below, your own id and ids already pending. The answer is applied only
     * while the card still shows that kugou id. When the answer is "not following", an exposure
     * event records the follow button being shown.
     */
    private void loadFollowState(final long targetKugouId) {
        if (isActivityUnavailable()) {
            return;
        }
        if (targetKugouId <= 0) {
            return;
        }
        if (GlobalUser.isLoggedIn() && GlobalUser.getKugouId() == targetKugouId) {
            return;
        }
        if (followProtocol == null) {
            followProtocol = new FollowStateProtocol(activity);
        }
        if (followRequestIds == null) {
            followRequestIds = new HashSet<>(3);
        }
        if (followRequestIds.contains(targetKugouId)) {
            return;
        }
        followRequestIds.add(targetKugouId);
        followProtocol.request(targetKugouId, new JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                followRequestIds.remove(targetKugouId);
                if (json == null || isActivityUnavailable()) {
                    return;
                }
                // isFollow 1 means following and anything else not following; setFollowButton
                // stores the result as tag 4 or 3, which onClick reads back.
                int isFollow = json.optInt("isFollow", 0);
                if (kugouId == targetKugouId) {
                    if (!isGuestCard && userCardHolder != null) {
                        userCardHolder.setFollowButton(isFollow == 1);
                    } else if (isGuestCard && starCardHolder != null) {
                        starCardHolder.setFollowButton(isFollow == 1);
                    }
                    if (isFollow == 0) {
                        StatisticsEvents.onEvent(activity, "fx3_mobilelive_usercard_follow_btn_show", userId + "#" + kugouId);
                    }
                }
            }

            @Override
            public void onNetworkError() {
                followRequestIds.remove(targetKugouId);
            }

            @Override
            public void onFail(Integer code, String s) {
                followRequestIds.remove(targetKugouId);
            }
        });
    }

    /**
     * Asks whether targetKugouId is an admin of the room and updates the viewer layout. The early
     * returns skip: ids of 0 or below, logged-out admin hosts, your own id as host, rooms that
     * skip the check, the room star as viewer, and entities from outside the room. Duplicate ids
     * already pending are skipped as well.
     */
    private void loadAdminState(final long targetKugouId) {
        if (isActivityUnavailable()) {
            return;
        }
        if (targetKugouId <= 0) {
            return;
        }
        if (isRoomAdmin && !GlobalUser.isLoggedIn()) {
            return;
        }
        if (isRoomAdmin && targetKugouId == GlobalUser.getKugouId()) {
            return;
        }
        if (!isRoomAdmin && LiveRoomState.isAdminCheckSkipped()) {
            return;
        }
        if (!isRoomAdmin && targetKugouId == LiveRoomState.getKugouId()) {
            return;
        }
        if (viewerEntity != null && viewerEntity.isFromOther) {
            return;
        }

        // For an admin host the logged-in user's kugou id is sent as the star id; otherwise the
        // watched room's star id is sent.
        long starKugouId = isRoomAdmin ? GlobalUser.getKugouId() : LiveRoomState.getKugouId();
        if (adminCheckProtocol == null) {
            adminCheckProtocol = new AdminStateProtocol(activity);
        }
        if (adminCheckRequestIds == null) {
            adminCheckRequestIds = new HashSet<>(3);
        }
        if (adminCheckRequestIds.contains(targetKugouId)) {
            return;
        }
        adminCheckRequestIds.add(targetKugouId);
        adminCheckProtocol.request(starKugouId, targetKugouId, new BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                AppLog.debug("card-manager", "是否管理员接口返回= " + s);
                adminCheckRequestIds.remove(targetKugouId);
                if (activity.isFinishing() || TextUtils.isEmpty(s)) {
                    return;
                }
                // A result of 1 means admin. Admin hosts get the button text and tag plus the
                // badge; other viewers get only the badge. Nothing changes if the card has moved
                // to another user or shows the guest layout.
                int result = Integer.parseInt(s);
                if (kugouId == targetKugouId && !isGuestCard && userCardHolder != null) {
                    if (isRoomAdmin) {
                        userCardHolder.setAdminButton(result == 1);
                    } else {
                        userCardHolder.setAdminIcon(result == 1);
                    }
                }
                // Reached only on the non-admin side for the logged-in user, because the admin
                // side returned earlier for that id. It records whether the viewer is an admin of
                // this room.
                if (GlobalUser.isLoggedIn() && GlobalUser.getKugouId() == targetKugouId) {
                    LiveRoomState.setSelfAdmin(result == 1);
                }
            }

            @Override
            public void onNetworkError() {
                adminCheckRequestIds.remove(targetKugouId);
            }

            @Override
            public void onFail(Integer code, String s) {
                adminCheckRequestIds.remove(targetKugouId);
            }
        });
    }

    /**
     * Builds a kick request and posts it as message 20005 rather than calling the server here. Ids
     * of 0 or below, officially live rooms (on either side) and logged-out users post nothing.
     * Room and star ids come from the host-side cache when isRoomAdmin is true, otherwise from the
     * watched-room cache.
     */
    private void kickUser(long targetKugouId, String nickName) {
        if (targetKugouId <= 0) {
            return;
        }
        if (isRoomAdmin && LiveRoomInOneStaticCache.isOfficialLive()) {
            return;
        }
        if (!isRoomAdmin && LiveRoomInOneStaticCache.isOfficialLive()) {
            return;
        }
        if (!GlobalUser.isLoggedIn()) {
            return;
        }
        KickRequestParam param = new KickRequestParam();
        int roomId = isRoomAdmin ? MobileLiveStaticCache.getRoomId() : LiveRoomInOneStaticCache.getRoomId();
        long starKugouId = isRoomAdmin ? MobileLiveStaticCache.getStarKugouId() : LiveRoomInOneStaticCache.getStarKugouId();
        param.setKickedKugouId(targetKugouId);
        param.setKickedNickName(nickName);
        param.setStarKugouId(starKugouId);
        param.setRoomId(roomId);
        postMessage(obtainMessage(20005, param));
    }

    // oldAdminStatus: 1 sets the user as admin, 2 cancels it
    private void setAdminRequest(final long targetKugouId, final int oldAdminStatus) {
        if (targetKugouId > 0 && getActivity7() != null) {
            if (!GlobalUser.isLoggedIn()) {
                return;
            }
            if (isRoomAdmin && !LiveRoomInOneStaticCache.isOfficialLive()) {
                if (targetKugouId == GlobalUser.getKugouId()) {
                    return;
                }
                if (blackAdminProtocol == null) {
                    blackAdminProtocol = new SetAdminProtocol(getActivity7());
                }
                if (blackAdminRequestIds == null) {
                    blackAdminRequestIds = new HashSet<Long>(3);
                }
                if (blackAdminRequestIds.contains(targetKugouId)) {
                    return;
                }
                blackAdminRequestIds.add(targetKugouId);

                blackAdminProtocol.request(targetKugouId, MobileLiveStaticCache.getRoomInfo().roomId, oldAdminStatus, new BaseStringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        if (blackAdminRequestIds != null) {
                            blackAdminRequestIds.remove(targetKugouId);
                        }
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // Status 1 was a "set" request, so success means the user is now admin.
                        // The button flips only if the card still shows that user, and TimeEvent
                        // tells other screens about the change.
                        boolean isAdmin = (oldAdminStatus == 1);
                        if (targetKugouId == kugouId && isRoomAdmin && !isGuestCard && userCardHolder != null) {
                            userCardHolder.setAdminButton(isAdmin);
                        }
                        MobileViewerEntity entity = new MobileViewerEntity();
                        entity.kugouId = targetKugouId;
                        EventBus2.getDefault().post(new TimeEvent(targetKugouId, isAdmin));
                    }

                    @Override
                    public void onNetworkError() {
                        if (blackAdminRequestIds != null) {
                            blackAdminRequestIds.remove(targetKugouId);
                        }
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // Network errors show a fixed toast. A server failure shows the server's
                        // message, or a default text when that message is empty.
                        FxToast.showWithDuration(getActivity7(), "网络连接异常", 0);
                    }

                    @Override
                    public void onFail(Integer code, String s) {
                        if (blackAdminRequestIds != null) {
                            blackAdminRequestIds.remove(targetKugouId);
                        }
                        if (isActivityUnavailable()) {
                            return;
                        }
                        String msg = TextUtils.isEmpty(s) ? "设置管理员失败" : s;
                        FxToast.showWithDuration(getActivity7(), msg, 0);
                    }
                });
            }
        }
    }

    /**
     * Applies a follow change made anywhere in the app to the card showing that user. Action 1
     * means followed. On the guest layout the fan count also moves by one and never drops below 0,
     * for example 0 plus an unfollow stays 0.
     */
    public void onEventMainThread(FollowChangeEvent data) {
        if (data == null || kugouId <= 0 || data.userId != userId) {
            return;
        }
        boolean following = data.action == 1;
        if (isGuestCard && starCardHolder != null) {
            starCardHolder.addFans(!following ? -1 : 1);
            starCardHolder.setFollowButton(following);
            return;
        }
        if (!isGuestCard && userCardHolder != null) {
            userCardHolder.setFollowButton(following);
        }
    }

    @Override
    public void onClick(View view) {
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.card_close) {
            if (dialog != null) {
                dialog.cancel();
            }
        } else if (id == R.id.card_dismiss) {
            if (dialog != null) {
                dialog.cancel();
            }
        } else if (id == R.id.card_avatar || id == R.id.card_homepage) {
            // Virtual accounts have no user page, so avatar and homepage taps do nothing for them.
            if (userInfo != null && userInfo.isVirtualAccount()) {
                return;
            }
            DorvatiaRouter.openUserPage(activity, userId);
            StatisticsEvents.onEvent(activity, "fx3_mobile_live_startcard_home_click");
            if (isStarCard) {
                StatisticsEvents.onEvent(activity,
                        id == R.id.card_homepage ? "fx_starcard_homepage_btn_click" : "fx_starcard_profile_click",
                        String.valueOf(viewerEntity.kugouId), String.valueOf(starFromSource));
            }
        } else if (id == R.id.card_admin) {
            if (!isRoomAdmin || isGuestCard) {
                return;
            }
            // The admin button's tag holds what a tap will request: 1 sets admin and 2 cancels it,
            // as setAdminButton keeps it. For example, tag 2 sends setAdminRequest(kugouId, 2),
            // and the statistics key is chosen by isAdminMode and the status.
            Object data = userCardHolder.adminButton.getTag();
            if (data != null) {
                int oldAdminStatus = (Integer) data;
                setAdminRequest(kugouId, oldAdminStatus);
                if (isAdminMode) {
                    if (oldAdminStatus == 1) {
                        AppLog.info("==是==设置==");
                        StatisticsEvents.onEvent(getActivity7(), "fx2_mobile_live_room_star_star_ling_set_admin_click");
                    } else if (oldAdminStatus == 2) {
                        AppLog.info("==是==取消==");
                        StatisticsEvents.onEvent(getActivity7(), "fx2_mobile_live_room_star_star_ling_cancle_admin_click");
                    }
                } else {
                    if (oldAdminStatus == 1) {
                        AppLog.info("==否==设置==");
                        StatisticsEvents.onEvent(getActivity7(), "fx2_mobile_live_room_star_set_admin_click");
                    } else if (oldAdminStatus == 2) {
                        AppLog.info("==否==取消==");
                        StatisticsEvents.onEvent(getActivity7(), "fx2_mobile_live_room_star_cancle_admin_click");
                    }
                }
                StatisticsEvents.onEvent(getActivity7(), "fx3_star_live_user_card_admin_btn", String.valueOf(oldAdminStatus));
            }
        } else if (id == R.id.card_follow) {
            // Logged-out users are sent to login, and your own card shows a toast instead of a
            // toggle. A tap is ignored while the follow state for this kugouId is still loading.
            if (!GlobalUser.isLoggedIn()) {
                if (getViewerHelper() != null) {
                    getViewerHelper().ensureLogin();
                }
                return;
            }
            if (userId == GlobalUser.getUserId()) {
                FxToast.show(activity, "不能关注/取消关注自己");
                return;
            }
            if (followRequestIds != null && followRequestIds.contains(kugouId)) {
                return;
            }
            if (isGuestCard) {
                // Tag 3 means not following, so a tap on tag 3 asks toggleFollow for 1 (follow)
                // and any other tag asks for 0. The viewer branch writes the same mapping the
                // other way round. The button itself changes later in
                // onEventMainThread(FollowChangeEvent), not here.
                final int oldFollowState = (Integer) starCardHolder.followButton.getTag();
                ErrorMessageHelper.toggleFollow(activity, userId, oldFollowState == 3 ? 1 : 0, true);
                FollowReportHelper.reportFollow(activity, LiveRoomState.getRoomSource(), oldFollowState != 3 ? 0 : 1);
                if (oldFollowState == 3) {
                    StatisticsEvents.onEvent(activity, "fx3_mobilelive_usercard_follow_btn_click_follow", userId + "#" + kugouId);
                } else {
                    StatisticsEvents.onEvent(activity, "fx3_mobilelive_usercard_follow_btn_click_unfollow", userId + "#" + kugouId);
                }
                StatisticsEvents.onEvent(activity, "fx3_star_live_user_card_follow_btn");
            } else {
                final int oldFollowState = (Integer) userCardHolder.followButton.getTag();
                ErrorMessageHelper.toggleFollow(activity, userId, oldFollowState != 3 ? 0 : 1, false);
                if (oldFollowState == 3) {
                    StatisticsEvents.onEvent(activity, "fx3_mobilelive_usercard_follow_btn_click_follow", userId + "#" + kugouId);
                } else {
                    StatisticsEvents.onEvent(activity, "fx3_mobilelive_usercard_follow_btn_click_unfollow", userId + "#" + kugouId);
                }
            }
            StatisticsEvents.onEvent(activity, "fx3_mobile_live_startcard_follow_click");
            if (isStarCard) {
                StatisticsEvents.onEvent(activity, "fx_starcard_follow_btn_click", String.valueOf(viewerEntity.kugouId), String.valueOf(starFromSource));
            }
        } else if (id == R.id.card_kick) {
            if (!GlobalUser.isLoggedIn()) {
                getViewerHelper().ensureLogin();
                return;
            }
            // Kicking needs a loaded profile with a nonzero user id, because the kick request
            // carries the profile's nickname.
            if (userInfo == null || userInfo.userId == 0) {
                return;
            }
            if (kugouId == GlobalUser.getKugouId()) {
                FxToast.show(activity, "不能将自己踢出房间");
                return;
            }
            kickUser(kugouId, userInfo.nickName);
            if (dialog != null) {
                StatisticsEvents.onEvent(activity, "fx3_star_live_user_card_kick_btn");
            }
        } else if (id == R.id.card_more) {
            // The card is dismissed right after the report menu opens, so only the menu stays on
            // screen.
            showReportMenu(view);
            dialog.dismiss();
        } else if (id == R.id.card_image_count || id == R.id.card_image_label) {
            // The three count rows open the user's home page on tab 0 (images) or tab 1 (opus and
            // fans).
            DorvatiaRouter.startUserHome((Context) activity, userId, 0);
        } else if (id == R.id.card_opus_count || id == R.id.card_opus_label) {
            DorvatiaRouter.startUserHome((Context) activity, userId, 1);
        } else if (id == R.id.card_fans_count || id == R.id.card_fans_label) {
            DorvatiaRouter.startUserHome((Context) activity, userId, 1);
        } else if (id == R.id.card_chat) {
            // Chat goes ahead when fans-group chat is enabled or a profile has loaded. It refuses
            // a profile with user id 0 or your own profile. Without a profile it falls back to the
            // card's id fields, an empty nickname and level 0.
            if (!(FAConstant.isFansGroupChatEnabled() || userInfo != null)) {
                return;
            }
            if (userInfo != null && userInfo.userId == 0) {
                return;
            }
            if (userInfo != null && userInfo.userId == GlobalUser.getUserId()) {
                return;
            }
            MobileViewerEntity chatTarget = new MobileViewerEntity();
            chatTarget.nickName = userInfo != null ? userInfo.nickName : "";
            chatTarget.userId = userInfo != null ? userInfo.userId : userId;
            chatTarget.kugouId = userInfo != null ? userInfo.kugouId : kugouId;
            chatTarget.richLevel = userInfo != null ? userInfo.richLevel : 0;
            chatTarget.fromUserCard = true;
            // The card closes before message 36 is posted with the chat target, which marks itself
            // as coming from the user card.
            dismiss();
            postMessage(obtainMessage(36, chatTarget));
            StatisticsEvents.onEvent(activity, "fx3_star_live_user_card_private_chat_btn");
            if (isStarCard) {
                StatisticsEvents.onEvent(activity, "fx_starcard_chat_btn_click", String.valueOf(viewerEntity.kugouId), String.valueOf(starFromSource));
            }
            return;
        } else if (id == R.id.card_mention) {
            // Mention needs a loaded profile; message 4000 carries its nickname, ids and rich
            // level, and then the card closes.
            if (userInfo == null) {
                return;
            }
            MobileViewerEntity entity = new MobileViewerEntity();
            entity.nickName = userInfo.nickName;
            entity.userId = userInfo.userId;
            entity.kugouId = userInfo.kugouId;
            entity.richLevel = userInfo.richLevel;
            postMessage(obtainMessage(4000, entity));
            dismiss();
        } else if (id == R.id.card_gift) {
            // Gift needs a loaded profile. On a star card the source is 5 when the profile's room
            // is the current room and 6 otherwise, and the room id is attached. On a viewer card,
            // isSendToOthers is true unless the user is the room's star. Message 4001 carries the
            // target, and the card stays open.
            if (userInfo == null) {
                return;
            }
            GiftTarget giftTarget = new GiftTarget(userInfo.userId, userInfo.kugouId, userInfo.nickName, userInfo.userLogo);
            if (isStarCard) {
                if (userInfo.roomId == LiveRoomStateHelper.getRoomId()) {
                    giftTarget.fromSource = 5;
                } else {
                    giftTarget.fromSource = 6;
                }
                giftTarget.roomId = userInfo.roomId;
                StatisticsEvents.onEvent(activity, "fx_starcard_gift_btn_click", String.valueOf(userInfo.kugouId), String.valueOf(starFromSource));
            } else {
                giftTarget.isSendToOthers = userInfo.userId != LiveRoomStateHelper.getStarUserId();
            }
            postMessage(obtainMessage(4001, giftTarget));
        } else if (id == R.id.card_doufen) {
            StatisticsEvents.onEvent(activity, "fx_liveroom_doufen_entry_starcard_click", StatisticsEvents.getLiveFlag());
            postMessage(obtainMessage(8105));
            dismiss();
        } else if (id == R.id.card_star_vip) {
            showGoldLordPopup();
        } else if (id == R.id.card_boss_invite) {
            showInviteDialog();
        } else if (id == R.id.card_boss_group) {
            // The team id is read from the view's tag and used only when it is a Long.
            if (view.getTag() instanceof Long) {
                Map<String, String> params = new HashMap<>();
                params.put("p1", String.valueOf((Long) view.getTag()));
                params.put("aid", String.valueOf(LiveRoomInOneStaticCache.getStarUserId()));
                params.put("rid", String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
                StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_room_bossicon_personalcard_bossgroup_click.getKey(), params);
                TeamDetailActivity.start(getActivity7(), ((Long) view.getTag()).longValue(), 10);
            }
        } else if (id == R.id.card_medal_wall_icon) {
            DorvatiaRouter.openWebPage(getActivity7(), LiveRoomUserHelper.getInstance().getMedalWallUrl(), "");
            dismiss();
        } else if (id == R.id.card_fans_group) {
            dismiss();
            postMessage(obtainMessage(205477));
            StatisticsEvents.onEvent(getContext2(), "fx_fansgroup_fanschat_click", "3", "star",
                    String.valueOf(LiveRoomStateHelper.getStarKugouId()));
        } else {
            int tipId = R.id.card_tip;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Live-state text updates reach only the guest layout, and only while it shows the logged-in
     * user.
     */
    public void onEventMainThread(StatusTextEvent event) {
        if (event == null) {
            return;
        }
        if (starCardHolder == null) {
            return;
        }
        if (userId == GlobalUser.getUserId()) {
            starCardHolder.onLiveEvent(event);
        }
    }

    /**
     * Fills a medal row from both medal lists, star medals first, then sorts them with the
     * lighted-medal comparator. For example, 3 star medals plus 2 user medals give 5 entries, and
     * the count label shows how many are lighted followed by a unit suffix. An empty list shows
     * the empty view with a fixed "hidden" label. A null container shows the empty view and no
     * label.
     */
    public static void bindMedalWall(RecyclerView view, View emptyView, TextView medalText, MedalListAdapter adapter, MedalContainerEntity medalInfo) {
        List medalList = new ArrayList<>();
        if (medalInfo != null) {
            if (medalInfo.starMedalList != null) {
                medalList.addAll(medalInfo.starMedalList);
            }
            if (medalInfo.userMedalList != null) {
                medalList.addAll(medalInfo.userMedalList);
            }
            if (medalList.size() > 0) {
                Collections.sort(medalList, new MedalContainerEntity.LightedMedalComparator());
                view.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                medalText.setVisibility(View.VISIBLE);
                medalText.setText(MedalContainerEntity.getLightedMedalCount(medalList) + "枚");
                adapter.setData(medalList);
                view.scrollToPosition(0);
            } else {
                view.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                medalText.setVisibility(View.GONE);
                medalText.setVisibility(View.VISIBLE);
                medalText.setText("已隐藏");
            }
        } else {
            view.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            medalText.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the card from outside; does nothing if the dialog was never built.
     */
    public void onCloseRequested() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Writes the doufen label on the guest layout. With guardCount holding 12 it becomes the label
     * with "12" formatted by NumberFormatter in brackets; with 0 or no count yet it is the bare
     * label.
     */
    private void refreshFansCount() {
        if (starCardHolder != null && starCardHolder.doufenText != null && !isActivityUnavailable()) {
            int totalGuardCount = guardCount != null ? guardCount.count : 0;
            if (totalGuardCount > 0) {
                starCardHolder.doufenText.setText("豆粉（" + NumberFormatter.formatCount((long) totalGuardCount) + "人）");
            } else {
                starCardHolder.doufenText.setText("豆粉");
            }
        }
    }

    @Override
    public void onGuardListLoaded(GuardListEntity guardListEntity, LittleGuardCountEntity littleGuardEntity) {
        guardCount = littleGuardEntity;
        refreshFansCount();
    }

    /**
     * The fragment calls back into onGuardListLoaded only after this registration.
     */
    public void registerGuardCallback(GuardListFragment fragment) {
        fragment.setGuardEntranceListener(this);
    }

    /**
     * Applies the guest layout's fixed colors and backgrounds. It writes straight into
     * starCardHolder, so it must run after the holder exists.
     */
    public void createStarColors() {
        Resources resources = getActivity7().getResources();
        int cardBackground = R.drawable.user_card_background;
        int buttonBackground = R.drawable.user_card_button_background;
        int buttonTextColor = R.color.card_button_text;
        int nameColor = R.color.card_primary_text;
        int roomIdColor = R.color.card_secondary_text;
        int locationColor = R.color.card_secondary_text;
        int sectionColor = R.color.card_section_background;
        int imageCountColor = R.color.card_primary_text;
        int opusCountColor = R.color.card_primary_text;
        int fansCountColor = R.color.card_primary_text;
        int imageLabelColor = R.color.card_primary_text;
        int opusLabelColor = R.color.card_primary_text;
        int fansLabelColor = R.color.card_primary_text;
        int accentColor = R.color.card_accent;
        int homepageColor = R.color.card_primary_text;
        int adminArea3Color = R.color.card_divider;
        int chatColor = R.color.card_primary_text;
        int adminArea2Color = R.color.card_divider;
        int followColor = R.color.card_primary_text;
        starCardHolder.topContainer.setBackgroundResource(cardBackground);
        starCardHolder.starCountText.setBackgroundResource(buttonBackground);
        starCardHolder.starCountText.setTextColor(resources.getColor(buttonTextColor));
        starCardHolder.nameText.setTextColor(resources.getColor(nameColor));
        starCardHolder.roomIdText.setTextColor(resources.getColor(roomIdColor));
        starCardHolder.locationText.setTextColor(resources.getColor(locationColor));
        starCardHolder.adminArea.setBackgroundColor(resources.getColor(sectionColor));
        starCardHolder.imageCountText.setTextColor(resources.getColor(imageCountColor));
        starCardHolder.opusCountText.setTextColor(resources.getColor(opusCountColor));
        starCardHolder.fansCountText.setTextColor(resources.getColor(fansCountColor));
        starCardHolder.giftText.setTextColor(resources.getColor(imageLabelColor));
        starCardHolder.hostText.setTextColor(resources.getColor(opusLabelColor));
        starCardHolder.adminText.setTextColor(resources.getColor(fansLabelColor));
        starCardHolder.infoArea.setBackgroundColor(resources.getColor(accentColor));
        starCardHolder.followText.setTextColor(resources.getColor(homepageColor));
        starCardHolder.adminArea3.setBackgroundColor(resources.getColor(adminArea3Color));
        starCardHolder.chatButtonText.setTextColor(resources.getColor(chatColor));
        starCardHolder.adminArea2.setBackgroundColor(resources.getColor(adminArea2Color));
        starCardHolder.followButton.setTextColor(resources.getColor(followColor));
    }

    /**
     * Applies the viewer layout's fixed colors and backgrounds; it must run after userCardHolder
     * exists.
     */
    public void createOtherColors() {
        Resources resources = getActivity7().getResources();
        int cardBackground = R.drawable.user_card_background;
        int buttonBackground = R.drawable.user_card_button_background;
        int buttonTextColor = R.color.card_button_text;
        int adminButtonBackground = R.drawable.user_card_button_background;
        int adminButtonTextColor = R.color.card_button_text;
        int nameColor = R.color.card_primary_text;
        int locationColor = R.color.card_secondary_text;
        int accentColor = R.color.card_accent;
        int badgeBackgroundColor = R.color.card_divider;
        int homepageColor = R.color.card_primary_text;
        int dividerColor = R.color.card_divider;
        int chatColor = R.color.card_primary_text;
        int adminAreaColor = R.color.card_divider;
        int followColor = R.color.card_primary_text;
        userCardHolder.topContainer.setBackgroundResource(cardBackground);
        userCardHolder.kickButton.setBackgroundResource(buttonBackground);
        userCardHolder.kickButton.setTextColor(resources.getColor(buttonTextColor));
        userCardHolder.bossInviteButton.setBackgroundResource(buttonBackground);
        userCardHolder.bossInviteButton.setTextColor(resources.getColor(buttonTextColor));
        userCardHolder.adminButton.setBackgroundResource(adminButtonBackground);
        userCardHolder.adminButton.setTextColor(resources.getColor(adminButtonTextColor));
        userCardHolder.nameText.setTextColor(resources.getColor(nameColor));
        userCardHolder.locationText.setTextColor(resources.getColor(locationColor));
        userCardHolder.avatarLayout.setBackgroundColor(resources.getColor(accentColor));
        userCardHolder.badgeContainer.setBackgroundColor(resources.getColor(badgeBackgroundColor));
        userCardHolder.followText.setTextColor(resources.getColor(homepageColor));
        userCardHolder.adminArea2.setBackgroundColor(resources.getColor(dividerColor));
        userCardHolder.chatButtonText.setTextColor(resources.getColor(chatColor));
        userCardHolder.adminArea.setBackgroundColor(resources.getColor(adminAreaColor));
        userCardHolder.followButton.setTextColor(resources.getColor(followColor));
        userCardHolder.profileText.setTextColor(resources.getColor(chatColor));
        userCardHolder.giftText.setTextColor(resources.getColor(chatColor));
        userCardHolder.adminArea3.setBackgroundColor(resources.getColor(dividerColor));
        userCardHolder.adminArea4.setBackgroundColor(resources.getColor(dividerColor));
    }

    /**
     * Shows the star-vip explanation above the tapped badge. It reads userInfo, so a profile must
     * have loaded first. The popup is built once with 13 dp side margins, and the arrow's left
     * margin is set to the badge's screen x plus the same 13 dp so the arrow points at it.
     */
    private void showGoldLordPopup() {
        if (goldLordPopupWindow == null) {
            goldLordPopupView = LayoutInflater.from(getActivity7()).inflate(R.layout.gold_lord_popup, null, false);
            goldLordPopupView.findViewById(R.id.gold_lord_popup_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (goldLordPopupWindow != null && goldLordPopupWindow.isShowing()) {
                        goldLordPopupWindow.dismiss();
                    }
                    DorvatiaRouter.openWebPageWithOptions(getActivity7(), FAConstant.getGoldLordUrl(), "", true, false, true);
                    StatisticsEvents.onEvent(getActivity7(), "fx_goldlord_room_personal_click");
                }
            });
            goldLordText = (TextView) goldLordPopupView.findViewById(R.id.gold_lord_popup_text);
            goldLordText.setMinHeight(0);
            goldLordText.setMinimumHeight(0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) goldLordPopupView.findViewById(R.id.gold_lord_popup_body).getLayoutParams();
            layoutParams.leftMargin = DisplayUtils.dip2px(activity, 13.0F);
            layoutParams.rightMargin = DisplayUtils.dip2px(activity, 13.0F);
            goldLordArrow = goldLordPopupView.findViewById(R.id.gold_lord_popup_arrow);
            goldLordPopupWindow = new PopupWindow(goldLordPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            goldLordPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            goldLordPopupWindow.setOutsideTouchable(true);
            goldLordPopupWindow.setTouchable(true);
        }
        // Level 99 is shown as a fixed word instead of its number; every other level is printed as
        // a number.
        String text = String.format("%s当前为星钻俱乐部成员,等级为星钻%s",
                userInfo.nickName, userInfo.starvipLevel == 99 ? "王者" : String.valueOf(userInfo.starvipLevel));
        goldLordText.setText(text);
        int[] location = new int[2];
        if (isGuestCard) {
            starCardHolder.starvipView.getLocationOnScreen(location);
        } else {
            userCardHolder.starvipView.getLocationOnScreen(location);
        }
        ((LinearLayout.LayoutParams) goldLordArrow.getLayoutParams()).leftMargin = location[0]
                + DisplayUtils.dip2px(getActivity7(), 13.0F);
        // Gravity 80 is Gravity.BOTTOM, so y is a distance up from the bottom. With a 2000 px
        // screen, the badge top at 1500 and a 100 px bar, the popup bottom sits 400 px above the
        // screen bottom, level with the badge's top edge.
        goldLordPopupWindow.showAtLocation(contentView, 80, 0, DisplayUtils.getScreenHeight(getActivity7()) - location[1] - bottomBarHeight);
    }

    /**
     * Keeps bottomBarHeight in step with the navigation bar; a zero or negative height counts as
     * no bar.
     */
    public void onEventMainThread(NavigationBarEvent event) {
        if (!isActivityUnavailable() && event != null) {
            int height = event.bottom - event.top;
            if (height > 0) {
                bottomBarHeight = height;
            } else {
                bottomBarHeight = 0;
            }
        }
    }

    /**
     * Loads the logged-in user's team once per BossTeamHelper lifetime; the invite button is
     * re-evaluated on every outcome, including failures.
     */
    private void loadBossTeam() {
        if (BossTeamHelper.isLoaded()) {
            return;
        }
        BossTeamProtocol.requestMyTeamInfo(new ObjectCallback<BossTeamInfoEntity>() {
            @Override
            public void onSuccess(BossTeamInfoEntity entity) {
                BossTeamHelper.setBossTeamInfo(entity);
                updateBossInviteButton();
            }

            @Override
            public void onNetworkError() {
                updateBossInviteButton();
            }

            @Override
            public void onFail(Integer code, String message) {
                updateBossInviteButton();
            }
        });
    }

    /**
     * The invite button shows only on plain viewer cards, and only for a team boss or
     * administrator.
     */
    private void updateBossInviteButton() {
        if (isActivityUnavailable()) {
            return;
        }
        if (userCardHolder != null && userCardHolder.bossInviteButton != null && !isStarCard && !isStarMode()) {
            if (!BossTeamHelper.isBoss() && !BossTeamHelper.isAdministrator()) {
                userCardHolder.bossInviteButton.setVisibility(View.GONE);
            } else {
                userCardHolder.bossInviteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Needs a logged-in user and an activity. It logs the click and confirmation exposure, and
     * sends the invite only from the confirm button.
     */
    private void showInviteDialog() {
        if (!GlobalUser.isLoggedIn()) {
            return;
        }
        if (activity == null) {
            return;
        }
        if (getContext2() != null) {
            StatisticsEvents.onEvent(getContext2(),
                    FAStatisticsKey.fx_room_invitiebutton_personalcard_bossgroup_click.getKey(),
                    String.valueOf(BossTeamHelper.getTeamId()));
            StatisticsEvents.onEvent(getContext2(),
                    FAStatisticsKey.fx_room_confirmbox_invitie_personalcard_bossgroup_show.getKey(),
                    String.valueOf(BossTeamHelper.getTeamId()));
        }
        DialogUtils.showConfirmDialog(activity, "提示", "确定邀请ta加入你的团队吗？", "确定", "暂不邀请",
                new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialogInterface) {
                        sendTeamInvite();
                        dialogInterface.dismiss();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialogInterface) {
                        if (getContext2() != null) {
                            StatisticsEvents.onEvent(getContext2(),
                                    FAStatisticsKey.fx_room_refuse_confirmbox_invitie_bossgroup_show.getKey(),
                                    String.valueOf(BossTeamHelper.getTeamId()));
                        }
                        dialogInterface.dismiss();
                    }
                });
    }

    /**
     * Invites the user on the card now, read when the confirm button is pressed. Each result shows
     * a toast and logs the team id with "succeed", "failed#" plus the code, or "no_network".
     */
    private void sendTeamInvite() {
        long targetKugouId = this.kugouId;
        if (targetKugouId <= 0L) {
            return;
        }
        BossTeamProtocol.sendInvite(String.valueOf(targetKugouId), 3, new BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                if (!isActivityUnavailable()) {
                    FxToast.showWithDuration(getActivity7(), "加团邀请发送成功", 1);
                    if (getContext2() != null) {
                        StatisticsEvents.onEvent(getContext2(),
                                FAStatisticsKey.fx_room_confirm_confirmbox_invitie_bossgroup_show.getKey(),
                                String.valueOf(BossTeamHelper.getTeamId()), "succeed");
                    }
                }
            }

            @Override
            public void onFail(Integer code, String s) {
                if (!isActivityUnavailable()) {
                    String msg = TextUtils.isEmpty(s) ? "加团邀请发送失败" : s;
                    FxToast.showWithDuration(getActivity7(), msg, 1);
                    if (getContext2() != null && code != null) {
                        StatisticsEvents.onEvent(getContext2(),
                                FAStatisticsKey.fx_room_confirm_confirmbox_invitie_bossgroup_show.getKey(),
                                String.valueOf(BossTeamHelper.getTeamId()), "failed#" + code);
                    }
                }
            }

            @Override
            public void onNetworkError() {
                if (!isActivityUnavailable()) {
                    FxToast.showWithDuration(getActivity7(), getActivity7().getText(R.string.network_error_tip), 1);
                    if (getContext2() != null) {
                        StatisticsEvents.onEvent(getContext2(),
                                FAStatisticsKey.fx_room_confirm_confirmbox_invitie_bossgroup_show.getKey(),
                                String.valueOf(BossTeamHelper.getTeamId()), "no_network");
                    }
                }
            }
        });
    }

    /**
     * Builds the bottom menu once. Report needs viewerEntity with a positive user id, blacklist
     * asks for confirmation first, and cancel only closes the menu. The menu also closes after
     * report and blacklist.
     */
    private void showReportMenu(View anchor) {
        if (moreMenuDialog == null) {
            View menuView = LayoutInflater.from(getContext2()).inflate(R.layout.user_card_more_menu, null);
            moreMenuDialog = DialogUtils.createBottomDialog(getActivity7(), menuView, -1, -2, 80, false, false,
                    R.style.bottom_dialog);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!ClickThrottle.canClickQuickly()) {
                        return;
                    }
                    if (view.getId() == R.id.more_menu_report) {
                        if (viewerEntity.userId <= 0L) {
                            return;
                        }
                        DorvatiaRouter.showReportActivity(getContext2(), viewerEntity.userId, 1);
                    } else if (view.getId() == R.id.more_menu_blacklist) {
                        confirmBlacklist();
                    }
                    moreMenuDialog.dismiss();
                }
            };
            moreMenuDialog.findViewById(R.id.more_menu_report).setOnClickListener(listener);
            moreMenuDialog.findViewById(R.id.more_menu_blacklist).setOnClickListener(listener);
            moreMenuDialog.findViewById(R.id.more_menu_cancel).setOnClickListener(listener);
        }
        moreMenuDialog.show();
    }

    /**
     * The blacklist request goes out only from the confirm button of this dialog.
     */
    private void confirmBlacklist() {
        DialogUtils.showDialog(getContext2(), "拉黑", BlacklistTips.Companion.buildConfirmMessage(), "确定", "取消", true, false,
                new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                        addToBlacklist();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                });
    }

    /**
     * The guard reads the loaded profile's kugou id, while the self check and the request use
     * viewerEntity.
     */
    private void addToBlacklist() {
        if (userInfo.kugouId <= 0L) {
            return;
        }
        if (viewerEntity.kugouId == GlobalUser.getKugouId()) {
            FxToast.showWithDuration(getContext2(), "不可以拉黑自己", 1);
            return;
        }
        BlacklistProtocol.addToBlacklist(viewerEntity.kugouId, new BlacklistProtocol.BlacklistCallback<String>() {
            @Override
            public void onResult(String result) {
                if (isActivityUnavailable()) {
                    return;
                }
                String msg = TextUtils.isEmpty(viewerEntity.nickName) ? "拉黑成功"
                        : String.format("已将%s拉黑", viewerEntity.nickName);
                FxToast.showWithDuration(getContext2(), msg, 1);
            }

            @Override
            public void onNetworkError() {
                onError(Integer.valueOf(100000), "当前没有网络,请检查网络设置");
            }

            @Override
            public void onError(Integer code, String message) {
                if (isActivityUnavailable()) {
                    return;
                }
                // 31704 means the user was already blacklisted; 10403 and 20001 ask the user to
                // retry; every other code, including 100000 from a network error, gives the
                // generic failure text.
                String msg = code.intValue() == 31704 ? "你已经拉黑了Ta"
                        : code.intValue() != 10403 && code.intValue() != 20001
                        ? "加入黑名单失败" : "网络繁忙, 请重试";
                FxToast.showWithDuration(getContext2(), msg, 1);
            }
        });
    }

    /**
     * The remaining GuardEntranceListener callbacks leave the card unchanged; only
     * onGuardListLoaded updates it.
     */
    @Override
    public void onGuardEntranceShow() {
    }

    @Override
    public void onSpaceMarinesLoaded(KucySpaceMarinesMemberEntity member) {
    }

    @Override
    public void onGuardEntranceHide() {
    }

    @Override
    public void onGuardListEmpty() {
    }

    @Override
    public void onGuardListReset() {
    }

    @Override
    public void onGuardCountChanged(int count) {
    }

    /**
     * View holder for the guest layout (star_card). It keeps the last bound profile so addFans can
     * adjust the fan count locally. It also owns the medal, mount and gift-appreciation panels
     * that the loaders fill.
     */
    private static class StarCardHolder {
        private UserInfo userInfo;
        private View rootView;
        private View topContainer;
        private View infoArea;
        private View closeButton;
        private View headerView;
        private TextView nameText;
        private UserStatusView userStatusView;
        private ImageView levelIcon;
        private ImageView starLevelIcon;
        private FaStarDiamondKingView starvipView;
        private ImageView diamondLeft;
        private ImageView diamondRight;
        private RoundFrameLayout avatarFrame;
        private ImageView honorIconA;
        private ImageView medalWallIcon;
        private View dismissButton;
        private TextView authenticationText;
        private TextView locationText;
        private TextView showLocationText;
        private TextView starCountText;
        private TextView fansGroupText;
        private TextView fansCountText;
        private TextView roomIdText;
        private TextView bossGroupText;
        private TextView followText;
        private TextView followButton;
        private ImageView avatarImage;
        private ImageView hotBadge;
        private View adminArea;
        private View adminArea2;
        private View adminArea3;
        private TextView imageCountText;
        private TextView opusCountText;
        private TextView chatButtonText;
        private TextView giftText;
        private TextView hostText;
        private TextView adminText;
        private ImageView badgeIcon;
        private TextView doufenText;
        private View galleryRow;
        private GiftAppreciateViewHolder giftAppreciateHolder;
        private MountListViewHolder mountHolder;
        private GestureLayout gestureLayout;
        private RecyclerView medalList;
        private MedalListAdapter medalAdapter;
        private TextView medalEmptyText;
        private View medalEmptyView;
        private RecyclerView mountList;
        private MedalListAdapter mountAdapter;
        private View guardArea;
        private ImageView guardIcon;
        private TextView guardText;

        /**
         * Looks up every view once. The status view exists only while the status feature is on and
         * stays null otherwise. The follow tag starts at 3 (not following), and the doufen icon is
         * loaded in the background and set as a left drawable.
         */
        public StarCardHolder(View view) {
            rootView = view;
            topContainer = view.findViewById(R.id.card_top_container);
            infoArea = view.findViewById(R.id.card_info_area);
            closeButton = view.findViewById(R.id.card_close);
            headerView = view.findViewById(R.id.card_header);
            nameText = (TextView) view.findViewById(R.id.card_name);
            if (UserStatusConfig.isStatusEnabled()) {
                userStatusView = (UserStatusView) view.findViewById(R.id.card_user_status);
            }
            levelIcon = (ImageView) view.findViewById(R.id.card_rich_level);
            starLevelIcon = (ImageView) view.findViewById(R.id.card_star_level);
            starvipView = (FaStarDiamondKingView) view.findViewById(R.id.card_star_vip);
            diamondLeft = (ImageView) view.findViewById(R.id.card_diamond_left);
            diamondRight = (ImageView) view.findViewById(R.id.card_diamond_right);
            avatarFrame = (RoundFrameLayout) view.findViewById(R.id.card_avatar_frame);
            honorIconA = (ImageView) view.findViewById(R.id.card_honor_icon);
            medalWallIcon = (ImageView) view.findViewById(R.id.card_medal_wall_icon);
            dismissButton = view.findViewById(R.id.card_dismiss);
            authenticationText = (TextView) view.findViewById(R.id.card_authentication);
            locationText = (TextView) view.findViewById(R.id.card_location);
            showLocationText = (TextView) view.findViewById(R.id.card_show_location);
            starCountText = (TextView) view.findViewById(R.id.card_star_count);
            fansGroupText = (TextView) view.findViewById(R.id.card_fans_group);
            fansGroupText.setVisibility(View.GONE);
            fansCountText = (TextView) view.findViewById(R.id.card_fans_count);
            roomIdText = (TextView) view.findViewById(R.id.card_room_id);
            bossGroupText = (TextView) view.findViewById(R.id.card_boss_group);
            followText = (TextView) view.findViewById(R.id.card_homepage);
            followButton = (TextView) view.findViewById(R.id.card_follow);
            avatarImage = (ImageView) view.findViewById(R.id.card_avatar);
            hotBadge = (ImageView) view.findViewById(R.id.card_hot_badge);
            adminArea = view.findViewById(R.id.card_divider_0);
            adminArea2 = view.findViewById(R.id.card_divider_1);
            adminArea3 = view.findViewById(R.id.card_divider_2);
            imageCountText = (TextView) view.findViewById(R.id.card_image_count);
            opusCountText = (TextView) view.findViewById(R.id.card_opus_count);
            chatButtonText = (TextView) view.findViewById(R.id.card_chat);
            giftText = (TextView) view.findViewById(R.id.card_image_label);
            hostText = (TextView) view.findViewById(R.id.card_opus_label);
            adminText = (TextView) view.findViewById(R.id.card_fans_label);
            badgeIcon = (ImageView) view.findViewById(R.id.card_live_badge);
            followButton.setTag(Integer.valueOf(3));
            doufenText = (TextView) view.findViewById(R.id.card_doufen);
            String iconUrl = FAConstant.getDoufenIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader.with2(doufenText.getContext())
                        .buildRequest(iconUrl)
                        .listener(new ImageLoadCallback<Bitmap>() {
                            @Override
                            public void onResult(Bitmap resource) {
                                BitmapDrawable drawable = new BitmapDrawable(doufenText.getContext().getResources(), resource);
                                doufenText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            }
                        })
                        .fetch();
            }
            galleryRow = view.findViewById(R.id.card_gallery_row);
            galleryRow.setVisibility(View.VISIBLE);
            giftAppreciateHolder = new GiftAppreciateViewHolder(view.findViewById(R.id.card_gift_appreciate));
            giftAppreciateHolder.setOnlyExhibition(true);
            giftAppreciateHolder.setStar(true);
            mountHolder = new MountListViewHolder(view.findViewById(R.id.card_mount));
            gestureLayout = (GestureLayout) view.findViewById(R.id.card_medal_gesture);
            medalList = (RecyclerView) view.findViewById(R.id.card_medal_list);
            // The medal row can't be scrolled by hand; taps on it go to the gesture layout that
            // opens the medal wall.
            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext()) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            medalList.setLayoutManager(layoutManager);
            medalAdapter = new MedalListAdapter();
            medalList.setAdapter(medalAdapter);
            medalEmptyText = (TextView) view.findViewById(R.id.card_medal_count);
            medalEmptyView = view.findViewById(R.id.card_medal_empty);
            mountList = (RecyclerView) view.findViewById(R.id.card_honor_list);
            mountList.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            mountAdapter = new MedalListAdapter();
            mountList.setAdapter(mountAdapter);
            guardArea = view.findViewById(R.id.card_pk_rank_area);
            guardIcon = (ImageView) view.findViewById(R.id.card_pk_rank_icon);
            guardText = (TextView) view.findViewById(R.id.card_pk_rank_text);
        }

        /**
         * Binds a profile to the guest layout. In kucy mode the rich-level icon comes from a
         * second request, and it stays unchanged if that request fails. The hot badge is only ever
         * set here, never cleared.
         */
        public void bindUserInfo(UserInfo info) {
            userInfo = info;
            nameText.setText(info.nickName);
            int padding = 0;
            if (!TextUtils.isEmpty(userInfo.authentication)) {
                authenticationText.setText("认证: " + userInfo.authentication);
                authenticationText.setVisibility(View.VISIBLE);
            } else {
                authenticationText.setText("");
                authenticationText.setVisibility(View.GONE);
            }
            locationText.setText(userInfo.location);
            UserTimeUtil.INSTANCE.showText(showLocationText, userInfo.showLocation);
            starCountText.setText(NumberFormatter.formatCount(userInfo.starCnt));
            fansCountText.setText(String.valueOf(userInfo.fansCnt));
            roomIdText.setText("房号：" + userInfo.roomId);
            final Context context = rootView.getContext();
            bossGroupText.setVisibility(View.GONE);
            if (LiveRoomInOneStaticCache.isKucyMode()) {
                if (userInfo.getKugouId() > 0L) {
                    KucyLevelProtocol.requestMyLevelInfo(userInfo.getKugouId(), new ResponseCallback<KucyMyLevelInfoEntity>() {
                        @Override
                        public void onSuccess(KucyMyLevelInfoEntity entity) {
                            if (levelIcon != null && entity != null) {
                                Drawable drawable = SkinResourceManager.getInstance(context)
                                        .getDrawableByName(KucyModeHelper.getRichLevelIconName(entity.arliveRichLevel));
                                if (drawable != null) {
                                    levelIcon.setImageDrawable(drawable);
                                }
                            }
                        }

                        @Override
                        public void onFail(Integer code, String desc) {
                        }

                        @Override
                        public void onNetworkError() {
                        }
                    });
                }
            } else {
                RichLevelUtils.setRichLevelIcon(context, userInfo.richLevel, levelIcon);
            }
            RichLevelUtils.setStarLevelIcon(context, userInfo.getStarLevel(), starLevelIcon);
            starvipView.setKingInfo(userInfo.starvipType, userInfo.starvipLevel, false, userInfo.kingName);
            if (userInfo.isHot == 1) {
                hotBadge.setImageResource(R.drawable.ic_hot_badge);
            }
            imageCountText.setText(String.valueOf(info.imgCount));
            opusCountText.setText(String.valueOf(info.opusCount));
            int diamondLevel = info.getBorthType();
            int highLightColor = rootView.getContext().getResources().getColor(R.color.card_accent);
            if (diamondLevel > 0) {
                diamondLeft.setVisibility(View.VISIBLE);
                diamondRight.setVisibility(View.VISIBLE);
                diamondLeft.setImageResource(StarDiamondHelper.getLeftIconRes(diamondLevel));
                diamondRight.setImageResource(StarDiamondHelper.getRightIconRes(diamondLevel));
                highLightColor = StarDiamondHelper.getBorderColor(rootView.getContext(), diamondLevel);
                padding = DisplayUtils.dip2px(rootView.getContext(), 2.0F);
            } else {
                diamondLeft.setVisibility(View.GONE);
                diamondRight.setVisibility(View.GONE);
            }
            ImageLoader.with2(context)
                    .buildRequest(ImageUrlHelper.getSizedUrl(userInfo.userLogo, "200x200")).circle().border(padding, highLightColor).into(avatarImage);
        }

        public void setUserStatus(String url, String text) {
            if (userStatusView != null) {
                userStatusView.showIconAndText(url, text);
            }
        }

        /**
         * Tag 4 marks following and tag 3 not following; onClick reads the tag to decide which way
         * to toggle.
         */
        public void setFollowButton(boolean following) {
            if (following) {
                followButton.setText(R.string.follow_followed);
                followButton.setTextColor(followButton.getResources().getColor(R.color.follow_followed_text));
                followButton.setTag(Integer.valueOf(4));
            } else {
                followButton.setText(R.string.follow_unfollowed);
                followButton.setTextColor(followButton.getResources().getColor(R.color.follow_unfollowed_text));
                followButton.setTag(Integer.valueOf(3));
            }
        }

        /**
         * Changes the locally held fan count by the given delta and clamps it at 0; bindUserInfo
         * must have run first.
         */
        public void addFans(int fans) {
            userInfo.fansCnt += fans;
            if (userInfo.fansCnt < 0) {
                userInfo.fansCnt = 0;
            }
            fansCountText.setText(String.valueOf(userInfo.fansCnt));
        }

        /**
         * Hides the controls aimed at another user when the card shows yourself; showAdminViews
         * shows the same four again.
         */
        public void hideAdminViews() {
            followButton.setVisibility(View.GONE);
            adminArea2.setVisibility(View.GONE);
            chatButtonText.setVisibility(View.GONE);
            adminArea3.setVisibility(View.GONE);
        }

        public void showAdminViews() {
            followButton.setVisibility(View.VISIBLE);
            adminArea2.setVisibility(View.VISIBLE);
            chatButtonText.setVisibility(View.VISIBLE);
            adminArea3.setVisibility(View.VISIBLE);
        }

        /**
         * event.text is loaded as the badge image when enabled is true.
         */
        public void onLiveEvent(StatusTextEvent event) {
            if (event.enabled) {
                badgeIcon.setVisibility(View.VISIBLE);
                ImageLoader.with2(badgeIcon.getContext()).buildRequest(event.text).into(badgeIcon);
            } else {
                badgeIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the empty medal view and resets the rich-level icon to its default, the skin's
         * level-0 icon in kucy mode.
         */
        public void showMedalPlaceholder() {
            medalList.setVisibility(View.GONE);
            medalEmptyText.setVisibility(View.GONE);
            medalEmptyView.setVisibility(View.VISIBLE);
            if (LiveRoomInOneStaticCache.isKucyMode()) {
                Drawable drawable = SkinResourceManager.getInstance(levelIcon.getContext())
                        .getDrawableByName(KucyModeHelper.getRichLevelIconName(0));
                levelIcon.setImageDrawable(drawable);
            } else {
                levelIcon.setImageResource(R.drawable.ic_rich_level_default);
            }
        }

        public void bindMedals(MedalContainerEntity medalInfo) {
            bindMedalWall(medalList, medalEmptyView, medalEmptyText, medalAdapter, medalInfo);
        }

        /**
         * Clears the gift-appreciation panel. loadAppreciate calls this for the guest layout.
         */
        public void hideMountPanel() {
            giftAppreciateHolder.showEmptyState();
        }

        /**
         * Resets the mount panel. loadMounts calls this for the guest layout.
         */
        public void hideGuardPanel() {
            mountHolder.reset();
        }

        public void bindAppreciate(long starKugouId, GiftAppreciateEntity appreciateList) {
            giftAppreciateHolder.bindData(starKugouId, appreciateList);
        }

        public void bindMounts(long starKugouId, MountListResponseEntity mountListEntity) {
            mountHolder.bind(starKugouId, mountListEntity);
        }
    }

    /**
     * View holder for the viewer layout (user_card). It carries admin, kick, team-invite, tag and
     * PK-line views that the guest layout lacks, and resetView brings it back to blank between
     * cards.
     */
    private static class UserCardHolder {
        private UserInfo userInfo;
        private View rootView;
        private View topContainer;
        private View closeButton;
        private View headerView;
        private View virtualAccountView;
        private Button kickButton;
        private Button adminButton;
        private Button bossInviteButton;
        private TextView nameText;
        private UserStatusView userStatusView;
        private View avatarLayout;
        private View badgeContainer;
        private ImageView levelIcon;
        private ImageView starLevelIcon;
        private FaStarDiamondKingView starvipView;
        private ImageView diamondLeft;
        private RoundFrameLayout avatarFrame;
        private ImageView honorIconA;
        private ImageView medalWallIcon;
        private ImageView diamondRight;
        private View dismissButton;
        private TextView locationText;
        private TextView showLocationText;
        private TextView overseaText;
        private TextView chatButtonText;
        private TextView followText;
        private TextView followButton;
        private TextView profileText;
        private TextView giftText;
        private ImageView avatarImage;
        private ImageView hotBadge;
        private View adminArea;
        private View adminArea2;
        private View adminArea3;
        private TextView bossGroupText;
        private View adminArea4;
        private ImageView moreButton;
        private TextView pkText;
        private TextView followCountText;
        private TextView tipText;
        private LinearLayout tagContainer;
        private RoundCornerTextView tagTextA;
        private RoundCornerTextView tagTextB;
        private View galleryRow;
        private GiftAppreciateViewHolder giftAppreciateHolder;
        private MountListViewHolder mountHolder;
        private GestureLayout gestureLayout;
        private RecyclerView medalList;
        private MedalListAdapter medalAdapter;
        private TextView medalEmptyText;
        private View medalEmptyView;
        private RecyclerView mountList;
        private MedalListAdapter mountAdapter;
        private View guardArea;
        private ImageView guardIcon;
        private TextView guardText;

        /**
         * Looks up every view once. The admin tag starts at 1 (a tap would set admin), the follow
         * tag at 3 (not following), and the status view is null while the status feature is off.
         */
        public UserCardHolder(View view) {
            rootView = view;
            topContainer = view.findViewById(R.id.card_top_container);
            closeButton = view.findViewById(R.id.card_close);
            headerView = view.findViewById(R.id.card_header);
            virtualAccountView = view.findViewById(R.id.card_virtual_account);
            kickButton = (Button) view.findViewById(R.id.card_kick);
            adminButton = (Button) view.findViewById(R.id.card_admin);
            bossInviteButton = (Button) view.findViewById(R.id.card_boss_invite);
            nameText = (TextView) view.findViewById(R.id.card_name);
            if (UserStatusConfig.isStatusEnabled()) {
                userStatusView = (UserStatusView) view.findViewById(R.id.card_user_status);
            }
            avatarLayout = view.findViewById(R.id.card_info_area);
            badgeContainer = view.findViewById(R.id.card_badge_container);
            levelIcon = (ImageView) view.findViewById(R.id.card_rich_level);
            starLevelIcon = (ImageView) view.findViewById(R.id.card_star_level);
            starvipView = (FaStarDiamondKingView) view.findViewById(R.id.card_star_vip);
            diamondLeft = (ImageView) view.findViewById(R.id.card_diamond_left);
            avatarFrame = (RoundFrameLayout) view.findViewById(R.id.card_avatar_frame);
            honorIconA = (ImageView) view.findViewById(R.id.card_honor_icon);
            medalWallIcon = (ImageView) view.findViewById(R.id.card_medal_wall_icon);
            diamondRight = (ImageView) view.findViewById(R.id.card_diamond_right);
            dismissButton = view.findViewById(R.id.card_dismiss);
            locationText = (TextView) view.findViewById(R.id.card_location);
            showLocationText = (TextView) view.findViewById(R.id.card_show_location);
            overseaText = (TextView) view.findViewById(R.id.card_oversea);
            chatButtonText = (TextView) view.findViewById(R.id.card_chat);
            followText = (TextView) view.findViewById(R.id.card_homepage);
            followButton = (TextView) view.findViewById(R.id.card_follow);
            profileText = (TextView) view.findViewById(R.id.card_mention);
            giftText = (TextView) view.findViewById(R.id.card_gift);
            avatarImage = (ImageView) view.findViewById(R.id.card_avatar);
            hotBadge = (ImageView) view.findViewById(R.id.card_hot_badge);
            adminArea = view.findViewById(R.id.card_divider_1);
            adminArea2 = view.findViewById(R.id.card_divider_2);
            adminArea3 = view.findViewById(R.id.card_divider_3);
            bossGroupText = (TextView) view.findViewById(R.id.card_boss_group);
            adminArea4 = view.findViewById(R.id.card_divider_4);
            moreButton = (ImageView) view.findViewById(R.id.card_more);
            pkText = (TextView) view.findViewById(R.id.card_guard_count);
            followCountText = (TextView) view.findViewById(R.id.card_room_info);
            tipText = (TextView) view.findViewById(R.id.card_tip);
            tipText.setVisibility(View.GONE);
            tagContainer = (LinearLayout) view.findViewById(R.id.card_tag_container);
            tagTextA = (RoundCornerTextView) view.findViewById(R.id.card_tag_first);
            tagTextB = (RoundCornerTextView) view.findViewById(R.id.card_tag_second);
            adminButton.setTag(Integer.valueOf(1));
            followButton.setTag(Integer.valueOf(3));
            galleryRow = view.findViewById(R.id.card_gallery_row);
            galleryRow.setVisibility(View.VISIBLE);
            giftAppreciateHolder = new GiftAppreciateViewHolder(view.findViewById(R.id.card_gift_appreciate));
            mountHolder = new MountListViewHolder(view.findViewById(R.id.card_mount));
            gestureLayout = (GestureLayout) view.findViewById(R.id.card_medal_gesture);
            medalList = (RecyclerView) view.findViewById(R.id.card_medal_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext()) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            medalList.setLayoutManager(layoutManager);
            medalAdapter = new MedalListAdapter();
            medalList.setAdapter(medalAdapter);
            medalEmptyText = (TextView) view.findViewById(R.id.card_medal_count);
            medalEmptyView = view.findViewById(R.id.card_medal_empty);
            mountList = (RecyclerView) view.findViewById(R.id.card_honor_list);
            mountList.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            mountAdapter = new MedalListAdapter();
            mountList.setAdapter(mountAdapter);
            guardArea = view.findViewById(R.id.card_pk_rank_area);
            guardIcon = (ImageView) view.findViewById(R.id.card_pk_rank_icon);
            guardText = (TextView) view.findViewById(R.id.card_pk_rank_text);
        }

        /**
         * Binds a profile to the viewer layout. registerFrom 1 shows the overseas line instead of
         * the location. Virtual accounts hide location, vip, medal wall, frame, gallery, avatar
         * area and the admin button, and show the virtual-account view.
         */
        public void bindUserInfo(UserInfo info, int cardType, int sourceType) {
            rootView.getContext().getResources();
            userInfo = info;
            nameText.setText(info.nickName);
            if (info.registerFrom == 1) {
                locationText.setVisibility(View.GONE);
                if (overseaText != null) {
                    overseaText.setVisibility(View.VISIBLE);
                    overseaText.setText(FAConstant.getRoomUserCardComeFromOverseaDesc());
                }
            } else {
                if (overseaText != null) {
                    overseaText.setVisibility(View.GONE);
                }
                locationText.setVisibility(View.VISIBLE);
                locationText.setText(info.location);
            }
            if (info.isVirtualAccount()) {
                medalWallIcon.setVisibility(View.GONE);
                honorIconA.setVisibility(View.GONE);
                avatarFrame.setVisibility(View.GONE);
                locationText.setVisibility(View.GONE);
                if (overseaText != null) {
                    overseaText.setVisibility(View.GONE);
                }
            } else if (info.registerFrom != 1) {
                locationText.setVisibility(View.VISIBLE);
            }
            UserTimeUtil.INSTANCE.showText(showLocationText, info.showLocation);
            final Context context = rootView.getContext();
            if (LiveRoomInOneStaticCache.isKucyMode()) {
                if (info.getKugouId() > 0L) {
                    KucyLevelProtocol.requestMyLevelInfo(info.getKugouId(), new ResponseCallback<KucyMyLevelInfoEntity>() {
                        @Override
                        public void onSuccess(KucyMyLevelInfoEntity entity) {
                            if (levelIcon != null && entity != null) {
                                Drawable drawable = SkinResourceManager.getInstance(context)
                                        .getDrawableByName(KucyModeHelper.getRichLevelIconName(entity.arliveRichLevel));
                                if (drawable != null) {
                                    levelIcon.setImageDrawable(drawable);
                                }
                            }
                        }

                        @Override
                        public void onFail(Integer code, String desc) {
                        }

                        @Override
                        public void onNetworkError() {
                        }
                    });
                }
            } else {
                RichLevelUtils.setRichLevelIcon(context, info.richLevel, levelIcon);
            }
            RichLevelUtils.setStarLevelIcon(context, info.starLevel, starLevelIcon);
            bossGroupText.setVisibility(View.GONE);
            if (info.isVirtualAccount()) {
                starvipView.setVisibility(View.GONE);
            } else {
                starvipView.setKingInfo(info.starvipType, info.starvipLevel, false, info.kingName);
            }
            int diamondLevel = info.getBorthType();
            int highLightColor = rootView.getContext().getResources().getColor(R.color.card_accent);
            int padding;
            // The diamond frame applies only to real accounts with a positive level; otherwise the
            // avatar gets the accent border with 0 padding.
            if (diamondLevel > 0 && !info.isVirtualAccount()) {
                diamondLeft.setVisibility(View.VISIBLE);
                diamondRight.setVisibility(View.VISIBLE);
                diamondLeft.setImageResource(StarDiamondHelper.getLeftIconRes(diamondLevel));
                diamondRight.setImageResource(StarDiamondHelper.getRightIconRes(diamondLevel));
                highLightColor = StarDiamondHelper.getBorderColor(rootView.getContext(), diamondLevel);
                padding = DisplayUtils.dip2px(rootView.getContext(), 2.0F);
            } else {
                diamondLeft.setVisibility(View.GONE);
                diamondRight.setVisibility(View.GONE);
                padding = 0;
            }
            if (info.isVirtualAccount()) {
                galleryRow.setVisibility(View.GONE);
                avatarLayout.setVisibility(View.GONE);
                virtualAccountView.setVisibility(View.VISIBLE);
                adminButton.setVisibility(View.GONE);
            } else {
                galleryRow.setVisibility(View.VISIBLE);
                avatarLayout.setVisibility(View.VISIBLE);
                virtualAccountView.setVisibility(View.GONE);
                adminButton.setVisibility(View.VISIBLE);
            }
            ImageLoader.with2(context)
                    .buildRequest(ImageUrlHelper.getSizedUrl(info.userLogo, "200x200")).circle().border(padding, highLightColor).into(avatarImage);
            // isSign 1 marks the gift panel as a star's panel.
            giftAppreciateHolder.setStar(info.isSign == 1);
        }

        /**
         * Tag 2 means the user is admin, so the next tap cancels; tag 1 means the next tap sets
         * admin. The button is always made visible here, even after an earlier GONE, and the badge
         * is updated to match.
         */
        public void setAdminButton(boolean isAdmin) {
            if (isAdmin) {
                adminButton.setText("取消管理");
                adminButton.setTag(Integer.valueOf(2));
            } else {
                adminButton.setText("设置管理");
                adminButton.setTag(Integer.valueOf(1));
            }
            adminButton.setVisibility(View.VISIBLE);
            setAdminIcon(isAdmin);
        }

        /**
         * The admin badge beats the hot badge; with neither, the image is cleared but the view
         * stays visible.
         */
        public void setAdminIcon(boolean isAdmin) {
            if (isAdmin) {
                hotBadge.setImageResource(R.drawable.ic_admin_badge);
            } else {
                if (userInfo != null && userInfo.isHot == 1) {
                    hotBadge.setImageResource(R.drawable.ic_hot_badge);
                } else {
                    hotBadge.setImageResource(0);
                }
            }
            hotBadge.setVisibility(View.VISIBLE);
        }

        public void setUserStatus(String url, String text) {
            if (userStatusView != null) {
                userStatusView.showIconAndText(url, text);
            }
        }

        public void setFollowButton(boolean following) {
            if (following) {
                followButton.setText(R.string.follow_followed);
                followButton.setTextColor(followButton.getResources().getColor(R.color.follow_followed_text));
                followButton.setTag(Integer.valueOf(4));
            } else {
                followButton.setText(R.string.follow_unfollowed);
                followButton.setTextColor(followButton.getResources().getColor(R.color.follow_unfollowed_text));
                followButton.setTag(Integer.valueOf(3));
            }
        }

        /**
         * Hides the follow, chat, mention and gift actions plus every divider when the card shows
         * yourself.
         */
        public void hideAdminViews() {
            followButton.setVisibility(View.GONE);
            adminArea.setVisibility(View.GONE);
            chatButtonText.setVisibility(View.GONE);
            profileText.setVisibility(View.GONE);
            giftText.setVisibility(View.GONE);
            adminArea2.setVisibility(View.GONE);
            adminArea3.setVisibility(View.GONE);
            adminArea4.setVisibility(View.GONE);
        }

        /**
         * Restores follow, chat and two dividers only; mention, gift and the other dividers keep
         * whatever visibility they had.
         */
        public void showAdminViews() {
            followButton.setVisibility(View.VISIBLE);
            adminArea.setVisibility(View.VISIBLE);
            chatButtonText.setVisibility(View.VISIBLE);
            adminArea2.setVisibility(View.VISIBLE);
        }

        /**
         * Returns the layout to a blank state when the card closes. The admin button goes back to
         * tag 1 and visible, follow to tag 3, and the level icon to its default. userInfo is
         * dropped so setAdminIcon can't show the previous user's hot badge.
         */
        public void resetView() {
            nameText.setText("");
            setAdminButton(false);
            setFollowButton(false);
            avatarImage.setImageResource(0);
            locationText.setVisibility(View.GONE);
            showLocationText.setVisibility(View.GONE);
            overseaText.setVisibility(View.GONE);
            if (LiveRoomInOneStaticCache.isKucyMode()) {
                Drawable drawable = SkinResourceManager.getInstance(levelIcon.getContext())
                        .getDrawableByName(KucyModeHelper.getRichLevelIconName(0));
                levelIcon.setImageDrawable(drawable);
            } else {
                levelIcon.setImageResource(R.drawable.ic_rich_level_default);
            }
            starLevelIcon.setVisibility(View.GONE);
            starvipView.setVisibility(View.GONE);
            diamondLeft.setVisibility(View.GONE);
            diamondRight.setVisibility(View.GONE);
            hotBadge.setImageResource(0);
            userInfo = null;
        }

        /**
         * Shows the empty medal view and hides the medal list and its count.
         */
        public void showMountPlaceholder() {
            medalList.setVisibility(View.GONE);
            medalEmptyText.setVisibility(View.GONE);
            medalEmptyView.setVisibility(View.VISIBLE);
        }

        public void bindMedals(MedalContainerEntity medalInfo) {
            bindMedalWall(medalList, medalEmptyView, medalEmptyText, medalAdapter, medalInfo);
        }

        /**
         * Clears the gift-appreciation panel. loadMounts and loadAppreciate both call this for the
         * viewer layout.
         */
        public void hideGuardPanel() {
            giftAppreciateHolder.showEmptyState();
        }

        /**
         * Resets the mount panel if it exists. showUserCard calls this before any mount request
         * runs.
         */
        public void hideGiftPanel() {
            MountListViewHolder holder = mountHolder;
            if (holder != null) {
                holder.reset();
            }
        }

        public void bindAppreciate(long starKugouId, GiftAppreciateEntity appreciateList) {
            giftAppreciateHolder.bindData(starKugouId, appreciateList);
        }

        public void bindMounts(long starKugouId, MountListResponseEntity mountListEntity) {
            mountHolder.bind(starKugouId, mountListEntity);
        }
    }
}
