/*
 * Follow-button animation for the live room. It stacks two centered, full-size labels in a
 * FrameLayout, with the unfollowed label under the followed one. startShowAnimation slides the
 * followed label in from the left and notifies the listener when it lands. startFadeAnimation
 * fades the whole view out and then makes it GONE. resetOffset puts the followed label back at its
 * 34dp start offset.
 */
package com.zaltatro.dorvatia.modul.mainframe.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.common.helper.ScreenUtil;

/**
 * 直播间关注动画显示View
 */
public class MainLiveRoomFollowAnimView extends FrameLayout {

    private boolean offsetApplied;

    private Animation fadeOutAnimation;
    private Animator showAnimator;
    private TextView followText;
    private TextView followedText;
    private OnFollowAnimEndListener animEndListener;

    public MainLiveRoomFollowAnimView(Context context) {
        super(context);
        initViews();
    }

    public MainLiveRoomFollowAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MainLiveRoomFollowAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Both labels share these params; followedText is added second, so it draws on top.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        followText = new TextView(getContext());
        followText.setText("关注");
        followText.setGravity(Gravity.CENTER);
        followText.setTextColor(getContext().getResources().getColor(R.color.fa_white));
        followText.setBackgroundResource(R.drawable.fa_shape_00d2bb_36);
        followText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp2px(getContext(), 10));
        addView(followText, layoutParams);

        followedText = new TextView(getContext());
        followedText.setText("已关注");
        followedText.setGravity(Gravity.CENTER);
        followedText.setBackgroundResource(R.drawable.fx_white_solid_btn_radius_15);
        followedText.setTextColor(getContext().getResources().getColor(R.color.fa_fx3_default_primary_color));
        followedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dp2px(getContext(), 10));
        addView(followedText, layoutParams);

        //关注按钮Fade动画
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        // The fade lasts 500 ms and sets the view GONE when it ends, so a later show must make the
        // view visible again, as startShowAnimation does.
        fadeOutAnimation.setDuration(500);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        //关注成功Translate Show动画
        showAnimator = ObjectAnimator.ofFloat(followedText, "translationX", new float[]{-ScreenUtil.dp2px(getContext(), 34), 0});
        // The slide moves followedText from 34dp left of its place to its place over 500 ms.
        showAnimator.setDuration(500);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // While sliding, the label uses gray3; it returns to the primary color only after
                // the listener has run.
                followedText.setTextColor(getContext().getResources().getColor(R.color.fa_fx3_default_gray3));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animEndListener != null) {
                    animEndListener.onEnd();
                }
                followedText.setTextColor(getContext().getResources().getColor(R.color.fa_fx3_default_primary_color));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * The first layout applies the 34dp start offset once, guarded by offsetApplied; later layouts
     * leave the label where the animation put it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!offsetApplied) {
            followedText.setTranslationX(-ScreenUtil.dp2px(getContext(), 34));
            offsetApplied = true;
        }
    }

    /**
     * Moves the followed label back to the same 34dp offset that the first layout applied.
     */
    public void resetOffset() {
        followedText.setTranslationX(-ScreenUtil.dp2px(getContext(), 34));
    }

    /**
     * 开始显示关注成功动画
     */
    public void startShowAnimation() {
        // Makes the view visible first, because a finished fade leaves it GONE.
        setVisibility(View.VISIBLE);
        showAnimator.start();
    }

    /**
     * 开始消失关注按钮动画
     */
    public void startFadeAnimation() {
        // Fades the whole view, not only followText. fillAfter is not set, so alpha springs back
        // after the end, and the GONE set in the listener is what hides the view.
        startAnimation(fadeOutAnimation);
    }

    public void setAnimEndListener(OnFollowAnimEndListener l) {
        this.animEndListener = l;
    }

    /**
     * Called from the slide's end callback; the fade does not call it.
     */
    public interface OnFollowAnimEndListener {
        void onEnd();
    }

}
