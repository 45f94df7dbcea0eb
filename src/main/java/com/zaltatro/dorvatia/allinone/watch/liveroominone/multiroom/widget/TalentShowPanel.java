/*
 * Drives the talent-show overlay of a multi-mic live room. It binds six mic-star slots, a top slot
 * for the star in entity.kugouId plus five list slots, from socket entities, and it tracks vote
 * totals and the leading star. The socket callbacks onTalentShowStart, onWaitingUpdate,
 * onVoteUpdate, onEndUpdate and onMvpShow all pass through updateMicStars. That method sorts stars
 * by mic number and fills the slots and lookup maps, then refreshes follow state, the remain timer
 * and the one-time position tips. Votes enter through onVote, update the top-ticket state and
 * queue per star; each slot's ticket animation calls back through onMicStarShow to poll that
 * star's next vote, so one vote animation runs per slot at a time. applyLayout cancels the timers
 * and pending handler posts and clears every map, counter and slot, so the panel can start the
 * next show from scratch.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.LongSparseArray;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsViewV2;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
import com.zaltatro.dorvatia.allinone.sdk.main.live.event.GiftTarget;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkNameFormatter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.MicStarBaseInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.MicStarDetailInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TalentShowSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TsPacketData;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.TalentShowConfigHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.PkRankApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.TalentShowApi;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity.RankStarEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.entity.VoteEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.LiveRoomLayoutHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.MicStarDetailHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.MicStarMicNoComparator;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.rank.MicStarDialogHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.callback.PkDetectorHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TalentShowPanel extends LiveRoomLayoutHelper implements View.OnClickListener, TalentShowListener {
    /**
     * Both vote limits are static, so the constructor of any panel overwrites them for every
     * instance; pollVote reads them when it decides whether to thin a star's vote queue.
     */
    private static int voteListSize = 5;
    private static double votePercent = 0.5d;
    /**
     * Resource ids used only as keys for View.setTag/getTag, storing the last animation start time
     * and the ValueAnimator on each volume tag view.
     */
    private static final int timeTagKey = ResourceIds.StringIds.tag_anim_time;
    private static final int animTagKey = ResourceIds.StringIds.tag_animator;
    private Runnable remainRunnable;
    private PopupBuilder tipPopup;
    private EasyTipsViewV2 tipView;
    private Runnable hideTipRunnable;
    private Runnable showTipRunnable;
    private Runnable hideVoteTipRunnable;
    /**
     * Kugou id of the star shown in the top slot; set only by selectKugouId, and used for follow,
     * gift, remain timer and tip decisions.
     */
    private long currentKugouId;
    /**
     * Highest vote total seen during the show; it only grows (bindMicStar, updateMicTickets,
     * handleTopTicket) and clearData resets it to 0.
     */
    private long maxTickets;
    /**
     * Mic number (rankValue) of the slot that last became the leader; handleTopTicket compares
     * against it so that on a tie the smaller mic number wins.
     */
    private long lastRankValue;
    private long currentUserId;
    private CountDownTimer countDownTimer;
    /**
     * Whole seconds left on countDownTimer, floored in onTick; updateViewerCountDown compares it
     * with the server value to decide whether to restart the timer.
     */
    private long lastCountDown;
    private boolean countDownRunning;
    private MicStarDialogHelper host;
    private CountDownTimer tipCountDownTimer;
    private View voteLayout;
    private View voteButton;
    private PopupBuilder voteTipPopup;
    private EasyTipsViewV2 voteTipView;
    private Runnable topTipRunnable;
    private TlsRoomStarTipContainer starTipContainer;
    private View micListView;
    private TextView msgTextView;
    private TextView countDownText;
    private TextView followButton;
    private View firstSlotView;
    private View indicatorView;
    private View rankButton;
    private View giftButton;
    private TextView tipText;
    private EndShowFrlContainer endShowContainer;
    private LinearLayout followArea;
    private ImageView selectedImage;
    private View remainContainer;
    private ImageView remainIcon;
    private TextView remainText;
    /**
     * -1 means no remain countdown is active; updateRemainTimer restarts ticking only when the
     * server's remain differs from this value, and tickRemainTimer decrements it once per second.
     */
    private int lastRemain = -1;
    /**
     * Main-looper handler carrying every delayed runnable in this class; clearData removes all of
     * its callbacks at once.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once the position tip has been shown or judged unnecessary, so showOwnerTip and
     * showSelfTip act at most once per show.
     */
    private boolean tipShown = false;
    /**
     * True on the full-screen layout; picks the anchor or viewer branch for countdowns, tips,
     * follow area and star detail lookup.
     */
    private final boolean isAnchor;
    private final ViewGroup contentLayout;
    /**
     * The live room host doubles as a Handler.Callback; clicks are forwarded to it as Message
     * objects instead of being handled here.
     */
    private final Handler.Callback eventHandler;
    /**
     * Index 0 is the top slot, 1 to 5 are the list slots, in the order addSlot adds them.
     */
    private final List<MicStarSlot> slots = new ArrayList(6);
    /**
     * Both maps are filled by bindMicStar and emptied only by clearData; lookups for votes, volume
     * and follow events go through them.
     */
    private final LongSparseArray<MicStarSlot> slotsByKugouId = new LongSparseArray<>(6);
    private final LongSparseArray<MicStarSlot> slotsByUserId = new LongSparseArray<>(6);
    private final HashMap<MicStarSlot, Long> slotTickets = new HashMap<>(6);
    /**
     * Latest known total per star, seeded from the first socket snapshot and then raised by
     * handleTopTicket; selectKugouId restores slot numbers from it.
     */
    private final LongSparseArray<Long> ticketsByKugouId = new LongSparseArray<>(6);
    /**
     * Kugou id of the current vote leader, 0 when none; updateMicStars compares it before and
     * after binding to detect a new leader.
     */
    long topKugouId = 0;
    private String multiId = "";
    /**
     * Mic number of the star in the top slot, -1 before the first update; the tip methods compare
     * a slot's rankValue against it.
     */
    private int currentMicNo = -1;
    private boolean mvpShown = false;
    private MvpShowFrlAnimaContainer mvpContainer = null;
    private TlsStartAnimContainer startAnimContainer = null;
    /**
     * Per-star FIFO of pending vote events waiting for that star's ticket animation to become
     * idle.
     */
    private LongSparseArray<LinkedList<VoteEntity>> voteQueues = new LongSparseArray<>();
    /**
     * Set by onMvpShow; once true, onVote and onMicStarShow stop queuing and playing vote
     * animations.
     */
    private boolean talentShowStarted = false;
    /**
     * User ids in mic-number order from the first non-empty update; updateMicStates matches its
     * state list to this list by index.
     */
    private List<Long> userIds = new ArrayList();
    /**
     * Sizes in pixels: gapSmall offsets the indicator and vote tip, tipGap pads tip bubbles, and
     * the last two give the volume tag width range of 6dp to 18dp.
     */
    private final int gapSmall = DisplayUtils.dip2px(getContext(), 5.0f);
    private final int tipGap = DisplayUtils.dip2px(getContext(), 10.0f);
    private final int animMinWidth = DisplayUtils.dip2px(getContext(), 6.0f);
    private final int animWidthRange = DisplayUtils.dip2px(getContext(), 12.0f);

    public TalentShowPanel(Context context, ViewGroup frameContainer, boolean isFullScreen, LiveRoomHost liveRoom) {
        super(context, frameContainer, isFullScreen, liveRoom);
        // The full-screen layout is the anchor's own (mobile live) side.
        this.isAnchor = isFullScreen;
        this.contentLayout = frameContainer;
        this.eventHandler = liveRoom;
        // Clamps the configured share of queued votes to drop into the range 0 to 1.
        votePercent = Math.min(FAConstant.getDoubleConfig(FAConstantKey.art_pk_vote_list_precent), 1.0d);
        votePercent = Math.max(votePercent, 0.0d);
        // The queue length above which votes get thinned is never below 5.
        voteListSize = FAConstant.getIntConfig(FAConstantKey.art_pk_vote_list_size);
        voteListSize = Math.max(voteListSize, 5);
        // Views must be found before slots are built, because initSlots and addSlot wire listeners
        // onto views that findViews also touches.
        initViews();
    }

    public void setStartAnimContainer(TlsStartAnimContainer startAnimContainer) {
        this.startAnimContainer = startAnimContainer;
    }

    public void setHost(MicStarDialogHelper dialog) {
        this.host = dialog;
    }

    private void initViews() {
        findViews();
        initSlots();
    }

    /**
     * Applies the Futura typeface from FontManager to a ticket counter.
     */
    private void applyFont(TextView tv) {
        FontManager fontManager = FontManager.getInstance(DorvatiaRouter.getApplication());
        fontManager.applyTypeface(fontManager.getFuturaTypeface(), tv);
    }

    private void findViews() {
        this.voteButton = getFrameContainer().findViewById(ResourceIds.IdRes.vote_button);
        this.voteButton.setOnClickListener(this);
        this.micListView = getFrameContainer().findViewById(ResourceIds.IdRes.mic_list_layout);
        this.micListView.setOnClickListener(this);
        this.msgTextView = (TextView) getFrameContainer().findViewById(ResourceIds.IdRes.msg_text);
        this.countDownText = (TextView) getFrameContainer().findViewById(ResourceIds.IdRes.count_down_text);
        this.endShowContainer = (EndShowFrlContainer) getFrameContainer().findViewById(ResourceIds.IdRes.end_show_container);
        this.followArea = (LinearLayout) getFrameContainer().findViewById(ResourceIds.IdRes.follow_area);
        this.selectedImage = (ImageView) getFrameContainer().findViewById(ResourceIds.IdRes.selected_image);
        this.followArea.setOnClickListener(this);
        // The follow area only exists for the anchor side; its clicks are ignored for viewers
        // anyway.
        this.followArea.setVisibility(this.isAnchor ? View.VISIBLE : View.GONE);
        this.tipText = (TextView) getFrameContainer().findViewById(ResourceIds.IdRes.tip_text);
        View endLive = getFrameContainer().findViewById(ResourceIds.IdRes.end_show_button);
        endLive.setOnClickListener(this);
        this.remainContainer = getFrameContainer().findViewById(ResourceIds.IdRes.remain_container);
        this.remainIcon = (ImageView) getFrameContainer().findViewById(ResourceIds.IdRes.remain_icon);
        this.remainText = (TextView) getFrameContainer().findViewById(ResourceIds.IdRes.remain_text);
    }

    /**
     * Builds the six MicStarSlot objects: the top slot lives in the frame container, the five
     * others in the list container, and each gets a click listener.
     */
    private void initSlots() {
        View topSlot = getFrameContainer().findViewById(ResourceIds.IdRes.top_slot);
        TextView numberView = (TextView) topSlot.findViewById(ResourceIds.IdRes.tickets_text);
        if (numberView != null) {
            // setCompoundDrawables uses the drawable's own bounds, so they are set to 7x9 dp first
            // or the arrow would not be drawn at a usable size.
            Drawable dianzhaoIcon = getContext().getResources().getDrawable(ResourceIds.DrawableRes.tickets_arrow);
            dianzhaoIcon.setBounds(0, 0, DisplayUtils.dip2px(getContext(), 7.0f), DisplayUtils.dip2px(getContext(), 9.0f));
            numberView.setCompoundDrawables(null, null, dianzhaoIcon, null);
        }
        this.voteLayout = topSlot.findViewById(ResourceIds.IdRes.vote_layout);
        ViewGroup slotView1 = (ViewGroup) getListContainer().findViewById(ResourceIds.IdRes.slot_1);
        ViewGroup slotView2 = (ViewGroup) getListContainer().findViewById(ResourceIds.IdRes.slot_2);
        ViewGroup slotView3 = (ViewGroup) getListContainer().findViewById(ResourceIds.IdRes.slot_3);
        ViewGroup slotView4 = (ViewGroup) getListContainer().findViewById(ResourceIds.IdRes.slot_4);
        ViewGroup slotView5 = (ViewGroup) getListContainer().findViewById(ResourceIds.IdRes.slot_5);
        // The top slot's container is the whole frame container, so showOwnerTip and showSelfTip
        // anchor to the frame when the room's star is in slot 0.
        addSlot(topSlot, getFrameContainer(), 0);
        addSlot(slotView1, slotView1, 1);
        addSlot(slotView2, slotView2, 2);
        addSlot(slotView3, slotView3, 3);
        addSlot(slotView4, slotView4, 4);
        addSlot(slotView5, slotView5, 5);
        this.followButton = (TextView) getFrameContainer().findViewById(ResourceIds.IdRes.follow_button);
        this.indicatorView = getFrameContainer().findViewById(ResourceIds.IdRes.add_ticket_anim);
        this.firstSlotView = getFrameContainer().findViewById(ResourceIds.IdRes.first_slot);
        this.rankButton = getFrameContainer().findViewById(ResourceIds.IdRes.rank_button);
        this.giftButton = getFrameContainer().findViewById(ResourceIds.IdRes.gift_button);
        // All clicks go through onClick, which dispatches on the view id.
        getFrameContainer().setOnClickListener(this);
        slotView1.setOnClickListener(this);
        slotView2.setOnClickListener(this);
        slotView3.setOnClickListener(this);
        slotView4.setOnClickListener(this);
        slotView5.setOnClickListener(this);
        this.followButton.setOnClickListener(this);
        this.rankButton.setOnClickListener(this);
        this.giftButton.setOnClickListener(this);
    }

    /**
     * Collects one slot's child views by id and wraps them in a MicStarSlot; the index is the slot
     * position used by onSlotClick and bindMicStar.
     */
    private void addSlot(View slotView, ViewGroup container, int index) {
        TextView nameView = (TextView) slotView.findViewById(ResourceIds.IdRes.name_text);
        TextView ticketsView = (TextView) slotView.findViewById(ResourceIds.IdRes.tickets_text);
        ImageView ivAvatar = (ImageView) slotView.findViewById(ResourceIds.IdRes.state_image);
        applyFont(ticketsView);
        ImageView badgeView = (ImageView) slotView.findViewById(ResourceIds.IdRes.badge_image);
        TextView numberView = (TextView) slotView.findViewById(ResourceIds.IdRes.number_text);
        ImageView rankIcon = (ImageView) slotView.findViewById(ResourceIds.IdRes.rank_icon);
        ImageView tagView = (ImageView) slotView.findViewById(ResourceIds.IdRes.volume_tag);
        AddTicketAnimView ticketAnim = (AddTicketAnimView) slotView.findViewById(ResourceIds.IdRes.add_ticket_anim);
        // The volume_tag image becomes the slot's animTagView (volume animation), while
        // state_image is bound separately as tagView (mic state).
        MicStarSlot slot = new MicStarSlot(nameView, ticketsView, badgeView, numberView, rankIcon, tagView, this);
        slot.bindViews(container, ticketAnim, ivAvatar);
        slot.index = index;
        this.slots.add(slot);
    }

    /**
     * Only reveals the content layout; the entity argument is not read.
     */
    private void showPanel(TalentShowSocketEntity entity) {
        this.contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Seeds ticketsByKugouId from a full snapshot, but only while it is empty, so later snapshots
     * never lower totals raised by votes; a duplicate kugouId keeps its last value.
     */
    public void updateTickets(TalentShowSocketEntity entity) {
        if (this.ticketsByKugouId.size() == 0) {
            for (MicStarBaseInfo info : entity.micStarList) {
                this.ticketsByKugouId.put(info.kugouId, Long.valueOf(info.tickets));
            }
        }
    }

    /**
     * Ends the current show: clearView hides and detaches overlays, then clearData resets all
     * state so the next start builds from scratch.
     */
    public void applyLayout() {
        MicStarDetailHelper.log("talentShow info layout end");
        clearView();
        clearData();
    }

    /**
     * Hides every visible part of the panel and detaches the MVP and star-tip overlays; clearData
     * handles the data and timers.
     */
    private void clearView() {
        MicStarDetailHelper.log("talentShow info layout clearView");
        TlsStartAnimContainer tlsStartAnimContainer = this.startAnimContainer;
        if (tlsStartAnimContainer != null) {
            tlsStartAnimContainer.release();
        }
        if (this.mvpContainer != null) {
            this.contentLayout.removeView(this.mvpContainer);
            this.mvpContainer = null;
        }
        View view = this.voteLayout;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        if (this.voteButton != null) {
            this.voteButton.setVisibility(View.GONE);
        }
        this.contentLayout.setVisibility(View.GONE);
        this.micListView.setVisibility(View.GONE);
        this.msgTextView.setText("");
        this.countDownText.setText("");
        hideRemainTimer();
        this.tipText.setVisibility(View.GONE);
        PopupBuilder popupBuilder = this.voteTipPopup;
        if (popupBuilder != null && popupBuilder.isShowing()) {
            this.voteTipPopup.dismiss();
        }
        hideTips();
        TlsRoomStarTipContainer tlsRoomStarTipContainer = this.starTipContainer;
        // The star tip container is added to a slot container by showStarTip, so it is removed
        // from whatever parent it has and recreated on the next tip.
        if (tlsRoomStarTipContainer != null && tlsRoomStarTipContainer.getParent() != null && (this.starTipContainer.getParent() instanceof ViewGroup)) {
            ((ViewGroup) this.starTipContainer.getParent()).removeView(this.starTipContainer);
            this.starTipContainer = null;
        }
        // Dropping the popups and tip views forces the tip methods to build fresh instances in the
        // next show.
        this.tipPopup = null;
        this.tipView = null;
        this.voteTipPopup = null;
        this.voteTipView = null;
    }

    /**
     * First entity of a show: reveals the panel, binds the stars and seeds totals; the tip
     * countdown starts only when the entity reports it is ready.
     */
    public void onTalentShowStart(final TalentShowSocketEntity entity) {
        showPanel(entity);
        updateMicStars(entity);
        updateTickets(entity);
        this.rankButton.setVisibility(View.GONE);
        if (entity.isReady()) {
            updateTipCountDown(entity);
        }
    }

    /**
     * Waiting phase: runs the viewer countdown and rebinds stars; the rank button stays hidden in
     * this and the other live phases.
     */
    public void onWaitingUpdate(TalentShowSocketEntity entity) {
        if (this.contentLayout.getVisibility() != View.VISIBLE) {
            showPanel(entity);
        }
        this.rankButton.setVisibility(View.GONE);
        updateViewerCountDown(entity);
        updateMicStars(entity);
    }

    /**
     * Drives countDownText from the entity; viewers use getViewerCountDown unless voting is
     * closing, while the anchor side and the vote-closing phase use the raw countdown.
     */
    private void updateViewerCountDown(TalentShowSocketEntity entity) {
        int countdown;
        if (!this.isAnchor && !entity.isVoteClosing()) {
            countdown = entity.getViewerCountDown();
        } else {
            countdown = entity.countdown;
        }
        if (countdown > 0) {
            this.countDownText.setVisibility(View.VISIBLE);
            // Keep the running timer while it is within a second of the server value.
            if (this.countDownRunning && Math.abs(countdown - this.lastCountDown) <= 1) {
                return;
            }
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
            }
            // Shows the full value immediately, since a CountDownTimer's first onTick may come
            // slightly later.
            this.countDownText.setText(MicStarDetailHelper.formatDuration(countdown * 1000));
            this.countDownTimer = new CountDownTimer(countdown * 1000, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    TalentShowPanel.this.countDownText.setText(MicStarDetailHelper.formatDuration(millisUntilFinished));
                    // Integer division floors the value, e.g. 4,700 ms left gives 4, which is what
                    // the restart check compares against.
                    TalentShowPanel.this.lastCountDown = millisUntilFinished / 1000;
                }

                @Override
                public void onFinish() {
                    // Clearing countDownRunning lets the next positive countdown start a new timer
                    // even when its value equals the old one.
                    TalentShowPanel.this.lastCountDown = 0L;
                    TalentShowPanel.this.countDownRunning = false;
                    TalentShowPanel.this.countDownText.setVisibility(View.GONE);
                }
            };
            this.countDownRunning = true;
            this.countDownTimer.start();
            return;
        }
        this.countDownText.setVisibility(View.GONE);
    }

    /**
     * Vote phase: refreshes the tip countdown, which also refreshes the viewer countdown when it
     * starts a timer, then rebinds stars.
     */
    public void onVoteUpdate(TalentShowSocketEntity entity) {
        if (this.contentLayout.getVisibility() != View.VISIBLE) {
            showPanel(entity);
        }
        this.rankButton.setVisibility(View.GONE);
        updateTipCountDown(entity);
        updateMicStars(entity);
    }

    /**
     * The remaining time is appended only for the anchor side or the vote-closing phase; other
     * viewers see the prompt text alone.
     */
    private void setTipText(String preText, String time, boolean isForClosing) {
        if (isForClosing || this.isAnchor) {
            this.tipText.setText(String.format("%s %s", preText, time));
        } else {
            this.tipText.setText(preText);
        }
    }

    /**
     * Shows tipText and, for a positive countdown, replaces any running tip timer with a new one
     * that rewrites the text every second and hides it at the end.
     */
    private void updateTipCountDown(final TalentShowSocketEntity entity) {
        this.tipText.setVisibility(View.VISIBLE);
        if (entity.countdown > 0) {
            if (this.tipCountDownTimer != null) {
                this.tipCountDownTimer.cancel();
            }
            setTipText(entity.msg, MicStarDetailHelper.formatDuration(entity.countdown * 1000), entity.isVoteClosing());
            this.tipCountDownTimer = new CountDownTimer(entity.countdown * 1000, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String allText;
                    // Viewers may get phase-specific text keyed by seconds left (e.g. 30 at 30,400
                    // ms); an empty result falls back to entity.msg.
                    if (TalentShowPanel.this.isAnchor || entity.willNextTexts == null) {
                        allText = "";
                    } else {
                        allText = entity.willNextTexts.getTextBy((int) (millisUntilFinished / 1000));
                    }
                    if (TextUtils.isEmpty(allText)) {
                        allText = entity.msg;
                    }
                    TalentShowPanel.this.setTipText(allText, MicStarDetailHelper.formatDuration(millisUntilFinished), entity.isVoteClosing());
                }

                @Override
                public void onFinish() {
                    // Nulling the field lets clearData and the next update skip cancelling a
                    // finished timer.
                    TalentShowPanel.this.tipText.setVisibility(View.GONE);
                    TalentShowPanel.this.tipText.setText("");
                    TalentShowPanel.this.tipCountDownTimer = null;
                }
            };
            this.tipCountDownTimer.start();
            // Both timers are restarted from the same entity so they stay in step.
            updateViewerCountDown(entity);
            return;
        }
        // Without a countdown the message is shown as-is, and a tip timer that is already running
        // is not cancelled here.
        this.tipText.setText(entity.msg);
    }

    /**
     * End phase: same refresh path as the vote phase.
     */
    public void onEndUpdate(TalentShowSocketEntity entity) {
        if (this.contentLayout.getVisibility() != View.VISIBLE) {
            showPanel(entity);
        }
        this.rankButton.setVisibility(View.GONE);
        updateTipCountDown(entity);
        updateMicStars(entity);
    }

    /**
     * Shows the winner's nickname in tipText for 6 seconds; an empty nickname leaves the tip
     * untouched.
     */
    private void showBestTip(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            return;
        }
        this.tipText.setText(nickname + "获得本场最佳");
        this.tipText.setVisibility(View.VISIBLE);
        // Removing the pending hide before reposting restarts the full 6-second window if a new
        // best tip arrives.
        if (this.topTipRunnable != null) {
            this.uiHandler.removeCallbacks(this.topTipRunnable);
        } else {
            this.topTipRunnable = new Runnable() {
                @Override
                public void run() {
                    TalentShowPanel.this.tipText.setVisibility(View.GONE);
                }
            };
        }
        this.uiHandler.postDelayed(this.topTipRunnable, 6000L);
    }

    /**
     * Marks the top three entries of the ranked list with first, second and third icons in place
     * of their badges; stars not bound to a slot are skipped.
     */
    private void showRankResult(List<RankStarEntity> voteList, boolean force) {
        if (voteList == null || voteList.isEmpty()) {
            return;
        }
        // Hiding the MVP animation and showing the best tip happen only the first time, and only
        // when a host and an MVP container exist; mvpShown is set either way once a non-empty list
        // arrives.
        if (this.host != null && this.mvpContainer != null && !this.mvpShown) {
            this.mvpContainer.setAnimVisible(false);
            showBestTip(voteList.get(0).nickName);
        }
        this.mvpShown = true;
        int size = voteList.size();
        for (int i = 0; i < size; i++) {
            if (i < 3) {
                RankStarEntity entity = voteList.get(i);
                MicStarSlot slot = this.slotsByKugouId.get(entity.kugouId);
                if (slot != null) {
                    slot.badgeView.setVisibility(View.GONE);
                    slot.rankIcon.setVisibility(View.VISIBLE);
                    switch (i) {
                        case 0:
                            slot.rankIcon.setImageDrawable(getContext().getResources().getDrawable(ResourceIds.DrawableRes.rank_first));
                            break;
                        case 1:
                            slot.rankIcon.setImageDrawable(getContext().getResources().getDrawable(ResourceIds.DrawableRes.rank_second));
                            break;
                        case 2:
                            slot.rankIcon.setImageDrawable(getContext().getResources().getDrawable(ResourceIds.DrawableRes.rank_third));
                            break;
                    }
                }
            }
        }
    }

    /**
     * Fetches the PK rank list for the given multi id and hands the result to showRankResult.
     */
    private void requestRankInfo(String multiId, Class<? extends Activity> parentClass, final boolean force) {
        PkRankApi.fetchPkRank(multiId, parentClass, new ResponseCallback<List<RankStarEntity>>() {
            @Override
            public void onSuccess(List<RankStarEntity> result) {
                handleRankList(result);
            }

            public void handleRankList(List<RankStarEntity> list) {
                // A response that arrives after the talent show is no longer active is dropped, so
                // it cannot decorate slots of a later layout.
                if (LiveRoomStateHelper.isTalentShowActive()) {
                    TalentShowPanel.this.showRankResult(list, force);
                }
            }

            @Override
            public void onFail(Integer errorCode, String errorMessage) {
                MicStarDetailHelper.log("onMvpShow getTalentShowRankInfo onFail errorMessage:" + errorMessage);
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /**
     * MVP phase: stops vote animations, hides the gift button, refreshes countdown and stars, and
     * on the first call plays the MVP animation, which then triggers the rank request.
     */
    public void onMvpShow(final TalentShowSocketEntity entity, final Class<? extends Activity> parentClass) {
        // From here on, onVote only updates totals and no longer queues animations.
        this.talentShowStarted = true;
        if (this.contentLayout.getVisibility() != View.VISIBLE) {
            showPanel(entity);
        }
        this.giftButton.setVisibility(View.GONE);
        updateViewerCountDown(entity);
        updateMicStars(entity);
        // mvpShown is only set by showRankResult, so repeated MVP updates before the rank arrives
        // call playMvpAnim again.
        if (!this.mvpShown) {
            playMvpAnim(new Runnable() {
                @Override
                public void run() {
                    TalentShowPanel.this.requestRankInfo(entity.multiId, parentClass, false);
                }
            });
        }
    }

    /**
     * Inflates the MVP container on first use and stretches it over the content layout; clearView
     * removes it again.
     */
    private void playMvpAnim(Runnable action) {
        if (this.mvpContainer == null) {
            this.mvpContainer = (MvpShowFrlAnimaContainer) LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes.mvp_show_container, (ViewGroup) null);
            this.contentLayout.addView(this.mvpContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.mvpContainer.startAnim(action);
    }

    /**
     * Central refresh from a socket entity; ignores null or empty star lists, otherwise binds the
     * stars, tracks leader and current star, and updates follow, remain timer and tips.
     */
    private void updateMicStars(TalentShowSocketEntity entity) {
        MicStarSlot slot;
        if (entity == null || entity.micStarList.isEmpty()) {
            return;
        }
        this.msgTextView.setText(entity.msg);
        if (this.micListView.getVisibility() != View.VISIBLE) {
            this.micListView.setVisibility(View.VISIBLE);
        }
        List<MicStarBaseInfo> starList = entity.micStarList;
        // Sorts the entity's own list in place, so the slot order and the userIds order both
        // follow mic number.
        MicStarMicNoComparator.sortByMicNo(starList);
        // userIds is captured only from the first non-empty update, so its index order stays
        // stable for updateMicStates until clearData.
        boolean shouldInitUserIds = this.userIds.size() == 0;
        int size = starList.size();
        if (this.ticketsByKugouId.size() == 0) {
            updateTickets(entity);
        }
        int micNo = 1;
        // bindMicStar may raise topKugouId; keeping the previous value lets the code below react
        // only to a real change of leader.
        long lastTopKugouId = this.topKugouId;
        for (int i = 0; i < size; i++) {
            MicStarBaseInfo info = starList.get(i);
            if (shouldInitUserIds) {
                this.userIds.add(Long.valueOf(info.userId));
            }
            // The current star always takes the top slot, the others fill the list in order.
            if (info.kugouId == entity.kugouId) {
                bindMicStar(info, 0);
                this.currentUserId = info.userId;
                this.currentMicNo = info.micNo;
                MicStarDetailInfo micStar = getMicStarDetail(entity.kugouId);
                if (micStar != null) {
                    updateFollowButton(micStar);
                }
            } else {
                bindMicStar(info, micNo);
                micNo++;
            }
        }
        // Vote views are shown but never hidden here; clearView hides them when the show ends.
        if (isVoteEnabled()) {
            if (this.voteLayout != null) {
                this.voteLayout.setVisibility(View.VISIBLE);
            }
            if (this.voteButton != null) {
                this.voteButton.setVisibility(View.VISIBLE);
            }
        }
        long newTopKugouId = this.topKugouId;
        // A new leader with a bound slot hides the badges on every other slot.
        if (lastTopKugouId != newTopKugouId && newTopKugouId > 0 && (slot = this.slotsByKugouId.get(newTopKugouId)) != null) {
            updateTopSlot(slot);
        }
        // Must run after binding, because selectKugouId reads the slots and maps that binding just
        // filled.
        selectKugouId(entity.kugouId);
        updateRemainTimer(entity);
        // The anchor side tells the logged-in star its turn; viewers are shown where the room's
        // own star sits.
        if (this.isAnchor) {
            showSelfTip(entity);
        } else {
            showOwnerTip(entity);
        }
    }

    /**
     * Applies newer totals from a snapshot to already bound slots without rebinding names or
     * positions.
     */
    public void updateMicTickets(TalentShowSocketEntity entity) {
        if (entity == null || entity.micStarList.isEmpty() || this.slotsByKugouId.size() < 0) {
            return;
        }
        List<MicStarBaseInfo> starList = entity.micStarList;
        if (this.ticketsByKugouId.size() == 0) {
            updateTickets(entity);
        }
        MicStarSlot first = null;
        MicStarMicNoComparator.sortByMicNo(starList);
        for (MicStarBaseInfo mic : starList) {
            MicStarSlot slot = this.slotsByKugouId.get(mic.kugouId);
            // Totals only move upward: a zero or smaller value, e.g. 80 after 100, leaves the slot
            // unchanged.
            if (slot != null && mic.tickets != 0 && mic.tickets > slot.tickets) {
                if (mic.tickets > this.maxTickets) {
                    this.maxTickets = mic.tickets;
                    this.topKugouId = mic.kugouId;
                    first = slot;
                }
                slot.setTickets(mic.tickets);
            }
            if (first != null && this.topKugouId > 0) {
                updateTopSlot(first);
            }
        }
    }

    /**
     * Records the leader's mic number for later tie-breaks and hides the badge on every other
     * slot.
     */
    private void updateTopSlot(MicStarSlot firstSlot) {
        setLastRankValue(firstSlot);
        for (MicStarSlot slot : this.slots) {
            if (slot.kugouId != this.topKugouId) {
                slot.badgeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the cached detail for a star in the map LiveRoomStateHelper keeps for this side;
     * returns null when the map or entry is missing.
     */
    private MicStarDetailInfo getMicStarDetail(long kugouId) {
        LongSparseArray<MicStarDetailInfo> map = LiveRoomStateHelper.getMicStarDetailMap(this.isAnchor);
        if (map == null) {
            return null;
        }
        return map.get(kugouId);
    }

    /**
     * Keeps the cached follow flag in sync with follow events from elsewhere; the button is
     * refreshed only when the event concerns the star in the top slot.
     */
    public void onFollowChanged(boolean isFollowed, long userId) {
        if (this.slotsByUserId != null && this.slotsByUserId.get(userId) != null) {
            MicStarSlot slot = this.slotsByUserId.get(userId);
            long kugouId = slot.kugouId;
            MicStarDetailInfo starDetail2 = getMicStarDetail(kugouId);
            MicStarDetailHelper.log("follow status changed by event.");
            if (starDetail2 == null) {
                return;
            }
            starDetail2.follow = isFollowed ? 1 : 0;
            if (kugouId == this.currentKugouId) {
                updateFollowButton(starDetail2);
            }
        }
    }

    /**
     * The follow button is hidden for the logged-in user's own slot or an already followed star
     * (follow == 1); otherwise it is shown and the indicator is realigned.
     */
    private void updateFollowButton(MicStarDetailInfo detail) {
        boolean followed = detail.follow == 1;
        if (detail.kugouId == GlobalUser.getKugouId() || followed) {
            this.followButton.setVisibility(View.GONE);
            return;
        }
        this.followButton.setVisibility(View.VISIBLE);
        if (this.indicatorView != null) {
            alignIndicator();
        }
    }

    /**
     * Keeps the add-ticket indicator at the first slot's x plus 5dp; the comparison avoids a setX
     * call when it is already in place.
     */
    private void alignIndicator() {
        if (this.firstSlotView.getX() + this.gapSmall != this.indicatorView.getX()) {
            this.indicatorView.setX(this.firstSlotView.getX() + this.gapSmall);
        }
    }

    /**
     * Runs only when the top-slot star changes: refreshes the follow button, restores each bound
     * slot's total from ticketsByKugouId and trims badges to a single leader.
     */
    private void selectKugouId(long kugouId) {
        if (this.currentKugouId != kugouId) {
            this.currentKugouId = kugouId;
            MicStarDetailInfo detail = getMicStarDetail(kugouId);
            if (detail != null) {
                updateFollowButton(detail);
            }
            // Sorting a copy by rankValue (mic number) makes the smallest mic number the badge
            // keeper on a tie, e.g. mics 2 and 4 both at the maximum of 50 keep the badge on mic
            // 2.
            List<MicStarSlot> sortedSlots = new ArrayList<>(this.slots);
            Collections.sort(sortedSlots);
            // Only the first slot holding the highest tickets keeps its badge.
            boolean topHasKept = false;
            for (MicStarSlot slot : sortedSlots) {
                Long tickets = this.ticketsByKugouId.get(slot.kugouId);
                if (tickets != null) {
                    slot.setTickets(tickets.longValue());
                    if (this.maxTickets > 0 && !topHasKept && tickets.longValue() == this.maxTickets) {
                        topHasKept = true;
                    } else {
                        slot.badgeView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Fills one slot from a star's info; an index past the last slot is ignored, so a seventh star
     * is simply not shown.
     */
    private void bindMicStar(MicStarBaseInfo info, int index) {
        MicStarSlot slot;
        int charCount;
        if (index >= this.slots.size()) {
            return;
        }
        // The wider top slot allows 15 characters of nickname, the list slots 12.
        if (index == 0) {
            charCount = 15;
        } else {
            charCount = 12;
        }
        slot = this.slots.get(index);
        slot.showViews();
        slot.numberView.setText(String.valueOf(info.micNo));
        String nickName = MicStarDetailHelper.getNickName(this.isAnchor, Long.valueOf(info.kugouId));
        slot.nameView.setText(ArtPkNameFormatter.truncate(nickName, charCount));
        slot.rankValue = info.micNo;
        // A slot's total only grows here, and a new maximum also makes this star the leader.
        if (info.tickets != 0 && info.tickets > slot.tickets) {
            slot.setTickets(info.tickets);
            if (info.tickets > this.maxTickets) {
                this.maxTickets = info.tickets;
                this.topKugouId = info.kugouId;
            }
        }
        // Maps are updated before setKugouId, because setKugouId may immediately poll queued
        // votes, which look the slot up by kugouId.
        this.slotsByUserId.put(info.userId, slot);
        this.slotsByKugouId.put(info.kugouId, slot);
        slot.setKugouId(info.kugouId);
    }

    /**
     * Handles one vote event: ids of 0 or less are ignored, totals and leader are always updated,
     * and before the MVP phase the event is queued for animation.
     */
    public void onVote(VoteEntity data) {
        if (data.kugouId <= 0) {
            return;
        }
        handleTopTicket(data);
        if (this.talentShowStarted) {
            return;
        }
        LinkedList<VoteEntity> voteList = this.voteQueues.get(data.kugouId);
        if (voteList == null) {
            LinkedList<VoteEntity> list = new LinkedList<>();
            this.voteQueues.put(data.kugouId, list);
            voteList = list;
        }
        voteList.offer(data);
        MicStarSlot slot = this.slotsByKugouId.get(data.kugouId);
        // Only an idle slot starts polling right away; a busy slot drains its queue from the
        // animation callback through onMicStarShow.
        if (slot != null && slot.isIdle()) {
            pollVote(data.kugouId);
        }
    }

    /**
     * Takes the next vote to animate for a star. Up to voteListSize queued events are taken one
     * per call; beyond that a share is polled in one go and only the one with the highest total is
     * shown.
     */
    private void pollVote(long kugouId) {
        LinkedList<VoteEntity> queue = this.voteQueues.get(kugouId);
        if (queue == null || queue.isEmpty()) {
            return;
        }
        VoteEntity maxTicket = null;
        int count = queue.size();
        // When too many votes are queued, drop a share of them and keep the one with the highest total.
        if (count > voteListSize) {
            // With voteListSize 5, votePercent 0.5 and 8 queued events, 4 are polled, the
            // highest-total one among them is animated and the other 4 stay queued.
            int abandonCount = Math.min((int) (count * votePercent), count);
            if (abandonCount > 0) {
                AppLog.debug("addTlsTicket", "开始丢弃过多的ticket socket消息");
            }
            for (int i = 0; i < abandonCount; i++) {
                if (maxTicket == null) {
                    maxTicket = queue.poll();
                } else {
                    VoteEntity next = queue.poll();
                    // Using >= makes the later of two equal totals win.
                    if (next != null && next.total >= maxTicket.total) {
                        maxTicket = next;
                    }
                }
            }
        } else {
            maxTicket = queue.poll();
        }
        if (maxTicket != null) {
            showVoteTickets(maxTicket);
        }
    }

    /**
     * Updates the overall maximum, the star's stored total and the leader from one vote event,
     * then hides badges on the other slots when the leader changed.
     */
    private void handleTopTicket(VoteEntity data) {
        boolean changed = false;
        boolean max = false;
        boolean equals = false;
        // E.g. maxTickets 100 and a total of 120 raises the maximum to 120 and marks this star as
        // a new leader candidate; a total of 100 is a tie.
        if (data.total > this.maxTickets) {
            max = true;
            this.maxTickets = data.total;
            changed = true;
        } else if (data.total == this.maxTickets) {
            equals = true;
        }
        MicStarSlot slot = this.slotsByKugouId.get(data.kugouId);
        // A star without a stored total counts as 0; events that do not raise the stored total
        // change neither the slot nor the leader.
        if (slot != null && data.total > this.ticketsByKugouId.get(slot.kugouId, 0L).longValue()) {
            this.ticketsByKugouId.put(slot.kugouId, Long.valueOf(data.total));
            slot.setTickets(data.total);
            if (max) {
                setLastRankValue(slot);
            } else if (equals && slot.rankValue < this.lastRankValue) {
                // On a tie the earlier mic number becomes the top slot.
                setLastRankValue(slot);
                changed = true;
            } else {
                changed = false;
            }
        } else {
            changed = false;
        }
        // changed ends up true only when the slot exists and its stored total actually rose,
        // either to a new maximum or to a tie won by the smaller mic number.
        if (changed) {
            this.topKugouId = data.kugouId;
            Iterator<MicStarSlot> it = this.slots.iterator();
            while (it.hasNext()) {
                MicStarSlot micStarSlot = it.next();
                if (micStarSlot.kugouId != data.kugouId) {
                    micStarSlot.badgeView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Plays the ticket animation for one vote event on its star's slot, only when voting is
     * enabled.
     */
    private void showVoteTickets(VoteEntity data) {
        MicStarSlot slot = this.slotsByKugouId.get(data.kugouId);
        if (slot == null) {
            return;
        }
        // The top slot's animation view is the shared indicator, which is realigned with the first
        // slot before playing.
        if (slot.ticketAnim == this.indicatorView) {
            alignIndicator();
        }
        if (isVoteEnabled()) {
            slot.showTicketAnim(data.tickets);
        }
    }

    private void setLastRankValue(MicStarSlot slot) {
        this.lastRankValue = slot.rankValue;
    }

    /**
     * Resets all per-show state: maps, ids, counters, slots, vote queues, both countdown timers,
     * flags and every pending handler post.
     */
    private void clearData() {
        MicStarDetailHelper.log("talentShow info layout clear data");
        this.userIds.clear();
        this.ticketsByKugouId.clear();
        this.slotTickets.clear();
        this.slotsByKugouId.clear();
        this.slotsByUserId.clear();
        this.currentKugouId = 0L;
        this.currentUserId = 0L;
        this.currentMicNo = -1;
        this.maxTickets = 0L;
        this.lastRankValue = 0L;
        this.topKugouId = 0L;
        this.multiId = "";
        this.endShowContainer.reset();
        this.rankButton.setVisibility(View.GONE);
        this.giftButton.setVisibility(View.GONE);
        for (MicStarSlot slot : this.slots) {
            if (slot.kugouId > 0) {
                if (this.voteQueues.get(slot.kugouId) != null) {
                    this.voteQueues.get(slot.kugouId).clear();
                }
            }
            slot.reset();
        }
        this.voteQueues.clear();
        this.talentShowStarted = false;
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        if (this.tipCountDownTimer != null) {
            this.tipCountDownTimer.cancel();
            this.tipCountDownTimer = null;
        }
        this.mvpShown = false;
        this.tipShown = false;
        this.lastCountDown = 0L;
        this.countDownRunning = false;
        // Cancels all pending tip, remain, best-tip and vote-tip posts at once; nulling the
        // runnables below makes the tip methods recreate them.
        this.uiHandler.removeCallbacksAndMessages(null);
        this.remainRunnable = null;
        this.hideTipRunnable = null;
        this.showTipRunnable = null;
    }

    /**
     * Stores the multi id used by the rank button and the stop request, and shows the end-show
     * control only to the anchor who is the entity's star, before the MVP phase.
     */
    public void onMultiIdUpdate(TalentShowSocketEntity entity) {
        boolean canStop;
        this.multiId = entity.multiId;
        if (entity.isEndShowEnable() && this.isAnchor && entity.kugouId == GlobalUser.getKugouId()) {
            canStop = true;
        } else {
            canStop = false;
        }
        if (canStop && !entity.isAfterMvp()) {
            this.endShowContainer.show();
        } else {
            this.endShowContainer.hide();
        }
    }

    /**
     * Shows the remain countdown on the anchor side while the current performer is not live and is
     * not the logged-in user; any other case hides it.
     */
    private void updateRemainTimer(TalentShowSocketEntity entity) {
        // The expression reduces to: not living, anchor side, and the logged-in kugou id differs
        // from currentKugouId.
        if (!entity.isLiving() && (!this.isAnchor || GlobalUser.getKugouId() != this.currentKugouId) && this.isAnchor) {
            if (this.remainContainer.getVisibility() != View.VISIBLE) {
                // The current star's logo is loaded only when the container turns visible, not on
                // every update.
                ImageLoader.with2(getContext()).buildRequest(MicStarDetailHelper.getUserLogo(this.isAnchor, Long.valueOf(this.currentKugouId))).placeholder(ResourceIds.DrawableRes.default_avatar).into(this.remainIcon);
                this.remainContainer.setVisibility(View.VISIBLE);
            }
            // When the phase is not ongoing the ticking stops and the text is hidden, but the
            // container with the avatar stays.
            if (!entity.isOnGoing()) {
                if (this.remainRunnable != null) {
                    this.uiHandler.removeCallbacks(this.remainRunnable);
                }
                this.remainText.setVisibility(View.INVISIBLE);
                return;
            }
            // A new remain value restarts the countdown from that value; a repeated value lets the
            // running countdown continue.
            if (this.lastRemain != entity.remain) {
                this.lastRemain = entity.remain;
                if (this.remainRunnable != null) {
                    this.uiHandler.removeCallbacks(this.remainRunnable);
                }
                tickRemainTimer();
                return;
            }
            return;
        }
        hideRemainTimer();
    }

    /**
     * Resetting lastRemain to -1 makes the next shown remain value always restart the countdown.
     */
    private void hideRemainTimer() {
        this.lastRemain = -1;
        this.remainContainer.setVisibility(View.GONE);
        if (this.remainRunnable != null) {
            this.uiHandler.removeCallbacks(this.remainRunnable);
        }
    }

    /**
     * Shows lastRemain seconds, counts down by one and reposts itself every second until the value
     * reaches 0.
     */
    private void tickRemainTimer() {
        this.remainText.setText(String.format("主播%ds后无法赶回则提前结束Ta的表演", Integer.valueOf(this.lastRemain)));
        // E.g. remain 3 shows 3, then 2; the third call sets the text for 1, brings lastRemain to
        // 0 and hides the text.
        this.lastRemain--;
        if (this.lastRemain <= 0) {
            this.remainText.setVisibility(View.INVISIBLE);
            return;
        }
        if (this.remainText.getVisibility() != View.VISIBLE) {
            this.remainText.setVisibility(View.VISIBLE);
        }
        if (this.remainRunnable == null) {
            this.remainRunnable = new Runnable() {
                @Override
                public void run() {
                    // The loop ends by itself once hideRemainTimer has hidden the container.
                    if (TalentShowPanel.this.remainContainer.getVisibility() == View.VISIBLE) {
                        TalentShowPanel.this.tickRemainTimer();
                    }
                }
            };
        }
        this.uiHandler.postDelayed(this.remainRunnable, 1000L);
    }

    /**
     * Asks for confirmation before stopping the show early; only the OK button sends the stop
     * request.
     */
    private void showStopDialog() {
        DialogUtils.showConfirmDialog(getContext(), "", "确认提前结束表演吗？", "确定", "取消", new DialogUtils.DialogClickListener() {
            @Override
            public void onCancelClick(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOKClick(DialogInterface dialog) {
                TalentShowPanel.this.requestStopShow();
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the end-show request for the stored multi id; with no multi id yet, or after
     * clearData, nothing is sent.
     */
    private void requestStopShow() {
        if (!TextUtils.isEmpty(this.multiId)) {
            TalentShowApi.endShow(this.multiId, new ResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    // The end-show control is hidden only if the show is still active when the
                    // response arrives.
                    if (LiveRoomStateHelper.isTalentShowActive() && TalentShowPanel.this.endShowContainer != null) {
                        TalentShowPanel.this.endShowContainer.hide();
                    }
                }

                @Override
                public void onFail(Integer errorCode, String errorMessage) {
                    if (!TextUtils.isEmpty(errorMessage)) {
                        FxToast.show(TalentShowPanel.this.getContext(), errorMessage, 1);
                    } else {
                        FxToast.show(TalentShowPanel.this.getContext(), TalentShowPanel.this.getContext().getResources().getString(ResourceIds.StringIds.request_fail_tip), 1);
                    }
                }

                @Override
                public void onNetworkError() {
                    FxToast.show(TalentShowPanel.this.getContext(), TalentShowPanel.this.getContext().getResources().getString(ResourceIds.StringIds.request_fail_tip), 1);
                }
            });
        }
    }

    /**
     * Dismisses the position popup and hides the star tip overlay; both may be null before the
     * first tip.
     */
    private void hideTips() {
        if (this.tipPopup != null && this.tipPopup.isShowing()) {
            this.tipPopup.dismiss();
        }
        if (this.starTipContainer != null) {
            this.starTipContainer.hide();
        }
    }

    /**
     * Viewer side: once per show, points at the slot of the room's own star, unless that star is
     * not listed or is the one performing now.
     */
    private void showOwnerTip(TalentShowSocketEntity entity) {
        // After the tip phase or the MVP phase, tips are cleared once the room's own star reaches
        // the top slot.
        if (this.tipShown || entity.isAfterMvp()) {
            if (this.currentKugouId == LiveRoomInOneStaticCache.getKugouId()) {
                hideTips();
                return;
            }
            return;
        }
        long kugouId = LiveRoomInOneStaticCache.getKugouId();
        MicStarSlot slot = this.slotsByKugouId.get(kugouId);
        // Marking tipShown here keeps later updates from trying again when no tip is needed.
        if (slot == null || slot.rankValue == this.currentMicNo) {
            this.tipShown = true;
            return;
        }
        final ViewGroup container = slot.getContainer();
        // The tip view and popup are shared with showSelfTip and created lazily with the tip
        // colours and padding.
        if (this.tipView == null) {
            this.tipView = new EasyTipsViewV2(getContext(), getContext().getResources().getColor(ResourceIds.ColorIds.tip_background), 2, 0.5f, this.tipGap, this.gapSmall, this.tipGap, this.tipGap);
            this.tipView.setTextColor(getContext().getResources().getColor(ResourceIds.ColorIds.tip_text_color));
        }
        this.tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        this.tipView.setText("当前房间主播在这里");
        if (this.tipPopup == null) {
            this.tipPopup = PopupBuilder.create();
        }
        // A popup already on screen is left alone, so repeated updates do not restart the delays.
        if (this.tipPopup.isShowing()) {
            return;
        }
        this.tipPopup.setContentView(this.tipView).setWidth(DisplayUtils.dip2px(getContext(), 130.0f)).setHeight(DisplayUtils.dip2px(getContext(), 40.0f)).setFocusable(true).setOutsideTouchable(false).build();
        if (this.showTipRunnable == null) {
            this.showTipRunnable = new Runnable() {
                @Override
                public void run() {
                    // The popup is skipped while the room is scrolling, but the star tip overlay
                    // is still shown.
                    if (!ScrollInterceptorManager.getInstance().isScrolling()) {
                        TalentShowPanel.this.tipView.setAnchor(container);
                        TalentShowPanel.this.tipPopup.showAtAnchorView(container, 1, 0, 0, 0);
                    }
                    TalentShowPanel.this.showStarTip(container);
                }
            };
        } else {
            this.uiHandler.removeCallbacks(this.showTipRunnable);
        }
        // The tip appears after 800 ms and both tips are hidden 4,200 ms after scheduling, about
        // 3.4 s on screen.
        this.uiHandler.postDelayed(this.showTipRunnable, 800L);
        this.tipShown = true;
        if (this.hideTipRunnable != null) {
            this.uiHandler.removeCallbacks(this.hideTipRunnable);
        } else {
            this.hideTipRunnable = new Runnable() {
                @Override
                public void run() {
                    TalentShowPanel.this.hideTips();
                }
            };
        }
        this.uiHandler.postDelayed(this.hideTipRunnable, 4200L);
    }

    /**
     * Adds the star tip overlay to the slot container on first use, stretched to match it, and
     * shows it.
     */
    private void showStarTip(ViewGroup tipContainer) {
        if (!(tipContainer instanceof ViewGroup)) {
            return;
        }
        if (this.starTipContainer == null) {
            this.starTipContainer = new TlsRoomStarTipContainer(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tipContainer.addView(this.starTipContainer, layoutParams);
        }
        this.starTipContainer.show();
    }

    /**
     * Anchor side: once per show, tells the logged-in star the mic position of their turn if it
     * comes after the current performer.
     */
    private void showSelfTip(TalentShowSocketEntity entity) {
        if (!this.isAnchor) {
            return;
        }
        if (this.tipShown || entity.isAfterMvp()) {
            if (this.currentKugouId == GlobalUser.getKugouId()) {
                hideTips();
                return;
            }
            return;
        }
        long kugouId = GlobalUser.getKugouId();
        MicStarSlot slot = this.slotsByKugouId.get(kugouId);
        // E.g. current mic 2 and the user's mic 4 shows the tip with 4; a user at mic 2 or earlier
        // gets no tip.
        if (slot == null || slot.rankValue <= this.currentMicNo) {
            this.tipShown = true;
            return;
        }
        final ViewGroup container = slot.getContainer();
        if (this.tipView == null) {
            this.tipView = new EasyTipsViewV2(getContext(), getContext().getResources().getColor(ResourceIds.ColorIds.tip_background), 2, 0.5f, this.tipGap, this.gapSmall, this.tipGap, this.tipGap);
            this.tipView.setTextColor(getContext().getResources().getColor(ResourceIds.ColorIds.tip_text_color));
        }
        this.tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        this.tipView.setText(String.format("您将在第%d位进行才艺展示，请提前准备您的表演内容", Long.valueOf(slot.rankValue)));
        if (this.tipPopup == null) {
            this.tipPopup = PopupBuilder.create();
        }
        if (this.tipPopup.isShowing()) {
            return;
        }
        // Unlike the viewer tip, this popup neither takes focus nor touches, so it cannot block
        // the anchor's controls.
        this.tipPopup.setContentView(this.tipView).setWidth(DisplayUtils.dip2px(getContext(), 200.0f)).setHeight(DisplayUtils.dip2px(getContext(), 60.0f)).setFocusable(false).setTouchable(false).setOutsideTouchable(true).build();
        if (this.showTipRunnable == null) {
            this.showTipRunnable = new Runnable() {
                @Override
                public void run() {
                    TalentShowPanel.this.tipView.setAnchor(container);
                    TalentShowPanel.this.tipPopup.showAtAnchorView(container, 1, 0, 0, 0);
                }
            };
        } else {
            this.uiHandler.removeCallbacks(this.showTipRunnable);
        }
        this.uiHandler.postDelayed(this.showTipRunnable, 800L);
        this.tipShown = true;
        if (this.hideTipRunnable != null) {
            this.uiHandler.removeCallbacks(this.hideTipRunnable);
        } else {
            this.hideTipRunnable = new Runnable() {
                @Override
                public void run() {
                    TalentShowPanel.this.hideTips();
                }
            };
        }
        this.uiHandler.postDelayed(this.hideTipRunnable, 4200L);
    }

    /**
     * Dispatches clicks by view id to follow, rank, slot, end-show, gift, follow-area and vote-tip
     * handling.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.IdRes.follow_button) {
            followCurrentStar();
            return;
        }
        // The rank button requests the rank list with the host activity's class and does nothing
        // when no host is set.
        if (id == ResourceIds.IdRes.rank_button) {
            if (this.host != null) {
                requestRankInfo(this.multiId, this.host.getActivity().getClass(), true);
                return;
            }
            return;
        }
        if (id == ResourceIds.IdRes.main_slot) {
            onSlotClick(0);
            return;
        }
        if (id == ResourceIds.IdRes.slot_1) {
            onSlotClick(1);
            return;
        }
        if (id == ResourceIds.IdRes.slot_2) {
            onSlotClick(2);
            return;
        }
        if (id == ResourceIds.IdRes.slot_3) {
            onSlotClick(3);
            return;
        }
        if (id == ResourceIds.IdRes.slot_4) {
            onSlotClick(4);
            return;
        }
        if (id == ResourceIds.IdRes.slot_5) {
            onSlotClick(5);
            return;
        }
        if (id == ResourceIds.IdRes.end_show_button) {
            if (!this.isAnchor) {
                return;
            }
            showStopDialog();
            return;
        }
        if (id == ResourceIds.IdRes.gift_button) {
            sendGift();
            return;
        }
        // The follow area is anchor-only; its click is forwarded to the live room host as a
        // message.
        if (id == ResourceIds.IdRes.follow_area) {
            if (!this.isAnchor) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = 205286;
            if (this.eventHandler != null) {
                this.eventHandler.handleMessage(msg);
                return;
            }
            return;
        }
        if (id == ResourceIds.IdRes.vote_button || id == ResourceIds.IdRes.mic_list_layout) {
            showVoteTip();
        }
    }

    /**
     * Shows the explanation popup under the vote button, only while the button is visible and
     * voting is enabled, and hides it after 4 seconds.
     */
    private void showVoteTip() {
        if (this.voteButton != null && this.voteButton.getVisibility() == View.VISIBLE && isVoteEnabled()) {
            if (this.voteTipPopup != null && this.voteTipPopup.isShowing()) {
                return;
            }
            // A new tip view is built on each call, while the popup instance is reused.
            this.voteTipView = new EasyTipsViewV2(getContext(), getContext().getResources().getColor(ResourceIds.ColorIds.vote_tip_background), 0, 0.5f, this.tipGap, this.gapSmall, this.tipGap, this.tipGap);
            this.voteTipView.setTextColor(getContext().getResources().getColor(ResourceIds.ColorIds.vote_tip_text_color));
            this.voteTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
            this.voteTipView.setText("热度值由送礼、才艺表演、随机加成玩法共同构成");
            if (this.voteTipPopup == null) {
                this.voteTipPopup = PopupBuilder.create();
            }
            this.voteTipPopup.setContentView(this.voteTipView).setWidth(DisplayUtils.dip2px(getContext(), 180.0f)).setHeight(DisplayUtils.dip2px(getContext(), 60.0f)).setFocusable(true).setTouchable(true).setOutsideTouchable(true).build();
            this.voteTipView.setAnchor(this.voteButton);
            if (this.hideVoteTipRunnable != null) {
                this.uiHandler.removeCallbacks(this.hideVoteTipRunnable);
            } else {
                this.hideVoteTipRunnable = new Runnable() {
                    @Override
                    public void run() {
                        TalentShowPanel.this.hideVoteTip();
                    }
                };
            }
            this.uiHandler.postDelayed(this.hideVoteTipRunnable, 4000L);
            this.voteTipPopup.showAtAnchorView(this.voteButton, 2, 0, 0, this.gapSmall);
        }
    }

    /**
     * Returns whether a showing vote tip was dismissed.
     */
    private boolean hideVoteTip() {
        if (this.voteTipPopup != null && this.voteTipPopup.isShowing()) {
            this.voteTipPopup.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Asks the live room host to open gifting for the top-slot star, then reports the click with
     * the current user id and whether that star is the room's own star.
     */
    private void sendGift() {
        MicStarDetailInfo detailInfo = getMicStarDetail(this.currentKugouId);
        Message msg = Message.obtain();
        msg.what = 400;
        // Without cached details the message keeps code 400 and carries no target; with details it
        // carries a GiftTarget and code 4001.
        if (detailInfo != null) {
            GiftTarget giftTarget = new GiftTarget(detailInfo.userId, detailInfo.kugouId, detailInfo.nickName, detailInfo.userLogo);
            // isSendToOthers is true when the star's user id differs from the room's cached user
            // id.
            giftTarget.isSendToOthers = detailInfo.userId != LiveRoomInOneStaticCache.getUserId();
            if (detailInfo.roomId == LiveRoomStateHelper.getRoomId()) {
                giftTarget.fromSource = 9;
            } else {
                giftTarget.fromSource = 10;
            }
            // The room id is narrowed to int for GiftTarget, so values beyond the int range would
            // wrap.
            giftTarget.roomId = (int) detailInfo.roomId;
            msg.obj = giftTarget;
            msg.what = 4001;
        }
        if (this.eventHandler != null) {
            this.eventHandler.handleMessage(msg);
        }
        String type = this.currentKugouId == LiveRoomStateHelper.getStarKugouId() ? "1" : "0";
        StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_multitalen_bigscreen_gift_click.getKey(), String.valueOf(this.currentUserId), type);
    }

    /**
     * Opens the user card of the star in a slot; out-of-range indexes, the anchor's own slot,
     * missing details and non-positive ids are ignored.
     */
    private void onSlotClick(int slotIndex) {
        List<MicStarSlot> list = this.slots;
        if (null == list || slotIndex < 0 || slotIndex >= list.size()) {
            return;
        }
        long kugouId = this.slots.get(slotIndex).kugouId;
        if (this.isAnchor && GlobalUser.getKugouId() == kugouId) {
            return;
        }
        MicStarDetailInfo detailInfo = getMicStarDetail(kugouId);
        if (detailInfo == null) {
            return;
        }
        MobileViewerEntity entity = new MobileViewerEntity();
        entity.kugouId = detailInfo.kugouId;
        entity.userId = detailInfo.userId;
        entity.nickName = detailInfo.nickName;
        entity.userLogo = detailInfo.userLogo;
        if (entity.kugouId <= 0 || entity.userId <= 0) {
            return;
        }
        // A config flag picks between PkDetectorHelper's card and a message to the live room host,
        // and only the message path may report the extra click event.
        if (FAConstant.isLinkMicVideoAreaShowUserCard()) {
            PkDetectorHelper.showUserCard(entity, 2);
        } else {
            Message msg = Message.obtain();
            msg.obj = entity;
            msg.arg1 = 2;
            msg.what = 700;
            if (this.eventHandler != null) {
                this.eventHandler.handleMessage(msg);
            }
            if (FAConstant.isLinkMicVideoAreaClickReport()) {
                StatisticsEvents.onEvent(DorvatiaRouter.getAppContext(), "fx_room_vision_click");
            }
        }
        // Statistics type is "1" for the top slot and "2" for any list slot.
        String type = slotIndex == 0 ? "1" : "2";
        StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_multitalen_videoarea_click.getKey(), type, String.valueOf(kugouId));
    }

    /**
     * Follows the top-slot star after reporting the click; a user who is not logged in is sent to
     * login instead.
     */
    private void followCurrentStar() {
        LongSparseArray<MicStarDetailInfo> starDetailMap = LiveRoomStateHelper.getMicStarDetailMap(this.isAnchor);
        if (starDetailMap == null || this.currentUserId <= 0) {
            return;
        }
        // The click is reported before the detail check, so it counts even when no detail is
        // cached.
        String type = this.currentKugouId == LiveRoomStateHelper.getStarKugouId() ? "1" : "0";
        StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_multitalen_bigscreen_follow_click.getKey(), String.valueOf(this.currentUserId), type);
        final MicStarDetailInfo detailInfo = starDetailMap.get(this.currentKugouId);
        if (detailInfo == null) {
            return;
        }
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(getContext());
        } else {
            FollowHelper.follow(getContext(), this.currentUserId, true, new FollowHelper.FollowCallback() {
                @Override
                public void onSuccess() {
                    // The cached detail is marked followed so updateFollowButton hides the button.
                    detailInfo.follow = 1;
                    TalentShowPanel.this.updateFollowButton(detailInfo);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        FxToast.show(TalentShowPanel.this.getContext(), errorMsg, 1);
                    } else {
                        FxToast.show(TalentShowPanel.this.getContext(), TalentShowPanel.this.getContext().getResources().getString(ResourceIds.StringIds.request_fail_tip), 1);
                    }
                }
            });
        }
    }

    /**
     * Toggles the selected state of the selection image.
     */
    public void setSelectedState(boolean selected) {
        if (this.selectedImage != null) {
            this.selectedImage.setSelected(selected);
        }
    }

    /**
     * Sets each slot's mic state image by matching states to userIds by index; value 1 shows the
     * image, anything else hides it.
     */
    public void updateMicStates(List<Integer> states) {
        if (states == null || states.size() <= 0 || this.userIds == null || this.userIds.size() <= 0) {
            return;
        }
        // E.g. states [1, 0] with userIds in mic order shows the image for the first star and
        // hides it for the second; extra entries on either side are ignored.
        for (int i = 0; i < states.size() && i < this.userIds.size(); i++) {
            long userId = this.userIds.get(i).longValue();
            if (userId > 0) {
                MicStarSlot slot = this.slotsByUserId.get(userId);
                if (slot != null) {
                    slot.setTagVisible(states.get(i).intValue() == 1);
                }
            }
        }
    }

    /**
     * Plays the volume animation on the slot of the speaking user when the level reaches 7 and the
     * user id parses to a positive number.
     */
    public void onMicVolume(TsPacketData.TsMicVolumeData data) {
        if (data == null) {
            return;
        }
        if (data.getV() < 7.0f || TextUtils.isEmpty(data.getU())) {
            return;
        }
        long userId = MicStarDetailHelper.parseLongOrZero(data.getU());
        if (userId <= 0) {
            return;
        }
        MicStarSlot slot = this.slotsByUserId.get(userId);
        if (slot == null || slot.animTagView == null) {
            return;
        }
        animateTag(slot.animTagView);
    }

    /**
     * Animates a volume tag by fading it in and pulsing its width; the start time and animator are
     * kept as view tags so each view has its own.
     */
    private void animateTag(final ImageView ivTag) {
        // At most one volume animation per second for each tag.
        long lastAnimTime = ivTag.getTag(timeTagKey) != null ? ((Long) ivTag.getTag(timeTagKey)).longValue() : 0L;
        if (System.currentTimeMillis() - lastAnimTime < 1000) {
            return;
        }
        ivTag.setTag(timeTagKey, Long.valueOf(System.currentTimeMillis()));
        final ValueAnimator valueAnimator = (ValueAnimator) ivTag.getTag(animTagKey);
        if (valueAnimator == null) {
            // Counts 0 to 440 over 440 ms with a linear interpolator, restarting twice, so one
            // trigger plays three pulses.
            final ValueAnimator animator = ValueAnimator.ofInt(0, 440);
            ivTag.setTag(animTagKey, animator);
            animator.setDuration(440L);
            animator.setRepeatCount(2);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (TalentShowPanel.this.rootLayout != null && ivTag != null) {
                        int value = ((Integer) animation.getAnimatedValue()).intValue();
                        int width = 0;
                        // Each pass starts at 0, so the view is made visible again after the
                        // previous pass hid it.
                        if (value <= 1) {
                            ivTag.setVisibility(View.VISIBLE);
                        }
                        // Fade in first, then grow the width up to 180 and shrink it back until 440.
                        if (value < 40) {
                            ivTag.setAlpha(value / 40.0f);
                            return;
                        }
                        if (value < 180) {
                            // E.g. value 110 is halfway through 40 to 180, giving 6dp plus 6dp, a
                            // width of 12dp.
                            width = (int) (((((float) (value - 40)) * 1.0f) / ((float) (180 - 40))) * TalentShowPanel.this.animWidthRange + TalentShowPanel.this.animMinWidth);
                        }
                        if (value > 180) {
                            // E.g. value 310 is halfway through 180 to 440, shrinking back to
                            // 12dp.
                            width = (int) (((((float) (440 - value)) * 1.0f) / ((float) (440 - 180))) * TalentShowPanel.this.animWidthRange + TalentShowPanel.this.animMinWidth);
                        }
                        ViewGroup.LayoutParams layoutParams = ivTag.getLayoutParams();
                        layoutParams.width = width;
                        ivTag.setLayoutParams(layoutParams);
                        // The last few values hide the tag so it disappears at the end of each
                        // pass.
                        if (value >= 435) {
                            ivTag.setVisibility(View.GONE);
                        }
                    }
                }
            });
            animator.start();
        } else if (valueAnimator.isRunning()) {
            valueAnimator.end();
        } else {
            valueAnimator.start();
        }
    }

    public void stopStartAnim() {
        if (this.startAnimContainer != null) {
            this.startAnimContainer.stop();
        }
    }

    /**
     * Callback from a slot when its ticket animation is free; it polls that star's next queued
     * vote until the MVP phase starts.
     */
    @Override
    public void onMicStarShow(long flushNow) {
        if (this.talentShowStarted) {
            return;
        }
        pollVote(flushNow);
    }

    private static boolean isVoteEnabled() {
        return TalentShowConfigHelper.isVoteEnabled();
    }

    /**
     * Maps a tap to a slot: first the top slot via the frame container's bounds, then the list
     * slots after converting the tap into list container coordinates.
     */
    public void onTapped(float tapX, float tapY) {
        Rect topSlotRect = toRect(getFrameContainer());
        if (topSlotRect.contains((int) tapX, (int) tapY)) {
            onSlotClick(0);
            return;
        }
        Rect rect = toRect(getListContainer());
        if (rect.contains((int) tapX, (int) tapY)) {
            // Slot bounds come from getLeft/getTop relative to the list container, so the tap is
            // shifted by the container's origin first.
            float x = tapX - rect.left;
            float y = tapY - rect.top;
            for (int i = 1; i < this.slots.size(); i++) {
                MicStarSlot slot = this.slots.get(i);
                if (slot.container != null && toRect(slot.container).contains((int) x, (int) y)) {
                    onSlotClick(i);
                    return;
                }
            }
        }
    }

    /**
     * True when the tap lands on a slot holding the room's own star, using the same hit testing as
     * onTapped.
     */
    public boolean isTapOnTop(float tapX, float tapY) {
        Rect topSlotRect = toRect(getFrameContainer());
        if (topSlotRect.contains((int) tapX, (int) tapY) && this.slots.get(0).kugouId == LiveRoomInOneStaticCache.getKugouId()) {
            return true;
        }
        Rect rect = toRect(getListContainer());
        if (!rect.contains((int) tapX, (int) tapY)) {
            return false;
        }
        float x = tapX - rect.left;
        float y = tapY - rect.top;
        for (int i = 1; i < this.slots.size(); i++) {
            MicStarSlot slot2 = this.slots.get(i);
            if (slot2.container != null && toRect(slot2.container).contains((int) x, (int) y) && slot2.kugouId == LiveRoomInOneStaticCache.getKugouId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a rect from the view's layout position, which is relative to its parent and ignores
     * translation.
     */
    private Rect toRect(View view) {
        Rect rect = new Rect();
        rect.top = view.getTop();
        rect.left = view.getLeft();
        rect.right = view.getRight();
        rect.bottom = view.getBottom();
        return rect;
    }

    /**
     * One star position: its views, the bound star and its mic number and total, plus the runnable
     * that asks the panel for the next vote animation.
     */
    private static class MicStarSlot implements Comparable<MicStarSlot> {
        long kugouId;
        private final TextView nameView;
        private final TextView ticketsView;
        private final ImageView badgeView;
        private final TextView numberView;
        private final ImageView rankIcon;
        /**
         * Set to the star's mic number by bindMicStar; used for sorting, tie-breaks and tips.
         */
        long rankValue;
        long tickets;
        private AddTicketAnimView ticketAnim;
        private ViewGroup container;
        int index;
        private ImageView tagView;
        private final ImageView animTagView;
        private TalentShowListener ticketListener;
        /**
         * Asks the panel to poll this star's vote queue; nothing happens while no star is bound.
         */
        private Runnable ticketRunnable = new Runnable() {
            @Override
            public void run() {
                if (MicStarSlot.this.ticketListener != null && MicStarSlot.this.kugouId > 0) {
                    MicStarSlot.this.ticketListener.onMicStarShow(MicStarSlot.this.kugouId);
                }
            }
        };

        /**
         * Orders slots by ascending mic number, with unbound slots (rankValue 0) first.
         */
        @Override
        public int compareTo(MicStarSlot other) {
            return compareRank(other);
        }

        MicStarSlot(TextView name, TextView tickets, ImageView badge, TextView number, ImageView rankIcon, ImageView tag, TalentShowListener listener) {
            this.nameView = name;
            this.ticketsView = tickets;
            this.badgeView = badge;
            this.numberView = number;
            this.rankIcon = rankIcon;
            this.animTagView = tag;
            this.ticketListener = listener;
        }

        /**
         * Binding a different star clears the previous star's pending ticket animation and, if the
         * animation view is idle, immediately polls the new star's queue.
         */
        public void setKugouId(long kugouId) {
            if (this.kugouId != kugouId) {
                if (this.kugouId > 0) {
                    this.ticketAnim.clear();
                }
                this.kugouId = kugouId;
                if (kugouId > 0 && isIdle()) {
                    this.ticketRunnable.run();
                }
            }
        }

        public ViewGroup getContainer() {
            return this.container;
        }

        /**
         * The ticket animation view is handed ticketRunnable through setOnAnimEndRunnable, which
         * lets the queued votes play one after another.
         */
        public void bindViews(ViewGroup container, AddTicketAnimView addTicketAnim, ImageView ivTag) {
            this.container = container;
            this.ticketAnim = addTicketAnim;
            addTicketAnim.setOnAnimEndRunnable(this.ticketRunnable);
            this.tagView = ivTag;
        }

        public void setTagVisible(boolean visible) {
            if (this.tagView != null) {
                this.tagView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Updates both the displayed number and the stored total that later comparisons use.
         */
        public void setTickets(long tickets) {
            this.ticketsView.setText(String.format("%s", Long.valueOf(tickets)));
            this.tickets = tickets;
        }

        /**
         * Zero or negative increments are not animated.
         */
        public void showTicketAnim(long tickets) {
            if (tickets > 0) {
                this.ticketAnim.addTickets(tickets, null);
            }
        }

        /**
         * Delegates to the ticket animation view; onVote and setKugouId use it to decide whether
         * to poll now.
         */
        public boolean isIdle() {
            return this.ticketAnim.isIdle();
        }

        /**
         * The ticket count is shown only while voting is enabled.
         */
        public void showViews() {
            this.nameView.setVisibility(View.VISIBLE);
            if (TalentShowPanel.isVoteEnabled()) {
                this.ticketsView.setVisibility(View.VISIBLE);
            }
            this.numberView.setVisibility(View.VISIBLE);
        }

        /**
         * Clears the bound star, texts, totals and icons, and stops both the volume animation and
         * any pending ticket animation.
         */
        public void reset() {
            this.rankIcon.setImageDrawable(null);
            this.kugouId = 0L;
            this.ticketsView.setText("");
            this.numberView.setText("");
            this.nameView.setText("");
            this.badgeView.setVisibility(View.GONE);
            this.rankIcon.setVisibility(View.GONE);
            this.ticketsView.setVisibility(View.GONE);
            this.numberView.setVisibility(View.GONE);
            this.nameView.setVisibility(View.GONE);
            setTagVisible(false);
            this.rankValue = 0L;
            this.tickets = 0L;
            ValueAnimator animator = (ValueAnimator) this.animTagView.getTag(TalentShowPanel.animTagKey);
            if (animator != null) {
                animator.cancel();
            }
            this.animTagView.setVisibility(View.GONE);
            this.ticketAnim.clear();
        }

        /**
         * Compares by rankValue without subtraction, so large long values cannot overflow the
         * result.
         */
        public int compareRank(MicStarSlot other) {
            if (this.rankValue > other.rankValue) {
                return 1;
            }
            if (this.rankValue < other.rankValue) {
                return -1;
            }
            return 0;
        }
    }
}
