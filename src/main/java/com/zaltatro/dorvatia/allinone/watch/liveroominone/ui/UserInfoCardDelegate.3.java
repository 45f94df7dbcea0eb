package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParamsCompat;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview.RoundLayout;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.guard.listener.GuardEntranceListener;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.UserInfoCardEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RequestInfoUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.GestureLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.NftUserInfo;
import com.zaltatro.dorvatia.allinone.watch.nft.report.NftReporter;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.ui.FaStarDiamondKingView;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.UserStatusConfig;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.widget.UserStatusView;
import com.zaltatro.dorvatia.entity.TravelPointEntity;

/**
 * Dialog delegate for the user info card in the live room. It builds the card's views once, and
 * its entry buttons act on whichever userInfo is set when they are tapped.
 */
public class UserInfoCardDelegate extends DialogMediaDelegate implements GuardEntranceListener {

    /**
     * Field initializers run after the super constructor returns, so the host activity is already
     * available here.
     */
    private int screenWidth = DisplayUtils.getScreenWidth(getHostActivity());
    private int loadingStatus;
    private boolean isHalfScreen = false;
    /**
     * countryCountView stays null unless the travel entry is enabled when initViews runs, so any
     * use of it needs a null check.
     */
    private CardActionButton albumTabController, cardTabPanel, giftButton, bossCardHelper, countryCountView;
    /**
     * Title the gift entry is created with. The click handler compares the entry's current title
     * with defaultText, not with this value.
     */
    private static String albumTitle = "礼物图鉴";
    private FACommonLoadingView loadingView = null;
    protected FragmentActivity fragmentActivity;
    private UserInfoCardEntity userInfo;
    private View anchorView, bannerView;
    private TextView descriptionText, cancelText, blockText, confirmText, hostText;
    private View bottomView2;
    protected View cardView, followEntryView;
    protected ViewGroup bodyContainer;
    protected View rootView;
    private AvatarSkinProcessHandler mainHandler;
    private View actionView;
    private ImageView avatarImage;
    private TextView contentText, followText;
    private ImageView genderImage, honorIcon;
    private FaStarDiamondKingView starDiamondView;
    private ImageView fanGroupImageView, eventImageView;
    private TextView fansCountText;
    private View actionBarView;
    private RoundLayout avatarLayout;
    private ImageView avatarView, frameHSideView, frameIconTwo, frameRSideView, backgroundImage;
    private LinearLayout actionLayout;
    private TextView redPacketContainer;
    private View fanGroupContainer, imageContainer, textContainer, rewardImageView, pictureContainer;
    private View diamondPanel;
    private UserStatusView userStatusView;
    private TextView rankTitleText;
    private int margin;
    private View divider;
    private TextView bottomBarContainer;
    private View dividerView;
    private TextView contributionText, hintTextTwo, chatButtonView, atSignView;
    private TextView ljText, chatText;
    private ImageView diamondIconRight;
    private View bottomIndicatorLayout, entryContainer, extraView;
    private ImageView bottomIndicatorImageView;
    private TextView bottomIndicatorText;
    private TextView fansTextView, levelText;
    private TextView rankNumberText, countText, followTextView;
    private TextView countText2, extraText;
    private LinearLayout actionBar;
    private ImageView closeImage;
    private TextView subscribeOrFollowText, countCurrencyLayout;
    private TextView countTextC;
    private View bottomBar2, countLayout2, progress1, progress2, progress3;
    private UserCardFollowView actionEntryView;
    private MobileViewerEntity viewerEntity;
    private TravelPointEntity travelEntity;

    public UserInfoCardDelegate(FragmentActivity activity, LiveRoomHost host) {
        super(activity, host);
        fragmentActivity = activity;
        // Bound to the main looper, so messages it handles run on the UI thread whichever thread
        // posts them.
        mainHandler = new AvatarSkinProcessHandler(Looper.getMainLooper());
        // Converted to pixels once here; for example, 6dp is 18px at density 3.0.
        margin = DisplayUtils.dip2px(activity, 6.f);
    }

    /**
     * The gift click reports "1" only while the gift entry's title equals this text. Otherwise it
     * reports "2".
     */
    private static String defaultText = "礼物展馆";

    @Override
    protected View getContentView() {
        // Stays null until initViews has inflated the layout.
        return anchorView;
    }

    private void initViews() {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        // Inflated with no parent, so the layout's root layout params are not applied here. The
        // dialog attaches the view through getContentView.
        anchorView = layoutInflater.inflate(getLayoutId(), null);
        rootView = anchorView.findViewById(ResourceIds.id.card_root);
        bodyContainer = (ViewGroup) anchorView.findViewById(ResourceIds.id.card_body);
        bottomView2 = anchorView.findViewById(ResourceIds.id.card_bottom);
        cancelText = (TextView) anchorView.findViewById(ResourceIds.id.cancel_text);
        hostText = (TextView) anchorView.findViewById(ResourceIds.id.host_text);
        confirmText = (TextView) anchorView.findViewById(ResourceIds.id.confirm_text);
        actionView = anchorView.findViewById(ResourceIds.id.action_view);
        avatarImage = (ImageView) anchorView.findViewById(ResourceIds.id.avatar_image);
        contentText = (TextView) anchorView.findViewById(ResourceIds.id.content_text);
        // Looked up only when user status is enabled. Otherwise userStatusView stays null.
        if (UserStatusConfig.isStatusEnabled()) {
            userStatusView = (UserStatusView) anchorView.findViewById(ResourceIds.id.user_status_view);
        }
        honorIcon = (ImageView) anchorView.findViewById(ResourceIds.id.honor_icon);
        followText = (TextView) anchorView.findViewById(ResourceIds.id.follow_text);
        followText.setOnClickListener(clickListener);
        genderImage = (ImageView) anchorView.findViewById(ResourceIds.id.gender_image);
        starDiamondView = (FaStarDiamondKingView) anchorView.findViewById(ResourceIds.id.star_diamond_view);
        starDiamondView.setOnClickListener(clickListener);
        fanGroupImageView = (ImageView) anchorView.findViewById(ResourceIds.id.fan_group_image);
        fansCountText = (TextView) anchorView.findViewById(ResourceIds.id.fans_count_text);
        avatarLayout = (RoundLayout) anchorView.findViewById(ResourceIds.id.avatar_layout);
        avatarView = (ImageView) anchorView.findViewById(ResourceIds.id.avatar_view);
        frameHSideView = (ImageView) anchorView.findViewById(ResourceIds.id.frame_h_side);
        frameIconTwo = (ImageView) anchorView.findViewById(ResourceIds.id.frame_icon_two);
        frameRSideView = (ImageView) anchorView.findViewById(ResourceIds.id.frame_r_side);
        backgroundImage = (ImageView) anchorView.findViewById(ResourceIds.id.background_image);
        // The background image responds to clicks only in the main app.
        if (FactoryProvider.isMainApp()) {
            backgroundImage.setOnClickListener(clickListener);
        }
        actionBarView = anchorView.findViewById(ResourceIds.id.action_bar_view);
        diamondPanel = anchorView.findViewById(ResourceIds.id.diamond_panel);
        rankTitleText = (TextView) anchorView.findViewById(ResourceIds.id.rank_title_text);
        divider = anchorView.findViewById(ResourceIds.id.divider);
        countText2 = (TextView) anchorView.findViewById(ResourceIds.id.count_text_2);
        closeImage = (ImageView) findView(anchorView, ResourceIds.id.close_image);
        diamondIconRight = (ImageView) findView(anchorView, ResourceIds.id.diamond_icon_right);
        bottomBarContainer = (TextView) anchorView.findViewById(ResourceIds.id.bottom_bar_container);

        ljText = (TextView) anchorView.findViewById(ResourceIds.id.lj_text);
        subscribeOrFollowText = (TextView) anchorView.findViewById(ResourceIds.id.subscribe_or_follow_text);
        atSignView = (TextView) anchorView.findViewById(ResourceIds.id.at_sign_view);
        countCurrencyLayout = (TextView) anchorView.findViewById(ResourceIds.id.count_currency_layout);
        contributionText = (TextView) anchorView.findViewById(ResourceIds.id.contribution_text);
        hintTextTwo = (TextView) anchorView.findViewById(ResourceIds.id.hint_text_two);
        chatButtonView = (TextView) anchorView.findViewById(ResourceIds.id.chat_button_view);

        countTextC = (TextView) anchorView.findViewById(ResourceIds.id.count_text_c);
        bottomBar2 = anchorView.findViewById(ResourceIds.id.bottom_bar_2);
        countLayout2 = anchorView.findViewById(ResourceIds.id.count_layout_2);
        progress1 = anchorView.findViewById(ResourceIds.id.progress_1);
        progress2 = anchorView.findViewById(ResourceIds.id.progress_2);
        progress3 = anchorView.findViewById(ResourceIds.id.progress_3);

        fanGroupContainer = anchorView.findViewById(ResourceIds.id.fan_group_container);
        imageContainer = anchorView.findViewById(ResourceIds.id.image_container);
        textContainer = anchorView.findViewById(ResourceIds.id.text_container);

        actionLayout = (LinearLayout) anchorView.findViewById(ResourceIds.id.action_layout);
        // The action layout starts hidden and must be shown explicitly.
        actionLayout.setVisibility(View.GONE);
        redPacketContainer = (TextView) anchorView.findViewById(ResourceIds.id.red_packet_container);
        rewardImageView = anchorView.findViewById(ResourceIds.id.reward_image_view);
        pictureContainer = anchorView.findViewById(ResourceIds.id.picture_container);

        fansTextView = (TextView) anchorView.findViewById(ResourceIds.id.fans_text_view);
        levelText = (TextView) anchorView.findViewById(ResourceIds.id.level_text);
        chatText = (TextView) anchorView.findViewById(ResourceIds.id.chat_text);
        rankNumberText = (TextView) anchorView.findViewById(ResourceIds.id.rank_number_text);
        countText = (TextView) anchorView.findViewById(ResourceIds.id.count_text);
        followTextView = (TextView) anchorView.findViewById(ResourceIds.id.follow_text_view);

        actionBar = (LinearLayout) anchorView.findViewById(ResourceIds.id.action_bar);
        eventImageView = (ImageView) anchorView.findViewById(ResourceIds.id.event_image_view);

        dividerView = anchorView.findViewById(ResourceIds.id.divider_view);
        loadingView = (FACommonLoadingView) anchorView.findViewById(ResourceIds.id.loading_view);
        loadingView.setLoadingType(4);
        loadingView.setLoadingColor(431461274);
        loadingView.setVisibility(View.GONE);
        setAutoShow(false);
        atSignView.setText("@他");
        cardView = anchorView.findViewById(ResourceIds.id.card_view);
        blockText = (TextView) anchorView.findViewById(ResourceIds.id.block_text);
        // Despite its name, loadingStatus holds a color value read from resources, not a status
        // code.
        loadingStatus = anchorView.getResources()
                .getColor(ResourceIds.color.card_text_color);
        // extraText stays null when the extra text feature is off.
        if (LiveRoomInOneStaticCache.isExtraTextEnabled()) {
            extraText = (TextView) anchorView.findViewById(ResourceIds.id.extra_text);
        }

        bannerView = anchorView.findViewById(ResourceIds.id.banner_view);
        descriptionText = (TextView) anchorView.findViewById(ResourceIds.id.description_text);

        bottomIndicatorLayout = anchorView.findViewById(ResourceIds.id.bottom_indicator_layout);
        bottomIndicatorImageView = (ImageView) anchorView.findViewById(ResourceIds.id.bottom_indicator_image);
        bottomIndicatorText = (TextView) anchorView.findViewById(ResourceIds.id.bottom_indicator_text);
        entryContainer = anchorView.findViewById(ResourceIds.id.entry_container);
        cardTabPanel = new CardActionButton((GestureLayout) anchorView.findViewById(ResourceIds.id.digital_collection_entry), "数字藏品", true);
        cardTabPanel.setIcons(ResourceIds.drawable.entry_collection_icon, ResourceIds.drawable.entry_collection_background, ResourceIds.drawable.entry_collection_arrow);
        // Every entry below checks landscape before userInfo. In landscape the tap is refused with
        // a toast, even if no user has loaded yet.
        cardTabPanel.setOnGestureClickListener(new GestureLayout.OnGestureClickListener() {
            @Override
            public void onGestureClick() {
                if (LiveRoomInOneStaticCache.isHorizontalScreen()) {
                    FxToast.show((Activity) getHostContext(), ResourceIds.string.entry_unavailable_tip, 0);
                    return;
                }
                // Before user data has arrived, the tap is ignored silently.
                if (userInfo == null) {
                    return;
                }
                NftReporter.report(
                        "fx_virtual_goods_User_namecardCollection_click",
                        userInfo.kugouId);
                // The message carries the user's id and nickname so the receiver can open that
                // user's collection.
                forwardMessage(Delegate.createMessageWithObject(
                        205327,
                        new NftUserInfo(userInfo.kugouId, userInfo.nickName)));
            }
        });
        giftButton = new CardActionButton((GestureLayout) anchorView.findViewById(ResourceIds.id.gift_entry), albumTitle, true);
        giftButton.setIcons(ResourceIds.drawable.entry_gift_icon, ResourceIds.drawable.entry_gift_background, ResourceIds.drawable.entry_arrow);
        giftButton.setOnGestureClickListener(new GestureLayout.OnGestureClickListener() {
            @Override
            public void onGestureClick() {
                if (LiveRoomInOneStaticCache.isHorizontalScreen()) {
                    FxToast.show((Activity) getHostContext(), ResourceIds.string.entry_unavailable_tip, 0);
                    return;
                }
                if (userInfo == null) {
                    return;
                }
                // Both conditions must hold: the user's isSign flag is exactly 1 and gift
                // exhibition is enabled.
                boolean isSign = userInfo.isSign == 1 && FAConstant.isGiftExhibitionEnabled();
                // This is true only while the gift entry shows defaultText rather than another
                // title.
                boolean isExpect = (giftButton != null && defaultText.equals(giftButton.getTitle()));
                StatisticsEvents.onEvent(getHostContext(), "fx_giftexhibition_star_click", isExpect ? "1" : "2", "3");
                StatisticsEvents.onEvent(getHostContext(), "fx_gifthandbook_entry_personcard_click");
                GiftAppreciateViewHolder.openGiftPage(getHostContext(), userInfo.kugouId, isSign);
            }
        });

        bossCardHelper = new CardActionButton((GestureLayout) anchorView.findViewById(ResourceIds.id.car_entry), "座驾", true);
        // The car icon is forced to a 24dp square, e.g. 72px at density 3.0. This is skipped when
        // the view has no layout params yet.
        ViewGroup.LayoutParams layoutParams = bossCardHelper.iconView.getLayoutParams();
        // Chained assignment, so width and height always get the same pixel value.
        if (layoutParams != null) layoutParams.width = layoutParams.height = DisplayUtils.dip2px(getHostContext(), 24.f);
        bossCardHelper.setIcons(ResourceIds.drawable.entry_car_icon, ResourceIds.drawable.entry_car_background, ResourceIds.drawable.entry_arrow);
        bossCardHelper.setOnGestureClickListener(new GestureLayout.OnGestureClickListener() {
            @Override
            public void onGestureClick() {
                if (LiveRoomInOneStaticCache.isHorizontalScreen()) {
                    FxToast.show((Activity) getHostContext(), ResourceIds.string.entry_unavailable_tip, 0);
                    return;
                }
                // Unlike the toast above, a missing userInfo gives no feedback.
                if (userInfo != null)
                    GuardJumpHepler.jumpToGuardPage(userInfo.kugouId, isHalfScreen, getHostActivity());
            }
        });
        // The travel entry is built only when the feature is enabled at this point. Enabling it
        // later does not create it.
        if (FAConstant.isTravelEntryEnabled()) {
            countryCountView = new CardActionButton((GestureLayout) anchorView.findViewById(ResourceIds.id.travel_entry), "旅行足迹", true);
            // The count shows 0 until travel data is bound.
            countryCountView.setCount(0);
            countryCountView.setIcons(ResourceIds.drawable.entry_travel_icon, ResourceIds.drawable.entry_travel_background, ResourceIds.drawable.entry_travel_arrow);
            countryCountView.setOnGestureClickListener(new GestureLayout.OnGestureClickListener() {
                @Override
                public void onGestureClick() {
                    // The throttle, travelEntity and userInfo must all pass, or the tap does
                    // nothing.
                    if (ClickThrottle.isClickAllowed() && travelEntity != null && userInfo != null) {
                        // The half-page web dialog is used only inside a room (room id above 0)
                        // with a non-empty half-page URL. Otherwise the full browser page is used.
                        // If both URLs are empty, nothing opens.
                        if (LiveRoomInOneStaticCache.getLiveRoomId() > 0 && !TextUtils.isEmpty(travelEntity.getEntranceHalfPage())) {
                            RequestParamsCompat requestParams = new RequestParamsCompat();
                            // These keys are appended to the half-page URL and read back by
                            // parseParamsByUrl below, so the dialog layout follows them.
                            requestParams.put("overlay", 0.25);
                            requestParams.put("type", "half");
                            requestParams.put("gravity", "bottom");
                            requestParams.put("width", "100");
                            requestParams.put("height", "90");
                            requestParams.put("starKugouId", LiveRoomStateHelper.getStarKugouId());
                            requestParams.put("roomId", LiveRoomStateHelper.getRoomId());
                            // fromroomhalf is 1 on this path and 0 on the full-page path, which
                            // tells the page how it was opened.
                            requestParams.put("fromroomhalf", 1);
                            requestParams.put("kugouId", userInfo.kugouId);
                            String travelUrl = RequestInfoUtils.appendParams(travelEntity.getEntranceHalfPage(), requestParams);
                            WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(travelUrl, LiveRoomInOneStaticCache.isHorizontalScreen());
                            // Set after parsing, so this value overrides anything the URL carried
                            // for display.
                            webDialogParams.display = 1;
                            FxEventBus.getInstance().post(new GetCommonWebUrlEvent(travelUrl, webDialogParams));
                        } else if (!TextUtils.isEmpty(travelEntity.getEntrancePage())) {
                            RequestParamsCompat requestParams = new RequestParamsCompat();
                            requestParams.put("starKugouId", LiveRoomStateHelper.getStarKugouId());
                            requestParams.put("roomId", LiveRoomStateHelper.getRoomId());
                            requestParams.put("fromroomhalf", 0);
                            requestParams.put("kugouId", userInfo.kugouId);
                            DorvatiaRouter.showBrowserPage(getHostContext(), RequestInfoUtils.appendParams(travelEntity.getEntrancePage(), requestParams));
                        }
                    }
                }
            });
        }

        followEntryView = anchorView.findViewById(ResourceIds.id.follow_entry_view);
        // The follow entry shares the card's click listener with the other clickable views.
        actionEntryView = new UserCardFollowView(followEntryView, clickListener);
        // Must run after anchorView is inflated, since it looks up the medal wall entry inside it.
        bindMedalWallItem(anchorView);

        String desc = FAConstant.getBannerIconUrl();
        // The banner icon is fetched only when the configured URL is non-empty. Until then
        // descriptionText shows no left icon.
        if (!TextUtils.isEmpty(desc)) {
            ImageLoader.with(activity)
                    .buildRequest(desc)
                    .setCallback(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object o) {
                            // The loader delivers an untyped result, which is cast to Bitmap here.
                            Bitmap bitmap = (Bitmap) o;
                            onLoadingCompleted(bitmap);
                        }

                        public void onLoadingCompleted(Bitmap bitmap) {
                            // Passing resources gives the drawable the screen density, so its
                            // intrinsic size is scaled correctly.
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(), bitmap);
                            // Safe to touch descriptionText here because it was assigned above,
                            // before the request was submitted.
                            descriptionText.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable, null, null, null);
                        }

                    }).submit();
        }

        // Runs last, so every view it binds has already been looked up.
        bindClickListeners(anchorView);
    }

    /**
     * Builds the medal wall entry. Its click goes straight to openMedalWall without the landscape
     * and userInfo checks the other entries make.
     */
    private void bindMedalWallItem(View view) {
        albumTabController = new CardActionButton((GestureLayout) view.findViewById(ResourceIds.id.medal_wall_entry), "勋章墙", true);
        albumTabController.setIcons(ResourceIds.drawable.entry_medal_icon, ResourceIds.drawable.entry_medal_background, ResourceIds.drawable.entry_arrow);
        albumTabController.setOnGestureClickListener(new GestureLayout.OnGestureClickListener() {
            @Override
            public void onGestureClick() {
                openMedalWall();
            }
        });
    }
}
