/*
 * Shows the anchor PK dialog, which switches between an idle view with the room's grade and score
 * and a matching view with a 30-second countdown and a spinning icon. refreshState reads the
 * shared PKManager state and picks the behaviour: matching starts the countdown and locks the
 * dialog, and any other state stops the timers and lets the user dismiss it. When the countdown
 * ends while the state is still matching, a three-second timer reports a match timeout to the
 * delegate. Clicks and every dismissal are forwarded to the AnchorPKDelegate given to the
 * constructor, and showPkData fills the idle view only while the matching view is not up.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.dialog.PaddedDialog;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKRoundInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunAnchorPKGradeView;
import com.zaltatro.common.skinpro.util.ColorUtils2;
import com.zaltatro.common.utils.SystemUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class KuqunAnchorPKDialog extends PaddedDialog implements View.OnClickListener {
    private Context context;
    /**
     * Receives every click action and every dismissal, so it must be non-null for the dialog's
     * whole life.
     */
    private AnchorPKDelegate listener;

    /**
     * 空闲状态视图
     */
    private View idleView;
    private KuqunAnchorPKGradeView gradeView;
    private TextView scoreText;

    private View matchingView;
    private FrameLayout timerContainer;
    private ImageView rotateIcon;
    private TextView timerText;

    private View contentView;
    private View cancelContainer;
    private TextView actionButton;
    private TextView closeButton;

    /**
     * Created anew by each startCountdown call after the previous one is cancelled, so at most one
     * countdown ticks at a time.
     */
    private CountDownTimer countdownTimer;
    /**
     * Built once on the first countdown and reused by later countdowns; stopTimers cancels it but
     * keeps the instance.
     */
    private ObjectAnimator rotateAnimator;

    /**
     * Whole seconds left in the matching countdown, rounded up, from maxSeconds down to 0;
     * updateTimerText renders it.
     */
    private int remainingSeconds;
    /**
     * Countdown tick period in milliseconds, so the label is recomputed twice per second.
     */
    private final int tickInterval = 500;
    private final int maxSeconds = 30;
    private StringBuilder timeBuilder;

    /**
     * Current view mode as applied by setMode; starts at 1 (idle), and showPkData checks it so it
     * does not switch the dialog away from the matching view.
     */
    private int mode = 1;

    /**
     * Three-second timer started only when the matching countdown reaches zero; on finish it
     * reports a match timeout.
     */
    private CountDownTimer autoDismissTimer;

    @Retention(RetentionPolicy.SOURCE)
    public @interface UIMode {

    }

    public KuqunAnchorPKDialog(Context context, AnchorPKDelegate listener) {
        super(context, KuqunResources.StyleRes.kuqun_pk_dialog_theme);
        // Touch-outside is off from the start; refreshState relaxes it again for every state
        // except matching.
        setCanceledOnTouchOutside(false);
        this.context = context;
        this.listener = listener;
        initViews();
    }

    @Override
    protected int getLayoutResId() {
        return KuqunResources.LayoutRes.kuqun_anchor_pk_dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismissal, including the ones triggered by the group entry and close
        // clicks, so the delegate always learns the dialog has gone.
        listener.onPKDialogDismiss(true);
    }

    @Override
    public void show() {
        super.show();
    }

    public void refreshState() {
        // A timeout scheduled by an earlier countdown is cancelled first, so a state change within
        // those three seconds does not later report a stale timeout.
        cancelAutoDismiss();
        int state = PKManager.getInstance().getState();
        // 1：匹配中
        if (state == 1) {
            startCountdown();
            // 匹配状态不允许手动取消
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } else if (state == 2) {
            // Stops the countdown and spinner and makes the dialog dismissible, but leaves the
            // current view mode as it was.
            stopTimers();
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        } else {
            // Any state other than 1 or 2 returns to the idle view before the timers are stopped.
            setMode(1);
            stopTimers();
            setCanceledOnTouchOutside(true);
            setCancelable(true);
        }
    }

    private void initViews() {
        idleView = findViewById(KuqunResources.IdRes.kuqun_pk_idle_view);
        gradeView = (KuqunAnchorPKGradeView) findViewById(KuqunResources.IdRes.kuqun_pk_grade_view);
        scoreText = (TextView) findViewById(KuqunResources.IdRes.kuqun_pk_score_text);

        matchingView = findViewById(KuqunResources.IdRes.kuqun_pk_matching_view);
        timerContainer = (FrameLayout) findViewById(KuqunResources.IdRes.kuqun_pk_timer_container);
        GradientDrawable timerBg = LevelStyleHelper.createRoundDrawable(
                ColorUtils2.parseColorOr("#0D39BFBC", Color.WHITE),
        SystemUtils.dpToPx(80));
        timerContainer.setBackground(timerBg);
        rotateIcon = (ImageView) findViewById(KuqunResources.IdRes.kuqun_pk_rotate_icon);
        timerText = (TextView) findViewById(KuqunResources.IdRes.kuqun_pk_timer_text);

        contentView = findViewById(KuqunResources.IdRes.kuqun_pk_content_view);
        cancelContainer = findViewById(KuqunResources.IdRes.kuqun_pk_cancel_container);
        actionButton = (TextView) findViewById(KuqunResources.IdRes.kuqun_pk_action_button);

        TextView linkButton = (TextView) findViewById(KuqunResources.IdRes.kuqun_pk_link_button);
        closeButton = (TextView) findViewById(KuqunResources.IdRes.kuqun_pk_close_button);

        findViewById(KuqunResources.IdRes.kuqun_pk_group_entry).setOnClickListener(this);
        idleView.setOnClickListener(this);

        actionButton.setOnClickListener(this);
        linkButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    // 1：空闲，2：匹配中；3 时隐藏内容区
    private void setMode(@UIMode int mode) {
        // Mode 1 shows the idle view and action button, mode 2 shows the matching view and cancel
        // area, and mode 3 hides all five; the content area stays visible in modes 1 and 2.
        this.mode = mode;
        idleView.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        matchingView.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        contentView.setVisibility(mode == 3 ? View.GONE : View.VISIBLE);
        actionButton.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        cancelContainer.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The group entry and the idle view act the same: both open the current group and then
        // close the dialog.
        if (id == KuqunResources.IdRes.kuqun_pk_group_entry || id == KuqunResources.IdRes.kuqun_pk_idle_view) {
            listener.onGroupEntryClick(GroupStatusManager.getInstance().getGroupId());
            dismiss();
        } else if (id == KuqunResources.IdRes.kuqun_pk_action_button) {
            listener.onPKActionClick(false);
        } else if (id == KuqunResources.IdRes.kuqun_pk_link_button) {
            listener.onLinkClick();
        } else if (id == KuqunResources.IdRes.kuqun_pk_close_button) {
            dismiss();
        }
    }

    public void showPkData(final PKRoundInfo roundInfo) {
        // Ignored when roundInfo is null or while the matching (2) or hidden (3) view is shown, so
        // late data cannot replace the countdown view.
        if (roundInfo != null && mode <= 1) {
            setMode(1);
            gradeView.setAltStyle(true);
            gradeView.setGrade(roundInfo.getGrade(), roundInfo.getTierIndex(), roundInfo.getStars());
            gradeView.setCountColor(ColorUtils2.parseColorOr("#6A6A6A", Color.GRAY));
            gradeView.setCountTextSize(10);
            final int clubSize = SystemUtils.dpToPx(10);
            final int iconSize = SystemUtils.dpToPx(36);
            final int clubWidth = SystemUtils.dpToPx(60);
            gradeView.setIconSize(clubWidth, iconSize, clubSize);
            // The image URL is applied in a runnable posted to the view, so it runs after the icon
            // sizes set just above.
            gradeView.post(new Runnable() {
                @Override
                public void run() {
                    gradeView.setImageUrl(roundInfo.getImageUrl());
                }
            });
            scoreText.setText(String.valueOf(roundInfo.getScore()));
        }
    }

    private void startCountdown() {
        // Cancels any running countdown and spinner first, so calling refreshState again in the
        // matching state restarts from 30 seconds instead of adding a second timer.
        stopTimers();
        setMode(2);
        countdownTimer = new CountDownTimer(maxSeconds * 1000, tickInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 29500 ms gives 29 and then 30 because of the
                // remainder, while 29000 ms stays 29.
                remainingSeconds = (int) millisUntilFinished / 1000;
                if (millisUntilFinished % 1000 > 0) {
                    remainingSeconds ++;
                }
                // Caps the value at maxSeconds, so the label never shows more than 00:30.
                remainingSeconds = Math.min(remainingSeconds, maxSeconds);
                updateTimerText();
            }

            @Override
            public void onFinish() {
                remainingSeconds = 0;
                updateTimerText();
                // The label stays at 00:00 while the three-second timeout runs.
                startAutoDismiss();
            }
        };
        // Set and drawn at once so the label reads 00:30 before the first tick arrives.
        remainingSeconds = maxSeconds;
        countdownTimer.start();
        updateTimerText();

        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(rotateIcon, "rotation", 0f, 360f);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }
        // One full turn every 600 ms, repeated without end until stopTimers cancels it.
        rotateAnimator.setDuration(600);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.start();
    }

    private void startAutoDismiss() {
        // If the state has already left matching when the countdown ends, no timeout is scheduled
        // and the delegate is not told.
        if (PKManager.getInstance().getState() != 1) {
            return;
        }
        autoDismissTimer = new CountDownTimer(3000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                listener.onMatchTimeout();
            }
        };
        autoDismissTimer.start();
    }

    private void cancelAutoDismiss() {
        if (autoDismissTimer != null) {
            autoDismissTimer.cancel();
        }
    }

    private void updateTimerText() {
        // Formats as mm:ss with zero padding, for example 30 becomes 00:30 and 5 becomes 00:05.
        int minutes = remainingSeconds / 60;
        int seconds = remainingSeconds % 60;

        if (timeBuilder == null) {
            timeBuilder = new StringBuilder();
        }
        // The builder is reused across ticks and emptied here before each new label.
        timeBuilder.setLength(0);
        if (minutes < 10) {
            timeBuilder.append("0");
        }
        timeBuilder.append(minutes);
        timeBuilder.append(":");
        if (seconds < 10) {
            timeBuilder.append("0");
        }
        timeBuilder.append(seconds);
        timerText.setText(timeBuilder.toString());
    }

    private void stopTimers() {
        // Both checks allow this to run before any countdown has been started.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }
}
