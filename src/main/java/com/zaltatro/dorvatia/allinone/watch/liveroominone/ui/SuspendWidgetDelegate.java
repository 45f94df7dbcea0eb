/*
 * Manages a container view that stacks small widget views over the live room: views added through
 * the indexed methods are ordered by a LayerList and placed above an optional bottom view pinned
 * to the container's bottom edge. Each add or remove recomputes the container height from the top
 * view and the bottom view. updateVisibility then decides whether the container takes any space,
 * combining the caller's request with feature, attach, cache and force-hidden flags. Alignment to
 * widget_anchor, width and top margin follow the display mode, the overlay host and panel events.
 * A container exists only between bindView and onReset, and nothing becomes visible until activate
 * sets attached.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.adapter.overlay.OverlayHost;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.foldable.Config;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableHost;
import com.zaltatro.dorvatia.allinone.common.foldable.FoldableListenerHelper;
import com.zaltatro.dorvatia.allinone.common.utils.AnimUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.resource.R;
import com.zaltatro.dorvatia.allinone.watch.liveroom.event.ChangeRoomTypeEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk.event.PkPanelStateEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.callback.IndexCallback;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.musicpk.state.PanelState;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.event.MPChatInputStateEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LiveRoomStateHelper;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.MobileLiveStaticCache;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.DismissEvent;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper.ViewerLayoutHelper;
import com.zaltatro.dorvatia.utils.LayerList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 在浮窗上面显示控件
 */
public class SuspendWidgetDelegate extends ResettableMediaDelegate implements FoldableHost.ScreenFoldListener, IndexCallback {
    /**
     * Set by bindView and cleared by onReset; most methods return early while it is null.
     */
    private ViewGroup container;
    /**
     * The layered child at the highest position before the bottom view; its height drives
     * computeContainerHeight and only it gets the show and hide animations.
     */
    private View topView;
    private View bottomView;
    /**
     * The last value applied by updateVisibility after all gating; hidden records the host state,
     * and forceHidden can only turn a container that updateVisibility made visible into an
     * invisible one.
     */
    private boolean visible;
    private boolean forceHidden = false;
    /**
     * False until activate and again after onReset; while false, updateVisibility always hides the
     * container.
     */
    private boolean attached = false;
    private final OverlayHost screenConfig = CoreProvider.getProvider().getOverlayHost();
    private boolean mobileLive;
    private int originalTopMargin;
    /**
     * Loaded once on first use and reused for every later show, so the animId of the first load
     * decides which animation plays afterwards.
     */
    private Animation showAnimation;
    private LayerList<View> layers;
    /**
     * Holds only heights larger than itemHeight, keyed by view; views without an entry count as
     * itemHeight.
     */
    private HashMap<View, Integer> viewHeights;
    private int itemHeight;
    private int spacing;
    private int maxHeight;
    /**
     * Hide animations still running, which cancelAnimations cancels on reset. The copy-on-write
     * list gives the loop a snapshot iterator, so an end listener removing its own entry cannot
     * disturb it.
     */
    private CopyOnWriteArrayList<Animation> pendingAnimations;
    /**
     * Animations play only while this is true; onInitView clears it, and the constructor and
     * onInitData set it.
     */
    private boolean resumed;
    private boolean hidden;
    private List<VisibilityListener> visibilityListeners;

    public SuspendWidgetDelegate(Activity activity, LiveRoomHost liveRoomHost, boolean mobileLive) {
        super(activity, liveRoomHost);
        this.mobileLive = mobileLive;
        layers = new LayerList<>();
        viewHeights = new HashMap<>();
        // One widget row is 50dp and the gap is 5dp; at density 3 these are 150px and 15px.
        itemHeight = DisplayUtils.dip2px(activity, 50.0F);
        spacing = DisplayUtils.dip2px(activity, 5.0F);
        maxHeight = 2 * itemHeight + spacing;
        pendingAnimations = new CopyOnWriteArrayList<>();
        visibilityListeners = new ArrayList<>();
        resumed = true;
        // Paired with the unregister call in destroy.
        FoldableListenerHelper.registerScreenFoldListener(activity, this);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // The cast requires a ViewGroup; the top margin is read before updateContainerLayout
        // changes the params.
        container = (ViewGroup) view;
        if (container != null && container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            originalTopMargin = ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin;
        }
        updateContainerLayout();
    }

    /**
     * Sets width and right margin from the overlay host's visibility and compact mode. It changes
     * the existing params object in place without calling setLayoutParams, and the right margin is
     * written only when the overlay is not visible, so an earlier value stays otherwise.
     */
    private void updateContainerLayout() {
        if (container != null && container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            boolean screenVisible = screenConfig.isVisible();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
            // Captured in bindView; onReset and the panel events treat originalTopMargin as the
            // baseline top margin.
            if (container.getContext() != null) {
                if (screenVisible) {
                    int width = ViewerLayoutHelper.isCompactMode() ? 274 : 275;
                    int dp = mobileLive ? 285 : width;
                    // With the overlay visible the container gets a fixed dp width; otherwise it
                    // matches the parent and keeps a right margin, 10dp wider for mobile
                    // live.
                    params.width = DisplayUtils.dip2px(container.getContext(), dp);
                } else {
                    int offset = ViewerLayoutHelper.isCompactMode() ? ViewerLayoutHelper.getRightMarginDp() : 95;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.rightMargin = DisplayUtils.dip2px(container.getContext(), mobileLive ? offset + 10 : offset);
                }
            }
        }
    }

    @Override
    public void onReset() {
        if (container != null) {
            cancelAnimations();
            if (topView != null && DeviceUtils.hasLollipop()) {
                topView.setElevation(0);
            }
            topView = null;
            bottomView = null;
            container.removeAllViews();
            updateVisibility(false);
            if (container != null && container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin = originalTopMargin;
            }
            container = null;
        }
        if (viewHeights != null) {
            viewHeights.clear();
        }
        // A new LayerList rather than a cleared one, so no index keys survive the reset.
        layers = new LayerList<>();
        attached = false;
    }

    private void cancelAnimations() {
        if (showAnimation != null) {
            showAnimation.cancel();
        }
        if (!pendingAnimations.isEmpty()) {
            Iterator<Animation> iterator = pendingAnimations.iterator();
            while (iterator.hasNext()) {
                Animation next = iterator.next();
                if (next != null) {
                    next.cancel();
                }
            }
            pendingAnimations.clear();
        }
    }

    @Override
    public void onInitData() {
        super.onInitData();
        resumed = true;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        resumed = false;
    }

    @Override
    public void destroy() {
        super.destroy();
        FoldableListenerHelper.unregisterScreenFoldListener(getHostActivity(), this);
    }

    /**
     * Removes whatever bottom view is current and needs a bound container whenever one is set. If
     * it was the last child the container is hidden; otherwise the height shrinks to the top view
     * alone.
     */
    public void removeBottomView(View view) {
        if (null != bottomView) {
            container.removeView(bottomView);
            bottomView = null;
            if (container.getChildCount() <= 0) {
                updateVisibility(false);
            } else {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                params.height = computeContainerHeight();
                params.bottomMargin = spacing;
                container.setLayoutParams(params);
            }
        }
    }

    /**
     * Goes through setLayoutParams so the new height and the 5dp bottom gap trigger a layout.
     */
    private void updateContainerHeight() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        params.height = computeContainerHeight();
        params.bottomMargin = spacing;
        container.setLayoutParams(params);
    }

    /**
     * Sums the top view's height (recorded or itemHeight), plus spacing and itemHeight when a
     * bottom view exists, never less than one row. A top view recorded at 80dp with a bottom view
     * gives 80+5+50 = 135dp; a bottom view alone gives 50dp, and an empty container still gives
     * 50dp. Other layered children add nothing.
     */
    private int computeContainerHeight() {
        int i = 0;
        if (null != topView) {
            i = 0 + (viewHeights.containsKey(topView) ? viewHeights.get(topView) : itemHeight);
        }
        if (null != bottomView) {
            if (i != 0) {
                i += spacing;
            }
            i += itemHeight;
        }
        return Math.max(i, itemHeight);
    }

    /**
     * Ignores null, an unbound container and a view already in it. The view gets a full-width row
     * of itemHeight, and the shared show animation plays regardless of resumed, unlike in
     * insertView.
     */
    public void showBottomView(View view) {
        Logger.debug("FAMP", "SuspendWidgetDelegate showViewonDown 1");
        if (view != null && container != null && view.getParent() != container) {
            Logger.debug("FAMP", "SuspendWidgetDelegate showViewonDown 2");
            // Only while not visible and not hidden by the host does a new view trigger
            // realignment and a visibility request.
            if (!visible && !hidden) {
                updateAlignment(getDisplayMode() == 1);
                updateVisibility(true);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            // ALIGN_PARENT_BOTTOM pins the bottom view to the container's bottom
            // edge.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomView = view;
            container.addView(view, params);
            if (container.getChildCount() > 0) {
                updateContainerHeight();
            }
            if (DeviceUtils.hasLollipop()) {
                view.setElevation(DisplayUtils.dip2px(getHostContext(), 3.0F));
            }
            view.setVisibility(View.VISIBLE);
            if (null == showAnimation) {
                showAnimation = AnimationUtils.loadAnimation(getHostContext(), R.anim.widget_show);
            }
            view.startAnimation(showAnimation);
            Logger.debug("FAMP", "SuspendWidgetDelegate showViewOnTop 3");
        }
    }

    /**
     * addTopView and removeTopView share one layer index, so views added through one are removed
     * through the other.
     */
    public void addTopView(View view) {
        addViewAt(20, view);
    }

    public void addViewAt(int index, View view) {
        addViewWithAnimation(index, view, R.anim.widget_show);
    }

    /**
     * Returns the child position just before the bottom view when one exists, otherwise the
     * position after the last child. Three children including the bottom view give 2, three
     * without it give 3, and the bottom view alone gives 0.
     */
    private int getTopIndex() {
        return null != bottomView ? container.getChildCount() - 1 >= 0 ? container.getChildCount() - 1 : 0 : container.getChildCount();
    }

    public void addViewWithAnimation(int index, View view, int animId) {
        insertView(index, view, animId, 0);
    }

    /**
     * A height above itemHeight is recorded and sizes the container while this view is on top;
     * smaller values fall back to itemHeight.
     */
    public void addViewWithHeight(int index, View view, int animId, int height) {
        insertView(index, view, animId, height);
    }

    /**
     * Skips null, an unbound container, and views already attached or already layered. Once
     * LayerList accepts the view, its child position is the position LayerList reports, capped at
     * getTopIndex so it never lands below the bottom view. A view placed at the cap becomes
     * topView.
     */
    private void insertView(int index, View view, int animId, int height) {
        Logger.debug("FAMP", "SuspendWidgetDelegate showViewOnTop 1");
        if (view != null && container != null && view.getParent() != container && !layers.contains(index, view)) {
            Logger.debug("FAMP", "SuspendWidgetDelegate showViewOnTop 2");
            if (!visible && !hidden) {
                updateAlignment(getDisplayMode() == 1);
                updateVisibility(true);
            }
            if (null != bottomView) {
                updateContainerHeight();
            }
            // A rejected pair leaves the container unchanged apart from the visibility set above.
            if (!layers.add(index, view)) {
                return;
            }
            if (height > itemHeight) {
                viewHeights.put(view, height);
            }
            int topIndex = getTopIndex();
            // With children [A, bottom], getTopIndex is 1. If LayerList reports 3, the view goes
            // to 1 and becomes topView; if it reports 0, it goes before A and topView stays A.
            int pos = Math.min(layers.indexOf(index, view), topIndex);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(height, itemHeight));
            container.addView(view, pos, params);
            if (topIndex == pos) {
                topView = view;
            }
            updateContainerHeight();
            if (DeviceUtils.hasLollipop()) {
                view.setElevation(DisplayUtils.dip2px(getHostContext(), 3.0F));
            }
            view.setVisibility(View.VISIBLE);
            // Only a new top view animates, and only while resumed and with a nonzero animId;
            // passing 0 adds the view silently.
            if (resumed && topView == view && animId != 0) {
                if (null == showAnimation) {
                    showAnimation = AnimationUtils.loadAnimation(getHostContext(), animId);
                }
                view.startAnimation(showAnimation);
            }
            Logger.debug("FAMP", "SuspendWidgetDelegate showViewOnTop 3");
        }
    }

    /**
     * The request is overridden to false by the feature flag, a missing activate or the cached
     * hidden flag. Hiding sets height and bottom margin to 0 with INVISIBLE, so the container
     * takes no space; showing restores the computed height. forceHidden can only turn a visible
     * result invisible, and listeners receive the container's final visibility, not the request.
     */
    private void updateVisibility(boolean visible) {
        if (null == container) {
            return;
        }
        if (LiveRoomStateHelper.isFeatureDisabled()) {
            visible = false;
        }
        if (!attached) {
            visible = false;
        }
        if (LiveRoomInOneStaticCache.isSuspendWidgetHidden()) {
            visible = false;
        }
        this.visible = visible;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        if (visible) {
            params.height = computeContainerHeight();
            params.bottomMargin = spacing;
        } else {
            params.height = 0;
            params.bottomMargin = 0;
        }
        container.setLayoutParams(params);
        container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            container.setVisibility(forceHidden ? View.INVISIBLE : View.VISIBLE);
        }
        notifyVisibilityChanged(container.getVisibility() == View.VISIBLE);
    }

    public void removeTopView(View view) {
        removeViewAt(20, view);
    }

    public void removeViewAt(int index, View view) {
        removeViewWithAnimation(index, view, R.anim.widget_hide);
    }

    /**
     * Acts only when the view is a child and getTopIndex is above 0, so a container holding only
     * the bottom view is skipped. The top view animates out only while resumed and with no bottom
     * view; removal then waits for onAnimationEnd, and the animation is tracked for
     * cancelAnimations. Every other case removes at once.
     */
    public void removeViewWithAnimation(final int index, final View view, final int animId) {
        Logger.debug("FAMP", "SuspendWidgetDelegate hideView 1");
        if (view != null && container != null && getTopIndex() > 0 && view.getParent() == container) {
            if (view == topView && resumed && null == bottomView) {
                final Animation hideAnimation = AnimationUtils.loadAnimation(getHostContext(), animId);
                pendingAnimations.add(hideAnimation);
                hideAnimation.setAnimationListener(new AnimUtils.SimpleAnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Logger.debug("FAMP", "SuspendWidgetDelegate hideView 3");
                        doRemoveView(index, view);
                        pendingAnimations.remove(hideAnimation);
                    }
                });
                view.startAnimation(hideAnimation);
                return;
            }
            Logger.debug("FAMP", "SuspendWidgetDelegate hideView 2");
            doRemoveView(index, view);
        }
    }

    /**
     * Removes at once, without the checks and the animation of removeViewWithAnimation.
     */
    public void detachView(int index, View view) {
        doRemoveView(index, view);
    }

    /**
     * Only layered views are removed; the bottom view is never added to layers here, so passing it
     * does nothing.
     */
    private void doRemoveView(int index, View view) {
        if (null != container && layers.contains(index, view)) {
            container.removeView(view);
            layers.remove(index, view);
            viewHeights.remove(view);
            // When the top view goes, the last child takes its place, or the one before it if the
            // last is the bottom view; getTopIndex is read after removal. [A, B, bottom] losing B
            // leaves [A, bottom], and A becomes topView.
            if (topView == view && getTopIndex() > 0) {
                topView = container.getChildAt(container.getChildCount() - 1);
                if (null != bottomView && topView == bottomView) {
                    topView = container.getChildAt(container.getChildCount() - 2);
                }
                updateContainerHeight();
            } else if (topView == view) {
                topView = null;
            }
            if (container.getChildCount() <= 0) {
                updateVisibility(false);
            } else {
                // With only the bottom view left, the container shrinks to one row.
                if (null != bottomView && container.getChildCount() <= 1) {
                    try {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                        params.height = itemHeight;
                        params.bottomMargin = spacing;
                        container.setLayoutParams(params);
                    } catch (Exception e) {
                        AppLog.error("levin", "the mBottomView error :" + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Index 1 selects top alignment, matching the getDisplayMode() == 1 test elsewhere.
     */
    @Override
    public void onIndexChanged2(int index) {
        updateAlignment(index == 1);
    }

    /**
     * Records hidden so later shows respect it, and applies it now only if there are children. The
     * width update is posted to a later main-loop pass and skipped if the activity or container is
     * gone by then.
     */
    @Override
    public void onStateChanged(boolean hidden) {
        super.onStateChanged(hidden);
        this.hidden = hidden;
        if (null != container && container.getChildCount() > 0) {
            updateVisibility(!hidden);
        }
        updateAlignment(getDisplayMode() == 1);
        if (null == container) {
            return;
        }
        container.post(new Runnable() {
            @Override
            public void run() {
                if (!isActivityUnavailable() && null != container) {
                    updateContainerLayout();
                }
            }
        });
    }

    /**
     * Lifts the attached gate in updateVisibility; attached stays true even when no container is
     * bound. The posted pass shows the container only if it has children and the host is not
     * hidden.
     */
    public void activate() {
        attached = true;
        if (container == null) {
            return;
        }
        container.post(new Runnable() {
            @Override
            public void run() {
                if (container != null && container.getChildCount() > 0) {
                    updateVisibility(!hidden);
                }
                updateAlignment(getDisplayMode() == 1);
            }
        });
    }

    /**
     * Mobile live gives 1 with an art PK and 2 without; other rooms use the cached screen mode.
     * Callers only test for 1, which selects top alignment.
     */
    private int getDisplayMode() {
        return mobileLive ? (MobileLiveStaticCache.hasArtPk() ? 1 : 2) : LiveRoomInOneStaticCache.getScreenMode();
    }

    /**
     * Aligns the container's top with the anchor view, or places it above the anchor view.
     */
    private void updateAlignment(boolean alignTop) {
        if (null == container) {
            return;
        }
        // Any full-screen, split, dual or floating layout forces top alignment whatever the mode.
        // Only RelativeLayout params are changed, and the rules are written into the current
        // params object.
        if (alignTop || LiveRoomInOneStaticCache.isFullScreenLayout() || LiveRoomInOneStaticCache.isSplitScreenLayout()
                || LiveRoomInOneStaticCache.isDualScreenLayout() || LiveRoomInOneStaticCache.isFloatingLayout()) {
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                // The two branches swap which rule points at
                // widget_anchor.
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.widget_anchor);
                params.addRule(RelativeLayout.ABOVE, -1);
                return;
            }
            return;
        }
        ViewGroup.LayoutParams layoutParams3 = container.getLayoutParams();
        if (layoutParams3 instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams3;
            params.addRule(RelativeLayout.ALIGN_TOP, -1);
            params.addRule(RelativeLayout.ABOVE, R.id.widget_anchor);
        }
    }

    /**
     * When a panel shows, the container is realigned; for mobile live, hasArtPk gives the same
     * result as getDisplayMode() == 1. While shown, the top margin moves down 10dp for mobile live
     * and returns to the baseline when hidden: a 30px baseline at density 3 becomes 60px.
     */
    public void onEventMainThread(PanelState panelState) {
        if (!isActivityUnavailable() && null != container) {
            if (container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                if (panelState.getShow()) {
                    if (mobileLive) {
                        updateAlignment(MobileLiveStaticCache.hasArtPk());
                    } else {
                        updateAlignment(getDisplayMode() == 1);
                    }
                }
                ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin = panelState.getShow() ? originalTopMargin + (mobileLive ? DisplayUtils.dip2px(getHostContext(), 10.0F) : 0) : originalTopMargin;
            }
        }
    }

    /**
     * Same alignment and margin handling as the PanelState handler, driven by the PK panel flag.
     */
    public void onEventMainThread(PkPanelStateEvent pkPanelStateEvent) {
        if (!isActivityUnavailable() && null != container) {
            if (container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                if (pkPanelStateEvent.show) {
                    if (mobileLive) {
                        updateAlignment(MobileLiveStaticCache.hasArtPk());
                    } else {
                        updateAlignment(getDisplayMode() == 1);
                    }
                }
                ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin = pkPanelStateEvent.show ? originalTopMargin + (mobileLive ? DisplayUtils.dip2px(getHostContext(), 10.0F) : 0) : originalTopMargin;
            }
        }
    }

    /**
     * Only realigns; visibility and margins are unchanged.
     */
    public void onEventMainThread(DismissEvent dismissEvent) {
        if (!isActivityUnavailable() && null != container) {
            updateAlignment(getDisplayMode() == 1);
        }
    }

    /**
     * Has effect now only while visible, which implies a bound container because onReset hides
     * before dropping it. Clearing the flag shows the container immediately, and listeners get the
     * current container state.
     */
    public void setForceHidden(boolean forceHidden) {
        this.forceHidden = forceHidden;
        if (visible) {
            if (!forceHidden) {
                container.setVisibility(View.VISIBLE);
            }
            notifyVisibilityChanged(container.getVisibility() == View.VISIBLE);
        }
    }

    @Override
    public void onScreenFoldChanged(Config foldConfig) {
        if (container == null) {
            return;
        }
        container.post(new Runnable() {
            @Override
            public void run() {
                if (isActivityUnavailable() || null == container) {
                    return;
                }
                updateContainerLayout();
                updateAlignment(getDisplayMode() == 1);
                notifyVisibilityChanged(container.getVisibility() == View.VISIBLE);
            }
        });
    }

    /**
     * Duplicates by equals are ignored, so each listener is called once per notification.
     */
    public void addVisibilityListener(VisibilityListener listener) {
        if (!visibilityListeners.contains(listener)) {
            visibilityListeners.add(listener);
        }
    }

    /**
     * Public, so callers outside updateVisibility can push a value; listeners are called in
     * registration order.
     */
    public void notifyVisibilityChanged(boolean visible) {
        for (VisibilityListener listener : visibilityListeners) {
            listener.onVisibilityChanged(visible);
        }
    }

    /**
     * A room type change hides the container until a later show request passes the gates.
     */
    public void onEventMainThread(ChangeRoomTypeEvent event) {
        updateVisibility(false);
    }

    /**
     * Hides while the chat input is shown or the host is hidden; ignored for an empty container.
     */
    public void onEventMainThread(MPChatInputStateEvent event) {
        if (!isActivityUnavailable() && null != event && null != container && container.getChildCount() > 0) {
            updateVisibility(!event.isChatInputShow && !hidden);
        }
    }

    /**
     * Receives the container's actual visibility, so force hiding reports false.
     */
    public interface VisibilityListener {

        public abstract void onVisibilityChanged(boolean visible);

    }

}
