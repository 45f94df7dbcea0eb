/*
 * Drives a slide-up gift panel through four reusable animator sets: show, hide, moveUp and
 * moveDown. The constructor looks up every child view and precomputes pixel sizes. resetLayout
 * restores those sizes, alphas and visibilities and hides the panel; show and cancelAll both rely
 * on it to start from the same base state. Each public method builds its set on its first call and
 * only restarts it afterwards, so anything computed while building stays fixed from then on. Start
 * and end of the show and hide sets are reported through PanelListener, and the end of hide also
 * reports that hiding has finished.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.loveletter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.TextView;

import com.zaltatro.dorvatia.allinone.resource.ResourceIds.DimenRes;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds.IdRes;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils.SimpleAnimatorListener;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;

/**
 * 礼物面板动画处理器
 */
public class GiftPanelAnimator {

    private View panelView;
    private View headerView;
    private View bodyView;
    private View footerView;
    private View hintView;
    private View tipView;
    private View topView;
    private View badgeView, stripView, labelView, priceView, extraView;
    private TextView countText;

    /**
     * Bottom margin the panel starts from in show: half the screen width minus half the default
     * panel width, e.g. 1080 px screen and 600 px default width give 540 - 300 = 240 px.
     */
    private int centerOffset;
    /**
     * End value of the panel's bottom margin in show, a negative 50dp, e.g. -150 px at density 3.
     */
    private int hiddenMargin;
    /**
     * Body height while collapsed, always 0; it is the start of the body growth in show and the
     * end of the shrink in hide.
     */
    private int collapsedHeight;
    private int expandedHeight;
    private int tipHeight;
    private int topHeight;
    /**
     * Screen width plus one panelPadding on each side, e.g. 1080 + 2 * 24 = 1128 px, so the panel
     * is wider than the screen.
     */
    private int panelWidth;

    /**
     * Each set is created once on first use and reused; cancelAll cancels only the ones that
     * exist.
     */
    private AnimatorSet showSet;
    private AnimatorSet hideSet;
    private AnimatorSet moveUpSet;
    private AnimatorSet moveDownSet;

    private PanelListener listener;

    /**
     * 动画状态监听
     */
    public interface PanelListener {
        /**
         * Called with false when the show or hide set starts and with true when it ends; moveUp
         * and moveDown report nothing.
         */
        void onAnimationStateChanged(boolean endAnimating);
        void onHideFinished();
    }

    public GiftPanelAnimator(View rootView, PanelListener listener) {
        this.listener = listener;

        panelView = rootView.findViewById(IdRes.panel);
        headerView = rootView.findViewById(IdRes.header);
        bodyView = rootView.findViewById(IdRes.body);
        footerView = rootView.findViewById(IdRes.footer);
        hintView = rootView.findViewById(IdRes.hint);
        tipView = rootView.findViewById(IdRes.tip);
        topView = rootView.findViewById(IdRes.top);

        badgeView = rootView.findViewById(IdRes.badge);
        stripView = rootView.findViewById(IdRes.strip);
        labelView = rootView.findViewById(IdRes.label);
        priceView = rootView.findViewById(IdRes.price);
        extraView = rootView.findViewById(IdRes.extra);
        countText = (TextView) rootView.findViewById(IdRes.countText);

        // All sizes below are converted to pixels once here, so a later change in screen width or
        // resources is not picked up.
        Context context = panelView.getContext();
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int panelDefWidth = context.getResources().getDimensionPixelSize(DimenRes.panelDefaultWidth);

        centerOffset = screenWidth / 2 - panelDefWidth / 2;
        hiddenMargin = -DisplayUtils.dip2px(context, 50.0f);
        collapsedHeight = 0;
        expandedHeight = context.getResources().getDimensionPixelSize(DimenRes.bodyExpandedHeight);

        // 提示高度
        tipHeight = context.getResources().getDimensionPixelSize(DimenRes.tipHeight);
        // 顶部高度
        topHeight = context.getResources().getDimensionPixelSize(DimenRes.topHeight);

        // 面板宽度
        panelWidth = screenWidth + context.getResources().getDimensionPixelSize(DimenRes.panelPadding) * 2;
    }

    /**
     * 重置视图到初始布局
     */
    private void resetLayout() {

        if (panelView == null) {
            return;
        }
        // Undoes what show and hide leave behind (hide's translationY, show's margin, top shrink,
        // tip and body growth and faded views), so replaying show always starts from the same
        // layout.
        Context context = panelView.getContext();

        // 重置容器位置
        panelView.setTranslationY(0);

        // 重置面板布局参数
        if (panelView.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams params = (MarginLayoutParams) panelView.getLayoutParams();
            // Restores the centred margin that marginAnim in show animates away from.
            params.bottomMargin = centerOffset;
            params.width = panelWidth;
            panelView.setLayoutParams(params);
        }

        // 顶部
        LayoutParams params = topView.getLayoutParams();
        // Top goes back to full height because show shrinks it to 0.
        params.height = topHeight;
        topView.setLayoutParams(params);

        // 重置提示视图
        tipView.setVisibility(View.GONE);

        // 重置主体视图
        if (bodyView.getLayoutParams() instanceof MarginLayoutParams) {
            // Body is collapsed to 0 height so bodyAnim can grow it, with one panelPadding as its
            // bottom margin.
            MarginLayoutParams bodyParams = (MarginLayoutParams) bodyView.getLayoutParams();
            bodyParams.height = collapsedHeight;
            bodyParams.bottomMargin = context.getResources().getDimensionPixelSize(DimenRes.panelPadding);
            bodyView.setLayoutParams(bodyParams);
        }
        // These three are faded to 0 by show, so they must be opaque again before the next run.
        badgeView.setAlpha(1);
        stripView.setAlpha(1);
        labelView.setAlpha(1);
        // extraView stays GONE until extraAnim's start listener makes it visible.
        extraView.setVisibility(View.GONE);
        // 重置头部视图透明度
        headerView.setAlpha(1);

        // 重置容器可见性
        panelView.setVisibility(View.GONE);
    }

    /**
     * 显示面板动画
     */
    public void show() {
        // The set is assembled only once; later calls skip straight to resetLayout and restart the
        // same children.
        if (showSet == null) {
            showSet = new AnimatorSet();
            panelView.getContext();
            showSet.addListener(new SimpleAnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // resetLayout left the panel GONE, so it is made visible when the set starts,
                    // before the scale and alpha animations show anything.
                    panelView.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onAnimationStateChanged(false);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationStateChanged(true);
                    }
                }
            });
            // Scaling from half size while alpha goes from 0 to 1, all over 500 ms, gives the
            // opening pop.
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(panelView, "scaleY", 0.5f, 1);
            scaleYAnim.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    panelView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            scaleYAnim.setDuration(500);

            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(panelView, "scaleX", 0.5f, 1);
            scaleXAnim.setDuration(500);

            ObjectAnimator transTopAnim = ObjectAnimator.ofFloat(panelView, "alpha", 0, 1);
            transTopAnim.setDuration(500);

            // 收缩顶部
            ValueAnimator topHeightAnimator = ValueAnimator.ofInt(topHeight, 0);
            // Top height shrinks from topHeight to 0 between 200 ms and 450 ms into the set.
            topHeightAnimator.setDuration(250);
            topHeightAnimator.setStartDelay(200);
            topHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LayoutParams params = topView.getLayoutParams();
                    // Each frame writes the animated int into the layout params and reassigns them
                    // so the view is laid out again.
                    params.height = (int) animation.getAnimatedValue();
                    topView.setLayoutParams(params);
                }
            });
            // 展开提示
            ValueAnimator tipHeightAnimator = ValueAnimator.ofInt(0, tipHeight);
            // Tip grows from 0 to tipHeight between 350 ms and 600 ms; its end is what starts the
            // second group of animations.
            tipHeightAnimator.setDuration(250);
            tipHeightAnimator.setStartDelay(350);
            tipHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LayoutParams params = tipView.getLayoutParams();
                    params.height = (int) animation.getAnimatedValue();
                    tipView.setLayoutParams(params);
                }
            });
            tipHeightAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // resetLayout left the tip GONE, so it is shown when its height animation
                    // starts.
                    tipView.setVisibility(View.VISIBLE);
                }
            });

            // 收缩下边距
            ValueAnimator marginAnim = ValueAnimator.ofInt(centerOffset, hiddenMargin);
            // Bottom margin moves from centerOffset to hiddenMargin over 500 ms, e.g. from 240 px
            // to -150 px, a change of 390 px.
            marginAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // This cast has no instanceof check, so the panel's params must be
                    // MarginLayoutParams for show to run.
                    MarginLayoutParams params = (MarginLayoutParams) panelView.getLayoutParams();
                    params.bottomMargin = (Integer) animation.getAnimatedValue();
                    panelView.setLayoutParams(params);
                }
            });
            marginAnim.setDuration(500L);

            // 扩大主体
            ValueAnimator bodyAnim = ValueAnimator.ofInt(collapsedHeight, expandedHeight);
            // Body grows from 0 to expandedHeight over 500 ms, starting with the margin change
            // once the tip has finished.
            bodyAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LayoutParams params = bodyView.getLayoutParams();
                    params.height = (Integer) animation.getAnimatedValue();
                    bodyView.setLayoutParams(params);
                }
            });
            bodyAnim.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    bodyView.setVisibility(View.VISIBLE);
                }
            });
            bodyAnim.setDuration(500);

            // Badge, strip and label fade out over 300 ms in the second group while the body
            // opens.
            ObjectAnimator badgeAlphaAnim = ObjectAnimator.ofFloat(badgeView, "alpha", 1, 0);
            badgeAlphaAnim.setDuration(300);

            ObjectAnimator stripAlphaAnim = ObjectAnimator.ofFloat(stripView, "alpha", 1, 0);
            stripAlphaAnim.setDuration(300);

            ObjectAnimator labelAlphaAnim = ObjectAnimator.ofFloat(labelView, "alpha", 1, 0);
            labelAlphaAnim.setDuration(300);

            // 淡入头部
            ObjectAnimator headerAnim = ObjectAnimator.ofFloat(headerView, "alpha", 0, 1);
            headerAnim.setDuration(300);
            // Header fades in from 600 to 900 ms and extra from 800 to 1100 ms, measured from the
            // start of the set.
            headerAnim.setStartDelay(600);

            ObjectAnimator extraAnim = ObjectAnimator.ofFloat(extraView, "alpha", 0, 1);
            extraAnim.setDuration(300);
            extraAnim.setStartDelay(800);
            extraAnim.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    extraView.setVisibility(View.VISIBLE);
                }
            });

            // 组合动画
            showSet.play(scaleYAnim).with(scaleXAnim).with(transTopAnim).with(topHeightAnimator).with(tipHeightAnimator).with(headerAnim).with(extraAnim);
            // The first group starts when the set starts; this second group waits until
            // tipHeightAnimator ends at about 600 ms, so the whole set runs about 1100 ms.
            showSet.play(marginAnim).after(tipHeightAnimator).with(bodyAnim).with(badgeAlphaAnim).with(stripAlphaAnim).with(labelAlphaAnim);
        }

        // The reset runs before every start, so calling show again replays from the collapsed,
        // hidden layout rather than from where the previous run stopped.
        resetLayout();
        // 启动动画
        showSet.start();
    }

    /**
     * 隐藏面板动画
     */
    public void hide() {
        // Built once like showSet; hide never calls resetLayout, so it runs from whatever layout
        // show left.
        if (hideSet == null) {
            hideSet = new AnimatorSet();
            hideSet.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (listener != null) {
                        listener.onAnimationStateChanged(false);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        // onHideFinished comes before the state change to true, and both are
                        // skipped when listener is null.
                        listener.onHideFinished();
                        listener.onAnimationStateChanged(true);
                    }
                }
            });
            Context context = panelView.getContext();

            // 淡出头部
            ObjectAnimator headerAnim = ObjectAnimator.ofFloat(headerView, "alpha", 1, 0);
            headerAnim.setDuration(300);

            ObjectAnimator extraAnim = ObjectAnimator.ofFloat(extraView, "alpha", 1, 0);
            extraAnim.setDuration(300);

            // 收缩主体
            ValueAnimator bodyAnim = ValueAnimator.ofInt(expandedHeight, collapsedHeight);
            // Body shrinks from expandedHeight to 0 over 500 ms, the reverse of show.
            bodyAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LayoutParams params = bodyView.getLayoutParams();
                    params.height = (Integer) animation.getAnimatedValue();
                    bodyView.setLayoutParams(params);
                }
            });
            bodyAnim.setDuration(500);

            // 收缩提示
            ValueAnimator tipHeightAnimator = ValueAnimator.ofInt(tipHeight, 0);
            // Tip shrinks between 200 and 450 ms, and the top grows back between 300 and 550 ms.
            tipHeightAnimator.setDuration(250);
            tipHeightAnimator.setStartDelay(200);
            tipHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LayoutParams params = tipView.getLayoutParams();
                    params.height = (int) animation.getAnimatedValue();
                    tipView.setLayoutParams(params);
                }
            });
            tipHeightAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });

            // 显示顶部
            ValueAnimator topHeightAnimator = ValueAnimator.ofInt(0, topHeight);
            topHeightAnimator.setDuration(250);
            topHeightAnimator.setStartDelay(300);
            topHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LayoutParams params = topView.getLayoutParams();
                    params.height = (int) animation.getAnimatedValue();
                    topView.setLayoutParams(params);
                }
            });

            // The panel slides down by 200dp (600 px at density 3) from 300 to 700 ms, the last
            // child to end; it stays visible and offset until resetLayout runs.
            ObjectAnimator transTopAnim = ObjectAnimator.ofFloat(panelView, "translationY",
                    0, DisplayUtils.dip2px(context, 200.0f));
            transTopAnim.setDuration(400);
            transTopAnim.setStartDelay(300);

            // All six children start together, and only their start delays stagger them.
            hideSet.play(headerAnim).with(extraAnim)
                    .with(bodyAnim)
                    .with(tipHeightAnimator)
                    .with(topHeightAnimator)
                    .with(transTopAnim);
        }

        // 启动动画
        hideSet.start();
    }

    /**
     * 上移面板
     * @param needJumpPop 是否额外上移
     * @param value 上移距离
     */
    public void moveUp(boolean needJumpPop, int value) {
        // The distance is computed on the first call only and reused afterwards, so later
        // needJumpPop and value arguments are ignored, and the view sizes read here must already
        // be laid out.
        if (moveUpSet == null) {
            moveUpSet = new AnimatorSet();
            Context context = panelView.getContext();

            // 调整
            int adjust = bodyView.getHeight() - countText.getBottom();
            // 上移距离
            int movePos = value - adjust;
            if(needJumpPop) {
                // 额外上移 50dp，扣除面板内边距
                movePos += DisplayUtils.dip2px(context, 50.0f) - context.getResources().getDimensionPixelSize(DimenRes.panelPadding);
            }

            // 上移主体
            ObjectAnimator bodyAnim = ObjectAnimator.ofFloat(bodyView, "translationY",
                    0, -movePos);
            // Body and footer move up by the same amount together over 300 ms while the header
            // fades out.
            bodyAnim.setDuration(300);
            // 移动Footer
            ObjectAnimator footerAnim = ObjectAnimator.ofFloat(footerView, "translationY",
                    0, -movePos);
            footerAnim.setDuration(300);
            // 淡出头部
            ObjectAnimator headerAnim = ObjectAnimator.ofFloat(headerView, "alpha",
                    1, 0);
            headerAnim.setDuration(300);
            // 组合动画
            moveUpSet.play(bodyAnim)
                    .with(footerAnim)
                    .with(headerAnim);
        }

        // 启动动画
        moveUpSet.start();
    }

    /**
     * 下移主体
     */
    public void moveDown() {
        // Built once; the start values are read from the current translationY on this first call,
        // normally -movePos after moveUp, and reused on every later call.
        if (moveDownSet == null) {
            moveDownSet = new AnimatorSet();

            // 下移主体
            ObjectAnimator bodyAnim = ObjectAnimator.ofFloat(bodyView, "translationY",
                    bodyView.getTranslationY(), 0);
            bodyAnim.setDuration(300);

            // 下移Footer
            ObjectAnimator footerAnim = ObjectAnimator.ofFloat(footerView, "translationY",
                    footerView.getTranslationY(), 0);
            footerAnim.setDuration(300);

            // 淡入头部
            ObjectAnimator headerAnim = ObjectAnimator.ofFloat(headerView, "alpha",
                    0, 1);
            headerAnim.setDuration(300);

            // 组合动画
            moveDownSet.play(bodyAnim)
                    .with(footerAnim)
                    .with(headerAnim);
        }

        // 启动动画
        moveDownSet.start();
    }

    /**
     * 取消所有动画
     */
    public void cancelAll() {
        // Cancelling a running set still delivers its end callback, so the listener can get
        // onAnimationStateChanged(true) from here, and onHideFinished for the hide set.
        if (showSet != null) {
            showSet.cancel();
        }
        if (hideSet != null) {
            hideSet.cancel();
        }
        if (moveUpSet != null) {
            moveUpSet.cancel();
        }
        if (moveDownSet != null) {
            moveDownSet.cancel();
        }
        // The layout is then reset and the panel hidden, whatever was running; the body and footer
        // translations set by moveUp are not touched by resetLayout.
        resetLayout();
    }
}
