package com.zaltatro.dorvatia.allinone.watch.connectmic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.allinone.adapter.AdapterRegistry;
import com.zaltatro.dorvatia.allinone.adapter.connectmic.ConnectMicCallback;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DelegateManager;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.LoadingStatusHelper;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.validate.StringValidate;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.OnRefreshListener;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrClassicFrameLayout;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrFrameLayout;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.charge.ChargeDialogBuilder;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.connectmic.apm.ConnectApm;
import com.zaltatro.dorvatia.allinone.watch.connectmic.apm.ConnectMicApmReporter;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicUserEntity;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicUserListEntity;
import com.zaltatro.dorvatia.allinone.watch.connectmic.protocol.CallUpRequest;
import com.zaltatro.dorvatia.allinone.watch.connectmic.protocol.CancelConnectRequest;
import com.zaltatro.dorvatia.allinone.watch.connectmic.protocol.ConnectListRequest;
import com.zaltatro.dorvatia.allinone.watch.connectmic.protocol.DisconnectRequest;
import com.zaltatro.dorvatia.allinone.watch.connectmic.protocol.KickRequest;
import com.zaltatro.dorvatia.allinone.watch.follow.FollowHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.linkmic.helper.MicStateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.DialogMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.official.channel.event.OfficialChannelEvent;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.MPChatInputStateEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MicDealEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.StreamLayoutEvent;
import com.zaltatro.dorvatia.allinone.watch.official.channel.OfficialChannelHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ConnectMicDialog extends DialogMediaDelegate implements View.OnClickListener,
        SocketMessageListener {
    private ConnectMicConfigEntity config;
    private DelegateManager delegateManager;
    private View rootView;
    private View tipsContainer;
    private TextView tipsText;
    private EasyTipsView guideTipsView;
    private TextView connectCountView;
    private TextView callButton;
    private RecyclerView recyclerView;
    private ConnectMicUserAdapter userAdapter;
    private ConnectMicUserAdapter.UserViewHolder selfViewHolder;
    private PtrClassicFrameLayout refreshLayout;
    private long liveRoomId;
    private LoadingStatusHelper emptyStateHelper;
    private View viewerListButton;
    private TextView emptyTipsView;
    private String currentConnectId;
    private ConnectMicListener listener;
    private com.zaltatro.dorvatia.allinone.adapter.connectmic.ConnectMicCallback adapterController;
    private View panelView;
    private SurfaceView surfaceView;
    private TextureView textureView;
    private boolean disconnectPending;
    private long callStartTime;
    private View tipsCloseView;
    private boolean callUpPending;
    private List<ConnectMicUserEntity> userList;
    private int selectedPosition = -1;

    public ConnectMicDialog(Activity activity, LiveRoomHost host, DelegateManager delegateManager) {
        super(activity, host);
        this.delegateManager = delegateManager;
    }

    @Override
    public void onTimeTick(long time)
    {
        this.liveRoomId = time;
        SocketManager.registerListener(time, true, this, new int[]{});
    }

    @Override
    protected View getContentView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext2()).inflate(R.layout.fx_v2_connect_mic_dialog, null);
            rootView.findViewById(R.id.fx_connect_mic_close).setOnClickListener(this);
            connectCountView = rootView.findViewById(R.id.fx_connect_mic_count);
            tipsContainer = rootView.findViewById(R.id.fx_connect_mic_tips_layout);
            tipsContainer.setOnClickListener(this);
            tipsText = rootView.findViewById(R.id.fx_connect_mic_tips_text);
            tipsCloseView = rootView.findViewById(R.id.fx_connect_mic_tips_close);
            tipsCloseView.setOnClickListener(this);
            guideTipsView = rootView.findViewById(R.id.fx_connect_mic_guide_tips);
            callButton = rootView.findViewById(R.id.fx_connect_mic_call);
            callButton.setOnClickListener(this);
            viewerListButton = rootView.findViewById(R.id.fx_connect_mic_question);
            viewerListButton.setOnClickListener(this);
            refreshLayout = rootView.findViewById(R.id.fx_connect_mic_refresh_layout);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(PtrFrameLayout frame) {
                    refreshList();
                }
            });

            recyclerView = rootView.findViewById(R.id.fx_connect_mic_list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext2());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null);

            userAdapter = new ConnectMicUserAdapter(config != null ? config.isManager() : false);
            userAdapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (view.getId() == R.id.fx_connect_mic_item_action) {
                        ConnectMicUserEntity entity = userAdapter.getItem(position);
                        if (entity == null) {
                            return;
                        }
                        if (GlobalUser.isLogin() && entity.isSelf()) {
                            if (!entity.isConnected()) {
                                requestCancelConnect(entity.connectId, false);
                                reportCancelClick();
                            } else {
                                confirmDisconnect(entity);
                            }
                        } else if (config != null && config.isManager()) {
                            if (entity.isConnected()) {
                                kickUser(entity.connectId);
                            } else {
                                confirmKick(entity);
                            }
                        }
                    } else if (view.getId() == R.id.fx_connect_mic_item_avatar) {
                        ConnectMicUserEntity entity = userAdapter.getItem(position);
                        showUserProfile(entity);
                    }
                }
            });
            recyclerView.setAdapter(userAdapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (selectedPosition >= 0 && selfViewHolder != null) {
                        int firstVisible = layoutManager.findFirstVisibleItemPosition();
                        int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
                        if (selectedPosition >= firstVisible && selectedPosition <= lastVisible) {
                            selfViewHolder.itemView.setVisibility(View.GONE);
                        } else {
                            selfViewHolder.itemView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            emptyStateHelper = new LoadingStatusHelper(getContext2());
            emptyStateHelper.attach(rootView, rootView.findViewById(R.id.fx_connect_mic_status_layout));
            emptyStateHelper.setCategoryCIconRes(0);
            emptyStateHelper.setFirstText("暂无粉丝申请连麦");
            setAutoShow(false);
            emptyStateHelper.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshList();
                }
            });

            emptyTipsView = rootView.findViewById(R.id.fx_connect_mic_empty_tips);
            selfViewHolder = new ConnectMicUserAdapter.UserViewHolder(rootView.findViewById(R.id.fx_connect_mic_self_item));
            selfViewHolder.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (selectedPosition < 0 || userAdapter == null || userAdapter.getData() == null || selectedPosition >= userAdapter.getData().size()) {
                        return;
                    }
                    int empty = selectedPosition;
                    if (view.getId() == R.id.fx_connect_mic_item_action) {
                        ConnectMicUserEntity entity = userAdapter.getItem(empty);
                        if (entity == null) {
                            return;
                        }
                        if (config != null && config.isManager() && config.isConnecting()) {
                            kickUser(entity.connectId);
                        } else {
                            requestCancelConnect(entity.connectId, false);
                            reportCancelClick();
                        }
                    } else if (view.getId() == R.id.fx_connect_mic_item_avatar) {
                        ConnectMicUserEntity entity = userAdapter.getItem(empty);
                        showUserProfile(entity);
                    }
                }
            });
        }
        return rootView;
    }

    private void confirmDisconnect(final ConnectMicUserEntity entity) {
        if (entity == null) {
            return;
        }
        ConnectMicDialogs.showDisconnectConfirm(getActivity7(), new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                kickUser(entity.connectId);
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fx_connect_mic_question) {
            ConnectMicEventReporter.onEvent("fx_call_vs_viewer_list_click", "question");
            setTipsShown(true);
        } else if (v.getId() == R.id.fx_connect_mic_call) {
            com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(getContext2(),
                    FAStatisticsKey.fx_call_callactor_click.getKey(),
                    com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.getLiveRoomParams());
            setGuideVisible(false);
            requestCallUp();
        } else if (v.getId() == R.id.fx_connect_mic_tips_close || v.getId() == R.id.fx_connect_mic_tips_layout) {
            setTipsShown(false);
        } else if (v.getId() == R.id.fx_connect_mic_close) {
            hidePanel();
        }
    }

    private void showUserProfile(ConnectMicUserEntity entity) {
        if (entity == null) {
            return;
        }
        if (entity.isAnonymous()) {
            return;
        }
        ConnectMicEventReporter.onEvent("fx_call_vs_viewer_list_click", "head");
        MobileViewerEntity viewer = new MobileViewerEntity();
        viewer.userId = entity.userDorvatiaId;
        viewer.kugouId = entity.userKugouId;
        viewer.nickName = entity.userNickName;
        viewer.userLogo = entity.userLogo;
        viewer.isHideOtherDialogs = false;
        sendMessage(createMessageWithObject(700, viewer));
    }

    private void updateConfigView(ConnectMicConfigEntity config) {
        if (rootView != null && config != null) {
            if (!TextUtils.isEmpty(config.tips)) {
                tipsText.setText(config.tips);
            }
            setConnectEnabled(config.canConnect());
        }
    }

    private void setConnectEnabled(boolean enabled) {
        if (callButton == null) {
            return;
        }
        callButton.setEnabled(enabled);
        if (enabled) {
            callButton.setText(config.isFree() ? "" : ("" + config.price + ""));
        } else {
            callButton.setText("主播已禁止连麦");
        }
    }

    public void setTipsShown(boolean visible) {
        if (rootView != null && this.config != null) {
            if (visible && !TextUtils.isEmpty(this.config.tips)) {
                tipsContainer.setVisibility(View.VISIBLE);
                tipsCloseView.setVisibility(View.VISIBLE);
                tipsText.setText(this.config.tips);
                Log.d("ConnectMicDialog", "showTips: " + this.config.tips);
            } else {
                tipsContainer.setVisibility(View.INVISIBLE);
                tipsCloseView.setVisibility(View.GONE);
            }
        }
    }

    private void setGuideVisible(boolean visible) {
        if (guideTipsView != null) {
            guideTipsView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void requestCallUp() {
        if (!GlobalUser.isLogin()) {
            DorvatiaRouter.startLogin(getContext2());
            return;
        }
        if (!FAConstant.isConnectMicDeviceLevelReached()) {
            FxToast.show(getActivity7(), "");
            return;
        }
        if (LiveRoomInOneStaticCache.isLiveNotStarted()) {
            FxToast.show(getActivity7(), "主播未开播，暂不支持连麦");
            return;
        }
        ConnectMicEventReporter.onEvent("fx_call_vs_viewer_list_click", "call up");
        ConnectMicEventReporter.onEvent("fx_call_vs_viewer_list_call_up_click");
        PermissionHelper.requestPermissionType3(getActivity7(), new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                checkCoinsThenCall();
            }

            @Override
            public void onReject() {
                ConnectApm.getInstance().report("", "requestAudioPermission-onFail");
            }
        });
    }

    private void checkCoinsThenCall() {
        double coins = GlobalUser.getCoins();
        if (config.isFree() || coins >= config.getShouldRechargeCoins()) {
            showCallDialog();
        } else if (coins < config.getMustRechargeCoins()) {
            ChargeDialogBuilder.create(activity).setShowTips(true)
                    .setRechargeCoins(config.getRechargeTargetCoins())
                    .setSource(13).build();
        } else {
            DialogUtils3.showDialog(activity, null, "余额不足连麦" + config.shouldRechargeTime +
                    "分钟，为了不影响你的体验，建议立即充值哦", "", "", true, true, new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialog) {
                    ChargeDialogBuilder.create(activity).setShowTips(true)
                            .setRechargeCoins(config.getRechargeTargetCoins())
                            .setSource(13).build();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                    showCallDialog();
                }
            });
        }
    }

    private void showCallDialog() {
        com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(getContext2(),
                FAStatisticsKey.fx_call_callactor_topic_page_show.getKey(),
                com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.getLiveRoomParams());
        ConnectMicDialogs.showCallThemeDialog(getActivity7(),
                config != null && config.supportAnonymous, false, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                Dialog dlg = (Dialog) dialog;
                EditText inputET = dlg.findViewById(R.id.fx_connect_mic_theme_input);
                CheckBox anonymousCB = dlg.findViewById(R.id.fx_connect_mic_anonymous);
                if (inputET == null) {
                    return;
                }
                String content = inputET.getText().toString().trim();
                if (!TextUtils.isEmpty(content) && !StringValidate.chineseAndLetterAndNumber(content)) {
                    FxToast.show(getActivity7(), "");
                    return;
                }
                boolean anonymous = anonymousCB != null && anonymousCB.isChecked();
                submitCallUp(dialog, content, anonymous, null);
                Map<String, String> params = com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.getLiveRoomParams();
                params.put("", content);
                params.put("", anonymous ? "anonymity" : "not_anonymity");
                com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(getContext2(),
                        FAStatisticsKey.fx_call_callactor_topic_page_click.getKey(), params);
                ConnectMicEventReporter.onEvent("fx_call_vs_viewer_theme_import_pg_click", "1");
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                ConnectMicEventReporter.onEvent("fx_call_vs_viewer_theme_import_pg_click", "0");
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus2.getInstance().post(new MPChatInputStateEvent(false));
            }
        });
        EventBus2.getInstance().post(new MPChatInputStateEvent(true));
    }

    public void refreshList() {
        loadConnectList(false);
    }

    private void loadConnectList(final boolean showReport) {
        if (LiveRoomInOneStaticCache.isRoomBlocked()) {
            return;
        }
        if (userAdapter != null && userAdapter.isEmpty()) {
            emptyStateHelper.showContainer();
        }
        new ConnectListRequest(getContext2()).send(GlobalUser.getKugouId(),
                LiveRoomInOneStaticCache.getKugouId2(), LiveRoomInOneStaticCache.getRoomId3(),
                new NetworkCallbacks.ObjectCallback<ConnectMicUserListEntity>() {
                    @Override
                    public void onSuccess(ConnectMicUserListEntity entity) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (refreshLayout != null) {
                            refreshLayout.refreshComplete();
                        }
                        if (entity == null) {
                            return;
                        }
                        List<ConnectMicUserEntity> userList = entity.userList;
                        ConnectMicDialog.this.userList = userList;
                        if (userAdapter != null) {
                            userAdapter.setData(userList);
                        }
                        setConnectCount(entity.totalCount);
                        config.price = entity.price;
                        setConnectEnabled(entity.canConnectMic());
                        if (!entity.canConnectMic()) {
                            FxToast.showCenter(getActivity7(), R.string.fx_connect_mic_forbidden);
                        }
                        if (emptyStateHelper != null) {
                            boolean hasUsers = userList != null && !userList.isEmpty();
                            if (hasUsers) {
                                emptyStateHelper.showBlankContent();
                            } else {
                                emptyStateHelper.showCategoryCState();
                                setEmptyVisible(false);
                            }
                        }
                        if (userAdapter != null) {
                            updateUserList(userAdapter.getData(), showReport);
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (refreshLayout != null && userAdapter != null) {
                            refreshLayout.refreshComplete();
                            if (userAdapter.getData() != null && !userAdapter.getData().isEmpty()) {
                                emptyStateHelper.showBlankContent();
                            } else {
                                emptyStateHelper.showLoadingState();
                                setEmptyVisible(true);
                            }
                            if (userAdapter != null) {
                                updateUserList(userAdapter.getData(), showReport);
                            }
                        }
                    }

                    @Override
                    public void onFail(Integer statusCode, String errorMessage) {
                        if (isActivityUnavailable()) {
                            return;
                        }
                        if (refreshLayout != null && userAdapter != null) {
                            refreshLayout.refreshComplete();
                            if (userAdapter.getData() != null && !userAdapter.getData().isEmpty()) {
                                emptyStateHelper.showBlankContent();
                            } else {
                                emptyStateHelper.showEmptyState();
                                setEmptyVisible(true);
                            }
                            if (userAdapter != null) {
                                updateUserList(userAdapter.getData(), showReport);
                            }
                        }
                    }
                });
    }

    private void setEmptyVisible(boolean visible) {
        if (emptyTipsView != null) {
            emptyTipsView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void updateUserList(List<ConnectMicUserEntity> userList, boolean shouldReport) {
        this.currentConnectId = "";
        if (userList == null || userList.isEmpty()) {
            callButton.setVisibility(View.VISIBLE);
            updateSelfState((ConnectMicUserEntity) null);
            if (shouldReport) {
                reportWaitPage("user_onlooker");
            }
            MicStateHelper.setMicOn(false);
        } else {
            boolean isSelfConnecting = false;
            for (ConnectMicUserEntity entity : userList) {
                if (entity != null && GlobalUser.isLogin() && entity.isSelf()) {
                    isSelfConnecting = true;
                    this.currentConnectId = entity.connectId;
                    updateSelfState(entity);
                    break;
                }
            }
            if (isSelfConnecting) {
                callButton.setVisibility(View.GONE);
                setMicState(true);
                if (shouldReport) {
                    reportWaitPage("user_waiting");
                }
            } else {
                callButton.setVisibility(View.VISIBLE);
                setMicState(false);
                updateSelfState((ConnectMicUserEntity) null);
                if (shouldReport) {
                    reportWaitPage("user_onlooker");
                }
            }
        }
        if (shouldReport) {
            reportListShown();
        }
    }

    private void reportListShown() {
        List data = userAdapter.getData();
        boolean hasData = data != null && !data.isEmpty();
        int size = hasData ? data.size() : 0;
        ConnectMicEventReporter.onEvent("fx_call_vs_viewer_list_show",
                com.zaltatro.dorvatia.allinone.common.statistics.SeparatedJoiner
                        .of("#")
                        .append(hasData ? "1" : "0")
                        .append(size)
                        .append(config.starConfig ? 1 : 0)
                        .build());
    }

    private void reportWaitPage(String label) {
        Map<String, String> params = com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.getLiveRoomParams();
        params.put("", label);
        com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_call_waitpage_show.getKey(), params);

    }

    private void reportCancelClick() {
        Map<String, String> params = com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.getLiveRoomParams();
        params.put("", String.valueOf((SystemClock.elapsedRealtime() - callStartTime) / 1000L));
        com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_call_callactor_cancel_click.getKey(), params);

    }

    private void updateSelfState(ConnectMicUserEntity entity) {
        if (entity != null && selfViewHolder != null && userAdapter != null && userAdapter.getData() != null) {
            selectedPosition = userAdapter.getData().indexOf(entity);
            boolean showForce = false;
            selfViewHolder.setData(entity, selectedPosition, false, showForce, userAdapter.isManager());
        } else {
            selectedPosition = -1;
            if (selfViewHolder != null) {
                selfViewHolder.itemView.setVisibility(View.GONE);
            }
        }
    }

    private void submitCallUp(final DialogInterface dialog, final String msg, final boolean anonymous, final String callToAid) {
        if (LiveRoomInOneStaticCache.isRoomBlocked()) {
            return;
        }

        if (callUpPending) {
            FxToast.show(getActivity7(), "目前网络较差");
            return;
        }

        callUpPending = true;
        if (emptyStateHelper != null) {
            emptyStateHelper.setContainerVisible(true);
        }
        new CallUpRequest(getContext2()).send(GlobalUser.getKugouId(),
                LiveRoomInOneStaticCache.getKugouId2(),
                LiveRoomInOneStaticCache.getRoomId3(), msg, anonymous ? 1 : 0, callToAid,
                new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        callUpPending = false;
                        if (emptyStateHelper != null) {
                            emptyStateHelper.setContainerVisible(false);
                        }
                        FxToast.showCenter(getActivity7(), TextUtils.isEmpty(callToAid) ? "已发起连麦申请" : "正在申请和主播连麦");
                        loadConnectList(false);
                        sendMessage(Delegate.createMessageWithArgs(3926, 1, 0));
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ConnectMicEventReporter.onEvent("fx_call_vs_viewer_call_up_success", (anonymous ? 1 : 0) + "#" + msg);
                        callStartTime = SystemClock.elapsedRealtime();
                        if (listener != null) {
                            listener.notifyApplying();
                        }
                        ConnectMicApmReporter.INSTANCE.reportApplyMicStart(liveRoomId);
                    }

                    @Override
                    public void onNetworkError() {
                        callUpPending = false;
                        if (emptyStateHelper != null) {
                            emptyStateHelper.setContainerVisible(false);
                        }
                        FxToast.showCenter(getActivity7(), "");
                        if (listener != null) {
                            listener.notifyDisconnect();
                        }
                    }

                    @Override
                    public void onFail(Integer statusCode, String errorMessage) {
                        callUpPending = false;
                        if (isActivityUnavailable() || statusCode == null) {
                            return;
                        }
                        if (emptyStateHelper != null) {
                            emptyStateHelper.setContainerVisible(false);
                        }
                        switch (statusCode) {
                            case 500001:
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                ConnectMicDialogs.showRiskNotice(getActivity7());
                                break;
                            case 500015:
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                ConnectMicDialogs.showCertification(getActivity7());
                                com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.onEvent(getContext2(),
                                        FAStatisticsKey.fx_call_callactor_certification_show.getKey(),
                                        com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents.getLiveRoomParams());
                                break;
                            default:
                                FxToast.show(activity, errorMessage);
                                break;
                        }
                        if (listener != null) {
                            listener.notifyDisconnect();
                        }
                        ConnectMicApmReporter.INSTANCE.reportApplyMicFailure(liveRoomId, statusCode);
                    }
                });
    }

    private void requestCancelConnect(String connectId, boolean interrupted) {
        if (!GlobalUser.isLogin()) {
            return;
        }
        if (disconnectPending) {
            FxToast.show(getActivity7(), "目前网络较差");
            return;
        }
        disconnectPending = true;
        new CancelConnectRequest(getContext2()).send(GlobalUser.getKugouId(),
                connectId, (int) liveRoomId, interrupted ? null : new NetworkCallbacks.BaseStringCallback() {
                    @Override
                    public void onSuccess(String s) {
                        disconnectPending = false;
                        if (isActivityUnavailable()) {
                            return;
                        }
                        loadConnectList(false);
                        if (userAdapter != null) {
                            FxToast.show(getActivity7(), R.string.fx_connect_mic_cancel_success);
                        }
                        setMicState(false);
                        sendMessage(Delegate.createMessageWithArgs(3926, 0, 0));
                    }

                    @Override
                    public void onNetworkError() {
                        disconnectPending = false;
                        FxToast.show(getActivity7(), R.string.fx_network_error);
                    }

                    @Override
                    public void onFail(Integer statusCode, String errorMessage) {
                        disconnectPending = false;
                        String message = TextUtils.isEmpty(errorMessage) ? getResources2().getString(R.string.fx_connect_mic_cancel_fail) : errorMessage;
                        FxToast.show(getActivity7(), message);
                    }
                });
    }

    private void setConnectCount(int count) {
        if (connectCountView == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        int color = getResources2().getColor(R.color.fx_connect_mic_count_highlight);
        int start = builder.length();
        builder.append(String.valueOf(count)).append("");
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        connectCountView.setText(builder);
    }

    @Override
    protected void onDialogShown() {
        loadConnectList(true);
        Object tipsShown = SpUtils.get(getContext2(), "SP_MIC_DIALOG_TIPS_SHOW", true);
        if (tipsShown == Boolean.TRUE) {
            setTipsShown(true);
            SpUtils.put(getContext2(), "SP_MIC_DIALOG_TIPS_SHOW", false);
        }
        if (config != null && config.supportAnonymous &&
                SpUtils.get(getContext2(), "SP_SHOWED_ANONYMOUS", false) == Boolean.FALSE) {
            setGuideVisible(true);
            SpUtils.put(getContext2(), "SP_SHOWED_ANONYMOUS", true);
        }
    }

    @Override
    protected void onDialogDismissed() {
        setTipsShown(false);
        if (userAdapter != null) {
            userAdapter.resetSelection();
        }
        if (config != null && config.isMySelfConnecting()) {
            sendMessage(createMessageWithObject(3923, config));
        }
        if (guideTipsView != null && guideTipsView.getVisibility() == View.VISIBLE) {
            guideTipsView.setVisibility(View.GONE);
        }
        setGuideVisible(false);
    }

    @Override
    protected boolean shouldRegisterFold() {
        return true;
    }

    @Override
    public void onDestroy2() {
        if (isPanelOpen()) {
            hidePanel();
        }
        if (rootView != null) {
            userAdapter.clearData();
            userAdapter.resetSelection();
            setConnectCount(0);
        }
        dialog = null;
        listener = null;
    }

    public void onEventMainThread(OfficialChannelEvent event) {
        if (!isPanelOpen()) {
            return;
        }
        if (LiveRoomInOneStaticCache.isOfficialChannelEnabled() &&
                OfficialChannelHelper.getCurrentChannel() != null && !isActivityUnavailable()) {
            refreshList();
        }
    }

    @Override
    public void onEventMainThread(UserStatusEvent event) {
        if (!isPanelOpen()) {
            return;
        }
        if (isActivityUnavailable() || event == null) {
            return;
        }
        if (event.code == 257) {
            if (event.success) {
                onDestroy2();
            }
            refreshList();
        } else if (event.code == 260) {
            onDestroy2();
        }
    }

    public void setConfig(ConnectMicConfigEntity config) {
        this.config = config;
    }

    public void show(ConnectMicConfigEntity config) {
        this.config = config;
        if (this.config == null) {
            return;
        }
        hidePanel();
        if (dialog == null) {
            View root = getContentView();
            if (root.getParent() != null) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
            dialog = createViewDialog(root, getDialogWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, getDialogGravity(), true, false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDialogDismissed();
                }
            });
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    onDialogShown();
                }
            });
        }
        updateConfigView(config);
        dialog.show();
    }

    private ConnectMicCallback ensureAdapter() {
        if (adapterController == null) {
            adapterController = AdapterRegistry.getInstance().createVideoPlayer(getActivity7(),
                    surfaceView, textureView, delegateManager, media);
            adapterController.attachView4(panelView);
            adapterController.onConfigUpdated(this.config);
        }
        return adapterController;
    }

    public void setPanelView(View panelView) {
        this.panelView = panelView;
    }

    public void onNetworkChanged(NetworkInfo info) {
        if (adapterController != null) {
            adapterController.onNetworkChanged(info);
        }
    }

    @Override
    public void onSocketMessage(SocketMessage msg) {
        if (msg == null) {
            return;
        }
        if (LiveRoomInOneStaticCache.getRoomId3() != msg.roomId) {
            return;
        }
        switch (msg.cmd) {
            // anchor changed the connect-mic switch
            case 301307:
                try {
                    JSONObject contentJson = new JSONObject(msg.content).getJSONObject("content");
                    long connectedUserId = contentJson.optLong("");
                    if (this.config != null && connectedUserId > 0 && connectedUserId == LiveRoomInOneStaticCache.getKugouId2()) {

                        this.config.starConfig = contentJson.optBoolean("linkCfg");
                        setConnectEnabled(this.config.canConnect());
                        if (!this.config.canConnect()) {
                            FxToast.showCenter(getActivity7(), R.string.fx_connect_mic_forbidden);
                            if (isPanelOpen()) {
                                refreshList();
                            }
                        }
                    }
                    if (listener != null) {
                        listener.notifyEnded();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // result of a connect-mic request: accepted, disconnected or rejected
            case 301306: {
                if (isPanelOpen()) {
                    refreshList();
                }
                AppLog.debug("ConnectMicDialog", "CMD_MIC_DEAL: " + msg.content);
                MicDealEntity micDealEntity =
                        JsonUtils.fromJson(msg.content,
                                MicDealEntity.class);
                if (micDealEntity != null && micDealEntity.content != null && config != null && TextUtils.equals(micDealEntity.content.getEncryptId(),
                        config.encryptId)) {
                    if (micDealEntity.content.isAccepted()) {
                        onConnectAccepted();
                        hidePanel();
                    } else if (micDealEntity.content.isDisconnect()) {
                        ConnectApm.getInstance().report(Integer.valueOf(301306), "isDisconnect");
                        ensureAdapter().onDisconnected();
                        handleMicDeal(micDealEntity);
                    } else if (micDealEntity.content.isRejected()) {
                        if (!isActivityUnavailable()) {
                            FxToast.show(getActivity7(), R.string.fx_connect_mic_rejected);
                        }
                        if (this.listener != null) {
                            this.listener.notifyKicked();
                        }
                    }
                    currentConnectId = "";
                    setMicState(false);
                }
            }
            break;
            case 301308:
            case 301309:
                if (isPanelOpen()) {
                    refreshList();
                }
                break;
            default:
                break;
        }
    }

    private void reportConnectSuccess() {
        ensureAdapter().onConnected2();
        ConnectMicEventReporter.onEvent("fx_call_vs_viewer_connect_success");
    }

    public void onConnectAccepted() {
        if (MicStateHelper.isMicOn() && MicStateHelper.isCameraOn()) {
            LiveRoomInOneStaticCache.setConnectType(1);
            EventBus2.getInstance().post(new StreamLayoutEvent(1, true));
            reportConnectSuccess();
        } else {
            reportConnectSuccess();
        }
    }

    private void setMicState(boolean on) {
        LiveRoomInOneStaticCache.setConnectingState(on);
        sendMessage(createMessageWithObject(3932, Boolean.valueOf(on)));
    }

    public void stopAdapter() {
        ensureAdapter().onDisconnected();
    }

    private void handleMicDeal(final MicDealEntity entity) {
        if (entity == null || entity.content == null) {
            return;
        }
        if (listener != null && listener.onMicDeal(entity)) {
            return;
        }
        if (entity.content.isAbnormal() || TextUtils.isEmpty(entity.content.getMsg())) {
            showEndDialog(entity.content.getEndMsg());
        } else {
            ConnectMicDialogs.showMessageConfirm(getContext2(), entity.content.getMsg(), new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialog) {
                    if (dialog != null) dialog.dismiss();
                    showEndDialog(entity.content.getEndMsg());
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {

                }
            });
        }
    }

    private void showEndDialog(String text) {
        ConnectMicDialogs.showMessageConfirm(activity, text, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                String followState = "3";
                if (!LiveRoomInOneStaticCache.isFollowing()) {
                    CheckBox followCB = ((Dialog) dialog).findViewById(R.id.fx_connect_mic_follow);
                    if (followCB.isChecked()) {
                        followState = "1";
                        FollowHelper.follow(activity, LiveRoomInOneStaticCache.getUserId(), true);
                    } else {
                        followState = "0";
                    }
                }
                ConnectMicEventReporter.onEvent("fx_call_vs_viewer_handup_notice_click", followState);
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {

            }
        });
    }

    private void confirmKick(final ConnectMicUserEntity entity) {
        if (entity == null) {
            return;
        }
        ConnectMicDialogs.showKickConfirm(getContext2(), entity.userNickName, new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                new DisconnectRequest(getContext2()).send(entity.connectId, GlobalUser.getKugouId(),
                        LiveRoomInOneStaticCache.getRoomId3(), LiveRoomInOneStaticCache.getKugouId2(), null);
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void kickUser(String connectId) {
        new KickRequest(getContext2()).send((int) liveRoomId, connectId, null);
    }

    public void setVideoViews(SurfaceView surfaceView, TextureView textureView) {
        this.surfaceView = surfaceView;
        this.textureView = textureView;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (this.config != null && this.config.isMySelfConnecting()) {
            kickUser(this.config.connectId);
        }
        if (!TextUtils.isEmpty(this.currentConnectId)) {
            requestCancelConnect(this.currentConnectId, true);
        }
        setMicState(false);
        this.listener = null;
        this.userList = null;
    }

    public void onPauseSession() {
        if (this.config != null && this.config.isMySelfConnecting()) {
            kickUser(this.config.connectId);
            if (adapterController != null) {
                ConnectApm.getInstance().report("", this.config.connectId);
                adapterController.onDisconnected();
            }
        }
    }

    public void onStopSession() {
        if (this.config != null && this.config.isMySelfConnecting()) {
            kickUser(this.config.connectId);
        }
    }

    public void startCallUp(ConnectMicConfigEntity config, String targetAid, String msg, boolean anonymous) {
        if (this.config == null) {
            this.config = config;
        }
        submitCallUp(null, msg, anonymous, targetAid);
    }

    public void toggleSelfConnect() {
        if (!GlobalUser.isLogin()) {
            return;
        }
        List userList = null;
        if (this.userAdapter != null && !this.userAdapter.isEmpty()) {
            userList = this.userAdapter.getData();
        } else if (this.userList != null) {
            userList = this.userList;
        }
        if (userList == null) {
            return;
        }
        for (int i = 0; i < userList.size(); i++) {
            ConnectMicUserEntity entity = (ConnectMicUserEntity) userList.get(i);
            if (entity.isSelf()) {
                if (!entity.isConnected()) {
                    requestCancelConnect(entity.connectId, false);
                } else {
                    kickUser(entity.connectId);
                }
                break;
            }
        }
    }

    public void setListener(ConnectMicListener listener) {
        this.listener = listener;
    }

}
