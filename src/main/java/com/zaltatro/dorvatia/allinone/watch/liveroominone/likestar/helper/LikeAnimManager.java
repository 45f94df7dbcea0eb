/*
 * Plays like-star animations in a container view and reports likes to a LikeStarCounter. Touches
 * go to onTouchEvent, which lazily builds a LikeTouchDetector whose like callback calls onLike
 * with raw screen coordinates. onLike vibrates, posts a show event and tells the counter. showItem
 * then reuses a finished, detached item view from the pool or creates one, binds the pending
 * count, places it using the cached anchor center and the touch point, adds it to the container
 * and starts it. The anchor is measured once from anchorView and kept until clearAnchor; reset
 * stops and drops every item and releases the detector.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.helper;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.VibrateUtils;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LikeShowEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.event.LikeStarSingleClickEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.follow.FollowChangeListener;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.config.LikeStarConfig;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.entity.LikeAnimInfo;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.likestar.widget.LikeAnimItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 飞星动效管理器
 *
 */
public class LikeAnimManager implements FollowChangeListener {

    private final ViewGroup container;
    /**
     * Pool of every item view created; a view is reused once its animation has ended and it has no
     * parent.
     */
    private List<LikeAnimItemView> itemViews;
    private LikeStarCounter listener;
    /**
     * Created on the first touch; reset releases it but keeps the reference.
     */
    private LikeTouchDetector touchDetector;
    private View anchorView;
    /**
     * Screen-coordinate center of anchorView, computed once and kept until clearAnchor.
     */
    private PointF anchorPoint;


    public LikeAnimManager(ViewGroup container, LikeStarCounter listener) {
        this.container = container;
        this.listener = listener;
    }

    private void addItemView(LikeAnimItemView itemView) {
        if (itemViews == null) {
            itemViews = new ArrayList<>();
        }
        itemViews.add(itemView);
    }
    /**
     * Returns the first pooled view whose animation has ended and which has no parent, or null so
     * that showItem builds a new one.
     */
    private LikeAnimItemView findRecyclableView() {
        if (itemViews == null || itemViews.isEmpty()) {
            return null;
        }
        for (LikeAnimItemView itemView : itemViews) {
            if (itemView != null && itemView.isAnimEnd() && itemView.getParent() == null) {
                return itemView;
            }
        }
        return null;
    }

    /**
     * Runs only while anchorView is set and no point is cached yet. It uses screen coordinates,
     * the same frame as the raw touch coordinates that onLike receives.
     */
    private void updateAnchorPoint() {
        if (anchorView == null) {
            return;
        }
        if (anchorPoint != null) {
            return;
        }
        final int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // 只记录位于屏幕范围内的锚点
        if (location[0] < 0 || location[1] < 0 ||
                location[0] >= DisplayUtils.getScreenWidth(anchorView.getContext())
                || location[1] >= DisplayUtils.getScreenHeight(anchorView.getContext()))
        {
            return;
        }
        // Example: a view at screen (100, 1800) sized 80×60 gives the anchor (140, 1830). A view
        // lying off screen leaves anchorPoint null, so the next showItem tries again.
        anchorPoint = new PointF();
        anchorPoint.x = location[0] + anchorView.getWidth() / 2f;
        anchorPoint.y = location[1] + anchorView.getHeight() / 2f;

    }
    private ViewGroup.MarginLayoutParams createLayoutParams() {
        // Constraint layouts get the child pinned to the parent's start and top; other containers
        // get plain wrap-content margin params.
        if (container instanceof ConstraintLayout) {
            ConstraintLayout.LayoutParams layoutParams =
                    new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            return layoutParams;
        }
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    private LikeAnimItemView createItemView() {
        LikeAnimItemView itemView = new LikeAnimItemView(container.getContext());
        itemView.setLayoutParams(createLayoutParams());
        addItemView(itemView);
        return itemView;
    }
    private void stopAllItems() {
        if (itemViews == null || itemViews.isEmpty()) {
            return;
        }
        // Iterates over a copy so the loop is unaffected if stopAnim changes itemViews.
        final List<LikeAnimItemView> views = new ArrayList<>(itemViews);
        for (LikeAnimItemView itemView : views) {
            if (itemView != null) {
                itemView.stopAnim();
            }
        }
    }

    /**
     * Only forgets the views; it does not remove them from the container.
     */
    private void clearItems() {
        if (itemViews != null) {
            itemViews.clear();
        }
    }

    private void releaseTouchDetector() {
        if (touchDetector != null) {
            touchDetector.release();
        }
    }

    /**
     * 设置锚点坐标
     *
     * @param itemView 飞星动画视图
     */
    private void placeItemAtAnchor(LikeAnimItemView itemView) {
        float initX = 0f;
        float initY = 0f;
        // With no anchor measured yet, the item anchors at (0, 0).
        if (anchorPoint != null) {
            initX = anchorPoint.x;
            initY = anchorPoint.y;
        }
        itemView.setAnchorPoint(initX, initY);
    }

    /**
     * 设置点击位置（pointX, pointY）
     *
     * @param itemView 飞星动画视图
     */
    private void setItemPosition(LikeAnimItemView itemView, float pointX, float pointY) {
        itemView.setTouchPoint(pointX, pointY);

    }

    private void addItemToContainer(LikeAnimItemView itemView) {
        container.addView(itemView);
    }

    private void onAnimStart() {
        // The counter hears about the like start only when LikeStarConfig reports the room
        // available; the show event below uses the same gate.
        if (!LikeStarConfig.isAvailableInRoom()) {
            return;
        }
        if (listener != null) {
            listener.onLikeStateChanged(true);
        }
    }
    private int getLikeCount() {
        // Falls back to 1 when no counter is attached.
        return listener != null ? listener.getPendingCount() : 1;
    }

    /**
     * 绑定点赞动画数据
     *
     * @param itemView 飞星动画视图
     */
    private void bindItem(LikeAnimItemView itemView, int likeCount) {
        // The second LikeAnimInfo argument is true when LikeStarConfig reports the room
        // unavailable.
        itemView.setLikeAnimInfo(new LikeAnimInfo(likeCount,
                !LikeStarConfig.isAvailableInRoom()));
    }

    private void vibrateShort() {
        if (container != null) {
            // One 50 ms vibration per like.
            VibrateUtils.vibrate(container.getContext(), 50L);
        }
    }

    private void postShowEvent() {
        if (!LikeStarConfig.isAvailableInRoom()) {
            return;
        }
        EventBus2.getDefault().post(new LikeShowEvent());
    }
    private void notifyCount() {
        if (listener != null) {
            listener.addClick(getLikeCount());
        }
    }

    /**
     * 设置点赞位置锚点
     */
    public void setAnchorView(View view) {
        anchorView = view;
    }

    /**
     * 重置所有飞星动画
     */
    public void reset() {
        // Stops every item first, then forgets the pool, then clears the detector's queued
        // callbacks and its event-bus registration.
        stopAllItems();
        clearItems();
        releaseTouchDetector();
    }
    public void clearAnchor() {
        anchorPoint = null;
    }

    /**
     * 处理Like点击事件(点赞入口, pointX, pointY为点击位置)
     */
    public void onLike(float pointX, float pointY) {
        vibrateShort();
        postShowEvent();
        onAnimStart();
        // notifyCount passes the counter's pending count to addClick before likeCount is read, so
        // the item shows the count as it stands after that addClick call.
        notifyCount();
        final int likeCount = getLikeCount();
        showItem(pointX, pointY,likeCount);
    }

    /**
     * 播放飞星动画
     *
     * @param pointX 起点 X
     * @param pointY 起点 Y
     */
    private void showItem(float pointX, float pointY,int likeCount) {
        if (container == null) {
            return;
        }

        LikeAnimItemView itemView = findRecyclableView();
        if (itemView == null) {
            itemView = createItemView();
        }
        bindItem(itemView, likeCount);
        // The anchor is refreshed before placement, so the first show after clearAnchor measures
        // the view again.
        updateAnchorPoint();
        placeItemAtAnchor(itemView);
        setItemPosition(itemView, pointX, pointY);
        // The view is added to the container before startAnim, so it is attached when its
        // animation begins.
        addItemToContainer(itemView);
        itemView.startAnim();
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (touchDetector == null) {
            // The detector is built with the container's context. Single taps become a
            // LikeStarSingleClickEvent, and like clicks call onLike with raw screen coordinates
            // and ignore the tap count.
            touchDetector = new LikeTouchDetector(container.getContext(), new LikeTouchDetector.TouchCallback() {
                @Override
                public void onSingleTap(MotionEvent event) {
                    EventBus2.getDefault().post(new LikeStarSingleClickEvent());
                }

                @Override
                public void onLikeClick(MotionEvent event, int count) {
                    onLike(event.getRawX(), event.getRawY());
                }
            });
        }
        // Returns the detector's answer on whether the gesture is still a tap candidate.
        return touchDetector.onTouchEvent(event);
    }

    @Override
    public void onFollowChanged(boolean followed) {
        if (touchDetector != null) {
            touchDetector.onFollowChanged(followed);
        }
    }
}
