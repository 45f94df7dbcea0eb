package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.GiftAppreciateApi;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.GiftAppreciateEntity;
import com.zaltatro.dorvatia.allinone.common.user.entity.GuestUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.MedalContainerEntity;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserCardNumEntity;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.user.IFAUserSdk;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.FxGetOtherUserInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.UserCardNumProtocol;
import com.zaltatro.dorvatia.allinone.watch.guard.listener.GuardEntranceListener;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.UserInfoCardEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MountListResponseEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.StarCardGameHelper;
import com.zaltatro.dorvatia.allinone.watch.nft.CollectionApi;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.DigitalCollectionSimpleEntity;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.DigitalCollectionSimpleListEntity;
import com.zaltatro.dorvatia.allinone.watch.nft.report.NftReporter;
import com.zaltatro.dorvatia.allinone.watch.pk.entity.PKRankInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.pk.protocol.PkRankInfoProtocol;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.json.JSONObject;

/**
 * Delegate behind the user info card. It loads a user's profile, then the PK rank bar, medals,
 * mount, gift gallery and digital collection sections. Each async callback checks that the
 * activity is still usable and that the result still belongs to the user on display before
 * touching views.
 */
public class UserInfoCardDelegate extends DialogMediaDelegate implements GuardEntranceListener {
    protected FragmentActivity activity8;
    protected View contentView2;
    protected View containerView;
    private ImageView avatarView;
    private ImageView arrowImage;
    private TextView hintText;
    private TextView hintView;
    private TextView cardNumText;
    private View contentLayout;
    private View bodyView;
    private LinearLayout actionLayout;
    private View bottomBarView;
    private PopupWindow actionPopup;
    private View popupView;
    private ImageView actionImage;
    private TextView actionLabelText;
    private View actionDividerView;
    private TextView actionValueText;
    private ImageView actionIconImage;
    /**
     * User ids that have a medal request in flight. An id is added before the request and removed
     * in onFinish, so a repeat call for the same user is dropped until the first one ends.
     */
    private Set<Long> guardUserIds;
    /**
     * Kugou id of the user the mount, gift and collection sections were last requested for. Those
     * sections share this one field to drop stale replies, so every section loader must set it to
     * the same id. Starts at -1 so no real id matches before the first load.
     */
    private long currentUserId = -1;
    private UserInfoCardEntity userInfo;
    /**
     * User ids that have a profile request in flight. It is cleared on success or failure, so the
     * same user can be loaded again afterwards.
     */
    private Set<Long> blockedUserIds;
    private CardActionButton cardTabPanel;
    private CardActionButton giftButton;
    private CardActionButton bossCardHelper;
    /**
     * Set when the card count request finishes. The loading view stays until both this request and
     * the profile request have finished.
     */
    private boolean cardNumLoaded;
    /**
     * Set when the profile request has finished. The card count callback reads it to decide
     * whether it is the last of the two to finish.
     */
    private boolean isManager;
    private boolean followLoaded = false;
    private boolean followEventSent = false;
    /**
     * Title of the gift button when the signed star's weekly gallery is shown.
     */
    private static String defaultText = "礼物展馆";
    /**
     * Title of the gift button when the personal gift album is shown.
     */
    private static String albumTitle = "礼物图鉴";

    /**
     * Loads the full profile for userInfo.userId and, if the card game is enabled, that user's
     * card count. Both start together and the loading view is hidden by whichever finishes last.
     * kugouId is stored on userInfo at once and replaced by the server value on success.
     */
    private void loadUserInfo(final long kugouId) {
        if (this.userInfo == null)
            return;
        showLoading();
        final long userId = this.userInfo.userId;
        if (this.blockedUserIds == null)
            this.blockedUserIds = new HashSet<>(3);
        // showLoading has already run, so a duplicate call returns with the loading view still
        // showing until the earlier request finishes.
        if (this.blockedUserIds.contains(userId))
            return;
        this.blockedUserIds.add(userId);
        this.userInfo.kugouId = kugouId;
        new FxGetOtherUserInfoProtocol(this.activity).requestUserInfo(userId, new NetworkCallbacks.ObjectCallback<GuestUserInfo>() {
            @Override
            public void onSuccess(GuestUserInfo ret) {
                AppLog.debug("usercard", "PcUserInfoDelegate: FxGetOtherUserInfoProtocol onSuccess: ");
                // Removed before the id check below, so a mismatched reply still frees the slot.
                UserInfoCardDelegate.this.blockedUserIds.remove(Long.valueOf(userId));
                // Drops a reply whose user id differs from the one requested.
                if (userId != ret.getUserId())
                    return;
                if (UserInfoCardDelegate.this.isActivityUnavailable())
                    return;
                UserInfoCardDelegate.this.userInfo.logoUrl = ret.getUserLogo();
                UserInfoCardDelegate.this.userInfo.nickName = ret.getNickName();
                UserInfoCardDelegate.this.userInfo.richLevel = ret.getRichLevel();
                UserInfoCardDelegate.this.userInfo.starLevel = ret.getStarLevel();
                UserInfoCardDelegate.this.userInfo.sex = ret.getSex();
                UserInfoCardDelegate.this.userInfo.location = ret.getLocation();
                UserInfoCardDelegate.this.userInfo.kugouId = ret.getKugouId();
                UserInfoCardDelegate.this.userInfo.starvipLevel = ret.getStarvipLevel();
                UserInfoCardDelegate.this.userInfo.starvipType = ret.getStarvipType();
                UserInfoCardDelegate.this.userInfo.mysticStatus = ret.getMysticStatus();
                UserInfoCardDelegate.this.userInfo.borthType = ret.getBorthType();
                UserInfoCardDelegate.this.userInfo.birthdayStr = ret.getBirthdayStr();
                UserInfoCardDelegate.this.userInfo.roomId = ret.getRoomId();
                UserInfoCardDelegate.this.userInfo.fansCount = ret.getFansCount();
                UserInfoCardDelegate.this.userInfo.setBossGroup(ret.getBossGroup());
                UserInfoCardDelegate.this.userInfo.kingName = ret.getKingName();
                UserInfoCardDelegate.this.userInfo.virtualAccount = ret.getVirtualAccount();
                UserInfoCardDelegate.this.userInfo.registerFrom = ret.getRegisterFrom();
                UserInfoCardDelegate.this.userInfo.showLocation = ret.showLocation;
                UserInfoCardDelegate.this.userInfo.isSign = ret.isSign;
                // The PK rank bar only applies to users with a room who are not virtual accounts.
                // For other users the bar is hidden at once (8 is View.GONE).
                if (UserInfoCardDelegate.this.userInfo.roomId > 0 && !UserInfoCardDelegate.this.userInfo.isVirtualAccount())
                    loadPkRank(UserInfoCardDelegate.this.userInfo.kugouId);
                else
                    UserInfoCardDelegate.this.bottomBarView.setVisibility(8);
                UserInfoCardDelegate.this.loadUserStatus(ret.getKugouId());
                UserInfoCardDelegate.this.bindUserInfo();

                // The follow button impression is reported at most once per delegate, and only
                // when the follow state is already known and the user is not followed.
                if (followLoaded && !followEventSent && userInfo.follow == 0) {
                    followEventSent = true;
                    StatisticsEvents.onEvent(activity, "fx3_usercard_follow_btn_show", userInfo.userId + "#" + userInfo.kugouId);
                }
            }

            @Override
            public void onNetworkError() {
                onFail(null, null);
            }

            @Override
            public void onFail(Integer statusCode, String errorMessage) {
                UserInfoCardDelegate.this.blockedUserIds.remove(Long.valueOf(userId));
                if (!UserInfoCardDelegate.this.isActivityUnavailable())
                    FxToast.show(UserInfoCardDelegate.this.activity, AppResources.StringRes.user_info_load_failed, 0);
            }

            @Override
            public void onFinish() {
                if (UserInfoCardDelegate.this.isActivityUnavailable())
                    return;
                // userInfo may now describe another user, in which case this reply no longer
                // decides the loading state.
                if (userId != UserInfoCardDelegate.this.userInfo.userId)
                    return;
                UserInfoCardDelegate.this.isManager = true;
                // Hide now if the card count is already in, or was never requested because the
                // card game is off or blocked. Otherwise the card count callback hides it.
                if (UserInfoCardDelegate.this.cardNumLoaded || !StarCardGameHelper.isCardGameEnabled(2) || LiveRoomInOneStaticCache.isCardGameBlocked()) {
                    UserInfoCardDelegate.this.hideLoading();
                }
            }
        });

        // Same condition as in onFinish above. If the two differ, the loading view can stay up
        // forever or hide too early.
        if (StarCardGameHelper.isCardGameEnabled(2) && !LiveRoomInOneStaticCache.isCardGameBlocked()) {
            new UserCardNumProtocol(this.activity).requestCardNum(kugouId, new NetworkCallbacks.ObjectCallback<UserCardNumEntity>() {

                @Override
                public void onNetworkError() {

                }

                @Override
                public void onFail(Integer statusCode, String errorMessage) {

                }

                @Override
                public void onSuccess(UserCardNumEntity ret) {
                    if (ret == null) {
                        return;
                    }
                    int amount = ret.getAmount();
                    // For example, an amount of 3 shows "卡牌 x3".
                    cardNumText.setText("卡牌 x" + amount);
                    actionLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Runs on success and on failure alike, so a failed card request still lets
                    // the loading view hide.
                    cardNumLoaded = true;
                    if (isManager) {
                        hideLoading();
                    }
                }
            });
        }
    }


    /**
     * Requests the PK rank for the given kugou id. The bar appears only after the level icon has
     * loaded into arrowImage, so a failed icon load leaves the bar in its prior state.
     */
    private void loadPkRank(final long userId) {
        final PkRankInfoProtocol protocol = new PkRankInfoProtocol(getActivity7());
        protocol.requestRankInfo(userId, new NetworkCallbacks.ObjectCallback<PKRankInfoEntity>() {
            @Override
            public void onNetworkError() {

            }

            @Override
            public void onFail(Integer integer, String s) {

            }

            @Override
            public void onSuccess(final PKRankInfoEntity rankInfo) {
                if (isActivityUnavailable()) {
                    return;
                }
                // Drops the reply if the card has moved on to another user since the request.
                if (userInfo.kugouId != userId) {
                    return;
                }
                if (rankInfo == null) {
                    return;
                }
                if (bottomBarView == null) {
                    return;
                }
                if (rankInfo.isShow()) {
                    final String rankDesc = rankInfo.getRankDesc();
                    ImageLoader.with2(getActivity7())
                            .buildRequest(rankInfo.levelIcon)
                            .addListener(new ImageLoadCallback2<Drawable>() {
                                @Override
                                public void onResult(Drawable drawable) {
                                    handleLevelIcon(drawable);
                                }

                                public void handleLevelIcon(Drawable drawable) {
                                    if (isActivityUnavailable()) {
                                        return;
                                    }
                                    // Checked again because the image loads asynchronously after
                                    // the rank reply.
                                    if (userInfo.kugouId != userId) {
                                        return;
                                    }
                                    bottomBarView.setVisibility(View.VISIBLE);
                                    hintView.setText(rankDesc);

                                    bottomBarView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The popup and its child views are built on the first
                                            // tap and reused after that. Later taps only refresh
                                            // their contents.
                                            if (popupView == null || actionPopup == null) {
                                                popupView = LayoutInflater.from(getActivity7()).inflate(AppResources.LayoutRes.pk_rank_popup, null, false);
                                                actionImage = (ImageView) popupView.findViewById(AppResources.IdRes.pk_rank_popup_icon);
                                                actionLabelText = (TextView) popupView.findViewById(AppResources.IdRes.pk_rank_popup_desc);
                                                actionIconImage = (ImageView) popupView.findViewById(AppResources.IdRes.pk_rank_popup_star_icon);
                                                actionValueText = (TextView) popupView.findViewById(AppResources.IdRes.pk_rank_popup_star_count);
                                                actionDividerView = popupView.findViewById(AppResources.IdRes.pk_rank_popup_arrow);
                                                actionPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                                                // A transparent background lets the window draw no
                                                // frame of its own while outside touches can dismiss
                                                // it.
                                                actionPopup.setBackgroundDrawable(new ColorDrawable(0));
                                                actionPopup.setOutsideTouchable(true);
                                                actionPopup.setTouchable(true);
                                            }

                                            ImageLoader.with2(getActivity7()).buildRequest(rankInfo.levelIcon)
                                                    .loadRequest(actionImage);
                                            actionLabelText.setText(rankInfo.getRankDesc());
                                            // With zero or negative stars, the star icon and count
                                            // are hidden rather than showing "x0".
                                            if (rankInfo.curStars <= 0) {
                                                actionIconImage.setVisibility(View.GONE);
                                                actionValueText.setVisibility(View.GONE);
                                            } else {
                                                actionIconImage.setVisibility(View.VISIBLE);
                                                actionValueText.setVisibility(View.VISIBLE);
                                                actionValueText.setText("x" + rankInfo.curStars);
                                            }
                                            popupView.setLeft(0);
                                            if (!actionPopup.isShowing()) {
                                                // Offsets move the popup 150dp left and 54dp up from
                                                // the bar's lower left corner, so it sits over the
                                                // bar. The arrow is placed in the posted step below.
                                                actionPopup.showAsDropDown(bottomBarView, -DisplayUtils.dip2px(getActivity7(), 150.0F), -DisplayUtils.dip2px(getActivity7(), 54.0F));
                                            }
                                            // Center the arrow of the popup under the rank bar
                                            popupView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    int[] location = new int[2];
                                                    popupView.getLocationOnScreen(location);

                                                    int popupLeft = location[0];
                                                    int[] locationB = new int[2];
                                                    bottomBarView.getLocationOnScreen(locationB);
                                                    // Example: bar at screen x 300, popup at x 100, bar
                                                    // width 200, arrow width 20. Then 300 - 100 + (200 -
                                                    // 20) / 2 = 290px from the popup's left edge, which
                                                    // centers the arrow on the bar.
                                                    int leftMargin = locationB[0] - popupLeft + (bottomBarView.getWidth() - actionDividerView.getWidth()) / 2;

                                                    ViewGroup.LayoutParams params = actionDividerView.getLayoutParams();
                                                    // The margin can only be applied if the arrow's
                                                    // parent uses margin layout params. Otherwise the
                                                    // arrow keeps its layout position.
                                                    if (params instanceof ViewGroup.MarginLayoutParams) {
                                                        ((ViewGroup.MarginLayoutParams) params).leftMargin = leftMargin;
                                                        actionDividerView.setLayoutParams(params);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            })
                            .loadRequest(arrowImage);
                } else {
                    bottomBarView.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Starts every section request for the user on display. The gift, mount and collection loaders
     * each write currentUserId, and all of them use the same kugouId here, so their stale checks
     * agree.
     */
    private void loadSections() {
        if (userInfo == null)
            return;
        loadMedals();
        loadGiftSection(userInfo.kugouId);
        loadMount(userInfo.kugouId);
        loadNftCollection(userInfo.kugouId);
        loadTravelFootprint(userInfo.kugouId, userInfo.roomId);
    }

    private void loadMedals() {
        // Virtual accounts show no medals.
        if (userInfo.isVirtualAccount())
            return;
        final long userId = this.userInfo.userId;
        if (guardUserIds == null)
            guardUserIds = new HashSet<>(3);
        if (guardUserIds.contains(userId))
            return;
        resetMedalView();
        guardUserIds.add(userId);
        IFAUserSdk userSdk = (IFAUserSdk) ServiceLocator.of(IFAUserSdk.class).get();
        if (userSdk != null) {
            userSdk.requestMedalContainer(activity, userId, new NetworkCallbacks.ResponseCallback<MedalContainerEntity>() {
                @Override
                public void onSuccess(MedalContainerEntity ret) {
                    handleMedals(ret);
                }

                private void handleMedals(MedalContainerEntity ret) {
                    if (isActivityUnavailable())
                        return;
                    bindMedals(ret);
                }

                @Override
                public void onFail(Integer statusCode, String errorMessage) {
                    if (!isActivityUnavailable()) {
                        bindMedals((MedalContainerEntity) null);
                    }
                }

                @Override
                public void onNetworkError() {
                    // A network error is handled as a failure with code 100000, which binds an
                    // empty medal state.
                    onFail(100000, null);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    if (guardUserIds != null) {
                        guardUserIds.remove(userId);
                    }
                }
            });
        }
    }

    /**
     * Fills the boss card with the user's mount count and the first mount's image. The server
     * takes its arguments as a JSON array, for example "[12345]".
     */
    private void loadMount(final long kugouId) {
        currentUserId = kugouId;
        bossCardHelper.reset();
        HttpClientFactory.newEncodeClient().newRequest().configKey(
                new FxConfigKey("api.fx.mount_service.get_my_all_mount_with_default", "show.userinfo.mount.bykugouid"))
                .url("https://api.example/NServices/Mount/MountService/getMyAllMountWithDefaultByUserId")
                .param("args", "[" + kugouId + "]")
                .execute(new NetworkCallbacks.ObjectCallback<MountListResponseEntity>() {
                    @Override
                    public void onSuccess(MountListResponseEntity ret) {
                        if (!isActivityUnavailable() && currentUserId == kugouId) {
                            if (ret == null || ret.list == null || ret.list.size() <= 0) {
                                bossCardHelper.reset();
                                return;
                            }

                            MountListResponseEntity.MountEntity mount = ret.list.get(0);
                            // A null first entry gives an empty image and counts as enabled.
                            // Otherwise the enabled flag is checked against the server's "now"
                            // time.
                            String pic = (mount != null) ? mount.roomImage : "";
                            boolean hasMount = (mount != null) ? mount.enable(ret.now) : true;
                            // For example, an affect count of 4 shows "4个".
                            bossCardHelper.bind(ret.getAffectCount() + "个", pic, hasMount);
                        }
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorMsg) {
                        if (!isActivityUnavailable() && currentUserId == kugouId) {
                            bossCardHelper.reset();
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(0, "");
                    }
                });
    }

    /**
     * Signed stars (isSign == 1) may show the weekly star gallery when that feature is on. All
     * other users go straight to the personal gift album.
     */
    private void loadGiftSection(long kugouId) {
        giftButton.reset();

        this.currentUserId = kugouId;
        // 如果是签约主播返回
        if (FAConstant.isStarGiftGalleryEnabled() && userInfo != null && userInfo.isSign == 1) {
            checkGalleryFirst(kugouId);
            return;
        }
        // 否则显示个人礼物图鉴
        loadGiftAppreciate(kugouId);


    }

    /**
     * Asks whether the signed star prefers the gallery. Only an explicit galleryFirst other than 1
     * picks the personal album. A null reply, a failure or a network error all fall back to the
     * star gallery. roomId is sent as 0 when userInfo is missing.
     */
    private void checkGalleryFirst(final long targetKugouId) {
        currentUserId = targetKugouId;
        GiftAppreciateApi.fetchWeekGallerySettings(targetKugouId, 2, userInfo == null ? 0 : userInfo.roomId, new NetworkCallbacks.JsonObjectCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (currentUserId != targetKugouId) {
                    return;
                }
                if (data == null) {
                    loadStarGiftAppreciate(targetKugouId);
                    return;
                }
                int galleryFirst = data.optInt("galleryFirst", 0);
                if (galleryFirst == 1) {
                    loadStarGiftAppreciate(targetKugouId);
                } else {
                    loadGiftAppreciate(targetKugouId);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (currentUserId != targetKugouId) {
                    return;
                }
                loadStarGiftAppreciate(targetKugouId);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                if (currentUserId != targetKugouId) {
                    return;
                }
                loadStarGiftAppreciate(targetKugouId);
            }
        });
    }

    /**
     * Shows the star's weekly gallery summary on the gift button and reports the impression with
     * type "1".
     */
    private void loadStarGiftAppreciate(long kugouId) {
        if (giftButton == null) {
            return;
        }
        this.currentUserId = kugouId;
        StatisticsEvents.onEvent(getContext2(), "fx_giftexhibition_star_show","1", "3");
        giftButton.setTitle(defaultText);
        GiftAppreciateApi.fetchWeekGallerySummary(kugouId, new NetworkCallbacks.ObjectCallback<GiftAppreciateEntity>() {
            @Override
            public void onNetworkError() {
                onFail(0, "");
            }

            @Override
            public void onFail(Integer integer, String s) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (currentUserId != kugouId) {
                    return;
                }
                if (giftButton != null) {
                    giftButton.reset();
                }
            }

            @Override
            public void onSuccess(GiftAppreciateEntity giftAppreciateEntity) {
                handleGiftAppreciate(giftAppreciateEntity);
            }

            private void handleGiftAppreciate(GiftAppreciateEntity ret) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (currentUserId != kugouId) {
                    return;
                }
                // Sorted before the first entry is taken, so the first entry's image and lit state
                // are the ones shown on the button.
                GiftAppreciateApi.sortCollectionsByLighted(ret);
                if (ret == null || ret.isEmpty()) {
                    if (giftButton != null) {
                        giftButton.reset();
                    }
                } else {
                    // For example, 5 lit gifts show "已点亮5个".
                    String desc = "已点亮" + ret.getNum() + "个";

                    String imgUrl = "";
                    boolean isLighted = false;
                    List<GiftAppreciateEntity.GiftEntity> collections = ret.getCollections();
                    GiftAppreciateEntity.GiftEntity giftEntity = collections.get(0);
                    if (giftEntity != null) {
                        imgUrl = giftEntity.getLogo();
                        isLighted = giftEntity.isLighted();
                    }
                    if (giftButton != null) {
                        giftButton.bind(desc, imgUrl, isLighted);
                    }
                }
            }

        });
    }

    /**
     * Shows the user's personal gift album summary on the gift button and reports the impression
     * with type "2".
     */
    private void loadGiftAppreciate(long kugouId) {
        if (giftButton == null) {
            return;
        }
        this.currentUserId = kugouId;
        giftButton.setTitle(albumTitle);
        StatisticsEvents.onEvent(getContext2(), "fx_giftexhibition_star_show","2", "3");
        GiftAppreciateApi.fetchGiftSummary(kugouId, new NetworkCallbacks.ObjectCallback<GiftAppreciateEntity>() {

            @Override
            public void onNetworkError() {
                onFail(0, "");
            }

            @Override
            public void onFail(Integer integer, String s) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (currentUserId != kugouId) {
                    return;
                }
                if (giftButton != null) {
                    giftButton.reset();
                }
            }

            @Override
            public void onSuccess(GiftAppreciateEntity giftAppreciateEntity) {
                handleGiftAppreciate(giftAppreciateEntity);
            }

            private void handleGiftAppreciate(GiftAppreciateEntity ret) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (currentUserId != kugouId) {
                    return;
                }
                GiftAppreciateApi.sortCollectionsByLighted(ret);
                if (ret == null || ret.isEmpty()) {
                    if (giftButton != null) {
                        giftButton.reset();
                    }
                } else {
                    // For example, 12 gifts show "12个", with no "lit" prefix, unlike the star
                    // gallery.
                    String desc = ret.getNum() + "个";

                    String imgUrl = "";
                    boolean isLighted = false;
                    List<GiftAppreciateEntity.GiftEntity> collections = ret.getCollections();
                    GiftAppreciateEntity.GiftEntity giftEntity = collections.get(0);
                    if (giftEntity != null) {
                        imgUrl = giftEntity.getLogo();
                        isLighted = giftEntity.isLighted();
                    }
                    if (giftButton != null) {
                        giftButton.bind(desc, imgUrl, isLighted);
                    }
                }
            }

        });
    }


    /**
     * Shows the digital collection count and the first item's image. It does nothing when the
     * feature is off, and in that case currentUserId is not written.
     */
    private void loadNftCollection(long kugouId) {
        if (!FAConstant.isDigitalCollectionEnabled()) {
            return;
        }
        this.currentUserId = kugouId;
        cardTabPanel.reset();
        NftReporter.onEvent("fx_virtual_goods_User_namecardCollection_show");
        CollectionApi.getUserCollectionSimpleList(kugouId, new NetworkCallbacks.ObjectCallback<DigitalCollectionSimpleListEntity>() {

            @Override
            public void onNetworkError() {
                cardTabPanel.reset();
            }

            @Override
            public void onFail(Integer integer, String s) {
                cardTabPanel.reset();
            }

            @Override
            public void onSuccess(DigitalCollectionSimpleListEntity digitalCollectionSimpleListEntity) {
                handleCollections(digitalCollectionSimpleListEntity);
            }

            private void handleCollections(DigitalCollectionSimpleListEntity ret) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (currentUserId != kugouId) {
                    return;
                }

                // An empty or missing list still binds the button, showing "0件" with no image.
                if (ret == null || ret.list == null || ret.list.isEmpty()) {
                    cardTabPanel.bind("0件", "", true);
                } else {
                    String imgUrl = "";
                    DigitalCollectionSimpleEntity collectionSimpleEntity = ret.list.get(0);
                    if (collectionSimpleEntity != null) {
                        imgUrl = collectionSimpleEntity.imgUrl;
                    }
                    cardTabPanel.bind(ret.getCountText(), imgUrl, true);
                }
            }

        });
    }

}
