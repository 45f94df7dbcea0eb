/*
 * Shows a screen-wide popup at the window's top-left whose panel slides down from above the
 * screen, with a five-column grid of classification tabs over a tappable mask. On its first call,
 * show() builds the window and binds its views. Each call then marks the selected tab and, if the
 * window is not already showing, shows it, starts the slide and fade once layout finishes, rotates
 * the arrow after a short delay and hands the tab list to the adapter. Tapping a tab, the arrow or
 * the mask calls dismiss(true), which rotates the arrow back, hides the mask and slides the panel
 * up before closing the window. The listener hears about visibility from the slide-in animator's
 * start and cancel and from the window's own dismiss callback.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zaltatro.dorvatia.allinone.base.famp.ui.utils.GlobalLayoutHelper;
import com.zaltatro.dorvatia.allinone.common.helper.ClickThrottle;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.widget.MaxHeightRecycleView;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareClassifyItem;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.square.MPSquareClassifyListEntity;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.adapter.ClassifyAdapter;

/**
 * 小程序广场分类选择弹窗，面板从顶部滑入并展示分类列表
 */
public class ClassifyPopup implements View.OnClickListener {

    /**
     * Tab clicks are delivered after dismiss(true) has already started, so the popup is sliding
     * away when onItemClick runs.
     */
    public interface ClassifyPopupListener {
        /**
         * 分类 Tab 被点击
         */
        void onItemClick(View view, int postion, MPSquareClassifyItem item);

        /**
         * 弹窗显示状态改变
         */
        void onVisibilityChanged(boolean isShowing);
    }

    protected Context context;

    protected View panelView;

    private View anchorView;

    protected View arrowView;

    private Animation arrowRotateIn;

    private Animation arrowRotateOut;

    private Animation fadeInAnimation;

    private Animator slideInAnimator;

    private Animator slideOutAnimator;

    private MaxHeightRecycleView recyclerView;

    protected ClassifyPopupListener listener;

    private MPSquareClassifyListEntity classifyList;

    private PopupWindow popupWindow;

    private View closeView;

    private View spacerView;

    private ClassifyAdapter adapter;

    /**
     * Guards the global-layout callback so the enter animation is built and started only once per
     * show; show() and playEnterAnimation() set it back to false.
     */
    private boolean entered = false;

    public ClassifyPopup(Context context) {
        this.context = context;
    }

    public void setListener(ClassifyPopupListener l) {
        this.listener = l;
    }

    /**
     * Needs a view inflated from getLayoutId() that holds every id looked up here. The anchor gets
     * this class as click listener too, but onClick matches only the arrow and mask ids, so an
     * anchor tap is just consumed.
     */
    protected void bindViews(View contentView) {
        if (context == null || contentView == null) {
            return;
        }
        panelView = contentView.findViewById(ResourceIds.IdRes.classifyPanel);

        anchorView = contentView.findViewById(ResourceIds.IdRes.classifyAnchor);
        anchorView.setOnClickListener(this);

        arrowView = contentView.findViewById(ResourceIds.IdRes.classifyArrow);
        recyclerView = (MaxHeightRecycleView) contentView.findViewById(ResourceIds.IdRes.classifyList);
        closeView = contentView.findViewById(ResourceIds.IdRes.classifyMask);
        spacerView = contentView.findViewById(ResourceIds.IdRes.classifyStatusBarSpacer);

        closeView.setOnClickListener(this);

        // Caps the list at 40% of the screen height and lets it scroll beyond that; for example, a
        // 2000px screen gives 2000 * 40 / 100 = 800px. Multiplying before dividing keeps the
        // integer result exact.
        recyclerView.setMaxHeight(DisplayUtils.getScreenHeight(context) * 40 / 100);
        recyclerView.setItemViewCacheSize(-1);

        // Five tabs per row.
        GridLayoutManager manager = new GridLayoutManager(context, 5);
        recyclerView.setLayoutManager(manager);

        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        arrowView.setOnClickListener(this);
    }

    /**
     * Overridable so a subclass can supply its own adapter. The click handler dismisses first and
     * then notifies the listener, so the popup is already closing when the listener reacts.
     */
    protected ClassifyAdapter createAdapter() {
        ClassifyAdapter a = new ClassifyAdapter(context);
        a.setClassifyClickListener(new ClassifyAdapter.OnClassifyClickListener() {
            @Override
            public void onItemClick(View itemView, int position, MPSquareClassifyItem item) {
                dismiss(true);
                if (listener != null)
                    listener.onItemClick(itemView, position, item);
            }
        });
        return a;
    }

    /**
     * 播放滑入动画
     */
    private void playEnterAnimation() {
        if (closeView == null || anchorView == null) {
            return;
        }
        this.entered = false;
        closeView.setVisibility(View.VISIBLE);
        // 等待 anchorView 完成布局后再读取其尺寸
        new GlobalLayoutHelper().register(anchorView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout can fire many times while the popup is open; after the first successful
                // run, entered stops the animators from being rebuilt and restarted.
                if (entered || anchorView == null || anchorView.getContext() == null) {
                    return;
                }
                int statusBarHeight = DisplayUtils.getStatusBarHeight(anchorView.getContext());
                // The slide distance covers the anchor plus the status-bar spacer, so the panel
                // starts fully above the top edge; for example, a 600px anchor and a 72px status
                // bar give a start offset of -672.
                int finalHeight = anchorView.getHeight() + statusBarHeight;
                ViewGroup.LayoutParams params = spacerView.getLayoutParams();
                // The spacer is resized only when its height differs, which avoids requesting
                // another layout pass on every callback.
                if (spacerView.getHeight() != statusBarHeight) {
                    params.height = statusBarHeight;
                    // 更新 LayoutParams，否则不生效
                    spacerView.setLayoutParams(params);
                }
                // The slide-in takes 150ms and the slide-out 100ms. Both are created here, so a
                // dismiss before the first layout finds no slide-out animator and closes the
                // window at once.
                slideInAnimator = ObjectAnimator.ofFloat(panelView, View.TRANSLATION_Y,
                        -finalHeight, 0).setDuration(150L);
                slideInAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                slideOutAnimator = ObjectAnimator.ofFloat(panelView, View.TRANSLATION_Y,
                        0, -finalHeight).setDuration(100L);
                // Reports showing when the slide starts and hidden if it is cancelled. A normal
                // end reports nothing further.
                slideInAnimator.addListener(new AnimUtils.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (listener != null) {
                            listener.onVisibilityChanged(true);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        if (listener != null) {
                            listener.onVisibilityChanged(false);
                        }
                    }
                });
                slideInAnimator.start();
                // Created once and reused on later shows. The 100ms start offset makes the mask
                // appear after the panel has begun to move.
                if (fadeInAnimation == null) {
                    fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                    fadeInAnimation.setStartOffset(100);
                }
                if (closeView != null) {
                    closeView.startAnimation(fadeInAnimation);
                }
                // Set only after every step above has run, so an early return leaves the next
                // layout pass free to try again.
                entered = true;
            }
        });
    }

    /**
     * 箭头旋转动画
     */
    private void rotateArrow() {
        // Both rotations are created lazily and pivot on the arrow's centre. The rotation in holds
        // its -90 degree end state through fillAfter, and the rotation out returns from -90 to 0.
        // Only the rotation in is started here, 100ms after show.
        if (arrowRotateIn == null) {
            arrowRotateIn = new RotateAnimation(0, -90,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            arrowRotateIn.setDuration(200);
            arrowRotateIn.setFillAfter(true);
        }

        if (arrowRotateOut == null) {
            arrowRotateOut = new RotateAnimation(-90, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            arrowRotateOut.setDuration(200);
        }
        if (arrowView != null) {
            arrowView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    arrowView.startAnimation(arrowRotateIn);
                }
            }, 100);
        }
    }

    /**
     * 关闭弹窗
     */
    protected void dismiss(boolean animation) {
        // Does nothing when the window was never created or is already closed.
        if (popupWindow == null || !popupWindow.isShowing()) {
            return;
        }
        if (animation) {
            if (arrowView != null && arrowRotateOut != null) {
                arrowView.startAnimation(arrowRotateOut);
            }
            // The mask is hidden at once rather than faded out.
            closeView.setVisibility(View.GONE);
            if (slideOutAnimator != null) {
                slideOutAnimator.start();
                // The window is closed only when the slide-out ends or is cancelled, so the panel
                // stays visible while it moves off screen.
                slideOutAnimator.addListener(new AnimUtils.SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
            } else {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        } else {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tap that the throttle refuses is dropped without any action.
        if (!ClickThrottle.tryAcquire300ms()) {
            return;
        }
        int id = v.getId();
        if (id == ResourceIds.IdRes.classifyArrow) {
            dismiss(true);
        } else if (id == ResourceIds.IdRes.classifyMask) {
            dismiss(true);
        }
    }

    /**
     * Stores the entity and applies currentPosition before checking whether the window is showing,
     * so a repeat call while open updates the selection flags but shows nothing new.
     */
    public void show(View anchor, MPSquareClassifyListEntity entity, int currentPosition) {
        if (context == null) {
            return;
        }
        entered = false;
        classifyList = entity;
        selectTab(entity, currentPosition);
        if (popupWindow == null) {
            int screenWidth = DisplayUtils.getScreenWidth(context);
            // The window is as wide as the screen and matches the parent's height; with clipping
            // disabled and a position of 0,0 it can extend over the status-bar area.
            popupWindow = new PopupWindow(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setAnimationStyle(0);
            View contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
            bindViews(contentView);
            popupWindow.setContentView(contentView);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            // PopupWindow needs a non-null background for outside touches and the back key to
            // close a focusable popup.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setClippingEnabled(false);
            // Fires on every close path, animated or not, so the listener always receives false
            // when the window goes away.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (listener != null) {
                        listener.onVisibilityChanged(false);
                    }
                }
            });
        }

        if (popupWindow.isShowing()) {
            return;
        }

        // 在窗口左上角显示 PopupWindow
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, 0);

        // 播放滑入动画
        playEnterAnimation();

        // 箭头旋转动画
        rotateArrow();

        // A null entity leaves the adapter's previous data in place.
        if (adapter != null && entity != null) {
            adapter.setData(entity.tabList);
        }
    }

    /**
     * Sets isSelect on exactly one item and clears the rest; a null list or an out-of-range
     * position returns without touching any flag.
     */
    private void selectTab(MPSquareClassifyListEntity entity, int currentPosition) {
        if (entity == null
                || entity.tabList == null
                || currentPosition < 0
                || currentPosition >= entity.tabList.size()) {
            return;
        }
        for (int i = 0; i < entity.tabList.size(); i++) {
            MPSquareClassifyItem item = entity.tabList.get(i);
            if (currentPosition == i) {
                item.isSelect = true;
            } else {
                item.isSelect = false;
            }
        }
    }

    /**
     * Overridable; any replacement layout must contain every id that bindViews looks up.
     */
    protected int getLayoutId() {
        return ResourceIds.LayoutRes.classifyPopup;
    }
}
