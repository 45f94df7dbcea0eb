package com.zaltatro.dorvatia.allinone.watch.playermanager;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.dorvatia.allinone.common.player.BasePlayManager;
import com.zaltatro.dorvatia.allinone.common.player.MvPlayManager;

/**
 * A player view that one {@link MvPlayManager} at a time is bound to (VideoPlayManager hands its
 * manager over with bindPlayManager and takes it back with release and bindPlayManager(null)).
 */
public class GiftController extends VideoView {

    public GiftController(Context context) {
        super(context);
    }

    public GiftController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Binds the manager and lets it render here; null unbinds the current one. */
    public void bindPlayManager(MvPlayManager playManager) {
        attachPlayer(playManager);
    }

    /** The bound manager, or null when none is bound. */
    public MvPlayManager getBoundPlayManager() {
        BasePlayManager manager = getPlayManager();
        return manager instanceof MvPlayManager ? (MvPlayManager) manager : null;
    }

    /** True when a manager is bound and renders into this view's surface. */
    public boolean getBindResult() {
        return getPlayManager() != null && isAttached() && pendantView != null;
    }

    /** Takes the render away from the bound manager; the manager stays bound until unbound. */
    public void release() {
        detach();
    }
}
