package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.entity.FAStreamRoomStatus;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.helper.FontManager;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.common.protocol.privilege.LeaveInfoRequest;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.LiveRoomStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.LeaveResponse;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.SelectionEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.mobilelive.viewer.event.StateEvent;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 观众暂离倒计时
 */
public class ViewerLeaveCountdown extends ResettableMediaDelegate implements SocketMessageListener, IndexCallback {

    private RelativeLayout countDownContainer;
    private TextView countDownText;
    private long savedRoomId;
    private Handler mainhandler;
    private boolean isHidden;
    private static int baseTopMargin;
    private static int expandedTopMargin;
    private static int smallLeftMargin;
    private static int expandedLeftMargin;
    private static int collapsedLeftMargin;

    public ViewerLeaveCountdown(Activity context, LiveRoomHost mediaStuff) {
        super(context, mediaStuff);
    }

    @Override
    public void onTimeTick(long time) {
        SocketManager.addRoomListener(time, true, this, new int[]{});

    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        findViews(view);
        initDimensions();
    }

    private void initDimensions() {
        mainhandler = new CountdownHandler(this);

        //缩放的情况下，需要调整topMargin
        if (ViewerFeatureSwitch.isZoomAllowed()) {
            baseTopMargin = DisplayUtils.dpToPx(getContext2(), 13);
        } else {
            boolean isSmallScreen = LiveRoomInOneStaticCache.isCompactLayout();
            baseTopMargin = DisplayUtils.dpToPx(getContext2().getApplicationContext(), isSmallScreen ? 110 : 130);
        }
        smallLeftMargin = DisplayUtils.dpToPx(getContext2().getApplicationContext(), 10);
        expandedTopMargin = DisplayUtils.dpToPx(getContext2().getApplicationContext(), 87);
        expandedLeftMargin = DisplayUtils.dpToPx(getContext2().getApplicationContext(), 65);
        collapsedLeftMargin = DisplayUtils.dpToPx(getContext2().getApplicationContext(), 10);
        updateMargins(false);
    }

    private void findViews(View view) {
        countDownContainer = view.findViewById(R.id.leaveCountdownContainer);
        countDownText = view.findViewById(R.id.leaveCountdownText);
        Typeface typeface = FontManager.getInstance(getActivity7()).getAkrobatTypeface();
        if (typeface != null) {
            countDownText.setTypeface(typeface);
        }
        countDownText.setTextColor(getContext2().getResources().getColor(FactoryProvider.isAlternateHostApp() ? R.color.leaveCountdownTextAlt : R.color.leaveCountdownText));
        if (ViewerFeatureSwitch.isZoomAllowed()) {
            if (countDownContainer != null && countDownContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) countDownContainer.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.leaveCountdownAnchor);
                layoutParams.topMargin = DisplayUtils.dpToPx(getContext2(), 5);
                countDownContainer.setLayoutParams(layoutParams);
            }
        }
    }


    @Override
    public void onDestroy2() {
        countDownText.setText(getContext2().getString(R.string.leaveCountdownIdle));
        setHidden(true);
        if (mainhandler != null) {
            mainhandler.removeCallbacksAndMessages(null);
            mainhandler = null;
        }
    }

    @Override
    public void onIndexChanged2(int index) {
    }

    private void setHidden(boolean hidden) {
        this.isHidden = hidden;
        if (countDownContainer != null) {
            int oldVisibility = countDownContainer.getVisibility();
            countDownContainer.setVisibility(hidden ? View.GONE : LiveRoomInOneStaticCache.keepsLayoutSpace() ? View.INVISIBLE : View.VISIBLE);
            if (oldVisibility != countDownContainer.getVisibility()) {
                EventBus2.getInstance().post(new StateEvent(getCountdownHeight()));
            }

        }
        if (mainhandler != null && hidden) {
            mainhandler.removeCallbacksAndMessages(null);
        }
    }

    public void hideCountdown() {
        if (countDownContainer != null) {
            int oldVisibility = countDownContainer.getVisibility();
            if (oldVisibility == View.VISIBLE && LiveRoomInOneStaticCache.keepsLayoutSpace()) {
                countDownContainer.setVisibility(View.INVISIBLE);
                if (oldVisibility != countDownContainer.getVisibility()) {
                    EventBus2.getInstance().post(new StateEvent(getCountdownHeight()));
                }
            }
        }
    }

    public void showCountdown() {

        if (countDownContainer != null) {
            int oldVisibility = countDownContainer.getVisibility();
            if (oldVisibility != View.GONE && !isHidden) {
                countDownContainer.setVisibility(View.VISIBLE);
                if (oldVisibility != countDownContainer.getVisibility()) {
                    EventBus2.getInstance().post(new StateEvent(getCountdownHeight()));
                }
            }
        }
    }

    public void refreshLeaveState() {
        savedRoomId = LiveRoomInOneStaticCache.getSelfUserId();
        if (LiveRoomInOneStaticCache.isPreviewMode() || LiveRoomInOneStaticCache.isLiveEnded() || LiveRoomInOneStaticCache.isSpecialRoom()) {
            if (LiveRoomInOneStaticCache.isLiveEnded()) {
                finishCountdown();
            }
            return;
        }
        LeaveInfoRequest request = new LeaveInfoRequest();
        final long requestRoomId = LiveRoomInOneStaticCache.getSelfUserId();
        request.request(requestRoomId, new ObjectCallback() {
            @Override
            public void onSuccess(BaseEntity data) {
                handleLeaveResponse((LeaveResponse) data);
            }

            @Override
            public void onNetworkError() {
                finishCountdown();
            }

            @Override
            public void onFail(Integer statusCode, String errorMessage) {
                finishCountdown();
            }

            public void handleLeaveResponse(LeaveResponse response) {
                if (getActivity7() == null || getActivity7().isFinishing() || response == null) {
                    return;
                }
                long consturctRoomId = requestRoomId;
                long roomId = savedRoomId;
                if (consturctRoomId != roomId) {
                    finishCountdown();
                    return;
                }


                if (response.getServerTime() <= response.getLeaveEndTime()) {
                    setHidden(false);
                    EventBus2.getInstance().post(new LiveRoomStatusEvent(LiveRoomInOneStaticCache.getRoomId3(), 1, true));
                    long time = response.getLeaveEndTime() - response.getServerTime();
                    countDownText.setText(formatTime(time));
                    if (mainhandler != null) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = time;
                        mainhandler.sendMessageDelayed(message, 1000L);
                    } else {
                        AppLog.debug("mMainHandler is null " + time);
                    }
                } else {
                    finishCountdown();
                }
            }
        });
    }

    private void finishCountdown() {
        AppLifeCycleAgent.StreamAgent agent = AppLifeCycleAgent.getInstance().getStreamAgent();
        int status = 1;
        if (agent != null) {
            FAStreamRoomStatus roomStatus = agent.getRoomStatus(LiveRoomInOneStaticCache.getRoomId3());
            if (roomStatus != null) {
                status = roomStatus.liveStatus;
            }
        }
        if (status == 1) {
            LiveRoomStatusEvent event = new LiveRoomStatusEvent(LiveRoomInOneStaticCache.getRoomId3(), 1, false);
            event.setConsumed(true);
            EventBus2.getInstance().post(event);
        }
    }

    @Override
    public void onSocketEvent(SocketMessage message) {
        if (message == null) return;
        if (LiveRoomInOneStaticCache.getRoomId3() != message.roomId) return;
        switch (message.cmd) {
            case 302:
                AppLog.debug("stop live " + System.currentTimeMillis());
                setHidden(true);
                break;
            case 302105:
                try {
                    JSONObject obj = new JSONObject(message.data);
                    JSONObject content = obj.getJSONObject("content");
                    if (content == null) return;

                    //判断是不是自己
                    long userId = content.optLong("");
                    if (userId != LiveRoomInOneStaticCache.getSelfUserId()) {
                        return;
                    }

                    long type = content.optLong("type");
                    long finishTime = content.optLong("leaveEndTime");
                    long currentTime = content.optLong("serverTime");
                    long time = finishTime - currentTime;
                    AppLog.debug("socket time is " + time + " serverTime is " + currentTime + " type is " + type);
                    if (type == 3 || type == 4 || time < 1000) {
                        setHidden(true);
                        return;
                    }

                    if (mainhandler != null) {
                        mainhandler.removeMessages(1);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = time - 1000;
                        mainhandler.sendMessageDelayed(msg, 1000L);
                    }
                    countDownText.setText(formatTime(time));
                    setHidden(type != 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        AppLog.debug("on destroy");
    }

    @Override
    public void onStateChanged(boolean larger) {
        updateMargins(larger);
    }

    private void updateMargins(boolean larger) {
        if (ViewerFeatureSwitch.isZoomAllowed()) {
            if (countDownContainer != null && countDownContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) countDownContainer.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.leaveCountdownAnchor);
                layoutParams.leftMargin = larger ? expandedLeftMargin : smallLeftMargin;
                layoutParams.topMargin = DisplayUtils.dpToPx(getContext2(), 5);
                countDownContainer.setLayoutParams(layoutParams);
            }
            return;
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) countDownContainer.getLayoutParams();
        layoutParams.leftMargin = larger ? expandedLeftMargin : smallLeftMargin;
        layoutParams.topMargin = larger ? expandedTopMargin : baseTopMargin + getTopOffset();
        countDownContainer.setLayoutParams(layoutParams);
    }

    public void updateSideMargin(boolean larger) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) countDownContainer.getLayoutParams();
        layoutParams.leftMargin = larger ? expandedLeftMargin : collapsedLeftMargin;
        countDownContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected View getRootView2() {
        return countDownContainer;
    }

    @Override
    public void fadeIn() {
        if (countDownContainer != null) {
            countDownContainer.setAlpha(1.f);
        }
    }

    @Override
    public void fadeOut() {
        if (countDownContainer != null) {
            countDownContainer.setAlpha(0.f);
        }
    }

    static class CountdownHandler extends Handler {

        WeakReference<ViewerLeaveCountdown> ownerRef;

        public CountdownHandler(ViewerLeaveCountdown owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || ownerRef == null || ownerRef.get() == null || ownerRef.get().getActivity7() == null || ownerRef.get().getActivity7().isFinishing()) {
                return;
            }
            ViewerLeaveCountdown owner = ownerRef.get();
            switch (msg.what) {
                case 1:
                    long sendMessage = (long) msg.obj;
                    if (sendMessage < 1000L) {
                        owner.setHidden(true);
                        return;
                    }
                    owner.countDownText.setText(owner.formatTime(sendMessage));
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = sendMessage - 1000L;
                    this.sendMessageDelayed(message, 1000L);
                    break;
            }
        }
    }

    private String formatTime(long diff) {
        StringBuilder builder = new StringBuilder();
        long count = diff / 1000;
        long min = count / 60;
        long sec = count % 60;
        builder.append(min > 9 ? min : ("0" + min));
        builder.append(":");
        builder.append(sec > 9 ? sec : ("0" + sec));
        AppLog.debug("time is " + builder.toString());
        return builder.toString();
    }

    public int getCountdownHeight() {
        return countDownContainer != null && countDownContainer.getVisibility() != View.GONE ? (DisplayUtils.dpToPx(getContext2(), 55) + getTopOffset()) : 0;
    }

    public int getTopOffset() {
        return LiveRoomInOneStaticCache.getTopBarHeight() > 0 ? (LiveRoomInOneStaticCache.getTopBarHeight() - DisplayUtils.dpToPx(getContext2(), 10)) : 0;
    }

    public void onEventMainThread(SelectionEvent event) {
        updateMargins(false);
    }

}
