package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.connectmic.ConnectMicAnimaView;
import com.zaltatro.dorvatia.allinone.watch.connectmic.ConnectMicDialogs;
import com.zaltatro.dorvatia.allinone.watch.connectmic.protocol.ConnectMicConfigRequest;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicConfigEntity;
import com.zaltatro.dorvatia.allinone.watch.connectmic.entity.ConnectMicHeartBeatEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomFlagHolder;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.ConnectMicMsg;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MicDealEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.BaseLyricDelegate;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.mobilelive.user.event.MicHiddenEvent;
import com.zaltatro.dorvatia.modul.mobilelive.user.ui.songV2.StarSingAndPlaySongHelper;

import java.lang.ref.WeakReference;
import java.util.Random;

import org.json.JSONObject;

/**
 * 连麦入口
 */

public class ConnectMicEntrance extends BaseLyricDelegate implements SocketMessageListener {
    private ConnectMicConfigEntity micConfig;
    private ImageView micImage;
    private ImageView userLogo;
    private View userLogoLayout;
    private TextView redPointText;
    private TextView timeText;
    private ConnectMicAnimaView animaView;
    private Random random;
    private ValueAnimator forwardAnimator;
    private ValueAnimator reverseAnimator;
    private boolean connecting;
    private float animValue;
    private Handler handler;
    private EasyTipsView tipsView;
    private Dialog dialog;
    private boolean viewInflated;
    private PopupBuilder popup;
    private boolean hiddenByUser;

    public ConnectMicEntrance(Activity activity, LiveViewerHelper helper) {
        super(activity, helper);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
    }

    private void initViews(View view) {
        if (view instanceof ViewStub) {
            this.view = ((ViewStub) view).inflate();
        } else {
            this.view = view;
        }

        micImage = (ImageView) this.view.findViewById(R.id.fa_live_room_connect_mic_image);
        userLogoLayout = this.view.findViewById(R.id.fa_live_room_connect_mic_user_logo_layout);
        animaView = (ConnectMicAnimaView) this.view.findViewById(R.id.fa_live_room_connect_mic_connectmicanimaview);
        userLogo = (ImageView) this.view.findViewById(R.id.fa_live_room_connect_mic_user_logo);
        redPointText = (TextView) this.view.findViewById(R.id.fa_live_room_connect_mic_red_point);
        timeText = (TextView) this.view.findViewById(R.id.fa_live_room_connect_mic_time);
        this.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StarSingAndPlaySongHelper.INSTANCE.isModeEnabled()) {
                    Message msg = Delegate.createMessage(12122297);
                    msg.obj = activity.getResources().getString(R.string.fx_star_auto_play_song_mic_limited_tip);
                    sendMessage(msg);
                    return;
                }
                sendMessage(Delegate.createMessage(12232));
            }
        });

        viewInflated = true;

        if (LiveRoomStateHelper.isFeatureDisabled()) {
            this.view.setVisibility(View.GONE);
        }

        FontManager fontManager = FontManager.getInstance(DorvatiaRouter.getApplication());
        fontManager.applyTypeface(fontManager.getFuturaTypeface(), redPointText);
        fontManager.applyTypeface(fontManager.getFuturaTypeface(), timeText);

        showConnectingState(false);
        setRedPointCount(0);
    }

    public void requestMicConfig(int roomId) {
        ConnectMicConfigRequest request = new ConnectMicConfigRequest(getHostContext());
        request.requestConfig(SessionState.getUserId(), SessionState.getUserId(), roomId, new ObjectCallback<ConnectMicConfigEntity>() {
            @Override
            public void onSuccess(ConnectMicConfigEntity entity) {
                onConfigLoaded(entity);
            }

            public void onConfigLoaded(ConnectMicConfigEntity entity) {
                micConfig = entity;
                MobileLiveStaticCache.setConnectMicConfig(entity);
                applyConfig(entity);
            }

            @Override
            public void onFail(Integer code, String msg) {
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    public void applyConfig(ConnectMicConfigEntity config) {
        if (isActivityUnavailable()) {
            return;
        }

        if (config == null) {
            return;
        }

        if (LiveRoomStateHelper.isFeatureDisabled()) {
            view.setVisibility(View.GONE);
            return;
        }

        if (!config.show) {
            if (viewInflated) {
                view.setVisibility(View.GONE);
            }
            return;
        }

        if (!viewInflated) {
            initViews(view);
            sendMessage(createMessage(12231));
        }

        if (!hiddenByUser && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }

        updateTimeText();

        if (config.isConnecting()) {
            ImageLoader.with2(getHostActivity())
                    .buildRequest(ImageUrlHelper.getUrl(config.currentUserLogo, ""))
                    .placeholder(R.drawable.fa_default_user_circle)
                    .circle()
                    .into(userLogo);
            connecting = true;
            startPulseAnimation();
        } else {
            cancelAnimators();
            connecting = false;
        }
    }

    private void showConnectingState(boolean star) {
        if (star) {
            userLogoLayout.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            micImage.setVisibility(View.GONE);
            redPointText.setVisibility(View.GONE);
        } else {
            userLogoLayout.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            micImage.setVisibility(View.VISIBLE);
            redPointText.setVisibility(View.VISIBLE);
        }
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new ConnectMicHandler(this);
        }
        return handler;
    }

    private void dismissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    private void setRedPointCount(int count) {
        if (count > 0) {
            String countStr = String.valueOf(count);
            if (count > 99) {
                countStr = "99+";
            }
            redPointText.setText(countStr + "");
        } else {
            redPointText.setText("");
        }
    }

    private void startPulseAnimation() {
        forwardAnimator = ValueAnimator.ofFloat(animValue, nextRandomValue())
                .setDuration(300);
        reverseAnimator = new ValueAnimator()
                .setDuration(300);

        forwardAnimator.setInterpolator(new LinearInterpolator());
        reverseAnimator.setInterpolator(new LinearInterpolator());

        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                animaView.setProgress(value);
            }
        };
        forwardAnimator.addUpdateListener(updateListener);
        reverseAnimator.addUpdateListener(updateListener);

        forwardAnimator.addListener(new AnimUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!connecting) {
                    return;
                }
                reverseAnimator.setFloatValues(animValue, nextRandomValue());
                reverseAnimator.start();
            }
        });

        reverseAnimator.addListener(new AnimUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!connecting) {
                    return;
                }
                forwardAnimator.setFloatValues(animValue, nextRandomValue());
                forwardAnimator.start();
            }
        });

        forwardAnimator.start();
    }

    private float nextRandomValue() {
        if (random == null) {
            random = new Random(47);
        }
        return animValue = random.nextInt(100);
    }

    private void cancelAnimators() {
        if (forwardAnimator != null && forwardAnimator.isRunning()) {
            forwardAnimator.cancel();
        }
        if (reverseAnimator != null && reverseAnimator.isRunning()) {
            reverseAnimator.cancel();
        }
    }

    private void reset() {
        getHandler().removeCallbacksAndMessages(null);
        micConfig = null;
        showConnectingState(false);
    }

    @Override
    public void onSocketMessage(SocketMessage socketMessage) {
        if (socketMessage == null || isActivityUnavailable() || socketMessage.roomType == 0 || socketMessage.roomType != LiveRoomStateHelper.getRealRoomId()) {
            return;
        }
        switch (socketMessage.cmd) {
            case 301308:
                try {
                    JSONObject contentObject = new JSONObject(socketMessage.content);
                    contentObject = contentObject.getJSONObject("content");
                    if (micConfig != null) {
                        if (contentObject.optInt("type") == 1) {
                            //开始上麦
                            micConfig.connectId = contentObject.optString("");
                            micConfig.currentStarKugouId = contentObject.optLong("");
                            micConfig.setCurrentTopic(contentObject.optString("topic"));
                            micConfig.linkedTime = contentObject.optInt("time");
                            micConfig.remainTime = contentObject.optInt("rtime");
                            micConfig.currentKugouId = contentObject.optLong("uid");
                            micConfig.currentUserLogo = contentObject.optString("ulogo");
                            micConfig.currentEncryptId = contentObject.optString("encryptId");
                            micConfig.nickName = contentObject.optString("nickName");
                            if (!TextUtils.isEmpty(micConfig.getCurrentTopic())) {
                                sendMessage(createMessageWithObject(997, new ConnectMicMsg(micConfig.getCurrentTopic(), 3)));
                            }
                        } else {
                            //挂麦
                            micConfig.connectId = "";
                            micConfig.currentStarKugouId = 0;
                            micConfig.setCurrentTopic("");
                            micConfig.linkedTime = 0;
                            micConfig.remainTime = 0;
                            micConfig.currentKugouId = 0;
                            micConfig.currentUserLogo = "";
                            micConfig.currentEncryptId = "";
                            micConfig.nickName = "";
                            int code = contentObject.optInt("code");
                            String msg = contentObject.optString("msg");
                            if (code != 2 && code != 10009) {
                                if (!TextUtils.isEmpty(msg)) {
                                    showErrorDialog(msg);
                                }
                                sendMessage(createMessageWithObject(12229, true));
                            }
                        }
                        applyConfig(micConfig);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 301307:
                try {
                    JSONObject contentObject = new JSONObject(socketMessage.content);
                    contentObject = contentObject.getJSONObject("content");
                    long kugouId = contentObject.optLong("");
                    if (micConfig != null && kugouId > 0 && kugouId == MobileLiveStaticCache.getBeginKugouId()) {
                        micConfig.starConfig = contentObject.optBoolean("linkCfg");
                        sendMessage(createMessageWithObject(997, new ConnectMicMsg(micConfig.starConfig ? 5 : 4)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 301309:
                try {
                    JSONObject contentObject = new JSONObject(socketMessage.content);
                    contentObject = contentObject.getJSONObject("content");

                    int count = contentObject.optInt("count") - (connecting ? 1 : 0);
                    String nickName = contentObject.optString("nickName");
                    boolean canShowName = contentObject.optInt("changeNum") == 1;

                    if (canShowName) {
                        Message msg = createMessageWithObject(12253, nickName);
                        msg.arg1 = count;
                        sendMessage(msg);
                    }

                    setRedPointCount(count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 301306:
                MicDealEntity dealEntity = JsonUtils.fromJson(socketMessage.content, MicDealEntity.class);
                if (dealEntity != null && dealEntity.content != null && micConfig != null) {
                    if (TextUtils.equals(dealEntity.content.getEncryptId(), micConfig.encryptId)) {
                        Log.d("ConnectMicEntrance", "CMD_MIC_DEAL: hasFirstFrameBoth " + dealEntity.content.hasFirstFrameBoth() + " " + micConfig.linkedTime);
                        if (dealEntity.content.hasFirstFrameBoth() && micConfig.linkedTime == 0) {
                            micConfig.linkedTime = 1;
                            applyConfig(micConfig);
                        }
                    }
                }
                break;
        }
    }

    public void onHeartBeat(ConnectMicHeartBeatEntity heartBeatEntity) {
        if (heartBeatEntity != null && heartBeatEntity.linkedTime != 0 && micConfig != null) {
            boolean firstFrameBoth = micConfig.linkedTime == 0 && heartBeatEntity.linkedTime > 0;
            Log.d("ConnectMicEntrance", "onHeartBeatReceived: " + heartBeatEntity.linkedTime);
            if (firstFrameBoth || Math.abs((micConfig.linkedTime - 1) - heartBeatEntity.linkedTime) > micConfig.allowDiff) {
                Log.d("ConnectMicEntrance", "onHeartBeatReceived: exceed allowDiff " + micConfig.linkedTime);
                micConfig.linkedTime = heartBeatEntity.linkedTime;
                updateTimeText();
            }
        }
    }

    public void setMicHidden(boolean hidden) {
        hiddenByUser = hidden;

        if (LiveRoomFlagHolder.isHidden()) {
            return;
        }

        view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onTimeTick(long time) {
        super.onTimeTick(time);
        SocketManager.register(time, this, new int[]{});
    }

    private void updateTimeText() {
        if (micConfig == null || timeText == null) {
            return;
        }

        getHandler().removeMessages(1);

        if (micConfig.isConnecting()) {
            boolean audioOnlyMode = MobileLiveStaticCache.isAudioOnlyMode() && micConfig.linkedTime > 0;
            timeText.setText(audioOnlyMode ? TimeUtils.formatTime(micConfig.linkedTime * 1000, false) : "");
            if (audioOnlyMode) {
                micConfig.linkedTime++;
            }
            getHandler().sendEmptyMessageDelayed(1, 1000);
        }

        showConnectingState(micConfig.isConnecting());
    }

    private void showErrorDialog(String msg) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = ConnectMicDialogs.create(getHostContext(), msg, new DialogUtils.DialogClickListener() {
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

    @Override
    public void onViewReset() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        reset();
    }

    @Override
    public void destroy() {
        super.destroy();
        cancelAnimators();
        connecting = false;
    }

    private static class ConnectMicHandler extends Handler {
        WeakReference<ConnectMicEntrance> ownerRef;

        public ConnectMicHandler(ConnectMicEntrance micEntrance) {
            ownerRef = new WeakReference<>(micEntrance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ConnectMicEntrance entrance = ownerRef == null ? null : ownerRef.get();
            if (entrance == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    entrance.updateTimeText();
                    break;
                case 2:
                    if (msg.obj instanceof String) {
                        String text = (String) msg.obj;
                        if (entrance.tipsView != null && TextUtils.equals(text, entrance.tipsView.getText())) {
                            entrance.dismissPopup();
                        }
                    }
                    break;
            }
        }
    }

    public void onEventMainThread(MicHiddenEvent event) {
        setMicHidden(event.isMicHidden());
    }
}
