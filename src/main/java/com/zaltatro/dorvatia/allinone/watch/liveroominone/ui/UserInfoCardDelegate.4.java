package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview.RoundLayout;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.guard.listener.GuardEntranceListener;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.UserInfoCardEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.KgLiveInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.ui.FaStarDiamondKingView;

/**
 * Delegate that fills the user info card dialog: visibility, theme and follow state per room type
 * and per viewed user. It also opens the medal wall.
 */
public class UserInfoCardDelegate extends DialogMediaDelegate implements GuardEntranceListener {
    private static String defaultText = "礼物展馆";
    private FaStarDiamondKingView starDiamondView;
    private ImageView honorIcon;
    private TextView bottomText;
    private View bottomBar;
    private View bottomView;
    private View itemViewB;
    protected View contentView2;
    private TextView contributionText;
    private TextView countText;
    private TextView hintTextTwo;
    private View extraView1;
    private View extraView2;
    private View emptyView;
    private View divider;
    private TextView verifyMsgText;
    private TextView followTextView;
    private TextView levelText;
    private TextView fansCountText;
    private ImageView genderImage;
    private TextView followText;
    private ImageView diamondIconRight;
    private ImageView closeImage;
    private View diamondPanel;
    private View bottomView2;
    private TextView atSignView;
    private UserCardFollowView actionEntryView;
    private View anchorView;
    private View contactView;
    private TextView countTextC;
    private LinearLayout actionBar;
    private View bodyView;
    private TextView followCountView;
    private TextView cancelText;
    private TextView descriptionText;
    private CardActionButton bossCardHelper;
    private CardActionButton giftButton;
    private ImageView avatarImage;
    private TextView countText2;
    private TextView countTextA;
    private TextView actionText;
    private ImageView backgroundImage;
    private TextView chatText;
    protected View cardView;
    private TextView blockText;
    private CardActionButton cardTabPanel;
    private CardActionButton albumTabController;
    private ImageView badgeImage;
    private TextView hostText;
    private View actionRowView;
    private TextView chatButtonView;
    private ImageView avatarView;
    private RoundLayout avatarLayout;
    private View actionView;
    private LinearLayout actionLayout;
    private TextView hintText;
    private View dividerView;
    private TextView nameText;
    protected ViewGroup bodyContainer;
    protected View rootView;
    private View actionBarView;
    private View contentView;
    private TextView followButton;
    private ImageView arrowImage;
    private UserInfoCardEntity userInfo;
    private MobileViewerEntity viewerEntity;
    private boolean isStarCard;
    private boolean isHalfScreen = false;

    /**
     * Opens the medal wall of the card's user in a web dialog.
     */
    private void openMedalWall() {
        // Restricted rooms get a toast and nothing else, with no throttle check or statistics.
        if (LiveRoomInOneStaticCache.isFunctionRestricted()) {
            FxToast.show(getActivity(), R.string.ds, 0);
            return;
        }
        if (!ClickThrottle.canClick()) {
            return;
        }
        // Both ids stay 0 unless one source supplies both, which makes the check below drop the
        // tap silently.
        long starId = 0, kugouId = 0;

        StatisticsEvents.onEvent(getActivity(), "fx_medalwall_personcard_click");
        // The half-screen card always opens the room star's wall, whatever user the card shows.
        if (isHalfScreen) {
            starId = LiveRoomInOneStaticCache.getStarUserId();
            kugouId = LiveRoomInOneStaticCache.getStarKugouId();
        } else {
            // In full screen, a userInfo with only one positive id is treated as having none.
            if (userInfo != null && userInfo.userId > 0 && userInfo.kugouId > 0) {
                starId = userInfo.userId;
                kugouId = userInfo.kugouId;
            }
        }

        // Both ids must be positive or nothing opens. The click event above is still recorded, so
        // it counts taps that open nothing.
        if (starId > 0 && kugouId > 0) {
            //直播间点击个人卡片勋章栏统计
            StatisticsEvents.onEvent(getActivity(),
                    FAStatisticsKey.fx_honor_room_personalcard_honorline_click.getKey(),
                    isHalfScreen ? "0" : "1");

            // master is 1 only for a logged-in user viewing their own wall.
            boolean isMaster = GlobalUser.isLoggedIn() && starId == GlobalUser.getUserId();

            String configUrl;
            if (FactoryProvider.isDorvatiaApp()) {
                configUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.MEDAL_WALL_URL);
            } else {
                AppLog.debug("gift_appreciate", "PcUserInfoDelegate: onClick: kg");
                configUrl = FAConstant.getMedalWallHalfH5Url();
            }
            AppLog.debug("gift_appreciate", "PcUserInfoDelegate: onClick: configUrl=" + configUrl);
            // An empty config value falls back to the built-in half-height bottom dialog URL.
            if (TextUtils.isEmpty(configUrl)) {
                configUrl = AppConfig.getH5Host() + "/cterm/medalWall/m/index.html?overlay=0&type=half&gravity=bottom&width=100&height=75";
            }
            String paramStr = "starId=" + starId + "&kugouId=" + kugouId
                    + "&master=" + (isMaster ? 1 : 0);
            // Appends the query without doubling separators: "…/index.html?a=1" becomes
            // "…?a=1&starId=5&kugouId=7&master=0", a URL ending in "&" gets the pair string
            // directly, and one with no "?" gets "?starId=…".
            if (configUrl.contains("?")) {
                if (configUrl.endsWith("&")) {
                    configUrl += paramStr;
                } else {
                    configUrl += "&" + paramStr;
                }
            } else {
                configUrl += "?" + paramStr;
            }
            AppLog.debug("gift_appreciate", "PcUserInfoDelegate: onClick: url=" + configUrl);
            WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(configUrl, false);
            // Set after parsing, so it overrides whatever display value the URL carried.
            webDialogParams.display = 1;
            EventBus2.getDefault().post(new GetCommonWebUrlEvent(configUrl, webDialogParams));
        }
    }

    /**
     * Every listed view must already be assigned; none are null-checked. All taps go to the single
     * clickListener.
     */
    private void setClickListeners(View view) {
        view.findViewById(R.id.op).setOnClickListener(clickListener);
        actionLayout.setOnClickListener(clickListener);
        hintText.setOnClickListener(clickListener);
        contributionText.setOnClickListener(clickListener);
        hintTextTwo.setOnClickListener(clickListener);
        avatarImage.setOnClickListener(clickListener);
        actionText.setOnClickListener(clickListener);
        followCountView.setOnClickListener(clickListener);
        countTextC.setOnClickListener(clickListener);
        atSignView.setOnClickListener(clickListener);
        countTextA.setOnClickListener(clickListener);
        chatButtonView.setOnClickListener(clickListener);
        hostText.setOnClickListener(clickListener);
        bottomView2.setOnClickListener(clickListener);
        anchorView.setOnClickListener(clickListener);
        contentView2.setOnClickListener(clickListener);
        levelText.setOnClickListener(clickListener);
        descriptionText.setOnClickListener(clickListener);
        chatText.setOnClickListener(clickListener);
        view.findViewById(R.id.bPv).setOnClickListener(clickListener);
        view.findViewById(R.id.bPy).setOnClickListener(clickListener);
        view.findViewById(R.id.bPt).setOnClickListener(clickListener);
        blockText.setOnClickListener(clickListener);
        bottomText.setOnClickListener(clickListener);
        followButton.setOnClickListener(clickListener);
    }

    /**
     * Hides followCountView and bottomView in a kugou live room where the switch disallows them
     * or functions are restricted.
     */
    private void hideInviteView() {
        // This only hides views and never shows them. Outside Kugou live rooms, or when chat is
        // allowed and functions are unrestricted, the earlier visibility stays.
        if (LiveRoomInOneStaticCache.isKugouLiveRoom()) {
            if (!LiveSwitchConfig.isPrivateChatAllowed() || LiveRoomInOneStaticCache.isFunctionRestricted()) {
                if (followCountView != null)
                    followCountView.setVisibility(View.GONE);

                if (bottomView != null)
                    bottomView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the card for one user. Every view is first put back to its default state, so state
     * left from the previously shown user cannot leak into this bind. The branches then set
     * visibility for three cases: star, party or gift cards; the viewer's own card; and other
     * users, split by contact-VIP room.
     */
    public void bindUser(long userId, boolean isContactVipRoom) {
        // Views are created before any field below is dereferenced; most fields have no null
        // check.
        applyColorScheme();
        onCreateViews();
        nameText.setText("");
        avatarImage.setImageResource(R.drawable.en);
        badgeImage.setVisibility(View.INVISIBLE);
        fansCountText.setVisibility(View.GONE);
        followTextView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        if (rootView != null) {
            rootView.setBackgroundResource(R.drawable.nH);
        }
        // PK and link-mic viewers get the compact cardView in place of the full body.
        if (viewerEntity != null && viewerEntity.isFromPKOrLinkMicBusiness) {
            bodyContainer.setVisibility(View.GONE);
            bodyView.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
            bottomView2.setVisibility(View.GONE);
            resetPkState();
        } else {
            bodyContainer.setVisibility(View.VISIBLE);
            bodyView.setVisibility(View.VISIBLE);
            cardView.setVisibility(View.GONE);
        }
        genderImage.setVisibility(View.VISIBLE);
        if (LiveRoomInOneStaticCache.isKucyMode()) {
            Drawable drawable = SkinResourceManager.from(getHostContext()).getDrawable(KucyModeHelper.getSkinKey(0));
            honorIcon.setImageDrawable(drawable);
        } else {
            honorIcon.setImageResource(R.drawable.fv);
        }
        followText.setVisibility(View.GONE);
        genderImage.setImageResource(R.drawable.fw);
        starDiamondView.setVisibility(View.GONE);
        closeImage.setVisibility(View.GONE);
        diamondIconRight.setVisibility(View.GONE);
        hideHeadFrame();
        avatarLayout.setVisibility(View.GONE);
        backgroundImage.setVisibility(View.GONE);
        actionBar.setVisibility(View.GONE);
        if (hostText != null) {
            hostText.setVisibility(View.GONE);
        }

        countTextC.setVisibility(View.GONE);

        contentView.setVisibility(View.GONE);

        if (isStarCard || isPartyCardMode() || isGiftCardMode()) {
            updateActionButtons(userId);
        } else if (userId == GlobalUser.getUserId() && userId != 0) {
            if (isContactVipRoom) {
                contributionText.setText(activity.getResources().getString(R.string.fw));
                actionText.setText(activity.getResources().getString(R.string.fv));
                contributionText.setVisibility(View.VISIBLE);
                hintTextTwo.setVisibility(View.VISIBLE);
            } else {
                actionText.setText(activity.getResources().getString(R.string.fs));
                contributionText.setVisibility(View.GONE);
                hintTextTwo.setVisibility(View.GONE);
            }
            setFollowVisible(false);
            followCountView.setVisibility(View.GONE);
            atSignView.setVisibility(View.GONE);
            countTextA.setVisibility(View.GONE);
            chatButtonView.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            itemViewB.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            contactView.setVisibility(View.GONE);
            extraView1.setVisibility(View.GONE);
            extraView2.setVisibility(View.GONE);
            actionRowView.setVisibility(View.GONE);
            if (countText2 != null) {
                countText2.setVisibility(View.GONE);
            }
        } else {
            if (isContactVipRoom) {
                setFollowVisible(false);
                emptyView.setVisibility(View.GONE);
                contributionText.setText(activity.getResources().getString(R.string.fw));
                actionText.setText(activity.getResources().getString(R.string.fv));
                actionText.setVisibility(View.VISIBLE);
                countText.setVisibility(View.VISIBLE);
                followCountView.setVisibility(View.GONE);
                chatButtonView.setVisibility(View.VISIBLE);
                contributionText.setVisibility(View.VISIBLE);
                hintTextTwo.setVisibility(View.VISIBLE);
                extraView2.setVisibility(View.VISIBLE);
                actionRowView.setVisibility(View.VISIBLE);
                extraView1.setVisibility(View.VISIBLE);

                if (LiveRoomInOneStaticCache.isSingerRoom() && LiveRoomInOneStaticCache.isKugouLiveRoom()) {
                    SingerInfoEntity simpleInfo = LiveRoomInOneStaticCache.getSingerInfo();
                    if (simpleInfo != null) {
                        verifyMsgText.setText(simpleInfo.getVerifyMsg());
                    }
                    LiveRoomInOneStaticCache.getKgLiveInfo();
                } else if (LiveRoomInOneStaticCache.isSingerRoom()) {
                    showVerifyMessage();
                } else if (LiveRoomInOneStaticCache.isKugouLiveRoom()) {
                    showLiveTitle();
                }
                atSignView.setVisibility(View.GONE);
                countTextA.setVisibility(View.GONE);
                itemViewB.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                contactView.setVisibility(View.GONE);
            } else {
                setFollowVisible(false);
                actionText.setText(activity.getResources().getString(R.string.fs));
                actionText.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
                contributionText.setVisibility(View.GONE);
                hintTextTwo.setVisibility(View.GONE);
                if (LiveRoomInOneStaticCache.isFunctionRestricted()) {
                    followCountView.setVisibility(View.GONE);
                    bottomView.setVisibility(View.GONE);
                } else {
                    followCountView.setVisibility(View.VISIBLE);
                    bottomView.setVisibility(View.VISIBLE);
                }
                chatButtonView.setVisibility(View.VISIBLE);
                itemViewB.setVisibility(View.VISIBLE);
                atSignView.setVisibility(View.VISIBLE);
                countTextA.setVisibility(View.VISIBLE);
                contactView.setVisibility(View.VISIBLE);
                extraView1.setVisibility(View.VISIBLE);
                extraView2.setVisibility(View.GONE);
                actionRowView.setVisibility(View.GONE);
                if (countText2 != null) {
                    countText2.setVisibility(View.GONE);
                }
            }
        }
        // The VIP theme applies only to contact-VIP singer rooms. Other VIP rooms keep the normal
        // colors.
        applyTheme(isContactVipRoom && LiveRoomInOneStaticCache.isSingerRoom());
        // Always starts as not followed; the real follow state has to be applied after this bind.
        setFollowState(false);
        // Runs after the branches so its hiding in Kugou live rooms wins over their choices.
        hideInviteView();
        hideLoading();

        // Runs last and overrides earlier visibility. INVISIBLE keeps the action area's space in
        // the layout.
        if (LiveRoomInOneStaticCache.isSimpleCardMode()) {
            actionView.setVisibility(View.INVISIBLE);
            followCountView.setVisibility(View.GONE);
            itemViewB.setVisibility(View.GONE);
        } else {
            actionView.setVisibility(View.VISIBLE);
        }
        // These buttons are optional in the layout and hidden on every bind.
        if (cardTabPanel != null) {
            cardTabPanel.setVisibility(View.GONE);
        }
        if (albumTabController != null) {
            albumTabController.setVisibility(View.GONE);
        }
        if (bossCardHelper != null) {
            bossCardHelper.setVisibility(View.GONE);
        }
        if (giftButton != null) {
            giftButton.setVisibility(View.GONE);
        }

    }

    /**
     * The follow bar and its button always share one visibility.
     */
    private void setFollowVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        followButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void resetPkState() {
        actionEntryView.bindAndRefresh();
    }

    private void updateActionButtons(long userId) {
        if (isPartyCardMode() || isGiftCardMode()) {
            actionText.setVisibility(View.GONE);
        } else {
            actionText.setVisibility(View.VISIBLE);
            actionText.setText(activity.getResources().getString(R.string.fs));
        }
        // Unlike the self check in bindUser, this has no zero test, so a userId equal to the
        // current id counts as self even when both are 0.
        boolean isSelf = GlobalUser.getUserId() == userId;

        if (isSelf) {
            setFollowVisible(false);
            followCountView.setVisibility(View.GONE);
            chatButtonView.setVisibility(View.GONE);
        } else {
            if (isPartyCardMode() || isGiftCardMode()) {
                setFollowVisible(true);
            } else {
                // On star cards the follow bar is hidden while multi-PK gift sending is enabled.
                // Party and gift cards always show it for other users.
                setFollowVisible(!FAConstant.isRoomMultipkSendGiftEnabled());
            }
            followCountView.setVisibility(View.VISIBLE);
            chatButtonView.setVisibility(View.VISIBLE);
        }

        // Recomputes followCountView and overrides the visibility set in the branch above. The
        // final rule is visible only when functions are not restricted and the card is not the
        // viewer's own.
        if (!LiveRoomInOneStaticCache.isFunctionRestricted() && !isSelf) {
            followCountView.setVisibility(View.VISIBLE);
        } else {
            followCountView.setVisibility(View.GONE);
        }

        // countTextA appears for other users only when gift sending applies: multi-PK enabled, or
        // party or gift card mode.
        if ((FAConstant.isRoomMultipkSendGiftEnabled() || isPartyCardMode() || isGiftCardMode()) && !isSelf) {
            countTextA.setVisibility(View.VISIBLE);
        } else {
            countTextA.setVisibility(View.GONE);
        }

        contactView.setVisibility(View.GONE);
        atSignView.setVisibility(View.GONE);
        // bottomView mirrors followCountView, so this must stay after the visibility decision
        // above.
        bottomView.setVisibility(followCountView.getVisibility());
        contributionText.setVisibility(View.GONE);
        extraView2.setVisibility(View.GONE);
        hintTextTwo.setVisibility(View.GONE);
        actionRowView.setVisibility(View.GONE);
        countTextC.setVisibility(View.GONE);
    }

    /**
     * Star diamond level icons show only in the Dorvatia app with a level above 0. In that case
     * diamondPanel is hidden; otherwise the icons are hidden and the panel follows the multi-PK
     * flag.
     */
    private void updateStarDiamond(int starDiamondLevel, boolean isRoomMultipkSendGiftEnabled) {
        if (starDiamondLevel > 0 && FactoryProvider.isDorvatiaApp()) {
            diamondPanel.setVisibility(View.GONE);
            closeImage.setVisibility(View.VISIBLE);
            diamondIconRight.setVisibility(View.VISIBLE);
            closeImage.setImageResource(StarDiamondHelper.getIconRes(starDiamondLevel));
            diamondIconRight.setImageResource(StarDiamondHelper.getBadgeRes(starDiamondLevel));
        } else {
            closeImage.setVisibility(View.GONE);
            diamondIconRight.setVisibility(View.GONE);
            if (isRoomMultipkSendGiftEnabled) {
                diamondPanel.setVisibility(View.VISIBLE);
            } else {
                diamondPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The parameter selects the VIP theme; bindUser passes the VIP-and-singer-room condition, not
     * the bare room flag.
     */
    protected void applyTheme(boolean isContactVipRoom) {
        int normalColor = getActivity().getResources().getColor(isContactVipRoom ?
                R.color.iw : R.color.gc);
        // Recolors only direct TextView children of bodyContainer, and never the child with id
        // bOo, so nested text keeps its own color.
        for (int i = 0; i < bodyContainer.getChildCount(); i++) {
            View child = bodyContainer.getChildAt(i);
            if (child.getId() == R.id.bOo) {
                continue;
            }
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(normalColor);
            }
        }
        if (isContactVipRoom) {
            rootView.setBackgroundResource(R.drawable.Co);
            bodyContainer.setBackgroundResource(R.drawable.Cp);
            cardView.setBackgroundResource(R.drawable.Cp);
            nameText.setTextColor(getActivity().getResources().getColor(R.color.bf));
            actionBarView.setVisibility(View.VISIBLE);
            diamondPanel.setVisibility(View.VISIBLE);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(DisplayUtils.dip2px(getActivity(), 10f));
            gradientDrawable.setStroke(DisplayUtils.dip2px(getActivity(), 1f), 0x99c8c8c8);
            bodyView.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
            // The VIP name uses 14dip and the normal theme uses 18dip; both branches must set it
            // because the views are reused.
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            cancelText.setTextColor(getActivity().getResources().getColor(R.color.iw));
            countText.setTextColor(getActivity().getResources().getColor(R.color.iw));
            fansCountText.setTextColor(getActivity().getResources().getColor(R.color.iw));
            followTextView.setTextColor(getActivity().getResources().getColor(R.color.iw));
        } else {
            rootView.setBackgroundResource(R.drawable.nH);
            bodyContainer.setBackgroundResource(R.color.gd);
            cardView.setBackgroundResource(R.color.gd);
            nameText.setTextColor(getActivity().getResources().getColor(R.color.gc));
            actionBarView.setVisibility(View.GONE);
            diamondPanel.setVisibility(View.GONE);
            bodyView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

            cancelText.setTextColor(getActivity().getResources().getColor(R.color.cK));
            fansCountText.setTextColor(getActivity().getResources().getColor(R.color.cK));
            followTextView.setTextColor(getActivity().getResources().getColor(R.color.cK));
        }
        actionEntryView.setHighlighted(isContactVipRoom);
    }

    private void showVerifyMessage() {
        SingerInfoEntity simpleInfo = LiveRoomInOneStaticCache.getSingerInfo();
        if (simpleInfo != null) {
            verifyMsgText.setText(simpleInfo.getVerifyMsg());
        }
        // hintText is shown only when it already has text and is never hidden here.
        if (hintText != null && !TextUtils.isEmpty(hintText.getText())) {
            hintText.setVisibility(View.VISIBLE);
        }
    }

    private void showLiveTitle() {
        // When the title is hidden or live info is missing, countText2 is left as it was.
        if (LiveRoomInOneStaticCache.isLiveTitleHidden()) {
            return;
        }
        KgLiveInfoEntity info = LiveRoomInOneStaticCache.getKgLiveInfo();
        if (info == null) {
            return;
        }
        if (countText2 != null && !TextUtils.isEmpty(info.title)) {
            countText2.setText(info.title);
            countText2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tag holds 1 when followed and 0 when not, matching the text shown. The unfollowed color
     * differs only in half-screen singer rooms.
     */
    private void setFollowState(boolean isFollow) {
        if (isFollow) {
            chatButtonView.setText("已关注");
            chatButtonView.setTextColor(chatButtonView.getResources().getColor(R.color.cK));
            chatButtonView.setTag(1);
        } else {
            chatButtonView.setText("+关注");
            chatButtonView.setTextColor(chatButtonView.getResources().getColor(
                    isHalfScreen && LiveRoomInOneStaticCache.isSingerRoom() ? R.color.bf : R.color.gb));
            chatButtonView.setTag(0);
        }

        actionEntryView.setFollowState(isFollow);
    }

}
