package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.MedalContainerEntity;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview.RoundLayout;
import com.zaltatro.dorvatia.allinone.common.widget.event.VisibleAreaChangedEvent;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.entity.LittleGuardCountEntity;
import com.zaltatro.dorvatia.allinone.sdk.report.ReportContentHelper;
import com.zaltatro.dorvatia.allinone.sdk.report.ReportSource;
import com.zaltatro.dorvatia.allinone.sdk.user.entity.MedalEntity;
import com.zaltatro.dorvatia.allinone.watch.blacklist.dialog.BlockConfirmDialog;
import com.zaltatro.dorvatia.allinone.watch.blacklist.dialog.BlockSettingsDialog;
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.NewRelationEntity;
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistRequest;
import com.zaltatro.dorvatia.allinone.watch.guard.callback.GuardInfoCallback;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardListEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.UserInfoCardEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SimpleVipInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.StarVipFrameInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucySpaceMarinesMemberEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.PrUserInfoDelegate;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.ui.FaStarDiamondKingView;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import com.zaltatro.dorvatia.entity.TravelPointEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.http.message.BasicHeader;

/**
 * Dialog delegate for the user info card. It handles the travel-footprint and medal tabs, fan
 * count, star-diamond tip popup, avatar skin frames, the block button and reporting.
 */
public class UserInfoCardDelegate extends DialogMediaDelegate implements GuardInfoCallback {
    protected FragmentActivity fragmentActivity;
    protected Dialog dialog;
    protected View contentView;
    private View anchorView;
    private int curTab = 0;
    private UserInfoCardEntity userInfo;
    private NewRelationEntity relationEntity;
    private TravelPointEntity travelEntity;
    private Set<Long> blockedUserIds;
    private Set<Long> blockedKugouIds;
    private TextView tvStatus, tvDesc, tvChat;
    private TextView tipTextView;
    private View tipView;
    private View headerView;
    private View footerView;
    private db countryCountView, albumTabController;
    private BlockConfirmDialog blacklistHelper;
    private ReportContentHelper reportContentHelper;
    private int loadingStatus;
    private FACommonLoadingView loadingView = null;
    private MobileLiveRoomBackground roomBackground;
    private PrUserInfoDelegate partyRoomUserInfoDelegate;
    private Dialog cardDialog;
    LittleGuardCountEntity guardCountEntity;
    private ImageView headFrameView;
    private ImageView vipLabelView;

    private BlockSettingsDialog blacklistDelegate;

    /**
     * Starts at the navigation bar height. VisibleAreaChangedEvent later replaces it, and
     * showStarDiamondPopup subtracts it.
     */
    private int bottomInset = DisplayUtils.getNavigationBarHeight(getHostActivity());

    private FaStarDiamondKingView kingView;

    protected View rootContainer;

    private void requestTravelFootprint(long userKugouId, long roomId) {
        // No request is sent at all while the world-travel entrance flag is off.
        if (!FAConstant.isWorldTravelEntranceS()) {
            return;
        }
        // type is 1 when userKugouId equals LiveRoomStateHelper.getRoomId(), otherwise 2. The same
        // comparison below decides which country count is displayed.
        HttpClientFactory.newDefaultClient().post().url("https://fx.service.example/revenue/specialGift/worldTravel/getFootprint").configKey(new FxConfigKey("api.fx.revenue.specialGift_worldTravel_getFootprint")).header(new BasicHeader("Content-Type", "multipart/form-data")).param("sourceId", 0).param("starKugouId", LiveRoomStateHelper.getRoomId()).param("userKugouId", userKugouId).param("std_kid", GlobalUser.getKugouId()).param("type", LiveRoomStateHelper.getRoomId() == userKugouId ? 1 : 2).param("fromPersonalPage", 1).param("std_rid", roomId).execute(new ResponseCallback() {
            @Override
            public void onFail(Integer num, String str) {
                // On failure or network error the label shows "0国". A null success payload leaves
                // the label as it was.
                if (UserInfoCardDelegate.this.countryCountView != null) {
                    UserInfoCardDelegate.this.countryCountView.setValueText("0国");
                }
            }

            @Override
            public void onSuccess(Object o) {
                onSuccess((TravelPointEntity) o);
            }

            public void onSuccess(TravelPointEntity travelPointEntity) {
                if (travelPointEntity == null) {
                    return;
                }

                if (UserInfoCardDelegate.this.countryCountView != null) {
                    // travelEntity is stored only while countryCountView exists.
                    UserInfoCardDelegate.this.travelEntity = travelPointEntity;
                    // Completed countries are shown when the ids match, joined countries
                    // otherwise. For example, a count of 12 reads "12国".
                    int count = LiveRoomStateHelper.getRoomId() == userKugouId ? travelPointEntity.getCompletedCountryCount() : travelPointEntity.getJoinedCountryCount();
                    String text = count + "国";
                    UserInfoCardDelegate.this.countryCountView.setValueText(text);
                }
            }

            @Override
            public void onNetworkError() {
                if (UserInfoCardDelegate.this.countryCountView != null) {
                    UserInfoCardDelegate.this.countryCountView.setValueText("0国");
                }
            }
        });
    }

    private static String defaultText = "礼物展馆";

    private void resetMedalView() {
        if (this.albumTabController != null) {
            this.albumTabController.clear();
        }
    }

    /**
     * Star and user medals are merged and sorted with LightedMedalComparator. The first entry's
     * URL becomes the cover and the count shows lit medals, for example "5枚". An empty merged list
     * shows "已隐藏" with no image, and a null container clears the view.
     */
    public void bindMedals(MedalContainerEntity medalContainerEntity) {
        List<MedalEntity> medalList = new ArrayList<>();
        if (medalContainerEntity != null) {
            if (medalContainerEntity.starMedalList != null) {
                medalList.addAll(medalContainerEntity.starMedalList);
            }
            if (medalContainerEntity.userMedalList != null) {
                medalList.addAll(medalContainerEntity.userMedalList);
            }

            if (medalList.size() > 0) {
                Collections.sort(medalList, new MedalContainerEntity.LightedMedalComparator());
                int lightNum = MedalContainerEntity.getLightedMedalCount(medalList);
                MedalEntity medalEntity = medalList.get(0);
                String num = lightNum + "枚";
                // A null first entry gives an empty URL instead of failing.
                String url = (medalEntity == null ? "" : medalEntity.getMedalUrl());
                albumTabController.setValue(num, url, true);
            } else {
                albumTabController.setValue("已隐藏", null, true);
            }
        } else {
            albumTabController.clear();
        }
    }

    @Override
    public void hidePanel() {
        super.hidePanel();
        // The card dialog is cancelled together with the panel so it does not outlive it.
        if (cardDialog != null) {
            cardDialog.cancel();
        }
    }

    @Override
    public void clearViewState() {
        // Only the anchor and the selected tab are reset, and curTab goes back to 0.
        anchorView = null;
        curTab = 0;
    }

    private MobileViewerEntity toViewerEntity(UserInfoCardEntity userInfoCardEntity) {
        MobileViewerEntity newViewer = new MobileViewerEntity();
        newViewer.userId = userInfoCardEntity.userId;
        newViewer.nickName = userInfoCardEntity.nickName;
        newViewer.userLogo = userInfoCardEntity.logoUrl;
        // The boolean admin flag becomes 1 or 0, and only follow == 1 counts as following.
        newViewer.isAdmin = userInfoCardEntity.admin ? 1 : 0;
        newViewer.fansCount = userInfoCardEntity.fansCount;
        newViewer.isFollow = (userInfoCardEntity.follow == 1);
        newViewer.kugouId = userInfoCardEntity.kugouId;
        newViewer.richLevel = userInfoCardEntity.richLevel;
        newViewer.starLevel = userInfoCardEntity.starLevel;
        // A viewer counts as a star only when its roomId is positive.
        newViewer.isStar = userInfoCardEntity.roomId > 0 ? 1 : 0;
        newViewer.fromUserCard = true;
        return newViewer;
    }

    private void refreshFansCount() {
        if (tvDesc == null || isActivityUnavailable()) {
            return;
        }
        int fansCount = 0;
        if (guardCountEntity != null) {
            fansCount = guardCountEntity.count;
        }
        // A count of 0, including when no guard count has arrived, shows the bare label. A
        // positive count is formatted into parentheses.
        if (fansCount > 0) {
            tvDesc.setText("豆粉（" + NumberFormatter.formatCount((long) fansCount) + "人）");
        } else {
            tvDesc.setText("豆粉");
        }
    }

    @Override
    public void onGuardInfoLoaded(GuardListEntity guardListEntity, LittleGuardCountEntity littleGuardCountEntity) {
        // The latest guard count replaces the previous one, and the label is refreshed straight
        // away.
        guardCountEntity = littleGuardCountEntity;
        refreshFansCount();
    }

    private View kingTipArrow;

    private TextView kingTipText;

    private PopupWindow kingViewPopupWindow;

    private View kingScrollView;

    private void showStarDiamondPopup() {
        // The popup is built once and reused. Only its text and arrow position change on each
        // show.
        if (kingViewPopupWindow == null) {
            kingScrollView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fa_star_diamond_tip_popup, null, false);
            kingScrollView.findViewById(R.id.fa_star_diamond_tip_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before navigating. In a slide room the panel is also
                    // hidden before the browser opens.
                    if (kingViewPopupWindow != null && kingViewPopupWindow.isShowing()) {
                        kingViewPopupWindow.dismiss();
                    }

                    if (LiveRoomInOneStaticCache.isInSlideRoom()) {
                        sendMessage(Delegate.createMessageWithObject(456, false));
                        hidePanel();
                    }
                    DorvatiaRouter.openBrowser(getHostActivity(), FAConstant.getFpUrl(), "", true, false, true);
                    StatisticsEvents.onEvent(getHostActivity(), "fx_goldlord_room_personal_click");
                }
            });
            kingTipText = (TextView) kingScrollView.findViewById(R.id.fa_star_diamond_tip_text);
            kingTipText.setMinHeight(0);
            kingTipText.setMinimumHeight(0);
            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) kingScrollView.findViewById(R.id.fa_star_diamond_tip_content).getLayoutParams();
            contentParams.leftMargin = DisplayUtils.dip2px(activity, 13.0F);
            contentParams.rightMargin = DisplayUtils.dip2px(activity, 13.0F);
            kingTipArrow = kingScrollView.findViewById(R.id.fa_star_diamond_tip_arrow);
            kingViewPopupWindow = new PopupWindow(kingScrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A background drawable is set so that touches outside the popup dismiss it. The
            // focusable flag passed to the constructor lets it take those touches.
            kingViewPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            kingViewPopupWindow.setOutsideTouchable(true);
            kingViewPopupWindow.setTouchable(true);
        }

        // A starvipLevel of 99 is shown as the label "王者" instead of the number.
        String d = String.format("%s当前为星钻俱乐部成员,等级为星钻%s", userInfo.nickName, userInfo.starvipLevel == 99 ? "王者" : String.valueOf(userInfo.starvipLevel));
        kingTipText.setText(d);

        int[] location = new int[2];
        kingView.getLocationOnScreen(location);

        LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) kingTipArrow.getLayoutParams();
        // The arrow is shifted to kingView's screen x plus the same 13 dp used as the content's
        // side margins, so it points at the view under the popup.
        arrowParams.leftMargin = location[0] + DisplayUtils.dip2px(getHostActivity(), 13.0F);
        // With Gravity.BOTTOM the y offset is measured up from the screen bottom, so the popup's
        // bottom edge lands on the top of kingView. For example, a 2000 px screen, kingView top at
        // 1500 and a 100 px bottom inset give y = 400.
        kingViewPopupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, DisplayUtils.getScreenHeight(getHostActivity()) - location[1] - bottomInset);
    }

    public void onEventMainThread(VisibleAreaChangedEvent event) {
        if (isActivityUnavailable() || event == null) {
            return;
        }

        // The inset is the part of the total height that is not visible. A negative difference is
        // clamped to 0 so the popup offset is never pushed below the screen.
        int inset = event.totalHeight - event.visibleHeight;
        if (inset > 0) {
            bottomInset = inset;
        } else {
            bottomInset = 0;
        }

    }

    @Override
    public void destroy() {
        // Windows are dismissed before child delegates and helpers are destroyed, and
        // super.destroy runs last.
        if (kingViewPopupWindow != null && kingViewPopupWindow.isShowing()) {
            kingViewPopupWindow.dismiss();
        }

        if (dialog != null) {
            dialog.dismiss();
        }

        if (roomBackground != null) {
            roomBackground.destroy();
        }

        if (partyRoomUserInfoDelegate != null) {
            partyRoomUserInfoDelegate.destroy();
        }

        if (blacklistHelper != null) {
            blacklistHelper.destroy();
        }

        if (blacklistDelegate != null) {
            blacklistDelegate.destroy();
        }

        super.destroy();
    }

    private void refreshChatButton(boolean u9) {
        if (tvChat == null || userInfo == null) {
            return;
        }
        // The guide animation plays only when ChannelStatHelper allows it for this user and flag.
        if (ChannelStatHelper.shouldShowGuide("chat_profilecard_btn", userInfo.userId, u9)) {
            showGuideAnimation(tvChat, true);
        }
    }

    @Override
    public void onStateChanged(boolean z) {
        super.onStateChanged(z);
        if (roomBackground != null) {
            roomBackground.onStateChanged(z);
        }
    }

    public void sendRoomListItem() {
        MobileLiveRoomListItemEntity menuMobileLiveListItemEntity = new MobileLiveRoomListItemEntity();
        // userInfo must be set before this is called, because its fields are read without a null
        // check.
        menuMobileLiveListItemEntity.setKugouId(userInfo.kugouId);
        menuMobileLiveListItemEntity.setRoomId(userInfo.roomId);
        menuMobileLiveListItemEntity.setNickName(userInfo.nickName);
        Message obtain = createMessage(602);
        obtain.obj = menuMobileLiveListItemEntity;
        obtain.arg1 = 5;
        sendMessage(obtain);
    }

    private RoundLayout starVipFrameView;

    private ImageView leftSideFrameView;
    private ImageView headSideFrameView;
    private ImageView frameImage;

    /**
     * Drawables are cleared along with hiding, so a view made visible later never flashes an old
     * image.
     */
    private void hideFrameViews() {
        if (starVipFrameView != null) {
            starVipFrameView.setVisibility(View.GONE);
            starVipFrameView.setBackground(null);
        }

        if (headFrameView != null) {
            hideHeadFrame();
        }
        if (leftSideFrameView != null) {
            leftSideFrameView.setVisibility(View.GONE);
            leftSideFrameView.setImageDrawable(null);
        }
        if (frameImage != null) {
            frameImage.setVisibility(View.GONE);
            frameImage.setImageDrawable(null);
        }
        if (headSideFrameView != null) {
            headSideFrameView.setVisibility(View.GONE);
            headSideFrameView.setImageDrawable(null);
        }
    }

    private void bindFrame(StarVipFrameInfoEntity starVipFrameInfoEntity) {
        if (starVipFrameInfoEntity == null) {
            return;
        }

        // background
        if (starVipFrameView != null) {
            // The background goes on a RoundLayout, not an ImageView, so the bitmap is loaded by
            // callback and wrapped in a BitmapDrawable. An empty URL hides the layer.
            if (!TextUtils.isEmpty(starVipFrameInfoEntity.getBgUrl())) {
                starVipFrameView.setVisibility(View.VISIBLE);
                ImageLoader.with(activity).buildRequest(starVipFrameInfoEntity.getBgUrl()).addListener(new ImageLoadCallback() {
                    @Override
                    public void onResult(Object o) {
                        applyBackground((Bitmap) o);
                    }

                    public void applyBackground(Bitmap bitmap) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getHostContext().getResources(), bitmap);
                        starVipFrameView.setBackground(bitmapDrawable);
                    }
                }).submit();
            } else {
                starVipFrameView.setVisibility(View.GONE);
            }
        }

        // center skin
        if (headFrameView != null) {
            // Each frame part is shown only when its URL is non-empty. Otherwise it is hidden, so
            // parts are independent of each other.
            if (!TextUtils.isEmpty(starVipFrameInfoEntity.getHeadUrl())) {
                showHeadFrame();
                ImageLoader.with(activity).buildRequest(starVipFrameInfoEntity.getHeadUrl()).into(headFrameView);
            } else {
                hideHeadFrame();
            }
        }

        if (headSideFrameView != null) {
            if (!TextUtils.isEmpty(starVipFrameInfoEntity.gethSideUrl())) {
                headSideFrameView.setVisibility(View.VISIBLE);
                ImageLoader.with(activity).buildRequest(starVipFrameInfoEntity.gethSideUrl()).into(headSideFrameView);
            } else {
                headSideFrameView.setVisibility(View.GONE);
            }
        }

        if (leftSideFrameView != null) {
            if (!TextUtils.isEmpty(starVipFrameInfoEntity.getlSideUrl())) {
                leftSideFrameView.setVisibility(View.VISIBLE);
                ImageLoader.with(activity).buildRequest(starVipFrameInfoEntity.getlSideUrl()).into(leftSideFrameView);
            } else {
                leftSideFrameView.setVisibility(View.GONE);
            }

        }

        // right side
        if (frameImage != null) {
            if (!TextUtils.isEmpty(starVipFrameInfoEntity.getrSideUrl())) {
                frameImage.setVisibility(View.VISIBLE);
                ImageLoader.with(activity).buildRequest(starVipFrameInfoEntity.getrSideUrl()).into(frameImage);
            } else {
                frameImage.setVisibility(View.GONE);
            }

        }
    }

    private void showHeadFrame() {
        if (headFrameView != null) {
            headFrameView.setVisibility(View.VISIBLE);
        }
    }

    private void hideHeadFrame() {
        if (headFrameView != null) {
            headFrameView.setVisibility(View.GONE);
            headFrameView.setImageDrawable(null);
        }
    }

    private void refreshBlacklistButton(final TextView textView) {
        // The lookup runs only when the block feature is on and the user has a positive kugouId.
        // Failures and network errors leave the button text unchanged.
        if (!FAConstant.isNewUserBlockEnabled() || userInfo == null || userInfo.kugouId <= 0) {
            return;
        }

        BlacklistRequest.getBlackRelation(userInfo.kugouId, new ResponseCallback() {
            @Override
            public void onFail(Integer num, String str) {
            }

            @Override
            public void onSuccess(Object o) {
                onSuccess((NewRelationEntity) o);
            }

            public void onSuccess(NewRelationEntity newRelationEntity) {
                if (isActivityUnavailable() || newRelationEntity == null)
                    return;
                relationEntity = newRelationEntity;

                if (textView != null) {
                    // A positive a2b switches the label away from "拉黑". Which alternative appears
                    // depends on GlobalUser.isBlockSettingEnabled().
                    textView.setText(relationEntity.a2b > 0 ? (GlobalUser.isBlockSettingEnabled() ? "拉黑设置" : "解除拉黑") : "拉黑");
                }
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    private void reportRoomTalk() {
        if (getHostActivity() == null) {
            return;
        }
        // The report helper is created lazily and shared with reportRoomTalkAlt. If MainSdkApi is
        // not available, no report screen opens.
        if (reportContentHelper == null) {
            MainSdkApi mainSdkApi = (MainSdkApi) ServiceLocator.of(MainSdkApi.class).get();
            if (mainSdkApi != null) {
                reportContentHelper = mainSdkApi.createReportContentHelper();
            }
        }
        if (reportContentHelper != null) {
            reportContentHelper.openContentReport(getHostActivity(), ReportSource.room_publick_talk.getSource());
        }
    }

    private void reportRoomTalkAlt() {
        if (getHostActivity() == null) {
            return;
        }
        if (reportContentHelper == null) {
            MainSdkApi mainSdkApi = (MainSdkApi) ServiceLocator.of(MainSdkApi.class).get();
            if (mainSdkApi != null) {
                reportContentHelper = mainSdkApi.createReportContentHelper();
            }
        }
        if (reportContentHelper != null) {
            // Same flow as reportRoomTalk, but it calls openReport instead of openContentReport.
            reportContentHelper.openReport(getHostActivity(), ReportSource.room_publick_talk.getSource());
        }
    }

    private void onCreateViews() {
    }

    private void onBindEvents() {
    }

    @Override
    protected boolean shouldRegisterFold() {
        return true;
    }

    // Shows the avatar skin once both the vip info and the frame info requests have returned.
    private class AvatarSkinProcessHandler extends Handler {
        private SimpleVipInfo simpleVipInfo;
        private StarVipFrameInfoEntity starVipFrameInfoEntity;
        private boolean hasVipRequestReturn;
        private boolean hasAvatarRequestReturn;

        public AvatarSkinProcessHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            AppLog.debug("AvatarSkinProcessHandler", "handleMessage what:" + message.what + "obj:" + message.obj);

            switch (message.what) {
                case 1:
                    hasVipRequestReturn = true;
                    if (message.obj instanceof SimpleVipInfo) {
                        simpleVipInfo = (SimpleVipInfo) message.obj;
                    }
                    break;
                case 2:
                    hasAvatarRequestReturn = true;
                    if (message.obj instanceof StarVipFrameInfoEntity) {
                        starVipFrameInfoEntity = (StarVipFrameInfoEntity) message.obj;
                    }
                    break;

                case 3:

                    hasVipRequestReturn = true;
                    break;
                case 4:
                    hasAvatarRequestReturn = true;
                    break;
                default:
                    break;
            }

            // Rendering waits until both requests have reported, in either order. Messages 1 and 2
            // carry results, while 3 and 4 only mark a request as returned. A 1 or 2 whose obj has
            // the wrong type still counts as returned, with no data.
            if (hasVipRequestReturn && hasAvatarRequestReturn) {
                if (isActivityUnavailable()) {
                    return;
                }

                // Earlier skin images are cleared first, so a part that has no URL this time does
                // not keep showing the previous user's image.
                hideFrameViews();
                AppLog.debug("AvatarSkinProcessHandler", "hasVipRequestReturn && hasAvatarRequestReturn");

                // A frame with a positive id wins. Vip info is then bound with the last argument
                // true, as the log line shows, instead of drawing its own frame.
                if (starVipFrameInfoEntity != null && starVipFrameInfoEntity.getFrameId() > 0) {
                    AppLog.debug("AvatarSkinProcessHandler", "showStarVipFrame:" + starVipFrameInfoEntity);
                    bindFrame(starVipFrameInfoEntity);

                    if (simpleVipInfo != null) {
                        AppLog.debug("AvatarSkinProcessHandler", "bindVipInfo justShowViplabel");
                        bindVipFrame(activity, simpleVipInfo, headFrameView, vipLabelView, starVipFrameView, true);
                    }
                } else if (simpleVipInfo != null) {
                    AppLog.debug("AvatarSkinProcessHandler", "bindVipInfo");
                    bindVipFrame(activity, simpleVipInfo, headFrameView, vipLabelView, starVipFrameView, false);
                }

                // The flags and data are cleared after rendering, so the next pair of requests
                // starts from scratch and cannot reuse old results.
                resetState();
            }
        }

        private void resetState() {
            simpleVipInfo = null;
            starVipFrameInfoEntity = null;
            hasVipRequestReturn = false;
            hasAvatarRequestReturn = false;
        }
    }

    @Override
    protected boolean isDesignDialog() {
        return true;
    }

    @Override
    public void onLeaveRoom() {

    }

    @Override
    public void onClear() {

    }

    @Override
    public void onInit() {

    }

    @Override
    public void onEnterRoom() {

    }

    @Override
    public void onScreenModeChanged(int i2) {

    }

    @Override
    public void onKucyMemberChanged(KucySpaceMarinesMemberEntity memberEntity) {

    }

    protected void onCardStateChanged(boolean z) {

    }

    public Delegate asDelegate() {
        return this;
    }
}
