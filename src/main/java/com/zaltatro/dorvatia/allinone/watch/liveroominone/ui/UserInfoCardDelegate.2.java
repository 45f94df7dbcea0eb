package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.zaltatro.dorvatia.allinone.watch.blacklist.entity.NewRelationEntity;
import com.zaltatro.dorvatia.allinone.watch.bossteam.team.TeamDetailActivity;
import com.zaltatro.dorvatia.allinone.watch.guard.callback.GuardCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.RoomStarsInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroom.entity.UserInfoCardEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.giftlist.GiftListHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomUserHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.delegate.DialogLiveProtocolDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.StarCardGameHelper;
import com.zaltatro.dorvatia.allinone.watch.stardiamond.ui.FaStarDiamondKingView;
import com.zaltatro.dorvatia.enterproxy.LiveRoomType;
import com.zaltatro.dorvatia.entity.TravelPointEntity;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Delegate behind the in-room user info card. A single click listener routes every button on the
 * card. Star, multi-talent and guide cards take their own paths in several places.
 */
public class UserInfoCardDelegate extends DialogLiveProtocolDelegate implements GuardCallback {
    private boolean isHalfScreen = false;
    private View bannerView;
    private View bottomActionView;
    private LinearLayout actionBar;
    protected View rootView;
    private ImageView avatarView;
    private TextView levelText;
    private TextView blockText;
    private TextView actionText;
    protected FragmentActivity fragmentActivity;
    private UserInfoCardEntity userInfo;
    private TravelPointEntity travelEntity;
    /**
     * Compared with the current room's kugouId to spot the anchor's own card, and passed as the id
     * when building the card-game URL.
     */
    @Deprecated
    long kugouId;
    /**
     * Sent as the second argument of the starcard click statistics so events record which card
     * slot was tapped.
     */
    public int cardPosition;
    private static String giftHallName = "礼物展馆";
    private UserCardFollowView actionEntryView;
    private FaStarDiamondKingView starDiamondView;
    private TextView fansCountText;
    private NewRelationEntity relationEntity;
    private int curTab = 0;
    private boolean giftEnabled = true;

    /**
     * Buttons are handled in two groups. The first group (room, profile, tabs and similar) runs
     * for any card. After the self-card check, the second group runs only for other users' cards.
     * Branches that do not return close the panel at the common tail.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Drops rapid repeated taps so one gesture cannot open a page or send a message twice.
            if (!ClickThrottle.tryAcquire()) {
                return;
            }
            int id = view.getId();
            // These two ids skip every handler and only close the panel at the end.
            if (id != R.id.op && id != R.id.bJc) {
                if (id == R.id.bOr) {
                    // A star, multi-talent or guide card for the anchor of the room already being
                    // watched would re-enter the same room, so the user gets a toast instead.
                    if ((UserInfoCardDelegate.this.isStarCard || UserInfoCardDelegate.this.isMultiTalentCard() || UserInfoCardDelegate.this.isGuideCard())
                            && UserInfoCardDelegate.this.kugouId == LiveRoomInOneStaticCache.getKugouId()) {
                        FxToast.show((Context) UserInfoCardDelegate.this.getHostActivity(), "你已在该直播间哦");
                        return;
                    }
                    // Without loaded card data there is no room id to enter. The user gets a
                    // toast, and the statistics below are skipped by their own null checks.
                    if (UserInfoCardDelegate.this.userInfo != null) {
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
                        // This path has no return. Control still reaches the self-card check and
                        // then closes the panel at the tail.
                        FxToast.showText(UserInfoCardDelegate.this.getHostContext(), "未查询到直播间信息，请关闭对话框后重试", 1);
                    }
                    if (UserInfoCardDelegate.this.isMultiTalentCard() && UserInfoCardDelegate.this.userInfo != null) {
                        String kugouIdText = String.valueOf(UserInfoCardDelegate.this.userInfo.kugouId);
                        StatisticsEvents.onEvent(UserInfoCardDelegate.this.getHostContext(),
                                FAStatisticsKey.fx_multitalen_card_gotoroom_click.getKey(), kugouIdText);
                    }
                    // Logged for any card type that has data, not just star cards.
                    if (UserInfoCardDelegate.this.userInfo != null) {
                        StatisticsEvents.onEvent(UserInfoCardDelegate.this.activity,
                                "fx_starcard_liveroom_btn_click", String.valueOf(UserInfoCardDelegate.this.userInfo.kugouId),
                                String.valueOf(UserInfoCardDelegate.this.cardPosition));
                    }
                } else {
                    if (id == R.id.bOs || id == R.id.bOO) {
                        // Profile entry is ignored for virtual accounts. The panel stays open
                        // because this returns before any hiding.
                        if (UserInfoCardDelegate.this.userInfo != null && UserInfoCardDelegate.this.userInfo.isVirtualAccount()) {
                            return;
                        }
                        // When the card overlay is up, message 456 with false is sent and the
                        // panel is hidden before the profile page opens. The later tab branches
                        // repeat this same step.
                        if (LiveRoomInOneStaticCache.isCardOverlayShown()) {
                            UserInfoCardDelegate.this.sendDelegateMessage(Delegate.createMessageWithObject(456, Boolean.valueOf(false)));
                            UserInfoCardDelegate.this.hidePanel();
                        }
                        // Only a plain card in half-screen mode, tapped on bOs, opens tab 0 with
                        // the flag set. Every other case opens tab 2 without it.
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
                        // Profile clicks return here, so the panel is closed only by the overlay
                        // step above.
                        return;
                    }
                    if (id == R.id.bPu || id == R.id.bPv || id == R.id.bPp) {
                        if (LiveRoomInOneStaticCache.isCardOverlayShown()) {
                            UserInfoCardDelegate.this.sendDelegateMessage(Delegate.createMessageWithObject(456, Boolean.valueOf(false)));
                            UserInfoCardDelegate.this.hidePanel();
                        }
                        // Short-video entries open tab 1. Dynamic entries below open tab 2, and
                        // both set the flag.
                        UserInfoCardDelegate.this.openProfilePage(1, true);
                        StatisticsEvents.onEvent(view.getContext(),
                                FAStatisticsKey.fx3_half_liveroom_starcard_short_video_click.getKey());
                        return;
                    }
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
                    // Only the overlay message is sent on this path and the panel is not hidden
                    // before the fans page opens. The method returns right after, so the tail does
                    // not hide it either.
                    if (id == R.id.bPs || id == R.id.bPt) {
                        if (LiveRoomInOneStaticCache.isCardOverlayShown()) {
                            UserInfoCardDelegate.this.sendDelegateMessage(Delegate.createMessageWithObject(456, Boolean.valueOf(false)));
                        }
                        UserInfoCardDelegate.this.openProfilePage(2, false);
                        StatisticsEvents.onEvent(view.getContext(),
                                FAStatisticsKey.fx3_half_liveroom_starcard_fans_click.getKey());
                        return;
                    }
                    if (id == R.id.cgO) {
                        if (LiveRoomInOneStaticCache.isCardOverlayShown()) {
                            UserInfoCardDelegate.this.sendDelegateMessage(Delegate.createMessageWithObject(456, Boolean.valueOf(false)));
                            UserInfoCardDelegate.this.hidePanel();
                        }
                        UserInfoCardDelegate.this.openDoufenEntry();
                    } else if (id == R.id.chx) {
                        if (LiveRoomInOneStaticCache.isCardOverlayShown()) {
                            UserInfoCardDelegate.this.sendDelegateMessage(Delegate.createMessageWithObject(456, Boolean.valueOf(false)));
                            UserInfoCardDelegate.this.hidePanel();
                        }
                        UserInfoCardDelegate.this.openVisitorTask();
                    } else if (id == R.id.bOv) {
                        UserInfoCardDelegate.this.sendGift();
                    } else if (id == R.id.bMC) {
                        // Logged-out users go to login and the method returns, leaving the card
                        // open.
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
                        DorvatiaRouter.showFullBrowser(UserInfoCardDelegate.this.getHostActivity(),
                                LiveRoomUserHelper.getInstance().getPageUrl(), "");
                    } else if (id == R.id.bMv) {
                        UserInfoCardDelegate.this.sendGift();
                    }
                }
                // The actions below do not apply to the logged-in user's own card
                if (GlobalUser.isLoggedIn()) {
                    long selfUserId = GlobalUser.getUserId();
                    if (UserInfoCardDelegate.this.userInfo == null || UserInfoCardDelegate.this.userInfo.userId == selfUserId) {
                        return;
                    }
                }
                if (id == R.id.bPd) {
                    if (!UserInfoCardDelegate.this.isHalfScreen) {
                        StatisticsEvents.onEvent(UserInfoCardDelegate.this.activity,
                                FAStatisticsKey.fx3_liveroom_usercard_report_click.getKey());
                    } else {
                        StatisticsEvents.onEvent(UserInfoCardDelegate.this.getHostActivity(),
                                FAStatisticsKey.fx3_half_liveroom_starcard_report_click.getKey());
                    }
                    // Runs before the login check, so it also fires for logged-out users who tap
                    // report.
                    UserInfoCardDelegate.this.reportRoomTalkAlt();
                    if (!GlobalUser.isLoggedIn()) {
                        UserInfoCardDelegate.this.requestLogin();
                        return;
                    }
                    // 32 is SOFT_INPUT_ADJUST_PAN, which pans the window for the keyboard instead
                    // of resizing it.
                    UserInfoCardDelegate.this.activity.getWindow().setSoftInputMode(32);
                    // At this point userInfo is non-null, because a logged-in user with null
                    // userInfo already returned at the self-card check. The current room's own
                    // card is reported together with the room's stars info.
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
                    if (UserInfoCardDelegate.this.actionDialog != null) {
                        UserInfoCardDelegate.this.actionDialog.dismiss();
                    }
                    // A positive a2b outside guest mode removes the block directly. Any other
                    // state opens the blacklist panel instead.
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
                    // Gifting is switched off for this card before its viewer entity is passed on
                    // through message 4000.
                    UserInfoCardDelegate.this.giftEnabled = false;
                    UserInfoCardDelegate delegate = UserInfoCardDelegate.this;
                    delegate.sendDelegateMessage(Delegate.createMessageWithObject(4000, delegate.toViewerEntity(delegate.userInfo)));
                } else if (id == R.id.bOt) {
                    if (!GlobalUser.isLoggedIn()) {
                        UserInfoCardDelegate.this.requestLogin();
                        return;
                    }
                    UserInfoCardDelegate.this.giftEnabled = false;
                    UserInfoCardDelegate delegate = UserInfoCardDelegate.this;
                    MobileViewerEntity viewerEntity = delegate.toViewerEntity(delegate.userInfo);
                    // Message 36 carries the viewer entity, and the panel is hidden right away
                    // instead of at the tail.
                    UserInfoCardDelegate.this.sendDelegateMessage(Delegate.createMessageWithObject(36, viewerEntity));
                    UserInfoCardDelegate.this.hidePanel();
                    if (!UserInfoCardDelegate.this.isHalfScreen) {
                        StatisticsEvents.onEvent(UserInfoCardDelegate.this.activity,
                                FAStatisticsKey.fx3_liveroom_usercard_privatechat_click.getKey());
                    }
                    // Unlike the usercard event above, this one is logged in both full and
                    // half-screen mode.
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
                        // Following returns early, so the card stays open to show the new follow
                        // state.
                        UserInfoCardDelegate.this.followFromCard(view, false);
                        return;
                    }
                    if (id == R.id.bOS) {
                        // Plain cards open the card dialog. Star, multi-talent and guide cards
                        // open a menu anchored to the tapped view. The panel is hidden in both
                        // cases.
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
                        // userInfo is non-null here because login was required and the self-card
                        // check passed.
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
                        // Only in overlay mode are the panel and action dialog closed before the
                        // kick. Otherwise they close at the tail.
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
                            // The entry opens only when it is enabled and has a target. Either way
                            // the method returns without hiding the panel.
                            if (!LiveRoomInOneStaticCache.isEntryDisabled()
                                    && LiveRoomInOneStaticCache.getEntryTarget() != null) {
                                if (LiveRoomInOneStaticCache.isCardOverlayShown()) {
                                    UserInfoCardDelegate.this.sendDelegateMessage(Delegate.createMessageWithObject(456, Boolean.valueOf(false)));
                                    UserInfoCardDelegate.this.hidePanel();
                                }
                                DorvatiaRouter.openEntryTarget(UserInfoCardDelegate.this.getHostActivity(),
                                        LiveRoomInOneStaticCache.getEntryTarget());
                            }
                            return;
                        }
                        if (id == R.id.bPr) {
                            UserInfoCardDelegate.this.showStarDiamondPopup();
                            return;
                        }
                        if (id == R.id.bOF) {
                            // Uses the deprecated kugouId field rather than userInfo.kugouId.
                            String gameUrl = StarCardGameHelper.buildGameUrl("cardLib", String.valueOf(UserInfoCardDelegate.this.kugouId), 0L, "", "");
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
                            // Without a boss group that has a positive groupId, nothing opens. The
                            // overlay step above and the tail still close the card.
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
                            // Dismisses the action dialog. The tail then hides the panel as well.
                            if (UserInfoCardDelegate.this.actionDialog != null) {
                                UserInfoCardDelegate.this.actionDialog.dismiss();
                            }
                        } else {
                            // Same follow handling as bOo, so the card stays open.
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
                // Common exit for every branch that did not return, including the first group's
                // actions that reached this point past the self-card check.
                UserInfoCardDelegate.this.hidePanel();
                return;
            }
            // Reached only by the two ids excluded at the top.
            UserInfoCardDelegate.this.hidePanel();
        }
    };
    private boolean isStarCard;
    private View actionRowView;
    private CardActionButton albumTabController;
    protected View contentView;
    private Set<Long> blockedKugouIds;
    private View actionBarView;
    private View moreView;
    protected Dialog actionDialog;
    private CardActionButton giftButton;
    private CardActionButton bossCardButton;
    private CardActionButton fansButton;
}
