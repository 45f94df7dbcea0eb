package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.zaltatro.dorvatia.allinone.common.widget.common.roundedimageview.RoundLayout;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.sdk.main.beanFan.entity.LittleGuardCountEntity;
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.NewRelationEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.UserInfoCardEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.ui.FaStarDiamondKingView;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.widget.UserStatusView;
import com.zaltatro.dorvatia.entity.TravelPointEntity;
import java.util.Set;

/**
 * As a GuardCallback, the card itself can be passed wherever a guard listener is expected.
 */
public class UserInfoCardDelegate extends com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate
        implements com.zaltatro.dorvatia.allinone.watch.guard.listener.GuardCallback {
    /**
     * Static and not final, so the value is shared by every card instance, and reassigning it in
     * one card changes the title for all of them.
     */
    private static String giftHallTitle = "\u793c\u7269\u5c55\u9986";
    /**
     * Shared across instances in the same way as the title above it.
     */
    private static String giftAtlasTitle = "\u793c\u7269\u56fe\u9274";
    private ImageView avatarImage;
    private ImageView avatarView;
    private TextView hostText;
    private TextView cardNumText;
    private UserStatusView userStatusView;
    private ImageView honorIcon;
    private ImageView badgeImage;
    private RoundLayout backView;
    private ImageView frameHSideView;
    private ImageView frameIconTwo;
    private ImageView diamondIconRight;
    private ImageView backgroundImage;
    private ImageView eventImageView;
    private FaStarDiamondKingView starDiamondView;
    private TextView contributionText;
    private View diamondPanel;
    private View infoPanel;
    private TextView descriptionText;
    private View actionDividerView;
    private ImageView closeImage;
    private ImageView arrowImage;
    private TextView followCountView;
    private TextView fansCountView;
    private TextView fansCountText;
    private TextView followText;
    private TextView followTextView;
    /**
     * The protected views, container and dialogs are reachable from subclasses, which may replace
     * or inspect them.
     */
    protected View contentView;
    private View actionRowView;
    private CardEntryView albumTabController;
    private CardEntryView countryCountView;
    private CardEntryView bossCardHelper;
    private CardEntryView giftButton;
    private CardEntryView cardTabPanel;
    private View actionBarView;
    private TextView actionValueText;
    private ImageView actionIconImage;
    private TextView confirmText;
    private LinearLayout actionLayout;
    private TextView cancelText;
    private View bottomBarView;
    private int loadingStatus;
    private UserInfoCardEntity userInfo;
    /**
     * These four sets have no initializer and stay null until assigned, so reading one before then
     * throws. Lookups with a primitive long are autoboxed to Long.
     */
    private Set<Long> blockedUserIds;
    private Set<Long> guardUserIds;
    private Set<Long> pendingStatusIds;
    private Set<Long> blockedKugouIds;
    private CardActionEntryView actionEntryView;
    private TextView chatText;
    private TextView chatButtonView;
    private MobileViewerEntity viewerEntity;
    private TextView levelText;
    private TextView statusText;
    private View contactView;
    private View dividerView;
    private View bottomView;
    private View secondaryView;
    private View emptyView;
    private View bannerView;
    private View guardPopupArrow;
    private View labelPanel;
    private View medalPanel;
    private View levelPanel;
    private TextView countText;
    private TextView countText2;
    private TextView countTextA;
    private TextView countTextC;
    private TextView itemText;
    private TextView hintView;
    private TextView hintText;
    private TextView bottomText;
    private View entryPanel;
    private TextView actionLabelText;
    private LinearLayout actionBar;
    protected ViewGroup rootContainer;
    private boolean isStarCard;
    private Dialog confirmDialog;
    private View dialogContentView;
    private PopupWindow guardPopupWindow;
    private View tipPopupView;
    private TextView guardTipText;
    private ImageView levelIconImage;
    private View guardPopupContent;
    private View guardPopupAnchor;
    private PopupWindow actionPopup;
    private ImageView guardIconImage;
    private TextView blockText;
    private TextView blockText2;
    private View tipLayout;
    private ImageView tipIconImage;
    private boolean canCrossFlag;
    private boolean hasGuardInfo;
    private boolean hasRelationInfo;
    private Dialog hintDialog;
    private TextView buttonView;
    private TextView atSignView;
    private UserCardExtraDelegate extraDelegate;
    private com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.PartyRoomUserCardDelegate partyRoomDelegate;
    private com.zaltatro.dorvatia.allinone.watch.blacklist.helper.BlacklistHelper blacklistHelper;
    private com.zaltatro.dorvatia.allinone.watch.blacklist.helper.BlacklistStateHelper blacklistStateHelper;
    private TextView tagText;
    private com.zaltatro.dorvatia.allinone.sdk.report.ReportTracker reportHelper;
    private NewRelationEntity relationEntity;
    private TravelPointEntity travelPoint;
    protected View bodyContainer;
    /**
     * Marked deprecated, so any use of this package-visible field from another class draws a
     * compiler warning.
     */
    @Deprecated
    long kugouId;
    protected View popupView;
    public int cardPosition;
    protected Dialog cardDialog;
    LittleGuardCountEntity guardCountEntity;
    private View cardRootView;
    private View headerView;
    private TextView nicknameText;
    private boolean isHalfScreen = false;
    private int pageIndex = 0;
    private FACommonLoadingView loadingView = null;
    /**
     * Starts at -1 rather than the default 0, so a check against the default alone cannot tell
     * whether it was assigned.
     */
    private long currentUserId = -1L;
    /**
     * This is the only boolean here that starts true; the other flags begin false.
     */
    private boolean giftEnabled = true;
    private boolean followEventSent = false;
    private boolean followLoaded = false;
    private int curTab = 0;
    /**
     * Package-visible and null until set, so callers in the package must check it before use.
     */
    UserCardPopupHelper popupHelper = null;
}
