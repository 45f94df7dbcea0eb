/*
 * Builds and drives everything around the gift pager in a live room: the gift-target bar and its
 * pickers, the balance and recharge buttons, the send buttons, the rich-level and first-charge
 * entries, the category tab strip and the banner area above the gifts. The host calls bindRootView
 * first, because nearly every other method dereferences the views looked up there, then calls
 * setTarget, onOpen, onClose and the banner methods as the panel changes. Room state is read from
 * static caches on each call. User actions leave as numbered messages through the
 * GiftStoreMessageHandler or as EventBus2 events. Network callbacks check the activity, and where
 * it matters the current bannerState or gift id, before they touch views.
 */
package com.zaltatro.dorvatia.allinone.watch.giftstore.core.render;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.module.liveroom.LiveRoomMode;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.user.entity.RichInfo;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.ArrayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.RichLevelUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.utils.UrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.format.NumberFormatter;
import com.zaltatro.dorvatia.allinone.common.utils.span.SpannableTextBuilder;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.UIndicator;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.firstcharge.FirstChargeCallback;
import com.zaltatro.dorvatia.allinone.watch.firstcharge.FirstChargePlanController;
import com.zaltatro.dorvatia.allinone.watch.gift.singcoin.SingCoinGiftGuide;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftStoreMessageHandler;
import com.zaltatro.dorvatia.allinone.watch.giftstore.GiftListSorter;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.DiyRocketGiftDefaultEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GalleryGiftProgressEntity;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.GiftComboState;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.entity.SelectableState;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GalleryProgressHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftBoardPendantHelper;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftBoardWebViewListener;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.GiftTargetListBuilder;
import com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper.KoiGiftRedPointManager;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.interactive.delegate.QueueGiftEntranceDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.GiftListInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ExitRoomTipsHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate.CastlePkSoldierTip;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.delegate.ClanPkPanelDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.MultiClanPkInfoEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.TalentShowGiftEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.PkScoreHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.chaospk.helper.ChaosPkHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.FirstMeeetEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TalentShowSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.StarGiftEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FirstChargeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyModeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.UploadTokenManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.CeremonyTargetHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.MicStarDetailHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.rank.TalentShowPanel;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.task.GiftPanelTaskManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.GiftAppreciateViewHolder;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.PagerSlidingTabStrip;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ChatIconClickHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.CoinsGuideManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.FortuneStatistics;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.GiftWallDelegate2;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.PrSendTargetSelectDelegate;
import com.zaltatro.dorvatia.allinone.watch.partyroom.delegate.SelectGiftCountDelegate;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.song.entity.SongEntity;
import com.zaltatro.dorvatia.allinone.watch.starlight.entity.WeekStarSpokeserEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Owns no layout of its own. It wraps the root view handed to bindRootView and keeps references to
 * that root's children. Sub-panels for clan PK, talent show, party targets and banners are created
 * lazily the first time they are needed, and onDestroy releases each one that exists.
 */
public class GiftPanelView {
    private View targetBar;
    private View richEntryLayout;
    private View richLevelView;
    private View targetBarSecondary;
    private TextView richEntryText;
    private View firstChargeEntry;
    private View firstChargeIcon;
    private View firstChargeCountdownLayout;
    private View firstChargeArrow;
    private TextView coinBalanceText;
    private TextView countdownText;
    private View firstChargePlaceholder;
    private ClanPkPanelDelegate clanPkDelegate;
    private View clanPkLayout;
    private View clanPkEntrance;
    private ImageView clanPkAvatar;
    private TextView clanPkName;
    private PopupBuilder guidePopup;
    private View normalBottomContainer;
    private View partyBottomContainer;
    private TextView partyBalanceText;
    private View partySendLayout;
    private PrSendTargetSelectDelegate sendTargetSelectDelegate;
    private TextView backpackText;
    private TextView partySendButton;
    private GiftTargetSelectPanel targetSelectPanel;
    private RichLevelHolder richLevelHolder;
    private WeekStarHolder weekStarHolder;
    private GalleryHolder galleryHolder;
    private BindGiftHolder bindGiftHolder;
    private View newTopLayout;
    private View defaultBannerLayout;
    private View oldTopLayout;
    private View weekStarLayout;
    private View galleryLayout;
    private View targetSelectEntry;
    private View targetSelectArrow;
    private View newLayoutBalanceBar;
    private View topHeaderCard;
    private View bindGiftLayout;
    private ViewGroup upgradeBannerSlot;
    private ViewGroup bannerSlot;
    private ViewGroup bannerContainer;
    private ViewGroup topHeaderSlot;
    private ViewGroup topPendantContainer;
    /**
     * Ensures the plain first-charge entry reports its show event once. It is cleared whenever the
     * countdown style is drawn, so a later switch back to the plain style reports again.
     */
    private boolean firstChargeShowReported;
    /**
     * Read by bindRootView to hide the page indicator, so setRichPkMode must be called before
     * bindRootView for it to have any effect.
     */
    private boolean richPkMode;
    /**
     * Chooses what the first-charge countdown label shows: the offer price when true, the
     * remaining time when false. priceToggleRunnable flips it every five seconds, and onClose
     * resets it to false.
     */
    private boolean showPriceText;
    /**
     * Reused scratch buffer for formatting the remaining time, created on the first countdown
     * redraw.
     */
    private StringBuffer countdownBuffer;
    private TalentShowPanel talentShowPanel;
    private View talentShowLayout;
    private View talentShowEntrance;
    private TextView talentShowName;
    private TextView talentShowNumber;
    /**
     * Balance label of the new layout. It is public so that outside helpers can reach it, and
     * updateBalance rewrites it on every call.
     */
    public TextView mBalanceForHelper;
    private TextView targetNameText;
    private TextView sendGiftButton;
    private SelectGiftCountDelegate selectGiftCountDelegate;
    private GiftWallDelegate2 giftWallDelegate;
    private GiftWebPanel bannerWebPanel;
    private CastlePkSoldierTip castlePkSoldierTip;
    private GiftBannerDelegate giftBannerDelegate;
    private QueueGiftEntranceDelegate queueGiftEntranceDelegate;
    /**
     * True while a new-recharge config request is in flight. It stops isFirstChargeNewEnabled from
     * starting a second request and is cleared in the request's onFinish.
     */
    private boolean configRequesting;
    /**
     * True between onOpen and onClose.
     */
    private boolean panelOpened;
    /**
     * Measured width in pixels of the backpack label. It stays 0 until the first party-room
     * opening measures it after layout, and it is then reused as the tab strip's right padding.
     */
    private int bagTextWidth;
    /**
     * Last bag list given to setBagInfo; may be null.
     */
    private List<GiftListInfo.GiftList> bagGifts;
    private CountDownHelper countDownTimer;
    private View rootView;
    private View rechargeBar;
    private TextView coinAmountText;
    private View dividerView;
    private View sendButtonLayout;
    private TextView sendLabelText;
    private ImageView targetAvatarView;
    private UIndicator pageIndicator;
    private ImageView officialChannelAvatar;
    private ImageView targetAvatar;
    private TextView officialChannelName;
    private View onlineEntrance;
    private View officialChannelLayout;
    private LinearLayout firstChargeEntryLayout;
    private PopupWindow tipsPopupWindow;
    /**
     * Current recipient. It starts as the target passed to setTarget, and the target picker and
     * setTargetAndBalance can later replace it. Most display and label decisions read this field,
     * not defaultTarget.
     */
    private GiftTarget giftTarget;
    /**
     * Target passed to setTarget. When the current target is the star, it is added to the picker's
     * list. onClose sets it back to null.
     */
    private GiftTarget defaultTarget;
    /**
     * Last gift passed to updateGiftList. It decides whether the balance and recharge button show
     * sing coins or star coins.
     */
    private GiftListInfo.GiftList selectedGift;
    private View tabBackground;
    private PagerSlidingTabStrip tabStrip;
    private View storeEntryView;
    private View bannerWebContainer;
    private View rocketBannerContainer;
    /**
     * The six constants name the bannerState codes 0 to 5: default, plain gift, week star,
     * gallery, upgrade banner and bind gift. The show methods assign the literal numbers directly.
     */
    private final int stateDefault;
    private final int stateGift;
    private final int stateWeekStar;
    private final int stateGallery;
    private final int stateUpgrade;
    private final int stateBind;
    /**
     * Which banner variant is on screen. Week-star and gallery network callbacks compare it with
     * the state they started in, so a reply that arrives after the user moved to another gift is
     * dropped.
     */
    private int bannerState;
    /**
     * Main-looper handler for every delayed post in this class. onDestroy clears it with
     * removeCallbacksAndMessages(null), which drops all pending runnables at once.
     */
    private final Handler handler;
    private final String firstChargeTipsKey;
    /**
     * New-recharge UI switch as fetched from the server. -1 means not fetched yet, and only 1
     * enables the countdown style of the first-charge entry. onDestroy resets it to -1 so a later
     * check fetches again.
     */
    private int newRechargeConfig;
    private boolean isNewLayout;
    private GiftWebPanel topPendantPanel;
    /**
     * Loop that alternates the first-charge label between price and remaining time. It is started
     * from updateFirstChargeEntry and from the countdown's onFinish, and removed by pause, onClose
     * and onDestroy.
     */
    private Runnable priceToggleRunnable;
    private Activity activity;
    private boolean isMobileLive;
    private GiftStoreMessageHandler messageHandler;

    /**
     * The constructor only stores its arguments and sets defaults. No view is touched until
     * bindRootView, so the layout flag given here decides which of the two layouts bindRootView
     * sets up.
     */
    public GiftPanelView(Activity activity, boolean isMobileLive, GiftStoreMessageHandler eventProcesser, boolean isNewLayout) {
        this.stateDefault = 0;
        this.stateGift = 1;
        this.stateWeekStar = 2;
        this.stateGallery = 3;
        this.stateUpgrade = 4;
        this.stateBind = 5;
        this.bannerState = 0;
        this.handler = new Handler(Looper.getMainLooper());
        this.firstChargeTipsKey = "first_charge_pag_gift_store_tips";
        this.newRechargeConfig = -1;
        this.isNewLayout = true;
        this.topPendantPanel = null;
        // Each run redraws the label first and then flips showPriceText. Example: with
        // showPriceText false, the remaining time is shown, the flag becomes true, and five
        // seconds later the price is shown. If countdownText is still null, nothing is re-posted
        // and the loop simply ends.
        this.priceToggleRunnable = new Runnable() {
            @Override
            public void run() {
                // Both the offer and the new-UI switch must still hold on every tick. Once either
                // fails, the runnable removes its own pending copies instead of posting again.
                if (isFirstChargeActive() && isFirstChargeNewEnabled()) {
                    if (countdownText != null) {
                        updateCountdownText();
                        showPriceText = !showPriceText;
                        handler.postDelayed(priceToggleRunnable, 5000L);
                    }
                } else {
                    handler.removeCallbacks(priceToggleRunnable);
                }
            }
        };
        this.activity = activity;
        this.isNewLayout = isNewLayout;
        this.isMobileLive = isMobileLive;
        this.messageHandler = eventProcesser;
    }

    /**
     * Style 3 switches the tab strip to grouped tabs. Every other value gives normal tabs.
     * tabStrip exists only after bindRootView.
     */
    public void setTabStyle(int style) {
        if (style == 3) {
            tabStrip.setGroupedMode();
        } else {
            tabStrip.setNormalMode();
        }
    }

    /**
     * Looks up every view of the panel, chooses between the old and new top layouts, and wires all
     * click listeners. It finishes by calling refreshPartyPanel so that party-room widgets are
     * bound too. Calling it again repeats the lookups and listeners on the new root.
     * castlePkSoldierTip is created only once but is attached to each root.
     */
    public void bindRootView(View root) {
        rootView = root;
        oldTopLayout = root.findViewById(R.id.fa_gl_top_old_layout);
        newTopLayout = root.findViewById(R.id.fa_gl_top_new_layout);
        topHeaderCard = root.findViewById(R.id.fa_gl_top_header_card);
        topHeaderSlot = (ViewGroup) root.findViewById(R.id.fa_gl_top_header_slot);
        // In the new layout the header card is moved out of its XML parent into the header slot.
        // The instanceof check skips the move when the card has no ViewGroup parent.
        if (isNewLayout) {
            oldTopLayout.setVisibility(View.GONE);
            newTopLayout.setVisibility(View.VISIBLE);
            ViewParent viewParent = topHeaderCard.getParent();
            if (viewParent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) viewParent;
                group.removeView(topHeaderCard);
                topHeaderSlot.addView(topHeaderCard);
            }
        } else {
            oldTopLayout.setVisibility(View.VISIBLE);
            newTopLayout.setVisibility(View.GONE);
        }
        defaultBannerLayout = root.findViewById(R.id.fa_gl_default_banner);
        bindGiftLayout = root.findViewById(R.id.fa_gl_bind_gift_layout);
        bannerContainer = (ViewGroup) root.findViewById(R.id.fa_gl_banner_container);
        topPendantContainer = (ViewGroup) root.findViewById(R.id.fa_gl_top_pendant_container);
        weekStarLayout = root.findViewById(R.id.fa_gl_week_star_flipper);
        upgradeBannerSlot = (ViewGroup) root.findViewById(R.id.fa_gl_upgrade_banner_slot);
        galleryLayout = root.findViewById(R.id.fa_gl_gallery_layout);
        targetSelectEntry = root.findViewById(R.id.fa_gl_target_select_entry);
        targetAvatar = (ImageView) root.findViewById(R.id.fa_gl_target_avatar);
        targetNameText = (TextView) root.findViewById(R.id.fa_gl_target_name);
        targetSelectArrow = root.findViewById(R.id.fa_gl_target_select_arrow);
        // The rich-level view id depends on the layout, and the holder then rearranges its
        // children for that layout (see RichLevelHolder).
        richLevelHolder = new RichLevelHolder(root.findViewById(isNewLayout ? R.id.fa_gl_rich_level_new : R.id.fa_gl_rich_level), isNewLayout);
        weekStarHolder = new WeekStarHolder(weekStarLayout, (ViewFlipper) weekStarLayout);
        galleryHolder = new GalleryHolder(galleryLayout);
        bindGiftHolder = new BindGiftHolder(bindGiftLayout);
        mBalanceForHelper = (TextView) root.findViewById(R.id.fa_gl_balance_new);
        newLayoutBalanceBar = root.findViewById(R.id.fa_gl_balance_bar_new);
        newLayoutBalanceBar.setVisibility(isNewLayout ? View.VISIBLE : View.GONE);
        // The recharge button's tag is written by refreshSendLabelText: true when the selected
        // gift is paid in sing coins. A missing or non-Boolean tag counts as false, so a plain
        // star-coin recharge is asked for.
        root.findViewById(R.id.fl_item_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                boolean isSingCoin = tag instanceof Boolean ? ((Boolean) tag).booleanValue() : false;
                onRechargeClick(isSingCoin);
            }
        });
        sendGiftButton = (TextView) root.findViewById(R.id.fa_gl_send_btn_new);
        sendGiftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick();
            }
        });
        targetSelectEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In an official-channel room, a target that does not send to others and is not a
                // multi-target is fixed to the channel, so the picker does not open.
                // refreshTargetDisplay hides the arrow in the same case.
                if (LiveRoomInOneStaticCache.isOfficialChannelRoom() && giftTarget != null
                        && !giftTarget.isSendToOthers && !giftTarget.show2023MultiTarget) {
                    return;
                }
                MultiMicSocketEntity micEntity = LiveRoomStateHelper.getMultiMicEntity(isMobileLive);
                if (giftTarget != null) {
                    // The picker is built on the first tap and reused afterwards. A target chosen
                    // in it is marked show2023MultiTarget, which keeps refreshTargetDisplay on the
                    // selector branch, and a TalentShowGiftEvent announces the change to other
                    // listeners.
                    if (targetSelectPanel == null) {
                        targetSelectPanel = new GiftTargetSelectPanel(activity, isMobileLive);
                        targetSelectPanel.setOnTargetSelectedListener(new GiftTargetSelectPanel.OnTargetSelectedListener() {
                            @Override
                            public void onTargetSelected(GiftTarget target) {
                                if (target != null) {
                                    target.show2023MultiTarget = true;
                                }
                                giftTarget = target;
                                EventBus2.getDefault().post(new TalentShowGiftEvent(target));
                            }
                        });
                    }
                    // The mic-star list is used only in a multi-mic room with a non-empty mic
                    // list, and only when the target already wants its avatar shown or is the star
                    // coming from source 14. In every other case the list is built from the
                    // target, with defaultTarget added when the target is the star.
                    if (!giftTarget.needShowTargetAvatar && (giftTarget.fromSource != 14
                            || giftTarget.kugouId != LiveRoomStateHelper.getStarKugouId())
                            || !LiveRoomStateHelper.isMultiMicRoom() || micEntity == null
                            || micEntity.getMicStarList() == null || micEntity.getMicStarList().size() <= 0) {
                        if (giftTarget.kugouId == LiveRoomStateHelper.getStarKugouId()) {
                            targetSelectPanel.show(GiftTargetListBuilder.buildTargets(giftTarget, defaultTarget), giftTarget, isDarkTheme());
                        } else {
                            targetSelectPanel.show(GiftTargetListBuilder.buildTargets(giftTarget), giftTarget, isDarkTheme());
                        }
                    } else {
                        // Marking the star from source 14 as needing an avatar keeps later taps on
                        // the mic-list path and lets the send label show the avatar.
                        if (giftTarget.fromSource == 14 && giftTarget.kugouId == LiveRoomStateHelper.getStarKugouId()) {
                            giftTarget.needShowTargetAvatar = true;
                        }
                        targetSelectPanel.show(GiftTargetListBuilder.buildTargets(micEntity.getMicStarList(), giftTarget), giftTarget, isDarkTheme());
                    }
                }
            }
        });
        storeEntryView = root.findViewById(R.id.fa_gl_store_entry);
        bannerWebContainer = root.findViewById(R.id.fl_gift_store_banner);
        bannerSlot = (ViewGroup) root.findViewById(R.id.fa_gl_banner_slot);
        rocketBannerContainer = root.findViewById(R.id.fa_gl_rocket_banner);
        rechargeBar = root.findViewById(R.id.fa_gl_gift_recharge_bar);
        tabBackground = root.findViewById(R.id.fa_gl_tab_bg);
        // swallows clicks so they don't reach the views below
        tabBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        coinAmountText = (TextView) root.findViewById(R.id.fl_wallet_coin_amount);
        dividerView = root.findViewById(R.id.fa_gl_divider);
        tabStrip = (PagerSlidingTabStrip) root.findViewById(R.id.fa_gl_gift_store_tabs);
        backpackText = (TextView) root.findViewById(R.id.tv_item_backpack);
        tabStrip.setSmoothScroll(true);
        // Scroll offset that keeps the selected tab near the middle. Example: a 1080 px wide
        // screen at density 3 gives 62 dp = 186 px, so the offset is (1080 - 186) / 2 = 447 px.
        tabStrip.setScrollOffset((DisplayUtils.getScreenWidth((Context) activity) - DisplayUtils.dip2px(activity, 62.0F)) / 2);
        root.findViewById(R.id.fa_gl_recharge_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRechargeClick(false);
            }
        });
        sendButtonLayout = root.findViewById(R.id.fa_gl_send_enable);
        sendLabelText = (TextView) root.findViewById(R.id.fa_gl_send_label);
        targetAvatarView = (ImageView) root.findViewById(R.id.fa_gl_send_target_avatar);
        sendButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick();
            }
        });
        pageIndicator = (UIndicator) root.findViewById(R.id.iv_gift_store_indicator);
        // The page indicator is hidden only if rich-PK mode was already set when the root was
        // bound.
        if (isRichPkMode()) {
            pageIndicator.setVisibility(View.GONE);
        }
        targetBar = root.findViewById(R.id.fa_gl_target_bar);
        targetBarSecondary = root.findViewById(R.id.fa_gl_target_bar_secondary);
        // The tip asks the provider for the target each time it needs one, so it always sees the
        // current giftTarget even after setTarget or the picker replaces it.
        if (castlePkSoldierTip == null) {
            castlePkSoldierTip = new CastlePkSoldierTip(activity, messageHandler, new CastlePkSoldierTip.GiftTargetProvider() {
                @Override
                public GiftTarget getTarget() {
                    return giftTarget;
                }
            }, isMobileLive, isNewLayout);
        }
        castlePkSoldierTip.attachView(root);
        // Official-channel rooms show the channel layout instead of the target bar. Otherwise the
        // PC room shows the target bar and mobile live shows the online entrance, one of the two
        // visible at a time.
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            showPkLayout();
        } else {
            onlineEntrance = root.findViewById(R.id.online_entrance_pc);
            if (!isMobileLive) {
                targetBar.setVisibility(View.VISIBLE);
                onlineEntrance.setVisibility(View.GONE);
            } else {
                targetBar.setVisibility(View.GONE);
                onlineEntrance.setVisibility(View.VISIBLE);
            }
        }
        firstChargeEntryLayout = (LinearLayout) root.findViewById(R.id.fa_gl_first_charge_entry_layout);
        // Taps on the first-charge strip are handed to the host as message 4. The strip starts
        // hidden.
        firstChargeEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageHandler.dispatchMessage(Delegate.createMessage(4));
            }
        });
        firstChargeEntryLayout.setVisibility(View.GONE);
        richEntryLayout = root.findViewById(R.id.fa_gl_rich_entry);
        richEntryText = (TextView) root.findViewById(R.id.fa_gl_rich_entry_text);
        richEntryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In a kucy room the tap goes to the host as message 400002 with false. Elsewhere
                // the rich-level privilege page is opened through the chat-icon helper.
                if (LiveRoomInOneStaticCache.isKucyRoom()) {
                    if (messageHandler != null) {
                        messageHandler.handleMessage(Delegate.createMessageWithObject(400002, Boolean.valueOf(false)));
                    }
                } else {
                    ChatIconClickHelper.onIconClick(activity, "RICHLEVELPRIVILEGE", isMobileLive, true, null);
                }
            }
        });
        richLevelHolder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the tap with "1" for the new layout and "2" for the old one, then routes
                // it the same way as the rich entry text.
                StatisticsEvents.onLiveRoomEvent(activity,
                        FAStatisticsKey.fx_open_richleveldetailpage_click.getKey(), "", "", isNewLayout ? "1" : "2");
                if (LiveRoomInOneStaticCache.isKucyRoom()) {
                    if (messageHandler != null) {
                        messageHandler.handleMessage(Delegate.createMessageWithObject(400002, Boolean.valueOf(false)));
                    }
                } else {
                    ChatIconClickHelper.onIconClick(activity, "RICHLEVELPRIVILEGE", isMobileLive, true, null);
                }
            }
        });
        firstChargeEntry = root.findViewById(R.id.fa_gl_first_charge_entry);
        firstChargeIcon = root.findViewById(R.id.fa_gl_first_charge_icon);
        firstChargeCountdownLayout = root.findViewById(R.id.fa_gl_first_charge_countdown_layout);
        firstChargeArrow = root.findViewById(R.id.fa_gl_first_charge_arrow);
        coinBalanceText = (TextView) root.findViewById(R.id.fa_gl_first_charge_balance);
        countdownText = (TextView) root.findViewById(R.id.fa_gl_first_charge_countdown);
        firstChargeEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an active offer the entry opens the offer page, which needs a
                // FirstMeeetEntity with a popup URL and a message handler. Otherwise it opens the
                // first-recharge page for entry point 3. In landscape, message 456 with false goes
                // to the host first in both cases.
                boolean active = isFirstChargeActive();
                Boolean closeFlag = false;
                if (active) {
                    final FirstMeeetEntity entity = LiveRoomInOneStaticCache.getFirstMeeetEntity();
                    if (entity == null || TextUtils.isEmpty(entity.popWindowUrl) || messageHandler == null) {
                        return;
                    }
                    if (LiveRoomInOneStaticCache.isLandscapeMode()) {
                        messageHandler.handleMessage(Delegate.createMessageWithObject(456, closeFlag));
                    }
                    // The page is requested in a posted runnable, on a later main-thread turn
                    // after the click returns, and the countdown is read at that time.
                    firstChargeEntry.post(new Runnable() {
                        @Override
                        public void run() {
                            // Builds the offer URL from the popup URL with the countdown value (as
                            // returned by FirstChargeManager) added as countDown and the entry
                            // point 3 added as enter.
                            String openFirstChargeUrl = UrlUtils.appendParam(UrlUtils.appendParam(entity.popWindowUrl, "countDown",
                                    String.valueOf(FirstChargeManager.getInstance().getCountDown())), "enter", String.valueOf(3));
                            WebDialogParams webDialogParams = WebDialogParams.getDefaultParams(activity, false);
                            webDialogParams.display = 1;
                            EventBus2.getDefault().post(new GetCommonWebUrlEvent(openFirstChargeUrl, webDialogParams));
                            StatisticsEvents.onLiveRoomEvent(activity, "fx_firstrecharge_richgift_giftpanel_click");
                        }
                    });
                } else {
                    if (LiveRoomInOneStaticCache.isLandscapeMode()) {
                        messageHandler.handleMessage(Delegate.createMessageWithObject(456, closeFlag));
                    }
                    firstChargeEntry.post(new Runnable() {
                        @Override
                        public void run() {
                            String url = FAConstant.getFirstRechargePopH5Html(3);
                            WebDialogParams webDialogParams = WebDialogParams.parseParamsByUrl(url, false);
                            webDialogParams.display = 1;
                            EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, webDialogParams));
                            // Both click events are reported with the star's user id as aid and
                            // the room id as rid.
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("aid", String.valueOf(LiveRoomStateHelper.getStarUserId()));
                            map.put("rid", String.valueOf(LiveRoomStateHelper.getRoomId()));
                            StatisticsEvents.onEvent(activity, "fx_firstrechargegift_giftbar_click", map);
                            StatisticsEvents.onEvent(activity, "fx_firstrecharge_firstgift_giftpanel_click", map);
                        }
                    });
                }
            }
        });
        firstChargePlaceholder = root.findViewById(R.id.fa_gl_first_charge_placeholder);
        richLevelView = targetBar.findViewById(R.id.fa_gl_rich_level);
        normalBottomContainer = root.findViewById(R.id.fa_gl_normal_bottom_container);
        partyBottomContainer = root.findViewById(R.id.fa_gl_party_bottom_container);
        partyBalanceText = (TextView) root.findViewById(R.id.fa_gl_party_balance_label);
        partySendLayout = root.findViewById(R.id.fa_gl_party_send_layout);
        root.findViewById(R.id.fa_gl_party_recharge_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRechargeClick(false);
                StatisticsEvents.onEvent(activity, "fx_party_room_giftpanel_charge_btn_click",
                        String.valueOf(LiveRoomInOneStaticCache.getRoomTypeParam()));
            }
        });
        partySendButton = (TextView) root.findViewById(R.id.fa_gl_party_send_btn);
        partySendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The party send button sends the count chosen in the count selector. That
                // selector exists only after refreshPartyPanel has run in a party room, which is
                // also the only case where this button is shown.
                sendGift(selectGiftCountDelegate.getSelectedCount());
                if (sendTargetSelectDelegate != null) {
                    // The click event records "1" when several targets are selected (batch mode)
                    // and "0" otherwise.
                    boolean batchMode = sendTargetSelectDelegate.isBatchMode();
                    StatisticsEvents.onEvent(activity, StatisticsEvents.PARTY_ROOM_SEND_CLICK, batchMode ? "1" : "0");
                }
            }
        });
        // Run last, so the party delegates bind against views that have already been looked up.
        refreshPartyPanel();
        // The queue-gift entrance exists only behind its feature switch. Its click is forwarded as
        // message 205358.
        if (ViewerFeatureSwitch.isQueueGiftEnabled()) {
            queueGiftEntranceDelegate = new QueueGiftEntranceDelegate(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (messageHandler != null) {
                        messageHandler.handleMessage(Delegate.createMessage(205358));
                    }
                }
            });
            queueGiftEntranceDelegate.attachView(root.findViewById(R.id.queue_gift_entrance_layout));
        }
    }

    /**
     * Official-channel layout: the target bar, the online entrance and any clan-PK entry are
     * hidden, and the channel row is shown in their place.
     */
    private void showPkLayout() {
        officialChannelLayout = rootView.findViewById(R.id.fa_gl_official_channel_layout);
        officialChannelAvatar = (ImageView) rootView.findViewById(R.id.fa_gl_official_channel_avatar);
        officialChannelName = (TextView) rootView.findViewById(R.id.fa_gl_official_channel_name);
        onlineEntrance = rootView.findViewById(R.id.online_entrance_pc);
        targetBar.setVisibility(View.GONE);
        onlineEntrance.setVisibility(View.GONE);
        officialChannelLayout.setVisibility(View.VISIBLE);
        if (clanPkLayout != null) {
            clanPkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Built the first time a clan-PK target is displayed. It colors the entry for the current
     * theme, hides the other target rows, and shows a down arrow until the clan panel opens.
     */
    private void initClanPkEntry() {
        clanPkLayout = rootView.findViewById(R.id.entrance_clan_pk_container);
        clanPkEntrance = rootView.findViewById(R.id.entrance_clan_pk);
        clanPkAvatar = (ImageView) rootView.findViewById(R.id.iv_clan_pk_avatar);
        clanPkName = (TextView) rootView.findViewById(R.id.tv_clan_pk_name);
        clanPkName.setTextColor(activity.getResources().getColor(isDarkTheme() ? R.color.fa_text_dark : R.color.fa_text_light));
        clanPkEntrance.setBackgroundResource(isDarkTheme() ? R.drawable.fa_target_entry_bg_dark : R.drawable.fa_target_entry_bg_light);
        ViewBackgroundHelper.setGone(targetBar, onlineEntrance, officialChannelLayout);
        updateClanPkArrow(clanPkName, false);
        clanPkEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps are dropped by the click throttle.
                if (!ClickThrottle.isIntervalEnabled()) {
                    return;
                }
                if (clanPkDelegate == null) {
                    createClanPkDelegate();
                }
                MultiClanPkInfoEntity pkInfo = LiveRoomStateHelper.getClanPkInfo(isMobileLive);
                MultiClanPkInfoEntity info = pkInfo == null ? LiveRoomStateHelper.getClanPkInfo(isMobileLive) : pkInfo;
                // Opens the clan panel for the current target and flips the arrow up. The panel's
                // hide listener flips it back down.
                clanPkDelegate.show(giftTarget, info, isDarkTheme());
                updateClanPkArrow(clanPkName, true);
            }
        });
    }

    /**
     * The panel is attached to its own container in the root. Its hide callback restores the down
     * arrow on the clan name.
     */
    private void createClanPkDelegate() {
        clanPkDelegate = new ClanPkPanelDelegate(activity, new ClanPkPanelDelegate.OnHideListener() {
            @Override
            public void onHidden() {
                updateClanPkArrow(clanPkName, false);
            }
        });
        clanPkDelegate.attachView(rootView.findViewById(R.id.clan_pk_panel_view));
    }

    /**
     * Shared by the clan-PK and talent-show name labels. The right-hand arrow points up while the
     * related panel is open and down otherwise, drawn in the light or dark variant.
     */
    private void updateClanPkArrow(TextView view, boolean rotate) {
        if (view == null) {
            return;
        }
        if (rotate) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, !isDarkTheme() ? R.drawable.fa_arrow_up_light : R.drawable.fa_arrow_up_dark, 0);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, !isDarkTheme() ? R.drawable.fa_arrow_down_light : R.drawable.fa_arrow_down_dark, 0);
        }
    }

    /**
     * The first call inflates the talent-show stub. After inflation the stub is no longer in the
     * hierarchy, so any later lookup falls back to the inflated panel's own id.
     */
    private void createMultiRoomDelegate() {
        talentShowPanel = new TalentShowPanel(activity, new TalentShowPanel.OnHideListener() {
            @Override
            public void onHidden() {
                updateClanPkArrow(talentShowName, false);
            }
        });
        View viewStub = rootView.findViewById(R.id.fl_talent_show_stub);
        View panelView = viewStub != null && viewStub instanceof ViewStub ? ((ViewStub) viewStub).inflate()
                : rootView.findViewById(R.id.fl_talent_show_panel_view);
        talentShowPanel.attachView(panelView);
    }

    /**
     * Built the first time a talent-show or ceremony target is displayed. It mirrors the clan-PK
     * entry: theme colors, the other rows hidden, and an arrow that rotates while the panel is
     * open.
     */
    private void initTalentShowEntry() {
        talentShowLayout = rootView.findViewById(R.id.talent_show_layout);
        talentShowEntrance = rootView.findViewById(R.id.talent_show_entrance);
        talentShowName = (TextView) rootView.findViewById(R.id.tv_talent_show_name);
        talentShowNumber = (TextView) rootView.findViewById(R.id.tv_talent_show_num);
        talentShowName.setTextColor(activity.getResources().getColor(isDarkTheme() ? R.color.fa_text_dark : R.color.fa_text_light));
        talentShowNumber.setTextColor(activity.getResources().getColor(isDarkTheme() ? R.color.fa_text_dark : R.color.fa_text_light));
        talentShowEntrance.setBackgroundResource(isDarkTheme() ? R.drawable.fa_target_entry_bg_dark : R.drawable.fa_target_entry_bg_light);
        ViewBackgroundHelper.setGone(targetBar, onlineEntrance, officialChannelLayout);
        updateClanPkArrow(talentShowName, false);
        talentShowEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isIntervalEnabled()) {
                    return;
                }
                if (talentShowPanel == null) {
                    createMultiRoomDelegate();
                }
                TalentShowSocketEntity rankInfo = LiveRoomStateHelper.getTalentShowEntity(isMobileLive);
                // The panel opens only when there is rank data or ceremony mode is on. The arrow
                // still turns up on every tap that passes the throttle.
                if (rankInfo != null || CeremonyTargetHelper.isCeremonyMode()) {
                    talentShowPanel.show(giftTarget, isMobileLive, rankInfo, isDarkTheme());
                }
                updateClanPkArrow(talentShowName, true);
            }
        });
    }

    /**
     * Picks one of five target rows: the new-layout selector, the official channel, clan PK, the
     * plain bar or online entrance, and talent show or ceremony. The header slot is hidden first
     * and shown again only by the clan and talent rows in the new layout. The target is kept as
     * the selector's tag.
     */
    public void refreshTargetDisplay(GiftTarget target) {
        topHeaderSlot.setVisibility(View.GONE);
        targetSelectEntry.setTag(target);
        // The selector is shown only in the new layout and never for a clan-PK target. It needs a
        // multi-target flag, source 14 or 13, an official-channel room, or a PK-opponent target.
        if (isNewLayout && target != null && (target.show2023MultiTarget || target.fromSource == 14 || target.fromSource == 13
                || LiveRoomInOneStaticCache.isOfficialChannelRoom() || isPkOpponent()) && !isClanPkTarget()) {
            targetSelectEntry.setVisibility(View.VISIBLE);
            targetNameText.setText(StringUtils2.safeText(target.userName));
            ImageLoader.with2(activity).buildRequest(ImageUrlHelper.getSizedUrl(target.logoUrl, "100x100")).circleCrop()
                    .placeholder(R.drawable.fa_default_avatar).into(targetAvatar);
            targetBar.setVisibility(View.GONE);
            onlineEntrance.setVisibility(View.GONE);
            // The arrow is decided from the current giftTarget, not the argument, with the same
            // locked-channel rule the selector's click handler uses.
            if (LiveRoomInOneStaticCache.isOfficialChannelRoom() && this.giftTarget != null
                    && !this.giftTarget.isSendToOthers && !this.giftTarget.show2023MultiTarget) {
                targetSelectArrow.setVisibility(View.GONE);
            } else {
                targetSelectArrow.setVisibility(View.VISIBLE);
            }
            if (officialChannelLayout != null) {
                officialChannelLayout.setVisibility(View.GONE);
            }
            if (clanPkLayout != null) {
                clanPkLayout.setVisibility(View.GONE);
            }
            if (talentShowLayout != null) {
                talentShowLayout.setVisibility(View.GONE);
            }
        } else if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            if (officialChannelName != null) {
                // While the channel itself is the recipient, its name and picture are shown. When
                // the target sends to others, the target's own name and logo are shown.
                String familyName = OfficialChannelHelper.isOfficialChannel() && !target.isSendToOthers
                        ? OfficialChannelHelper.getChannelInfo().getChannelName() : target.userName;
                officialChannelName.setText(familyName);
            }
            if (officialChannelAvatar != null) {
                String logo = OfficialChannelHelper.isOfficialChannel() && !target.isSendToOthers
                        ? OfficialChannelHelper.getChannelInfo().getChannelPicture() : target.logoUrl;
                ImageLoader.with2(activity).buildRequest(ImageUrlHelper.getSizedUrl(logo, "100x100")).circleCrop()
                        .placeholder(R.drawable.fa_default_avatar).into(officialChannelAvatar);
            }
        } else if (isClanPkTarget()) {
            // The clan entry is built on first use, and an open clan panel is closed so that it
            // does not show data for the old target.
            if (clanPkLayout == null) {
                initClanPkEntry();
            }
            if (clanPkDelegate != null && clanPkDelegate.isShowing()) {
                clanPkDelegate.hide();
            }
            if (clanPkLayout != null) {
                clanPkLayout.setVisibility(View.VISIBLE);
                if (isNewLayout) {
                    topHeaderSlot.setVisibility(View.VISIBLE);
                }
            }
            if (clanPkName != null) {
                clanPkName.setText(target.userName);
            }
            if (clanPkAvatar != null) {
                ImageLoader.with2(activity).buildRequest(ImageUrlHelper.getSizedUrl(target.logoUrl, "200x200")).circleCrop()
                        .placeholder(R.drawable.fa_default_avatar).into(clanPkAvatar);
            }
        } else if (!isTalentShowTarget() && !CeremonyTargetHelper.isCeremonyMode()) {
            if (targetBar != null && onlineEntrance != null) {
                if (!isMobileLive) {
                    targetBar.setVisibility(View.VISIBLE);
                    onlineEntrance.setVisibility(View.GONE);
                } else {
                    targetBar.setVisibility(View.GONE);
                    onlineEntrance.setVisibility(View.VISIBLE);
                }
                if (officialChannelLayout != null) {
                    officialChannelLayout.setVisibility(View.GONE);
                }
                if (clanPkLayout != null) {
                    clanPkLayout.setVisibility(View.GONE);
                }
                if (talentShowLayout != null) {
                    talentShowLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Talent-show or ceremony target: the entry is built on first use and an open panel is
            // closed before the new target is drawn.
            if (talentShowLayout == null) {
                initTalentShowEntry();
            }
            if (talentShowPanel != null && talentShowPanel.isShowing()) {
                talentShowPanel.hide();
            }
            if (talentShowLayout != null) {
                talentShowLayout.setVisibility(View.VISIBLE);
                if (isNewLayout) {
                    topHeaderSlot.setVisibility(View.VISIBLE);
                }
            }
            if (talentShowName != null) {
                talentShowName.setText(target.userName);
            }
            if (talentShowNumber != null) {
                // The ceremony host, and the star's own entry during a ceremony, get no seat
                // number. Other talent-show targets get their mic number plus a suffix, so mic 2
                // shows as "2号".
                boolean isMySelf = CeremonyTargetHelper.isCeremonyMode() && LiveRoomStateHelper.getStarKugouId() == target.kugouId;
                if (!CeremonyTargetHelper.isCeremonyHost(target.kugouId) && !isMySelf) {
                    if (isTalentShowTarget()) {
                        int micIndex = MicStarDetailHelper.getMicNo(isMobileLive, target.kugouId);
                        talentShowNumber.setText(micIndex + "号");
                    }
                } else {
                    talentShowNumber.setText("");
                }
            }
        }
    }

    private boolean isTalentShowTarget() {
        return giftTarget != null && giftTarget.isTalentShowSource();
    }

    private boolean isClanPkTarget() {
        // Sources 5 and 6 mark a clan-PK target. An absent target is never one.
        return giftTarget != null && (giftTarget.fromSource == 6 || giftTarget.fromSource == 5);
    }

    /**
     * Shown at most once, as recorded by ExitRoomTipsHelper. It is marked shown before the popup
     * appears, so a failed show is not retried, and it dismisses itself after five seconds unless
     * the activity is gone.
     */
    public void showTipsPopup() {
        if (rootView == null) {
            return;
        }
        if (ExitRoomTipsHelper.hasShown(activity)) {
            return;
        }
        ExitRoomTipsHelper.markShown(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fx_exit_room_tips_bubble_layout, null);

        tipsPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the popup.
        tipsPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        int height;
        // The window was created with WRAP_CONTENT (-2) as its height, so getHeight is not
        // positive here and the 40 dp fallback is used. Example: at density 3 that is 120 px, and
        // the popup is placed at y = -(120 - 20) = -100 above the anchor.
        if (tipsPopupWindow.getHeight() <= 0) {
            height = DisplayUtils.dip2px(activity, 40.0F);
        } else {
            height = tipsPopupWindow.getHeight();
        }

        // The tip is anchored to the song name when present, otherwise to the whole root.
        View anchor = rootView.findViewById(R.id.tv_song_name);
        if (anchor == null) {
            anchor = rootView;
        }
        if (activity != null && !activity.isFinishing()) {
            tipsPopupWindow.showAtLocation(anchor, Gravity.TOP, 0, -(height - 20));
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isActivityUnavailable()) {
                        tipsPopupWindow.dismiss();
                    }
                }
            }, 5000L);
        }
    }

    /**
     * The recharge bar never appears in party or multi-party rooms, which have their own recharge
     * button. The visibility checks avoid redundant layout changes.
     */
    public void showRechargeBar() {
        if (!LiveRoomInOneStaticCache.isPartyRoom() && !LiveRoomInOneStaticCache.isMultiPartyRoom()) {
            if (rechargeBar != null && rechargeBar.getVisibility() != View.VISIBLE) {
                rechargeBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideRechargeBar() {
        if (rechargeBar != null && rechargeBar.getVisibility() != View.GONE) {
            rechargeBar.setVisibility(View.GONE);
        }
    }

    /**
     * The storehouse tab never counts as a promotion page, so a recharge bar hidden for a
     * promotion comes back when it is selected.
     */
    public void onBagTabSelected() {
        showRechargeBar();
    }

    /**
     * Once the storehouse has been opened, the new-user guide on the backpack label is not due
     * any more.
     */
    public void clearBagTip() {
        CoinsGuideManager.setStorageGuideEnabled(false);
    }

    /**
     * Takes the first page of the bag; the backpack label is marked selected while the bag holds
     * gifts.
     */
    public void setBagInfo(List<GiftListInfo.GiftList> bagGifts) {
        this.bagGifts = bagGifts;
        if (backpackText != null) {
            backpackText.setSelected(bagGifts != null && !bagGifts.isEmpty());
        }
    }

    /**
     * Promotion pages hide the recharge bar; leaving one shows it again.
     */
    public void onLeavePromotionTab() {
        showRechargeBar();
    }

    /**
     * Called when the panel is first built and whenever the night-mode state changed since the
     * last show: the panel chrome is drawn again in the current theme.
     */
    public void setPanelVisible(boolean visible) {
        applyTheme(visible);
    }

    /**
     * While the host is paused the title flippers and the first-charge price toggle stop; the
     * next opening starts them again.
     */
    public void pause() {
        if (weekStarHolder != null) {
            weekStarHolder.stop();
        }
        if (galleryHolder != null) {
            galleryHolder.stop();
        }
        handler.removeCallbacks(priceToggleRunnable);
    }

    public void updateBalance(String balance) {
        if (coinAmountText == null) {
            return;
        }
        // The HTML label is written first and, in the new layout, replaced below by the spannable
        // balance.
        mBalanceForHelper.setText(Html.fromHtml("<font color='#888888'>余 </font>" + balance));
        coinAmountText.setText(balance);
        // The first-charge strip and the party label read the coin count from GlobalUser, not from
        // the balance argument. With zero coins the strip's label is hidden and the party label
        // shows a fixed zero.
        if (GlobalUser.getCoin() > 0.0) {
            coinBalanceText.setVisibility(View.VISIBLE);
            coinBalanceText.setText("余" + NumberFormatter.formatCoin(GlobalUser.getCoin()) + "星币");
            if (LiveRoomInOneStaticCache.isPartyRoom() || LiveRoomInOneStaticCache.isMultiPartyRoom()) {
                partyBalanceText.setText("余" + NumberFormatter.formatCoin(GlobalUser.getCoin()) + "星币");
            }
        } else {
            coinBalanceText.setVisibility(View.GONE);
            if (LiveRoomInOneStaticCache.isPartyRoom() || LiveRoomInOneStaticCache.isMultiPartyRoom()) {
                partyBalanceText.setText("余0星币");
            }
        }

        if (isNewLayout) {
            Context context = mBalanceForHelper.getContext();
            // LinkMovementMethod is needed for the help icon's ClickableSpan to receive taps. The
            // transparent highlight stops the text from flashing when it is tapped.
            mBalanceForHelper.setMovementMethod(LinkMovementMethod.getInstance());
            mBalanceForHelper.setHighlightColor(Color.TRANSPARENT);
            mBalanceForHelper.setText(buildBalanceText(context));
        }
    }

    /**
     * Sing-coin text with a tappable help icon when the selected gift is a sing-coin gift and that
     * feature is on. Otherwise star-coin text. Both read the current amounts from GlobalUser at
     * the time of the call.
     */
    private CharSequence buildBalanceText(final Context context) {
        if (selectedGift != null && selectedGift.isSingCoinGift() && isSingCoinEnabled()) {
            return SpannableTextBuilder.create("唱币余").color(context.getResources().getColor(R.color.fa_balance_label)).append(" ")
                    .image(R.drawable.fa_sing_coin_help).clickable(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            DialogUtils3.showTipsDialog(context, "什么是唱豆和唱币？",
                                    "唱币：用于唱币礼物消费、参与互动活动，1元=100唱币\n\n唱豆：收到礼物后获得唱豆，不可提现，可以兑换成唱币",
                                    "我知道了", new DialogUtils.DialogClickListener() {
                                        @Override
                                        public void onOKClick(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancelClick(DialogInterface dialog) {
                                        }
                                    });
                        }
                    }).space(DisplayUtils.dip2px(context, 4.0F))
                    .append(" " + NumberFormatter.formatCoin(GlobalUser.getSingCoin()) + " ").append(" ")
                    .image(R.drawable.fa_sing_coin_icon).build();
        }
        return SpannableTextBuilder.create("星币余").color(context.getResources().getColor(R.color.fa_balance_label))
                .append(" " + NumberFormatter.formatCoin(GlobalUser.getCoin()) + " ").append(" ")
                .image(R.drawable.fa_star_coin_icon).build();
    }

    /**
     * Treats a missing, finishing or destroyed activity as unavailable. Activity.isDestroyed
     * exists only from API 17, so older systems check the first two conditions only.
     */
    public boolean isActivityUnavailable() {
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }

    /**
     * The new layout's send button and the old layout's send area are separate views. This and
     * setSendBackground act on whichever one the layout uses.
     */
    public void setSendEnabled(boolean enabled) {
        View view;
        if (isNewLayout) {
            view = sendGiftButton;
        } else {
            view = sendButtonLayout;
        }
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public void setSendBackground(boolean isHeightLight) {
        View view;
        if (isNewLayout) {
            view = sendGiftButton;
        } else {
            view = sendButtonLayout;
        }
        if (view != null) {
            view.setBackgroundResource(isHeightLight ? R.drawable.fa_send_btn_highlight : R.drawable.fa_send_btn_normal);
        }
    }

    /**
     * UIndicator takes the page count first and the selected index second.
     */
    public void updatePageIndicator(int sel, int total) {
        if (pageIndicator != null) {
            pageIndicator.setPageInfo(total, sel);
        }
    }

    /**
     * While a song is shown, its name and icon replace the online entrance and the
     * official-channel row. Hiding the song restores the online entrance unless config hides it,
     * then re-runs refreshBottomBar to settle the rest of the row.
     */
    public void showSongPlayBar(boolean show, SongEntity songInfo) {
        if (rootView == null) {
            return;
        }
        TextView songItem = (TextView) rootView.findViewById(R.id.tv_song_name);
        TextView songIcon = (TextView) rootView.findViewById(R.id.iv_song_name);
        TextView tvOnline = (TextView) rootView.findViewById(R.id.online_entrance_pc);
        if (show) {
            if (songItem != null) {
                songItem.setText(activity.getString(R.string.fx_live_room_song_name, songInfo.songName));
                songItem.setVisibility(View.VISIBLE);
                songIcon.setVisibility(View.VISIBLE);
            }
            if (tvOnline != null) {
                tvOnline.setVisibility(View.GONE);
            }
            if (officialChannelLayout != null) {
                officialChannelLayout.setVisibility(View.GONE);
            }
        } else {
            if (songItem != null) {
                songItem.setVisibility(View.GONE);
            }
            songIcon.setVisibility(View.GONE);
            if (LiveRoomInOneStaticCache.isOfficialChannelRoom() && isClanPkTarget() && isTalentShowTarget()
                    && CeremonyTargetHelper.isCeremonyMode()) {
                tvOnline.setVisibility(View.GONE);
            } else if (FAConstant.isOnlineEntranceHidden()) {
                if (tvOnline != null) {
                    tvOnline.setVisibility(View.GONE);
                }
            } else if (tvOnline != null) {
                tvOnline.setVisibility(View.VISIBLE);
            }
        }

        // For viewers other than the star, the exit tip is shown 200 ms later, after the song row
        // has been laid out.
        if (show && !LiveRoomInOneStaticCache.isStarRole()) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTipsPopup();
                }
            }, 200L);
        }

        if (!show) {
            refreshBottomBar();
        }
    }

    /**
     * Any running PK or game mode hides the online entrance, the channel row and the song row, and
     * refreshSendLabel decides the button text. Art PK counts only when the target is not a
     * clan-PK target. Without such a mode, refreshSendButtonState also restores the normal row.
     */
    private void refreshBottomBar() {
        if (PkScoreHelper.isInPk(LiveRoomInOneStaticCache.getArtPkStage()) && !isClanPkTarget()
                || LiveRoomInOneStaticCache.isInteractGameMode()
                || ChaosPkHelper.isInPk(LiveRoomInOneStaticCache.getChaosPkStage())
                || LiveRoomInOneStaticCache.isMultiPkMode()) {
            if (onlineEntrance != null) {
                onlineEntrance.setVisibility(View.GONE);
            }
            if (officialChannelLayout != null) {
                officialChannelLayout.setVisibility(View.GONE);
            }
            View songItem = rootView.findViewById(R.id.tv_song_name);
            TextView songIcon = (TextView) rootView.findViewById(R.id.iv_song_name);
            if (songItem != null && songIcon != null) {
                songIcon.setVisibility(View.GONE);
                songItem.setVisibility(View.GONE);
            }
            refreshSendLabel();
        } else {
            refreshSendButtonState();
        }
    }

    /**
     * A PK opponent gets the "send to the other side" text and no avatar. A target of its own gets
     * "送给" with an avatar when one can be shown, otherwise "赠送". Anything else falls back to
     * refreshSendButtonState.
     */
    private void refreshSendLabel() {
        if (isPkOpponent()) {
            if (sendLabelText != null) {
                sendLabelText.setText("送给对方");
            }
            updateTargetAvatar(false);
        } else if (giftTarget != null && !giftTarget.isSendToOthers) {
            boolean showTargetLogo = shouldShowTargetAvatar();
            String text = showTargetLogo ? "送给" : "赠送";
            updateTargetAvatar(showTargetLogo);
            if (sendLabelText != null) {
                sendLabelText.setText(text);
            }
        } else {
            refreshSendButtonState();
        }
    }

    /**
     * The avatar needs a target that asks for it and has a non-empty logo URL. This also
     * guarantees giftTarget is present when updateTargetAvatar loads the logo.
     */
    private boolean shouldShowTargetAvatar() {
        return giftTarget != null && giftTarget.needShowTargetAvatar && !TextUtils.isEmpty(giftTarget.logoUrl);
    }

    /**
     * Callers pass true only after shouldShowTargetAvatar, so reading giftTarget.logoUrl here
     * always has a target.
     */
    private void updateTargetAvatar(boolean hasTargetAvatar) {
        if (targetAvatarView != null) {
            if (hasTargetAvatar) {
                targetAvatarView.setVisibility(View.VISIBLE);
                ImageLoader.with2(activity).buildRequest(giftTarget.logoUrl).placeholder(R.drawable.fa_default_avatar)
                        .circleCrop().border(-1, -1).into(targetAvatarView);
            } else {
                targetAvatarView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the label and avatar, then shows the bar or online entrance for ordinary targets.
     * Official-channel, clan, talent-show and ceremony targets hide both, along with the song row,
     * because those cases show their own target rows.
     */
    private void refreshSendButtonState() {
        boolean hasTargetAvatar = shouldShowTargetAvatar();
        String text = hasTargetAvatar ? "送给" : "赠送";
        updateTargetAvatar(hasTargetAvatar);
        if (sendLabelText != null) {
            sendLabelText.setText(text);
        }
        if (!LiveRoomInOneStaticCache.isOfficialChannelRoom() && !isClanPkTarget() && !isTalentShowTarget()
                && !CeremonyTargetHelper.isCeremonyMode()) {
            if (!isMobileLive) {
                if (targetBar != null) {
                    targetBar.setVisibility(View.VISIBLE);
                }
                if (onlineEntrance != null) {
                    onlineEntrance.setVisibility(View.GONE);
                }
            } else {
                if (targetBar != null) {
                    targetBar.setVisibility(View.GONE);
                }
                if (onlineEntrance != null) {
                    onlineEntrance.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (targetBar != null) {
                targetBar.setVisibility(View.GONE);
            }
            if (onlineEntrance != null) {
                onlineEntrance.setVisibility(View.GONE);
            }
            View songItem = rootView.findViewById(R.id.tv_song_name);
            TextView songIcon = (TextView) rootView.findViewById(R.id.iv_song_name);
            if (songItem != null && songIcon != null) {
                songIcon.setVisibility(View.GONE);
                songItem.setVisibility(View.GONE);
            }
        }
    }

    private boolean isRichPkMode() {
        return richPkMode;
    }

    /**
     * True only when a target exists and is marked as the PK opponent.
     */
    public boolean isPkOpponent() {
        if (giftTarget == null) {
            return false;
        }
        return giftTarget.isSendToPkOthers;
    }

    /**
     * Order matters: both target fields, then the balance and recharge label, then the target row
     * and bottom bar. The ceremony reload then repaints those two once its data arrives. The store
     * entry is hidden in landscape. For a clan-PK target the guide waits 300 ms, after
     * refreshTargetDisplay has created the clan avatar it anchors to.
     */
    public void setTarget(String balance, GiftTarget defaultTarget) {
        this.giftTarget = defaultTarget;
        this.defaultTarget = defaultTarget;
        updateBalance(balance);
        refreshSendLabelText();
        refreshTargetDisplay(defaultTarget);
        refreshBottomBar();
        postRefreshTarget(defaultTarget);
        if (storeEntryView != null) {
            storeEntryView.setVisibility(LiveRoomInOneStaticCache.isLandscapeMode() ? View.GONE : View.VISIBLE);
        }
        if (isClanPkTarget()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuideTooltip();
                }
            }, 300L);
        }
        if (sendTargetSelectDelegate != null) {
            sendTargetSelectDelegate.onTargetChanged(defaultTarget);
        }
    }

    /**
     * The runnable is handed to CeremonyTargetHelper.loadTargets. When it is called back, the row
     * and bottom bar are repainted for the same target, unless the activity is already gone.
     */
    private void postRefreshTarget(final GiftTarget defaultTarget) {
        CeremonyTargetHelper.loadTargets(new Runnable() {
            @Override
            public void run() {
                if (isActivityUnavailable()) {
                    return;
                }
                refreshTargetDisplay(defaultTarget);
                refreshBottomBar();
            }
        }, isMobileLive);
    }

    /**
     * A lighter form of setTarget. It leaves defaultTarget alone and skips the recharge label, the
     * ceremony reload, the store entry and the clan guide.
     */
    private void setTargetWithBalance(String balance, GiftTarget defaultTarget) {
        this.giftTarget = defaultTarget;
        updateBalance(balance);
        refreshTargetDisplay(defaultTarget);
        refreshBottomBar();
        if (sendTargetSelectDelegate != null) {
            sendTargetSelectDelegate.onTargetChanged(defaultTarget);
        }
    }

    /**
     * The backpack label, exposed so that helpers can attach their own behaviour to it.
     */
    public View getBackPackForHelpClickListener() {
        return backpackText;
    }

    public void setRichPkMode(boolean isRichPkMode) {
        this.richPkMode = isRichPkMode;
    }

    /**
     * 根据红点状态配置tab红点
     */
    public void updateCategoryRedDots(List<GiftListInfo.CategoryList> categoryList) {
        if (tabStrip == null) {
            return;
        }
        // Tab i is matched to category i by position, so the list must be in tab order. An empty
        // or null list changes nothing.
        if (categoryList != null && categoryList.size() > 0) {
            for (int i = 0; i < categoryList.size(); i++) {
                GiftListInfo.CategoryList category = categoryList.get(i);
                if (category != null) {
                    // A category holding a koi-fish gift shows a dot while the koi red-point
                    // manager has a point of type 1. The category's own flag can also show it. The
                    // show event is reported on every call where a dot is visible.
                    boolean fromManager = category.existKoiFishGift && KoiGiftRedPointManager.getInstance().hasRedPoint(1);
                    AppLog.debug("giftstore", "koiFishGiftRedPoint show:  " + fromManager);
                    boolean show = fromManager || category.showRedPoint;
                    tabStrip.setTabNumber(i, show ? View.VISIBLE : View.GONE);
                    if (show) {
                        if (activity != null) {
                            StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_giftbar_tab_redspot_show.getKey(),
                                    String.valueOf(category.classId), "", FortuneStatistics.buildCommonParams());
                        }
                    }
                }
            }
        }
    }

    /**
     * Each color is chosen through isDarkTheme(), which reads night mode and the room type at call
     * time. Clan and talent views are repainted only while such a target is active, and null
     * checks skip views that were never built.
     */
    public void applyTheme(boolean isDarkTheme) {
        if (tabBackground != null) {
            tabBackground.setBackgroundResource(isDarkTheme() ? R.drawable.fa_tab_bg_dark : R.drawable.fa_tab_bg_light);
        }
        if (tabStrip != null) {
            tabStrip.setTabTextColorSelected(activity.getResources().getColor(isDarkTheme() ? R.color.fa_text_dark : R.color.fa_text_light));
            tabStrip.setIndicatorColor(activity.getResources().getColor(isDarkTheme() ? R.color.fa_text_dark : R.color.fa_tab_indicator_light));
        }
        if (richLevelHolder.progressBar != null) {
            richLevelHolder.progressBar.setEnabled(!isDarkTheme());
        }
        if (pageIndicator != null) {
            pageIndicator.setNormalColor(activity.getResources().getColor(isDarkTheme() ? R.color.fa_indicator_normal_dark : R.color.fa_indicator_normal_light));
            pageIndicator.setSelectedColor(activity.getResources().getColor(isDarkTheme() ? R.color.fa_text_dark : R.color.fa_tab_indicator_light));
        }
        if (LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
            if (officialChannelName != null) {
                officialChannelName.setTextColor(activity.getResources().getColor(isDarkTheme() ? R.color.fa_text_dark : R.color.fa_text_light));
            }
        }
        if (isClanPkTarget()) {
            if (clanPkName != null) {
                clanPkName.setTextColor(activity.getResources().getColor(isDarkTheme() ? R.color.fa_text_dark : R.color.fa_text_light));
            }
            if (clanPkEntrance != null) {
                clanPkEntrance.setBackgroundResource(isDarkTheme() ? R.drawable.fa_target_entry_bg_dark : R.drawable.fa_target_entry_bg_light);
            }
            updateClanPkArrow(clanPkName, false);
        }
        if (isTalentShowTarget() || CeremonyTargetHelper.isCeremonyMode()) {
            if (talentShowName != null) {
                talentShowName.setTextColor(activity.getResources().getColor(isDarkTheme() ? R.color.fa_text_dark : R.color.fa_text_light));
            }
            if (talentShowNumber != null) {
                talentShowNumber.setTextColor(activity.getResources().getColor(isDarkTheme() ? R.color.fa_text_dark : R.color.fa_text_light));
            }
            if (talentShowEntrance != null) {
                talentShowEntrance.setBackgroundResource(isDarkTheme() ? R.drawable.fa_target_entry_bg_dark : R.drawable.fa_target_entry_bg_light);
            }
            updateClanPkArrow(talentShowName, false);
        }
        if (weekStarHolder != null) {
            weekStarHolder.applyTheme();
        }
        if (galleryHolder != null) {
            galleryHolder.applyTheme();
        }
        if (bindGiftHolder != null) {
            bindGiftHolder.applyTheme();
        }
        // targetNameText stands for the new-layout views looked up together in bindRootView, so
        // the arrow, balance label and balance bar are assumed present with it.
        if (targetNameText != null) {
            targetSelectArrow.setBackgroundResource(isDarkTheme() ? R.drawable.fa_right_arrow_dark : R.drawable.fa_right_arrow_light);
            targetNameText.setTextColor(targetNameText.getResources().getColor(isDarkTheme() ? R.color.fa_text_dark : R.color.fa_text_light));
            mBalanceForHelper.setTextColor(mBalanceForHelper.getResources().getColor(isDarkTheme() ? R.color.fa_text_dark : R.color.fa_text_light));
            newLayoutBalanceBar.setBackgroundResource(isDarkTheme() ? R.drawable.fa_balance_bar_bg_dark : R.drawable.fa_balance_bar_bg_light);
        }
    }

    /**
     * Dark when night mode is on outside mobile live, and always dark in party rooms.
     */
    private boolean isDarkTheme() {
        return NightModeManager.getInstance().isNightMode() && !isMobileLive || LiveRoomInOneStaticCache.isPartyRoom();
    }

    /**
     * Resets the top row to the placeholder, then loads rich info. A user cached as having
     * recharged, with true as the default when unknown, and every mobile-live user load it
     * directly. Others first ask FirstChargePlanController and pass its answer on as isRecharged.
     */
    public void onPanelShow() {
        firstChargeEntry.setVisibility(View.GONE);
        richEntryLayout.setVisibility(View.GONE);
        richLevelView.setVisibility(View.GONE);
        firstChargePlaceholder.setVisibility(View.VISIBLE);
        if (readHasRecharged(activity, true)) {
            loadRichInfo();
        } else if (isMobileLive) {
            loadRichInfo();
        } else {
            FirstChargePlanController.getInstance().queryCheckPlan(new FirstChargeCallback() {
                @Override
                public void onResult(boolean isRecharged) {
                    if (isActivityUnavailable()) {
                        return;
                    }
                    requestRichInfo(isRecharged);
                }
            });
        }
    }

    public void loadRichInfo() {
        requestRichInfo(false);
    }

    /**
     * Starts the rich-info request and then paints at once from the cached recharge flag, so the
     * row is not empty while the request runs. The reply repaints it and stores fcState for this
     * user. An empty reply, a failure or a network error is treated as fcState true, which keeps
     * the first-charge entry hidden.
     */
    public void requestRichInfo(final boolean isRecharged) {
        HttpClientFactory.newDefaultClient().url("https://api.service.example/mfx-user/user/getRichInfo")
                .setConfigKey(HttpRequestType.GET_RICH_INFO)
                .method("POST")
                .execute(new ObjectCallback<RichInfo>() {
                    @Override
                    public void onSuccess(RichInfo entity) {
                        if (entity == null) {
                            updateRichLevelPanel(true, isRecharged);
                            return;
                        }
                        UserInfoWrapper user = GlobalUser.getUserInfo();
                        if (user != null) {
                            // The fetched rich info is stored on the global user so that
                            // updateRichLevelPanel can read it back from there.
                            user.setRichInfo(entity);
                        }
                        updateRichLevelPanel(entity.fcState, isRecharged);
                        saveHasRecharged(activity, entity.fcState);
                    }

                    @Override
                    public void onFail(Integer errCode, String errMsg) {
                        updateRichLevelPanel(true, isRecharged);
                    }

                    @Override
                    public void onNetworkError() {
                        onFail(Integer.valueOf(-1), "");
                    }
                });
        firstChargeEntry.setVisibility(View.GONE);
        richEntryLayout.setVisibility(View.GONE);
        richLevelView.setVisibility(View.GONE);
        firstChargePlaceholder.setVisibility(View.VISIBLE);
        boolean hideRecharge = readHasRecharged(activity, true);
        updateFirstChargeEntry(false, false);
        updateRichLevelPanel(hideRecharge, isRecharged);
    }

    /**
     * With showPriceText true the label shows the offer cost and the full price, for example cost
     * 6 and price 30 give "限时6星币 (30星币)". Otherwise it shows the remaining time, multiplying
     * FirstChargeManager's countdown by 1000 before formatting.
     */
    private void updateCountdownText() {
        FirstMeeetEntity entity = LiveRoomInOneStaticCache.getFirstMeeetEntity();
        if (entity != null) {
            if (countdownBuffer == null) {
                countdownBuffer = new StringBuffer();
            }
            countdownText.setText(showPriceText ? "限时" + entity.cost + "星币 (" + entity.price + "星币)"
                    : "剩余：" + TimeUtils.formatCountdown(countdownBuffer, FirstChargeManager.getInstance().getCountDown() * 1000L));
        }
    }

    /**
     * The offer counts as active only with a FirstMeeetEntity, a positive countdown on that
     * entity, a positive countdown in FirstChargeManager, and the first-charge feature on.
     */
    private boolean isFirstChargeActive() {
        FirstMeeetEntity firstEntity = LiveRoomInOneStaticCache.getFirstMeeetEntity();
        long countDown = FirstChargeManager.getInstance().getCountDown();
        return firstEntity != null && firstEntity.countDown > 0 && countDown > 0L
                && LiveRoomInOneStaticCache.isFirstChargeEnabled();
    }

    /**
     * Redraws the first-charge entry in one of three styles: a 175×36 dp countdown style, a 144×36
     * dp skin inlet, or a wrap-content icon with an arrow. It works only when the entry sits in a
     * RelativeLayout. The countdown style needs an active offer, the new-UI switch, everRecharge
     * false and the skin's countdown drawable.
     */
    private void updateFirstChargeEntry(boolean loadPermition, boolean everRecharge) {
        ViewGroup.LayoutParams params = firstChargeEntry.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
            if (isFirstChargeActive() && isFirstChargeNewEnabled() && !everRecharge
                    && SkinResourceManager.getInstance(activity).hasDrawable("fa_giftlist_first_charge_new_tips")) {
                lp.width = DisplayUtils.dip2px(activity, 175.0F);
                lp.height = DisplayUtils.dip2px(activity, 36.0F);
                lp.rightMargin = 0;
                lp.removeRule(RelativeLayout.CENTER_VERTICAL);
                Drawable drawable = SkinResourceManager.getInstance(activity).getDrawable("fa_giftlist_first_charge_new_tips");
                if (drawable != null) {
                    firstChargeEntry.setBackground(drawable);
                }
                firstChargeArrow.setVisibility(View.GONE);
                firstChargeIcon.setVisibility(View.GONE);
                firstChargeCountdownLayout.setVisibility(View.VISIBLE);
                updateCountdownText();
                // Only the opening call passes true. It reports the show event, starts the price
                // toggle five seconds later and starts the per-second countdown, so redraws from
                // other callers do not start a second timer.
                if (loadPermition) {
                    StatisticsEvents.onLiveRoomEvent(activity, "fx_firstrecharge_richgift_giftpanel_show");
                    // The flag is flipped before the first toggle runs. That run then draws the
                    // opposite of what the label showed initially.
                    showPriceText ^= true;
                    handler.postDelayed(priceToggleRunnable, 5000L);
                    startCountdown(FirstChargeManager.getInstance().getCountDown() * 1000L);
                }
                firstChargeShowReported = false;
            } else {
                // Without the countdown style, a skin inlet drawable gives a fixed-size image
                // entry with no icon or arrow. Without that drawable the entry shrinks to its
                // content, centred vertically with a 14 dp right margin.
                Drawable drawable = SkinResourceManager.getInstance(activity).getDrawable("fx_sc_inlet2");
                if (drawable != null) {
                    lp.width = DisplayUtils.dip2px(activity, 144.0F);
                    lp.height = DisplayUtils.dip2px(activity, 36.0F);
                    lp.rightMargin = 0;
                    lp.removeRule(RelativeLayout.CENTER_VERTICAL);
                    firstChargeEntry.setBackground(drawable);
                    firstChargeIcon.setVisibility(View.GONE);
                    firstChargeArrow.setVisibility(View.GONE);
                } else {
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.rightMargin = DisplayUtils.dip2px(activity, 14.0F);
                    lp.addRule(RelativeLayout.CENTER_VERTICAL);
                    firstChargeEntry.setBackgroundResource(0);
                    firstChargeIcon.setVisibility(View.VISIBLE);
                    firstChargeArrow.setVisibility(View.VISIBLE);
                }
                firstChargeCountdownLayout.setVisibility(View.GONE);
                // The show event needs the entry to be visible at this moment and not yet reported
                // since the last countdown-style draw.
                if (!firstChargeShowReported && firstChargeEntry.getVisibility() == View.VISIBLE) {
                    firstChargeShowReported = true;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("aid", String.valueOf(LiveRoomStateHelper.getStarUserId()));
                    map.put("rid", String.valueOf(LiveRoomStateHelper.getRoomId()));
                    StatisticsEvents.onEvent(activity, "fx_firstrecharge_firstgift_giftpanel_show", map);
                }
            }
            firstChargeEntry.setLayoutParams(lp);
        }
    }

    /**
     * The first check starts the fetch and returns false. Because the request is asynchronous, the
     * answer applies only from a later call. Any fetched value other than 1 disables the style.
     */
    private boolean isFirstChargeNewEnabled() {
        if (newRechargeConfig == -1) {
            fetchNewRechargeConfig();
        }
        return newRechargeConfig == 1;
    }

    /**
     * The first argument asks for the first-charge entry to be hidden, but an active offer
     * overrides that. Kucy rooms draw the level panel from UploadTokenManager. The old layout,
     * when not hiding the entry, shows only the rich entry text. Every other case draws the
     * rich-level panel from the user's RichInfo.
     */
    private void updateRichLevelPanel(boolean fragment, boolean everRecharge) {
        if (fragment && isFirstChargeActive()) {
            fragment = false;
        }
        boolean kucyRoom = LiveRoomInOneStaticCache.isKucyRoom();
        String url = "";
        if (kucyRoom) {
            richEntryLayout.setVisibility(View.GONE);
            richLevelView.setVisibility(View.VISIBLE);
            // The first-charge entry appears only when the feature is on, in a PC room, for a
            // viewer who is not the star, and outside official-channel rooms. The placeholder
            // takes its place otherwise.
            if (FAConstant.isFirstChargeEntryEnabled() && !isMobileLive
                    && !LiveRoomInOneStaticCache.isStarRole()
                    && !LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                if (!fragment && !everRecharge) {
                    firstChargeEntry.setVisibility(View.VISIBLE);
                    firstChargePlaceholder.setVisibility(View.GONE);
                } else {
                    firstChargeEntry.setVisibility(View.GONE);
                    firstChargePlaceholder.setVisibility(View.VISIBLE);
                }
            }
            RichLevelHolder holder = richLevelHolder;
            if (holder != null && holder.progressBar != null && holder.avatar != null && holder.levelIcon != null && holder.tipsText != null) {
                UserInfoWrapper user = GlobalUser.getUserInfo();
                if (user != null) {
                    user.getRichInfo();
                    url = user.getUserLogo();
                    GlobalUser.getRichLevel();
                }
                ImageLoader.with2(activity).buildRequest(ImageUrlHelper.getSizedUrl(url, "200x200")).circleCrop()
                        .placeholder(R.drawable.fa_default_avatar).into(holder.avatar);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.levelIcon.getLayoutParams();
                layoutParams.width = DisplayUtils.dip2px(activity, 40.0F);
                layoutParams.height = DisplayUtils.dip2px(activity, 14.0F);
                Drawable drawable = SkinResourceManager.getInstance(activity)
                        .getDrawable(KucyModeHelper.getLevelIconKey(UploadTokenManager.getLevel()));
                if (drawable != null && holder.levelIcon != null) {
                    holder.levelIcon.setImageDrawable(drawable);
                }
                // Kucy progress is current × 100 / next in integer math, and the gap is next -
                // current. Example: current 300 and next 1000 give 30 % and a gap of 700. A
                // malformed number or a next value of 0 throws and is caught, which leaves the
                // texts as they were.
                try {
                    long nextRichValue;
                    if (!TextUtils.isEmpty(UploadTokenManager.getNextValue())
                            && !TextUtils.isEmpty(UploadTokenManager.getCurrentValue())) {
                        nextRichValue = Long.parseLong(UploadTokenManager.getNextValue())
                                - Long.parseLong(UploadTokenManager.getCurrentValue());
                        float progress = Long.parseLong(UploadTokenManager.getCurrentValue()) * 100L
                                / Long.parseLong(UploadTokenManager.getNextValue());
                        holder.progressBar.setProgress((int) progress);
                    } else {
                        nextRichValue = 0L;
                    }
                    // Level 0 or below gets the no-record tips. A non-positive gap means the top
                    // level has been reached.
                    if (UploadTokenManager.getLevel() <= 0) {
                        holder.tipsText.setText(activity.getString(R.string.fx_kucy_top_lv_no_record_tips));
                        holder.actionText.setText(activity.getString(R.string.fx_kucy_top_progress_lv_start_kucy));
                    } else {
                        holder.actionText.setText(activity.getString(R.string.fx_kucy_top_progress_lv_update));
                        if (nextRichValue <= 0L) {
                            holder.tipsText.setText("已是最高等级，");
                        } else {
                            holder.tipsText.setText(activity.getString(R.string.fx_kucy_top_lv_progress,
                                    String.valueOf(UploadTokenManager.getNextLevel()),
                                    NumberFormatter.formatNumber(nextRichValue)));
                        }
                    }
                } catch (Exception e) {
                    // malformed level values leave the panel as it is
                }
                // The action text follows night mode directly, not isDarkTheme(), so party rooms
                // keep the light color here unless night mode is on.
                holder.actionText.setTextColor(activity.getResources()
                        .getColor(NightModeManager.getInstance().isNightMode() ? R.color.fa_text_dark : R.color.fa_text_light));
                if (NightModeManager.getInstance().isNightMode()) {
                    holder.actionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fa_right_arrow_dark, 0);
                } else {
                    holder.actionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fa_right_arrow_light, 0);
                }
            }
        } else if (!fragment && !isNewLayout) {
            // The old-layout rich entry also reports the first-charge show event each time the
            // entry is made visible here. The entry needs everRecharge false in addition to the
            // room conditions.
            richEntryLayout.setVisibility(View.VISIBLE);
            richLevelView.setVisibility(View.GONE);
            if (FAConstant.isFirstChargeEntryEnabled() && !isMobileLive
                    && !LiveRoomInOneStaticCache.isStarRole()
                    && !LiveRoomInOneStaticCache.isOfficialChannelRoom() && !everRecharge) {
                firstChargeEntry.setVisibility(View.VISIBLE);
                firstChargePlaceholder.setVisibility(View.GONE);
                Map<String, String> map = new HashMap<String, String>();
                map.put("aid", String.valueOf(LiveRoomStateHelper.getStarUserId()));
                map.put("rid", String.valueOf(LiveRoomStateHelper.getRoomId()));
                StatisticsEvents.onEvent(activity, "fx_firstrechargegift_giftbar_show", map);
            }
            richEntryText.setTextColor(activity.getResources()
                    .getColor(NightModeManager.getInstance().isNightMode() ? R.color.fa_text_dark : R.color.fa_text_light));
            if (NightModeManager.getInstance().isNightMode()) {
                richEntryText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fa_right_arrow_dark, 0);
            } else {
                richEntryText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fa_right_arrow_light, 0);
            }
        } else {
            richEntryLayout.setVisibility(View.GONE);
            richLevelView.setVisibility(View.VISIBLE);
            if (FAConstant.isFirstChargeEntryEnabled() && !isMobileLive
                    && !LiveRoomInOneStaticCache.isStarRole()
                    && !LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                firstChargeEntry.setVisibility(View.GONE);
                firstChargePlaceholder.setVisibility(View.VISIBLE);
            }
            RichLevelHolder holder = richLevelHolder;
            if (holder != null && holder.progressBar != null && holder.avatar != null && holder.levelIcon != null && holder.tipsText != null) {
                UserInfoWrapper user = GlobalUser.getUserInfo();
                RichInfo richInfo = null;
                int richLevel;
                if (user != null) {
                    richInfo = user.getRichInfo();
                    url = user.getUserLogo();
                    richLevel = GlobalUser.getRichLevel();
                } else {
                    richLevel = 0;
                }
                ImageLoader.with2(activity).buildRequest(ImageUrlHelper.getSizedUrl(url, "200x200")).circleCrop()
                        .placeholder(R.drawable.fa_default_avatar).into(holder.avatar);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.levelIcon.getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = DisplayUtils.dip2px(activity, 11.0F);
                RichLevelUtils.setRichLevelIcon(activity, richLevel, holder.levelIcon, 0, DisplayUtils.dip2px(activity, 11.0F));
                // Progress is the share of the current level's range already earned. Example:
                // richCurValue 100, richNextValue 300 and richValue 150 give (150 - 100) / (300 -
                // 100) = 0.25, drawn as 25. Without rich info the bar is set to 0.
                float progress = richInfo != null
                        ? (float) ((richInfo.richValue - richInfo.richCurValue) / (richInfo.richNextValue - richInfo.richCurValue))
                        : 0.0F;
                holder.progressBar.setProgress((int) (progress * 100.0F));
                if (richInfo != null) {
                    //没有土豪等级
                    if (richInfo.richValue <= 0.0) {
                        holder.tipsText.setText(activity.getString(R.string.fx_kucy_top_lv_no_record_tips));
                        holder.actionText.setText(activity.getString(R.string.fx_kucy_top_progress_lv_start_kucy));
                    } else {
                        holder.actionText.setText(activity.getString(R.string.fx_kucy_top_progress_lv_update));
                        //计算升级到下一等级所需的星币数
                        long diff = (long) (richInfo.richNextValue - richInfo.richValue);
                        if (diff <= 0L) {
                            holder.tipsText.setText("已是最高等级，");
                        } else if (isNewLayout) {
                            holder.tipsText.setText(activity.getString(R.string.fx_mobile_rich_info_panel_level_tips_new,
                                    NumberFormatter.formatNumber(diff),
                                    RichLevelUtils.getLevelName(activity, RichLevelUtils.getNextLevel(richLevel))) + "  ");
                        } else {
                            holder.tipsText.setText(activity.getString(R.string.fx_mobile_rich_info_panel_level_tips,
                                    RichLevelUtils.getLevelName(activity, RichLevelUtils.getNextLevel(richLevel)),
                                    NumberFormatter.formatNumber(diff)));
                        }
                    }
                }
                // 颜色根据主题变化
                holder.actionText.setTextColor(activity.getResources()
                        .getColor(NightModeManager.getInstance().isNightMode() ? R.color.fa_text_dark : R.color.fa_text_light));
                // 箭头根据主题变化
                if (NightModeManager.getInstance().isNightMode()) {
                    holder.actionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fa_right_arrow_dark, 0);
                } else {
                    holder.actionText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fa_right_arrow_light, 0);
                }
            }
        }
    }

    /**
     * The tab strip takes its pager and listener from the host, so tab taps and page changes stay
     * in step.
     */
    public void bindViewPager(PagerSlidingTabStrip.OnTabActionListener onTabListener, ViewPager viewPager) {
        tabStrip.setTabListener(onTabListener);
        tabStrip.setViewPager(viewPager);
    }

    public void setTabScroll(int position, int scroll) {
        tabStrip.setTabNumber(position, scroll);
    }

    /**
     * Maps the sorter's three modes to tab icons. Any other value keeps the default icon.
     */
    public void setTabIcon(int position, int giftTheme) {
        int icon = R.drawable.fx_tab_magic;
        if (giftTheme == GiftListSorter.MODE_DEFAULT) {
            icon = R.drawable.fx_tab_magic;
        } else if (giftTheme == GiftListSorter.MODE_PRICE_DESC) {
            icon = R.drawable.fx_tab_valentines2;
        } else if (giftTheme == GiftListSorter.MODE_PRICE_ASC) {
            icon = R.drawable.fx_tab_soothsayer;
        }
        tabStrip.setTabIconResource(position, icon);
    }

    public void resetTabIcon() {
        int icon = R.drawable.fx_tab_magic;
        tabStrip.setAllTabIconResource(icon);
    }

    public PagerSlidingTabStrip getTabStrip() {
        return tabStrip;
    }

    /**
     * Closes the tip popup and the clan and talent panels without touching anything else. onClose
     * does this and more.
     */
    public void hidePanels() {
        if (tipsPopupWindow != null) {
            tipsPopupWindow.dismiss();
        }
        if (clanPkDelegate != null) {
            clanPkDelegate.hide();
        }
        if (talentShowPanel != null) {
            talentShowPanel.hide();
        }
    }

    public void setDividerVisible(boolean visible) {
        if (visible) {
            if (dividerView != null) {
                dividerView.setVisibility(View.GONE);
            }
        } else {
            if (dividerView != null) {
                dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The recharge flag is stored per user by appending the user id key to the preference key.
     * readHasRecharged reads the same key, so the two must stay in sync.
     */
    private void saveHasRecharged(Context cxt, boolean hasRecharged) {
        SpUtils.put(cxt, "key_has_recharge_v2" + GlobalUser.getUserIdKey(), Boolean.valueOf(hasRecharged));
    }

    /**
     * Static so that callers can read the cached flag without a panel instance. The default is
     * returned until requestRichInfo has stored a value for this user.
     */
    public static boolean readHasRecharged(Context cxt, boolean defaultValue) {
        return SpUtils.get(cxt, "key_has_recharge_v2" + GlobalUser.getUserIdKey(), Boolean.valueOf(defaultValue));
    }

    /**
     * Cancels the countdown, destroys every sub-panel that was built and resets the board pendant
     * and ceremony helpers. It then drops every pending handler post, including the price toggle
     * and the guide dismissal. After this the instance should not be used again without binding
     * anew.
     */
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (clanPkDelegate != null) {
            clanPkDelegate.onDestroy();
        }
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
        if (talentShowPanel != null) {
            talentShowPanel.onDestroy();
        }
        if (sendTargetSelectDelegate != null) {
            sendTargetSelectDelegate.destroy();
        }
        if (selectGiftCountDelegate != null) {
            selectGiftCountDelegate.destroy();
        }
        if (giftWallDelegate != null) {
            giftWallDelegate.destroy();
        }
        if (bannerWebPanel != null) {
            bannerWebPanel.destroy();
        }
        if (topPendantPanel != null) {
            topPendantPanel.destroy();
        }
        GiftBoardPendantHelper.reset();
        if (castlePkSoldierTip != null) {
            castlePkSoldierTip.onDestroy();
        }
        if (queueGiftEntranceDelegate != null) {
            queueGiftEntranceDelegate.destroy();
        }
        handler.removeCallbacksAndMessages(null);
        CeremonyTargetHelper.release();
        newRechargeConfig = -1;
    }

    /**
     * Formats the balance from the global coin count with the star-coin unit, then applies the
     * target the light way through setTargetWithBalance.
     */
    public void setTargetAndBalance(GiftTarget target) {
        this.giftTarget = target;
        setTargetWithBalance(NumberFormatter.formatCoin(GlobalUser.getCoin()) + "星币", target);
    }

    /**
     * Closes every open sub-panel, hides the selector, and stops the countdown, the week-star
     * flipper and the price toggle. It clears defaultTarget and posts SelectableState(false). The
     * next onOpen starts the countdown and toggle again.
     */
    public void onClose() {
        if (clanPkDelegate != null) {
            clanPkDelegate.hide();
        }
        if (talentShowPanel != null) {
            talentShowPanel.hide();
        }
        if (sendTargetSelectDelegate != null) {
            sendTargetSelectDelegate.hidePanel();
            sendTargetSelectDelegate.reset();
        }
        if (giftWallDelegate != null) {
            giftWallDelegate.hideWall();
        }
        if (castlePkSoldierTip != null) {
            castlePkSoldierTip.hide();
        }
        if (targetSelectEntry != null) {
            targetSelectEntry.setVisibility(View.GONE);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (weekStarHolder != null) {
            weekStarHolder.stop();
        }
        this.defaultTarget = null;
        GiftBoardPendantHelper.reset();
        this.panelOpened = false;
        this.showPriceText = false;
        handler.removeCallbacks(priceToggleRunnable);
        EventBus2.getDefault().post(new SelectableState(false));
    }

    /**
     * Starts the first-charge countdown style, then lays out the tab row. Ordinary rooms give the
     * tabs the space left of the "仓库" label and show the castle-PK tip. Party rooms pad the tabs
     * by the "背包" label's width and refresh the party delegates. Rooms listed in config never show
     * the backpack.
     */
    public void onOpen() {
        this.panelOpened = true;
        updateFirstChargeEntry(true, false);
        if (!LiveRoomInOneStaticCache.isPartyRoom() && !LiveRoomInOneStaticCache.isMultiPartyRoom()) {
            setTabRightPadding(false, bagTextWidth);
            backpackText.setText("仓库");
            if (castlePkSoldierTip != null) {
                castlePkSoldierTip.show();
            }
        } else {
            int width = bagTextWidth;
            // The width is 0 until the label has been laid out once, so it is measured on a posted
            // runnable and cached for later openings.
            if (width == 0) {
                backpackText.post(new Runnable() {
                    @Override
                    public void run() {
                        bagTextWidth = backpackText.getWidth();
                        setTabRightPadding(true, bagTextWidth);
                        backpackText.setText("背包");
                    }
                });
            } else {
                setTabRightPadding(true, width);
                backpackText.setText("背包");
            }
            if (sendTargetSelectDelegate != null) {
                sendTargetSelectDelegate.refreshTargets();
            }
            if (selectGiftCountDelegate != null) {
                selectGiftCountDelegate.refreshSelectedCount();
            }
            if (giftWallDelegate != null) {
                if (giftTarget != null) {
                    giftWallDelegate.loadGiftWall(giftTarget.kugouId);
                }
            }
        }
        refreshPartyPanel();
        if (LiveRoomInOneStaticCache.getQueueGiftInfo() != null) {
            if (queueGiftEntranceDelegate != null) {
                queueGiftEntranceDelegate.showGiftEntrance(LiveRoomInOneStaticCache.getQueueGiftInfo());
            }
        }
        // The backpack label is hidden when the room id matches any configured entry. Nothing here
        // shows it again, so it stays hidden for the life of these views.
        String[] configNoBackPack = FAConstant.getNoBackpackRoomIds();
        if (!ArrayUtils.isEmpty(configNoBackPack)) {
            long roomId = LiveRoomStateHelper.getRoomId();
            for (String item : configNoBackPack) {
                if (TextUtils.equals(item, String.valueOf(roomId))) {
                    backpackText.setVisibility(View.GONE);
                    return;
                }
            }
        }
    }

    /**
     * With the backpack in the party style, the tabs wrap their content, get right padding equal
     * to the label width, and the label is aligned to the tabs' right edge, sitting over that
     * padding. Otherwise the tabs fill the space to the label's left and the label sticks to the
     * parent's right edge.
     */
    private void setTabRightPadding(boolean showBackpack, int right) {
        if (showBackpack) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabStrip.getLayoutParams();
            layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            tabStrip.setPadding(0, 0, right, 0);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backpackText.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.fa_gl_gift_store_tabs);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabStrip.getLayoutParams();
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.tv_item_backpack);
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            tabStrip.setPadding(0, 0, 0, 0);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backpackText.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_RIGHT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    /**
     * Remembers the gift for later balance and label decisions and passes it to the castle-PK tip
     * and, in party rooms, to the target selector. In the new layout the balance, recharge label
     * and send button are redrawn for it. A null gift only clears selectedGift.
     */
    public void updateGiftList(GiftListInfo.GiftList gift, long balanceCoin) {
        this.selectedGift = gift;
        if (castlePkSoldierTip != null && gift != null) {
            castlePkSoldierTip.updateGift(gift, balanceCoin, false);
        }
        if (sendTargetSelectDelegate != null && (LiveRoomInOneStaticCache.isPartyRoom()
                || LiveRoomInOneStaticCache.isMultiPartyRoom()) && gift != null) {
            sendTargetSelectDelegate.updateGift(gift, balanceCoin);
        }
        if (isNewLayout && gift != null) {
            updateBalance(NumberFormatter.formatCoin(GlobalUser.getCoin()) + "星币");
            refreshSendLabelText();
            updateSendLabelByList(gift);
        }
    }

    /**
     * The text and tag set here drive the recharge click: tag true asks for a sing-coin recharge.
     * Only the new layout can switch to sing coins. Everything else resets to star coins.
     */
    private void refreshSendLabelText() {
        if (rootView == null) {
            return;
        }
        TextView coinsButton = (TextView) rootView.findViewById(R.id.fl_item_recharge);
        if (coinsButton == null) {
            return;
        }
        if (isNewLayout) {
            if (selectedGift != null && selectedGift.isSingCoinGift() && isSingCoinEnabled()) {
                coinsButton.setText("充唱币");
                coinsButton.setTag(Boolean.valueOf(true));
                coinsButton.setTextColor(coinsButton.getContext().getResources()
                        .getColor(isDarkTheme() ? R.color.fa_sing_coin_dark : R.color.fa_sing_coin_light));
                return;
            }
        }
        coinsButton.setText("充星币");
        coinsButton.setTag(Boolean.valueOf(false));
        coinsButton.setTextColor(coinsButton.getContext().getResources().getColor(R.color.fa_recharge_text));
    }

    private static boolean isSingCoinEnabled() {
        return SingCoinGiftGuide.Companion.isSingCoinGiftEnabled();
    }

    /**
     * Shown once per install, as recorded by the preference flag, and only after the clan avatar
     * exists to anchor it. A tip already showing is closed first, and the new one closes itself
     * after five seconds.
     */
    public void showGuideTooltip() {
        if (isActivityUnavailable()) {
            return;
        }
        if (clanPkAvatar == null) {
            return;
        }
        if (SpUtils.get(activity, "fx_send_gift_target_select_guide", Boolean.valueOf(false))) {
            return;
        }
        int paddingPx = DisplayUtils.dip2px(activity, 10.0F);
        int rightPadding = DisplayUtils.dip2px(activity, 5.0F);
        EasyTipsView tipsContentView = new EasyTipsView(activity, activity.getResources().getColor(R.color.fa_tips_bg),
                2, 0.1F, paddingPx, rightPadding, paddingPx, DisplayUtils.dip2px(activity, 13.0F));
        tipsContentView.setTextColor(activity.getResources().getColor(R.color.fa_text_light));
        tipsContentView.getPaint().setFakeBoldText(true);
        tipsContentView.setTextSize(12.0F);
        tipsContentView.setText("可以切换到PK中的主播为TA投票哦~");
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
        guidePopup = PopupBuilder.newBuilder().setContentView(tipsContentView).setFocusable(true)
                .setOutsideTouchable(true).setAnimationEnabled(false).build();
        guidePopup.showAtAnchorView(clanPkAvatar, 1, 3, -rightPadding, -DisplayUtils.dip2px(activity, 15.0F));
        SpUtils.put(activity, "fx_send_gift_target_select_guide", Boolean.valueOf(true));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityUnavailable()) {
                    return;
                }
                if (guidePopup != null) {
                    guidePopup.dismiss();
                }
            }
        }, 5000L);
    }

    /**
     * Ordinary rooms show the normal bottom bar. Party rooms show their own bar, hide the recharge
     * bar and create the target selector, count selector and gift wall once each. Batch mode hides
     * the gift wall, which comes back only when batch mode ends and the wall has gifts.
     */
    public void refreshPartyPanel() {
        if (rootView == null) {
            return;
        }
        if (!LiveRoomInOneStaticCache.isPartyRoom() && !LiveRoomInOneStaticCache.isMultiPartyRoom()) {
            normalBottomContainer.setVisibility(View.VISIBLE);
            partyBottomContainer.setVisibility(View.GONE);
            partySendLayout.setVisibility(View.GONE);
        } else {
            normalBottomContainer.setVisibility(View.GONE);
            partyBottomContainer.setVisibility(View.VISIBLE);
            hideRechargeBar();
            partySendLayout.setVisibility(View.VISIBLE);
            if (sendTargetSelectDelegate == null) {
                sendTargetSelectDelegate = new PrSendTargetSelectDelegate(activity, messageHandler);
                sendTargetSelectDelegate.bindView(rootView);
                sendTargetSelectDelegate.setListener(new PrSendTargetSelectDelegate.BatchModeListener() {
                    @Override
                    public void onBatchModeChanged(boolean batchMode) {
                        if (giftWallDelegate != null) {
                            giftWallDelegate.setWallVisible(!batchMode && giftWallDelegate.isHasGifts());
                        }
                    }
                });
            }
            if (selectGiftCountDelegate == null) {
                selectGiftCountDelegate = new SelectGiftCountDelegate(activity);
                selectGiftCountDelegate.bindView(rootView);
            }
            if (giftWallDelegate == null) {
                giftWallDelegate = new GiftWallDelegate2(activity, new GiftWallDelegate2.OnGiftWallClickListener() {
                    @Override
                    public void onGiftWallClick() {
                        if (messageHandler != null) {
                            messageHandler.handleMessage(Delegate.createMessage(205333));
                        }
                    }
                });
                giftWallDelegate.bindView(rootView.findViewById(R.id.rs__gift_wall_stub));
            }
        }
    }

    /**
     * Throttled, reported twice, then forwarded to the host as message 3 with the sing-coin flag.
     */
    private void onRechargeClick(boolean isFromGift) {
        if (!ClickThrottle.isClickEnabled()) {
            return;
        }
        BiStatistics.onEvent(activity, FAStatisticsKey.fx3_liveroom_gift_charge_success.getKey());
        StatisticsEvents.onLiveRoomEvent(activity, FAStatisticsKey.fx_liveroom_gifts_recharge.getKey(), "", "", isNewLayout ? "1" : "2");
        messageHandler.dispatchMessage(Delegate.createMessageWithObject(3, isFromGift));
    }

    private void onSendClick() {
        sendGift(0);
    }

    /**
     * Forwards the count as message 1. A count of 0, as sent by the normal send buttons, leaves
     * the amount to the host. Sends to a PK opponent are reported separately.
     */
    private void sendGift(int currSelectCount) {
        BiStatistics.onEvent(activity, FAStatisticsKey.fx3_liveroom_gift_send_click.getKey(), "", "", FortuneStatistics.buildCommonParams());
        messageHandler.dispatchMessage(Delegate.createMessageWithObject(1, currSelectCount));
        if (isPkOpponent()) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("aid", String.valueOf(LiveRoomStateHelper.getStarUserId()));
            map.put("rid", String.valueOf(LiveRoomStateHelper.getRoomId()));
            StatisticsEvents.onEvent(activity, "fx_sendoppositeside_pksendgift_click", map);
        }
    }

    /**
     * True only in a party room while the target selector is in batch mode.
     */
    public boolean isPartyHelperShowing() {
        if (LiveRoomInOneStaticCache.isPartyRoom() || LiveRoomInOneStaticCache.isMultiPartyRoom()) {
            if (sendTargetSelectDelegate != null && sendTargetSelectDelegate.isBatchMode()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null when no party selector was ever built.
     */
    public List<GiftTarget> getPartyTargets() {
        if (sendTargetSelectDelegate != null) {
            return sendTargetSelectDelegate.getBatchTargets();
        }
        return null;
    }

    /**
     * The party send button shows the count only for a positive numeric choice, for example 5
     * gives "赠送x5". Otherwise it shows the plain label.
     */
    public void setGiftCountText(boolean isNumber, int currSelCount) {
        if (partySendButton != null) {
            if (currSelCount > 0 && isNumber) {
                partySendButton.setText("赠送x" + currSelCount);
            } else {
                partySendButton.setText("赠送");
            }
        }
    }

    public void updateArtPkCount(int count) {
        if (castlePkSoldierTip != null) {
            castlePkSoldierTip.updateCount(count);
        }
    }

    public void onArtPkViewClick(View v) {
        if (castlePkSoldierTip != null) {
            castlePkSoldierTip.onViewClick(v);
        }
    }

    public void showArtPkPreview(GiftListInfo.GiftList gift, long coinCount) {
        if (castlePkSoldierTip != null && gift != null) {
            castlePkSoldierTip.updateGift(gift, coinCount, true);
        }
    }

    public void showArtPkGift(GiftListInfo.GiftList gift, long coinCount) {
        if (castlePkSoldierTip != null && gift != null) {
            castlePkSoldierTip.showGift(gift, coinCount);
        }
    }

    /**
     * Banner type 1 from config uses the rocket banner view. Type 2 loads the banner's web
     * container, using the upgrade slot (state 4) for upgrade gifts in the new layout and the
     * default slot otherwise. Any other type shows nothing.
     */
    public void showRocketBanner(DiyRocketGiftDefaultEntity.Banner banner) {
        int type = FAConstant.getGiftBannerType();
        if (type == 1) {
            showRocketBannerView(banner);
        } else if (type == 2) {
            if (isNewLayout && banner != null && "upgradeGift".equals(banner.bannerBizType)) {
                bannerState = 4;
                showUpgradeBanner();
            } else {
                moveBannerToDefault();
            }
            showContainerBanner(banner);
        }
    }

    /**
     * The upgrade banner hides every other banner variant and moves the shared web container into
     * the upgrade slot, unless it is already there.
     */
    private void showUpgradeBanner() {
        defaultBannerLayout.setVisibility(View.GONE);
        upgradeBannerSlot.setVisibility(View.VISIBLE);
        weekStarLayout.setVisibility(View.GONE);
        galleryLayout.setVisibility(View.GONE);
        bindGiftLayout.setVisibility(View.GONE);
        ViewParent parent = bannerWebContainer.getParent();
        if (parent instanceof ViewGroup && upgradeBannerSlot != parent) {
            ((ViewGroup) parent).removeView(bannerWebContainer);
            upgradeBannerSlot.addView(bannerWebContainer);
        }
    }

    /**
     * Moves the shared web container back into the default banner slot when it is elsewhere. Every
     * web banner is hosted in one container view, which is reparented as needed.
     */
    private void moveBannerToDefault() {
        ViewParent parent = bannerWebContainer.getParent();
        if (parent instanceof ViewGroup && bannerSlot != parent) {
            ((ViewGroup) parent).removeView(bannerWebContainer);
            bannerSlot.addView(bannerWebContainer);
        }
    }

    /**
     * Hides the rocket banner, the web banner and the board pendant, and records that no banner is
     * shown.
     */
    public void onStopBanner() {
        if (giftBannerDelegate != null) {
            giftBannerDelegate.hideBanner();
        }
        if (bannerWebPanel != null) {
            bannerWebPanel.hideGiftUpgrade2();
        }
        GiftBoardPendantHelper.hideWebView();
        MobileLiveStaticCache.setBannerShown(false);
    }

    private void showRocketBannerView(DiyRocketGiftDefaultEntity.Banner banner) {
        if (giftBannerDelegate == null) {
            giftBannerDelegate = new GiftBannerDelegate(activity, messageHandler, isMobileLive);
            giftBannerDelegate.attachView(rocketBannerContainer);
        }
        MobileLiveStaticCache.setBannerShown(true);
        rocketBannerContainer.setVisibility(View.VISIBLE);
        giftBannerDelegate.bindBanner(banner);
    }

    /**
     * Nothing is shown unless the banner carries a container page. The page URL gets the theme
     * ("1" in night mode outside mobile live, "2" otherwise) and the gift id. Extra parameters
     * depend on the gift, the room and the layout.
     */
    private void showContainerBanner(DiyRocketGiftDefaultEntity.Banner banner) {
        if (banner.containerInfo != null && !TextUtils.isEmpty(banner.containerInfo.containerH5)) {
            if (bannerWebPanel == null) {
                bannerWebPanel = new GiftWebPanel(activity, messageHandler, isMobileLive);
                bannerWebPanel.attachView(bannerWebContainer);
            }
            bannerWebContainer.setVisibility(View.VISIBLE);
            String url = GuardJumpHepler.appendParam(banner.containerInfo.containerH5, "theme",
                    NightModeManager.getInstance().isNightMode() && !isMobileLive ? "1" : "2");
            url = GuardJumpHepler.appendParam(url, "giftId", String.valueOf(banner.giftId));
            // The custom-rocket flag is added only for gift id 315, in a PC custom-rocket room
            // with the feature on, for a viewer who is not the star and outside official-channel
            // rooms.
            if (banner.giftId == 315 && !isMobileLive && FAConstant.isCustomRocketEnabled()
                    && LiveRoomInOneStaticCache.isCustomRocketRoom()
                    && !LiveRoomInOneStaticCache.isStarRole()
                    && !LiveRoomInOneStaticCache.isOfficialChannelRoom()) {
                url = GuardJumpHepler.appendParam(url, "showCustomRocket", String.valueOf(1));
            }
            if (isNewLayout) {
                url = GuardJumpHepler.appendParam(url, "isNew", "1");
            }
            // Theme-rain and confession banners also receive their business type, the room id and
            // the star's id.
            if ("themeRain".equals(banner.bannerBizType)) {
                url = GuardJumpHepler.appendParam(url, "bizType", banner.bannerBizType);
                url = GuardJumpHepler.appendParam(url, "roomId", String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
                url = GuardJumpHepler.appendParam(url, "starKugouId", String.valueOf(LiveRoomInOneStaticCache.getStarKugouId()));
            }
            if ("confessionGift".equals(banner.bannerBizType)) {
                url = GuardJumpHepler.appendParam(url, "bizType", banner.bannerBizType);
                url = GuardJumpHepler.appendParam(url, "roomId", String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
                url = GuardJumpHepler.appendParam(url, "starKugouId", String.valueOf(LiveRoomInOneStaticCache.getStarKugouId()));
            }
            MobileLiveStaticCache.setBannerShown(true);
            bannerWebPanel.showWebView(url);
        }
    }

    /**
     * Shows the gift's own web page in the default slot, with the same theme and gift id
     * parameters as container banners.
     */
    public void showGiftWebBanner(GiftListInfo.GiftList gift) {
        if (gift == null) {
            return;
        }
        moveBannerToDefault();
        if (bannerWebPanel == null) {
            bannerWebPanel = new GiftWebPanel(activity, messageHandler, isMobileLive);
            bannerWebPanel.attachView(bannerWebContainer);
        }
        bannerWebContainer.setVisibility(View.VISIBLE);
        String url = GuardJumpHepler.appendParam(GuardJumpHepler.appendParam(gift.giftUrl, "theme",
                NightModeManager.getInstance().isNightMode() && !isMobileLive ? "1" : "2"), "giftId", String.valueOf(gift.id));
        MobileLiveStaticCache.setBannerShown(true);
        bannerWebPanel.showWebView(url);
    }

    /**
     * Shows the board pendant page in the shared web container. The registered listener calls this
     * method again whenever the pendant helper asks for the view, and hides the web view when
     * asked to hide it.
     */
    public void showGiftBannerWeb() {
        if (!isActivityUnavailable() && bannerWebContainer != null) {
            if (isNewLayout) {
                moveBannerToDefault();
            }
            if (bannerWebPanel == null) {
                bannerWebPanel = new GiftWebPanel(activity, messageHandler, isMobileLive);
                bannerWebPanel.attachView(bannerWebContainer);
            }
            bannerWebContainer.setVisibility(View.VISIBLE);
            String url = GuardJumpHepler.appendParam(GiftBoardPendantHelper.getPendantUrl(), "theme",
                    NightModeManager.getInstance().isNightMode() && !isMobileLive ? "1" : "2");
            MobileLiveStaticCache.setBannerShown(true);
            bannerWebPanel.showCommonWebView(url);
            GiftBoardPendantHelper.showWebView(new GiftBoardWebViewListener() {
                @Override
                public void onShow() {
                    showGiftBannerWeb();
                }

                @Override
                public void onHide() {
                    if (bannerWebPanel != null) {
                        bannerWebPanel.hideGiftUpgrade2();
                    }
                    MobileLiveStaticCache.setBannerShown(false);
                }
            });
        }
    }

    /**
     * Only re-requests the new-recharge switch, and the guard in fetchNewRechargeConfig makes this
     * a no-op once a value is known.
     */
    public void refreshRichInfo() {
        fetchNewRechargeConfig();
    }

    /**
     * Replaces any running timer with one that redraws the label every second. When it ends, the
     * entry is redrawn with everRecharge true, which falls back to the plain style. The toggle
     * posted here finds the offer inactive and removes itself.
     */
    private void startCountdown(long ms) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownHelper(ms, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdownText();
            }

            @Override
            public void onFinish() {
                handler.postDelayed(priceToggleRunnable, 5000L);
                updateFirstChargeEntry(false, true);
            }
        };
        countDownTimer.start();
    }

    /**
     * Requests at most one copy at a time, and only for a logged-in user while no value is known.
     * A missing "value" in the reply reads as 0, which disables the style. On failure the switch
     * stays -1, so a later check retries.
     */
    private void fetchNewRechargeConfig() {
        if (newRechargeConfig < 0 && !configRequesting) {
            if (!GlobalUser.isLogin()) {
                return;
            }
            configRequesting = true;
            HttpClientFactory.newDefaultClient()
                    .url("https://api.service.example/general/config/setting")
                    .setConfigKey(HttpRequestType.GENERAL_CONFIG_SETTING)
                    .addParam("functionKey", "newRecharge")
                    .addParam("configKey", "newUi")
                    .addParam("roomId", Long.valueOf(LiveRoomStateHelper.getRoomId()))
                    .addParam("device", AppFacade.getFxDeviceId())
                    .addParam("kugouId", Long.valueOf(GlobalUser.getKugouId()))
                    .method("GET")
                    .execute(new JsonObjectCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            if (result != null && !DisplayUtils.isActivityFinishing(activity)) {
                                newRechargeConfig = result.optInt("value");
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            configRequesting = false;
                        }

                        @Override
                        public void onFail(Integer errCode, String errMsg) {
                        }

                        @Override
                        public void onNetworkError() {
                        }
                    });
        }
    }

    /**
     * Sets gallery state 3. The hour-rank case shows a fixed subtitle. Otherwise bind also loads
     * the lighting progress, which applies only while the state is still 3.
     */
    public void showWeekStar(GiftListInfo.GiftList gift, boolean isHourRank) {
        bannerState = 3;
        if (isHourRank) {
            galleryHolder.show(gift, "每周冲榜有好礼");
        } else {
            galleryHolder.bind(gift);
        }
    }

    /**
     * Bind gifts get the bind banner. Any other gift shows the default banner, and the top pendant
     * is loaded only when the state changes to 1, so moving between ordinary gifts does not reload
     * the page.
     */
    public void showGiftByBind(GiftListInfo.GiftList giftList) {
        if (giftList != null && giftList.isBindGift()) {
            showBindGift(giftList);
            return;
        }
        upgradeBannerSlot.setVisibility(View.GONE);
        weekStarLayout.setVisibility(View.GONE);
        galleryLayout.setVisibility(View.GONE);
        bindGiftLayout.setVisibility(View.GONE);
        weekStarHolder.stop();
        defaultBannerLayout.setVisibility(View.VISIBLE);
        if (bannerState != 1) {
            bannerState = 1;
            loadTopPendant();
        }
    }

    /**
     * New layout only. The pendant page comes from remote config, with a built-in default when
     * that is empty, and is built for normal room mode.
     */
    private void loadTopPendant() {
        if (!isNewLayout) {
            return;
        }
        if (topPendantPanel == null) {
            topPendantPanel = new GiftWebPanel(activity, messageHandler, isMobileLive);
            topPendantPanel.attachView(topPendantContainer);
        }
        topPendantContainer.setVisibility(View.VISIBLE);
        String path = FxConfigManager.getInstance().getConfigValue(new FxConfigKey("api.fx.gift_list_top_pendant"));
        String url = GiftWebPanel.buildUrl(TextUtils.isEmpty(path) ? "https://m.service.example/cterm/widget/m/views/gift_panel.html" : path,
                LiveRoomMode.NORMAL);
        topPendantPanel.showWebViewWithFlag(url, true);
    }

    /**
     * Sets state 2 before binding, which the spokesman reply checks before showing its result.
     */
    public void showWeekStarGift(GiftListInfo.GiftList weekStarGift) {
        if (weekStarGift == null) {
            return;
        }
        bannerState = 2;
        weekStarHolder.bind(weekStarGift);
    }

    /**
     * Hides the other banner variants, stops the week-star flipper and fills the bind banner for
     * this gift as state 5.
     */
    public void showBindGift(GiftListInfo.GiftList giftList) {
        if (giftList == null) {
            return;
        }
        bannerState = 5;
        upgradeBannerSlot.setVisibility(View.GONE);
        weekStarLayout.setVisibility(View.GONE);
        galleryLayout.setVisibility(View.GONE);
        weekStarHolder.stop();
        defaultBannerLayout.setVisibility(View.GONE);
        bindGiftLayout.setVisibility(View.VISIBLE);
        bindGiftHolder.bind(giftList);
    }

    /**
     * Only swaps between the "赠送" and "购买" labels, so other texts on the button are left alone. A
     * first-recharge gift not taken from the storehouse shows the buy label when that feature is
     * on. In the new layout, sing-coin gifts also get their own button background.
     */
    public void updateSendLabelByList(GiftListInfo.GiftList target) {
        TextView btn;
        if (isNewLayout) {
            btn = sendGiftButton;
        } else {
            btn = sendLabelText;
        }
        if (btn == null) {
            return;
        }
        // 首充礼物的赠送按钮显示购买
        if (!target.isFromStoreHouse && target != null && target.isFirstRechargePag() && FAConstant.isFirstRechargePagBuyEnabled()) {
            if ("赠送".equals(btn.getText().toString().trim())) {
                btn.setText("购买");
            }
        } else if ("购买".equals(btn.getText().toString().trim())) {
            btn.setText("赠送");
        }

        if (isNewLayout) {
            if (isSingCoinEnabled() && target.isSingCoinGift()) {
                btn.setBackgroundResource(R.drawable.fa_send_btn_sing_coin);
            } else {
                btn.setBackgroundResource(R.drawable.fa_send_btn_normal);
            }
        }
    }

    /**
     * The same label swap, driven by the combo state. The buy label is used only while the combo
     * is not visible.
     */
    public void updateSendLabelByEntity(GiftComboState entity) {
        TextView btn;
        if (isNewLayout) {
            btn = sendGiftButton;
        } else {
            btn = sendLabelText;
        }
        if (btn != null && entity != null) {
            if (!entity.visible && entity.isFirstRechargePag && FAConstant.isFirstRechargePagBuyEnabled()) {
                if ("赠送".equals(btn.getText().toString().trim())) {
                    btn.setText("购买");
                }
            } else if ("购买".equals(btn.getText().toString().trim())) {
                btn.setText("赠送");
            }
        }
    }

    /**
     * Asks the task manager to refresh first-charge data and sends code 0 to the host. A user who
     * has not recharged gets the first-charge entry in its plain style. Otherwise the rich-level
     * panel is drawn with the first-charge entry hidden.
     */
    public void onPanelOpened() {
        if (firstChargeEntry == null) {
            return;
        }
        if (messageHandler != null) {
            GiftPanelTaskManager.getInstance().refreshFirstCharge();
            messageHandler.handleCode(0);
        }
        if (LiveRoomInOneStaticCache.getFirstMeeetEntity() != null
                && !LiveRoomInOneStaticCache.getFirstMeeetEntity().everRecharge) {
            updateFirstChargeEntry(false, true);
        } else {
            updateRichLevelPanel(true, false);
        }
    }

    /**
     * Fills the bind-gift banner. Its action button is forwarded to the host as message 43.
     */
    private class BindGiftHolder {
        public TextView countText;
        public TextView bindActionButton;

        public BindGiftHolder(View holderView) {
            countText = (TextView) holderView.findViewById(R.id.fa_gl_bind_gift_num);
            bindActionButton = (TextView) holderView.findViewById(R.id.fa_gl_bind_gift_action);
            bindActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageHandler.dispatchMessage(Delegate.createMessage(43));
                }
            });
        }

        /**
         * A positive bind count shows how many gifts are bound to this star. A count of 0 or less
         * shows a fixed notice instead.
         */
        public void bind(GiftListInfo.GiftList gift) {
            if (gift.bindGiftNum > 0) {
                countText.setText(Html.fromHtml("有<font color='#FF1B66'>" + gift.bindGiftNum + "</font>个与当前主播绑定"));
            } else {
                countText.setText(Html.fromHtml("<font color='#FF1B66'>阳光农村礼物，仅可以送给绑定主播</font>"));
            }
        }

        public void applyTheme() {
            bindActionButton.setBackgroundResource(isDarkTheme() ? R.drawable.fa_btn_bg_dark : R.drawable.fa_btn_bg_light);
            bindActionButton.setTextColor(bindActionButton.getContext().getResources()
                    .getColor(isDarkTheme() ? R.color.fa_text_dark : R.color.fa_text_light));
            countText.setTextColor(countText.getContext().getResources()
                    .getColor(isDarkTheme() ? R.color.fa_text_dark : R.color.fa_text_light));
        }
    }

    /**
     * Fills the week-star banner for one gift: a default text first, then the hourly spokesman
     * once the network reply confirms there is one. The flipper cycles its children while a
     * remaining count is shown, and stop halts it along with any runnable stored in its tag.
     */
    private class WeekStarHolder {
        public int giftId;
        public GiftListInfo.GiftList gift;
        /**
         * Number of gifts still needed for the spokesman spot. It is also used as the send count
         * for the quick-send button.
         */
        public long toTopNum;
        public WeekStarSpokeserEntity spokesman;
        public View holderRoot;
        public ViewFlipper flipper;
        public View weekStarContent;
        public View recentLayout;
        public TextView nameText;
        public TextView tipText;
        public TextView hourTipText;
        public TextView hourSpokesmanButton;
        public ImageView arrowIcon;
        public TextView fastGiftButton;
        public ImageView avatar;

        public WeekStarHolder(View holderView, ViewFlipper flipper) {
            this.holderRoot = holderView;
            this.flipper = flipper;
            weekStarContent = holderView.findViewById(R.id.fa_gl_weekStar_layout);
            recentLayout = holderView.findViewById(R.id.fa_gl_weekStar_recent_layout);
            nameText = (TextView) holderView.findViewById(R.id.tv_gl_weekStar_name);
            tipText = (TextView) holderView.findViewById(R.id.tv_gl_weekStar_tip);
            hourTipText = (TextView) holderView.findViewById(R.id.tv_gl_hour_tip);
            hourSpokesmanButton = (TextView) holderView.findViewById(R.id.tv_gl_hour_daiyan);
            arrowIcon = (ImageView) holderView.findViewById(R.id.iv_gl_weekStar_arrow);
            fastGiftButton = (TextView) holderView.findViewById(R.id.tv_gl_hour_winner);
            avatar = (ImageView) holderView.findViewById(R.id.iv_gl_weekStar_bandImg);
            bindSpokesmanClick(holderView.findViewById(R.id.fa_gl_weekStar_enter_show));
            bindSpokesmanClick(nameText);
            bindSpokesmanClick(tipText);
            bindHourDaiyanClick(hourSpokesmanButton);
            fastGiftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quick send needs a positive remaining count and an event built from the
                    // gift. Logged-out users are sent to login, and users short of price × count
                    // coins get the charge dialog, for example price 10 and count 3 need 30 coins.
                    if (gift != null) {
                        StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_giftbar_weekstar_daiyan_click.getKey(),
                                String.valueOf(gift.id), "", "1");
                    }
                    // The confirmation flag is stored per user, and it defaults to true, meaning
                    // ask.
                    String key = "GIFT_LIST_HOUR_SPOKES_FAST_GIFT" + GlobalUser.getUserIdKey();
                    StarGiftEvent event = StarGiftEvent.fromGiftList(gift, (int) toTopNum);
                    if (event != null && toTopNum > 0L) {
                        if (!GlobalUser.isLogin()) {
                            DorvatiaRouter.startLogin((Context) activity);
                            return;
                        }
                        if (gift != null && GlobalUser.getCoin() < gift.price * event.count) {
                            ChargeDialogBuilder.with(activity).setFromGift(true).setRequiredCoin(gift.price * event.count).show();
                            return;
                        }
                        if (!SpUtils.get(activity, key, Boolean.valueOf(true))) {
                            EventBus2.getDefault().post(event);
                        } else {
                            // Once confirmed, later sends go out without asking.
                            DialogUtils3.showTwoButtonDialog(activity, "确定送出" + event.count + "个" + gift.name + "吗？", "确定", "取消", new DialogUtils.DialogClickListener() {
                                @Override
                                public void onCancelClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onOKClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                    SpUtils.put(activity, key, Boolean.valueOf(false));
                                    EventBus2.getDefault().post(event);
                                }
                            });
                        }
                    }
                }
            });
            applyTheme();
        }

        private void bindHourDaiyanClick(View view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (spokesman != null && gift != null) {
                        StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_giftbar_weekstar_hourdaiyan_click.getKey(),
                                String.valueOf(gift.id), "", "1");
                        // In landscape the host is first told with message 12000 and false, and
                        // the spokesman page opens on the UI thread afterwards, unless the
                        // activity is finishing by then.
                        if (LiveRoomInOneStaticCache.isLandscapeMode()) {
                            messageHandler.handleMessage(Delegate.createMessageWithObject(12000, Boolean.valueOf(false)));
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (DisplayUtils.isActivityFinishing(activity)) {
                                        return;
                                    }
                                    WeekStarJumpHelper.openHourSpokesman(spokesman, gift, v.getContext());
                                }
                            });
                        } else {
                            WeekStarJumpHelper.openHourSpokesman(spokesman, gift, v.getContext());
                        }
                    }
                }
            });
        }

        private void bindSpokesmanClick(View view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (spokesman == null) {
                        return;
                    }
                    if (gift != null) {
                        StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_giftbar_weekstar_spokesman_click.getKey(),
                                String.valueOf(gift.id), "", "1");
                    }
                    // Jumps to the spokesman's room only when it is a different room. In the same
                    // room a toast says so. Both outcomes report the click.
                    if (spokesman.roomId != LiveRoomInOneStaticCache.getRoomId()) {
                        WeekStarJumpHelper.enterSpokesmanRoom(spokesman, isMobileLive, activity, messageHandler);
                    } else {
                        FxToast.show((Context) activity, "你已经在该直播间哦", 0, 1);
                    }
                    StatisticsEvents.onLiveRoomEvent(activity, FAStatisticsKey.fx_weekstar_giftbar_spokesman_click.getKey(),
                            String.valueOf(spokesman.giftId), String.valueOf(spokesman.kugouId), "1");
                }
            });
        }

        public void applyTheme() {
            hourSpokesmanButton.setBackgroundResource(isDarkTheme() ? R.drawable.fa_btn_bg_dark : R.drawable.fa_btn_bg_light);
            hourSpokesmanButton.setTextColor(hourSpokesmanButton.getContext().getResources()
                    .getColor(isDarkTheme() ? R.color.fa_text_dark : R.color.fa_text_light));
            fastGiftButton.setBackgroundResource(isDarkTheme() ? R.drawable.fa_btn_bg_dark : R.drawable.fa_btn_bg_light);
            arrowIcon.setImageResource(isDarkTheme() ? R.drawable.fa_right_arrow_dark : R.drawable.fa_right_arrow_light);
            fastGiftButton.setTextColor(fastGiftButton.getContext().getResources()
                    .getColor(isDarkTheme() ? R.color.fa_text_dark : R.color.fa_text_light));
            hourTipText.setTextColor(hourTipText.getContext().getResources()
                    .getColor(isDarkTheme() ? R.color.fa_text_dark : R.color.fa_text_light));
        }

        /**
         * Shows the fetched spokesman, hiding every other banner variant. A remaining count of 0
         * means the star already holds the spot, so the flipper stays still. Otherwise the count
         * is kept for quick send and flipping starts.
         */
        public void showSpokesman(GiftListInfo.GiftList gift, WeekStarSpokeserEntity entity) {
            if (gift != null && entity != null) {
                spokesman = entity;
                GiftPanelView.this.upgradeBannerSlot.setVisibility(View.GONE);
                GiftPanelView.this.defaultBannerLayout.setVisibility(View.GONE);
                GiftPanelView.this.galleryLayout.setVisibility(View.GONE);
                GiftPanelView.this.bindGiftLayout.setVisibility(View.GONE);
                GiftPanelView.this.weekStarHolder.stop();
                GiftPanelView.this.galleryHolder.stop();
                holderRoot.setVisibility(View.VISIBLE);
                nameText.setText(StringUtils2.safeText(entity.nick));
                nameText.setTextColor(nameText.getResources().getColor(R.color.fa_week_star_name));
                ImageLoader.with2(avatar.getContext())
                        .buildRequest(ImageUrlHelper.getSizedUrl(entity.userLogo, "100x100"))
                        .circleCrop()
                        .placeholder(R.drawable.fa_default_avatar)
                        .into(avatar);
                if (entity.toTopNum == 0L) {
                    hourTipText.setText("恭喜主播已获得小时代言");
                } else {
                    toTopNum = entity.toTopNum;
                    hourTipText.setText(Html.fromHtml("送 <font color='#FFB63C'>" + entity.toTopNum + "个</font> 助主播夺得代言人"));
                    flipper.startFlipping();
                }
            }
        }

        /**
         * Clears the spokesman so the name clicks do nothing, shows the generic text and advances
         * the flipper when it is not on the recent layout.
         */
        public void showDefault(GiftListInfo.GiftList gift) {
            spokesman = null;
            if (gift != null) {
                GiftPanelView.this.upgradeBannerSlot.setVisibility(View.GONE);
                GiftPanelView.this.defaultBannerLayout.setVisibility(View.GONE);
                GiftPanelView.this.galleryLayout.setVisibility(View.GONE);
                GiftPanelView.this.bindGiftLayout.setVisibility(View.GONE);
                GiftPanelView.this.weekStarHolder.stop();
                GiftPanelView.this.galleryHolder.stop();
                holderRoot.setVisibility(View.VISIBLE);
                hourTipText.setText(Html.fromHtml("送礼助主播夺得礼物代言人"));
                View current = flipper.getCurrentView();
                if (recentLayout != current) {
                    flipper.showNext();
                }
            }
        }

        /**
         * Besides halting flipping, this removes a runnable stored in the flipper's tag and clears
         * the tag, so it cannot run later.
         */
        public void stop() {
            flipper.stopFlipping();
            if (flipper.getTag() instanceof Runnable) {
                flipper.removeCallbacks((Runnable) flipper.getTag());
                flipper.setTag(null);
            }
        }

        /**
         * Shows the default banner at once, then asks for the hour spokesman with a cached,
         * three-second request. The reply is used only if no later bind changed the gift, the
         * banner is still week star (state 2), the activity is alive, and the reply has a positive
         * id, a nick and a logo.
         */
        public void bind(final GiftListInfo.GiftList gift) {
            this.giftId = gift.id;
            this.gift = gift;
            showDefault(gift);
            HttpClientFactory.newDefaultClient()
                    .url("https://api.service.example/platform_rank/rank/new/weekStar/spokesman/hour/gift/list/getFirstSpokesman")
                    .addParam("giftId", Integer.valueOf(gift.id))
                    .addParam("starKugouId", Long.valueOf(LiveRoomStateHelper.getStarKugouId()))
                    .useCache(true)
                    .setTimeout(3000L)
                    .setConfigKey(new FxConfigKey("api.fx.gift.list.getFirstSpokesman", ""))
                    .execute(new ResponseCallback<WeekStarSpokeserEntity>() {
                        @Override
                        public void onSuccess(WeekStarSpokeserEntity result) {
                            if (!DisplayUtils.isActivityFinishing(activity) && giftId == gift.id && bannerState == 2
                                    && result != null && result.kugouId > 0L
                                    && !TextUtils.isEmpty(result.nick) && !TextUtils.isEmpty(result.userLogo)) {
                                WeekStarHolder.this.showSpokesman(gift, result);
                            }
                        }

                        @Override
                        public void onFail(Integer errCode, String errMsg) {
                        }

                        @Override
                        public void onNetworkError() {
                        }
                    });
        }
    }

    /**
     * Fills the gallery banner with a title, a gift image and a progress line. The title button
     * opens the gift's exhibition page for the current star and the last bound gift id.
     */
    private class GalleryHolder {
        public int giftId;
        public View holderRoot;
        public TextView titleButton;
        public TextView subTitleText;
        public TextView progressView;
        public ViewFlipper flipper;
        public ImageView giftImage;
        public ImageView arrowImage;

        public GalleryHolder(View holderView) {
            this.holderRoot = holderView;
            titleButton = (TextView) holderView.findViewById(R.id.tv_gl_title);
            subTitleText = (TextView) holderView.findViewById(R.id.tv_gl_subtitle);
            progressView = (TextView) holderView.findViewById(R.id.tv_gl_value);
            flipper = (ViewFlipper) holderView.findViewById(R.id.fa_gl_title_flipper);
            giftImage = (ImageView) holderView.findViewById(R.id.fa_gl_gallery_img);
            arrowImage = (ImageView) holderView.findViewById(R.id.fa_gl_gallery_arrow);
            titleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsEvents.onEvent(activity, FAStatisticsKey.fx_giftbar_giftexhibition_click.getKey(),
                            String.valueOf(giftId), "", "1");
                    GiftAppreciateViewHolder.openGiftPage(v.getContext(), LiveRoomStateHelper.getStarKugouId(), true, false, giftId);
                }
            });
            applyTheme();
        }

        public void applyTheme() {
            titleButton.setBackgroundResource(isDarkTheme() ? R.drawable.fa_btn_bg_dark : R.drawable.fa_btn_bg_light);
            titleButton.setTextColor(titleButton.getContext().getResources()
                    .getColor(isDarkTheme() ? R.color.fa_text_dark : R.color.fa_text_light));
            progressView.setTextColor(progressView.getContext().getResources()
                    .getColor(isDarkTheme() ? R.color.fa_text_dark : R.color.fa_text_light));
            subTitleText.setTextColor(subTitleText.getContext().getResources()
                    .getColor(isDarkTheme() ? R.color.fa_text_dark : R.color.fa_text_light));
        }

        public void stop() {
            flipper.stopFlipping();
        }

        /**
         * Hides the upgrade, default and week-star banners, stops the title flipper and draws the
         * gift image and progress text. A null gift changes nothing.
         */
        public void show(GiftListInfo.GiftList gift, CharSequence progressText) {
            if (gift != null) {
                GiftPanelView.this.upgradeBannerSlot.setVisibility(View.GONE);
                GiftPanelView.this.defaultBannerLayout.setVisibility(View.GONE);
                GiftPanelView.this.weekStarLayout.setVisibility(View.GONE);
                flipper.stopFlipping();
                holderRoot.setVisibility(View.VISIBLE);
                titleButton.setText("礼物展馆");
                progressView.setText(progressText);
                titleButton.setTextColor(titleButton.getResources()
                        .getColor(isDarkTheme() ? R.color.fa_text_dark : R.color.fa_text_light));
                ImageView view = giftImage;
                String url = WeekStarJumpHelper.getGalleryImageUrl(gift, view, view.getContext());
                ImageLoader.with2(giftImage.getContext())
                        .buildRequest(url)
                        .placeholder(R.drawable.fx_gift_default_icon)
                        .into(giftImage);
            }
        }

        /**
         * Shows the fixed subtitle first, then the lighting progress. The reply is used only while
         * the state is still gallery (3) and the reply's gift id matches the last bind. Example:
         * target 10 and current 4 show 6 gifts still needed, and a current count at or above the
         * target shows the lit text.
         */
        public void bind(final GiftListInfo.GiftList gift) {
            show(gift, "每周冲榜有好礼");
            giftId = gift.id;
            GalleryProgressHelper.loadProgress(gift.id, new ResponseCallback<GalleryGiftProgressEntity>() {
                @Override
                public void onSuccess(GalleryGiftProgressEntity result) {
                    if (!isActivityUnavailable() && result != null && bannerState == 3 && result.giftId == giftId) {
                        GalleryHolder.this.show(gift, result.targetNum <= result.currNum ? "礼物已点亮"
                                : Html.fromHtml("赠送 <font color='#FF1B66'>" + (result.targetNum - result.currNum) + "</font> 个即可点亮"));
                    }
                }

                @Override
                public void onFail(Integer errCode, String errMsg) {
                }

                @Override
                public void onNetworkError() {
                }
            });
        }
    }

    /**
     * Rearranges the shared rich-level layout for the new or old design by moving the progress bar
     * and tips bubble between two slots. This happens once, when the holder is built.
     */
    private static class RichLevelHolder {
        public View holderRoot;
        private ImageView avatar;
        private ProgressBar progressBar;
        private ImageView levelIcon;
        private TextView tipsText;
        public View tipsBubble;
        public View extraView;
        private ViewGroup primarySlot;
        private ViewGroup secondarySlot;
        private TextView actionText;

        public RichLevelHolder(View holderView, boolean newLayout) {
            holderRoot = holderView;
            avatar = (ImageView) holderView.findViewById(R.id.fa_gl_rich_avatar);
            progressBar = (ProgressBar) holderView.findViewById(R.id.fa_gl_rich_progress);
            levelIcon = (ImageView) holderView.findViewById(R.id.fa_gl_rich_level_logo);
            tipsText = (TextView) holderView.findViewById(R.id.tv_gl_rich_tips);
            tipsBubble = holderView.findViewById(R.id.fa_gl_rich_level_tips_bubble);
            extraView = holderView.findViewById(R.id.fa_gl_rich_level_extra);
            primarySlot = (ViewGroup) holderView.findViewById(R.id.fa_gl_rich_slot_primary);
            secondarySlot = (ViewGroup) holderView.findViewById(R.id.fa_gl_rich_slot_secondary);
            actionText = (TextView) holderView.findViewById(R.id.fa_gl_rich_level_action);
            // The new layout hides the avatar, puts the progress bar in the secondary slot at 177
            // dp wide with a 3 dp top margin, and puts the tips in the primary slot. The old
            // layout swaps the slots and uses a 124 dp bar with no margin.
            if (newLayout) {
                avatar.setVisibility(View.GONE);
                moveViewTo(progressBar, secondarySlot);
                moveViewTo(tipsBubble, primarySlot);
                setViewWidthAndMargin(progressBar, DisplayUtils.dip2px(progressBar.getContext(), 177.0F),
                        DisplayUtils.dip2px(progressBar.getContext(), 3.0F));
            } else {
                avatar.setVisibility(View.VISIBLE);
                moveViewTo(progressBar, primarySlot);
                moveViewTo(tipsBubble, secondarySlot);
                setViewWidthAndMargin(progressBar, DisplayUtils.dip2px(progressBar.getContext(), 124.0F), 0);
            }
        }

        /**
         * Applies only to children of a RelativeLayout. Views with other layout params keep their
         * size.
         */
        private void setViewWidthAndMargin(View view, int width, int topMargin) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutParams;
                lp.topMargin = topMargin;
                lp.width = width;
                view.setLayoutParams(layoutParams);
            }
        }

        /**
         * Does nothing when the view is already in the target group or has no ViewGroup parent.
         * Otherwise it detaches the view and appends it as the group's last child.
         */
        private void moveViewTo(View view, ViewGroup group) {
            ViewParent viewParent = view.getParent();
            if (group != viewParent && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(view);
                group.addView(view);
            }
        }
    }
}
