package com.zaltatro.dorvatia.modul.mobilelive.user.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.fragment.app.FragmentActivity;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.network.http.HttpRequestType;
import com.zaltatro.dorvatia.allinone.common.network.http.callback.HttpCallback;
import com.zaltatro.dorvatia.allinone.common.socket.entity.SocketMessage;
import com.zaltatro.dorvatia.allinone.common.socket.listener.SocketMessageListener;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.FxEventBus;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks.ObjectCallback;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.utils.JsonValueUtils;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.dorvatia.allinone.watch.common.socket.manager.SocketManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.BitmapSpanHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobileViewerEntity;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerFeatureSwitch;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.LiveViewerBaseDelegate;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;
import com.zaltatro.dorvatia.core.common.session.SessionState;
import com.zaltatro.dorvatia.modul.information.entity.LiveHelperActionEntity;
import com.zaltatro.dorvatia.modul.information.entity.RecallToolSwitchEntity;
import com.zaltatro.dorvatia.modul.information.helper.LiveHelperMessageCallback;
import com.zaltatro.dorvatia.modul.information.helper.RecallToolHelper;
import com.zaltatro.dorvatia.modul.information.songsheet.RecallToolStatusRequest;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.RobotOpenStatus;
import com.zaltatro.dorvatia.modul.mobilelive.user.helper.RobotTaskListHelper;
import com.zaltatro.dorvatia.modul.mobilelive.widget.LiveRobotLayout;
import com.zaltatro.dorvatia.modul.mobilelive.widget.TaskFlipperLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播小助手
 */
public class LiveHelperRobotDelegate extends LiveViewerBaseDelegate implements SocketMessageListener, LiveHelperMessageCallback {

    private static final String TAG = "LiveHelperRobotDelegate";

    private LiveRobotLayout robotLayout;
    private ImageView logoView;
    private TextView tipsView;
    private TaskFlipperLayout flipperLayout;
    private RobotTaskListHelper taskListHelper;
    private Timer loopTimer;
    private RobotDialog dialog;
    private boolean tipsDelayed;
    private LiveHelperActionEntity pendingEntity;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SwitchMode.TIP_TO_FLIPPER, SwitchMode.FLIPPER_TO_TIP})
    public @interface SwitchMode {
        /// 提示切换到任务栏
        int TIP_TO_FLIPPER = 0;
        /// 任务栏切换到提示
        int FLIPPER_TO_TIP = 1;
    }

    private int switchMode;
    private FragmentActivity activity;
    private boolean robotOpened;
    private CountDownTimer tipsTimer;
    private List<Animation> animations = new LinkedList<>();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public LiveHelperRobotDelegate(FragmentActivity activity, LiveViewerHelper liveViewerHelper) {
        super(activity, liveViewerHelper);
        this.activity = activity;
    }

    @Override
    public void onTimeTick(long roomId) {
        SocketManager.register(roomId, true, this, new int[]{});
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        robotLayout = (LiveRobotLayout) view;
        taskListHelper = new RobotTaskListHelper();
        fetchOpenStatus();
        setupViews(view);
        dialog = RobotDialog.newInstance(this);
    }

    private void setupViews(View view) {
        Context context = view.getContext();
        logoView = view.findViewById(R.id.fa_mobilelive_robot_logo);

        if (FAConstant.isLiveVerticalRankEnabled()) {
            ((ViewGroup.MarginLayoutParams) logoView.getLayoutParams()).topMargin = DisplayUtils.dip2px(getContext(), 400f);
            logoView.requestLayout();
        }

        if (ViewerFeatureSwitch.isFlagCEnabled() && logoView != null && logoView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) logoView.getLayoutParams()).topMargin += DisplayUtils.dip2px(getContext(), 45f);
            logoView.requestLayout();
        }

        if (MobileLiveStaticCache.isLiveModeSpecial()) {
            ((ViewGroup.MarginLayoutParams) logoView.getLayoutParams()).topMargin = DisplayUtils.dip2px(getContext(), 100f);
            logoView.requestLayout();
        }

        createTipsView(context);
        createFlipperView(context);

        this.logoView.setOnClickListener(v -> {
            if (!ClickThrottle.tryAcquire1000ms()) {
                return;
            }
            showRobotDialog();
        });

        robotLayout.setOnSwitchModeChangedListener(state -> setSwitchMode(state));
    }

    private void setSwitchMode(@SwitchMode int state) {
        this.switchMode = state;
        if (this.switchMode == SwitchMode.TIP_TO_FLIPPER) {
            if (tipsDelayed) {
                showTips(pendingEntity);
            } else {
                showFlipper();
            }
        } else {
            hideTips();
            hideFlipper();
            for (Animation animation : animations) {
                animation.cancel();
            }
        }
    }

    private void createTipsView(Context context) {
        tipsView = new TextView(context);
        tipsView.setId(R.id.fx_mobile_live_robot_tips);
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        int verticalPadding = DisplayUtils.dip2px(context, 6f);
        int horizontalPadding = DisplayUtils.dip2px(context, 10f);
        tipsView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        tipsView.setTextColor(context.getResources().getColor(R.color.fa_white));
        tipsView.setVisibility(View.GONE);
        tipsView.setMaxWidth(DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 90f));
        tipsView.setOnClickListener(v -> {
            if (!ClickThrottle.tryAcquire1000ms()) {
                return;
            }
            handleRobotClick();
        });
    }

    private void createFlipperView(Context context) {
        flipperLayout = new TaskFlipperLayout(context);
        flipperLayout.setId(R.id.fx_mobile_live_robot_flipper);
        FrameLayout.LayoutParams layoutParams = createFlipperLayoutParams();
        flipperLayout.setLayoutParams(layoutParams);
        flipperLayout.setVisibility(View.GONE);
        flipperLayout.init();
    }

    private void handleRobotClick() {
        if (pendingEntity != null) {
            // 点击小助手 PUSH 上报
            if (pendingEntity.mFromSocket) {
                StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_assistantlive_message_push_click.getKey(), String.valueOf(pendingEntity.tips));
            }
            handleAction(pendingEntity);
        }
    }

    private void showRobotDialog() {
        hideTips();
        if (!stopped && dialog != null && !dialog.isShowing()) {
            dialog.show(activity.getSupportFragmentManager(), "robot");
        }
    }

    /**
     * 适配导航键
     */
    public void onNavigationBarChanged(final int state, final int navigationBarHeight) {
        if (flipperLayout != null && flipperLayout.getVisibility() == View.VISIBLE) {
            AppLog.debug(TAG, "onNavigationBarStateChanged state:" + state + ",navigationBarHeight" + navigationBarHeight);
            flipperLayout.post(new Runnable() {
                @Override
                public void run() {
                    showFlipper();
                }
            });
        }

    }

    private void showFlipper() {
        if (isActivityUnavailable()) {
            return;
        }
        if (flipperLayout == null && tipsView != null && tipsView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (taskListHelper != null && taskListHelper.getTaskList().size() == 0) {
            return;
        }
        if (isRobotVisible() && switchMode == SwitchMode.TIP_TO_FLIPPER) {
            AppLog.debug(TAG, "Show Flipper");
            int logoViewLeftRightDistance = logoView.getWidth() - DisplayUtils.dip2px(getContext(), 5f);
            int logoViewBottomHeightDistance = robotLayout.getHeight() - logoView.getBottom() + logoView.getHeight() / 2;
            FrameLayout.LayoutParams flipperViewLayoutParams = (FrameLayout.LayoutParams) flipperLayout.getLayoutParams();
            if (flipperViewLayoutParams == null) {
                flipperViewLayoutParams = createFlipperLayoutParams();
            }
            Drawable bg = null;
            boolean arrowLeft = logoView.getLeft() == 0;
            if (arrowLeft) {
                flipperViewLayoutParams.leftMargin = logoViewLeftRightDistance;
                flipperViewLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                bg = getContext().getResources().getDrawable(R.drawable.fx_task_flipper_item_bg_left);
            } else {
                flipperViewLayoutParams.rightMargin = logoViewLeftRightDistance;
                flipperViewLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                bg = getContext().getResources().getDrawable(R.drawable.fx_task_flipper_item_bg_right);
            }
            flipperViewLayoutParams.bottomMargin = logoViewBottomHeightDistance;
            View flipperView = robotLayout.findViewById(R.id.fx_mobile_live_robot_flipper);
            if (flipperView == null) {
                robotLayout.addView(flipperLayout, flipperViewLayoutParams);
            } else {
                flipperView.setLayoutParams(flipperViewLayoutParams);
                flipperView.requestLayout();
            }
            AppLog.debug(TAG, "showTaskFlipper bottomMargin:" + flipperViewLayoutParams.bottomMargin);
            flipperLayout.setBackground(bg);
            flipperLayout.setArrowLeft(arrowLeft);
            flipperLayout.setVisibility(View.VISIBLE);
        } else {
            AppLog.debug(TAG, "Delay show Flipper");
        }
    }

    private FrameLayout.LayoutParams createFlipperLayoutParams() {
        int flipperViewWidth = DisplayUtils.dip2px(getContext(), 105f);
        int flipperViewHeight = DisplayUtils.dip2px(getContext(), 52f);
        return new FrameLayout.LayoutParams(flipperViewWidth, flipperViewHeight, Gravity.BOTTOM);
    }

    private void hideFlipper() {
        if (flipperLayout != null && flipperLayout.getVisibility() == View.VISIBLE) {
            flipperLayout.setVisibility(View.GONE);
        }
    }

    private void showTips(LiveHelperActionEntity entity) {
        AppLog.debug(TAG, "showTips");
        if (isActivityUnavailable() || entity == null || TextUtils.isEmpty(entity.tips)) {
            return;
        }
        if (isRobotVisible() && switchMode == SwitchMode.TIP_TO_FLIPPER) {
            Log.d(TAG, "Show tips: " + entity.tips);
            tipsDelayed = false;
            if (entity.requestType > 0) {
                //右箭头，可跳转状态
                SpannableStringBuilder spannableString = new SpannableStringBuilder();
                spannableString.append(entity.tips);
                spannableString.append(BitmapSpanHelper.createIconSpan(getContext(), R.drawable.fa_arrow_right_icon_white, 14));
                tipsView.setText(spannableString);
                tipsView.setEnabled(true);
            } else {
                tipsView.setText(entity.tips);
                tipsView.setEnabled(false);
            }

            int logoViewLeftRightDistance = logoView.getWidth() - DisplayUtils.dip2px(getContext(), 5f);
            int logoViewBottomHeightDistance = robotLayout.getHeight() - logoView.getBottom() + logoView.getHeight() / 2;
            FrameLayout.LayoutParams tipViewLayoutParams = (FrameLayout.LayoutParams) tipsView.getLayoutParams();
            if (tipViewLayoutParams == null) {
                tipViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }
            boolean arrowLeft = logoView.getLeft() == 0;
            if (arrowLeft) {
                tipViewLayoutParams.leftMargin = logoViewLeftRightDistance;
                tipViewLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                tipsView.setBackgroundResource(R.drawable.fx_mobile_live_robot_tips_bg_left);
            } else {
                tipViewLayoutParams.rightMargin = logoViewLeftRightDistance;
                tipViewLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                tipsView.setBackgroundResource(R.drawable.fx_mobile_live_robot_tips_bg_right);
            }
            tipViewLayoutParams.bottomMargin = logoViewBottomHeightDistance;
            View tipsViewFind = robotLayout.findViewById(R.id.fx_mobile_live_robot_tips);
            if (tipsViewFind == null) {
                robotLayout.addView(tipsView, tipViewLayoutParams);
            } else {
                tipsViewFind.setLayoutParams(tipViewLayoutParams);
            }

            // 显示 tips
            if (flipperLayout.getVisibility() == View.VISIBLE) {
                switchShowModeByAnim(SwitchMode.FLIPPER_TO_TIP);
            } else {
                tipsView.setVisibility(View.VISIBLE);
            }
            startTipsTimer(5);
        } else {
            tipsDelayed = true;
            Log.d(TAG, "Delay show tips: " + entity.tips);
        }
    }

    private void startTipsTimer(int duration) {
        if (tipsTimer != null) {
            tipsTimer.cancel();
        }

        tipsTimer = new CountDownTimer(500L + duration * 1000, duration) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                hideTips();
            }
        };
        tipsTimer.start();
    }

    private void hideTips() {
        Log.d(TAG, "hide tips, mTipsView is visible: " + (tipsView.getVisibility() == View.VISIBLE));
        if (tipsView != null && tipsView.getVisibility() == View.VISIBLE) {
            if (taskListHelper.getTaskList().size() != 0 && switchMode == SwitchMode.TIP_TO_FLIPPER) {
                switchShowModeByAnim(SwitchMode.TIP_TO_FLIPPER);
            } else {
                tipsView.setVisibility(View.GONE);
                AppLog.debug(TAG, "Do not need show flipper");
            }
            if (tipsTimer != null) {
                tipsTimer.cancel();
            }
        }
    }

    /**
     * 按动画切换 由  小助手切换到任务list  任务list切换到小助手
     *
     * @param switchFromMode 切换方向
     */
    private void switchShowModeByAnim(@SwitchMode int switchFromMode) {
        if (!isRobotVisible() || switchMode != SwitchMode.TIP_TO_FLIPPER) {
            AppLog.debug(TAG, "robot not show or idle,not need switchShowModeByAnim");
            return;
        }
        if (switchFromMode == SwitchMode.TIP_TO_FLIPPER) {
            //动画完成后,显示taskflipper view
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animations.add(animation);
            animation.setDuration(300L);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LiveHelperRobotDelegate.this.animations.remove(animation);
                    tipsView.setVisibility(View.GONE);
                    showFlipper();
                    Animation sClA = new AlphaAnimation(0.0f, 1.0f);
                    sClA.setDuration(300L);
                    boolean arrowLeft = logoView.getLeft() == 0;
                    ScaleAnimation sA;
                    if (arrowLeft) {
                        sA = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, arrowLeft ? 0.0f : flipperLayout.getWidth(), flipperLayout.getHeight());
                    } else {
                        sA = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, arrowLeft ? 0.0f : flipperLayout.getWidth(), flipperLayout.getHeight());
                    }
                    sA.setDuration(300L);
                    AnimationSet set = new AnimationSet(true);
                    set.addAnimation(sClA);
                    set.addAnimation(sA);
                    set.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animations.remove(animation);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    flipperLayout.startAnimation(set);
                    animations.add(set);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            tipsView.startAnimation(animation);
        } else {
            //初始化动画的各属性.
            if (switchFromMode == SwitchMode.FLIPPER_TO_TIP) {
                //动画完成后,显示tipsview
                Animation mSaA = new AlphaAnimation(1.0f, 0.0f);
                mSaA.setDuration(300L);
                boolean arrowLeft = logoView.getLeft() == 0;
                ScaleAnimation mSsA;
                if (arrowLeft) {
                    mSsA = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, arrowLeft ? 0.0f : flipperLayout.getWidth(), flipperLayout.getHeight());
                } else {
                    mSsA = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, arrowLeft ? 0.0f : flipperLayout.getWidth(), flipperLayout.getHeight());
                }
                mSsA.setDuration(300L);
                AnimationSet mSaS = new AnimationSet(true);
                mSaS.addAnimation(mSaA);
                mSaS.addAnimation(mSsA);
                mSaS.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animations.remove(animation);
                        hideFlipper();
                        Animation sClA = new AlphaAnimation(0.0f, 1.0f);
                        animations.add(sClA);
                        sClA.setDuration(300L);
                        sClA.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                tipsView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                LiveHelperRobotDelegate.this.animations.remove(animation);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        tipsView.startAnimation(sClA);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                flipperLayout.startAnimation(mSaS);
                animations.add(mSaS);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tipsTimer != null) {
            tipsTimer.cancel();
        }
        if (loopTimer != null) {
            loopTimer.cancel();
            loopTimer = null;
        }
        pendingEntity = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        for (Animation animation : animations) {
            animation.cancel();
        }
        animations.clear();
        mainHandler.removeCallbacksAndMessages(null);
        taskListHelper.getTaskList().clear();
    }

    @Override
    public void onMessage(Message msg) {
        sendMessage(msg);
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    @Override
    public void onSocketEvent(SocketMessage msg) {
        AppLog.debug(" event is " + msg.toString() + " cmd is " + msg.cmd + " message is " + msg.content);
        if (msg == null || TextUtils.isEmpty(msg.content)) {
            return;
        }
        int cmd = msg.cmd;
        final String message = msg.content;
        if (cmd == 302101 && msg.roomId > 0 && msg.roomId == MobileLiveStaticCache.getRoomId()) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                JSONObject jsonContent = jsonObject.optJSONObject("content");
                if (jsonContent != null) {
                    final String tips = jsonContent.optString("tips");
                    int requestType = jsonContent.optInt("requestType");
                    String requestUrl = jsonContent.optString("requestUrl");
                    long requestUserId = JsonValueUtils.getLong(jsonContent, "requestUserId");
                    int resourceType = jsonContent.optInt("resourceType", -1);
                    int businessType = jsonContent.optInt("businessType", -1);

                    if (resourceType == 1) {
                        fetchTaskList();

                        // 任务 push 上报
                        StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_livetask_message_push_show.getKey(), tips);

                    }

                    if (businessType == 2) {
                        // 流量工具 tips 上报
                        StatisticsEvents.onEvent(getContext(), "fx_flow_tools_tips_show");
                    }

                    pendingEntity = new LiveHelperActionEntity(tips, requestType, businessType, requestUrl, requestUserId);
                    pendingEntity.mFromSocket = true;
                    showTips(pendingEntity);

                    // 小助手 PUSH 上报
                    StatisticsEvents.onEvent(getContext(), FAStatisticsKey.fx_assistantlive_message_push_show.getKey(), tips);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void handleAction(LiveHelperActionEntity pendingEntity) {
        if (!RemoteConfig.isFxLiveAssistantFuncEnable()) {
            return;
        }
        if (pendingEntity == null) {
            return;
        }
        if (pendingEntity.requestType == 2) {
            if (dialog != null) {
                dialog.show(activity.getSupportFragmentManager(), "robot");
            }
        } else if (pendingEntity.requestType == 3) {
            if (dialog != null) {
                dialog.showTaskList(activity.getSupportFragmentManager(), "robot");
            }
        } else {
            if (pendingEntity.requestType == 4) {
                // 跳转 url
                if (!TextUtils.isEmpty(pendingEntity.requestUrl)) {
                    if (pendingEntity.requestUrl.contains("type=half")) {
                        WebDialogParams params = WebDialogParams.parseParamsByUrl(pendingEntity.requestUrl, false);
                        params.display = 1;
                        FxEventBus.getDefault().post(new GetCommonWebUrlEvent(pendingEntity.requestUrl, params));
                    } else {
                        ApplicationController.startWebActivity(getContext(), pendingEntity.requestUrl);
                    }
                }
            } else if (pendingEntity.requestType == 5) {
                if (pendingEntity.requestUserId > 0) {
                    ApplicationController.openUserInfoByUserId(getContext(), pendingEntity.requestUserId);
                }
            } else {
                switch (pendingEntity.requestType) {
                    case 6:
                        sendMessage(createMessage(5001));
                        break;
                    case 7:
                        sendMessage(createMessage(8105));
                        break;
                    case 8:
                        sendMessage(createMessage(403));
                        break;
                    case 9:
                        sendMessage(createMessage(36));
                        break;
                    case 10:
                        MobileViewerEntity viewerEntity = new MobileViewerEntity();
                        viewerEntity.userId = pendingEntity.requestUserId;
                        sendMessage(createMessageWithObject(36, viewerEntity));
                        break;
                    case 11:
                        sendMessage(createMessage(300));
                        break;
                    case 12:
                        sendMessage(createMessage(12100));
                        break;
                    case 13:
                        sendMessage(createMessage(22));
                        break;
                    case 14:
                        sendMessage(createMessageWithArgs(22, 0, 1));
                        break;
                    case 15:
                        sendMessage(createMessageWithArgs(22, 1, 0));
                        break;
                    case 16:
                        sendMessage(createMessageWithArgs(22, 4, 0));
                        break;
                    case 17:
                        sendMessage(createMessage(400));
                        break;
                    case 18:
                        sendMessage(createMessage(26));
                        break;
                }
            }

            this.pendingEntity = null;
        }
    }

    public void fetchOpenStatus() {
        RecallToolStatusRequest request = new RecallToolStatusRequest(getContext());
        request.request(SessionState.getUserId(), new HttpCallback(){

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int openStatus = jsonObject.optInt("openStatus");
                    if (openStatus == 1) {
                        if (robotLayout != null) {
                            robotOpened = true;
                            robotLayout.setVisibility(View.VISIBLE);
                            startLoopTimer();

                            requestEntranceStatus();
                        }
                    }

                    RobotOpenStatus.errorMsg = jsonObject.optString("errorMsg");
                } catch (Exception e) {
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    private void requestEntranceStatus() {
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pid", SessionState.getUserId());
            jsonObject.put("appid", AppConstants.APP_ID);
            jsonObject.put("token", SessionState.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RecallToolHelper.switchEntity = null;
        HttpClientFactory.newDefaultClient()
                .url("https://m0.api.example/flow/flow_making_friends/star/entrance_status")
                .post()
                .params(jsonObject)
                .tag(getHostActivity().getClass())
                .requestType(HttpRequestType.CP)
                .enqueue(new ObjectCallback<RecallToolSwitchEntity>() {
                    @Override
                    public void onSuccess(RecallToolSwitchEntity entity) {
                        if (isActivityUnavailable()) {
                            return;
                        }

                        if (entity != null) {
                            RecallToolHelper.switchEntity = entity;
                            if (entity.canUse == 1) {
                                if (RecallToolHelper.shouldShowNotifyTips(AppFacade.getApplication())) {
                                    mainHandler.postDelayed(() -> onShowTipsDialog(), 10 * 1000);
                                }
                            }
                        }
                    }

                    private void onShowTipsDialog() {
                        if (isActivityUnavailable()) {
                            return;
                        }

                        pendingEntity = new LiveHelperActionEntity(2, "");
                        showTips(pendingEntity);
                        RecallToolHelper.disableNotifyTips(AppFacade.getApplication());
                    }

                    @Override
                    public void onFail(Integer integer, String s) {

                    }

                    @Override
                    public void onNetworkError() {

                    }
                });
    }

    private void startLoopTimer() {
        this.loopTimer = new Timer();
        long loopDuration = RemoteConfig.getFxStarTaskLoopDuration() * 1000;
        if (loopDuration == 0) loopDuration = 60 * 1000; // 1分钟
        AppLog.debug(TAG, "loopDuration:" + loopDuration);
        loopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                fetchTaskList();
            }
        }, 0, loopDuration);
    }

    private void fetchTaskList() {
        if (isActivityUnavailable()) {
            return;
        }
        taskListHelper.requestTaskList((list, refresh) -> {
            if (list.size() > 0) {
                if (flipperLayout != null) {
                    AppLog.debug(TAG, "setData flipperUiBeans:" + list);
                    flipperLayout.setData(list, refresh);
                }
                if (flipperLayout != null && flipperLayout.getVisibility() != View.VISIBLE) {
                    showFlipper();
                }
            } else {
                hideFlipper();
            }

            return null;
        });
    }

    public void setRobotVisibility(int visibility) {
        if (isActivityUnavailable()) {
            return;
        }
        if (!robotOpened) {
            return;
        }
        if (logoView != null) {
            logoView.setVisibility(visibility);
        }
        if (visibility == View.VISIBLE && tipsDelayed) {
            showTips(pendingEntity);
        }
        if (visibility == View.VISIBLE && flipperLayout != null) {
            flipperLayout.post(new Runnable() {
                @Override
                public void run() {
                    showFlipper();
                }
            });
        }
        if (visibility == View.GONE) {
            hideTips();
            hideFlipper();
        }
    }

    public void showLayoutState(int layoutState) {
        if (robotLayout != null) {
            robotLayout.showState(layoutState);
        }
    }

    public void hideLayoutState(int layoutState) {
        if (robotLayout != null) {
            robotLayout.hideState(layoutState);
        }
    }

    private boolean isRobotVisible() {
        return robotOpened && logoView != null && logoView.getVisibility() == View.VISIBLE;
    }
}
