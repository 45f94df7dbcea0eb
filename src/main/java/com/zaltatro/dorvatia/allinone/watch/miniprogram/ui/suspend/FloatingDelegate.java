package com.zaltatro.dorvatia.allinone.watch.miniprogram.ui.suspend;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.ui.SuspendWidgetDelegate;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity.MPRunningEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One kind of content of the mini program floating box. It is attached to a container of the box,
 * shows the running mini program bound to it and opens it through the host when tapped.
 */
public abstract class FloatingDelegate extends Delegate {
    protected LiveRoomHost media;
    protected FloatingHost host;
    protected SuspendWidgetDelegate suspendDelegate;
    protected boolean landscapeRoom;

    protected MPRunningEntity runningEntity;
    /** miniAppIds of all mini programs running in the box, this one included. */
    protected Set<String> entityIds = new HashSet<>();
    /** Orientation last reported through onStateChanged. */
    protected boolean landscape;
    protected boolean suspended;

    /** Hidden while the box is docked at the edge. */
    private final List<View> foldViews = new ArrayList<>();
    /** Faded out when the box docks and faded in when it comes back. */
    private final List<View> animViews = new ArrayList<>();

    public FloatingDelegate(Activity activity, LiveRoomHost media, FloatingHost host,
                            SuspendWidgetDelegate suspendDelegate, boolean landscapeRoom) {
        super(activity);
        this.media = media;
        this.host = host;
        this.suspendDelegate = suspendDelegate;
        this.landscapeRoom = landscapeRoom;
    }

    /**
     * Shows this delegate's content in the given container of the box.
     */
    public void attachTo(ViewGroup container) {
        bindView(container);
    }

    /**
     * Takes this delegate's content out of the container it was attached to.
     */
    public void detach() {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).removeAllViews();
        }
        detachView();
    }

    public void setRunningEntity(MPRunningEntity entity) {
        this.runningEntity = entity;
    }

    public MPRunningEntity getRunningEntity() {
        return runningEntity;
    }

    public void setEntityIds(Set<String> ids) {
        entityIds.clear();
        if (ids != null) {
            entityIds.addAll(ids);
        }
    }

    protected void registerFoldViews(View[] views) {
        foldViews.clear();
        for (View v : views) {
            if (v != null) {
                foldViews.add(v);
            }
        }
    }

    protected void registerAnimViews(View... views) {
        animViews.clear();
        animViews.addAll(Arrays.asList(views));
        animViews.removeAll(Collections.singleton(null));
    }

    /**
     * Docked (folded) hides the fold views. With a single running mini program the box fades this
     * delegate's anim views itself, so they are set to match the docked state; with several the
     * whole container is faded instead and they stay opaque.
     */
    public void applyState(boolean folded, boolean single) {
        for (View v : foldViews) {
            v.setVisibility(folded ? View.GONE : View.VISIBLE);
        }
        for (View v : animViews) {
            v.setAlpha(single && folded ? 0f : 1f);
        }
    }

    /** Played while the box docks at the edge: the anim views fade out. */
    public List<Animator> getEnterAnimators() {
        List<Animator> animators = new ArrayList<>();
        for (View v : animViews) {
            animators.add(ObjectAnimator.ofFloat(v, "alpha", 1f, 0f));
        }
        return animators;
    }

    /** Played while the box comes back from the edge: the anim views fade in. */
    public List<Animator> getExitAnimators() {
        List<Animator> animators = new ArrayList<>();
        for (View v : animViews) {
            animators.add(ObjectAnimator.ofFloat(v, "alpha", 0f, 1f));
        }
        return animators;
    }

    public void setSuspendState(boolean show, boolean andAnim) {
        this.suspended = show;
    }

    public void onStateChanged(boolean land) {
        this.landscape = land;
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** Drops the bound mini program. */
    public void release() {
        runningEntity = null;
    }

    protected void onContentClick(MPRunningEntity entity) {
        openMiniProgram(entity);
    }

    protected void onIconClick(MPRunningEntity entity) {
        openMiniProgram(entity);
    }

    protected void openMiniProgram(MPRunningEntity entity) {
        if (host != null && entity != null) {
            host.openMiniProgram(entity);
        }
    }
}
