/*
 * Shows a user info card as a dialog for a user in a live room and fills it from many network
 * requests. showViewerCard hands party and mobile rooms to other delegates. Otherwise
 * showCardDialog builds the views once (initViews, createDialog), resets them with bindUser and
 * starts loadUserInfo and loadFollowStatus; the user info reply runs bindUserInfo, which starts
 * the section, vip, frame, boss team, cross and worship requests. Most buttons share
 * clickListener, which dispatches on view id. Replies are checked against userInfo, currentUserId
 * and sets of in-flight ids, and AvatarSkinProcessHandler draws the avatar skin once the vip and
 * frame replies have both arrived.
 */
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
import com.zaltatro.dorvatia.allinone.watch.blacklist.dialog.BlockConfirmDialog;
import com.zaltatro.dorvatia.allinone.watch.guard.listener.GuardCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.bossteam.team.TeamDetailActivity;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RoomStarsInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftListHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomUserHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.StarCardGameHelper;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import java.util.HashMap;
import java.util.Map;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.event.FxEventBus;
import com.zaltatro.dorvatia.allinone.common.network.http.RequestParamsCompat;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.guard.listener.GuardEntranceListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.RequestInfoUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.GestureLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.NftUserInfo;
import com.zaltatro.dorvatia.allinone.watch.nft.statistics.NftEventReporter;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.UserStatusConfig;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.kugoulive.fitsupport.helper.LiveSwitchConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.KgLiveInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;
import android.os.Message;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.user.util.UserTimeUtil;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TextEllipsizeUtils;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.sdk.facade.UserSdkFacade;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.StatusTextEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.SimpleVipInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.StarVipFrameInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucyMyLevelInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.protocol.KucyLevelProtocol;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.PrUserInfoDelegate;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;
import com.zaltatro.dorvatia.allinone.base.net.core.NetResponse;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.utils.ConfirmDialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.bossteam.entity.BossTeamInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.blacklist.dialog.BlockSettingsDialog;
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.BlacklistTips;
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistProtocol;
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistRequest;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamApi;
import com.zaltatro.dorvatia.allinone.watch.bossteam.BossTeamHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.UploadTokenManager;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.fansteam.FansTeamManager;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowRequest;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowBiHelper;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowEntity;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParam;
import com.zaltatro.dorvatia.allinone.watch.follow.entity.FollowParamP3Extend;
import com.zaltatro.dorvatia.allinone.watch.kickban.param.KickRequestParam;
import com.zaltatro.dorvatia.allinone.watch.kickban.protocol.KickPersonProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity.FxFollowBiP3Entity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.NewFansInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.IntimacyRequester;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.c.UserStatusApi;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusEntity;
import java.util.HashSet;
import android.graphics.drawable.ColorDrawable;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoadCallback2;
import com.zaltatro.dorvatia.allinone.common.helper.GiftAppreciateApi;
import com.zaltatro.dorvatia.allinone.common.user.entity.GiftAppreciateEntity;
import com.zaltatro.dorvatia.allinone.common.user.entity.GuestUserInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.MedalContainerEntity;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserCardNumEntity;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.user.IFAUserSdk;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.GuestUserInfoProtocol;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.user.UserCardNumProtocol;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MountListResponseEntity;
import com.zaltatro.dorvatia.allinone.watch.nft.CollectionApi;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.DigitalCollectionSimpleEntity;
import com.zaltatro.dorvatia.allinone.watch.nft.entity.DigitalCollectionSimpleListEntity;
import com.zaltatro.dorvatia.allinone.watch.pk.entity.PKRankInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.pk.protocol.PkRankInfoProtocol;
import java.util.List;
import android.os.Handler;
import android.view.Gravity;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.common.widget.event.VisibleAreaChangedEvent;
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi;
import com.zaltatro.dorvatia.allinone.sdk.report.ReportSender;
import com.zaltatro.dorvatia.allinone.sdk.report.ReportSource;
import com.zaltatro.dorvatia.allinone.sdk.user.entity.MedalEntity;
import com.zaltatro.dorvatia.allinone.watch.guard.callback.GuardInfoCallback;
import com.zaltatro.dorvatia.allinone.watch.guard.entity.GuardListEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.entity.KucySpaceMarinesMemberEntity;
import com.zaltatro.dorvatia.entity.MobileLiveRoomListItemEntity;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Besides being the card's dialog delegate, it receives guard list and guard count callbacks; both
 * paths end in refreshFansCount, which rewrites the fans label from guardCountEntity.
 */
public class UserInfoCardDelegate extends DialogMediaDelegate implements GuardCallback, GuardEntranceListener, GuardInfoCallback {

    private static String giftHallTitle = "\u793c\u7269\u5c55\u9986";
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
    protected View contentView;
    private View actionRowView;
    private CardActionButton albumTabController;
    private CardActionButton countryCountView;
    private CardActionButton bossCardHelper;
    private CardActionButton giftButton;
    private CardActionButton cardTabPanel;
    private View actionBarView;
    private TextView actionValueText;
    private ImageView actionIconImage;
    private TextView confirmText;
    private LinearLayout actionLayout;
    private TextView cancelText;
    private View bottomBarView;
    /**
     * Holds a color, not a status: initViews reads card_text_color into it and applyColorScheme
     * paints the name, level, chat, action and several count labels with it.
     */
    private int loadingStatus;
    /**
     * The one entity for the user the card shows. showCardDialog creates it on first use and
     * afterwards clears and refills it, and async callbacks compare its userId or kugouId with the
     * id they captured to ignore replies for an earlier user. It is null before the first card,
     * which many methods check.
     */
    private UserInfoCardEntity userInfo;
    /**
     * User ids whose user info request is in flight. loadUserInfo adds the id before requesting
     * and returns early if it is already present; the success and failure callbacks remove it, so
     * reopening the same user during a pending request sends nothing new.
     */
    private Set<Long> blockedUserIds;
    /**
     * User ids with a medal request in flight; loadMedals adds the id and its onFinish removes it,
     * so overlapping calls for one user make one request.
     */
    private Set<Long> guardUserIds;
    /**
     * Kugou ids with a status request in flight, added by loadUserStatus and removed in its
     * onFinish while the activity is still usable.
     */
    private Set<Long> pendingStatusIds;
    /**
     * Despite the name, holds user ids, not kugou ids, whose follow status request is in flight;
     * loadFollowStatus adds userInfo.userId and removes it in onFinish, but only when the activity
     * is still usable.
     */
    private Set<Long> blockedKugouIds;
    private UserCardFollowView actionEntryView;
    private TextView chatText;
    private TextView chatButtonView;
    /**
     * The viewer entity passed to showCardDialog. Later code reads isFromPKOrLinkMicBusiness,
     * isFromOther, userId, kugouId and nickName from it, and updateMoreButton and addToBlacklist
     * dereference it directly, so it must be set before bindUserInfo runs.
     */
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
    /**
     * True when the card was opened with tag 1; it selects the star card layout, the room number
     * line, the star card statistics and the fromSource values in sendGift.
     */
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
    /**
     * Result of the last canCross check. checkCanCross clears it before asking, so until a reply
     * with data.canCross true arrives the more dialog hides the pass-through row.
     */
    private boolean canCrossFlag;
    private boolean hasGuardInfo;
    private boolean hasRelationInfo;
    private Dialog hintDialog;
    private TextView buttonView;
    private TextView atSignView;
    private UserCardExtraDelegate extraDelegate;
    private com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.PrUserInfoDelegate partyRoomDelegate;
    private BlockConfirmDialog blacklistHelper;
    private com.zaltatro.dorvatia.allinone.watch.blacklist.helper.BlacklistStateHelper blacklistStateHelper;
    private TextView tagText;
    private com.zaltatro.dorvatia.allinone.watch.report.helper.ReportTracker reportHelper;
    /**
     * Last blacklist relation from refreshBlacklistButton. A positive a2b is read as already
     * blocked: the block actions then call removeFromBlacklist instead of opening the block panel.
     */
    private NewRelationEntity relationEntity;
    private TravelPointEntity travelPoint;
    protected ViewGroup bodyContainer;
    /**
     * The kugou id the card was opened for, copied from the viewer in showCardDialog.
     * clickListener compares it with the room's kugou id and builds the card game url from it, and
     * showCardDialog passes it to loadUserInfo.
     */
    @Deprecated
    long kugouId;
    protected View popupView;
    /**
     * Position passed to showCardDialog, stored only for star cards and sent along with the star
     * card statistics.
     */
    public int cardPosition;
    protected Dialog cardDialog;
    /**
     * Latest guard count entity from onGuardInfoLoaded; onGuardCountChanged edits its count, and
     * refreshFansCount reads it, treating null as zero.
     */
    LittleGuardCountEntity guardCountEntity;
    private View cardRootView;
    private View headerView;
    private TextView nicknameText;
    /**
     * Set by showCardDialog from isCurrentUserCard, so it is true when the card shows the owner of
     * the current room. It selects the half-screen statistics keys, the music tab in the profile
     * click, the star frame border and the room-owner layout in bindUser.
     */
    private boolean isHalfScreen = false;
    /**
     * The tag passed to showCardDialog: 1 also sets isStarCard, and the helpers below read 2, 3, 4
     * and 5 as party, gift, multi-talent and guide cards. onDialogDismissed resets it to 0.
     */
    private int pageIndex = 0;
    private FACommonLoadingView loadingView = null;
    /**
     * Kugou id whose section, vip and frame replies still apply. loadMount, loadGiftSection,
     * loadNftCollection and the gift loaders set it before requesting, callbacks drop replies when
     * it no longer matches, and onDialogDismissed sets it to -1 so a late reply is dropped.
     */
    private long currentUserId = -1L;
    private boolean giftEnabled = true;
    /**
     * Keeps the "fx3_usercard_follow_btn_show" event to at most one per card opening;
     * showCardDialog resets it, and both the follow status reply and the user info reply check and
     * set it.
     */
    private boolean followEventSent = false;
    /**
     * True once a follow status reply has been applied. The two replies can arrive in either
     * order, so the user info reply uses this flag to send the show event when follow status came
     * first.
     */
    private boolean followLoaded = false;
    /**
     * Set to the room id whenever a card opens and back to 0 by clearViewState.
     */
    private int curTab = 0;
    UserCardPopupHelper popupHelper = null;

    private View bottomActionView;

    protected View rootView;

    private TextView actionText;

    protected FragmentActivity fragmentActivity;

    private TravelPointEntity travelEntity;

    private static String giftHallName = "礼物展馆";


    /**
     * One handler for most card clicks, dispatched on view id. Ids op and bJc only hide the panel.
     * The first chain handles room, profile, tab, gift, worship and medal clicks for any card;
     * after the self check, the second chain handles actions aimed at another user such as report,
     * block, chat, follow, more, team invite, gift list, pass-through and kick. Actions that reach
     * the end hide the panel; those that return early leave it open.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // tryAcquire rate-limits clicks; a rejected click does nothing at all, not even hide
            // the panel.
            if (!ClickThrottle.tryAcquire()) {
                return;
            }
            int id = view.getId();
            // op and bJc skip every branch and go straight to the final hidePanel.
            if (id != R.id.op && id != R.id.bJc) {
                if (id == R.id.bOr) {
                    // For star, multi-talent and guide cards of the room's own host there is no
                    // other room to enter, so a toast is shown and the card stays open.
                    if ((UserInfoCardDelegate.this.isStarCard || UserInfoCardDelegate.this.isMultiTalentCard() || UserInfoCardDelegate.this.isGuideCard())
                            && UserInfoCardDelegate.this.kugouId == LiveRoomInOneStaticCache.getKugouId()) {
                        FxToast.show((Context) UserInfoCardDelegate.this.getHostActivity(), "你已在该直播间哦");
                        return;
                    }
                    if (UserInfoCardDelegate.this.userInfo != null) {
                        // Enters the card user's room and hands over the current room's id, kugou
                        // id, nickname and avatar as the last room, typed as a mobile room.
                        FALiveRoomRouter.obtain()
                                .setLiveRoomListEntity(LiveRoomEntityFactory.create(UserInfoCardDelegate.this.userInfo.kugouId,
                                UserInfoCardDelegate.this.userInfo.roomId, "", UserInfoCardDelegate.this.userInfo.nickName))
                                .setLastRoomId(LiveRoomInOneStaticCache.getRoomId())
                                .setLastRoomKugouId(LiveRoomInOneStaticCache.getKugouId())
                                .setLastRoomType(LiveRoomType.MOBILE)
                                .setLastRoomNickName(LiveRoomInOneStaticCache.getNickName())
                                .setLastRoomAvatar(LiveRoomInOneStaticCache.getUserLogo())
                                .enter(UserInfoCardDelegate.this.getHostActivity());
                    } else {
                        FxToast.showText(UserInfoCardDelegate.this.getHostContext(), "未查询到直播间信息，请关闭对话框后重试", 1);
                    }
                    // These statistics need userInfo, so they are skipped after the toast branch.
                    if (UserInfoCardDelegate.this.isMultiTalentCard() && UserInfoCardDelegate.this.userInfo != null) {
                        String kugouIdText = String.valueOf(UserInfoCardDelegate.this.userInfo.kugouId);
                        StatisticsEvents.onEvent(UserInfoCardDelegate.this.getHostContext(),
                                FAStatisticsKey.fx_multitalen_card_gotoroom_click.getKey(), kugouIdText);
                    }
                    if (UserInfoCardDelegate.this.userInfo != null) {
                        StatisticsEvents.onEvent(UserInfoCardDelegate.this.activity,
                                "fx_starcard_liveroom_btn_click", String.valueOf(UserInfoCardDelegate.this.userInfo.kugouId),
                                String.valueOf(UserInfoCardDelegate.this.cardPosition));
                    }
                } else {
                    if (id == R.id.bOs || id == R.id.bOO) {
                        // Profile clicks on a virtual account's card do nothing.
                        if (UserInfoCardDelegate.this.userInfo != null && UserInfoCardDelegate.this.userInfo.isVirtualAccount()) {
                            return;
                        }
                        // While the card overlay flag is set, message 456 with false is posted and
                        // the panel hidden before navigating; the same pair recurs in the branches
                        // below.
                        if (LiveRoomInOneStaticCache.isCardOverlayShown()) {
                            UserInfoCardDelegate.this.sendDelegateMessage(Delegate.createMessageWithObject(456, Boolean.valueOf(false)));
                            UserInfoCardDelegate.this.hidePanel();
                        }
                        // Picks the profile tab. Only a plain card (not star, multi-talent or
                        // guide) of the room owner clicked through bOs opens tab 0 with the task
                        // group; every other case opens tab 2 without it. Example: a multi-talent
                        // card clicked on bOs opens tab 2.
                        if (!UserInfoCardDelegate.this.isMultiTalentCard() && !UserInfoCardDelegate.this.isStarCard
                                && UserInfoCardDelegate.this.isHalfScreen && id == R.id.bOs
                                && !UserInfoCardDelegate.this.isGuideCard()) {
                            UserInfoCardDelegate.this.openProfilePage(0, true);
                            StatisticsEvents.onEvent(UserInfoCardDelegate.this.activity,
                                    FAStatisticsKey.fx3_half_liveroom_starcard_music_click.getKey());
                        } else {
                            UserInfoCardDelegate.this.openProfilePage(2, false);
                            StatisticsEvents.onEvent(UserInfoCardDelegate.this.activity,
                                    FAStatisticsKey.fx3_liveroom_usercard_homepage_click.getKey());
                            StatisticsEvents.onEvent(view.getContext(),
                                    FAStatisticsKey.fx3_half_liveroom_starcard_page_click.getKey());
                        }
                        // bOO and bOs share the navigation above and differ only in which star
                        // card and multi-talent statistics they send.
                        if (id == R.id.bOO) {
                            if (UserInfoCardDelegate.this.isStarCard) {
                                StatisticsEvents.onEvent(UserInfoCardDelegate.this.activity,
                                        "fx_starcard_profile_click", String.valueOf(UserInfoCardDelegate.this.userInfo.kugouId),
                                        String.valueOf(UserInfoCardDelegate.this.cardPosition));
                            }
                            if (UserInfoCardDelegate.this.isMultiTalentCard() && UserInfoCardDelegate.this.isMultiTalentCard()
                                    && UserInfoCardDelegate.this.userInfo != null) {
                                String kugouIdText = String.valueOf(UserInfoCardDelegate.this.userInfo.kugouId);
                                StatisticsEvents.onEvent(UserInfoCardDelegate.this.getHostContext(),
                                        FAStatisticsKey.fx_multitalen_card_profile_click.getKey(), kugouIdText);
                            }
                        } else {
                            if (UserInfoCardDelegate.this.isStarCard) {
                                StatisticsEvents.onEvent(UserInfoCardDelegate.this.activity,
                                        "fx_starcard_homepage_btn_click", String.valueOf(UserInfoCardDelegate.this.userInfo.kugouId),
                                        String.valueOf(UserInfoCardDelegate.this.cardPosition));
                            }
                            if (UserInfoCardDelegate.this.isMultiTalentCard() && UserInfoCardDelegate.this.userInfo != null) {
                                String kugouIdText = String.valueOf(UserInfoCardDelegate.this.userInfo.kugouId);
                                StatisticsEvents.onEvent(UserInfoCardDelegate.this.getHostContext(),
                                        FAStatisticsKey.fx_multitalen_card_homepage_click.getKey(), kugouIdText);
                            }
                        }
                        // Returns without reaching the final hidePanel, so the card closes only if
                        // the overlay branch above hid it; the tab branches below return the same
                        // way.
                        return;
                    }
                    // bPu, bPv and bPp open tab 1 of the profile with the task group.
                    if (id == R.id.bPu || id == R.id.bPv || id == R.id.bPp) {
                        if (LiveRoomInOneStaticCache.isCardOverlayShown()) {
                            UserInfoCardDelegate.this.sendDelegateMessage(Delegate.createMessageWithObject(456, Boolean.valueOf(false)));
                            UserInfoCardDelegate.this.hidePanel();
                        }
                        UserInfoCardDelegate.this.openProfilePage(1, true);
                        StatisticsEvents.onEvent(view.getContext(),
                                FAStatisticsKey.fx3_half_liveroom_starcard_short_video_click.getKey());
                        return;
                    }
                    // bPx, bPy and bPq open tab 2 of the profile with the task group.
                    if (id == R.id.bPx || id == R.id.bPy || id == R.id.bPq) {
                        if (LiveRoomInOneStaticCache.isCardOverlayShown()) {
                            UserInfoCardDelegate.this.sendDelegateMessage(Delegate.createMessageWithObject(456, Boolean.valueOf(false)));
                            UserInfoCardDelegate.this.hidePanel();
                        }
                        UserInfoCardDelegate.this.openProfilePage(2, true);
                        StatisticsEvents.onEvent(view.getContext(),
                                FAStatisticsKey.fx3_half_liveroom_starcard_dynamic_click.getKey());
                        return;
                    }
                    // The fans entry posts message 456 without hiding the panel, then opens tab 2
                    // without the task group.
                    if (id == R.id.bPs || id == R.id.bPt) {
                        if (LiveRoomInOneStaticCache.isCardOverlayShown()) {
                            UserInfoCardDelegate.this.sendDelegateMessage(Delegate.createMessageWithObject(456, Boolean.valueOf(false)));
                        }
                        UserInfoCardDelegate.this.openProfilePage(2, false);
                        StatisticsEvents.onEvent(view.getContext(),
                                FAStatisticsKey.fx3_half_liveroom_starcard_fans_click.getKey());
                        return;
                    }
                    // The remaining first-chain branches do not return, so after their action
                    // control goes on to the self check and then to the final hidePanel, since no
                    // id in the second chain matches them.
                    if (id == R.id.cgO) {
                        if (LiveRoomInOneStaticCache.isCardOverlayShown()) {
                            UserInfoCardDelegate.this.sendDelegateMessage(Delegate.createMessageWithObject(456, Boolean.valueOf(false)));
                            UserInfoCardDelegate.this.hidePanel();
                        }
                        // Forwards message 8105 through openDoufenEntry.
                        UserInfoCardDelegate.this.openDoufenEntry();
                    } else if (id == R.id.chx) {
                        if (LiveRoomInOneStaticCache.isCardOverlayShown()) {
                            UserInfoCardDelegate.this.sendDelegateMessage(Delegate.createMessageWithObject(456, Boolean.valueOf(false)));
                            UserInfoCardDelegate.this.hidePanel();
                        }
                        UserInfoCardDelegate.this.openVisitorTask();
                    } else if (id == R.id.bOv) {
                        // bOv, bMv and bOq all send a gift to the card user through sendGift.
                        UserInfoCardDelegate.this.sendGift();
                    } else if (id == R.id.bMC) {
                        // A viewer who is not logged in is sent to login and the card stays open.
                        if (!GlobalUser.isLoggedIn()) {
                            UserInfoCardDelegate.this.requestLogin();
                            return;
                        }
                        if (LiveRoomInOneStaticCache.isCardOverlayShown()) {
                            UserInfoCardDelegate.this.sendDelegateMessage(Delegate.createMessageWithObject(456, Boolean.valueOf(false)));
                            UserInfoCardDelegate.this.hidePanel();
                        }
                        UserInfoCardDelegate.this.openWorshipPage();
                    } else if (id == R.id.bPQ) {
                        if (!GlobalUser.isLoggedIn()) {
                            UserInfoCardDelegate.this.requestLogin();
                            return;
                        }
                        // Opens the medal wall url from LiveRoomUserHelper in a full browser with
                        // an empty title.
                        DorvatiaRouter.showFullBrowser(UserInfoCardDelegate.this.getHostActivity(),
                                LiveRoomUserHelper.getInstance().getMedalWallUrl(), "");
                    } else if (id == R.id.bMv) {
                        UserInfoCardDelegate.this.sendGift();
                    }
                }
                // The actions below do not apply to the logged-in user's own card
                if (GlobalUser.isLoggedIn()) {
                    // The first chain's non-returning ids also reach this point. For a logged-in
                    // viewer it returns without hidePanel when userInfo is null or shows the
                    // viewer; a viewer who is not logged in passes on, and each action below
                    // checks login on its own.
                    long selfUserId = GlobalUser.getUserId();
                    if (UserInfoCardDelegate.this.userInfo == null || UserInfoCardDelegate.this.userInfo.userId == selfUserId) {
                        return;
                    }
                }
                if (id == R.id.bPd) {
                    // Full-card and half-screen opens send different report statistics keys.
                    if (!UserInfoCardDelegate.this.isHalfScreen) {
                        StatisticsEvents.onEvent(UserInfoCardDelegate.this.activity,
                                FAStatisticsKey.fx3_liveroom_usercard_report_click.getKey());
                    } else {
                        StatisticsEvents.onEvent(UserInfoCardDelegate.this.getHostActivity(),
                                FAStatisticsKey.fx3_half_liveroom_starcard_report_click.getKey());
                    }
                    // The report exposure is recorded before the login check, so it is sent even
                    // when the viewer is then sent to login.
                    UserInfoCardDelegate.this.reportRoomTalkAlt();
                    if (!GlobalUser.isLoggedIn()) {
                        UserInfoCardDelegate.this.requestLogin();
                        return;
                    }
                    // SOFT_INPUT_ADJUST_PAN pans the window for the keyboard instead
                    // of resizing it.
                    UserInfoCardDelegate.this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    // A report on the room owner carries the current room's star info; any other
                    // user gets the plain report page. Both use type 1.
                    if (UserInfoCardDelegate.this.isCurrentUserCard()) {
                        DorvatiaRouter.showReportActivityWithStars(UserInfoCardDelegate.this.activity, UserInfoCardDelegate.this.userInfo.userId, 1,
                                RoomStarsInfo.getCurrentRoomStarsInfo());
                    } else {
                        DorvatiaRouter.showReportActivity(UserInfoCardDelegate.this.activity, UserInfoCardDelegate.this.userInfo.userId, 1);
                    }
                    return;
                }
                if (id == R.id.bOw) {
                    if (!GlobalUser.isLoggedIn()) {
                        UserInfoCardDelegate.this.requestLogin();
                        return;
                    }
                    // Closes the action dialog, when one exists, before the block step.
                    if (UserInfoCardDelegate.this.actionDialog != null) {
                        UserInfoCardDelegate.this.actionDialog.dismiss();
                    }
                    // relationEntity comes from refreshBlacklistButton; a positive a2b outside
                    // guest mode means the user is already blocked, so the click unblocks. With no
                    // relation loaded yet the block panel opens.
                    if (UserInfoCardDelegate.this.relationEntity != null && UserInfoCardDelegate.this.relationEntity.a2b > 0
                            && !GlobalUser.isGuestMode()) {
                        UserInfoCardDelegate.this.removeFromBlacklist();
                    } else {
                        UserInfoCardDelegate.this.openBlacklistPanel();
                    }
                } else if (id == R.id.bOu) {
                    if (!GlobalUser.isLoggedIn()) {
                        UserInfoCardDelegate.this.requestLogin();
                        return;
                    }
                    if (!UserInfoCardDelegate.this.isHalfScreen) {
                        StatisticsEvents.onEvent(UserInfoCardDelegate.this.activity,
                                FAStatisticsKey.fx3_liveroom_usercard_tochat_click.getKey());
                    }
                    // giftEnabled is cleared and message 4000 carries a MobileViewerEntity built
                    // from userInfo by toViewerEntity; the panel is hidden at the end.
                    UserInfoCardDelegate.this.giftEnabled = false;
                    UserInfoCardDelegate delegate = UserInfoCardDelegate.this;
                    delegate.sendDelegateMessage(Delegate.createMessageWithObject(4000, delegate.toViewerEntity(delegate.userInfo)));
                } else if (id == R.id.bOt) {
                    if (!GlobalUser.isLoggedIn()) {
                        UserInfoCardDelegate.this.requestLogin();
                        return;
                    }
                    // Private chat sends message 36 with the same converted entity and hides the
                    // panel at once; the trailing hidePanel runs again at the end.
                    UserInfoCardDelegate.this.giftEnabled = false;
                    UserInfoCardDelegate delegate = UserInfoCardDelegate.this;
                    MobileViewerEntity viewerEntity = delegate.toViewerEntity(delegate.userInfo);
                    UserInfoCardDelegate.this.sendDelegateMessage(Delegate.createMessageWithObject(36, viewerEntity));
                    UserInfoCardDelegate.this.hidePanel();
                    if (!UserInfoCardDelegate.this.isHalfScreen) {
                        StatisticsEvents.onEvent(UserInfoCardDelegate.this.activity,
                                FAStatisticsKey.fx3_liveroom_usercard_privatechat_click.getKey());
                    }
                    // The half-screen private chat key is sent on every private chat click, unlike
                    // the full-card key just above.
                    StatisticsEvents.onEvent(view.getContext(),
                            FAStatisticsKey.fx3_half_liveroom_starcard_privatechat_click.getKey());
                    if (UserInfoCardDelegate.this.isStarCard) {
                        StatisticsEvents.onEvent(UserInfoCardDelegate.this.activity,
                                "fx_starcard_chat_btn_click", String.valueOf(UserInfoCardDelegate.this.userInfo.kugouId),
                                String.valueOf(UserInfoCardDelegate.this.cardPosition));
                    }
                    if (UserInfoCardDelegate.this.isMultiTalentCard() && UserInfoCardDelegate.this.userInfo != null) {
                        String kugouIdText = String.valueOf(UserInfoCardDelegate.this.userInfo.kugouId);
                        StatisticsEvents.onEvent(UserInfoCardDelegate.this.getHostContext(),
                                FAStatisticsKey.fx_multitalen_card_chat_click.getKey(), kugouIdText);
                    }
                } else if (id == R.id.bOq) {
                    UserInfoCardDelegate.this.sendGift();
                } else {
                    if (id == R.id.bOo) {
                        // Follow and unfollow return early, so the card stays open and shows the
                        // new follow state.
                        UserInfoCardDelegate.this.followFromCard(view, false);
                        return;
                    }
                    if (id == R.id.bOS) {
                        // Plain cards get the more dialog through showCardDialog without
                        // arguments; star, multi-talent and guide cards get the bottom menu. The
                        // card is hidden in both cases.
                        if (!UserInfoCardDelegate.this.isStarCard && !UserInfoCardDelegate.this.isMultiTalentCard()
                                && !UserInfoCardDelegate.this.isGuideCard()) {
                            UserInfoCardDelegate.this.showCardDialog();
                        } else {
                            UserInfoCardDelegate.this.showCardMenu(view);
                        }
                        UserInfoCardDelegate.this.hidePanel();
                        BiStatistics.onEvent(FAStatisticsKey.fx_room_personal_card_more_click.getKey(),
                                LiveRoomInOneStaticCache.getRoomId(),
                                LiveRoomInOneStaticCache.getKugouId());
                        return;
                    }
                    if (id == R.id.bMl) {
                        UserInfoCardDelegate.this.showTeamInviteDialog();
                        return;
                    }
                    if (id == R.id.bOT) {
                        if (!GlobalUser.isLoggedIn()) {
                            UserInfoCardDelegate.this.requestLogin();
                            return;
                        }
                        // bOT and bPe open the gift list and the gift record for userInfo; both
                        // require login.
                        GiftListHelper.showGiftList(UserInfoCardDelegate.this.activity, UserInfoCardDelegate.this.userInfo);
                    } else if (id == R.id.bPe) {
                        if (!GlobalUser.isLoggedIn()) {
                            UserInfoCardDelegate.this.requestLogin();
                            return;
                        }
                        GiftListHelper.showGiftRecord(UserInfoCardDelegate.this.activity, UserInfoCardDelegate.this.userInfo);
                    } else if (id == R.id.bPb) {
                        if (!GlobalUser.isLoggedIn()) {
                            UserInfoCardDelegate.this.requestLogin();
                            return;
                        }
                        // Pass-through then dismisses actionDialog if one exists.
                        UserInfoCardDelegate delegate = UserInfoCardDelegate.this;
                        delegate.passThroughToRoom(delegate.userInfo);
                        if (UserInfoCardDelegate.this.actionDialog != null) {
                            UserInfoCardDelegate.this.actionDialog.dismiss();
                        }
                    } else if (id == R.id.bOX) {
                        if (!GlobalUser.isLoggedIn()) {
                            UserInfoCardDelegate.this.requestLogin();
                            return;
                        }
                        // Kick asks for login, clears the overlay state and the action dialog,
                        // then forwards the request through kickUser.
                        if (LiveRoomInOneStaticCache.isCardOverlayShown()) {
                            UserInfoCardDelegate.this.sendDelegateMessage(Delegate.createMessageWithObject(456, Boolean.valueOf(false)));
                            UserInfoCardDelegate.this.hidePanel();
                            if (UserInfoCardDelegate.this.actionDialog != null) {
                                UserInfoCardDelegate.this.actionDialog.dismiss();
                            }
                        }
                        UserInfoCardDelegate delegate = UserInfoCardDelegate.this;
                        delegate.kickUser(delegate.userInfo);
                    } else {
                        if (id == R.id.bPo) {
                            // The entry opens only when it is not disabled and a target url is
                            // cached; the click returns either way, leaving the card open unless
                            // the overlay branch hid it.
                            if (!LiveRoomInOneStaticCache.isEntryDisabled()
                                    && LiveRoomInOneStaticCache.getEntryTarget() != null) {
                                if (LiveRoomInOneStaticCache.isCardOverlayShown()) {
                                    UserInfoCardDelegate.this.sendDelegateMessage(Delegate.createMessageWithObject(456, Boolean.valueOf(false)));
                                    UserInfoCardDelegate.this.hidePanel();
                                }
                                DorvatiaRouter.openUrl(UserInfoCardDelegate.this.getHostActivity(),
                                        LiveRoomInOneStaticCache.getEntryTarget());
                            }
                            return;
                        }
                        if (id == R.id.bPr) {
                            UserInfoCardDelegate.this.showStarDiamondPopup();
                            return;
                        }
                        if (id == R.id.bOF) {
                            // The card game url uses source "cardLib" and this.kugouId with zero
                            // and empty extras; message 20004 carries it and statistic "1" is
                            // sent.
                            String gameUrl = StarCardGameHelper.buildUrl("cardLib", String.valueOf(UserInfoCardDelegate.this.kugouId), 0L, "", "");
                            UserInfoCardDelegate.this.sendDelegateMessage(Delegate.createMessageWithObject(20004, gameUrl));
                            BiStatistics.onEvent(FAStatisticsKey.fx_card_pk_personal_entre_click.getKey(),
                                    "1");
                        } else if (id == R.id.cgQ) {
                            if (!GlobalUser.isLoggedIn()) {
                                UserInfoCardDelegate.this.requestLogin();
                                return;
                            }
                            if (LiveRoomInOneStaticCache.isCardOverlayShown()) {
                                UserInfoCardDelegate.this.sendDelegateMessage(Delegate.createMessageWithObject(456, Boolean.valueOf(false)));
                                UserInfoCardDelegate.this.hidePanel();
                            }
                            // Team details open only when the user belongs to a boss group with a
                            // positive id; the statistics map sends the group id as p1, the room
                            // user id as aid and the room id as rid.
                            if (UserInfoCardDelegate.this.userInfo != null && UserInfoCardDelegate.this.userInfo.getBossGroup() != null
                                    && UserInfoCardDelegate.this.userInfo.getBossGroup().groupId > 0L) {
                                Map<String, String> map = new HashMap<>();
                                map.put("p1", String.valueOf(UserInfoCardDelegate.this.userInfo.getBossGroup().groupId));
                                map.put("aid",
                                        String.valueOf(LiveRoomInOneStaticCache.getUserId()));
                                map.put("rid",
                                        String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
                                StatisticsEvents.onEvent(UserInfoCardDelegate.this.activity,
                                        FAStatisticsKey.fx_room_bossicon_personalcard_bossgroup_click.getKey(), map);
                                TeamDetailActivity.start(UserInfoCardDelegate.this.getHostActivity(), UserInfoCardDelegate.this.userInfo.getBossGroup().groupId, 10);
                            }
                        } else if (id == R.id.bOE) {
                            // bOE only dismisses the action dialog; the card is then hidden at the
                            // end.
                            if (UserInfoCardDelegate.this.actionDialog != null) {
                                UserInfoCardDelegate.this.actionDialog.dismiss();
                            }
                        } else {
                            // bMn and bMo follow like bOo and also leave the card open.
                            if (id == R.id.bMn
                                    || id == R.id.bMo) {
                                UserInfoCardDelegate.this.followFromCard(view, false);
                                return;
                            }
                            if (id == R.id.bMy) {
                                UserInfoCardDelegate.this.sendRoomListItem();
                            }
                        }
                    }
                }
                // Common end for second-chain actions that do not return: the card is hidden after
                // the action.
                UserInfoCardDelegate.this.hidePanel();
                return;
            }
            // Reached only by the op and bJc ids.
            UserInfoCardDelegate.this.hidePanel();
        }
    };

    private View moreView;

    protected Dialog actionDialog;

    private CardActionButton bossCardButton;

    private CardActionButton fansButton;


    /**
     * Field initializers run after the super constructor and before the constructor body, so this
     * and bottomInset rely on getHostActivity already working at that point.
     */
    private int screenWidth = DisplayUtils.getScreenWidth(getHostActivity());

    private static String albumTitle = "礼物图鉴";

    private View anchorView;

    private View bottomView2;

    protected View cardView, followEntryView;

    /**
     * Joins the vip and frame replies on the main looper; created in the constructor and reset by
     * refreshExtraInfo before each new pair of requests.
     */
    private AvatarSkinProcessHandler mainHandler;

    private View actionView;

    private TextView contentText;

    private ImageView genderImage;

    private ImageView fanGroupImageView;

    private RoundLayout avatarLayout;

    private ImageView frameRSideView;

    private TextView redPacketContainer;

    private View fanGroupContainer, imageContainer, textContainer, rewardImageView, pictureContainer;

    private TextView rankTitleText;

    /**
     * A 6 dp gap converted to pixels once, in the constructor.
     */
    private int margin;

    private View divider;

    private TextView bottomBarContainer;

    private TextView hintTextTwo;

    private TextView ljText;

    private View bottomIndicatorLayout, entryContainer, extraView;

    private ImageView bottomIndicatorImageView;

    private TextView bottomIndicatorText;

    private TextView fansTextView;

    private TextView rankNumberText;

    private TextView extraText;

    private TextView subscribeOrFollowText, countCurrencyLayout;

    private View bottomBar2, countLayout2, progress1, progress2, progress3;


    /**
     * Builds no views; they are inflated on the first showCardDialog. The handler is bound to the
     * main looper, so its messages run on the main thread whichever thread sends them.
     */
    public UserInfoCardDelegate(FragmentActivity activity, LiveRoomHost host) {
        super(activity, host);
        fragmentActivity = activity;
        mainHandler = new AvatarSkinProcessHandler(Looper.getMainLooper());
        margin = DisplayUtils.dip2px(activity, 6.f);
    }


    private static String defaultText = "礼物展馆";


    /**
     * The inflated card, which is null until initViews runs and again after clearViewState.
     */
    @Override
    protected View getContentView() {
        return anchorView;
    }


    /**
     * Inflates the card layout once, looks up its views, builds the entry buttons and wires the
     * clicks. showCardDialog calls it only while anchorView is null, and createDialog right after
     * it.
     */
    private void initViews() {
        LayoutInflater layoutInflater = activity.getLayoutInflater();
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
        // The status view is looked up only when the status feature is on; otherwise it stays null
        // and each use checks for that.
        if (UserStatusConfig.isStatusEnabled()) {
            userStatusView = (UserStatusView) anchorView.findViewById(ResourceIds.id.user_status_view);
        }
        honorIcon = (ImageView) anchorView.findViewById(ResourceIds.id.honor_icon);
        followText = (TextView) anchorView.findViewById(ResourceIds.id.follow_text);
        followText.setOnClickListener(clickListener);
        genderImage = (ImageView) anchorView.findViewById(ResourceIds.id.gender_image);
        starDiamondView = (FaStarDiamondKingView) anchorView.findViewById(ResourceIds.id.star_diamond_view);
        starDiamondView.setOnClickListener(clickListener);
        // kingView aliases the same view; showStarDiamondPopup reads its screen position.
        kingView = starDiamondView;
        fanGroupImageView = (ImageView) anchorView.findViewById(ResourceIds.id.fan_group_image);
        fansCountText = (TextView) anchorView.findViewById(ResourceIds.id.fans_count_text);
        avatarLayout = (RoundLayout) anchorView.findViewById(ResourceIds.id.avatar_layout);
        avatarView = (ImageView) anchorView.findViewById(ResourceIds.id.avatar_view);
        frameHSideView = (ImageView) anchorView.findViewById(ResourceIds.id.frame_h_side);
        frameIconTwo = (ImageView) anchorView.findViewById(ResourceIds.id.frame_icon_two);
        frameRSideView = (ImageView) anchorView.findViewById(ResourceIds.id.frame_r_side);
        backgroundImage = (ImageView) anchorView.findViewById(ResourceIds.id.background_image);
        // The background image is clickable only when isDorvatiaMode returns true.
        if (FactoryProvider.isDorvatiaMode()) {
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
        // The card-count row starts hidden; the card number reply shows it.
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
        // The loading view starts hidden; showLoading and hideLoading switch it around the user
        // info and card number requests.
        loadingView.setLoadingType(4);
        loadingView.setLoadingColor(431461274);
        loadingView.setVisibility(View.GONE);
        setAutoShow(false);
        atSignView.setText("@他");
        cardView = anchorView.findViewById(ResourceIds.id.card_view);
        blockText = (TextView) anchorView.findViewById(ResourceIds.id.block_text);
        loadingStatus = anchorView.getResources()
                .getColor(ResourceIds.color.card_text_color);
        // extraText is looked up only when enabled and otherwise stays null.
        if (LiveRoomInOneStaticCache.isExtraTextEnabled()) {
            extraText = (TextView) anchorView.findViewById(ResourceIds.id.extra_text);
        }

        bannerView = anchorView.findViewById(ResourceIds.id.banner_view);
        descriptionText = (TextView) anchorView.findViewById(ResourceIds.id.description_text);

        bottomIndicatorLayout = anchorView.findViewById(ResourceIds.id.bottom_indicator_layout);
        bottomIndicatorImageView = (ImageView) anchorView.findViewById(ResourceIds.id.bottom_indicator_image);
        bottomIndicatorText = (TextView) anchorView.findViewById(ResourceIds.id.bottom_indicator_text);
        entryContainer = anchorView.findViewById(ResourceIds.id.entry_container);
        // Digital collection entry. In horizontal screen a click only toasts; otherwise, with a
        // user loaded, a collection click event is reported and message 205327 forwards the user's
        // kugou id and nickname.
        cardTabPanel = new CardActionButton((GestureLayout) anchorView.findViewById(ResourceIds.id.digital_collection_entry), "数字藏品", true);
        cardTabPanel.setIcons(ResourceIds.drawable.entry_collection_icon, ResourceIds.drawable.entry_collection_background, ResourceIds.drawable.entry_collection_arrow);
        cardTabPanel.setOnGestureClickListener(new GestureLayout.OnGestureClickListener() {
            @Override
            public void onGestureClick() {
                if (LiveRoomInOneStaticCache.isHorizontalScreen()) {
                    FxToast.show((Activity) getHostContext(), ResourceIds.string.entry_unavailable_tip, 0);
                    return;
                }
                if (userInfo == null) {
                    return;
                }
                NftEventReporter.onEvent(
                        "fx_virtual_goods_User_namecardCollection_click",
                        userInfo.kugouId);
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
                // isSign holds only for a signed user while the gift exhibition is enabled.
                // isExpect tells whether loadStarGiftAppreciate titled the entry with defaultText,
                // so the statistic sends "1" for the star gallery and "2" for the personal album.
                boolean isSign = userInfo.isSign == 1 && FAConstant.isGiftExhibitionEnabled();
                boolean isExpect = (giftButton != null && defaultText.equals(giftButton.getTitle()));
                StatisticsEvents.onEvent(getHostContext(), "fx_giftexhibition_star_click", isExpect ? "1" : "2", "3");
                StatisticsEvents.onEvent(getHostContext(), "fx_gifthandbook_entry_personcard_click");
                GiftAppreciateViewHolder.openGiftPage(getHostContext(), userInfo.kugouId, isSign);
            }
        });

        bossCardHelper = new CardActionButton((GestureLayout) anchorView.findViewById(ResourceIds.id.car_entry), "座驾", true);
        // Forces the car icon to a 24 dp square when the icon already has layout params.
        ViewGroup.LayoutParams layoutParams = bossCardHelper.iconView.getLayoutParams();
        if (layoutParams != null) layoutParams.width = layoutParams.height = DisplayUtils.dip2px(getHostContext(), 24.f);
        bossCardHelper.setIcons(ResourceIds.drawable.entry_car_icon, ResourceIds.drawable.entry_car_background, ResourceIds.drawable.entry_arrow);
        bossCardHelper.setOnGestureClickListener(new GestureLayout.OnGestureClickListener() {
            @Override
            public void onGestureClick() {
                if (LiveRoomInOneStaticCache.isHorizontalScreen()) {
                    FxToast.show((Activity) getHostContext(), ResourceIds.string.entry_unavailable_tip, 0);
                    return;
                }
                // Opens the guard page for the card user, passing whether the card shows the room
                // owner.
                if (userInfo != null)
                    GuardJumpHepler.jumpToGuardPage(userInfo.kugouId, isHalfScreen, getHostActivity());
            }
        });
        // The travel entry exists only when its feature is on; otherwise countryCountView stays
        // null, which requestTravelFootprint checks.
        if (FAConstant.isTravelEntryEnabled()) {
            countryCountView = new CardActionButton((GestureLayout) anchorView.findViewById(ResourceIds.id.travel_entry), "旅行足迹", true);
            countryCountView.setCount(0);
            countryCountView.setIcons(ResourceIds.drawable.entry_travel_icon, ResourceIds.drawable.entry_travel_background, ResourceIds.drawable.entry_travel_arrow);
            countryCountView.setOnGestureClickListener(new GestureLayout.OnGestureClickListener() {
                @Override
                public void onGestureClick() {
                    // Needs travelEntity, which only a successful requestTravelFootprint sets, so
                    // clicks before that reply do nothing.
                    if (ClickThrottle.isClickAllowed() && travelEntity != null && userInfo != null) {
                        // Inside a live room with a half-page url, a half-height web dialog is
                        // posted with the star, room and user ids; otherwise the full page url
                        // opens in a browser with fromroomhalf 0. With neither url nothing opens.
                        if (LiveRoomInOneStaticCache.getLiveRoomId() > 0 && !TextUtils.isEmpty(travelEntity.getEntranceHalfPage())) {
                            RequestParamsCompat requestParams = new RequestParamsCompat();
                            // The half page asks for a 0.25 overlay, half type, bottom gravity,
                            // width 100 and height 90, with fromroomhalf 1.
                            requestParams.put("overlay", 0.25);
                            requestParams.put("type", "half");
                            requestParams.put("gravity", "bottom");
                            requestParams.put("width", "100");
                            requestParams.put("height", "90");
                            requestParams.put("starKugouId", LiveRoomStateHelper.getStarKugouId());
                            requestParams.put("roomId", LiveRoomStateHelper.getRoomId());
                            requestParams.put("fromroomhalf", 1);
                            requestParams.put("kugouId", userInfo.kugouId);
                            // The params are appended to the half page url, and the same url is
                            // parsed into dialog params for the current screen orientation.
                            String travelUrl = RequestInfoUtils.appendParams(travelEntity.getEntranceHalfPage(), requestParams);
                            WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(travelUrl, LiveRoomInOneStaticCache.isHorizontalScreen());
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
        // The follow entry view shares clickListener with the rest of the card.
        actionEntryView = new UserCardFollowView(followEntryView, clickListener);
        bindMedalWallItem(anchorView);

        // When a banner icon url is configured, the loaded bitmap becomes the left compound
        // drawable of descriptionText.
        String desc = FAConstant.getBannerIconUrl();
        if (!TextUtils.isEmpty(desc)) {
            ImageLoader.with(activity)
                    .buildRequest(desc)
                    .setCallback(new ImageLoadCallback() {
                        @Override
                        public void onResult(Object o) {
                            Bitmap bitmap = (Bitmap) o;
                            onLoadingCompleted(bitmap);
                        }

                        public void onLoadingCompleted(Bitmap bitmap) {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.getResources(), bitmap);
                            descriptionText.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable, null, null, null);
                        }

                    }).submitDirect();
        }

        // Attaches clickListener to each id in CLICK_IDS that the layout contains.
        bindClickListeners(anchorView);
    }


    private void bindMedalWallItem(View view) {
        // Medal wall entry; its click goes to openMedalWall and bindMedals fills its value.
        albumTabController = new CardActionButton((GestureLayout) view.findViewById(ResourceIds.id.medal_wall_entry), "勋章墙", true);
        albumTabController.setIcons(ResourceIds.drawable.entry_medal_icon, ResourceIds.drawable.entry_medal_background, ResourceIds.drawable.entry_arrow);
        albumTabController.setOnGestureClickListener(new GestureLayout.OnGestureClickListener() {
            @Override
            public void onGestureClick() {
                openMedalWall();
            }
        });
    }

    private View bottomBar;

    private View itemViewB;

    protected View contentView2;

    private View extraView1;

    private View extraView2;

    private TextView verifyMsgText;

    private View bodyView;

    private TextView nameText;

    private TextView followButton;


    /**
     * Opens the medal wall of the card's user in a web dialog.
     */
    private void openMedalWall() {
        // In a restricted room only a toast is shown.
        if (LiveRoomInOneStaticCache.isFunctionRestricted()) {
            FxToast.show(getActivity(), R.string.ds, 0);
            return;
        }
        if (!ClickThrottle.canClick()) {
            return;
        }
        long starId = 0, kugouId = 0;

        StatisticsEvents.onEvent(getActivity(), "fx_medalwall_personcard_click");
        // On the room owner's card the ids come from the room's star; on other cards from
        // userInfo, only when both ids are positive. If neither applies both stay 0 and nothing
        // opens.
        if (isHalfScreen) {
            starId = LiveRoomInOneStaticCache.getStarUserId();
            kugouId = LiveRoomInOneStaticCache.getStarKugouId();
        } else {
            if (userInfo != null && userInfo.userId > 0 && userInfo.kugouId > 0) {
                starId = userInfo.userId;
                kugouId = userInfo.kugouId;
            }
        }

        if (starId > 0 && kugouId > 0) {
            //直播间点击个人卡片勋章栏统计
            StatisticsEvents.onEvent(getActivity(),
                    FAStatisticsKey.fx_honor_room_personalcard_honorline_click.getKey(),
                    isHalfScreen ? "0" : "1");

            // master is 1 when the logged-in viewer is the star whose wall is opened.
            boolean isMaster = GlobalUser.isLoggedIn() && starId == GlobalUser.getUserId();

            String configUrl;
            // The base url comes from the config in isDorvatiaMode and from FAConstant otherwise;
            // an empty value falls back to the H5 host's half-page medal wall.
            if (FactoryProvider.isDorvatiaMode()) {
                configUrl = FxConfigManager.getInstance().getConfigValue(HttpRequestType.MEDAL_WALL_URL);
            } else {
                AppLog.debug("gift_appreciate", "PcUserInfoDelegate: onClick: kg");
                configUrl = FAConstant.getMedalWallHalfH5Url();
            }
            AppLog.debug("gift_appreciate", "PcUserInfoDelegate: onClick: configUrl=" + configUrl);
            if (TextUtils.isEmpty(configUrl)) {
                configUrl = AppConfig.getH5Host() + "/cterm/medalWall/m/index.html?overlay=0&type=half&gravity=bottom&width=100&height=75";
            }
            String paramStr = "starId=" + starId + "&kugouId=" + kugouId
                    + "&master=" + (isMaster ? 1 : 0);
            // Joins the query: a url with "?" gets "&" and the params, or the params alone if it
            // already ends with "&"; a url without "?" gets "?" first. Example: starId 5, kugouId
            // 7 and a viewer who is not the star give "starId=5&kugouId=7&master=0".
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
            // display 1 is set on the params parsed from the final url before the event is posted.
            WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(configUrl, false);
            webDialogParams.display = 1;
            EventBus2.getDefault().post(new GetCommonWebUrlEvent(configUrl, webDialogParams));
        }
    }


    /**
     * Sets clickListener on the named fields and on ids op, bPv, bPy and bPt under view; each
     * named field must already be assigned.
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
     * Resets the card to a placeholder state for userId before any data arrives, then picks the
     * action layout. Star, party and gift cards go to updateActionButtons; the viewer's own card
     * hides the social actions; another user gets the room-owner layout when isContactVipRoom
     * holds (showCardDialog passes isHalfScreen) and the plain layout otherwise. Theme, follow
     * state and entry visibility are reset at the end.
     */
    public void bindUser(long userId, boolean isContactVipRoom) {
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
        // A viewer from PK or link-mic business gets cardView in place of the profile body, and
        // the follow entry is refreshed through resetPkState.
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
        // In kucy mode the rich level icon comes from the skin manager instead of a fixed
        // drawable.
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

                // A singer room that is also a kugou live room shows the singer's verify message;
                // a singer room alone shows it and reveals hintText if it has text; a kugou live
                // room alone shows the live title.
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
                // Restricted rooms hide the follow count and bottomView even for another user.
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
        // The vip color theme applies only to the room owner's card in a singer room.
        applyTheme(isContactVipRoom && LiveRoomInOneStaticCache.isSingerRoom());
        // Follow state starts as not followed until loadFollowStatus answers.
        setFollowState(false);
        hideInviteView();
        hideLoading();

        // Simple card mode keeps actionView's space (INVISIBLE) but drops the follow count and
        // itemViewB.
        if (LiveRoomInOneStaticCache.isSimpleCardMode()) {
            actionView.setVisibility(View.INVISIBLE);
            followCountView.setVisibility(View.GONE);
            itemViewB.setVisibility(View.GONE);
        } else {
            actionView.setVisibility(View.VISIBLE);
        }
        // All four entries start hidden; showCardDialog shows the gift entry again when sections
        // are enabled.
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
     * bottomBar and followButton always share one visibility.
     */
    private void setFollowVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        followButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    private void resetPkState() {
        actionEntryView.bindAndRefresh();
    }


    /**
     * Sets the action row for star, party and gift cards. Example: another user's star card with
     * multi-PK gifting on hides the follow bar, shows followCountView unless the room is
     * restricted, and shows countTextA. On the viewer's own card follow, follow count and chat are
     * hidden.
     */
    private void updateActionButtons(long userId) {
        if (isPartyCardMode() || isGiftCardMode()) {
            actionText.setVisibility(View.GONE);
        } else {
            actionText.setVisibility(View.VISIBLE);
            actionText.setText(activity.getResources().getString(R.string.fs));
        }
        // isSelf compares the viewer's user id with the card's.
        boolean isSelf = GlobalUser.getUserId() == userId;

        if (isSelf) {
            setFollowVisible(false);
            followCountView.setVisibility(View.GONE);
            chatButtonView.setVisibility(View.GONE);
        } else {
            if (isPartyCardMode() || isGiftCardMode()) {
                setFollowVisible(true);
            } else {
                setFollowVisible(!FAConstant.isRoomMultipkSendGiftEnabled());
            }
            followCountView.setVisibility(View.VISIBLE);
            chatButtonView.setVisibility(View.VISIBLE);
        }

        // Overrides the visibility set above, so a restricted room hides followCountView even for
        // another user.
        if (!LiveRoomInOneStaticCache.isFunctionRestricted() && !isSelf) {
            followCountView.setVisibility(View.VISIBLE);
        } else {
            followCountView.setVisibility(View.GONE);
        }

        // countTextA shows for another user when multi-PK gifting is on or on party and gift
        // cards.
        if ((FAConstant.isRoomMultipkSendGiftEnabled() || isPartyCardMode() || isGiftCardMode()) && !isSelf) {
            countTextA.setVisibility(View.VISIBLE);
        } else {
            countTextA.setVisibility(View.GONE);
        }

        contactView.setVisibility(View.GONE);
        atSignView.setVisibility(View.GONE);
        // bottomView takes followCountView's final visibility.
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
        if (starDiamondLevel > 0 && FactoryProvider.isDorvatiaMode()) {
            diamondPanel.setVisibility(View.GONE);
            closeImage.setVisibility(View.VISIBLE);
            diamondIconRight.setVisibility(View.VISIBLE);
            // Icon and badge drawables come from StarDiamondHelper for the given level.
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
     * Recolors bodyContainer's TextView children, then swaps backgrounds, name color and size (14
     * dip against 18 dip), section visibility and label colors between the vip look (true) and the
     * normal look; actionEntryView gets the same flag.
     */
    protected void applyTheme(boolean isContactVipRoom) {
        int normalColor = getActivity().getResources().getColor(isContactVipRoom ?
                R.color.iw : R.color.gc);
        for (int i = 0; i < bodyContainer.getChildCount(); i++) {
            View child = bodyContainer.getChildAt(i);
            // The bOo child keeps its own color.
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
            countText.setTextColor(getActivity().getResources().getColor(R.color.cK));
            fansCountText.setTextColor(getActivity().getResources().getColor(R.color.cK));
            followTextView.setTextColor(getActivity().getResources().getColor(R.color.cK));
        }
        actionEntryView.setHighlighted(isContactVipRoom);
    }


    /**
     * Shows the singer's verify message when singer info is cached, and reveals hintText only if
     * it already holds text.
     */
    private void showVerifyMessage() {
        SingerInfoEntity simpleInfo = LiveRoomInOneStaticCache.getSingerInfo();
        if (simpleInfo != null) {
            verifyMsgText.setText(simpleInfo.getVerifyMsg());
        }
        if (hintText != null && !TextUtils.isEmpty(hintText.getText())) {
            hintText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Shows the kugou live title in countText2 unless titles are hidden, the info is missing or
     * the title is empty.
     */
    private void showLiveTitle() {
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
     * Writes follow state into chatButtonView: text, color and a tag of 1 for followed or 0
     * otherwise. followFromCard reads that tag to choose between follow and unfollow, so the tag
     * must stay in step with the text.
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

    private PrUserInfoDelegate partyDelegate;

    private MobileLiveRoomBackground giftDelegate;


    /**
     * Applies the theme's section backgrounds and text colors; loadingStatus holds the card text
     * color, and the rank number uses the hint color.
     */
    private void applyColorScheme() {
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
        rankNumberText.setTextColor(getHostActivity().getResources().getColor(AppResources.ColorIds.card_hint_text));
        actionText.setTextColor(loadingStatus);
        followCountView.setTextColor(loadingStatus);
        atSignView.setTextColor(loadingStatus);
        countTextA.setTextColor(loadingStatus);
    }


    /** 收到状态修改的文案事件 */
    public void onEventMainThread(StatusTextEvent event) {
        // Status text events only concern the room star's card while it is open; when enabled,
        // event.text is loaded as an image url into eventImageView, otherwise the view is hidden.
        if (event == null) {
            return;
        }
        UserInfoCardEntity userInfo = this.userInfo;
        if (userInfo == null) {
            return;
        }
        if (userInfo.userId != LiveRoomInOneStaticCache.getStarUserId()) {
            return;
        }
        if (!isPanelOpen()) {
            return;
        }
        if (event.enabled) {
            eventImageView.setVisibility(View.VISIBLE);

            ImageLoader.with(activity).buildRequest(event.text).into(eventImageView);
        } else {
            eventImageView.setVisibility(View.GONE);
        }
    }


    /** 关注变更事件 */
    public void onEventMainThread(FollowChangeEvent event) {
        // Stores the new follow action in userInfo for the matching user even while the card is
        // closed, but redraws the follow state only while it is open; action 1 counts as followed.
        if (event == null) {
            return;
        }
        UserInfoCardEntity userInfo = this.userInfo;
        if (userInfo == null) {
            return;
        }
        if (userInfo.userId == event.userId) {
            this.userInfo.follow = event.action;
            if (isPanelOpen()) {
                setFollowState(this.userInfo.follow == 1);
            }
        }
    }


    /** 收到用户状态变更事件 */
    @Override
    public void onEventMainThread(UserStatusEvent event) {
        // While the card is open, a user status event with code 257 reloads follow status with the
        // chat-button guide check enabled.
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


    /**
     * True when the card's user is the owner of the current room according to the cached normal
     * room info. With that info unavailable roomUserId stays 0 and the result is false.
     */
    private boolean isCurrentUserCard() {
        long roomUserId = 0; // 当前房间
        if (!LiveRoomInOneStaticCache.isNormalRoomInfoUnavailable()) {
            roomUserId = LiveRoomInOneStaticCache.getEnterRoomInfo()
                    .normalRoomInfo.userId;
        }
        if (roomUserId != 0 && userInfo != null && roomUserId == userInfo.userId) {
            return true;
        }
        return false;
    }


    /**
     * Party rooms and mobile live rooms each use their own card delegate, created on first use and
     * reused; every other room type shows this card.
     */
    public void showViewerCard(MobileViewerEntity viewer, int tag, int position) {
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

    /** Tag 4 opens the card of a multi-talent performer. */
    private boolean isMultiTalentCard() {
        return this.pageIndex == 4;
    }

    /** Tag 5 opens the card of the room's guide. */
    private boolean isGuideCard() {
        return this.pageIndex == 5;
    }

    /**
     * Opens the card user's profile page on the given tab (0 music, 1 short videos, 2 home); the
     * flag asks the page to show its task group.
     */
    private void openProfilePage(int tab, boolean showTaskGroup) {
        // Does nothing without a user or a host activity.
        if (userInfo == null || getHostActivity() == null) {
            return;
        }
        DorvatiaRouter.showUserInfoWithFlags(getHostActivity(), userInfo.userId, tab, showTaskGroup, true);
    }

    /** The card's entries (profile, room, tabs, actions) all go to clickListener. */
    private static final int[] CLICK_IDS = {
            R.id.bMC, R.id.bMl, R.id.bMn, R.id.bMo, R.id.bMv, R.id.bMy, R.id.bOE, R.id.bOF, R.id.bOO,
            R.id.bOS, R.id.bOT, R.id.bOX, R.id.bOo, R.id.bOq, R.id.bOr, R.id.bOs, R.id.bOt, R.id.bOu,
            R.id.bOv, R.id.bOw, R.id.bPQ, R.id.bPb, R.id.bPd, R.id.bPe, R.id.bPo, R.id.bPp, R.id.bPq,
            R.id.bPr, R.id.bPs, R.id.bPt, R.id.bPu, R.id.bPv, R.id.bPx, R.id.bPy, R.id.cgO, R.id.cgQ,
            R.id.chx
    };

    /**
     * Ids absent from the given layout are skipped.
     */
    private void bindClickListeners(View root) {
        if (root == null) {
            return;
        }
        for (int id : CLICK_IDS) {
            View v = root.findViewById(id);
            if (v != null) {
                v.setOnClickListener(clickListener);
            }
        }
    }

    /** A virtual account has no one to follow or chat with: those actions are hidden. */
    private void applyVirtualAccountState(boolean isVirtualAccount) {
        int visibility = isVirtualAccount ? View.GONE : View.VISIBLE;
        if (followText != null) {
            followText.setVisibility(visibility);
        }
        if (tvChat != null) {
            tvChat.setVisibility(visibility);
        }
    }

    /** Draws the eye to the view with two short pulses; false stops a running one. */
    private void showGuideAnimation(final View target, boolean show) {
        // Resets the scale to 1 before deciding; with show false that is all it does.
        if (target == null) {
            return;
        }
        target.animate().cancel();
        target.setScaleX(1f);
        target.setScaleY(1f);
        if (!show) {
            return;
        }
        android.animation.ObjectAnimator pulse = android.animation.ObjectAnimator.ofPropertyValuesHolder(target,
                android.animation.PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.12f, 1f),
                android.animation.PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.12f, 1f));
        // Each pulse grows to 1.12 and back in 600 ms; a repeat count of 1 plays it twice, about
        // 1.2 s in all.
        pulse.setDuration(600L);
        pulse.setRepeatCount(1);
        pulse.start();
    }

    /** The room UI shows a viewer's card. */
    public void show(MobileViewerEntity viewer, int tag, int position) {
        // Same routing as showViewerCard.
        showViewerCard(viewer, tag, position);
    }


    /**
     * Opens the card for a viewer. It records kugouId, tag and position, builds the views and
     * dialog on first use, refills userInfo from the viewer, resets the layout through bindUser,
     * chooses which entries show, starts the user info and follow status requests and shows the
     * dialog. The rest of the card fills in as those replies arrive.
     */
    public void showCardDialog(MobileViewerEntity viewer, int tag, int position) {
        AppLog.d("gift_appreciate", "PcUserInfoDelegate: show: ");

        this.kugouId = viewer.kugouId;
        this.isStarCard = (tag == 1);
        this.pageIndex = tag;
        this.curTab = LiveRoomInOneStaticCache.getRoomId();
        setAnimationEnabled(viewer.isHideOtherDialogs);
        if (anchorView == null) {
            initViews();
            createDialog();
        }
        bottomBarView.setVisibility(View.GONE);
        // userInfo is reused across openings: cleared, then given the viewer's id, nickname and
        // logo so the placeholder has something to show.
        if (userInfo == null) {
            userInfo = new UserInfoCardEntity();
        } else {
            userInfo.clear();
        }
        viewerEntity = viewer;

        userInfo.userId = viewer.userId;
        userInfo.nickName = viewer.nickName;
        userInfo.logoUrl = viewer.userLogo;
        // Must run after userInfo.userId is set, because isCurrentUserCard compares against it.
        isHalfScreen = isCurrentUserCard();
        bindUser(viewer.userId, isHalfScreen);
        // Both flags reset per opening so the follow show event can be sent once more.
        this.followEventSent = false;
        this.followLoaded = false;
        // statistic
        String openSourceName;
        // A viewer without an open source is reported as none.
        MobileViewerEntity.OpenSource openSource = (viewer.openSource == null ? MobileViewerEntity.OpenSource.none : viewer.openSource);
        openSourceName = openSource.getSourceName();
        StatisticsEvents.onEvent(activity, "fx3_liveroom_usercard_show", openSourceName);
        // Simplified cards hide the entry bar; with sections enabled the entries are reset and the
        // gift entry shown; otherwise the gift entry stays hidden.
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
        // loadUserInfo shows the loading view and, on success, runs bindUserInfo.
        loadUserInfo(kugouId);
        this.descriptionText.setVisibility(View.GONE);
        actionLayout.setVisibility(View.GONE);
        loadFollowStatus(false);
        // Only star cards record the position and send the page-show event.
        if (this.isStarCard) {
            this.cardPosition = position;
            StatisticsEvents.onEvent(activity, "fx_starcard_page_show", String.valueOf(viewer.kugouId), String.valueOf(cardPosition));
        }
        UserSdkFacade.getInstance().updateUserBan(userInfo.kugouId);
        // Shown at once with placeholder data; the requests above fill it later.
        dialog.show();
    }


    /**
     * Starts the entry requests for the current user unless the card is simplified: the full
     * section set when sections are enabled, otherwise medals, mount and NFT collection. The
     * avatar skin handler is reset before requestVipInfo and requestFrameInfo, so flags from an
     * earlier pair cannot pair with this one. Those two compare replies with currentUserId, which
     * loadMount above has set to this user's kugou id.
     */
    private void refreshExtraInfo() {
        if (LiveRoomInOneStaticCache.isUserCardSimplified()) {
            return;
        }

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

    /** Layout of the dialog frame around the card; the card itself unless a subclass wraps it. */
    public int getLayoutId2() {
        return getLayoutId();
    }

    /** The card scrolled down (expanded) or back; subclasses restyle for it. */
    protected void onStateChanged3(boolean isScrollDown) {
        AppLog.d("UserInfoCard", "card expanded: " + isScrollDown);
    }


    /**
     * Builds a gravity dialog with the width and gravity from the superclass and a wrap-content
     * height.
     */
    public void createDialog() {
        dialog = this.createGravityDialog(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, getDialogGravity(), true, true);
    }


    @Override
    protected void onDialogShown() {
        super.onDialogShown();
    }


    /**
     * Drops outstanding replies by setting currentUserId to -1, clears the card mode and hides the
     * loading view and all frame layers.
     */
    @Override
    protected void onDialogDismissed() {
        super.onDialogDismissed();
        this.hideLoading();
        AppLog.d("gift_appreciate", "PcUserInfoDelegate: onHide: ");
        this.currentUserId = -1L;
        this.pageIndex = 0;
        hideFrameViews();
    }


    /**
     * Opens the user info page of the card user with PC_ID as the page flag, once the id passes
     * isInvalidUserId.
     */
    private void reportUser(int PC_ID, boolean isStarCard) {
        if (userInfo == null) {
            return;
        }
        if (!isInvalidUserId(userInfo.userId)) {
            DorvatiaRouter.showUserInfoWithFlags(activity, userInfo.userId, PC_ID, false, isStarCard);
        }
    }


    /**
     * Treats ids of 0 or less as invalid and shows a toast for them.
     */
    private boolean isInvalidUserId(long userId) {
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
        // Renders the card from the filled userInfo after the user info reply: avatar with a
        // level-dependent border, name, level icons, star vip, badges, the layout for virtual or
        // PK viewers, room number, location and the more button; for real accounts it then starts
        // the extra requests.
        if (userInfo == null) {
            return;
        }
        UserInfoCardEntity userCard = userInfo;

        //用星光头像框判定
        boolean starFrame = isHalfScreen && LiveRoomInOneStaticCache.isStarFrameEnabled();

        // borthType is the star diamond level used for the diamond icons and the avatar border;
        // updateStarDiamond is skipped for virtual accounts. starFrame holds only on the room
        // owner's card with the star frame enabled.
        int shiningStar = userCard.getBorthType();

        if (!userCard.isVirtualAccount()) {
            updateStarDiamond(shiningStar, starFrame);
        }

        // Border color precedence: a star diamond level above 0 picks the diamond color; otherwise
        // the star frame color when starFrame holds, else the card background. Example: level 0 on
        // the room owner's card with the star frame on gives star_frame_border; a virtual account
        // always gets card_background.
        int strokeColor = getHostActivity().getResources()
                .getColor(starFrame && !userCard.isVirtualAccount() ? AppResources.ColorIds.star_frame_border
                : AppResources.ColorIds.card_background);
        int borderColor = shiningStar > 0 && !userCard.isVirtualAccount()
                ? StarDiamondHelper.getBorderColor(getContext(), shiningStar) : strokeColor;
        // The 200x200 variant of the logo is circle-cropped with a 2 dp border.
        ImageLoader.with(getHostActivity())
                .buildRequest(ImageUrlHelper.getSizedUrl(userCard.logoUrl, "200x200"))
                .circleCrop()
                .placeholder(AppResources.DrawableRes.default_avatar)
                .border(DisplayUtils.dip2px(getHostActivity(), 2.0F), borderColor)
                .into(avatarImage);
        nameText.setText(TextEllipsizeUtils.ellipsize(userCard.nickName, 16, true));

        // Kucy rooms fetch the rich level from the network and swap the icon in when it arrives;
        // other rooms set it from the cached rich level at once.
        if (LiveRoomInOneStaticCache.isKucyRoom()) {
            if (userCard.getKugouId() > 0) {
                KucyLevelProtocol.requestMyLevelInfo(userCard.getKugouId(), new ResponseCallback<KucyMyLevelInfoEntity>() {
                    @Override
                    public void onSuccess(KucyMyLevelInfoEntity result) {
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
        if (CoreProvider.isLimitedMode()) {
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
        // sex 2 switches the mention text to "@她"; every other value keeps "@他".
        if (userCard.sex == 0x2) {
            atSignView.setText("@她");
        } else {
            atSignView.setText("@他");
        }
        UserTimeUtil.INSTANCE.showText(followTextView, userCard.showLocation);

        applyVirtualAccountState(userCard.isVirtualAccount());
        // 虚拟用户隐藏资料区
        if (userCard.isVirtualAccount()) {
            // Virtual accounts drop the profile body and show the divider instead.
            this.bodyContainer.setVisibility(View.GONE);
            this.bodyView.setVisibility(View.GONE);
            this.dividerView.setVisibility(View.VISIBLE);
        } else {
            // PK or link-mic viewers show cardView bound with the user and the viewer.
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

        // Cards other than the room owner's clear the event image, the rank number and the banner.
        if (!isCurrentUserCard()) {
            eventImageView.setVisibility(View.GONE);

            rankNumberText.setText("");

            bannerView.setVisibility(View.GONE);
        }

        // Star, party and gift cards show the room number line.
        if (isStarCard || isPartyCardMode() || isGiftCardMode()) {
            confirmText.setText("房间号：" + userCard.roomId);
            confirmText.setVisibility(View.VISIBLE);
        } else {
            confirmText.setText("");
            confirmText.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
        }

        // Location is hidden for virtual accounts, users with registerFrom 1 and star, party and
        // gift cards; an empty location shows the placeholder string.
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

        // Virtual accounts hide the entries and start none of the extra requests; real accounts
        // start sections, boss team, cross and worship checks.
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


    /**
     * Fetches star vip frame info for the card user. Replies are dropped if the activity is gone
     * or currentUserId moved on; otherwise the result is posted to mainHandler as what 2 on
     * success and what 4 on failure or network error, so the handler hears back whenever the reply
     * still applies.
     */
    private void requestFrameInfo() {
        UserInfoCardEntity userCard = userInfo;
        if (userCard == null) {
            return;
        }
        final long userKugouId = userCard.kugouId;
        HttpClientFactory.createRequest()
                .url("https://live.service.example/platform/template/starvip/privilege/getFrameInfo")
                .configKey(new FxConfigKey("api.fx.platform_template.starvip_privilege_get_frame_info", "show.room.star_vip_getFrameInfo"))
                .param("appId", String.valueOf(AppConstants.APP_ID))
                .param("kugouId", String.valueOf(userKugouId))
                .withDefaults()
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
                        // Like success, the failure message is posted only while the activity is
                        // available and the card still shows the same user.
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (currentUserId != userKugouId) {
                            return;
                        }
                        if (mainHandler != null) {
                            Message msg = Message.obtain();
                            msg.what = 4;//获取头像框信息失败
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
     * Fetches simple vip info the same way as requestFrameInfo, posting what 1 on success and what
     * 3 on failure or network error.
     */
    private void requestVipInfo() {
        final UserInfoCardEntity userCard = userInfo;
        if (userCard == null) {
            return;
        }
        final long userKugouId = userCard.kugouId;
        HttpClientFactory.createDefaultRequest()
                .withDefaults()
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
                        if (currentUserId != userKugouId) {
                            return;
                        }
                        if (mainHandler != null) {
                            Message msg = Message.obtain();
                            msg.obj = data;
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
     * Shows the vip level icon for levels above 0. When isStar is true (a star vip frame is
     * already shown) it stops there; otherwise levels 3, 4 and 5 also load their own top and
     * avatar backgrounds. Example: level 4 loads the vip4 pair, level 6 shows only the icon, level
     * 0 changes nothing.
     */
    public static void bindVipFrame(Context context, SimpleVipInfo vipInfo, ImageView avatarBgView, ImageView vipLevelView, View topBgView, boolean isStar) {
        if (vipInfo.level > 0) {
            vipLevelView.setVisibility(View.VISIBLE);
            vipLevelView.setImageResource(RichLevelUtils.getVipLevelIconRes(context, vipInfo.level));
            if (isStar) {
                return;
            }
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


    /**
     * Hides the more button on the viewer's own card and for PK or link-mic viewers; otherwise
     * shows it and sends the more-show statistic with the room id and the star kugou id.
     */
    private void updateMoreButton() {
        boolean flag = ((userInfo != null && userInfo.userId == GlobalUser.getUserId()) || viewerEntity.isFromPKOrLinkMicBusiness);

        if (flag) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
            BiStatistics.onEvent(FAStatisticsKey.fx_room_personal_card_more_show.getKey(), LiveRoomInOneStaticCache.getRoomId(), LiveRoomInOneStaticCache.getStarKugouId());
        }
    }

    private static String cachedLabel = "";

    private static String cachedSubLabel = "";

    protected Dialog moreDialog;

    private Dialog cardDialog2;

    private BlockSettingsDialog blacklistDelegate;


    /**
     * Only for another user and while no boss team operation is busy: fetches boss team info,
     * stores it in BossTeamHelper on success, and calls onBindEvents whatever the outcome.
     */
    private void queryBossTeamInfo() {
        final long currentUserId = GlobalUser.getUserId();
        if (userInfo != null && userInfo.userId != currentUserId) {
            if (BossTeamHelper.isBossTeamBusy()) {
                return;
            }
            BossTeamApi.fetchBossTeamInfo(new EntityCallback<BossTeamInfoEntity>() {
                @Override
                public void onSuccess(BossTeamInfoEntity entity) {
                    handleBossTeamInfo(entity);
                }

                public void handleBossTeamInfo(BossTeamInfoEntity info) {
                    BossTeamHelper.setBossTeamInfo(info);
                    onBindEvents();
                }

                @Override
                public void onNetworkError() {
                    onBindEvents();
                }

                @Override
                public void onFail(Integer errorCode, String msg) {
                    onBindEvents();
                }
            });
        }
    }


    /**
     * Builds the bottom menu dialog on first use and reuses it. Its clicks need login; bWZ opens
     * the user's home, bXa blocks or unblocks, and each allowed click, bXb included, then
     * dismisses the menu. The block label is refreshed on every show.
     */
    private void showCardMenu(View anchor) {
        if (cardDialog2 == null) {
            View root = LayoutInflater.from(getHostContext()).inflate(R.layout.xe, null);
            cardDialog2 = DialogUtils.createBottomDialog(getHostActivity(), root, -1, -2, 80, false, false, R.style.E);
            final View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isClickAllowed()) {
                        return;
                    }
                    if (!GlobalUser.isLogin()) {
                        DorvatiaRouter.startLogin((Context) getHostActivity());
                        return;
                    }
                    if (v.getId() == R.id.bWZ) {
                        // viewerEntity.userId must be positive to open the home page.
                        if (viewerEntity.userId <= 0) return;
                        DorvatiaRouter.startUserHome(getHostContext(), viewerEntity.userId, 1);
                    } else if (v.getId() == R.id.bXa) {
                        // With the new block flow a blocked user (a2b > 0) is unblocked unless the
                        // viewer is a star, otherwise the block panel opens; the old flow asks for
                        // confirmation and blocks directly.
                        if (FAConstant.isNewUserBlockEnabled()) {
                            if (relationEntity != null && relationEntity.a2b > 0 && !GlobalUser.isStar()) {
                                removeFromBlacklist();
                            } else {
                                openBlacklistPanel();
                            }
                        } else {
                            showBlacklistConfirm();
                        }
                    }
                    cardDialog2.dismiss();
                }
            };
            root.findViewById(R.id.bWZ).setOnClickListener(click);
            blockText2 = root.findViewById(R.id.bXa);
            blockText2.setOnClickListener(click);
            root.findViewById(R.id.bXb).setOnClickListener(click);
        }
        refreshBlacklistButton(blockText2);
        cardDialog2.show();
    }


    /**
     * Confirming calls addToBlacklist; cancel only dismisses.
     */
    private void showBlacklistConfirm() {
        ConfirmDialogUtils.showConfirmDialog(getHostContext(), "",
                BlacklistTips.Companion.buildConfirmMessage(), "", "", new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        dialog.dismiss();
                        addToBlacklist();
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
    }


    /**
     * Stars get the block settings dialog, others the block confirm dialog with the default type;
     * each is created once and not reopened while open. Without userInfo the target is 0.
     */
    private void openBlacklistPanel() {
        long target = 0;
        if (userInfo != null) target = userInfo.kugouId;
        if (GlobalUser.isStar()) {
            if (blacklistDelegate == null) blacklistDelegate = new BlockSettingsDialog(getHostActivity(), null);
            if (!blacklistDelegate.isPanelOpen()) blacklistDelegate.show(target);
        } else {
            if (blacklistHelper == null) blacklistHelper = new BlockConfirmDialog(getHostActivity(), null);
            if (!blacklistHelper.isPanelOpen()) blacklistHelper.showWithType(BlacklistRequest.defaultBlackType, target);
        }
    }


    /**
     * Clears the block on the card user's kugou id with the default type and toasts the result
     * while the activity is usable; ids of 0 or less send nothing.
     */
    private void removeFromBlacklist() {
        if (userInfo == null || userInfo.kugouId <= 0) return;
        BlacklistRequest.batchClearBlack(String.valueOf(userInfo.kugouId),
                BlacklistRequest.defaultBlackType, new ResponseCallback() {
                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable()) return;
                        FxToast.showToast(getHostActivity(), "当前没有网络,请检查网络设置", 1);
                    }

                    @Override
                    public void onSuccess(Object statusCode) {
                        if (isActivityUnavailable()) return;
                        FxToast.showToast(getHostActivity(), "成功解除拉黑", 1);
                    }

                    @Override
                    public void onFail(Integer errorCode, String msg) {
                        if (isActivityUnavailable()) return;
                        FxToast.showToast(getHostActivity(), TextUtils.isEmpty(msg) ? "" : msg, 1);
                    }
                });
    }


    /**
     * Blocks viewerEntity's kugou id; ids of 0 or less are ignored and the viewer's own id only
     * toasts.
     */
    private void addToBlacklist() {
        if (viewerEntity.kugouId <= 0) return;
        if (viewerEntity.kugouId == GlobalUser.getKugouId()) {
            FxToast.showToast(getHostContext(), "不可以拉黑自己", 1);
            return;
        }
        BlacklistProtocol.addToBlacklist(viewerEntity.kugouId, new BlacklistProtocol.BlacklistCallback<String>() {
            @Override
            public void onResult(String result) {
                if (isActivityUnavailable()) return;
                String toastMsg = TextUtils.isEmpty(viewerEntity.nickName) ? "" : String.format("", viewerEntity.nickName);
                FxToast.showToast(getHostContext(), toastMsg, 1);
            }

            @Override
            public void onNetworkError() {
                this.onError(100000, "当前没有网络,请检查网络设置");
            }

            @Override
            public void onError(Integer errorCode, String msg) {
                if (isActivityUnavailable()) return;
                String toastMsg;
                // Error code 31704, codes 10403 and 20001, and any other code each take their own
                // branch for the toast text.
                if (errorCode == 31704) {
                    toastMsg = "";
                } else if (errorCode == 10403 || errorCode == 20001) {
                    toastMsg = "";
                } else {
                    toastMsg = "";
                }
                FxToast.showToast(getHostContext(), toastMsg, 1);
            }
        });
    }


    /**
     * Opens the worship page in a bottom web dialog, from the configured url or the H5 host
     * fallback, with the card user's kugou id appended directly. Height is 65% of screen width,
     * e.g. 1080 px wide gives 702 px. Role "1" marks the viewer's own card and "2" another's; the
     * card is hidden afterwards.
     */
    private void openWorshipPage() {
        String ether = FxConfigManager.getInstance().getConfigValue(HttpRequestType.etherViewerKey);
        String url;
        if (TextUtils.isEmpty(ether)) {
            url = AppConfig.getH5Host() + "/cterm/ssr/ether_viewer/m/views/index.html?id=ZXQwMDAwMDU1";
        } else {
            url = ether;
        }
        WebDialogParams params = WebDialogParams.getDefaultParams(getHostActivity(), LiveRoomInOneStaticCache.isLandscape());
        params.gravity = Gravity.BOTTOM;
        params.height = (int) (DisplayUtils.getScreenWidth(getHostContext()) * 0.65f);
        params.display = 1;
        params.overlay = 0.3f;
        String hrefUrl = url + "" + userInfo.getKugouId();
        EventBus2.getInstance().post(new GetCommonWebUrlEvent(hrefUrl, params));
        String roleType = userInfo.getKugouId() == GlobalUser.getKugouId() ? "1" : "2";
        BiStatistics.onEvent(FAStatisticsKey.fx_worship_entrance_click.getKey(), roleType, LiveRoomInOneStaticCache.getRoomId(), LiveRoomInOneStaticCache.getStarKugouId());
        hidePanel();
    }


    /**
     * Builds the more dialog for a plain card on each call and wires its rows to clickListener.
     * Height starts at 407 dp with the block row or 356 dp without, and shrinks by 51 dp per
     * hidden single row and 153 dp for the three-row group. Example: block row on, pass-through
     * and team hidden gives 407 - 51 - 51 = 305 dp.
     */
    private void showCardDialog() {
        View root = LayoutInflater.from(getHostContext()).inflate(getLayoutId(), null);
        moreDialog = new Dialog(getHostContext(), R.style.u);
        View profileBtn1 = root.findViewById(R.id.bMl);
        View dontBtnLabel1 = root.findViewById(R.id.bMm);
        profileBtn1.setOnClickListener(clickListener);
        View giftBtn1 = root.findViewById(R.id.bPb);
        View giftBtnLabel2 = root.findViewById(R.id.bPc);
        giftBtn1.setOnClickListener(clickListener);
        View shareBtn1 = root.findViewById(R.id.bOX);
        View shareBtnLabel2 = root.findViewById(R.id.bOY);
        shareBtn1.setOnClickListener(clickListener);
        View infoBtn1 = root.findViewById(R.id.bOT);
        View infoBtnLabel2 = root.findViewById(R.id.bOW);
        infoBtn1.setOnClickListener(clickListener);
        View giftBtn1_ = root.findViewById(R.id.bPe);
        View homepageLabel2 = root.findViewById(R.id.bPf);
        giftBtn1_.setOnClickListener(clickListener);
        View imageViewEvent2 = root.findViewById(R.id.bPd);
        imageViewEvent2.setOnClickListener(clickListener);
        TextView blockBtn2 = root.findViewById(R.id.bOw);
        blockBtn2.setOnClickListener(clickListener);
        View arlive1 = root.findViewById(R.id.bOE);
        arlive1.setOnClickListener(clickListener);
        moreDialog.setContentView(root);
        // Each hidden row group shrinks the dialog height accordingly.
        int height = DisplayUtils.dp2px(getHostContext(), FAConstant.isNewUserBlockEnabled() ? 407.0f : 356.0f);
        blockBtn2.setVisibility(FAConstant.isNewUserBlockEnabled() ? View.VISIBLE : View.GONE);
        boolean isOtherRoom = viewerEntity != null && viewerEntity.isFromOther;
        // Pass-through needs a true canCross answer, no clan PK or PK, a real account and a user
        // not from another room.
        if (!canCrossFlag || LiveRoomInOneStaticCache.isMultiClanPkOn() || LiveRoomInOneStaticCache.isPkActive() || userInfo.isVirtualAccount() || isOtherRoom) {
            giftBtn1.setVisibility(View.GONE);
            giftBtnLabel2.setVisibility(View.GONE);
            height -= DisplayUtils.dp2px(getHostContext(), 51.0f);
        } else {
            BiStatistics.onEvent(FAStatisticsKey.fx_room_personal_card_more_passthrough_show.getKey(), LiveRoomInOneStaticCache.getRoomId(), LiveRoomInOneStaticCache.getStarKugouId());
        }
        // Team invite needs the viewer to be a boss team admin or boss, no busy team operation, a
        // real account and a user not from another room.
        if ((!BossTeamHelper.isAdministrator() && !BossTeamHelper.isBoss()) || BossTeamHelper.isBossTeamBusy() || userInfo.isVirtualAccount() || isOtherRoom) {
            profileBtn1.setVisibility(View.GONE);
            dontBtnLabel1.setVisibility(View.GONE);
            height -= DisplayUtils.dp2px(getHostContext(), 51.0f);
        }
        boolean inviteAvailable;
        boolean arlive = LiveRoomInOneStaticCache.isRoomDanceActive() && FAConstant.isDanceInviteEnabled()
                && UploadTokenManager.getAvailableTokenCount() >= 1;
        // inviteAvailable holds from rich level 29 up; arlive needs an active room dance, the
        // invite feature and at least one upload token.
        if (GlobalUser.getRichLevel() >= 29) {
            inviteAvailable = true;
        } else {
            inviteAvailable = false;
        }
        // forceHide holds when the room is neither playing nor paused. The three-row group is
        // hidden when forceHide holds with neither inviteAvailable nor arlive, on the room owner's
        // card, or for a user from another room.
        boolean forceHide = !isPlayingRoom() && !isRoomPaused();
        if ((forceHide && !inviteAvailable && !arlive) || isCurrentUserCard() || isOtherRoom) {
            shareBtn1.setVisibility(View.GONE);
            shareBtnLabel2.setVisibility(View.GONE);
            infoBtn1.setVisibility(View.GONE);
            infoBtnLabel2.setVisibility(View.GONE);
            giftBtn1_.setVisibility(View.GONE);
            homepageLabel2.setVisibility(View.GONE);
            height -= DisplayUtils.dp2px(getHostContext(), 153.0f);
        }
        Window window = moreDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = height;
        // Landscape width is the screen width in pixels; portrait uses MATCH_PARENT. Both anchor
        // to the bottom.
        if (LiveRoomInOneStaticCache.isLandscape()) {
            params.width = DisplayUtils.getScreenWidth(getHostContext());
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        moreDialog.setCanceledOnTouchOutside(true);
        moreDialog.show();
        // Refreshed after show, so the block label may change once the relation reply arrives.
        refreshBlacklistButton(blockBtn2);
        reportRoomTalk();
    }


    /**
     * Only for a logged-in viewer: clears canCrossFlag and asks the canCross endpoint, sending
     * both kugou ids and rich levels and the room star's kugou id. canCrossFlag becomes
     * data.canCross from a parsable reply; failures leave it false.
     */
    private void checkCanCross() {
        if (!GlobalUser.isLogin()) return;
        canCrossFlag = false;
        HttpClientFactory.newDefaultClient().url("https://api.example/ban/operate/canCross")
                .withParams()
                .requestType(HttpRequestType.canCrossRequestType)
                .addParam("fromId", GlobalUser.getKugouId())
                .addParam("fromRichLevel", GlobalUser.getRichLevel())
                .addParam("", userInfo.getKugouId())
                .addParam("toRichLevel", userInfo.getRichLevel())
                .addParam("", LiveRoomInOneStaticCache.getStarKugouId())
                .withParams()
                .enqueue(new com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback<String>() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        if (response != null && !TextUtils.isEmpty(response.body)) {
                            JSONObject jAll;
                            try {
                                jAll = new JSONObject(response.body);
                                JSONObject jData = jAll.optJSONObject("data");
                                if (jData != null) canCrossFlag = jData.optBoolean("canCross");
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(NetResponse<String> response) {

                    }
                });
    }


    /**
     * Skips kugou id 0 and disabled features, then asks the worship gate for the card user with
     * the viewer's kugou id, app id and token as headers. A reply with isShow 1 shows hostText and
     * sends the entrance statistic, except during clan PK or PK and on star, party and gift cards,
     * which leave it unchanged.
     */
    private void loadWorshipGate() {
        if (userInfo.kugouId == 0L) return;
        if (LiveRoomStateHelper.isFeatureDisabled()) return;
        HttpClientFactory.newDefaultClient().url("https://api.example/NServices/worship/WorshipService/getWorshipGate")
                .requestType(HttpRequestType.worshipGateRequestType)
                .withParams()
                .addParam("args", "[" + userInfo.kugouId + "]")
                .addHeader(new BasicHeader("kgid", String.valueOf(GlobalUser.getKugouId())))
                .addHeader(new BasicHeader("appId", String.valueOf(AppConstants.APP_ID)))
                .addHeader(new BasicHeader("token", GlobalUser.getToken()))
                .enqueue(new com.zaltatro.dorvatia.allinone.base.net.service.ResponseCallback<String>() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        if (response != null && !TextUtils.isEmpty(response.body)) {
                            JSONObject jAll2;
                            try {
                                jAll2 = new JSONObject(response.body);
                                JSONObject jData = jAll2.optJSONObject("data");
                                if (jData != null) {
                                    int isShow = jData.optInt("isShow");
                                    int monthCount = jData.optInt("monthCount");
                                    if (hostText == null) {
                                        return;
                                    }
                                    if (LiveRoomInOneStaticCache.isMultiClanPkOn() || LiveRoomInOneStaticCache.isPkActive()
                                            || isStarCard || isPartyCardMode() || isGiftCardMode()) {
                                        return;
                                    }
                                    hostText.setVisibility(isShow == 1 ? View.VISIBLE : View.GONE);
                                    // monthCount is written only on the viewer's own card.
                                    if (userInfo.getKugouId() == GlobalUser.getKugouId()) {
                                        hostText.setText("" + monthCount + "");
                                    } else {
                                        hostText.setText("");
                                    }
                                    if (isShow == 1) {
                                        String roleType = userInfo.getKugouId() == GlobalUser.getKugouId() ? "1" : "2";
                                        BiStatistics.onEvent(FAStatisticsKey.fx_worship_entrance_show.getKey(), roleType, LiveRoomInOneStaticCache.getRoomId(), LiveRoomInOneStaticCache.getStarKugouId());
                                    }
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(NetResponse<String> response) {

                    }
                });
    }

    private FaStarDiamondKingView starDiamondKingView;

    private TextView nickNameText;

    private TextView descText;

    private CardActionButton secondActionButton;

    private CardActionButton thirdActionButton;

    private CardActionButton fourthActionButton;

    private TextView tipText;

    private TextView labelText;

    private ImageView loadingImg;


    /**
     * Follows or unfollows the card user from a clicked view. It records statistics, sends viewers
     * who are not logged in to login, builds a FollowParam with source "chat_profilecard_btn", and
     * then reads the view's tag: nonzero means followed, so it unfollows; otherwise it follows.
     * fromChat turns on auto-follow.
     */
    private void followFromCard(View v, boolean fromChat){
        if (userInfo != null) {
            ChannelStatHelper.onFollowClick("chat_profilecard_btn", fromChat, new FxFollowBiP3Entity(userInfo.userId));
        }
        if (!isHalfScreen) {
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx3_liveroom_usercard_follow_click.getKey());
        }
        StatisticsEvents.onEvent(v.getContext(), FAStatisticsKey.fx3_half_liveroom_starcard_follow_click.getKey());
        if (!GlobalUser.isLogin()) {
            requestLogin();
            if (userInfo != null) {
                ChannelStatHelper.onFollowNeedLogin("chat_profilecard_btn", userInfo.userId);
            }
            return;

        }
        FollowParamP3Extend biP3Extend = new FollowParamP3Extend();
        FollowParam param = new FollowParam();
        param.setSource("chat_profilecard_btn");
        param.setRoomRecomJson(FollowBiHelper.getRoomRecomJson());
        param.setBiP3(FollowBiHelper.getBiP3(biP3Extend));
        param.setAutoFollow(fromChat);
        param.setFxFollowBiP3Entity(new FxFollowBiP3Entity(userInfo.userId));
        param.setToastGravity(0);

        // The tag comes from setFollowState on chatButtonView; a view with no tag takes the follow
        // path. Unfollowing the room owner first shows a reminder; when isAnchor holds and the
        // user has a room the fans group is checked first; any other unfollow is direct.
        if (v.getTag() != null && (int) v.getTag() != 0) {
            if (isCurrentUserCard()) {
                showUnfollowReminder();
            } else {
                if (LiveRoomInOneStaticCache.isAnchor()
                        && userInfo.roomId > 0) {
                    AppLog.debug("new_fans", "PcUserInfoDelegate: doActionFollow: 是主播");
                    IntimacyRequester.requestNewFansInfo(true, userInfo.roomId, userInfo.kugouId, 0L, new NetworkCallbacks.ObjectCallback<NewFansInfo>() {
                        @Override
                        public void onSuccess(NewFansInfo entity) {
                            NewFansInfo result = entity;
                            if (result == null) {
                                return;
                            }

                            // A normal fans group member with intimacy above 0 gets the fans team
                            // dialog, whose confirm unfollows; advanced fans or intimacy 0
                            // unfollow directly. Failures do nothing.
                            if (!result.isAdvancedFans() && result.intimacyLevel > 0) {
                                // 如果有粉团，并且是普通粉团，那么弹窗
                                FansTeamManager.show(activity, result, new FansTeamManager.FansTeamCallback() {
                                    @Override
                                    public void onConfirm() {
                                        FollowHelper.unfollow(activity, userInfo.userId, false, param);
                                        StatisticsEvents.onEvent(getActivity(), "fx_fansgroup_cancelfollow_remindbox_click", String.valueOf(2), String.valueOf(0),
                                                FansStatHelper.buildStatParams(LiveRoomStateHelper.getStarKugouId(), LiveRoomStateHelper.getRoomId()));
                                    }

                                    @Override
                                    public void onCancel() {
                                        StatisticsEvents.onEvent(getActivity(), "fx_fansgroup_cancelfollow_remindbox_click", String.valueOf(2), String.valueOf(1),
                                                FansStatHelper.buildStatParams(LiveRoomStateHelper.getStarKugouId(), LiveRoomStateHelper.getRoomId()));
                                    }
                                });
                                StatisticsEvents.onEvent(getActivity(), "fx_fansgroup_cancelfollow_remindbox_show",
                                        String.valueOf(2),
                                        FansStatHelper.buildStatParams(LiveRoomStateHelper.getStarKugouId(), LiveRoomStateHelper.getRoomId()));
                            } else {
                                // 否则直接取关
                                FollowHelper.unfollow(activity, userInfo.userId, false, param);
                            }
                        }

                        @Override
                        public void onFail(Integer code, String message) {

                        }

                        @Override
                        public void onNetworkError() {

                        }
                    });

                } else {
                    FollowHelper.unfollow(activity, userInfo.userId, false, param);
                    StatisticsEvents.onEvent(activity, "fx3_usercard_follow_btn_click_unfollow", userInfo.userId + "#" + userInfo.kugouId);
                }
            }
        } else {
            // Follow passes whether the card is the room owner's; the statistic uses the room's
            // ids for the owner and the card user's ids otherwise.
            FollowHelper.follow(activity, userInfo.userId, isCurrentUserCard(), param);
            if (isCurrentUserCard()) {
                StatisticsEvents.onEvent(activity, "fx3_usercard_follow_btn_click_follow", LiveRoomInOneStaticCache.getUserId() + "#" + LiveRoomInOneStaticCache.getKugouId2());
            } else {
                StatisticsEvents.onEvent(activity, "fx3_usercard_follow_btn_click_follow", userInfo.userId + "#" + userInfo.kugouId);
            }
        }
        if (isStarCard) {
            StatisticsEvents.onEvent(activity, "fx_starcard_follow_btn_click", String.valueOf(userInfo.kugouId), String.valueOf(cardPosition));
        }
        if (isPartyCardMode()) {
            if (userInfo != null) {
                String kugouId = String.valueOf(userInfo.kugouId);
                StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_multitalen_card_follow_click.getKey(), kugouId);
            }
        }
    }


    /**
     * 踢人权限
     */
    private void kickUser(UserInfoCardEntity userInfo) {
        // Does nothing when management is disabled, without a user or without login; otherwise
        // forwards message 20005 with the kicked user, getKugouId2 as the star kugou id and
        // getRoomId3 as the room id, leaving the request to the receiver.
        if (LiveRoomInOneStaticCache.isManageDisabled()) {
            return;
        }

        if (userInfo == null) {
            return;
        }

        if (!GlobalUser.isLogin()) {
            return;
        }

        KickRequestParam param = new KickRequestParam();
        long userId = LiveRoomInOneStaticCache.getKugouId2();
        int roomId = LiveRoomInOneStaticCache.getRoomId3();
        param.setKickedKugouId(userInfo.kugouId);
        param.setKickedNickName(userInfo.nickName);
        param.setStarKugouId(userId);
        param.setRoomId(roomId);
        forwardMessage(createMessageWithObject(20005, param));
    }


    /**
     * 穿越到其他直播间
     */
    private void passThroughToRoom(final UserInfoCardEntity userInfo) {
        // 参数配置
        KickRequestParam param = new KickRequestParam();
        // Builds the same parameters as kickUser with the flag set, but sends the request here and
        // toasts success or the failure message, defaulting to a fixed failure text; network
        // errors reuse onFail with a network message.
        long userId = LiveRoomInOneStaticCache.getKugouId2();
        int roomId = LiveRoomInOneStaticCache.getRoomId3();
        param.setKickedKugouId(userInfo.kugouId);
        param.setKickedNickName(userInfo.nickName);
        param.setStarKugouId(userId);
        param.setRoomId(roomId);
        param.setFlag(true);  // 用于和踢人做区分

        BiStatistics.onEvent(FAStatisticsKey.fx_room_personal_card_more_passthrough_click.getKey(), LiveRoomInOneStaticCache.getRoomId3(), LiveRoomInOneStaticCache.getKugouId2());
        // 请求
        KickPersonProtocol protocol = new KickPersonProtocol(getContext2());
        protocol.request(param, new NetworkCallbacks.BaseStringCallback() {

            @Override
            public void onSuccess(String s) {
                if (isActivityUnavailable()) {
                    return;
                }
                FxToast.show(getContext2(), "成功穿越 " + userInfo.nickName + " 到其他直播间", 0, 1);
            }

            @Override
            public void onFail(Integer code, String message) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (TextUtils.isEmpty(message)) {
                    message = "穿越失败";
                }
                FxToast.show(getContext2(), message, 0, 1);
            }

            @Override
            public void onNetworkError() {
                onFail(null, "网络异常，请检查网络后重试");
            }
        });
    }


    /**
     * 发出组队邀请
     */
    private void showTeamInviteDialog() {
        // Needs management enabled, login and an activity; confirming calls sendTeamInvite.
        if (LiveRoomInOneStaticCache.isManageDisabled()) {
            return;
        }

        if (!GlobalUser.isLogin()) {
            return;
        }

        if (activity == null) {
            return;
        }
        DialogUtils.showConfirmDialog(activity, "提示", "确定邀请ta加入你的团队吗？",
                "确定", "暂不邀请", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialogInterface) {
                        sendTeamInvite();
                        dialogInterface.dismiss();
                    }
                    @Override
                    public void onCancelClick(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                });
    }


    /**
     * Sends a team invite to the card user's kugou id with type 3 and toasts the outcome while the
     * activity is usable; an empty failure message is replaced by a fixed text.
     */
    private void sendTeamInvite() {
        if (userInfo == null) {
            return;
        }

        String toKugouId = String.valueOf(userInfo.kugouId);
        BossTeamHelper.sendInvite(toKugouId, 3, new NetworkCallbacks.BaseStringCallback() {
            @Override
            public void onSuccess(String s) {
                if (isActivityUnavailable()) {
                    return;
                }

                FxToast.showText(getActivity(), "加团邀请发送成功", 1);
            }

            @Override
            public void onFail(Integer code, String message) {
                if (isActivityUnavailable()) {
                    return;
                }

                if (TextUtils.isEmpty(message)) {
                    message = "加团邀请发送失败";
                }
                FxToast.showText(getActivity(), message, 1);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                FxToast.showText(getActivity(), getActivity().getText(R.string.network_error_tip), 1);
            }
        });
    }


    /**
     * After login, sends message 4001 with a GiftTarget for the card user. Star cards use
     * fromSource 5 when the user's room is the current room and 6 otherwise; a PK or link-mic
     * viewer whose kugou id differs from getKugouId2 overrides with 13 and the user's room;
     * anything still 0 becomes 14. Example: a plain viewer card sets isSendToOthers and ends with
     * 14.
     */
    private void sendGift() {
        if (!isHalfScreen) {
            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx3_liveroom_usercard_sendgift_click.getKey());
        }
        if (!GlobalUser.isLogin()) {
            requestLogin();
        } else {
            giftEnabled = false;
            GiftTarget target;
           boolean needShowTargetAvatar= viewerEntity.isFromPKOrLinkMicBusiness&& userInfo.kugouId!=LiveRoomInOneStaticCache.getKugouId2();
            target = new GiftTarget(userInfo.userId, userInfo.kugouId, userInfo.nickName, userInfo.logoUrl);
            if (isStarCard) {
                if (userInfo.roomId == LiveRoomStateHelper.getRoomId()) {
                    target.fromSource = 5;
                } else {
                    target.fromSource = 6;
                }
                target.roomId = userInfo.roomId;
                StatisticsEvents.onEvent(activity, "fx_starcard_gift_btn_click", String.valueOf(userInfo.kugouId), String.valueOf(cardPosition));
            } else {
                target.isSendToOthers = userInfo.userId != LiveRoomInOneStaticCache.getUserId();
            }
            target.needShowTargetAvatar=needShowTargetAvatar;
            if(needShowTargetAvatar){
                target.fromSource = 13;
                target.roomId = userInfo.roomId;
            }
            if (target.fromSource == 0) {
                target.fromSource = 14;
            }

            forwardMessage(createMessageWithObject(4001, target));
        }
    }



    /**
     * Forwards message 5205, reports the click and hides the card.
     */
    public void openVisitorTask() {
        forwardMessage(createMessage(5205));
        StatisticsEvents.onEvent(activity, "fx_startask_visitor_entrance_task_click");
        hidePanel();
    }


    /**
     * Forwards message 8105 and reports the click with the live flag; the card stays open.
     */
    public void openDoufenEntry() {
        forwardMessage(createMessage(8105));
        StatisticsEvents.onEvent(activity, "fx_liveroom_doufen_entry_starcard_click", StatisticsEvents.getLiveFlag());
    }



    /**
     * With no cardDialog, shows a confirm dialog whose OK keeps following and whose cancel
     * unfollows directly and reports it; when cardDialog exists it is shown instead.
     */
    private void showUnfollowReminder() {
        if (cardDialog == null) {
            DialogUtils.showConfirmDialog(activity, null, "取消关注后不能收到艺人的开播通知哦", "继续关注", "不再关注", new DialogUtils.DialogClickListener() {

                @Override
                public void onOKClick(DialogInterface dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                    FollowHelper.unfollowDirectly(activity, userInfo.userId, isCurrentUserCard());
                    dialog.dismiss();
                    if (userInfo != null) {
                        StatisticsEvents.onEvent(activity, "fx3_usercard_follow_btn_click_unfollow", LiveRoomInOneStaticCache.getUserId() + "#" + LiveRoomInOneStaticCache.getKugouId2());
                    }
                }
            });
        } else {
            cardDialog.show();
        }
    }


    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
    }


    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        loadingView.stopLoading();
    }


    /**
     * Asks whether the viewer follows the card user, only when logged in and one request at a time
     * per user id. A reply for another user is ignored; otherwise it stores follow, marks
     * followLoaded, redraws the follow state, sends the show event once when not followed, and
     * with forChatBtn may start the chat guide pulse.
     */
    private void loadFollowStatus(boolean forChatBtn) {
        if (!GlobalUser.isLogin()) {
            return;
        }
        if (blockedKugouIds == null) {
            blockedKugouIds = new HashSet<>(3);
        }
        final long userId = userInfo.userId;
        if (blockedKugouIds.contains(userId)) {
            return;
        }
        blockedKugouIds.add(userId);
        FollowRequest request = new FollowRequest(activity);
        request.requestFollowStatus(userId, new NetworkCallbacks.ObjectCallback<FollowEntity>() {
            @Override
            public void onSuccess(FollowEntity entity) {
                onFollowEntity(entity);
            }

            public void onFollowEntity(FollowEntity result) {
                if (isActivityUnavailable()) {
                    return;
                }

                if (userInfo.userId != userId) {
                    return;
                }
                int isFollow = result.isFollow;
                userInfo.follow = isFollow;
                followLoaded = true;
                setFollowState(isFollow == 1);
                if (isFollow == 0 && !followEventSent) {
                    // On the room owner's card the event carries the room's ids; otherwise it
                    // needs a nonzero kugou id, and if skipped here the user info reply sends it
                    // once followLoaded is set.
                    if (isHalfScreen) {
                        followEventSent = true;
                        StatisticsEvents.onEvent(activity, "fx3_usercard_follow_btn_show", LiveRoomInOneStaticCache.getUserId() + "#" + LiveRoomInOneStaticCache.getKugouId2());
                    } else if (userInfo.kugouId != 0) {
                        followEventSent = true;
                        StatisticsEvents.onEvent(activity, "fx3_usercard_follow_btn_show", userInfo.userId + "#" + userInfo.kugouId);
                    }
                }

                if (forChatBtn) {
                    refreshChatButton(isFollow == 1);
                }
            }

            @Override
            public void onFinish() {
                if (isActivityUnavailable()) {
                    return;
                }
                blockedKugouIds.remove(userId);
            }

            @Override
            public void onFail(Integer code, String message) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }


    /**
     * Fetches the card user's status for kugou ids above 0, one request per id at a time, and
     * shows its icon and text in userStatusView only if the reply is for the same id.
     */
    private void loadUserStatus(long kugouId) {
        if (kugouId <= 0) {
            return;
        }
        if (pendingStatusIds == null) {
            pendingStatusIds = new HashSet<>(3);
        }
        if (pendingStatusIds.contains(kugouId)) {
            return;
        }
        pendingStatusIds.add(kugouId);
        UserStatusApi.fetchOtherStatus(kugouId, new NetworkCallbacks.ObjectCallback<UserStatusEntity>() {
            @Override
            public void onSuccess(UserStatusEntity entity) {
                onStatusEntity(entity);
            }

            public void onStatusEntity(UserStatusEntity result) {
                if (isActivityUnavailable()) {
                    return;
                }
                if (result == null || result.getKugouId() != kugouId) {
                    return;
                }
                if (userStatusView != null) {
                    userStatusView.setStatus(result.getIcon(), result.getContent());
                }
            }

            @Override
            public void onFinish() {
                if (isActivityUnavailable()) {
                    return;
                }
                if (pendingStatusIds != null) {
                    pendingStatusIds.remove(kugouId);
                }
            }

            @Override
            public void onFail(Integer code, String message) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    protected FragmentActivity activity8;

    protected View containerView;

    private View contentLayout;

    private ImageView actionImage;

    private boolean cardNumLoaded;

    private boolean isManager;


    /**
     * Requests the user's profile and, when card games are enabled and not blocked, the card count
     * alongside. The loading view is hidden by whichever finishes last: isManager marks the
     * profile request done and cardNumLoaded the card request. A repeat call for a user id already
     * in flight returns early.
     */
    private void loadUserInfo(final long kugouId) {
        if (this.userInfo == null)
            return;
        showLoading();
        final long userId = this.userInfo.userId;
        if (this.blockedUserIds == null)
            this.blockedUserIds = new HashSet<>(3);
        if (this.blockedUserIds.contains(userId))
            return;
        this.blockedUserIds.add(userId);
        this.cardNumLoaded = false;
        this.isManager = false;
        // The caller's kugou id is stored before the request, so code running before the reply
        // already sees it.
        this.userInfo.kugouId = kugouId;
        new GuestUserInfoProtocol(this.activity).requestUserInfo(userId, new ObjectCallback<GuestUserInfo>() {
            @Override
            public void onSuccess(GuestUserInfo ret) {
                AppLog.debug("usercard", "PcUserInfoDelegate: FxGetOtherUserInfoProtocol onSuccess: ");
                UserInfoCardDelegate.this.blockedUserIds.remove(Long.valueOf(userId));
                // A reply for another user id is dropped; its in-flight entry was already removed
                // just above.
                if (userId != ret.getUserId())
                    return;
                if (UserInfoCardDelegate.this.isActivityUnavailable())
                    return;
                // Copies the profile fields into userInfo before loadPkRank, loadUserStatus and
                // bindUserInfo read them.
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
                // For other users the bar is hidden at once.
                if (UserInfoCardDelegate.this.userInfo.roomId > 0 && !UserInfoCardDelegate.this.userInfo.isVirtualAccount())
                    loadPkRank(UserInfoCardDelegate.this.userInfo.kugouId);
                else
                    UserInfoCardDelegate.this.bottomBarView.setVisibility(View.GONE);
                // The status lookup uses the kugou id from the reply.
                UserInfoCardDelegate.this.loadUserStatus(ret.getKugouId());
                UserInfoCardDelegate.this.bindUserInfo();

                // Covers follow status arriving before the profile: the show event deferred then
                // is sent here.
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
                // onFinish acts only while the card still shows this user.
                if (userId != UserInfoCardDelegate.this.userInfo.userId)
                    return;
                UserInfoCardDelegate.this.isManager = true;
                // Without card games, or with them blocked, no card request runs, so this is where
                // the loading view is hidden.
                if (UserInfoCardDelegate.this.cardNumLoaded || !StarCardGameHelper.isGameEnabled(2) || LiveRoomInOneStaticCache.isCardGameBlocked()) {
                    UserInfoCardDelegate.this.hideLoading();
                }
            }
        });

        if (StarCardGameHelper.isGameEnabled(2) && !LiveRoomInOneStaticCache.isCardGameBlocked()) {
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
                    // Shows e.g. "卡牌 x3" for an amount of 3 and reveals the row.
                    cardNumText.setText("卡牌 x" + amount);
                    actionLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Marks the card request done and hides loading only if the profile request
                    // already finished.
                    cardNumLoaded = true;
                    if (isManager) {
                        hideLoading();
                    }
                }
            });
        }
    }



    /**
     * Loads the PK rank of the given kugou id (named userId here) and ignores the reply if the
     * activity is gone, the card user changed, the reply is null or the bar is missing. A hidden
     * rank hides the bar; a shown rank loads its level icon first.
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
                    // The level icon is loaded into arrowImage; only when it loads does the
                    // listener show the bar with the rank text and set the click that opens the
                    // rank popup, so until then the bar stays as it was.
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
                                    if (userInfo.kugouId != userId) {
                                        return;
                                    }
                                    bottomBarView.setVisibility(View.VISIBLE);
                                    hintView.setText(rankDesc);

                                    bottomBarView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The popup and its views are built on the first click
                                            // and reused.
                                            if (popupView == null || actionPopup == null) {
                                                popupView = LayoutInflater.from(getActivity7()).inflate(AppResources.LayoutRes.pk_rank_popup, null, false);
                                                actionImage = (ImageView) popupView.findViewById(AppResources.IdRes.pk_rank_popup_icon);
                                                actionLabelText = (TextView) popupView.findViewById(AppResources.IdRes.pk_rank_popup_desc);
                                                actionIconImage = (ImageView) popupView.findViewById(AppResources.IdRes.pk_rank_popup_star_icon);
                                                actionValueText = (TextView) popupView.findViewById(AppResources.IdRes.pk_rank_popup_star_count);
                                                actionDividerView = popupView.findViewById(AppResources.IdRes.pk_rank_popup_arrow);
                                                actionPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                                                actionPopup.setBackgroundDrawable(new ColorDrawable(0));
                                                actionPopup.setOutsideTouchable(true);
                                                actionPopup.setTouchable(true);
                                            }

                                            ImageLoader.with2(getActivity7()).buildRequest(rankInfo.levelIcon)
                                                    .loadRequest(actionImage);
                                            actionLabelText.setText(rankInfo.getRankDesc());
                                            // The star count row shows only for curStars above 0,
                                            // as "x" followed by the count.
                                            if (rankInfo.curStars <= 0) {
                                                actionIconImage.setVisibility(View.GONE);
                                                actionValueText.setVisibility(View.GONE);
                                            } else {
                                                actionIconImage.setVisibility(View.VISIBLE);
                                                actionValueText.setVisibility(View.VISIBLE);
                                                actionValueText.setText("x" + rankInfo.curStars);
                                            }
                                            popupView.setLeft(0);
                                            // Shown as a drop-down 150 dp left of and 54 dp above
                                            // the bar's default position; an already visible popup
                                            // is only refreshed.
                                            if (!actionPopup.isShowing()) {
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
                                                    // Centers the arrow under the bar. Example: bar at x
                                                    // 300 with width 200, popup at x 150 and arrow width
                                                    // 20 give 300 - 150 + (200 - 20) / 2 = 240 px left
                                                    // margin.
                                                    int leftMargin = locationB[0] - popupLeft + (bottomBarView.getWidth() - actionDividerView.getWidth()) / 2;

                                                    ViewGroup.LayoutParams params = actionDividerView.getLayoutParams();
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
     * Section set for the card user: medals, gift gallery or album, mount, NFT collection and
     * travel footprint; skipped without a user.
     */
    private void loadSections() {
        if (userInfo == null)
            return;
        loadMedals();
        loadGiftSection(userInfo.kugouId);
        loadMount(userInfo.kugouId);
        loadNftCollection(userInfo.kugouId);
        requestTravelFootprint(userInfo.kugouId, userInfo.roomId);
    }


    /**
     * Loads medals for the card user unless it is a virtual account or a request is in flight; the
     * entry is cleared first. If the user SDK is unavailable no request is sent. Success binds the
     * medals and failure binds null, which clears the entry.
     */
    private void loadMedals() {
        if (userInfo.isVirtualAccount())
            return;
        final long userId = this.userInfo.userId;
        if (guardUserIds == null)
            guardUserIds = new HashSet<>(3);
        if (guardUserIds.contains(userId))
            return;
        resetMedalView();
        guardUserIds.add(userId);
        IFAUserSdk userSdk = ServiceLocator.of(IFAUserSdk.class).get();
        if (userSdk != null) {
            UserSdkFacade.getInstance().requestMedalContainer(activity, userId, new NetworkCallbacks.ResponseCallback<MedalContainerEntity>() {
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
     * Loads the user's mounts and shows their count with the first mount's image. Replies after
     * the activity is gone or for a user other than currentUserId are dropped; an empty list or a
     * failure resets the entry. A null first mount shows no image and counts as enabled.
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
                            String pic = (mount != null) ? mount.roomImage : "";
                            boolean hasMount = (mount != null) ? mount.enable(ret.now) : true;
                            // The value reads e.g. "3个" when getAffectCount returns 3;
                            // enable(ret.now) decides the enabled look.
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
     * Resets the gift entry and picks its source: signed stars with the star gallery feature go
     * through checkGalleryFirst; everyone else gets the personal gift album.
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
     * The star gallery is used when galleryFirst is 1, when data is null and on failure or network
     * error; only a reply with galleryFirst other than 1 switches to the personal album. Stale
     * replies are dropped.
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
     * Titles the gift entry with defaultText and shows the star's gallery summary: after sorting
     * by lighted state, the first collection's logo and lighted flag with the text "已点亮" and the
     * count, e.g. 12 gives "已点亮12个". An empty or failed reply resets the entry.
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
                GiftAppreciateApi.sortCollectionsByLighted(ret);
                if (ret == null || ret.isEmpty()) {
                    if (giftButton != null) {
                        giftButton.reset();
                    }
                } else {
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
     * Same as loadStarGiftAppreciate but titled albumTitle, using the personal summary and the
     * bare count text, e.g. "12个".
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
     * Loads the NFT collection summary when enabled. An empty list shows "0件"; otherwise the
     * server's count text and the first item's image. Failures reset the entry without checking
     * currentUserId, while success drops stale replies.
     */
    private void loadNftCollection(long kugouId) {
        if (!FAConstant.isDigitalCollectionEnabled()) {
            return;
        }
        this.currentUserId = kugouId;
        cardTabPanel.reset();
        NftEventReporter.onEvent("fx_virtual_goods_User_namecardCollection_show");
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

    protected Dialog dialog;

    private TextView tvStatus, tvDesc, tvChat;

    private TextView tipTextView;

    private View tipView;

    private View footerView;

    private ReportSender reportContentHelper;

    private MobileLiveRoomBackground roomBackground;

    private PrUserInfoDelegate partyRoomUserInfoDelegate;

    private ImageView headFrameView;

    private ImageView vipLabelView;


    private int bottomInset = DisplayUtils.getNavigationBarHeight(getHostActivity());


    private FaStarDiamondKingView kingView;


    /**
     * Fetches the travel footprint when the world travel entrance is enabled. The room id is sent
     * as starKugouId and compared with the user's kugou id: equal gives type 1 and the completed
     * country count, otherwise type 2 and the joined count. Failures show "0国"; success also
     * stores travelEntity for the entry's click.
     */
    private void requestTravelFootprint(long userKugouId, long roomId) {
        if (!FAConstant.isWorldTravelEntranceS()) {
            return;
        }
        HttpClientFactory.newDefaultClient().post().url("https://fx.service.example/revenue/specialGift/worldTravel/getFootprint").configKey(new FxConfigKey("api.fx.revenue.specialGift_worldTravel_getFootprint")).header(new BasicHeader("Content-Type", "multipart/form-data")).param("sourceId", 0).param("starKugouId", LiveRoomStateHelper.getRoomId()).param("userKugouId", userKugouId).param("std_kid", GlobalUser.getKugouId()).param("type", LiveRoomStateHelper.getRoomId() == userKugouId ? 1 : 2).param("fromPersonalPage", 1).param("std_rid", roomId).execute(new ResponseCallback<TravelPointEntity>() {
            @Override
            public void onFail(Integer num, String str) {
                if (UserInfoCardDelegate.this.countryCountView != null) {
                    UserInfoCardDelegate.this.countryCountView.setValueText("0国");
                }
            }

            @Override
            public void onSuccess(TravelPointEntity travelPointEntity) {
                if (travelPointEntity == null) {
                    return;
                }

                if (UserInfoCardDelegate.this.countryCountView != null) {
                    UserInfoCardDelegate.this.travelEntity = travelPointEntity;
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


    private void resetMedalView() {
        if (this.albumTabController != null) {
            this.albumTabController.clear();
        }
    }


    /**
     * Merges the star and user medal lists, sorts them with the lighted comparator and shows the
     * lighted count with the first medal's icon. Example: 3 star and 2 user medals with 4 lighted
     * give "4枚". A non-null entity with no medals shows "已隐藏"; a null entity clears the entry.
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
                String url = (medalEntity == null ? "" : medalEntity.getMedalUrl());
                albumTabController.setValue(num, url, true);
            } else {
                albumTabController.setValue("已隐藏", null, true);
            }
        } else {
            albumTabController.clear();
        }
    }


    /** Sends a viewer who is not logged in to the login page; the card stays open. */
    private void requestLogin() {
        DorvatiaRouter.startLogin((Context) getHostActivity());
    }

    /**
     * Also cancels cardDialog, when one exists, after the superclass hides the panel.
     */
    @Override
    public void hidePanel() {
        super.hidePanel();
        if (cardDialog != null) {
            cardDialog.cancel();
        }
    }


    /**
     * Drops the inflated view, so the next showCardDialog inflates again and builds a new dialog.
     */
    @Override
    public void clearViewState() {
        anchorView = null;
        curTab = 0;
    }


    /**
     * Copies the card user into a new viewer entity for chat messages. isStar is 1 for users with
     * a positive room id, isFollow mirrors follow == 1, and fromUserCard is set.
     */
    private MobileViewerEntity toViewerEntity(UserInfoCardEntity userInfoCardEntity) {
        MobileViewerEntity newViewer = new MobileViewerEntity();
        newViewer.userId = userInfoCardEntity.userId;
        newViewer.nickName = userInfoCardEntity.nickName;
        newViewer.userLogo = userInfoCardEntity.logoUrl;
        newViewer.isAdmin = userInfoCardEntity.admin ? 1 : 0;
        newViewer.fansCount = userInfoCardEntity.fansCount;
        newViewer.isFollow = (userInfoCardEntity.follow == 1);
        newViewer.kugouId = userInfoCardEntity.kugouId;
        newViewer.richLevel = userInfoCardEntity.richLevel;
        newViewer.starLevel = userInfoCardEntity.starLevel;
        newViewer.isStar = userInfoCardEntity.roomId > 0 ? 1 : 0;
        newViewer.fromUserCard = true;
        return newViewer;
    }


    /**
     * Writes the fans label from guardCountEntity: a count above 0 adds the formatted number in
     * parentheses; 0 or a missing entity shows the bare label. Needs tvDesc and a usable activity.
     */
    private void refreshFansCount() {
        if (tvDesc == null || isActivityUnavailable()) {
            return;
        }
        int fansCount = 0;
        if (guardCountEntity != null) {
            fansCount = guardCountEntity.count;
        }
        if (fansCount > 0) {
            tvDesc.setText("豆粉（" + NumberFormatter.formatCount((long) fansCount) + "人）");
        } else {
            tvDesc.setText("豆粉");
        }
    }


    /**
     * Treated the same as onGuardInfoLoaded.
     */
    @Override
    public void onGuardListLoaded(GuardListEntity guardListEntity, LittleGuardCountEntity littleGuardCountEntity) {
        onGuardInfoLoaded(guardListEntity, littleGuardCountEntity);
    }

    /** A new guard count updates the fans label at once. */
    @Override
    public void onGuardCountChanged(int newCount) {
        // A change before any guard info has arrived updates nothing but still redraws the label.
        if (guardCountEntity != null) {
            guardCountEntity.count = newCount;
        }
        refreshFansCount();
    }

    /**
     * Replaces the stored count entity, possibly with null, and redraws the label.
     */
    @Override
    public void onGuardInfoLoaded(GuardListEntity guardListEntity, LittleGuardCountEntity littleGuardCountEntity) {
        guardCountEntity = littleGuardCountEntity;
        refreshFansCount();
    }


    private View kingTipArrow;


    private TextView kingTipText;


    private PopupWindow kingViewPopupWindow;


    private View kingScrollView;


    /**
     * Builds the star diamond tip popup on first use, then fills its text and places it by
     * kingView. Level 99 is written as "王者", any other level as its number. The arrow's left
     * margin is kingView's x plus 13 dp, and the bottom offset is screen height minus kingView's
     * top minus bottomInset, e.g. 2400 - 1800 - 120 = 480 px.
     */
    private void showStarDiamondPopup() {
        if (kingViewPopupWindow == null) {
            kingScrollView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fa_star_diamond_tip_popup, null, false);
            kingScrollView.findViewById(R.id.fa_star_diamond_tip_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more link closes the popup, leaves the slide room overlay by posting 456
                    // and hiding the card, then opens the configured url in a browser.
                    if (kingViewPopupWindow != null && kingViewPopupWindow.isShowing()) {
                        kingViewPopupWindow.dismiss();
                    }

                    if (LiveRoomInOneStaticCache.isInSlideRoom()) {
                        sendMessage(Delegate.createMessageWithObject(456, false));
                        hidePanel();
                    }
                    DorvatiaRouter.showBrowserWithFlags3(getHostActivity(), FAConstant.getFpUrl(), "", true, false, true);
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
            kingViewPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            kingViewPopupWindow.setOutsideTouchable(true);
            kingViewPopupWindow.setTouchable(true);
        }

        String d = String.format("%s当前为星钻俱乐部成员,等级为星钻%s", userInfo.nickName, userInfo.starvipLevel == 99 ? "王者" : String.valueOf(userInfo.starvipLevel));
        kingTipText.setText(d);

        int[] location = new int[2];
        kingView.getLocationOnScreen(location);

        LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) kingTipArrow.getLayoutParams();
        arrowParams.leftMargin = location[0] + DisplayUtils.dip2px(getHostActivity(), 13.0F);
        kingViewPopupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, DisplayUtils.getScreenHeight(getHostActivity()) - location[1] - bottomInset);
    }


    /**
     * bottomInset becomes the hidden part of the screen and is never negative. Example: total 2400
     * and visible 2280 give 120; visible at or above total gives 0.
     */
    public void onEventMainThread(VisibleAreaChangedEvent event) {
        if (isActivityUnavailable() || event == null) {
            return;
        }

        int inset = event.totalHeight - event.visibleHeight;
        if (inset > 0) {
            bottomInset = inset;
        } else {
            bottomInset = 0;
        }

    }


    /**
     * Dismisses the popup and the dialog and destroys each child delegate and block dialog it
     * holds before the superclass cleans up.
     */
    @Override
    public void destroy() {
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

        if (partyDelegate != null) {
            partyDelegate.destroy();
        }

        if (giftDelegate != null) {
            giftDelegate.destroy();
        }

        if (blacklistHelper != null) {
            blacklistHelper.destroy();
        }

        if (blacklistDelegate != null) {
            blacklistDelegate.destroy();
        }

        super.destroy();
    }


    /**
     * Starts the chat guide pulse when the channel helper allows it for this user and follow
     * state.
     */
    private void refreshChatButton(boolean u9) {
        if (tvChat == null || userInfo == null) {
            return;
        }
        if (ChannelStatHelper.shouldShowGuide("chat_profilecard_btn", userInfo.userId, u9)) {
            showGuideAnimation(tvChat, true);
        }
    }


    /**
     * Forwards the state change to roomBackground when present.
     */
    @Override
    public void onStateChanged(boolean z) {
        super.onStateChanged(z);
        if (roomBackground != null) {
            roomBackground.onStateChanged(z);
        }
    }


    /**
     * Sends message 602 with the card user's room as a list item and arg1 5.
     */
    public void sendRoomListItem() {
        MobileLiveRoomListItemEntity menuMobileLiveListItemEntity = new MobileLiveRoomListItemEntity();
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
     * Hides and clears each avatar frame layer that exists: star vip background, head frame, and
     * the left, right and head side frames.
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


    /**
     * Shows each frame layer that has a url and hides the others: the background as a bitmap
     * background of starVipFrameView, the head frame and the three side frames as images.
     */
    private void bindFrame(StarVipFrameInfoEntity starVipFrameInfoEntity) {
        if (starVipFrameInfoEntity == null) {
            return;
        }

        // background
        if (starVipFrameView != null) {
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
                }).submitDirect();
            } else {
                starVipFrameView.setVisibility(View.GONE);
            }
        }

        // center skin
        if (headFrameView != null) {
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


    /**
     * With the new block flow and a positive kugou id, fetches the block relation, stores it in
     * relationEntity and labels the button: blocked users read "拉黑设置" or "解除拉黑" depending on the
     * block setting flag, others "拉黑". Failures leave the label unchanged.
     */
    private void refreshBlacklistButton(final TextView textView) {
        if (!FAConstant.isNewUserBlockEnabled() || userInfo == null || userInfo.kugouId <= 0) {
            return;
        }

        BlacklistRequest.getBlackRelation(userInfo.kugouId, new ResponseCallback<NewRelationEntity>() {
            @Override
            public void onFail(Integer num, String str) {
            }

            @Override
            public void onSuccess(NewRelationEntity newRelationEntity) {
                if (isActivityUnavailable() || newRelationEntity == null)
                    return;
                relationEntity = newRelationEntity;

                if (textView != null) {
                    textView.setText(relationEntity.a2b > 0 ? (GlobalUser.isBlockSettingEnabled() ? "拉黑设置" : "解除拉黑") : "拉黑");
                }
            }

            @Override
            public void onNetworkError() {
            }
        });
    }


    /**
     * Creates the report helper from MainSdkApi on first use and reports a public-talk event;
     * reportRoomTalkAlt below does the same but reports an exposure.
     */
    private void reportRoomTalk() {
        if (getHostActivity() == null) {
            return;
        }
        if (reportContentHelper == null) {
            MainSdkApi mainSdkApi = ServiceLocator.of(MainSdkApi.class).get();
            if (mainSdkApi != null) {
                reportContentHelper = mainSdkApi.createReportContentHelper();
            }
        }
        if (reportContentHelper != null) {
            reportContentHelper.reportEvent(getHostActivity(), ReportSource.room_publick_talk.getSource());
        }
    }


    private void reportRoomTalkAlt() {
        if (getHostActivity() == null) {
            return;
        }
        if (reportContentHelper == null) {
            MainSdkApi mainSdkApi = ServiceLocator.of(MainSdkApi.class).get();
            if (mainSdkApi != null) {
                reportContentHelper = mainSdkApi.createReportContentHelper();
            }
        }
        if (reportContentHelper != null) {
            reportContentHelper.reportExposure(getHostActivity(), ReportSource.room_publick_talk.getSource());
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
        /**
         * Latest vip reply; stays null when the request failed.
         */
        private SimpleVipInfo simpleVipInfo;
        private StarVipFrameInfoEntity starVipFrameInfoEntity;
        /**
         * Set when the vip request returns either way (what 1 or 3); the flag below is set for the
         * frame request (what 2 or 4).
         */
        private boolean hasVipRequestReturn;
        private boolean hasAvatarRequestReturn;

        public AvatarSkinProcessHandler(Looper looper) {
            super(looper);
        }

        /**
         * Records each reply and, once both have arrived and the activity is usable, clears the
         * frame views and draws a frame with id above 0 plus only the vip level icon, or the full
         * vip frame when no such frame came back, or nothing when neither carried data. State is
         * reset afterwards.
         */
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            AppLog.debug("AvatarSkinProcessHandler", "handleMessage what:" + message.what + "obj:" + message.obj);

            // what 1 and 2 carry data; 3 and 4 mark failures and carry none.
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

            if (hasVipRequestReturn && hasAvatarRequestReturn) {
                if (isActivityUnavailable()) {
                    return;
                }

                hideFrameViews();
                AppLog.debug("AvatarSkinProcessHandler", "hasVipRequestReturn && hasAvatarRequestReturn");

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

                resetState();
            }
        }

        /**
         * Clears both results and flags for the next pair of requests.
         */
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


    /**
     * Returns this card as its Delegate.
     */
    public Delegate asDelegate() {
        return this;
    }
}
