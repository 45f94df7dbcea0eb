/*
 * Drives the vertical room-switch gesture, the horizontal clear-screen slide and the pull-down
 * bottom panel of a live room viewer, using scroll callbacks from the shared
 * ScrollInterceptorManager. bindView resolves the views and registers one callback object: its
 * begin, move and end events flow through applyScrollState, the inline drag handling and
 * handleScrollEndWithFlag, which then picks a vertical, horizontal or bottom-panel animation. The
 * vertical path moves the bars and a sliding panel together and, once the animation ends, either
 * tells the manager to switch rooms or resets the panel. The horizontal path keeps slideState (256
 * shown, 512 hidden) in step with the slide view's translation and with the clear-screen overlay,
 * and reports each change through forwarded messages and events. bindView must run before any
 * gesture, and destroy unregisters the callback and frees the bitmaps.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.zaltatro.dorvatia.allinone.base.faimage.ImageLoader;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.report.WatchdogReporter;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.base.BaseActivity;
import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.statistics.FAStatisticsKey;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.BitmapBlurUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.common.widget.BottomIconImageView;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.FlagPositionEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.HideTipEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.MuteToggleEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroom.hepler.ClearScreenHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.CountFlagEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.LiveRoomFlags;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.NightModeManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.helper.OfflineTimeMachineStatis;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomViewProvider;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.SlideContainerView;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.widget.InterceptLayout;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ModeEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.MuteEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.BackgroundSurfaceView;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.widget.ScrollWindowLayoutView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Works as a delegate of the live room host: it forwards numbered messages via forwardMessage and
 * receives EventBus2 events through its onEventMainThread overloads.
 */
public class ScrollWindowHelperDelegate extends ResettableMediaDelegate {
   /**
    * Holds the running hide or show animation of the slide container; switchSlideTo ignores
    * requests while it runs.
    */
   private AnimatorSet slideAnimator;
   private BackgroundSurfaceView backgroundView;
   private Bitmap backgroundBitmap;
   private Bitmap backgroundBitmapAlt;
   private ScrollWindowLayoutView scrollWindowView;
   /**
    * The one callback registered with ScrollInterceptorManager in bindView; destroy removes this
    * same instance.
    */
   private ScrollInterceptorManager.ViewerScrollCallback scrollListener;
   private ViewStub interceptStub;
   /**
    * Direction of the gesture in progress (1 or 16 vertical, 256 or 4096 horizontal), or 0 when
    * none is active; handleScrollEndWithFlag resets it to 0.
    */
   private int scrollState = 0;
   /**
    * Background blur job; destroy cancels it if one exists.
    */
   private BlurBackgroundTask blurTask;
   private int screenWidth;
   private int screenHeight;
   /**
    * True until the first horizontal swipe ends, so the one-time swipe statistic is sent only once
    * per room.
    */
   private boolean isFirstSwipe = true;
   /**
    * Half the screen height, in pixels; a vertical drag must pass it, or be a fling, for the room
    * switch to complete.
    */
   private double screenHeightRatio;
   /**
    * Despite its name this is liveScrollMinFilingDistance scaled by density, used as the smallest
    * remaining distance at which a fling still completes the switch.
    */
   private int statusBarHeight;
   /**
    * Room id reported with the room-change statistic; 0 means unknown and suppresses the report.
    */
   private long lastRoomId;
   /**
    * Scroll window state saved by saveRoomIndex; -1 means nothing has been saved.
    */
   private int savedRoomIndex = -1;
   private Handler uiHandler = new Handler();
   /**
    * When set, an upward (negative) panel drag is stopped past the lock threshold and always ends
    * cancelled.
    */
   private boolean lockSlideUp = false;
   /**
    * When set, a downward (positive) panel drag is stopped past the lock threshold and always ends
    * cancelled.
    */
   private boolean lockSlideDown = false;
   private View topBarView;
   private View bottomBarView;
   private View slidingPanel;
   /**
    * Set by the host; decides whether a direction 16 drag moves the sliding panel or only pulls
    * down the bottom panel.
    */
   private boolean bottomPanelOpen;
   /**
    * True while the bottom panel is showing or animating in; cleared at the start of
    * hideBottomPanel.
    */
   private boolean bottomPanelShown;
   private View bottomPanelView;
   private Bitmap cachedBitmap;
   private Bitmap cachedBitmapAlt;
   /**
    * Compared with a blur task's hashCode so that only the latest task may paint the background.
    */
   private long pendingTaskId;
   /**
    * Sum of absolute horizontal deltas in landscape; reset to 0 each time it reaches
    * swipeThreshold and message 407 is sent.
    */
   private int accumulatedSwipe = 0;
   private int swipeThreshold;
   private View horizontalSlideView;
   private View clearScreenView;
   private View sideViewTop;
   private View sideViewBottom;
   private SlideContainerView slideContainer;
   // 256: layout shown, 512: layout slid out (clear screen)
   private int slideState;
   /**
    * Chooses how setSlideState and showClearLayout update the clear-screen overlay.
    */
   private boolean hideEnabled;
   private final int autoHideDelayMs;
   /**
    * Keyboard offset in pixels from FlagPositionEvent; animateVerticalSlide adds it to the panel's
    * distance from rest before deciding the outcome.
    */
   private int keyboardHeight;
   /**
    * Fling speed threshold: 100 dp in pixels, so 300 at density 3.
    */
   private int flingVelocityPx;
   private final int minFlingDistance;
   private final int halfSwipeDistance;
   /**
    * Duration in milliseconds of the slide container hide and show animations.
    */
   private int animDuration;

   /**
    * Caches screen size and derives the pixel thresholds from the display density once;
    * onStateChanged updates width and height later.
    */
   public ScrollWindowHelperDelegate(Activity activity, LiveRoomHost controller) {
      super(activity, controller);
      this.autoHideDelayMs = 5000;
      this.keyboardHeight = 0;
      this.minFlingDistance = 100;
      this.halfSwipeDistance = 50;
      this.animDuration = 100;
      this.screenWidth = DisplayUtils.getScreenWidth((Context) activity);
      this.screenHeight = DisplayUtils.getScreenHeight(activity);
      this.slideState = 256;
      // For example, a 2000 px screen gives a ratio of 1000.
      this.screenHeightRatio = (double)this.screenHeight * 0.5D;
      float density = activity.getResources().getDisplayMetrics().density;
      this.flingVelocityPx = (int)(100.0F * density);
      this.statusBarHeight = (int)(FAConstant.liveScrollMinFilingDistance() * density);
   }

   @Override
   public void bindView(View parent) {
      // The parent bind runs first so that this.view and the host are set before any lookup here.
      super.bindView(parent);
      // The side views belong to the activity layout, not to this delegate's parent view, so they
      // are looked up on the activity.
      if (this.getActivity() != null) {
         this.sideViewTop = this.getActivity().findViewById(R.id.side_view_top);
         this.sideViewBottom = this.getActivity().findViewById(R.id.side_view_bottom);
      }

      this.topBarView = parent.findViewById(R.id.top_bar);
      this.bottomBarView = parent.findViewById(R.id.bottom_bar);
      this.scrollWindowView = (ScrollWindowLayoutView)parent.findViewById(R.id.scroll_window_layout);
      this.slidingPanel = parent.findViewById(R.id.sliding_panel);
      this.interceptStub = (ViewStub)parent.findViewById(R.id.slide_hint_stub);
      this.initViews();
      // The sliding panel and background stay hidden until a vertical gesture begins.
      this.slidingPanel.setVisibility(View.GONE);
      this.backgroundView = (BackgroundSurfaceView)parent.findViewById(R.id.background_surface);
      this.backgroundView.setVisibility(View.GONE);
      // Relays the manager's gesture events: begin sets up the panel, move drags views directly,
      // and end hands over to the animation logic.
      this.scrollListener = new ScrollInterceptorManager.ViewerScrollCallback() {
         @Override
         public void onScrollBegin(int direction) {
            // Sends message 20542 to the media delegate, when there is one, before the panel is
            // positioned.
            if (ScrollWindowHelperDelegate.this.media != null) {
               ScrollWindowHelperDelegate.this.media.handleMessage(Delegate.createMessage(20542));
            }

            ScrollWindowHelperDelegate.this.applyScrollState(direction);
         }

         @Override
         public void onScroll(int direction, float dx, float dy, int startX, int startY) {
            // Directions 1 and 16 are vertical and use the else branch; every other direction is
            // treated as horizontal.
            if (direction != 1 && direction != 16) {
               // In landscape with no clear screen and no room-swipe block, a direction 256 drag
               // is not shown on screen; it only counts distance until message 407 is sent.
               if (!LiveRoomInOneStaticCache.isPortraitMode() && !LiveRoomInOneStaticCache.isClearScreen() && !LiveRoomInOneStaticCache.isRoomSwipeBlocked() && direction == 256) {
                  ScrollWindowHelperDelegate.this.accumulatedSwipe = (int)((float)ScrollWindowHelperDelegate.this.accumulatedSwipe + Math.abs(dx));
                  // The counter restarts at 0 after each trigger, so a long drag can fire 407 more
                  // than once.
                  if (ScrollWindowHelperDelegate.this.accumulatedSwipe >= ScrollWindowHelperDelegate.this.swipeThreshold) {
                     ScrollWindowHelperDelegate.this.accumulatedSwipe = 0;
                     ScrollWindowHelperDelegate.this.forwardMessage(Delegate.createMessage(407));
                  }
               } else if (!LiveRoomInOneStaticCache.isHorizontalSlideBlocked() && !LiveRoomInOneStaticCache.isSlideGestureBlocked() && !LiveRoomInOneStaticCache.isClearSlideBlocked() && !LiveRoomInOneStaticCache.isSlideSwitchBlocked() && LiveRoomInOneStaticCache.isPortraitMode() && ScrollWindowHelperDelegate.this.horizontalSlideView != null && (ScrollWindowHelperDelegate.this.slideState == 256 && direction == 4096 || ScrollWindowHelperDelegate.this.slideState == 512 && direction == 256)) {
                  ScrollWindowHelperDelegate.this.horizontalSlideView.setTranslationX(ScrollWindowHelperDelegate.this.horizontalSlideView.getTranslationX() + dx);
               }
            } else {
               // While the bottom panel is showing, a direction 16 drag leaves the bars and panel
               // where they are.
               if (direction == 16 && ScrollWindowHelperDelegate.this.bottomPanelShown) {
                  return;
               }

               // The background surface is shown on the first move so that it is visible behind
               // the bars as they slide.
               if (ScrollWindowHelperDelegate.this.backgroundView != null && ScrollWindowHelperDelegate.this.backgroundView.getVisibility() != View.VISIBLE) {
                  ScrollWindowHelperDelegate.this.backgroundView.setVisibility(View.VISIBLE);
               }

               // startY is added to the current bar translation, so the bars build up an offset
               // from their resting position.
               float offsetY = ScrollWindowHelperDelegate.this.topBarView.getTranslationY() + (float)startY;
               AppLog.debug("pxfd", "getTranslationY=" + ScrollWindowHelperDelegate.this.topBarView.getTranslationY() + ",offsetY" + startY);
               // Unless bottomPanelOpen is set, offsets below zero are the only ones allowed, so
               // the content cannot be pulled downward.
               if (!ScrollWindowHelperDelegate.this.bottomPanelOpen && ScrollWindowHelperDelegate.this.topBarView.getTranslationY() + (float)startY > 0.0F) {
                  return;
               }

               // Stops at one full screen height so the bars never slide further than the screen.
               if (Math.abs(offsetY) >= (float)ScrollWindowHelperDelegate.this.screenHeight) {
                  return;
               }

               float newY = ScrollWindowHelperDelegate.this.slidingPanel.getTranslationY() + (float)startY;
               // Past the shared lock threshold a locked direction stops following the finger;
               // below it the drag still moves.
               if (Math.abs(offsetY) >= (float)LiveRoomInOneStaticCache.getSlideLockThreshold() && (ScrollWindowHelperDelegate.this.lockSlideUp && direction == 16 || ScrollWindowHelperDelegate.this.lockSlideDown && direction == 1)) {
                  return;
               }

               // The panel takes the same delta as the bars, so it stays a fixed distance from the
               // content during the drag.
               ScrollWindowHelperDelegate.this.slidingPanel.setTranslationY(newY);
               AppLog.debug("sliding", "滑动 = " + ScrollWindowHelperDelegate.this.slidingPanel.getTranslationY());
               ScrollWindowHelperDelegate.this.topBarView.setTranslationY(offsetY);
               ScrollWindowHelperDelegate.this.bottomBarView.setTranslationY(offsetY);
               // Tells the manager the new content offset so that other listeners can follow the
               // drag.
               ScrollInterceptorManager.getInstance().onContentTranslate(offsetY);
            }

         }

         @Override
         public void onScrollEnd(int direction, float dx, float dy) {
            ScrollWindowHelperDelegate.this.handleScrollEnd(direction, dx, dy);
         }

         @Override
         public void onViewAutoScrollEnd() {
            // Called when the manager finishes an automatic scroll; both helper views are hidden
            // before the default handling runs.
            if (ScrollWindowHelperDelegate.this.backgroundView != null) {
               ScrollWindowHelperDelegate.this.backgroundView.setVisibility(View.GONE);
            }

            if (ScrollWindowHelperDelegate.this.slidingPanel != null) {
               ScrollWindowHelperDelegate.this.slidingPanel.setVisibility(View.GONE);
            }

            super.onViewAutoScrollEnd();
         }
      };
      ScrollInterceptorManager.getInstance().addScrollCallback(this.scrollListener);
   }

   /**
    * A position counts only while the activity is a BaseActivity that is not paused; otherwise the
    * height falls back to 0 so a stale keyboard offset is not applied.
    */
   public void onEventMainThread(FlagPositionEvent event) {
      if (this.getActivity() != null && this.getActivity() instanceof BaseActivity && !((BaseActivity)this.getActivity()).isPaused()) {
         this.keyboardHeight = event.position;
         AppLog.debug("sliding", "键盘高度变化 keyBoardHeight=" + this.keyboardHeight);
      } else {
         this.keyboardHeight = 0;
         AppLog.debug("sliding", "兜底操作改为0");
      }

   }

   /**
    * Any HideTipEvent clears the keyboard offset.
    */
   public void onEventMainThread(HideTipEvent event) {
      this.keyboardHeight = 0;
      AppLog.debug("sliding", "隐藏，键盘高度改为0");
   }

   /**
    * With direction 0 and velocity 0, animateVerticalSlide settles the panel by position alone:
    * past half a screen it goes off screen, otherwise it returns to 0.
    */
   public void onEventMainThread(MuteToggleEvent event) {
      if (this.slidingPanel != null && this.slidingPanel.getTranslationY() != 0.0F) {
         this.animateVerticalSlide(0, 0.0F, false);
      }

   }

   /**
    * The flag is set before the animation so that onScroll and handleScrollEndWithFlag see the
    * panel as shown at once.
    */
   private void showBottomPanel() {
      this.bottomPanelShown = true;
      if (this.bottomPanelView == null) {
         this.ensureBottomPanel();
      }

      // The start offset is the panel's full height, the dimen plus the status bar, so the panel
      // slides down from fully above the screen to 0 in 150 ms.
      float targetY = (float) -(this.activity.getResources().getDimensionPixelOffset(R.dimen.bottom_panel_height) + DisplayUtils.getStatusBarHeight(this.activity));
      ObjectAnimator anim = ObjectAnimator.ofFloat(this.bottomPanelView, "translationY", new float[]{targetY, 0.0F});
      anim.setDuration(150L);
      // The panel becomes visible only when the animation starts, so it never shows in its resting
      // place first.
      anim.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationStart(Animator animation) {
            ScrollWindowHelperDelegate.this.bottomPanelView.setVisibility(View.VISIBLE);
         }
      });
      anim.start();
   }

   /**
    * Feeds a raw touch event to the scroll window view; nothing happens if the event is null or
    * the view is not bound.
    */
   public void handleTouchEvent(MotionEvent event) {
      if (event != null && this.scrollWindowView != null) {
         this.scrollWindowView.onTouchEvent(event);
      }

   }

   /**
    * The height matches the distance used by the show and hide animations.
    */
   private void ensureBottomPanel() {
      // An earlier call may already have inflated the stub, so the inflated panel is searched for
      // first and the stub is inflated only when it is missing.
      View panel = this.view.findViewById(R.id.bottom_panel);
      if (panel == null) {
         ViewStub stub = (ViewStub)this.view.findViewById(R.id.bottom_panel_stub);
         panel = stub.inflate();
      }

      this.bottomPanelView = panel;
      ViewGroup.LayoutParams params = panel.getLayoutParams();
      // Resizes the panel to the dimen plus the status bar height.
      params.height = this.activity.getResources().getDimensionPixelOffset(R.dimen.bottom_panel_height) + DisplayUtils.getStatusBarHeight(this.activity);
      params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      this.bottomPanelView.setLayoutParams(params);
   }

   /**
    * The flag is cleared even when no panel exists, which lets handleScrollEndWithFlag treat the
    * panel as gone right away.
    */
   private void hideBottomPanel() {
      this.bottomPanelShown = false;
      if (this.bottomPanelView == null) {
         return;
      } else {
         float targetY = (float) -(this.activity.getResources().getDimensionPixelOffset(R.dimen.bottom_panel_height) + DisplayUtils.getStatusBarHeight(this.activity));
         ObjectAnimator anim = ObjectAnimator.ofFloat(this.bottomPanelView, "translationY", new float[]{0.0F, targetY});
         anim.setDuration(150L);
         // The panel is hidden only when the slide-up animation ends, so it stays visible while it
         // moves.
         anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
               super.onAnimationEnd(animation);
               ScrollWindowHelperDelegate.this.bottomPanelView.setVisibility(View.GONE);
            }
         });
         anim.start();
      }
   }

   /**
    * Shows the swipe guide, either as a centered toast or as an overlay with a bounce animation,
    * and in both cases records that the guide was shown.
    */
   public void showSlideHint(boolean showToastOnly) {
      if (this.view != null && this.activity != null) {
         if (showToastOnly) {
            FxToast.showCenter(this.getContext(), this.getContext().getResources().getString(R.string.slide_hint_toast), 1);
         } else {
            InterceptLayout il;
            // The stub is used when present; otherwise the overlay is looked up by its id.
            if (this.interceptStub != null) {
               il = (InterceptLayout)this.interceptStub.inflate();
            } else {
               il = (InterceptLayout)this.view.findViewById(R.id.slide_hint_layout);
            }

            final Animator bounceAnimator = this.createBounceAnimator(il);
            il.setVisibility(View.VISIBLE);
            final InterceptLayout target = il;
            // The first touch down (action 0) stops the bounce and hides the overlay; returning
            // false lets the touch carry on to the views below.
            il.setOnInterceptListener(new InterceptLayout.OnInterceptListener() {
               @Override
               public boolean onIntercept(MotionEvent event) {
                  int action = event.getAction();
                  if (action == 0) {
                     if (bounceAnimator != null) {
                        bounceAnimator.cancel();
                     }

                     target.setVisibility(View.GONE);
                  }

                  return false;
               }
            });
            // The bounce starts 300 ms after the overlay appears.
            il.postDelayed(new Runnable() {
               @Override
               public void run() {
                  if (bounceAnimator != null) {
                     bounceAnimator.start();
                  }

               }
            }, 300L);
         }

         // The guide is marked as shown and then saved, so later rooms can check it.
         LiveRoomInOneStaticCache.markSlideGuideShown();
         LiveRoomInOneStaticCache.saveSlideGuideState();
      }
   }

   /**
    * Builds a two-step animation of the hint content: a drop from 0 to 80 dp over 600 ms, then a
    * rise to -44 dp over 1000 ms; returns null if the content view is missing.
    */
   private Animator createBounceAnimator(View root) {
      View content = root.findViewById(R.id.slide_hint_content);
      if (content != null) {
         float from = (float)DisplayUtils.dip2px(this.activity, 80.0F);
         float to = (float) -DisplayUtils.dip2px(this.activity, 44.0F);
         ObjectAnimator drop = ObjectAnimator.ofFloat(content, "translationY", new float[]{0.0F, from});
         drop.setInterpolator(new DecelerateInterpolator());
         drop.setDuration(600L);
         ObjectAnimator toTop = ObjectAnimator.ofFloat(content, "translationY", new float[]{from, to});
         toTop.setInterpolator(new AccelerateDecelerateInterpolator());
         toTop.setDuration(1000L);
         AnimatorSet set = new AnimatorSet();
         // playSequentially starts the rise only after the drop ends, so both steps share the 80
         // dp point.
         set.playSequentially(new Animator[]{drop, toTop});
         return set;
      } else {
         return null;
      }
   }

   /**
    * Releases bitmaps and the manager registration, then hands over to the parent destroy, which
    * runs last.
    */
   @Override
   public void destroy() {
      // recycleBitmaps reads slidingPanel without a null check, so destroy relies on bindView
      // having run.
      this.recycleBitmaps();
      if (this.slidingPanel != null) {
         this.slidingPanel.setVisibility(View.GONE);
      }

      // Removes the callback and deactivates the manager so no further gesture reaches this
      // delegate.
      ScrollInterceptorManager.getInstance().removeScrollCallback(this.scrollListener);
      ScrollInterceptorManager.getInstance().setActive(false);
      if (this.blurTask != null) {
         this.blurTask.cancel(true);
      }

      if (this.cachedBitmap != null && !this.cachedBitmap.isRecycled()) {
         this.cachedBitmap.recycle();
         this.cachedBitmap = null;
      }

      if (this.cachedBitmapAlt != null && this.cachedBitmapAlt.isRecycled()) {
         this.cachedBitmapAlt.recycle();
         this.cachedBitmapAlt = null;
      }

      super.destroy();
   }

   /**
    * Records the gesture direction and puts the sliding panel one step away from rest: below for
    * 1, above for 16, but only when bottomPanelOpen is set.
    */
   private void applyScrollState(int direction) {
      this.scrollState = direction;
      // The top bar height is used once it is laid out; before that the full screen height serves
      // as the offset.
      int panelOffset = this.screenHeight;
      if (this.topBarView != null && this.topBarView.getHeight() > 0) {
         panelOffset = this.topBarView.getHeight();
      }

      if (direction == 1) {
         this.slidingPanel.setTranslationY((float)panelOffset);
         // The panel is made INVISIBLE, not GONE, so it keeps its layout while onScroll drags it
         // into view.
         this.slidingPanel.setVisibility(View.INVISIBLE);
         this.applyBackgroundColor(this.scrollState);
      } else if (direction == 16) {
         // Without bottomPanelOpen a direction 16 gesture opens the bottom panel instead of
         // preparing the sliding panel.
         if (this.bottomPanelOpen) {
            this.slidingPanel.setTranslationY((float) -panelOffset);
            this.slidingPanel.setVisibility(View.INVISIBLE);
            this.applyBackgroundColor(this.scrollState);
         } else {
            this.showBottomPanel();
         }
      }

   }

   /**
    * Normal gesture end: the final position and velocity decide the outcome, with no forced
    * switch.
    */
   private void handleScrollEnd(int direction, float dx, float dy) {
      this.handleScrollEndWithFlag(direction, dx, dy, false);
   }

   /**
    * Ends a gesture by direction, posts a ModeEvent for every direction, and resets scrollState to
    * 0; forceScroll makes the vertical switch complete whatever the distance or speed.
    */
   private void handleScrollEndWithFlag(int direction, float velocityX, float velocityY, boolean forceScroll) {
      // A direction 1 end always animates and then reports the room change.
      if (direction == 1) {
         this.animateVerticalSlide(direction, Math.abs(velocityY), forceScroll);
         this.reportRoomChange();
      } else if (direction == 16) {
         if (this.bottomPanelOpen) {
            // Hiding clears bottomPanelShown first, so the scrollToPanel call below re-enters this
            // method with direction 16 and takes the forced animateVerticalSlide branch instead of
            // looping.
            if (this.bottomPanelShown) {
               this.hideBottomPanel();
               this.scrollToPanel(false);
            } else {
               this.animateVerticalSlide(direction, Math.abs(velocityY), forceScroll);
            }

            this.reportRoomChange();
         } else if (this.bottomPanelShown) {
            this.hideBottomPanel();
            FxToast.showToast(this.activity, "加载失败，请重试", 1);
         }
      } else if (direction == 256 || direction == 4096) {
         this.animateHorizontalSlide(direction, Math.abs(velocityX));
         this.recordSwipeRight();
         this.isFirstSwipe = false;
      }

      // Posted after every direction, including ones that are not handled, so listeners always see
      // the gesture end.
      EventBus2.getDefault().post(new ModeEvent(direction));
      this.scrollState = 0;
   }

   public void setScrollWindowState(int direction) {
      this.scrollWindowView.setState(direction);
   }

   public int getScrollWindowState() {
      return this.scrollWindowView.getState();
   }

   /**
    * Saves the scroll window's state so restoreRoomIndex can put it back later.
    */
   public void saveRoomIndex() {
      this.savedRoomIndex = this.getScrollWindowState();
   }

   /**
    * Does nothing until saveRoomIndex has stored a value.
    */
   public void restoreRoomIndex() {
      if (this.savedRoomIndex != -1) {
         this.scrollWindowView.setState(this.savedRoomIndex);
      }

   }

   /**
    * Reads slidingPanel without a null check, so it needs bindView to have run first.
    */
   public void recycleBitmaps() {
      // The background is detached and cleared before the bitmaps are recycled, so the panel no
      // longer holds a drawable that uses them.
      Drawable bg = this.slidingPanel.getBackground();
      if (bg != null) {
         bg.setCallback(null);
      }

      this.slidingPanel.setBackgroundDrawable(null);
      if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
         this.backgroundBitmap.recycle();
         this.backgroundBitmap = null;
      }

      if (this.backgroundBitmapAlt != null && !this.backgroundBitmapAlt.isRecycled()) {
         this.backgroundBitmapAlt.recycle();
         this.backgroundBitmapAlt = null;
      }

   }

   /**
    * Paints the background surface in the day or night color, but only while a gesture is active
    * (scrollState not 0).
    */
   private void applyBackgroundColor(int scrollState) {
      if (scrollState != 0) {
         try {
            if (this.backgroundView != null) {
               this.backgroundView.drawColor(this.activity.getResources().getColor(NightModeManager.getInstance().isNightMode() ? R.color.scroll_bg_night : R.color.scroll_bg_day));
            }
         } catch (Exception e) {
            AppLog.error("whr", "ScrollWindow initbg , but get exception:", e);
         } catch (OutOfMemoryError oom) {
            AppLog.error("whr", "ScrollWindow initbg , but out of memory");
         } catch (Error error) {
            AppLog.error("whr", "ScrollWindow initbg , but get a error", error);
         }
      }

   }

   /**
    * True only in state 512, the slid-out layout.
    */
   public boolean isSlideHidden() {
      return this.slideState == 512;
   }

   /**
    * Acts only on a real state change; a repeated state sends no message and does not refresh the
    * overlay.
    */
   private void setSlideState(int newState) {
      if (newState != this.slideState) {
         this.slideState = newState;
         // Without hideEnabled the clear-mode event is posted; with it, the overlay is refreshed
         // when ViewerAbilityHolder reports availability, and otherwise updated through
         // updateClearViewState.
         if (!this.hideEnabled) {
            this.postSlideEvent(true);
         } else if (ViewerAbilityHolder.isAvailable()) {
            this.postSlideEvent(false);
         } else {
            this.updateClearViewState();
         }

      }
   }

   /**
    * Re-applies the overlay while the slide is hidden, on the same hideEnabled and availability
    * rules as setSlideState; in the shown state it does nothing.
    */
   public void showClearLayout() {
      AppLog.info("ScrollWindowHelperDeleg", "showNewClearLayout: mSlideState is hide:" + (this.slideState == 512));
      if (this.slideState == 512) {
         if (!this.hideEnabled) {
            if (this.clearScreenView != null) {
               this.refreshClearView();
            }

         } else if (ViewerAbilityHolder.isAvailable()) {
            if (this.clearScreenView != null) {
               this.refreshClearView();
            }

         } else {
            this.updateClearViewState();
         }
      }
   }

   /**
    * Hides the overlay only for a left slide while hidden in landscape; every other case leaves it
    * unchanged.
    */
   public void updateClearLayoutVisibility(boolean isSlideLeft) {
      if (isSlideLeft) {
         if (this.clearScreenView != null && this.slideState == 512) {
            if (!LiveRoomInOneStaticCache.isPortraitMode()) {
               this.clearScreenView.setVisibility(View.GONE);
            }

         }
      }
   }

   /**
    * Like refreshClearView but calls hide (which shows the guide) and ignores isRadioClearScreen.
    */
   private void updateClearViewState() {
      if (this.clearScreenView != null) {
         View subIcon;
         if (this.slideState == 512) {
            if (!LiveRoomInOneStaticCache.isPortraitMode()) {
               this.clearScreenView.setVisibility(View.VISIBLE);
               subIcon = this.clearScreenView;
               if (subIcon instanceof LiveRoomViewProvider) {
                  LiveRoomViewProvider provider = (LiveRoomViewProvider)subIcon;
                  provider.hide();
               }
            }
         } else if (this.slideState == 256) {
            this.clearScreenView.setVisibility(View.GONE);
            subIcon = this.clearScreenView;
            if (subIcon instanceof LiveRoomViewProvider) {
               LiveRoomViewProvider provider = (LiveRoomViewProvider)subIcon;
               provider.show();
            }
         }

         // Message 1601 carries whether the layout is hidden; it is sent whenever an overlay
         // exists, even when the portrait case above skipped the view.
         this.forwardMessage(this.createMessageWithObject(1601, this.slideState == 512));
      }
   }

   /**
    * In landscape without single clear screen, only clear mode forwards message 1401 with the
    * shown flag; portrait or single clear screen refreshes the overlay instead.
    */
   private void postSlideEvent(boolean isClearMode) {
      if (!ClearScreenHelper.isSingleClearScreen() && !LiveRoomInOneStaticCache.isPortraitMode()) {
         if (isClearMode) {
            this.forwardMessage(this.createMessageWithObject(1401, this.slideState == 256));
         }
      } else if (this.clearScreenView != null) {
         this.refreshClearView();
      }

   }

   /**
    * Honors LiveRoomInOneStaticCache.isRadioClearScreen when hidden. In portrait rooms the view is left
    * alone, but the hidden flag is still forwarded.
    */
   private void refreshClearView() {
      View subIcon;
      if (this.slideState == 512) {
         if (!LiveRoomInOneStaticCache.isPortraitMode()) {
            if (LiveRoomInOneStaticCache.isRadioClearScreen()) {
               this.clearScreenView.setVisibility(View.GONE);
            } else {
               this.clearScreenView.setVisibility(View.VISIBLE);
               subIcon = this.clearScreenView;
               if (subIcon instanceof LiveRoomViewProvider) {
                  LiveRoomViewProvider provider = (LiveRoomViewProvider)subIcon;
                  provider.setVisibility2(3);
               }
            }
         }
      } else if (this.slideState == 256) {
         this.clearScreenView.setVisibility(View.GONE);
         subIcon = this.clearScreenView;
         if (subIcon instanceof LiveRoomViewProvider) {
            LiveRoomViewProvider provider = (LiveRoomViewProvider)subIcon;
            provider.show();
         }
      }

      // Forwarded for every state, carrying whether the layout is hidden.
      this.forwardMessage(this.createMessageWithObject(1601, this.slideState == 512));
   }

   /**
    * Forwards message 1600 with the given state in landscape only.
    */
   public void postScrollEvent(int slideState) {
      if (!LiveRoomInOneStaticCache.isPortraitMode()) {
         this.forwardMessage(this.createMessageWithObject(1600, slideState));
      }

   }

   /**
    * Always a one-element array, whose element is null before initSlideViews sets the slide view.
    */
   public View[] getSlideViews() {
      return new View[]{this.horizontalSlideView};
   }

   public View[] getSideViews() {
      return new View[]{this.sideViewTop, this.sideViewBottom};
   }

   public void showSlideView() {
      if (this.horizontalSlideView != null) {
         this.horizontalSlideView.setVisibility(View.VISIBLE);
         this.horizontalSlideView.setAlpha(1.0F);
      }

   }

   /**
    * Jumps to the hidden state with no animation: the slide view is moved one screen width to the
    * right and clear-screen mode is turned on.
    */
   public void resetSlideToRight() {
      this.horizontalSlideView.setTranslationX((float)this.screenWidth);
      if (this.sideViewTop != null) {
         this.sideViewTop.setVisibility(View.GONE);
      }

      if (this.sideViewBottom != null) {
         this.sideViewBottom.setVisibility(View.GONE);
      }

      // The global clear-screen flag drives the later choice between animating and jumping in
      // switchSlideTo.
      LiveRoomInOneStaticCache.setClearScreen(true);
      EventBus2.getDefault().post(new CountFlagEvent(-1));
      EventBus2.getDefault().post(new MuteEvent(true));
      // Message 12023 with false is sent when clearing; restoreSlideLayout sends it with
      // LiveRoomFlags.isEnabled().
      this.forwardMessage(this.createMessageWithObject(12023, false));
      if (!LiveRoomInOneStaticCache.isPortraitMode()) {
         ClearScreenHelper.recordClearScreenStart();
      }

   }

   /**
    * Reverses resetSlideToRight: the view returns to 0 at full opacity, side views come back in
    * portrait only, and clear-screen mode is turned off.
    */
   private void restoreSlideLayout() {
      this.horizontalSlideView.setTranslationX(0.0F);
      this.horizontalSlideView.setAlpha(1.0F);
      if (LiveRoomInOneStaticCache.isPortraitMode()) {
         if (this.sideViewTop != null) {
            this.sideViewTop.setVisibility(View.VISIBLE);
         }

         if (this.sideViewBottom != null) {
            this.sideViewBottom.setVisibility(View.VISIBLE);
         }
      }

      LiveRoomInOneStaticCache.setClearScreen(false);
      EventBus2.getDefault().post(new MuteEvent(false));
      this.forwardMessage(this.createMessageWithObject(12023, LiveRoomFlags.isEnabled()));
   }

   public void switchSlideState(int targetState) {
      this.switchSlideTo(targetState, true);
   }

   /**
    * Moves the slide to a target state, either animated or at once; it is ignored when there is no
    * slide view or a slide animation is still running.
    */
   public void switchSlideTo(int targetState, boolean animate) {
      if (this.horizontalSlideView == null) {
         return;
      }

      if (this.slideAnimator != null && this.slideAnimator.isRunning()) {
         return;
      }

      // The state is set before the views move, so the clear-screen messages go out before the
      // animation starts.
      this.setSlideState(targetState);
      // The hide animation runs only when not already in clear-screen mode and animate is true;
      // otherwise the layout jumps straight to hidden.
      if (targetState == 512) {
         if (!LiveRoomInOneStaticCache.isClearScreen() && animate) {
            this.animateSlideHide();
         } else {
            this.resetSlideToRight();
         }
      } else if (targetState == 256) {
         if (LiveRoomInOneStaticCache.isClearScreen() && animate) {
            this.animateSlideShow();
         } else {
            this.restoreSlideLayout();
         }
      }

   }

   /**
    * Settles the slide view after a horizontal drag: it snaps to the nearer end of the screen
    * width and updates the state when the animation finishes.
    */
   private void animateHorizontalSlide(int direction, float velocity) {
      if (this.horizontalSlideView != null) {
         boolean shouldAnimate = false;
         int finalState = 256;
         float targetX = 0.0F;
         // Only the drag toward the opposite state animates; the other direction leaves the view
         // where it is.
         if (this.slideState == 256 && direction == 4096 || this.slideState == 512 && direction == 256) {
            shouldAnimate = true;
         }

         if (shouldAnimate) {
            // The half-width rule decides the end: with a 1080 px screen, a view at 600 px (over
            // 540) ends hidden at 1080, and one at 400 px returns to 0.
            if (this.slideState == 256) {
               if ((double)this.horizontalSlideView.getTranslationX() < (double)this.screenWidth * 0.5D) {
                  finalState = 256;
                  targetX = 0.0F;
               } else {
                  finalState = 512;
                  targetX = (float)this.screenWidth;
               }
            } else if (this.slideState == 512) {
               if ((double)this.horizontalSlideView.getTranslationX() > (double)this.screenWidth * 0.5D) {
                  finalState = 512;
                  targetX = (float)this.screenWidth;
               } else {
                  finalState = 256;
                  targetX = 0.0F;
               }
            }

            // Duration is distance divided by velocity times 1000, clamped to 100–300 ms: 480 /
            // 2400 * 1000 gives 200 ms, and a velocity of 0 keeps 300 ms.
            float distance = targetX - this.horizontalSlideView.getTranslationX();
            long duration = 300L;
            if (!(velocity <= 0.0F)) {
               duration = (long)(Math.abs(distance) / velocity * 1000.0F);
               duration = Math.min(duration, 300L);
               duration = Math.max(duration, 100L);
            }

            // The scroll window is marked as animating until the end listener clears it.
            this.scrollWindowView.setAnimating(true);
            ObjectAnimator anim = ObjectAnimator.ofFloat(this.horizontalSlideView, "translationX", new float[]{this.horizontalSlideView.getTranslationX(), targetX}).setDuration(duration);
            final int finalState1 = finalState;
            anim.addListener(new AnimatorListenerAdapter() {
               @Override
               public void onAnimationEnd(Animator animation) {
                  ScrollWindowHelperDelegate.this.scrollWindowView.setAnimating(false);
                  ScrollWindowHelperDelegate.this.setSlideState(finalState1);
                  ScrollWindowHelperDelegate.this.postScrollEvent(finalState1);
               }
            });
            anim.start();
         }
      }
   }

   /**
    * Finishes a vertical drag: it decides whether the panel reaches 0 (the room switch completes)
    * or goes back off screen (cancel), then animates the bars and panel together.
    */
   private void animateVerticalSlide(int direction, float velocity, boolean forceScroll) {
      // Measured before the keyboard offset is added: at 2000 px with the panel at 1400, 600 px
      // remain.
      int remainingHeight = this.screenHeight - (int) Math.abs(this.slidingPanel.getTranslationY());
      AppLog.debug("sliding", "滑动结束 = " + this.slidingPanel.getTranslationY() + "， isForce=" + forceScroll + ",mScreenHeight =" + this.screenHeight + ", mScreenHeightRadio=" + this.screenHeightRatio);
      float startY = this.slidingPanel.getTranslationY();
      float barTargetY = 0.0F;
      float finalY;
      boolean isCancel;
      boolean isFromDown;
      // A positive translation means the panel is below the screen and the drag came from below.
      if (startY > 0.0F) {
         View panel = this.slidingPanel;
         // The keyboard height is added so the offset counts from the panel's full distance from
         // rest.
         panel.setTranslationY(panel.getTranslationY() + (float)this.keyboardHeight);
         // Cancel needs no force, a translation of at least half the screen, and either a slow
         // drag or too little distance left; for example 1400 ≥ 1000 with velocity 0 cancels,
         // while a fast fling with 600 px left completes.
         if (!forceScroll && !(this.slidingPanel.getTranslationY() < this.screenHeightRatio) && (!(Math.abs(velocity) >= (float)this.flingVelocityPx) || remainingHeight <= this.statusBarHeight)) {
            finalY = (float)this.screenHeight;
            isCancel = true;
         } else {
            finalY = 0.0F;
            isCancel = false;
         }

         // A locked downward direction always cancels, whatever distance or speed.
         if (this.lockSlideDown) {
            finalY = (float)this.screenHeight;
            isCancel = true;
         }

         isFromDown = true;
      } else {
         // A negative translation mirrors the logic above, with the panel above the screen and the
         // keyboard offset subtracted.
         if (this.slidingPanel.getTranslationY() < 0.0F) {
            View panel = this.slidingPanel;
            panel.setTranslationY((int)panel.getTranslationY() - this.keyboardHeight);
            if (!forceScroll && !(Math.abs(this.slidingPanel.getTranslationY()) < this.screenHeightRatio) && (!(Math.abs(velocity) >= (float)this.flingVelocityPx) || remainingHeight <= this.statusBarHeight)) {
               finalY = (float) -this.screenHeight;
               isCancel = true;
            } else {
               finalY = 0.0F;
               isCancel = false;
            }

            if (this.lockSlideUp) {
               finalY = (float) -this.screenHeight;
               isCancel = true;
            }
         } else if (this.slidingPanel.getTranslationY() != 0.0F) {
            finalY = 0.0F;
            isCancel = false;
         } else {
            finalY = 0.0F;
            isCancel = true;
         }

         isFromDown = false;
      }

      // Same clamp as the horizontal slide: distance divided by velocity times 1000, kept within
      // 100–300 ms, or 300 ms when velocity is 0.
      float distance = finalY - this.slidingPanel.getTranslationY();
      long duration = 300L;
      if (!(velocity <= 0.0F)) {
         duration = Math.max(Math.min((long)(Math.abs(distance) / velocity * 1000.0F), 300L), 100L);
      }

      AppLog.debug("sliding", "finalIsCancel = " + isCancel + "， isFromDown=" + isFromDown + ",finalY = " + finalY);
      this.scrollWindowView.setAnimating(true);
      // The manager learns the outcome before the animation starts; a true first argument means
      // the switch completes.
      ScrollInterceptorManager.getInstance().onSlideFinish(!isCancel, isFromDown);
      // On completion the bars leave by a full screen height, opposite to the panel's side; on
      // cancel, or when that side is locked, they return to 0.
      if (this.slidingPanel.getTranslationY() > 0.0F) {
         float barY = isCancel ? 0.0F : (float) -this.screenHeight;
         if (!this.lockSlideDown) {
            barTargetY = barY;
         }
      } else if (this.slidingPanel.getTranslationY() < 0.0F) {
         float barY = isCancel ? 0.0F : (float)this.screenHeight;
         if (!this.lockSlideUp) {
            barTargetY = barY;
         }
      }

      AnimatorSet set = new AnimatorSet();
      ObjectAnimator barAnimator = ObjectAnimator.ofFloat(this.topBarView, "translationY", new float[]{this.topBarView.getTranslationY(), barTargetY});
      // The bottom bar and the manager's listeners follow the top bar's animated value, so all
      // bars move together.
      barAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public void onAnimationUpdate(ValueAnimator animation) {
            float value = (Float) animation.getAnimatedValue();
            ScrollWindowHelperDelegate.this.bottomBarView.setTranslationY(value);
            ScrollInterceptorManager.getInstance().onBarTranslate(value);
            ScrollInterceptorManager.getInstance().onContentTranslate(value);
         }
      });
      ObjectAnimator panelAnimator = ObjectAnimator.ofFloat(this.slidingPanel, "translationY", new float[]{this.slidingPanel.getTranslationY(), finalY});
      panelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public void onAnimationUpdate(ValueAnimator animation) {
            ScrollInterceptorManager.getInstance().onPanelTranslate(((Float) animation.getAnimatedValue()).floatValue());
         }
      });
      set.setDuration(duration);
      final boolean finalIsCancel = isCancel;
      final boolean finalIsFromDown = isFromDown;
      // Android calls onAnimationEnd after a cancel as well, so the resets here also run when the
      // set is cancelled.
      set.addListener(new Animator.AnimatorListener() {
         @Override
         public void onAnimationEnd(Animator animation) {
            ScrollWindowHelperDelegate.this.scrollWindowView.setAnimating(false);
            ScrollWindowHelperDelegate.this.topBarView.setTranslationY(0.0F);
            ScrollWindowHelperDelegate.this.bottomBarView.setTranslationY(0.0F);
            ScrollInterceptorManager.getInstance().onBarTranslate(0.0F);
            ScrollInterceptorManager.getInstance().onSlideAnimationEnd();
            // On completion the four watchdog timers are stopped and the manager switches the room
            // in the drag's direction; on cancel the panel is reset, hidden, and switching is
            // cleared.
            if (!finalIsCancel) {
               WatchdogReporter.getInstance().stop(2001);
               WatchdogReporter.getInstance().stop(2002);
               WatchdogReporter.getInstance().stop(2008);
               WatchdogReporter.getInstance().stop(2009);
               ScrollInterceptorManager.getInstance().onSwitchRoom(finalIsFromDown);
            } else {
               ScrollWindowHelperDelegate.this.slidingPanel.setTranslationY(0.0F);
               ScrollWindowHelperDelegate.this.slidingPanel.setVisibility(View.GONE);
               ScrollInterceptorManager.getInstance().setSwitching(false);
            }

         }

         @Override
         public void onAnimationCancel(Animator animation) {
         }

         @Override
         public void onAnimationRepeat(Animator animation) {
         }

         @Override
         public void onAnimationStart(Animator animation) {
         }
      });
      set.playTogether(new Animator[]{barAnimator, panelAnimator});
      set.start();
   }

   /**
    * Resets per-room state: shows the overlay provider again, brings back the layout unless clear
    * screen is to be remembered, stops the slide animation, and clears the swipe and room markers.
    */
   @Override
   public void onDestroy2() {
      if (this.clearScreenView != null) {
         this.clearScreenView.setVisibility(View.GONE);
         if (this.clearScreenView instanceof LiveRoomViewProvider) {
            ((LiveRoomViewProvider)this.clearScreenView).show();
         }
      }

      // switchSlideState runs before the animator is cancelled, and switchSlideTo ignores calls
      // while a slide animation is running.
      if (this.isSlideHidden() && !FAConstant.isClearScreenRememberOn()) {
         this.switchSlideState(256);
      }

      if (this.slideAnimator != null) {
         this.slideAnimator.cancel();
         this.slideAnimator = null;
      }

      // The first-swipe statistic and the room-change report both start over for the next room.
      this.isFirstSwipe = true;
      this.lastRoomId = 0L;
      // The container's top and bottom views may still be offset by a hide animation, so both go
      // back to 0.
      if (this.slideContainer != null) {
         if (this.slideContainer.getBottomView() != null) {
            this.slideContainer.getBottomView().setTranslationY(0.0F);
         }

         if (this.slideContainer.getTopView() != null) {
            this.slideContainer.getTopView().setTranslationY(0.0F);
         }
      }

   }

   private void setBackgroundBitmapAlt(Bitmap bgBmpAlt) {
      this.backgroundBitmapAlt = bgBmpAlt;
   }

   private void setBackgroundBitmap(Bitmap bgBmp) {
      this.backgroundBitmap = bgBmp;
   }

   private int getScrollState() {
      return this.scrollState;
   }

   private long getPendingTaskId() {
      return this.pendingTaskId;
   }

   /**
    * Flips between 256 and 512 with animation; any other state is left as it is.
    */
   public void toggleSlideState() {
      if (this.slideState == 256) {
         this.switchSlideState(512);
      } else if (this.slideState == 512) {
         this.switchSlideState(256);
      }

   }

   public void setHideEnabled(boolean hideEnabled) {
      this.hideEnabled = hideEnabled;
   }

   public void setLockSlideDown(boolean lockSlideDown) {
      this.lockSlideDown = lockSlideDown;
   }

   public void setLockSlideUp(boolean lockSlideUp) {
      this.lockSlideUp = lockSlideUp;
   }

   public void setBottomPanelOpen(boolean bottomPanelOpen) {
      this.bottomPanelOpen = bottomPanelOpen;
   }

   /**
    * Runs a full vertical switch from code: the panel is set up as if a drag had begun, then the
    * end is handled with forceScroll and zero velocity.
    */
   public void scrollToPanel(boolean fromDown) {
      if (this.slidingPanel != null) {
         // true maps to direction 1 (panel from below), false to 16 (panel from above).
         final int direction = fromDown ? 1 : 16;
         this.applyScrollState(direction);
         this.handleScrollEndWithFlag(direction, 0.0F, 0.0F, true);
      }

   }

   /**
    * Sends the swipe event on every call and the one-time event only before the first swipe, which
    * handleScrollEndWithFlag then marks as done.
    */
   private void recordSwipeRight() {
      StatisticsEvents.onEvent(this.getActivity(), "fx3_mobile_liveroom_right_swipe_right");
      if (this.isFirstSwipe) {
         StatisticsEvents.onEvent(this.getActivity(), "fx3_mobile_liveroom_right_swipe_right_one_time");
      }
   }

   /**
    * Skipped while lastRoomId is 0; otherwise sends it as "p2" and notifies
    * OfflineTimeMachineStatis.
    */
   private void reportRoomChange() {
      if (this.lastRoomId == 0L) {
         return;
      }

      HashMap<String, String> params = new HashMap<>();
      params.put("p2", String.valueOf(this.lastRoomId));
      StatisticsEvents.onEvent(this.getActivity(), "fx3_mobile_liveroom_scroll_change_room_success", params);
      OfflineTimeMachineStatis.onMaskSlide();
   }

   /**
    * Sets the id that reportRoomChange sends; onDestroy2 resets it to 0.
    */
   public void setLastRoomId(long id) {
      this.lastRoomId = id;
   }

   /**
    * Binds the slide view and the clear-screen overlay once each, and wires the overlay's close
    * button, label and action view.
    */
   public void initSlideViews(View view, View view1) {
      Log.i("", "initLayoutHorizontalSlide view==" + (view == null) + "  clearCancelView==" + (view1 == null));
      // Only the first non-null slide view is kept; it also becomes slideContainer when it is a
      // SlideContainerView, which the animated hide and show need.
      if (this.horizontalSlideView == null && view != null) {
         this.horizontalSlideView = view;
         if (this.horizontalSlideView instanceof SlideContainerView) {
            this.slideContainer = (SlideContainerView)this.horizontalSlideView;
         }
      }

      // A null overlay is stored as null, so a later call can still supply it.
      if (this.clearScreenView == null) {
         this.clearScreenView = view1;
         if (view1 != null) {
            // Without a provider the clear view itself acts as the close button
            View clearCancelBtn = view1;
            View clearCancelText = null;
            View actionView = null;
            if (view1 instanceof LiveRoomViewProvider) {
               clearCancelBtn = ((LiveRoomViewProvider)view1).getOverlayView();
               if (clearCancelBtn instanceof BottomIconImageView) {
                  ((BottomIconImageView)clearCancelBtn).refreshIcon();
               }

               actionView = ((LiveRoomViewProvider)this.clearScreenView).getContainerView();
               clearCancelText = ((LiveRoomViewProvider)this.clearScreenView).getPlaceholderView();
            }

            if (clearCancelBtn != null) {
               clearCancelBtn.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     // Throttled clicks are dropped before any report or state change.
                     if (!ClickThrottle.isNotFastClick()) {
                        return;
                     } else {
                        ClearScreenHelper.reportClearScreenSingleClick(ScrollWindowHelperDelegate.this.getContext(), "", "2");
                        ClearScreenHelper.reportClearScreenDuration(ScrollWindowHelperDelegate.this.getContext(), "2");
                        ScrollWindowHelperDelegate.this.switchSlideState(256);
                        ScrollWindowHelperDelegate.this.postScrollEvent(256);
                        // Unlike the label, the close button also posts the 256 scroll event and
                        // sends the close-click statistic.
                        StatisticsEvents.onEvent(ScrollWindowHelperDelegate.this.getContext(), FAStatisticsKey.fx_liveroom_clearscreen_close_click.getKey(), LiveRoomInOneStaticCache.getStatisticsParams());
                     }
                  }
               });
            }

            if (clearCancelText != null) {
               clearCancelText.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     if (!ClickThrottle.isNotFastClick()) {
                        return;
                     } else {
                        // Reports with tag "5" unless reporting is disabled; the slide is restored
                        // in both cases.
                        if (!LiveRoomInOneStaticCache.isClearScreenReportDisabled()) {
                           ClearScreenHelper.reportClearScreenSingleClick(ScrollWindowHelperDelegate.this.getContext(), "", "5");
                           ClearScreenHelper.reportClearScreenDuration(ScrollWindowHelperDelegate.this.getContext(), "5");
                        }

                        ScrollWindowHelperDelegate.this.switchSlideState(256);
                     }
                  }
               });
            }

            if (actionView != null) {
               actionView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                     // The action view only forwards message 3401; it does not change the slide
                     // state.
                     ScrollWindowHelperDelegate.this.forwardMessage(Delegate.createMessage(3401));
                  }
               });
            }
         }
      }

   }

   /**
    * Adapts to a change of the viewer's availability, refreshing the screen dimensions the slide
    * and drag thresholds use.
    */
   @Override
   public void onStateChanged(boolean isAvailable) {
      // The duration is reported before any restore below ends the clear screen.
      if (LiveRoomInOneStaticCache.isClearScreen()) {
         ClearScreenHelper.reportClearScreenDuration(this.getActivity(), "3");
      }

      if (isAvailable) {
         // When available, the width includes the navigation bar width so that the hidden
         // translation clears the whole screen.
         Point point = DisplayUtils.getNavigationBarSize(this.getActivity());
         this.screenWidth = DisplayUtils.getScreenWidth((Context) this.getActivity()) + point.x;
         if (LiveRoomInOneStaticCache.isClearScreen()) {
            this.switchSlideState(256);
         }
      } else {
         // When unavailable, the layout is always restored and both side views are hidden.
         this.switchSlideState(256);
         if (this.sideViewTop != null) {
            this.sideViewTop.setVisibility(View.GONE);
         }

         if (this.sideViewBottom != null) {
            this.sideViewBottom.setVisibility(View.GONE);
         }
      }

      // The real screen height, used from now on by the vertical drag limits.
      this.screenHeight = DisplayUtils.getRealScreenHeight(this.getActivity());
   }

   /**
    * Animates into the hidden state: in portrait the top view moves up and the bottom view down by
    * their own heights, while the container fades out; the final jump happens in the listener.
    */
   private void animateSlideHide() {
      if (this.slideContainer != null) {
         this.slideAnimator = new AnimatorSet();
         List<Animator> animators = new ArrayList<>();
         float transY;
         // The bar movement runs only in portrait; landscape only fades.
         if (LiveRoomInOneStaticCache.isPortraitMode()) {
            View top = this.slideContainer.getTopView();
            if (top != null) {
               transY = (float)(-top.getHeight());
               animators.add(ObjectAnimator.ofFloat(top, View.TRANSLATION_Y, new float[]{0.0F, transY}));
            }

            View bottom = this.slideContainer.getBottomView();
            if (bottom != null) {
               transY = (float)bottom.getHeight();
               animators.add(ObjectAnimator.ofFloat(bottom, View.TRANSLATION_Y, new float[]{0.0F, transY}));
            }
         }

         animators.add(ObjectAnimator.ofFloat((View)this.slideContainer, View.ALPHA, new float[]{1.0F, 0.0F}));
         this.slideAnimator.setDuration((long)this.animDuration).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
               // resetSlideToRight runs at end or cancel, but not after the activity is gone.
               if (!ScrollWindowHelperDelegate.this.isActivityUnavailable()) {
                  ScrollWindowHelperDelegate.this.resetSlideToRight();
               }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
               if (!ScrollWindowHelperDelegate.this.isActivityUnavailable()) {
                  ScrollWindowHelperDelegate.this.resetSlideToRight();
               }

            }
         });
         this.slideAnimator.playTogether(animators);
         this.slideAnimator.start();
      }
   }

   /**
    * Animates back to the shown state: the layout is restored at once, then the container fades in
    * from 0 while the portrait bars slide back to 0.
    */
   private void animateSlideShow() {
      if (this.slideContainer != null) {
         this.slideAnimator = new AnimatorSet();
         List<Animator> animators = new ArrayList<>();
         float transY;
         if (LiveRoomInOneStaticCache.isPortraitMode()) {
            View top = this.slideContainer.getTopView();
            if (top != null) {
               transY = (float)(-top.getHeight());
               animators.add(ObjectAnimator.ofFloat(top, View.TRANSLATION_Y, new float[]{transY, 0.0F}));
            }

            View bottom = this.slideContainer.getBottomView();
            if (bottom != null) {
               transY = (float)bottom.getHeight();
               animators.add(ObjectAnimator.ofFloat(bottom, View.TRANSLATION_Y, new float[]{transY, 0.0F}));
            }
         }

         animators.add(ObjectAnimator.ofFloat((View)this.slideContainer, View.ALPHA, new float[]{0.0F, 1.0F}));
         // restoreSlideLayout sets alpha 1 and translation 0 first; the animator then starts at
         // its own start values, so the fade still runs from 0.
         this.restoreSlideLayout();
         this.slideAnimator.setDuration((long)this.animDuration).playTogether(animators);
         this.slideAnimator.start();
      }
   }

   private void initViews() {
   }

   public void setBackgroundUrls(String bgUrl, String bgUrlAlt) {
   }

   /**
    * Loads two background images off the main thread, blurs them, and hands them to the delegate,
    * which it holds only weakly.
    */
   private static class BlurBackgroundTask extends AsyncTask<String, Void, Boolean> {
      /**
       * A weak reference, so a queued task does not keep the delegate alive.
       */
      private WeakReference<ScrollWindowHelperDelegate> activityRef;
      private int blurWidth;
      private int blurHeight;

      /**
       * Expects the main and alternate URLs in that order; returns null when the delegate is gone,
       * the task is cancelled or no URLs are given, false when blurring fails or there is no
       * context, and true once both bitmaps are stored.
       */
      protected Boolean decodeBlurBitmaps(String... urls) {
         if (!this.isActivityGone() && !this.isCancelled() && urls != null && urls.length != 0) {
            if (this.activityRef == null) {
               return null;
            } else if (this.activityRef.get() == null) {
               return null;
            } else {
               ScrollWindowHelperDelegate activity = this.activityRef.get();
               Activity context = activity.getActivity();
               String bgUrl = urls[0];
               String bgUrlAlt = urls[1];
               // An empty URL gives a null bitmap and is not loaded.
               Bitmap bgBmp = !TextUtils.isEmpty(bgUrl) ? (Bitmap)ImageLoader.with(context).buildRequest(bgUrl).getSync() : null;
               Bitmap bgBmpAlt = null;
               if (!TextUtils.isEmpty(bgUrlAlt)) {
                  bgBmpAlt = (Bitmap)ImageLoader.with(context).buildRequest(bgUrlAlt).getSync();
               }

               if (context != null) {
                  try {
                     int maskColor = context.getResources().getColor(R.color.blur_mask);
                     // Both blurs use the same mask color and the same size from onPreExecute.
                     Bitmap origBitmap = BitmapBlurUtils.createBlurBitmap(context, maskColor, bgBmp, this.blurWidth, this.blurHeight, 15, 8);
                     Bitmap bitmap = BitmapBlurUtils.createBlurBitmap(context, maskColor, bgBmpAlt, this.blurWidth, this.blurHeight, 15, 8);
                     activity.setBackgroundBitmap(origBitmap);
                     activity.setBackgroundBitmapAlt(bitmap);
                     return true;
                  } catch (Exception | Error e) {
                  }
               }

               // Reached when there is no context or blurring failed; the delegate's bitmaps are
               // left as they were.
               return false;
            }
         } else {
            return null;
         }
      }

      @Override
      protected void onPreExecute() {
         super.onPreExecute();
         if (!this.isActivityGone()) {
            if (this.activityRef != null) {
               if (this.activityRef.get() == null) {
                  return;
               }

               ScrollWindowHelperDelegate activity = this.activityRef.get();
               if (this.blurWidth == 0) {
                  this.blurWidth = DisplayUtils.getScreenWidth(AppFacade.getContext());
               }

               if (this.blurHeight == 0) {
                  this.blurHeight = DisplayUtils.getRealScreenHeight(this.activityRef.get().getActivity());
               }

            }
         }
      }

      @Override
      protected void onPostExecute(Boolean result) {
         super.onPostExecute(result);
         if (this.activityRef == null) {
            return;
         }

         ScrollWindowHelperDelegate activity = this.activityRef.get();
         if (this.activityRef != null) {
            if (this.isActivityGone()) {
               return;
            }

            if (this.isCancelled()) {
               return;
            }

            if (result && activity.getScrollState() != 0 && this.hashCode() == activity.getPendingTaskId()) {
               activity.applyBackgroundColor(activity.getScrollState());
            }
         }

      }

      @Override
      protected Boolean doInBackground(String... urls) {
         return this.decodeBlurBitmaps(urls);
      }

      /**
       * synchronized, since it is called both from the background thread and from the main thread;
       * true when the reference is missing, cleared, or its activity is unavailable.
       */
      private synchronized boolean isActivityGone() {
         return this.activityRef == null || this.activityRef.get() == null || this.activityRef.get().isActivityUnavailable();
      }
   }
}
