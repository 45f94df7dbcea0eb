/*
 * Drives the multi-mic and PK overlay of a live room: the four public entry points onStartLinkMic,
 * onStartPk, onMvpStart and onEntityUpdate take socket entities and move currentState between
 * "START_LINK_MIC", "START_PK" and "MVP". Each entry point refreshes container visibility, the PK
 * countdown and the seat layout in MultiMicPlayInfoView, and the PK ones also refresh the clan
 * race bar with its own CD timer. Ticket messages come in through addVote and wait in per-kugouId
 * queues. A queue is drained one entry at a time when its seat is idle, or when the seat's ticket
 * animation ends and onMicStarShow is called back. Both countdown timers skip repeated socket
 * messages by comparing timestamps. applyLayoutParams and computeSizes tear everything down,
 * cancelling timers, animators, the union tip dialog and pending handler callbacks.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LongSparseArray;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.guard.helper.GuardJumpHepler;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MicStar;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.multiroom.TsPacketData;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicCeleAboutEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicFeedBackEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicStateChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.entity.MultiMicVoteEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.api.ApiCommonParams;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.MicStarDetailHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.widget.TalentShowListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.pkdetector.callback.PkDetectorHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveRoomEntityFactory2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.enterproxy.Source;
import com.zaltatro.dorvatia.router.FABundleConstant;
import com.zaltatro.dorvatia.router.FALiveRoomRouter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MultiMicPkPanel extends MultiMicViewUILayerHelper implements TalentShowListener {

    private ImageView pkStatusView;
    private TextView countdownTextView;
    private ImageView modeIconView;
    private View clanRaceLayout;          // 公会入口
    private View clanRaceContainer;
    private TextView clanNameTextView;    // 公会名称
    private TextView clanContentTextView; // 公会内容
    private TextView clanCdTextView;      // 公会CD
    private ImageView celebrationView;    // 问号图标
    private MultiMicPlayInfoView playInfoView;
    public static int DEFAULT_COLOR_MASK = 0x00011111;

    // 加成
    private View addContainerView;
    private ImageView addAvatarView;
    private ImageView addLightningView;
    private ImageView addLeftLightView;
    private ImageView addRightLightView;
    private TextView addTextView;
    private AnimatorSet addSetAnimator;
    private AnimatorSet addLightAnimator;

    // 缓存
    private List<MicStar> micStarList = new ArrayList<>();              // 按上麦用户列表顺序排列的主播
    /**
     * Holds "", "START_LINK_MIC", "START_PK" or "MVP". clearState resets it to "", so after a
     * teardown the next onEntityUpdate always goes through a full onStartLinkMic or onStartPk
     * instead of a partial refresh.
     */
    private String currentState = "";
    private CountDownTimer pkCountDownTimer;
    private CountDownTimer clanRaceCountDownTimer;
    /**
     * Whole seconds left, as last reported by the PK timer's onTick. updatePkCountdown compares
     * each new server countdown against it to decide whether the running timer has drifted and
     * must be restarted.
     */
    private long pkCountdownSeconds;
    private float clanCdSeconds;
    /**
     * Socket timestamp of the message that started the running PK timer; zero means no timer is
     * tied to a message. A repeat of the same timestamp while the timer runs is ignored.
     */
    private long lastPkTime;
    private long lastClanRaceTime;
    private boolean pkTimerRunning;
    private boolean clanRaceTimerRunning;
    private String lastPkId;

    private MultiMicCeleAboutEntity celebrationEntity;
    private Dialog unionTipDialog;
    private MultiMicSocketEntity currentEntity;
    /* 以用户kugouId为key缓存ticket */
    private LongSparseArray<LinkedList<MultiMicVoteEntity>> voteQueueMap = new LongSparseArray<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean hideCountdown = false;
    private MultiMicPlayInfoView.AvatarClickListener playInfoListener;
    private TextView unionTipTextView;
    private boolean isHost;
    private boolean clanRaceEnabled;
    /**
     * Static, so the value read by the most recently constructed panel applies to every instance.
     * A vote queue longer than this is coalesced in consumeVotes instead of being shown entry by
     * entry.
     */
    private static int maxVoteListSize = 5;
    /**
     * Fraction of an oversized vote queue that consumeVotes collapses into a single displayed
     * entry. It is static and clamped to 0..1 by the constructor.
     */
    private static double votePercent = 0.5;
    /**
     * Horizontal distance in pixels that the left and right light views slide apart during the
     * addition animation.
     */
    private int addOffsetX;

    public MultiMicPkPanel(Activity activity,
            ViewGroup rootContainer,
            boolean host,
            LiveRoomHost liveMedia,
            MultiMicPlayInfoView.AvatarClickListener listener) {
        super(activity, rootContainer, host, liveMedia, true);
        // Clamps the configured fraction into 0..1, so a config of 1.4 becomes 1 and -0.2 becomes
        // 0. With 0, consumeVotes collapses nothing for a long queue and shows nothing from it on
        // that call.
        votePercent = FAConstant.getDoubleConfig(FAConstantKey.art_pk_vote_list_precent);
        votePercent = Math.min(votePercent, 1);
        votePercent = Math.max(votePercent, 0);

        // Enforces a floor of 5, so a configured size of 3 still lets up to 5 queued votes be
        // shown one by one before coalescing starts.
        maxVoteListSize = FAConstant.getIntConfig(FAConstantKey.art_pk_vote_list_size);
        maxVoteListSize = Math.max(maxVoteListSize, 5);

        isHost = host;
        clanRaceEnabled = FAConstant.isLiveRoom2022UnionPageantryEnabled();
        playInfoListener = listener;
        // Converts 115 dp to pixels once; showAdditionAnimation reuses this value for both light
        // translations.
        addOffsetX = DisplayUtils.dip2px(getContext(), (float) 115);
        initViews();
    }

    /**
     * Looks up the overlay's views through overlayView and wires every click handler. It runs once
     * from the constructor after isHost and playInfoListener are assigned, because it reads both
     * to pick the mode icon and to configure playInfoView.
     */
    private void initViews() {
        pkStatusView = overlayView.findViewById(R.id.multi_mic_pk_status);
        countdownTextView = overlayView.findViewById(R.id.multi_mic_countdown);
        modeIconView = overlayView.findViewById(R.id.multi_mic_mode_icon);
        clanRaceLayout = overlayView.findViewById(R.id.multi_mic_clan_race_layout);
        clanRaceContainer = overlayView.findViewById(R.id.multi_mic_setting_entry);
        clanNameTextView = overlayView.findViewById(R.id.multi_mic_clan_prefix);
        clanContentTextView = overlayView.findViewById(R.id.multi_mic_clan_content);
        clanCdTextView = overlayView.findViewById(R.id.multi_mic_clan_cd);
        celebrationView = overlayView.findViewById(R.id.multi_mic_celebration);

        // Hosts and viewers get different mode icons; only viewers get a click handler on it
        // below.
        modeIconView.setImageResource(isHost ? R.drawable.fa_multi_mic_mode_host : R.drawable.fa_multi_mic_mode_viewer);

        playInfoView = overlayView.findViewById(R.id.multi_mic_play_info);
        playInfoView.setTalentShowListener(this);
        playInfoView.setRankEnabled(isHost);
        playInfoView.setAnimListener(playInfoListener);

        addContainerView = overlayView.findViewById(R.id.pk_addition_container);
        addAvatarView = addContainerView.findViewById(R.id.pk_addition_avatar);
        addLightningView = addContainerView.findViewById(R.id.pk_addition_lightning);
        addLeftLightView = addContainerView.findViewById(R.id.pk_addition_left_light);
        addRightLightView = addContainerView.findViewById(R.id.pk_addition_right_light);
        addTextView = addContainerView.findViewById(R.id.pk_addition_text);
        // The custom typeface is loaded from app assets; if that throws, the text view keeps its
        // default font and setup continues.
        try {
            addTextView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/zihun181hao.ttf"));
        } catch (Exception e) {
            // 字体加载失败时使用默认字体
        }

        if (!isHost) {
            modeIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isHost) {
                        // Reads the rule page URL from remote config under the given keys and
                        // falls back to a built-in page when the config is empty.
                        String url = FxConfigManager.getInstance().getConfigValue(
                                new FxConfigKey("html.dorvatia.cterm.multi_free_interact_m_views_rule",
                                        "show.html.multifreelinkmic.rule"));

                        if (TextUtils.isEmpty(url)) {
                            url = "https://h5.example/cterm/multi_free_interact/m/views/rule.html";
                        }

                        // A fixed query string is appended before parsing, and display is then
                        // forced to 1. The result is posted on EventBus2 as a GetCommonWebUrlEvent
                        // for whichever component opens web dialogs.
                        url += "?overlay=0&type=half&gravity=bottom&width=100&height=60&userRole=0";

                        WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);

                        params.display = 1;

                        //请求打开url
                        EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));
                    }
                }
            });
        }
        playInfoView.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item clicks are not handled here: the clicked view's tag is wrapped in a message
                // and handed to liveMedia.
                liveMedia.handleMessage(Delegate.createMessageWithObject(12122299, v.getTag()));
            }
        });
        playInfoView.setGroupClickListener(new MultiMicPlayInfoView.GroupClickListener() {
            @Override
            public void onGroupClick(View v, int groupIndex) {
                // Both rank entries share one branch. Inside it the current entity picks between a
                // team rank page, a single-star rank page (PK), or the non-PK star actions.
                if (v.getId() == R.id.multi_mic_rank_entry || v.getId() == R.id.multi_mic_team_rank_entry) {
                    MultiMicSocketEntity socketEntity = LiveRoomStateHelper.getMultiMicEntity(isHost);

                    // Without a current multi-mic entity there is nothing to build a URL or action
                    // from, so the click is dropped.
                    if (socketEntity == null) {
                        return;
                    }
                    if (socketEntity.isPkMode()) {
                        if (socketEntity.isTeamPkMode()) {
                            // 团战分组排行
                            String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.MULTI_FREE_CLAN_RANK_URL);
                            if (TextUtils.isEmpty(url)) {
                                url = "https://m.example/cterm/multi_free_interact/m/views/clan_rank.html";
                            }
                            // Builds the team rank URL: the fixed half-dialog query, then roomId
                            // and the clicked group index, then pkId and multiId appended one
                            // parameter at a time.
                            url = GuardJumpHepler.appendUrlParam(GuardJumpHepler.appendUrlParam(
                                    url + "?overlay=0&type=half&gravity=bottom&width=100&height=60",
                                    "roomId", String.valueOf(LiveRoomStateHelper.getRealRoomId())),
                                    // 分组
                                    "groups", String.valueOf(groupIndex));

                            // pk场次
                            url = GuardJumpHepler.appendUrlParam(url, "pkId", socketEntity.getPkId());
                            // 多人连麦场次 multiId
                            url = GuardJumpHepler.appendUrlParam(url, "multiId", socketEntity.getMultiId());
                            // For the mic star whose kugouId equals the room id, adds starKugouId
                            // and a role. Role is 1 when that star's groups field matches the
                            // clicked group, otherwise 2. If no star matches, neither parameter is
                            // added.
                            if (socketEntity.getMicStarList() != null) {
                                for (MicStar micStar : socketEntity.getMicStarList()) {
                                    // 当前主播所在分组 role=1，否则 role=2
                                    if (micStar.kugouId == LiveRoomStateHelper.getRoomId()) {
                                        url = GuardJumpHepler.appendUrlParam(url, "starKugouId", String.valueOf(micStar.kugouId));
                                        url = GuardJumpHepler.appendUrlParam(url, "role", String.valueOf(micStar.groups == groupIndex ? 1 : 2));
                                    }
                                }
                            }
                            WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
                            params.display = 1;
                            //请求打开url
                            EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));
                        } else {
                            // Single-star rank only works when the clicked view carries a MicStar
                            // tag; any other tag makes the click do nothing.
                            if (v.getTag() instanceof MicStar) {
                                MicStar micStar = (MicStar)v.getTag();

                                String url = FxConfigManager.getInstance().getConfigValue(
                                        new FxConfigKey("html.dorvatia.cterm.multi_free_interact_m_views_rank"));

                                if (TextUtils.isEmpty(url)) {
                                    url = "https://h5.example/cterm/multi_free_interact/m/views/rank.html";
                                }
                                url = url + "?overlay=0&type=half&gravity=bottom&width=100&height=60";
                                // pk场次
                                url = GuardJumpHepler.appendUrlParam(
                                        url,
                                        "pkId", socketEntity.getPkId());
                                // 排行主播房间id
                                url = GuardJumpHepler.appendUrlParam(
                                        url,
                                        "roomId", String.valueOf(micStar.roomId));
                                // 排行主播kugouId
                                url = GuardJumpHepler.appendUrlParam(
                                        url,
                                        "starKugouId", String.valueOf(micStar.kugouId));
                                // 多麦排行
                                url = GuardJumpHepler.appendUrlParam(
                                        url,
                                        "multiId", socketEntity.getMultiId());

                                WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
                                params.display = 1;
                                //请求打开url
                                EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));
                            }
                        }
                    } else {
                        if (v.getTag() instanceof MicStar) {
                            MicStar micStar = (MicStar) v.getTag();
                            // A plain viewer who is not a participant, clicking a star (userType
                            // 2) who is neither the viewer nor the current room, is sent into that
                            // star's room, with the current room id and avatar passed along as the
                            // previous room.
                            if (!isHost && !LiveRoomInOneStaticCache.isMultiMicParticipant() && micStar.kugouId != GlobalUser.getKugouId() &&
                                    micStar.kugouId != (LiveRoomStateHelper.getRoomId()) && micStar.userType == 2) {
                                // 跳转房间
                                FALiveRoomRouter.obtain()
                                        .setLiveRoomListEntity(LiveRoomEntityFactory2.createLiveRoomListEntity(micStar.kugouId, micStar.roomId, "", micStar.nickName))
                                        .setFAKeySource(Source.FREE_MIC)
                                        .setLastRoomId(LiveRoomInOneStaticCache.getRoomId3())
                                        .setLastRoomAvatar(LiveRoomInOneStaticCache.getUserLogo())
                                        .enter(getContext());
                            } else {
                                // msg stays null when the clicked star is the room itself and
                                // dynamics are disabled; in that case nothing is sent.
                                Message msg = null;
                                // For anyone other than the room star, a user-info message (code
                                // 700, arg1 3) is built from the star's userId, rich level and
                                // nickname. Clicking the room star instead requests its dynamics
                                // page.
                                if (micStar.kugouId != LiveRoomStateHelper.getRoomId()) {
                                    MobileViewerEntity userInfo = new MobileViewerEntity();
                                    userInfo.userId = micStar.userId;
                                    userInfo.richLevel = micStar.richlevel;
                                    userInfo.nickName = micStar.nickName;
                                    msg = Delegate.createMessageWithObject(700, userInfo);
                                    msg.arg1 = 3;
                                } else {
                                    if (!LiveRoomInOneStaticCache.isDynamicsDisabled()) {
                                        // 自己 显示动态
                                        msg = Delegate.createMessageWithArgs(12024,
                                                FABundleConstant.DYNAMIC_FROM_LIVEROOM, 0);
                                    }
                                }
                                if (msg != null) {
                                    liveMedia.handleMessage(msg);
                                }
                            }
                        }
                    }
                } else if (v.getId() == R.id.multi_mic_edit_entry) {
                    // The edit entry only reacts for multi-mic participants.
                    if (LiveRoomInOneStaticCache.isMultiMicParticipant()) {
                        liveMedia.handleMessage(Delegate.createMessage(12122289));
                    }
                } else if (v.getId() == R.id.multi_mic_detector_entry && (v.getTag() instanceof MicStar)) {
                    MicStar micStar = (MicStar) v.getTag();
                    MobileViewerEntity viewerEntity = new MobileViewerEntity();
                    viewerEntity.kugouId = micStar.kugouId;
                    viewerEntity.userId = micStar.userId;
                    viewerEntity.nickName = micStar.nickName;
                    viewerEntity.userLogo = micStar.userLogo;
                    viewerEntity.isStar = micStar.userType == 2 ? 1 : 0;
                    // The user card is shown only when both ids are positive; a MicStar tag with a
                    // zero id is ignored.
                    if (viewerEntity.kugouId <= 0 || viewerEntity.userId <= 0) {
                        return;
                    }
                    PkDetectorHelper.showUserCard(viewerEntity, 0);
                } else {
                    // Any other group child tagged with a MicStar is forwarded to liveMedia as an
                    // object message.
                    if (v.getTag() instanceof MicStar) {
                        MicStar micStar = (MicStar) v.getTag();
                        liveMedia.handleMessage(Delegate.createMessageWithObject(205757, micStar));
                    }
                }
            }
        });

        celebrationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof MultiMicCeleAboutEntity) {
                    MultiMicCeleAboutEntity entity = (MultiMicCeleAboutEntity) v.getTag();
                    // The tag is set only by a successful queryCelebration with non-empty tips;
                    // this check also covers an entity whose tips are empty.
                    if (TextUtils.isEmpty(entity.tips)) {
                        return;
                    }

                    // Builds a rounded tips bubble with fixed dp padding and a max width of 153
                    // dp, then anchors it to the icon with a 20 dp offset.
                    int young = DisplayUtils.dip2px(activity, 10);
                    EasyTipsView tipsView = new EasyTipsView(activity,
                            activity.getResources().getColor(R.color.multi_mic_tips_bg), 0, 0.905f, young,
                            DisplayUtils.dip2px(activity, 5), young, young);
                    tipsView.setMaxWidth(DisplayUtils.dip2px(activity, (float) 153));
                    tipsView.setText(entity.tips);
                    tipsView.setTextColor(activity.getResources().getColor(R.color.multi_mic_tips_text));
                    tipsView.setTextSize(12);
                    final PopupBuilder popupBuilder = PopupBuilder.create()
                            .setContentView(tipsView).setFocusable(false);
                    popupBuilder.showAtAnchorView(v, 2, 1, DisplayUtils.dip2px(activity, (float) 20), 0);
                    // 3秒后自动消失
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (popupBuilder != null && popupBuilder.isShowing()) {
                                popupBuilder.dismiss();
                            }
                        }
                    }, 3000);
                }
            }
        });

        clanRaceContainer = overlayView.findViewById(R.id.multi_mic_setting_entry);

        // The settings entry records a statistics click event and then asks liveMedia, through a
        // message, to open settings.
        clanRaceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_multimic_onmic_setting_click.getKey());
                liveMedia.handleMessage(Delegate.createMessage(12122289));
            }
        });
    }

    /**
     * Chooses one of three label modes. In PK with a positive countdown it runs a CountDownTimer.
     * Outside PK it shows the entity message, or a default text, and cancels the timer. In PK with
     * no countdown left it hides the label. vipMicStar is only used for the MVP prefix text.
     */
    private void updatePkCountdown(final MultiMicSocketEntity entity, final MicStar vipMicStar) {
        int countdown = (int) entity.getCountdown(); // S

        if (countdown > 0 && entity.isPkMode()) {
            countdownTextView.setVisibility(View.VISIBLE);
            // 快速连续socket消息的处理, 不重复启动定时器
            if (entity.getTime() > 0 && entity.getTime() == lastPkTime && pkTimerRunning) {
                return;
            }
            // Restarts when no timer runs, when the server countdown differs from the last ticked
            // seconds, or when currentState differs from the entity type. For example, if the
            // timer last ticked 42 and the server now says 40, the old timer is cancelled and a 40
            // s one starts.
            if (!pkTimerRunning || Math.abs(countdown - pkCountdownSeconds) > 0 || !currentState.equals(entity.getType())) {
                // 修正定时器与服务端时间差较大的情形
                if (pkCountDownTimer != null) {
                    pkCountDownTimer.cancel();
                }
                // Recording the timestamp here lets a burst of identical socket messages hit the
                // early return above instead of restarting the timer.
                lastPkTime = entity.getTime(); // 取时间戳来比较
                // 先显示初始时间
                final long durationMs = countdown * 1000;
                // Writes the full duration immediately, so the label is correct before the first
                // asynchronous tick arrives.
                updateCountdownText(durationMs, entity, vipMicStar, durationMs);
                final CountDownTimer timer = new CountDownTimer(durationMs, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        updateCountdownText(millisUntilFinished, entity, vipMicStar, durationMs);
                        // Integer division floors the remainder: 59400 ms left stores 59. That
                        // value is what the next socket countdown is compared against.
                        pkCountdownSeconds = millisUntilFinished / 1000;

                    }

                    @Override
                    public void onFinish() {
                        // Clearing all three fields lets the next message with a positive
                        // countdown start a fresh timer unconditionally.
                        pkCountdownSeconds = 0;
                        pkTimerRunning = false;
                        lastPkTime = 0;
                        countdownTextView.setVisibility(View.GONE);
                    }

                };
                pkCountDownTimer = timer;
                pkTimerRunning = true;
                timer.start();
            }
        } else if (!entity.isPkMode()) {
            if (pkCountDownTimer != null) {
                pkCountDownTimer.cancel();
            }
            lastPkTime = 0;
            countdownTextView.setVisibility(View.VISIBLE);
            countdownTextView.setText(TextUtils.isEmpty(entity.getMsg()) ? "自由连麦中" : entity.getMsg());
        } else {
            // PK mode with no remaining countdown: the timer is stopped and the label hidden.
            if (pkCountDownTimer != null) {
                pkCountDownTimer.cancel();
            }
            lastPkTime = 0;
            countdownTextView.setVisibility(View.GONE);
        }
    }

    private void updateCountdownText(long millisUntilFinished, MultiMicSocketEntity entity, MicStar vipMicStar, long durationMs) {
        // In the MVP stage the prefix depends on whether the leading star has tickets. In PK the
        // label shows the time remaining. Otherwise it shows elapsed time: durationMs 60000 with
        // 45000 left shows the format of 15000 ms.
        if (entity.isMVPStage()) {
            countdownTextView.setText((vipMicStar != null && vipMicStar.tickets > 0 ? "荣耀时刻 " : "PK结束 ") + MicStarDetailHelper.formatTimer(millisUntilFinished));
        } else if (entity.isPkMode()) {
            countdownTextView.setText(MicStarDetailHelper.formatTimer(millisUntilFinished));
        } else {
            countdownTextView.setText(MicStarDetailHelper.formatTimer(durationMs - millisUntilFinished));
        }
    }

    /**
     * 接收ticket消息
     */
    public void addVote(MultiMicVoteEntity entity) {
        // Votes without a positive kugouId or total are dropped entirely. Valid ones update the
        // seat view first and are then queued per kugouId.
        if (entity.getKugouId() > 0 && entity.getTotal() > 0) {
            playInfoView.onVoteUpdate(entity);
            LinkedList<MultiMicVoteEntity> queue = voteQueueMap.get(entity.getKugouId());
            if (queue == null) {
                queue = new LinkedList<>();
                voteQueueMap.put(entity.getKugouId(), queue);
            }
            queue.offer(entity);
            MultiMicPlayInfoView.SeatHolder seatHolder = playInfoView.getSeatByUserId(entity.getUserId());
            // While the seat still plays a ticket animation, the entry waits in the queue until
            // onMicStarShow (the animation's end) consumes it.
            if (seatHolder != null && !seatHolder.isTicketAnimating()) {
                // When the seat is found and idle, the queue drains right away. When no seat
                // matches the userId, the entry stays queued until onMicStarShow is called for
                // that kugouId.
                consumeVotes(entity.getKugouId());
            }
        }
    }

    /**
     * 消费头像对应的ticket队列
     *
     * @param kugouId mic绑定的酷狗id
     */
    private void consumeVotes(long kugouId) {
        // Shows at most one vote per call. Everything else waits for the next call, which comes
        // from addVote or from the seat's animation end.
        LinkedList<MultiMicVoteEntity> queue = voteQueueMap.get(kugouId);
        if (queue == null || queue.isEmpty()) {
            return;
        }
        MultiMicVoteEntity votesToShow = null;
        int totalSize = queue.size();
        // Coalescing example with size 5 and percent 0.5: a queue of 8 gives removeCount 4. The
        // first four are polled and the one with the largest total is kept, a later one winning
        // ties. That one is shown and the other four stay queued.
        if (totalSize > maxVoteListSize) {
            int removeCount = (int) (totalSize * votePercent);
            removeCount = Math.min(removeCount, totalSize); // 防止 votePercent > 1
            if (removeCount > 0) {
                AppLog.debug("addTlsTicket", "开始丢弃过多的ticket socket消息");
            }
            for (int i = 0; i < removeCount; i++) {
                if (votesToShow == null) {
                    votesToShow = queue.poll();
                } else {
                    MultiMicVoteEntity next = queue.poll();
                    if (next != null && next.getTotal() >= votesToShow.getTotal()) {
                        // 保留总数较大的
                        votesToShow = next;
                    }
                }
            }
        } else {
            // At or below the limit, the oldest vote is shown as is.
            votesToShow = queue.poll();
        }

        if (votesToShow != null) {
            showVote(votesToShow);
        }
    }

    /**
     * 显示一条ticket数据
     */
    private void showVote(MultiMicVoteEntity msg) {
        // If the seat for this user is gone by the time the vote is shown, the vote is dropped.
        MultiMicPlayInfoView.SeatHolder seatHolder = playInfoView.getSeatByUserId(msg.getUserId());
        if (seatHolder != null) {

            seatHolder.onMicVolumeUpdate(msg.getTickets(), msg.getAddition(), msg.getTotal());
            // Only votes for the room's own star (kugouId equals room id) can trigger the addition
            // animation; showAdditionAnimation applies its own further gates.
            if (msg.getKugouId() == (LiveRoomStateHelper.getRoomId())) {
                showAdditionAnimation(msg.isSpecialExtraGift(), msg.getSpecialExtraContent(),
                        msg.getUserLogo(), msg.getSpecialExtraMultiple());
            }
        }
    }

    /**
     * 消费对应kugouId的ticket队列
     */
    @Override
    public void onMicStarShow(long kugouId) {
        // Seat callbacks with a non-positive kugouId are ignored, since votes are never queued
        // under such keys.
        if (kugouId > 0) {
            consumeVotes(kugouId);
        }
    }

    /**
     * Enters free link-mic mode. It hides the PK status and, for viewers, the mode icon, removes
     * the clan race bar, clears the focus user, refreshes countdown and seats, and then publishes
     * the new state.
     */
    public void onStartLinkMic(MultiMicSocketEntity entity, ArrayList<Long> micOnUserList, int layoutType) {
        updateVisibility();
        if (pkStatusView.getVisibility() != View.GONE) {
            pkStatusView.setVisibility(View.GONE);
        }
        if (!isHost) {
            if (modeIconView.getVisibility() != View.GONE) {
                modeIconView.setVisibility(View.GONE);
            }
        }
        hideClanRace();

        playInfoView.setFocusUserId(0L);
        updatePkCountdown(entity, null);
        updateMicStars(entity, micOnUserList, layoutType);
        // Must run before currentState is overwritten: notifyPkEnd only sends its message when the
        // previous state was "START_PK".
        notifyPkEnd();
        currentState = "START_LINK_MIC";
        // The static PK flag and the posted MultiMicStateChangeEvent let other components read the
        // new mode after this call.
        LiveRoomInOneStaticCache.setPkMode(false);
        EventBus2.getDefault().post(new MultiMicStateChangeEvent());
    }

    /**
     * Enters PK mode: shows the PK status (and, for viewers, the mode icon), refreshes countdown,
     * seats and clan race, and notifies liveMedia before recording "START_PK".
     */
    public void onStartPk(MultiMicSocketEntity entity, ArrayList<Long> micOnUserList, int layoutType) {
        updateVisibility();
        if (pkStatusView.getVisibility() != View.VISIBLE) {
            pkStatusView.setVisibility(View.VISIBLE);
        }
        if (!isHost && modeIconView.getVisibility() != View.VISIBLE) {
            modeIconView.setVisibility(View.VISIBLE);
        }

        playInfoView.setFocusUserId(0L);
        updatePkCountdown(entity, null);
        updateMicStars(entity, micOnUserList, layoutType);
        updateClanRace(entity);
        liveMedia.handleMessage(Delegate.createMessage(205758));
        currentState = "START_PK";
        LiveRoomInOneStaticCache.setPkMode(true);
        EventBus2.getDefault().post(new MultiMicStateChangeEvent());
    }

    /**
     * Does nothing while clan race is disabled by config or after computeSizes. Without race data
     * the bar is hidden and its timer stopped. Otherwise it fills the texts, restarts the CD timer
     * when needed and updates the main seat's progress ring.
     */
    private void updateClanRace(MultiMicSocketEntity entity) {
        if (!clanRaceEnabled) {
            return;
        }
        MultiMicSocketEntity.MultiMicCanRace race = entity.getClanRace();
        if (race != null) {
            // Work done only when the bar first appears: fetch the celebration tip for a PK in
            // progress, and push the container down 7 dp. hideClanRace puts the margin back to 0.
            if (clanRaceLayout.getVisibility() != View.VISIBLE) {
                clanRaceLayout.setVisibility(View.VISIBLE);
                if (entity.isPkIng()) {
                    queryCelebration(entity.getPkId());
                }
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) clanRaceContainer.getLayoutParams();
                lp.topMargin = DisplayUtils.dip2px(activity, 7);
                clanRaceContainer.setLayoutParams(lp);
            }
            clanContentTextView.setText(StringUtils2.formatDisplayText(race.getContent()));
            clanNameTextView.setText(StringUtils2.formatDisplayText(race.getPrefixName()));
            updateClanRaceCountdown(race, entity.getTime());

            MultiMicPlayInfoView.SeatHolder seatHolder = playInfoView.getMainSeat();
            if (seatHolder != null && seatHolder.star != null) {
                // CD期间，显示公会贡献，cd结束或未参与公会CD，不显示公会贡献
                if (!TextUtils.isEmpty(seatHolder.star.clanName)) {
                    // Progress is drawn in degrees out of 360 as elapsed CD over total CD. With
                    // totalCd 60 and cd 15 it is 360 × 45 / 60 = 270. A zero cd, or one equal to
                    // the total, hides the ticket container.
                    if (race.getCd() > 0 && race.getTotalCd() > 0 && race.getTotalCd() - race.getCd() > 0) {
                        seatHolder.ticketContainer.setVisibility(View.VISIBLE);
                        float cd = race.getCd();
                        seatHolder.progressBar.setProgress((int)(360 * ((race.getTotalCd() - cd) / race.getTotalCd())));
                    } else {
                        seatHolder.ticketContainer.setVisibility(View.GONE);
                    }
                }
            }
            // The bonus tip is shown at most once per pkId: lastPkId remembers the last one and is
            // cleared only by clearState.
            if (!TextUtils.isEmpty(race.getExtraBonus())) {
                // 同一场PK只弹一次
                if (entity.isPkIng() && !entity.getPkId().equals(lastPkId)) {
                    showUnionTip(race.getExtraBonus());
                    lastPkId = entity.getPkId();
                }
            }
        } else {
            hideClanRace();
        }
    }

    /**
     * Restarts the clan CD timer only for a positive CD that either has no running timer or
     * differs from the last ticked seconds. A repeated socket timestamp while the timer runs is
     * ignored, mirroring updatePkCountdown.
     */
    private void updateClanRaceCountdown(MultiMicSocketEntity.MultiMicCanRace clanRace, final long socketTime) {
        final int countdown = clanRace.getCd(); // S
        if (countdown > 0 && (!clanRaceTimerRunning || Math.abs(countdown - clanCdSeconds) > 0)) {
            if (socketTime > 0 && socketTime == lastClanRaceTime && clanRaceTimerRunning) {
                return;
            }
            lastClanRaceTime = socketTime;
            if (clanRaceCountDownTimer != null) {
                clanRaceCountDownTimer.cancel();
            }

            final long duration = countdown * 1000;
            // Shows the starting seconds at once; a CD of 30 reads "30s" before the first tick.
            clanCdTextView.setText((duration / 1000) + "s");
            clanCdTextView.setVisibility(View.VISIBLE);
            final CountDownTimer timer = new CountDownTimer(duration, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    clanCdTextView.setText((millisUntilFinished / 1000) + "s");
                    clanCdSeconds = millisUntilFinished / 1000;
                    MultiMicPlayInfoView.SeatHolder seatHolder = playInfoView.getMainSeat();
                    // The ring is recomputed each second from currentEntity, which
                    // setCurrentEntity supplies. Without it, or without a main seat, only the text
                    // is updated.
                    if (currentEntity != null && currentEntity.getClanRace() != null && seatHolder != null) {
                        MultiMicSocketEntity.MultiMicCanRace race = currentEntity.getClanRace();
                        // As long as the remaining seconds do not exceed the total, the ring
                        // advances. If they do, the ring is filled and the ticket container
                        // hidden.
                        if (race.getTotalCd() - clanCdSeconds >= 0) {
                            seatHolder.progressBar.setProgress((int)(360 * ((race.getTotalCd() - clanCdSeconds) / race.getTotalCd())));
                        } else {
                            if (seatHolder.ticketContainer.getVisibility() == View.VISIBLE) {
                                seatHolder.progressBar.setProgress(360);
                                seatHolder.ticketContainer.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // Resetting the fields lets the next CD start a new timer, and the full ring
                    // with a hidden container leaves the seat in its no-CD state.
                    clanCdSeconds = 0;
                    lastClanRaceTime = 0;
                    clanRaceTimerRunning = false;
                    clanCdTextView.setVisibility(View.GONE);
                    MultiMicPlayInfoView.SeatHolder seatHolder = playInfoView.getMainSeat();
                    if (seatHolder != null && seatHolder.ticketContainer.getVisibility() == View.VISIBLE) {
                        seatHolder.progressBar.setProgress(360);
                        seatHolder.ticketContainer.setVisibility(View.GONE);
                    }
                }
            };

            clanRaceCountDownTimer = timer;
            clanRaceTimerRunning = true;
            timer.start();
        }
    }


    /**
     * Layout changes are undone only when the bar was visible. The timer and its bookkeeping are
     * reset every time, so a later CD always starts a new timer.
     */
    private void hideClanRace() {
        if (clanRaceLayout.getVisibility() == View.VISIBLE) {
            clanRaceLayout.setVisibility(View.GONE);
            clanCdTextView.setVisibility(View.GONE);
            celebrationView.setVisibility(View.GONE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) clanRaceContainer.getLayoutParams();
            lp.topMargin = 0;
            clanRaceContainer.setLayoutParams(lp);
        }
        if (clanRaceCountDownTimer != null) {
            clanRaceCountDownTimer.cancel();
            clanRaceCountDownTimer = null;
        }
        clanRaceTimerRunning = false;
        clanCdSeconds = 0;
        lastClanRaceTime = 0;
    }

    /**
     * Builds the dialog lazily on first use and reuses it afterwards, changing only the text. It
     * prefers a skin drawable for the background and falls back to the bundled one when the skin
     * has none.
     */
    private void showUnionTip(String msg) {
        if (unionTipDialog == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.fa_multi_mic_union_tip_dialog, null);
            unionTipTextView = view.findViewById(R.id.union_tip_text);
            View container = view.findViewById(R.id.union_tip_container);

            Drawable drawable = SkinResourceManager.getInstance(activity).getDrawable("fa_multi_mic_union_add_dlg_bg");
            if (drawable == null) {
                container.setBackgroundResource(R.drawable.fa_multi_mic_union_tip_bg);
            } else {
                ViewBackgroundHelper.setBackground(container, drawable);
            }
            unionTipDialog = new Dialog(activity, R.style.union_tip_dialog);
            unionTipDialog.setContentView(view);
            unionTipDialog.setCanceledOnTouchOutside(false);
            unionTipDialog.setCancelable(true);

            // Places the tip 170 dp below the top, 170 dp wide with content height, with the dim
            // flag removed and a transparent window background, so only the tip card is visible.
            WindowManager.LayoutParams params = unionTipDialog.getWindow().getAttributes();
            params.width = DisplayUtils.dip2px(activity, (float) 170);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.y = DisplayUtils.dip2px(activity, (float) 170);
            unionTipDialog.getWindow().setGravity(Gravity.TOP);
            params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            unionTipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));//去掉Dialog外的背景
            unionTipDialog.getWindow().setAttributes(params);

        }

        unionTipTextView.setText(StringUtils2.formatDisplayText(msg));
        unionTipDialog.show();
        // Auto-dismisses after 3 seconds unless clearState already dismissed it and removed this
        // callback.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (unionTipDialog != null && unionTipDialog.isShowing()) {
                    unionTipDialog.dismiss();
                }
            }
        }, 3000);
    }


    /**
     * Fetches the celebration tip for a PK id. It is skipped for an empty id or when the cached
     * entity already belongs to this id. A failure or empty tips leaves the cache unchanged, so
     * the same id is queried again on a later call.
     */
    private void queryCelebration(final String pkId) {
        if (TextUtils.isEmpty(pkId)) {
            return;
        }

        if (celebrationEntity != null) {
            if (pkId.equals(celebrationEntity.localPkId)) {
                return;
            }
        }

        HttpClientFactory.create().addHeaders(ApiCommonParams.getCommonHeaders())
                .params(ApiCommonParams.getCommonParams())
                .addParam("starKugouId", LiveRoomStateHelper.getRoomId())
                .addParam("pkId", pkId)
                .setTag(activity.getClass())
                .setUrl("https://api.example/platform/multifreelinkmic/http/celebration/query/questionmark")
                .setConfigKey(new FxConfigKey("api.fx.platform.multifreelinkmic_http_celebration_query_questionmark",
                        "show.room.celebration.query.questionmark"))
                .get()
                .execute(new ObjectCallback<MultiMicCeleAboutEntity>(){

                    @Override
                    public void onSuccess(MultiMicCeleAboutEntity entity) {
                        // Replies that arrive after the activity started finishing are ignored, so
                        // no view is touched.
                        if (DisplayUtils.isActivityFinishing(activity)) {
                            return;
                        }
                        if (entity != null && !TextUtils.isEmpty(entity.tips)) {
                            // The reply is cached with the pkId it was requested for; that stamp
                            // is what the duplicate check above compares against.
                            celebrationEntity = entity;
                            celebrationEntity.localPkId = pkId;
                            celebrationView.setVisibility(View.VISIBLE);
                            celebrationView.setTag(entity);
                        } else {
                            celebrationView.setVisibility(View.GONE);
                            celebrationView.setTag(null);
                        }
                    }

                    @Override
                    public void onFail(Integer statusCode, String errorMessage) {
                        if (DisplayUtils.isActivityFinishing(activity)) {
                            return;
                        }
                        celebrationView.setVisibility(View.GONE);
                        celebrationView.setTag(null);
                    }

                    @Override
                    public void onNetworkError() {
                        // Network errors take the same path as an HTTP failure and hide the icon.
                        onFail(-1, null);
                    }
                });
    }

    /**
     * 部分参数变动
     */
    public void onEntityUpdate(MultiMicSocketEntity entity, ArrayList<Long> micOnUserList, int layoutType) {
        // An empty pkId or "0" means link-mic mode, anything else means PK. A state change takes
        // the full entry method, while the same state only refreshes visibility, countdown and
        // seats, plus clan race in PK.
        if (TextUtils.isEmpty(entity.getPkId()) || "0".equals(entity.getPkId())) {
            if (!"START_LINK_MIC".equals(currentState)) {
                onStartLinkMic(entity, micOnUserList, layoutType);
            } else {
                updateVisibility();
                updatePkCountdown(entity, null);
                updateMicStars(entity, micOnUserList, layoutType);
            }

        } else if (!"START_PK".equals(currentState)) {
            onStartPk(entity, micOnUserList, layoutType);
        } else {
            updateVisibility();
            updatePkCountdown(entity, null);
            updateMicStars(entity, micOnUserList, layoutType);
            updateClanRace(entity);
        }
    }

    public void onMvpStart(MultiMicSocketEntity entity, ArrayList<Long> micOnUserList, int layoutType) {
        // Picks the leading star for the MVP countdown prefix and the single-star highlight.
        MicStar vipMicStar = MultiMicPlayInfoView.findPkStar(entity.getMicStarList());

        // The highlight runs only on entering MVP, not on repeated MVP messages.
        if (!"MVP".equals(currentState)) {
            if (pkStatusView.getVisibility() != View.GONE) {
                pkStatusView.setVisibility(View.GONE);
            }
            // 团战模式：票数领先一方分组的主播进行ticket Bling
            if (entity.isTeamPkMode() && entity.getMicStarList() != null) {
                // Team mode highlights every star in the leading group. Red 120 vs blue 80 selects
                // group 1 and red 80 vs blue 120 selects group 2. A tie also selects group 1.
                int vipGroups = -1;
                if (entity.getRedGroupsTicketTotal() >= entity.getBlueGroupsTicketTotal()) {
                    vipGroups = 1;
                } else if (entity.getBlueGroupsTicketTotal() > entity.getRedGroupsTicketTotal()) {
                    vipGroups = 2;
                }
                for (MicStar micStar : entity.getMicStarList()) {
                    if (micStar.groups == vipGroups) {
                        refreshStarVote(micStar);
                    }
                }
            } else {
                // ticket Bling
                if (vipMicStar != null && vipMicStar.tickets > 0) {
                    // A leader with zero tickets gets no highlight.
                    refreshStarVote(vipMicStar);
                }
            }
        }
        updateVisibility();
        updatePkCountdown(entity, vipMicStar);
        updateMicStars(entity, micOnUserList, layoutType);
        updateClanRace(entity);
        // Called while currentState still holds the previous value, so the PK-end message is sent
        // only when coming straight from "START_PK".
        notifyPkEnd();
        currentState = "MVP";
        LiveRoomInOneStaticCache.setPkMode(true);
        EventBus2.getDefault().post(new MultiMicStateChangeEvent());
    }

    private void notifyPkEnd() {
        // Sent once per PK, only on leaving "START_PK". Moving from "MVP" to link-mic sends
        // nothing.
        if ("START_PK".equals(currentState)) {
            liveMedia.handleMessage(Delegate.createMessage(205760));
        }
    }

    private void refreshStarVote(MicStar vipMicStar) {
        // A star already seated plays its intro animation now. Otherwise its userId becomes
        // playInfoView's focus user; the entry methods reset the focus to 0.
        MultiMicPlayInfoView.SeatHolder seatHolder = playInfoView.getSeatByUserId(vipMicStar.userId);
        if (seatHolder != null) {
            seatHolder.playIntroAnim();
        } else {
            playInfoView.setFocusUserId(vipMicStar.userId);
        }
    }

    private void updateVisibility() {
        // While hideCountdown is set, the container's visibility is left as it is. Otherwise the
        // container is made invisible (keeping its space) for link type 4 when the static cache
        // asks to hide the link container, and visible in every other case.
        if (!hideCountdown) {
            if (LiveRoomInOneStaticCache.getMultiMicSocketEntity() != null && LiveRoomInOneStaticCache.getMultiMicSocketEntity().getLinkType() == 4 && LiveRoomInOneStaticCache.shouldHideLinkContainer()) {
                container.setVisibility(View.INVISIBLE);
            } else {
                container.setVisibility(View.VISIBLE);
            }
        }
        playInfoView.setVisibility(View.VISIBLE);
    }

    public void setHideCountdown(boolean hideCountdown) {
        // Only stored here; updateVisibility reads it on the next state update.
        this.hideCountdown = hideCountdown;
    }

    /**
     * Hosts and participants take the seat list straight from the entity, including its layout
     * type. Plain viewers rebuild the list in micOnUserList order and use the layoutType passed
     * in.
     */
    private void updateMicStars(final MultiMicSocketEntity entity, ArrayList<Long> micOnUserList, int layoutType) {
        List<MicStar> micStars;
        if (isHost || LiveRoomInOneStaticCache.isMultiMicParticipant()) {
            layoutType = entity.getLayoutType();
            micStars = entity.getMicStarList();
            playInfoView.updateLayout(entity, micStars, layoutType);
        } else {
            // micStarList is reused and cleared on each call, so it always mirrors the latest
            // micOnUserList. An empty or null list leaves it empty.
            micStarList.clear();
            List<MicStar> socketMicStarList = entity.getMicStarList();
            List<MicStar> oldMicStarList = playInfoView.getDisplayStars();
            if (micOnUserList != null && micOnUserList.size() > 0) {
                for (int i = 0; i < micOnUserList.size(); i++) {
                    MicStar starItem = findMicStar(micOnUserList.get(i), socketMicStarList);
                    // socket此时不能获取头像、昵称的主播, 使用旧数据填充
                    if (starItem.kugouId == 0 && oldMicStarList != null && oldMicStarList.size() > 0) {
                        // A placeholder star from findMicStar has kugouId 0, so its display data
                        // is copied over from the previously displayed star with the same userId.
                        // When several match, the last one wins.
                        for (int j = 0; j < oldMicStarList.size(); j++) {
                            MicStar oldStarItem = oldMicStarList.get(j);
                            if (oldStarItem != null && oldStarItem.userId == starItem.userId) {
                                starItem = oldStarItem;
                            }
                        }
                    }
                    micStarList.add(starItem);
                }
            }
            micStars = micStarList;
        }
        playInfoView.updateLayout(entity, micStars, layoutType);
    }

    /**
     * Linear search by userId. When no star matches, it returns a new MicStar with only userId
     * set, so callers never receive null.
     */
    private MicStar findMicStar(long micId, List<MicStar> micStarList) {

        if (micStarList != null && micStarList.size() > 0) {
            int len = micStarList.size();
            for (int i = 0; i < len; i++) {
                MicStar micStar = micStarList.get(i);
                if (micStar != null && micStar.userId == micId) {
                    return micStar;
                }
            }
        }

        MicStar star = new MicStar();
        star.userId = micId;
        return star;
    }

    /**
     * Plays the boost banner only when all gates pass: a special extra gift, non-empty text, no
     * effect blocking, the skin background present and the feature enabled. ticketNum decides
     * whether the lightning frames also play.
     */
    public void showAdditionAnimation(boolean isOnFansGroup, String additionStr, String addAvatarUrl, int ticketNum) {
        if (!isOnFansGroup || TextUtils.isEmpty(additionStr)) {
            return;
        }

        if (LiveRoomInOneStaticCache.getEffectBlockLevel() > 0) {
            return;
        }

        Drawable drawable = SkinResourceManager.getInstance(addContainerView.getContext()).getDrawable("fa_pkroom_addition_bg");
        if (drawable == null) {
            return;
        }

        if (!FAConstant.isPkSpecialExtraGiftEnabled()) {
            return;
        }

        if (addContainerView != null) {
            addContainerView.setVisibility(View.VISIBLE);
            ViewBackgroundHelper.setSkinBackground(addContainerView.getContext(), "fa_pkroom_addition_bg", addContainerView);

            ImageLoader.with(addAvatarView.getContext())
                    .load(ImageUrlHelper.getSizedUrl(addAvatarUrl, "85x85"))
                    .placeholder(R.drawable.fa_default_avatar)
                    .circle()
                    .into(addAvatarView);

            addTextView.setText(additionStr);

            addContainerView.setVisibility(View.VISIBLE);
            // The banner sequence is a 200 ms scale and fade in, an 800 ms hold at full alpha and
            // a 200 ms fade out, 1200 ms in all.
            ObjectAnimator containerInAnimator = ObjectAnimator
                    .ofFloat(addContainerView, View.SCALE_X, 0f, 1f)
                    .setDuration(200);

            ObjectAnimator containerInAlphaAnimator = ObjectAnimator
                    .ofFloat(addContainerView, View.ALPHA, 0f, 1f)
                    .setDuration(200);

            ObjectAnimator containerInAnimatorY = ObjectAnimator
                    .ofFloat(addContainerView, View.SCALE_Y, 0f, 1f)
                    .setDuration(200);

            AnimatorSet containerSet = new AnimatorSet();
            containerSet.playTogether(containerInAnimator, containerInAnimatorY, containerInAlphaAnimator);

            ObjectAnimator containerAlphaAnimator = ObjectAnimator
                    .ofFloat(addContainerView, View.ALPHA, 1f, 1f)
                    .setDuration(800);

            ObjectAnimator containerOutAlphaAnimator = ObjectAnimator
                    .ofFloat(addContainerView, View.ALPHA, 1f, 0f)
                    .setDuration(200);
            // A banner still running is cancelled so the new one restarts from the beginning.
            // Visibility is set back because cancelling fires the old fade-out listener, which
            // hides the container.
            if (addSetAnimator != null && addSetAnimator.isRunning()) {
                addSetAnimator.cancel();
                addContainerView.setVisibility(View.VISIBLE);
            }
            addSetAnimator = new AnimatorSet();
            addSetAnimator.playSequentially(containerSet, containerAlphaAnimator, containerOutAlphaAnimator);
            addSetAnimator.start();

            // The listener is attached to the fade-out step only, so the container is hidden once
            // that step ends or is cancelled.
            containerOutAlphaAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    addContainerView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    addContainerView.setVisibility(View.GONE);
                }
            });

            // 处理闪电动画
            if (ticketNum >= 300) {

                // The frame animation is built once and then reused; later calls only restart the
                // AnimationDrawable already on the view. If building fails, the lightning stays
                // hidden.
                Drawable oldDrawable = addLightningView.getDrawable();

                AnimationDrawable finalDrawable = null;
                if (!(oldDrawable instanceof AnimationDrawable)) {
                    finalDrawable = createLightningAnimation();
                    addLightningView.setImageDrawable(finalDrawable);
                } else {
                    finalDrawable = (AnimationDrawable) oldDrawable;
                }

                if (finalDrawable != null) {
                    addLightningView.setVisibility(View.VISIBLE);
                    finalDrawable.start();
                } else {
                    addLightningView.setVisibility(View.GONE);
                }
            } else {
                addLightningView.setVisibility(View.GONE);
            }

            // Both lights slide outward by addOffsetX over 800 ms while fading from 0 up to 1 and
            // back to 0. Any run still in progress is cancelled first.
            ObjectAnimator leftLightIn = ObjectAnimator
                    .ofFloat(addLeftLightView, View.TRANSLATION_X, 0, -addOffsetX)
                    .setDuration(800);

            ObjectAnimator rightLightIn = ObjectAnimator
                    .ofFloat(addRightLightView, View.TRANSLATION_X, 0, addOffsetX)
                    .setDuration(800);

            ObjectAnimator leftLightAlpha = ObjectAnimator
                    .ofFloat(addLeftLightView, View.ALPHA, 0, 1f, 0f)
                    .setDuration(800);

            ObjectAnimator rightLightAlpha = ObjectAnimator
                    .ofFloat(addRightLightView, View.ALPHA, 0, 1f, 0f)
                    .setDuration(800);

            ViewBackgroundHelper.setSkinBackground(addLeftLightView.getContext(), "fa_liveoom_pk_add_multiple_light", addLeftLightView);
            ViewBackgroundHelper.setSkinBackground(addRightLightView.getContext(), "fa_liveoom_pk_add_multiple_light", addRightLightView);
            if (addLightAnimator != null && addLightAnimator.isRunning()) {
                addLightAnimator.cancel();
            }
            addLightAnimator = new AnimatorSet();
            addLightAnimator.playTogether(rightLightIn, leftLightIn, leftLightAlpha, rightLightAlpha);
            addLightAnimator.start();
        }
    }

    /**
     * Loads 14 skin frames of 43 ms each, 602 ms per cycle. A missing frame or an exception makes
     * it return null, which the caller treats as no lightning.
     */
    private AnimationDrawable createLightningAnimation() {
        AnimationDrawable animationDrawable = null;
        int count = 14;
        try {
            AnimationDrawable frames = new AnimationDrawable();
            SkinResourceManager manager = SkinResourceManager.getInstance(getContext());
            for (int i = 0; i < count; i++) {
                String name = String.format("fa_liveoom_pk_add_multiple_lightning_%d", i);
                Drawable item = manager.getDrawable(name);
                if (item == null) {
                    return null;
                }
                frames.addFrame(item, 43);
            }
            animationDrawable = frames;
        } catch (Exception e) {
            // 帧资源加载失败时不显示闪电动画
        }
        return animationDrawable;
    }


    /**
     * Full teardown: hides the container and the seats, then resets all cached state.
     */
    public void applyLayoutParams() {
        hideViews();
        clearState();
    }

    private void hideViews() {
        container.setVisibility(View.GONE);
        playInfoView.setVisibility(View.GONE);
        playInfoView.clearSeats();
    }

    /**
     * Brings the panel back to its just-constructed state so the next entity starts from scratch.
     * It resets the state string and timestamps, clears the static PK flag, the seat cache, the
     * bonus and celebration caches, the clan race, dialogs, timers and animators.
     */
    private void clearState() {
        lastPkTime = 0;
        lastClanRaceTime = 0;
        currentState = "";
        LiveRoomInOneStaticCache.setPkMode(false);
        micStarList.clear();
        lastPkId = null;
        celebrationEntity = null;
        hideClanRace();

        if (unionTipDialog != null && unionTipDialog.isShowing()) {
            unionTipDialog.dismiss();
        }

        if (pkCountDownTimer != null) {
            pkCountDownTimer.cancel();
            pkCountDownTimer = null;
        }
        if (addSetAnimator != null && addSetAnimator.isRunning()) {
            // end() rather than cancel() jumps the banner to its final values and fires the
            // fade-out end listener, which hides the container.
            addSetAnimator.end();
        }
        if (addLightAnimator != null && addLightAnimator.isRunning()) {
            addLightAnimator.cancel();
        }
        currentEntity = null;
        // Drops every pending delayed runnable on this handler, including the 3-second dismissals
        // posted for popups and the union tip.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void setMuteState(boolean mute) {
        // Only the main seat carries this mute state; the other seats get theirs through
        // setMicIndexes.
        if (playInfoView.getMainSeat() != null) {
            playInfoView.getMainSeat().setMute(mute);
        }
    }

    public void setMicIndexes(List<Integer> indexes) {
        playInfoView.updateMuteStates(indexes);
    }

    public void updateMicVolume(TsPacketData.TsMicVolumeData volumeList) {
        playInfoView.onMicVolume(volumeList);
    }

    public void computeSizes() {
        // Besides the teardown, it switches clan race off; nothing in this class sets
        // clanRaceEnabled back to true afterwards.
        applyLayoutParams();
        clanRaceEnabled = false;
    }

    public void setCurrentEntity(MultiMicSocketEntity currentEntity) {
        // Supplies the entity that the clan CD timer's ticks read the total CD from.
        this.currentEntity = currentEntity;
    }

    public void onFeedBack(MultiMicFeedBackEntity data) {
        if (playInfoView == null) {
            return;
        }
        // Only feedback with stream type 1 reaches the seats; all other types are ignored.
        if (data.getStreamType() == 1) {
            playInfoView.onFeedback(data);
        }
    }

    public void updatePkId(long pkId) {
        if (playInfoView != null) {
            // The value passed in is handed to playInfoView's refresh-by-kugouId lookup.
            playInfoView.refreshSeatByKugouId(pkId);
        }
    }

    public void updateLinkState(long kugouId, boolean isLink) {
        playInfoView.updateLinkState(kugouId, isLink);
    }

    public void dispatchTouchDown(float deltaY, float deltaX) {
        // Touches are forwarded only once playInfoView has seat children; before that nothing
        // happens.
        if (playInfoView != null && playInfoView.getChildCount() > 0) {
            playInfoView.onTouchSeat(deltaY, deltaX);
        }
    }

    public boolean handleTouch(float deltaY, float x) {
        // Returns false when there are no seats, so callers treat the touch as not hitting this
        // panel.
        if (playInfoView != null && playInfoView.getChildCount() > 0) {
            return playInfoView.isSelfTouched(deltaY, x);
        }
        return false;
    }
}
