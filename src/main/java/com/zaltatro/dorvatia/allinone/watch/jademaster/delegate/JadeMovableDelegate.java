package com.zaltatro.dorvatia.allinone.watch.jademaster.delegate;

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

import com.zaltatro.dorvatia.allinone.AppResources;
import com.zaltatro.dorvatia.allinone.adapter.FactoryProvider;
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

/**
 * 封装可移动、可收缩到边缘的浮窗，可挂载业务内容。<br>
 * 使用方法：<br>
 * 1. 实例化此类，并调用 bindView()；<br>
 * 2. 挂载或者摘除内容即可。
 */
public class JadeMovableDelegate extends ResettableMediaDelegate {
    private final int iconSize;
    private final int expandedHeight;
    private final int collapsedWidth;
    private final int collapsedHeight;
    private final int edgeMargin;
    private final int edgeOffset;
    private final int screenWidth;
    private int expandedWidth;
    private int marginTop = 0;// 内容上边距
    private int offsetY;// 内容上边距偏移量

    private MovableRelativeLayout movableLayout;
    private ImageView icon;
    private View contentView;
    private View titleView;
    private View headerView;
    private View footerView;
    private LifecycleCallback callback;

    private AnimatorSet expandSet;
    private AnimatorSet shrinkSet;
    private AnimatorSet moveLeftSet;
    private AnimatorSet moveRightSet;
    private AnimatorSet collapseSet;

    private final boolean isEmbedded;
    private boolean isHiding;
    private boolean chatInputShown;
    private boolean isShown;

    public JadeMovableDelegate(Activity hostAct, LiveRoomHost host, boolean isEmbedded) {
        super(hostAct, host);
        this.isEmbedded = isEmbedded;
        this.iconSize = DisplayUtils.dip2px(hostAct, 55);
        this.expandedHeight = DisplayUtils.dip2px(hostAct, 50);// 挂载内容时的高度
        this.collapsedWidth = DisplayUtils.dip2px(hostAct, 45);// 收缩到边缘的宽度
        this.collapsedHeight = DisplayUtils.dip2px(hostAct, 40);// 收缩到边缘的高度
        this.edgeMargin = DisplayUtils.dip2px(hostAct, 10);// 多出来的边界
        this.edgeOffset = DisplayUtils.dip2px(hostAct, 5);
        screenWidth = DisplayUtils.getScreenWidth(hostAct);
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        if (this.isEmbedded) {
            this.headerView = rootView.findViewById(AppResources.ResourceIds.IdRes.clb);
            this.titleView = rootView.findViewById(AppResources.ResourceIds.IdRes.hs);
        } else {
            this.headerView = rootView.findViewById(LiveRoomIconHelper.getTabIconRes());
            this.titleView = rootView.findViewById(AppResources.ResourceIds.IdRes.hg);
        }

        this.icon = rootView.findViewById(AppResources.ResourceIds.IdRes.aae);

        this.icon.setVisibility(View.GONE);
        GradientDrawable background = (GradientDrawable) new DrawableBuilder()
                .solidColor(ColorUtils2.parseColorOrDefault("", 0))
                .cornerRadius(DisplayUtils.dip2px(getContext2(), 7))
                .build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.icon.setBackground(background);
        }
        this.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseIfExpanded(v.getContext());
                if (callback instanceof JadeMasterDelegate) {
                    ((JadeMasterDelegate) callback).setSuspendStatus(0);
                }
                if (v.getContext() != null) {
                    SpUtils.put(v.getContext(), "SUSPEND_FLOAT_VIEW_STATUS", 0);
                }

            }
        });
        this.contentView = rootView.findViewById(AppResources.ResourceIds.IdRes.pd);
        this.movableLayout = (MovableRelativeLayout) rootView.findViewById(AppResources.ResourceIds.IdRes.aai);
        this.footerView = rootView.findViewById(AppResources.ResourceIds.IdRes.bjm);

        this.movableLayout
                .setMoveListener(new MovableRelativeLayout.MoveListener() {

                    @Override
                    public void onDragStart() {
                        if (callback != null && isShown) {
                            callback.onDragStart();
                            vibrate4();
                            shrinkToSmall();
                        }
                    }

                    @Override
                    public void onMoveToLeft() {
                        AppLog.error("JadeMovableDelegate", "通知 moveToLeft");
                        if (callback != null && isShown) {
                            callback.onMoveToLeft();
                            slideToLeft();
                        }
                    }

                    @Override
                    public void onMoveToRight() {
                        AppLog.error("JadeMovableDelegate", "通知 moveToRight");
                        if (callback != null && isShown) {
                            callback.onMoveToRight();
                            slideToRight();
                        }
                    }
                });
    }

    public void collapseIfExpanded(Context context) {
        if (null != movableLayout && movableLayout.isMovable()) {
            collapse();
        }
    }

    private void vibrate4() {
        if (UrlRouter.hasPermission(getContext2(), "android.permission.VIBRATE")) {
            try {
                Vibrator vibrator = (Vibrator) DorvatiaRouter.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(45);
            } catch (Exception e) {
                AppLog.error("JadeMovableDelegate", "调用震动失败：" + e.getMessage());
            }
        }
    }

    @Override
    public void onDestroy2() {
        this.reset();
        this.setShown(false, true);
    }

    public void addContent(View viewToAdd, LifecycleCallback callback) {
        if (viewToAdd == null || this.movableLayout == null || viewToAdd.getParent() == this.movableLayout
                || this.movableLayout.getChildCount() > 0 || this.chatInputShown) {
            return;
        }

        this.callback = callback;
        if (!this.isShown) {
            this.setShown(true, false);
        }

        this.waitForLayout(viewToAdd);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.movableLayout.addView(viewToAdd, layoutParams);
        if (DeviceUtils.isLollipopOrHigher()) {
            viewToAdd.setElevation(DisplayUtils.dip2px(getContext2(), 3));
        }
        viewToAdd.setVisibility(View.VISIBLE);
    }

    public void initLayout() {
        // 获取子视图的偏移量
        Rect rect = new Rect();
        Rect rect2 = new Rect();
        Rect rect3 = new Rect();
        this.contentView.getGlobalVisibleRect(rect);
        this.titleView.getGlobalVisibleRect(rect2);
        this.headerView.getGlobalVisibleRect(rect3);

        this.expandedWidth = rect.right - rect.left;
        this.marginTop = rect.top - rect3.bottom;
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
        marginParams.setMargins(rect.left, rect.top - rect3.bottom, 0, 0);
        movableLayout.setLayoutParams(marginParams);
        this.offsetY = rect2.top - rect3.bottom;
        movableLayout.setOffsetY(this.offsetY);
        movableLayout.setCollapsedWidth(collapsedWidth);
    }

    public void removeContent(View viewToRemove) {
        if (viewToRemove == null || this.movableLayout == null) {
            return;
        }

        if (viewToRemove.getParent() == this.movableLayout && this.movableLayout.getChildCount() != 0) {
            this.movableLayout.removeView(viewToRemove);
            this.callback = null;
            reset();
            this.setShown(false, true);
        }
    }

    private void waitForLayout(View contentView) {
        final LayoutWaiter waiter = new LayoutWaiter();
        waiter.waitFor(contentView, new ViewTreeObserver.OnGlobalLayoutListener() {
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

    private void expand() {
        final ValueAnimator widthAnim = ValueAnimator.ofInt(this.movableLayout.getWidth(), collapsedWidth);
        widthAnim.setDuration(170);
        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (int) animation.getAnimatedValue();
                final ViewGroup.LayoutParams lp = movableLayout.getLayoutParams();
                lp.width = width;
                movableLayout.setLayoutParams(lp);
            }
        });

        final ValueAnimator heightAnim = ValueAnimator.ofInt(this.movableLayout.getHeight(), this.collapsedHeight);
        heightAnim.setDuration(170);
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = movableLayout.getLayoutParams();
                lp.height = height;
            }
        });

        final Margins startMargin = new Margins(movableLayout);
        final Margins targetMargin = new Margins(movableLayout)
                .offset(0, -edgeMargin * 4, 0, 0);
        final ValueAnimator marginAnim =
                ValueAnimator.ofObject(new MarginEvaluator(), startMargin, targetMargin);
        marginAnim.setDuration(170);
        marginAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Margins marginH = (Margins) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
                lp.setMargins(lp.leftMargin, marginH.top, lp.rightMargin, lp.bottomMargin);
            }
        });

        ObjectAnimator edgeAnim = ObjectAnimator.ofFloat(movableLayout, "translationX", 0, screenWidth - collapsedWidth - edgeMargin);
        edgeAnim.setInterpolator(new SpringInterpolator(0.8f));
        edgeAnim.setDuration(500);

        edgeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
                int marginLeft = screenWidth - collapsedWidth;
                mlp.setMargins(marginLeft, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
                movableLayout.setLayoutParams(mlp);
                movableLayout.setTranslationX(0);
                icon.setVisibility(View.VISIBLE);
                icon.setTranslationX(0);
            }
        });

        // 贴边后再弹出 icon
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(icon, "scaleX", 0.2f, 1).setDuration(100);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(icon, "scaleY", 0.2f, 1).setDuration(100);
        scaleXAnim.setStartDelay(450);
        scaleYAnim.setStartDelay(450);

        List<Animator> anims = new ArrayList<>();
        anims.add(widthAnim);
        anims.add(heightAnim);
        anims.add(edgeAnim);
        anims.add(marginAnim);
        anims.add(scaleXAnim);
        anims.add(scaleYAnim);

        // 添加新的动画
        if (callback != null) {
            List<Animator> moreAnims = callback.getExpandAnimators();
            if (moreAnims != null) {
                anims.addAll(moreAnims);
            }
        }

        this.expandSet = new AnimatorSet();
        this.expandSet.playTogether(anims);
        this.expandSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (movableLayout != null) {
                    movableLayout.setMovable(true);
                }
                expandTouchArea();
                updateVisibility();
            }
        });
        this.expandSet.start();
    }

    private void updateVisibility() {
        if (!isShown || movableLayout == null || this.icon == null) {
            return;
        }
        movableLayout.setVisibility(this.chatInputShown || this.isHiding ? View.GONE : View.VISIBLE);
        this.icon.setVisibility(this.chatInputShown || this.isHiding ? View.GONE : View.VISIBLE);
    }

    private void shrinkToSmall() {
        final ValueAnimator widthAnim = ValueAnimator.ofInt(this.movableLayout.getWidth(), this.collapsedHeight);
        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (int) animation.getAnimatedValue();
                final ViewGroup.LayoutParams lp = movableLayout.getLayoutParams();
                lp.width = width;
                movableLayout.setLayoutParams(lp);
            }
        });

        List<Animator> anims = new ArrayList<>();
        anims.add(widthAnim);

        if (this.icon.getTranslationX() != 0) {
            ObjectAnimator iconAnim = ObjectAnimator.ofFloat(this.icon, "translationX", this.collapsedHeight - this.edgeOffset);
            anims.add(iconAnim);
        }

        // 加入新的动画
        if (this.callback != null && this.callback.getShrinkAnimators() != null) {
            List<Animator> moreAnims = this.callback.getShrinkAnimators();
            anims.addAll(moreAnims);
        }
        this.shrinkSet = new AnimatorSet().setDuration(100);
        this.shrinkSet.playTogether(anims);
        this.shrinkSet.start();
    }

    private void slideToLeft() {
        ValueAnimator widthAnim = ValueAnimator.ofInt(this.movableLayout.getWidth(), this.collapsedWidth);
        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                final ViewGroup.LayoutParams lp = movableLayout.getLayoutParams();
                lp.width = value;
                movableLayout.setLayoutParams(lp);
            }
        });

        final Margins startMargin = new Margins(movableLayout);
        final Margins targetMargin = new Margins(movableLayout)
                .setLeft(0);

        final ValueAnimator marginAnim =
                ValueAnimator.ofObject(new MarginEvaluator(), startMargin, targetMargin);
        marginAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Margins holder = (Margins) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
                mlp.setMargins(holder.left, holder.top, holder.right, holder.bottom);
                movableLayout.setLayoutParams(mlp);
            }
        });

        ObjectAnimator iconAnim = ObjectAnimator.ofFloat(icon, "translationX", this.collapsedHeight);

        List<Animator> anims = new ArrayList<>();
        anims.add(widthAnim);
        anims.add(marginAnim);
        anims.add(iconAnim);

        if (this.callback != null && this.callback.getMoveLeftAnimators() != null) {
            List<Animator> moreAnims = this.callback.getMoveLeftAnimators();
            anims.addAll(moreAnims);
        }

        this.moveLeftSet = new AnimatorSet().setDuration(100);
        this.moveLeftSet.playTogether(anims);
        this.moveLeftSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                expandTouchArea();
            }
        });
        this.moveLeftSet.start();
    }

    private void slideToRight() {
        final ValueAnimator widthAnim = ValueAnimator.ofInt(this.movableLayout.getWidth(), this.collapsedWidth);

        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                final ViewGroup.LayoutParams lp = movableLayout.getLayoutParams();
                lp.width = value;
                movableLayout.setLayoutParams(lp);
            }
        });

        final ObjectAnimator iconAnim = ObjectAnimator.ofFloat(this.icon, "translationX", 0);
        List<Animator> anims = new ArrayList<>();
        anims.add(widthAnim);
        anims.add(iconAnim);

        if (this.callback != null && this.callback.getMoveRightAnimators() != null) {
            List<Animator> moreAnims = this.callback.getMoveRightAnimators();
            anims.addAll(moreAnims);
        }

        this.moveRightSet = new AnimatorSet().setDuration(100);
        this.moveRightSet.playTogether(anims);
        this.moveRightSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                expandTouchArea();
            }
        });

        this.moveRightSet.start();
    }

    // 从贴边的 icon 状态恢复到原位置和尺寸
    public void collapse() {
        final ValueAnimator widthAnim = ValueAnimator.ofInt(this.movableLayout.getWidth(), this.expandedWidth);
        widthAnim.setDuration(170);
        widthAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = movableLayout.getLayoutParams();
                lp.width = width;
            }
        });

        final ValueAnimator heightAnim = ValueAnimator.ofInt(this.movableLayout.getHeight(), this.expandedHeight);
        heightAnim.setDuration(170);
        heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = movableLayout.getLayoutParams();
                lp.height = height;
            }
        });

        int marginTop;
        if (this.isEmbedded) {
            marginTop = this.marginTop;
        } else {
            Rect rect2 = new Rect();
            Rect rect4 = new Rect();
            this.headerView.getGlobalVisibleRect(rect2);
            this.footerView.getGlobalVisibleRect(rect4);
            marginTop = rect4.top - rect2.bottom;

            ViewGroup.LayoutParams layoutParams = this.contentView.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                int[] rules = ((RelativeLayout.LayoutParams) layoutParams).getRules();
                if (rules != null && rules[RelativeLayout.ABOVE] == AppResources.ResourceIds.IdRes.bjm) {
                    marginTop -= this.iconSize;
                }
            }

        }
        final Margins startMargin2 = new Margins(movableLayout);
        final Margins targetMargin2 = new Margins(edgeMargin, marginTop, 0, 0);
        final ValueAnimator marginAnim2 =
                ValueAnimator.ofObject(new MarginEvaluator(), startMargin2, targetMargin2);
        marginAnim2.setDuration(320);
        marginAnim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Margins marginH = (Margins) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
                lp.setMargins(marginH.left, marginH.top, marginH.right, marginH.bottom);
                movableLayout.setLayoutParams(lp);

            }
        });
        marginAnim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                icon.setVisibility(View.GONE);
            }
        });

        ObjectAnimator scaleXAnim2 = ObjectAnimator.ofFloat(icon, "scaleX", 1, 0).setDuration(100);
        ObjectAnimator scaleYAnim2 = ObjectAnimator.ofFloat(icon, "scaleY", 1, 0).setDuration(100);
        List<Animator> anims = new ArrayList<>();
        anims.add(widthAnim);
        anims.add(heightAnim);
        anims.add(marginAnim2);
        anims.add(scaleXAnim2);
        anims.add(scaleYAnim2);

        if (this.callback != null) {
            List<Animator> moreAnims = this.callback.getCollapseAnimators();
            if (moreAnims != null) {
                anims.addAll(moreAnims);
            }
        }

        this.collapseSet = new AnimatorSet();
        this.collapseSet.playTogether(anims);
        this.collapseSet.addListener(new AnimatorListenerAdapter() {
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
                if (callback != null) {
                    callback.onCollapseEnd();
                }
            }
        });
        this.collapseSet.start();
    }

    private void setShown(boolean shown, boolean remove) {
        if (movableLayout == null) {
            return;
        }
        if (LiveRoomStateHelper.isFeatureDisabled()) {
            shown = false;
        }
        this.isShown = shown;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.movableLayout.getLayoutParams();
        if (this.isShown) {
            lp.height = this.expandedHeight;
            lp.width = this.expandedWidth;
        } else {
            lp.height = 0;
        }
        if (remove && this.isShown) {
            lp.width = this.expandedWidth;
        }

        this.movableLayout.setLayoutParams(lp);
        this.movableLayout.setVisibility(this.isShown ? View.VISIBLE : View.INVISIBLE);
        if (this.isShown) {
            this.movableLayout.setVisibility(this.chatInputShown || this.isHiding ? View.INVISIBLE : View.VISIBLE);
        }
    }

    private void reset() {
        cancelAnimators(this.expandSet, this.shrinkSet, this.moveLeftSet, this.moveRightSet, this.collapseSet);

        if (this.movableLayout != null) {
            this.movableLayout.removeAllViews();
            this.movableLayout.setTranslationX(0);
            this.movableLayout.setTranslationY(0);
            this.movableLayout.setMovable(false);
        }

        if (this.icon != null) {
            this.icon.setVisibility(View.GONE);
        }
        this.marginTop = 0;
    }

    private void cancelAnimators(Animator... animators) {
        if (animators == null) {
            return;
        }

        for (Animator animator : animators) {
            if (null != animator) {
                animator.cancel();
            }
        }
    }

    @Override
    public void onStateChanged(boolean isChatInputShown) {
        super.onStateChanged(isChatInputShown);
        this.chatInputShown = isChatInputShown;
        if (!this.isShown || movableLayout == null || movableLayout.getChildCount() <= 0) {
            return;
        }
        movableLayout.setVisibility(this.chatInputShown || this.isHiding ? View.GONE : View.VISIBLE);
        icon.setVisibility(this.chatInputShown || this.isHiding ? View.GONE : View.VISIBLE);
    }

    public void onEventMainThread(MPChatInputStateEvent event) {
        if (isActivityUnavailable()) {
            return;
        }
        if (event == null || this.movableLayout == null || this.movableLayout.getChildCount() <= 0 || !this.isShown) {
            return;
        }
        this.movableLayout.setVisibility(this.chatInputShown || this.isHiding || event.isChatInputShow
                ? View.GONE
                : View.VISIBLE);
        this.icon.setVisibility(this.chatInputShown || this.isHiding || event.isChatInputShow
                ? View.GONE
                : View.VISIBLE);
    }

    public void onEventMainThread(FlagsEvent event) {
        if (isActivityUnavailable() || !this.isShown || !FactoryProvider.isEnabled()) {
            return;
        }
        this.movableLayout.post(new Runnable() {
            public void run() {
                Rect rect2 = new Rect();
                Rect rect4 = new Rect();
                titleView.getGlobalVisibleRect(rect2);
                headerView.getGlobalVisibleRect(rect4);
                offsetY = rect2.top - rect4.bottom;
                movableLayout.setOffsetY(offsetY);
                movableLayout.updatePosition();
            }
        });
    }

    public void adjustForNavigation(final int navigationStatus, final int navigationBarSource) {
        if (!this.isShown) {
            return;
        }
        this.movableLayout.post(new Runnable() {
            public void run() {
                int adjustHeight = 0;
                if (navigationStatus == 2) {
                    adjustHeight = DisplayUtils.getNavigationBarHeight(getContext2());
                    offsetY = offsetY - adjustHeight;
                    movableLayout.setOffsetY(offsetY);
                    movableLayout.updatePosition();
                } else if (navigationStatus == 3) {
                    adjustHeight = DisplayUtils.getNavigationBarHeight(getContext2());
                    offsetY = offsetY + adjustHeight;
                    movableLayout.setOffsetY(offsetY);
                    movableLayout.updatePosition();
                }

                AppLog.error("JadeMovableDelegate", "navigationHeight: " + adjustHeight);
            }
        });
    }

    private void expandTouchArea() {
        if (this.icon != null) {
            this.icon.post(new Runnable() {
                @Override
                public void run() {
                    Rect bounds = new Rect();
                    icon.getHitRect(bounds);
                    bounds.top -= edgeOffset;
                    bounds.bottom += edgeOffset;
                    bounds.left -= edgeOffset;
                    bounds.right += edgeOffset;
                    TouchDelegate touchDelegate = new TouchDelegate(bounds, icon);
                    if (View.class.isInstance(icon.getParent())) {
                        ((View) icon.getParent()).setTouchDelegate(touchDelegate);
                    }
                }
            });
        }
    }

    public boolean isDocked() {
        if (this.movableLayout != null) {
            return this.movableLayout.isMovable();
        } else {
            return false;
        }
    }
}
