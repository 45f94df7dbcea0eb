/*
 * Shows a white rounded tips card in the chat screen that offers a free gift, a recharge discount
 * ticket or an interactive-play prompt, and routes the card's action button to the matching
 * behavior. Each show method fills the card, sets tipType and calls slideIn, which widens the chat
 * list's bottom margin by slideDistance, lifts the title by the same amount and slides the card in
 * from the left. hide runs slideOut, which undoes this in two steps, one after the other. The
 * isAnimating and isHiding flags keep the two animations from overlapping, and running animators
 * are tracked in animators so onDestroy and reset can cancel them. fetchH5Url supplies the URL
 * that the interactive-play tip opens and schedules that tip once per user.
 */
package com.zaltatro.android.kuqun.kuqunchat.freshman;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.KuqunPreference;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.KuqunChatSendGiftDele;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunDiscountTicketEntity;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunFreeGiftEntity;
import com.zaltatro.android.kuqun.kuqunchat.freshman.a.JumpUrl;
import com.zaltatro.android.kuqun.kuqunchat.freshman.b.FreshmanSigner;
import com.zaltatro.android.kuqun.kuqunchat.freshman.protocol.FreshmanApi;
import com.zaltatro.android.kuqun.kuqunchat.freshman.protocol.H5UrlEntity;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.ktvgift.AbsKuqunSendGift;
import com.zaltatro.android.kuqun.officialchannel.YSChannelManager;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.base.interpolator.ShowInterpolator;
import com.zaltatro.common.base.interpolator.HideInterpolator;
import com.zaltatro.common.session.UserInfoHelper;
import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.network.NetworkCallbacks;
import com.zaltatro.dorvatia.allinone.sdk.main.browser.WebDialogParams;
import com.zaltatro.dorvatia.allinone.watch.browser.event.GetCommonWebUrlEvent;
import com.zaltatro.yusheng.allinone.provider.cached.CachedStatisticsProvider;
import com.zaltatro.yusheng.base.AbsYSViewDelegate;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class YsFreshmanTipsDelegate extends AbsYSViewDelegate implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView titleView;
    private View hintView;
    private View tipsView;

    private ImageView iconView;
    private TextView messageView;
    private ImageView closeButton;
    private TextView actionButton;

    private KuqunFreeGiftEntity freeGift;
    private KuqunDiscountTicketEntity discountTicket;
    private AbsKuqunSendGift sendGift;

    /**
     * Animators started by slideIn or slideOut; each removes itself when it ends, and onDestroy
     * and reset cancel whatever is still listed.
     */
    private List<Animator> animators = new ArrayList<>();

    /**
     * Set for the whole of slideIn until its card animator ends or either of its animators is
     * cancelled; while set, both slideIn and slideOut return early.
     */
    private boolean isAnimating;
    /**
     * Set for the whole of slideOut until its second (margin) step ends or a step is cancelled;
     * while set, both slideIn and slideOut return early.
     */
    private boolean isHiding;
    /**
     * With fastMode false, slideIn runs 360 ms and each slideOut step runs 320 ms.
     */
    private boolean fastMode = false;

    /**
     * 62 dp in pixels, e.g. 186 px at density 3: how far the list's bottom margin grows and the
     * title moves up while the card is shown.
     */
    private int slideDistance;
    /**
     * The list's bottom margin captured at slideIn; slideOut animates back to this value.
     */
    private int originalBottomMargin;

    // 1: free gift, 2: discount ticket, 3: interactive play tip
    private int tipType = 0;


    /**
     * Empty until fetchH5Url succeeds; it is signed and opened by the interactive-play action.
     */
    private String h5Url = "";


    public YsFreshmanTipsDelegate(KuQunChatFragment fragment, View anchorView) {
        super(fragment, anchorView);
        // Registers this delegate as an observer of the fragment's lifecycle.
        fragment.getLifecycle().addObserver(this);
        initViews();
        slideDistance = SystemUtils.dpToPx(this.fragment.getHostContext(), 62.0F);
    }

    private void initViews() {
        recyclerView = fragment.getView().findViewById(R.id.kuqun_chat_list);
        titleView = fragment.getView().findViewById(R.id.kuqun_chat_title);
        hintView = fragment.getView().findViewById(R.id.kuqun_chat_hint);
        // On first creation the stub is inflated in place; once inflated, the stub id no longer
        // resolves, so the already inflated layout is looked up by its own id.
        View stubView = fragment.getView().findViewById(R.id.ys_freshman_tips_stub);
        if (stubView instanceof ViewStub) {
            tipsView = ((ViewStub) stubView).inflate();
        } else {
            tipsView = fragment.findViewById(R.id.ys_freshman_tips_layout);
        }
        // If neither lookup finds the card, tipsView stays null and every show method returns
        // without doing anything.
        if (tipsView != null) {
            LevelStyleHelper.setBackgroundSolid(tipsView, Color.WHITE, 10.0F);
            iconView = tipsView.findViewById(R.id.ys_freshman_tips_icon);
            messageView = tipsView.findViewById(R.id.ys_freshman_tips_message);
            closeButton = tipsView.findViewById(R.id.ys_freshman_tips_close);
            actionButton = tipsView.findViewById(R.id.ys_freshman_tips_action);
            closeButton.setOnClickListener(this);
            actionButton.setOnClickListener(this);
        }
    }


    /**
     * Fills the action button with the current theme background at a 15 corner radius; each show
     * method calls it so theme changes reach the button.
     */
    public void layoutActionButton() {
        if (isActivityUnusable()) {
            return;
        }
        int backgroundColor = KuQunThemeColors.getBackgroundColor(fragment.getHostContext());
        LevelStyleHelper.setBackgroundSolid(actionButton, backgroundColor, 15.0F);
    }

    /**
     * freeGift is dereferenced at once, so it must not be null; the text and image are replaced
     * before slideIn, even if slideIn then returns early because an animation is running.
     */
    public void showFreeGift(KuqunFreeGiftEntity freeGift) {
        if (isActivityUnusable() || tipsView == null) {
            return;
        }
        tipType = 1;

        this.freeGift = freeGift;
        messageView.setText(freeGift.getContext());
        com.bumptech.glide.Glide.with(getContext())
                .load(freeGift.getGiftImg())
                .into(iconView);
        actionButton.setText("免费送出");
        layoutActionButton();
        slideIn();
        if (hintView != null) {
            // INVISIBLE rather than GONE, so the hint keeps its space in the layout while the card
            // is up.
            hintView.setVisibility(View.INVISIBLE);
        }
        // "1" records a show; onClick reports "2" under the same key when the action button is
        // tapped.
        CachedStatisticsProvider.INSTANCE.reportStat(AppContext.getAppContext(), "ys_newroom_free_gift_show", "1");

    }

    public void showDiscountTicket(KuqunDiscountTicketEntity discountTicket) {
        if (isActivityUnusable() || tipsView == null) {
            return;
        }
        tipType = 2;
        this.discountTicket = discountTicket;
        messageView.setText(discountTicket.getContext());
        com.bumptech.glide.Glide.with(getContext())
                .load(discountTicket.getCouponImg())
                .into(iconView);
        actionButton.setText("去充值");
        layoutActionButton();
        slideIn();
        if (hintView != null) {
            hintView.setVisibility(View.INVISIBLE);
        }
        CachedStatisticsProvider.INSTANCE.reportStat(AppContext.getAppContext(), "ys_newroom_recharge_coupon_show", "1");
    }

    /**
     * Called only from the delayed task in fetchH5Url; once its slide-in ends, slideIn schedules
     * an automatic hide 8 seconds later.
     */
    private void showGameTip() {
        if (isActivityUnusable() || tipsView == null) {
            return;
        }
        tipType = 3;
        messageView.setText("互动玩法上线了，去开启和观众一起玩吧");
        iconView.setImageResource(R.drawable.ys_freshman_interactive_play_icon);
        actionButton.setText("去设置");
        layoutActionButton();
        slideIn();
        if (hintView != null) {
            hintView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Asks the server, for the current team, whether an interactive-play page is available; it
     * skips the request entirely while the official channel is active.
     */
    public void fetchH5Url() {
        // Cleared first so that a skipped or failed request leaves no stale URL for the
        // interactive-play action.
        h5Url = "";
        if (YSChannelManager.INSTANCE.isChannelActive()) {
            return;
        }
        FreshmanApi.INSTANCE.checkHasPower(
                String.valueOf(GroupStatusManager.getInstance().getTeamId()),
                new NetworkCallbacks.ObjectCallback<H5UrlEntity>() {
                    @Override
                    public void onSuccess(H5UrlEntity obj) {
                        handleH5Url(obj);
                    }

                    @Override
                    public void onFail(Integer code, String msg) {

                    }

                    @Override
                    public void onNetworkError() {

                    }

                    public void handleH5Url(H5UrlEntity obj) {
                        // The response can arrive after the screen is gone, so the callback checks
                        // again before touching state.
                        if (isActivityUnusable()) {
                            return;
                        }
                        if (obj != null && !TextUtils.isEmpty(obj.getH5Url())) {
                            h5Url = obj.getH5Url();
                            EventBus.getDefault().post(new JumpUrl(h5Url));
                            // The tip is offered only when the group allows heartbeats and this
                            // user has not yet been shown it.
                            if (GroupStatusManager.getInstance().canSendHeartbeat()
                                    && !KuqunPreference.isInteractiveTipsShown(UserInfoHelper.getUserId())) {
                                fragment.getUiHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isActivityUnusable()) {
                                            return;
                                        }
                                        showGameTip();
                                        // Marked as shown only after the delayed task passes its
                                        // own activity check; if the screen is gone after 30 s, a
                                        // later fetch can schedule the tip again.
                                        KuqunPreference.setInteractiveTipsShown(UserInfoHelper.getUserId(), true);
                                    }
                                }, 30 * 1000);
                            }

                        }
                    }
                });

    }


    /**
     * Returns 0 for a null view or for layout params that carry no margins.
     */
    private int getBottomMargin(View view) {
        if (view == null) {
            return 0;
        }
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams =
                    (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            return marginParams.bottomMargin;
        }
        return 0;
    }


    /**
     * Runs two animators at the same time: one grows the list's bottom margin and lifts the title,
     * the other slides the card in from the left.
     */
    private void slideIn() {
        if (recyclerView == null || tipsView == null
                || isActivityUnusable()
                || isAnimating
                || isHiding) {
            return;
        }

        isAnimating = true;

        if (tipsView != null) {
            // Kept invisible until the card animator starts and has moved it off screen, so it
            // never flashes at its old position.
            tipsView.setVisibility(View.INVISIBLE);
        }
        originalBottomMargin = getBottomMargin(recyclerView);

        int durationValue = fastMode ? 3000 : 360;
        // E.g. with a 20 px margin and a 186 px slideDistance, the margin animates from 20 to 206.
        ValueAnimator marginAnimator = ValueAnimator.ofInt(originalBottomMargin,
                originalBottomMargin + slideDistance);
        marginAnimator.setInterpolator(new ShowInterpolator());
        marginAnimator.setDuration(durationValue);
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (recyclerView == null || isActivityUnusable()) {
                    return;
                }

                int value = StringUtil.parseIntOrDefault(animation.getAnimatedValue().toString(), 0);
                // Any animated value above the expanded margin is skipped, so an interpolator that
                // overshoots never pushes the list further than slideDistance.
                if (value <= originalBottomMargin + slideDistance) {
                    setBottomMargin(recyclerView, value);
                }
                if (titleView != null) {
                    // The title moves up in step with progress: at fraction 0.5 with 186 px it
                    // sits at -93.
                    titleView.setTranslationY(-slideDistance * animation.getAnimatedFraction());
                }
            }
        });

        int translateDurationValue = !fastMode ? 360 : 3000;
        // Runs from -1 (fully off to the left) to 0 (in place); setTranslation turns this into an
        // X offset.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(-1f, 0f);
        alphaAnimator.setInterpolator(new ShowInterpolator());
        alphaAnimator.setDuration(translateDurationValue);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = StringUtil.parseFloatOrDefault(animation.getAnimatedValue().toString(), 0.0F);
                setTranslation(value);
            }
        });
        // isAnimating is cleared by the card animator's end, not here; both animators use the same
        // duration.
        marginAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }
        });

        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Moves the card off screen before making it visible, so the slide starts from
                // outside the view.
                setTranslation(-1);
                if (tipsView != null) {
                    tipsView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (tipType == 3) {
                    // Only the interactive-play tip hides itself, 8000 ms after it is fully shown.
                    scheduleHide(1000 * 8);
                }
                animators.remove(alphaAnimator);
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }
        });
        animators.add(marginAnimator);
        animators.add(alphaAnimator);
        marginAnimator.start();
        alphaAnimator.start();
    }

    /**
     * Posted on tipsView so that slideOut and onDestroy can remove the pending hide before it
     * fires.
     */
    public void scheduleHide(int duration) {
        if (tipsView != null) {
            tipsView.postDelayed(hideRunnable, duration);
        }
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Does nothing unless the card is visible and no slide is running.
     */
    public void hide() {
        slideOut();
    }

    /**
     * Two steps run one after the other: first the card slides out to the left and is set to GONE,
     * then the list margin and the title animate back.
     */
    private void slideOut() {
        if (recyclerView == null
                || isActivityUnusable()
                || isAnimating
                || isHiding
                || tipsView == null
                || tipsView.getVisibility() != View.VISIBLE) {
            return;
        }
        isHiding = true;
        if (tipsView != null) {
            // Drops any pending auto-hide so it cannot fire again after this manual or scheduled
            // close.
            tipsView.removeCallbacks(hideRunnable);
        }

        int alphaDurationValue = fastMode ? 2000 : 320;
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, -1f);
        alphaAnimator.setInterpolator(new HideInterpolator());
        alphaAnimator.setDuration(alphaDurationValue);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = StringUtil.parseFloatOrDefault(animation.getAnimatedValue().toString(), 0.0F);
                setTranslation(value);
            }
        });

        int durationValue = fastMode ? 1000 : 320;

        // Starts from the current margin rather than the expanded one, and is started only when
        // the card step ends.
        ValueAnimator marginAnimator = ValueAnimator.ofInt(getBottomMargin(recyclerView), originalBottomMargin);
        marginAnimator.setDuration(durationValue);
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = StringUtil.parseIntOrDefault(animation.getAnimatedValue().toString(), 0);
                setBottomMargin(recyclerView, value);
                if (titleView != null) {
                    // The title goes from -slideDistance at the start back to 0 at the end.
                    titleView.setTranslationY(-slideDistance * (1 - animation.getAnimatedFraction()));
                }
            }
        });
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (tipsView != null) {
                    // Only after the card is gone does the margin step start and join the tracked
                    // animators.
                    tipsView.setVisibility(View.GONE);
                }
                animators.remove(alphaAnimator);
                marginAnimator.start();
                animators.add(marginAnimator);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isHiding = false;
            }
        });
        marginAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared only here, at the end of the second step, so show and hide requests are
                // ignored for both steps, about 640 ms.
                isHiding = false;
                animators.remove(marginAnimator);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isHiding = false;
            }
        });
        alphaAnimator.start();
        animators.add(alphaAnimator);
    }

    /**
     * Reassigns the params so the view lays out again; does nothing for a null view or params
     * without margins.
     */
    private void setBottomMargin(View view, int margin) {
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams =
                    (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginParams.bottomMargin = margin;
            view.setLayoutParams(marginParams);
        }
    }

    /**
     * Accepts only fractions in [-1, 0]: with 235 dp + 10 dp at density 3 (735 px), -1 gives -735
     * px (off screen) and 0 gives 0.
     */
    private void setTranslation(float fraction) {
        if (tipsView == null || fraction < -1 || fraction > 0) {
            return;
        }
        int margin = SystemUtils.dpToPx(10.0F);
        int slideDistance = SystemUtils.dpToPx(235.0F);
        tipsView.setTranslationX((slideDistance + margin) * (fraction));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ys_freshman_tips_close) {
            hide();
        } else if (v.getId() == R.id.ys_freshman_tips_action) {
            if (tipType == 1) {
                if (freeGift != null) {
                    // Stays 0 when the gift id is missing or not a number.
                    int giftId = 0;
                    try {
                        giftId = Integer.parseInt(freeGift.getGiftId());
                    } catch (Exception ignore) {
                    }
                    // Sends the free gift at the current play offset, then hides the card whether
                    // or not a gift was present.
                    fragment.sendGiftWithCount(fragment.getPlayOffset(),
                            false, giftId);
                }
                hide();
                CachedStatisticsProvider.INSTANCE.reportStat(AppContext.getAppContext(), "ys_newroom_free_gift_show", "2");

            } else if (tipType == 2) {
                // The sender is obtained on first use for the current anchor.
                getSendGift().release();
                hide();
                CachedStatisticsProvider.INSTANCE.reportStat(AppContext.getAppContext(), "ys_newroom_recharge_coupon_show", "2");
            } else if (tipType == 3) {
                // Signs the URL from fetchH5Url and posts an event that opens it in a web dialog.
                String signUrl = FreshmanSigner.INSTANCE.sign(h5Url);
                WebDialogParams params = WebDialogParams.parseParamsByUrl(signUrl, false);
                params.display = 1;
                EventBus.getDefault().post(
                        new GetCommonWebUrlEvent(signUrl, params));
                hide();
            }
        }
    }


    /**
     * Obtained lazily for the current anchor and kept until reset clears it.
     */
    private AbsKuqunSendGift getSendGift() {
        if (sendGift == null) {
            sendGift = KuqunChatSendGiftDele.getInstance().obtainGift(
                    GroupStatusManager.getInstance().getAnchorId(), 0, false);
        }
        return sendGift;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Iterates over a copy because cancel runs the listeners, which remove entries from
        // animators or add new ones to it.
        for (Animator animator : new ArrayList<>(animators)) {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
        }
        animators.clear();
        if (tipsView != null) {
            // Removes a pending auto-hide so it cannot run after destruction.
            tipsView.removeCallbacks(hideRunnable);
        }
    }

    /**
     * Starts a hide, then cancels every tracked animator in reverse order and clears the tip type,
     * URL and cached sender.
     */
    public void reset() {
        hide();
        tipType = 0;
        if (animators != null) {
            for (int i = animators.size() - 1; i >= 0; i--) {
                animators.get(i).cancel();
            }
            animators.clear();
        }
        h5Url = "";
        // Dropped so the next recharge action obtains a sender for whatever anchor is current
        // then.
        sendGift = null;
    }

    @Override
    protected String getLogTag() {
        return "YsFreshmanTipsDelegate";
    }
}
