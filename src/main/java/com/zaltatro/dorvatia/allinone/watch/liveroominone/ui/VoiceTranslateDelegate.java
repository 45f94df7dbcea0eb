/*
 * Turns a press on the voice entry into chat messages by recording speech through the
 * SpeechRecognizer, parsing its JSON results and posting the joined text to the room. A press
 * flows from VoiceGestureListener.onVoiceStart through startVoiceInput, which loads the plugin,
 * asks for permission and starts recognition. The press then ends through finishRecording, which
 * the gesture callbacks, scroll, screen-off, orientation change and the countdown all call.
 * Recognized text comes back through recognizerListener, is resized into resultText and is queued
 * on messageHandler as what-100 messages that sendChatMessage forwards. Boolean fields shared by
 * these callbacks (cancelled, tooShort, inCall, scrolling, forceHidden, visibleOnScreen,
 * shouldShow) decide whether a result is sent and whether the entry icon is visible.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.msc.MSC;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.user.entity.UserInfoWrapper;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.common.EasyTipsView;
import com.zaltatro.dorvatia.allinone.common.widget.popup.PopupBuilder;
import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.watch.common.helper.LayoutWaiter;
import com.zaltatro.dorvatia.allinone.watch.connectmic.event.ConnectMicChangeEvent;
import com.zaltatro.dorvatia.allinone.watch.connectmic.event.ConnectMicStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.PopupMessageEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.ReadyCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.ViewerStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.PrivilegeHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.ScreenStateHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.VoiceInputConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.VoiceTranslateView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.VoiceWaveView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.StopEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.LiveViewerHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;
import com.zaltatro.dorvatia.allinone.watch.playermanager.RoomSilentEvent;
import com.zaltatro.dorvatia.dynamic.pag.PagLoadCallback;
import com.zaltatro.dorvatia.modul.dynamics.DynamicsBindPhoneCallback;
import com.zaltatro.dorvatia.mscplugin.MscPluginManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音转文字
 */
public class VoiceTranslateDelegate extends ResettableMediaDelegate implements ReadyCallback, IndexCallback {
    private static final String TAG = "VoiceTranslateDelegate";
    /**
     * Set once the first recording has created the SpeechUtility, so initSpeechUtility runs its
     * body at most once per delegate.
     */
    private boolean utilityLoaded = false;
    /**
     * Copied from finishRecording's cancel argument; onResult reads it and sends nothing for a
     * session that ended as cancelled.
     */
    private boolean cancelled = false;
    /**
     * Tracks whether the finger has slid into the cancel zone; when the countdown reaches zero it
     * is passed as the cancel flag, so a time-out while sliding discards the text.
     */
    private boolean slideCancelled = false;
    /**
     * Keyed by each result's "sn" value; being a LinkedHashMap, iteration follows first insertion,
     * so the joined text keeps segment order and a repeated sn replaces its text in place.
     */
    private HashMap<String, String> resultSegments = new LinkedHashMap<>();
    /**
     * True between pauseVoiceInput and resumeVoiceInput; while set, onVoiceStart refuses to start
     * and shows a toast.
     */
    private boolean inCall = false;
    private ScreenStateHelper screenHelper;
    /**
     * True between onScrollBegin and onScrollEnd; onVoiceStart returns silently while it is set.
     */
    private boolean scrolling = false;
    // 每条聊天消息最大长度
    private int maxCharsPerMessage = 50;
    /**
     * Set by onPressDuration when a press is under 1000 ms; onResult then skips the "no speech
     * recognized" toast because a short-press hint was already given.
     */
    private boolean tooShort = false;
    /**
     * Becomes true 400 ms after recording starts; until then onSlideStateChanged does not bring
     * back the wave or countdown panel.
     */
    private boolean pressDelayPassed = false;
    /**
     * Set to true whenever recording ends and reset on each start; it is read only by the log line
     * in onResult.
     */
    private boolean stopped4 = false;
    /**
     * Updated from the two connect-mic events; onVoiceStart refuses to record while it is true.
     */
    private boolean connectingMic = false;
    /**
     * Set when onEndOfSpeech shows its silence toast; it stops onResult and sendRecognizedText
     * from adding a second toast in the same session.
     */
    private boolean overtimeTipShown = false;
    /**
     * False when registerLayoutListener finds the bottom container covering the entry;
     * restoreEntry leaves the icon hidden while this is false.
     */
    private boolean visibleOnScreen = true;
    /**
     * Set by hideEntry and cleared by restoreEntry; while true, the layout callback will not make
     * the entry visible.
     */
    private boolean forceHidden = false;
    /**
     * Makes the icon-show statistic fire once per refreshVisibility; refreshVisibility and destroy
     * reset it.
     */
    private boolean exposureReported = false;
    /**
     * Set by refreshVisibility and cleared in destroy; the layout callback shows the entry only
     * while it is true.
     */
    private boolean shouldShow = false;
    /**
     * Pixel sizes computed from dp in bindView; maxWidth caps the width of the result bubble, and
     * onStateChanged recomputes it for the new orientation.
     */
    private int minWidth;
    private int maxWidth;
    private int minHeight;
    private int horizontalPadding;
    private int verticalPadding;
    /**
     * Bottom container whose measured width registerLayoutListener compares with the screen width
     * to decide whether the entry is covered.
     */
    private RelativeLayout container;
    /**
     * Time of the last accepted onVoiceStart, used for the one-second debounce.
     */
    private long lastVoiceClickTime;
    /**
     * 接收消息的handler
     */
    protected Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg != null) {
                int what = msg.what;
                switch (what) {
                    // What-100 messages carry one chunk of recognized text in obj;
                    // sendRecognizedText posts them, and onVoiceStart uses hasMessages(100) to
                    // tell that chunks are still queued.
                    case 100:
                        final String text = msg.obj.toString();
                        // When a bound phone is required, the chunk is sent only if the
                        // asynchronous bind-status check reports true; otherwise it is dropped.
                        if (PrivilegeHelper.needBindPhone()) {
                            FactoryProvider.getInstance().getFacadeAdapter().requestBindPhoneStatus(getActivity7(), new DynamicsBindPhoneCallback() {
                                @Override
                                public void onResult(boolean bstat) {
                                    if (bstat) {
                                        sendChatMessage(text);
                                    }
                                }
                            });
                        } else {
                            sendChatMessage(text);
                        }
                        break;

                    default:
                        break;
                }
            }
            // Returns false, so the Handler's own handleMessage still runs after this callback.
            return false;
        }
    });
    /**
     * Posted 1500 ms after showTips to close the hint popup; onVoiceStart removes it before it
     * closes the popup itself.
     */
    private Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            dismissTipsPopup();
        }
    };
    /**
     * Posted 400 ms after recording starts so the wave panel appears only once the press has
     * lasted that long.
     */
    private Runnable showWaveRunnable = new Runnable() {
        @Override
        public void run() {
            showSlideCancelState();
        }
    };
    /**
     * Hides the whole voice panel; finishRecording posts it with no delay, and showTooShortTip
     * posts it after 1000 ms.
     */
    private Runnable hideHintRunnable = new Runnable() {
        @Override
        public void run() {
            voiceLayout.setVisibility(View.GONE);
        }
    };
    /**
     * Ticks once a second from the recognition duration D down to zero. With D = 60, the first
     * tick logs the success statistic and leaves 59; the ticks stay silent until 10, where the
     * countdown panel opens; 9 to 1 update the digit, and 0 stops the recording about 60 s after
     * the start.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Matches only on the first tick, before the decrement, so the statistic fires once
            // per recording that lasts at least one second.
            if (countDown == FAConstant.getLiveRoomSpeechRecognitionDuration()) {
                StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_room_audio_input_distinguish_success.getKey());
            }

            // Removes any queued copy first, so each tick leaves exactly one pending tick.
            messageHandler.removeCallbacks(countDownRunnable);
            countDown--;
            AppLog.debug(TAG, "mShowCountDownTimeRunnable , countDown = " + countDown + ", this :" + this);
            if (countDown > 10) {
                messageHandler.postDelayed(countDownRunnable, 1000);
            } else if (countDown == 10) {
                countdownText.setText(String.valueOf(countDown));
                showCountdownState();
                messageHandler.postDelayed(countDownRunnable, 1000);
            } else if (countDown < 10 && countDown > 0) {
                countdownText.setText(String.valueOf(countDown));
                messageHandler.postDelayed(countDownRunnable, 1000);
            } else if (countDown <= 0) {
                translateView.stopRecord();
                finishRecording(slideCancelled, false);
                StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_room_audio_input_overtime_show.getKey(), String.valueOf(FAConstant.getLiveRoomSpeechRecognitionDuration()));
            }
        }
    };
    /**
     * 识别控件
     */
    private SpeechRecognizer recognizer;
    /**
     * Return code of the last startListening call; zero means the session started.
     */
    int recognizerError = 0;
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // 更新音量
            waveView.setVolume(volume);
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            AppLog.debug(TAG, "onResult : isStop" + stopped4);
            // Drops callbacks that arrive after the activity is gone or the view was unbound.
            if (isActivityUnavailable() || view == null) {
                return;
            }
            // 解析识别后的文字
            handleRecognizedResult(result);

            // Only the final result of a session that was not cancelled is sent; earlier partial
            // results only update resultText.
            if (isLast && !cancelled) {
                if (!StringUtils2.isEmpty(recognizedText)) {
                    sendRecognizedText(recognizedText);
                } else {
                    // Skips the empty-result toast when a too-short hint or the silence toast
                    // already explained the outcome.
                    if (!tooShort && !overtimeTipShown) {
                        FxToast.show(getContext2(), "未识别到语音", Toast.LENGTH_SHORT, 1);
                    }
                }
            }
        }

        @Override
        public void onEvent(int eventType, int extra1, int extra2, Bundle bundle) {
            // Logs the session id the recognizer reports for event type 20001.
            if (20001 == eventType) {
                AppLog.debug(TAG, "session id =" + bundle.getString("session_id"));
            }
        }

        @Override
        public void onError(SpeechError error) {
            if (isActivityUnavailable() || view == null) {
                return;
            }
            AppLog.error(TAG, "onError- 说话error :" + error.getErrorCode() + ", des: " + error.getErrorDescription());
            // An error ends the session without cancelling; it passes false for both flags, so the
            // panel is hidden at once.
            finishRecording(false, false);
        }

        @Override
        public void onEndOfSpeech() {
            AppLog.debug(TAG, "onEndOfSpeech");
            if (isActivityUnavailable() || view == null) {
                return;
            }
            // Speech ending while the view still records with time left means the recognizer's
            // silence detection stopped it; configureRecognizer sets both vad timeouts to 10000
            // ms, which matches the toast.
            if (translateView.isRecording() && countDown > 0) {
                overtimeTipShown = true;
                FxToast.show(getContext2(), "已超过10秒未识别到录音", Toast.LENGTH_SHORT, 1);
            }
            translateView.stopRecord();
            finishRecording(false, false);
        }

        @Override
        public void onBeginOfSpeech() {
            AppLog.debug(TAG, "onBeginOfSpeech- 开始说话");
        }
    };
    /**
     * Only logs the init code; a non-zero code is logged as an error and nothing else is done.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            AppLog.debug(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                AppLog.error(TAG, "SpeechRecognizer init() error");
            }
        }
    };
    private VoiceTranslateView translateView;
    /**
     * Consumes every touch while the entry is recording and lets touches through otherwise.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        private boolean pressing = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (translateView == null || !translateView.isRecording()) {
                return false;
            }
            return true;
        }
    };
    /**
     * Concatenation of all result segments of the current session; startRecognition resets it to
     * empty.
     */
    private String recognizedText;
    /**
     * Built on first use by showTips and reused afterwards; tipsView is looked up from it once.
     */
    private PopupBuilder tipsPopup;
    private EasyTipsView tipsView;

    public VoiceTranslateDelegate(Activity activity, LiveViewerHelper liveViewerHelper) {
        super(activity, liveViewerHelper);
    }

    /**
     * Sends one text chunk as a PopupMessageEvent under the current nickname and rich level, then
     * forwards the follow-up messages; empty text is ignored.
     */
    private void sendChatMessage(String msg) {
        if (StringUtils2.isEmpty(msg)) {
            return;
        }
        UserInfoWrapper currentInfo = GlobalUser.getUserInfo();
        String nickName = "";
        int richLevel = 0;
        if (currentInfo != null) {
            nickName = currentInfo.getNickName();
            richLevel = currentInfo.getRichLevel();
        } else {
            // With no user info the nickname falls back to the account id as text and the rich
            // level stays 0.
            nickName = "" + GlobalUser.getKugouId();
        }

        // The event goes out as a what-20 message, then a StopEvent is posted and a what-12028
        // message is forwarded, in that order.
        PopupMessageEvent message = new PopupMessageEvent(nickName, richLevel, msg);
        forwardMessage(createMessageWithObject(20, message));
        EventBus2.getInstance().post(new StopEvent());
        Message upMessage = createMessage(12028);
        forwardMessage(upMessage);
    }

    /**
     * 注册屏幕监听
     */
    private void registerScreenListener() {
        // The helper object is created once and re-registered on every recording start;
        // releaseHelper unregisters it when recording ends.
        if (screenHelper == null) {
            screenHelper = new ScreenStateHelper();
        }
        // Screen-off or home during a recording turns the view inactive and cancels the session,
        // so nothing is sent.
        screenHelper.register(getActivity7(), new ScreenStateHelper.OnScreenStateChangeListener() {

            @Override
            public void onScreenStateChanged(int type) {
                // 1：屏幕关闭，3：按home键
                if (type == 1 || type == 3) {
                    AppLog.debug(TAG, "屏幕关闭 以及 按home键");
                    translateView.setActive(false);
                    finishRecording(true, false);
                    FxToast.show(getContext2(), "已取消发送", Toast.LENGTH_SHORT, 1);
                }
            }
        });
    }

    /**
     * 释放监听<br>
     */
    private void releaseHelper() {
        // Safe to call repeatedly; finishRecording, pauseVoiceInput, onDestroy2 and destroy all
        // call it.
        if (screenHelper != null) {
            screenHelper.unregister();
        }
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Sizes are computed once here; maxWidth is the screen width minus 90 dp and is replaced
        // on orientation change.
        minWidth = DisplayUtils.dip2px(getContext2(), 152.0F);
        maxWidth = DisplayUtils.getScreenWidth(getContext2()) - DisplayUtils.dip2px(getContext2(), 90.0F);
        minHeight = DisplayUtils.dip2px(getContext2(), 83.0F);
        horizontalPadding = DisplayUtils.dip2px(getContext2(), 13.0F);
        verticalPadding = DisplayUtils.dip2px(getContext2(), 5.0F);
        translateView = view.findViewById(AppResources.IdRes.voice_translate_entry);
        voiceLayout = view.findViewById(AppResources.IdRes.voice_translate_layout);
        container = view.findViewById(AppResources.IdRes.bottom_container);
        // The panel's child views are looked up inside voiceLayout, so voiceLayout must be found
        // first.
        iconView = voiceLayout.findViewById(AppResources.IdRes.voice_translate_icon);
        stateText = voiceLayout.findViewById(AppResources.IdRes.voice_translate_state_text);
        resultText = voiceLayout.findViewById(AppResources.IdRes.voice_translate_result_text);
        waveView = voiceLayout.findViewById(AppResources.IdRes.voice_translate_wave);
        hintView = voiceLayout.findViewById(AppResources.IdRes.voice_translate_countdown_layout);
        countdownText = voiceLayout.findViewById(AppResources.IdRes.voice_translate_countdown_text);
        // Scroll callbacks are registered here and removed in onDestroy2 and destroy.
        ScrollInterceptorManager.getInstance().addScrollCallback(scrollListener);
        translateView.setVoiceGestureListener(new VoiceGestureListener() {
            @Override
            public void onVoiceStart() {
                AppLog.debug(TAG, "onVoiceStart");
                // 防止重复点击
                if (System.currentTimeMillis() - lastVoiceClickTime < 1000) {
                    // Presses within one second of the last accepted one are ignored.
                    return;
                }
                lastVoiceClickTime = System.currentTimeMillis();
                StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_room_audio_input_click.getKey(), String.valueOf(LiveRoomInOneStaticCache.getRoomId()));
                // Without login, the press opens the login page and no recording starts.
                if (!GlobalUser.isLogin()) {
                    com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter.startLogin(getActivity7());
                } else {
                    // Refuses to start while split chunks from the previous result are still
                    // queued, because starting clears every pending message.
                    if (messageHandler.hasMessages(100)) {
                        AppLog.debug(TAG, "正在发送消息ing，请稍后");
                        FxToast.show(getContext2(), "操作太频繁，请稍后再试", Toast.LENGTH_SHORT, 1);
                        return;
                    }

                    if (connectingMic) {
                        FxToast.show(getContext2(), "连麦中", Toast.LENGTH_SHORT, 1);
                        return;
                    }

                    if (inCall) {
                        FxToast.show(getContext2(), "通话中，暂停此功能", Toast.LENGTH_SHORT, 1);
                        return;
                    }

                    // A press during a room scroll is dropped without a toast.
                    if (scrolling) {
                        return;
                    }
                    messageHandler.removeCallbacks(hideTipsRunnable);
                    dismissTipsPopup();
                    // Per-session flags are reset before starting, so stale values from the last
                    // session cannot suppress sending or toasts.
                    cancelled = false;
                    slideCancelled = false;
                    tooShort = false;
                    stopped4 = false;
                    overtimeTipShown = false;
                    startVoiceInput();
                }
            }

            @Override
            public void onSlideStateChanged(boolean slideCancel) {
                // The flag is stored before the UI update so that a countdown finishing now uses
                // the latest slide state.
                slideCancelled = slideCancel;

                // Sliding into the cancel zone always shows the cancel icon; sliding back restores
                // the wave while more than 10 s remain, otherwise the countdown digit.
                if (slideCancel) {
                    stateText.setText("松开取消发送");
                    showSendState();
                } else {
                    stateText.setText("手指上滑，取消发送");
                    if (pressDelayPassed) {
                        if (countDown > 10) {
                            showSlideCancelState();
                        } else {
                            countdownText.setText(String.valueOf(countDown));
                            showCountdownState();
                        }
                    }
                }
            }

            @Override
            public void onPressDuration(long duration) {
                // Sorts the press by its length. Under 400 ms, the hint popup appears and the
                // session is cancelled without the panel tip; from 400 to 999 ms it is cancelled
                // and "too short" is shown; from 1000 ms on, it ends normally and the final result
                // is sent.
                boolean cancel = false;
                boolean showTooShort = true;
                if (duration < 400) {
                    VoiceTranslateDelegate.this.tooShort = true;
                    showTips();
                    cancel = true;
                    showTooShort = false;
                } else if (duration < 1000) {
                    VoiceTranslateDelegate.this.tooShort = true;
                    cancel = true;
                } else {
                    showTooShort = false;
                }
                // The second argument here is the local flag, not the tooShort field, which was
                // set above.
                finishRecording(cancel, showTooShort);
            }

            @Override
            public void onVoiceCancel() {
                AppLog.debug(TAG, "onVoiceCancel");
                // An explicit cancel from the view discards the session.
                finishRecording(true, false);
            }
        });
        // Applies the fold-dependent left margin once the views are bound.
        onFoldChanged();
    }

    private void dismissTipsPopup() {
        // Dismisses only a popup that is showing; a null or closed popup is left alone.
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        }
    }

    private void showTips() {

        // The popup and its tips view are built once; if the layout has no tips view, nothing is
        // shown.
        if (tipsPopup == null) {
            tipsPopup = PopupBuilder.newBuilder().setContentView(getActivity7(), AppResources.LayoutRes.voice_translate_tips_popup).setOutsideTouchable(true).setFocusable(false).build();
            tipsView = tipsPopup.findViewById(AppResources.IdRes.voice_translate_tips);
        }

        if (tipsView == null) {
            return;
        }

        // The colors are picked in priority order: dark room theme, then horizontal screen, then
        // night mode, and the light style as the fallback.
        if (LiveRoomInOneStaticCache.isDarkTheme()) {
            tipsView.setTextColor(getResources2().getColor(AppResources.ColorIds.tips_light));
            tipsView.setBubbleColor(getResources2().getColor(AppResources.ColorIds.tips_dark_theme));
        } else if (LiveRoomInOneStaticCache.isHorizontalScreen()) {
            tipsView.setTextColor(getResources2().getColor(AppResources.ColorIds.tips_light));
            tipsView.setBubbleColor(getResources2().getColor(AppResources.ColorIds.tips_dark));
        } else if (NightModeManager.getInstance().isNightMode()) {
            tipsView.setTextColor(getResources2().getColor(AppResources.ColorIds.tips_light));
            tipsView.setBubbleColor(getResources2().getColor(AppResources.ColorIds.tips_dark));
        } else {
            tipsView.setTextColor(getResources2().getColor(AppResources.ColorIds.tips_dark));
            tipsView.setBubbleColor(getResources2().getColor(AppResources.ColorIds.tips_light_bg));
        }
        // Anchored to the entry view with a 28 dp offset; the popup closes itself after 1500 ms.
        tipsPopup.showAtAnchor(translateView, 1, 0, 0, DisplayUtils.dip2px(getContext2(), 28.0F));
        messageHandler.postDelayed(hideTipsRunnable, 1500);
    }

    private void finishRecording(boolean cancel, boolean tooShort) {
        // Every way a recording ends comes here. It stores the flags, removes the countdown, wave
        // and hide runnables and stops listening. The recognizer may still deliver a final
        // onResult afterwards, and the cancelled flag decides whether that result is sent.
        stopped4 = true;
        cancelled = cancel;
        messageHandler.removeCallbacks(countDownRunnable);
        messageHandler.removeCallbacks(showWaveRunnable);
        messageHandler.removeCallbacks(hideHintRunnable);
        // 取消监听
        releaseHelper();
        // 停止语音识别
        if (recognizer != null) {
            recognizer.stopListening();
        }
        // Status 0 ends the room-silence state that startVoiceInput began with status 1.
        sendRoomSilentEvent(0);
        // A too-short press keeps the panel up for one second with the tip; other endings hide it
        // at once.
        if (tooShort) {
            showTooShortTip();
        } else {
            messageHandler.postDelayed(hideHintRunnable, 0);
        }
    }

    public void startVoiceInput() {

        // The plugin loads asynchronously, permission is then requested, and recording starts only
        // inside the accept callback.
        MscPluginManager.INSTANCE.loadMsc(getActivity7(), new PagLoadCallback() {
            @Override
            public void onSucceed() {
                PermissionHelper.requestPermissionType3(getActivity7(), new PermissionAdapter.PermissionCallback() {

                    @Override
                    public void onAccept() {
                        // Rechecks that the view is still recording, because the press may have
                        // ended while the plugin loaded or the permission dialog was open.
                        if (translateView.isRecording()) {
                            pressDelayPassed = false;
                            // 注册屏幕状态的监听
                            registerScreenListener();
                            resetLayoutParams();
                            // The countdown starts from the configured recognition duration and is
                            // shown in the digit field before the first tick.
                            countDown = FAConstant.getLiveRoomSpeechRecognitionDuration();
                            countdownText.setText(String.valueOf(countDown));
                            // Clears every pending callback and message on the handler, including
                            // leftovers from the last session, before the new ticks are posted.
                            messageHandler.removeCallbacksAndMessages(null);
                            messageHandler.removeCallbacks(showWaveRunnable);
                            messageHandler.removeCallbacks(countDownRunnable);
                            messageHandler.postDelayed(countDownRunnable, 1000);
                            sendRoomSilentEvent(1);
                            // Recording starts before recognition; initSpeechUtility must run
                            // before startRecognition creates the recognizer.
                            translateView.startRecord();
                            initSpeechUtility();
                            startRecognition();
                            // The 400 ms delay matches the short-press limit in onPressDuration
                            // and the wave delay below.
                            messageHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pressDelayPassed = true;
                                }
                            }, 400);
                            // With 10 s or less configured, no wave panel is scheduled here.
                            if (countDown > 10) {
                                messageHandler.postDelayed(showWaveRunnable, 400);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail() {
                // A plugin failure shows a toast and leaves the state untouched, since nothing was
                // started.
                FxToast.show(getContext2(), "语音插件加载失败，请重新尝试", Toast.LENGTH_SHORT, 1);
            }
        });
    }

    private void sendRoomSilentEvent(int status) {
        // Posts the room-silence status: 1 when recording starts and 0 when it ends.
        EventBus2.getInstance().post(new RoomSilentEvent(status, false));
    }

    /**
     * 显示说话时间太短提示，并自动隐藏
     *
     */
    private void showTooShortTip() {

        // Replaces the wave with the too-short icon, hides the countdown, and hides the panel
        // after 1000 ms.
        stateText.setText("说话时间太短");
        iconView.setImageResource(AppResources.DrawableRes.voice_translate_too_short);
        waveView.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);
        voiceLayout.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.GONE);
        messageHandler.postDelayed(hideHintRunnable, 1000);
    }

    private void showSendState() {
        // Cancel state: the cancel icon replaces both the wave and the countdown.
        stateText.setText("松开取消发送");
        iconView.setImageResource(AppResources.DrawableRes.voice_translate_cancel);

        waveView.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.VISIBLE);
    }

    private void showSlideCancelState() {
        // Wave state: the live volume wave without icon or countdown; onVolumeChanged keeps
        // feeding it.
        stateText.setText("手指上滑，取消发送");
        iconView.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.GONE);
        waveView.setVisibility(View.VISIBLE);
    }

    private void showCountdownState() {
        // Countdown state: the digit layout alone, with neither icon nor wave.
        stateText.setText("手指上滑，取消发送");
        iconView.setVisibility(View.GONE);
        waveView.setVisibility(View.GONE);
        voiceLayout.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.VISIBLE);
    }

    private void initSpeechUtility() {
        // The utility is created on the first recording only; later calls return at once.
        if (utilityLoaded) {
            return;
        }
        SpeechUtility.createUtility(getContext2(), "appid=IFLYTEK_APP_ID");
        Log.d("MscPluginManager", "SpeechUtility == " + MSC.isLoaded());
        utilityLoaded = true;
    }

    private void startRecognition() {
        // Clears the previous session's text and segments so results don't carry over.
        recognizedText = "";
        resultSegments.clear();

        // The recognizer is created and configured lazily, once, then reused for later sessions.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createRecognizer(getContext2(), initListener);
            configureRecognizer();
        }
        if (recognizer == null) {
            return;
        }

        // A non-zero code tears the recognizer down and sets the field to null, so the next start
        // creates and configures a new one.
        recognizerError = recognizer.startListening(recognizerListener);
        if (recognizerError != 0) {
            AppLog.error(TAG, "startRecord fail- 听写失败,错误码：" + recognizerError);
            if (recognizer != null) {
                recognizer.stopListening();
                recognizer.cancel();
                recognizer.destroy();
                recognizer = null;
            }
        } else {
            AppLog.debug(TAG, "startRecord sucess");
        }
    }

    /**
     * 发送识别后的消息
     *
     */
    private void sendRecognizedText(String text) {
        // A global click throttle can reject the whole result with a toast, and then nothing is
        // queued.
        if (!ClickThrottle.tryAcquireConfigured()) {
            FxToast.showShort(activity, "发送失败，操作太频繁啦~");
            return;
        }
        if (StringUtils2.isEmpty(text)) {
            return;
        }

        // The statistic gets the length before the trailing period is trimmed.
        StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_room_audio_input_success.getKey(), String.valueOf(text.length()));
        text = trimTrailingPeriod(text);

        // Text within the limit goes out as one what-100 message with no delay.
        if (text.length() <= maxCharsPerMessage) {
            Message message = new Message();
            message.obj = text;
            message.what = 100;
            messageHandler.sendMessageDelayed(message, 0);
        } else {
            // 如果识别的消息超过长度，分条发送
            if (!overtimeTipShown) {
                // The toast text names 50 characters, the current value of maxCharsPerMessage.
                FxToast.show(getContext2(), "超过50个字，已分条发送", Toast.LENGTH_SHORT, 1);
            }
            // The text is split at maxCharsPerMessage and each piece is queued 2500 ms after the
            // one before: piece 0 at 0 ms, piece 1 at 2500 ms, piece 2 at 5000 ms.
            List<String> strList = StringUtils2.splitByLength(text, maxCharsPerMessage);
            AppLog.debug(TAG, "strList : " + strList.toString());
            if (strList != null && strList.size() > 0) {
                for (int i = 0; i < strList.size(); i++) {
                    String shortText = strList.get(i);
                    Message message = new Message();
                    message.obj = shortText;
                    message.what = 100;
                    messageHandler.sendMessageDelayed(message, i * 2500);
                }
            }
        }
    }

    /**
     * Removes a single trailing ASCII or full-width period; empty input comes back unchanged.
     */
    private String trimTrailingPeriod(String text) {
        if (StringUtils2.isEmpty(text)) {
            return text;
        }
        if (text.endsWith(".") || text.endsWith("。")) {
            return text.substring(0, text.length() - 1);
        }
        return text;
    }

    private void resetLayoutParams() {

        // When on-panel text display is enabled, resultText is emptied and shrunk to 0 by 0, so
        // the growth animation in handleRecognizedResult starts from zero.
        if (FAConstant.isLiveRoomSpeechDisplayEnabled()) {
            resultText.setText("");
            resultText.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) resultText.getLayoutParams();
            params.width = 0;
            params.height = 0;
            resultText.setLayoutParams(params);
        }

        // The panel goes back to wrap-content so its size follows the shrunken result text.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) voiceLayout.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        voiceLayout.setLayoutParams(params);
    }

    private void handleRecognizedResult(RecognizerResult result) {
        // 解析识别后的文字
        String text = parseJsonWords(result.getResultString());
        // When the JSON cannot be parsed, sn stays null and the text is stored under the null key,
        // which a LinkedHashMap allows.
        String sn = null;

        try {
            // 读取json结果中的sn字段
            JSONObject resultJson = new JSONObject(result.getResultString());
            // optString returns an empty string when "sn" is missing, so all segments without sn
            // share one slot.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 按sn保存各段识别结果
        resultSegments.put(sn, text);
        // 将本次识别的所有结果，拼接起来
        StringBuffer buffer = new StringBuffer();
        // Joins the segments in map order, which is the order their sn values first arrived.
        for (String key : resultSegments.keySet()) {
            buffer.append(resultSegments.get(key));
        }
        recognizedText = buffer.toString();

        // Resizes and fills the result bubble only when there is text and display is enabled.
        if (!StringUtils2.isEmpty(recognizedText) && FAConstant.isLiveRoomSpeechDisplayEnabled()) {
            Paint paint = resultText.getPaint();
            Paint.FontMetrics fm = paint.getFontMetrics();
            // One line's height is the font's bottom minus its top, taken from the TextView's own
            // paint.
            float height = fm.bottom - fm.top;
            // The width needed is the text's single-line width plus horizontal padding on both
            // sides.
            float measuredWidth = paint.measureText(recognizedText) + horizontalPadding * 2;
            AppLog.debug(TAG, "contentWidht = " + measuredWidth + " , height = " + height);
            // A gone view counts as size 0, so the first result grows from nothing.
            int currentWidth = resultText.getVisibility() == View.GONE ? 0 : resultText.getMeasuredWidth();
            int currentHeight = resultText.getVisibility() == View.GONE ? 0 : resultText.getMeasuredHeight();
            // Width is capped at maxWidth; above the cap the text wraps, and the lines are counted
            // with the view's own layout rules.
            int finalWidth = Math.min((int) Math.ceil(measuredWidth), maxWidth);
            int finalHeight = 0;
            int lineCount = 0;
            if (measuredWidth > maxWidth) {
                lineCount = measureLineCount(resultText, maxWidth, recognizedText);
                if (lineCount > 1) {
                    // Wrapped text gets one line height per line plus 5 dp between lines. At 3x
                    // density, with a 40 px line and 3 lines, that is 120 + 2 × 15 = 150 px, and
                    // with 5 dp vertical padding it comes to 165 px.
                    finalHeight = (int) (height * lineCount) + DisplayUtils.dip2px(getContext2(), 5f) * (lineCount - 1);
                } else {
                    finalHeight = (int) height;
                }
            } else {
                finalHeight = (int) height;
            }

            finalHeight += verticalPadding;

            AppLog.debug(TAG, "mMinHeight = " + minHeight + ",mMinWidth = " + minWidth + " , finalwidth = " + finalWidth + " , finalHeight = " + finalHeight
                    + " , currentWidth = " + currentWidth + " , currentHeight = " + currentHeight + " , lineCount =  " + lineCount);

            // Animates only when the bubble must grow in width or height; a smaller result keeps
            // the current size and swaps the text at once.
            if (finalWidth - currentWidth > 0 || finalHeight - currentHeight > 0) {

                resultText.setVisibility(View.VISIBLE);
                // Runs 0 to 1 over 200 ms and steps the layout params from the current size to the
                // target size.
                ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);

                final int finalCurrentHeight = currentHeight;
                final int finalEndWidth = finalWidth;
                final int finalCurrentWidth = currentWidth;
                final int finalEndHeight = finalHeight;
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedValue = (Float) animation.getAnimatedValue();
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) resultText.getLayoutParams();
                        params.width = finalCurrentWidth + (int) ((finalEndWidth - finalCurrentWidth) * animatedValue);
                        params.height = finalCurrentHeight + (int) ((finalEndHeight - finalCurrentHeight) * animatedValue);

                        resultText.setLayoutParams(params);
                        // The text is set only on the last frame, so it doesn't reflow while the
                        // bubble is still growing.
                        if (animatedValue == 1.0f) {
                            resultText.setText(recognizedText);
                            resultText.setVisibility(View.VISIBLE);
                        }
                    }
                });
                animator.setDuration(200);
                animator.start();
            } else {
                resultText.setText(recognizedText);
                resultText.setVisibility(View.VISIBLE);
            }
        }

        AppLog.debug(TAG, "the result = " + recognizedText);
    }

    /**
     * 解析识别结果
     *
     */
    private String parseJsonWords(String json) {
        // Joins the "w" value of the first candidate in each "cw" list of the "ws" array.
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any parse exception the words read so far are returned, which may be an empty string.
        return ret.toString();
    }

    /**
     * 配置语音识别控件
     */
    private void configureRecognizer() {
        if (recognizer == null) {
            return;
        }
        // Clears any earlier parameters before the settings below are applied.
        recognizer.setParameter("params", null);
        // 设置听写引擎
        recognizer.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        recognizer.setParameter("result_type", "json");
        // 设置语言
        recognizer.setParameter("accent", "mandarin");
        recognizer.setParameter("language", "zh_cn");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        recognizer.setParameter("vad_bos", "10000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        recognizer.setParameter("vad_eos", "10000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        recognizer.setParameter("asr_ptt", "1");
        // Besides the recognition settings, this asks the recognizer to take focus.
        recognizer.setParameter("KEY_REQUEST_FOCUS", "true");
    }

    /**
     * A scroll start cancels any recording and blocks new presses until the scroll ends.
     */
    private ScrollInterceptorManager.ViewerScrollCallback scrollListener = new ScrollInterceptorManager.ViewerScrollCallback() {
        @Override
        public void onScrollBegin(int direction) {
            super.onScrollBegin(direction);
            scrolling = true;
            if (translateView != null) {
                translateView.setActive(false);
            }
            // Runs even when nothing is recording, so the panel is hidden and the room-silence
            // state reset on every scroll.
            finishRecording(true, false);
        }

        @Override
        public void onScrollEnd(int direction, float endX, float endY) {
            super.onScrollEnd(direction, endX, endY);
            scrolling = false;
        }
    };

    /**
     * Returns the listener that consumes touches only while recording.
     */
    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    public void refreshVisibility() {
        // When voice input is enabled, the icon is themed and the visibility decision is deferred
        // to the next layout pass; when disabled, the entry is hidden at once.
        if (VoiceInputConfig.getInstance().isEnabled(LiveRoomInOneStaticCache.getLiveRoomType())) {
            if (LiveRoomInOneStaticCache.isDarkTheme()) {
                applyDarkTheme();
            } else {
                applyLightTheme();
            }
            // 重置曝光上报标记
            exposureReported = false;
            // Reset before the layout listener runs, so the exposure statistic can fire again for
            // this refresh.
            shouldShow = true;
            registerLayoutListener();
        } else {
            translateView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the entry icon only; none of the flags change.
     */
    public void hideTranslateView() {
        if (translateView != null) {
            translateView.setVisibility(View.GONE);
        }
    }

    private void registerLayoutListener() {
        // Does nothing when voice input is off for this room type or bindView has not found the
        // container.
        if (!VoiceInputConfig.getInstance().isEnabled(LiveRoomInOneStaticCache.getLiveRoomType()) || container == null) {
            return;
        }
        // One-shot wait: the waiter is released after the first layout callback.
        final  LayoutWaiter layoutWaiter = new LayoutWaiter();
        layoutWaiter.waitForLayout(container, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The overlap check runs only outside horizontal mode; in horizontal mode the
                // callback just releases the waiter.
                if (!LiveRoomInOneStaticCache.isHorizontalScreen()) { //横屏模式外
                    int containerWidth = container.getMeasuredWidth();
                    int screenWidth = DisplayUtils.getRealScreenWidth(getContext2());
                    // Covered means less than 95 dp is left beside the container. At 3x density, a
                    // 1080 px screen with a 1000 px container leaves 80 px, which is under 285 px,
                    // so the entry is hidden.
                    boolean isOverlayed = (screenWidth - containerWidth) < DisplayUtils.dip2px(getContext2(), 95);
                    if (isOverlayed) {
                        AppLog.debug("levin-tab", "被覆盖了，需要隐藏");
                        visibleOnScreen = false;
                        translateView.setVisibility(View.GONE);
                    } else {
                        // Space alone is not enough: the entry shows only if hideEntry is not in
                        // effect and refreshVisibility asked for it.
                        if (!forceHidden && shouldShow) {
                            translateView.setVisibility(View.VISIBLE);

                            if (!exposureReported) {
                                exposureReported = true;
                                AppLog.debug("levin-tab", "上报曝光");
                                StatisticsEvents.onEvent(getContext2(), FAStatisticsKey.fx_room_audio_input_icon_show.getKey());
                            }
                        }
                        visibleOnScreen = true;
                    }
                }
                // Released inside the callback so the check runs once per registration.
                layoutWaiter.release();
            }
        });
    }

    /**
     * 临时隐藏语音转文字的图标
     */
    public void hideEntry() {
        // Hides the entry and the panel and sets forceHidden until restoreEntry is called.
        if (translateView != null) {
            translateView.setVisibility(View.GONE);
        }
        if (voiceLayout != null) {
            voiceLayout.setVisibility(View.GONE);
        }
        // Keeps later layout passes from showing the entry again.
        forceHidden = true;
    }

    /**
     * Built on first restoreEntry and reused each time after.
     */
    private AnimatorSet alphaAnimatorSet;

    public void restoreEntry() {
        // Restores only when voice input is on for this room type; otherwise forceHidden stays as
        // it is.
        if (!VoiceInputConfig.getInstance().isEnabled(LiveRoomInOneStaticCache.getLiveRoomType())) {
            return;
        }
        forceHidden = false;
        // forceHidden is already cleared, so a later layout pass that finds room can still show
        // the entry.
        if (!visibleOnScreen) {
            // 已被覆盖时不展示
            return;
        }
        if (translateView != null) {
            translateView.setVisibility(View.VISIBLE);
        }

        // Fades the entry in from 0 to full alpha over 200 ms.
        if (alphaAnimatorSet == null) {
            alphaAnimatorSet = new AnimatorSet();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(translateView, "alpha", 0, 1);
            alphaAnimatorSet.setDuration(200);
            // 播放alpha动画
            alphaAnimatorSet.play(alpha);
        }
        alphaAnimatorSet.start();
    }

    public void pauseVoiceInput() {
        // A second call while already in a call does nothing.
        if (inCall) {
            return;
        }
        inCall = true;

        if (translateView != null) {
            translateView.stopRecord();
        }

        // Marks the session cancelled so a final result arriving after the stop is not sent.
        // Unlike finishRecording, it posts no room-silence event and shows no short-press tip.
        cancelled = true;
        stopped4 = true;
        // 取消倒计时
        messageHandler.removeCallbacks(countDownRunnable);
        messageHandler.removeCallbacks(showWaveRunnable);
        messageHandler.removeCallbacks(hideHintRunnable);
        // 停止语音识别
        if (recognizer != null) {
            recognizer.stopListening();
        }
        releaseHelper();
        // Hides the panel on the next loop pass.
        messageHandler.postDelayed(hideHintRunnable, 0);
    }

    public void resumeVoiceInput() {
        // Only clears the in-call block; a new recording still needs a fresh press.
        if (!inCall) {
            return;
        }
        inCall = false;
    }

    @Override
    public void onDestroy2() {
        // Removes the panel runnables and any queued chat chunks, so nothing is sent after
        // teardown.
        if (messageHandler != null) {
            messageHandler.removeCallbacks(hideHintRunnable);
            messageHandler.removeCallbacks(countDownRunnable);
            messageHandler.removeCallbacks(showWaveRunnable);
            messageHandler.removeMessages(100);
        }

        if (translateView != null) {
            translateView.setVisibility(View.GONE);
        }
        // Nulls the delegate's references to the listeners; the recognizer is only stopped here,
        // not destroyed.
        recognizerListener = null;
        initListener = null;
        if (recognizer != null) {
            recognizer.stopListening();
        }
        releaseHelper();
        // Detaches the gesture listener and scroll callback so presses and scrolls no longer reach
        // this delegate.
        translateView.setVoiceGestureListener(null);
        ScrollInterceptorManager.getInstance().removeScrollCallback(scrollListener);

        // Puts the entry back to the 37 dp left margin used for the folded portrait layout.
        RelativeLayout.LayoutParams parameter = (RelativeLayout.LayoutParams) translateView.getLayoutParams();
        parameter.leftMargin = DisplayUtils.dip2px(getActivity7(), 37);
        translateView.setLayoutParams(parameter);
    }

    @Override
    public void destroy() {
        // Full teardown: unlike onDestroy2, this also cancels and destroys the recognizer and
        // dismisses the hint popup.
        super.destroy();
        shouldShow = false;
        exposureReported = false;
        recognizerListener = null;
        initListener = null;
        // The field keeps the destroyed object after this call.
        if (recognizer != null) {
            recognizer.stopListening();
            recognizer.cancel();
            recognizer.destroy();
        }
        dismissTipsPopup();
        if (messageHandler != null) {
            messageHandler.removeCallbacks(hideHintRunnable);
            messageHandler.removeCallbacks(countDownRunnable);
            messageHandler.removeCallbacks(showWaveRunnable);
            messageHandler.removeMessages(100);
            messageHandler.removeCallbacks(hideTipsRunnable);

        }
        // 取消监听
        releaseHelper();
        ScrollInterceptorManager.getInstance().removeScrollCallback(scrollListener);
    }

    @Override
    public void onIndexChanged2(int index) {
        if (isActivityUnavailable()) {
            return;
        }
        // Index 1 gets the light icons; any other index gets the dark ones.
        if (index == 1) {
            applyLightTheme();
        } else {
            applyDarkTheme();
        }
    }

    @Override
    public void onStateChanged(boolean landscape) {
        // An orientation change cancels any recording and makes the view inactive before the new
        // layout is applied.
        super.onStateChanged(landscape);
        finishRecording(true, false);
        if (translateView != null) {
            translateView.setActive(false);
        }
        applyLightTheme();
        // In landscape the bubble may be as wide as the value of getScreenHeight; in portrait it
        // is again the screen width minus 90 dp.
        if (landscape) {
            maxWidth = DisplayUtils.getScreenHeight(getContext2());
        } else {
            maxWidth = DisplayUtils.getScreenWidth(getContext2()) - DisplayUtils.dip2px(getContext2(), 90.0F);
        }
        if (VoiceInputConfig.getInstance().isEnabled(LiveRoomInOneStaticCache.getLiveRoomType())) {
            // In landscape the entry is shown only when the landscape voice-input switch is on.
            if (landscape && !FAConstant.isLandscapeVoiceInputEnabled()) {
                translateView.setVisibility(View.GONE);
            } else {
                translateView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onReady() {

        // Picks the icon set from the room theme once the room reports ready.
        if (!LiveRoomInOneStaticCache.isDarkTheme()) {
            applyLightTheme();
        } else {
            applyDarkTheme();
        }
    }

    private void applyDarkTheme() {
        // Dark icons for the normal and pressed states.
        translateView.setIconRes(AppResources.DrawableRes.voice_entry_dark);
        translateView.setPressedIconRes(AppResources.DrawableRes.voice_entry_dark_pressed);
    }

    @Override
    protected void onFoldChanged() {
        // Only in portrait with RelativeLayout params: 108 dp left margin when unfolded, 37 dp
        // otherwise.
        if (!LiveRoomInOneStaticCache.isHorizontalScreen()) {
            if (translateView != null && translateView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams parameter = (RelativeLayout.LayoutParams) translateView.getLayoutParams();
                if (DisplayUtils.isUnfolded()) {
                    parameter.leftMargin = DisplayUtils.dip2px(getContext2(), 108);
                } else {
                    parameter.leftMargin = DisplayUtils.dip2px(getActivity7(), 37);
                }
                translateView.setLayoutParams(parameter);
            }
        }
    }

    @Override
    protected boolean shouldRegisterFold() {
        // Opts in to fold callbacks so onFoldChanged runs when the fold state changes.
        return true;
    }

    private void applyLightTheme() {
        // Horizontal screens use the dark icons, except the compact and wide bottom modes, which
        // move the entry to 316 dp and switch to 30 dp light icons.
        if (LiveRoomInOneStaticCache.isHorizontalScreen()) {
            translateView.setIconRes(AppResources.DrawableRes.voice_entry_dark);
            translateView.setPressedIconRes(AppResources.DrawableRes.voice_entry_dark_pressed);
            if (LiveRoomInOneStaticCache.isCompactBottomMode() || LiveRoomInOneStaticCache.isWideBottomMode()) {
                RelativeLayout.LayoutParams parameter = (RelativeLayout.LayoutParams) translateView.getLayoutParams();
                parameter.leftMargin = DisplayUtils.dip2px(getActivity7(), 316);
                translateView.setLayoutParams(parameter);
                translateView.setIconRes(AppResources.DrawableRes.voice_entry_light);
                translateView.setPressedIconRes(AppResources.DrawableRes.voice_entry_light_pressed);
                translateView.setIconSize(DisplayUtils.dip2px(getContext2(), 30.0F));
            }
        } else {
            // In portrait, the three bottom modes reapply the fold margin and use a 34 dp icon;
            // night mode then picks dark icons over light ones.
            if (LiveRoomInOneStaticCache.isCompactBottomMode()
                    ||  LiveRoomInOneStaticCache.isShiftedBottomMode()
                    || LiveRoomInOneStaticCache.isWideBottomMode()) {
                onFoldChanged();
                translateView.setIconSize(DisplayUtils.dip2px(getContext2(), 34.0F));
            }
            if (NightModeManager.getInstance().isNightMode()) {
                translateView.setIconRes(AppResources.DrawableRes.voice_entry_dark);
                translateView.setPressedIconRes(AppResources.DrawableRes.voice_entry_dark_pressed);
            } else {
                translateView.setIconRes(AppResources.DrawableRes.voice_entry_light);
                translateView.setPressedIconRes(AppResources.DrawableRes.voice_entry_light_pressed);
            }
        }
    }

    public void onEventMainThread(ConnectMicStateEvent event) {
        if (event != null) {
            // Counts as connecting only when the event concerns the current user.
            connectingMic = (event.isMySelf() && event.isConnecting());
        }
    }

    public void onEventMainThread(ConnectMicChangeEvent event) {
        if (event != null) {
            // Takes the connecting flag as given; whichever mic event came last decides.
            connectingMic = event.connecting;
        }
    }

    private ImageView iconView;
    private TextView stateText;
    private TextView resultText;
    private VoiceWaveView waveView;
    private View hintView;
    private TextView countdownText;
    private View voiceLayout;
    private int countDown;

    public void onEventMainThread(ViewerStatusEvent event) {
        if (event != null) {
            // Any viewer status event reruns the covered-entry check on the next layout pass.
            registerLayoutListener();
        }
    }

    /**
     * The delegate treats onVoiceStart as the start of a press, onPressDuration and onVoiceCancel
     * as its end, and onSlideStateChanged as crossing into or out of the cancel zone.
     */
    public interface VoiceGestureListener {
        void onVoiceStart();

        /**
         * The delegate sorts the duration into three bands: under 400 ms, 400 to 999 ms, and 1000
         * ms or longer.
         */
        void onPressDuration(long duration);

        void onSlideStateChanged(boolean isSlide);

        void onVoiceCancel();
    }

    /**
     * Counts the lines text would take at the given outer width after removing the view's compound
     * paddings, using the same paint and wrapping settings as the TextView.
     */
    public static int measureLineCount(TextView textView, int width, String text) {
        int contentWidthPx = width - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight();
        // API 23 and later use StaticLayout.Builder; older versions use the legacy constructor.
        StaticLayout layout = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? buildStaticLayout(textView, contentWidthPx, text) : createStaticLayout(textView, contentWidthPx, text);
        return layout.getLineCount();
    }

    private static StaticLayout buildStaticLayout(TextView textView, int contentWidthPx, String text) {
        // Copies the TextView's wrapping settings into the builder, and a maxLines of -1 (unset)
        // becomes unlimited, so the count matches what the view would show.
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), textView.getPaint(), contentWidthPx)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding())
                .setBreakStrategy(textView.getBreakStrategy())
                .setHyphenationFrequency(textView.getHyphenationFrequency())
                .setMaxLines(textView.getMaxLines() == -1 ? Integer.MAX_VALUE : textView.getMaxLines());

        // Justification mode exists only from API 26, so it is copied only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setJustificationMode(textView.getJustificationMode());
        }
        // Ellipsizing is copied only for non-editable views, those with no key listener.
        if (textView.getEllipsize() != null && textView.getKeyListener() == null) {
            builder.setEllipsize(textView.getEllipsize()).setEllipsizedWidth(contentWidthPx);
        }
        return builder.build();
    }

    private static StaticLayout createStaticLayout(TextView textView, int contentWidthPx, String text) {
        // The legacy constructor takes the same paint, spacing, padding and ellipsize settings,
        // with the content width as both layout and ellipsize width.
        return new StaticLayout(text, 0, text.length(), textView.getPaint(), contentWidthPx, Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), textView.getIncludeFontPadding(), textView.getEllipsize(), contentWidthPx);
    }

}
