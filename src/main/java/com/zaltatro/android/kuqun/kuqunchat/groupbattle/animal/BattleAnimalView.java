/*
 * Plays a queue of damage animations over the battle area. Each enqueued cost is drawn as a
 * frame-by-frame PNG sequence, chosen by the cost's size, followed by a floating "-cost" number.
 * enqueue and playNext take one cost at a time under the pendingQueue lock, and the playing flag
 * keeps only one play running. The config and each frame are loaded on io threads and shown on the
 * main thread, which then schedules the next frame. A play ends in showFrame, onFrameError or
 * onPlayAborted; each of them clears playing and calls playNext. attachTo must run before enqueue,
 * because it creates the subscriptions and the child views.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle.animal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftFileUtils;
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.GiftComboInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.StrokeTextView;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BattleAnimalView extends FrameLayout {

    /**
     * Costs waiting to play, oldest first. The list also serves as the lock for enqueue, playNext
     * and release.
     */
    final LinkedList<Integer> pendingQueue = new LinkedList<>();
    private ImageView animImage;
    private StrokeTextView numberText;
    private final int designWidth = 530;
    private final int designHeight = 720;

    private AnimalPlayListener listener;
    private AnimatorSet numberAnimator;
    private FrameLayout.LayoutParams textParams;
    private FrameLayout.LayoutParams imageParams;
    private SubscriptionManager subscriptions;

    /**
     * Set in playAnim and cleared by the end paths. While it is set, playNext starts nothing.
     */
    private boolean playing;

    /**
     * shortDelayMs is the wait before the damage number appears. longDelayMs is how long a play
     * without frames holds the queue. animDurationMs is the length of the number's rise and fade.
     */
    private final int shortDelayMs = 2100;
    private final int longDelayMs = 4000;
    private final int animDurationMs = 800;

    public BattleAnimalView(Context context) {
        super(context);
    }

    public BattleAnimalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BattleAnimalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(AnimalPlayListener listener) {
        this.listener = listener;
    }

    public void attachTo(final KuQunChatFragment fragment) {
        this.subscriptions = SubscriptionManager.create();
        final FragmentActivity context = fragment.getActivity();
        final RelativeLayout parent = (RelativeLayout) fragment.findViewById(KuqunResources.IdRes.battle_animal_container);
        // Example: on a 1080 px wide screen the height is 1080 * 720 / 530 = 1467 px, using
        // integer division.
        int fixedHeight = SystemUtils.getScreenWidth(context) * designHeight / designWidth;
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fixedHeight);
        parent.addView(this, rp);
        RelativeLayout.LayoutParams pp = (RelativeLayout.LayoutParams) parent.getLayoutParams();
        // Moves the container up by half of the amount by which the view is taller than 220dp.
        // With 1467 px and 220dp = 660 px, the margin is -(807 / 2) = -403.
        pp.topMargin = -(fixedHeight - SystemUtils.dpToPx(220)) / 2;
        parent.setLayoutParams(pp);

        this.animImage = new ImageView(context);
        animImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageParams.gravity = Gravity.CENTER;
        animImage.setLayoutParams(imageParams);
        this.addView(animImage);

        this.numberText = new StrokeTextView(context);
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.dpToPx(22));//22dp
        numberText.setTypeface(null, Typeface.BOLD_ITALIC);
        numberText.setSingleLine();
        numberText.setLines(1);
        numberText.setStroke(SystemUtils.dpToPx(1), Color.WHITE);//1dp
        numberText.syncPaint();
        numberText.setTextColor(Color.RED);

        // showDamageNumber fills in rightMargin and applies these params when the number animation
        // starts.
        textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        this.addView(numberText);
    }

    public void enqueue(int cost) {
        synchronized (pendingQueue) {
            // onQueueHasData fires only on the move from idle to busy: the queue is empty, nothing
            // is playing and a listener is set. Adding to a queue that already holds costs does
            // not fire it.
            if (pendingQueue.size() == 0 && !playing && listener != null) {
                listener.onQueueHasData();
            }
            pendingQueue.add(cost);
            playNext();
        }
    }

    /**
     * Drops the queued costs and the listener, cancels the current number animation, unsubscribes
     * every load, frame and timer held in subscriptions, and marks the view idle.
     */
    public void release() {
        synchronized (pendingQueue) {
            pendingQueue.clear();
        }
        listener = null;
        if (numberAnimator != null) {
            numberAnimator.cancel();
        }
        if (subscriptions != null) {
            subscriptions.unsubscribeAll();
        }
        playing = false;

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("OnAnimaltionStateListener", "release --- release:");
        }
    }

    /**
     * Starts the head of the queue only when nothing is playing. When a play ends and nothing is
     * left, it reports onQueueClear instead.
     */
    private void playNext() {
        synchronized (pendingQueue) {
            if (!playing) {
                if (pendingQueue.size() > 0) {
                    Integer price = pendingQueue.remove(0);
                    if (price != null) {
                        playAnim(price);
                    }
                } else {
                    if (listener != null) {
                        listener.onQueueClear();
                    }
                }
            }
        }
    }

    private void playAnim(final int price) {
        // Set before the async load, so a cost enqueued in the meantime waits in the queue instead
        // of starting a second play.
        playing = true;
        if (listener != null) {
            listener.onPerAnimationStart(price);
        }

        Subscription subscription = Observable.just((Object) null)
                .subscribeOn(Schedulers.io()).map(input -> loadAnim(price, input))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AnimParam>() {

                    @Override
                    public void call(AnimParam param) {
                        onAnimReady(param);
                    }

                    // Both branches show the damage number after shortDelayMs. Only the frameless
                    // case also arms the longDelayMs timer that ends the play, since no frame
                    // chain will end it.
                    public void onAnimReady(AnimParam param) {
                        if (param == null) {//没有gif
                            scheduleHide(price, true);
                        } else {//开始播放gif
                            scheduleHide(price, false);
                            scheduleFrame(param, 0L);
                        }

                    }


                }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }


    /**
     * Runs on an io thread. Costs above 1000 use the secondary config and all others use the
     * primary, so 1000 gets primary and 1001 gets secondary. It returns null, after opening the PK
     * panel, when the config is not loaded yet or its first directory lacks the frames. Only entry
     * 0 of dirs, counts and prices is read.
     */
    private static AnimParam loadAnim(int price, Object input2) {
        String path;
        int frameCount;
        GiftComboInfo comboInfo = null;
        if (price > 1000) {
            comboInfo = BattleAnimalConfig.getInstance().getSecondaryConfig();
        } else {
            comboInfo = BattleAnimalConfig.getInstance().getPrimaryConfig();
        }
        if (comboInfo != null) {
            path = comboInfo.basePath + comboInfo.dirs.get(0);
            frameCount = comboInfo.counts.get(0);
            if (!GiftFileUtils.checkFrames(frameCount, path)) {   //没有资源
                PKManager.getInstance().openPkPanel();
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("BattleAnimalView robinlog", "call --- 不存在:" + path);
                }
                return null;
            }
            // prices.get(0) is scaled to milliseconds. For example, 2.5 gives 2500 ms, and with 25
            // frames each frame gets 100 ms by integer division.
            long duration = (long) (comboInfo.prices.get(0) * 1000);
            long interval = duration / frameCount;
            AnimParam param = new AnimParam(path + File.separator, frameCount, interval);
            param.nextIndex = 1;
            return param;
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("BattleAnimalView robinlog", "call --- 配置不存在");
        }
        PKManager.getInstance().openPkPanel();
        return null;
    }

    /**
     * Waits lastLeft ms, decodes on an io thread, then hands the param to showFrame on the main
     * thread. The subscription is stored so release can cancel it.
     */
    private void scheduleFrame(AnimParam param, long lastLeft) {
        Subscription subscription = Observable.just(param)
                .subscribeOn(Schedulers.io())
                .delay(lastLeft, TimeUnit.MILLISECONDS)
                .map(input -> loadNextFrame(input))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(p -> showFrame(p), e -> onFrameError(e));
        subscriptions.add(subscription);
    }

    /**
     * Decodes frame nextIndex and advances the index. Once nextIndex is past totalCount, it
     * returns the param unchanged and keeps the last bitmap. startTime is taken before decoding,
     * so decode time counts against the frame's slot.
     */
    private static AnimParam loadNextFrame(AnimParam param) {
        if (param.nextIndex <= param.totalCount) {
            param.startTime = SystemUtils.getServerTimeMillis();
            param.bitmap = KuqunUtils.decodeBitmap(param.path + GiftFileUtils.toSafeName(param.nextIndex + ".png"), param.bitmap);
            param.nextIndex++;
        }
        return param;
    }

    private void showFrame(AnimParam param) {
        if (param.bitmap != null && !param.bitmap.isRecycled()) {
            animImage.setImageBitmap(param.bitmap);
        }
        long left;
        // This is the time left in the frame's slot. With an interval of 100 ms and 30 ms spent
        // since startTime, the next step runs 70 ms later.
        left = param.interval + param.startTime - SystemUtils.getServerTimeMillis();
        //play next
        if (param.nextIndex <= param.totalCount) {
            scheduleFrame(param, left);
        } else if (param.nextIndex == param.totalCount + 1) {
            // Keeps the last frame on screen for its slot before ending the play.
            param.nextIndex++;
            scheduleFrame(param, left);
        } else {
            // Trace with totalCount 3: frames 1 to 3 are shown and nextIndex reaches 4. Since 4
            // equals totalCount + 1, it is bumped to 5 and one more pass keeps frame 3 on screen.
            // At 5 this branch ends the play.
            animImage.setImageBitmap(null);
            param.bitmap = null;//避免bitmap引用太多，内存溢出
            // Clearing playing before playNext lets the next queued cost start at once.
            playing = false;
            if (listener != null) {
                listener.onPerAnimationEnd();
            }
            playNext();
        }
    }

    /**
     * A failed load or decode ends the play like a finished one, so the queue keeps moving.
     */
    private void onFrameError(Throwable e) {
        playing = false;
        if (listener != null) {
            listener.onPerAnimationEnd();
        }
        playNext();
    }

    /**
     * With RIGHT gravity, rightMargin = screenWidth / 4 - textWidth / 2 centres the text on a
     * point a quarter of the screen from the right edge. For example, 1080 px and 100 px of text
     * give 270 - 50 = 220.
     */
    private void showDamageNumber(final int price) {
        final String numberDrawText = "-" + price;
        float textWidth = numberText.getPaint().measureText(numberDrawText);
        textParams.rightMargin = (int) (SystemUtils.getScreenWidth(getContext()) / 4 - textWidth / 2);
        numberAnimator = new AnimatorSet();
        ValueAnimator bottomValueAni = ValueAnimator.ofInt(0, SystemUtils.dpToPx(40)).setDuration(animDurationMs);
        // Five evenly spaced keyframes over 800 ms: the text fades in for 200 ms, stays opaque
        // until 600 ms, then fades out for the last 200 ms.
        ValueAnimator alphaValueAni = ValueAnimator.ofFloat(0.0f, 1.0f, 1.0f, 1.0f, 0f).setDuration(animDurationMs);
        alphaValueAni.setInterpolator(new LinearInterpolator());
        // Padding starts at zero and grows to 40dp at the bottom, lifting the text while it fades.
        numberText.setPadding(0, 0, 0, 0);
        bottomValueAni.addUpdateListener(animation -> updatePadding(animation));
        alphaValueAni.addUpdateListener(animation -> updateAlpha(animation));
        numberAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                numberText.setVisibility(View.VISIBLE);
                numberText.setText(numberDrawText);
                numberText.setLayoutParams(textParams);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                numberText.setVisibility(View.INVISIBLE);
                numberText.setText("");
            }
        });
        numberAnimator.playTogether(bottomValueAni, alphaValueAni);
        numberAnimator.start();
    }


    private void updatePadding(ValueAnimator animation) {
        int padding = (Integer) animation.getAnimatedValue();
        numberText.setPadding(0, 0, 0, padding);
    }

    private void updateAlpha(ValueAnimator animation) {
        float alpha = (Float) animation.getAnimatedValue();
        numberText.setAlpha(alpha);
    }

    /**
     * The first timer shows the damage number after shortDelayMs. When schedule is true, a second
     * timer ends the play after longDelayMs.
     */
    private void scheduleHide(final int price, boolean schedule) {
        Subscription hideDamageSubscription = Observable.just("").delay(shortDelayMs, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> onNumberReady(price, s), new ErrorLoggingAction());
        subscriptions.add(hideDamageSubscription);

        if (schedule) {
            Subscription longHideSubscription = Observable.just("").delay(longDelayMs, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(s -> onPlayAborted(s), new ErrorLoggingAction());
            subscriptions.add(longHideSubscription);
        }
    }

    private void onNumberReady(int price, String s) {
        showDamageNumber(price);
    }

    private void onPlayAborted(String s) {
        playing = false;
        if (listener != null) {
            listener.onPerAnimationEnd();
        }
        playNext();
    }

    /**
     * 参数封装
     */
    public static class AnimParam {
        /**
         * Frame directory, ending with a file separator.
         */
        public String path;
        /**
         * The latest decoded frame; it is passed back to decodeBitmap with the next frame and
         * nulled when the play ends.
         */
        public Bitmap bitmap;
        /**
         * 1-based number of the next frame to decode. Values past totalCount drive the hold and
         * end passes.
         */
        public int nextIndex;
        public int totalCount;
        /**
         * Server time at which the current frame's decode began.
         */
        public long startTime;
        /**
         * Milliseconds each frame stays on screen.
         */
        public long interval;

        public AnimParam(String p, int count, long interval) {
            this.path = p;
            this.totalCount = count;
            this.interval = interval;
        }

        @Override
        public String toString() {
            return "AnimParam{" +
                    "path='" + path + '\'' +
                    ", bitmap=" + bitmap +
                    ", nextIndex=" + nextIndex +
                    ", totalCount=" + totalCount +
                    ", startTime=" + startTime +
                    ", interval=" + interval +
                    '}';
        }
    }
}
