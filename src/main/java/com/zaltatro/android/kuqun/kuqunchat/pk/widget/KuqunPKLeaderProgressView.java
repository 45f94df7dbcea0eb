/*
 * Shows a team leader's avatar inside a round progress bar, along with a bomb frame animation and
 * a red warning flash. startBombAnim loads numbered PNG frames on an io thread and shows them on
 * the main thread. Each shown frame schedules the next one, until a file is missing or the count
 * runs out. setCountdown starts a flash cycle when isDangerous holds. The cycle posts runnables on
 * the progress bar: three colour toggles 100 ms apart, a 3000 ms hold, then it repeats.
 * pulseProgress plays a short scale pulse, and avatar clicks go to the listener together with
 * pkStatus.
 */
package com.zaltatro.android.kuqun.kuqunchat.pk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftFileUtils;
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.GiftComboInfo;
import com.zaltatro.android.kuqun.kuqunchat.pk.PkViewListener;
import com.zaltatro.android.kuqun.kuqunchat.pk.PkManager;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunGiftRoundProgressBar;
import com.zaltatro.common.utils.KgLog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * PK 中显示队长头像、倒计时进度及炸弹帧动画的视图
 */
public class KuqunPKLeaderProgressView extends FrameLayout implements View.OnClickListener {
    /**
     * Scale pulse built lazily by pulseProgress and reused by later calls.
     */
    private ObjectAnimator bombAnimator;

    private KuqunGiftRoundProgressBar progressBar;
    private ImageView leaderAvatar;
    private ImageView bombImage;
    /**
     * Prevents overlapping runs. It is set on start and cleared when the resource is missing, on
     * an error, or after the last frame. It is written from both the io and main threads.
     */
    private boolean bombPlaying = false;

    private PkViewListener leaderListener;

    /**
     * Colour the bar returns to between red flashes and when the danger condition ends.
     */
    private int baseColor;
    /**
     * Compared with 5 in isDangerous and passed on to onSeatClick.
     */
    private int pkStatus;
    /**
     * True from the pulse's start to its end, so pulseProgress skips restarting a pulse that is
     * still running.
     */
    private boolean animating;
    /**
     * Both runnables are posted on progressBar and set to null by cancelCallbacks, so each flash
     * or hold step builds a fresh one.
     */
    private Runnable dangerRunnable;
    private Runnable holdRunnable;

    public KuqunPKLeaderProgressView(Context context) {
        this(context, null);
    }

    public KuqunPKLeaderProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunPKLeaderProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, KuqunResources.LayoutRes.kuqun_pk_leader_progress_view, this);

        progressBar = (KuqunGiftRoundProgressBar) findViewById(KuqunResources.IdRes.kuqun_pk_leader_progress_bar);
        leaderAvatar = (ImageView) findViewById(KuqunResources.IdRes.kuqun_pk_leader_avatar);
        bombImage = (ImageView) findViewById(KuqunResources.IdRes.kuqun_pk_leader_bomb);

        leaderAvatar.setOnClickListener(this);
    }

    public void startBombAnim() {
        if (bombPlaying) {
            return;
        }

        bombPlaying = true;

        // The whole chain runs on an io thread; its result is ignored, and only the error action
        // matters.
        Observable.just((Object) null)
            .subscribeOn(Schedulers.io())
            .map(new Func1<Object, Object>() {
                @Override
                public Object call(Object o) {
                    GiftComboInfo comboInfo = PkManager.getInstance().getLeaderBombRes();

                    if (comboInfo != null) {
                        // Uses the first entry of each list. The interval is prices[0] seconds
                        // spread over the frames: 2.0 with 40 frames gives (long)2000f / 40 = 50
                        // ms. A count of 0 throws in the division, and the error action then
                        // clears bombPlaying.
                        String path = comboInfo.basePath + comboInfo.dirs.get(0) + File.separator;
                        int totalCount = comboInfo.counts.get(0);
                        long interval = (long) (comboInfo.prices.get(0) *  1000f) / totalCount;

                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("xinshen_res", "startLeaderBombAnim path " + path + ", totalCount = " + totalCount + ", interval = " + interval);
                        }

                        // Frames are numbered from 1, and the first frame is loaded without delay.
                        scheduleBombFrame(path, totalCount, interval, 1, 0L);
                    } else {
                        PkManager.getInstance().checkLeaderBombRes();

                        // Cleared so a later call can try again once the resource is available.
                        bombPlaying = false;
                    }

                    return null;
                }
            })
            .subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable e) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("xinshen_res", "startLeaderBombAnim error " + e);
                    }

                    bombPlaying = false;
                }
            });
    }

    /**
     * Each call handles exactly one frame: a new BombFrame waits delay ms, is decoded on io, and
     * is shown on the main thread, whose showFrame then calls this again for the next index.
     */
    private void scheduleBombFrame(final String path, final int totalCount, final long interval, int nextIndex, long delay) {
        BombFrame frame = new BombFrame(path, totalCount, interval);
        frame.nextIndex = nextIndex;

        Observable.just(frame)
            .subscribeOn(Schedulers.io())
            .delay(delay, TimeUnit.MILLISECONDS)
            .map(new Func1() {
                @Override
                public Object call(Object o) {
                    return advanceFrame((BombFrame) o);
                }

                public BombFrame advanceFrame(BombFrame frame) {
                    // Past the end, the frame returns with a null bitmap, which showFrame treats
                    // as finished.
                    if (frame.nextIndex > frame.totalCount) {
                        return frame;
                    }

                    // Taken before decoding so that decode time counts against the frame interval.
                    frame.lastTimestamp = SystemClock.elapsedRealtime();
                    String filePath = frame.path + GiftFileUtils.toSafeName(frame.nextIndex  + ".png");
                    frame.bitmap = KuqunUtils.decodeBitmap(filePath);

                    // A file that exists but fails to decode still advances, and the previous
                    // image stays on screen. A missing file pushes nextIndex past totalCount with
                    // a null bitmap, so this same pass finishes.
                    if (frame.bitmap != null || GiftFileUtils.fileExists(filePath)) {
                        frame.nextIndex += 1;
                    } else {
                        // 播完了
                        PkManager.getInstance().checkLeaderBombRes();
                        frame.nextIndex =  frame.totalCount + 1;
                    }

                    return frame;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1() {

                @Override
                public void call(Object o) {
                    showFrame((BombFrame) o);
                }

                public void showFrame(BombFrame frame) {
                    // Finished once nextIndex exceeds totalCount with no frame left to show. The
                    // image is hidden and bombPlaying is cleared.
                    boolean isFinish = frame.bitmap == null && frame.nextIndex > frame.totalCount;

                    bombImage.setVisibility(isFinish ? GONE : VISIBLE);

                    if (isFinish) {
                        bombPlaying = false;
                    } else {
                        // Only a live bitmap is shown; a null one keeps the previous image.
                        if (frame.bitmap != null && !frame.bitmap.isRecycled()) {
                            bombImage.setImageBitmap(frame.bitmap);
                        }

                        // Subtracts the time already spent from the interval: with a 50 ms
                        // interval and 15 ms spent since lastTimestamp, the next frame waits 35
                        // ms. The value can go negative when frames fall behind.
                        long newDelay = frame.lastTimestamp + frame.interval - SystemClock.elapsedRealtime();

                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("xinshen_res", "startLeaderBombAnim delay " + newDelay + ", nextIndex = " + frame.nextIndex);
                        }

                        // After the last real frame, nextIndex is totalCount + 1, so one more pass
                        // returns at once with no bitmap and ends the run.
                        scheduleBombFrame(frame.path, frame.totalCount, frame.interval, frame.nextIndex, newDelay);
                    }
                }
            }, new ErrorLoggingAction());
    }

    public void setListener(PkViewListener listener) {
        this.leaderListener = listener;
    }

    public void setProgressValue(int progress) {
        progressBar.setProgress((long) progress);
    }

    public void setCountdown(long countdown) {
        // The flash runnable is posted with no delay but runs later on the main thread, after
        // setCurrentTime below has stored the new countdown that it reads back.
        flashDanger(3, 0L, countdown);

        progressBar.setCurrentTime(countdown);
    }

    /**
     * Updates the bar every time, but restarts the pulse only when no pulse is running.
     */
    public void pulseProgress(int progress) {
        progressBar.updateProgress(progress);

        if (animating) {
            // 做动画过程中onAnimationEnd的时间获取时间调用
            // 刷新一次时间
            return;
        }

        if (bombAnimator == null) {
            bombAnimator = createScaleAnimator(progressBar);
            bombAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Reapplies the countdown held by the bar, so the danger check runs again once
                    // the pulse is over.
                    setCountdown(progressBar.getCurrentTime());
                    animating = false;
                }
            });
        }

        bombAnimator.cancel();
        bombAnimator.start();
    }

    private long getCurrentTime() {
        return progressBar != null ? progressBar.getCurrentTime() : 0L;
    }

    /**
     * Also recolours the bar immediately, which ends any red phase currently showing.
     */
    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
        progressBar.setProgressColor(baseColor);
    }

    public void setLeaderMember(final KuQunMember member) {
        if (member == null) {
            return;
        }

        KuqunUtils.loadImage(leaderAvatar, member.getImg(), Integer.valueOf(KuqunResources.DimenRes.kuqun_pk_leader_avatar));
    }

    public void setPkStatus(int status) {
        pkStatus = status;
    }

    /**
     * count is the number of toggles left: 3 red, 2 base, 1 red, 0 base then hold, each 100 ms
     * apart after the first. cancelCallbacks clears dangerRunnable first, so the runnable built
     * below captures this call's count and delay.
     */
    private void flashDanger(final int count, final long delay, long time) {
        cancelCallbacks();

        // Outside the danger condition, pending steps are dropped and the base colour is restored.
        if (!isDangerous(time)) {
            if (progressBar != null) {
                progressBar.setProgressColor(baseColor);
            }

            return;
        }

        if (dangerRunnable == null) {
            dangerRunnable = new Runnable() {
                @Override
                public void run() {
                    long time = getCurrentTime();

                    // Rechecks against the bar's current time, because the countdown may have
                    // moved since the step was posted.
                    if (!isDangerous(time)) {
                        if (progressBar != null) {
                            setBaseColor(baseColor);
                        }

                        dangerRunnable = null;
                        return;
                    }

                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("xinshen_pk", "showDangerousColor delay = " + delay + ", time = " + count);
                    }

                    progressBar.setProgressColor(count % 2 == 0 ? baseColor : Color.RED);
                    progressBar.invalidate();

                    if (count == 0) {
                        scheduleHoldDelay();
                    } else {
                        flashDanger(count - 1, 100L, getCurrentTime());
                    }
                }
            };
        }

        // Posted on progressBar so that cancelCallbacks, which removes from the same view, can
        // withdraw it.
        progressBar.postDelayed(dangerRunnable, delay);
    }

    /**
     * Runs after the last toggle: it waits 3000 ms and then starts a new three-toggle cycle if the
     * condition still holds.
     */
    private void scheduleHoldDelay() {
        cancelCallbacks();

        if (!isDangerous(getCurrentTime())) {
            return;
        }

        if (holdRunnable == null) {
            holdRunnable = new Runnable() {
                @Override
                public void run() {
                    long time = getCurrentTime();

                    if (!isDangerous(time)) {
                        holdRunnable = null;
                        return;
                    }

                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("xinshen_pk", "showDangerousColor delay = " + 3000);
                    }

                    flashDanger(3, 0L, time);
                    holdRunnable = null;
                }
            };
        }

        progressBar.postDelayed(holdRunnable, 3000L);
    }

    /**
     * Public, so callers can stop all pending flash and hold steps.
     */
    public void cancelCallbacks() {
        progressBar.removeCallbacks(dangerRunnable);
        progressBar.removeCallbacks(holdRunnable);

        dangerRunnable = null;
        holdRunnable = null;
    }

    private boolean isDangerous(long time) {
        // True only when the bar's time is exactly 1 and pkStatus is 5.
        return time == 1L && pkStatus == 5;
    }

    private ObjectAnimator createScaleAnimator(View target) {
        // Keyframes are evenly spaced over 300 ms, so each of the three scale steps takes 100 ms
        // before returning to 1.
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.15f, 1.3f, 1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.15f, 1.3f, 1f);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, scaleXHolder, scaleYHolder);
        animator.setDuration(300L);

        return animator;
    }

    /**
     * Carries one frame's state from the io decode step to the main-thread display step.
     */
    private class BombFrame {
        public String path;
        public int totalCount;
        public int nextIndex;
        public long lastTimestamp;
        public long interval;
        public Bitmap bitmap;

        BombFrame(String path, int totalCount, long interval) {
            this.path = path;
            this.totalCount = totalCount;
            this.interval = interval;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the avatar has this listener set, so other ids are ignored.
        if (v.getId() == KuqunResources.IdRes.kuqun_pk_leader_avatar) {
            if (leaderListener != null) {
                leaderListener.onSeatClick(pkStatus, true, true);
            }
        }
    }
}
