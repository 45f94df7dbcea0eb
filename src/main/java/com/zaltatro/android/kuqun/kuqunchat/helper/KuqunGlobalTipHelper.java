/*
 * Drives two pieces of a chat screen: a rank counter with a four-second expand-and-collapse
 * animation, and a global tip banner inflated lazily from a ViewStub. showNextTip polls
 * KuqunTipManager, binds the tip's icon, colours and label, sizes the banner to its text, then
 * runs an enter/hold/exit/return animation. The end of that animation calls showNextTip again, so
 * tips chain until the queue is empty. A per-tip CountDownTimer rewrites a countdown inside the
 * text. handleTipAction turns a click on the current tip into room entry, an event or a web
 * dialog, depending on the tip's type.
 */
package com.zaltatro.android.kuqun.kuqunchat.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.kuqun.KuqunNavigationUtils;
import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuqunMsgParser;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunTipManager;
import com.zaltatro.android.kuqun.kuqunchat.KuqunTipManager.TipContent;
import com.zaltatro.android.kuqun.kuqunchat.KuqunTipManager.TipMessage;
import com.zaltatro.android.kuqun.kuqunchat.event.BoolIntEvent;
import com.zaltatro.android.kuqun.kuqunchat.headline.HeadlineManager;
import com.zaltatro.android.kuqun.kuqunchat.headline.HeadlineMessage;
import com.zaltatro.android.kuqun.kuqunchat.model.EmptyBean;
import com.zaltatro.android.kuqun.kuqunchat.themeactivity.Activity520TopBarTracker;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.yusheng.pr.util.GameUrlBuilder;

import de.greenrobot.event.EventBus;

import java.util.TreeMap;

public class KuqunGlobalTipHelper {

    /**
     * Supplies resources and the host context, is told to re-layout its bottom area when the
     * banner appears or vanishes, and is the navigation origin for room entry.
     */
    private KuQunChatFragment fragment;

    private View rootView;
    /**
     * Shared by countText, tipContainer and closeButton, so the listener itself must tell the
     * three views apart.
     */
    private View.OnClickListener clickListener;

    //尾随文字，以及用来展示倒计时进度等信息的view
    private TextView countText;
    private View progressView;
    private View barView;
    /**
     * Built once on the first pop and reused afterwards. It counts 0..40 linearly over 4000 ms, so
     * one unit is about 100 ms, and the thresholds 4, 35 and 39 fall near 400, 3500 and 3900 ms.
     */
    private ValueAnimator countAnimator;
    /**
     * Last animated value seen, so a threshold fires only on the frame that crosses it; it is set
     * to 0 before each run and when the run ends.
     */
    private int lastProgress;

    /**
     * Created lazily by ensureTransition and shared by the rank-counter layout change and the
     * tip's highlight swap.
     */
    private TransitionSet transition;
    /**
     * Right padding of countText in its collapsed state; it is set to 0 while expanded.
     */
    private int paddingOffset;
    private int sideMargin;

    /**
     * The from value of the last bound tip. bindTip compares against it to skip an unneeded
     * background recolour, and the post runnable and the exit listener read it to detect the
     * 2147483645 case.
     */
    private int lastType;

    /**
     * The current tip's animation sequence. Its end listener calls showNextTip, so ending it early
     * (reset, pauseAnimation) also moves on to the next tip.
     */
    private AnimatorSet animatorSet;

    /**
     * Scrolls overlong tip text; showNextTip ends it before binding a new tip so it does not keep
     * moving the new text.
     */
    private AnimatorSet scrollSet;

    /**
     * Rewrites the countdown inside the current tip's text every second; it is cancelled before a
     * new tip is shown or when the tip is dismissed.
     */
    private CountDownTimer countDownTimer;

    public KuqunGlobalTipHelper(KuQunChatFragment fragment, View rootView, View.OnClickListener clickListener) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.clickListener = clickListener;

        countText = (TextView) rootView.findViewById(KuqunResources.IdRes.kuqun_rank_text);
        progressView = rootView.findViewById(KuqunResources.IdRes.kuqun_rank_progress);
        barView = rootView.findViewById(KuqunResources.IdRes.kuqun_rank_bar);

        countText.setOnClickListener(clickListener);

        // Rounds the progress view with the same 15 radius used for the bar background.
        LevelStyleHelper.setRadius(progressView, 15f);

        paddingOffset = fragment.getResources().getDimensionPixelOffset(KuqunResources.DimenRes.kuqun_rank_text_padding_end);
        sideMargin = fragment.getResources().getDimensionPixelOffset(KuqunResources.DimenRes.kuqun_global_tip_side_margin);
    }

    /**
     * Returns both the rank counter and the tip banner to rest. On Android, cancelling
     * countAnimator also runs its onAnimationEnd, which restores width and layout and writes the
     * rank. The default text set below comes after that, so the default text is what remains.
     * Ending animatorSet likewise fires its listener, which polls the next tip.
     */
    public void reset() {
        //取消任何进行中的动画
        if (countAnimator != null && countAnimator.isStarted()) {
            countAnimator.cancel();
        }
        if (animatorSet != null && animatorSet.isStarted()) {
            animatorSet.end();
        }
        //重置文字提示
        countText.setText(KuqunResources.StringRes.kuqun_rank_default);
        updateLayout(false, false);
    }

    /**
     * Ignores the call while a count run is active. With pop=false it only refreshes the rank
     * text.
     */
    public void startCountdown(boolean pop) {
        if (countAnimator != null && countAnimator.isStarted()) {
            return;
        }
        if (pop) {
            // The bar is coloured only the first time; after that refreshBackground recolours it,
            // because that method acts only on a bar that already has a background.
            if (barView.getBackground() == null) {
                LevelStyleHelper.setBackgroundSolid(barView,  KuQunThemeColors.getBackgroundColor(fragment.getHostContext()), 15f);
            }
            // Expands countText to its expanded width under a transition, clears its right padding
            // and shows the bar instead of the progress view.
            updateLayout(true, true);
            if (countAnimator == null) {
                countAnimator = ValueAnimator.ofInt(0, 40).setDuration(4000);
                countAnimator.setInterpolator(new LinearInterpolator());
                countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (Integer) animation.getAnimatedValue();
                        // Comparing against lastProgress rather than testing equality means a
                        // threshold still fires when a frame skips over its exact value, for
                        // example 3 followed by 5 still reports 4.
                        if (value != lastProgress) {
                            if (lastProgress < 4 && value >= 4) {
                                onProgressThreshold(4);
                            }
                            else if (lastProgress < 35 && value >= 35) {
                                onProgressThreshold(35);
                            }
                            else if (lastProgress < 39 && value >= 39) {
                                onProgressThreshold(39);
                            }
                            lastProgress = value;
                        }
                    }
                });
                countAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Android also calls this after cancel(), so the counter is collapsed
                        // without animation and the rank shown whether the run finished or was cut
                        // short.
                        lastProgress = 0;
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) countText.getLayoutParams();
                        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        countText.setLayoutParams(params);
                        updateLayout(false, false);
                        updateCountText();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
            lastProgress = 0;
            countAnimator.cancel();
            countAnimator.start();
        }
        else {
            updateCountText();
        }
    }


    /**
     * Entry point of the tip chain. It calls itself again from the animation end listener and when
     * a polled tip has no time left, and it stops only when the queue yields nothing to show.
     */
    public void showNextTip() {

        // Inflates the banner on the first call only; later calls reuse the same views.
        inflateViews();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (scrollSet != null) {
            scrollSet.end();
        }

        // An empty queue or empty content ends the chain. The manager is told that nothing is
        // current, the banner is hidden, and the fragment re-lays out its bottom area.
        TipMessage tip = KuqunTipManager.getInstance().pollNextTip();
        if (tip == null || TextUtils.isEmpty(tip.getContent())) {
            KuqunTipManager.getInstance().dismissCurrentTip();
            tipContainer.setVisibility(View.GONE);
            fragment.updateBottomContainer();
            return;
        }

        final SpannableStringBuilder content = tip.getContent();
        // bindTip leaves the container INVISIBLE rather than GONE, so it keeps its size for
        // measuring while the enter animation has not yet revealed it.
        bindTip(tip);

        // Computed before posting, so a tip that expires during the post delay is still shown for
        // the full value computed here.
        final long remaining = getRemainingTime(tip);

        tipContainer.post(new Runnable() {
            @Override
            public void run() {
                // Expired time-limited tips are skipped at once. The recursive call polls the
                // following tip, so a run of expired tips is drained in one go.
                if (remaining <= 0) {
                    if (KgLog.isLogEnabled()) {
                        KgLog.logDebugWithTag("KuqunGlobalTipHelper", "停留时长小于0，无法展示，去寻找下一条");
                    }
                    showNextTip();
                    return;
                }

                // Both flags come from lastType, which bindTip has just set to this tip's from
                // value.
                boolean typeOne = lastType == 2147483645;
                boolean typeTwo = lastType == 2147483644;

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipContainer.getLayoutParams();
                // distance is how far the text must scroll to reveal its hidden part; it is 0 when
                // the text fits.
                int distance = layoutTipWidth(content.toString(), params, typeTwo);
                // params.width was just set but may not be laid out yet,
                // so it is used instead of getWidth().
                float containerWidth = params.width;

                //入场
                ObjectAnimator enterAnimator = createEnterAnimator(containerWidth);
                //滑动离场
                ObjectAnimator exit = createExitAnimator(containerWidth, typeOne, remaining);
                //滑动回正
                ObjectAnimator returnAnimator = createReturnAnimator(containerWidth, typeOne);
                // Timeline for a remaining time of 5000 ms: enter 0–500 ms, exit 5500–6000 ms
                // after its start delay, return 6000–6200 ms, then the end listener polls the next
                // tip. For 2147483645 the dismiss animator also starts after enter, with the same
                // delay, so it runs alongside the exit.
                animatorSet = new AnimatorSet();
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.playSequentially(enterAnimator, exit, returnAnimator);
                if (typeOne) {
                    animatorSet.play(enterAnimator).before(createDismissAnimator(remaining));
                }

                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showNextTip();
                    }
                });
                animatorSet.start();
                //文字需要自动滚动
                if (distance > 0) {
                    ObjectAnimator leftAnimator = GiftAnimations.translateX(tipText, 0, -distance, 5000, 800);
                    ObjectAnimator rightAnimator = GiftAnimations.translateX(tipText, -distance, 0, 20, 200);
                    AnimatorSet set = new AnimatorSet();
                    set.setInterpolator(new LinearInterpolator());
                    set.play(leftAnimator).before(rightAnimator);
                    scrollSet = set;
                    set.start();
                }

                triggerThemeAnimation(tip);

                startTipCountdown(tip, remaining);
            }
        });
    }

    /**
     * Types 4 and 5 stay only until validUntil measured from their timestamp, which must be on the
     * elapsedRealtime clock. For example, validUntil 10000, timestamp 1000 and now 4000 give 10000
     * − 3000 = 7000 ms. A validUntil of 0 or less gives 0, and the tip is skipped. Every other
     * type gets a fixed 5000 ms.
     */
    private long getRemainingTime(TipMessage tip) {
        long remaining = 0;
        if (tip.getType() == 4 ||
            tip.getType() == 5) {
            if (tip.getValidUntil() > 0) {
                long now = SystemClock.elapsedRealtime();
                // 当前消息的停留时长
                remaining = tip.getValidUntil() - (now - tip.getTimestamp());
            }
        }
        else {
            remaining = 5000;
        }
        return remaining;
    }

    private void triggerThemeAnimation(TipMessage tip) {
        if (tip == null) {
            return;
        }
        if (tip.getType() == 4) {
            Activity520TopBarTracker.reportTopBarShow();
        }
    }

    /**
     * Runs only when the tip has click info with non-null text and a non-empty prefix. Each tick
     * rebuilds the text from a fresh copy of that template and replaces the countdown with the
     * seconds left, rounded: 4600 ms left shows 5. onFinish does nothing, so the last tick's text
     * stays on screen.
     */
    private void startTipCountdown(TipMessage tip, long remaining) {

        if (tip == null) {
            return;
        }
        TipContent clickInfo = tip.getClickInfo();

        if (clickInfo == null) {
            return;
        }

        final SpannableStringBuilder text = clickInfo.text;
        final String prefix = clickInfo.prefix;
        final String suffix = clickInfo.suffix;

        if (text == null || TextUtils.isEmpty(prefix)) {
            return;
        }

        countDownTimer = new CountDownTimer(remaining, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = Math.round(millisUntilFinished / 1000.0);
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                KuqunMsgParser.replaceCountdown(builder, prefix, seconds, suffix);
                tipText.setText(builder);
            }

            @Override
            public void onFinish() {}
        };
        countDownTimer.start();
    }

    /**
     * At 4 the hint text appears. At 35 the counter collapses under a transition; width and
     * padding are left as they are, because updateLayout(true, false) skips them. At 39 the
     * collapsed right padding comes back and the rank text replaces the hint.
     */
    private void onProgressThreshold(int progress) {
        if (progress == 4) {
            countText.setText(KuqunResources.StringRes.kuqun_rank_progress_hint);
        }
        else if (progress == 35) {
            updateLayout(true, false);
            progressView.setVisibility(View.VISIBLE);
            barView.setVisibility(View.INVISIBLE);
        }
        else if (progress == 39) {
            //调整一下右侧的padding
            countText.setPadding(countText.getPaddingLeft(), 0, paddingOffset ,0);
            updateCountText();
        }
    }

    /**
     * A rank of 0 or less shows the default text instead of a number.
     */
    private void updateCountText() {
        int rank = GroupStatusManager.getInstance().getRank();
        String text = rank > 0 ? fragment.getResources().getString(KuqunResources.StringRes.kuqun_rank_format, rank)
                : fragment.getResources().getString(KuqunResources.StringRes.kuqun_rank_default);
        countText.setText(text);
    }

    /**
     * end() jumps the sequence to its final state, which runs the end listener and so polls the
     * next tip.
     */
    public void pauseAnimation() {
        if (animatorSet != null) {
            animatorSet.end();
        }
    }

    /**
     * 动态背景
     */
    public void refreshBackground() {
        if (barView.getBackground() != null) {
            LevelStyleHelper.setBackgroundSolid(barView,  KuQunThemeColors.getBackgroundColor(fragment.getHostContext()), 15f);
        }
    }

    private void ensureTransition() {
        if (transition == null) {
            transition = new AutoTransition().setOrdering(TransitionSet.ORDERING_TOGETHER).setDuration(500);
        }
    }

    /**
     * animate=true starts a delayed transition on progressView's parent so the changes below
     * animate; with pop=true it also widens countText. Padding is touched only when animate equals
     * pop: (true, true) sets 0, (false, false) sets paddingOffset, and (true, false) leaves it.
     * pop decides whether the bar or the progress view is visible.
     */
    private void updateLayout(boolean animate, boolean pop) {
        if (animate) {
            ensureTransition();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) countText.getLayoutParams();
            if (pop) {
                params.width = fragment.getResources().getDimensionPixelOffset(KuqunResources.DimenRes.kuqun_rank_text_expanded_width);
            }
            countText.setLayoutParams(params);
            TransitionManager.beginDelayedTransition((ViewGroup) progressView.getParent(), transition);
        }
        if (animate == pop) {
            countText.setPadding(countText.getPaddingLeft(), 0, pop ? 0 : paddingOffset, 0);
        }
        progressView.setVisibility(pop ? View.INVISIBLE : View.VISIBLE);
        barView.setVisibility(pop ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * The banner views stay null until inflateViews runs, which is why isTipVisible and dismissTip
     * check tipContainer for null.
     */
    private RelativeLayout tipContainer;
    private RelativeLayout textContainer;
    private TextView tipText;
    private ImageView tipIcon;
    private View background;
    private View highlightView;
    private View badge;
    private TextView extraText;
    private ImageView closeButton;


    public boolean isTipVisible() {
        return tipContainer != null && tipContainer.getVisibility() == View.VISIBLE;
    }

    /** Hides the shown tip and stops its countdown. */
    public void dismissTip() {
        cancelCountdown();
        if (tipContainer != null) {
            tipContainer.setVisibility(View.GONE);
        }
    }

    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The tipContainer null check makes the ViewStub inflate only once; a second inflate of the
     * same stub is not attempted.
     */
    private void inflateViews() {
        if (rootView != null && this.tipContainer == null) {
            ViewStub stub = (ViewStub) rootView.findViewById(KuqunResources.IdRes.kuqun_global_tip_stub);
            stub.inflate();

            tipContainer = (RelativeLayout) rootView.findViewById(KuqunResources.IdRes.kuqun_global_tip_container);
            textContainer = (RelativeLayout) rootView.findViewById(KuqunResources.IdRes.kuqun_global_tip_text_container);
            tipText = (TextView) rootView.findViewById(KuqunResources.IdRes.kuqun_global_tip_text);
            tipIcon = (ImageView) rootView.findViewById(KuqunResources.IdRes.kuqun_global_tip_icon);
            background = rootView.findViewById(KuqunResources.IdRes.kuqun_global_tip_background);
            highlightView = rootView.findViewById(KuqunResources.IdRes.kuqun_global_tip_highlight);
            badge = rootView.findViewById(KuqunResources.IdRes.kuqun_global_tip_badge);
            extraText = (TextView) rootView.findViewById(KuqunResources.IdRes.kuqun_global_tip_label);
            closeButton = (ImageView) rootView.findViewById(KuqunResources.IdRes.kuqun_global_tip_close);

            tipContainer.setOnClickListener(clickListener);
            closeButton.setOnClickListener(clickListener);

            LevelStyleHelper.setBackgroundSolid(background, 0xFFEA2ACD, 15f);
            LevelStyleHelper.setBackgroundGradient(highlightView, 3, new int[]{0xFFEA2ACD, 0xFF39BFBC}, 15f);
        }
    }

    public void handleTipAction() {
        // 不可见，不响应点击事件
        if (tipContainer != null && tipContainer.getVisibility() != View.VISIBLE) {
            return;
        }

        int type = KuqunTipManager.getInstance().getCurrentTipType();
        // Every type except 4 gives up when KuqunUtils.isBlocked says so.
        if (type != 4) {
            if (KuqunUtils.isBlocked(fragment.getHostContext())) { return; }
        }

        // Type 1 tips from source 1 only post an EmptyBean for other listeners.
        if (type == 1
                && KuqunTipManager.getInstance().getCurrentTipFrom() == 1) {
            EventBus.getDefault().post(new EmptyBean());
        }
        else if (type == 3) {
            if (KuQunGroupMembersManager.getInstance().isBusy()) {
                return;
            }
            TipMessage message = KuqunTipManager.getInstance().getCurrentTip();
            if (message != null && message.isHighlight() && isSpecialType(message.getFrom())) {
                int userId = message.getExtraInt();
                // An extraInt of 0 means there is no target room, and one equal to the current
                // group id means the user is already there; either way no navigation happens.
                if (userId == 0 || userId == GroupStatusManager.getInstance().getGroupId()) {
                    return;
                }
                if (KuqunUtils.isBlocked(fragment.getHostContext())) {
                    return;
                }
                Bundle args = new Bundle();
                args.putString("source", "/全站广播");
                args.putInt("enter_room_action", 2);
                KuqunNavigationUtils.checkAndEnterRoom(fragment, userId, false, args, false);
            }
        }
        else if (type == 1
                && KuqunTipManager.getInstance().getCurrentTipFrom() == 2) {
            if (KuQunGroupMembersManager.getInstance().isBusy()) {
                return;
            }
            TipMessage message = KuqunTipManager.getInstance().getCurrentTip();
            if (message != null && message.isHighlight()) {
                int userId = message.getExtraInt();
                if (userId == 0 || userId == GroupStatusManager.getInstance().getGroupId() ) {
                    return;
                }
                if (KuqunUtils.isBlocked(fragment.getHostContext())) {
                    return;
                }
                Bundle args = new Bundle();
                KuqunNavigationUtils.checkAndEnterRoom(fragment, userId, false, args, false);
            }
        }
        else if (type == 4) {
            Activity520TopBarTracker.reportTopBarClick();

            TipMessage message = KuqunTipManager.getInstance().getCurrentTip();
            if (message != null && message.isHighlight() && isSpecialType(message.getFrom())) {
                if (message.getStyle() != null) {
                    int userId = message.getExtraInt();
                    if (userId == 0 || userId == GroupStatusManager.getInstance().getGroupId() ) {
                        return;
                    }
                    Bundle args = new Bundle();
                    args.putString("source", "/主题雨活动");
                    KuqunNavigationUtils.checkAndEnterRoom(fragment, userId, false, args, false);
                }
            }
        }
        else if (type == 5) {
            if (KuQunGroupMembersManager.getInstance().isBusy()) {
                return;
            }
            TipMessage message = KuqunTipManager.getInstance().getCurrentTip();
            if (message != null && !TextUtils.isEmpty(message.getExtraText())
                    && !TextUtils.isEmpty(message.getSubtitle())) {
                TreeMap<String, Object> param = new TreeMap<>();
                param.put("isYs", "1");
                param.put("msgId", message.getSubtitle());
                param.put("giftId", String.valueOf(message.getPriority()));
                param.put("showCustomRocket", "0");
                param.put("bizType", "confessionGift");
                param.put("starKugouId", String.valueOf(GroupStatusManager.getInstance().getAnchorId()));
                param.put("theme", KuQunThemeColors.getChatBgType());
                param.put("roomId", String.valueOf(GroupStatusManager.getInstance().getTeamId()));
                param.put("currentGroupId", String.valueOf(GroupStatusManager.getInstance().getGroupId()));
                param.put("msgGroupId", message.getExtraInt());

                String url = GameUrlBuilder.buildUrl(message.getExtraText(), param);
                WebDialogParams params = WebDialogParams.parseParamsByUrl(url, false);
                params.display = 1;
                EventBus.getDefault().post(new GetCommonWebUrlEvent(url, params));
            }

        }
    }

    /**
     * Binds one tip to the banner views and leaves the container INVISIBLE until the enter
     * animation runs.
     */
    private void bindTip(TipMessage message) {
        tipIcon.setVisibility(View.VISIBLE);

        int type = message.getFrom();
        // From value 1 uses a local drawable. The listed network-icon values load the title as an
        // image URL and hide the icon when it is empty. Any other value hides the icon.
        if (type == 1) {
            tipIcon.setImageResource(KuqunResources.DrawableRes.kuqun_global_tip_chat_icon);
        }
        else if (type == 2
                || type == 2147483645
                || type == 101
                || type == 2147483644
                || type == 2147483643) {
            String url = message.getTitle();
            if (TextUtils.isEmpty(url)) {
                tipIcon.setVisibility(View.GONE);
            }
            else {
                Glide.with(fragment.getHostContext()).load(url).into(tipIcon);
            }
        }
        else {
            tipIcon.setVisibility(View.GONE);
        }

        //刷新背景
        if (lastType != type || type == 101
                || type == 2
                || type == 2147483644
                || type == 2147483643) {
            if (type == 1) {
                LevelStyleHelper.setBackgroundSolid(background, 0xFF834AFF, 15);
            }
            else if (type == 101
                    || type == 2
                    || type == 2147483644
                    || type == 2147483643) {
                LevelStyleHelper.setBackgroundSolid(background, KuQunThemeColors.parseColorHex(message.getActionUrl(), true), 15);
            }
            else {
                LevelStyleHelper.setBackgroundSolid(background, 0xFFEA2ACD, 15);
            }
        }

        // actionText holds the text colour as hex; when it is empty the text falls back to white.
        String textColor = message.getActionText();
        if (TextUtils.isEmpty(textColor)) {
            tipText.setTextColor(Color.WHITE);
        }
        else {
            tipText.setTextColor(KuQunThemeColors.parseColorHex(textColor, true));
        }

        lastType = type;
        background.setVisibility(View.VISIBLE);
        highlightView.setVisibility(View.INVISIBLE);
        tipContainer.setVisibility(View.INVISIBLE);
        tipText.setText(message.getContent());

        // 2147483644 gets an 8dp text start instead of 3dp and doubled label padding. The close
        // button is shown only for 2147483644 and 2147483643.
        boolean toHeadline = type == 2147483644;
        boolean closable = type == 2147483643;

        int holeStart = SystemUtils.dpToPx(3f);
        int textStart = toHeadline ? SystemUtils.dpToPx(8f) : holeStart;

        KuqunTipManager.TipStyle style = message.getStyle();
        int userId = message.getExtraInt();
        // The label shows only for a styled special-type tip whose target is a real room other
        // than the current one. STYLE_DOUBLE selects gradient type 3, any other style type 1. The
        // text container drops its 5dp right padding because the label follows it.
        if (style != null && isSpecialType(type)
                && userId > 0 && userId != GroupStatusManager.getInstance().getGroupId()) {
            extraText.setText(style.getLabel());
            extraText.setTextColor(style.getSpanStart());
            int gradientType = style.getSpanEnd() == KuqunTipManager.TipStyle.STYLE_DOUBLE ? 3 : 1;
            int padding = toHeadline ? holeStart << 1 : holeStart;
            extraText.setPadding(padding, 0, padding, 0);
            LevelStyleHelper.setBackgroundGradient(extraText, gradientType, style.getColors(), 15);

            extraText.setVisibility(View.VISIBLE);
            textContainer.setPadding(textStart, 0, 0, 0);
        }
        else {
            extraText.setVisibility(View.GONE);
            textContainer.setPadding(textStart, 0, SystemUtils.dpToPx(5f), 0);
        }
        closeButton.setVisibility(!toHeadline && !closable ? View.GONE : View.VISIBLE);
    }

    /**
     * @param tip
     * @param isFromHeadline
     * @return 超出宽度
     */
    private int layoutTipWidth(String tip, RelativeLayout.LayoutParams layoutParams, boolean isFromHeadline) {
        // Returns the overflow to scroll and sets the container width. For example, with text
        // 1200, icon 40, badge 0, left padding 9, 19dp = 57, levelWidth 45 and screenWidth 1032,
        // the total is 1306 and the container 1351, which is more than 1032. Then desire = 987,
        // temp = (987 − 106) / 2 = 440, offset = 1351 − 987 + 440 = 804, and the width becomes
        // 987. Headline tips always take the full width minus twice levelWidth.
        int tipWidth = (int) tipText.getPaint().measureText(tip);
        // 文字 + icon的宽度（x轴方向）
        int tipTotalWidth = tipWidth;
        if (tipIcon.getVisibility() == View.VISIBLE) {
            tipTotalWidth += fragment.getResources().getDimensionPixelSize(KuqunResources.DimenRes.kuqun_global_tip_icon_size);
        }

        // 小红点宽度、文字容器padding及额外间距
        tipTotalWidth += badge.getWidth()
                + textContainer.getPaddingLeft() + SystemUtils.dpToPx(19f);

        int levelWidth = LevelStyleHelper.getEdgeMargin() +
                (isFromHeadline ? 0 : SystemUtils.dpToPx(5f));

        int offset = 0;
        int fullWidth = SystemUtils.getScreenWidthFromResources(fragment.getHostContext());
        // 展示区域除去margin之后的宽度
        int screenWidth = fullWidth
                - (isFromHeadline ? levelWidth : sideMargin);

        int containerWidth = tipTotalWidth + levelWidth;
        if (screenWidth < containerWidth) {
            int desire = screenWidth - levelWidth;
            int temp = (desire - (tipTotalWidth - tipWidth)) / 2;
            offset = containerWidth - desire + temp;
            tipTotalWidth = desire;
        }

        layoutParams.width = isFromHeadline ? (fullWidth - (levelWidth << 1)) : (tipTotalWidth);
        tipContainer.setLayoutParams(layoutParams);
        return offset;
    }

    /**
     * Slides the banner in from one width to the left. On start it makes the banner visible and
     * lets the fragment re-layout around it.
     */
    private ObjectAnimator createEnterAnimator(float containerWidth) {
        // 入场
        ObjectAnimator enterAnimator = GiftAnimations.translateX(tipContainer, -containerWidth, 0f, 500, 0);
        enterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                tipContainer.setVisibility(View.VISIBLE);
                fragment.updateBottomContainer();
            }
        });
        return enterAnimator;
    }

    /**
     * Waits remainTime, then spends 500 ms sliding right by getSlideDistance while fading when
     * fromDede, or sliding left by its own width otherwise. On start, a 2147483645 tip swaps to
     * the highlight view under a transition. On end, the text is cleared and the banner hidden.
     */
    private ObjectAnimator createExitAnimator(float containerWidth, boolean fromDede, long remainTime) {
        // 滑动离场
        // 水平滚动
        PropertyValuesHolder translateX = PropertyValuesHolder.ofFloat("translationX",
                0, fromDede ? getSlideDistance() : -containerWidth);
        // 是否需要进行透明动画
        ObjectAnimator animator;
        if (fromDede) {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
            animator = ObjectAnimator.ofPropertyValuesHolder(tipContainer, alpha, translateX);
        }
        else {
            animator = ObjectAnimator.ofPropertyValuesHolder(tipContainer, translateX);
        }
        animator.setDuration(500);
        animator.setStartDelay(remainTime);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // 切换为高亮背景
                if (lastType == 2147483645) {
                    ensureTransition();
                    TransitionManager.beginDelayedTransition(tipContainer, transition);
                    background.setVisibility(View.INVISIBLE);
                    highlightView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 状态重置为不可见
                tipText.setText("");
                tipContainer.setVisibility(View.INVISIBLE);
            }
        });
        return animator;
    }

    /**
     * Moves the hidden banner back to translation 0, and alpha 1 when fromDede, in 200 ms, so the
     * next tip's enter animation starts from a clean state.
     */
    private ObjectAnimator createReturnAnimator(float containerWidth, boolean fromDede) {
        // 滑动回正
        // 水平滚动
        PropertyValuesHolder translateX1 = PropertyValuesHolder.ofFloat("translationX",
                fromDede ? getSlideDistance() : -containerWidth, 0);
        // 是否需要进行透明动画
        ObjectAnimator animator;
        if (fromDede) {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
            animator = ObjectAnimator.ofPropertyValuesHolder(tipContainer, alpha, translateX1);
        }
        else {
            animator = ObjectAnimator.ofPropertyValuesHolder(tipContainer, translateX1);
        }
        animator.setDuration(200);
        return animator;
    }

    /**
     * Animates translationY from 0 to 0, so nothing moves. It acts as a timer whose end runs
     * startDelay + 400 ms later. If the current tip is type two, the headline's spare time is
     * reduced by the seconds since it was created: 30 spare and 12 passed leave 18. The event
     * carries 2 when the headline's timestamp matches the current tip id, otherwise 1. With no
     * spare time left, getNewestMessage(true) is called instead.
     */
    private ObjectAnimator createDismissAnimator(long startDelay) {
        PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", 0, 0);
        ObjectAnimator dismissAnimator = ObjectAnimator.ofPropertyValuesHolder(tipContainer, translateY);
        dismissAnimator.setDuration(400);
        dismissAnimator.setStartDelay(startDelay);
        dismissAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (KgLog.isLogEnabled()) {
                    KgLog.logDebugWithTag("KuqunGlobalTipHelper", "onAnimationEnd "
                            + KuqunTipManager.getInstance().isCurrentTypeTwo() + ", " + KuqunTipManager.getInstance().getCurrentTipId());
                }
                if (KuqunTipManager.getInstance().isCurrentTypeTwo()) {
                    HeadlineMessage headline = HeadlineManager.getInstance().getNewestMessage(false);
                    if (headline == null) {
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("KuqunGlobalTipHelper", "onAnimationEnd 未获取到头条消息");
                        }
                        return;
                    }
                    long timestamp = KuqunTipManager.getInstance().getCurrentTipId();
                    int pass = (int) ((SystemUtils.getServerTimeMillis() - headline.getCreateTime()) / 1000);
                    int spare = headline.getSpareTime() - pass;
                    if (spare > 0) {
                        headline.setSpareTime(spare);
                        int type = 1;
                        if (timestamp == headline.getTimestamp()) {
                            type = 2;
                        }
                        EventBus.getDefault().post(new BoolIntEvent(false, type));
                        if (KgLog.isLogEnabled()) {
                            KgLog.logDebugWithTag("KuqunGlobalTipHelper", "onAnimationEnd 通知显示头条");
                        }
                    }
                    else {
                        HeadlineManager.getInstance().getNewestMessage(true);
                    }
                }
            }
        });
        return dismissAnimator;
    }

    /**
     * Screen width minus sideMargin minus 10dp. For example, 1080 − 48 − 30 = 1002 px.
     */
    private int getSlideDistance() {
        return SystemUtils.getScreenWidthFromResources(fragment.getHostContext()) - sideMargin - SystemUtils.dpToPx(10f);
    }

    /**
     * The three from values that may carry a label and a target room, as checked by bindTip and
     * handleTipAction.
     */
    private boolean isSpecialType(int from) {
        return from == 101
                || from == 2147483644
                || from == 2147483643;
    }
}
