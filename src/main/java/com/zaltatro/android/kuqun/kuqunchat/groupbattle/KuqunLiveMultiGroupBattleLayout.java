/*
 * Draws a two-team battle bar above eight live seats, four per side, and turns battle events
 * pushed through the BattleUiView methods into changes of visibility, text, progress, ranking and
 * background. The layout is inflated and its child views are wired once in the constructors.
 * setCrossRoom only stores a flag that refreshBackgrounds, setBattleStatus, setLeadingSide and the
 * layout helpers read later, so the mode should be set before them. setBattleStatus picks the
 * status label and which progress widgets show: two side bars in one room, or a single PK bar
 * across rooms. Score gains reported by the right bar start a floating "+n" label and a
 * frame-by-frame animal animation that is decoded off the main thread and chained through RxJava
 * subscriptions, which reset, release and resetBattle cancel.
 */
package com.zaltatro.android.kuqun.kuqunchat.groupbattle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.ErrorLoggingAction;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftFileUtils;
import com.zaltatro.android.kuqun.kuqunchat.giftcombo.GiftComboInfo;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.animal.BattleAnimalConfig;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.animal.BattleAnimalView;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.entity.KuqunGroupBattleInfo;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.PKManager;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.bean.PKContributeResult;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunAnchorPKProgressView;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunAnchorPKTaskView;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunAnchorPKTopContributeView;
import com.zaltatro.android.kuqun.kuqunchat.linkAnchorPK.widget.KuqunRoundRectProgressView;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.KuqunLiveSeatView;
import com.zaltatro.android.kuqun.kuqunchat.linklive.multilive.framework.KuqunAbstractLiveMultiSeatLayout;
import com.zaltatro.android.common.subscription.SubscriptionManager;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.StrokeTextView;
import com.zaltatro.framework.common.utils.ListUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 麦序视图（多人连麦）
 */
public class KuqunLiveMultiGroupBattleLayout extends KuqunAbstractLiveMultiSeatLayout implements View.OnClickListener,
        BattleUiView {
    /**
     * Single two-sided bar shown in place of leftProgress and rightProgress when crossRoom is
     * true.
     */
    protected KuqunAnchorPKProgressView pkProgressView;

    /**
     * Receives clicks and rank updates; every call site checks it for null, so it may stay unset.
     */
    protected GroupBattleListener listener;
    private final float cornerRadius = SystemUtils.dpToPx(10);
    protected LinearLayout leftSeatContainer;
    protected LinearLayout rightSeatContainer;

    /**
     * Read each time backgrounds, status text or visible widgets are chosen; false until
     * setCrossRoom is called.
     */
    protected boolean crossRoom = false;

    private View headerView;
    private View leftBarView;
    private View statusView;
    private TextView statusText;
    private TextView hintText;
    private ImageView statusIcon;
    private View leftBgView;
    /**
     * Normal background of each half; rebuilt by refreshBackgrounds and put back by
     * restoreBackgrounds.
     */
    private Drawable leftBg;
    private Drawable rightBg;
    /**
     * Built lazily by prepareBackgrounds on first use and then kept, so they keep the crossRoom
     * mode that held when they were first built.
     */
    private Drawable leftActiveBg;
    private Drawable rightActiveBg;
    private KuqunGroupBattleProgressView leftProgress;
    private KuqunAnchorPKTopContributeView leftRankView;
    private ImageView leftIcon;
    private View rightBgView;
    private KuqunGroupBattleProgressView rightProgress;
    private KuqunAnchorPKTopContributeView rightRankView;
    private ImageView rightIcon;
    private StrokeTextView addScoreText;
    private ImageView animImageView;
    private View extraView;

    private TextView actionButton;
    private View countdownView;
    private ImageView giftImage;
    private ImageView settleImage;
    private KuqunAnchorPKTaskView taskView;
    /**
     * Last task bound to taskView; setTask compares by reference so the same object is not bound
     * twice.
     */
    private KuqunGroupBattleInfo.TaskInfo currentTask;
    private LinearLayout tagContainer;

    /**
     * Created on the first score gain and reused afterwards; cancelled by each new gain and by
     * reset.
     */
    private AnimatorSet scoreAnimSet;
    /**
     * Holds the animal frame chain; clearing it stops that chain, so a new gain never runs
     * alongside an old one.
     */
    private SubscriptionManager subscriptions;

    public KuqunLiveMultiGroupBattleLayout(Context context) {
        super(context);
        // Each constructor ends in initViews, so the child views exist however the layout is
        // created.
        initViews(context);
    }

    public KuqunLiveMultiGroupBattleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public KuqunLiveMultiGroupBattleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);

    }

    public void setListener(GroupBattleListener listener) {
        this.listener = listener;
    }

    private void initViews(Context context) {
        // Most later methods use the fields found below without null checks, so every looked-up id
        // must exist in this inflated layout.
        inflate(context, KuqunResources.LayoutRes.kuqun_live_multi_group_battle_layout, this);
        setId(KuqunResources.IdRes.group_battle_root);
        setOrientation(LinearLayout.VERTICAL);
        this.headerView = findViewById(KuqunResources.IdRes.group_battle_header);
        this.leftBarView = findViewById(KuqunResources.IdRes.group_battle_bar);
        // Same-room bar gradient; refreshBackgrounds applies the two colors in reverse order when
        // crossRoom is set.
        Drawable gd = LevelStyleHelper.createGradientRaw(3, new int[] { -261474, -16722212 }, cornerRadius);
        LevelStyleHelper.setBackgroundCompat(leftBarView, gd);
        this.statusView = findViewById(KuqunResources.IdRes.group_battle_status_layout);
        this.statusText = (TextView) findViewById(KuqunResources.IdRes.group_battle_status_text);
        this.hintText = (TextView) findViewById(KuqunResources.IdRes.group_battle_hint_text);

        this.statusIcon = (ImageView) findViewById(KuqunResources.IdRes.group_battle_status_icon);
        statusView.setBackgroundResource(KuqunResources.DrawableRes.group_battle_status_bg);
        // Taps on the status area go through onClick to listener.onStatusClick.
        statusView.setOnClickListener(this);

        leftBgView = findViewById(KuqunResources.IdRes.group_battle_left_bg);
        leftSeatContainer = (LinearLayout) findViewById(KuqunResources.IdRes.group_battle_left_seats);
        leftProgress = (KuqunGroupBattleProgressView) findViewById(KuqunResources.IdRes.group_battle_left_progress);
        leftRankView = (KuqunAnchorPKTopContributeView) findViewById(KuqunResources.IdRes.group_battle_left_rank);
        leftRankView.setShadowEnabled(false);
        leftRankView.setEmptyImageRes(KuqunResources.DrawableRes.group_battle_rank_empty);
        leftRankView.setRankSize(18f);
        leftRankView.applyEmptyBackground();
        leftRankView.alignRankViews();
        leftIcon = (ImageView) findViewById(KuqunResources.IdRes.group_battle_left_icon);
        // The left and right radii arrays mirror each other, so the two halves are rounded on
        // opposite sides.
        leftBg = LevelStyleHelper.createGradientStrokeDrawable(3, new int[] { -865198002, -867164057 }, new float[] {
                cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius }, 0, 0);
        LevelStyleHelper.setBackgroundCompat(leftBgView, leftBg);

        leftProgress.setIconEnabled(true, SystemUtils.dpToPx(32));
        leftRankView.setOnClickListener(this);

        rightBgView = findViewById(KuqunResources.IdRes.group_battle_right_bg);
        rightSeatContainer = (LinearLayout) findViewById(KuqunResources.IdRes.group_battle_right_seats);
        rightProgress = (KuqunGroupBattleProgressView) findViewById(KuqunResources.IdRes.group_battle_right_progress);
        rightRankView = (KuqunAnchorPKTopContributeView) findViewById(KuqunResources.IdRes.group_battle_right_rank);
        rightRankView.setShadowEnabled(false);
        rightRankView.setRankSize(18f);

        rightRankView.setEmptyImageRes(KuqunResources.DrawableRes.group_battle_rank_empty);
        rightRankView.applyEmptyBackground();
        rightIcon = (ImageView) findViewById(KuqunResources.IdRes.group_battle_right_icon);
        rightBg = LevelStyleHelper.createGradientStrokeDrawable(3, new int[] { -867164057, -869129856 }, new float[] {
                0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0 }, 0, 0);
        LevelStyleHelper.setBackgroundCompat(rightBgView, rightBg);
        rightRankView.setOnClickListener(this);
        // The right bar starts as not leading and is mirrored, so it draws as the left bar's
        // mirror image.
        rightProgress.setLeading(false, false);
        rightProgress.setMirrored(true);

        addScoreText = (StrokeTextView) findViewById(KuqunResources.IdRes.group_battle_add_score);
        addScoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemUtils.dpToPx(15));
        addScoreText.setTypeface(null, Typeface.BOLD_ITALIC);
        addScoreText.setSingleLine();
        addScoreText.setLines(1);
        addScoreText.setStroke(SystemUtils.dpToPx(2), -9835507);
        addScoreText.syncPaint();
        addScoreText.setTextColor(Color.WHITE);
        // Only positive deltas start the floating label and the animal frames; zero or negative
        // ones are dropped.
        rightProgress.setOnScoreAddListener(new KuqunGroupBattleProgressView.OnScoreAddListener() {
            @Override
            public void onScoreAdded(long delta) {
                if (delta > 0) {
                    showScoreAnimation(delta);
                }
            }
        });
        animImageView = findViewById(KuqunResources.IdRes.group_battle_anim_image);

        // crossRoom is still false in the constructor, so this replaces the gradient halves built
        // above with the solid same-room ones.
        refreshBackgrounds();

        // Needs both seat containers found above, because createSeats ends in layoutSeats.
        createSeats();
        countdownView = findViewById(KuqunResources.IdRes.group_battle_countdown);
        actionButton = (TextView) findViewById(KuqunResources.IdRes.group_battle_action_button);
        Drawable actionBg = LevelStyleHelper.createGradientRaw(1,
                new int[] { -1977, -16043 }, SystemUtils.dpToPx(20));
        LevelStyleHelper.setBackgroundCompat(actionButton, actionBg);
        actionButton.setOnClickListener(this);
        this.giftImage = (ImageView) this.findViewById(KuqunResources.IdRes.group_battle_gift_image);
        Glide.with(getContext()).load("http://images.example/prop_425.png").into(this.giftImage);
        this.settleImage = (ImageView) this.findViewById(KuqunResources.IdRes.group_battle_settle_image);
        taskView = (KuqunAnchorPKTaskView) findViewById(KuqunResources.IdRes.group_battle_task_view);
        KuqunRoundRectProgressView progressView = taskView.getProgressView();
        // Vertical gradient over the task bar's 5dp height, using the same two colors as the
        // action button.
        Shader shader = new LinearGradient(0, 0, 0, SystemUtils.dpToPx(5), new int[] { -1977, -16043 },
                null, Shader.TileMode.CLAMP);
        progressView.setProgressColor(0xFFFFFFFF);
        progressView.setShader(shader);

        tagContainer = (LinearLayout) findViewById(KuqunResources.IdRes.group_battle_tag_container);
        extraView = findViewById(KuqunResources.IdRes.group_battle_extra_view);
        LevelStyleHelper.setBackgroundSolid(extraView, 0x4D000000, 10);

        pkProgressView = (KuqunAnchorPKProgressView) findViewById(KuqunResources.IdRes.group_battle_pk_progress);
    }

    /**
     * 刷新背景
     */
    public void refreshBackgrounds() {
        // The bar is recolored here only in cross-room mode; in same-room mode it keeps the
        // gradient set in initViews.
        if (crossRoom) {
            Drawable gd = LevelStyleHelper.createGradientRaw(3, new int[] {
                    -16722212, -261474 }, cornerRadius);
            leftBarView = findViewById(KuqunResources.IdRes.group_battle_bar);
            LevelStyleHelper.setBackgroundCompat(leftBarView, gd);
        }
        if (!crossRoom) {
            // Same room uses flat fills and cross room uses gradients; both halves are replaced,
            // so an active background set by setLeadingSide is overwritten too.
            rightBg = LevelStyleHelper.createSolidRadiiDrawable(-14458211, new float[] { 0, 0, cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, 0, 0 });
        } else {
            rightBg = LevelStyleHelper.createGradientStrokeDrawable(3, new int[] { -867164057, -865198002 },
                    new float[] { 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0 }, 0, 0);
        }
        LevelStyleHelper.setBackgroundCompat(rightBgView, rightBg);

        if (!crossRoom) {
            leftBg = LevelStyleHelper.createSolidRadiiDrawable(-7725210, new float[] { cornerRadius, cornerRadius, 0, 0,
                    0, 0, cornerRadius, cornerRadius });
        } else {
            leftBg = LevelStyleHelper.createGradientStrokeDrawable(3, new int[] { -869129856, -867164057 },
                    new float[] { cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius }, 0, 0);
        }
        LevelStyleHelper.setBackgroundCompat(leftBgView, leftBg);
    }

    /**
     * 创建麦序
     */
    private void createSeats() {
        // Seat numbers passed to each view are 1-based (i + 1), while seatViews is 0-based;
        // layoutSeats reads indexes 0 to 7, so the count must stay 8.
        for (int i = 0; i < getSeatCount(); i++) {
            KuqunLiveSeatView item = new KuqunLiveSeatView(getContext(), i + 1, seatListener);
            item.setNameTextSize(10f);
            seatViews.add(item);
            item.setHatEnabled(false);
            item.setSeatWidth(SystemUtils.dpToPx(44));
            // Each seat starts with an empty seat info and is drawn as visible only if this layout
            // is visible at that moment.
            item.updateSeatInfo(new KuQunMultiLiveSeatInfo(), getVisibility() == View.VISIBLE);
            item.updateScoreDisplay(true, false);
            item.showGroupBattle();
        }
        layoutSeats();
    }

    protected void layoutSeats() {
        // Seat views 0 and 1 fill the left top row and 4 and 5 its bottom row; 2, 3 and 6, 7 do
        // the same on the right, so seat numbers 1, 2, 5, 6 form the left team and 3, 4, 7, 8 the
        // right.
        addSeatPair(leftSeatContainer, seatViews.get(0), seatViews.get(1), seatViews.get(4), seatViews.get(5));
        addSeatPair(rightSeatContainer, seatViews.get(2), seatViews.get(3), seatViews.get(6), seatViews.get(7));
    }

    @Override
    protected int getSeatCount() {
        return 8;
    }

    @Override
    protected boolean isMultiRow() {
        return true;
    }

    protected void addSeatPair(ViewGroup container, View seat1, View seat2, View seat3, View seat4) {
        // Each seat box is 72.6dp wide while its avatar is 44dp; the margins below cancel the
        // extra width.
        int scaledWidth = SystemUtils.dpToPx(72.6f);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(scaledWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(scaledWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(scaledWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(scaledWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        float screenWidth = SystemUtils.getScreenWidth(getContext());
        // Half the screen less 10dp, less half of a 66dp middle gap. At 3px per dp on a 1080px
        // screen: (1080 - 60) / 2 - 99 = 411px per side.
        float availableWidth = (screenWidth - SystemUtils.dpToPx(20)) / 2 - SystemUtils.dpToPx(66) / 2.0f;
        int seatSize = SystemUtils.dpToPx(44);
        // Three gaps around two avatars; continuing the example, (411 - 2 * 132) / 3 = 49px. The
        // value is clamped at zero on narrow screens.
        int spacing = (int) Math.max((availableWidth - seatSize * 2) / 3.0f, 0f);
        int widthDiff = scaledWidth - seatSize;
        // Continuing the example: 72.6dp is about 217px, so widthDiff is 85px and offset is 42px
        // after integer halving.
        int offset = widthDiff / 2;

        // The container must hold two LinearLayout rows as children 0 and 1, as the inflated
        // layout provides.
        LinearLayout topRow = (LinearLayout) container.getChildAt(0);
        LinearLayout bottomRow = (LinearLayout) container.getChildAt(1);
        LinearLayout.MarginLayoutParams topParams = (LinearLayout.MarginLayoutParams) topRow.getLayoutParams();
        LinearLayout.MarginLayoutParams bottomParams = (LinearLayout.MarginLayoutParams) bottomRow.getLayoutParams();
        topParams.width = (int) availableWidth;
        // The offset is taken off both top margins, so the rows sit 42dp and 12dp down less half
        // the extra seat width.
        topParams.topMargin = SystemUtils.dpToPx(42) - offset;
        bottomParams.width = (int) availableWidth;
        bottomParams.topMargin = SystemUtils.dpToPx(12) - offset;

        if (container == leftSeatContainer) {
            topRow.setGravity(Gravity.LEFT);
            bottomRow.setGravity(Gravity.LEFT);
        }
        if (container == rightSeatContainer) {
            topRow.setGravity(Gravity.RIGHT);
            bottomRow.setGravity(Gravity.RIGHT);
        }

        // Rows are emptied first so layoutSeats can run again through refreshLayout without adding
        // a seat view to a row twice.
        topRow.removeAllViews();
        bottomRow.removeAllViews();

        // Seats are wider than their avatar, so margins compensate for the extra width
        if (container == leftSeatContainer) {
            // The outer seat gets spacing - offset and the inner one spacing - widthDiff. In the
            // example these are 49 - 42 = 7px and 49 - 85 = -36px, and the negative margin pulls
            // the wide boxes together.
            params1.leftMargin = spacing - offset;
            params2.leftMargin = spacing - widthDiff;
            params3.leftMargin = spacing - offset;
            params4.leftMargin = spacing - widthDiff;
        }
        if (container == rightSeatContainer) {
            // Mirror of the left side: the right rows are right-aligned, so the second seat of
            // each row sits on the outer edge and gets spacing - offset.
            params1.rightMargin = spacing - widthDiff;
            params2.rightMargin = spacing - offset;
            params3.rightMargin = spacing - widthDiff;
            params4.rightMargin = spacing - offset;
        }

        topRow.addView(seat1, params1);
        topRow.addView(seat2, params2);
        bottomRow.addView(seat3, params3);
        bottomRow.addView(seat4, params4);
    }

    private void updateStatus(int status) {
        // Values other than 1 to 5 leave text and background unchanged. Only status 1 writes the
        // hint text; other statuses keep whatever setHintText set last.
        switch (status) {
            case 1:
                statusText.setText("准备中");
                hintText.setText("即将开始");
                statusView.setBackgroundResource(KuqunResources.DrawableRes.group_battle_status_bg);
                break;
            case 2:
                // Depends on crossRoom, so setCrossRoom must run before setBattleStatus for this
                // label to match the mode.
                statusText.setText(crossRoom ? "跨房对战中" : "团战中");
                statusView.setBackgroundResource(KuqunResources.DrawableRes.group_battle_status_bg);
                break;
            case 3:
                statusText.setText("绝杀时刻");
                statusView.setBackgroundResource(KuqunResources.DrawableRes.group_battle_status_bg);
                break;
            case 4:
                statusText.setText("决胜时刻");
                statusView.setBackgroundResource(KuqunResources.DrawableRes.group_battle_status_bg);
                break;
            case 5:
                statusText.setText("连麦时间");
                statusView.setBackgroundResource(KuqunResources.DrawableRes.group_battle_status_connect_bg);
                break;
        }
        updateStatusColor(status);
    }

    private void updateStatusColor(int status) {
        // Statuses 1 to 4 share one dark text color and status 5 uses white with a
        // half-transparent hint; the icon is tinted to match the status text.
        switch (status) {
            case 1:
            case 2:
            case 3:
            case 4:
                statusText.setTextColor(-11913203);
                hintText.setTextColor(-2142619635);
                statusIcon.setColorFilter(-11913203);
                break;
            case 5:
                statusText.setTextColor(0xFFFFFFFF);
                statusIcon.setColorFilter(0xFFFFFFFF);
                hintText.setTextColor(0x80FFFFFF);
                break;
        }
    }

    private void updateViewsForState(int state) {
        // Uses the same numbering as updateStatus; any other value changes nothing.
        switch (state) {
            case 1:
                leftIcon.setVisibility(View.GONE);
                rightIcon.setVisibility(View.GONE);
                leftProgress.setVisibility(View.GONE);
                rightProgress.setVisibility(View.GONE);
                leftRankView.setVisibility(View.GONE);
                rightRankView.setVisibility(View.GONE);
                pkProgressView.setVisibility(View.GONE);
                tagContainer.setVisibility(View.GONE);
                taskView.setVisibility(View.GONE);
                giftImage.setVisibility(View.VISIBLE);
                settleImage.setVisibility(View.GONE);
                // Only state 1 resets backgrounds, progress states, rank lists and the extra view.
                resetState();
                break;
            case 2:
            case 3:
            case 4:
                leftIcon.setVisibility(View.GONE);
                rightIcon.setVisibility(View.GONE);
                // In one room the ranks hang directly below each side bar; across rooms the side
                // bars are hidden and adjustProgressTop moves the ranks below the seat rows.
                if (!crossRoom) {
                    setBelow(leftRankView, KuqunResources.IdRes.group_battle_left_progress, 0);
                    setBelow(rightRankView, KuqunResources.IdRes.group_battle_right_progress, 0);
                    pkProgressView.setVisibility(View.GONE);
                    leftProgress.setVisibility(View.VISIBLE);
                    rightProgress.setVisibility(View.VISIBLE);
                } else {
                    pkProgressView.setVisibility(View.VISIBLE);
                    leftProgress.setVisibility(View.GONE);
                    rightProgress.setVisibility(View.GONE);
                    adjustProgressTop();
                }
                leftRankView.setVisibility(View.VISIBLE);
                rightRankView.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
                // The task view and the gift image share one place, so the gift only returns when
                // no task is shown.
                if (taskView.getVisibility() != View.VISIBLE) {
                    giftImage.setVisibility(View.VISIBLE);
                }
                settleImage.setVisibility(View.GONE);
                break;
            case 5:
                // State 5 switches the bars and hides countdown, tags, task and extra view, but
                // leaves the rank views and gift image as they are.
                if (crossRoom) {
                    adjustProgressTop();
                    pkProgressView.setVisibility(View.VISIBLE);
                    leftProgress.setVisibility(View.GONE);
                    rightProgress.setVisibility(View.GONE);
                } else {
                    pkProgressView.setVisibility(View.GONE);
                    leftProgress.setVisibility(View.VISIBLE);
                    leftProgress.refresh();
                    rightProgress.setVisibility(View.VISIBLE);
                    rightProgress.refresh();
                }
                countdownView.setVisibility(View.GONE);
                tagContainer.setVisibility(View.GONE);
                taskView.setVisibility(View.GONE);
                setExtraViewVisible(false);
                break;
        }
    }

    private void adjustProgressTop() {
        // Posted so it runs after layout, when leftSeatContainer has a measured height; read at
        // once, the height could still be zero.
        leftSeatContainer.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams pkProgressViewLayoutParams = (MarginLayoutParams) pkProgressView
                        .getLayoutParams();
                int topMargin = leftSeatContainer.getHeight() + SystemUtils.dpToPx(6);
                // Setting the params only when the margin differs avoids a new layout request on
                // every call.
                if (pkProgressViewLayoutParams.topMargin != topMargin) {
                    pkProgressViewLayoutParams.topMargin = topMargin;
                    pkProgressView.setLayoutParams(pkProgressViewLayoutParams);
                }
            }
        });
        // Rank views are re-anchored immediately, while the PK bar's margin waits for the posted
        // runnable.
        int rankMargin = SystemUtils.dpToPx(32);
        setBelow(leftRankView, KuqunResources.IdRes.group_battle_left_seats, rankMargin);
        setBelow(rightRankView, KuqunResources.IdRes.group_battle_right_seats, rankMargin);
    }

    @Override
    public void release() {
        super.release();
        // The progress bars are stopped before reset cancels the label animation and the frame
        // subscriptions.
        if (leftProgress != null) {
            leftProgress.stop();
        }
        if (rightProgress != null) {
            rightProgress.stop();
        }
        reset();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; when no listener is set the click is ignored.
        int id = v.getId();
        if (id == KuqunResources.IdRes.group_battle_action_button) {
            if (listener != null) {
                listener.onActionClick();
            }
        } else if (id == KuqunResources.IdRes.group_battle_status_layout) {
            if (listener != null) {
                listener.onStatusClick();
            }
        } else if (id == KuqunResources.IdRes.group_battle_left_rank) {
            if (listener != null) {
                listener.onRankClick(true);
            }
        } else if (id == KuqunResources.IdRes.group_battle_right_rank) {
            if (listener != null) {
                listener.onRankClick(false);
            }
        }
    }

    @Override
    public void setBattleStatus(int status) {
        // Sets the label first, then the widgets; both steps read crossRoom.
        updateStatus(status);
        updateViewsForState(status);
    }

    @Override
    public void setCountdownVisible(boolean isShow) {
        if (countdownView != null) {
            countdownView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setHintText(String countdown) {
        // Null or empty text is ignored, so the previous hint stays on screen.
        if (hintText != null && !TextUtils.isEmpty(countdown)) {
            hintText.setText(countdown);
        }
    }

    @Override
    public void setTags(List<String> tags) {
        // A null or empty list hides the whole container and leaves its old children untouched.
        if (!ListUtils.isNotEmpty(tags)) {
            tagContainer.setVisibility(View.GONE);
            return;
        }
        tagContainer.setVisibility(View.VISIBLE);
        // Existing tag views are reused in order and new ones are created only past the end. For
        // example, with 3 children and 2 tags the first two get new text and the third is hidden
        // by the loop below.
        int childCount = tagContainer.getChildCount();
        int tagCount = tags.size();
        for (int i = 0; i < tagCount; i++) {
            if (i < childCount) {
                View childAt = tagContainer.getChildAt(i);
                // A child that is not a TextView keeps its content, but the next loop still shows
                // it.
                if (childAt instanceof TextView) {
                    ((TextView) childAt).setText(tags.get(i));
                }
            } else {
                TextView tagView = createTag(getContext());
                tagView.setText(tags.get(i));
                tagContainer.addView(tagView);
            }
        }
        // Re-read because the loop above may have added views.
        int count = tagContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = tagContainer.getChildAt(i);
            if (childAt != null) {
                if (i < tagCount) {
                    childAt.setVisibility(View.VISIBLE);
                } else {
                    childAt.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setTask(KuqunGroupBattleInfo.TaskInfo task, long progress) {
        // A null task clears the task view; the gift image comes back unless the settle image is
        // showing.
        if (task == null) {
            currentTask = null;
            taskView.reset();
            if (settleImage.getVisibility() != View.VISIBLE) {
                giftImage.setVisibility(View.VISIBLE);
            }
            return;
        }
        giftImage.setVisibility(View.GONE);
        // Rebinds only when a different object arrives; the same task with new progress only moves
        // the bar.
        if (currentTask != task) {
            taskView.bindTaskInfo(task);
            currentTask = task;
        }
        taskView.setProgress(progress);
    }

    private TextView createTag(Context context) {
        TextView txtTag = new TextView(context);
        // Each tag is a wrap-content pill with 9dp by 5dp padding, a 10dp top margin, end ellipsis
        // and a 13dp-radius gradient background.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = SystemUtils.dpToPx(10);
        int paddingH = SystemUtils.dpToPx(9);
        int paddingV = SystemUtils.dpToPx(5);
        txtTag.setPadding(paddingH, paddingV, paddingH, paddingV);
        txtTag.setTextColor(-11913203);
        // This is 12dp.
        txtTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        txtTag.setIncludeFontPadding(false);
        txtTag.setEllipsize(TextUtils.TruncateAt.END);
        txtTag.setLayoutParams(params);
        Drawable drawable = LevelStyleHelper.createGradientRaw(1, new int[] { -1977,
                -16043 }, SystemUtils.dpToPx(13));
        LevelStyleHelper.setBackgroundCompat(txtTag, drawable);
        return txtTag;
    }

    @Override
    public void setLeftRanks(List<PKContributeResult.Rank> ranks) {
        // After the view is bound, the listener receives the same list, even when it is null.
        if (leftRankView != null) {
            leftRankView.bindRanks(ranks);
        }
        if (listener != null) {
            listener.onRankUpdate(true, ranks);
        }
    }

    @Override
    public void setRightRanks(List<PKContributeResult.Rank> ranks) {
        if (rightRankView != null) {
            rightRankView.bindRanks(ranks);
        }
        if (listener != null) {
            listener.onRankUpdate(false, ranks);
        }
    }

    @Override
    public void setLeftScore(long leftScore, long maxScore, boolean showProgress) {
        if (leftProgress != null) {
            // Integer division halves maxScore. With maxScore 100, a left score of 50 does not
            // lead and 51 does; with 101 the half is also 50, so 51 leads.
            leftProgress.setLeading(leftScore > (maxScore / 2), false);
            leftProgress.setScore(leftScore, maxScore, showProgress);
        }
    }

    @Override
    public void setRightScore(long leftScore, long rightScore, boolean sound, long addScore) {
        if (rightProgress != null) {
            // The score-add listener registered on this bar in initViews is what starts the "+n"
            // animation for positive gains.
            rightProgress.updateScore(leftScore, rightScore, false, addScore);
        }
    }

    @Override
    public void setLeadingSide(int flagType) {
        // Flags 1 and 2 show the icon on one side, give the opposite half its active background
        // and the flagged half its normal one. Flag 0 hides both icons and restores both halves,
        // and flag 3 swaps the gift image for the settle image. Progress states change only in
        // same-room mode, where the side bars are visible.
        switch (flagType) {
            case 1:
                leftIcon.setVisibility(View.VISIBLE);
                rightIcon.setVisibility(View.GONE);
                if (!crossRoom) {
                    leftProgress.setState(3);
                    rightProgress.setState(4);
                }
                // Must run before the active backgrounds are used, because they stay null until
                // first built.
                prepareBackgrounds();
                LevelStyleHelper.setBackgroundCompat(rightBgView, rightActiveBg);
                // Compared by reference so a background that is already in place is not set again.
                if (leftBgView.getBackground() != leftBg) {
                    LevelStyleHelper.setBackgroundCompat(leftBgView, leftBg);
                }
                break;
            case 2:
                leftIcon.setVisibility(View.GONE);
                rightIcon.setVisibility(View.VISIBLE);
                if (!crossRoom) {
                    leftProgress.setState(4);
                    rightProgress.setState(3);
                }
                prepareBackgrounds();
                LevelStyleHelper.setBackgroundCompat(leftBgView, leftActiveBg);
                if (rightBgView.getBackground() != rightBg) {
                    LevelStyleHelper.setBackgroundCompat(rightBgView, rightBg);
                }
                break;
            case 0:
                leftIcon.setVisibility(View.GONE);
                rightIcon.setVisibility(View.GONE);
                restoreBackgrounds();
                break;
            case 3:
                giftImage.setVisibility(View.GONE);
                settleImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void setRightProgressStyle(int color) {
        // Values 1 and 2 turn off the special style and set a plain color, 3 only enables the
        // special style, and any other value is ignored.
        switch (color) {
            case 1:
                if (rightProgress != null) {
                    rightProgress.setSpecialStyle(false);
                    rightProgress.setProgressColor(-16728833);
                }
                break;
            case 2:
                if (rightProgress != null) {
                    rightProgress.setSpecialStyle(false);
                    rightProgress.setProgressColor(-90880);
                }
                break;
            case 3:
                if (rightProgress != null) {
                    rightProgress.setSpecialStyle(true);
                }
                break;
        }
    }

    @Override
    public void resetBattle() {
        // Clears both bars, hides the extra view, cancels the label animation and frame chain, and
        // then calls the subclass hook.
        if (rightProgress != null) {
            rightProgress.clear();
        }
        if (leftProgress != null) {
            leftProgress.clear();
        }
        if (extraView != null) {
            extraView.setVisibility(View.GONE);
        }
        reset();
        clearNameViews();
    }

    /**
     * Hook: called by resetBattle; layouts that show team names clear them here.
     */
    protected void clearNameViews() {
    }

    /**
     * Rebinds the seats from the shared seat array; forceRefresh also redraws the team
     * backgrounds.
     */
    public void refreshBattle(boolean forceRefresh) {
        // Backgrounds are redrawn only when forced; the seats are always rebound through the base
        // class.
        if (forceRefresh) {
            refreshBackgrounds();
        }
        refreshSeats(false);
    }

    /**
     * Shows name on the seat at the view index seatIndex, for the member sitting there.
     */
    public void setSeatName(int seatIndex, String name) {
        // seatIndex is the 0-based index into seatViews, not the 1-based seat number; an
        // out-of-range index is ignored.
        if (seatIndex < 0 || seatIndex >= seatViews.size()) {
            return;
        }
        KuqunLiveSeatView seatView = seatViews.get(seatIndex);
        KuQunMultiLiveSeatInfo seatInfo = seatView != null ? seatView.getSeatInfo() : null;
        if (seatInfo != null && seatInfo.getMember() != null) {
            // The nick is written into the seat's member object, so it stays on that member, and
            // then the seat is redrawn. A seat without a member is left unchanged.
            seatInfo.getMember().setNick_name(name);
            seatView.updateNickName(seatInfo.getMember());
        }
    }

    /**
     * Turns the speaking animation of the seat at the view index seatIndex on or off.
     */
    public void setSeatVoice(int seatIndex, boolean voice) {
        if (seatIndex < 0 || seatIndex >= seatViews.size()) {
            return;
        }
        KuqunLiveSeatView seatView = seatViews.get(seatIndex);
        if (seatView != null) {
            seatView.setLiveAnimEnabled(voice);
        }
    }

    /**
     * Switches between the old and the new battle look; the base redraws its backgrounds.
     */
    public void switchUiStyle(boolean newUi) {
        refreshBackgrounds();
    }

    /**
     * Lays the seats out again and asks for a new layout pass.
     */
    protected void refreshLayout() {
        layoutSeats();
        requestLayout();
    }

    /**
     * 1-based number of the first seat of the attacking (left) team.
     */
    public int getAttackSeatIndex() {
        return 1;
    }

    /**
     * 1-based number of the first seat of the defending (right) team: seats 3 and 4 open the
     * right side.
     */
    public int getDefendSeatIndex() {
        return 3;
    }

    public boolean isCrossBattle() {
        return crossRoom;
    }

    public void setExtraViewVisible(boolean visible) {
        if (extraView != null) {
            extraView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public void setPkProgress(int leftScore, int rightScore) {
        if (pkProgressView != null) {
            pkProgressView.setValues(leftScore, rightScore);
        }
    }

    @Override
    public void setCrossRoom(boolean isCrossRoom) {
        // Only stores the flag. Nothing redraws until refreshBackgrounds, refreshBattle(true) or
        // setBattleStatus runs, and active backgrounds that were already built keep their colors.
        this.crossRoom = isCrossRoom;
    }

    private void restoreBackgrounds() {
        // Reference checks skip setting a background that is already in place.
        if (leftBgView.getBackground() != leftBg) {
            LevelStyleHelper.setBackgroundCompat(leftBgView, leftBg);
        }
        if (rightBgView.getBackground() != rightBg) {
            LevelStyleHelper.setBackgroundCompat(rightBgView, rightBg);
        }
    }

    private void resetState() {
        // Called only for state 1: it restores normal backgrounds, puts same-room bars back to
        // state 1, empties both rank lists by binding null, and hides the extra view.
        restoreBackgrounds();
        if (!crossRoom) {
            if (leftProgress != null) {
                leftProgress.setState(1);
                leftProgress.refresh();
            }
            if (rightProgress != null) {
                rightProgress.setState(1);
                rightProgress.refresh();
            }
        }
        if (leftRankView != null) {
            leftRankView.bindRanks(null);
        }
        if (rightRankView != null) {
            rightRankView.bindRanks(null);
        }
        setExtraViewVisible(false);
    }

    private void prepareBackgrounds() {
        // Each active drawable is built only once; the crossRoom value at that first call picks
        // its colors.
        if (rightActiveBg == null) {
            if (crossRoom) {
                rightActiveBg = LevelStyleHelper.createGradientStrokeDrawable(3, new int[] { -868869818, -867821255 },
                        new float[] { 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0 }, 0, 0);
            } else {
                rightActiveBg = LevelStyleHelper.createGradientStrokeDrawable(3, new int[] { -865198002, -867164057 },
                        new float[] { 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0 }, 0, 0);
            }
        }
        if (leftActiveBg == null) {
            if (crossRoom) {
                leftActiveBg = LevelStyleHelper.createGradientStrokeDrawable(3, new int[] { -869983660, -868935354 },
                        new float[] { cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius }, 0, 0);
            } else {
                leftActiveBg = LevelStyleHelper.createGradientStrokeDrawable(3, new int[] { -868804793, -870181031 },
                        new float[] { cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius }, 0, 0);
            }
        }
    }

    /**
     * onMemberUpdate has an empty default, so implementers need to provide only the other four
     * methods.
     */
    public interface GroupBattleListener {
        void onStatusClick();

        void onActionClick();

        void onRankClick(boolean isLeft);

        default void onMemberUpdate(boolean isLeft, KuQunMember member, int position) {};

        void onRankUpdate(boolean isLeft, List<PKContributeResult.Rank> ranks);
    }

    private void showScoreAnimation(long delta) {
        if (addScoreText == null || rightProgress == null) {
            return;
        }
        String score = "+" + delta;
        float textWidth = addScoreText.getPaint().measureText(score);
        int margin = SystemUtils.dpToPx(15);
        int progressWidth = (int) rightProgress.getProgressWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) addScoreText.getLayoutParams();
        // Places the label near the end of the right bar: right margin = max(15dp, progressWidth -
        // textWidth + 15dp). With 15dp as 45px, a 300px bar and 60px text this gives max(45, 285)
        // = 285px; text wider than the bar gives 45px.
        params.rightMargin = Math.max(margin, (int) (progressWidth - textWidth) + margin);
        // cancel runs the old set's end listener first, which hides and empties the label; the
        // listeners are then removed so only the new ones stay.
        if (scoreAnimSet == null) {
            scoreAnimSet = new AnimatorSet();
        } else {
            scoreAnimSet.cancel();
            scoreAnimSet.removeAllListeners();
        }
        // Lifts the label by raising its bottom padding from 10dp to 60dp over one second.
        ValueAnimator anim1 = ValueAnimator.ofInt(0, SystemUtils.dpToPx(50)).setDuration(1000);
        // Eleven evenly spaced keyframes, 100ms apart with linear timing: the label fades in over
        // the first 100ms, stays opaque, and fades out over the last 100ms.
        ValueAnimator anim2 = ValueAnimator.ofFloat(0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 0f).setDuration(1000);
        anim2.setInterpolator(new LinearInterpolator());
        int defPadding = SystemUtils.dpToPx(10);
        addScoreText.setPadding(0, 0, 0, defPadding);
        anim1.addUpdateListener((valueAnimator) -> {
            addScoreText.setPadding(0, 0, 0, (Integer) valueAnimator.getAnimatedValue() + defPadding);
        });
        anim2.addUpdateListener((valueAnimator) -> {
            addScoreText.setAlpha((Float) valueAnimator.getAnimatedValue());
        });
        scoreAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                addScoreText.setVisibility(View.VISIBLE);
                addScoreText.setText(score);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                addScoreText.setVisibility(View.GONE);
                addScoreText.setText("");
            }
        });
        scoreAnimSet.playTogether(anim1, anim2);
        // The animal image is placed from the same bar width: right margin = max(progressWidth +
        // 15dp - 20dp, 15dp).
        if (animImageView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            int margin2 = SystemUtils.dpToPx(20);
            ((RelativeLayout.LayoutParams) animImageView.getLayoutParams()).rightMargin = Math.max(progressWidth
                    + margin - margin2, margin);
        }
        // A zero delay makes the first frame load right away.
        startAnimalLoading(0);
        scoreAnimSet.start();
    }

    private void startAnimalLoading(long delayTime) {
        // Clearing cancels any frame chain still running from an earlier gain, so two chains never
        // write to animImageView at once.
        if (subscriptions == null) {
            subscriptions = SubscriptionManager.create();
        }
        if (subscriptions != null) {
            subscriptions.clear();
        }
        // The config lookup and file check run on an io thread and the result comes back on the
        // main thread; a null result ends the chain without scheduling a frame.
        Subscription subscription = rx.Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(o -> createAnimParam(o))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<BattleAnimalView.AnimParam>() {
                    @Override
                    public void call(BattleAnimalView.AnimParam animParam) {
                        if (animParam == null) {
                            return;
                        }
                        scheduleFrame(animParam, delayTime);
                    }
                }, new ErrorLoggingAction());
        subscriptions.add(subscription);
    }

    private static BattleAnimalView.AnimParam createAnimParam(Object o) {
        // Static, with no instance state; only the first entry of the dir, count and price lists
        // is used.
        GiftComboInfo tertiaryConfig = BattleAnimalConfig.getInstance().getTertiaryConfig();
        if (tertiaryConfig != null) {
            String path = tertiaryConfig.basePath + tertiaryConfig.dirs.get(0);
            int totalCount = tertiaryConfig.counts.get(0);
            // If the frames are not all on disk, null is returned and no animation plays.
            if (!GiftFileUtils.checkFrames(totalCount, path)) {
                PKManager.getInstance().openPkPanel();
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("KuqunLiveMultiGroupBattleLayout", "call --- 不存在:" + path);
                }
                return null;
            }
            // Per-frame time in ms, spread evenly over the frames. For example, a first price of 2
            // and 40 frames gives 2000 / 40 = 50ms; the cast truncates before the division.
            long duration = (long) (tertiaryConfig.prices.get(0) * 1000) / totalCount;
            BattleAnimalView.AnimParam animParam = new BattleAnimalView.AnimParam(path + File.separator, totalCount,
                    duration);
            // Frames are numbered from 1; loadFrame reads nextIndex and then advances it.
            animParam.nextIndex = 1;
            return animParam;
        } else {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("KuqunLiveMultiGroupBattleLayout", "call --- 配置不存在");
            }
            PKManager.getInstance().openPkPanel();
            return null;
        }
    }

    private void scheduleFrame(BattleAnimalView.AnimParam animParam, long delayTime) {
        // Schedules one frame: wait delayTime, decode off the main thread, show on the main
        // thread. showFrame calls back here, so frames chain one at a time, and each link is added
        // to subscriptions so clearing stops the chain.
        Subscription subscription = rx.Observable.just(animParam).subscribeOn(Schedulers.io()).delay(delayTime, TimeUnit.MILLISECONDS)
                .map(animParam1 -> loadFrame(animParam1)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(animParam1 -> showFrame(animParam1), e -> {
                    onFrameError(e);
                });
        subscriptions.add(subscription);
    }

    // Decodes the next frame off the main thread, reusing the previous bitmap
    private static BattleAnimalView.AnimParam loadFrame(BattleAnimalView.AnimParam animParam) {
        // Past the last frame nothing is decoded and the parameter is returned unchanged.
        if (animParam.nextIndex <= animParam.totalCount) {
            // The start time is taken before decoding, so decode time counts against the frame
            // interval.
            animParam.startTime = SystemUtils.getServerTimeMillis();
            animParam.bitmap = KuqunUtils.decodeBitmap(animParam.path
                    + GiftFileUtils.toSafeName(animParam.nextIndex + ".png"), animParam.bitmap);
            animParam.nextIndex++;
        }
        return animParam;
    }

    private void showFrame(BattleAnimalView.AnimParam animParam) {
        if (animParam.bitmap != null && !animParam.bitmap.isRecycled()) {
            animImageView.setImageBitmap(animParam.bitmap);
        }
        // Remaining wait for this frame's slot. For example, startTime 1000, interval 50 and now
        // 1030 give 20ms.
        long nextDelay = animParam.startTime + animParam.interval - SystemUtils.getServerTimeMillis();
        // loadFrame has already advanced nextIndex. After the last frame the image is cleared and
        // the bitmap reference dropped.
        if (animParam.nextIndex <= animParam.totalCount) {
            scheduleFrame(animParam, nextDelay);
        } else {
            animImageView.setImageBitmap(null);
            animParam.bitmap = null;
        }
    }

    /** While the room's full battle animal plays, the bar's own animal frames are hidden. */
    public void setAnimalPlaying(boolean playing) {
        if (animImageView != null) {
            animImageView.setVisibility(playing ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void reset() {
        // Shared by release and resetBattle: it stops the label animation, hides the label, clears
        // the animal image and ends the frame chain.
        if (scoreAnimSet != null) {
            scoreAnimSet.cancel();
            scoreAnimSet.removeAllListeners();
        }
        if (addScoreText != null) {
            addScoreText.setVisibility(GONE);
        }
        if (animImageView != null) {
            animImageView.setImageBitmap(null);
        }
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    private void setBelow(View anchorView, int belowViewId, int topMargin) {
        // anchorView must be a child of a RelativeLayout. The existing params are changed in place
        // without setLayoutParams, so the change appears when the view is next laid out.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) anchorView.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, belowViewId);
        params.topMargin = topMargin;
    }

    // Frame loading errors are ignored
    private static void onFrameError(Throwable e) {}
}
