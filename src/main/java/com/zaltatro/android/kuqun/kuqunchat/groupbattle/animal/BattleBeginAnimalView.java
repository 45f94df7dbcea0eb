/*
 * Plays the one-shot battle-opening animation as a full-size overlay on the chat background, then
 * hides the overlay when the frames run out. start loads the begin config on an io thread. When
 * frames exist, it drives a chain of scheduleFrame calls, each decoding one frame on an io thread
 * and showing it on the main thread before scheduling the next. The playing flag gates that chain,
 * so detaching the view from its window stops it at the next step. attachTo must run before start,
 * because it creates the subscriptions that start uses.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle.animal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftFileUtils;
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.GiftComboInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.widget.KuqunChatBgRelativeLayout;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BattleBeginAnimalView extends FrameLayout {

    private ImageView imageView;
    private SubscriptionManager subscriptions;
    private AnimStateListener listener;
    /**
     * Set by start and cleared when the view leaves its window. While it is false, scheduleFrame
     * returns without scheduling anything.
     */
    private boolean playing;
    private KuqunChatBgRelativeLayout container;

    public BattleBeginAnimalView(Context context) {
        super(context);
    }

    public BattleBeginAnimalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BattleBeginAnimalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        playing = false;
    }

    public void attachTo(final KuQunChatFragment fragment) {
        this.subscriptions = SubscriptionManager.create();
        int screenWidth = SystemUtils.getScreenWidth((Context) fragment.getHostActivity());
        // The artwork is 720 by 1040. On a 1080 px screen the image is 1080 * 1040 / 720 = 1560 px
        // high.
        int height = screenWidth * 1040 / 720;

        container = (KuqunChatBgRelativeLayout) fragment.findViewById(KuqunResources.IdRes.chat_bg_layout);
        this.setBackgroundColor(fragment.getResources().getColor(KuqunResources.ColorIds.battle_begin_bg));
        RelativeLayout.LayoutParams rp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //避免重复添加
        if (container.indexOfChild(this) == -1) {
            container.addView(this, rp);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, height);
        params.gravity = Gravity.TOP;
        imageView = new ImageView(fragment.getHostActivity());
        imageView.setLayoutParams(params);
        params.gravity = Gravity.CENTER;

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        this.addView(imageView);
    }

    /**
     * A missing config or missing frames hides the view and reports onFinish without onStart.
     * Otherwise onStart fires and the first frame is scheduled with no delay.
     */
    public void start() {
        playing = true;
        Subscription subscription = Observable.just((Object) null)
                .subscribeOn(Schedulers.io()).map(k -> loadBeginFrame(k))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BattleAnimalView.AnimParam>() {

                    @Override
                    public void call(BattleAnimalView.AnimParam param) {
                        onBeginFrameReady(param);
                    }

                    public void onBeginFrameReady(BattleAnimalView.AnimParam param) {

                        if (param == null) {
                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("BattleBeginAnimalView",
                                        "开启帧动画失败，因为没有配置");
                            }
                            setVisibility(View.GONE);
                            if (listener != null) {
                                listener.onFinish();
                            }
                        } else {
                            if (listener != null) {
                                listener.onStart();
                            }

                            if (KgLog.isLogEnabled()) {
                                KgLog.logDebugWithTag("BattleBeginAnimalView",
                                        "准备开启帧动画");
                            }
                            scheduleFrame(param, 0L);
                        }
                    }

                }, new ErrorLoggingAction());


        subscriptions.add(subscription);
    }

    /**
     * Uses the same lookup as the damage animation but always reads the begin config. It returns
     * null, after opening the PK panel, when the config is not loaded or its frames are missing.
     * Otherwise the frames, numbered from 1, share prices.get(0) seconds evenly; for example, 3 s
     * and 60 frames give 50 ms each.
     */
    private static BattleAnimalView.AnimParam loadBeginFrame(Object input2) {
        String path;
        int frameCount;

        GiftComboInfo comboInfo = BattleAnimalConfig.getInstance().getBeginConfig();
        if (comboInfo != null) {
            path = comboInfo.basePath + comboInfo.dirs.get(0);
            frameCount = comboInfo.counts.get(0);

            if (!GiftFileUtils.checkFrames(frameCount, path)) {   //没有资源
                PKManager.getInstance().openPkPanel();
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag(BattleBeginAnimalView.class.getSimpleName(), "call --- 不存在:" + path);
                }
                return null;
            }
            long duration = (long) (comboInfo.prices.get(0) * 1000);
            long interval = duration / frameCount;
            BattleAnimalView.AnimParam param = new BattleAnimalView.AnimParam(path + File.separator, frameCount, interval);
            param.nextIndex = 1;
            return param;
        }

        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(BattleBeginAnimalView.class.getSimpleName(), "call --- 配置不存在");
        }
        PKManager.getInstance().openPkPanel();
        return null;
    }


    /**
     * Each step waits lastLeft ms, decodes the next frame on an io thread and shows it on the main
     * thread. The time left in that frame's slot becomes the delay of the following step.
     */
    private void scheduleFrame(BattleAnimalView.AnimParam param, long lastLeft) {
        if (!playing) {
            return;
        }

        Subscription subscription = Observable.just(param)
                .subscribeOn(Schedulers.io())
                .delay(lastLeft, TimeUnit.MILLISECONDS)
                .map(input -> loadNextFrame(input))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BattleAnimalView.AnimParam>() {
                    @Override
                    public void call(BattleAnimalView.AnimParam animParam) {
                        showFrame(animParam);
                    }

                    public void showFrame(BattleAnimalView.AnimParam param) {
                        if (param.bitmap != null && !param.bitmap.isRecycled()) {
                            imageView.setImageBitmap(param.bitmap);
                        }
                        long left;
                        // For example, an interval of 50 ms with 20 ms already used by the decode
                        // leaves 30 ms before the next frame.
                        left = param.interval + param.startTime - SystemUtils.getServerTimeMillis();
                        //play next
                        if (param.nextIndex <= param.totalCount) {
                            scheduleFrame(param, left);
                        } else {
                            // There is no hold pass here. Once nextIndex passes totalCount, the
                            // image set earlier in this same call is cleared, the view is hidden
                            // and onFinish fires.
                            imageView.setImageBitmap(null);
                            param.bitmap = null;//避免bitmap引用太多，内存溢出
                            setVisibility(View.GONE);
                            if (listener != null) {
                                listener.onFinish();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onFrameError(throwable);
                    }

                    public void onFrameError(Throwable e) {
                        // An error while waiting or decoding ends the animation the same way as
                        // finishing: the view is hidden and onFinish fires.
                        setVisibility(View.GONE);
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Uses the same stepping as in BattleAnimalView: it records startTime, decodes frame nextIndex
     * and advances. Past totalCount, it returns the param untouched.
     */
    private static BattleAnimalView.AnimParam loadNextFrame(BattleAnimalView.AnimParam param) {
        if (param.nextIndex <= param.totalCount) {
            param.startTime = SystemUtils.getServerTimeMillis();
            param.bitmap = KuqunUtils.decodeBitmap(param.path + GiftFileUtils.toSafeName(param.nextIndex + ".png"), param.bitmap);
            param.nextIndex++;
        }
        return param;
    }

    /**
     * Unsubscribes the pending load and frames, removes the overlay from the chat background if it
     * is still attached, and drops the listener. The playing flag is left unchanged.
     */
    public void release() {
        if (subscriptions != null) {
            subscriptions.unsubscribeAll();
        }
        if (container != null && container.indexOfChild(this) != -1) {
            container.removeView(this);
        }
        listener = null;
    }

    /**
     * onStart fires only when frames are about to play. onFinish fires on completion and on each
     * failure path.
     */
    public interface AnimStateListener {
        void onStart();

        void onFinish();
    }
}
