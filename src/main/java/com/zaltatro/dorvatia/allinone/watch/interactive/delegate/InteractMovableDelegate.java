package com.zaltatro.dorvatia.allinone.watch.interactive.delegate;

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
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.allinone.common.utils.UrlRouter;
import com.zaltatro.dorvatia.allinone.common.utils.ui.ColorUtils2;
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

public class InteractMovableDelegate extends ResettableMediaDelegate {
    private MovableRelativeLayout movableLayout;
    private ImageView floatIcon;
    private LifecycleCallback callback;
    private final boolean isTopBar;
    private final int sideOffset;
    private int restTop = 0;
    private View headerView;
    private final int expandedHeight;
    private View anchorView;
    private final int collapsedWidth;
    private int expandedWidth;
    private boolean visible;
    private View contentView;
    private AnimatorSet expandAnimator;
    private AnimatorSet shrinkAnimator;
    private AnimatorSet moveToLeftAnimator;
    private AnimatorSet moveToRightAnimator;
    private AnimatorSet hideAnimator;
    private final int iconSize;
    private final int edgeInset;
    private final int touchPadding;
    private View bottomAnchor;
    private int topOffset;
    private final int screenWidth;
    private boolean hostHidden;//直播间是否隐藏
    private boolean suppressed;

    public InteractMovableDelegate(Activity activity, LiveRoomHost liveRoomHost, boolean isTopBar) {
        super(activity, liveRoomHost);
        this.isTopBar = isTopBar;

        sideOffset = DisplayUtils.dp2px(activity, 55f);
        expandedHeight = DisplayUtils.dp2px(activity, 50f);
        collapsedWidth = DisplayUtils.dp2px(activity, 45f);
        iconSize = DisplayUtils.dp2px(activity, 40f);
        edgeInset = DisplayUtils.dp2px(activity, 10f);
        touchPadding = DisplayUtils.dp2px(activity, 5f);

        screenWidth = DisplayUtils.getScreenWidth(activity);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);


        if (isTopBar) {
            headerView = view.findViewById(ResourceIds.IdRes.top_bar_header);
            anchorView = view.findViewById(ResourceIds.IdRes.top_bar_anchor);
        } else {
            headerView = view.findViewById(LiveRoomIconHelper.getTabIconRes());
            anchorView = view.findViewById(ResourceIds.IdRes.tab_anchor);
        }

        floatIcon = view.findViewById(ResourceIds.IdRes.interact_float_icon);
        floatIcon.setVisibility(View.GONE);

        GradientDrawable gradientDrawable = (GradientDrawable) new DrawableBuilder().setColor(
                ColorUtils2.parseColorOrDefault("", 0)
        ).setCornerRadius(DisplayUtils.dp2px(getContext2(), 7.0f)).build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            floatIcon.setBackground(gradientDrawable);
        }

        floatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseIfExpanded(v.getContext());
                if (callback instanceof InteractDelegate) {
                    ((InteractDelegate) callback).setPendingState(0);
                }
                if (v.getContext() != null) {
                    SpUtils.put(v.getContext(), "INTERACT_SUSPEND_FLOAT_VIEW_STATUS", Integer.valueOf(0));
                }
            }
        });
        contentView = view.findViewById(ResourceIds.IdRes.interact_content);
        movableLayout = view.findViewById(ResourceIds.IdRes.interact_movable_layout);
        bottomAnchor = view.findViewById(ResourceIds.IdRes.interact_bottom_anchor);

        movableLayout.setMoveListener(new MovableRelativeLayout.MoveListener() {
            @Override
            public void onDragStart() {
                if (callback != null && visible) {
                    callback.onDragStart();
                    vibrate3();
                    shrinkToIcon();
                }
            }

            @Override
            public void onMoveToLeft() {
                AppLog.error("InteractMovableDelegate", "通知 moveToLeft");
                if (callback != null && visible) {
                    callback.onMoveToLeft();
                    moveToLeft();
                }
            }

            @Override
            public void onMoveToRight() {
                AppLog.error("InteractMovableDelegate", "通知 moveToRight");
                if (callback != null && visible) {
                    callback.onMoveToRight();
                    moveToRight();
                }
            }
        });
    }

    public void collapseIfExpanded(Context context) {
        if (movableLayout != null && movableLayout.isMovable()) {
            collapse();
        }
    }

    private void vibrate3() {
        if (UrlRouter.hasPermission(getContext2(), "android.permission.VIBRATE")) {
            try {
                Vibrator vibrator = (Vibrator) DorvatiaRouter.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(45);
            } catch (Exception e) {
                AppLog.error("InteractMovableDelegate", "调用震动失败：" + e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy2() {
        resetLayout();
        updateVisibility(false, true);
    }

    public void attachContent(View root, LifecycleCallback callback) {
        if (root == null || movableLayout == null) {
            return;
        }
        if (root.getParent() == movableLayout) {
            return;
        }
        if (movableLayout.getChildCount() > 0) {
            return;
        }

        if (hostHidden) {
            return;
        }

        this.callback = callback;
        if (!visible) {
            boolean v = true;
            updateVisibility(v, false);
        }

        waitForLayout(root);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        movableLayout.addView(root, lp);

        if (DeviceUtils.isLollipopOrAbove()) {
            root.setElevation(DisplayUtils.dp2px(getContext2(), 3.0f));
        }
        root.setVisibility(View.VISIBLE);
    }

    public void measureAnchors() {
        Rect contentBounds = new Rect();
        Rect anchorBounds = new Rect();
        Rect headerBounds = new Rect();

        contentView.getGlobalVisibleRect(contentBounds);
        anchorView.getGlobalVisibleRect(anchorBounds);
        headerView.getGlobalVisibleRect(headerBounds);

        expandedWidth = contentBounds.right - contentBounds.left;
        restTop = contentBounds.top - headerBounds.bottom;

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
        mlp.setMargins(contentBounds.left, contentBounds.top - headerBounds.bottom, 0, 0);
        movableLayout.setLayoutParams(mlp);

        topOffset = anchorBounds.top - headerBounds.bottom;
        movableLayout.setOffsetY(topOffset);
        movableLayout.setCollapsedWidth((float) collapsedWidth);
    }

    public void detachContent(View root) {
        if (root == null || movableLayout == null) {
            return;
        }
        if (root.getParent() != movableLayout) {
            return;
        }
        if (movableLayout.getChildCount() == 0) {
            return;
        }
        movableLayout.removeView(root);
        callback = null;
        resetLayout();
        boolean f = false;
        updateVisibility(f, true);
    }

    private void waitForLayout(View view) {
        final LayoutWaiter waiter = new LayoutWaiter();

        waiter.observe(view, new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (waiter != null) {
                    waiter.stopObserving();
                }
                if (movableLayout == null || isActivityUnavailable()) {
                    return;
                }
                expand();
            }
        });
    }

    private void expand() {
        ValueAnimator widthAnimator = ValueAnimator.ofInt(movableLayout.getWidth(), collapsedWidth);
        widthAnimator.setDuration(170L);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = movableLayout.getLayoutParams();
                lp.width = width;
                movableLayout.setLayoutParams(lp);
            }
        });

        ValueAnimator heightAnimator = ValueAnimator.ofInt(movableLayout.getHeight(), iconSize);
        heightAnimator.setDuration(170L);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = movableLayout.getLayoutParams();
                lp.height = height;
            }
        });

        ValueAnimator marginAnimator = ValueAnimator.ofObject(
                new MarginEvaluator(),
                new Margins(movableLayout),
                new Margins(movableLayout).offset(0, -edgeInset * 4, 0, 0)
        );
        marginAnimator.setDuration(170L);
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Margins margins = (Margins) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
                mlp.setMargins(mlp.leftMargin, margins.top, mlp.rightMargin, mlp.bottomMargin);
            }
        });

        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(movableLayout, "translationX", new float[]{0.0f, screenWidth - collapsedWidth - edgeInset});
        translateAnimator.setInterpolator(new SpringInterpolator(0.8f));
        translateAnimator.setDuration(500);
        translateAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
                mlp.setMargins(screenWidth - collapsedWidth, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
                movableLayout.setLayoutParams(mlp);
                movableLayout.setTranslationX(0);

                floatIcon.setVisibility(View.VISIBLE);
                floatIcon.setTranslationX(0f);
            }
        });

        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(floatIcon, "scaleX", new float[]{0.2f, 1.0f}).setDuration(100L);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(floatIcon, "scaleY", new float[]{0.2f, 1.0f}).setDuration(100L);

        scaleXAnimator.setStartDelay(450);
        scaleYAnimator.setStartDelay(450);

        List<Animator> animators = new ArrayList<Animator>();
        animators.add(widthAnimator);
        animators.add(heightAnimator);
        animators.add(translateAnimator);
        animators.add(marginAnimator);
        animators.add(scaleXAnimator);
        animators.add(scaleYAnimator);

        if (callback != null) {
            List<Animator> extraAnimators = callback.getExpandAnimators();
            if (extraAnimators != null) {
                animators.addAll(extraAnimators);
            }
        }

        expandAnimator = new AnimatorSet();
        expandAnimator.playTogether(animators);
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (movableLayout != null) {
                    movableLayout.setMovable(true);
                }
                updateTouchDelegate();
            }
        });
        expandAnimator.start();
    }

    private void shrinkToIcon() {
        ValueAnimator widthAnimator = ValueAnimator.ofInt(movableLayout.getWidth(), iconSize);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = movableLayout.getLayoutParams();
                lp.width = width;
                movableLayout.setLayoutParams(lp);
            }
        });

        List<Animator> animations = new ArrayList<Animator>();
        animations.add(widthAnimator);

        if (floatIcon.getTranslationX() != 0f) {
            ObjectAnimator iconTranslateAnimator = ObjectAnimator.ofFloat(floatIcon, "translationX", new float[]{iconSize - touchPadding});
            animations.add(iconTranslateAnimator);
        }

        if (callback != null && callback.getShrinkAnimators() != null) {
            animations.addAll(callback.getShrinkAnimators());
        }

        shrinkAnimator = new AnimatorSet().setDuration(100L);
        shrinkAnimator.playTogether(animations);
        shrinkAnimator.start();
    }

    private void moveToLeft() {
        ValueAnimator widthAnimator = ValueAnimator.ofInt(movableLayout.getWidth(), collapsedWidth);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = movableLayout.getLayoutParams();
                lp.width = width;
                movableLayout.setLayoutParams(lp);
            }
        });
        ValueAnimator marginAnimator = ValueAnimator.ofObject(
                new MarginEvaluator(),
                new Margins(movableLayout),
                new Margins(movableLayout).setLeft(0));
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Margins v = (Margins) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
                mlp.setMargins(v.left, v.top, v.right, v.bottom);
                movableLayout.setLayoutParams(mlp);
            }
        });

        ObjectAnimator iconTranslateAnimator = ObjectAnimator.ofFloat(floatIcon, "translationX", new float[]{iconSize});

        List<Animator> animators = new ArrayList<Animator>();
        animators.add(widthAnimator);
        animators.add(marginAnimator);
        animators.add(iconTranslateAnimator);

        if (callback != null && callback.getMoveLeftAnimators() != null) {
            animators.addAll(callback.getMoveLeftAnimators());
        }

        moveToLeftAnimator = new AnimatorSet().setDuration(100L);
        moveToLeftAnimator.playTogether(animators);
        moveToLeftAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                updateTouchDelegate();
            }
        });
        moveToLeftAnimator.start();
    }

    private void moveToRight() {
        ValueAnimator widthAnimator = ValueAnimator.ofInt(movableLayout.getWidth(), collapsedWidth);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = movableLayout.getLayoutParams();
                lp.width = width;
                movableLayout.setLayoutParams(lp);
            }
        });

        ObjectAnimator iconTranslateAnimator = ObjectAnimator.ofFloat(floatIcon, "translationX", new float[]{0.0f});
        List<Animator> animators = new ArrayList<Animator>();
        animators.add(widthAnimator);
        animators.add(iconTranslateAnimator);

        if (callback != null && callback.getMoveRightAnimators() != null) {
            animators.addAll(callback.getMoveRightAnimators());
        }

        moveToRightAnimator = new AnimatorSet().setDuration(100L);
        moveToRightAnimator.playTogether(animators);
        moveToRightAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                updateTouchDelegate();
            }
        });
        moveToRightAnimator.start();
    }

    public void collapse() {
        ValueAnimator widthAnimator = ValueAnimator.ofInt(movableLayout.getWidth(), expandedWidth);
        widthAnimator.setDuration(170L);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = movableLayout.getLayoutParams();
                lp.width = width;
            }
        });

        ValueAnimator heightAnimator = ValueAnimator.ofInt(movableLayout.getHeight(), expandedHeight);
        heightAnimator.setDuration(170L);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = movableLayout.getLayoutParams();
                lp.height = height;
            }
        });

        int targetTop = 0;

        int[] rules = null;
        if (isTopBar) {
            targetTop = restTop;
        } else {
            Rect headerBounds = new Rect();
            Rect bottomAnchorBounds = new Rect();

            headerView.getGlobalVisibleRect(headerBounds);
            bottomAnchor.getGlobalVisibleRect(bottomAnchorBounds);

            targetTop = bottomAnchorBounds.top - headerBounds.bottom;

            // 内容区位于 bottomAnchor 之上时，需再上移 sideOffset
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                rules = ((RelativeLayout.LayoutParams) lp).getRules();
                if (rules != null && rules[RelativeLayout.ABOVE] == ResourceIds.IdRes.interact_bottom_anchor) {
                    targetTop -= sideOffset;
                }
            }
        }

        ValueAnimator marginAnimator = ValueAnimator.ofObject(
                new MarginEvaluator(),
                new Margins(movableLayout),
                new Margins(edgeInset, targetTop, 0, 0));
        marginAnimator.setDuration(320L);
        marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                Margins v = (Margins) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
                mlp.setMargins(v.left, v.top, v.right, v.bottom);
                movableLayout.setLayoutParams(mlp);
            }
        });
        marginAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                floatIcon.setVisibility(View.GONE);
            }
        });
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(floatIcon, "scaleX", new float[]{1.0f, 0.0f}).setDuration(100L);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(floatIcon, "scaleY", new float[]{1.0f, 0.0f}).setDuration(100L);

        List<Animator> animators = new ArrayList<Animator>();
        animators.add(widthAnimator);
        animators.add(heightAnimator);
        animators.add(marginAnimator);
        animators.add(scaleXAnimator);
        animators.add(scaleYAnimator);

        if (callback != null) {
            List<Animator> extraAnimators = callback.getCollapseAnimators();
            if (extraAnimators != null) {
                animators.addAll(extraAnimators);
            }
        }

        hideAnimator = new AnimatorSet();
        hideAnimator.playTogether(animators);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (movableLayout != null) {
                    movableLayout.setMovable(false);//禁止自由拖动
                }
            }

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) {
                    callback.onCollapseEnd();
                }
            }
        });
        hideAnimator.start();
    }

    private void updateVisibility(boolean visible, boolean resetWidth) {
        if (movableLayout == null) {
            return;
        }
        if (LiveRoomStateHelper.isSuspendWidgetDisabled()) {
            visible = false;
        }

        this.visible = visible;

        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
        if (visible) {
            mlp.height = expandedHeight;
            mlp.width = expandedWidth;
        } else {
            mlp.height = 0;
        }
        if (resetWidth && visible) {
            mlp.width = expandedWidth;
        }
        movableLayout.setLayoutParams(mlp);

        movableLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            movableLayout.setVisibility(suppressed ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void resetLayout() {
        cancelAnimators(expandAnimator, shrinkAnimator, moveToLeftAnimator, moveToRightAnimator, hideAnimator);

        if (movableLayout != null) {
            movableLayout.removeAllViews();
            movableLayout.setTranslationX(0);
            movableLayout.setTranslationY(0);
            movableLayout.setMovable(false);
        }

        if (floatIcon != null) {
            floatIcon.setVisibility(View.GONE);
        }

        restTop = 0;
    }

    private void cancelAnimators(Animator... animators) {
        if (animators == null) {
            return;
        }
        for (Animator animator : animators) {
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    @Override
    public void onStateChanged(boolean isHiddenChanged) {
        super.onStateChanged(isHiddenChanged);
        hostHidden = isHiddenChanged;
        if (!visible) {
            return;
        }

        if (movableLayout != null && movableLayout.getChildCount() > 0) {
            movableLayout.setVisibility(!hostHidden && !suppressed ? View.VISIBLE : View.GONE);
            floatIcon.setVisibility(!hostHidden && !suppressed ? View.VISIBLE : View.GONE);
        }
    }

    public void onEventMainThread(MPChatInputStateEvent event) {
        if (isActivityUnavailable() || event == null || movableLayout == null || movableLayout.getChildCount() <= 0 || !visible) {
            return;
        }
        movableLayout.setVisibility(!hostHidden && !suppressed && !event.isChatInputShow ? View.VISIBLE : View.GONE);
        floatIcon.setVisibility(!hostHidden && !suppressed && !event.isChatInputShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 重新计算 topOffset
     */
    public void onEventMainThread(FlagsEvent event) {
        if (isActivityUnavailable() || !visible || !FactoryProvider.isEnabled()) {
            return;
        }
        movableLayout.post(new Runnable() {
            @Override
            public void run() {
                Rect anchorRect = new Rect();
                Rect headerRect = new Rect();
                anchorView.getGlobalVisibleRect(anchorRect);
                headerView.getGlobalVisibleRect(headerRect);
                topOffset = anchorRect.top - headerRect.bottom;
                movableLayout.setOffsetY(topOffset);
                movableLayout.updatePosition();
            }
        });
    }

    /**
     * 根据导航栏高度调整 topOffset
     */
    public void onNavigationChanged(int screen, int navigationHeight) {
        if (!visible) {
            return;
        }
        movableLayout.post(new Runnable() {
            @Override
            public void run() {
                int navigationHeight = 0;
                if (screen == 2) {
                    navigationHeight = DisplayUtils.getNavigationBarHeight(getContext2());
                    topOffset -= navigationHeight;
                    movableLayout.setOffsetY(topOffset);
                    movableLayout.updatePosition();
                } else if (screen == 3) {
                    navigationHeight = DisplayUtils.getNavigationBarHeight(getContext2());
                    topOffset += navigationHeight;
                    movableLayout.setOffsetY(topOffset);
                    movableLayout.updatePosition();
                }
                AppLog.error("InteractMovableDelegate", "navigationHeight: " + navigationHeight);
            }
        });
    }

    private void updateTouchDelegate() {
        if (floatIcon == null) {
            return;
        }
        floatIcon.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                floatIcon.getHitRect(bounds);
                bounds.top -= touchPadding;
                bounds.bottom += touchPadding;
                bounds.left -= touchPadding;
                bounds.right += touchPadding;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, floatIcon);
                if (View.class.isInstance(floatIcon.getParent())) {
                    ((View) floatIcon.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    public boolean isDocked() {
        return movableLayout != null && movableLayout.isMovable();
    }

    public ImageView getFloatIcon() {
        return floatIcon;
    }
}
