/*
 * Shows an attached content view inside a draggable container, slides it to the right screen edge
 * as a small tab with a drum button, and animates it back to its measured size when the button is
 * tapped. measureAnchors reads the on-screen bounds of the content and anchor views to store the
 * full width and the vertical offsets. attachContent adds the view, and expand runs after the
 * view's first layout pass. The container's move callbacks then drive shrink, animateToLeft and
 * animateToRight, and a tap on the button runs collapse. The LifecycleCallback given to
 * attachContent hears drag events and may add its own animators to each of the five transitions.
 * Keyboard, chat-input, flags and navigation-bar events hide or show the views or shift the
 * vertical offset.
 */
package com.zaltatro.dorvatia.allinone.watch.drum.delegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Vibrator;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.resource.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.watch.common.helper.LayoutWaiter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomIconHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.MovableRelativeLayout;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.SpringInterpolator;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.anim.MarginEvaluator;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.anim.Margins;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.MPChatInputStateEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.FlagsEvent;
import com.zaltatro.dorvatia.base.LifecycleCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 鼓容器控制，处理动画
 */
public class DrumMovableDelegate extends ResettableMediaDelegate {
    /**
     * Pixel sizes converted once from dp in the constructor. buttonSize is subtracted from the
     * collapse target offset, and smallMargin sets the margins and the edge gap. touchPadding
     * widens the drum button's touch area and trims its translation during shrink.
     */
    private final int smallMargin, buttonSize;
    /**
     * collapsedWidth (45dp) and expandedHeight (40dp) are the narrow sizes reached by expand,
     * shrink and the edge moves. collapsedHeight (50dp) is the height restored by collapse and
     * updateVisibility.
     */
    private final int collapsedWidth, collapsedHeight, expandedHeight;
    private final int screenWidth, touchPadding;
    /**
     * Set from the constructor's noodleMode flag. It chooses which base and top anchor views
     * bindView looks up, and whether collapse reuses savedOffset instead of measuring the bottom
     * anchor.
     */
    private final boolean alternateLayout;

    /**
     * Holds the last value applied by updateVisibility, after the feature-disabled override. Drag
     * callbacks and the flags and navigation-bar handlers do nothing while it is false.
     */
    private boolean visible;
    /**
     * When true, keeps the container and the button hidden in updateVisibility and in both
     * visibility handlers.
     */
    private boolean animationsCancelable;
    /**
     * Stored by onStateChanged; while it is true, attachContent refuses new content.
     */
    private boolean keyboardShown;
    /**
     * expandedWidth is the content width from measureAnchors and stays 0 until that runs.
     * savedOffset is the content's top measured from the base view's bottom; resetState sets it
     * back to 0. topOffset is the top anchor's offset handed to the container and is shifted by
     * the navigation-bar handler.
     */
    private int expandedWidth, savedOffset = 0, topOffset;

    private View baseView;
    private View contentView;
    private View topAnchorView;
    private View bottomAnchorView;
    private MovableRelativeLayout movableLayout;
    private ImageView drumButton;

    /**
     * Each field holds the latest set built by its transition, so resetState can cancel any that
     * are still running. Building a new set replaces the reference without cancelling the previous
     * one.
     */
    private AnimatorSet expandSet, shrinkSet, restoreSet, slideRightSet, collapseSet;
    /**
     * Set by attachContent and cleared by detachContent. It receives drag notifications, adds
     * extra animators and is told when collapse ends.
     */
    private LifecycleCallback listener;

    public DrumMovableDelegate(Activity activity, LiveRoomHost host, boolean noodleMode) {
        super(activity, host);

        alternateLayout = noodleMode;
        buttonSize = DisplayUtils.dip2px(activity, 55.0F);
        collapsedHeight = DisplayUtils.dip2px(activity, 50.0F);
        collapsedWidth = DisplayUtils.dip2px(activity, 45.0F);
        expandedHeight = DisplayUtils.dip2px(activity, 40.0F);
        smallMargin = DisplayUtils.dip2px(activity, 10.0F);
        touchPadding = DisplayUtils.dip2px(activity, 5.0F);
        screenWidth = DisplayUtils.getScreenWidth(activity);
    }

    /**
     * Looks up every view this delegate animates. measureAnchors and the animations use these
     * fields without null checks, so they rely on this having run first. The drum button starts
     * hidden and appears only at the end of expand.
     */
    @Override
    public void bindView(View parent) {
        super.bindView(parent);

        if (alternateLayout) {
            baseView = parent.findViewById(ResourceIds.IdRes.alternate_base_view);
            topAnchorView = parent.findViewById(ResourceIds.IdRes.alternate_top_anchor);
        } else {
            baseView = parent.findViewById(LiveRoomIconHelper.getTabIconRes());
            topAnchorView = parent.findViewById(ResourceIds.IdRes.top_anchor);
        }

        drumButton = parent.findViewById(ResourceIds.IdRes.drum_button);
        drumButton.setVisibility(View.GONE);

        GradientDrawable background = (GradientDrawable) new DrawableBuilder()
                .setSolidColor(getContext2().getResources().getColor(ResourceIds.ColorIds.drum_button_background))
                .setCornerRadius(DisplayUtils.dip2px(getContext2(), 7.0F)).build();
        // The rounded background is applied only on API 16 and later, where setBackground exists;
        // older devices keep the background from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            drumButton.setBackground(background);
        }

        drumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping collapses only while the container is movable. The web widget listener
                // is then also given game status 0.
                DrumMovableDelegate.this.collapseIfExpanded(v.getContext());

                if (listener instanceof DrumWebWidgetDelegate) {
                    ((DrumWebWidgetDelegate) listener).setGameStatus(0);
                }
            }
        });

        contentView = parent.findViewById(ResourceIds.IdRes.drum_content);
        movableLayout = parent.findViewById(ResourceIds.IdRes.movable_layout);
        bottomAnchorView = parent.findViewById(ResourceIds.IdRes.bottom_anchor);
        // Each container callback is ignored unless a listener is attached and the delegate is
        // visible, so drags on a hidden container start no animations.
        movableLayout.setMoveListener(new MovableRelativeLayout.MoveListener() {
            @Override
            public void onDragStart() {
                if (listener != null && visible) {
                    listener.onDragStart();
                    DrumMovableDelegate.this.vibrate2();
                    shrink();
                }
            }

            @Override
            public void onMoveToLeft() {
                AppLog.error("DrumMovableDelegate", "通知 moveToLeft");

                if (listener != null && visible) {
                    listener.onMoveToLeft();
                    animateToLeft();
                }
            }

            @Override
            public void onMoveToRight() {
                AppLog.error("DrumMovableDelegate", "通知 moveToRight");

                if (listener != null && visible) {
                    listener.onMoveToRight();
                    animateToRight();
                }
            }
        });
    }

    /**
     * The movable check keeps collapse from running before expand finishes, or again once collapse
     * has started, because collapse clears the flag as it starts.
     */
    public void collapseIfExpanded(Context context) {
        if (movableLayout != null && movableLayout.isMovable()) {
            this.collapse();
        }
    }

    /**
     * Vibrates for 45 ms as drag feedback, and only when the VIBRATE permission is held. It uses
     * the application context, and any exception from the service is logged rather than thrown.
     */
    private void vibrate2() {
        if (UrlRouter.hasPermission(getContext2(), "android.permission.VIBRATE")) {
            try {
                Context context = DorvatiaRouter.getApplication();
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(45L);
            } catch (Exception e) {
                AppLog.error("DrumMovableDelegate", "调用震动失败：" + e.getMessage());
            }
        }
    }

    /**
     * Cancels animations and empties the container before hiding it. The listener is still set
     * here, so a running collapse that resetState cancels still reports onCollapseEnd to it,
     * unlike in detachContent.
     */
    @Override
    public void onDestroy2() {
        this.resetState();
        this.updateVisibility(false, true);
    }

    /**
     * 添加内容View
     *
     * @param content  内容
     * @param listener 拖拽监听
     */
    public void attachContent(View content, LifecycleCallback listener) {
        // Accepts content only when nothing is attached yet. Null content, a missing container,
        // the same view again, any existing child or a shown keyboard all return without changes.
        // The container is made visible and the layout observer registered before the view is
        // added, so expand follows the added content's first layout.
        if (content == null || movableLayout == null || content.getParent() == movableLayout || movableLayout.getChildCount() > 0) {
            return;
        }
        if (keyboardShown) {
            return;
        }
        this.listener = listener;
        if (!visible) {
            this.updateVisibility(true, false);
        }

        this.observeLayout(content);

        // Content fills the container, so its size follows the width and height the animations set
        // on the container.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        movableLayout.addView(content, params);

        // Elevation (3dp) is only available from Lollipop on.
        if (DeviceUtils.hasLollipop()) {
            content.setElevation(DisplayUtils.dip2px(getContext2(), 3.0F));
        }

        content.setVisibility(View.VISIBLE);
    }

    /**
     * Turns the on-screen bounds of the views into the container's starting geometry; baseRect
     * holds the content bounds and bottomRect the base view's bounds. The values mean something
     * only once those views have been laid out. Example: content left 30, top 900, right 330 and
     * base bottom 200 give expandedWidth 300, savedOffset 700 and margins (30, 700, 0, 0).
     */
    public void measureAnchors() {
        Rect baseRect = new Rect();
        Rect topRect = new Rect();
        Rect bottomRect = new Rect();

        contentView.getGlobalVisibleRect(baseRect);
        topAnchorView.getGlobalVisibleRect(topRect);
        baseView.getGlobalVisibleRect(bottomRect);

        expandedWidth = baseRect.right - baseRect.left;
        savedOffset = baseRect.top - bottomRect.bottom;
        int translationY = savedOffset;

        ViewGroup.MarginLayoutParams moveParams = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
        moveParams.setMargins(baseRect.left, translationY, 0, 0);
        movableLayout.setLayoutParams(moveParams);

        // Offset of the top anchor below the base view, e.g. 60 for an anchor top of 260 and a
        // base bottom of 200. The container receives it through setOffsetY, and the flags handler
        // recomputes it.
        topOffset = topRect.top - bottomRect.bottom;
        movableLayout.setOffsetY(topOffset);
        movableLayout.setCollapsedWidth((float) collapsedWidth);
    }

    /**
     * Removes only the view that is currently attached. The listener is cleared before resetState,
     * so cancelling a running collapse does not call back into the detached listener.
     */
    public void detachContent(View content) {
        if (content != null && movableLayout != null && content.getParent() == movableLayout && movableLayout.getChildCount() != 0) {
            movableLayout.removeView(content);
            listener = null;

            this.resetState();
            this.updateVisibility(false, true);
        }
    }

    /* 内容布局完成后，收到屏幕右侧 */
    private void observeLayout(View content) {
        // On the first global layout the waiter is released first. expand then starts unless the
        // container is gone or the activity is no longer usable.
        final LayoutWaiter waiter = new LayoutWaiter();
        waiter.observe(content, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (waiter != null) {
                    waiter.release();
                }

                if (movableLayout == null || isActivityUnavailable()) {
                    return;
                }
                expand();
            }
        });
    }

    /**
     * 收起到屏幕右侧，并显示按钮
     */
    private void expand() {
        // Over 170 ms the container narrows to collapsedWidth, its height goes to expandedHeight
        // and its top margin rises, while a 500 ms spring translation carries it right. The height
        // and margin animators only change the shared LayoutParams object; the width animator's
        // setLayoutParams on that same object requests the layout that applies all three.
        ValueAnimator widthAnimator = ValueAnimator.ofInt(movableLayout.getWidth(), collapsedWidth);
        widthAnimator.setDuration(170);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = movableLayout.getLayoutParams();
                params.width = value;
                movableLayout.setLayoutParams(params);
            }
        });

        ValueAnimator heightAnimator = ValueAnimator.ofInt(movableLayout.getHeight(), expandedHeight);
        heightAnimator.setDuration(170);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = movableLayout.getLayoutParams();
                params.height = value;
            }
        });

        ValueAnimator marginAnimator = ValueAnimator.ofObject(new MarginEvaluator(),
                new Margins(movableLayout),
                new Margins(movableLayout).offset(0, -smallMargin * 4, 0, 0));
        marginAnimator.setDuration(170);
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Margins margin = (Margins) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
                params.setMargins(params.leftMargin, margin.top, params.rightMargin, params.bottomMargin);
            }
        });

        // The slide animates translationX, which needs no layout pass per frame. With screenWidth
        // 1080, collapsedWidth 135 and smallMargin 30, the target is 915 px.
        ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(movableLayout, "translationX", 0.f, screenWidth - collapsedWidth - smallMargin);
        valueAnimator.setInterpolator(new SpringInterpolator(.8f));
        valueAnimator.setDuration(500);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // At the end the position moves from translation into the left margin, set to
                // screenWidth - collapsedWidth (945 px in the example), and translation goes back
                // to 0.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
                params.setMargins(screenWidth - collapsedWidth, params.topMargin, params.rightMargin, params.bottomMargin);
                movableLayout.setLayoutParams(params);
                movableLayout.setTranslationX(0);

                drumButton.setVisibility(View.VISIBLE);
                drumButton.setTranslationX(0);
            }
        });

        // The button scales from 20% to full size between 450 and 550 ms, around the end of the
        // 500 ms slide.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(drumButton, "scaleX", .2f, 1).setDuration(100);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(drumButton, "scaleY", .2f, 1).setDuration(100);
        scaleX.setStartDelay(450);
        scaleY.setStartDelay(450);

        List<Animator> animators = new ArrayList<>();
        animators.add(widthAnimator);
        animators.add(heightAnimator);
        animators.add(valueAnimator);
        animators.add(marginAnimator);
        animators.add(scaleX);
        animators.add(scaleY);

        // Listener animators join the same playTogether set, so they start with these, and the set
        // ends only after all of them finish.
        if (listener != null) {
            List<Animator> blockAnimators = listener.getExpandAnimators();
            if (blockAnimators != null) {
                animators.addAll(blockAnimators);
            }
        }

        expandSet = new AnimatorSet();
        expandSet.playTogether(animators);
        expandSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The container becomes movable only once every expand animator has ended. The
                // touch area is then rebuilt around the button's final position.
                if (movableLayout != null) {
                    movableLayout.setMovable(true);
                }
                updateTouchDelegate();
            }
        });

        expandSet.start();
    }

    /**
     * Runs when a drag starts and narrows the container to expandedHeight. If the button has a
     * non-zero translation, as after animateToLeft, it moves to expandedHeight minus touchPadding
     * (35dp), starting from its current translation. The set's 100 ms duration overrides each
     * animator's own.
     */
    private void shrink() {
        ValueAnimator animator = ValueAnimator.ofInt(movableLayout.getWidth(), expandedHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = movableLayout.getLayoutParams();
                params.width = value;

                movableLayout.setLayoutParams(params);
            }
        });

        List<Animator> animators = new ArrayList<>();
        animators.add(animator);

        if (drumButton.getTranslationX() != 0f) {
            ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(drumButton, "translationX", expandedHeight - touchPadding);
            animators.add(valueAnimator);
        }

        if (listener != null && listener.getShrinkAnimators() != null) {
            animators.addAll(listener.getShrinkAnimators());
        }

        shrinkSet = new AnimatorSet();
        shrinkSet.setDuration(100);
        shrinkSet.playTogether(animators);
        shrinkSet.start();
    }

    /**
     * Runs when a drag ends on the left. It narrows the container to collapsedWidth, animates its
     * left margin to 0 while keeping the other margins, and shifts the button right by
     * expandedHeight. The touch area is rebuilt at the end because getHitRect includes the new
     * translation.
     */
    private void animateToLeft() {
        ValueAnimator animator = ValueAnimator.ofInt(movableLayout.getWidth(), collapsedWidth);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = movableLayout.getLayoutParams();
                params.width = value;

                movableLayout.setLayoutParams(params);
            }
        });

        ValueAnimator valueAnimator = ValueAnimator.ofObject(new MarginEvaluator(),
                new Margins(movableLayout),
                new Margins(movableLayout).setLeft(0));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Margins margin = (Margins) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
                params.setMargins(margin.left, margin.top, margin.right, margin.bottom);

                movableLayout.setLayoutParams(params);
            }
        });

        ObjectAnimator translation = ObjectAnimator.ofFloat(drumButton, "translationX", expandedHeight);

        List<Animator> animators = new ArrayList<>();
        animators.add(animator);
        animators.add(valueAnimator);
        animators.add(translation);

        if (listener != null && listener.getMoveLeftAnimators() != null) {
            animators.addAll(listener.getMoveLeftAnimators());
        }
        restoreSet = new AnimatorSet();
        restoreSet.setDuration(100);
        restoreSet.playTogether(animators);
        restoreSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                updateTouchDelegate();
            }
        });
        restoreSet.start();
    }

    /**
     * Same as the left move but without a margin change: the width returns to collapsedWidth and
     * the button's translation returns to 0.
     */
    private void animateToRight() {
        ValueAnimator animator = ValueAnimator.ofInt(movableLayout.getWidth(), collapsedWidth);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = movableLayout.getLayoutParams();
                params.width = value;

                movableLayout.setLayoutParams(params);
            }
        });

        ObjectAnimator translation = ObjectAnimator.ofFloat(drumButton, "translationX", 0f);

        List<Animator> animators = new ArrayList<>();
        animators.add(animator);
        animators.add(translation);

        if (listener != null && listener.getMoveRightAnimators() != null) {
            animators.addAll(listener.getMoveRightAnimators());
        }

        slideRightSet = new AnimatorSet();
        slideRightSet.setDuration(100);
        slideRightSet.playTogether(animators);
        slideRightSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                updateTouchDelegate();
            }
        });
        slideRightSet.start();
    }

    /* 收缩与还原动画 */
    public void collapse() {
        // Width animates to expandedWidth and height to collapsedHeight over 170 ms, while the
        // margins move to (smallMargin, target top, 0, 0) over 320 ms. As in expand, the width and
        // height animators only change the shared params, and the margin animator's
        // setLayoutParams applies them.
        ValueAnimator widthAnimator = ValueAnimator.ofInt(movableLayout.getWidth(), expandedWidth);
        widthAnimator.setDuration(170);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = movableLayout.getLayoutParams();
                params.width = value;
            }
        });

        ValueAnimator heightAnimator = ValueAnimator.ofInt(movableLayout.getHeight(), collapsedHeight);
        heightAnimator.setDuration(170);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = movableLayout.getLayoutParams();
                params.height = value;
            }
        });

        // Local target for the top margin; it hides the field of the same name, so the offset
        // stored for the container stays unchanged.
        int topOffset;
        if (alternateLayout) {
            // The alternate layout goes back to the offset saved by measureAnchors, which is 0
            // after resetState.
            topOffset = savedOffset;
        } else {
            Rect bottomRect = new Rect();
            Rect anchorRect = new Rect();

            baseView.getGlobalVisibleRect(bottomRect);
            bottomAnchorView.getGlobalVisibleRect(anchorRect);
            // Example: a bottom anchor top of 1500 and a base bottom of 200 give 1300.
            topOffset = anchorRect.top - bottomRect.bottom;

            /* 内容位于底部锚点之上时，再上移一个按钮高度 */
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            // getRules is indexed by verb and holds the anchor view id, so this matches only an
            // ABOVE rule that points at bottom_anchor. With buttonSize 165 px, the 1300 example
            // becomes 1135.
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rules = (RelativeLayout.LayoutParams) params;

                int[] verbs = rules.getRules();
                if (verbs != null && verbs[RelativeLayout.ABOVE] == ResourceIds.IdRes.bottom_anchor) {
                    topOffset = topOffset - buttonSize;
                }
            }
        }

        ValueAnimator valueAnimator = ValueAnimator.ofObject(
                new MarginEvaluator(),
                new Margins(movableLayout),
                new Margins(smallMargin, topOffset, 0, 0));
        valueAnimator.setDuration(320);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Margins margin = (Margins) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
                params.setMargins(margin.left, margin.top, margin.right, margin.bottom);

                movableLayout.setLayoutParams(params);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The button is hidden after the 320 ms margin move, when its 100 ms scale to 0
                // has already finished.
                drumButton.setVisibility(View.GONE);
            }
        });

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(drumButton, "scaleX", 1f, 0f).setDuration(100);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(drumButton, "scaleY", 1f, 0f).setDuration(100);

        List<Animator> animators = new ArrayList<>();
        animators.add(widthAnimator);
        animators.add(heightAnimator);
        animators.add(valueAnimator);
        animators.add(scaleX);
        animators.add(scaleY);

        if (listener != null) {
            List<Animator> blockAnimators = listener.getCollapseAnimators();
            if (blockAnimators != null) {
                animators.addAll(blockAnimators);
            }
        }
        collapseSet = new AnimatorSet();
        collapseSet.playTogether(animators);
        // Clearing movable at the start keeps a tap from starting collapse again while it runs.
        // onCollapseEnd comes once every animator, including the listener's, has ended, and also
        // when resetState cancels the set.
        collapseSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                if (movableLayout != null) {
                    movableLayout.setMovable(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (listener != null) {
                    listener.onCollapseEnd();
                }
            }
        });

        collapseSet.start();
    }

    /**
     * The feature-disabled check overrides a request to show, and the stored flag records that
     * override. Showing sets collapsedHeight by expandedWidth. Hiding sets the height to 0, keeps
     * the width and uses INVISIBLE rather than GONE.
     */
    private void updateVisibility(boolean visible, boolean triggerByMove) {
        if (movableLayout == null) {
            return;
        }
        if (LiveRoomStateHelper.isFeatureDisabled()) {
            visible = false;
        }
        this.visible = visible;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
        if (visible) {
            params.height = collapsedHeight;
            params.width = expandedWidth;
        } else {
            params.height = 0;
        }
        if (triggerByMove && visible) {
            params.width = expandedWidth;
        }
        movableLayout.setLayoutParams(params);

        movableLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            // Even when shown, animationsCancelable keeps the container INVISIBLE.
            movableLayout.setVisibility(!animationsCancelable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Cancelling comes first because Animator.cancel also calls onAnimationEnd. A cancelled expand
     * would mark the container movable, and a cancelled collapse would notify the listener. The
     * steps below then force the empty, untranslated, non-movable state.
     */
    private void resetState() {
        /*  动画中断 */
        cancelAnimators(expandSet, shrinkSet, restoreSet, slideRightSet, collapseSet);

        // removeAllViews drops any attached content, so attachContent can accept a view again; it
        // refuses while a child exists.
        if (movableLayout != null) {
            movableLayout.removeAllViews();
            movableLayout.setTranslationX(0f);
            movableLayout.setTranslationY(0f);
            movableLayout.setMovable(false);
        }

        if (drumButton != null) {
            drumButton.setVisibility(View.GONE);
        }
        // Reset so that a later collapse in the alternate layout targets top margin 0 until
        // measureAnchors runs again.
        savedOffset = 0;
    }

    private void cancelAnimators(Animator... animation) {
        // Running animators are cancelled. Null entries for sets never built are skipped.
        if (animation != null) {
            for (Animator animator : animation) {
                if (animator != null) {
                    animator.cancel();
                }
            }
        }
    }

    /**
     * Stores the keyboard state. When content is attached and visible, the container and button
     * show only while it is false and animationsCancelable is off; GONE is used here, not
     * INVISIBLE.
     */
    @Override
    public void onStateChanged(boolean shown) {
        super.onStateChanged(shown);

        this.keyboardShown = shown;

        if (visible && movableLayout != null && movableLayout.getChildCount() > 0) {
            movableLayout.setVisibility(!this.keyboardShown && !animationsCancelable ? View.VISIBLE : View.GONE);
            drumButton.setVisibility(this.keyboardShown || animationsCancelable ? View.GONE : View.VISIBLE);
        }
    }

    /* handle msg EventBus */
    public void onEventMainThread(MPChatInputStateEvent event) {
        // Uses the same rule as onStateChanged, with the chat input as a third hiding condition.
        // The event's flag is not stored, so the next onStateChanged decides from the keyboard
        // state alone.
        if (isActivityUnavailable() || event == null) {
            return;
        }

        if (movableLayout != null && movableLayout.getChildCount() > 0 && visible) {
            movableLayout.setVisibility(!keyboardShown && !animationsCancelable && !event.isChatInputShow ? View.VISIBLE : View.GONE);
            drumButton.setVisibility(keyboardShown || animationsCancelable || event.isChatInputShow ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * When the feature check passes, the top offset is recomputed in a posted runnable, a later
     * main-thread message rather than the event callback. updatePosition then applies it.
     */
    public void onEventMainThread(FlagsEvent event) {
        if (isActivityUnavailable() || !visible) {
            return;
        }

        if (FactoryProvider.isEnabled()) {
            movableLayout.post(new Runnable() {
                @Override
                public void run() {
                    Rect topRect = new Rect();
                    Rect bottomRect = new Rect();

                    topAnchorView.getGlobalVisibleRect(topRect);
                    baseView.getGlobalVisibleRect(bottomRect);

                    topOffset = topRect.top - bottomRect.bottom;

                    movableLayout.setOffsetY(topOffset);
                    movableLayout.updatePosition();
                }
            });
        }
    }

    /**
     * 处理 Navigation Bar带来的影响
     */
    public void adjustForNavigationBar(final int what, final int height) {
        // what 2 moves the offset up by the navigation bar height and 3 moves it down; any other
        // value changes nothing but still logs 0. Each call starts from the current topOffset, so
        // repeated calls add up: topOffset 1300 and a 126 px bar give 1174 after one call with 2.
        if (!visible) {
            return;
        }

        movableLayout.post(new Runnable() {
            @Override
            public void run() {
                int navigationHeight = 0;
                if (what == 2) {
                    navigationHeight = DisplayUtils.getNavigationBarHeight(getContext2());
                    topOffset = topOffset - navigationHeight;
                    movableLayout.setOffsetY(topOffset);
                    movableLayout.updatePosition();
                } else if (what == 3) {
                    navigationHeight = DisplayUtils.getNavigationBarHeight(getContext2());
                    topOffset = topOffset + navigationHeight;
                    movableLayout.setOffsetY(topOffset);
                    movableLayout.updatePosition();
                }
                AppLog.error("DrumMovableDelegate", "navigationHeight: " + navigationHeight);
            }
        });
    }

    /**
     * Posts the work so the hit rect is read on a later message, after the current callback. The
     * rect grows by touchPadding on every side and is set on the button's parent, replacing that
     * parent's previous delegate. Example: (945, 0, 1080, 120) with 15 px padding becomes (930,
     * -15, 1095, 135).
     */
    private void updateTouchDelegate() {
        if (drumButton != null) {
            drumButton.post(new Runnable() {
                @Override
                public void run() {
                    Rect failoverBounds = new Rect();
                    drumButton.getHitRect(failoverBounds);

                    failoverBounds.top = (failoverBounds.top - touchPadding);
                    failoverBounds.bottom = (failoverBounds.bottom + touchPadding);
                    failoverBounds.left = (failoverBounds.left - touchPadding);
                    failoverBounds.right = (failoverBounds.right + touchPadding);

                    TouchDelegate delegate = new TouchDelegate(failoverBounds, drumButton);

                    // Only a View parent can hold a touch delegate.
                    if (View.class.isInstance(drumButton.getParent())) {
                        ((View) drumButton.getParent()).setTouchDelegate(delegate);
                    }
                }
            });
        }
    }
}
