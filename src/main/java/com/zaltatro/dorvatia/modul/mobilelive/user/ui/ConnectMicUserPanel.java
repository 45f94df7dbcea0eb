package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.common.base.AdapterListeners;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.LoadingStatusHelper;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.thread.ThreadUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils3;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsViewV2;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.OnRefreshListener;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrClassicFrameLayout;
import com.zaltatro.dorvatia.allinone.common.widget.ptr.PtrFrameLayout;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.connectmic.ConnectMicDialogs;
import com.zaltatro.dorvatia.allinone.watch.connectmic.ConnectMicEventReporter;
import com.zaltatro.dorvatia.allinone.watch.connectmic.protocol.ConnectListRequest;
import com.zaltatro.dorvatia.allinone.watch.connectmic.protocol.DisconnectRequest;
import com.zaltatro.dorvatia.allinone.watch.connectmic.protocol.KickRequest;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicUserEntity;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicUserListEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MicDealEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseViewerPanel;
import com.zaltatro.dorvatia.modul.me.helper.InputLimitHelper;
import com.zaltatro.dorvatia.modul.mobilelive.protocol.ConnectForbidRequest;
import com.zaltatro.dorvatia.modul.mobilelive.protocol.TopicUpdateRequest;
import com.zaltatro.dorvatia.modul.mobilelive.user.adapter.ConnectMicAdapter;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.ConnectCountEvent;

import java.util.List;

/**
 * 连麦-用户列表
 */
public class ConnectMicUserPanel extends BaseViewerPanel implements View.OnClickListener, SocketMessageListener {
    private View rootView;
    private TextView subTitleView;
    private TextView settingView;
    private View inviteLayout;
    private EasyTipsView tipsView;
    private Runnable hideTipsTask;
    private long roomId;// 房间id
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private ConnectMicAdapter userAdapter;
    private LoadingStatusHelper stateHelper;
    private TextView retryText;
    private TextView forbidCheckBox;
    private boolean connectPaused;

    private int micSessionId;
    private ConnectMicConfigEntity configEntity;

    public ConnectMicUserPanel(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }


    @Override
    public void onTimeTick(long duration) {
        this.roomId = duration;
        SocketManager.register(duration, true, this, new int[]{});
    }

    @Override
    protected View createView() {
        if(rootView == null) {
            rootView = LayoutInflater.from(getContext2()).inflate(R.layout.fa_connect_mic_user_list_dialog, null);
            rootView.findViewById(R.id.fa_connect_mic_root).setOnClickListener(this);
            subTitleView = (TextView) rootView.findViewById(R.id.fa_connect_mic_sub_title_tv);
            forbidCheckBox = (TextView) rootView.findViewById(R.id.fa_connect_mic_forbid_cb);
            forbidCheckBox.setVisibility(View.VISIBLE);
            forbidCheckBox.setOnClickListener(this);
            forbidCheckBox.setSelected(this.getConfigEntity() != null && !this.getConfigEntity().canConnect());

            settingView = (TextView) rootView.findViewById(R.id.fa_connect_mic_setting);
            settingView.setOnClickListener(this);
            tipsView = (EasyTipsView) rootView.findViewById(R.id.fa_star_forbid_mic_tips);

            refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.fa_common_pulltorefresh_layout);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(PtrFrameLayout frame) {
                    loadConnectList();
                }
            });
            recyclerView = (RecyclerView) rootView.findViewById(R.id.fa_recyclerview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext2());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null);
            userAdapter = new ConnectMicAdapter();
            userAdapter.setOnItemClickListener(new AdapterListeners.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (!ClickThrottle.tryAcquire1000ms()) {
                        return;
                    }
                    ConnectMicUserEntity entity = (ConnectMicUserEntity) userAdapter.getItem(position);
                    if(entity == null) {
                        return;
                    }
                    if(view.getId() == R.id.fa_connect_mic_user_image) {
                        openViewerCard(entity);
                        return;
                    }
                    if(view.getId() == R.id.fa_connect_mic_item_star_reject_tv) {
                        cancelConnect(entity.connectId);
                        StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_voice_connection_list_refuse_click.getKey(), entity.topic, "", StatisticsEvents.getSessionParams());
                        return;
                    }
                    if(view.getId() == R.id.fa_connect_mic_item_star_function_tv) {
                        if(entity.isConnected()) {
                            switchConnectUser(null);
                        }
                        else {
                            if(getConfigEntity() != null && getConfigEntity().isConnecting()) {
                                switchConnectUser(entity);
                            }
                            else {
                                showTopicEditDialog(entity);
                            }
                            StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_voice_connection_list_switch_click.getKey(), entity.topic, "", StatisticsEvents.getSessionParams());
                        }
                    }
                }
            });
            recyclerView.setAdapter(userAdapter);

            stateHelper = new LoadingStatusHelper(getContext2());
            stateHelper.attach(rootView, rootView.findViewById(R.id.fa_connect_mic_list_rl));
            stateHelper.setCategoryCIconRes(0);
            stateHelper.setFirstText("暂无粉丝申请连麦");
            stateHelper.setContentVisible(false);
            stateHelper.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadConnectList();
                }
            });

            retryText = (TextView) rootView.findViewById(R.id.fa_common_refresh_retry_text);
            retryText.setOnClickListener(this);

            applyViewState(forbidCheckBox.isSelected());

            rootView.findViewById(R.id.fa_connect_mic_title_question_iv).setVisibility(View.GONE);
            rootView.findViewById(R.id.fa_connect_mic_apply_tv).setVisibility(View.GONE);

            inviteLayout = rootView.findViewById(R.id.fa_mic_invite_layout);
            rootView.findViewById(R.id.fa_mic_invite_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendMessage(Delegate.createMessage(13122300));
                }
            });
        }
        return rootView;
    }

    private void updateInviteLayout() {
        if(inviteLayout == null) {
            return;
        }
        boolean show = this.getConfigEntity() != null && this.getConfigEntity().isInviteSwitch()
                && forbidCheckBox != null && !forbidCheckBox.isSelected();
        inviteLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if(show && !SpUtils.get(getContext2(), "key_show_invite_tips", false)) {
            inviteLayout.post(new Runnable() {
                @Override
                public void run() {

                    int realPadding = DisplayUtils.dipToPx(getActivity7(), 10f);
                    int dp1 = DisplayUtils.dipToPx(getActivity7(), 5f);
                    EasyTipsViewV2 tipsView = new EasyTipsViewV2(getActivity7(), getResources2().getColor(R.color.fa_black_70),
                            2, 0.8f, realPadding, dp1, realPadding, realPadding);
                    View anchor = inviteLayout.findViewById(R.id.fa_mic_invite_btn);
                    tipsView.setTextColor(getResources2().getColor(R.color.fa_white));
                    tipsView.setTextSize(12f);
                    tipsView.setText("");
                    tipsView.setAnchor(anchor);

                    PopupBuilder builder = PopupBuilder.create()
                            .setContent(tipsView)
                            .setOutsideTouchable(true)
                            .setFocusable(true)
                            .setClippingEnabled(false).setActivity(activity);
                    builder.build().show(anchor, 1, 4, 0, -dp1);
                }
            });
            SpUtils.put(getContext2(), "key_show_invite_tips", true);
        }
    }

    private void applyViewState(boolean forbiddenStatus) {

        if(forbiddenStatus) {
            stateHelper.setFirstText("允许后，观众将在直播间看到连麦入口");
            String text = configEntity.isFree() ? "允许观众与我连麦" + "" : "允许观众与我连麦(" + configEntity.price + "";
            retryText.setText(text);

            setRetryVisible(true);
        }
        else {
            stateHelper.setFirstText("暂无粉丝申请连麦");
            retryText.setText(R.string.fa_common_loading_retry);
            setRetryVisible(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.fa_connect_mic_forbid_cb) {
            confirmForbidChange(!forbidCheckBox.isSelected());
            StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_voice_connection_list_ban_click.getKey(), StatisticsEvents.getSessionParams());
        }
        else if(id == R.id.fa_common_refresh_retry_text) {
            if(forbidCheckBox.isSelected()) {
                requestForbidChange(false, "2");
            }
            else {
                loadConnectList();
            }
        }
        else if(id == R.id.fa_connect_mic_setting) {
            hideTips();
            sendMessage(createMessage(3934));
        }
    }

    private void openViewerCard(ConnectMicUserEntity entity) {
        if(entity == null || entity.isAnonymous()) {
            return;
        }
        MobileViewerEntity viewer = new MobileViewerEntity();
        viewer.userId = entity.userDorvatiaId;
        viewer.kugouId = entity.userKugouId;
        viewer.nickName = entity.userNickName;
        viewer.userLogo = entity.userLogo;
        sendMessage(createMessageWithObject(700, viewer));
    }

    private void loadConnectList() {
        if(MobileLiveStaticCache.isBeginLiveNull()) {
            return;
        }
        if(userAdapter != null && !userAdapter.isEmpty()) {
            stateHelper.showContainer();
        }
        new ConnectListRequest(getContext2())
                .send(GlobalUser.getUserId(), MobileLiveStaticCache.getBeginKugouId(), MobileLiveStaticCache.getRoomId5(), new NetworkCallbacks.ObjectCallback<ConnectMicUserListEntity>(){
                    @Override
                    public void onSuccess(ConnectMicUserListEntity d1) {
                        ConnectMicUserListEntity entity = d1;
                        bindList(entity);
                    }

                    @Override
                    public void onNetworkError() {
                        if(isActivityUnavailable() || rootView == null) {
                            return;
                        }
                        refreshLayout.refreshComplete();
                        if(userAdapter.getData() != null && !userAdapter.getData().isEmpty()) {
                            stateHelper.showBlankContent();
                        }
                        else {
                            stateHelper.showErrorState();
                            setRetryVisible(true);
                        }
                    }

                    @Override
                    public void onFail(Integer errCode, String errMsg) {
                        if(isActivityUnavailable() || rootView == null) {
                            return;
                        }
                        refreshLayout.refreshComplete();
                        if(userAdapter.getData() != null && !userAdapter.getData().isEmpty()) {
                            stateHelper.showBlankContent();
                        }
                        else {
                            stateHelper.showErrorState();
                            setRetryVisible(true);
                        }
                    }

                    private void bindList(ConnectMicUserListEntity entity) {
                        if(isActivityUnavailable()) {
                            return;
                        }
                        if(entity == null) {
                            return;
                        }
                        int count = entity.totalCount - (getConfigEntity() != null && getConfigEntity().isConnecting() ? 1 : 0);
                        EventBus2.getInstance().post(new ConnectCountEvent(count));
                        if(rootView == null) {
                            return;
                        }
                        List<ConnectMicUserEntity> list = entity.userList;
                        refreshLayout.refreshComplete();
                        userAdapter.setData(list);
                        updateCountTitle(entity.totalCount);
                        boolean hasData;
                        if(list == null || list.isEmpty()) {
                            hasData = false;
                        }
                        else {
                            hasData = true;
                        }
                        if(hasData) {
                            stateHelper.showBlankContent();
                        }
                        else {
                            stateHelper.showCategoryCState();
                            setRetryVisible(forbidCheckBox.isSelected());
                        }
                    }

                });
    }

    private void setRetryVisible(boolean isShow) {
        if(retryText != null) {
            retryText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void updateCountTitle(int count) {
        if(subTitleView == null) {
            return;
        }
        String prefix = "";
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix);
        int highlightLength = builder.length();
        builder.append(String.valueOf(count));
        builder.append("");
        int highlightColor = getResources2().getColor(R.color.fa_c_888888);
        builder.setSpan(new ForegroundColorSpan(highlightColor), highlightLength, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subTitleView.setText(builder);
    }

    @Override
    protected void onShow() {
        super.onShow();
        sendMessage(createMessage(12252));
        boolean canCall = LiveRoomFlagHolder.isFlagSet() || (this.getConfigEntity() != null && !this.getConfigEntity().isSetPriceSwitch());
        updateSettingLayout(canCall);
        loadConnectList();
        boolean show = SpUtils.get(getContext2(), "key_show_setting_tips", true);
        if(show && !LiveRoomFlagHolder.isFlagSet()) {
            showTipForKey("key_show_setting_tips");
        }
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if(userAdapter != null) {
            userAdapter.stopCountDown();
        }
    }

    public void showPanel() {
        if(dialog == null) {
            createDialog(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        dialog.show();
        updateInviteLayout();
    }

    private void showTipForKey(String key) {
        SpUtils.put(getContext2(), key, false);

        int rightMargin = 0;
        float bgAlpha = 0.5f;
        String text = "";
        boolean isTipKeyMatched = true;

        switch (key) {
            case "key_is_star_mic_first_show":
                rightMargin = DisplayUtils.dipToPx(getContext2(), 50f);
                text = "";
                bgAlpha = 0.5f;
                if (hideTipsTask == null) {
                    hideTipsTask = new Runnable() {
                        @Override
                        public void run() {
                            hideTips();
                        }
                    };
                }
                ThreadUtils.postDelayed(hideTipsTask, 5000);
                break;
            case "key_show_setting_tips":
                rightMargin = DisplayUtils.dipToPx(getContext2(), 30f);
                text = "可以设置连麦价格";
                bgAlpha = 0.85f;
                break;
            default:
                isTipKeyMatched = false;
                break;
        }
        if (!isTipKeyMatched) {
            return;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tipsView.getLayoutParams();
        layoutParams.rightMargin = rightMargin;
        tipsView.setLayoutParams(layoutParams);
        tipsView.setBgAlpha(bgAlpha);
        tipsView.setText(text);
        tipsView.setVisibility(View.VISIBLE);
    }

    private void hideTips() {
        if(tipsView != null && tipsView.getVisibility() == View.VISIBLE) {
            tipsView.setVisibility(View.INVISIBLE);
        }
    }

    private void switchConnectUser(final ConnectMicUserEntity target) {
        if(this.getConfigEntity() != null && getConfigEntity().isConnecting()) {
            ConnectMicDialogs.showSwitchDialog(getContext2(), getConfigEntity().nickName, (target == null ? "" : target.userNickName), new DialogUtils.DialogClickListener() {
                @Override
                public void onOKClick(DialogInterface dialog) {
                    if(dialog != null) {
                        dialog.dismiss();
                    }
                    sendMicRequest(getConfigEntity().connectId, new NetworkCallbacks.BaseStringCallback(){
                        @Override
                        public void onSuccess(String result) {
                            if(target != null) {
                                showTopicEditDialog(target);
                            }
                            else {
                                sendMessage(Delegate.createMessageWithObject(12229, true));
                            }
                        }

                        @Override
                        public void onNetworkError() {
                            FxToast.show(getActivity7(), R.string.no_network_tips);
                        }

                        @Override
                        public void onFail(Integer status, String msg) {
                            String showMsg = TextUtils.isEmpty(msg) ? "" : msg;
                            FxToast.show(getActivity7(), showMsg);
                        }
                    });
                }

                @Override
                public void onCancelClick(DialogInterface dialog) {
                    if(dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public void onSocketMessage(SocketMessage msg) {
        if(msg == null) {
            return;
        }
        if(MobileLiveStaticCache.getRoomId5() != msg.roomId) {
            return;
        }
        switch (msg.cmd) {
            case 301306:
                if(isShowing()) {
                    loadConnectList();
                }
                MicDealEntity entity = JsonUtils.fromJson(msg.body, MicDealEntity.class);
                if(entity == null || entity.content == null || entity.content.getSid() != GlobalUser.getUserId()) {
                    return;
                }
                if(entity.content.isAccepted()) {
                    onInviteAccepted();
                    sendMessage(createMessage(13122302));
                }
                else if(entity.content.isRejected()) {
                    FxToast.show(getActivity7(),  entity.content.getNickName() + "拒绝了连麦邀请");
                }
                break;
            case 301308:
            case 301309:
                loadConnectList();
                break;
        }

    }

    private void onInviteAccepted() {
        sendMessage(createMessage(12233));
        micSessionId = MobileLiveStaticCache.getRoomId5();
    }

    private void confirmForbidChange(final boolean forbid) {
        if(!forbid) {
            requestForbidChange(false, "1");
            return;
        }
        ConnectMicDialogs.showForbidDialog(getContext2(), new DialogUtils.DialogClickListener() {
            @Override
            public void onOKClick(DialogInterface dialog) {
                requestForbidChange(true, "1");
                dialog.dismiss();
            }

            @Override
            public void onCancelClick(DialogInterface dialog) {
            }
        });
    }

    private void requestForbidChange(final boolean forbid, final String source) {
        forbidCheckBox.setEnabled(false);
        retryText.setEnabled(false);
        hideTips();
        if(hideTipsTask != null) {
            ThreadUtils.removeCallbacks(hideTipsTask);
        }

        int applyPrice = this.getConfigEntity() != null ? this.getConfigEntity().price : 0;
        new ConnectForbidRequest(getContext2())
                .send(MobileLiveStaticCache.getRoomId5(), MobileLiveStaticCache.getBeginKugouId(), forbid, applyPrice, new NetworkCallbacks.BaseStringCallback(){
                    @Override
                    public void onSuccess(String result) {
                        retryText.setEnabled(true);
                        forbidCheckBox.setEnabled(true);
                        forbidCheckBox.setSelected(forbid);
                        applyViewState(forbid);
                        String showMsg = (forbid ? "已禁止新连麦申请" : "已开启新连麦申请");
                        FxToast.show(getActivity7(), showMsg);
                        if(isShowing()) {
                            loadConnectList();
                        }
                        sendMessage(Delegate.createMessageWithObject(12251, forbid));
                        if(forbid) {
                            ConnectMicEventReporter.onEvent("fx_call_vs_viewer_close", "1");
                        }
                        else {
                            ConnectMicEventReporter.onEvent("fx_call_vs_viewer_open_success", source);
                        }
                        updateInviteLayout();
                    }

                    @Override
                    public void onNetworkError() {
                        retryText.setEnabled(true);
                        forbidCheckBox.setEnabled(true);
                        forbidCheckBox.setSelected(!forbid);
                        FxToast.show(getActivity7(), R.string.no_network_tips);
                        updateInviteLayout();

                    }

                    @Override
                    public void onFail(Integer status, String msg) {
                        retryText.setEnabled(true);
                        forbidCheckBox.setEnabled(true);
                        forbidCheckBox.setSelected(!forbid);
                        String showMsg = TextUtils.isEmpty(msg) ? "" : msg;
                        FxToast.show(getActivity7(), showMsg);
                        updateInviteLayout();
                    }
                });
    }

    public void updateConnectPermission(String connectId, final boolean enable) {
        sendMicRequest(connectId, new NetworkCallbacks.BaseStringCallback(){
            @Override
            public void onSuccess(String result) {
                sendMessage(Delegate.createMessageWithObject(12229, enable));
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onFail(Integer status, String msg) {
            }
        });
    }

    private void sendMicRequest(String connectId, NetworkCallbacks.BaseStringCallback callback) {
        new KickRequest(getContext2()).send(micSessionId, connectId, callback);
    }

    private void cancelConnect(String connectId) {
        new DisconnectRequest(getContext2()).send(connectId, GlobalUser.getUserId(), MobileLiveStaticCache.getRoomId5(), GlobalUser.getUserId(), null);
    }

    private void showTopicEditDialog(final ConnectMicUserEntity target) {
        if(target == null) {
            return;
        }
        View view = View.inflate(getContext2(), R.layout.fa_star_connect_mic_confirm_dlg, null);
        final EditText topicEdit = (EditText) view.findViewById(R.id.fa_connect_mic_topic_edit_txv);
        InputLimitHelper.limitLength(getActivity7(), topicEdit, 16);

        topicEdit.setText(target.topic);
        final Dialog dialog = DialogUtils3.createConfirmDialog(getContext2(), view, R.id.fa_input_dlg_ok, R.id.fa_input_dlg_cancel,
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onOKClick(DialogInterface dialog) {
                        String topic = topicEdit.getText().toString();
                        if(!TextUtils.isEmpty(topic)) {
                            topic = topic.trim();
                        }
                        submitTopic(target, topic, dialog);
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void submitTopic(ConnectMicUserEntity target, String topic, final DialogInterface dialog) {
        if(target == null) {
            return;
        }

        new TopicUpdateRequest(getContext2()).send(target.connectId, MobileLiveStaticCache.getRoomId5(), topic, new NetworkCallbacks.BaseStringCallback(){

            @Override
            public void onNetworkError() {
                FxToast.showWithDuration(getActivity7(), getContext2().getResources().getString(R.string.fa_common_no_network), 1);
            }

            @Override
            public void onFail(Integer status, String msg) {
                if(!TextUtils.isEmpty(msg)) {
                    FxToast.showWithDuration(getActivity7(), msg, 1);
                }else {
                    FxToast.showWithDuration(getActivity7(), getContext2().getResources().getString(R.string.fa_common_no_network), 1);
                }
            }

            @Override
            public void onSuccess(String result) {
                sendMessage(Delegate.createMessage(12233));
                micSessionId = MobileLiveStaticCache.getRoomId5();
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        if(configEntity != null && configEntity.isMySelfConnecting()) {
            sendMicRequest(configEntity.connectId, null);
        }
        if(hideTipsTask != null) {
            ThreadUtils.removeCallbacks(hideTipsTask);
        }
    }

    public void pauseConnect() {
        if(getConfigEntity() != null && getConfigEntity().isMySelfConnecting()) {
            updateConnectPermission(getConfigEntity().connectId, false);
            connectPaused = true;
        }
    }

    public void resumeConnect() {
        if(connectPaused) {
            sendMessage(createMessage(200));
            connectPaused = false;
        }
    }

    public void stopConnect() {
        if(getConfigEntity() != null && getConfigEntity().isMySelfConnecting()) {
            updateConnectPermission(getConfigEntity().connectId, true);
        }
    }

    public void resetConnectAndReload() {
        if(getConfigEntity() != null && getConfigEntity().isMySelfConnecting()) {
            updateConnectPermission(getConfigEntity().connectId, false);
        }
        loadConnectList();
    }

    private ConnectMicConfigEntity getConfigEntity() {
        configEntity = MobileLiveStaticCache.getConnectMicConfig();
        return configEntity;
    }

    public void onUserListChanged(int person) {
        if(userAdapter == null) {
            return;
        }
        int itemCount = userAdapter.getItemCount();
        if(itemCount == 0) {
            applyViewState(forbidCheckBox.isSelected());
        }
    }

    public void updateSettingLayout(boolean isShow) {
        if(settingView == null) {
            return;
        }
        if(!isShowing()) {
            return;
        }
        if(!isShow && (this.getConfigEntity() != null && !this.getConfigEntity().isSetPriceSwitch())) {
            return;
        }

        RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams)forbidCheckBox.getLayoutParams();
        if(isShow) {
            settingView.setVisibility(View.GONE);
            nameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            nameLayoutParams.addRule(RelativeLayout.LEFT_OF, 0);
        }
        else {
            settingView.setVisibility(View.VISIBLE);
            nameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            nameLayoutParams.addRule(RelativeLayout.LEFT_OF, settingView.getId());

        }
        forbidCheckBox.setLayoutParams(nameLayoutParams);
    }
}
