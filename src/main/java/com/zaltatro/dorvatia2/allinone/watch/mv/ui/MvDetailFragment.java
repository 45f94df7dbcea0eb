/*
 * Shows one MV page. onCreate reads the id, type and flags from the arguments, and startPlayback
 * (run from onFragmentVisible while playController is null) binds the views, builds the
 * controllers and requests details: the review protocol for type 1, or the detail protocol
 * otherwise. On success, mvInfo or liveMvInfo is filled and the header is updated. On a mobile
 * network the URLs go to MvPlayer; otherwise they go to playController and the room service is
 * asked for a live stream. Controllers are registered with the DelegateManager from F(), which
 * gets the lifecycle calls, handleMessage reacts to numeric codes, and J() tears everything down.
 */
package com.zaltatro.dorvatia2.allinone.watch.mv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.host.ActivityResultListener;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.callback.RoomStreamCallback;
import com.zaltatro.dorvatia.allinone.common.apm.ApmDataEnum;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseFragment;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.event.NetworkChangeEvent;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.NetworkUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.redloading.ui.FACommonLoadingView;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.MvBiHelper;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.LiveMvDetailsInfo;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvInfo;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvVideoEntity;
import com.zaltatro.dorvatia2.allinone.watch.mv.model.MvBaseModel;
import com.zaltatro.dorvatia2.allinone.watch.mv.MvDelegate;
import com.zaltatro.dorvatia2.allinone.watch.mv.model.MvCloseEvent;
import com.zaltatro.dorvatia2.allinone.watch.mv.model.MvIdHolder;
import com.zaltatro.dorvatia2.allinone.watch.mv.protocol.MvDetailGetProtocol;
import com.zaltatro.dorvatia2.allinone.watch.mv.protocol.MvReviewProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements MvBaseModel so the controllers built with this fragment can read its details, type,
 * play position and BI helper.
 */
@PageInfoAnnotation(id = 345315664)
public class MvDetailFragment extends BaseFragment implements View.OnClickListener, MvBaseModel {
    /**
     * Read from the arguments with default 0; used for both detail requests, the BI helper key and
     * the APM parameters.
     */
    private long mvId;
    /**
     * Value 1 selects the review path through H(), and value 4 through I() only shows a toast; any
     * other value uses the detail request.
     */
    private int mvType; //mv类型，由外部传入，不能判断类型是否正确,当前界面根据外部传入参数处理 观看/回看 逻辑
    /**
     * Hides the positive title in c(), blocks the stream request, lets videoEntity.title replace
     * the header title and is passed to share.
     */
    private boolean positiveEnergy;

    /**
     * Kept for the visibility check in onFragmentVisible and for the stream container lookup in
     * initStreamController.
     */
    private View rootView;
    /**
     * Set only by a successful k() response, and likewise liveMvInfo only by y(); both stay null
     * until then, which the message and refresh paths test for.
     */
    private MvInfo mvInfo;
    private LiveMvDetailsInfo liveMvInfo;

    /**
     * Created lazily by F(); the lifecycle overrides null-check it because nothing registers
     * delegates before startPlayback.
     */
    private DelegateManager lifecycleHelper;
    /**
     * Null before startPlayback and again after J(), so onFragmentVisible uses it to decide
     * whether to start playback.
     */
    private MvPlayVideoDelegate playController;
    /**
     * Built only once the room service reports a usable stream.
     */
    private StreamController streamController;
    private HeaderController headerController;
    private SideController sideController;
    /**
     * Created on the first share message (code 4) and reused for later shares and activity
     * results.
     */
    private MvShareDelegate bridgeHelper;
    private RankController rankController;

    private ImageView backButton;
    private ImageView actorAvatar;
    private ImageView reportButton;
    private TextView titleView;
    private TextView actorNameView;
    private TextView countView;
    private View toggleView;//点击此区域显示标题
    private View panelView;
    private FACommonLoadingView loadingView;  //loading视图

    /**
     * Created on the first report request while an activity exists, then reused by both the report
     * button and the long press.
     */
    private MvReportDelegate reportDialog;
    /**
     * Hides the header panel after a delay. Every place that posts it first removes any pending
     * copy, so only one 5000 ms countdown is live at a time.
     */
    private Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            // A touched header is left open; this task does not reschedule itself, so it stays
            // open until the next toggle or message restarts the countdown.
            if (headerController != null && headerController.isTouching()) {
                return;
            }
            C();
        }
    };
    private ActorController actorController;
    //切换播放地址前记录的播放进度，加载完成后跳转
    private long pendingSeekPosition;
    /**
     * Used only on mobile networks; startMvPlayer creates it once.
     */
    private MvPlayer mvPlayer;
    private MvBiHelper biHelper;
    private boolean streamRequested;//区分播放流，是否请求过房间信息
    /**
     * Only its title is used, and only in positive-energy mode.
     */
    private MvVideoEntity videoEntity;
    private boolean playStreamInMv = true; //是否需要请求流房间信息

    /**
     * b() must run first because the request callbacks write into the views and controllers it
     * creates; loading is then forced visible and the events are registered.
     */
    @Override
    public void startPlayback() {
        b(rootView);
        // Type 1 loads review details, type 4 only shows a toast and makes no request, and every
        // other type loads the MV details.
        if (H()) {
            y();
        } else if (I()) {
            FxToast.show(getActivity(), "频道房回放接口还没上线");
        } else {
            k();
        }
        D();
        registerEvents();
    }


    @Override
    public void releaseResources() {
        J();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mvId = getArguments().getLong("key_mv_id", 0);
        mvType = getArguments().getInt("key_mv_type", 0);
        videoEntity = getArguments().getParcelable("key_fx_mv_video");
        positiveEnergy = getArguments().getBoolean("key_mv_positive_energy", false);
        playStreamInMv = getArguments().getBoolean("key_play_stream_in_mv", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mv_detail_fragment, container, false);
        c(rootView);
        return rootView;
    }

    /** The page starts playing the first time it is shown (again after a release). */
    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // rootView is required because startPlayback passes it to b() for every view lookup.
        if (playController == null && rootView != null) startPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifecycleHelper != null) lifecycleHelper.dispatchResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (lifecycleHelper != null) lifecycleHelper.dispatchPause();
    }


    @Override
    public void onStop() {
        super.onStop();
        if (lifecycleHelper != null) lifecycleHelper.dispatchStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (lifecycleHelper != null) lifecycleHelper.dispatchStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        J();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (bridgeHelper != null) bridgeHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finds and wires the header views, creates and binds the play, header, side and actor
     * controllers, registers them with F(), starts the loading animation and sets up the long
     * press for reporting.
     */
    private void b(View contentView) {
        toggleView = findViewInAndBindClick(contentView, R.id.mv_title_toggle_area, this);
        backButton = findViewInAndBindClick(contentView, R.id.mv_back_button, this);
        reportButton = findViewInAndBindClick(contentView, R.id.mv_report_button, this);

        titleView = findView(contentView, R.id.mv_title_text);
        actorAvatar = findViewInAndBindClick(contentView, R.id.mv_actor_avatar, this);
        actorNameView = findView(contentView, R.id.mv_actor_name);
        countView = findView(contentView, R.id.mv_count_text);
        panelView = findView(contentView, R.id.mv_header_panel);

        //mv详情页头部视图下移
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) panelView.getLayoutParams();
        // Pushing the panel down by the status bar height keeps it from drawing under the status
        // bar.
        marginLayoutParams.topMargin = DisplayUtils.getStatusBarHeight(getActivity());
        panelView.setLayoutParams(marginLayoutParams);

        playController = new MvPlayVideoDelegate(getActivity(), this);
        headerController = new HeaderController(getActivity(), this, false);
        // The side controller gets whether this is a review (type 1) and the positive-energy flag.
        sideController = new SideController(getActivity(), this, mvType == 1, positiveEnergy);
        actorController = new ActorController(getActivity(), this);

        playController.bindView(findView(contentView, R.id.mv_player_container));
        headerController.bindView(findView(contentView, R.id.mv_header_container));
        sideController.bindView(findView(contentView, R.id.mv_side_container));
        actorController.bindView(findView(contentView, R.id.mv_side_container));

        F().addDelegate(playController);
        F().addDelegate(headerController);
        F().addDelegate(sideController);
        F().addDelegate(actorController);

        // The header controller receives the player's callbacks.
        playController.setListener(headerController);

        loadingView = findView(contentView, R.id.mv_loading_view);
        loadingView.setLoadingId(116851165);
        loadingView.playLoading();

        // The long press opens the same report dialog as the report button; returning true
        // consumes it so no click follows.
        if (toggleView != null) {
            toggleView.setLongClickable(true);
            toggleView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showReportDialog();
                    return true;
                }
            });
        }
    }

    /**
     * In positive-energy mode it removes the positive title and drops the banner's top margin to
     * 0. The cast assumes the banner sits in a LinearLayout, and each lookup is null-checked in
     * case the layout lacks these views.
     */
    private void c(View contentView) {
        if (positiveEnergy) {
            View title = contentView.findViewById(R.id.mv_positive_title);
            if (title != null) {
                title.setVisibility(View.GONE);
                ImageView banner = contentView.findViewById(R.id.mv_positive_banner);
                if (banner != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
                    if (params != null) {
                        params.topMargin = 0;
                        banner.setLayoutParams(params);
                    }
                }
            }
        }
    }

    /**
     * Requests MV details for mvId. A success fills mvInfo and the header and starts playback for
     * the current network. Each outcome starts, tags and ends one APM sample, and failures also
     * hide loading and show a toast.
     */
    private void k() {
        MvDetailGetProtocol protocol = new MvDetailGetProtocol(getActivity());
        protocol.requestMvInfo(mvId, new ObjectCallback<MvInfo>() {
            @Override
            public void onSuccess(MvInfo info) {
                // Results arriving after the host is gone or the fragment is no longer alive are
                // dropped, with no APM record.
                if (isHostInvalid() || !isAlive) return;

                boolean mvEntity = false;
                if (info != null) {
                    // For layout 2 with a vertical URL, the vertical URLs replace the normal ones.
                    // For example, playUrlVertical "v" with an empty vertical backup sets playUrl
                    // to "v" and leaves playUrlBackup as it was.
                    if (info.layout == 2 && !TextUtils.isEmpty(info.playUrlVertical)) {
                        info.playUrl = info.playUrlVertical;
                        if (!TextUtils.isEmpty(info.playUrlVerticalBackup)) {
                            info.playUrlBackup = info.playUrlVerticalBackup;
                        }
                    }

                    mvInfo = info;
                    if (sideController != null) sideController.setMvInfo(mvInfo);
                    if (headerController != null) headerController.setMvInfo(mvInfo);
                    // The count shown is shortRoomId when it is positive, otherwise roomId.
                    updateHeader(info.getTitle(), info.typeLabel, info.getActorImgUrl(), info.getActorName(),
                            info.shortRoomId > 0 ? info.shortRoomId : info.roomId);
                    // On mobile, only the main URL and size go to MvPlayer, and no stream room is
                    // requested. Otherwise playController gets the main URL plus the backup list
                    // (null when the backup is empty), and the stream room is requested.
                    if (NetworkUtils.isMobileNetwork()) {
                        startMvPlayer(Arrays.asList(info.playUrl), info.size);
                        mvPlayer.show();
                        // On mobile only the main URL counts as playable; the other branch accepts
                        // either the main URL or the backup.
                        mvEntity = !TextUtils.isEmpty(info.playUrl);
                    } else {
                        playUrls(Arrays.asList(info.playUrl),
                                TextUtils.isEmpty(info.playUrlBackup) ? null : Arrays.asList(info.playUrlBackup),
                                0, "0", "0");
                        int playId = info.roomId;
                        requestStreamRoom(playId);

                        mvEntity = !TextUtils.isEmpty(info.playUrl) || !TextUtils.isEmpty(info.playUrlBackup);
                    }
                    getBiHelper().setActorInfo(info.actorUserId, info.roomId);
                }

                // This path tags realtime1 "2", where y() tags "1". State is 1 when a URL exists;
                // otherwise the sample carries an E5 error.
                if (mvEntity) {
                    ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.startRate(true);
                    ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("realtime1", "2");
                    ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("offline1", String.valueOf(mvId));
                    ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("state", "1");
                } else {
                    ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.startRate(false);
                    ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("realtime1", "2");
                    ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("offline1", String.valueOf(mvId));
                    ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("state", "0");
                    ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addError("E5", "01", 10001);
                }
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.end();
            }

            @Override
            public void onNetworkError() {
                if (isHostInvalid()) return;

                // showNetworkError hides loading and toasts; the APM sample records an E3 error
                // with a fixed code.
                showNetworkError();
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.startRate(false);
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("realtime1", "2");
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("offline1", String.valueOf(mvId));
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("state", "0");
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addError("E3", "01",
                        600001);
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.end();
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isHostInvalid()) return;

                // An empty errorMsg falls back to mv_request_failed, and the server's errorCode
                // goes into the E3 error.
                showError(errorMsg);
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.startRate(false);
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("realtime1", "2");
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("offline1", String.valueOf(mvId));
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("state", "0");
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addError("E3", "01",
                        errorCode);
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.end();
            }
        });
    }

    /**
     * Requests review details for mvId and mirrors k(). The URL list comes from the response, the
     * actor id is posted as an MvIdHolder, the side controller gets the details, and APM samples
     * are tagged realtime1 "1".
     */
    private void y() {
        MvReviewProtocol protocol = new MvReviewProtocol(getActivity());
        protocol.requestReviewDetail(mvId, new ObjectCallback<LiveMvDetailsInfo>() {
            @Override
            public void onSuccess(LiveMvDetailsInfo info) {
                if (isHostInvalid() || !isAlive) return;

                boolean liveEntity = false;
                if (info != null) {
                    liveMvInfo = info;
                    // An empty type label means the title gets no bracket prefix.
                    updateHeader(info.getTitle(), "", info.getActorImgUrl(), info.getActorName(),
                            info.getShortRoomId() > 0 ? info.getShortRoomId() : info.getRoomId());
                    if (NetworkUtils.isMobileNetwork()) {
                        startMvPlayer(info.getPlayUrl(), info.getFileSize());
                        mvPlayer.show();
                    } else {
                        // The review path passes programId, the source type and mvId as the play
                        // id, and no backup list.
                        playStream(info.getPlayUrl(), info.getProgramId(), String.valueOf(info.getFromType()),
                                String.valueOf(mvId));
                        requestStreamRoom(info.getRoomId());
                    }
                    EventBus2.getDefault().post(new MvIdHolder(info.getActorKugouId()));
                    if (sideController != null) sideController.setLiveMvInfo(info);
                    getBiHelper().setActorInfo(info.getActorUserId(), info.getRoomId());

                    AppLog.debug("ReturnRate", "MvLiveDetailsProtocol programId=" + info.getProgramId());
                    // Counts as playable only when the list is non-null and non-empty and its
                    // first entry is non-empty; ["", "b"] counts as not playable.
                    liveEntity = info.getPlayUrl() != null && info.getPlayUrl().size() > 0 &&
                            !TextUtils.isEmpty(info.getPlayUrl().get(0));
                }

                if (liveEntity) {
                    ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.startRate(true);
                    ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("realtime1", "1");
                    ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("offline1", String.valueOf(mvId));
                    ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("state", "1");
                } else {
                    ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.startRate(false);
                    ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("realtime1", "1");
                    ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("offline1", String.valueOf(mvId));
                    ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("state", "0");
                    ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addError("E5", "01",
                            10001);
                }
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.end();

            }

            @Override
            public void onNetworkError() {
                if (isHostInvalid()) return;

                showNetworkError();

                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.startRate(false);
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("realtime1", "1");
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("offline1", String.valueOf(mvId));
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("state", "0");
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addError("E3", "01",
                        600001);
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.end();
            }

            @Override
            public void onFail(Integer errorCode, String errorMsg) {
                if (isHostInvalid()) return;

                showError(errorMsg);
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.startRate(false);
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("realtime1", "1");
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("offline1", String.valueOf(mvId));
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addParams("state", "0");
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.addError("E3", "01",
                        errorCode);
                ApmDataEnum.APM_OFFLINE_MV_OR_SHORTVIDEO_HTTP_RATE.end();
            }
        });
    }

    /**
     * Only the first call creates, registers and fills the player; later calls reuse it and ignore
     * their arguments, so callers follow with show().
     */
    private void startMvPlayer(List<String> playUrls, long fileSize) {
        if (mvPlayer == null) {
            mvPlayer = new MvPlayer(getActivity(), this);
            F().addDelegate(mvPlayer);

            mvPlayer.setPlayInfo(playUrls, fileSize);
        }
    }

    /**
     * 更新标题和主播信息
     */
    private void updateHeader(String title, String typeLabel, String avatar, String actorName, long count) {
        // Returns early when the views are not bound yet, for example before b() has run.
        if (titleView == null) return;
        titleView.setText(title);

        // A non-empty label is wrapped in 【】 before the title, so label "Live" with title "Song"
        // shows "【Live】Song".
        if (!StringUtils2.isEmpty((CharSequence) typeLabel)) {
            titleView.setText("【" + typeLabel + "】" + title);
        } else {
            titleView.setText(title);
        }
        // The avatar is loaded as a circle with a 1.5 dp border, and only when a URL is given.
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.with(this).buildRequest(avatar).circle()
                    .placeholder(R.drawable.mv_avatar_placeholder)
                    .border(DisplayUtils.dp2px(getContext(), 1.5f), getResources().getColor(R.color.mv_avatar_border))
                    .into(actorAvatar);
        }

        // In positive-energy mode the title passed to the intent replaces both forms above.
        if (positiveEnergy && videoEntity != null) {
            titleView.setText(videoEntity.title);
        }

        // The actor id comes from the review details in type 1 and from mvInfo otherwise; it stays
        // 0 when neither is loaded.
        long actorId = 0;
        if (H()) {
            if (liveMvInfo != null) {
                actorId = liveMvInfo.getActorKugouId();
                AppLog.verboseFormat("test_report", "1 kgid: %d, mvtype: %d", actorId, this.mvType);
            }
        } else {
            if (mvInfo != null) {
                actorId = mvInfo.actorKugouId;
                AppLog.verboseFormat("test_report", "2 kgid: %d, mvtype: %d", actorId, this.mvType);
            }
        }

        //如果是自己的mv，则屏蔽举报
        if (GlobalUser.isLoggedIn() && actorId == GlobalUser.getKugouId()) {
            reportButton.setVisibility(View.GONE);
        } else {
            reportButton.setVisibility(View.VISIBLE);
        }

        actorNameView.setText(actorName);
        // count is a room id and is shown through the mv_room_id_format string.
        countView.setText(getString(R.string.mv_room_id_format, count));

        if (actorController != null) actorController.setActorInfo(avatar, actorName, count);
    }

    private void playStream(List<String> playUrls, int programId, String from, String playId) {
        playUrls(playUrls, null, programId, from, playId);
    }

    /**
     * Does nothing for a null or empty list, or after release. The play controller gets mode 1 for
     * review and 2 otherwise.
     */
    public void playUrls(List<String> playUrls, List<String> backupUrls, int programId, String from, String playId) {
        if (playUrls == null || playUrls.isEmpty()) return;
        if (playController != null) {
            playController.setPlayList(playUrls, backupUrls, this.H() ? 1 : 2, programId, from, playId);
        }
    }


    /**
     * Falls back to the generic failure string when the server sends no message, then hides
     * loading.
     */
    private void showError(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = getString(R.string.mv_request_failed);
        }

        FxToast.show(getActivity(), errorMsg);
        E();
    }

    private void showNetworkError() {
        E();
        FxToast.showRes(getActivity(), R.string.NetworkErrorAuditText);
    }

    /**
     * The back button posts an MvCloseEvent rather than finishing anything itself. The toggle area
     * hides an open panel, or opens it and schedules a hide after 5 s.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.mv_back_button) {
            EventBus2.getDefault().post(new MvCloseEvent());
        } else if (vId == R.id.mv_report_button) {
            showReportDialog();
        } else if (vId == R.id.mv_title_toggle_area) {
            //显示标题
            if (A()) {
                C();
            } else {
                B();
                ThreadUtils.removeCallbacks(autoHideTask);
                ThreadUtils.postDelayed(autoHideTask, 5000L);
            }
        } else if (vId == R.id.mv_actor_avatar) {
            long actorId = 0;
            // The avatar opens the actor's user id, which is a different field from the one used
            // for reporting; it is 0 when no details are loaded.
            if (H() && getLiveMvDetailsInfo() != null) { //回放中
                actorId = getLiveMvDetailsInfo().getActorUserId();
            } else if (getMvInfo() != null) {
                actorId = getMvInfo().actorUserId;
            }
            AppFacade.showUserInfo(getActivity(), actorId, 2);

        }
    }

    /**
     * Codes: 1 shows loading; 2 hides it; 3 hides it and toasts; 4 shares; 5 shows ranks; 6
     * refreshes the side; 7 controls the hide timer; 8 switches to backup URLs; 9 and 10 reload
     * the primary URLs; 11 pauses video and stream. Unknown codes fall through.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                D();
                break;
            case 2:
                E();
                // A Boolean true (the instanceof test already excludes null) restarts the hide
                // timer and applies a seek left by refreshPlayUrls exactly once.
                if (msg.obj != null && msg.obj instanceof Boolean && ((Boolean) msg.obj).booleanValue()) {
                    ThreadUtils.removeCallbacks(autoHideTask);
                    ThreadUtils.postDelayed(autoHideTask, 5000L);
                    if (pendingSeekPosition > 0 && playController != null) {
                        playController.seekTo(pendingSeekPosition);
                        pendingSeekPosition = 0;
                    }
                }
                break;
            case 3:
                E();
                // The toast tells a lost connection apart from a playback failure on a live
                // connection.
                if (!AppFacade.isNetworkConnected()) {
                    FxToast.showRes(getActivity(), R.string.NetworkErrorAuditText);
                } else {
                    FxToast.showRes(getActivity(), R.string.mv_play_failed);
                }
                break;
            case 4:
                // This guard applies only in review mode; other types go on to share even when no
                // details have loaded.
                if (H() && liveMvInfo == null && mvInfo == null) {
                    break;
                }

                // The result of createShareHelper is checked again before use.
                if (bridgeHelper == null) {
                    bridgeHelper = MvDelegate.getInstance().createShareHelper(getActivity(), this, F());
                }
                if (bridgeHelper != null) bridgeHelper.share(positiveEnergy);
                break;
            case 5:
                if (H() && liveMvInfo == null && mvInfo == null) {
                    break;
                }
                // Created and registered on first use; later code-5 messages only call show()
                // again.
                if (rankController == null) {
                    rankController = new RankController(getActivity(), this);
                    rankController.setMvType(mvType);
                    F().addDelegate(rankController);
                }
                rankController.show();
                break;
            case 6:
                if (sideController != null) sideController.refresh();
                break;
            case 7:
                // Integer 1 restarts the 5 s hide countdown, and any other integer cancels it.
                if (msg.obj != null && msg.obj instanceof Integer) {
                    if (((Integer) msg.obj).intValue() == 1) {
                        ThreadUtils.removeCallbacks(autoHideTask);
                        ThreadUtils.postDelayed(autoHideTask, 5000L);
                    } else {
                        ThreadUtils.removeCallbacks(autoHideTask);
                    }
                }
                break;
            case 8:
                if (msg.obj != null && msg.obj instanceof List) {
                    // Only the first element is type-checked before the list is treated as
                    // strings.
                    List<?> backupUrls = (List<?>) msg.obj;
                    if (backupUrls.size() > 0 && backupUrls.get(0) instanceof String)
                        refreshPlayUrls(true, (List<String>) msg.obj);
                }
                break;
            case 9:
                refreshPlayUrls(false, null);
                break;
            case 10:
                refreshPlayUrls(false, null);
                break;
            case 11:
                if (playController != null) {
                    playController.pausePlay2();
                }
                if (streamController != null) {
                    streamController.pause();
                }
                break;
        }
        // Every message is taken here; the delegates that send them wait for no other handler.
        return true;
    }

    /**
     * The panel counts as shown when its height is above 0; B() sets it to 40 dp and C() sets it
     * to 0.
     */
    private boolean A() {
        boolean isTitleViewVisible = false;
        if (panelView != null) {
            isTitleViewVisible = panelView.getHeight() > 0;
        }
        return isTitleViewVisible;
    }

    private void B() {
        if (panelView != null) {
            panelView.getLayoutParams().height = DisplayUtils.dp2px(getActivity(), 40.0f);
        }
        // The panel always expands, but the header controller is shown only in the host app or
        // when the FAConstant flag is on.
        if (headerController != null && (CoreProvider.isHostApp() || FAConstant.isMvHeaderEnabled())) {
            headerController.show();
        }
    }

    private void C() {
        if (panelView != null) {
            panelView.getLayoutParams().height = 0;
        }
        if (headerController != null) headerController.hide();
    }

    /**
     * Visibility is changed only when it differs, here and in E().
     */
    private void D() {
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void E() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * J() never clears lifecycleHelper, so after a release startPlayback registers its new
     * delegates into the same, emptied manager.
     */
    private DelegateManager F() {
        if (lifecycleHelper == null) {
            lifecycleHelper = new DelegateManager();
        }
        return lifecycleHelper;
    }

    /**
     * Skipped in positive-energy mode or when the caller disabled stream playback. streamRequested
     * is set before any reply, so refreshPlayUrls will not ask again even if the reply is a
     * failure or no stream.
     */
    private void requestStreamRoom(int roomId) {
        if (positiveEnergy) return; // 正能量模式不播放流

        if (!playStreamInMv) return; // 不需要播放流

        streamRequested = true;

        AppLifeCycleAgent.getInstance().getRoomService().requestStreamInfo(roomId, true, 2, new RoomStreamCallback() {
            @Override
            public void onStreamInfo(long streamRoomId, int videoWidth, @StreamLayout int layoutType, boolean isMobileStream) {
                // A layout of -1 or a width of 0 or less is treated as no usable stream; no-stream
                // and failure replies are ignored.
                if (isHostInvalid() || layoutType == -1 || videoWidth <= 0) return;

                initStreamController();
                streamController.startStream(streamRoomId, layoutType);
            }

            @Override
            public void onNoStream(long streamRoomId) {
            }

            @Override
            public void onFail(long streamRoomId, Integer errorCode, String errorMsg) {
            }
        });
    }

    /**
     * 初始化流播放视图
     */
    private void initStreamController() {
        // Prefers mv_stream_container and falls back to the second container. It is built once, so
        // later stream infos reuse it for startStream.
        if (streamController == null) {
            streamController = new StreamController(getActivity(), this);
            View anchorView = findView(rootView, R.id.mv_stream_container);
            if (anchorView == null) anchorView = findView(rootView, R.id.mv_stream_container_fallback);
            streamController.bindView(anchorView);

            F().addDelegate(streamController);
        }
    }

    @Override
    public MvInfo getMvInfo() {
        return mvInfo;
    }

    @Override
    public LiveMvDetailsInfo getLiveMvDetailsInfo() {
        return liveMvInfo;
    }

    @Override
    public int getMvType() {
        return mvType;
    }

    /**
     * Returns 0 before playback starts and after release.
     */
    @Override
    public long getPlayPosition() {
        return playController != null ? playController.getPlayPosition() : 0;
    }

    @Override
    public long getPlayDuration() {
        return playController != null ? playController.getDuration() : 0;
    }

    @Override
    public MvBiHelper getBiHelper() {
        if (biHelper == null) {
            // Built once, keyed by mvId as a string.
            biHelper = new MvBiHelper(3, String.valueOf(mvId));
        }
        return biHelper;
    }

    public void onEventMainThread(NetworkChangeEvent event) {
        // Acts only while the page is active and the new network is mobile, then switches playback
        // to MvPlayer. Because the player is kept, repeated events only show it again.
        if (!pageActive || !NetworkUtils.isMobileNetwork()) return;
        if (H() && liveMvInfo != null) {
            startMvPlayer(liveMvInfo.getPlayUrl(), liveMvInfo.getFileSize());
            mvPlayer.show();
        } else if (mvInfo != null) {
            startMvPlayer(Arrays.asList(mvInfo.playUrl), mvInfo.size);
            mvPlayer.show();
        }
    }

    /**
     * With backup true, the given list is played; otherwise the primary URLs are reloaded from
     * whichever details are loaded. The current position is saved first, so a position of 42000
     * leads to seekTo(42000) when message 2 later carries true.
     */
    private void refreshPlayUrls(boolean backup, List<String> playUrls) {
        // The empty placeholder remains when no details are loaded, so nothing is played.
        playUrls = backup ? playUrls : new ArrayList<String>();
        int playId = 0;
        if (H() && liveMvInfo != null) {
            playId = liveMvInfo.getRoomId();
            if (!backup) {
                playUrls = liveMvInfo.getPlayUrl();
            }
        } else if (mvInfo != null) {
            playId = mvInfo.roomId;
            if (!backup) {
                playUrls = Arrays.asList(mvInfo.playUrl);
            }
        }
        if (playUrls != null && !playUrls.isEmpty()) {
            pendingSeekPosition = getPlayPosition();
            playStream(playUrls, 0, "0", "0");
        }

        // An earlier request only resumes a stopped stream. Otherwise the room is requested now,
        // with play id 0 when no details are loaded.
        if (streamRequested) {
            if (streamController != null && !streamController.isPlaying()) {
                streamController.resume();
            }
        } else {
            requestStreamRoom(playId);
        }
    }

    /**
     * 判断是否为回放，根据传入的mvtype
     */
    private boolean H() {
        return mvType == 1;
    }

    /**
     * Type 4 only ever produces a toast, in startPlayback and refreshData.
     */
    private boolean I() {
        return mvType == 4;
    }

    /**
     * 同步当前网络状态
     */
    public void refreshData() {
        // On Wi-Fi it hides MvPlayer and feeds the detail URLs back to playController; only mvInfo
        // is used here, not the review details. It then retries whichever request has not
        // succeeded and passes the active network info to both controllers.
        if (!pageActive) return;
        if (NetworkUtils.isWifiConnected(getActivity())) {
            if (mvPlayer != null) {
                mvPlayer.hide();
            }
            if (mvInfo != null) {
                playUrls(Arrays.asList(mvInfo.playUrl),
                        TextUtils.isEmpty(mvInfo.playUrlBackup) ? null : Arrays.asList(mvInfo.playUrlBackup),
                        0, "0", "0");
            }
        }
        if (H() && liveMvInfo == null) {
            y();
        } else if (I()) {
            FxToast.show(getActivity(), "频道房回放接口还没上线");
        } else if (!H() && mvInfo == null) {
            k();
        }
        if (playController != null)
            playController.onNetworkChanged(AppFacade.getActiveNetworkInfo());
        if (streamController != null)
            streamController.onNetworkChanged(AppFacade.getActiveNetworkInfo());
    }

    /**
     * Only the stream stops; the video player is left as is.
     */
    public void onPageHidden() {
        if (streamController != null) streamController.stopStream();
    }

    /**
     * Each registered delegate gets destroy before the list is cleared. Nulling the controllers
     * makes later messages and getters no-ops, and removing autoHideTask stops a pending hide from
     * running after teardown.
     */
    private void J() {
        F().dispatchDestroy();
        F().clearDelegates();

        playController = null;
        streamController = null;
        headerController = null;
        sideController = null;
        bridgeHelper = null;
        rankController = null;
        mvPlayer = null;

        ThreadUtils.removeCallbacks(autoHideTask);

        unregisterEvents();
    }

    private void showReportDialog() {
        // The dialog is created only while an activity exists; without one, the request is
        // dropped.
        if (reportDialog == null && getActivity() != null) {
            reportDialog = new MvReportDelegate(getActivity(), null);
        }
        if (reportDialog != null) {
            //let caller decide which user be reported
            long actorId = -1;
            if (H()) {
                if (liveMvInfo != null) {
                    actorId = liveMvInfo.getActorKugouId();
                    AppLog.verboseFormat("test_report", "1 kgid: %d, mvtype: %d", actorId, this.mvType);
                }
            } else if (mvInfo != null) {
                actorId = mvInfo.actorKugouId;
                AppLog.verboseFormat("test_report", "2 kgid: %d, mvtype: %d", actorId, this.mvType);
            }
            reportDialog.show(mvType, actorId);
        }
    }
}
