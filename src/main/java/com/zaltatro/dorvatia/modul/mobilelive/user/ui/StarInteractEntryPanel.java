/*
 * Builds and drives the star's bottom sheet of interactive entries in a live room, such as PK
 * modes, connect-mic, lottery, topic, mini-program, drift bottle and portrait entries. The
 * constructor inflates one root view and wires listeners, preloadEntryStates and loadEntryConfigs
 * start background queries, and showPanel re-evaluates every entry from static caches, remote
 * flags and HTTP replies before showing the dialog. Clicks pass through interceptClick, are routed
 * to a handler that mostly sends a Delegate message or posts an EventBus2 event, and then the
 * panel is dismissed. In a concert room a server list of closed entry ids, kept in closedEnums,
 * hides matching entries and is consulted by the async handlers through isEntryEnabled. Socket
 * command 301101 is registered on every time tick and turns a matching enrollment-result push into
 * a tip dialog.
 */
package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.famp.FampLauncher;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.bi.BiStatistics;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.network.http.ProtocolConstant;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigKey;
import com.zaltatro.dorvatia.allinone.common.network.http.FxConfigManager;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils2;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.ImageUrlUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView;
import com.zaltatro.dorvatia.allinone.common.widget.common.FxCornerTextView;
import com.zaltatro.dorvatia.allinone.network.BaseStringCallback;
import com.zaltatro.dorvatia.allinone.network.DefaultLoggingCallback;
import com.zaltatro.dorvatia.allinone.network.JsonObjectCallback;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.network.callback.ResponseCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.TipsEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.TipsItem;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.FloatBottleEnterWebHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.MessageBoardHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.StatisticsHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.KucyStatisticsHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.kucy.helper.UploadTokenManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.multiroom.helper.MultiLinkHttpConfig;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPSceneType;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.SceneState;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity.TopicConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.GuessMpHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.PaintHangHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.allinone.widget.FlowLayout;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.http.RequestProcessor;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.livehall.widget.PopupWindowCompat;
import com.zaltatro.dorvatia.modul.mainframe.entity.EmotionShowStateEntity;
import com.zaltatro.dorvatia.modul.mobilelive.bottle.event.FloatBottleEvent;
import com.zaltatro.dorvatia.modul.mobilelive.entity.ConcertCloseInteractEntity;
import com.zaltatro.dorvatia.modul.mobilelive.multimic.entity.MultiMicCornerMarkEntity;
import com.zaltatro.dorvatia.modul.mobilelive.multiroom.protocol.MultiRoomProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.protocol.ConcertProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.protocol.EmotionShowProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.taskpk.TaskPkGrayRequest;
import com.zaltatro.dorvatia.modul.mobilelive.teampk.entity.QuickPkInfo;
import com.zaltatro.dorvatia.modul.mobilelive.teampk.entity.StarLeagueInfo;
import com.zaltatro.dorvatia.modul.mobilelive.teampk.entity.StarTeamPkTips;
import com.zaltatro.dorvatia.modul.mobilelive.teampk.entity.StarTeamStatusEvent;
import com.zaltatro.dorvatia.modul.mobilelive.teampk.protocol.StarTeamPkProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.EmptyUserEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.GetStarCardConfigEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.entity.SnatchCoinLotteryEntity;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.MusicianConcertHelper;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.MobileLiveUserProtocol;
import com.zaltatro.dorvatia.modul.mobilelive.user.protocol.TopicConfigRequest;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.songV2.StarSingAndPlaySongHelper;
import com.zaltatro.shortvideo.common.utils.ClickUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for every entry view and as the socket listener for command 301101,
 * so both kinds of input arrive on the same instance.
 */
public class StarInteractEntryPanel extends BaseViewerPanel
        implements View.OnClickListener, SocketMessageListener {

    // ── 视图 ──
    private View rootView;
    /**
     * Holds the entry views; showPanel resets its column spacing to 6 and row spacing to 4 on
     * every show.
     */
    private FlowLayout gridLayout;

    // ── 各入口布局 ──
    private LinearLayout artPkLayout;       // 才艺PK
    private View teamPkLayout;              // 战队PK
    private LinearLayout quickPkLayout;     // 快速PK
    private LinearLayout sprintPkLayout;    // 冲刺赛
    private LinearLayout ceremonyPkLayout;  // 颁奖仪式PK
    private LinearLayout chickenPkLayout;   // 吃鸡
    private LinearLayout taskPkLayout;      // 任务PK
    private View freeConnectMicLayout;      // 自由连线
    private LinearLayout voteLayout;        // 投票
    private RelativeLayout topicLayout;     // 话题
    private LinearLayout connectMicLayout;  // 连麦
    private LinearLayout evaluationLayout;  // 评测入口
    private LinearLayout brainLayout;       // 小程序入口
    private LinearLayout floatBottleLayout; // 漂流瓶入口
    private LinearLayout talentShowLayout;  // 才艺展示入口
    private LinearLayout lotteryLayout;     // 抽奖入口
    private LinearLayout coinLotteryLayout; // 幸运币抽奖入口
    private LinearLayout guessMpLayout;     // 游戏小程序入口
    private LinearLayout aiCardLayout;      // 百变形象入口
    /**
     * Bound to the main looper; its only use here is the delayed StarTeamStatusEvent post after
     * the join-league confirm button.
     */
    private Handler mainHandler;

    // ── 红点 ──
    private FxCornerTextView micRedPoint;
    private FxCornerTextView evaluationRed; // 评测红点

    private FxCornerTextView topicRedPoint; // 话题红点
    /**
     * Not looked up in initViews but at the end of updateBrainEntry, which initViews calls last,
     * so it is set once construction finishes.
     */
    private FxCornerTextView emotionRedPoint;   // 留言板新消息数
    private ViewGroup emotionLayout; // 表情入口区域
    private FxCornerTextView brainRed;

    // ── 弹框 ──
    private Dialog bottomDialog;
    private PopupWindowCompat teamPkTipsPopup;
    private Dialog joinLeagueDialog;
    private LinearLayout selfPortraitLayout; // 个人画像入口
    private View selfPortraitRed;            // 个人画像红点
    /**
     * Held strongly by the panel while it only holds the panel weakly, so a pending portrait
     * status query can't keep the panel alive.
     */
    private PortraitListener portraitListener;
    private MobileLiveUserProtocol portraitProtocol;

    // ── 标志位 ──
    private boolean closeInteractLoadingFlag = false;
    /**
     * Set to true only by a successful grayStar request and never set back within this class;
     * checkMultiMicTip refuses to show the free-connect entry while it is false.
     */
    private boolean grayStarEnabled;
    private View lotteryRed;             // 抽奖入口红点
    private boolean coinLotteryOpen; // 幸运币抽奖是否开启
    private TextView freeConnectUnion;   // 自由连线角标
    private TextView teamPkUnion;        // 战队PK角标

    // ── 数据 ──
    private int floatBottleCount;
    /**
     * Status from the latest team PK tips reply; the values 1 and 2 choose which tip string is
     * sent, and 1 also allows the anchored popup.
     */
    private int teamPkStatus;
    private FxCornerTextView floatBottleRed;
    /**
     * Entry ids closed for the concert room. Null means not loaded or not in concert room state; a
     * non-null empty list means loaded with nothing closed.
     */
    private List<Integer> closedEnums;

    /**
     * The handler and portrait listener must exist before initViews; setListeners must follow
     * initViews, because it dereferences every entry view and the popup built in initPopupTips.
     */
    public StarInteractEntryPanel(Activity activity, LiveViewerHelper viewerHelper) {
        super(activity, viewerHelper);
        mainHandler = new Handler(Looper.getMainLooper());
        portraitListener = new PortraitListener(this);
        initViews();
        setListeners();
    }

    private void initViews() {
        // No parent is passed, so the view is not attached here; createView hands this same
        // instance to the base panel.
        rootView = LayoutInflater.from(getContext2()).inflate(
                R.layout.fx_mobile_live_room_star_bottom_interact_dialog_layout, null);
        gridLayout = (FlowLayout) rootView.findViewById(R.id.fa_mobile_live_room_star_grid_fl);

        // 各入口布局
        artPkLayout = (LinearLayout) rootView.findViewById(R.id.fa_mobile_live_room_star_art_pk_ll);
        teamPkLayout = rootView.findViewById(R.id.fa_mobile_live_star_room_team_pk_rl);
        quickPkLayout = (LinearLayout) rootView.findViewById(R.id.fa_mobile_live_star_room_quick_pk_ll);
        sprintPkLayout = (LinearLayout) rootView.findViewById(R.id.fa_mobile_live_star_room_sprint_pk_ll);
        ceremonyPkLayout = (LinearLayout) rootView.findViewById(R.id.fa_mobile_live_room_star_ceremony_pk_ll);
        chickenPkLayout = (LinearLayout) rootView.findViewById(R.id.fa_mobile_live_star_room_chicken_pk_ll);
        taskPkLayout = (LinearLayout) rootView.findViewById(R.id.fa_mobile_live_star_room_task_pk_ll);
        evaluationLayout = (LinearLayout) rootView.findViewById(R.id.fa_kucy_mobile_live_star_room_evaluation);
        evaluationRed = (FxCornerTextView) rootView.findViewById(R.id.fa_kucy_live_room_evaluation_red);
        freeConnectMicLayout = rootView.findViewById(R.id.fa_mobile_live_star_room_free_connect_microphone_ll);
        freeConnectUnion = (TextView) rootView.findViewById(R.id.fa_mobile_live_star_room_free_connect_union);
        teamPkUnion = (TextView) rootView.findViewById(R.id.fa_mobile_live_star_room_team_pk_union);
        voteLayout = (LinearLayout) rootView.findViewById(R.id.fa_mobile_live_star_room_vote_ll);
        emotionLayout = (ViewGroup) rootView.findViewById(R.id.fa_mobile_live_star_room_emotion_ll);

        topicLayout = (RelativeLayout) rootView.findViewById(R.id.fa_mobile_live_star_room_topic_rl);
        topicRedPoint = (FxCornerTextView) rootView.findViewById(R.id.fx_mobile_live_room_star_topic_red_point);

        // popup tips
        initPopupTips();

        connectMicLayout = (LinearLayout) rootView.findViewById(R.id.fa_mobile_live_interact_connect_mic_rl);
        // Starts hidden; only showConnectMicLayout makes it visible, and findEntryView id 200 can
        // hide it again.
        connectMicLayout.setVisibility(View.GONE);
        micRedPoint = (FxCornerTextView) rootView.findViewById(R.id.fa_mobile_live_interact_connect_mic_red_point);

        // 小程序入口
        brainLayout = (LinearLayout) rootView.findViewById(R.id.fa_brain_layout);
        brainRed = (FxCornerTextView) rootView.findViewById(R.id.fa_brain_detain_icon_red);

        // 漂流瓶
        floatBottleLayout = (LinearLayout) rootView.findViewById(R.id.fa_float_bottle_layout);
        floatBottleRed = (FxCornerTextView) rootView.findViewById(R.id.fa_float_bottle_icon_red);

        // 才艺展示
        talentShowLayout = (LinearLayout) rootView.findViewById(R.id.fa_live_room_star_talent_show_ll);

        // 抽奖
        lotteryLayout = (LinearLayout) rootView.findViewById(R.id.fa_live_lottrey_layout);
        lotteryRed = rootView.findViewById(R.id.fa_live_lottrey_red);
        // 幸运币抽奖
        coinLotteryLayout = (LinearLayout) rootView.findViewById(R.id.fa_live_coin_lottery_layout);

        // 游戏小程序
        guessMpLayout = (LinearLayout) rootView.findViewById(R.id.fa_live_room_star_guess_mp_layout);
        // The field is declared further down the class; Java field order doesn't matter, so it is
        // assigned here like the others.
        guessMpRed = rootView.findViewById(R.id.fa_live_room_star_guess_mp_red);
        // 个人画像
        selfPortraitLayout = (LinearLayout) rootView.findViewById(R.id.fa_live_self_portrait_layout);
        selfPortraitRed =  rootView.findViewById(R.id.fa_live_self_portrait_red);
        // 百变形象
        aiCardLayout = (LinearLayout) rootView.findViewById(R.id.fa_live_star_ai_card_layout);
        // Runs only from initViews, so the brain entry's visibility is decided once per panel and
        // not refreshed by showPanel.
        updateBrainEntry();
    }
    /** 游戏小程序红点 */
    private View guessMpRed;

    /**
     * Shows or hides the game mini-program entry from GuessMpHelper; the show statistic fires on
     * every showPanel while the entry is showable, and the red dot is only touched in that case.
     */
    private void updateGuessMpEntry() {
        if (GuessMpHelper.isShowable()) {
            if (guessMpLayout != null) {
                guessMpLayout.setVisibility(View.VISIBLE);
                StatisticsEvents.onEvent(getContext2(), "fx_game_yuyan_entrance_new_show");
            }
            if (guessMpRed != null) {
                if (GuessMpHelper.isRedPointVisible()) {
                    guessMpRed.setVisibility(View.VISIBLE);
                } else {
                    guessMpRed.setVisibility(View.GONE);
                }
            }
        } else if (guessMpLayout != null) {
            guessMpLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any successful response, whatever its body, enables the free-connect entry through
     * checkMultiMicTip; failure and network error leave grayStarEnabled unchanged.
     */
    private void checkGrayStar() {
        HttpClientFactory.newDefaultClient()
                .setProtocol(MultiLinkHttpConfig.getProtocol())
                .setRequestMode(MultiLinkHttpConfig.getRequestMode())
                .setRequestTag(activity.getClass())
                .setUrl("https://fx.service.example/platform/multifreelinkmic/http/grayStar")
                .setConfigKey(new FxConfigKey("api.fx.platform.multifreelinkmic_http_grayStar"))
                .build().execute(new BaseStringCallback() {

            @Override
            public void onFail(Integer statusCode, String message) {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSuccess(String data) {
                grayStarEnabled = true;
                checkMultiMicTip();
            }
        });
    }

    /**
     * All four conditions must hold: mini-programs open for stars, the brain program enabled, a
     * non-empty default app id, and the entry not hidden in the cache.
     */
    private void updateBrainEntry() {
        if (FAConstant.isMiniProgramOpenStar() && FAConstant.isAnchorBrainMiniProgramEnabled()
                && !TextUtils.isEmpty(FAConstant.getAnchorBrainMiniProgramDefaultAppId())
                && !MobileLiveStaticCache.isBrainEntryHidden()) {
            brainLayout.setVisibility(View.VISIBLE);
            // Defaults to true, so the red dot shows until onBrainClick stores false.
            boolean hasShowBrainRed = SpUtils.get(getContext2(), "has_show_brain_red", true);
            setBrainRedVisible(hasShowBrainRed);
            StatisticsEvents.onEvent(getActivity7(), "fx_mobile_brain_enter_show");
        } else {
            brainLayout.setVisibility(View.GONE);
        }
        emotionRedPoint = (FxCornerTextView) rootView.findViewById(R.id.fa_emotion_board_message_new_count_point);
    }

    /**
     * Builds the team PK tip bubble once; it is shown later by updateTeamPkEntry and dismissed by
     * a tap, by onDialogDismiss or when the team PK entry is hidden.
     */
    private void initPopupTips() {
        int padding = DisplayUtils.dp2px(getActivity7(), 10.0f);
        int paddingBottom = DisplayUtils.dp2px(getActivity7(), 5.0f);

        EasyTipsView easyTipsView = new EasyTipsView(getActivity7(),
                getResources2().getColor(R.color.fa_c_ffdd22),
                2, 0.5f,
                padding, paddingBottom, padding, padding);
        easyTipsView.setTextColor(getResources2().getColor(R.color.fa_c_660000));
        easyTipsView.setTextSize(12.0f);
        easyTipsView.setText(getResources2()
                .getString(R.string.fx_mobile_live_room_bottom_interact_popup_tips));
        // A zero MeasureSpec is unspecified mode, so the bubble measures its natural size now;
        // updateTeamPkEntry needs that measured width and height to place it before it has ever
        // been shown.
        easyTipsView.measure(0, 0);

        teamPkTipsPopup = new PopupWindowCompat(easyTipsView, -2, -2);
        teamPkTipsPopup.setOutsideTouchable(true);
        teamPkTipsPopup.setClippingEnabled(false);
        // setOverlapAnchor only exists on the platform popup from API level M, hence the version
        // guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            teamPkTipsPopup.setOverlapAnchor(true);
        }
    }

    private void setListeners() {
        brainLayout.setOnClickListener(this);
        artPkLayout.setOnClickListener(this);
        teamPkLayout.setOnClickListener(this);
        chickenPkLayout.setOnClickListener(this);
        taskPkLayout.setOnClickListener(this);
        freeConnectMicLayout.setOnClickListener(this);
        voteLayout.setOnClickListener(this);
        topicLayout.setOnClickListener(this);
        sprintPkLayout.setOnClickListener(this);
        ceremonyPkLayout.setOnClickListener(this);
        connectMicLayout.setOnClickListener(this);
        quickPkLayout.setOnClickListener(this);
        evaluationLayout.setOnClickListener(this);
        emotionLayout.setOnClickListener(this);
        // Tapping the bubble dismisses it and stores the current calendar field 5 value under
        // team_pk_day, which isTeamPkToday then treats as already shown for that day.
        teamPkTipsPopup.getContentView().setOnClickListener(v -> {
            if (teamPkTipsPopup != null && teamPkTipsPopup.isShowing() &&
                    !isActivityUnavailable()) {
                teamPkTipsPopup.dismiss();
                SpUtils.put(getContext2(), "team_pk_day",
                        Integer.valueOf(TimeUtils.getCalendarField(5)));
            }
        });
        floatBottleLayout.setOnClickListener(this);
        talentShowLayout.setOnClickListener(this);
        lotteryLayout.setOnClickListener(this);
        coinLotteryLayout.setOnClickListener(this);
        selfPortraitLayout.setOnClickListener(this);
        guessMpLayout.setOnClickListener(this);
        aiCardLayout.setOnClickListener(this);
    }

    /**
     * 预先请求各入口所需的配置与提示
     */
    public void preloadEntryStates() {
        showLiveLotteryTip();
        checkTeamPkTips();
        updateSelfPortraitEntry();
        checkGrayStar();
        checkLuckyCoinConfig();
        loadStarCardConfig();
    }

    /**
     * 百变形象入口是否开启
     */
    private boolean aiCardEnabled = false;
    /**
     * Skipped entirely when the remote flag is off; failure and network error are ignored, so
     * aiCardEnabled keeps its previous value.
     */
    private void loadStarCardConfig() {
        if (!FAConstant.isStarAiCardEnabled()) {
            return;
        }
        HttpClientFactory.newDefaultClient()
                .setConfigKey(HttpRequestType.STAR_CARD_VIEW_CONFIG)
                .setUrl("https://fx.service.example/star/card/view/config")
                .addParam("std_kid", SessionState.getUserId())
                .addParam("starId", LiveRoomStateHelper.getRoomId())
                .build().setRequestTag(activity.getClass())
                .execute(new ResponseCallback<GetStarCardConfigEntity>() {
                    @Override
                    public void onSuccess(GetStarCardConfigEntity data) {
                        handleStarCardConfig(data);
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
     * Any starEnable other than 1 turns the entry off, and each reply overwrites the previous
     * value.
     */
    private void handleStarCardConfig(GetStarCardConfigEntity entity) {
        if (isActivityUnavailable() || entity == null) {
            return;
        }
        aiCardEnabled = (entity.getStarEnable() == 1);
    }

    /**
     * Called from preloadEntryStates and again at the end of every showPanel after the dialog is
     * shown, so the coin entry may change visibility while the panel is already open.
     */
    private void checkLuckyCoinConfig() {
        // 请求 body 为空 JSON
        JSONObject params = new JSONObject();
        HttpClientFactory.newDefaultClient()
                .setUrl("https://fx.service.example/platform/platform_luckycoin_service/common/getSettingInitConfig")
                .setConfigKey(new FxConfigKey("api.fx.platform.platform_luckycoin_service_common_getSettingInitConfig"))
                .setBody(RequestProcessor.createJsonBody(params)).build()
                .setRequestTag(activity.getClass()).execute(new ObjectCallback<SnatchCoinLotteryEntity>() {
            @Override
            public void onSuccess(SnatchCoinLotteryEntity entity) {
                handleCoinLotteryConfig(entity);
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
     * A null entity leaves coinLotteryOpen and the layout as they were.
     */
    private void handleCoinLotteryConfig(SnatchCoinLotteryEntity entity) {
        if (isActivityUnavailable()) {
            return;
        }
        if (entity != null) {
            coinLotteryOpen = (entity.isOpen == 1);
            applyCoinLottery(entity);
        }
    }

    /**
     * isOpen 1 shows the entry; any other value hides it. The entity is stored as the view's tag
     * so onCoinLotteryClick can forward it with its message.
     */
    private void applyCoinLottery(SnatchCoinLotteryEntity entity) {
        if (coinLotteryLayout != null) {
            coinLotteryLayout.setVisibility(entity.isOpen == 1 ? View.VISIBLE : View.GONE);
            coinLotteryLayout.setTag(entity);
        }
    }

    /**
     * Returns early when self portraits aren't supported; otherwise one protocol instance is
     * created lazily and reused for every query.
     */
    private void updateSelfPortraitEntry() {
        if (!MobileLiveStaticCache.isSelfPortraitSupported()) {
            return;
        }
        if (portraitProtocol == null) {
            portraitProtocol = new MobileLiveUserProtocol();
        }
        portraitProtocol.queryStatus(
                MobileLiveStaticCache.getStarKugouId(),
                MobileLiveStaticCache.getRoomId(), portraitListener);
    }

    /**
     * The result is written to MobileLiveStaticCache only while the panel is still referenced and
     * its activity is available; otherwise it is dropped.
     */
    private static class PortraitListener implements MobileLiveUserProtocol.StatusListener {
        private WeakReference<StarInteractEntryPanel> ownerRef;

        public PortraitListener(StarInteractEntryPanel owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onResult(boolean enable) {
            StarInteractEntryPanel owner = ownerRef != null ? ownerRef.get() : null;
            if (owner == null || owner.isActivityUnavailable()) {
                return;
            }
            MobileLiveStaticCache.setSelfPortraitEnabled(enable);
            owner.showSelfPortraitTip();
        }

    }
    /**
     * Sends message 400028 while support, enablement and the stored tip flag, which defaults to
     * true, all hold; the flag is not cleared here.
     */
    private void showSelfPortraitTip() {
        if (MobileLiveStaticCache.isSelfPortraitSupported() && MobileLiveStaticCache.isSelfPortraitEnabled()
                && SpUtils.get(getContext2(), "sp_show_self_portraint_tip", true)) {
            sendMessage(createMessage(400028));
        }
    }
    /**
     * 抽奖展示提示
     */
    private void showLiveLotteryTip() {
        // 非直播状态不显示提示
        if (!MobileLiveStaticCache.isLiving() && !MobileLiveStaticCache.isLiveModeSpecial()) {
            return;
        }

        // 在oc房间不显示提示
        if (LiveRoomFlagHolder.isOcMode()) {
            return;
        }

        // 后台没开启抽奖不显示提示
        if (!FAConstant.isAnchorLiveLotteryEnabled()) {
            return;
        }

        boolean show = SpUtils.get(getContext2(), "SP_SHOW_LIVE_LOTTERY_TIP", true);
        if (!show) {
            return;
        }

        sendMessage(createMessage(400024));
    }

    /**
     * 查询表情入口状态，决定是否展示表情入口区域
     */
    public void checkEmotionShowState() {
        EmotionShowProtocol protocol = new EmotionShowProtocol();
        protocol.queryShowState(MobileLiveStaticCache.getRoomId(), new ObjectCallback<EmotionShowStateEntity>() {

            @Override
            public void onFail(Integer statusCode, String message) {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSuccess(EmotionShowStateEntity data) {
                handleEmotionShowState(data);
            }

            public void handleEmotionShowState(EmotionShowStateEntity data) {
                if (data == null) {
                    return;
                }
                if (emotionLayout != null) {
                    // Requires the server flag, live type 0 and not OC mode; for example a true
                    // flag in OC mode still hides the area.
                    boolean show = data.show && LiveRoomInOneStaticCache.getLiveType() == 0 &&
                            !LiveRoomFlagHolder.isOcMode();
                    AppLog.debug("checkEmotionShowState", "isShow:" + show +
                            ",StarOcHelper" +
                            ".isOcMode():" + LiveRoomFlagHolder.isOcMode());
                    emotionLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                    // 新手引导
                    if (show && SpUtils.getBoolean(getContext2(),
                            "SP_SHOW_EMOTION_NEW_MAN_TIP", true)) {
                        sendMessage(Delegate.createMessage(205268));
                    }
                }
            }
        });


    }

    /**
     * Receiving an EmptyUserEntity closes the panel if it is open; nothing else changes.
     */
    public void onEventMainThread(EmptyUserEntity event) {
        if (isPanelShowing()) {
            dismissPanel();
        }
    }

    /**
     * In special live mode nothing is queried, so the quick PK entry keeps whatever visibility it
     * had.
     */
    private void checkQuickPk() {
        if (MobileLiveStaticCache.isLiveModeSpecial()) {
            return;
        }
        StarTeamPkProtocol.queryQuickPkInfo(new DefaultLoggingCallback<QuickPkInfo>() {

            @Override
            public void onSuccess(QuickPkInfo quickPkInfo) {
                handleQuickPkInfo(quickPkInfo);
            }

            public void handleQuickPkInfo(QuickPkInfo quickPkInfo) {
                if (isActivityUnavailable() || quickPkInfo == null) {
                    return;
                }
                // All four conditions must hold; for example status 1 with quickIng 0 hides the
                // entry, and even when all hold a concert close list containing 102 hides it.
                boolean show =
                        (quickPkInfo.getStatus() == 1) &&
                                (quickPkInfo.getQuickIng() == 1) &&
                                MobileLiveStaticCache.isLiving() &&
                                                !LiveRoomFlagHolder.isOcMode();
                if (show) {
                    setQuickPkVisible(isEntryEnabled(102));
                } else {
                    setQuickPkVisible(false);
                }
            }
        });
    }

    /**
     * Only sends a tip message; statuses other than 1 and 2 store teamPkStatus and do nothing
     * else.
     */
    private void checkTeamPkTips() {
        if (MobileLiveStaticCache.isLiveModeSpecial()) {
            return;
        }
        StarTeamPkProtocol.queryTeamPkTips(new DefaultLoggingCallback<StarTeamPkTips>() {

            @Override
            public void onSuccess(StarTeamPkTips starTeamPkTips) {
                handleTeamPkTips(starTeamPkTips);
            }

            public void handleTeamPkTips(StarTeamPkTips starTeamPkTips) {
                if (isActivityUnavailable() || starTeamPkTips == null) {
                    return;
                }
                teamPkStatus = starTeamPkTips.getStatus();
                if (teamPkStatus == 1) {
                    // Status 1 sends message 5212 with the popup tip string, status 2 the
                    // new-guide string.
                    sendMessage(Delegate.createMessageWithObject(5212, getContext2()
                            .getString(R.string.fx_mobile_live_room_bottom_interact_popup_tips)));
                } else if (teamPkStatus == 2) {
                    sendMessage(Delegate.createMessageWithObject(5212, getContext2()
                            .getString(R.string.fx_mobile_live_room_team_pk_new_guide)));
                }
            }
        });
    }

    /**
     * Returns the view inflated in the constructor, so every dialog built by the base panel shows
     * this same view tree.
     */
    @Override
    protected View createView() {
        return rootView;
    }

    /**
     * Visible only when a topic config is cached with isShow true and the star is living;
     * loadTopicConfig fills that cache.
     */
    private void updateTopicEntry() {
        boolean is_show = MobileLiveStaticCache.getTopicConfig() != null &&
                MobileLiveStaticCache.getTopicConfig().isShow();//是否配置了话题
        if (is_show && MobileLiveStaticCache.isLiving()) {
            topicLayout.setVisibility(View.VISIBLE);
        } else {
            topicLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs living, the remote chicken PK flag, no OC mode and no PK entry restriction; there is
     * no concert check here, but id 103 in the close list hides it afterwards.
     */
    private void updateChickenPkEntry() {
        boolean show = MobileLiveStaticCache.isLiving() &&
                RemoteConfig.isFxAnchorEatChickenPk() && !LiveRoomFlagHolder.isOcMode()
                && !MobileLiveStaticCache.isPkEntryRestricted();
        if (show) {
            chickenPkLayout.setVisibility(View.VISIBLE);
        } else {
            chickenPkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sent anew on each showPanel. Failure hides the entry, a network error leaves it as it was,
     * and success decides from the reply.
     */
    private void updateTaskPkEntry() {
        new TaskPkGrayRequest().fetchGrayInfo(new BaseStringCallback() {

            @Override
            public void onFail(Integer statusCode, String message) {
                taskPkLayout.setVisibility(View.GONE);
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onSuccess(String data) {
                // Shown only when showStatus is 1, the remote task PK flag is on and id 104 isn't
                // closed; for example showStatus 1 with 104 in the close list hides it.
                int showStatus = JsonUtils.getInt(data, "showStatus");
                boolean grayState = showStatus == 1;
                boolean entryEnabled = isEntryEnabled(104);
                if (!FAConstant.isAnchorLiveTaskPkEnabled()) {
                    grayState = false;
                }
                if (grayState && entryEnabled) {
                    taskPkLayout.setVisibility(View.VISIBLE);
                    StatisticsEvents.onEvent(getContext2(),
                            StatisticsEvents.taskpkInitiateEntranceShow);
                } else {
                    taskPkLayout.setVisibility(View.GONE);
                }
            }
        }, getActivity7().getClass());
    }

    /**
     * Shown only in a Kucy room with the front quiz flag on; the red dot is shown when the
     * evaluation config asks for it but is not hidden here otherwise.
     */
    private void updateEvaluationEntry() {
        if (LiveRoomInOneStaticCache.isKucyRoom() &&
                FAConstant.isArliveFrontQuiz()) {
            KucyStatisticsHelper.onEvent(getActivity7(), "fx_virtualroom_testentry_show", "", "");
            evaluationLayout.setVisibility(View.VISIBLE);
            if (UploadTokenManager.getEvaluationConfig() != null
                    && UploadTokenManager.getEvaluationConfig().showEvalRed()) {
                showEvaluationRed();
            }
        } else {
            evaluationLayout.setVisibility(View.GONE);
        }
    }

    public void updateEvaluationRed(boolean showRedPoint) {
        if (showRedPoint) {
            showEvaluationRed();
        } else {
            hideEvaluationRed();
        }
    }

    /**
     * Rechecks the room conditions, so outside callers can't light the dot where the evaluation
     * entry itself would be hidden.
     */
    public void showEvaluationRed() {
        if (LiveRoomInOneStaticCache.isKucyRoom() && FAConstant.isArliveFrontQuiz()) {
            evaluationRed.setVisibility(View.VISIBLE);
        }
    }

    public void hideEvaluationRed() {
        if (evaluationRed == null) {
            return;
        }
        evaluationRed.setVisibility(View.GONE);
    }

    /**
     * Visible while living and not in OC mode; setArtPkVisible also records the show statistic.
     */
    private void updateArtPkEntry() {
        if (MobileLiveStaticCache.isLiving() && !LiveRoomFlagHolder.isOcMode()) {
            setArtPkVisible(true);
        } else {
            setArtPkVisible(false);
        }
    }

    private void setQuickPkVisible(boolean visible) {
        if (quickPkLayout != null) {
            quickPkLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The entry needs the remote flag, no special live mode, no OC mode and no PK restriction;
     * when it shows, a fresh tips query decides whether to anchor the bubble on it.
     */
    private void updateTeamPkEntry() {
        boolean showTeamPkEntry = RemoteConfig.isTeamPkEntryEnabled() &&
                !MobileLiveStaticCache.isLiveModeSpecial() && !LiveRoomFlagHolder.isOcMode()
                && !MobileLiveStaticCache.isPkEntryRestricted();
        if (showTeamPkEntry) {
            teamPkLayout.setVisibility(View.VISIBLE);
            StarTeamPkProtocol.queryTeamPkTips(new DefaultLoggingCallback<StarTeamPkTips>() {

                @Override
                public void onSuccess(StarTeamPkTips starTeamPkTips) {
                    handleTeamPkTips(starTeamPkTips);
                }

                public void handleTeamPkTips(StarTeamPkTips starTeamPkTips) {
                    if (isActivityUnavailable() || starTeamPkTips == null) {
                        return;
                    }
                    teamPkStatus = starTeamPkTips.getStatus();
                    // The bubble appears at most once per stored day and only for status 1; every
                    // other outcome logs the entry show statistic with "0".
                    if (teamPkStatus == 1 && !isTeamPkToday() && teamPkTipsPopup != null
                            && !isActivityUnavailable()) {
                        // Offsets come from the sizes measured in initPopupTips: x centres the
                        // bubble over the entry, for example (200 - 120) >> 1 = 40 pixels for a
                        // 200 px entry and a 120 px bubble, and y lifts it by its own height.
                        int y = -teamPkTipsPopup.getContentView().getMeasuredHeight();
                        int w = (teamPkLayout.getWidth() - teamPkTipsPopup.getContentView()
                                .getMeasuredWidth()) >> 1;
                        teamPkTipsPopup.showAsDropDown(teamPkLayout, w, y);
                        StatisticsEvents.onEvent(activity, "fx_star_teampk_firstwin_toast_show");
                        StatisticsEvents.onEvent(activity, "fx_star_teampk_enter_show", "1");
                        SpUtils.put(getContext2(), "team_pk_day",
                                Integer.valueOf(TimeUtils.getCalendarField(5))); // 记录当天
                    } else {
                        StatisticsEvents.onEvent(activity, "fx_star_teampk_enter_show", "0");
                    }
                }
            });
        } else {
            // Hiding the entry also dismisses a bubble left showing, since it would otherwise
            // point at a gone view.
            teamPkLayout.setVisibility(View.GONE);
            if (teamPkTipsPopup != null && teamPkTipsPopup.isShowing() &&
                    !isActivityUnavailable()) {
                teamPkTipsPopup.dismiss();
            }
        }
    }

    /**
     * The dialog is created once, at screen width, and reused; every entry is then refreshed
     * before each show, some synchronously and some by async replies.
     */
    public void showPanel() {
        if (bottomDialog == null) {
            bottomDialog = createDialog(DisplayUtils.getScreenWidth(getContext2()), -2);
        }
        checkQuickPk();
        updateChickenPkEntry();
        updateTaskPkEntry();
        updateArtPkEntry();
        updateTeamPkEntry();
        updateTopicEntry();
        updateEvaluationEntry();
        updateFloatBottleEntry();
        updateTalentShowEntry();
        updateLotteryEntry();
        updateSelfPortraitEntryState();
        updateAiCardEntry();
        updateGuessMpEntry();
        // Comes after the synchronous updates so a cached close list can hide entries they just
        // made visible; async replies check isEntryEnabled on their own.
        loadCloseInteractConfig();
        loadCelebrationCornerMark();
        if (gridLayout != null) {
            gridLayout.setColumnSpacing(6);
            gridLayout.setRowSpacing(4);
        }
        bottomDialog.show();
        // Runs after show, so the coin entry may appear or vanish once the reply arrives.
        checkLuckyCoinConfig();
    }

    /**
     * Skipped when the corner mark flag is off. A network error is forwarded to onFail, which does
     * nothing, so both badges keep their previous state on any failure.
     */
    private void loadCelebrationCornerMark() {
        if (!FAConstant.isCelebrationCornerMarkEnabled()) {
            return;
        }
        HttpClientFactory.newDefaultClient()
                .setProtocol(MultiLinkHttpConfig.getProtocol())
                .setRequestMode(MultiLinkHttpConfig.getRequestMode())
                .addParam("enterType", 1)
                .addParam("starKugouId", MobileLiveStaticCache.getStarKugouId())
                .setRequestTag(activity.getClass())
                .setUrl("https://fx.service.example/platform/multifreelinkmic/http/celebration/query/cornermark")
                .setConfigKey(new FxConfigKey("api.fx.platform.multifreelinkmic_http_celebration_query_cornermark")).build()
                .execute(new ObjectCallback<MultiMicCornerMarkEntity>() {
                    @Override
                    public void onNetworkError() {
                        onFail(-1, null);
                    }

                    @Override
                    public void onFail(Integer statusCode, String message) {
                    }

                    @Override
                    public void onSuccess(MultiMicCornerMarkEntity data) {
                        handleCornerMark(data);
                    }

                    public void handleCornerMark(MultiMicCornerMarkEntity data) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        // One non-empty corner mark is shown on both the team PK and free-connect
                        // badges; a null reply or empty text hides both.
                        if (data != null && !TextUtils.isEmpty(data.cornermark)) {
                            teamPkUnion.setVisibility(View.VISIBLE);
                            teamPkUnion.setText(data.cornermark);
                            freeConnectUnion.setVisibility(View.VISIBLE);
                            freeConnectUnion.setText(data.cornermark);
                        } else {
                            teamPkUnion.setVisibility(View.GONE);
                            freeConnectUnion.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Unlike updateSelfPortraitEntry this only reads the cache, so it reflects whatever the last
     * status reply stored.
     */
    private void updateSelfPortraitEntryState() {
        if (selfPortraitLayout == null) {
            return;
        }
        if (!MobileLiveStaticCache.isSelfPortraitSupported() || !MobileLiveStaticCache.isSelfPortraitEnabled()) {
            selfPortraitLayout.setVisibility(View.GONE);
            return;
        }
        selfPortraitLayout.setVisibility(View.VISIBLE);
        if (selfPortraitRed != null) {
            // Defaults to true, so the red dot shows until onSelfPortraitClick stores false.
            boolean show = SpUtils.get(getContext2(), "has_show_self_portrait_red",
                    true);
            if (show) {
                selfPortraitRed.setVisibility(View.VISIBLE);
            } else {
                selfPortraitRed.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns early while aiCardEnabled is false; when true, the entry is shown and the show
     * statistic is reported on each showPanel.
     */
    private void updateAiCardEntry() {
        if (!aiCardEnabled) {
            return;
        }
        if (aiCardLayout != null) {
            aiCardLayout.setVisibility(View.VISIBLE);
            StatisticsHelper.INSTANCE.reportEventInt(getContext2(), "fx_nurturinggames_starentry_show", 1);
            // While the stored flag stays true, which it does unless written elsewhere, a
            // TipsEvent anchored to the entry is posted on every show.
            boolean show = SpUtils.get(getContext2(), "sp_show_ai_card_tip", true);
            if (show) {
                TipsItem tipsItem = new TipsItem();
                tipsItem.needShow = true;
                tipsItem.content = "百变形象定制成功，快带领粉丝一起解锁吧~";
                tipsItem.type = 14;
                tipsItem.anchorView = aiCardLayout;
                tipsItem.duration = 5000L;
                EventBus2.getDefault().post(new TipsEvent(tipsItem));
            }
        }
    }

    /**
     * Hidden when neither living nor in special live mode, or in OC mode; otherwise the remote
     * lottery flag decides.
     */
    private void updateLotteryEntry() {
        if ((!MobileLiveStaticCache.isLiving() && !MobileLiveStaticCache.isLiveModeSpecial()) ||
                LiveRoomFlagHolder.isOcMode()) {
            if (lotteryLayout != null) {
                lotteryLayout.setVisibility(View.GONE);
            }
            return;
        }
        if (lotteryLayout != null) {
            if (FAConstant.isAnchorLiveLotteryEnabled()) {
                lotteryLayout.setVisibility(View.VISIBLE);
            } else {
                lotteryLayout.setVisibility(View.GONE);
            }
        }
        if (lotteryRed != null) {
            // Defaults to true, so the red dot stays until onLotteryClick stores false.
            boolean showRed = SpUtils.get(getContext2(), "has_show_lottery_red", true);
            if (showRed) {
                lotteryRed.setVisibility(View.VISIBLE);
            } else {
                lotteryRed.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the free-connect entry only while living, outside OC mode and after the grayStar
     * request succeeded; it never hides the entry.
     */
    private void checkMultiMicTip() {
        if (!MobileLiveStaticCache.isLiving()
                || LiveRoomFlagHolder.isOcMode() || !grayStarEnabled) {
            return;
        }
        freeConnectMicLayout.setVisibility(View.VISIBLE);
        // 如果显示过了，就不再引导
        boolean showTip = SpUtils
                .get(getActivity7(), "SP_SHOW_MULTI_MIC_NEW_MAN_TIP", false);
        if (showTip) {
            return;
        }
        sendMessage(createMessage(205759));
    }

    /**
     * The entry is hidden before the query so a stale visible state doesn't last while the request
     * is pending or when the star isn't living.
     */
    private void updateTalentShowEntry() {
        // 默认隐藏，仅在直播且接口返回 true 时显示
        if (talentShowLayout != null) {
            talentShowLayout.setVisibility(View.GONE);
        }
        if (!MobileLiveStaticCache.isLiving() || LiveRoomFlagHolder.isOcMode()) {
            return;
        }
        MultiRoomProtocol.queryTalentShowEnabled(new ResponseCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean data) {
                handleTalentShowState(data);
            }

            public void handleTalentShowState(Boolean data) {
                if (isActivityUnavailable() || data == null) {
                    return;
                }
                // A true reply still needs id 107 not closed; a false reply, a failure or a
                // network error all hide the entry.
                boolean show = data && isEntryEnabled(107);
                setTalentShowVisible(show);
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isActivityUnavailable()) {
                    return;
                }
                setTalentShowVisible(false);
            }

            @Override
            public void onNetworkError() {
                if (isActivityUnavailable()) {
                    return;
                }
                setTalentShowVisible(false);
            }
        });
    }

    private void setTalentShowVisible(boolean visibility) {
        if (talentShowLayout != null) {
            talentShowLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The badge shows while the stored flag, defaulting to true, is set or unread bottles are
     * counted; dismissFloatBottle clears both.
     */
    private void updateFloatBottleEntry() {
        if (FloatBottleEnterWebHelper.isEntryEnabled() && MobileLiveStaticCache.isLiving()
                && !LiveRoomFlagHolder.isOcMode()) {
            floatBottleLayout.setVisibility(View.VISIBLE);
            boolean showRed = SpUtils.get(getContext2(), "has_show_bottle_red", true);
            setFloatBottleBadge(showRed || floatBottleCount > 0);
        } else {
            floatBottleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When interceptClick blocks a click the method returns before dismissPanel, so the panel
     * stays open; every other click dismisses it, even when the handler returned early after a
     * toast.
     */
    @Override
    public void onClick(View v) {
        if (!interceptClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.fa_mobile_live_room_star_art_pk_ll: // 才艺
                onArtPkClick();
                break;
            case R.id.fa_mobile_live_star_room_team_pk_rl: // 战队PK
                onTeamPkClick();
                break;
            case R.id.fa_mobile_live_star_room_quick_pk_ll: // 快速pk
                onQuickPkClick();
                break;
            case R.id.fa_mobile_live_star_room_sprint_pk_ll: // 冲刺赛
                onSprintPkClick();
                break;
            case R.id.fa_mobile_live_room_star_ceremony_pk_ll: // 颁奖pk
                onCeremonyPkClick();
                break;
            case R.id.fa_mobile_live_star_room_chicken_pk_ll: // 吃鸡
                onChickenPkClick();
                break;
            case R.id.fa_mobile_live_star_room_task_pk_ll: // 任务pk
                onTaskPkClick();
                break;
            case R.id.fa_mobile_live_star_room_free_connect_microphone_ll: // 自由连麦
                onFreeConnectMicClick();
                break;
            case R.id.fa_mobile_live_star_room_vote_ll: // 投票
                onVoteClick();
                break;
            case R.id.fa_mobile_live_star_room_topic_rl: // 话题
                onTopicClick();
                break;
            case R.id.fa_mobile_live_interact_connect_mic_rl: // 连麦
                onConnectMicClick();
                break;
            case R.id.fa_kucy_mobile_live_star_room_evaluation: // 评测
                onEvaluationClick();
                break;
            case R.id.fa_brain_layout: // 小程序入口
                onBrainClick();
                break;
            case R.id.fa_mobile_live_star_room_emotion_ll: // 表情入口
                onEmotionClick();
                break;
            case R.id.fa_float_bottle_layout: // 漂流瓶
                // The bottle entry has no separate handler; dismissFloatBottle opens the web page
                // with hide type 3 and clears the badge state.
                dismissFloatBottle(3);
                break;
            case R.id.fa_live_room_star_talent_show_ll: // 才艺展示
                onTalentShowClick();
                break;
            case R.id.fa_live_lottrey_layout: // 抽奖
                onLotteryClick();
                break;
            case R.id.fa_live_coin_lottery_layout: // 幸运币抽奖
                onCoinLotteryClick();
                break;
            case R.id.fa_live_room_star_guess_mp_layout: // 游戏小程序
                onGuessMpClick();
                break;
            case R.id.fa_live_self_portrait_layout: // 个人画像
                onSelfPortraitClick(v);
                break;
            case R.id.fa_live_star_ai_card_layout: // 百变形象
                onAiCardClick();
                break;
            default:
                break;
        }
        dismissPanel();
    }

    /**
     * 自动播歌期间拦截 PK 类与连麦类入口，返回 false 表示已拦截
     */
    private boolean interceptClick(View view) {
        if (!StarSingAndPlaySongHelper.INSTANCE.isModeEnabled()) {
            return true;
        }
        // Only checked while auto sing-and-play mode is on; each blocked group sends message
        // 12122297 carrying its own tip string.
        int id = view.getId();
        // PK 类入口
        if (id == R.id.fa_mobile_live_room_star_art_pk_ll
                || id == R.id.fa_mobile_live_star_room_team_pk_rl
                || id == R.id.fa_mobile_live_star_room_chicken_pk_ll
                || id == R.id.fa_mobile_live_star_room_task_pk_ll
                || id == R.id.fa_mobile_live_star_room_sprint_pk_ll
                || id == R.id.fa_mobile_live_room_star_ceremony_pk_ll
                || id == R.id.fa_mobile_live_star_room_quick_pk_ll) {
            Message msg = createMessage(12122297);
            msg.obj = activity.getResources().getString(R.string.fx_star_auto_play_song_pk_limited_tip);
            sendMessage(msg);
            return false;
        }
        // 连麦类入口
        if (id == R.id.fa_mobile_live_star_room_free_connect_microphone_ll
                || id == R.id.fa_mobile_live_interact_connect_mic_rl
                || id == R.id.fa_live_room_star_talent_show_ll) {
            Message msg = createMessage(12122297);
            msg.obj = activity.getResources().getString(R.string.fx_star_auto_play_song_mic_limited_tip);
            sendMessage(msg);
            return false;
        }
        return true;
    }

    private void onSelfPortraitClick(View view) {
        // Fast repeat taps are ignored; the red dot is cleared and stored as shown before the
        // portrait dialog opens.
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (selfPortraitRed != null) {
            selfPortraitRed.setVisibility(View.GONE);
        }
        SpUtils.put(getContext2(), "has_show_self_portrait_red", Boolean.valueOf(false));
        PaintHangHelper.openIndexDialog("");
    }

    /**
     * The config URL wins when non-empty, otherwise the built-in fallback is used; either way
     * source 2 is appended before posting the web dialog event with display 1.
     */
    private void onAiCardClick() {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        StatisticsHelper.INSTANCE.reportEventInt(getContext2(), "fx_nurturinggames_starentry_click", 1);
        String url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.AI_CARD_WEB_URL);
        if (TextUtils.isEmpty(url)) {
            url = "https://m.service.example/cterm/card-collect/m/views/index.html?overlay=0&type=half&gravity=bottom&width=100&height=90&crossProcess=1";
        }
        url = ImageUrlUtils.appendParam(url, "source", "2");
        WebDialogParams params = WebDialogParams.getDefaultParams(getContext2(), false);
        params.display = 1;
        EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));
    }

    /**
     * Clears both the local red dot and GuessMpHelper's red state, then posts a SceneState for the
     * game app id with the interact tools scene.
     */
    private void onGuessMpClick() {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (guessMpRed != null) {
            guessMpRed.setVisibility(View.GONE);
        }
        GuessMpHelper.clearRedPoint();
        SceneState sceneState = new SceneState();
        sceneState.setAppId(GuessMpHelper.getAppId());
        sceneState.setSceneType(MPSceneType.INTERACT_TOOLS);
        EventBus2.getDefault()
                .post(sceneState);
        StatisticsEvents.onEvent(getActivity7(), "fx_game_yuyan_entrance_new_click", "",
                String.valueOf(MobileLiveStaticCache.getStarKugouId()));
    }

    private void onEmotionClick() {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // Clearing the text too means the next setEmotionBadgeText starts from an empty badge.
        if (emotionRedPoint != null) {
            emotionRedPoint.setVisibility(View.GONE);
            emotionRedPoint.setText("");
        }
        MessageBoardHelper.openMessageBoard();
    }

    /**
     * Starts a quick PK directly with the quick PK source and an empty second argument; no
     * restriction or team PK check runs first.
     */
    private void onQuickPkClick() {
        StarTeamPkProtocol.startTeamPk(StarTeamPkProtocol.getQuickPkSource(), "");
    }

    /**
     * Defaults to 0 when nothing is stored; otherwise it is a plain equality between the stored
     * value and the current calendar field 5 value.
     */
    private boolean isTeamPkToday() {
        int lastDay = SpUtils.get(getContext2(), "team_pk_day", Integer.valueOf(0));
        return TimeUtils.getCalendarField(5) == lastDay;
    }

    /**
     * The bubble is anchored to a view inside the dialog, so it is dismissed with the dialog
     * instead of being left floating.
     */
    @Override
    protected void onDialogDismiss() {
        super.onDialogDismiss();
        // 面板关闭时收起战队PK提示
        if (teamPkTipsPopup != null && teamPkTipsPopup.isShowing() && !isActivityUnavailable()) {
            teamPkTipsPopup.dismiss();
        }
    }

    /**
     * PK restrictions come first, then an ongoing team PK blocks with a toast; only then is the
     * click logged and message 12100 sent.
     */
    private void onArtPkClick() {
        if (checkPkRestriction()) {
            return;
        }
        if (MobileLiveStaticCache.isInTeamPk()) {
            FxToast.show(getActivity7(),
                    getActivity7().getString(R.string.fx_team_pk_cannot_do_during_pk), 1);
            return;
        }
        StatisticsEvents.onEvent(getActivity7(), "fx_mobile_pk_enter_click",
                MobileLiveStaticCache.getRoomId());
        sendMessage(createMessage(12100));
    }

    private void onTalentShowClick() {
        if (checkPkRestriction()) return;
        if (MobileLiveStaticCache.isInTeamPk()) {
            FxToast.show(getActivity7(), getActivity7().getString(R.string.fx_team_pk_cannot_do_during_pk), 1);
            return;
        }
        sendMessage(createMessage(122250));
    }

    /**
     * The day marker and click statistic are written before the restriction check, so a blocked
     * click still counts as today's team PK visit and suppresses the bubble.
     */
    private void onTeamPkClick() {
        if (isTeamPkToday()) {
            StatisticsEvents.onEvent(getActivity7(),
                    "fx_star_teampk_enter_click", "0");
        } else {
            SpUtils.put(getContext2(), "team_pk_day",
                    Integer.valueOf(TimeUtils.getCalendarField(5)));
            StatisticsEvents.onEvent(getActivity7(),
                    "fx_star_teampk_enter_click", "1");
        }
        if (checkPkRestriction()) {
            return;
        }
        //判断是否有联盟
        StarTeamPkProtocol.requestLeagueInfo(new DefaultLoggingCallback<StarLeagueInfo>() {

            @Override
            public void onSuccess(StarLeagueInfo info) {
                super.onSuccess(info);
                handleLeagueInfo(info);
            }

            public void handleLeagueInfo(StarLeagueInfo info) {
                if (isActivityUnavailable() || info == null) {
                    return;
                }
                // An empty league id means no league and shows the join dialog; any id starts team
                // PK in "create" mode.
                if (TextUtils.isEmpty(info.getId())) {
                    //没有加入联盟
                    showJoinLeagueDialog();
                } else {
                    //已经加入联盟
                    StarTeamPkProtocol.startTeamPk("", "create");
                }
            }
        });
    }

    //没有加入联盟提示
    private void showJoinLeagueDialog() {
        StatisticsEvents.onEvent(getActivity7(), "fx_star_teampk_join_guide_show");
        if (joinLeagueDialog != null) {
            joinLeagueDialog.show();
            return;
        }
        joinLeagueDialog = DialogUtils2.showConfirmDialog(getContext2(),
                getContext2().getString(R.string.fx_mobile_live_room_join_league_title),
                getContext2().getString(R.string.fx_mobile_live_room_join_league_content),
                getContext2().getString(R.string.fx_mobile_live_room_star_join_team),
                getContext2().getString(R.string.fa_common_cancel),
                false, false, new DialogUtils.DialogClickListener() {

                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        dialog.dismiss();
                        // 2s后发出战队状态事件
                        mainHandler.postDelayed(() ->
                                postTeamPkEvent(), 2000L);
                        // 跳转
                        Intent intent = new Intent();
                        intent.putExtra("show_more_button", false);
                        intent.putExtra("KEY_FROM_SOURCE", "");
                        ApplicationController.startActivity(getContext2(), StarTeamPkProtocol.getTeamPkUrl(), intent);

                        StatisticsEvents.onEvent(getActivity7(),
                                "fx_star_teampk_join_guide_btn_click");
                    }

                    private void postTeamPkEvent() {
                        EventBus2.getDefault().post(new StarTeamStatusEvent(false));
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                    }
                });
    }

    /**
     * Only OC mode is checked, not checkPkRestriction. The configured web URL wins, otherwise a
     * half-screen page on the H5 host is used, and the current user id is appended before posting
     * the web dialog event.
     */
    private void onChickenPkClick() {
        if (LiveRoomFlagHolder.isOcMode()) {
            FxToast.show(getActivity7(), getActivity7().getString(R.string.fx_oc_star_live_tips), 1);
            return;
        }
        String kugouId = String.valueOf(SessionState.getUserId());
        String errorUrl = AppConfig.getH5Host() +
                "/cterm/pubg_pk/m/views/index.html?uesrRole=1&overlay=0.25&type=half&gravity" +
                "=bottom&width=100&height=80";
        String h5Url = FxConfigManager.getInstance().getConfigValue(HttpRequestType.CHICKEN_PK_WEB_URL);
        if (TextUtils.isEmpty(h5Url)) {
            h5Url = errorUrl;
        }
        String url = WebDialogParams.addParams(h5Url, "kugouId", kugouId);
        WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
        params.display = 1;
        EventBus2.getDefault().post(new GetCommonWebUrlEvent(url, params));
        BiStatistics.onEvent("fx_chicken_entrance_click", MobileLiveStaticCache.getStarUserId(),
                SessionState.getUserName());
    }

    /**
     * The click statistic is logged before the team PK check, so blocked clicks are counted too.
     */
    private void onTaskPkClick() {
        if (checkPkRestriction()) return;
        StatisticsEvents.onEvent(getContext2(), StatisticsEvents.taskpkInitiateEntranceClick);
        if (MobileLiveStaticCache.isInTeamPk()) {
            FxToast.show(getActivity7(), getActivity7().getString(R.string.fx_team_pk_cannot_do_during_pk), 1);
            return;
        } else {
            sendMessage(createMessage(12257));
        }
    }

    private void onSprintPkClick() {
        if (checkPkRestriction()) return;
        if (MobileLiveStaticCache.isInTeamPk()) {
            FxToast.show(getActivity7(), getActivity7().getString(R.string.fx_team_pk_cannot_do_during_pk), 1);
            return;
        }
        Message message = createMessage(12130);
        sendMessage(message);
    }

    private void onCeremonyPkClick() {
        if (checkPkRestriction()) return;
        if (MobileLiveStaticCache.isInTeamPk()) {
            FxToast.show(getActivity7(), getActivity7().getString(R.string.fx_team_pk_cannot_do_during_pk), 1);
            return;
        }
        Message message = createMessage(12136);
        sendMessage(message);
    }

    // 返回true表示已进入某种Pk
    private boolean checkPkRestriction() {
        if (MobileLiveStaticCache.isPkStarting()) {
            return true;
        }
        if (LiveRoomFlagHolder.isOcMode()) {
            FxToast.show(getActivity7(),
                    getActivity7().getString(R.string.fx_oc_star_live_tips), 1);
            return true;
        }
        ArtPkInfo artPkInfo = MobileLiveStaticCache.getArtPk();
        if (!MobileLiveStaticCache.hasArtPk() && MobileLiveStaticCache.getCurrentPkInfo() == null) {

            if (MobileLiveStaticCache.isInTls() || MobileLiveStaticCache.isTlsMatching()) {
                FxToast.show(getActivity7(),
                        getActivity7().getString(R.string.fx_tls_cannot_do_in_tls), 1);
                return true;
            }

            return false;
        }
        // matchType 4 gets the team PK text only while clan PK is open; for example matchType 4
        // with clan PK off falls through to the generic art PK text, as do unlisted types.
        if (artPkInfo != null && MobileLiveStaticCache.getArtPk().matchType == 4 && FAConstant
                .isClanPkOpen()) {
            FxToast.show(getActivity7(),
                    getActivity7().getString(R.string.fx_team_pk_cannot_do_during_pk), 1);
        } else if (artPkInfo != null && artPkInfo.matchType == 6) {
            FxToast.show(getActivity7(),
                    getActivity7().getString(R.string.fx_sprint_pk_cannot_do_during_pk), 1);
        } else if (artPkInfo != null && artPkInfo.matchType == 7) {
            FxToast.show(getActivity7(),
                    getActivity7().getString(R.string.fx_ceremony_pk_cannot_do_during_pk), 1);
        } else if (artPkInfo != null && artPkInfo.matchType == 18) {
            FxToast.show(getActivity7(),
                    "你正在才艺连线，不能一心二用哦", 1);
        } else {
            FxToast.show(getActivity7(),
                    getActivity7().getString(R.string.fx_art_pk_cannot_do_during_pk), 1);
        }
        return true;
    }

    private void onFreeConnectMicClick() {
        if (checkPkRestriction()) return;
        if (MobileLiveStaticCache.isInTeamPk()) {
            FxToast.show(getActivity7(), getActivity7().getString(R.string.fx_team_pk_cannot_do_during_pk), 1);
            return;
        }
        Message message = createMessage(122277);
        sendMessage(message);
    }

    /**
     * Sends message 5201 with no checks at all.
     */
    private void onVoteClick() {
        sendMessage(createMessage(5201));
    }

    /**
     * Hides the topic red dot before sending message 5202; the stored has_show_topic flag was
     * already set when the dot appeared.
     */
    private void onTopicClick() {
        if (topicRedPoint != null) {
            topicRedPoint.setVisibility(View.GONE);
        }
        sendMessage(createMessage(5202));

    }

    /**
     * Hides the count badge before sending message 12232; setConnectMicBadge can show it again.
     */
    private void onConnectMicClick() {
        if (micRedPoint != null) {
            micRedPoint.setVisibility(View.GONE);
        }
        sendMessage(createMessage(12232));
    }

    private void onEvaluationClick() {
        KucyStatisticsHelper.onEvent(getActivity7(), "fx_virtualroom_testentry_click", "", "");
        sendMessage(createMessage(400014));
    }

    /**
     * Stores the red dot as seen, sends message 122245 and launches the default brain app id with
     * the interact tools scene value.
     */
    private void onBrainClick() {
        SpUtils.put(getContext2(), "has_show_brain_red", Boolean.valueOf(false));
        setBrainRedVisible(false);
        sendMessage(createMessage(122245));
        FampLauncher.getInstance().launch(FAConstant.getAnchorBrainMiniProgramDefaultAppId(),
                Integer.valueOf(MPSceneType.INTERACT_TOOLS.getScene()));
        StatisticsEvents.onEvent(getActivity7(), "fx_mobile_brain_enter_click");
    }

    private void setBrainRedVisible(boolean visible) {
        if (brainRed != null) {
            brainRed.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Uses the server's tips text when present; otherwise enrollResult 1 gives the success text
     * and any other value, including a missing field read as 0, the failure text.
     */
    private void showEnrollResult(JSONObject messageContent) {
        String tips = messageContent.optString("tips");
        // 兼容处理tips为空时的默认分支
        if (TextUtils.isEmpty(tips)) {
            int enrollResult = messageContent.optInt("enrollResult");
            tips = (enrollResult == 1) ? "报名成功，比赛即将开始" : "报名失败";
        }
        DialogUtils3.showTipDialog(getContext2(), null, tips, "我知道了", true,
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                    }

                });
    }

    /**
     * The show statistic fires only on a change from not visible to visible, so repeated showPanel
     * calls don't count the same entry twice.
     */
    public void setArtPkVisible(boolean visible) {
        if (artPkLayout != null) {
            if (visible && artPkLayout.getVisibility() != View.VISIBLE) {
                StatisticsEvents.onEvent(activity, "fx_mobile_pk_enter_show",
                        MobileLiveStaticCache.getRoomId());
            }
            artPkLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Passes each tick's time, this listener and command 301101 to SocketManager, so registration
     * is renewed on every tick.
     */
    @Override
    public void onTimeTick(long currentMillsSec) {
        SocketManager.registerCmds(currentMillsSec,
                true, this, new int[]{301101});
    }

    @Override
    public void onSocketMessage(SocketMessage socketMessage) {
        // A message is used only when it has content, is command 301101, its roomid string equals
        // the current room id as text, it has a content object and its actionId is
        // CJ_PK_ENROLL_RESULT.
        if (socketMessage == null || TextUtils.isEmpty(socketMessage.content)) {
            return;
        }

        if (socketMessage.cmd != 301101) {
            return;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(socketMessage.content);
            String roomId = json.optString("roomid");
            // The comparison is on strings, so a numeric room id 123 matches only the text "123"
            // in the payload.
            if (!TextUtils.equals(roomId, String.valueOf(MobileLiveStaticCache.getRoomId()))) {
                return;
            }

            JSONObject content = json.optJSONObject("content");
            if (content == null) {
                return;
            }

            String actionId = content.optString("actionId", "");
            if (!"CJ_PK_ENROLL_RESULT".equals(actionId)) {
                return;
            }

            showEnrollResult(content);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only queried while living. A reply with isShow true shows the entry and caches the config
     * for updateTopicEntry; a false reply changes nothing.
     */
    private void loadTopicConfig() {
        if (!MobileLiveStaticCache.isLiving()) {
            return;
        }
        final TopicConfigRequest request = new TopicConfigRequest(getContext2());
        request.queryTopicConfig(MobileLiveStaticCache.getStarUserId(), MobileLiveStaticCache.getStarKugouId(),
                new DefaultLoggingCallback<TopicConfigEntity>() {

                    @Override
                    public void onSuccess(TopicConfigEntity topicConfigEntity) {
                        handleTopicConfig(topicConfigEntity);
                    }

                    public void handleTopicConfig(TopicConfigEntity topicConfigEntity) {
                        if (isActivityUnavailable() || topicConfigEntity == null) {
                            return;
                        }
                        if (topicConfigEntity.isShow()) {
                            topicLayout.setVisibility(View.VISIBLE);
                            MobileLiveStaticCache.setTopicConfig(topicConfigEntity);
                            boolean hasShow = SpUtils
                                    .get(getContext2(), "has_show_topic", false);
                            // The red dot lights only the first time ever; the flag is written at
                            // once, so the dot then stays until onTopicClick hides it.
                            if (!hasShow) {
                                if (topicRedPoint != null) {
                                    topicRedPoint.setVisibility(View.VISIBLE);
                                }
                                SpUtils.put(getContext2(), "has_show_topic", true);
                            }
                        }
                    }

                });
    }

    /**
     * Config fetches outside showPanel; the two ceremony entries are fetched only when their
     * remote flags allow and PK entries aren't restricted.
     */
    public void loadEntryConfigs() {
        // 拉取话题配置
        loadTopicConfig();
        // 拉取颁奖pk入口配置
        if (RemoteConfig.isFxMiCeremonyPKEntryEnable() &&
                !MobileLiveStaticCache.isPkEntryRestricted()) {
            loadCeremonyPkEntry();
        }
        // 拉取颁奖结束入口配置
        if (RemoteConfig.isFxCeremony2020PkEntranceS() &&
                !MobileLiveStaticCache.isPkEntryRestricted() && !LiveRoomStateHelper.isCeremonyEndRestricted()) {
            loadCeremonyEndEntry();
        }
        // 表情入口状态
        checkEmotionShowState();
        loadCloseInteractConfig();
    }

    /**
     * 拉取颁奖pk入口配置
     */
    private void loadCeremonyPkEntry() {
        HttpClientFactory.newDefaultClient()
                .setUrl("http://fx.service.example/platform_middle_ceremony/common/pk_entry")
                .setConfigKey(HttpRequestType.CEREMONY_PK_ENTRY)
                .addParam("kugouId", SessionState.getUserId()).build()
                .execute(new JsonObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (data != null) {
                            boolean show = (data.optInt("status") == 1)
                                    && isEntryEnabled(105);
                            if (show) {
                                if (null != sprintPkLayout) {
                                    sprintPkLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Integer statusCode, String errorMsg) {
                        if (null != sprintPkLayout) {
                            sprintPkLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (null != sprintPkLayout) {
                            sprintPkLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 拉取颁奖结束入口配置
     */
    private void loadCeremonyEndEntry() {
        HttpClientFactory.newDefaultClient()
                .setUrl("https://fx.service.example/platform/activity_ceremony/end/2020/pk/show")
                .setConfigKey(HttpRequestType.CEREMONY_END_PK_SHOW)
                .addParams(ProtocolConstant.getCommonParams())
                .addParam("std_rid", MobileLiveStaticCache.getRoomId())
                .post().build().execute(new JsonObjectCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                if (isActivityUnavailable() || data == null) {
                    return;
                }
                JSONObject rCode = data.optJSONObject("result");
                if (isActivityUnavailable() || rCode == null) {
                    return;
                }
                boolean show = (rCode.optInt("status") == 1)
                        && isEntryEnabled(106);
                if (show) {
                    if (null != ceremonyPkLayout) {
                        ceremonyPkLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(Integer statusCode, String errorMsg) {
                if (null != ceremonyPkLayout) {
                    ceremonyPkLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetworkError() {
                if (null != ceremonyPkLayout) {
                    ceremonyPkLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Counts above 99 are capped in text, for example 150 shows "99+"; zero or negative hides the
     * badge.
     */
    public void setConnectMicBadge(int counts) {
        if (micRedPoint == null) {
            return;
        }
        if (counts > 0) {
            String countString = String.valueOf(counts);
            if (counts > 99) {
                countString = "99+";
            }
            micRedPoint.setVisibility(View.VISIBLE);
            micRedPoint.setText(countString);
        } else {
            micRedPoint.setVisibility(View.GONE);
        }
    }

    public void showConnectMicLayout() {
        if (null != connectMicLayout) {
            connectMicLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setEmotionLayoutVisible(boolean visible) {
        if (emotionLayout != null) {
            emotionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Always makes the badge visible, even when the text is empty.
     */
    public void setEmotionBadgeText(String text) {
        if (emotionRedPoint != null) {
            emotionRedPoint.setVisibility(View.VISIBLE);
            emotionRedPoint.setText(text);
        }
    }

    /**
     * A positive count lets the badge wrap its number; otherwise it becomes a 7 dp dot. Message
     * 205284 with the visibility is sent in both cases so other views can mirror the badge.
     */
    private void setFloatBottleBadge(boolean visible) {
        if (floatBottleRed == null) {
            return;
        }
        if (visible) {
            ViewGroup.LayoutParams lp = floatBottleRed.getLayoutParams();
            if (lp != null) {
                if (floatBottleCount > 0) {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    lp.width = lp.height = DisplayUtils.dp2px(getContext2(), 7f);
                }
                floatBottleRed.setLayoutParams(lp);
            }
            floatBottleRed.setVisibility(View.VISIBLE);
        } else {
            floatBottleRed.setVisibility(View.GONE);
        }
        Message msg = createMessageWithObject(205284, Boolean.valueOf(visible));
        sendMessage(msg);
    }

    /**
     * Hides the badge, opens the bottle page with the given hide type, and clears the stored flag
     * and count so updateFloatBottleEntry won't show it again.
     */
    public void dismissFloatBottle(int hideType) {
        setFloatBottleBadge(false);
        FloatBottleEnterWebHelper.openWeb(hideType);
        SpUtils.put(getContext2(), "has_show_bottle_red", false);
        floatBottleCount = 0;
    }

    /**
     * Counts of zero or less are ignored. The displayed number is capped at 6, for example 9 shows
     * "6", while floatBottleCount keeps 9 so the badge stays in wrap mode.
     */
    public void onEventMainThread(FloatBottleEvent event) {
        if (isActivityUnavailable() || event.getCount() <= 0) {
            return;
        }
        floatBottleCount = event.getCount();
        if (floatBottleRed != null) {
            floatBottleRed.setText(String.valueOf(Math.min(event.getCount(), 6)));
            setFloatBottleBadge(true);
        }
    }

    /**
     * Fast repeat taps are ignored; the red dot is cleared and stored as seen before message
     * 122256 is sent.
     */
    private void onLotteryClick() {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        if (lotteryRed != null) {
            lotteryRed.setVisibility(View.GONE);
        }
        SpUtils.put(getContext2(), "has_show_lottery_red", false);
        sendMessage(createMessage(122256));
        StatisticsEvents.onEvent(getActivity7(), "fx_lottery_password_click");
    }

    private void onCoinLotteryClick() {
        if (ClickUtil.isFastDoubleClick()) {
            return;
        }
        // The tag is set only by applyCoinLottery, so before any coin config reply the message
        // carries a null object.
        SnatchCoinLotteryEntity entity = (SnatchCoinLotteryEntity) coinLotteryLayout.getTag();
        sendMessage(createMessageWithObject(122279, entity));
    }

    /**
     * Clearing the list and the loading flag means the next loadCloseInteractConfig queries the
     * server again.
     */
    @Override
    public void destroy() {
        super.destroy();
        closeInteractLoadingFlag = false;
        if (closedEnums != null) {
            closedEnums.clear();
            closedEnums = null;
        }
    }

    /**
     * Three cases in concert room state: a loaded list is applied again, no list and no request in
     * flight starts the query, and a request already in flight does nothing. Outside concert state
     * a loaded list is dropped.
     */
    private void loadCloseInteractConfig() {
        if (MusicianConcertHelper.hasRoomState()) {
            if (closedEnums != null) {
                hideClosedEntries(closedEnums);
            } else if (!closeInteractLoadingFlag) {
                closeInteractLoadingFlag = true;
                ConcertProtocol.queryCloseInteract(MobileLiveStaticCache.getStarUserId(),
                        new ResponseCallback<ConcertCloseInteractEntity>() {

                            @Override
                            public void onSuccess(ConcertCloseInteractEntity data) {
                                handleConcertCloseInteract(data);
                            }

                            public void handleConcertCloseInteract(ConcertCloseInteractEntity data) {
                                if (isActivityUnavailable() || data == null) {
                                    return;
                                }
                                applyCloseInteract(data);
                            }

                            @Override
                            public void onFail(Integer statusCode, String message) {
                                closeInteractLoadingFlag = false;
                            }

                            @Override
                            public void onNetworkError() {
                                closeInteractLoadingFlag = false;
                            }

                        });
            }
        } else if (closedEnums != null) {
            closedEnums.clear();
            closedEnums = null;
        }
    }

    /**
     * Always replaces closedEnums, even with an empty list. Items that fail to parse are skipped,
     * for example "100,abc, 203" yields only 100, since the space makes " 203" fail.
     */
    private void applyCloseInteract(ConcertCloseInteractEntity data) {
        if (data == null) {
            return;
        }
        closedEnums = new ArrayList<>();
        String enums = data.closeEnums;
        if (!TextUtils.isEmpty(enums)) {
            String[] split = enums.split(",");
            if (split != null && split.length > 0) {
                for (String enumString : split) {
                    try {
                        int enumInt = Integer.parseInt(enumString);
                        closedEnums.add(enumInt);
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        hideClosedEntries(closedEnums);
    }

    /**
     * Only hides matching views; entries not in the list keep their current visibility.
     */
    private void hideClosedEntries(List<Integer> enums) {
        if (enums == null || enums.size() <= 0) {
            return;
        }
        for (Integer closeEnum : enums) {
            View entryView = findEntryView(closeEnum);
            if (entryView != null) {
                entryView.setVisibility(View.GONE);
            }
        }
    }

    // 关闭项编号与入口视图的对应关系
    private View findEntryView(int enums) {
        // Ids not listed here, such as topic or lottery entries, return null and can't be closed
        // this way.
        switch (enums) {
            case 100:
                return artPkLayout;
            case 101:
                return teamPkLayout;
            case 102:
                return quickPkLayout;
            case 103:
                return chickenPkLayout;
            case 104:
                return taskPkLayout;
            case 105:
                return sprintPkLayout;
            case 106:
                return ceremonyPkLayout;
            case 107:
                return talentShowLayout;
            case 200:
                return connectMicLayout;
            case 201:
                return freeConnectMicLayout;
            case 202:
                return brainLayout;
            case 203:
                return evaluationLayout;
            default:
                return null;
        }
    }

    /**
     * Outside concert room state, or while the list is not loaded or empty, every entry counts as
     * enabled; for example a reply arriving before the close list returns passes this check.
     */
    private boolean isEntryEnabled(int entryId) {
        if (!MusicianConcertHelper.hasRoomState()) {
            return true;
        }
        if (closedEnums == null || closedEnums.isEmpty()) {
            return true;
        }
        return !closedEnums.contains(entryId);
    }
}
