/*
 * Manages a dismissible song-ordering tip banner in the chat fragment's song panel. The
 * constructor registers the delegate as a lifecycle observer, looks up the song list and top text,
 * and inflates the tip layout from its stub or finds it if it is already inflated. Dismissing,
 * from the close button, a tap on the tip, or the hide runnable, runs two chained animations: the
 * tip slides left off screen and is set to GONE, then the list's bottom margin animates toward
 * targetMargin while the top text slides down into place. The animating flag blocks overlapping
 * runs, and onDestroy cancels any tracked animator still running.
 */
package com.zaltatro.android.kuqun.kuqunchat.song.delegate;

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
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.common.base.anim.SmoothInterpolator;
import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.yusheng.base.AbsYSViewDelegate;

import java.util.ArrayList;
import java.util.List;

public class YsOrderSongTipsDelegate extends AbsYSViewDelegate implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TextView tipText;
    private View headerView;
    private View tipView;
    private ImageView tipIcon;
    private TextView tipLabel;
    private ImageView closeButton;
    private boolean disabled;
    private int targetMargin;
    private boolean animating;
    /**
     * Each animator is added right after it starts so onDestroy can cancel it; the slide animator
     * removes itself when it ends.
     */
    private List<Animator> animators = new ArrayList<>();

    public YsOrderSongTipsDelegate(KuQunChatFragment fragment, View rootView) {
        super(fragment, rootView);
        fragment.getLifecycle().addObserver(this);
        initViews();
        // Distance the top text starts above its resting place when the margin phase runs: 62dp in
        // pixels, for example 186px at density 3.
        this.translationRange = SystemUtils.dpToPx(fragment.getHostContext(), 62.0F);
    }

    private void initViews() {
        recyclerView = fragment.getView().findViewById(KuqunResources.IdRes.song_recycler_view);
        tipText = fragment.getView().findViewById(KuqunResources.IdRes.song_top_text);
        headerView = fragment.getView().findViewById(KuqunResources.IdRes.song_header_view);
        View tipViewStub = fragment.getView().findViewById(KuqunResources.IdRes.order_song_tips_stub);
        // On first use the id resolves to the ViewStub, which is replaced by its inflated layout;
        // once inflated, the stub id no longer finds a ViewStub, so the layout is looked up by its
        // own id instead.
        if (tipViewStub instanceof ViewStub) {
            tipView = ((ViewStub) tipViewStub).inflate();
        } else {
            tipView = fragment.findView(KuqunResources.IdRes.order_song_tips_layout);
        }
        // If neither lookup finds the tip, its child views stay null and the hide animation
        // returns early on the null tipView.
        if (tipView != null) {
            tipIcon = tipView.findViewById(KuqunResources.IdRes.order_song_tips_icon);
            tipLabel = tipView.findViewById(KuqunResources.IdRes.order_song_tips_label);
            closeButton = tipView.findViewById(KuqunResources.IdRes.order_song_tips_close);
            closeButton.setOnClickListener(this);
            tipView.setOnClickListener(this);
        }
    }

    private static final int ITEM_HEADER_OFFSET = 10;
    private static final int ITEM_ANIMATION_DURATION = 320;
    private int translationRange;
    /**
     * Removed from tipView's queue when a hide starts and on destroy, so a pending delayed dismiss
     * cannot fire after either.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Returns 0 for a null view or one whose layout params carry no margins, so the margin
     * animation then starts from 0.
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

    @Override
    protected String getLogTag() {
        return "YsFreshmanTipsDelegate";
    }

    private boolean useLongDuration = false;

    public void dismiss() {
        startHideAnimation();
    }


    // 隐藏动画（滑出+下移）
    private void startHideAnimation() {
        // Skips the hide when the tip is missing or not visible, the activity is unusable, the
        // delegate is disabled, or a previous hide is still running, so a second click during the
        // slide does nothing.
        if (recyclerView == null || isActivityUnusable() || disabled || animating || tipView == null || !(tipView.getVisibility() == View.VISIBLE)) {
            return;
        }
        animating = true;
        tipView.removeCallbacks(hideRunnable);
        // With useLongDuration the slide lasts 2000ms and the margin phase 1000ms; otherwise both
        // last 320ms.
        final int duration = useLongDuration ? 2000 : ITEM_ANIMATION_DURATION;
        ValueAnimator slideAnimator = ValueAnimator.ofFloat(0f, -1f);
        slideAnimator.setInterpolator(new SmoothInterpolator());
        slideAnimator.setDuration(duration);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated float is read back through its string form; a parse failure yields
                // 0, which leaves the tip at its resting position.
                float value = StringUtil.parseFloat(valueAnimator.getAnimatedValue().toString(), 0f);
                updateSlide(value);
            }
        });

        final int hideDuration = useLongDuration ? 1000 : ITEM_ANIMATION_DURATION;
        // 滑出结束后，调整列表底部边距
        ValueAnimator marginAnimator = ValueAnimator.ofInt(getBottomMargin(this.recyclerView), targetMargin);
        marginAnimator.setDuration(hideDuration);
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                int value = StringUtil.parseInt(valueAnimator.getAnimatedValue().toString(), 0);

                setBottomMargin(recyclerView, value);
                if (tipText != null) {
                    // The top text moves from -translationRange to 0 as the fraction goes from 0
                    // to 1; with translationRange 186px, fraction 0.5 gives -93px.
                    tipText.setTranslationY(-translationRange * (1 - valueAnimator.getAnimatedFraction()));
                }
            }
        });

        slideAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator calls onAnimationEnd after onAnimationCancel as well, so a
                // cancelled slide still hides the tip and untracks its animator, while the
                // cancelled flag keeps the margin phase from starting.
                if (tipView != null) {
                    tipView.setVisibility(View.GONE);
                }

                animators.remove(slideAnimator);
                if (cancelled) {
                    return;
                }
                marginAnimator.start();
                animators.add(marginAnimator);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                // Reset here because a cancelled slide never starts the margin animator, whose
                // listener would otherwise clear the flag.
                animating = false;
            }
        });

        marginAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // A new hide can start only after the margin phase ends or is cancelled.
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }
        });
        slideAnimator.start();
        animators.add(slideAnimator);
    }

    /**
     * Reassigning the params makes the view request a new layout; views without margin params are
     * left unchanged.
     */
    private void setBottomMargin(View view, int bottomMargin) {
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            marginLayoutParams.bottomMargin = bottomMargin;
            view.setLayoutParams(marginLayoutParams);
        }
    }

    private void updateSlide(float percent) {
        // Values outside -1..0 are ignored, so the tip never moves right of its resting spot or
        // past the fully hidden offset.
        if (tipView == null || !(percent >= -1 && percent <= 0)) {
            return;
        }
        int offsetX = SystemUtils.dpToPx(ITEM_HEADER_OFFSET);
        // A full hide moves the tip left by its width plus 10dp; for a 300px-wide tip at density
        // 3, percent -0.5 gives (300 + 30) * -0.5 = -165px.
        float transX = (tipView.getWidth() + offsetX) * percent;
        tipView.setTranslationX(transX);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == KuqunResources.IdRes.order_song_tips_close) {
            dismiss();
        } else if (v.getId() == KuqunResources.IdRes.order_song_tips_layout) {
            // Opens the song order screen through the fragment, then hides the tip.
            fragment.showSongOrder(1, 4);
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Iterates over a copy because cancelling the slide animator runs its end listener, which
        // removes it from the list during the loop.
        for (Animator animator : new ArrayList<>(animators)) {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
        }
        animators.clear();
        if (tipView != null) {
            tipView.removeCallbacks(hideRunnable);
        }
    }
}
