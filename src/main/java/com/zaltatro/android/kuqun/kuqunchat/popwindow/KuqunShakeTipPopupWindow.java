/*
 * Shows a colored bubble with an arrow, placed just above or below an anchor view and bobbing
 * toward it in an endless loop. show records the anchor, direction, color and text so reshow can
 * bring the same bubble back. It then sizes the bubble to the text, sets the arrow's margins by
 * hand, clamps the position to the screen edges and starts the animation. hide cancels the
 * animation and drops it before dismissing, and the dismiss listener also cancels any running set,
 * so the loop does not keep running while hidden.
 */
package com.zaltatro.android.kuqun.kuqunchat.popwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.drawable.LevelStyleHelper;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.common.utils.SystemUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 震动提示气泡
 */
public class KuqunShakeTipPopupWindow extends PopupWindow implements View.OnClickListener {

    private TextView tipText;
    private ImageView arrowImage;
    private View tipView;
    /**
     * Distance kept from the right screen edge when the bubble is shifted left; it is 0 until
     * setEdgeMargin is called.
     */
    private int edgeMargin;
    /**
     * 箭头和图标间距
     */
    private int arrowOffset;

    private Context context;

    private AnimatorSet animatorSet;

    /**
     * DIRECTION_UP (1) puts the bubble above the anchor; any other value puts it below.
     */
    private int direction;
    private int tipColor;
    private String text;
    /**
     * In dp; show converts it to pixels before comparing it with the text width.
     */
    private int maxWidth = 200;
    private View anchorView;

    public KuqunShakeTipPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.radio_kuqun_shake_tip_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        setFocusable(false);
        setOutsideTouchable(false);
        initViews();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != animatorSet) {
                    animatorSet.cancel();
                }
            }
        });
        arrowOffset = SystemUtils.dpToPx(5.0F);
    }

    private void initViews() {
        View rootView = getContentView();
        tipText = (TextView) rootView.findViewById(R.id.rx_kuqun_shake_tip_text);
        arrowImage = (ImageView) rootView.findViewById(R.id.rx_kuqun_shake_tip_arrow);
        tipView = rootView.findViewById(R.id.rx_kuqun_shake_tip_view);
        tipView.setOnClickListener(this);

        // An unspecified measure is needed so show can read tipText's and arrowImage's measured
        // sizes for the margins. These sizes come from this one measure of the inflated content,
        // not from the text passed to show.
        rootView.measure(0, 0);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowDirection {
    }

    private static final int DIRECTION_UP = 1;

    /**
     * Returns without changes while the bubble is already showing, so a new text or color is
     * ignored until it is hidden. The bubble width is the smaller of the measured text width plus
     * padding and maxWidth in pixels. For example, 300px of text with 10px padding on each side
     * gives 320, and at a density of 2 the limit is 400, so the width is 320.
     */
    public void show(View attachView, @ShowDirection int direction, int tipColor, String text) {
        if (isShowing()) {
            return;
        }
        this.direction = direction;
        this.anchorView = attachView;
        this.tipColor = tipColor;
        this.text = text;
        tipText.setText(text);

        setTipColor(tipColor);

        int[] location = new int[2];
        attachView.getLocationOnScreen(location);

        int x;
        int y = 0;

        int screenWidth = SystemUtils.getScreenWidthFromResources(context);
        int textWidth = (int) tipText.getPaint().measureText(text) + tipText.getPaddingLeft() + tipText.getPaddingRight();
        int popupWidth = Math.min(SystemUtils.dpToPx((float) maxWidth), textWidth);
        tipText.setMaxWidth(popupWidth);
        int imagePadding = context.getResources().getDimensionPixelSize(R.dimen.rx_kuqun_shake_tip_size);
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag("KuqunShakeTipPopupWindow", "show location = " + location[0] + ", width = " + popupWidth);
        }

        FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) tipText.getLayoutParams();
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) arrowImage.getLayoutParams();

        // For DIRECTION_UP, the text sits on top and the down arrow below it, and y lifts the
        // window above the anchor by the tip-size dimension plus arrowOffset. For the other
        // direction, the up arrow comes first and the window starts arrowOffset below the anchor's
        // bottom.
        if (this.direction == DIRECTION_UP) {
            textParams.topMargin = 0;
            imageParams.topMargin = tipText.getMeasuredHeight();
            arrowImage.setImageResource(R.drawable.rx_kuqun_shake_tip_arrow_down);
            y = location[1] - imagePadding - arrowOffset;
        } else {
            imageParams.topMargin = 0;
            textParams.topMargin = arrowImage.getMeasuredHeight();
            arrowImage.setImageResource(R.drawable.rx_kuqun_shake_tip_arrow_up);
            y = location[1] + attachView.getHeight() + arrowOffset;
        }

        // There are three horizontal cases: near the left edge the window starts at 0; when the
        // right side lacks room it is pushed left against edgeMargin; otherwise it is centered on
        // the anchor. In each case the arrow margin points at the anchor's center. For example,
        // with screen 1080, width 320, margin 0 and an anchor at 900 that is 100 wide, 1080 < 900
        // + 160 + 50, so x = 760 and the arrow sits at 190 minus half its width.
        if (location[0] < popupWidth / 2) {
            //离左边太近，箭头只能偏向右边
            x = 0;
            imageParams.leftMargin = location[0] + attachView.getWidth() / 2 - arrowImage.getMeasuredWidth() / 2;
        } else if (screenWidth - edgeMargin < location[0] + popupWidth / 2 + attachView.getWidth() / 2) {
            //右边空间不够了
            x = screenWidth - popupWidth - edgeMargin;
            if (location[0] + attachView.getWidth() / 2 >= screenWidth) {
                // When the anchor's center is at or past the screen edge, the arrow is pinned near
                // the bubble's right end instead.
                imageParams.leftMargin = popupWidth - arrowImage.getMeasuredWidth() - (imagePadding >> 1);
            } else {
                imageParams.leftMargin = location[0] + attachView.getWidth() / 2 - x - arrowImage.getMeasuredWidth() / 2;
            }

        } else {
            x = location[0] + attachView.getWidth() / 2 - popupWidth / 2;
            imageParams.leftMargin = popupWidth / 2 - arrowImage.getMeasuredWidth() / 2;
        }
        showAtLocation(attachView, Gravity.TOP | Gravity.LEFT, x, y);

        startAnimation();
    }

    /**
     * The first call builds a 500ms move of 5dp and a 500ms move back, downward for DIRECTION_UP
     * and upward otherwise, so the bubble nudges toward the anchor. Once built, the set is reused,
     * and a later call cancels and restarts it.
     */
    private void startAnimation() {
        if (null == animatorSet) {
            int distance = SystemUtils.dpToPx(5.0F);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(tipView, "translationY", 0, direction == DIRECTION_UP ? distance : -distance);
            animator1.setDuration(500);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(tipView, "translationY", (direction == DIRECTION_UP ? distance : -distance), 0);
            animator2.setDuration(500);
            animatorSet = new AnimatorSet();
            animatorSet.playSequentially(animator1, animator2);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                // cancel() fires onAnimationCancel before onAnimationEnd, so this flag stops a
                // cancelled set from restarting itself. onAnimationStart resets it on every start.
                private boolean cancelled;

                @Override
                public void onAnimationStart(Animator animation) {
                    cancelled = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (cancelled) {
                        return;
                    }
                    // The restart loops forever with a one-second pause. The delay stays on the
                    // set, so every later start, including restarts from startAnimation, is also
                    // delayed.
                    animation.setStartDelay(1000);
                    animation.start();
                }
            });
            animatorSet.start();
        } else {
            animatorSet.cancel();
            animatorSet.start();
        }
    }

    /**
     * Removing listeners and nulling the set makes the next show build a fresh animation with the
     * direction that show sets.
     */
    public void hide() {
        if (null != animatorSet) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
            animatorSet = null;
        }
        dismiss();
    }

    /**
     * Only works after a previous show that used a non-empty text.
     */
    public void reshow() {
        if (isShowing() || anchorView == null || TextUtils.isEmpty(text)) {
            return;
        }
        show(anchorView, direction, tipColor, text);
    }

    public void setTipPadding(int px) {
        tipText.setPadding(px, 0, px, 0);
    }

    /**
     * Gives the bubble background and the arrow the same color so they read as one shape.
     */
    public void setTipColor(int color) {
        LevelStyleHelper.setBackgroundSolid(tipText, color, 15.0F);
        arrowImage.setColorFilter(color);
    }

    public void setEdgeMargin(int px) {
        this.edgeMargin = px;
    }

    @Override
    public void onClick(View v) {

    }

}
