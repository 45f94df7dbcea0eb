/*
 * Drives a two-sided PK score bar in a live room. It shows each side's total, positions a progress
 * bar at the left side's share of the combined score, and plays gain badges, cross-platform flash
 * frames, an addition banner and a countdown pulse in the final seconds. Scores come in through
 * setScores and addScore; addScore wraps a positive gain in a ScoreEntry, and handleScoreEntry
 * routes it to the bar and to one of three badge styles. The stage string set by setStage gates
 * gain badges, the countdown pulse and the finish button. The countdown runs on a CountDownHelper
 * that writes elapsed seconds back into the cached PK info. Children are bound in onFinishInflate,
 * and flash views only after bindFlashViews; release, onHide and onDetachedFromWindow stop timers,
 * animations and posted callbacks to different degrees.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.famultitask.timer.CountDownHelper;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ImageUrlHelper;
import com.zaltatro.dorvatia.allinone.common.helper.common.ViewBackgroundHelper;
import com.zaltatro.dorvatia.allinone.common.skin.SkinResourceManager;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.entity.ArtPkInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.ArtPkNameFormatter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.CastlePkAddVotesData;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.helper.PkScoreHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.GiftStoreDialogStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.adjust.AdjustListener;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity.MobilePKActionMsg;

import java.lang.reflect.Type;
import java.util.LinkedList;

/**
 * Scores, stage and timer values are plain fields that the public methods, handler posts, animator
 * listeners and countdown ticks all read and write without synchronisation. Callers therefore have
 * to use this view on the main thread, as Android requires for views anyway.
 */
public class NewPKBloodBarLayout extends RelativeLayout implements PkBloodBarListener, AdjustListener {

    private int shiftDistance;  //加分小贴纸向上移动的距离
    /**
     * syncSpaceMargins adds this to every spacer width, so a spacer never gets narrower than 4 dp,
     * even at scale 0.
     */
    private int spacerExtra;    //空格多撑出的距离
    private int headerHeight;
    private LinearLayout leftAddLayout;
    private LinearLayout rightAddLayout;
    /**
     * Set by setSideSwapped. It decides which of the two description text colours each side gets
     * and, in cross PK, whether shadow and flash backgrounds are mirrored and exchanged.
     */
    private boolean sideSwapped;
    private int rank;
    private CharSequence stageTitle;
    //倒计时
    private long totalSeconds;
    /**
     * Seconds of the PK already elapsed. Each countdown tick recomputes it from the remaining
     * milliseconds, and saveProgressToInfo copies it into the cached PK info.
     */
    private long elapsedSeconds;
    /**
     * Current stage name. Only the exact strings "pk", "punish" and "choose" are tested, and null
     * matches none of them.
     */
    private String stage;
    /**
     * Running total for each side. Except through setScores with force, both totals only grow,
     * because every update keeps the larger of the old and new value.
     */
    private long leftScore;
    private long rightScore;
    private boolean pkRunning;
    /**
     * Built lazily by postScoreUpdate and reused for every post. It reads the score fields when it
     * runs, not when it was posted, so a late run still shows the newest totals.
     */
    private Runnable scoreUpdater;
    /**
     * The active timer. It is cancelled before each restart, so only one ticks at a time;
     * cancelCountdown also clears the reference.
     */
    private CountDownHelper countDown;
    private PkBloodBarLayout.OnCountDownListener countDownListener;
    private PkBloodBarLayout.OnScoreChangeListener scoreChangeListener;
    private boolean mobileLive;
    private ArtPkInfo.FisrtFansInfo firstFansInfo;
    private int roundSpecialCount;
    /**
     * A 600 ms pulse that scales the countdown text 1→2→1 on both axes. updateTimerText starts it
     * again on every tick during the last ten seconds of the pk stage.
     */
    private AnimatorSet countDownPulseAnim;
    /**
     * Whether refreshButtons may show the finish button. setFinishButtonEnabled forces it to true
     * in cross PK or early-finish rooms.
     */
    private boolean finishButtonEnabled;
    private Space leftSpace;
    private Space rightSpace;
    private PkBloodBarLayout.OnFinishClickListener finishClickListener;
    private AdjustListener.VisibilityCallback visibilityCallback;
    private View leftFlashLayout;
    private ImageView leftFlashImage;
    private View leftFlashBackground;
    private View rightFlashLayout;
    private ImageView rightFlashImage;
    private View rightFlashBackground;
    /**
     * Stored here so that onFinishInflate can pass it to the progress view when setRoundCorners
     * ran before the children were bound.
     */
    private boolean roundCorners;
    /**
     * 115 dp in pixels: how far each side light slides outward during the addition banner
     * animation.
     */
    private int slideDistance;
    /**
     * Kept so that a new addition banner can cancel the running one before it starts.
     */
    private AnimatorSet additionAnim;
    private AnimatorSet lightAnim;
    /**
     * When non-empty, setStageTitle shows this text in place of the stage title.
     */
    private String customTitle;
    private TextView rightAddText;
    private TextView leftAddText;
    private TextView leftScoreText;
    private TextView rightScoreText;
    private TextView leftAddDescText;
    private TextView rightAddDescText;
    private ImageView rankImage;
    private ImageView additionAvatar;
    private ImageView lightningImage;
    private ImageView leftLightImage;
    private ImageView rightLightImage;
    private TextView titleText;
    private TextView additionText;
    private View countDownLayout;
    private TextView countDownText;
    private TextView finishButton;
    private View topBar;
    private View additionLayout;
    private NewArtPKBloodProgressView progressView;
    private View leftScoreArea;
    private View rightScoreArea;
    private CrossPkImageView rightCrossImage;
    private CrossPkImageView leftCrossImage;
    private View leftShadow;
    private View rightShadow;
    /**
     * Main-looper handler for score refreshes, the delayed finish-button display and flash hiding.
     * release removes every callback and message it holds.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LinkedList<ScoreEntry> scoreQueue = new LinkedList<>();
    private PkBloodBarLayout.OnStageClickListener stageClickListener;
    private int pkResult;
    private boolean showingWin;
    private boolean master;
    /**
     * Shows the finish button and records a statistics event with the room id. refreshButtons
     * posts it with a 5 s delay and removes it whenever the button should stay hidden.
     */
    private Runnable showFinishButtonRunnable = new Runnable() {
        @Override
        public void run() {
            NewPKBloodBarLayout layout = NewPKBloodBarLayout.this;
            layout.showViews(new View[]{layout.finishButton});
            StatisticsEvents.onEvent(NewPKBloodBarLayout.this.getContext(),
                    "fx_mobile_pk_end_punish_btn_show", MobileLiveStaticCache.getRoomIdString());
        }
    };
    /**
     * Ends a left flash by hiding its layout and stopping the frame animation. playFlashAnim posts
     * it 1800 ms after the start, which is exactly one cycle of 30 frames × 60 ms.
     */
    private Runnable hideLeftFlashRunnable = new Runnable() {
        @Override
        public void run() {
            if (NewPKBloodBarLayout.this.leftFlashLayout != null) {
                NewPKBloodBarLayout.this.leftFlashLayout.setVisibility(View.GONE);
            }
            if (NewPKBloodBarLayout.this.leftFlashImage != null
                    && NewPKBloodBarLayout.this.leftFlashImage.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) NewPKBloodBarLayout.this.leftFlashImage.getDrawable()).stop();
            }
        }
    };
    /**
     * Right-side twin of hideLeftFlashRunnable, posted by the right branch of playFlashAnim.
     */
    private Runnable hideRightFlashRunnable = new Runnable() {
        @Override
        public void run() {
            if (NewPKBloodBarLayout.this.rightFlashLayout != null) {
                NewPKBloodBarLayout.this.rightFlashLayout.setVisibility(View.GONE);
            }
            if (NewPKBloodBarLayout.this.rightFlashImage != null
                    && NewPKBloodBarLayout.this.rightFlashImage.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) NewPKBloodBarLayout.this.rightFlashImage.getDrawable()).stop();
            }
        }
    };

    /**
     * Every constructor reaches init, either directly or through this(...) chaining, so the pixel
     * sizes are always computed. Child views are bound later, in onFinishInflate.
     */
    public NewPKBloodBarLayout(final Context context, final AttributeSet set, final int defStyleAttr) {
        super(context, set, defStyleAttr);
        this.init(context);
    }

    public NewPKBloodBarLayout(final Context context, final AttributeSet set, final int defStyleAttr, final int defStyleRes) {
        super(context, set, defStyleAttr, defStyleRes);
        this.init(context);
    }

    public NewPKBloodBarLayout(final Context context) {
        this(context, null);
    }

    public NewPKBloodBarLayout(final Context context, final AttributeSet set) {
        this(context, set, 0);
    }

    /**
     * Converts fixed dp sizes to pixels for the current display. The context parameter is not
     * read; getContext() is used instead.
     */
    private void init(final Context context) {
        this.shiftDistance = DisplayUtils.dip2px(this.getContext(), 6.0f);
        this.spacerExtra = DisplayUtils.dip2px(this.getContext(), 4.0f);
        this.headerHeight = DisplayUtils.dip2px(this.getContext(), 24.0f);
        this.slideDistance = DisplayUtils.dip2px(this.getContext(), 115.0f);
    }

    /**
     * Binds children by id. Each of them must exist in the inflated layout, because later code
     * calls methods on most of them without null checks. The flash views are not bound here; they
     * come from bindFlashViews.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftSpace = (Space) findViewById(ResourceIds.IdRes.leftAddSpace);
        rightSpace = (Space) findViewById(ResourceIds.IdRes.rightAddSpace);
        leftAddText = (TextView) findViewById(ResourceIds.IdRes.leftAddScore);
        leftScoreText = (TextView) findViewById(ResourceIds.IdRes.leftScore);
        rightAddText = (TextView) findViewById(ResourceIds.IdRes.rightAddScore);
        rightScoreText = (TextView) findViewById(ResourceIds.IdRes.rightScore);
        leftAddDescText = (TextView) findViewById(ResourceIds.IdRes.leftAddDesc);
        rightAddDescText = (TextView) findViewById(ResourceIds.IdRes.rightAddDesc);
        rankImage = (ImageView) findViewById(ResourceIds.IdRes.rankBadge);
        // additionLayout is assigned inside this expression. Its avatar, lightning, light images
        // and text are then looked up under it rather than in the whole bar.
        additionAvatar = (ImageView) (additionLayout = findViewById(ResourceIds.IdRes.additionLayout))
                .findViewById(ResourceIds.IdRes.additionAvatar);
        lightningImage = (ImageView) additionLayout.findViewById(ResourceIds.IdRes.additionLightning);
        leftLightImage = (ImageView) additionLayout.findViewById(ResourceIds.IdRes.additionLeftLight);
        rightLightImage = (ImageView) additionLayout.findViewById(ResourceIds.IdRes.additionRightLight);
        additionText = (TextView) additionLayout.findViewById(ResourceIds.IdRes.additionText);
        titleText = (TextView) findViewById(ResourceIds.IdRes.stageTitle);
        countDownLayout = findViewById(ResourceIds.IdRes.countDownLayout);
        countDownText = (TextView) findViewById(ResourceIds.IdRes.countDownText);
        finishButton = (TextView) findViewById(ResourceIds.IdRes.finishButton);
        topBar = findViewById(ResourceIds.IdRes.topBar);
        leftCrossImage = (CrossPkImageView) findViewById(ResourceIds.IdRes.leftCrossBg);
        rightCrossImage = (CrossPkImageView) findViewById(ResourceIds.IdRes.rightCrossBg);
        leftShadow = findViewById(ResourceIds.IdRes.leftShadow);
        rightShadow = findViewById(ResourceIds.IdRes.rightShadow);
        leftScoreArea = findViewById(ResourceIds.IdRes.leftScoreArea);
        rightScoreArea = findViewById(ResourceIds.IdRes.rightScoreArea);
        (progressView = (NewArtPKBloodProgressView) findViewById(ResourceIds.IdRes.bloodProgress)).setRoundCorners(roundCorners);
        leftAddLayout = (LinearLayout) findViewById(ResourceIds.IdRes.leftAddLayout);
        rightAddLayout = (LinearLayout) findViewById(ResourceIds.IdRes.rightAddLayout);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsEvents.onEvent(NewPKBloodBarLayout.this.getContext(), "fx_pk_finish_click");
                if (NewPKBloodBarLayout.this.finishClickListener != null) {
                    NewPKBloodBarLayout.this.finishClickListener.onFinishClick();
                }
            }
        });
        // A missing or unreadable font asset leaves the default typeface in place; the exception
        // is dropped.
        try {
            additionText.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/zihun181hao.ttf"));
        } catch (Exception ignored) {}
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(countDownText, "scaleX", new float[]{1.0F, 2.0F, 1.0F}).setDuration(600L);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(countDownText, "scaleY", new float[]{1.0F, 2.0F, 1.0F}).setDuration(600L);
        (countDownPulseAnim = new AnimatorSet()).play(scaleX).with(scaleY);
        // end() leaves the scale at its final value of 1.0, but cancel() would freeze it
        // mid-pulse. Routing cancel through onAnimationEnd resets both scales to 1 in either case.
        countDownPulseAnim.addListener(new AnimUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                onAnimationEnd(animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (NewPKBloodBarLayout.this.countDownText != null) {
                    NewPKBloodBarLayout.this.countDownText.setScaleX(1.0F);
                    NewPKBloodBarLayout.this.countDownText.setScaleY(1.0F);
                }
            }
        });
    }

    /**
     * Takes the flash views from an outer view that contains them, then hands them, together with
     * the shadows and cross images, to the progress view. It must run after onFinishInflate, since
     * progressView is used without a check. A null view leaves the flash fields null, which
     * playFlashAnim and the hide runnables handle.
     */
    public void bindFlashViews(View view) {
        if (view != null) {
            leftFlashLayout = view.findViewById(ResourceIds.IdRes.leftFlashLayout);
            leftFlashImage = (ImageView) view.findViewById(ResourceIds.IdRes.leftFlashImage);
            leftFlashBackground = view.findViewById(ResourceIds.IdRes.leftFlashBg);
            rightFlashLayout = view.findViewById(ResourceIds.IdRes.rightFlashLayout);
            rightFlashImage = (ImageView) view.findViewById(ResourceIds.IdRes.rightFlashImage);
            rightFlashBackground = view.findViewById(ResourceIds.IdRes.rightFlashBg);
            progressView.setCrossPkViews(leftFlashLayout, rightFlashLayout, leftShadow, rightShadow, leftCrossImage, rightCrossImage);
        }
    }

    /**
     * With force, both totals are replaced, even by smaller values. Without it, each side keeps
     * the larger of its old and new value: for example, a left total of 500 followed by
     * setScores(300, 0, false) stays 500. The text and bar refresh is posted rather than done
     * inline.
     */
    @Override
    public void setScores(long left, long right, boolean force) {
        if (force) {
            leftScore = left;
            rightScore = right;
        } else {
            leftScore = Math.max(left, leftScore);
            rightScore = Math.max(right, rightScore);
        }
        postScoreUpdate(0);
    }

    /**
     * Posts the shared runnable on the main handler after delay ms. Two posts made before it runs
     * produce two runs, and both show the same current fields.
     */
    private void postScoreUpdate(int delay) {
        if (scoreUpdater == null) {
            scoreUpdater = new Runnable() {
                @Override
                public void run() {
                    long total = NewPKBloodBarLayout.this.leftScore + NewPKBloodBarLayout.this.rightScore;
                    NewPKBloodBarLayout.this.leftScoreText.setText(String.valueOf(NewPKBloodBarLayout.this.leftScore));
                    NewPKBloodBarLayout.this.rightScoreText.setText(String.valueOf(NewPKBloodBarLayout.this.rightScore));
                    // A score of one billion or more drops from 10 to 9 dip, so that a ten-digit
                    // number fits.
                    NewPKBloodBarLayout.this.leftScoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                            NewPKBloodBarLayout.this.leftScore >= 1000000000L ? 9.0F : 10.0F);
                    NewPKBloodBarLayout.this.rightScoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                            NewPKBloodBarLayout.this.rightScore < 1000000000L ? 10.0F : 9.0F);
                    // Minimum pixel width reserved for each side's number: digit count × per-digit
                    // dp + 34 dp. For 12345 that is 5 × 10 + 34 = 84 dp; for 1234567890 it is 10 ×
                    // 9 + 34 = 124 dp. Both widths go to the progress view as minimum offsets.
                    int rightMinWidth = DisplayUtils.dip2px(NewPKBloodBarLayout.this.getContext(),
                            String.valueOf(NewPKBloodBarLayout.this.rightScore).length()
                            * (NewPKBloodBarLayout.this.rightScore >= 1000000000L ? 9 : 10) + 34);
                    int leftMinWidth = DisplayUtils.dip2px(NewPKBloodBarLayout.this.getContext(),
                            String.valueOf(NewPKBloodBarLayout.this.leftScore).length()
                            * (NewPKBloodBarLayout.this.leftScore < 1000000000L ? 10 : 9) + 34);
                    NewPKBloodBarLayout.this.progressView.setMinOffsets(leftMinWidth, rightMinWidth);
                    // The bar position is the left side's share of the combined total; for
                    // example, 300 against 100 gives 0.75. With no points on either side, the bar
                    // sits at the middle, 0.5.
                    if (total > 0L) {
                        NewPKBloodBarLayout.this.progressView.animateProgress(NewPKBloodBarLayout.this.leftScore * 1.0F / total);
                    } else {
                        NewPKBloodBarLayout.this.progressView.animateProgress(0.5F);
                    }
                }
            };
        }
        Handler handler = mainHandler;
        if (handler != null) {
            handler.postDelayed(scoreUpdater, delay);
        }
    }

    /**
     * Immediate counterpart of the posted update. It applies the same offsets and ratio, but uses
     * setProgress instead of animateProgress and tries a flash only when some score exists. It
     * does not change text sizes.
     */
    private void updateProgress(ScoreEntry scoreEntry) {
        long total = leftScore + rightScore;
        if (total > 0L) {
            int rightMinWidth = DisplayUtils.dip2px(getContext(), String.valueOf(rightScore).length() * (rightScore >= 1000000000L ? 9 : 10) + 34);
            int leftMinWidth = DisplayUtils.dip2px(getContext(), String.valueOf(leftScore).length() * (leftScore < 1000000000L ? 10 : 9) + 34);
            progressView.setMinOffsets(leftMinWidth, rightMinWidth);
            progressView.setProgress(leftScore * 1.0F / total);
            playFlashAnim(scoreEntry);
        } else {
            progressView.setProgress(0.5F);
        }
    }

    /**
     * Plays one side's flash frames in cross PK when a single gain, scaled by the config exchange
     * rate, reaches 10000. The rate falls back to 1.0 when the config is absent or the rate is not
     * positive: 5000 points at rate 2.0 gives 10000 and flashes, while at 1.0 it does not.
     * getArtPkInfo is dereferenced without a check, so it must return non-null whenever cross PK
     * is on.
     */
    private void playFlashAnim(ScoreEntry scoreEntry) {
        if (!LiveRoomStateHelper.isCrossPk(mobileLive)) {
            return;
        }
        double exchangeRate = LiveRoomStateHelper.getArtPkInfo(mobileLive).pkConfig != null
                && LiveRoomStateHelper.getArtPkInfo(mobileLive).pkConfig.exchangeRate > 0.0
                ? LiveRoomStateHelper.getArtPkInfo(mobileLive).pkConfig.exchangeRate : 1.0;
        if (scoreEntry.addScore * exchangeRate >= 10000.0) {
            if (scoreEntry.left) {
                ImageView leftFlashImage = this.leftFlashImage;
                if (leftFlashImage != null) {
                    Drawable drawable = leftFlashImage.getDrawable();
                    AnimationDrawable animationDrawable;
                    // The frame animation is built once and stored on the ImageView, and later
                    // flashes reuse it. The left side uses unmirrored frames and the right side
                    // mirrored ones.
                    if (!(drawable instanceof AnimationDrawable)) {
                        animationDrawable = createFlashAnim(false);
                        this.leftFlashImage.setImageDrawable(animationDrawable);
                    } else {
                        animationDrawable = (AnimationDrawable) drawable;
                    }
                    // createFlashAnim returns null when a frame is missing or loading fails. In
                    // that case the layout is hidden instead of showing an empty flash.
                    if (animationDrawable != null) {
                        leftFlashLayout.setVisibility(View.VISIBLE);
                        animationDrawable.start();
                        mainHandler.postDelayed(hideLeftFlashRunnable, 1800L);
                        return;
                    }
                    leftFlashLayout.setVisibility(View.GONE);
                    return;
                }
            }
            if (!scoreEntry.left) {
                ImageView rightFlashImage = this.rightFlashImage;
                if (rightFlashImage != null) {
                    Drawable drawable = rightFlashImage.getDrawable();
                    AnimationDrawable animationDrawable;
                    if (!(drawable instanceof AnimationDrawable)) {
                        animationDrawable = createFlashAnim(true);
                        this.rightFlashImage.setImageDrawable(animationDrawable);
                    } else {
                        animationDrawable = (AnimationDrawable) drawable;
                    }
                    if (animationDrawable != null) {
                        rightFlashLayout.setVisibility(View.VISIBLE);
                        animationDrawable.start();
                        mainHandler.postDelayed(hideRightFlashRunnable, 1800L);
                    } else {
                        rightFlashLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Loads 14 skin frames at 43 ms each, about 602 ms per cycle. The first missing frame returns
     * null, because animationDrawable stays null until the loop completes; any exception also
     * yields null.
     */
    private AnimationDrawable createLightningAnim() {
        AnimationDrawable animationDrawable = null;
        try {
            AnimationDrawable frames = new AnimationDrawable();
            SkinResourceManager skin = SkinResourceManager.getInstance(getContext());
            for (int i = 0; i < 14; i++) {
                Drawable frame = skin.getDrawable(String.format("fa_liveoom_pk_add_multiple_lightning_%d", Integer.valueOf(i)));
                if (frame == null) {
                    return animationDrawable;
                }
                frames.addFrame(frame, 43);
            }
            animationDrawable = frames;
        } catch (Exception ignored) {}
        return animationDrawable;
    }

    /**
     * Same scheme with 30 frames of 60 ms each, 1800 ms per cycle. With mirror set, each frame is
     * flipped horizontally through mirrorDrawable.
     */
    private AnimationDrawable createFlashAnim(boolean mirror) {
        AnimationDrawable animationDrawable = null;
        try {
            AnimationDrawable frames = new AnimationDrawable();
            SkinResourceManager skin = SkinResourceManager.getInstance(getContext());
            for (int i = 0; i < 30; i++) {
                Drawable frame = skin.getDrawable(String.format("fa_cross_pk_flash_%d", Integer.valueOf(i)));
                if (frame == null) {
                    return animationDrawable;
                }
                if (mirror) {
                    frames.addFrame(mirrorDrawable(frame), 60);
                } else {
                    frames.addFrame(frame, 60);
                }
            }
            animationDrawable = frames;
        } catch (Exception ignored) {}
        return animationDrawable;
    }

    /**
     * Returns a new bitmap drawable flipped left to right by a -1 x-scale, with filtering on. A
     * null input returns null. A drawable that is not a BitmapDrawable throws ClassCastException,
     * which both callers here catch in their try blocks.
     */
    private Drawable mirrorDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Matrix matrix = new Matrix();
        matrix.postScale(-1.0F, 1.0F);
        Bitmap mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return new BitmapDrawable(mirrored);
    }

    /**
     * Removes the pending hide callbacks first, then stops any running frame animation and hides
     * both flash layouts immediately, so a stop does not wait for the 1800 ms timer.
     */
    private void stopFlashAnimations() {
        mainHandler.removeCallbacks(hideLeftFlashRunnable);
        mainHandler.removeCallbacks(hideRightFlashRunnable);
        stopAnimation(leftFlashImage);
        stopAnimation(rightFlashImage);
        View leftFlashLayout = this.leftFlashLayout;
        if (leftFlashLayout != null) {
            leftFlashLayout.setVisibility(View.GONE);
        }
        View rightFlashLayout = this.rightFlashLayout;
        if (rightFlashLayout != null) {
            rightFlashLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stops only an AnimationDrawable that is running; null views and other drawables are left
     * untouched.
     */
    private void stopAnimation(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    }

    /**
     * Shows the addition banner for a special extra gift. Every guard must pass: message and
     * content present, the special flag set with non-empty text, the hide flag at zero or below,
     * the banner background available in the skin, and the feature switch on. Otherwise the
     * message is ignored.
     */
    @Override
    public void onPkActionMsg(MobilePKActionMsg msg) {
        if (msg != null && msg.content != null && msg.content.isSpecialExtraGift
                && !TextUtils.isEmpty(msg.content.specialExtraContent)
                && LiveRoomInOneStaticCache.getAdditionHideFlag() <= 0
                && SkinResourceManager.getInstance(this.additionLayout.getContext()).getDrawable("fa_pkroom_addition_bg") != null
                && FAConstant.isPkAdditionEnabled()) {
            View additionLayout = this.additionLayout;
            if (additionLayout != null) {
                additionLayout.setVisibility(View.VISIBLE);
                ViewBackgroundHelper.setSkinBackground(this.additionLayout.getContext(), "fa_pkroom_addition_bg",
                        this.additionLayout);
                // The avatar is requested at 85x85 and drawn as a circle, with the default avatar
                // shown until it loads.
                ImageLoader.with(additionAvatar.getContext()).load(ImageUrlHelper.getSizedUrl(msg.content.userLogo, "85x85"))
                        .placeholder(ResourceIds.DrawableRes.defaultAvatar).asCircle().into(additionAvatar);
                additionText.setText(msg.content.specialExtraContent);
                this.additionLayout.setVisibility(View.VISIBLE);
                // Banner timeline: 200 ms growing and fading in, 800 ms holding at full alpha,
                // then 200 ms fading out, 1200 ms in all.
                ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(this.additionLayout, View.SCALE_X, new float[]{0.0F, 1.0F})
                        .setDuration(200L);
                ObjectAnimator alphaIn = ObjectAnimator.ofFloat(this.additionLayout, View.ALPHA, new float[]{0.0F, 1.0F})
                        .setDuration(200L);
                ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(this.additionLayout, View.SCALE_Y, new float[]{0.0F, 1.0F})
                        .setDuration(200L);
                AnimatorSet showSet = new AnimatorSet();
                showSet.playTogether(scaleXIn, scaleYIn, alphaIn);
                ObjectAnimator hold = ObjectAnimator.ofFloat(this.additionLayout, View.ALPHA, new float[]{1.0F, 1.0F})
                        .setDuration(800L);
                ObjectAnimator alphaOut = ObjectAnimator.ofFloat(this.additionLayout, View.ALPHA, new float[]{1.0F, 0.0F})
                        .setDuration(200L);
                AnimatorSet additionAnim = this.additionAnim;
                // Cancelling the previous run fires its fade-out listener, which sets the layout
                // GONE. The next line makes the layout visible again for the new banner.
                if (additionAnim != null && additionAnim.isRunning()) {
                    this.additionAnim.cancel();
                    this.additionLayout.setVisibility(View.VISIBLE);
                }
                (this.additionAnim = new AnimatorSet()).playSequentially(showSet, hold, alphaOut);
                this.additionAnim.start();
                // The listener is attached after start() but well before alphaOut begins at 1000
                // ms, so it still receives the end or cancel of this run.
                alphaOut.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        NewPKBloodBarLayout.this.additionLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        super.onAnimationCancel(animator);
                        NewPKBloodBarLayout.this.additionLayout.setVisibility(View.GONE);
                    }
                });
                // 倍数达到 300 及以上时播放闪电帧动画
                if (msg.content.specialExtraMultiple >= 300) {
                    // Reuses a lightning animation already attached to the image, or builds and
                    // attaches one. If frames are missing, the image is hidden instead.
                    Drawable drawable = lightningImage.getDrawable();
                    AnimationDrawable animationDrawable;
                    if (!(drawable instanceof AnimationDrawable)) {
                        animationDrawable = createLightningAnim();
                        lightningImage.setImageDrawable(animationDrawable);
                    } else {
                        animationDrawable = (AnimationDrawable) drawable;
                    }
                    if (animationDrawable != null) {
                        lightningImage.setVisibility(View.VISIBLE);
                        animationDrawable.start();
                    } else {
                        lightningImage.setVisibility(View.GONE);
                    }
                } else {
                    lightningImage.setVisibility(View.GONE);
                }
                // The two light images move apart by slideDistance, the left one to negative x and
                // the right one to positive x, while fading in and back out over the same 800 ms.
                ObjectAnimator leftSlide = ObjectAnimator.ofFloat(leftLightImage, View.TRANSLATION_X, new float[]{0.0F, -slideDistance})
                        .setDuration(800L);
                ObjectAnimator rightSlide = ObjectAnimator.ofFloat(rightLightImage, View.TRANSLATION_X, new float[]{0.0F, slideDistance})
                        .setDuration(800L);
                ObjectAnimator leftAlpha = ObjectAnimator.ofFloat(leftLightImage, View.ALPHA, new float[]{0.0F, 1.0F, 0.0F})
                        .setDuration(800L);
                ObjectAnimator rightAlpha = ObjectAnimator.ofFloat(rightLightImage, View.ALPHA, new float[]{0.0F, 1.0F, 0.0F})
                        .setDuration(800L);
                ViewBackgroundHelper.setSkinBackground(leftLightImage.getContext(),
                        "fa_liveoom_pk_add_multiple_light", leftLightImage);
                ViewBackgroundHelper.setSkinBackground(rightLightImage.getContext(),
                        "fa_liveoom_pk_add_multiple_light", rightLightImage);
                // Only one light animation runs at a time; a new banner cancels the old one before
                // starting its own.
                AnimatorSet lightAnim = this.lightAnim;
                if (lightAnim != null && lightAnim.isRunning()) {
                    this.lightAnim.cancel();
                }
                (this.lightAnim = new AnimatorSet()).playTogether(rightSlide, leftSlide, leftAlpha, rightAlpha);
                this.lightAnim.start();
            }
        }
    }

    /**
     * Short form with no rate, ticket text or extra data. Type -1 matches none of the special
     * types in handleScoreEntry.
     */
    @Override
    public void addScore(long add, long total, boolean left, boolean animateProgress) {
        addScore(add, total, left, animateProgress, false, 0, null, -1, null);
    }

    /**
     * Raises the named side's total to total when that is larger, refreshes both texts and
     * notifies the score listener. Only for a positive gain during the pk stage does it then build
     * a ScoreEntry for the badge and the bar. rate is kept only when hasRate is true and is 0
     * otherwise. total is that side's new total, not the gain.
     */
    public void addScore(long add, long total, boolean left, boolean animateProgress, boolean hasRate, int rate,
                         String ticketDesc, int type, String extra) {
        if (left) {
            leftScore = Math.max(leftScore, total);
        } else {
            rightScore = Math.max(rightScore, total);
        }
        leftScoreText.setText(String.valueOf(leftScore));
        rightScoreText.setText(String.valueOf(rightScore));
        PkBloodBarLayout.OnScoreChangeListener listener = scoreChangeListener;
        if (listener != null) {
            listener.onScoreChanged(leftScore, rightScore);
        }
        if (add > 0L && isPkStage()) {
            ScoreEntry scoreEntry;
            handleScoreEntry(scoreEntry = new ScoreEntry(add, total, left, hasRate ? rate : 0, ticketDesc, animateProgress, type, extra));
        }
    }

    /**
     * Marks the PK as running and makes the gaining side's description text INVISIBLE until a
     * badge refills it, then updates the bar. Simple mode skips the animated bar and every badge.
     */
    private void handleScoreEntry(ScoreEntry scoreEntry) {
        pkRunning = true;
        if (leftAddDescText != null) {
            if (scoreEntry.left) {
                leftAddDescText.setVisibility(View.INVISIBLE);
            } else {
                rightAddDescText.setVisibility(View.INVISIBLE);
            }
        }
        if (scoreEntry.animateProgress && !LiveRoomInOneStaticCache.isSimpleMode()) {
            animateProgress(scoreEntry.left);
        }
        updateProgress(scoreEntry);
        if (!LiveRoomInOneStaticCache.isSimpleMode()) {
            // Type 3 carries JSON in extra, and its desc, when it parses, labels the badge; an
            // empty or unparsable extra gives a badge with no description. Other types use a rate
            // badge when there is no ticket text, and a ticket badge otherwise.
            if (scoreEntry.type == 3) {
                String extra = scoreEntry.extra;
                String desc = null;
                if (!StringUtils2.isEmpty((CharSequence) extra)) {
                    CastlePkAddVotesData data = (CastlePkAddVotesData) JsonUtils.fromJson(extra,
                            (Type) CastlePkAddVotesData.class);
                    if (data != null) {
                        desc = data.getDesc();
                    }
                }
                showAddScore(scoreEntry.left, scoreEntry.addScore, desc);
                if (getContext() != null) {
                    StatisticsEvents.onEvent(getContext(), "fx_blpk_aggregate_page_addticket_news_show");
                }
            } else if (TextUtils.isEmpty(scoreEntry.ticketDesc)) {
                showAddRate(scoreEntry.left, scoreEntry.addScore, scoreEntry.rate);
            } else {
                showAddTicket(scoreEntry.ticketDesc, scoreEntry.left);
            }
        }
    }

    /**
     * Moves the bar with animation and plays the progress view's light effect on the gaining side,
     * both at the left side's share of the combined total.
     */
    private void animateProgress(boolean left) {
        NewArtPKBloodProgressView progressView = this.progressView;
        if (progressView != null) {
            long left1 = leftScore;
            progressView.animateProgress(left1 * 1.0F / (left1 + rightScore));
            progressView.playLightAnimation(left1 * 1.0F / (left1 + rightScore), left);
        }
    }

    /**
     * Sets the duration and the elapsed time, both in seconds, and restarts the timer from the
     * remainder.
     */
    @Override
    public void setTimes(long total, long elapsed) {
        totalSeconds = total;
        elapsedSeconds = elapsed;
        restartCountdown();
    }

    /**
     * Cancels any running timer, then starts a new one for the remaining time that ticks every
     * second. When elapsed ≥ total, the text shows zero and no timer starts. Example: total 180
     * and elapsed 30 give 150000 ms.
     */
    private void restartCountdown() {
        CountDownHelper countDown = this.countDown;
        if (countDown != null) {
            countDown.cancel();
        }
        long total = totalSeconds;
        long elapsed = elapsedSeconds;
        long remainMillis = (total - elapsed) * 1000L;
        if (elapsed >= total) {
            updateTimerText(0L);
            return;
        }
        updateTimerText(remainMillis);
        (this.countDown = new CountDownHelper(remainMillis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                NewPKBloodBarLayout layout = NewPKBloodBarLayout.this;
                // Rounds to the nearest whole second. With a total of 300 and 289600 ms left, (500
                // + 289600) / 1000 = 290, so elapsed becomes 10.
                layout.elapsedSeconds = layout.totalSeconds - (500L + millisUntilFinished) / 1000L;
                NewPKBloodBarLayout layout1 = NewPKBloodBarLayout.this;
                layout1.saveProgressToInfo(layout1.elapsedSeconds);
                NewPKBloodBarLayout.this.updateTimerText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                NewPKBloodBarLayout layout = NewPKBloodBarLayout.this;
                // On finish, the whole duration is recorded as elapsed in the cached info, while
                // elapsedSeconds itself keeps the value from the last tick.
                layout.saveProgressToInfo(layout.totalSeconds);
                NewPKBloodBarLayout.this.updateTimerText(0L);
            }
        }).start();
    }

    /**
     * Writes the elapsed seconds into the PK info cache for the current room kind, mobile or not;
     * refreshButtons later compares that progress with the duration. The long is narrowed to int.
     */
    private void saveProgressToInfo(long progress) {
        ArtPkInfo info;
        if (mobileLive) {
            info = MobileLiveStaticCache.getArtPk();
        } else {
            info = LiveRoomInOneStaticCache.getArtPkInfo();
        }
        if (info != null) {
            info.progress = (int) progress;
        }
    }

    /**
     * Formats the time and reveals hidden countdown views unless the formatted text is the literal
     * "0". It then sets the text, handles the pulse and reports the raw millis to the listener,
     * even when formatting returned null.
     */
    private void updateTimerText(long millis) {
        String text = ArtPkNameFormatter.formatCountDown(millis);
        TextView countDownText = this.countDownText;
        if (countDownText != null && text != null) {
            // Truncated whole seconds; for example, 10999 ms counts as 10.
            long seconds = millis / 1000L;
            // The text view additionally needs canShowCountDown to allow it, but the layout around
            // it does not.
            if (countDownText.getVisibility() == View.GONE && !TextUtils.equals(text, "0") && canShowCountDown()) {
                this.countDownText.setVisibility(View.VISIBLE);
            }
            if (countDownLayout.getVisibility() == View.GONE && !TextUtils.equals(text, "0")) {
                countDownLayout.setVisibility(View.VISIBLE);
            }
            this.countDownText.setText(text);
            AnimatorSet pulse = countDownPulseAnim;
            if (pulse != null) {
                // end() snaps a pulse still running from the previous tick to its final state
                // before the next pulse starts.
                if (pulse.isRunning()) {
                    countDownPulseAnim.end();
                }
                // 最后 10 秒跳动提示
                if (seconds <= 10L && seconds > 0L && isPkStage()) {
                    countDownPulseAnim.start();
                }
            }
        }
        PkBloodBarLayout.OnCountDownListener listener = countDownListener;
        if (listener != null) {
            listener.onCountDown(millis);
        }
    }

    /**
     * Returns false only in the punish stage of a room where the PK info is hidden or early finish
     * is allowed, and true in every other case.
     */
    private boolean canShowCountDown() {
        if (LiveRoomStateHelper.isArtPkInfoHidden(mobileLive)
                || LiveRoomStateHelper.canFinishEarly(mobileLive)) {
            String stage = this.stage;
            if (stage != null && TextUtils.equals(stage, "punish")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Changes only the duration. The elapsed seconds kept from earlier ticks stay, so the new
     * countdown starts from total minus elapsed.
     */
    @Override
    public void setTotalTime(int total) {
        totalSeconds = total;
        restartCountdown();
    }

    /**
     * A stage change re-evaluates the progress light and the finish button immediately.
     */
    @Override
    public void setStage(String stage) {
        this.stage = stage;
        refreshButtons();
    }

    @Override
    public void refreshStage() {
        refreshButtons();
    }

    /**
     * The light on the progress view follows the pk stage. The finish-button branch is taken only
     * in mobile rooms, in one of two cases. The first is the punish stage while disconnected, by
     * the cached flag or disconnect == 2. The second is cross PK or an early-finish pk stage, when
     * the config allows showing before the end and progress is still below a non-zero duration.
     */
    private void refreshButtons() {
        NewArtPKBloodProgressView progressView = this.progressView;
        if (progressView != null) {
            progressView.setLightVisible(isPkStage());
        }
        if (mobileLive && (isPunishStage() && (MobileLiveStaticCache.isPkDisconnected() || LiveRoomStateHelper.getArtPkInfo(mobileLive)
                != null && LiveRoomStateHelper.getArtPkInfo(mobileLive).disconnect == 2)
                || (LiveRoomStateHelper.isCrossPk(mobileLive)
                || LiveRoomStateHelper.canFinishEarly(mobileLive) && isPkStage())
                && LiveRoomStateHelper.getArtPkConfig(mobileLive) != null
                && LiveRoomStateHelper.getArtPkConfig(mobileLive).canShowBeforeEnd()
                && LiveRoomStateHelper.getArtPkInfo(mobileLive) != null
                && LiveRoomStateHelper.getArtPkInfo(mobileLive).progress
                < LiveRoomStateHelper.getArtPkInfo(mobileLive).duration
                && LiveRoomStateHelper.getArtPkInfo(mobileLive).duration != 0)) {
            // When enabled, the button appears after 5 s if it is not already visible. Its label
            // is one of three fixed texts: two for the pk stage, chosen by whether early finish is
            // allowed, and one for every other stage.
            if (finishButtonEnabled) {
                TextView finishButton = this.finishButton;
                if (finishButton != null) {
                    if (finishButton.getVisibility() != View.VISIBLE) {
                        mainHandler.postDelayed(showFinishButtonRunnable, 5000L);
                    }
                    this.finishButton.setText(isPkStage()
                            ? LiveRoomStateHelper.canFinishEarly(mobileLive)
                            ? "\u63d0\u524d\u7ed3\u675f" : "\u6295\u964d" : "\u7ed3\u675f");
                }
            } else {
                hideViews(new View[]{this.finishButton});
            }
        } else if (isChooseStage() && hasChiefFans()) {
            // Both remaining branches do the same thing: they remove a pending delayed show, hide
            // the button and stop the flashes.
            mainHandler.removeCallbacks(showFinishButtonRunnable);
            hideViews(new View[]{this.finishButton});
            stopFlashAnimations();
        } else {
            mainHandler.removeCallbacks(showFinishButtonRunnable);
            hideViews(new View[]{this.finishButton});
            stopFlashAnimations();
        }
    }

    @Override
    public void setRoundSpecialCount(int count) {
        roundSpecialCount = count;
    }

    /**
     * A null title is stored as empty. The shown text is the custom title when one is set,
     * otherwise the stage title, and either is passed through limitLength with 24.
     */
    @Override
    public void setStageTitle(CharSequence title, boolean hideCountDown) {
        stageTitle = title == null ? "" : title;
        TextView titleText = this.titleText;
        if (titleText != null) {
            titleText.setText(ArtPkNameFormatter.limitLength(TextUtils.isEmpty(customTitle) ? stageTitle.toString() : customTitle, 24));
        }
        ArtPkConfig config = LiveRoomStateHelper.getArtPkConfig(mobileLive);
        // The countdown is hidden when hideCountDown is set, or in cross PK when the title equals
        // the config's choose-stage name. This method never shows it again.
        if (LiveRoomStateHelper.isCrossPk(mobileLive) && config != null
                && config.stageDetailDto != null && TextUtils.equals(title, config.stageDetailDto.chooseStageName)
                || hideCountDown) {
            TextView countDownText = this.countDownText;
            if (countDownText != null && countDownLayout != null) {
                countDownText.setVisibility(View.GONE);
                countDownLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setStageTitle(CharSequence title) {
        setStageTitle(title, false);
    }

    /**
     * Uses alpha rather than visibility, so the top bar keeps its place in the layout while
     * hidden.
     */
    public void setTopBarVisible(boolean visible) {
        View topBar = this.topBar;
        if (topBar != null) {
            topBar.setAlpha(visible ? 1.0F : 0.0F);
        }
    }

    /**
     * Shows the badge image only in cross PK with a non-empty URL, and in that case also swaps the
     * top bar background. Otherwise the badge goes INVISIBLE and keeps its space; that branch does
     * not restore the top bar background.
     */
    @Override
    public void setRankBadge(int rank, String imageUrl, int showRank) {
        this.rank = rank;
        if (this.rankImage != null && !TextUtils.isEmpty(imageUrl) && LiveRoomStateHelper.isCrossPk(mobileLive)) {
            this.rankImage.setVisibility(View.VISIBLE);
            ImageLoader.with(getContext()).load(imageUrl).into(this.rankImage);
            View topBar = this.topBar;
            if (topBar != null) {
                topBar.setBackgroundResource(ResourceIds.DrawableRes.crossPkTopBarBg);
            }
        } else {
            ImageView rankImage = this.rankImage;
            if (rankImage != null) {
                rankImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stores the flag, restyles the cross PK decoration for the chosen side, and reverses the
     * progress view.
     */
    @Override
    public void setSideSwapped(boolean swapped) {
        sideSwapped = swapped;
        setCrossPk(swapped);
        NewArtPKBloodProgressView progressView = this.progressView;
        if (progressView != null) {
            progressView.setReversed(swapped);
        }
    }

    /**
     * Does nothing when no PK info is cached. Passes the competitor's platform info when swapped,
     * or the master's otherwise, to the progress view. In cross PK the top bar becomes 22 dp and
     * skin images style both sides; outside it the bar is 21 dp and all decoration is hidden and
     * cleared.
     */
    private void setCrossPk(boolean swapped) {
        ArtPkInfo info = LiveRoomStateHelper.getArtPkInfo(mobileLive);
        if (info != null) {
            ArtPkInfo.CrossPKInfoEntity entity = swapped ? info.competitorPlatformInfo : info.masterPlatformInfo;
            progressView.setCrossPkInfo(LiveRoomStateHelper.isCrossPk(mobileLive), entity, mobileLive);
            if (LiveRoomStateHelper.isCrossPk(mobileLive)) {
                setLayoutSize(topBar, DisplayUtils.dip2px(getContext(), 22.0F), 0);
                // Any exception, such as a skin drawable that is null or not a BitmapDrawable,
                // stops the remaining styling, while views styled before it keep their new look.
                try {
                    SkinResourceManager skin = SkinResourceManager.getInstance(getContext());
                    if (this.leftCrossImage != null && rightCrossImage != null) {
                        this.leftCrossImage.setVisibility(View.VISIBLE);
                        rightCrossImage.setVisibility(View.VISIBLE);
                        this.leftCrossImage.setSourceBitmap(((BitmapDrawable) skin.getDrawable("fa_cross_pk_left_bg")).getBitmap());
                        this.leftCrossImage.setLeftSide(true);
                        rightCrossImage.setSourceBitmap(((BitmapDrawable) skin.getDrawable("fa_cross_pk_right_bg")).getBitmap());
                        rightCrossImage.setLeftSide(false);
                    }
                    // With a third platform, the right shadow and right flash background depend on
                    // whether getCrossPkThirdplat() returns 3. Without one, swapping mirrors the
                    // images and exchanges them between the sides.
                    boolean thirdPlatform = LiveRoomStateHelper.isCrossPlatformPkOn(mobileLive);
                    String kFlashBg = "fa_cross_pk_flash_k_bg";
                    if (thirdPlatform) {
                        if (this.leftShadow != null && this.rightShadow != null) {
                            this.leftShadow.setVisibility(View.VISIBLE);
                            this.rightShadow.setVisibility(View.VISIBLE);
                            this.leftShadow.setBackground(skin.getDrawable("fa_cross_pk_blue_shadow"));
                            this.rightShadow.setBackground(skin.getDrawable(info.getCrossPkThirdplat() == 3 ? "fa_cross_pk_green_shadow"
                                    : "fa_cross_pk_red_shadow"));
                        }
                        if (leftFlashBackground != null) {
                            leftFlashBackground.setBackground(skin.getDrawable("fa_cross_pk_flash_kugou_bg"));
                        }
                        if (rightFlashBackground != null) {
                            rightFlashBackground.setBackground(skin.getDrawable(info.getCrossPkThirdplat() == 3 ? "fa_cross_pk_flash_q_bg" : kFlashBg));
                        }
                    } else {
                        if (this.leftShadow != null && this.rightShadow != null) {
                            this.leftShadow.setVisibility(View.VISIBLE);
                            this.rightShadow.setVisibility(View.VISIBLE);
                            if (swapped) {
                                this.leftShadow.setBackground(mirrorDrawable(skin.getDrawable("fa_cross_pk_yellow_shadow")));
                                this.rightShadow.setBackground(mirrorDrawable(skin.getDrawable("fa_cross_pk_blue_shadow")));
                            } else {
                                this.leftShadow.setBackground(skin.getDrawable("fa_cross_pk_blue_shadow"));
                                this.rightShadow.setBackground(skin.getDrawable("fa_cross_pk_yellow_shadow"));
                            }
                        }
                        if (leftFlashBackground != null && rightFlashBackground != null) {
                            if (swapped) {
                                leftFlashBackground.setBackground(mirrorDrawable(skin.getDrawable("fa_cross_pk_flash_k_bg")));
                                rightFlashBackground.setBackground(mirrorDrawable(skin.getDrawable("fa_cross_pk_flash_kugou_bg")));
                            } else {
                                leftFlashBackground.setBackground(skin.getDrawable("fa_cross_pk_flash_kugou_bg"));
                                rightFlashBackground.setBackground(skin.getDrawable("fa_cross_pk_flash_k_bg"));
                            }
                        }
                    }
                } catch (Exception ignored) {}
            } else {
                setLayoutSize(topBar, DisplayUtils.dip2px(getContext(), 21.0F), 0);
                CrossPkImageView leftCrossImage = this.leftCrossImage;
                if (leftCrossImage != null && rightCrossImage != null) {
                    leftCrossImage.setVisibility(View.GONE);
                    rightCrossImage.setVisibility(View.GONE);
                    this.leftCrossImage.setBackground(null);
                    rightCrossImage.setBackground(null);
                }
                View leftShadow = this.leftShadow;
                if (leftShadow != null && this.rightShadow != null) {
                    leftShadow.setVisibility(View.GONE);
                    this.rightShadow.setVisibility(View.GONE);
                    this.leftShadow.setBackground(null);
                    this.rightShadow.setBackground(null);
                }
            }
        }
    }

    /**
     * Edits the existing params object in place without calling setLayoutParams, so it does not
     * request a layout itself. The view's params must be non-null RelativeLayout.LayoutParams.
     */
    private void setLayoutSize(View view, int height, int topMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.topMargin = topMargin;
    }

    /**
     * Stops the pulse, the timer, every handler callback, the progress lights, the badge
     * animations and both banner animations, and empties the queue. The banner uses end(), whose
     * end listener hides the layout; the light animation is cancelled instead.
     */
    @Override
    public void release() {
        AnimatorSet pulse = countDownPulseAnim;
        if (pulse != null && pulse.isRunning()) {
            countDownPulseAnim.cancel();
        }
        cancelCountdown();
        Handler handler = mainHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        NewArtPKBloodProgressView progressView = this.progressView;
        if (progressView != null) {
            progressView.cancelLightAnimators();
        }
        LinkedList<ScoreEntry> queue = scoreQueue;
        if (queue != null) {
            queue.clear();
        }
        pkRunning = false;
        resetExtraViews();
        cancelBadgeAnims();
        AnimatorSet additionAnim = this.additionAnim;
        if (additionAnim != null && additionAnim.isRunning()) {
            this.additionAnim.end();
        }
        AnimatorSet lightAnim = this.lightAnim;
        if (lightAnim != null && lightAnim.isRunning()) {
            this.lightAnim.cancel();
        }
    }

    private void cancelCountdown() {
        CountDownHelper countDown = this.countDown;
        if (countDown != null) {
            countDown.cancel();
            this.countDown = null;
        }
    }

    @Override
    public void setOnCountDownListener(PkBloodBarLayout.OnCountDownListener listener) {
        countDownListener = listener;
    }

    @Override
    public void setOnScoreChangeListener(PkBloodBarLayout.OnScoreChangeListener listener) {
        scoreChangeListener = listener;
    }

    @Override
    public void setOnFinishClickListener(PkBloodBarLayout.OnFinishClickListener finishClickListener) {
        this.finishClickListener = finishClickListener;
    }

    /**
     * The argument is used only outside cross PK and early-finish rooms; in those rooms the button
     * is always enabled. The outcome depends on the mobileLive value at the time of the call,
     * since both helpers take it.
     */
    @Override
    public void setFinishButtonEnabled(boolean finishButtonEnabled) {
        if (!LiveRoomStateHelper.isCrossPk(mobileLive)
                && !LiveRoomStateHelper.canFinishEarly(mobileLive)) {
            this.finishButtonEnabled = finishButtonEnabled;
        } else {
            this.finishButtonEnabled = true;
        }
    }

    @Override
    public void setMobileLive(boolean mobileLive) {
        this.mobileLive = mobileLive;
    }

    @Override
    public void setFirstFansInfo(ArtPkInfo.FisrtFansInfo info, int count) {
        firstFansInfo = info;
    }

    /**
     * Resets the scores, time fields, stage, title and fan info for a new PK, and resets the
     * progress view and the top bar height. It leaves the countdown timer and the animations
     * alone; release stops those.
     */
    @Override
    public void clearState() {
        firstFansInfo = null;
        totalSeconds = 0L;
        elapsedSeconds = 0L;
        stage = null;
        stageTitle = "";
        leftScore = 0L;
        rightScore = 0L;
        roundSpecialCount = 0;
        NewArtPKBloodProgressView progressView = this.progressView;
        if (progressView != null) {
            progressView.reset();
        }
        LinkedList<ScoreEntry> queue = scoreQueue;
        if (queue != null) {
            queue.clear();
        }
        setLayoutSize(topBar, DisplayUtils.dip2px(getContext(), 21.0F), 0);
    }

    @Override
    public void showGuessProgress(boolean show) {
        AppLog.d("pkbar", "showGuessProgress()");
    }

    @Override
    public void hideGuessProgress(boolean hide) {
        AppLog.d("pkbar", "hideGuessProgress()");
    }

    @Override
    public long getTotalTime() {
        return totalSeconds;
    }

    @Override
    public long getElapsedTime() {
        return elapsedSeconds;
    }

    /**
     * Fills a null stage from the cached PK info, then passes the helper's result, computed with
     * whether the stage is punish, to setProgressHidden.
     */
    @Override
    public void updateStageLayout() {
        if (stage == null) {
            ArtPkInfo info;
            if (mobileLive) {
                info = MobileLiveStaticCache.getArtPk();
            } else {
                info = LiveRoomInOneStaticCache.getArtPkInfo();
            }
            if (info != null) {
                stage = info.stage;
            }
        }
        boolean mobile = mobileLive;
        String stage = this.stage;
        setProgressHidden(LiveRoomStateHelper.shouldShowArtPk(mobile, stage != null && TextUtils.equals(stage, "punish")));
    }

    @Override
    public void hideFinishButton() {
        TextView finishButton = this.finishButton;
        if (finishButton != null) {
            finishButton.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the buttons, then does the same as updateStageLayout but without the cache
     * fallback for a null stage.
     */
    @Override
    public void refreshLayout() {
        refreshButtons();
        boolean mobile = mobileLive;
        String stage = this.stage;
        setProgressHidden(LiveRoomStateHelper.shouldShowArtPk(mobile, stage != null && TextUtils.equals(stage, "punish")));
    }

    /**
     * In the punish stage, the countdown text is hidden under the same conditions canShowCountDown
     * uses. The bar and both score areas then toggle, and the top bar's anchor switches.
     */
    private void setProgressHidden(boolean hidden) {
        if (LiveRoomStateHelper.isArtPkInfoHidden(mobileLive)
                || LiveRoomStateHelper.canFinishEarly(mobileLive)) {
            String stage = this.stage;
            if (stage != null && TextUtils.equals(stage, "punish")) {
                TextView countDownText = this.countDownText;
                if (countDownText != null) {
                    countDownText.setVisibility(View.GONE);
                }
            }
        }
        if (hidden) {
            NewArtPKBloodProgressView progressView = this.progressView;
            if (progressView != null) {
                // INVISIBLE rather than GONE, so the bar and score areas keep their space while
                // hidden.
                progressView.setVisibility(View.INVISIBLE);
                leftScoreArea.setVisibility(View.INVISIBLE);
                rightScoreArea.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
                // When the bar is hidden, the top bar
                // drops to the bottom instead of sitting under the rank badge.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.removeRule(RelativeLayout.BELOW);
                topBar.setLayoutParams(layoutParams);
            }
        } else {
            NewArtPKBloodProgressView progressView = this.progressView;
            if (progressView != null) {
                progressView.setVisibility(View.VISIBLE);
                leftScoreArea.setVisibility(View.VISIBLE);
                rightScoreArea.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topBar.getLayoutParams();
                // When visible, the top bar returns to sitting below the rank badge.
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.BELOW, ResourceIds.IdRes.rankBadge);
                topBar.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * True only with a positive chief fan id and a non-empty nickname and logo.
     */
    private boolean hasChiefFans() {
        ArtPkInfo.FisrtFansInfo info = firstFansInfo;
        return info != null && info.chiefFansKugouId > 0L && !TextUtils.isEmpty(firstFansInfo.chiefFansNickName)
                && !TextUtils.isEmpty(firstFansInfo.chiefFansLogo);
    }

    private boolean isPunishStage() {
        String stage = this.stage;
        if (stage != null) {
            return TextUtils.equals(stage, "punish");
        }
        return false;
    }

    private boolean isPkStage() {
        String stage = this.stage;
        if (stage != null) {
            return TextUtils.equals(stage, "pk");
        }
        return false;
    }

    private boolean isChooseStage() {
        String stage = this.stage;
        if (stage != null) {
            return TextUtils.equals(stage, "choose");
        }
        return false;
    }

    /**
     * Skips null entries and sets visibility only when it actually changes; hideViews below does
     * the same for GONE.
     */
    private void showViews(View... views) {
        for (View view : views) {
            if (view != null && view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideViews(View... views) {
        for (View view : views) {
            if (view != null && view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Badge for a ticket description: PkScoreHelper turns the description into a score, and a
     * score of 0 or less shows nothing. The description text shows desc after a fixed prefix.
     */
    public void showAddTicket(String desc, boolean left) {
        int score = PkScoreHelper.getTicketScore(desc);
        if (score <= 0) {
            return;
        }
        TextView addText;
        if (left) {
            addText = leftAddText;
        } else {
            addText = rightAddText;
        }
        addText.setText("+" + score);
        addText.setVisibility(View.VISIBLE);
        TextView descText;
        if (left) {
            descText = this.leftAddDescText;
        } else {
            descText = rightAddDescText;
        }
        descText.setText(String.format("\u771f\u5531%s", desc));
        // The colour depends on whether sideSwapped equals left. Unswapped right and swapped left
        // get -53675, and the other two cases get -13202177, so each party keeps its colour when
        // the sides swap.
        descText.setTextColor(sideSwapped && left || !sideSwapped && !left ? -53675 : -13202177);
        descText.setVisibility(View.VISIBLE);
        playAddAnim(left ? leftAddLayout : rightAddLayout, addText, descText, left);
    }

    /**
     * Plain gain badge. The description is GONE (8) when desc is null and VISIBLE (0) otherwise. A
     * gain of 0 or less, or a missing text view, shows nothing.
     */
    public void showAddScore(boolean left, long score, String desc) {
        TextView addText;
        if (left) {
            addText = leftAddText;
        } else {
            addText = rightAddText;
        }
        if (score > 0L && addText != null) {
            addText.setText("+" + score);
            int visible = 0;
            addText.setVisibility(View.VISIBLE);
            TextView descText;
            if (left) {
                descText = this.leftAddDescText;
            } else {
                descText = rightAddDescText;
            }
            descText.setVisibility(desc == null ? 8 : visible);
            descText.setText(desc == null ? "" : desc);
            descText.setTextColor(sideSwapped && left || !sideSwapped && !left ? -53675 : -13202177);
            playAddAnim(left ? leftAddLayout : rightAddLayout, addText, descText, left);
        }
    }

    /**
     * Gain badge with a percentage. A rate of 0 or less hides the description; rate 15, for
     * example, shows "+15%".
     */
    public void showAddRate(boolean left, long score, int rate) {
        TextView addText;
        if (left) {
            addText = leftAddText;
        } else {
            addText = rightAddText;
        }
        if (score > 0L && addText != null) {
            addText.setText("+" + score);
            int visible = 0;
            addText.setVisibility(View.VISIBLE);
            TextView descText;
            if (left) {
                descText = this.leftAddDescText;
            } else {
                descText = rightAddDescText;
            }
            descText.setVisibility(rate <= 0 ? 8 : visible);
            descText.setText("+" + rate + "%");
            descText.setTextColor(sideSwapped && left || !sideSwapped && !left ? -53675 : -13202177);
            playAddAnim(left ? leftAddLayout : rightAddLayout, addText, descText, left);
        }
    }

    /**
     * Null views are ignored. The start is posted to the view's queue, so it runs on a later
     * main-thread turn, where syncSpaceMargins reads the layout's measured width.
     */
    public void playAddAnim(View layout, View scoreView, View descView, boolean left) {
        if (layout != null && scoreView != null && descView != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    NewPKBloodBarLayout.this.startAddAnim(layout, scoreView, descView, left);
                }
            });
        }
    }

    /**
     * Each side's add layout caches one AnimatorSet in its tag, built on first use: a 100 ms fade
     * and grow from 0.2 to 1.17, then a 200 ms fade, shrink and rise by shiftDistance. Listeners
     * are replaced on every call, so they act on this call's views.
     */
    private void startAddAnim(View layout, View scoreView, View descView, boolean left) {
        scoreView.setTranslationY(0.0F);
        AnimatorSet animSet = (AnimatorSet) layout.getTag();
        if (animSet == null) {
            ObjectAnimator alphaIn = ObjectAnimator.ofFloat(layout, "alpha", new float[]{0.0F, 1.0F});
            alphaIn.setDuration(100L);
            alphaIn.addListener(new AnimUtils.SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    NewPKBloodBarLayout.this.syncSpaceMargins(left, 0.17F);
                    layout.setVisibility(View.VISIBLE);
                }
            });
            ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(layout, "scaleX", new float[]{0.2F, 1.17F});
            scaleXIn.setDuration(100L);
            ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(layout, "scaleY", new float[]{0.2F, 1.17F});
            scaleYIn.setDuration(100L);
            ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(layout, "scaleX", new float[]{1.2F, 1.05F});
            scaleXOut.setDuration(200L);
            ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(layout, "scaleY", new float[]{1.2F, 1.05F});
            scaleYOut.setDuration(200L);
            ObjectAnimator alphaOut = ObjectAnimator.ofFloat(layout, "alpha", new float[]{1.0F, 0.0F});
            alphaOut.setDuration(200L);
            ObjectAnimator moveUp = ObjectAnimator.ofFloat(layout, "translationY", new float[]{0.0F, -shiftDistance});
            moveUp.setDuration(200L);
            AnimatorSet outSet = new AnimatorSet();
            outSet.playTogether(scaleXOut, scaleYOut, alphaOut, moveUp);
            AnimatorSet inSet = new AnimatorSet();
            inSet.playTogether(alphaIn, scaleXIn, scaleYIn);
            animSet = new AnimatorSet();
            // play(outSet).after(300) delays the out phase to 300 ms from the set's start, and
            // .after(inSet) also makes it wait for the 100 ms in phase. The badge therefore holds
            // for about 200 ms before fading, ending near 500 ms.
            animSet.play(outSet).after(300L).after(inSet);
            animSet.setInterpolator(new LinearInterpolator());
            layout.setTag(animSet);
        }
        // Visibility is read before the cancel, because cancelling a running set fires the old
        // listener, which sets both texts GONE. onAnimationStart restores these saved values.
        int scoreVisibility = scoreView.getVisibility();
        int descVisibility = descView.getVisibility();
        if (animSet.isRunning()) {
            animSet.cancel();
        }
        animSet.removeAllListeners();
        // Hidden until the fade-in starts; the alphaIn listener then widens the spacer and shows
        // the layout.
        layout.setVisibility(View.INVISIBLE);
        animSet.addListener(new AnimUtils.SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                scoreView.setVisibility(scoreVisibility);
                descView.setVisibility(descVisibility);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // End does the same cleanup as cancel: both texts hidden, the spacer back to its
                // base width, and the layout visible but left at alpha 0 by the fade.
                onAnimationCancel(animator);
                NewPKBloodBarLayout.this.syncSpaceMargins(left, 0.0F);
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                scoreView.setVisibility(View.GONE);
                descView.setVisibility(View.GONE);
                NewPKBloodBarLayout.this.syncSpaceMargins(left, 0.0F);
                layout.setVisibility(View.VISIBLE);
            }
        });
        layout.setTranslationY(0.0F);
        animSet.start();
    }

    /**
     * Sets the side's spacer width to half the layout's measured width times scale, plus
     * spacerExtra. With a 200 px layout and scale 0.17 that is 17 px + spacerExtra; scale 0 leaves
     * only spacerExtra.
     */
    private void syncSpaceMargins(boolean left, float scale) {
        Space space;
        if (left) {
            space = this.leftSpace;
        } else {
            space = rightSpace;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) space.getLayoutParams();
        layoutParams.width = (int) ((left ? leftAddLayout : rightAddLayout).getMeasuredWidth() * scale / 2.0F) + spacerExtra;
        space.setLayoutParams(layoutParams);
    }

    /**
     * Cancelling a cached set runs its cancel listener, which hides the gain texts and resets the
     * spacer.
     */
    private void cancelBadgeAnims() {
        LinearLayout leftLayout = leftAddLayout;
        if (leftLayout != null && leftLayout.getTag() != null) {
            ((AnimatorSet) leftAddLayout.getTag()).cancel();
        }
        LinearLayout rightLayout = rightAddLayout;
        if (rightLayout != null && rightLayout.getTag() != null) {
            ((AnimatorSet) rightAddLayout.getTag()).cancel();
        }
    }

    /**
     * Asks the progress view to wait for layout. It is called on show, on delegate start and on
     * non-zero offset changes.
     */
    public void refreshProgressView() {
        NewArtPKBloodProgressView progressView = this.progressView;
        if (progressView != null) {
            progressView.waitForLayout();
        }
    }

    /**
     * Only hides the banner (INVISIBLE) when the dialog opens; closing the dialog does not bring
     * it back here. event must be non-null.
     */
    public void onGiftStoreDialogStatus(GiftStoreDialogStatusEvent event) {
        if (additionLayout != null && event.isShowDialog) {
            additionLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Re-applies the stored stage title so the custom text shows at once. hideCountDown is false,
     * so only the cross PK choose-stage rule can hide the countdown.
     */
    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
        setStageTitle(stageTitle, false);
    }

    /**
     * Detaching stops the badge and flash animations, but not the timer or the handler's other
     * callbacks; release covers those.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelBadgeAnims();
        stopFlashAnimations();
    }

    /**
     * Forwards every visibility change to the callback when one is set.
     */
    @Override
    protected void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        AdjustListener.VisibilityCallback callback = this.visibilityCallback;
        if (callback != null) {
            callback.onVisibilityChanged(visibility);
        }
    }

    @Override
    public void setRoundCorners(boolean roundCorners) {
        this.roundCorners = roundCorners;
        NewArtPKBloodProgressView progressView = this.progressView;
        if (progressView != null) {
            progressView.setRoundCorners(roundCorners);
        }
    }

    /**
     * This override and the others down to hideExtraViews have empty bodies, so those calls change
     * nothing; release still calls resetExtraViews.
     */
    @Override
    public void setAnchorView(View view) {}

    @Override
    public void setOnBloodBarEventListener(PkBloodBarLayout.OnBloodBarEventListener listener) {}

    @Override
    public void setSubtitle(String subtitle) {}

    @Override
    public void setMode(int mode) {}

    @Override
    public void onPkStart() {}

    @Override
    public void onPkPause() {}

    @Override
    public void onPkResume() {}

    @Override
    public void resetExtraViews() {}

    @Override
    public void hideExtraViews() {}

    @Override
    public void setOnStageClickListener(PkBloodBarLayout.OnStageClickListener listener) {
        this.stageClickListener = listener;
    }

    @Override
    public void onShow() {
        setVisibility(VISIBLE);
        refreshProgressView();
    }

    @Override
    public void onHide() {
        cancelBadgeAnims();
        stopFlashAnimations();
    }

    /**
     * An offset of 0 does not trigger a relayout of the progress view.
     */
    @Override
    public void onLayoutOffsetChanged(int offset) {
        if (offset != 0) {
            refreshProgressView();
        }
    }

    @Override
    public void expand() {
        setTopBarVisible(true);
    }

    @Override
    public void collapse() {
        setTopBarVisible(false);
    }

    @Override
    public void setResult(int result) {
        this.pkResult = result;
    }

    @Override
    public void showWin(boolean win) {
        this.showingWin = win;
    }

    /**
     * Appends the result to the stage title (not the custom title), separated by a space and
     * limited to 24 through limitLength. An empty result leaves the title as it is.
     */
    @Override
    public void setGuessResult(CharSequence result) {
        TextView titleText = this.titleText;
        if (titleText != null && !TextUtils.isEmpty(result)) {
            titleText.setText(ArtPkNameFormatter.limitLength(stageTitle + " " + result, 24));
        }
    }

    @Override
    public void setMaster(boolean master) {
        this.master = master;
    }

    /**
     * The countdown layout is shown only when both the caller and canShowCountDown allow it, and
     * is GONE otherwise.
     */
    @Override
    public void setCountdownVisible(boolean visible) {
        if (countDownLayout != null) {
            countDownLayout.setVisibility(visible && canShowCountDown() ? VISIBLE : GONE);
        }
    }

    /** Shows or hides the whole bar (PkBloodBarEvent). */
    public void setBarVisible(boolean visible) {
        // INVISIBLE rather than GONE, so the bar keeps its layout space while hidden.
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /** The bar's delegate started: the progress view lays out again. */
    public void onDelegateStarted() {
        refreshProgressView();
    }

    /**
     * 一次加分的信息
     */
    private static class ScoreEntry {
        public boolean animateProgress = false;
        /**
         * JSON payload that handleScoreEntry parses only for type 3 entries.
         */
        public String extra = "";
        public long addScore;
        public long totalScore;
        public boolean left;
        /**
         * 0 when the caller had no rate; a rate badge then hides its description.
         */
        public int rate;
        public String ticketDesc;
        /**
         * 3 marks the votes payload in extra; the short addScore form passes -1.
         */
        public int type;

        public ScoreEntry(long addScore, long totalScore, boolean left, int rate, String ticketDesc, boolean animateProgress, int type, String extra) {
            this.addScore = addScore;
            this.totalScore = totalScore;
            this.left = left;
            this.rate = rate;
            this.ticketDesc = ticketDesc;
            this.animateProgress = animateProgress;
            this.type = type;
            this.extra = extra;
        }
    }
}
