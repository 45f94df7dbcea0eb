/*
 * Connects the live room's like-star feature to the room lifecycle. bindView finds the animation
 * container, builds a LikeStarCountHelper counter and a LikeAnimManager around it, and registers a
 * TouchListener with the shared ScrollInterceptorManager. Root-layout touches then pass through
 * handleRootTouch. It drops them while the mode, room or user is restricted, unless a forced-like
 * flag is set, and otherwise hands them to the animation manager. Point and count events feed the
 * manager and counter, start and stop resume or pause the counter, and destroy tears all of it
 * down along with the delayed guide prompt.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.delegate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.follow.FollowChangeListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.event.LikeStarEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.event.LikeStarPointEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.helper.LikeAnimManager;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.helper.LikeStarCountHelper;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.helper.LikeStarCounter;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.helper.LikeStarGuide;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ScrollInterceptorManager;

import java.lang.ref.WeakReference;

public class LikeStarDelegate extends ResettableMediaDelegate implements FollowChangeListener {
    /**
     * Registered with ScrollInterceptorManager in bindView and removed again in destroy.
     */
    private TouchListener touchListener;
    private static final String logTag = LikeStarDelegate.class.getSimpleName();
    /**
     * Counter shared with animManager; bindView replaces it each time it finds the container.
     */
    private LikeStarCounter controller;
    public LikeAnimManager animManager;
    /**
     * Main-looper handler created by the first scheduleLikeGuide; destroy clears its queue so the
     * guide cannot fire after teardown.
     */
    private Handler handler;

    /**
     * 尽早准备好的view
     */
    private View pendingView;


    public LikeStarDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
    }

    @Override
    public void onDestroy2() {
        // Stops animations and forgets the anchor point but keeps the counter and the touch
        // interceptor; only destroy releases those.
        if (animManager != null) {
            animManager.reset();
            animManager.clearAnchor();
        }
    }

    @Override
    public void onInitData() {
        super.onInitData();
    }

    @Override
    public void markStarted() {
        super.markStarted();
        // The counter exists only after bindView or ensureController, so a start that comes
        // earlier does nothing here.
        if (controller != null) {
            controller.resume();
        }
    }

    @Override
    public void markStopped() {
        super.markStopped();
        if (controller != null) {
            controller.pause();
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();
        if (animManager != null) {
            animManager.reset();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (animManager != null) {
            animManager.reset();
        }
        // Released here; a new counter appears only when bindView or ensureController runs again.
        if (controller != null) {
            controller.release();
        }
        if (touchListener != null) {
            ScrollInterceptorManager.getInstance().removeInterceptor(touchListener);
        }
        if (handler !=null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void markInitDataed() {
        super.markInitDataed();
        // Each completed data load queues one more guide prompt.
        scheduleLikeGuide();
    }

    /**
     * 延时10s显示引导
     */
    public void scheduleLikeGuide() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The checks run when the task fires 10 s later, because the delegate may have detached or
        // the activity may be gone by then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDetached() || isActivityUnavailable()) {
                    return;
                }
                LikeStarGuide.showLikeStarMsgGuide(getContext2());
            }
        }, 10000);
    }

    @Override
    public void attachView(View contentView) {
        super.attachView(contentView);
        bindView(contentView);
    }

    /**
     * 初始化
     */
    public void ensureController() {
        // Creates a counter only when none exists, whereas bindView always replaces it.
        if (controller == null) {
            controller = new LikeStarCountHelper();
        }
    }

    /**
     * 绑定view
     */
    @Override
    public void bindView(View contentView) {
        super.bindView(contentView);
        // Without a ViewGroup container no manager or counter is built, so touches, point events
        // and follow changes are ignored; the interceptor is still registered.
        View container = contentView.findViewById(R.id.fa_like_anim_container);
        if (container instanceof ViewGroup) {
            controller = new LikeStarCountHelper();
            animManager = new LikeAnimManager(((ViewGroup) container), controller);
            // Applies an anchor that attachView3 received before the manager existed.
            if (pendingView != null) {
                attachView3(pendingView);
            }
        }
        // The listener holds the delegate weakly, so the singleton manager does not keep it alive.
        touchListener = new TouchListener(this);
        ScrollInterceptorManager.getInstance().addInterceptor(touchListener);
    }

    @Override
    public void onStateChanged(boolean is2RoomChange) {
        super.onStateChanged(is2RoomChange);
        if (animManager != null) {
            // A room switch also stops running animations; any state change drops the cached
            // anchor so it is measured again from the view's new position.
            if (is2RoomChange) {
                animManager.reset();
            }
            animManager.clearAnchor();
        }
    }

    /**
     * An anchor that arrives before bindView is kept in pendingView and applied once the manager
     * is created.
     */
    public void attachView3(View anchorView) {
        if (animManager != null) {
            animManager.setAnchorView(anchorView);
        } else {
            pendingView = anchorView;
        }
    }

    /**
     * True when any one of the three restriction flags is set.
     */
    private boolean isInteractionBlocked() {
        if (LiveRoomInOneStaticCache.isRestrictedMode()) {
            return true;
        }
        if (LiveRoomInOneStaticCache.isRestrictedRoom()) {
            return true;
        }
        return LiveRoomInOneStaticCache.isRestrictedUser();
    }
    private static class TouchListener extends ScrollInterceptorManager.ScrollInterceptor {
        private final WeakReference<LikeStarDelegate> delegateRef;

        TouchListener(LikeStarDelegate delegate) {
            this.delegateRef = new WeakReference<>(delegate);
        }

        @Override
        public void onRootLayoutTouch(MotionEvent event) {
            super.onRootLayoutTouch(event);
            // Errors from like handling are logged here instead of propagating into the
            // interceptor manager's touch dispatch.
            try {
                if (this.delegateRef.get() != null) {
                    this.delegateRef.get().handleRootTouch(event);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                AppLog.error(logTag, "onRootLayoutTouch error: "+e.getMessage());
            }
        }

    }

    private void handleRootTouch(MotionEvent event) {
        // 以下任一状态成立时不受拦截条件限制
        if (!LiveRoomInOneStaticCache.isForcedLikeMode()
                && !LiveRoomInOneStaticCache.isForcedLikeRoom()
                && !LiveRoomInOneStaticCache.isForcedLikeState()
                && isInteractionBlocked()) {
            return;
        }

        // Touches that arrive before bindView has found a container are dropped.
        if (animManager != null) {
            animManager.onTouchEvent(event);
        }
    }

    /**
     * 接收更新点赞的事件
     * @param like
     */
    public void onEventMainThread(LikeStarPointEvent like) {
        // With showAnimation set, it plays a star at the given point through onLike, which also
        // updates the counter; otherwise it only tells the counter that the like state is off.
        if (like == null || animManager == null) {
            return;
        }
        try {
            if (like.showAnimation) {
                animManager.onLike(like.pointX, like.pointY);
            }else{
                if (controller != null) {
                    controller.onLikeStateChanged(false);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds event.count to the counter; skipped once the activity is unavailable or before any
     * counter exists.
     */
    public void onEventMainThread(LikeStarEvent event) {
        if (event != null && !isActivityUnavailable()) {
            if (controller != null) {
                // 累加飞星数
                controller.addClick(event.count);
            }
        }
    }

    @Override
    public void onFollowChanged(boolean followed) {
        // Forwarded so the manager's touch detector can drop the gesture in progress.
        if (animManager != null) {
            animManager.onFollowChanged(followed);
        }
    }
}
