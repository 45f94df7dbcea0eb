/*
 * Hosts a view handed in by a caller inside a draggable container and turns it into a small widget
 * docked at the screen's right edge, with an icon that expands it back when tapped. updateLayout
 * measures the content area to set the expanded width and starting margins, and attachView sizes
 * the container to that expanded size, adds the view and starts animateDock after the view's first
 * layout. Drag notifications from MovableRelativeLayout run the edge and left/right animations,
 * and each merges extra animators from the LifecycleCallback. The shown, paused and suppressed
 * flags together decide whether the container and icon are visible. detachView and onDestroy2
 * cancel every animation and hide the container.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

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
import com.zaltatro.dorvatia.allinone.resources.ResourceIds;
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
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.SpringInterpolator;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.anim.Margins;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.anim.MarginEvaluator;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.MPChatInputStateEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.FlagsEvent;
import com.zaltatro.dorvatia.base.LifecycleCallback;

import java.util.ArrayList;
import java.util.List;

public class SuspendMovableWidgetDelegate extends ResettableMediaDelegate
{
  private static final String TAG = "SuspendMovableWidgetDelegate";
  /**
   * Pixel height (55dp) taken off the expand target top when the content view is laid out above
   * the footer view.
   */
  private final int topBarHeight;
  /**
   * Container height in pixels (50dp) while expanded; applyState and animateCollapse use it.
   */
  private final int expandedHeight;
  /**
   * Docked width (45dp); the dock and left/right animations shrink to it, and
   * MovableRelativeLayout receives it through setCollapsedWidth.
   */
  private final int collapsedWidth;
  /**
   * Docked height (40dp); it is also the width target in animateToEdge and the icon's sideways
   * offset once docked on the left.
   */
  private final int collapsedHeight;
  /**
   * Gap kept from the right screen edge when docking, the left margin after expanding, and the
   * extra top margin added while docking.
   */
  private final int edgeMargin;
  /**
   * Pixels added on each side of the icon's hit rectangle; animateToEdge also subtracts it from
   * the icon offset.
   */
  private final int touchPadding;
  /**
   * Read once in the constructor; the dock slide distance and the final left margin are computed
   * from it.
   */
  private final int screenWidth;
  /**
   * Chooses which header and anchor views bindView looks up, and makes animateCollapse return to
   * savedTop instead of measuring the footer.
   */
  private final boolean useAltLayout;
  private ImageView iconView;
  private View headerView;
  private View contentView;
  /**
   * Holds at most one attached view, since attachView does nothing while it already has a child.
   */
  private MovableRelativeLayout movableLayout;
  private View anchorView;
  private View footerView;
  /**
   * Each animation set is kept in a field so clearState can cancel whichever one is still running.
   */
  private AnimatorSet expandAnimator;
  private AnimatorSet edgeAnimator;
  private AnimatorSet moveLeftAnimator;
  private AnimatorSet moveRightAnimator;
  /**
   * Content width measured by updateLayout; it stays 0 until updateLayout has run, and applyState
   * uses it as the expanded width.
   */
  private int expandedWidth;
  /**
   * Top margin measured by updateLayout and reset to 0 by clearState; only the alternate layout
   * uses it as the expand target.
   */
  private int savedTop = 0;

  /**
   * Distance from the header's bottom to the anchor's top, handed to movableLayout.setOffsetY;
   * FlagsEvent recomputes it and adjustForNavigationBar shifts it.
   */
  private int navOffset;
  /**
   * Set only inside applyState, after its null check, so while it is true movableLayout is known
   * to be non-null; most handlers do nothing while it is false.
   */
  private boolean shown;
  /**
   * Copied from onStateChanged even when nothing is shown, so a later attachView refuses and
   * applyState keeps the container invisible.
   */
  private boolean paused;
  private boolean suppressed;

  /**
   * Given in attachView and cleared in detachView; it supplies extra animators and receives drag
   * and expand notifications.
   */
  private LifecycleCallback callback;
  private AnimatorSet collapseAnimator;


  /**
   * Converts every dp size to pixels once with the activity's display metrics, so later animations
   * reuse fixed pixel values.
   */
  public SuspendMovableWidgetDelegate(Activity activity, LiveRoomHost liveRoomHost, boolean useAltLayout) {
    super(activity, liveRoomHost);
    this.useAltLayout = useAltLayout;
    topBarHeight = DisplayUtils.dip2px(activity, 55F);
    expandedHeight = DisplayUtils.dip2px(activity, 50F);
    collapsedWidth = DisplayUtils.dip2px(activity, 45F);
    collapsedHeight = DisplayUtils.dip2px(activity, 40F);
    edgeMargin = DisplayUtils.dip2px(activity, 10F);
    touchPadding = DisplayUtils.dip2px(activity, 5F);
    screenWidth = DisplayUtils.getScreenWidth(activity);
  }

  @Override
  public void bindView(View parent) {
    super.bindView(parent);
    if (useAltLayout) {
      headerView = parent.findViewById(ResourceIds.IdRes.clb);
      anchorView = parent.findViewById(ResourceIds.IdRes.hs);
    } else {
      headerView = parent.findViewById(LiveRoomIconHelper.getTabIconRes());
      anchorView = parent.findViewById(ResourceIds.IdRes.hg);
    }
    iconView = parent.findViewById(ResourceIds.IdRes.aBZ);
    iconView.setVisibility(View.GONE);
    // Rounded background with a 7dp corner radius; setBackground only exists from API 16, so older
    // devices keep the icon's default background.
    GradientDrawable gradientDrawable = (GradientDrawable) new DrawableBuilder().setColor(getContext2().getResources().getColor(ResourceIds.ColorIds.iw)).setCornerRadius(DisplayUtils.dip2px(getContext2(), 7f)).build();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      iconView.setBackground(gradientDrawable);
    }
    iconView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // movable is only true between the end of the dock animation and the start of an expand,
        // so taps during either animation or while expanded are ignored.
        if (movableLayout == null || !movableLayout.isMovable())
          return;
        animateCollapse();
      }
    });
    contentView = parent.findViewById(ResourceIds.IdRes.pd);
    movableLayout = parent.findViewById(ResourceIds.IdRes.oT);
    footerView = parent.findViewById(ResourceIds.IdRes.bjm);
    // Each drag notification is ignored unless a callback is attached and the widget is shown.
    movableLayout.setMoveListener(new MovableRelativeLayout.MoveListener() {
      @Override
      public void onDragStart() {
        if (callback == null || !shown) {
          return;
        }
        callback.onDragStart();
        // The callback is told first, then a short buzz confirms the drag and the container
        // narrows for dragging.
        vibrate();
        animateToEdge();
      }

      @Override
      public void onMoveToLeft() {
        AppLog.error(TAG, "通知 moveToLeft");
        if (callback == null || !shown) {
          return;
        }
        callback.onMoveToLeft();
        animateMoveLeft();
      }

      @Override
      public void onMoveToRight() {
        AppLog.error(TAG, "通知 moveToRight");
        if (callback == null || !shown) {
          return;
        }
        callback.onMoveToRight();
        animateMoveRight();
      }
    });
  }

  /**
   * Gives a 45 ms buzz only when the VIBRATE permission is granted; any exception from the service
   * is logged instead of being thrown to the drag handler.
   */
  private void vibrate() {
    boolean hasPermission = UrlRouter.hasPermission(getContext2(), "android.permission.VIBRATE");
    if (!hasPermission) {
      return;
    }

    try {
      Vibrator sysService = (Vibrator) DorvatiaRouter.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
      sysService.vibrate(45L);
    } catch (Exception e1) {
      AppLog.error(TAG, "调用震动失败：" + e1.getMessage());
    }
  }


  @Override
  public void onDestroy2() {
    clearState();
    applyState(false, true);
  }

  public void attachView(View target, LifecycleCallback callback) {
    // Refuses a null target, an unbound delegate, a target that is already attached, a container
    // that already holds another view, and a paused state.
    if (target == null || movableLayout == null || target.getParent() == movableLayout || movableLayout.getChildCount() > 0 || paused) {
      return;
    }

    this.callback = callback;
    // On first attach the container takes the expanded size, so the dock animation shrinks it from
    // expandedWidth by expandedHeight.
    if (!shown) {
      applyState(true, false);
    }
    // The layout listener is set up before addView so that the layout pass after the insertion
    // reaches it and starts docking.
    observeLayout(target);

    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    );
    movableLayout.addView(target, layoutParams);

    if (DeviceUtils.hasLollipop()) {
      // Elevation (3dp) exists from Lollipop, so older devices show the view without a shadow.
      target.setElevation(DisplayUtils.dip2px(getContext2(), 3f));
    }
    target.setVisibility(View.VISIBLE);
  }

  /**
   * Measures on-screen rectangles, so it only gives useful numbers after the content, anchor and
   * header views are laid out. Margins are measured from the header's bottom: content at left 0,
   * top 300, right 1080 with header bottom 200 gives expandedWidth 1080 and margins (0, 100);
   * anchor top 1500 gives navOffset 1300.
   */
  public void updateLayout() {
    Rect bounds = new Rect();
    Rect anchorBounds = new Rect();
    Rect headerBounds = new Rect();

    contentView.getGlobalVisibleRect(bounds);
    anchorView.getGlobalVisibleRect(anchorBounds);
    headerView.getGlobalVisibleRect(headerBounds);

    expandedWidth = bounds.right - bounds.left;
    savedTop = bounds.top - headerBounds.bottom;
    ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
    marginParams.setMargins(bounds.left, bounds.top - headerBounds.bottom, 0, 0);
    movableLayout.setLayoutParams(marginParams);
    navOffset = anchorBounds.top - headerBounds.bottom;
    movableLayout.setOffsetY(navOffset);
    movableLayout.setCollapsedWidth((float) collapsedWidth);
  }

  public void detachView(View target) {
    // Acts only when target is the container's current child; otherwise the call does nothing.
    if (target == null || movableLayout == null || target.getParent() != movableLayout || movableLayout.getChildCount() == 0) {
      return;
    }

    movableLayout.removeView(target);
    // callback is cleared before clearState cancels the animations, so the expand set's end
    // listener, which the cancel fires, does not call onCollapseEnd.
    callback = null;
    clearState();
    applyState(false, true);
  }

  private void observeLayout(final View target) {
    // One-shot wait: the listener releases the waiter on its first callback, so docking starts
    // once per attach.
    final LayoutWaiter layoutWaiter = new LayoutWaiter();
    layoutWaiter.observe(target, new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {

        if (layoutWaiter != null) {
          layoutWaiter.release();
        }

        // The first layout can arrive after the activity has gone or the delegate was unbound;
        // nothing is animated then.
        if (movableLayout == null || isActivityUnavailable()) {
          return;
        }
        animateDock();
      }
    });
  }

  /**
   * Plays one set: width and height shrink to the docked size over 170 ms, the top margin grows by
   * edgeMargin, a spring slide moves the container right over 500 ms, and the icon pops in. When
   * the set ends the container becomes draggable and the icon's touch area is rebuilt.
   */
  private void animateDock() {
    ValueAnimator widthAnimator = ValueAnimator.ofInt(movableLayout.getWidth(), collapsedWidth);
    widthAnimator.setDuration(170L);
    widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int width = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = movableLayout.getLayoutParams();
        layoutParams.width = width;
        movableLayout.setLayoutParams(layoutParams);
      }
    });

    ValueAnimator heightAnimator = ValueAnimator.ofInt(movableLayout.getHeight(), collapsedHeight);
    heightAnimator.setDuration(170L);
    heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int height = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = movableLayout.getLayoutParams();
        layoutParams.height = height;
      }
    });
    // Runs from the current margins to the same margins moved edgeMargin lower; only the top value
    // is copied back to the layout params.
    ValueAnimator marginAnimator = ObjectAnimator.ofObject(
        new MarginEvaluator(),
        new Margins(movableLayout),
        new Margins(movableLayout).offset(0, edgeMargin, 0, 0)
    );
    marginAnimator.setDuration(170L);
    marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        Margins margin = (Margins) animation.getAnimatedValue();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, margin.top, layoutParams.rightMargin, layoutParams.bottomMargin);
      }
    });
    // Slide distance is screenWidth - collapsedWidth - edgeMargin, for example 1080 - 135 - 30 =
    // 915 px, done with translationX while running.
    ObjectAnimator horizontalOffsetAnimator = ObjectAnimator.ofFloat(
        movableLayout,
        "translationX",
        new float[]{0.0F, screenWidth - collapsedWidth - edgeMargin}
    );
    horizontalOffsetAnimator.setInterpolator(new SpringInterpolator(0.8F));
    horizontalOffsetAnimator.setDuration(500L);
    horizontalOffsetAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
        // For example, a left margin of 30 on a 1080 px screen with collapsedWidth 135 gives 945.
        layoutParams.setMargins(layoutParams.leftMargin + screenWidth - collapsedWidth - edgeMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        movableLayout.setLayoutParams(layoutParams);
        movableLayout.setTranslationX(0);
        iconView.setVisibility(View.VISIBLE);
        iconView.setTranslationX(0);
      }
    });
    // The icon scales from 0.2 to 1 over 100 ms after a 450 ms delay, finishing at 550 ms, just
    // after the 500 ms slide.
    ObjectAnimator iconScaleXAnimator = ObjectAnimator.ofFloat(iconView, "scaleX", 0.2F, 1F).setDuration(100L);
    ObjectAnimator iconScaleYAnimator = ObjectAnimator.ofFloat(iconView, "scaleY", 0.2F, 1F).setDuration(100L);
    iconScaleXAnimator.setStartDelay(450L);
    iconScaleYAnimator.setStartDelay(450L);
    List<Animator> animators = new ArrayList<>();
    animators.add(widthAnimator);
    animators.add(heightAnimator);
    animators.add(horizontalOffsetAnimator);
    animators.add(marginAnimator);
    animators.add(iconScaleXAnimator);
    animators.add(iconScaleYAnimator);
    // Extra animators from the callback play together with these and keep their own durations, so
    // they can lengthen the set.
    if (callback != null) {
      List<Animator> extraAnimators = callback.getExpandAnimators();
      if (extraAnimators != null)
        animators.addAll(extraAnimators);
    }

    // The set ends only when its longest child ends, so dragging is enabled after every merged
    // animation has finished.
    expandAnimator = new AnimatorSet();
    expandAnimator.playTogether(animators);
    expandAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (movableLayout != null)
          movableLayout.setMovable(true);
        updateTouchArea();
        updateVisibility();
      }
    });
    expandAnimator.start();
  }

  /**
   * Nothing happens before the widget is shown; otherwise both views are hidden while paused or
   * suppressed and both are visible otherwise.
   */
  private void updateVisibility() {
    if (!shown || movableLayout == null || iconView == null) {
      return;
    }

    movableLayout.setVisibility(!paused && !suppressed ? View.VISIBLE : View.GONE);
    iconView.setVisibility(paused || suppressed ? View.GONE : View.VISIBLE);
  }

  /**
   * At drag start the set narrows the container to collapsedHeight. The set's 100 ms duration
   * overrides every child's duration, including the callback's shrink animators. The icon moves to
   * collapsedHeight - touchPadding only if it was already shifted off 0, that is, docked on the
   * left.
   */
  private void animateToEdge() {
    ValueAnimator widthAnimator = ValueAnimator.ofInt(movableLayout.getWidth(), collapsedHeight);
    widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int width = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = movableLayout.getLayoutParams();
        layoutParams.width = width;
        movableLayout.setLayoutParams(layoutParams);
      }
    });

    List<Animator> animators = new ArrayList<>();
    animators.add(widthAnimator);
    if (iconView.getTranslationX() != 0) {
      ObjectAnimator iconAnimator = ObjectAnimator.ofFloat(iconView, "translationX", collapsedHeight - touchPadding);
      animators.add(iconAnimator);
    }
    if (callback != null && callback.getShrinkAnimators() != null) {
      animators.addAll(callback.getShrinkAnimators());
    }
    edgeAnimator = new AnimatorSet();
    edgeAnimator.setDuration(100L);
    edgeAnimator.playTogether(animators);
    edgeAnimator.start();
  }

  /**
   * After a drop on the left the container returns to collapsedWidth, its left margin animates to
   * 0, and the icon shifts by collapsedHeight; all run in 100 ms. The touch area is rebuilt at the
   * end because getHitRect includes the icon's translation.
   */
  private void animateMoveLeft() {
    ValueAnimator widthAnimator = ValueAnimator.ofInt(movableLayout.getWidth(), collapsedWidth);
    widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int width = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = movableLayout.getLayoutParams();
        layoutParams.width = width;
        movableLayout.setLayoutParams(layoutParams);
      }
    });
    ValueAnimator marginAnimator = ObjectAnimator.ofObject(
        new MarginEvaluator(),
        new Margins(movableLayout),
        new Margins(movableLayout).setLeft(0)
    );
    marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        Margins margin = (Margins) animation.getAnimatedValue();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
        layoutParams.setMargins(margin.left, margin.top, margin.right, margin.bottom);
        movableLayout.setLayoutParams(layoutParams);
      }
    });
    ObjectAnimator iconAnimator = ObjectAnimator.ofFloat(iconView, "translationX", collapsedHeight);

    List<Animator> animators = new ArrayList<>();
    animators.add(widthAnimator);
    animators.add(marginAnimator);
    animators.add(iconAnimator);
    if (callback != null && callback.getMoveLeftAnimators() != null) {
      animators.addAll(callback.getMoveLeftAnimators());
    }

    moveLeftAnimator = new AnimatorSet();
    moveLeftAnimator.setDuration(100L);
    moveLeftAnimator.playTogether(animators);
    moveLeftAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        updateTouchArea();
      }
    });
    moveLeftAnimator.start();
  }

  /**
   * After a drop on the right the container returns to collapsedWidth and the icon's offset
   * returns to 0 over 100 ms; no margin is animated here. The touch area is rebuilt afterwards for
   * the new hit rectangle.
   */
  private void animateMoveRight() {
    ValueAnimator widthAnimator = ValueAnimator.ofInt(movableLayout.getWidth(), collapsedWidth);
    widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = movableLayout.getLayoutParams();
        layoutParams.width = animatedValue;
        movableLayout.setLayoutParams(layoutParams);
      }
    });

    ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(iconView, "translationX", 0);

    List<Animator> animators = new ArrayList<>();
    animators.add(widthAnimator);
    animators.add(translationAnimator);
    if (callback != null && callback.getMoveRightAnimators() != null) {
      animators.addAll(callback.getMoveRightAnimators());
    }
    moveRightAnimator = new AnimatorSet();
    moveRightAnimator.setDuration(100L);
    moveRightAnimator.playTogether(animators);
    moveRightAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        updateTouchArea();
      }
    });
    moveRightAnimator.start();
  }

  /**
   * Restores the expanded size (width to expandedWidth, height to expandedHeight, 170 ms), moves
   * the margins to left edgeMargin at targetTop over 320 ms, and shrinks the icon to nothing in
   * 100 ms. Dragging is switched off when the set starts, and the callback hears onCollapseEnd
   * when it ends.
   */
  private void animateCollapse() {
    ValueAnimator widthAnimator = ValueAnimator.ofInt(movableLayout.getWidth(), expandedWidth);
    widthAnimator.setDuration(170L);
    widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int width = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = movableLayout.getLayoutParams();
        layoutParams.width = width;
      }
    });
    ValueAnimator heightAnimator = ValueAnimator.ofInt(movableLayout.getHeight(), expandedHeight);
    heightAnimator.setDuration(170L);
    heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int height = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = movableLayout.getLayoutParams();
        layoutParams.height = height;
      }
    });
    int targetTop;

    // The alternate layout returns to the top saved by updateLayout; otherwise the target is the
    // gap from the header's bottom to the footer's top.
    if (useAltLayout) {
      targetTop = savedTop;
    } else {
      Rect headerBounds = new Rect();
      Rect footerBounds = new Rect();
      headerView.getGlobalVisibleRect(headerBounds);
      footerView.getGlobalVisibleRect(footerBounds);
      int topGap = footerBounds.top - headerBounds.bottom;
      ViewGroup.LayoutParams params = contentView.getLayoutParams();
      targetTop = topGap;
      if (params instanceof RelativeLayout.LayoutParams) {
        int[] rules = ((RelativeLayout.LayoutParams) params).getRules();
        // Index 2 of RelativeLayout rules is ABOVE. For example, header bottom 200 and footer top
        // 1700 give 1500; if the content sits above the footer and topBarHeight is 165 px, the
        // target becomes 1335.
        if (rules != null && rules[2] == ResourceIds.IdRes.bjm) {
          targetTop = topGap - topBarHeight;
        }
      }
    }
    ValueAnimator marginAnimator = ObjectAnimator.ofObject(
        new MarginEvaluator(),
        new Margins(movableLayout),
        new Margins(edgeMargin, targetTop, 0, 0)
    );
    marginAnimator.setDuration(320L);
    marginAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        Margins margin = (Margins) animation.getAnimatedValue();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
        layoutParams.setMargins(margin.left, margin.top, margin.right, margin.bottom);
        movableLayout.setLayoutParams(layoutParams);
      }
    });
    // The icon is hidden only when the 320 ms margin move finishes, after its 100 ms scale-down
    // has already made it invisible.
    marginAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        iconView.setVisibility(View.GONE);
      }
    });
    ObjectAnimator iconScaleXAnimator = ObjectAnimator.ofFloat(iconView, "scaleX", 1.0F, 0).setDuration(100L);
    ObjectAnimator iconScaleYAnimator = ObjectAnimator.ofFloat(iconView, "scaleY", 1.0F, 0).setDuration(100L);

    List<Animator> animators = new ArrayList<>();
    animators.add(widthAnimator);
    animators.add(heightAnimator);
    animators.add(marginAnimator);
    animators.add(iconScaleXAnimator);
    animators.add(iconScaleYAnimator);
    if (callback != null) {
      List<Animator> hideAnimators = callback.getCollapseAnimators();
      if (hideAnimators != null)
        animators.addAll(hideAnimators);
    }

    collapseAnimator = new AnimatorSet();
    collapseAnimator.playTogether(animators);
    collapseAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (movableLayout != null)
          movableLayout.setMovable(false);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (callback != null)
          callback.onCollapseEnd();
      }
    });
    collapseAnimator.start();
  }

  /**
   * A disabled-widget setting forces the hidden path, whatever the caller asked. Shown means
   * expanded size; hidden only zeroes the height and keeps the width. When shown, paused or
   * suppressed still turn the container INVISIBLE.
   */
  private void applyState(boolean visible, boolean resetPaused) {
    if (movableLayout == null) {
      return;
    }

    if (LiveRoomStateHelper.isSuspendWidgetDisabled()) {
      visible = false;
    }
    shown = visible;
    ViewGroup.MarginLayoutParams layoutParams =
        (ViewGroup.MarginLayoutParams) movableLayout.getLayoutParams();
    if (visible) {
      layoutParams.height = expandedHeight;
      layoutParams.width = expandedWidth;
    } else {
      layoutParams.height = 0;
    }

    if (resetPaused && visible) {
      layoutParams.width = expandedWidth;
    }
    movableLayout.setLayoutParams(layoutParams);
    movableLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    if (shown) {
      movableLayout.setVisibility(paused || suppressed ? View.INVISIBLE : View.VISIBLE);
    }
  }

  private void clearState() {
    // Cancelling fires the sets' end listeners, including the one that makes the container
    // movable, so the resets below must come after the cancel to win.
    cancelAnimators(expandAnimator, edgeAnimator, moveLeftAnimator, moveRightAnimator, collapseAnimator);
    if (movableLayout != null) {
      movableLayout.removeAllViews();
      movableLayout.setTranslationX(0.0F);
      movableLayout.setTranslationY(0.0F);
      movableLayout.setMovable(false);
    }
    if (iconView != null) {
      iconView.setVisibility(View.GONE);
    }
    // Removing every child here means detachView's own removeView and this call leave the
    // container empty either way.
    savedTop = 0;
  }

  /**
   * Null-tolerant varargs: cancels only the sets that were ever created.
   */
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
  public void onStateChanged(boolean isPaused) {
    super.onStateChanged(isPaused);
    // paused is stored before the guard so it still counts when the widget is attached or shown
    // later; views are only changed while a view is attached and shown.
    paused = isPaused;
    if (!shown || movableLayout == null || movableLayout.getChildCount() <= 0) {
      return;
    }

    movableLayout.setVisibility(!paused && !suppressed ? View.VISIBLE : View.GONE);
    iconView.setVisibility(paused || suppressed ? View.GONE : View.VISIBLE);
  }

  /**
   * Needs no null check on movableLayout, because shown can only be true after applyState has seen
   * a non-null container.
   */
  public void setSuppressed(boolean suppressed) {
    this.suppressed = suppressed;
    if (!shown) {
      return;
    }

    movableLayout.setVisibility(!paused && !suppressed ? View.VISIBLE : View.GONE);
    iconView.setVisibility(paused || this.suppressed ? View.GONE : View.VISIBLE);
  }

  /**
   * While chat input is open both the container and the icon are hidden. The chat-input state is
   * not stored, so the next call that recomputes visibility from paused and suppressed alone
   * decides it again.
   */
  public void onEventMainThread(MPChatInputStateEvent event) {
    if (isActivityUnavailable()) {
      return;
    }
    if (event == null) {
      return;
    }

    if (movableLayout == null || movableLayout.getChildCount() <= 0) {
      return;
    }

    if (!shown) {
      return;
    }

    movableLayout.setVisibility(!paused && !suppressed && !event.isChatInputShow ? View.VISIBLE : View.GONE);
    iconView.setVisibility(paused || suppressed || event.isChatInputShow ? View.GONE : View.VISIBLE);
  }

  public void onParentVisibilityChanged(int visibility) {
    if (isActivityUnavailable()) {
      return;
    }
    if (!shown) {
      return;
    }
    // Only GONE hides the widget; a parent that is INVISIBLE leaves it visible.
    boolean isGone = visibility == View.GONE;

    if (movableLayout != null) {
      movableLayout.setVisibility(!paused && !suppressed && !isGone ? View.VISIBLE : View.GONE);
      iconView.setVisibility(paused || suppressed || isGone ? View.GONE : View.VISIBLE);
    }
  }

  /**
   * Posted so the measurement runs after pending layout; navOffset is recomputed as in
   * updateLayout and the container is repositioned. It only runs when FactoryProvider reports
   * enabled.
   */
  public void onEventMainThread(FlagsEvent event) {
    if (isActivityUnavailable() || !shown || !FactoryProvider.isEnabled()) {
      return;
    }
    movableLayout.post(new Runnable() {
      @Override
      public void run() {
        Rect contentRect = new Rect();
        Rect headerRect = new Rect();
        anchorView.getGlobalVisibleRect(contentRect);
        headerView.getGlobalVisibleRect(headerRect);
        navOffset = contentRect.top - headerRect.bottom;
        movableLayout.setOffsetY(navOffset);
        movableLayout.updatePosition();
      }
    });
  }

  /**
   * Mode 2 subtracts the navigation bar height from navOffset and mode 3 adds it; any other mode
   * only logs 0. Changes pile up: navOffset 1300 with a 126 px bar becomes 1174 after one mode-2
   * call and 1048 after a second.
   */
  public void adjustForNavigationBar(final int mode, int secondaryMode) {
    if (!shown) {
      return;
    }
    movableLayout.post(new Runnable() {
      @Override
      public void run() {
        int navHeight;
        if (mode == 2) {
          navHeight = DisplayUtils.getNavigationBarHeight(getContext2());
          navOffset -= navHeight;
          movableLayout.setOffsetY(navOffset);
          movableLayout.updatePosition();
        } else if (mode == 3) {
          navHeight = DisplayUtils.getNavigationBarHeight(getContext2());
          navOffset += navHeight;
          movableLayout.setOffsetY(navOffset);
          movableLayout.updatePosition();
        } else{
          navHeight = 0;
        }
        AppLog.error(TAG, "navigationHeight: " + navHeight);
      }
    });
  }

  // Enlarges the icon's touch area by touchPadding on every side.
  private void updateTouchArea() {
    if (iconView == null) {
      return;
    }
    // Posted so the hit rectangle is read after the current layout and translation are applied.
    // For example, hit rect (900, 300, 1035, 420) with touchPadding 15 becomes (885, 285, 1050,
    // 435).
    iconView.post(new Runnable() {
      public void run() {
        Rect rect = new Rect();
        iconView.getHitRect(rect);
        rect.top -= touchPadding;
        rect.bottom += touchPadding;
        rect.left -= touchPadding;
        rect.right += touchPadding;

        TouchDelegate touchDelegate = new TouchDelegate(rect, iconView);

        // A view holds a single touch delegate, so each call replaces the parent's previous one;
        // it is set only when the parent is a View.
        if (View.class.isInstance(iconView.getParent())) {
          ((View) iconView.getParent()).setTouchDelegate(touchDelegate);
        }
      }
    });
  }


}
