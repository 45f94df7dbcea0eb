/*
 * Shows a dialog that counts down 30 seconds as mm:ss text while an icon spins, and offers a
 * button that asks the server for a cross-room match. show() puts the constructor's listener back
 * and starts both the timer and the animator. When the timer runs out, onFinish notifies the
 * listener first and then dismisses. dismiss() stops the animation and the timer and clears the
 * listener. As a result, a dialog closed by a successful match, or closed from outside, never
 * reports the countdown as finished.
 */
package com.zaltatro.android.kuqun.kuqunchat.acrossbattle.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.emotion.request.EmotionResult;
import com.zaltatro.android.kuqun.kuqunchat.dialog.PaddedDialog;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.protocol.KuqunPkProtocolManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.yusheng.pr.util.LoginChecker;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 跨房对战倒计时弹窗。
 */
public class CountdownDialog extends PaddedDialog implements View.OnClickListener {
    private TextView timeText;
    private ImageView spinnerIcon;
    private FrameLayout container;
    private TextView actionButton;

    private CountDownTimer countDownTimer;
    private ObjectAnimator rotateAnimator;
    /**
     * The listener that onFinish calls. It is null from dismiss() until the next show().
     */
    private OnFinishListener listener;
    /**
     * The listener given to the constructor. It is final so that each show() can restore listener
     * after dismiss() has cleared it.
     */
    private final OnFinishListener finishListener;
    /**
     * The last whole second drawn on screen. onTick compares against it so the text is rebuilt
     * only when the second actually changes.
     */
    private int remainSeconds;

    private Context context;
    private StringBuilder timeBuilder;

    public CountdownDialog(Context context, OnFinishListener listener) {
        super(context, R.style.kuqun_dialog_theme);
        // Neither a touch outside nor the back key closes the dialog. It closes only when the
        // countdown ends, when a match succeeds, or when outside code calls dismiss().
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.listener = listener;
        this.finishListener = listener;
        this.context = context;
        initViews();
    }

    private void initViews() {
        container = (FrameLayout) findViewById(R.id.across_battle_container);
        // Rounded background with an 80 dp radius. Color.WHITE is passed to parseColorOr as the
        // alternative colour.
        GradientDrawable drawable = LevelStyleHelper.createRoundDrawable(ColorUtils2.parseColorOr("#0DFF6892", Color.WHITE), SystemUtils.dpToPx(80.0F));
        container.setBackground(drawable);
        spinnerIcon = (ImageView) findViewById(R.id.across_battle_loading_icon);
        timeText = (TextView) findViewById(R.id.across_battle_time_text);
        actionButton = (TextView) findViewById(R.id.across_battle_action_button);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until the login check passes. For the action button, network
        // availability is checked next, before any request is sent.
        if (!LoginChecker.checkLogin()) return;
        int id = v.getId();
        if (id == R.id.across_battle_action_button) {
            if (!NetMusicNetworkChecker.isNetworkAvailable(context)) return;
            // just(null) only starts the chain. The match request runs inside map on an IO thread,
            // and its result is handled on the main thread. Errors go to ErrorLoggingAction.
            rx.Observable.just((Object) null)
                    .subscribeOn(Schedulers.io()).map(new Func1<Object, EmotionResult>() {
                        @Override
                        public EmotionResult call(Object future) {
                            return KuqunPkProtocolManager.matchCrossRoom(2, GroupStatusManager.getInstance().getGroupId());
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<EmotionResult>() {
                        @Override
                        public void call(EmotionResult result) {
                            // A null result is ignored. Status 1 dismisses the dialog, and because
                            // dismiss() clears the listener, onCountdownFinish is not called. Any
                            // other status shows a toast only while the dialog is still visible:
                            // the server's errorMsg, or the generic network text when that is
                            // empty.
                            if (result == null) return;
                            if (result.status != 1) {
                                if (isShowing()) {
                                    if (!TextUtils.isEmpty(result.errorMsg)) {
                                        KuqunUtils.showToast(result.errorMsg);
                                    } else {
                                        KuqunUtils.showToast("网络异常，请稍后再试");
                                    }
                                }
                            } else {
                                dismiss();
                            }
                        }
                    }, new ErrorLoggingAction());
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.kuqun_across_battle_countdown_dialog;
    }

    @Override
    public void show() {
        super.show();
        // Restoring the listener here re-arms the finish callback for this showing.
        listener = finishListener;
        startCountdown();
    }

    private void startCountdown() {
        // The old timer is cancelled first, so showing the dialog again never leaves two timers
        // that would each call onFinish.
        if (countDownTimer != null) countDownTimer.cancel();
        // 30 000 ms in total, with a tick every 1 000 ms.
        countDownTimer = new CountDownTimer(30_000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates. 29 987 ms gives 29, which differs from the preset
                // 30, so the text redraws as 00:29. A later tick at 29 400 ms also gives 29 and is
                // skipped.
                int seconds = (int) (millisUntilFinished / 1000);
                if (seconds != remainSeconds) {
                    remainSeconds = seconds;
                    updateTimeText();
                }
            }

            @Override
            public void onFinish() {
                // The last tick may have left 00:01 on screen, so 0 is set explicitly. The
                // listener is called before dismiss() nulls it.
                remainSeconds = 0;
                updateTimeText();
                if (listener != null) listener.onCountdownFinish();
                dismiss();
            }
        };
        // 00:30 is drawn at once, so the text is correct before the first tick arrives.
        remainSeconds = 30;
        updateTimeText();
        countDownTimer.start();
        // The animator is built once and reused on later shows. Its duration and repeat settings
        // are applied again on each start: one full turn per 600 ms, restarting forever until
        // dismiss() cancels it.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(spinnerIcon, "rotation", 0f, 360f);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }
        rotateAnimator.setDuration(600);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.start();
    }

    private void updateTimeText() {
        // Each part is padded to two digits. 30 gives minute 0 and second 30, shown as "00:30". 5
        // gives "00:05".
        int minute = remainSeconds / 60;
        int second = remainSeconds % 60;
        if (timeBuilder == null) {
            timeBuilder = new StringBuilder();
        }
        timeBuilder.setLength(0);
        if (minute < 10) {
            timeBuilder.append("0");
        }
        timeBuilder.append(minute);
        timeBuilder.append(":");

        if (second < 10) {
            timeBuilder.append("0");
        }
        timeBuilder.append(second);
        timeText.setText(timeBuilder.toString());
    }

    @Override
    public void dismiss() {
        // Cancelling the timer here keeps onFinish from firing after the dialog has closed,
        // whatever the reason it closed.
        super.dismiss();
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (listener != null) {
            listener = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    /**
     * Called at most once per showing, and only when the full 30 seconds run out.
     */
    public interface OnFinishListener {
        void onCountdownFinish();
    }
}
