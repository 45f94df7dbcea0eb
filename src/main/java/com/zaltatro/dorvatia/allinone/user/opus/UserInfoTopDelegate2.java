/*
 * Builds and drives the top part of a user profile page. bindView finds the header views once;
 * setUserInfo stores a UserProfile and fills those views from it. Clicks on the registered views
 * all go through one onClick switch on view ids. Most work reads the stored starInfo, so handlers
 * return early or do nothing until setUserInfo or refreshViews has run. Page-level actions such as
 * follow, chat, share, report and expanding the album go up as numbered messages through
 * onMessage. Dialogs, voice-signature playback, blacklist requests and honour loading are handled
 * here. The host pushes follow state, counts, labels and forecasts through the public setters and
 * the onEventMainThread methods, and destroy releases the dialogs, player and helper delegates
 * this class created.
 */
package com.zaltatro.dorvatia.allinone.user.opus;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.liveapi.LiveApi;
import com.zaltatro.dorvatia.allinone.adapter.roomsession.RoomView;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ChannelStatHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.StarTag;
import com.zaltatro.dorvatia.allinone.common.module.mobilelive.SingerInfoEntity;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.user.UserStateCallback;
import com.zaltatro.dorvatia.allinone.common.user.entity.StarSingRankInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserProfile;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserSocialInfo;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.user.util.UserTimeUtil;
import com.zaltatro.dorvatia.allinone.common.utils.ClipboardUtil;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ResourceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.common.widget.livestatus.FALiveStatusAvatarView;
import com.zaltatro.dorvatia.allinone.common.widget.livestatus.LiveStatusStyle;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.activityfinish.DelayedActivityFinisher;
import com.zaltatro.dorvatia.allinone.network.callback.EntityCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.resources.R;
import com.zaltatro.dorvatia.allinone.sdk.ServiceLocator;
import com.zaltatro.dorvatia.allinone.sdk.facade.UserSdkFacade;
import com.zaltatro.dorvatia.allinone.sdk.main.MainSdkApi;
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.LabelEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.information.entity.OthersLabelEntity;
import com.zaltatro.dorvatia.allinone.user.label.dialog.InterestLabelDialog;
import com.zaltatro.dorvatia.allinone.sdk.user.entity.AllCelebrationHonourEntity;
import com.zaltatro.dorvatia.allinone.sdk.user.entity.CelebrationHonourEntity;
import com.zaltatro.dorvatia.allinone.user.entity.FollowSettingOtherEntity;
import com.zaltatro.dorvatia.allinone.user.helper.UserCardLauncher;
import com.zaltatro.dorvatia.allinone.user.player.VoicePlayer;
import com.zaltatro.dorvatia.allinone.user.player.VoicePlayerListener;
import com.zaltatro.dorvatia.allinone.user.request.HonorListRequest;
import com.zaltatro.dorvatia.allinone.user.honour.CelebrationHonourBadge;
import com.zaltatro.dorvatia.allinone.watch.blacklist.dialog.BlockConfirmDialog;
import com.zaltatro.dorvatia.allinone.watch.blacklist.dialog.BlockSettingsDialog;
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.NewRelationEntity;
import com.zaltatro.dorvatia.allinone.watch.blacklist.event.BlackStateEvent;
import com.zaltatro.dorvatia.allinone.watch.blacklist.prompt.BlacklistTips;
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistProtocol;
import com.zaltatro.dorvatia.allinone.watch.blacklist.protocol.BlacklistRequest;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveforecast.LiveForecastInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.SingerAuthHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.TextEmojiHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.MessageEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.AudioFocusManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ShareStatisticsHelper;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.allinone.watch.songsquare.SquareImageLoader;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.FollowTipsHelper;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.anim.StateHeartAnimView;
import com.zaltatro.dorvatia.allinone.watch.specialfollow.entity2.FollowUserEntity;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.helper.StarDiamondHelper;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.ui.FaStarDiamondKingView;
import com.zaltatro.dorvatia.allinone.watch.user.UserInfoStaticsUtil;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.UserStatusConfig;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.entity.UserStatusEntity;
import com.zaltatro.dorvatia.allinone.watch.user.userstatus.widget.UserStatusView;
import com.zaltatro.dorvatia.allinone.widget.FlowLayout;
import com.zaltatro.dorvatia.callbackstar.model.AppointInfo;
import com.zaltatro.dorvatia.callbackstar.subscribe.SubscribeViewHelper;
import com.zaltatro.dorvatia.callbackstar.subscribe.helper.SubscribeSwitches;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.media.mobilelive.entity.MobileLiveRoomListEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import com.zaltatro.dorvatia.router.FARouterManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户信息主页代理
 */

public class UserInfoTopDelegate2 extends ProfileDelegate implements View.OnClickListener {

    /**
     * Flow container that bindStarTags clears on every bind; it then re-adds the fixed level icons
     * found in bindViewIds, followed by one text view per profile tag.
     */
    private FlowLayout tagFlowLayout;

    private ImageView vipIcon;
    private ImageView starLevelIcon;//星等级
    private ImageView richLevelIcon;//财富等级
    private FaStarDiamondKingView kingView;// 星钻王
    private ImageView singerIcon;
    private ImageView rankIcon;
    private View tagsRow;
    private ImageView avatarImage;

    private FALiveStatusAvatarView avatarStatusView; // 直播态头像
    private View avatarPlaceholder;

    /**
     * Profile last passed to setUserInfo. Nearly every handler and bind helper reads it, and most
     * of them return early while it is null.
     */
    private UserProfile starInfo;

    private TextView nicknameText;
    private ImageView birthIcon;
    private ImageView liveIcon;

    private TextView verifyMsgText;

    /**
     * Privacy flags from setFollowSetting, read only in privacy mode. A follow or fans value of 1
     * lets that list open, 0 shows a closed toast, and a home value other than 1 shows lock icons
     * instead of counts. While it is null, visitors see neither row.
     */
    private FollowSettingOtherEntity followSetting;

    private View followRow;
    private View fansRow;
    private TextView followCountText;
    private TextView followLabelText;
    private ImageView followIcon;
    private View fansGroupRow; //粉团
    private TextView fansGroupText;
    private TextView fansGroupLabel;
    private TextView fansCountText;
    private TextView fansLabelText;
    private ImageView fansIcon;

    private View followButtonRow;
    private TextView followButtonText;

    private TextView chatButtonText;
    private View chatButtonBg;

    private FollowTipsHelper followAnimHelper;

    private StateHeartAnimView heartAnimView;

    private UserStatusView statusView;

    private View honourRow;
    private ViewGroup honourContainer;
    private View honourMoreRow;

    private View labelsRow; //标签
    private ViewGroup labelsContainer;
    private HorizontalScrollView labelScroll;

    private View singerTagRow; //歌手
    private View rankRow;
    private ViewGroup rankContainer;
    private View rankMoreRow;
    private OthersLabelEntity otherLabels;
    private InterestLabelDialog labelHelper;
    private View labelsMoreButton;

    private View voiceSignRow;
    private TextView voiceSignText;
    private ImageView voicePlayIcon;
    private ImageView voiceWaveIcon;

    private ImageView shareButton;
    private ImageView moreButton;
    private ImageView moreMenuButton;
    private PopupBuilder popupWindow;
    private View popupView;
    private TextView blacklistText;//更多菜单中的拉黑文本

    private Dialog confirmDialog;
    private BlockSettingsDialog blacklistHelperB;
    private BlockConfirmDialog blacklistHelperA;

    private UserInfoTopDelegate infoTopDelegate;

    /**
     * Stays 0 until setFollowModeFlag runs, then becomes 2 when the fans list may open and 1 when
     * it is hidden. It is only read outside privacy mode, where 0 makes a fans click do nothing.
     */
    private int followMode = 0;
    /**
     * True on the lite or embedded host. In that case refreshFollowCounts and followSetting decide
     * what the follow and fans rows show, instead of the plain fans count and followMode.
     */
    boolean followPrivacyMode = AppRuntime.isLiteHost() || AppRuntime.isEmbeddedHost();
    /**
     * Set by updateShareVisibility and read by bindUserInfo and the share click. setUserInfo
     * therefore computes it before binding.
     */
    private boolean shareEnabled; // 是否有分享权限
    /**
     * Makes the share-show statistic fire at most once per delegate, however often bindUserInfo
     * runs.
     */
    private boolean shareStatSent;
    /**
     * Set when launchSingerPage has posted RoomSilentEvent(1). destroy uses it to post the
     * matching RoomSilentEvent(0).
     */
    private boolean singerPageOpened = false;
    /**
     * Guards the album gallery setup in loadAvatar, so later rebinds only reload the avatar
     * images.
     */
    private boolean avatarLoaded = false;

    private TextView introText;// 简介文本
    private View roomIdLayout;// 房间号
    private View accountIdLayout;// 账号id
    private View userIdLayout;// 查看ID
    private TextView ipText;// ip地址
    private TextView roomIdText;// 短房间号
    private TextView accountIdText;// 账号id
    private TextView userIdText;// 用户id
    private View introLayout;// 简介区域
    private View ipLayout;// ip区域
    private RoomView roomView;
    private AlbumGalleryDelegate albumDelegate;
    private View liveForecastRow;
    private TextView statusLineText;
    private LiveForecastInfo forecastInfo;

    /**
     * Last follow flags given to setFollowState. The next call compares against them to tell
     * whether the plain or the special follow changed.
     */
    private boolean followed = false;
    private boolean specialFollowed = false;
    /**
     * Makes the first setFollowState report the focus-button statistic even when the selected
     * state already matches.
     */
    private boolean firstStat = true;
    /**
     * Lets markStarted skip the very first start and act only on later returns to the foreground.
     */
    private boolean firstResume = true;
    private SubscribeViewHelper starSubscribeHelper;
    private View subscribeLayout;
    /**
     * Blacklist relation from loadBlacklistState or unblockUser. In V2 mode the menu click uses it
     * to choose between unblocking and blocking.
     */
    private boolean inBlacklist = false;//是否在黑名单中

    /**
     * Main SDK service looked up once when the delegate is constructed. It is used for the
     * fans-team page, VIP mall, intro dialogs and the live-state check.
     */
    MainSdkApi mainSdkApi = ServiceLocator.of(MainSdkApi.class).get();

    /**
     * The first start only clears firstResume. Each later start replays the heart animation when
     * the user is specially followed, undoing the hide done in markStopped.
     */
    @Override
    public void markStarted() {
        super.markStarted();
        if (!firstResume) {
            updateHeartAnim(specialFollowed, false);
        }
        firstResume = false;
    }

    /**
     * If a voice signature is playing, toggleVoicePlay pauses it, which also removes the
     * audio-focus listener. The heart animation is then hidden until the next markStarted.
     */
    @Override
    public void markStopped() {
        super.markStopped();
        if (voicePlaying) {
            toggleVoicePlay();
        }
        updateHeartAnim(false, false);
    }

    /**
     * Derives two widths from the window width minus 140dp. Example on a 1080px window at density
     * 3: width = 1080 − 420 = 660, contentWidth = 264, and maxLabelWidth = max(396 − 48, 264) =
     * 348.
     */
    public UserInfoTopDelegate2(Activity activity, UserStateCallback userState) {
        super(activity, userState);
        // Second delegate built from the same activity, status and target id. bindView,
        // bindUserInfo and destroy forward to it.
        infoTopDelegate = new UserInfoTopDelegate(getActivity(), userState.getStatus(), userState.getStarUserId());
        double width = DisplayUtils.getWindowWidth(getContext()) - DisplayUtils.dip2px(getContext(), 140.0F);
        contentWidth = (int) (width * 0.4);
        maxLabelWidth = Math.max((int) (width * 0.6) - DisplayUtils.dip2px(getContext(), 16.0F), contentWidth);
    }

    private int contentWidth;

    private int maxLabelWidth;

    /**
     * bindViewIds must run first, because the room helper below attaches to chatButtonBg and its
     * action toggles chatButtonText.
     */
    @Override
    public void bindView(View view) {
        super.bindView(view);
        bindViewIds(view);
        // For host level 4 a room helper drives the chat button. The button starts hidden. The
        // helper's action shows it only when host.isLoggedIn() is false, profile chat is enabled,
        // and the room view is absent or not showing.
        if (host != null && host.getLevel() == 4) {
            roomView = CoreProvider.getProvider().createRoomHelper(
                    getActivity(),
                    getHost().isLoggedIn(),
                    host, new RoomView.RoomViewAction() {
                        @Override
                        public void perform() {
                            // The action can fire after the page is gone, so it does nothing once
                            // the activity is unavailable.
                            if (isActivityUnavailable()) {
                                return;
                            }

                            if (host != null) {
                                boolean showChatButton = false;
                                if (!host.isLoggedIn() && FAConstant.isProfileChatEnabled()
                                        && (roomView == null || !roomView.isShowing())) {
                                    showChatButton = true;
                                }
                                chatButtonText.setVisibility(showChatButton ? View.VISIBLE : View.GONE);
                            }
                        }
                    });
            if (roomView != null) {
                roomView.attachView(chatButtonBg);
            }
            // Hidden at bind time; later only the room helper's action, or bindUserInfo for other
            // host levels, decides whether it shows.
            chatButtonText.setVisibility(View.GONE);
        }
        if (infoTopDelegate != null) {
            infoTopDelegate.bindView(view);
        }
    }

    /**
     * Views found through findViewAndSetClick send their clicks to onClick, which tells them apart
     * by id. Views found with findView get no click handling here.
     */
    private void bindViewIds(View view) {
        this.tagFlowLayout = (FlowLayout) findView(view, R.id.user_tags_flow);
        this.vipIcon = (ImageView) findViewAndSetClick(view, R.id.user_vip_icon, this);
        this.richLevelIcon = (ImageView) findViewAndSetClick(view, R.id.user_rich_level_icon, this);
        this.starLevelIcon = (ImageView) findViewAndSetClick(view, R.id.user_star_level_icon, this);
        this.kingView = (FaStarDiamondKingView) findViewAndSetClick(view, R.id.user_star_diamond_king, this);
        this.singerIcon = (ImageView) findViewAndSetClick(view, R.id.user_singer_level_icon, this);
        this.rankIcon = (ImageView) findViewAndSetClick(view, R.id.user_sing_rank_icon, this);
        this.tagsRow = findViewAndSetClick(view, R.id.user_tags_entrance, this);

        findViewAndSetClick(view, R.id.user_header_layout, this);

        this.avatarImage = (ImageView) findViewAndSetClick(view, R.id.user_avatar, this);

        //直播态头像
        this.avatarStatusView = (FALiveStatusAvatarView) findViewAndSetClick(view, R.id.user_live_status_avatar, this);
        this.avatarPlaceholder = findView(view, R.id.user_avatar_frame);

        this.nicknameText = (TextView) findView(view, R.id.user_nickname);
        this.birthIcon = (ImageView) findView(view, R.id.user_birth_mark);

        // The status view is looked up only when the feature is on. Otherwise it stays null and
        // setUserStatus ignores updates.
        if (UserStatusConfig.INSTANCE.isStatusEnabled()) {
            this.statusView = (UserStatusView) findView(view, R.id.user_status_view);
        }


        this.followRow = findView(view, R.id.user_follow_layout);
        this.fansRow = findView(view, R.id.user_fans_layout);
        this.fansGroupRow = findView(view, R.id.user_fans_group_layout);

        this.followCountText = (TextView) findViewAndSetClick(view, R.id.user_follow_count, this);
        this.followLabelText = (TextView) findViewAndSetClick(view, R.id.user_follow_label, this);
        this.followIcon = (ImageView) findView(view, R.id.user_follow_lock);
        this.fansGroupText = (TextView) findViewAndSetClick(view, R.id.user_fans_group_count, this);
        this.fansGroupLabel = (TextView) findViewAndSetClick(view, R.id.user_fans_group_label, this);
        this.fansCountText = (TextView) findViewAndSetClick(view, R.id.user_fans_count, this);
        this.fansLabelText = (TextView) findViewAndSetClick(view, R.id.user_fans_label, this);
        this.fansIcon = (ImageView) findView(view, R.id.user_fans_lock);

        this.followButtonRow = findViewAndSetClick(view, R.id.user_follow_button, this);
        this.followButtonText = (TextView) findView(view, R.id.user_follow_button_text);
        this.chatButtonText = (TextView) findViewAndSetClick(view, R.id.user_chat_button, this);
        this.chatButtonBg = findView(view, R.id.user_chat_container);

        // 简介
        introText = (TextView) findView(view, R.id.user_intro_text);
        introLayout = findView(view, R.id.user_intro_layout);
        ipLayout = findView(view, R.id.user_ip_layout);
        findViewAndSetClick(view, R.id.user_ip_explain, this);
        ipText = (TextView) findView(view, R.id.user_ip_text);

        // 房间号
        roomIdLayout = findViewAndSetClick(view, R.id.user_room_id_layout, this);
        roomIdText = (TextView) findView(view, R.id.user_room_id_text);

        // 账号id
        accountIdLayout = findViewAndSetClick(view, R.id.user_account_id_layout, this);
        accountIdText = (TextView) findView(view, R.id.user_account_id_text);

        // 用户id
        userIdLayout = findViewAndSetClick(view, R.id.user_fx_id_layout, this);
        userIdText = (TextView) findView(view, R.id.user_fx_id_text);
        liveForecastRow = findViewAndSetClick(view, R.id.user_live_status_layout, this);
        liveIcon = (ImageView) findView(view, R.id.user_live_status_icon);
        statusLineText = (TextView) findView(view, R.id.user_live_status_text);

        // 语音签名
        voiceSignRow = findViewAndSetClick(view, R.id.user_voice_sign_layout, this);
        voiceSignText = (TextView) findView(view, R.id.user_voice_sign_text);
        voicePlayIcon = (ImageView) findView(view, R.id.user_voice_sign_play_icon);
        voiceWaveIcon = (ImageView) findView(view, R.id.user_voice_sign_loading_icon);

        // 标签
        labelsRow = findView(view, R.id.user_labels_layout);
        labelScroll = (HorizontalScrollView) findView(view, R.id.user_labels_scroll);
        labelsContainer = (ViewGroup) findView(view, R.id.user_labels_container);
        labelsMoreButton = findViewAndSetClick(view, R.id.user_labels_more, this);
        // 歌手信息
        singerTagRow = findViewAndSetClick(view, R.id.user_singer_layout, this);
        verifyMsgText = (TextView) findView(view, R.id.user_singer_verify_msg);
        // 已获得荣誉标签
        honourRow = findView(view, R.id.user_honour_layout);
        honourContainer = (ViewGroup) findView(view, R.id.user_honour_container);
        honourMoreRow = findView(view, R.id.user_honour_more);
        rankRow = findView(view, R.id.user_medal_layout);
        rankContainer = (ViewGroup) findView(view, R.id.user_medal_container);
        rankMoreRow = findView(view, R.id.user_medal_more);

        this.shareButton = (ImageView) findViewAndSetClick(view, R.id.user_share_button, this);

        this.moreButton = (ImageView) findViewAndSetClick(view, R.id.user_report_button, this);
        this.moreMenuButton = (ImageView) findViewAndSetClick(view, R.id.user_more_button, this);
        // The more-menu content is inflated once without a parent and its items are wired to
        // onClick now. The popup window around it is built lazily on the first more click.
        this.popupView = LayoutInflater.from(getContext()).inflate(R.layout.user_info_more_popup, null);
        View tipoffBtn = findViewAndSetClick(popupView, R.id.user_menu_report, this);

        // The embedded host hides the report item in the menu; reporting there goes through
        // moreButton, which bindUserInfo shows only on that host.
        if (AppRuntime.isEmbeddedHost()) {
            tipoffBtn.setVisibility(View.GONE);
        }

        findViewAndSetClick(popupView, R.id.user_menu_blacklist, this);
        blacklistText = (TextView) popupView.findViewById(R.id.user_menu_blacklist_text);

        this.heartAnimView = (StateHeartAnimView) findView(view, R.id.user_special_follow_heart);

        // Pushes the back button below the status bar; see adjustTopMargin.
        adjustTopMargin(findViewAndSetClick(view, R.id.user_back_button, this));


        // The album delegate is created and sized here, before any profile arrives. loadAvatar
        // later calls setupGallery on it once, so it must exist by then.
        albumDelegate = new AlbumGalleryDelegate(getActivity(), FAConstant.getAlbumConfig());
        albumDelegate.bindView(view);
        albumDelegate.updateGallerySize();
        // Expanding the album is not handled here; it is forwarded up as message 3.
        albumDelegate.setExpandListener(new AlbumGalleryDelegate.ExpandTriggerListener() {
            @Override
            public void onTriggered() {
                onMessage(Delegate.createMessage(3));
            }
        });

        // Container later handed to SubscribeViewHelper by refreshSubscribe.
        subscribeLayout = findView(view, R.id.user_subscribe_layout);
    }

    /**
     * Forwards a status entity to the status view. It does nothing when the feature was off at
     * bind time and the view was never found.
     */
    public void setUserStatus(UserStatusEntity status) {
        if (statusView != null) {
            statusView.bindEntity(status, false);
        }
    }

    /**
     * Asks the server for the blacklist relation with the shown account and needs an account id
     * above zero. On success the result is stored and the menu item is renamed; failures leave the
     * earlier text and flag.
     */
    private void loadBlacklistState() {
        if (starInfo != null && starInfo.getKugouId() > 0) {
            BlacklistRequest.getBlackRelation(starInfo.getKugouId(), new ResponseCallback<NewRelationEntity>() {
                @Override
                public void onSuccess(NewRelationEntity net) {
                    onRelationLoaded(net);
                }

                @Override
                public void onFail(Integer errCode, String errMsg) {

                }

                @Override
                public void onNetworkError() {

                }

                /**
                 * 根据拉黑关系刷新菜单文本
                 */
                public void onRelationLoaded(NewRelationEntity data) {
                    // The reply can arrive after the page closed or with no body; both cases are
                    // ignored.
                    if (isActivityUnavailable() || data == null) {
                        return;
                    }
                    // A positive a2b counts as blacklisted. The text then reads as blacklist
                    // settings in setting mode or as unblock otherwise, and as block when not
                    // blacklisted.
                    inBlacklist = data.a2b > 0;
                    blacklistText.setText(data.a2b > 0 ? (GlobalUser.isBlacklistSettingMode() ? "拉黑设置" : "解除拉黑") : "拉黑");
                }
            });

        }
    }

    @Override
    public void destroy() {
        // Teardown releases everything this delegate created; each step checks for null because
        // most of these objects are built lazily or only on some hosts.
        super.destroy();
        // Posted only when launchSingerPage posted RoomSilentEvent(1), keeping the two events
        // paired.
        if (singerPageOpened) {
            EventBus.getDefault().post(new RoomSilentEvent(0, false));
        }

        if (followAnimHelper != null) {
            followAnimHelper.onCloseClicked();
        }
        if (roomView != null) {
            roomView.dismiss();
        }
        if (albumDelegate != null) {
            albumDelegate.destroy();
        }
        if (avatarStatusView != null) {
            avatarStatusView.stopStatusAnim();
        }

        if (infoTopDelegate != null) {
            infoTopDelegate.destroy();
        }

        if (labelHelper != null) {
            labelHelper.release();
        }

        if (blacklistHelperA != null) {
            blacklistHelperA.destroy();
        }

        if (blacklistHelperB != null) {
            blacklistHelperB.destroy();
        }

        // A dialog that is still showing is dismissed before the reference is dropped.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        // Dropping the reference lets a later showBlacklistConfirm build a fresh dialog.
        confirmDialog = null;
        dismissBigAvatar();
        // Releases the voice player and resets its icons; setting voicePlaying to false here keeps
        // any late callback from trying to pause a released player.
        stopVoicePlayer();
        if (starSubscribeHelper != null) {
            starSubscribeHelper.release();
        }
    }

    private void adjustTopMargin(View backButton) {
        // Status bar height in pixels becomes the top margin, so the back button sits just under
        // the system bar.
        int topMargin = DisplayUtils.getStatusBarHeight(getActivity());

        // The cast needs the button's parent to supply margin layout params; other params would
        // throw ClassCastException here.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
        params.topMargin = topMargin;

        backButton.setLayoutParams(params);
    }

    /**
     * 显示印象标签
     */
    private void showLabels(List<LabelEntity> labels) {
        // A null or empty list hides the whole labels row. Otherwise a show statistic is logged
        // with the account id and the container is rebuilt, skipping null entries and entries
        // without a name.
        if (labels == null || labels.size() <= 0) {
            labelsRow.setVisibility(View.GONE);
        } else {
            if (null != starInfo) {
                StatisticsEvents.onEvent(getContext(), "fx_tags_tags_show", "1", String.valueOf(starInfo.getKugouId()));
            }

            // Cleared first so that repeated calls from setLabels, setOtherLabels and refreshViews
            // do not stack duplicate chips.
            labelsContainer.removeAllViews();
            TextView labelView = null;
            for (LabelEntity label : labels) {
                if (label == null || TextUtils.isEmpty(label.labelName)) {
                    continue;
                }
                // Each chip is 20dp high with 8dp side padding and a 5dp right gap. Its name goes
                // through the emoji parser before display.
                labelView = new TextView(getActivity());
                labelView.setTextSize(12);
                labelView.setGravity(Gravity.CENTER);
                labelView.setTextColor(getActivity().getResources().getColor(R.color.user_tag_text));
                labelView.setPadding(DisplayUtils.dip2px(getContext(), 8), 0,
                        DisplayUtils.dip2px(getContext(), 8), 0);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        DisplayUtils.dip2px(getActivity(), 20));
                lp.rightMargin = DisplayUtils.dip2px(getActivity(), 5);
                labelView.setLayoutParams(lp);
                if (!TextUtils.isEmpty(label.labelName)) {
                    labelView.setText(TextEmojiHelper.parseEmoji(getActivity(), true, labelView, label.labelName));
                }

                // On the embedded host the chips get no click listener; elsewhere any chip opens
                // the label detail.
                if (!AppRuntime.isEmbeddedHost()) {
                    labelView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            openLabelsDetail();
                        }
                    });
                }

                // Rounded 9dp background with a fixed translucent fill, built per chip because
                // drawables are mutable.
                GradientDrawable bgDrawable = new GradientDrawable();
                bgDrawable.setColor(Color.parseColor("#CCEEEFF4"));
                bgDrawable.setCornerRadius(DisplayUtils.dip2px(getActivity(), 9));
                labelView.setBackgroundDrawable(bgDrawable);

                labelsContainer.addView(labelView);
            }
            labelsRow.setVisibility(View.VISIBLE);
            // After the next layout, the container's measured width is compared with the row's. If
            // it is wider, the labels overflow: the more button appears and the scroll view gets
            // 20dp right padding so the last label is not hidden under it. The listener removes
            // itself, so the check runs once per showLabels call.
            labelsContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                           int oldRight, int oldBottom) {
                    if (labelsContainer.getMeasuredWidth() > labelsRow.getMeasuredWidth()) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                labelsMoreButton.setVisibility(View.VISIBLE);
                                labelScroll.setPadding(0, 0, DisplayUtils.dip2px(getContext(), 20), 0);
                            }
                        });
                    } else {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                labelsMoreButton.setVisibility(View.GONE);
                                labelScroll.setPadding(0, 0, 0, 0);
                            }
                        });
                    }
                    labelsContainer.removeOnLayoutChangeListener(this);
                }
            });
        }
    }

    /**
     * 展示其他用户印象标签列表
     */
    public void openLabelsDetail() {
        // When host.isLoggedIn() is true, the label chooser screen opens with an empty bundle.
        // Otherwise an InterestLabelDialog is created once with the host level, or 0 without a
        // host. It is filled only after setOtherLabels and setUserInfo have both supplied data;
        // before that the click opens nothing.
        if (getHost().isLoggedIn()) {
            Bundle bundle = new Bundle();
            AppFacade.startChooseLabel(getContext(), bundle);
        } else {
            if (labelHelper == null) {
                labelHelper = new InterestLabelDialog(getActivity(), host == null ? 0 : host.getLevel());
            }
            if (otherLabels != null && labelHelper != null && starInfo != null) {
                labelHelper.setTargetInfo(starInfo.getKugouId(), starInfo.getRoomId(), starInfo.getStatus(), starInfo.getNickName(),
                        starInfo.getUserLogo());
                labelHelper.onOthersLabelLoaded(starInfo.getNickName(), starInfo.getSex(), otherLabels);
            }
        }
    }

    /**
     * 设置印象标签
     *
     * @param labels
     */
    public void setLabels(List<LabelEntity> labels) {
        // Public entry that shows a given list of labels without storing it, unlike
        // setOtherLabels.
        showLabels(labels);
    }

    /** Shows the profile and the others' labels held now again. */
    public void refreshViews() {
        // Re-runs the full profile bind and the label rebuild from what is stored. Either step is
        // skipped while its data has not arrived.
        if (starInfo != null) {
            bindUserInfo(starInfo);
        }
        if (otherLabels != null) {
            showLabels(otherLabels.otherLabels);
        }
    }

    /**
     * Stores the labels for refreshViews and the detail dialog, then shows them. labelEntity must
     * not be null, since its list is read at once. An existing dialog is also told about the saved
     * labels so it can refresh.
     */
    public void setOtherLabels(OthersLabelEntity labelEntity) {
        this.otherLabels = labelEntity;
        showLabels(labelEntity.otherLabels);
        if (labelHelper != null && starInfo != null) {
            labelHelper.onOthersLabelSaved(starInfo.getNickName(), starInfo.getSex(), labelEntity);
        }
    }

    /**
     * Can only make the share button visible. Hiding it when sharing is off or there is no room is
     * left to bindUserInfo, which recomputes the same condition both ways. Example: sharing
     * enabled, room id 0 and share-without-room off leaves the button as it was.
     */
    private void updateShareVisibility(UserProfile profile) {
        if (profile == null) {
            return;
        }
        // 分享关闭, 不展示
        shareEnabled = FAConstant.isProfileShareEnabled();
        if (!shareEnabled) {
            return;
        }
        if (profile.getRoomId() > 0 || FAConstant.isShareWithoutRoomEnabled()) {
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(final View v) {
        // Rapid repeated taps are dropped by the global throttle before any branch runs.
        if (!ClickThrottle.canClick()) {
            return;
        }

        final int id = v.getId();

        if (id == R.id.user_back_button) {
            getActivity().onBackPressed();
        } else if (id == R.id.user_avatar || id == R.id.user_live_status_avatar) {
            // A group chat counts as live only when getYSRoomInfo() exists, has an account id
            // above zero and reports isLiving.
            boolean isLiving = starInfo != null && starInfo.getYSRoomInfo() != null
                    && starInfo.getYSRoomInfo().getKugouId() > 0 && starInfo.getYSRoomInfo().isLiving();
            // Status 1, an active party room or a live group chat turns the avatar into a shortcut
            // into that room; in every other case the avatar opens full screen.
            if (starInfo != null && (starInfo.getStatus() == 1 || starInfo.getPartyRoomInfo().isPartting() || isLiving)) {
                enterLiveRoom();
            } else {
                showBigAvatar();
            }
        } else if (id == R.id.user_singer_layout) {
            if (starInfo != null && starInfo.getSingerInfo() != null) {
                jumpToSingerPage(starInfo.getSingerInfo());
            }
            StatisticsEvents.onEvent(getActivity(), "fx_profilepg_singerprofile_click");

        } else if (id == R.id.user_fans_group_count || id == R.id.user_fans_group_label) {
            // Opens the fans-team home page for this star with fixed flags and entry "9", and logs
            // the same entry value with room and account ids. This branch reads starInfo without a
            // null check.
            mainSdkApi.skipFansTeamHomePage(this.getContext(), starInfo.getRoomId(), starInfo.getKugouId(), starInfo.getUserId(), starInfo.getNickName(), false, false, "9");
            StatisticsEvents.onEvent(getActivity(), "fx_fansgroup_homepagentry_click", "9",
                    com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FansStatHelper.buildStatParams(starInfo.getKugouId(), starInfo.getRoomId()));
        } else if (id == R.id.user_share_button) {
            if (shareEnabled && starInfo != null) {
                // A user id of zero or less cannot be shared, so only a toast shows. Otherwise the
                // share statistic is logged with type 2 when host.isLoggedIn() is true, else 3,
                // and the share itself is handed up as message 7.
                if (starInfo.getUserId() <= 0) {
                    FxToast.showResWithType(getContext(), R.string.user_info_invalid_user,
                            Toast.LENGTH_SHORT, 1);
                    return;
                }
                ShareStatisticsHelper.onShareClick(getActivity(), getHost().isLoggedIn() ? 2 : 3, starInfo.getRoomId());
                onMessage(createMessage(7));
            }

        } else if (id == R.id.user_singer_level_icon) {
            openSingerLevel();
        } else if (id == R.id.user_star_diamond_king) {
            openIntroH5("STARVIP");
        } else if (id == R.id.user_vip_icon) {
            mainSdkApi.showH5VipMall(getContext());
        } else if (id == R.id.user_star_level_icon) {
            openIntroH5("STARLEVEL");
        } else if (id == R.id.user_rich_level_icon) {
            openIntroH5("RICHLEVEL");
        } else if (id == R.id.user_fans_count || id == R.id.user_fans_label) {
            // A visible lock icon means refreshFollowCounts chose to hide the counts, so the tap
            // is ignored, just as when there is no profile.
            if (starInfo == null || fansIcon.getVisibility() == View.VISIBLE) {
                return;
            }

            boolean opened = false;
            // In privacy mode the list opens when host.isLoggedIn() is true or the fans flag is 1.
            // The closed toast shows only when the flag is exactly 0, so a missing setting fails
            // silently.
            if (followPrivacyMode) {
                opened = getHost().isLoggedIn() || (followSetting != null && followSetting.fans == 1);
                if (!opened && followSetting != null && followSetting.fans == 0) {
                    FxToast.showWithType((Context) getActivity(),
                            (CharSequence) ResourceUtils.getString(R.string.fans_list_closed), Toast.LENGTH_SHORT, 1);
                }
            } else {
                // Outside privacy mode followMode decides: 1 shows the hidden toast, 2 opens the
                // list, and the initial 0 does nothing.
                if (followMode == 1) {
                    FxToast.showWithType((Context) getActivity(),
                            (CharSequence) ResourceUtils.getString(R.string.fans_list_hidden), Toast.LENGTH_SHORT, 1);
                } else if (followMode == 2) {
                    opened = true;
                }
            }

            if (opened) {
                // The fans list itself is opened by the page, through message 12.
                onMessage(createMessage(12));
            }
        } else if (id == R.id.user_follow_count || id == R.id.user_follow_label) {
            // Same lock-icon rule as the fans branch. The click statistic is logged before the
            // privacy check, so it also counts taps that end up blocked.
            if (starInfo == null || followIcon.getVisibility() == View.VISIBLE) {
                return;
            }

            StatisticsEvents.onEvent(this.getContext(), "fx_userinfopage_focus_click", this.starInfo != null ? String.valueOf(starInfo.getKugouId()) : "");
            // Visitors in privacy mode pass only when the follow flag is 1. A flag of 0 shows the
            // closed toast; a missing setting returns silently.
            if (followPrivacyMode && !getHost().isLoggedIn() && (followSetting == null || followSetting.follow != 1)) {
                if (followSetting != null && followSetting.follow == 0) {
                    FxToast.showWithType((Context) getActivity(),
                            (CharSequence) ResourceUtils.getString(R.string.follow_list_closed), Toast.LENGTH_SHORT, 1);
                }
                return;
            }
            onMessage(createMessage(11));
        } else if (id == R.id.user_follow_button) {
            // A logged-out viewer is sent to login, and the login entry is recorded against this
            // room. A logged-in viewer's follow toggle is handed up as message 2.
            if (!GlobalUser.isLogin()) {
                AppFacade.startLogin(getContext());
                if (starInfo != null) {
                    ChannelStatHelper.recordLoginEntry("profilepg_btn", starInfo.getRoomId());
                }
            } else {
                onMessage(createMessage(2));
            }
        } else if (id == R.id.user_chat_button) {
            if (starInfo == null) {
                return;
            }
            // The chat statistic records the account id, "0" or "1" from isChatAllowed, and
            // whether a voice signature exists. It is logged before the user-id check, so invalid
            // users are counted too.
            final String accountId = "" + starInfo.getKugouId();
            final String requestSource = isChatAllowed() ? "0" : "1";
            final String hasVoiceSign = hasVoiceSign(starInfo) ? "1" : "0";
            StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_profile_chat_click.getKey(), accountId, requestSource, hasVoiceSign);
            if (starInfo.getUserId() <= 0) {
                FxToast.showResWithType(getContext(), R.string.user_info_invalid_user,
                        Toast.LENGTH_SHORT, 1);
                return;
            }
            if (!GlobalUser.isLogin()) {
                AppFacade.startLogin(getContext());
            } else {
                // With host level 1 the chat action closes this activity; any other host receives
                // message 9.
                if (getHost() != null && getHost().getLevel() == 1) {
                    getActivity().finish();
                } else {
                    onMessage(createMessage(9));
                }
            }
        } else if (id == R.id.user_ip_explain) {
            showIpExplain();
        } else if (id == R.id.user_room_id_layout) {
            // Each id row copies exactly the text shown in it, so a short room id is what gets
            // copied when one exists.
            ClipboardUtil.copy(getActivity(), String.valueOf(roomIdText.getText()));
        } else if (id == R.id.user_account_id_layout) {
            ClipboardUtil.copy(getActivity(), String.valueOf(accountIdText.getText()));
        } else if (id == R.id.user_fx_id_layout) {
            ClipboardUtil.copy(getActivity(), String.valueOf(userIdText.getText()));
        } else if (id == R.id.user_live_status_layout) {
            // 点击直播
            enterLiveRoom();
        } else if (id == R.id.user_voice_sign_layout) {
            // 语音签名
            onVoiceSignClick();
        } else if (id == R.id.user_labels_more) {
            openLabelsDetail();
        } else if (id == R.id.user_more_button) {
            if (starInfo == null) {
                return;
            }
            // The popup is built on first use and reused afterwards. It is outside-touchable, so a
            // tap outside dismisses it.
            if (popupWindow == null) {
                popupWindow = PopupBuilder.create().setContentView(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setOutsideTouchable(true).build();

            }
            // Drops the menu below the more button, shifted 70dp left and 8dp down.
            popupWindow.showAsDropDown(moreMenuButton, -DisplayUtils.dip2px(getContext(), 70), DisplayUtils.dip2px(getContext(), 8));
            // In V2 mode the relation is fetched again on every open, so the blacklist item's text
            // reflects the current state.
            if (FAConstant.isBlacklistV2Enabled()) {
                loadBlacklistState();
            }
        } else if (id == R.id.user_menu_blacklist) {
            // The menu closes before any check, so even a rejected tap does not leave it open.
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (starInfo == null) {
                return;
            }
            if (starInfo.getUserId() <= 0) {
                FxToast.showResWithType(getContext(), R.string.user_info_invalid_user,
                        Toast.LENGTH_SHORT, 1);
                return;
            }
            if (!GlobalUser.isLogin()) {
                AppFacade.startLogin(getContext());
                return;
            }
            if (FAConstant.isBlacklistV2Enabled()) {
                // In V2 mode, an already-blacklisted user outside setting mode is unblocked
                // directly. Every other V2 case opens a blocking dialog. Without V2 the older
                // confirm dialog is used.
                if (inBlacklist && GlobalUser.isBlacklistSettingMode() == false) {
                    unblockUser();
                } else {
                    blockUser();
                }
            } else {
                showBlacklistConfirm();
            }
        } else if (id == R.id.user_menu_report || id == R.id.user_report_button) {
            // Reporting needs a login. When logged in, the menu is closed and the report is handed
            // up as message 13.
            if (!GlobalUser.isLogin()) {
                AppFacade.startLogin(getContext());
            } else {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                onMessage(createMessage(13));
            }
        } else if (id == R.id.user_boss_group_icon) {
            if (!GlobalUser.isLogin()) {
                AppFacade.startLogin(getContext());
                return;
            }
            // Opens the boss group detail only when the profile has a group with an id above zero.
            // The id and entrance 7 are passed in the bundle to a fixed route id.
            if (starInfo != null && starInfo.getBossGroup() != null && starInfo.getBossGroup().groupId > 0) {
                StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_personalpage_bossicon_bossgroup_click.getKey(),
                        String.valueOf(starInfo.getBossGroup().groupId));
                Bundle bundle = new Bundle();
                bundle.putLong("boss_team_groupId", starInfo.getBossGroup().groupId);
                bundle.putInt("boss_team_detail_entrance", 7);
                FARouterManager.getInstance().startActivity(getContext(), 353365124, bundle);
            }
        }

    }


    /**
     * 解除拉黑
     */
    private void unblockUser() {
        // With no profile the target id falls back to 0. An id equal to the viewer's own account
        // stops with a toast instead of a request.
        long targetId = starInfo != null ? starInfo.getKugouId() : 0;
        if (targetId == GlobalUser.getCurrentAccountId()) {
            FxToast.show(getContext(), "不可以对自己进行操作", Toast.LENGTH_LONG);
            return;
        }
        // On success the flag and menu text go back to the not-blacklisted state, and
        // BlackStateEvent(false) tells other listeners. Every callback first checks that the page
        // still exists.
        BlacklistRequest.batchClearBlack(String.valueOf(targetId), BlacklistRequest.defaultBlackType, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                if (isActivityUnavailable()) {
                    return;
                }
                inBlacklist = false;
                blacklistText.setText("拉黑");
                FxToast.show((Context) getActivity(), "成功解除拉黑", Toast.LENGTH_LONG);
                EventBus.getDefault().post(new BlackStateEvent(false));
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {
                if (isActivityUnavailable()) {
                    return;
                }
                // A server message is shown when present; otherwise a generic retry text is used.
                FxToast.show((Context) getActivity(), TextUtils.isEmpty(errMsg) ? "解除失败，请稍候重试" : (CharSequence) errMsg, Toast.LENGTH_LONG);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                FxToast.show((Context) getActivity(), "当前没有网络,请检查网络设置", Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * 是否有语音签名
     *
     * @param userInfo
     * @return
     */
    private boolean hasVoiceSign(UserProfile userInfo) {
        // Returns true only when the profile has social info with voiceSignSwitch on and a
        // non-empty URL. For the viewer's own profile, a non-empty URL from the global user's
        // social info takes precedence. Only the chat-click statistic uses it.
        if (userInfo == null) {
            return false;
        }
        UserSocialInfo socialInfo = userInfo.getSocialInfo();
        if (socialInfo == null) {
            return false;
        }
        //不展示语音签名
        if (!socialInfo.voiceSignSwitch) {
            return false;
        }
        String voiceSignUrl = socialInfo.voiceSignUrl;

        if (socialInfo.voiceSignSwitch && GlobalUser.isLogin()
                && GlobalUser.getUserInfo().getKugouId() == userInfo.getKugouId()) {//登录用户查看自己的签名
            UserSocialInfo selfSocialInfo = GlobalUser.getUserInfo().getSocialInfo();
            if (selfSocialInfo != null && !TextUtils.isEmpty(selfSocialInfo.voiceSignUrl)) {
                voiceSignUrl = selfSocialInfo.voiceSignUrl;
            }
        }
        return !TextUtils.isEmpty(voiceSignUrl);
    }

    private void showIpExplain() {
        // One-button dialog with a fixed explanation of where the IP location line comes from.
        String message = "为了维护网络安全、保障用户生态真实性，根据网络运营商数据，展示账号近期常用ip属地信息。";
        String cancelButton = "我知道了";

        DialogUtils.showDialog(getContext(), "IP归属地说明",
                message,
                cancelButton,
                null,
                false,
                null);
    }

    private void enterLiveRoom() {
        // Entering another room is refused while the viewer is broadcasting; a dialog explains
        // this.
        if (starInfo == null || getActivity() == null) {
            return;
        }
        if (mainSdkApi.isInLiveState()) {
            DialogUtils.showSingleButtonDialog(getContext(), null, "当前正在直播，无法进入", "确定", true, true, null);
            return;
        }
        // A live group chat takes priority over party and normal rooms. It opens through the
        // navigation provider with a DelayedActivityFinisher set to 150 ms for this activity.
        if (starInfo != null && (starInfo.getYSRoomInfo() != null && starInfo.getYSRoomInfo().isLiving())) {
            LiveApi.getNavigationApi().getNavigationProvider().openKuqunChatFragmentByKgId(
                    getActivity(),
                    starInfo.getYSRoomInfo().getKugouId(),
                    31, "", "144",
                    null,
                    true, false, new DelayedActivityFinisher(getActivity(), 150L));
        } else if (starInfo != null) {
            // The MessageEvent is posted before the room id is known, so it goes out even when no
            // room is entered.
            EventBus.getDefault().post(new MessageEvent("user"));
            int roomId = 0;
            // An active party room supplies its own room id; otherwise the profile's room id is
            // used. A result of 0 means there is nowhere to go.
            if (starInfo.getPartyRoomInfo().isPartting()) {
                roomId = starInfo.getPartyRoomInfo().getRoomId();
            } else {
                roomId = starInfo.getRoomId();
            }
            if (roomId == 0) {
                return;
            }
            MobileLiveRoomListEntity mobilelive = LiveRoomEntityFactory.create(starInfo.getKugouId(), roomId, "", starInfo.getNickName());
            // The room entity and router get fixed entry-type, refer and source values. They also
            // get the current room's id and avatar as the previous room, plus the party flag,
            // before entering.
            mobilelive.setEntryType(19);
            FALiveRoomRouter.obtain()
                    .setLiveRoomListEntity(mobilelive)
                    .setIsPartyRoom(starInfo.getPartyRoomInfo().isPartting())
                    .setRefer(2360)
                    .setLastRoomId(LiveRoomInOneStaticCache.getCurrentRoomId())
                    .setLastRoomAvatar(LiveRoomInOneStaticCache.getCurrentRoomAvatar())
                    .setFAKeySource(Source.FX_APP_PERSON_ZONE_IN_ROOM)
                    .enter(getActivity());
            StatisticsEvents.onEvent(getActivity(), StatisticsEvents.EVENT_PROFILE_ENTER_ROOM, String.valueOf(roomId));
        }
    }

    /**
     * 黑名单确认弹框
     */
    private void showBlacklistConfirm() {
        // The confirm dialog is created once and reused; OK dismisses it and sends the
        // add-to-blacklist request.
        if (confirmDialog == null) {
            confirmDialog = DialogUtils.showConfirmDialog(getContext(), getContext().getString(R.string.blacklist_confirm_title), BlacklistTips.Companion.buildConfirmMessage(),
                    "确认", "取消", false, true,
                    new DialogUtils.DialogClickListener() {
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
            // Touching outside does not close it, so the choice has to be made with a button.
            confirmDialog.setCanceledOnTouchOutside(false);
        }
        // Repeated menu taps do not stack the same dialog twice.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * 拉黑设置弹框
     */
    private void blockUser() {
        // Setting mode uses BlockSettingsDialog, otherwise BlockConfirmDialog with the default
        // black type. Each is created once and not shown again while its panel is open. With no
        // profile the target id is 0.
        long targetId = starInfo != null ? starInfo.getKugouId() : 0;
        if (GlobalUser.isBlacklistSettingMode()) {
            if (blacklistHelperB == null) {
                blacklistHelperB = new BlockSettingsDialog(getActivity(), null);
            }
            if (blacklistHelperB.isPanelOpen() == false) {
                blacklistHelperB.show(targetId);
            }
        } else {
            if (blacklistHelperA == null) {
                blacklistHelperA = new BlockConfirmDialog(getActivity(), null);
            }
            if (blacklistHelperA.isPanelOpen() == false) {
                blacklistHelperA.showWithType(BlacklistRequest.defaultBlackType, targetId);
            }
        }


    }

    private void addToBlacklist() {
        // Without a profile no request is sent. Every callback checks that the page still exists
        // before showing a toast.
        if (starInfo != null) {
            BlacklistProtocol.addToBlacklist(starInfo.getKugouId(), new BlacklistProtocol.BlacklistCallback<String>() {

                @Override
                public void onResult(String object) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    FxToast.show(getContext(), getContext().getString(R.string.blacklist_success), Toast.LENGTH_LONG);
                }

                @Override
                public void onNetworkError() {
                    // A network failure is routed through onError with code 100000, so it gets the
                    // same busy message as the listed server codes.
                    onError(100000, "当前没有网络,请检查网络设置");
                }

                @Override
                public void onError(Integer errCode, String errMsg) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    // Code 31704 takes the success path, so the viewer sees the success toast.
                    if (errCode == 31704) {
                        onResult("");
                        return;
                    }

                    String msg = getContext().getString(R.string.blacklist_fail);
                    // Codes 20001, 10403 and 100000 show a busy-retry text; any other code shows
                    // the generic failure string.
                    if (errCode == 20001 || errCode == 10403 || errCode == 100000) {
                        msg = "网络繁忙, 请重试";
                    }

                    FxToast.show(getContext(), msg, Toast.LENGTH_LONG);
                }


            });
        }

    }

    /**
     * True when there is no album delegate. Otherwise true only when the album has no photos. The
     * chat statistic uses it to pick request source "0" or "1".
     */
    public boolean isChatAllowed() {
        if (albumDelegate == null) {
            return true;
        }

        return albumDelegate.isPhotoListEmpty();
    }

    public void setUserInfo(UserProfile userInfo) {
        // The share flag is computed before bindUserInfo because the bind reads shareEnabled to
        // set the button and send the one-time statistic.
        this.starInfo = userInfo;
        updateShareVisibility(this.starInfo);
        bindUserInfo(this.starInfo);
        // The room helper exists only for host level 4. It is told the account id after each
        // profile bind. userInfo must not be null here.
        if (roomView != null) {
            roomView.bindAccountId(userInfo.getKugouId());
        }
    }

    /**
     * 刷新订阅信息
     */
    public void refreshSubscribe() {
        // When host.isLoggedIn() is true, no subscribe block is built. Otherwise the helper is
        // created once on subscribeLayout and rebound to the current profile on each call.
        if (host != null && host.isLoggedIn()) {
            return;
        }
        if (starSubscribeHelper == null) {
            starSubscribeHelper = new SubscribeViewHelper(getActivity(), subscribeLayout);
        }
        starSubscribeHelper.bind(starInfo);
    }

    private void openIntroH5(String viewName) {
        if (starInfo == null) {
            return;
        }
        // The view name picks which intro page the SDK dialog shows for this account; nothing
        // opens before a profile arrives.
        mainSdkApi.openIntroH5Dialog(getActivity(), viewName, false, starInfo.getKugouId());
    }

    /**
     * 歌手等级弹框
     */
    private void openSingerLevel() {
        if (starInfo == null) {
            AppLog.warn("UserInfoTopDelegate", "openSingerLevelDialog show fail, mStarInfo is null");
            return;
        }
        // The singer level dialog is opened by the page, through message 14.
        onMessage(createMessage(14));
    }

    private void bindUserInfo(UserProfile starInfo) {
        // refreshViews calls this again, so every step sets visibility both ways. The exceptions
        // are loadAvatar's gallery setup and loadHonours, which run once per delegate.
        if (starInfo == null || isActivityUnavailable()) {
            return;
        }

        // The more menu, with blacklist and report, is hidden when the profile is the viewer's own
        // account.
        setViewsVisible(starInfo.getKugouId() != GlobalUser.getCurrentAccountId(), moreMenuButton);
        int vip = starInfo.getVip();
        vipIcon.setVisibility(vip > 0 ? View.VISIBLE : View.GONE);
        vipIcon.setImageResource(RichLevelUtils.getVipIconRes(getActivity(), vip));
        RichLevelUtils.setStarLevelIcon(getActivity(), starInfo.getStarLevel(), starLevelIcon);
        RichLevelUtils.setRichLevelIcon(getActivity(), starInfo.getRichLevel(), richLevelIcon);
        kingView.setKingInfo(starInfo.getStarvipType(), starInfo.getStarvipLevel(), false, starInfo.getKingName());

        // INVISIBLE rather than GONE keeps the follow button's space in the layout when
        // host.isLoggedIn() is true.
        followButtonRow.setVisibility(host.isLoggedIn() ? View.INVISIBLE : View.VISIBLE);

        // Host level 4 is excluded because the room helper from bindView controls the chat button
        // there.
        boolean buttonVisible = !host.isLoggedIn() && FAConstant.isProfileChatEnabled() && host.getLevel() != 4;
        chatButtonText.setVisibility(buttonVisible ? View.VISIBLE : View.GONE);

        // The nickname is cut to 15 characters by StringUtils.ellipsize before display.
        nicknameText.setText(StringUtils.ellipsize(starInfo.getNickName(), 15, true));

        FontManager fontManager = FontManager.getInstance(getActivity());
        Typeface fontToUse = fontManager.getAkrobatTypeface();
        fontManager.applyTypeface(fontToUse, fansGroupText, fansCountText, followCountText);

        // In privacy mode the counts depend on followSetting. Otherwise the fans count always
        // shows and the follow row is left to setFollowCount.
        if (followPrivacyMode) {
            refreshFollowCounts();
        } else {
            setFansCountLabel(starInfo.getFansCount(), ResourceUtils.getString(R.string.fans_label), fansCountText, fansLabelText);
            setViewsVisible(true, fansRow);
        }

        boolean isPartty = false;
        boolean isLiving = false;
        // A party only counts when it also has a room id above zero; the avatar click and
        // updateLiveStatus check isPartting alone.
        isPartty = starInfo.getPartyRoomInfo().isPartting() && starInfo.getPartyRoomInfo().getRoomId() > 0;
        isLiving = (this.starInfo != null && this.starInfo.getYSRoomInfo() != null) && (this.starInfo.getYSRoomInfo().getKugouId() > 0) && this.starInfo.getYSRoomInfo().isLiving();

        // One id row is shown. With a room id, it is the short room id if positive, else the room
        // id. Without one, it is the user id if that option is on and the id is positive, else the
        // account id if positive. Example: room 0, option off, account 123 shows the account id
        // row.
        userIdLayout.setVisibility(View.GONE);
        accountIdLayout.setVisibility(View.GONE);
        if (albumDelegate != null) {
            albumDelegate.setExpanded(starInfo.getRoomId() > 0);
        }
        if (starInfo.getRoomId() <= 0) {
            roomIdLayout.setVisibility(View.GONE);
            if (FAConstant.isShowUserIdEnabled() && starInfo.getUserId() > 0) {
                userIdLayout.setVisibility(View.VISIBLE);
                userIdText.setText(String.valueOf(starInfo.getUserId()));
            } else {
                if (starInfo.getKugouId() > 0) {
                    accountIdLayout.setVisibility(View.VISIBLE);
                    accountIdText.setText(String.valueOf(starInfo.getKugouId()));
                }
            }
        } else {
            roomIdText.setText(String.valueOf((starInfo.getShortRoomId() > 0 ? starInfo.getShortRoomId() : starInfo.getRoomId())));
            roomIdLayout.setVisibility(View.VISIBLE);
        }
        // The IP row hides when the location is empty and the intro block is re-evaluated, because
        // it stays visible while either the intro text or this row is.
        ipLayout.setVisibility(TextUtils.isEmpty(starInfo.getIpLocation()) ? View.GONE : View.VISIBLE);
        UserTimeUtil.INSTANCE.showText(ipText, starInfo.getIpLocation());
        updateIntroVisibility();

        // Status priority: live group chat 5, then party 3, then 1 for a profile status of 1, else
        // 0. Example: a profile with status 1 and an active party room gets 3. LiveStatusStyle
        // then decides whether the animated avatar or the plain frame shows.
        int status = 0;
        if (isLiving) {
            status = 5;
        } else if (isPartty) {
            status = 3;
        } else {
            status = starInfo.getStatus() == 1 ? 1 : 0;
        }
        boolean canShowLiveStatus = LiveStatusStyle.isValidStatus(status);
        if (this.avatarStatusView != null) {
            this.avatarStatusView.setLiveStatus(status);
            this.avatarStatusView.setVisibility(canShowLiveStatus ? View.VISIBLE : View.GONE);
        }
        if (this.avatarPlaceholder != null) {
            this.avatarPlaceholder.setVisibility(canShowLiveStatus ? View.GONE : View.VISIBLE);
        }

        bindIntro(starInfo);

        // A resource id of 0 from StarDiamondHelper means no birth mark for this type, so the icon
        // hides.
        int showMark = StarDiamondHelper.getBirthMarkRes(starInfo.getBorthType());
        if (showMark != 0) {
            birthIcon.setVisibility(View.VISIBLE);
            birthIcon.setImageResource(showMark);
        } else {
            birthIcon.setVisibility(View.GONE);
        }
        // Same condition as updateShareVisibility but applied both ways. The share-show statistic
        // goes out on the first bind where sharing is enabled.
        shareButton.setVisibility(shareEnabled && (starInfo.getRoomId() > 0 || FAConstant.isShareWithoutRoomEnabled()) ? View.VISIBLE : View.GONE);
        if (shareEnabled && !shareStatSent) {
            ShareStatisticsHelper.onShareShow(getContext(), getHost().isLoggedIn() ? 2 : 3, starInfo.getRoomId());
            shareStatSent = true;
        }
        // The separate report button exists only on the embedded host, which also hides the report
        // item in the menu.
        moreButton.setVisibility(AppRuntime.isEmbeddedHost() ? View.VISIBLE : View.GONE);

        SingerInfoEntity singerInfo = starInfo.getSingerInfo();
        // isSinger is false for a null singer info. That lets bindSingerTag and bindVerifyMsg read
        // singerInfo fields whenever the flag is true.
        boolean isSinger = isSinger(singerInfo);
        setSingerVisible(isSinger);
        loadAvatar(isSinger, singerInfo != null ? singerInfo.avatar : null, starInfo.getUserLogo(),
                starInfo.getKugouId());

        bindSingerTag(isSinger, singerInfo);
        bindVerifyMsg(isSinger, singerInfo);//显示歌手审核签名
        bindStarRank(starInfo);
        bindStarTags();//标签
        // Message 5 tells the page that the profile has been bound, after the tags are in place;
        // voice signature, delegate forwarding, honours and live status follow it.
        notifyUserInfoBound();
        bindVoiceSign(starInfo);
        if (infoTopDelegate != null) {
            infoTopDelegate.bindUserEntity(starInfo);
        }
        loadHonours(starInfo.getKugouId());
        updateLiveStatus();
    }

    private void bindStarRank(UserProfile starInfo) {
        // Hidden first, so a profile without rank info keeps it hidden. Otherwise the label image
        // is passed to SquareImageLoader.loadOptionalImage.
        rankIcon.setVisibility(View.GONE);
        if (starInfo == null) {
            return;
        }
        StarSingRankInfo rankInfo = starInfo.getStarSingRankInfo();
        if (rankInfo == null) {
            return;
        }
        SquareImageLoader.loadOptionalImage(rankIcon, rankInfo.getLabelImg());
    }

    /**
     * Marks that the honour request has been sent, so rebinds with the same page do not refetch.
     */
    private boolean honourLoaded;

    public void loadHonours(long userAccountId) {
        if (honourLoaded) {
            return;
        }
        // The flag is set before the request, so even a failed or empty fetch is not retried by
        // this delegate.
        honourLoaded = true;
        new HonorListRequest(getActivity()).getHonorList(userAccountId, new EntityCallback<AllCelebrationHonourEntity>() {


            @Override
            public void onSuccess(AllCelebrationHonourEntity d) {
                showHonoursFromEntity(d);
            }

            @Override
            public void onFail(Integer errCode, String errMsg) {

            }

            @Override
            public void onNetworkError() {

            }


            /**
             * 显示荣誉勋章
             *
             * @param data
             */
            public void showHonoursFromEntity(AllCelebrationHonourEntity data) {
                if (isActivityUnavailable()) {
                    return;
                }

                // Anchor honours come first, then user honours, with duplicates dropped by name
                // and the first entry kept. Example: anchor [A, B] and user [B, C] give A, B, C.
                // Null entries and nameless entries are skipped, and any exception leaves the row
                // unchanged.
                if (data != null) {
                    try {
                        Set<String> hisHonore = new HashSet<String>();
                        ArrayList<CelebrationHonourEntity> allHonors = new ArrayList<CelebrationHonourEntity>(); //保存去除掉重复的
                        if (data.anchor != null) {
                            for (CelebrationHonourEntity ae : data.anchor) {
                                if (ae != null && ae.honorName != null && !hisHonore.contains(ae.honorName)) {
                                    allHonors.add(ae);
                                    hisHonore.add(ae.honorName);
                                }

                            }
                        }
                        if (data.user != null) {
                            for (CelebrationHonourEntity ae : data.user) {
                                if (ae != null && ae.honorName != null && !hisHonore.contains(ae.honorName)) {
                                    allHonors.add(ae);
                                    hisHonore.add(ae.honorName);
                                }
                            }
                        }
                        showHonours(allHonors, honourContainer, honourRow, honourMoreRow);
                    } catch (Exception ignored) {
                    }
                }
            }

        });
    }


    /**
     * 显示荣誉勋章
     */
    private void showHonours(List<CelebrationHonourEntity> honourList,
                             final ViewGroup container,
                             final View titleView,
                             final View moreView) {
        // An empty list returns before touching the views, so the row keeps its earlier
        // visibility.
        if (honourList == null || honourList.size() <= 0) {
            return;
        }
        titleView.setVisibility(View.VISIBLE);
        container.removeAllViews();
        boolean isFirst = true;
        for (CelebrationHonourEntity honourEntity : honourList) {
            View honorView = CelebrationHonourBadge.createBadgeView(getActivity(), honourEntity);
            // Badges that cannot be built are skipped. isFirst changes only after an add, so the
            // first badge actually shown has no left margin and each later one gets 5dp. All
            // badges are 24dp high.
            if (honorView == null) {
                continue;
            }
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DisplayUtils.dip2px(getActivity(), 24));
            if (!isFirst) {
                lp.leftMargin = DisplayUtils.dip2px(activity, 5);
            }
            container.addView(honorView, lp);
            isFirst = false;
        }

        // After the next layout, the more hint shows if the badges are wider than the title row.
        // The listener then removes itself, so the check runs once per call.
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                final boolean needMore = container.getMeasuredWidth() > titleView.getMeasuredWidth();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        moreView.setVisibility(needMore ? View.VISIBLE : View.GONE);
                    }
                });

                container.removeOnLayoutChangeListener(this);
            }
        });
    }

    private void bindVoiceSign(UserProfile starInfo) {
        if (starInfo == null || isActivityUnavailable()) {
            return;
        }
        UserSocialInfo socialInfo = starInfo.getSocialInfo();
        // With no social info the row hides. Its tag is left as it was, so a tag set earlier can
        // still start playback on a click.
        if (socialInfo == null) {
            voiceSignRow.setVisibility(View.GONE);
            return;
        }
        String voiceSignUrl = socialInfo.voiceSignUrl;
        int duration = socialInfo.voiceSignDuration;
        // On the viewer's own profile, a non-empty URL from the global user's social info, with
        // its duration, replaces the profile's copy. voiceSignSwitch is checked only for this
        // override.
        if (socialInfo.voiceSignSwitch && GlobalUser.isLogin()
                && GlobalUser.getUserInfo().getKugouId() == starInfo.getKugouId()) {//登录用户查看自己的签名
            UserSocialInfo selfSocialInfo = GlobalUser.getUserInfo().getSocialInfo();
            if (selfSocialInfo != null && !TextUtils.isEmpty(selfSocialInfo.voiceSignUrl)) {
                voiceSignUrl = selfSocialInfo.voiceSignUrl;
                duration = selfSocialInfo.voiceSignDuration;
            }
        }

        if (!TextUtils.isEmpty(voiceSignUrl)) {
            // The label is the fixed prefix, the duration in seconds and a closing quote mark.
            // Example: duration 8 gives 语音签名8 ".
            voiceSignText.setText("语音签名" + duration + " \"");
            voiceSignRow.setVisibility(View.VISIBLE);
            // The URL travels in the row's tag; onVoiceSignClick reads it back. A null tag marks
            // that nothing can play.
            voiceSignRow.setTag(voiceSignUrl);
        } else {
            voiceSignRow.setTag(null);
            voiceSignRow.setVisibility(View.GONE);
        }

    }

    // 播放语音签名
    private boolean voicePlaying = false;
    /**
     * Created on the first voice click and released by stopVoicePlayer, which nulls it.
     * jumpToVoicePlayer prepares a URL only when no player exists, so an existing player keeps the
     * URL it was first built with.
     */
    private VoicePlayer voiceSignPlayer;

    private void jumpToVoicePlayer(String url) {
        // Builds the player and starts preparing the remote URL. Playback itself begins from
        // onPrepared or from a later click once the player is ready.
        if (voiceSignPlayer == null) {
            voiceSignPlayer = new VoicePlayer(new VoicePlayerListener() {
                @Override
                public void onPlaybackStopped(int what) {
                    // A stopped playback resets the flag and icon animation and gives up the focus
                    // listener, but keeps the player.
                    onVoicePlayError();
                }

                @Override
                public void onPrepared() {
                    // Preparing ends the loading animation. Playback starts automatically only if
                    // the page has not been stopped meanwhile, so a click just before leaving does
                    // not start sound in the background.
                    setVoiceAnim(false);
                    if (!stopped) {
                        toggleVoicePlay();
                    }
                }

                @Override
                public void onError(int what, int extra) {
                    // An error shows a toast, drops the focus listener and releases the player, so
                    // the next click prepares from scratch.
                    FxToast.showText(getContext(), "播放出错，请稍后再试。");
                    AudioFocusManager.getInstance().removeListener(voiceStateListener);
                    stopVoicePlayer();
                }

                @Override
                public void onProgress(int bufferSize, int extra) {

                }
            });
            voiceSignPlayer.prepareRemote(url, false);
        }
    }


    private void stopVoicePlayer() {
        // Besides releasing the player, this resets voicePlaying and the icons so the row looks
        // idle again. Calling it with no player does nothing.
        if (voiceSignPlayer != null) {
            voicePlaying = false;
            resetVoiceIcon();
            voiceSignPlayer.release();
            voiceSignPlayer = null;
        }
    }


    //重置播放状态
    private void onVoicePlayError() {
        // Only state and animation are reset here; the player stays, so a later click can resume
        // it.
        voicePlaying = false;
        refreshVoiceAnim();
        AudioFocusManager.getInstance().removeListener(voiceStateListener);
    }

    /**
     * Another app taking audio focus while a signature plays pauses it through toggleVoicePlay.
     * Regaining focus does not resume playback.
     */
    private AudioFocusManager.AudioFocusListener voiceStateListener = new AudioFocusManager.AudioFocusListener() {
        @Override
        public void onFocusChange(boolean gain) {
            boolean pause = voicePlaying && !gain;
            if (pause) {
                toggleVoicePlay();
            }
        }
    };


    private void onVoiceSignClick() {
        // Clicks do nothing unless bindVoiceSign stored a URL string in the row's tag.
        if (voiceSignRow.getTag() != null && voiceSignRow.getTag() instanceof String) {
            String url = (String) voiceSignRow.getTag();
            jumpToVoicePlayer(url);
            // jumpToVoicePlayer guarantees a player exists here. A ready player toggles between
            // play and pause; one still preparing shows the loading animation until onPrepared.
            if (voiceSignPlayer.isPrepared()) {
                //已就绪，切换播放状态
                toggleVoicePlay();
            } else {
                //未就绪，显示加载动画
                setVoiceAnim(true);
            }

            //埋点
            if (!voicePlaying) {
                StatisticsEvents.onEvent(getActivity(), FAStatisticsKey.fx_message_voice_sign_click.getKey(), "1");
            }
        }
    }

    //播放状态切换，开始/暂停播放、刷新播放动画
    private void toggleVoicePlay() {
        // voiceSignPlayer must exist here. All callers reach this only after jumpToVoicePlayer or
        // while voicePlaying is true. Playing adds the focus listener and pausing removes it, so
        // the listener is registered exactly while voicePlaying is true.
        if (voicePlaying) {
            voiceSignPlayer.pause();
            voicePlaying = false;
            AudioFocusManager.getInstance().removeListener(voiceStateListener);
        } else {
            voiceSignPlayer.play();
            voicePlaying = true;
            AudioFocusManager.getInstance().addListener(voiceStateListener);
        }
        refreshVoiceAnim();
    }

    //重置图标到初始状态
    private void resetVoiceIcon() {
        // Shows the play icon, hides and stops the loading wave, and rewinds a frame animation to
        // its first frame.
        voicePlayIcon.setVisibility(View.VISIBLE);
        voiceWaveIcon.setVisibility(View.INVISIBLE);
        voiceWaveIcon.clearAnimation();
        if (voicePlayIcon.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable voicePlayAnim = (AnimationDrawable) voicePlayIcon.getDrawable();
            voicePlayAnim.stop();
            //固定选中第一张图
            voicePlayAnim.selectDrawable(0);
        }
    }

    //开始/关闭加载动画
    private void setVoiceAnim(boolean start) {
        // The loading wave replaces the play icon and its animation is restarted from the start.
        if (start) {
            voicePlayIcon.setVisibility(View.INVISIBLE);
            voiceWaveIcon.setVisibility(View.VISIBLE);
            voiceWaveIcon.clearAnimation();
            Animation waveAnim = AnimationUtils.loadAnimation(getContext(), R.anim.voice_sign_loading);
            voiceWaveIcon.startAnimation(waveAnim);
        } else {
            resetVoiceIcon();
        }
    }

    //刷新播放动画
    private void refreshVoiceAnim() {
        // Only an AnimationDrawable icon is animated. It runs while voicePlaying is true;
        // otherwise it stops and shows its first frame.
        if (voicePlayIcon.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable voicePlayAnim = (AnimationDrawable) voicePlayIcon.getDrawable();
            if (voicePlaying) {
                if (!voicePlayAnim.isRunning()) {
                    voicePlayAnim.start();
                }
            } else {
                voicePlayAnim.stop();
                //固定选中第一张图
                voicePlayAnim.selectDrawable(0);
            }
        }
    }


    private void bindIntro(UserProfile starInfo) {
        if (starInfo == null) {
            return;
        }

        // Joins sex, location, birthday, zodiac and height with full-width commas, skipping empty
        // parts, ends them with a full stop and then appends the text signature. Example: sex 2,
        // location L, no birthday, zodiac "5", height 170 gives 女，L，狮子座，170cm。 followed by the
        // signature. The intro hides when the result is empty.
        String introText = "";
        StringBuilder sb = new StringBuilder("");
        String introPrefix = "";
        int sex = starInfo.getSex();
        if (sex == 1) {
            introPrefix = "男";
        } else if (sex == 2) {
            introPrefix = "女";
        }
        introText = appendPart(sb, introPrefix);

        // A registerFrom value of 1 hides the location here and the text signature below.
        introText = appendPart(sb, starInfo.getRegisterFrom() == 1 ? "" : starInfo.getLocation());

        introText = appendPart(sb, starInfo.getBirthdayStr());

        introText = appendPart(sb, getZodiacName(starInfo.getConstellation()));

        int height = starInfo.getHeight();
        if (height > 0) {
            introText = appendPart(sb, height + "cm");
        }

        // The full stop is added only when at least one part was written, so a signature alone has
        // no leading punctuation.
        if (sb.length() > 0) {
            sb.append("。");
        }

        if (starInfo.getSocialInfo() != null && !TextUtils.isEmpty(starInfo.getSocialInfo().textSign) && starInfo.getRegisterFrom() != 1) {
            sb.append(starInfo.getSocialInfo().textSign);
        }
        introText = sb.toString();
        if (TextUtils.isEmpty(introText)) {
            this.introText.setVisibility(View.GONE);
        } else {
            this.introText.setText(introText);
            this.introText.setVisibility(View.VISIBLE);
        }
        // Re-evaluates the intro block now that the intro text visibility is final; bindUserInfo
        // calls it earlier too, before this text was set.
        updateIntroVisibility();
    }

    private void updateIntroVisibility() {
        // The intro block stays visible if either its text or the IP row is visible.
        if (introText.getVisibility() == View.VISIBLE || ipLayout.getVisibility() == View.VISIBLE) {
            introLayout.setVisibility(View.VISIBLE);
        } else {
            introLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds text to sb, preceded by a full-width comma unless sb is still empty, and returns the
     * text unchanged. Empty or null text is skipped without adding a separator. A null sb is
     * replaced only inside this method, so the caller's builder must not be null.
     */
    private String appendPart(StringBuilder sb, String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        if (sb == null) {
            sb = new StringBuilder("");
        }

        if (sb.length() > 0) {
            sb.append("，");
        }
        sb.append(text);
        return text;
    }

    /**
     * 获取星座名称
     *
     * @param type
     * @return
     */
    private String getZodiacName(final String type) {
        // Maps the string codes "1" to "12" to zodiac names in the usual order starting from
        // Aries. Empty, null or any other value gives an empty string, which appendPart then
        // skips.
        String name = "";
        if (TextUtils.isEmpty(type)) {
            return name;
        }
        switch (type) {
            case "1": //白羊座
                name = "白羊座";
                break;
            case "2": //金牛座
                name = "金牛座";
                break;
            case "3": //双子座
                name = "双子座";
                break;
            case "4": //巨蟹座
                name = "巨蟹座";
                break;
            case "5": //狮子座
                name = "狮子座";
                break;
            case "6": //处女座
                name = "处女座";
                break;
            case "7": //天秤座
                name = "天秤座";
                break;
            case "8": //天蝎座
                name = "天蝎座";
                break;
            case "9": //射手座
                name = "射手座";
                break;
            case "10": //摩羯座
                name = "摩羯座";
                break;
            case "11": //水瓶座
                name = "水瓶座";
                break;
            case "12": //双鱼座
                name = "双鱼座";
                break;

            default:
                break;
        }
        return name;
    }

    private void setViewsVisible(boolean vibile, View... views) {
        // Applies VISIBLE or GONE to every view given and skips null ones, so optional views can
        // be passed directly.
        int flag = vibile ? View.VISIBLE : View.GONE;
        for (View v : views) {
            if (v != null) {
                v.setVisibility(flag);
            }
        }
    }

    private void setSingerVisible(boolean vibile) {
        // The singer badge in the tag row and the singer info row always change visibility
        // together.
        if (vibile == false) {
            singerIcon.setVisibility(View.GONE);
            singerTagRow.setVisibility(View.GONE);
        } else {
            singerTagRow.setVisibility(View.VISIBLE);
            singerIcon.setVisibility(View.VISIBLE);
        }
    }

    private void bindSingerTag(boolean vibile, SingerInfoEntity singerInfo) {
        // Only runs for singers, so singerInfo is non-null here. The icon is bound with the
        // default drawable as fallback and the ext data from the profile.
        if (vibile == false) {
            return;
        }

        boolean isSinger = singerInfo.singerId != 0;
        int resId = R.drawable.singer_icon_default;

        SingerAuthHelper.bindSingerIcon(singerIcon, isSinger, singerInfo.singerExt, true, resId, true);
    }

    private void loadAvatar(boolean vibile, String singerAvatar, String userAvatar, long userAccountId) {
        // The avatar URL is asked for at 200x200 size and loaded circle-cropped with a default
        // placeholder. The live-status avatar gets the same URL.
        String avatar = ImageUrlHelper.getSizedUrl(userAvatar, "200x200");
        ImageLoader.with(getActivity()).load(avatar)
                .placeholder(R.drawable.default_avatar)
                .circleCrop().into(avatarImage);
        if (this.avatarStatusView != null) {
            this.avatarStatusView.loadAvatar(avatar);
        }
        // The gallery is set up once per delegate with the singer flag and both avatar URLs.
        // albumDelegate must exist, which bindViewIds guarantees.
        if (!avatarLoaded) {
            avatarLoaded = true;
            albumDelegate.setupGallery(vibile, singerAvatar, userAvatar, userAccountId);
        }
    }


    private boolean isSinger(SingerInfoEntity singerInfo) {
        // A missing singer info is not a singer; otherwise SingerAuthHelper decides from a nonzero
        // singer id and the ext data.
        if (singerInfo == null) {
            return false;
        }

        return SingerAuthHelper.isSinger(singerInfo.singerId != 0, singerInfo.singerExt);
    }

    /**
     * 展示歌手审核签名
     *
     * @param vibile
     * @param singerInfo
     */
    private void bindVerifyMsg(boolean vibile, SingerInfoEntity singerInfo) {
        // When the message mentions representative works, only the 《…》 titles are kept, joined by
        // commas, after a 代表作 prefix. Example: a message with 《X》 and 《Y》 becomes 代表作《X》,《Y》. With
        // no titles, or no such mention, the message is shown as is. Any exception leaves an empty
        // text.
        if (vibile && verifyMsgText != null && !TextUtils.isEmpty(singerInfo.verifyMsg)) {
            StringBuilder text = new StringBuilder();
            try {
                if (singerInfo.verifyMsg.contains("代表作")) {
                    StringBuilder subMsg = new StringBuilder();
                    Pattern p = Pattern.compile("《(.*?)》");
                    Matcher m = p.matcher(singerInfo.verifyMsg);
                    while (m.find()) {
                        subMsg.append(m.group(0));
                        subMsg.append(",");
                    }
                    if (subMsg.toString().endsWith(",")) {
                        subMsg.deleteCharAt(subMsg.length() - 1);
                    }
                    if (!TextUtils.isEmpty(subMsg.toString())) {
                        text.append("代表作");
                        text.append(subMsg);
                    } else {
                        text.append(singerInfo.verifyMsg);
                    }
                } else {
                    text.append(singerInfo.verifyMsg);
                }
            } catch (Exception e) {
                AppLog.warn("UserInfoTopDelegate", "");
            }
            verifyMsgText.setText(text.toString());
        }
    }

    private void notifyUserInfoBound() {
        // Message 5 lets the page react after the profile has been bound to these views.
        onMessage(createMessage(5));
    }

    private void bindStarTags() {
        // Rebuilds the tag row: the fixed icons are re-added in order, then a copy of the profile
        // tags, so adding to the list never changes the profile's own list.
        if (starInfo == null || tagFlowLayout == null || isActivityUnavailable()) {
            return;
        }
        tagFlowLayout.removeAllViews();
        tagFlowLayout.addView(vipIcon);
        tagFlowLayout.addView(richLevelIcon);
        tagFlowLayout.addView(starLevelIcon);
        tagFlowLayout.addView(kingView);
        tagFlowLayout.addView(singerIcon);
        tagFlowLayout.addView(tagsRow);
        tagFlowLayout.addView(rankIcon);
        ArrayList<StarTag> starTags = null;
        if (starInfo.getTags() == null) {
            starTags = new ArrayList<StarTag>();
        } else {
            starTags = new ArrayList<StarTag>(starInfo.getTags());
        }
        // oc认证转换为标签显示
        if (starInfo.isOcStar()) {
            StarTag cerStarTag = new StarTag();
            // Synthetic tag ids -100 and -101 have no server meaning; tagClickListener uses them
            // to recognise the certification tag and the short-video tag.
            cerStarTag.tagsId = -100;
            String cerTaxt = starInfo.getCerTxt();
            cerStarTag.tagsName = TextUtils.isEmpty(cerTaxt) ? ResourceUtils.getString(R.string.oc_star_default_tag) : cerTaxt;
            starTags.add(cerStarTag);
        }
        if (starInfo.isShowSvMasterTag()) {
            StarTag starTag = new StarTag();
            starTag.tagsId = -101;
            starTag.tagsName = "短视频达人";
            starTags.add(starTag);
        }
        // All tags are drawn, including the two synthetic ones appended last.
        addTagViews(starTags, starTags.size());
    }

    private void addTagViews(ArrayList<StarTag> tags, int len) {
        // Each tag becomes a one-line, ellipsized 11dp text view, 14dp high, with 7dp side
        // padding, a 5dp right and top margin and a 2dp-radius filled background.
        int textColor = getActivity().getResources().getColor(R.color.user_tag_text);
        int colorGrayLine = getActivity().getResources().getColor(R.color.user_tag_border);
        int corner = DisplayUtils.dip2px(getActivity(), 2);
        int marginH = DisplayUtils.dip2px(getActivity(), 5);
        int marginW = DisplayUtils.dip2px(getActivity(), 7);
        int height = DisplayUtils.dip2px(activity, 14);
        for (int i = 0; i < len; i++) {
            StarTag tag = tags.get(i);
            if (tag != null && !TextUtils.isEmpty(tag.tagsName)) {
                TextView tx = new TextView(getActivity());
                tx.setLines(1);
                tx.setGravity(Gravity.CENTER);
                tx.setEllipsize(TextUtils.TruncateAt.END);
                tx.setTextColor(textColor);
                tx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                // A tag whose key is "singer" always shows the fixed singer word instead of its
                // own name.
                tx.setText("singer".equals(tag.tagsKey) ? "歌手" : tag.tagsName);
                tx.setPadding(marginW, 0, marginW, 0);
                tx.setIncludeFontPadding(false);
                ViewBackgroundHelper.setBackground(tx, new DrawableBuilder().setRadius(corner).setColor(colorGrayLine).build());

                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                lp.rightMargin = marginH;
                lp.topMargin = DisplayUtils.dip2px(getContext(), 5);
                // The StarTag rides in the view's tag so the shared listener can tell which one
                // was tapped.
                tx.setTag(tag);
                tx.setOnClickListener(tagClickListener);

                tagFlowLayout.addView(tx, lp);
            }
        }
    }

    private View.OnClickListener tagClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Any view without a StarTag tag is ignored. Every other tap is counted before
            // branching.
            if (!(v.getTag() instanceof StarTag)) {
                return;
            }

            StarTag tag = (StarTag) v.getTag();
            StatisticsEvents.onEvent(v.getContext(), "fx3_other_space_star_tags_click");

            // The certification tag shows a tip, the short-video tag opens a user card, and a tag
            // ending with the brand suffix shows the profile's brand name. Every other tag is
            // handed to the host through setStarTag.
            if (tag.tagsId == -100) {
                FxToast.show(getContext(), ResourceUtils.getString(R.string.oc_star_tips), Toast.LENGTH_LONG);
                return;
            } else if (tag.tagsId == -101) {
                UserCardLauncher.open(getContext(), 1);
                return;
            } else if (tag.tagsName.endsWith(ResourceUtils.getString(R.string.brand_tag_suffix))) {
                FxToast.show(getContext(), starInfo.getBrandName(), Toast.LENGTH_LONG);
                return;
            }

            getHost().setStarTag(tag);
        }

    };

    public void setFollowState(boolean followed, boolean specialFollowed, boolean fromMsgCenter) {
        // The old values are compared before they are overwritten; changed and specialChanged
        // later decide whether the follow animation plays.
        boolean changed = this.followed != followed;
        boolean specialChanged = this.specialFollowed != specialFollowed;

        this.followed = followed;
        this.specialFollowed = specialFollowed;

        // When host.isLoggedIn() is true, the follow button is GONE, though the new flags are
        // still stored.
        if (getHost().isLoggedIn()) {
            followButtonRow.setVisibility(View.GONE);
            return;
        }
        if (followButtonRow.getVisibility() != View.VISIBLE) {
            followButtonRow.setVisibility(View.VISIBLE);
        }

        // The show statistic goes out on the first call and whenever the displayed state differs
        // from the new one, telling whether the follow or the unfollow form is shown.
        if (firstStat || followButtonText.isSelected() != followed) {
            UserInfoStaticsUtil.reportFocusButtonShow(!followed, getTargetUserId());
            firstStat = false;
        }
        followButtonText.setSelected(followed);
        // Followed gets a gray button with an arrow, reading either special follow or followed,
        // and a light chat button. Not followed swaps the backgrounds and clears the arrow. Text
        // colours are set only on the embedded host.
        if (followed) {
            if (specialFollowed) {
                followButtonText.setText("特别关注");
            } else {
                followButtonText.setText(R.string.followed);
            }
            followButtonText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_followed_arrow, 0);
            followButtonRow.setBackgroundResource(R.drawable.bg_button_gray);
            chatButtonText.setBackgroundResource(R.drawable.bg_button_light);
            chatButtonBg.setBackgroundResource(R.drawable.bg_button_light);
            if (AppRuntime.isEmbeddedHost()) {
                followButtonText.setTextColor(ContextCompat.getColor(getContext(), R.color.follow_secondary_text));
                chatButtonText.setTextColor(ContextCompat.getColor(getContext(), R.color.follow_primary_text));
            }
        } else {
            followButtonText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            followButtonText.setText(R.string.follow);
            followButtonRow.setBackgroundResource(R.drawable.bg_button_light);
            chatButtonText.setBackgroundResource(R.drawable.bg_button_highlight);
            chatButtonBg.setBackgroundResource(R.drawable.bg_button_highlight);
            if (AppRuntime.isEmbeddedHost()) {
                followButtonText.setTextColor(ContextCompat.getColor(getContext(), R.color.follow_primary_text));
                chatButtonText.setTextColor(ContextCompat.getColor(getContext(), R.color.follow_secondary_text));
            }
        }
        // The follow tip animation runs only when the plain follow flag changed and the special
        // flag did not; playFollowAnim further requires a followed, non-special state.
        if (changed && !specialChanged) {
            playFollowAnim(followed, specialFollowed, fromMsgCenter);
        }
        // The heart follows the special flag: hidden when off, started when on unless the change
        // came from the message centre.
        updateHeartAnim(specialFollowed, fromMsgCenter);
    }

    private void updateHeartAnim(boolean followed, boolean atOnce) {
        // With special follow on, atOnce skips starting the animation; with it off, the heart
        // hides either way.
        if (this.heartAnimView == null) {
            return;
        }
        if (followed) {
            if (!atOnce) {
                heartAnimView.start();
            }
        } else {
            heartAnimView.hide();
        }
    }

    private void playFollowAnim(boolean followed, boolean specialFollowed, boolean fromMsgCenter) {
        // Only a fresh plain follow shows tips. The helper is created on first use and may come
        // back null when the feature is off. A follow coming from the message centre waits 400 ms
        // with mode 2; otherwise 200 ms with mode 1.
        if (!followed || specialFollowed) {
            return;
        }
        if (followAnimHelper == null) {
            followAnimHelper = FollowTipsHelper.Companion.createIfEnabled("user_info");
        }
        if (followAnimHelper != null) {
            if (fromMsgCenter) {
                followAnimHelper.showTipsDelayed(followButtonRow, 400, 2, true);
            } else {
                followAnimHelper.showTipsDelayed(followButtonRow, 200, 1, true);
            }
        }
    }


    public long getTargetUserId() {
        // Returns the user id, not the account id, and 0 before a profile is set.
        return starInfo == null ? 0 : starInfo.getUserId();
    }

    private void setCountWithLabel(int count, String label, TextView countText, TextView labelText) {
        // Negative counts become 0. Below 10000 the number and label are shown as is. Up to 99999
        // it shows one decimal in 万: 12345 gives 12.345, rounded to 12, then 1.2万. From 100000 on
        // it uses integer division: 123456 gives 12万. The 万 character gets a 12dp size span, and
        // only the count text changes in those two branches.
        if (count < 0) {
            count = 0;
        }
        if (count < 10000) {
            countText.setText(String.valueOf(count));
            labelText.setText(label);
        } else if (count < 100000) {
            SpannableString spannableString = new SpannableString(Math.round(count / 1000.0) / 10.0 + "万");
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtils.dip2px(getContext(), 12));
            spannableString.setSpan(sizeSpan, spannableString.length() - 1, spannableString.length(),
                    SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            countText.setText(spannableString);
        } else {
            SpannableString spannableString = new SpannableString(count / 10000 + "万");
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtils.dip2px(getContext(), 12));
            spannableString.setSpan(sizeSpan, spannableString.length() - 1, spannableString.length(),
                    SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
            countText.setText(spannableString);
        }
    }

    public void setTagsVisible(boolean vibile) {
        tagsRow.setVisibility(vibile ? View.VISIBLE : View.GONE);
    }

    private void setFansCountLabel(int count, String label, TextView countText, TextView labelText) {
        // Negative counts become 0 and below 10000 the plain number shows. From 10000 on,
        // count/1000 is rounded and then divided by 10, with no upper split: 12345 gives 1.2万 and
        // 123456 gives 12.3万. The 万 is shrunk to 12dp and the label is set in this case too.
        if (count < 0) {
            count = 0;
        }
        String str = "";
        if (count < 10000) {
            str = String.valueOf(count);
            countText.setText(str);
            labelText.setText(label);
            return;
        } else {
            double f = count / 1000.0;
            double ceilValue = Math.round(f);
            str = (ceilValue / 10) + "万";
        }
        SpannableString spannableString = new SpannableString(str);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtils.dip2px(getContext(), 12));
        spannableString.setSpan(sizeSpan, spannableString.length() - 1, spannableString.length(),
                SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        countText.setText(spannableString);
        labelText.setText(label);
    }

    /**
     * Full-screen avatar dialog, built on the first avatar tap and reused; dismissBigAvatar closes
     * it and destroy calls that.
     */
    private Dialog bigAvatarDialog;
    private ImageView bigAvatarImage;

    /**
     * 显示大头像
     */
    private void showBigAvatar() {
        // The profile is captured up front. The dialog uses the screen width for a square image
        // and the screen height for its window. Tapping anywhere on the content closes it.
        final UserProfile star = this.starInfo;
        if (star == null) {
            return;
        }
        if (bigAvatarDialog == null) {
            final int screenSide = DisplayUtils.getScreenWidth((Context) getActivity());
            final int screenHeight = DisplayUtils.getScreenHeight(getActivity());
            bigAvatarDialog = new Dialog(getActivity(), R.style.dialog_fullscreen);

            View root = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_big_avatar, null);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissBigAvatar();
                }
            });
            bigAvatarImage = (ImageView) root.findViewById(R.id.big_avatar_image);
            // The size is applied in a post, after the inflated view has layout params, so the
            // image becomes a square as wide as the screen.
            bigAvatarImage.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams lp = bigAvatarImage.getLayoutParams();
                    lp.width = screenSide;
                    lp.height = screenSide;
                    bigAvatarImage.setLayoutParams(lp);
                }
            });

            bigAvatarDialog.setContentView(root);
            if (bigAvatarDialog.getWindow() != null) {
                bigAvatarDialog.getWindow().setLayout(screenSide, screenHeight);
            }
        }
        // The logo is loaded at its original URL on each showing, so a later profile bind shows
        // the new avatar; a dialog already showing is left alone.
        if (bigAvatarDialog.isShowing() == false) {
            ImageLoader.with(getActivity()).load(star.getUserLogo()).into(bigAvatarImage);
            bigAvatarDialog.show();
        }
    }

    /**
     * 关闭大头像
     */
    private void dismissBigAvatar() {
        if (bigAvatarDialog != null && bigAvatarDialog.isShowing()) {
            bigAvatarDialog.dismiss();
        }
    }

    public void setRelationState(int relation) {
        // Both relation setters forward to the album delegate, which bindViewIds must have
        // created.
        albumDelegate.onCoverScrolled(relation);
    }


    public void setRoomRelation(long userAccountId) {
        albumDelegate.animateToBaseHeight(userAccountId);
    }

    /**
     * Adjusts the shown fans count locally when this user is followed or unfollowed elsewhere.
     * Action 1 adds one, and any other action subtracts one with a floor of 0. Example: 0 fans
     * with an unfollow stays 0. Matching uses the user id, and ids of 0 or less are ignored.
     */
    public void onEventMainThread(FollowChangeEvent event) {
        if (isActivityUnavailable() || event == null) {
            return;
        }
        int state = event.action;
        long targetUserId = event.userId;

        if (starInfo != null && starInfo.getUserId() == targetUserId && targetUserId > 0
                && fansCountText != null) {
            int value = starInfo.getFansCount() + (state == 1 ? 1 : -1);
            if (value < 0) {
                value = 0;
            }
            // The new count is written back to the profile, so later rebinds and further events
            // start from it.
            starInfo.setFansCount(value);
            setFansCountLabel(value, ResourceUtils.getString(R.string.fans_label), fansCountText, fansLabelText);
            setViewsVisible(true, fansRow);
        }
    }

    public void onEventMainThread(FollowUserEntity event) {
        if (isActivityUnavailable() || event == null) {
            return;
        }
        // While the page is stopped, special-follow events are ignored. markStarted replays the
        // heart when the page returns.
        if (stopped) {
            return;
        }
        if (starInfo != null && starInfo.getKugouId() == event.getKugouId()) {
            updateHeartAnim(specialFollowed, false);
        }
    }

    /**
     * 跳转歌手页
     *
     * @param singerInfo 歌手信息
     */
    private void jumpToSingerPage(final SingerInfoEntity singerInfo) {
        // The standalone app opens the singer page directly; other hosts ask for permission first
        // and open it only on OK.
        if (AppRuntime.isStandaloneApp()) {
            launchSingerPage(singerInfo);
        } else {
            DialogUtils.showConfirmDialog(getActivity(), null, getActivity().getResources().getString(R.string.open_singer_page_confirm),
                    "允许", "取消", true, true, new DialogUtils.DialogClickListener() {
                        @Override
                        public void onOKClick(DialogInterface dialog) {
                            launchSingerPage(singerInfo);
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelClick(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * 跳转歌手页
     */
    private void launchSingerPage(SingerInfoEntity singerInfo) {
        // When the embedded host is used or the music app is installed, an explicit VIEW intent to
        // that app's entry activity carries the singer name (URI-encoded) and id. Any failure is
        // logged and shown as a toast. Otherwise the app's download page opens in the browser.
        if (AppRuntime.isEmbeddedHost() || com.zaltatro.dorvatia.allinone.common.utils.kugou.KugouUtils.isKugouAppInstalled(getActivity())) {
            try {
                //直接跳转音乐客户端的歌手页
                Intent intent = new Intent("android.intent.action.VIEW");
                ComponentName componentName = new ComponentName("com.zaltatro.android",
                        "com.zaltatro.android.app.splash.SplashActivity");
                intent.setComponent(componentName);
                Uri uri = Uri.parse("musicapp://m.music.example/singer/home?singername="
                        + Uri.encode(singerInfo.singerName) + "&singerid=" + singerInfo.singerId);
                intent.setData(uri);
                getActivity().startActivity(intent);
                // After a successful launch the room is silenced with RoomSilentEvent(1); destroy
                // posts RoomSilentEvent(0) because of this flag.
                singerPageOpened = true;
                EventBus.getDefault().post(new RoomSilentEvent(1, false));
            } catch (Exception e) {
                AppLog.warn("UserInfoTopDelegate", "goToSingerPage: ", e);
                FxToast.showRes(getActivity(), R.string.open_singer_page_fail, Toast.LENGTH_LONG);
            }
        } else {
            AppFacade.startBrowser(getActivity(), "http://download.example/app/index.php");

        }
    }

    public void setFansGroupCount(int fansGroupCount) {
        // Shows the fans-group count with the fixed label through setCountWithLabel, then makes
        // its row visible. Nothing happens if the views were not found.
        if (fansGroupText != null) {
            setCountWithLabel(fansGroupCount, "粉团", fansGroupText, fansGroupLabel);
            setViewsVisible(true, fansGroupRow);
        }
    }

    public void bindClickListeners() {
        // Re-attaches this delegate as click listener on the fans-group count and label, which
        // bindViewIds already wired.
        if (fansGroupText != null) {
            fansGroupText.setOnClickListener(this);
            fansGroupLabel.setOnClickListener(this);
        }
    }

    public void setLiveForecast(LiveForecastInfo entity) {
        // Stores the forecast and refreshes the live line at once; updateLiveStatus also runs at
        // the end of every profile bind.
        this.forecastInfo = entity;
        updateLiveStatus();
    }

    private void updateLiveStatus() {
        if (starInfo == null) {
            return;
        }
        // The live row shows when the user has a room, an active party or a live group chat;
        // otherwise it hides.
        boolean isLiving = (starInfo != null && starInfo.getYSRoomInfo() != null) && (starInfo.getYSRoomInfo().getKugouId() > 0) && starInfo.getYSRoomInfo().isLiving();
        if (starInfo.getRoomId() > 0 || starInfo.getPartyRoomInfo().isPartting() || isLiving) {
            liveForecastRow.setVisibility(View.VISIBLE);
        } else {
            liveForecastRow.setVisibility(View.GONE);
        }

        String strstatus = getLiveStatusText();
        // The forecast text is used only when the subscribe switch is on, a preview exists and the
        // user is live in none of the three ways. It is built from the day text, the hour in
        // brackets and the forecast content, then a space and the status text.
        if (SubscribeSwitches.INSTANCE.isUserInfoEnabled() && forecastInfo != null && forecastInfo.isHasPreview() && starInfo.getStatus() != 1 && !starInfo.getPartyRoomInfo().isPartting() && !isLiving) {
            String text = formatForecastDay(forecastInfo.getDayStr()) + wrapForecastHour(forecastInfo.getHourStr()) + forecastInfo.getContent() + " " + strstatus;
            statusLineText.setText(text);
        } else {
            statusLineText.setText(strstatus);
        }

        // Only an AnimationDrawable icon is handled. It animates and shows while the user is live
        // in any way; otherwise it stops and hides.
        Drawable drawable = liveIcon.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable draw = (AnimationDrawable) drawable;
            if (starInfo.getStatus() != 1 && !starInfo.getPartyRoomInfo().isPartting() && !isLiving) {
                draw.stop();
                liveIcon.setVisibility(View.GONE);
            } else {
                draw.start();
                liveIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private String getLiveStatusText() {
        // A live group chat takes priority over a party room; every other case gets the plain room
        // text.
        boolean isLiving = (starInfo != null && starInfo.getYSRoomInfo() != null) && (starInfo.getYSRoomInfo().getKugouId() > 0) && starInfo.getYSRoomInfo().isLiving();
        if (isLiving) {
            return getContext().getString(R.string.live_status_group_chat);
        } else if (starInfo != null && starInfo.getPartyRoomInfo().isPartting()) {
            return getContext().getString(R.string.live_status_party);
        }
        return getContext().getString(R.string.live_status_room);
    }

    private String formatForecastDay(String rawDay) {
        // Cuts the day text after its first 年 so the year is dropped, then appends 直播. An empty
        // day gives an empty string.
        if (TextUtils.isEmpty(rawDay)) {
            return "";
        }
        String formattedDay = rawDay.contains("年") ? rawDay.substring(rawDay.indexOf("年") + 1)
                : rawDay;
        return formattedDay + "直播";
    }

    private String wrapForecastHour(String rawHour) {
        // An empty hour gives nothing; otherwise the hour is wrapped in parentheses.
        return TextUtils.isEmpty(rawHour) ? "" : "(" + rawHour + ")";
    }

    public void setFollowCount(boolean visible) {
        // Shows the follow count from the current profile, or 0 before one is set. The row
        // visibility comes from the caller's flag.
        if (followCountText != null) {
            setCountWithLabel(starInfo == null ? 0 : starInfo.getFollowCount(), ResourceUtils.getString(R.string.follow_label), followCountText, followLabelText);
            setViewsVisible(visible, followRow);
        }
    }

    public void setFollowModeFlag(boolean visible) {
        // Turns the caller's flag into followMode 2 for visible and 1 for hidden; see the fans
        // branch of onClick.
        this.followMode = visible ? 2 : 1;
    }

    public void setFollowSetting(FollowSettingOtherEntity followSetting) {
        // Stores the privacy flags and re-runs refreshFollowCounts with them.
        this.followSetting = followSetting;
        refreshFollowCounts();
    }

    public void refreshFollowCounts() {
        // Without a profile, or with a user id of 0 or less, both the follow and fans rows hide.
        if (starInfo == null || starInfo.getUserId() <= 0) {
            setViewsVisible(false, followRow, fansRow);
            return;
        }

        // Visitors wait for the privacy setting before anything shows. Past this check
        // followSetting is non-null whenever host.isLoggedIn() is false, which the home test below
        // relies on.
        if (!getHost().isLoggedIn() && followSetting == null) {
            setViewsVisible(false, followRow, fansRow);
            return;
        }

        setViewsVisible(true, followRow, fansRow);

        // Counts and lock icons are all hidden first; the branch below then shows exactly one
        // pair.
        setViewsVisible(false, followCountText, fansCountText, followIcon, fansIcon);
        // home != 1 时只显示icon, 否则显示数量
        if (!getHost().isLoggedIn() && followSetting.home != 1) {
            setViewsVisible(true, followIcon, fansIcon);
        } else {
            setCountWithLabel(starInfo == null ? 0 : starInfo.getFollowCount(), ResourceUtils.getString(R.string.follow_label), followCountText, followLabelText);
            setFansCountLabel(starInfo == null ? 0 : starInfo.getFansCount(), ResourceUtils.getString(R.string.fans_label), fansCountText, fansLabelText);
            setViewsVisible(true, followCountText, fansCountText);
        }
    }

    public void setRelationVisible(boolean visible) {
        // Forwards whether the gallery may scroll to the album delegate.
        albumDelegate.setGalleryScrollable(visible);
    }

    @Override
    public void onEventMainThread(UserStatusEvent e) {
        if (e == null) {
            return;
        }
        // Only code 257 matters here. It rebinds the subscribe block to the current profile, and
        // only if refreshSubscribe already created the helper.
        if (e.code == 257) {
            //刷新订阅信息
            if (starSubscribeHelper != null) {
                starSubscribeHelper.bind(starInfo);
            }
        }

    }

    public void onEventMainThread(AppointInfo detailInfo) {
        if (detailInfo == null) {
            return;
        }
        // Appointment updates rebind the subscribe block unless getFromUserFull() is set, and only
        // once the helper exists.
        if (!detailInfo.getFromUserFull()) {
            //刷新订阅信息
            if (starSubscribeHelper != null) {
                starSubscribeHelper.bind(starInfo);
            }
        }
    }

}
