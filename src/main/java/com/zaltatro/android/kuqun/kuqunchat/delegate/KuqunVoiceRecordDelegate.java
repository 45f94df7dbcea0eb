/*
 * Drives press-and-hold voice recording for the group chat. A touch on the bound view checks
 * network and microphone permission, then after a 50 ms handler delay asks the playback service to
 * record, but only if the finger is still down. The service's start callback reveals the lazily
 * inflated panel and starts a 60-second CountDownTimer. That timer switches to a countdown display
 * in the last ten seconds and stops recording when it ends. Sliding up more than 300 px marks the
 * take as cancelled, and on release the pre-release status decides between cancelling and
 * stopping. The finish callback sends the file as a voice message unless shouldSend was cleared.
 */
package com.zaltatro.android.kuqun.kuqunchat.delegate;

import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunPermissionSource;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.PermissionRequest2;
import com.zaltatro.android.kuqun.PermissionUtils;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatMsgSender;
import com.zaltatro.android.kuqun.kuqunchat.TipCallback;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.dialog8.DialogActionListener;
import com.zaltatro.common.dialog8.DialogItem;
import com.zaltatro.common.permission.FileProviderHelper;
import com.zaltatro.common.permission.PermissionDialogHelper;
import com.zaltatro.common.storage.StoragePaths;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.framework.service.playback.PlaybackServiceUtil;
import com.zaltatro.framework.service.record.OnKGRecordListener;

import java.lang.ref.WeakReference;

/**
 * Touch listener for the record button; the fields below are shared by touch handling, the
 * handler, the service callbacks and the timer.
 */
public class KuqunVoiceRecordDelegate implements View.OnTouchListener {

    private final String tag = "KuqunVoiceRecordDelegate";
    private final DelegateFragment fragment;
    private View rootView;
    /**
     * Carries the delayed start and panel-hide messages, holding this delegate only weakly.
     */
    private RecordHandler handler;
    /**
     * Null until inflateViews runs; every show method returns early while it is null, so none
     * touches the other view fields before inflation.
     */
    private View recordPanel;
    // 1 pressed, 2 moving, 3 released
    private int touchState = 3;
    // 0 idle, 1 starting, 2 recording, 3 counting down, 4 cancelling
    private int recordStatus = 0;
    /**
     * Cleared by a too-short release, a cancel-slide release or a timer end while cancelling;
     * startRecording sets it back to true, and sendVoiceMessage drops the take while it is false.
     */
    private boolean shouldSend = true;
    /**
     * Raw screen Y of the ACTION_DOWN; -1 while no finger is down.
     */
    private float touchStartY = -1f;
    private FrameLayout statePanel;
    private ImageView stateIcon;
    private TextView hintText;
    private ImageView waveIcon;
    /**
     * Taken from waveIcon's background, so that background must be an AnimationDrawable or the
     * cast fails.
     */
    private AnimationDrawable waveAnimation;
    private RelativeLayout countdownPanel;
    private TextView countdownText;


    public KuqunVoiceRecordDelegate(DelegateFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
        // The handler binds to the looper of the thread running this constructor.
        handler = new RecordHandler(this);
    }

    /**
     * A null view is ignored; the listener consumes every event it gets.
     */
    public void bindTouchView(View view) {
        if (view != null) {
            view.setOnTouchListener(this);
        }
    }

    private void inflateViews() {
        // Returns early without a root view or when already inflated, since a ViewStub can be
        // inflated only once.
        if (rootView == null || recordPanel != null) {
            return;
        }
        ViewStub viewStub = rootView.findViewById(KuqunResources.IdRes.voice_record_stub);
        viewStub.inflate();
        recordPanel = rootView.findViewById(KuqunResources.IdRes.voice_record_panel);
        statePanel = rootView.findViewById(KuqunResources.IdRes.voice_record_state_panel);
        stateIcon = rootView.findViewById(KuqunResources.IdRes.voice_record_state_icon);
        countdownPanel = rootView.findViewById(KuqunResources.IdRes.voice_record_countdown_panel);
        countdownText = rootView.findViewById(KuqunResources.IdRes.voice_record_countdown_text);
        hintText = rootView.findViewById(KuqunResources.IdRes.voice_record_hint_text);
        waveIcon = rootView.findViewById(KuqunResources.IdRes.voice_record_wave_icon);
        waveAnimation = (AnimationDrawable) waveIcon.getBackground();
    }

    /**
     * Swaps the panel to the cancel look: the wave animation stops and the release-to-cancel hint
     * gets the cancel background.
     */
    private void showCancelView() {
        if (KgLog.DEBUG) {
            KgLog.logInfoDual(tag, "Voice Record showCancelView");
        }
        if (recordPanel == null) {
            return;
        }
        statePanel.setVisibility(View.VISIBLE);
        countdownPanel.setVisibility(View.GONE);
        stateIcon.setImageResource(KuqunResources.DrawableRes.voice_record_cancel_icon);
        waveIcon.setVisibility(View.GONE);
        waveAnimation.stop();
        hintText.setText("松开手指，取消发送");
        hintText.setBackgroundResource(KuqunResources.DrawableRes.voice_record_cancel_hint_bg);
    }

    private void showRecordingView() {
        if (KgLog.DEBUG) {
            KgLog.logInfoDual(tag, "Voice Record showRecordingView");
        }
        if (recordPanel == null) {
            return;
        }
        // Leaves the countdown digits on screen while counting down; this also means
        // hideRecordPanel does not reset the look in that state.
        if (recordStatus == 3) {
            // 倒计时中
            return;
        }
        statePanel.setVisibility(View.VISIBLE);
        countdownPanel.setVisibility(View.GONE);
        stateIcon.setImageResource(KuqunResources.DrawableRes.voice_record_recording_icon);
        waveIcon.setVisibility(View.VISIBLE);
        waveAnimation.start();
        hintText.setText("手指上滑，取消操作");
        hintText.setBackgroundResource(KuqunResources.DrawableRes.voice_record_hint_bg);
    }

    private void showCountDownView(long countdownSeconds) {
        if (KgLog.DEBUG) {
            KgLog.logInfoDual(tag, "Voice Record showCountDownView");
        }
        if (recordPanel == null) {
            return;
        }
        // Keeps the cancel view visible after an upward slide, even while timer ticks keep
        // arriving.
        if (recordStatus == 4) {
            // 取消中
            return;
        }
        // Replaces the icon and hint panel with the number, e.g. a tick at 9400 ms left shows 9.
        statePanel.setVisibility(View.GONE);
        countdownPanel.setVisibility(View.VISIBLE);
        countdownText.setText(String.valueOf(countdownSeconds));
    }

    /**
     * Warning for a release within the first timer tick; onTouch schedules its removal 1000 ms
     * later.
     */
    private void showRecordTooShort() {
        if (KgLog.DEBUG) {
            KgLog.logInfoDual(tag, "Voice Record showRecordTooShort");
        }
        if (recordPanel == null) {
            return;
        }
        statePanel.setVisibility(View.VISIBLE);
        countdownPanel.setVisibility(View.GONE);
        stateIcon.setImageResource(KuqunResources.DrawableRes.voice_record_warning_icon);
        waveIcon.setVisibility(View.GONE);
        waveAnimation.stop();
        hintText.setText("时间太短，请长按说话");
        hintText.setBackgroundResource(KuqunResources.DrawableRes.voice_record_hint_bg);
    }

    /**
     * Shown by the timer's onFinish once the 60 seconds run out.
     */
    private void showRecordTooLong() {
        if (KgLog.DEBUG) {
            KgLog.logInfoDual(tag, "Voice Record showRecordTooLong");
        }
        if (recordPanel == null) {
            return;
        }
        statePanel.setVisibility(View.VISIBLE);
        countdownPanel.setVisibility(View.GONE);
        stateIcon.setImageResource(KuqunResources.DrawableRes.voice_record_warning_icon);
        waveIcon.setVisibility(View.GONE);
        waveAnimation.stop();
        hintText.setText("时间太长");
        hintText.setBackgroundResource(KuqunResources.DrawableRes.voice_record_hint_bg);
    }

    /**
     * Hides the panel and resets its contents to the recording look for the next take;
     * showRecordingView starts the wave animation, so it is stopped again afterwards.
     */
    private void hideRecordPanel() {
        if (recordPanel == null) {
            return;
        }
        recordPanel.setVisibility(View.GONE);
        showRecordingView();
        waveAnimation.stop();
    }

    /**
     * Always returns true so the view keeps receiving MOVE and UP for the whole gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Without network the gesture is consumed but nothing starts; the later UP still runs
            // and cancels with status 0.
            if (!NetworkUtils.checkNetworkWithToast(fragment.getActivity())) {
                return true;
            }
            touchStartY = event.getRawY();
            touchState = 1;
            // Drops a pending hide from an earlier too-short release so it cannot hide this new
            // take's panel.
            handler.removeMessages(MSG_HIDE_PANEL);
            checkPermissionAndRecord(5);
            v.setPressed(true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchState = 2;
            // Moves are ignored until the service has reported the start, so the cancel view never
            // appears before the panel.
            if (recordStatus == 1 || recordStatus == 0) {
                return true;
            }
            float offset = touchStartY - event.getRawY();
            // A positive offset means the finger moved up; e.g. down at 1500 and now at 1150 gives
            // 350 > 300, so the take is marked cancelled.
            if (offset > 300f) {
                recordStatus = 4;
                showCancelView();
            } else {
                // Sliding back below the threshold restores status 2, but a running countdown
                // keeps status 3 so its digits stay.
                if (recordStatus != 3) {
                    // 倒计时中
                    recordStatus = 2;
                }
                showRecordingView();
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Cancels a start still waiting in its 50 ms delay, so a quick tap never records.
            handler.removeMessages(MSG_START_RECORD);
            // The old status is kept locally because the field is reset to 0 at once and the
            // branches below depend on the old value.
            int recordStatus = this.recordStatus;
            this.recordStatus = 0;
            touchStartY = -1f;
            touchState = 3;
            // The timer's first tick sets 59 (59999 / 1000), and the next tick about a second
            // later lowers it. A value of 59 therefore means an early release, which is flagged
            // not to send. The -1 of an unstarted timer falls to the plain hide.
            if (countdownSeconds >= 59) {
                showRecordTooShort();
                shouldSend = false;
                handler.sendEmptyMessageDelayed(MSG_HIDE_PANEL, 1000);
            } else {
                hideRecordPanel();
            }

            // Status 0 or 1: the service never reported a start, so the request is cancelled.
            if (recordStatus == 1 || recordStatus == 0) {
                PlaybackServiceUtil.cancelKuqunRecord();
                resetCountDown();
            } else if (recordStatus == 4) {
                shouldSend = false;
                cancelRecording();
                PlaybackServiceUtil.cancelKuqunRecord();
            } else {
                // Status 2 or 3: while the timer runs the recording is stopped rather than
                // cancelled, and a too-short take still has shouldSend false here. At -1 the
                // timer's onFinish has already stopped it, so only a cancel is issued.
                if (countdownSeconds >= 0) {
                    resetCountDown();
                    PlaybackServiceUtil.stopKuqunRecord();
                } else {
                    PlaybackServiceUtil.cancelKuqunRecord();
                }
            }
            v.setPressed(false);
        }
        return true;
    }


    /**
     * With RECORD_AUDIO granted, posts the start after 50 ms. Otherwise it shows an explanation
     * dialog; on confirm it requests the permission, posting the same start on grant or a toast on
     * denial. Because MSG_START_RECORD checks touchState, a grant that arrives after the finger
     * lifted starts nothing. The from value is only passed to the request builder.
     */
    private void checkPermissionAndRecord(int from) {
        if (KgLog.DEBUG) {
            KgLog.logDebugWithTag(tag, "checkPermissionAndRecord: ");
        }
        if (FileProviderHelper.hasPermission(fragment, android.Manifest.permission.RECORD_AUDIO)) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_START_RECORD, 50);
            }
        } else {
            final PermissionRequest2 request = KuqunPermissionSource.buildRecordPermissionRequest(from).build();
            PermissionUtils.requestWithCallback(fragment.getHostActivity(), request.getDeniedTip(), new DialogActionListener() {

                @Override
                public void onCancel() {
                }

                @Override
                public void onItemClick(DialogItem item) {
                }

                @Override
                public void onConfirm() {
                    PermissionDialogHelper.requestPermission(fragment.getHostContext(), request, new Runnable() {
                        @Override
                        public void run() {
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(MSG_START_RECORD, 50);
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            AppContext.showToast("需要授予相应权限才可正常使用");
                        }
                    }, false);
                }
            });
        }
    }

    /**
     * Message codes handled by RecordHandler.
     */
    private final static int MSG_START_RECORD = 1;
    private final static int MSG_HIDE_PANEL = 2;

    /**
     * Holds the delegate weakly so queued messages do not keep it alive; messages arriving after
     * it is collected are dropped.
     */
    private static class RecordHandler extends Handler {

        private WeakReference<KuqunVoiceRecordDelegate> delegateRef;

        public RecordHandler(KuqunVoiceRecordDelegate delegate) {
            this.delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void handleMessage(Message msg) {
            KuqunVoiceRecordDelegate delegate = delegateRef.get();
            if (delegate == null) {
                return;
            }
            switch (msg.what) {
                case MSG_START_RECORD:
                    if (KgLog.DEBUG) {
                        KgLog.logInfoDual(delegate.tag, "Voice Record MSG_START_RECORD " + delegate.touchState);
                    }
                    // Clears other queued starts so one touch starts recording at most once.
                    removeMessages(MSG_START_RECORD);
                    // Starts only while the finger is down; status 1 means requested but not yet
                    // confirmed by the service.
                    if (delegate.touchState != 3) {
                        delegate.recordStatus = 1;
                        if (KgLog.DEBUG) {
                            KgLog.logInfoDual(delegate.tag, "Voice Record onRecordStart called");
                        }
                        delegate.startRecording();
                    }
                    break;
                case MSG_HIDE_PANEL:
                    removeMessages(MSG_HIDE_PANEL);
                    delegate.hideRecordPanel();
                default:
                    break;
            }
        }

    }

    /**
     * Service callbacks implemented as a binder stub; they may run off the UI thread, so view work
     * is posted to it.
     */
    private OnKGRecordListener recordCallback = new OnKGRecordListener.Stub() {

        @Override
        public void onStart() throws RemoteException {
            if (KgLog.DEBUG) {
                KgLog.logInfoDual(tag, "Voice Record onKuqunRecordStart " + recordStatus);
            }
            // Checked here and again on the UI thread, because the finger can lift between the
            // callback and the posted runnable, resetting the status to 0.
            if (recordStatus == 1) {
                fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (KgLog.DEBUG) {
                            KgLog.logInfoDual(tag, "Voice Record onKuqunRecordStart UIThread " + recordStatus);
                        }
                        if (recordStatus == 1) {
                            recordStatus = 2;
                            // The panel is inflated on the first confirmed start, and the timer
                            // starts only now, so the countdown runs from the service's start.
                            inflateViews();
                            recordPanel.setVisibility(View.VISIBLE);
                            showRecordingView();
                            countDownTimer.start();
                        }
                    }
                });
            }
        }

        @Override
        public void onRecordFinished(final long timeInMilli,
                                     final String recordPath) throws RemoteException {
            // 录音已经结束
            sendVoiceMessage(1, recordPath, timeInMilli);
            // Posts a hide only if the finger is still down, e.g. after the timer ended the take;
            // a release has already hidden the panel or scheduled its hide.
            if (touchState != 3) {
                handler.sendEmptyMessage(MSG_HIDE_PANEL);
            }
        }

        @Override
        public void onVolume(int volumePercent, int range) throws RemoteException {
        }

        @Override
        public void onProgress(int mSecond, int end) throws RemoteException {
        }
    };

    /**
     * Re-arms shouldSend for the new take, registers the callback, then records into the voice
     * directory under a name made of the current time in milliseconds. The 61000L argument is one
     * second longer than the timer's 60000 ms.
     */
    private void startRecording() {
        shouldSend = true;
        PlaybackServiceUtil.setKuqunRecordListener(recordCallback);
        final String path = StoragePaths.voiceDir + System.currentTimeMillis();
        PlaybackServiceUtil.startKuqunRecord(path, 61000L);
    }

    /**
     * -1 while no timer runs; otherwise whole seconds left at the latest tick, read by onTouch to
     * detect too-short takes.
     */
    private long countdownSeconds = -1;
    /**
     * Last second shown, so each second is posted to the UI only once.
     */
    private long lastCountdownSecond = -1;

    /**
     * 60-second timer ticking each second, started from the onStart callback.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000L, 1000) {
        @Override
        public void onTick(long l) {
            countdownSeconds = l / 1000;
            // From 10 seconds left the state becomes counting down unless a cancel slide is
            // active; e.g. 9999 ms left gives 9.
            if (countdownSeconds <= 10 && recordStatus != 4) {
                recordStatus = 3;
                if (lastCountdownSecond != countdownSeconds) {
                    lastCountdownSecond = countdownSeconds;
                    fragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCountDownView(countdownSeconds);
                        }
                    });
                }
            }
        }

        @Override
        public void onFinish() {
            // A take that ends during a cancel slide is not sent.
            if (recordStatus == 4) {
                shouldSend = false;
            }
            // Setting countdownSeconds to -1 here makes the later release cancel instead of
            // stopping again.
            resetCountDown();
            PlaybackServiceUtil.stopKuqunRecord();
            fragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showRecordTooLong();
                }
            });
        }
    };

    /**
     * Cancels the timer and marks it inactive with -1.
     */
    private void resetCountDown() {
        countDownTimer.cancel();
        countdownSeconds = -1;
    }

    /**
     * Same as resetCountDown, plus telling the listener the tip is cleared.
     */
    private void cancelRecording() {
        countDownTimer.cancel();
        countdownSeconds = -1;
        if (voiceListener != null) {
            voiceListener.onTipCleared();
        }
    }

    /**
     * Converts milliseconds to whole seconds with a floor of 1: 800 ms gives 0 and so 1, while
     * 12345 ms gives 12. Nothing is sent while shouldSend is false.
     */
    private void sendVoiceMessage(int fromType, String path, long duration) {
        if (shouldSend && voiceListener != null) {
            int duraSec = (int) duration / 1000 <= 0 ? 1 : (int) duration / 1000;
            voiceListener.onTipAction(fromType, path, duraSec);
        }
    }

    /**
     * Sends the file path as a voice message to the current group, with the duration in seconds
     * and the sender's admin flag; fromType is not used.
     */
    private TipCallback voiceListener = new TipCallback() {
        @Override
        public void onTipAction(int fromType, String textMessage, int duration) {
            KuqunChatMsgSender.sendVoiceMsg(
                    textMessage,
                    GroupStatusManager.getInstance().getGroupId(),
                    duration,
                    false,
                    KuQunGroupMembersManager.getInstance().isAdmin(UserInfoHelper.getUserId())
            );
        }

        // Clearing needs no action here.
        @Override
        public void onTipCleared() {
        }
    };
}
