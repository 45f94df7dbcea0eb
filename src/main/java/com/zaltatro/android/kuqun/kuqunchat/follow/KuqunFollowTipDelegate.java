/*
 * Shows a card for the member returned by the members manager, sliding it in over the chat screen
 * as one of the tips dispatched through GoldRewardTipsManager. Showing runs two animators at once:
 * one raises the chat list's bottom margin by the tip height and moves the title up, while the
 * other slides the card in from the left. The slide's end schedules a hide six seconds later.
 * Hiding slides the card out, then restores the margin and title, and asks the manager to dispatch
 * the next tip.
 */
package com.zaltatro.android.kuqun.kuqunchat.follow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.kuqun.KuqunResources;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.android.kuqun.golderreward.tips.GoldRewardTipsManager;
import com.zaltatro.android.kuqun.golderreward.tips.RewardTipHandler;
import com.zaltatro.android.kuqun.kuqunMembers.Data.KuQunGroupMembersManager;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.helper.KuQunThemeColors;
import com.zaltatro.android.kuqun.stat.KuqunStatEvents;
import com.zaltatro.android.netmusic.network.NetMusicNetworkChecker;
import com.zaltatro.common.base.interpolator.HideInterpolator;
import com.zaltatro.common.base.interpolator.ShowInterpolator;
import com.zaltatro.common.statistics.dispatch.BiTraceSender;
import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.framework.stats.event.IndexedEvent;
import com.zaltatro.yusheng.base.AbsYSViewDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注提示弹窗
 */
public class KuqunFollowTipDelegate extends AbsYSViewDelegate implements View.OnClickListener, RewardTipHandler {
    /**
     * Chat list whose bottom margin is animated to make room for the card.
     */
    private RecyclerView recyclerView;
    private TextView titleText;
    private View tipView;

    private ImageView avatarView;
    private TextView nameView;
    private TextView descView;
    private ImageView closeButton;
    private TextView chatButton;
    /**
     * Member shown on the card. A value of 0 means bindMember found no member, and the chat button
     * then does nothing.
     */
    private long memberId;

    /**
     * showing runs from startShowAnimation until the slide-in ends or a show animator is
     * cancelled. hiding runs until the margin animator ends or a hide animator is cancelled. While
     * either is set, further show and hide requests are ignored.
     */
    private boolean showing;
    private boolean hiding;
    /**
     * Started animators, kept so onDestroy can cancel them; end listeners remove some entries.
     */
    private List<Animator> animators = new ArrayList<>();
    /**
     * List bottom margin captured when showing starts; hiding animates the margin back to this
     * value.
     */
    private int baseBottomMargin;
    // 为 true 时使用较长的动画时长
    private boolean longDisplay = false;
    /**
     * A single shared instance, so removeCallbacks can cancel the delayed hide that scheduleHide
     * posted.
     */
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            hide();
        }
    };
    /**
     * Card height in pixels (62dp). It is used both as the margin increase and as the title's
     * upward shift.
     */
    private int tipHeight;

    public KuqunFollowTipDelegate(KuQunChatFragment viewDelegateHandler, View parentView) {
        super(viewDelegateHandler, parentView);
        // initViews reads fragment.getView(), so the fragment's view must already exist when this
        // delegate is built.
        viewDelegateHandler.getLifecycle().addObserver(this);
        initViews();
        tipHeight = SystemUtils.dpToPx(fragment.getHostContext(), 62f);
    }

    private void initViews() {
        recyclerView = fragment.getView().findViewById(KuqunResources.IdRes.kuqun_chat_list);
        titleText = fragment.getView().findViewById(KuqunResources.IdRes.kuqun_chat_title);

        // The first time, the stub is inflated. If the id no longer resolves to a ViewStub, the
        // layout has already been inflated and is looked up by its own id.
        View stubView = fragment.getView().findViewById(KuqunResources.IdRes.follow_tip_stub);
        if (stubView instanceof ViewStub) {
            tipView = ((ViewStub) stubView).inflate();
        } else {
            tipView = fragment.findView(KuqunResources.IdRes.follow_tip_layout);
        }

        // Without a card view, every later method returns early because each one checks tipView.
        if (tipView != null) {
            LevelStyleHelper.setBackgroundSolid(tipView, -1, 10f);
            avatarView = tipView.findViewById(KuqunResources.IdRes.follow_tip_avatar);
            nameView = tipView.findViewById(KuqunResources.IdRes.follow_tip_name);
            descView = tipView.findViewById(KuqunResources.IdRes.follow_tip_desc);
            closeButton = tipView.findViewById(KuqunResources.IdRes.follow_tip_close);
            closeButton.setOnClickListener(this);
            chatButton = tipView.findViewById(KuqunResources.IdRes.follow_tip_chat);
            chatButton.setOnClickListener(this);
        }
    }

    /**
     * Called when the tip manager gives this delegate its turn. It returns true even when show()
     * ends up displaying nothing.
     */
    @Override
    public boolean dispatchMsg() {
        show();
        return true;
    }

    private boolean bindMember() {
        if (tipView == null) {
            return false;
        }
        // A null member makes bindMember return false, so show() starts no animation.
        KuQunMember member = KuQunGroupMembersManager.getInstance().getTipMember();
        if (member == null) {
            // 数据出错就不显示
            memberId = 0L;
            return false;
        }
        memberId = member.getMember_id();
        KuqunUtils.loadImage(avatarView, member.getImg(), KuqunResources.DimenRes.follow_tip_avatar_default);
        nameView.setText(member.getName());

        applyTheme();
        return true;
    }

    public void applyTheme() {
        if (isActivityUnusable()) {
            return;
        }
        int themeColor = KuQunThemeColors.getThemeColor();
        LevelStyleHelper.setBackgroundSolid(chatButton, themeColor, 15f);
        LevelStyleHelper.setBackgroundStroked(avatarView, 0, 25f, themeColor, 2F);
    }

    @Override
    public boolean isShowing() {
        return tipView != null && tipView.getVisibility() == View.VISIBLE;
    }

    public void show() {
        if (isActivityUnusable()) {
            return;
        }
        if (bindMember()) {
            startShowAnimation();
        }
    }

    /**
     * Returns 0 for a null view or for layout params without margins.
     */
    private int getBottomMargin(View view) {
        if (view == null) {
            return 0;
        }
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).bottomMargin;
        }
        return 0;
    }

    private void startShowAnimation() {
        if (recyclerView == null || tipView == null || isActivityUnusable()) {
            return;
        }
        if (showing || hiding) {
            return;
        }
        showing = true;
        if (tipView != null) {
            // The card is laid out but stays unseen until anim2 starts and shifts it off to the
            // left.
            tipView.setVisibility(View.INVISIBLE);
        }

        baseBottomMargin = getBottomMargin(recyclerView);
        // 360 ms normally and 3000 ms with longDisplay; anim2 uses the same pair, so both
        // animators finish together.
        final int animDuration = longDisplay ? 3000 : 360;
        // For example, a base margin of 20 px and a tip height of 186 px animate the margin from
        // 20 to 206.
        ValueAnimator anim1 = ValueAnimator.ofInt(baseBottomMargin, baseBottomMargin + tipHeight);
        anim1.setInterpolator(new ShowInterpolator());
        anim1.setDuration(animDuration);
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                if (recyclerView == null || isActivityUnusable()) {
                    return;
                }
                // The animated value is read through its string form, and a failed parse gives 0.
                int margin = StringUtil.toInt(animation.getAnimatedValue().toString(), 0);
                // Every value, including the final one, is applied to the list.
                setBottomMargin(recyclerView, margin);
                if (titleText != null) {
                    // The title moves up by the same fraction of tipHeight and reaches -tipHeight
                    // at the end.
                    titleText.setTranslationY(-tipHeight * animation.getAnimatedFraction());
                }
            }
        });

        final int slideDuration = !longDisplay ? 360 : 3000;
        // At -1 the card sits one available width plus 10dp to the left; 0 is its resting place.
        ValueAnimator anim2 = ValueAnimator.ofFloat(-1f, 0f);
        anim2.setInterpolator(new ShowInterpolator());
        anim2.setDuration(slideDuration);
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                float num = StringUtil.toFloat(animation.getAnimatedValue().toString(), 0f);
                setSlideProgress(num);
            }
        });

        anim1.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(final Animator animation) {
                showing = false;
            }

            // Only anim2's end schedules the hide and clears showing; anim1's end just drops it
            // from the list.
            @Override
            public void onAnimationEnd(final Animator animation) {
                animators.remove(animation);
            }
        });
        anim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(final Animator animation) {
                // Moves the card off-screen before making it visible, so it never appears at its
                // resting place first.
                setSlideProgress(-1f);
                if (tipView != null) {
                    tipView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
                showing = false;
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // The card stays for six seconds after sliding in, then hideRunnable starts the
                // hide.
                scheduleHide(6000);
                animators.remove(anim2);
                showing = false;
            }
        });
        anim1.start();
        anim2.start();
        animators.add(anim1);
        animators.add(anim2);
    }

    public void scheduleHide(int delay) {
        if (tipView != null) {
            // Each call posts another delayed hide. Any extra one stops early because
            // startHideAnimation returns when the card is not visible or a hide is running.
            tipView.postDelayed(hideRunnable, delay);
        }
    }

    public void hide() {
        startHideAnimation();
    }

    private void startHideAnimation() {
        if (recyclerView == null || isActivityUnusable()) {
            return;
        }
        // A hide requested during the slide-in is dropped, not queued, so the close button does
        // nothing until showing clears.
        if (showing || hiding) {
            return;
        }
        if (tipView == null || tipView.getVisibility() != View.VISIBLE) {
            return;
        }
        hiding = true;
        // Removes the pending delayed hide, so a close click does not lead to a second hide
        // attempt later.
        tipView.removeCallbacks(hideRunnable);
        final int animDuration1 = longDisplay ? 2000 : 320;
        ValueAnimator anim1 = ValueAnimator.ofFloat(0f, -1f);
        anim1.setInterpolator(new HideInterpolator());
        anim1.setDuration(animDuration1);
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float num = StringUtil.toFloat(animation.getAnimatedValue().toString(), 0f);
                setSlideProgress(num);
            }
        });

        final int animDuration2 = longDisplay ? 1000 : 320;
        // Starts from the margin the list has when hiding begins and ends at baseBottomMargin.
        final ValueAnimator anim2 = ValueAnimator.ofInt(getBottomMargin(recyclerView), baseBottomMargin);
        anim2.setDuration(animDuration2);
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = StringUtil.toInt(animation.getAnimatedValue().toString(), 0);
                setBottomMargin(recyclerView, margin);
                if (titleText != null) {
                    // The title returns from -tipHeight to 0 as the fraction goes to 1.
                    titleText.setTranslationY(-tipHeight * (1 - animation.getAnimatedFraction()));
                }
            }
        });
        anim1.addListener(new AnimatorListenerAdapter() {
            // Animator.cancel calls onAnimationEnd after onAnimationCancel. This flag stops that
            // end from hiding the card and starting anim2.
            private boolean cancelled;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                if (tipView != null) {
                    tipView.setVisibility(View.GONE);
                }
                animators.remove(anim1);
                // The margin animator starts only after the card is gone, so the list grows back
                // into empty space.
                anim2.start();
                animators.add(anim2);
                // The manager is told to dispatch the next tip once the card is gone, before the
                // margin finishes. It is also told on cancel.
                GoldRewardTipsManager.getInstance().scheduleDispatch();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                hiding = false;
                GoldRewardTipsManager.getInstance().scheduleDispatch();
            }
        });
        anim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hiding = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                hiding = false;
            }
        });
        anim1.start();
        animators.add(anim1);
    }

    private void setBottomMargin(View view, int bottomMargin) {
        // Skips views without margin layout params. setLayoutParams is needed so the changed
        // margin takes effect in layout.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) (view.getLayoutParams());
        marginLayoutParams.bottomMargin = bottomMargin;
        view.setLayoutParams(marginLayoutParams);
    }

    private void setSlideProgress(float num) {
        // Values outside [-1, 0] are ignored. The offset is (width + 10dp) × num; for example, a
        // width of 1000 px, a margin of 30 px and num -0.5 give -515 px.
        if (num < -1 || num > 0 || tipView == null) {
            return;
        }
        final int margin = SystemUtils.dpToPx(10f);
        final int width = GoldRewardTipsManager.getInstance().getAvailableWidth(getContext());
        //卡片的内容左右偏移动画
        tipView.setTranslationX((width + margin) * num);
    }

    @Override
    protected String getLogTag() {
        return "KuqunFollowTipDelegate";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == KuqunResources.IdRes.follow_tip_close) {
            hide();
        } else if (v.getId() == KuqunResources.IdRes.follow_tip_chat) {
            // A zero id means bindMember found no member, so there is nobody to forward to.
            if (memberId == 0) {
                return;
            }
            if (!NetMusicNetworkChecker.isNetworkAvailable(fragment.getHostContext())) {
                return;
            }
            // Sends the stat event with its source string before calling forwardFollow with the
            // stored member id.
            if (fragment instanceof KuQunChatFragment) {
                BiTraceSender.sendBiEvent(new IndexedEvent(fragment.getHostContext(), KuqunStatEvents.statEvent13866)
                        .setSource(fragment.getResources()
                                .getString(KuqunResources.StringRes.follow_tip_chat_source)));
                fragment.forwardFollow(memberId);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Iterates over a copy because cancel runs end listeners that remove entries from
        // animators.
        for (Animator animator : new ArrayList<>(animators)) {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
        }
        animators.clear();
        // This runs after the cancels because cancelling the slide-in calls its end listener,
        // which posts a new delayed hide.
        if (tipView != null) {
            tipView.removeCallbacks(hideRunnable);
        }
        GoldRewardTipsManager.getInstance().removeAnimDelegate(this);
    }

}
