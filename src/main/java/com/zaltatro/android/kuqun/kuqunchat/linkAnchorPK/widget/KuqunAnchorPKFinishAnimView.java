/*
 * Plays the end-of-PK result sequence: a black mask, a frame-by-frame image animation decoded from
 * files, and a large result word that grows in and shrinks out over it. playResult reads the frame
 * set from PKManager off the main thread. On the main thread it animates the mask, and when that
 * animation ends it starts playFrames. playFrames decodes one frame per pass in the background,
 * shows it on the main thread and schedules the next pass with the time left in the frame, reusing
 * one FinishAnimInfo for the whole run. The running flag, cleared on detach, stops the chain; the
 * listener's hideFinishAnim is called when nothing can play or the sequence finishes.
 */
package com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.GiftComboInfo;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftFileUtils;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.dialog.PkDialogCallback;
import com.zaltatro.common.utils.SystemUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 结束序列帧播放结果
 */

public class KuqunAnchorPKFinishAnimView extends FrameLayout {
    /**
     * Optional; both paths that end the sequence check it for null before calling hideFinishAnim.
     */
    private PkDialogCallback resultListener;
    private ImageView imageView;
    /**
     * Set by playResult and cleared in onDetachedFromWindow; it is checked at the start of every
     * playFrames pass, so a detached view hides itself at the next frame instead of decoding more.
     */
    private boolean running;
    /**
     * 半透明黑色背景
     */
    private View maskView = new View(getContext());
    /**
     * 序列帧图片的布局参数
     */
    private FrameLayout.LayoutParams imageParams;
    /**
     * 结果文字
     */
    private TextView resultText;
    /**
     * 是否已按第一帧设置图片大小
     */
    private boolean bitmapSized;

    /**
     * The shorter constructors chain to the three-argument one, which builds all child views in
     * code.
     */
    public KuqunAnchorPKFinishAnimView(Context context) {
        this(context, null);
    }

    public KuqunAnchorPKFinishAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KuqunAnchorPKFinishAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are added as mask, frame image, result text, so in this FrameLayout the word
        // draws above the frames and the frames above the mask; all three start hidden.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT);
        addView(maskView);
        maskView.setLayoutParams(layoutParams);
        // The mask is opaque black; its translucency comes from the 0 to 0.6 values passed to
        // GiftAnimations.fadeIn when the run starts and ends.
        maskView.setBackgroundColor(0xff000000);
        maskView.setVisibility(GONE);

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageParams = new LayoutParams(LayoutParams
                .WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // imageParams is kept in a field so playFrames can resize the image from the first decoded
        // frame.
        imageParams.gravity = Gravity.CENTER;
        addView(imageView);
        imageView.setLayoutParams(imageParams);
        imageView.setVisibility(View.GONE);

        resultText = new TextView(getContext());
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams
                .WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        addView(resultText);
        resultText.setLayoutParams(textParams);
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 80);
        resultText.setTypeface(null, Typeface.BOLD);
        resultText.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag makes the next playFrames pass hide the view and stop scheduling
        // frames.
        running = false;
    }

    public void setResultListener(PkDialogCallback resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * 播放结束动画
     *
     * @param result 1：胜利，2：失败, 3:平局
     */
    public void playResult(final int result) {
        // Both flags are reset before any background work, so a repeated call sizes the image from
        // its own first frame and is not stopped by an earlier detach.
        bitmapSized = false;
        running = true;
        // The frame lookup and the file check run on an IO thread; a null result from the map
        // means there is nothing to play.
        Observable.just((Object) null).subscribeOn(Schedulers.io()).map(new Func1<Object, FinishAnimInfo>() {
            @Override
            public FinishAnimInfo call(Object o) {
                GiftComboInfo comboInfo = PKManager.getInstance().getTipsInfo();
                if (comboInfo != null) {
                    // Only the first entry of dirs, counts and prices is used; frame files live
                    // under basePath joined with that directory.
                    String path = comboInfo.basePath + comboInfo.dirs.get(0);
                    int frameCount = comboInfo.counts.get(0);
                    // 检查动画文件是否有效
                    if (!GiftFileUtils.checkFrames(frameCount, path)) {
                        // When the frames fail the check, PKManager.openPkPanel is called and null
                        // is returned, so the subscriber only asks the listener to hide.
                        PKManager.getInstance().openPkPanel();
                        return null;
                    }

                    // Time per frame in ms: prices.get(0) is scaled by 1000 and split across the
                    // frames, e.g. 2.5 and 50 frames give 2500 / 50 = 50 ms. The division is
                    // integer, so any remainder is dropped.
                    long duration = (long) (comboInfo.prices.get(0) * 1000) / frameCount;
                    FinishAnimInfo info = new FinishAnimInfo(path + File.separator, frameCount, duration);
                    // Frame files are numbered from 1, so the first pass loads 1.png.
                    info.frameIndex = 1;
                    return info;
                } else { // 没有
                    PKManager.getInstance().openPkPanel();
                    return null;
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FinishAnimInfo>() {
            @Override
            public void call(FinishAnimInfo info) {
                // 播放无序列帧的情况
                if (info == null) {
                    if (resultListener != null) resultListener.hideFinishAnim();
                } else {
                    // The mask animation lasts two frame durations, 100 ms in the example above.
                    // The result word is chosen when it starts, and the frame loop begins when it
                    // ends.
                    ObjectAnimator animator = GiftAnimations.fadeIn(maskView, 0, 0.6f, (int) info.frameDuration * 2, 0);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            KuqunAnchorPKFinishAnimView.this.setVisibility(VISIBLE);
                            maskView.setVisibility(VISIBLE);
                            // A result other than 1, 2 or 3 leaves resultText with whatever text
                            // and colours the previous run set.
                            if (result == 1) {
                                resultText.setText("胜利");
                                resultText.setTextColor(0xffffb92d);
                                resultText.setShadowLayer(3,
                                        0, 3f, 0xffb67e0e);
                            } else if (result == 2) {
                                resultText.setText("失败");
                                resultText.setTextColor(0xff9d9d9d);
                                resultText.setShadowLayer(3,
                                        0, 3f, 0xff5c5c5c);
                            } else if (result == 3) {
                                resultText.setText("平局");
                                resultText.setTextColor(0xffffffff);
                                resultText.setShadowLayer(3,
                                        0, 3f, 0xff999999);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The first frame is requested with no delay.
                            playFrames(info, 0);
                        }
                    });
                    animator.start();
                }
            }
        }, new ErrorLoggingAction());
    }

    /**
     * 播放序列帧
     *
     * @param info  序列帧信息，包含帧序列
     * @param delay 本帧加载前的延时
     */
    private void playFrames(FinishAnimInfo info, long delay) {
        if (!running) {
            setVisibility(GONE);
            return;
        }
        // Both the wait before the next frame and the decode run off the main thread; only the
        // view updates come back to it.
        Observable.just(info).subscribeOn(Schedulers.io()).delay(delay, TimeUnit.MILLISECONDS).map(new Func1<FinishAnimInfo, FinishAnimInfo>() {
            @Override
            public FinishAnimInfo call(FinishAnimInfo info) {
                // The start time is taken before decoding, so the decode time is subtracted from
                // the next delay. Once the index passes frameCount, nothing more is loaded and
                // only the index is advanced to mark the end.
                if (info.frameIndex <= info.frameCount) {
                    info.startTime = SystemUtils.getServerTimeMillis();
                    info.bitmap = KuqunUtils.decodeBitmap(info.path + GiftFileUtils.toSafeName(info.frameIndex + ".png"));
                }
                info.frameIndex++;
                return info;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FinishAnimInfo>() {
            @Override
            public void call(FinishAnimInfo info) {
                // Trace with frameCount 3: the first three passes decode frames 1, 2 and 3 and
                // leave frameIndex at 2, 3 and 4, none above 4. The fourth pass decodes nothing,
                // leaves 5 and ends the run. That extra pass waits out the last frame's own
                // duration before the mask fades.
                boolean end = info.frameIndex > info.frameCount + 1;
                imageView.setVisibility(end ? GONE : VISIBLE);
                if (end) {
                    // The mask fades back over two frame durations; only after that are the views
                    // hidden, bitmapSized reset and the listener told.
                    ObjectAnimator animator = GiftAnimations.fadeIn(maskView, 0.6f, 0, (int) info.frameDuration * 2, 0);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            bitmapSized = false;
                            maskView.setVisibility(GONE);
                            setVisibility(GONE);
                            if (resultListener != null) resultListener.hideFinishAnim();
                        }
                    });
                    animator.start();
                } else {
                    // A frame that failed to decode or was recycled is skipped and the previous
                    // image stays, but the timing continues.
                    if (info.bitmap != null && !info.bitmap.isRecycled()) {
                        // 根据第一帧大小设置图片大小
                        if (!bitmapSized) {
                            // Size in dp is half the bitmap's pixel size, e.g. a 750 x 500 frame
                            // gives 375 x 250 dp; w / 2 is integer division before the float cast,
                            // so a width of 751 also gives 375.
                            int w = info.bitmap.getWidth();
                            int h = info.bitmap.getHeight();
                            imageParams.width = SystemUtils.dpToPx((float) (w / 2));
                            imageParams.height = SystemUtils.dpToPx((float) (h / 2));
                            imageView.setLayoutParams(imageParams);
                            bitmapSized = true;
                        }
                        imageView.setImageBitmap(info.bitmap);
                    }

                    // Wait left for this frame: its start time, taken before decoding, plus the
                    // frame duration minus now, e.g. 1000 + 50 - 1030 = 20 ms. Both readings use
                    // the same server-time clock.
                    long nextFrame = info.startTime + info.frameDuration - SystemUtils
                            .getServerTimeMillis();
                    // frameIndex was already advanced in the background step, so frameIndex - 1 is
                    // the number of the frame just shown.
                    animateResultText(info.frameIndex - 1, info.frameCount, info.frameDuration);
                    // Each pass subscribes the next one from its own main-thread callback, so only
                    // one pass is in flight at a time and the shared FinishAnimInfo is never used
                    // by two threads at once.
                    playFrames(info, nextFrame);
                }
            }
        }, new ErrorLoggingAction());
    }

    /**
     * 结果文字出现和消失的动画
     *
     * @param frameIndex        当前帧的位置
     * @param frameCount        总共多少帧
     * @param frameIntervalTime 每帧时间间隔
     */
    private void animateResultText(int frameIndex, int frameCount, long frameIntervalTime) {
        // With 50 frames the word grows in while frame 2 is shown and starts shrinking at frame
        // 47; each animation lasts two frame durations.
        if (frameIndex == 2) {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.00f, 1.0f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.00f, 1.0f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(resultText, alpha,
                    scaleX, scaleY);
            animator.setDuration(frameIntervalTime * 2);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The word becomes visible only when the grow animation starts, so it never
                    // appears at full size before scaling.
                    resultText.setVisibility(VISIBLE);
                }
            });
            animator.start();
        } else if (frameIndex == frameCount - 3) {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0F, 0.00f);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.00f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(resultText, alpha,
                    scaleX, scaleY);
            animator.setDuration(frameIntervalTime * 2);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hidden only after the shrink finishes, so the word stays visible while it
                    // scales down to nothing.
                    resultText.setVisibility(GONE);
                }
            });
            animator.start();
        }
    }

    /**
     * Mutable state for one run. path ends with a separator so frame names append directly, and
     * bitmap and startTime are overwritten on every pass.
     */
    private class FinishAnimInfo {
        Bitmap bitmap;
        String path;
        int frameCount;
        long frameDuration;
        int frameIndex;
        long startTime;

        FinishAnimInfo(String path, int frameCount, long frameDuration) {
            this.path = path;
            this.frameCount = frameCount;
            this.frameDuration = frameDuration;
        }
    }
}
