package com.zaltatro.dorvatia.allinone.watch.liveroominone.pendant;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.user.event.UserStatusEvent;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.dialog.ResettableMediaDelegate;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the pendants at the side of the live room (fast gift, first charge, koi, login guide,
 * ...). A pendant binds its view in {@link #bindView(View)}, asks to be shown with
 * {@link #requestShow(boolean, int...)}, {@link #setPendantVisible(boolean)} or
 * {@link #setPendantState(int)} and is hidden for a reason with {@link #hidePendant(int)}.
 * Every show goes through {@link #canShow()}.
 * <p>
 * A change of the show state runs down one chain of hooks: {@link #onShowStateChanged(boolean)},
 * {@link #updateVisibility(boolean)}, {@link #update(boolean)}, {@link #onUpdateVisibility(boolean)};
 * each calls the next unless a subclass overrides it, and the last one sets the visibility of
 * {@link #getPendantView()}.
 */
public abstract class BasePendantDelegate extends ResettableMediaDelegate {
    /** Pendant state: nothing to show. */
    public static final int STATE_HIDDEN = 1;
    /** Pendant state: the pendant has something to show. */
    public static final int STATE_SHOWN = 2;

    /** The container the pendant's views sit in; set when the view is bound. */
    protected View actionText;
    /** The context the pendant draws and reports with (the room's activity). */
    protected Context awardText;

    private int pendantState = STATE_HIDDEN;
    private int loginState;
    private boolean showState;
    private boolean released;
    private int hideReason;
    private final Set<Integer> requestedTypes = new HashSet<>();

    public BasePendantDelegate(Activity activity, LiveRoomHost host) {
        super(activity, host);
        this.awardText = activity;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (view != null) {
            onCreateView(view);
        }
    }

    /** Keeps the bound view as the pendant's container; subclasses find their views here. */
    public void onCreateView(View view) {
        this.view = view;
        this.actionText = view;
        released = false;
        onViewCreated(view);
    }

    public void onViewCreated(View view) {
        onInitView(view);
    }

    /** Last step of binding; pendants that set up their views late override it. */
    public void onInitView(View view) {
    }

    protected View getPendantView() {
        return view;
    }

    protected View getContentView() {
        return getPendantView();
    }

    /** The pendant's type as the room's pendant list knows it; 0 for a pendant with none. */
    protected int getPendantType() {
        return 0;
    }

    protected int getPendantId() {
        return getPendantType();
    }

    public int getPendantState() {
        return pendantState;
    }

    public int getLoginState() {
        return loginState;
    }

    public int getHideReason() {
        return hideReason;
    }

    public boolean isPendantShowing() {
        return showState;
    }

    public boolean isAvailable() {
        return !isHostInvalid();
    }

    public boolean canShow() {
        return isAvailable() && !released;
    }

    public boolean isLandscape() {
        return LiveRoomInOneStaticCache.isLandscape();
    }

    public Activity getContextForUi() {
        return activity;
    }

    /**
     * Asks to show (or hide) the pendant for the given pendant types. A show is only granted when
     * {@link #canShow()} allows it; a hide drops the types and hides once none is left.
     */
    public void requestShow(boolean show, int... types) {
        if (show) {
            if (!canShow()) {
                return;
            }
            if (types != null) {
                for (int type : types) {
                    requestedTypes.add(type);
                }
            }
            setShowState(true);
        } else {
            if (types != null) {
                for (int type : types) {
                    requestedTypes.remove(type);
                }
            }
            if (requestedTypes.isEmpty()) {
                setShowState(false);
            }
        }
    }

    public void setPendantVisible(boolean visible) {
        setShowState(visible && canShow());
    }

    public void setPendantState(int state) {
        pendantState = state;
        setPendantVisible(state == STATE_SHOWN);
    }

    public void setLoginState(int state) {
        loginState = state;
        onPendantRefresh();
    }

    public void updateLoginState(int state) {
        setLoginState(state);
    }

    /** Hides the pendant for a reason (1: not wanted in this room) and tells it with onHide. */
    public void hidePendant(int reason) {
        hideReason = reason;
        requestedTypes.clear();
        setShowState(false);
        onHide();
    }

    public void setShowState(boolean show) {
        showState = show;
        onShowStateChanged(show);
    }

    public void updateShowState(boolean show) {
        setShowState(show);
    }

    protected void onShowStateChanged(boolean show) {
        updateVisibility(show);
    }

    protected void updateVisibility(boolean isVisible) {
        update(isVisible);
    }

    protected void update(boolean visible) {
        onUpdateVisibility(visible);
    }

    protected void onUpdateVisibility(boolean visible) {
        View pendantView = getPendantView();
        if (pendantView != null) {
            pendantView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Not called on the pendant's own show state: FastGiftDelegate's small-gift half loads its data
     * here and hides the pendant (hidePendant) while that half is off, so the quick-gift button
     * would hide itself each time it shows.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    /** Another pendant of the room was shown (true) or hidden (false). */
    public void onPendantChanged(boolean visible) {
    }

    /** Shows the pendant again if it is shown and may still be, or hides it. */
    public void onPendantRefresh() {
        setPendantVisible(showState);
    }

    public void tryShow() {
        onShow();
    }

    /** The room lets pendants show again; the pendant asks to be shown for its type. */
    public void onShow() {
        requestShow(true, getPendantType());
    }

    public void onHide() {
        setShowState(false);
    }

    /** The room is resumed: a shown pendant is checked again against canShow. */
    public void onResume() {
        onPendantRefresh();
    }

    public void onPause() {
    }

    /** The room's pendants are hidden (true) or shown again (false) all at once. */
    public void onHiddenChanged(boolean hidden) {
        onShowStateChanged(!hidden && showState);
    }

    public void onLoginChanged(boolean isLogin) {
        onPendantRefresh();
    }

    /** The app's sign-in (257) and sign-out (260) reach the pendant as a login change. */
    @Override
    public void onEventMainThread(UserStatusEvent event) {
        if (event != null && (event.code == 257 || event.code == 260)) {
            onLoginChanged(event.code == 257);
        }
    }

    public void onRoomEntered(long deltaTime) {
        released = false;
        hideReason = 0;
    }

    /** The room page the pendant belongs to became the selected page (true) or not. */
    public void onSelectedChanged(boolean selected) {
    }

    public void onPkModeEntered() {
    }

    public void onMusicPkModeEntered() {
    }

    public void onStateChanged2(boolean start) {
    }

    public void reset() {
        requestedTypes.clear();
        setShowState(false);
    }

    /** The room is left: the pendant hides and grants no show until it is bound or entered again. */
    public void onRelease() {
        released = true;
        requestedTypes.clear();
        setShowState(false);
    }

    public void onDestroyView() {
        onRelease();
        detachView();
        actionText = null;
    }

    public void onDestroy() {
        onRelease();
    }

    /** The room ends its delegates with destroy: the pendant lets its view go first (a clock it runs stops). */
    @Override
    public void destroy() {
        onDestroyView();
        super.destroy();
    }
}
