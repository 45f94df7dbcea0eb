/*
 * Hosts a supplied drum view inside a draggable floating container and animates that container
 * between a wide strip placed under a header view and a small tab docked at a screen edge, with a
 * companion button. bindView looks up the views and wires the button click and the container's
 * drag callbacks. measureLayout records the strip's size and vertical offsets. attachDrumView adds
 * the view, waits for its first layout and runs expand; dragging then runs retract followed by
 * moveToLeft or moveToRight, and the button runs hide, which restores the strip and notifies the
 * attached LifecycleCallback. The expanded and hiddenByPage flags and the five animator sets are
 * shared state: most entry points do nothing unless expanded is set, and clearState cancels every
 * set before resetting the views.
 */
package com.zaltatro.dorvatia.allinone.watch.musicblindbox.delegate;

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
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
import com.zaltatro.dorvatia.allinone.b.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter;
import com.zaltatro.dorvatia.allinone.common.utils.ui.DrawableBuilder;
import com.zaltatro.dorvatia.allinone.watch.common.helper.LayoutWaiter;
import com.zaltatro.dorvatia.allinone.watch.drum.delegate.DrumWebWidgetDelegate;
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

public class DrumMovableDelegate extends ResettableMediaDelegate {
    /**
     * Set only by applyState. It gates the drag callbacks, onStateChanged, the chat-input and flag
     * events and onNavigationChanged, and it stays true while hide runs.
     */
    private boolean expanded;

    /**
     * Strip width, taken from parentView's visible width in measureLayout; it is 0 until that
     * method runs, and hide and applyState size the container to it.
     */
    private int expandedWidth;

    /**
     * Target width of the docked tab in expand, moveToLeft and moveToRight; 45dp is 135 px at
     * density 3.
     */
    private final int collapsedWidth;              // 收起状态的宽度在其他View中
    /**
     * Height the strip returns to in applyState and hide (50dp).
     */
    private final int collapsedHeight;      // 回归固定的高度
    /**
     * Docked height in expand; also the width retract shrinks to and the button's translationX
     * when docked left (40dp, 120 px at density 3).
     */
    private final int expandedHeight;
    /**
     * Gap left at the screen edge by the expand slide, left margin after hide, and expand lifts
     * the top margin by four of these.
     */
    private final int margin;
    /**
     * Grows the button's hit rect on each side and is subtracted from the button offset in
     * retract.
     */
    private final int touchPadding;

    /**
     * Reset to 0 by clearState; in room mode hide restores the top margin to this value.
     */
    private int topMargin = 0; // 头部距离屏幕的真实值
    /**
     * Subtracted from the restored top in hide when parentView is laid out above the bottom
     * anchor.
     */
    private final int toolbarPadding;

    private ImageView drumButton;
    private View headerView;
    private View anchorView;
    private View bottomAnchorView;
    private View parentView;

    private MovableRelativeLayout movableLayout;

    /**
     * Last value passed to onStateChanged; recorded even when not expanded, so attachDrumView
     * refuses to add a view while the page is covered.
     */
    private boolean hiddenByPage;
    /**
     * When true, keeps the container and the button hidden while expanded.
     */
    private boolean suspended;
    /**
     * Distance from the header's bottom to the anchor's top, handed to the container through
     * setOffsetY as the snap-back distance; recomputed on flag events and shifted by navigation
     * changes.
     */
    private int topOffset;
    /**
     * Read once in the constructor, so later width changes are not reflected.
     */
    private final int screenWidth;
    /**
     * Each set is kept so clearState can cancel it if it is still running.
     */
    private AnimatorSet showAnimatorSet;
    private AnimatorSet retractAnimatorSet;
    private AnimatorSet moveLeftAnimatorSet;
    private AnimatorSet moveRightAnimatorSet;
    private AnimatorSet hideAnimatorSet;
    private final boolean inRoomMode;

    /**
     * Controller of the attached view: it contributes extra animators to every animation and
     * receives the drag and collapse callbacks; set in attachDrumView and cleared in
     * detachDrumView.
     */
    private LifecycleCallback drumDelegate;

    public DrumMovableDelegate(Activity activity, LiveRoomHost host, boolean inRoomMode) {
        super(activity, host);
        this.inRoomMode = inRoomMode;
        // Sizes are converted from dp once here; for example 55dp becomes 165 px at density 3.
        toolbarPadding = DisplayUtils.dip2px(activity, 55);
        collapsedHeight = DisplayUtils.dip2px(activity, 50);
        collapsedWidth = DisplayUtils.dip2px(activity, 45);
        expandedHeight = DisplayUtils.dip2px(activity, 40);
        margin = DisplayUtils.dip2px(activity, 10);
        touchPadding = DisplayUtils.dip2px(activity, 5);
        screenWidth = DisplayUtils.getScreenWidth(activity);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // Room mode and live mode measure against different header and anchor views;
        // measureLayout, hide and the flag handler all use these.
        if (inRoomMode) {
            headerView = view.findViewById(ResourceIds.IdRes.room_header);
            anchorView = view.findViewById(ResourceIds.IdRes.room_anchor);
        } else {
            headerView = view.findViewById(LiveRoomIconHelper.getTabIconRes());
            anchorView = view.findViewById(ResourceIds.IdRes.live_anchor);
        }
        drumButton = view.findViewById(ResourceIds.IdRes.drum_button);
        // The button stays hidden until the expand slide finishes.
        drumButton.setVisibility(View.GONE);

        int radius = DisplayUtils.dip2px(getContext2(), 7);
        GradientDrawable drawable = (GradientDrawable) new DrawableBuilder()
                .setColor(getContext2().getResources().getColor(ResourceIds.ColorIds.drum_button_bg))
                .setCornerRadius(radius).build();
        // 这里不向下兼容，低于 16 不做处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            drumButton.setBackground(drawable);
        // A click first tries hide, then resets the game status on a web-widget delegate; the
        // reset runs even when hide was skipped because the container was not movable.
        drumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonClick(view.getContext());
                if (drumDelegate instanceof DrumWebWidgetDelegate) {
                    ((DrumWebWidgetDelegate) drumDelegate).setGameStatus(0);
                }
            }
        });

        parentView = view.findViewById(ResourceIds.IdRes.drum_placeholder);

        movableLayout = view.findViewById(ResourceIds.IdRes.drum_movable_layout);
        bottomAnchorView = view.findViewById(ResourceIds.IdRes.bottom_anchor);


        // Each drag event is ignored unless a callback is attached and the state is expanded;
        // otherwise it is forwarded to the callback before the local animation runs.
        movableLayout.setMoveListener(new MovableRelativeLayout.MoveListener() {

            @Override
            public void onDragStart() {
                if (drumDelegate == null || !expanded) {
                    return;
                }
                drumDelegate.onDragStart();
                // Drag start gives a 45 ms haptic pulse, then shrinks the tab through retract.
                vibrate6();
                retract();
            }

            @Override
            public void onMoveToLeft() {
                AppLog.error("DrumMovableDelegate", "通知 moveToLeft");
                if (drumDelegate == null || !expanded) {
                    return;
                }
                drumDelegate.onMoveToLeft();
                moveToLeft();
            }

            @Override
            public void onMoveToRight() {
                AppLog.error("DrumMovableDelegate", "通知 moveToRight");
                if (drumDelegate == null || !expanded) {
                    return;
                }
                drumDelegate.onMoveToRight();
                moveToRight();

            }
        });
    }

    /**
     * isMovable becomes true only when the expand set ends and false when hide starts or state is
     * cleared, so taps during expand or during a running hide do nothing.
     */
    public void onButtonClick(Context context) {
        if (movableLayout != null && movableLayout.isMovable()) {    // 隐藏
            hide();
        }
    }

    private void vibrate6() {
        // Vibrates only with the VIBRATE permission; any exception from the service lookup or the
        // vibrate call is logged, not thrown.
        if (UrlRouter.hasPermission(getContext2(), "android.permission.VIBRATE")) {
            try {
                Vibrator vibrator = (Vibrator) DorvatiaRouter.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(45);
            } catch (Exception e) {
                AppLog.error("DrumMovableDelegate", "调用震动失败：" + e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy2() {
        // Cancels the animations and empties the container, then sets height 0, makes it invisible
        // and clears expanded.
        clearState();
        applyState(false, true);
    }

    public void attachDrumView(View view, LifecycleCallback drumDelegate) {
        if (view == null || movableLayout == null) {
            return;
        }
        // Adds only when the view is not already a child, the container is empty (one drum view at
        // a time) and the page is not covered; a second view offered while one is attached is
        // ignored.
        if (view.getParent() != movableLayout && movableLayout.getChildCount() <= 0 && !hiddenByPage) {
            this.drumDelegate = drumDelegate;
            if (!expanded) {
                // Gives the container full strip width and collapsedHeight so that expand animates
                // from that size; skipped when already expanded.
                applyState(true, false);
            }
            // The listener is registered before addView, so the global layout caused by adding the
            // view triggers expand.
            waitForLayout(view);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            movableLayout.addView(view, lp);
            if (DeviceUtils.isLollipopOrAbove()) {
                // 3dp elevation, applied only on Lollipop and above.
                view.setElevation(DisplayUtils.dip2px(getContext2(), 3));
            }
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses global visible rects, so it needs laid-out views, and all vertical values are measured
     * from the header's bottom. Example: parentView visible from left 0, top 300 to right 1080,
     * header bottom 200 and anchor top 250 give expandedWidth 1080, margins (0,100,0,0), topMargin
     * 100 and topOffset 50.
     */
    public void measureLayout() {
        // 获取所有的需要用到的View 的 视图的位置
        android.graphics.Rect activityRect = new android.graphics.Rect();
        android.graphics.Rect roomRect = new android.graphics.Rect();
        android.graphics.Rect tabRect = new android.graphics.Rect();
        // Only the visible part of parentView counts, so a partly covered placeholder yields a
        // smaller width.
        parentView.getGlobalVisibleRect(activityRect);
        anchorView.getGlobalVisibleRect(roomRect);
        headerView.getGlobalVisibleRect(tabRect);
        expandedWidth = activityRect.right - activityRect.left;
        topMargin = activityRect.top - tabRect.bottom;
        // 设置布局
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
        lp.setMargins(activityRect.left, activityRect.top - tabRect.bottom, 0, 0);
        movableLayout.setLayoutParams(lp);
        // 决定回弹时的距离
        topOffset = roomRect.top - tabRect.bottom;
        movableLayout.setOffsetY(topOffset);
        // Also passes the docked width to the container.
        movableLayout.setCollapsedWidth((float) collapsedWidth);
    }

    public void detachDrumView(View view) {
        if (view == null || movableLayout == null) {
            return;
        }
        // Acts only when the view is this container's child. The callback is nulled before
        // clearState, so a running hide set that gets cancelled sends no onCollapseEnd.
        if (view.getParent() == movableLayout && movableLayout.getChildCount() != 0) {
            movableLayout.removeView(view);
            drumDelegate = null;
            clearState();
            applyState(false, true);
        }
    }

    private void waitForLayout(View view) {
        final LayoutWaiter layoutWaiter = new LayoutWaiter();
        layoutWaiter.register(view, new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Unregisters the waiter first, then skips expand if the container is gone or the
                // activity is unavailable.
                if (layoutWaiter != null) {
                    layoutWaiter.unregister();
                }
                if (movableLayout == null) return;
                if (isActivityUnavailable()) return;
                expand();
            }
        });
    }

    /**
     * All parts play together: size and margin changes take 170 ms, the slide 500 ms and the
     * button scale runs from 450 to 550 ms, so the set lasts at least 550 ms; callback animators
     * may lengthen it.
     */
    private void expand() {
        // 1、width
        ValueAnimator wAnimator = ValueAnimator.ofInt(movableLayout.getWidth(), collapsedWidth);
        wAnimator.setDuration(170);
        wAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int w = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = movableLayout.getLayoutParams();
                lp.width = w;
                movableLayout.setLayoutParams(lp);
            }
        });
        // 2、height
        ValueAnimator hAnimator = ValueAnimator.ofInt(movableLayout.getHeight(), expandedHeight);
        hAnimator.setDuration(170);
        hAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Height is written into the shared params without setLayoutParams; it takes
                // effect when the width animator calls setLayoutParams on the same object during
                // the same 170 ms.
                int h = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = movableLayout.getLayoutParams();
                lp.height = h;
            }
        });
        // 3、margins
        ValueAnimator mAnimator = ValueAnimator.ofObject(
                new MarginEvaluator(),
                new Margins(movableLayout),
                new Margins(movableLayout).offset(0, -margin * 4, 0, 0));
        // Only the top margin changes, lifted by four margins (4 × 30 = 120 px at density 3);
        // horizontal motion comes from the translation.
        mAnimator.setDuration(170);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Margins rect = (Margins) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
                // Like the height, this margin change is applied through the width animator's
                // setLayoutParams.
                lp.setMargins(lp.leftMargin, rect.top, lp.rightMargin, lp.bottomMargin);
            }
        });
        // 4、translation x
        ObjectAnimator tAnimator = ObjectAnimator.ofFloat(movableLayout, "translationX",
                0, screenWidth - collapsedWidth - margin);
        // The slide is a translation from 0 to screenWidth − collapsedWidth − margin, e.g. 1080 −
        // 135 − 30 = 915 px, with a spring interpolator over 500 ms.
        tAnimator.setInterpolator(new SpringInterpolator(0.8f));
        tAnimator.setDuration(500);
        tAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 设置 left
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
                // Moves the offset into a real left margin of screenWidth − collapsedWidth (945 px
                // in the example) and zeroes the translation, so margin-based animations such as
                // moveToLeft start from the actual layout position.
                lp.setMargins(screenWidth - collapsedWidth, lp.topMargin, lp.rightMargin, lp.bottomMargin);
                movableLayout.setLayoutParams(lp);

                movableLayout.setTranslationX(0f);
                drumButton.setVisibility(View.VISIBLE);
                drumButton.setTranslationX(0f);
            }
        });
        // The button grows from 20% to full size between 450 and 550 ms and becomes visible when
        // the slide ends at 500 ms.
        ObjectAnimator sxAnimator = ObjectAnimator.ofFloat(drumButton, "scaleX", 0.2f, 1f).setDuration(100);
        ObjectAnimator syAnimator = ObjectAnimator.ofFloat(drumButton, "scaleY", 0.2f, 1f).setDuration(100);
        sxAnimator.setStartDelay(450);
        syAnimator.setStartDelay(450);
        // 加入合集
        List<Animator> sets = new ArrayList<>();
        sets.add(wAnimator);
        sets.add(hAnimator);
        sets.add(tAnimator);
        sets.add(mAnimator);
        sets.add(sxAnimator);
        sets.add(syAnimator);

        // The callback may add animators for its own content; a null list is ignored.
        if (drumDelegate != null) {
            List<Animator> delegateAnimators = drumDelegate.getExpandAnimators();
            if (delegateAnimators != null)
                sets.addAll(delegateAnimators);
        }
        // 合集
        showAnimatorSet = new AnimatorSet();
        showAnimatorSet.playTogether(sets);
        showAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Dragging is enabled only after the whole set ends, and the touch area is then
                // computed for the button's final place.
                if (movableLayout != null) {
                    movableLayout.setMovable(true);
                }
                expandTouchArea();
            }
        });
        showAnimatorSet.start();
    }

    /**
     * 底部回弹的动画
     */
    private void retract() {
        // Drag start shrinks the width to expandedHeight (120 px at density 3).
        ValueAnimator wAnimator = ValueAnimator.ofInt(movableLayout.getWidth(), expandedHeight);
        wAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int w = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = movableLayout.getLayoutParams();
                lp.width = w;
                movableLayout.setLayoutParams(lp);
            }
        });
        List<Animator> sets = new ArrayList<>();
        sets.add(wAnimator);
        // A nonzero button translation means moveToLeft docked it on the left; it then moves to
        // expandedHeight − touchPadding, e.g. 120 − 15 = 105 px.
        if (drumButton.getTranslationX() != 0) {
            // 与原有高度做一下偏移
            ObjectAnimator tAnimator = ObjectAnimator.ofFloat(drumButton, "translationX",
                    expandedHeight - touchPadding);
            sets.add(tAnimator);
        }

        if (drumDelegate != null && drumDelegate.getShrinkAnimators() != null) {
            sets.addAll(drumDelegate.getShrinkAnimators());
        }

        // AnimatorSet.setDuration overrides every child's duration, including the callback's, so
        // all parts run for 100 ms.
        retractAnimatorSet = new AnimatorSet().setDuration(100);
        retractAnimatorSet.playTogether(sets);
        retractAnimatorSet.start();
    }

    /**
     * After release on the left side, the width returns to collapsedWidth, the left margin goes to
     * 0 while the other margins are kept, and the button shifts right; everything runs in 100 ms
     * and the touch area is then rebuilt.
     */
    private void moveToLeft() {
        ValueAnimator wAnimator = ValueAnimator.ofInt(movableLayout.getWidth(), collapsedWidth);
        wAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int w = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = movableLayout.getLayoutParams();
                lp.width = w;
                movableLayout.setLayoutParams(lp);
            }
        });
        // 3、margins
        ValueAnimator mAnimator = ValueAnimator.ofObject(
                new MarginEvaluator(),
                new Margins(movableLayout),
                new Margins(movableLayout).setLeft(0));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Margins rect = (Margins) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
                // All four margins are set each frame and applied right away.
                lp.setMargins(rect.left, rect.top, rect.right, rect.bottom);
                movableLayout.setLayoutParams(lp);
            }
        });

        // The button is offset by expandedHeight, e.g. 120 px at density 3.
        ObjectAnimator tAnimator = ObjectAnimator.ofFloat(drumButton, "translationX", expandedHeight);
        List<Animator> sets = new ArrayList<>();
        sets.add(wAnimator);
        sets.add(mAnimator);
        sets.add(tAnimator);

        if (drumDelegate != null && drumDelegate.getMoveLeftAnimators() != null) {
            sets.addAll(drumDelegate.getMoveLeftAnimators());
        }

        moveLeftAnimatorSet = new AnimatorSet().setDuration(100);
        moveLeftAnimatorSet.playTogether(sets);
        moveLeftAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                expandTouchArea();
            }
        });
        moveLeftAnimatorSet.start();
    }

    /**
     * Restores the docked width and returns the button's translation to 0; the margins are not
     * touched here. Runs in 100 ms and the touch area is then rebuilt.
     */
    private void moveToRight() {
        ValueAnimator lAnimator = ValueAnimator.ofInt(movableLayout.getWidth(), collapsedWidth);
        lAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int w = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = movableLayout.getLayoutParams();
                lp.width = w;
                movableLayout.setLayoutParams(lp);
            }
        });
        ObjectAnimator tAnimator = ObjectAnimator.ofFloat(drumButton, "translationX", 0);
        List<Animator> sets = new ArrayList<>();
        sets.add(lAnimator);
        sets.add(tAnimator);

        if (drumDelegate != null && drumDelegate.getMoveRightAnimators() != null) {
            sets.addAll(drumDelegate.getMoveRightAnimators());
        }

        moveRightAnimatorSet = new AnimatorSet().setDuration(100);
        moveRightAnimatorSet.playTogether(sets);
        moveRightAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                expandTouchArea();
            }
        });
        moveRightAnimatorSet.start();
    }

    /**
     * 恢复到初始位置的动画，结束后通知 drumDelegate
     */
    public void hide() {
        // Width returns to expandedWidth and height to collapsedHeight over 170 ms; both are
        // written without setLayoutParams and applied by the margin animator's setLayoutParams
        // each frame.
        ValueAnimator wAnimator = ValueAnimator.ofInt(movableLayout.getWidth(), expandedWidth);
        wAnimator.setDuration(170);
        wAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int w = (Integer) animation.getAnimatedValue();
                movableLayout.getLayoutParams().width = w;
            }
        });

        ValueAnimator hAnimator = ValueAnimator.ofInt(movableLayout.getHeight(), collapsedHeight);
        hAnimator.setDuration(170);
        hAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();
                movableLayout.getLayoutParams().height = h;
            }
        });

        // Room mode restores the top measured in measureLayout; live mode recomputes it from the
        // bottom anchor.
        int top;
        if (inRoomMode)
            top = topMargin;
        else {
            android.graphics.Rect tabRect = new android.graphics.Rect();
            android.graphics.Rect bottomRect = new android.graphics.Rect();
            headerView.getGlobalVisibleRect(tabRect);
            bottomAnchorView.getGlobalVisibleRect(bottomRect);
            // Example: bottom anchor top 1800 and header bottom 200 give 1600; if parentView is
            // laid out above bottom_anchor this becomes 1600 − 165 = 1435 at density 3.
            top = bottomRect.top - tabRect.bottom;
            ViewGroup.LayoutParams lp = parentView.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                int[] rules = ((RelativeLayout.LayoutParams)lp).getRules();
                // The RelativeLayout rules array is indexed by verb, and the ABOVE entry holds the
                // anchor view's id.
                if (rules != null && rules[RelativeLayout.ABOVE] == ResourceIds.IdRes.bottom_anchor) {
                    top -= toolbarPadding;
                }
            }
        }

        ValueAnimator mAnimator = ValueAnimator.ofObject(
                new MarginEvaluator(),
                new Margins(movableLayout),
                new Margins(margin, top, 0, 0));
        // Target margins (margin, top, 0, 0) over 320 ms, the longest part; the button is hidden
        // when this animator ends.
        mAnimator.setDuration(320);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Margins rect = (Margins) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
                lp.setMargins(rect.left, rect.top, rect.right, rect.bottom);
                movableLayout.setLayoutParams(lp);
            }
        });

        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                drumButton.setVisibility(View.GONE);
            }
        });

        // The button shrinks from full size to 0 in the first 100 ms.
        ObjectAnimator sxAnimator = ObjectAnimator.ofFloat(drumButton, "scaleX", 1, 0).setDuration(100);
        ObjectAnimator syAnimator = ObjectAnimator.ofFloat(drumButton, "scaleY", 1, 0).setDuration(100);
        List<Animator> sets = new ArrayList<>();
        sets.add(wAnimator);
        sets.add(hAnimator);
        // 这里没有使用 translation y了，也即是位置属性- margin了
        sets.add(mAnimator);
        sets.add(sxAnimator);
        sets.add(syAnimator);

        if (drumDelegate != null) {
            List<Animator> delegateAnimators = drumDelegate.getCollapseAnimators();
            if (delegateAnimators != null)
                sets.addAll(delegateAnimators);
        }
        // 合集
        hideAnimatorSet =  new AnimatorSet();
        hideAnimatorSet.playTogether(sets);
        hideAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Dragging and button taps are disabled as soon as the restore starts; expanded
                // itself stays true.
                super.onAnimationStart(animation);
                if (movableLayout != null) {
                    movableLayout.setMovable(false);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The callback is told only after every part, its own animators included, has
                // ended; AnimatorSet.cancel also delivers onAnimationEnd.
                if (drumDelegate != null) {
                    drumDelegate.onCollapseEnd();
                }
            }
        });
        hideAnimatorSet.start();
    }

    /**
     * A disabled drum overrides the request. Expanded gives the strip size and is visible unless
     * suspended; collapsed sets height 0, leaves the width and hides with INVISIBLE, while the
     * page and chat handlers use GONE.
     */
    private void applyState(boolean expanded, boolean force) {
        if (movableLayout == null) {
            return;
        }

        if (LiveRoomStateHelper.isDrumDisabled()) {
            expanded = false;
        }
        this.expanded = expanded;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
        if (expanded) {
            lp.height = collapsedHeight;
            lp.width = expandedWidth;
        } else {
            lp.height = 0;
        }
        if (force && expanded) {
            lp.width = expandedWidth;
        }
        movableLayout.setLayoutParams(lp);
        movableLayout.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
        if (expanded) {
            movableLayout.setVisibility(suspended ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void clearState() {
        // Cancelling comes first because cancelling a running set fires its end listeners
        // (expand's end sets movable, shows the button and sets margins); the resets below then
        // override those effects.
        cancelAnimators(showAnimatorSet, retractAnimatorSet, moveLeftAnimatorSet, moveRightAnimatorSet, hideAnimatorSet);
        if (movableLayout != null) {
            movableLayout.removeAllViews();
            movableLayout.setTranslationX(0);
            movableLayout.setTranslationY(0);
            movableLayout.setMovable(false);
        }
        if (drumButton != null) {
            drumButton.setVisibility(View.GONE);
        }
        // In room mode hide then uses 0 until measureLayout runs again.
        topMargin = 0;
    }

    /***
     * 动画中断，防止动画中时出现不可预测结果
     */
    private void cancelAnimators(Animator ... animators) {
        if (animators == null) {
            return;
        }
        // Null entries are skipped, so sets that never started can be passed directly.
        for (Animator animator : animators) {
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    /**
     * 响应所在 page 被遮挡的事件
     */
    @Override
    public void onStateChanged(boolean hiddenOrShown) {
        super.onStateChanged(hiddenOrShown);
        // Stored before the expanded check so a later attachDrumView sees it.
        this.hiddenByPage = hiddenOrShown;
        if (!expanded) {
            return;
        }
        if (movableLayout != null && movableLayout.getChildCount() > 0) {
            // The container and the button are removed from layout (GONE) whenever the page is
            // hidden or the container is suspended.
            movableLayout.setVisibility(!hiddenByPage && !suspended ? View.VISIBLE : View.GONE);
            drumButton.setVisibility(hiddenByPage || suspended ? View.GONE : View.VISIBLE);
        }
    }

    public void onEventMainThread(MPChatInputStateEvent event) {
        if (isActivityUnavailable() || event == null) return;
        if (movableLayout != null && movableLayout.getChildCount() > 0 && expanded) {
            // An open chat input also hides both, in addition to the page and suspended
            // conditions.
            movableLayout.setVisibility(!hiddenByPage && !suspended && !event.isChatInputShow ? View.VISIBLE : View.GONE);
            drumButton.setVisibility(hiddenByPage || suspended || event.isChatInputShow ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 重新计算 topOffset 并校正 movableLayout 的位置
     */
    public void onEventMainThread(FlagsEvent event) {
        if (isActivityUnavailable()) return;
        if (!expanded) return;
        // Runs only while expanded and when FactoryProvider is enabled.
        if (FactoryProvider.isEnabled()) {
            // Posted so the rects are read after the pending layout pass reflects the flag change.
            movableLayout.post(new Runnable() {
                @Override
                public void run() {
                    android.graphics.Rect roomRect = new android.graphics.Rect();
                    android.graphics.Rect tabRect = new android.graphics.Rect();
                    anchorView.getGlobalVisibleRect(roomRect);
                    headerView.getGlobalVisibleRect(tabRect);
                    // 决定回弹时的距离
                    topOffset = roomRect.top - tabRect.bottom;
                    movableLayout.setOffsetY(topOffset);
                    movableLayout.updatePosition();
                }
            });
        }
    }

    /**
     * 底部导航栏改变
     */
    public void onNavigationChanged(final int navigationType, final int height) {
        if (!expanded) {
            return;
        }
        movableLayout.post(new Runnable() {
            @Override
            public void run() {
                int navigationHeight = 0;
                // Type 2 subtracts the navigation bar height and type 3 adds it; with topOffset 50
                // and a 126 px bar they give −76 and 176. Changes are relative, so each repeated
                // event of the same type shifts again, and other types leave topOffset alone and
                // log 0.
                switch (navigationType) {
                    case 2:
                        navigationHeight = DisplayUtils.getNavigationBarHeight(getContext2());
                        topOffset -= navigationHeight;
                        movableLayout.setOffsetY(topOffset);
                        movableLayout.updatePosition();
                        break;
                    case 3:
                        navigationHeight = DisplayUtils.getNavigationBarHeight(getContext2());
                        topOffset += navigationHeight;
                        movableLayout.setOffsetY(topOffset);
                        movableLayout.updatePosition();
                        break;
                }
                AppLog.error("DrumMovableDelegate", "navigationHeight: " + navigationHeight);
            }
        });
    }

    private void expandTouchArea() {
        if (drumButton != null) {
            // Posted so the hit rect is measured after layout; getHitRect includes the button's
            // translation, so left docking is accounted for.
            drumButton.post(new Runnable() {
                @Override
                public void run() {
                    Rect mDrumRect = new Rect();
                    drumButton.getHitRect(mDrumRect);
                    // For example a hit rect of (0,0)-(120,120) becomes (−15,−15)-(135,135) at
                    // density 3.
                    mDrumRect.top -= touchPadding;
                    mDrumRect.bottom += touchPadding;
                    mDrumRect.left -= touchPadding;
                    mDrumRect.right += touchPadding;
                    TouchDelegate mTouchDelegate = new TouchDelegate(mDrumRect, drumButton);
                    // The parent holds a single touch delegate, so each call replaces the previous
                    // rect.
                    if (View.class.isInstance(drumButton.getParent())) {
                        ((View)drumButton.getParent()).setTouchDelegate(mTouchDelegate);
                    }
                }
            });
        }
    }

    public ImageView getDrumButton() {
        return drumButton;
    }
}
