/*
 * Shows a multi-mic play layout in a full-size layer placed beneath the other children of the
 * inherited container. show inflates the layout on first use or after hide, then hands the socket
 * entity and star to the play view so it can lay out the mic slots. It also sets a shown flag, and
 * further show calls do nothing until hide clears it. Most accessors, and the overlay, resume and
 * click methods, work on the play view's slots and return null, an empty list or nothing while no
 * play view has been inflated.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.multimic.helper;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.dorvatia.allinone.common.base.Delegate;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MicStar;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.media.LiveRoomHost;

import java.util.ArrayList;
import java.util.List;

public class MultiMicPlayHelper extends MultiMicViewUILayerHelper {
    /**
     * Set by show and cleared by hide; while it is true, show returns without touching any view.
     */
    private boolean shown = false;
    /**
     * Full-size layer made in the constructor; show and hide swap the inflated wrapper in and out
     * of it.
     */
    private FrameLayout container2;
    private ViewGroup playViewWrapper;
    private MultiMicPlayView playView;
    /**
     * The room host, used as a message callback for clicks on the play view when not in full
     * screen.
     */
    private final Handler.Callback handler;

    public MultiMicPlayHelper(Activity activity, FrameLayout layout, boolean fullScreen, LiveRoomHost host, boolean extraOption) {
        super(activity, layout, fullScreen, host, extraOption);
        this.handler = host;
        this.initContainer();
    }

    private void initContainer() {
        this.container2 = new FrameLayout(this.activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 puts this layer behind every child already in the container, so those children
        // stay drawn on top of it.
        this.container.addView(this.container2, 0, params);
    }

    public void applyLayoutParams() {
        // Inflated without attaching; show adds the wrapper to the layer itself after clearing the
        // layer, so only one wrapper is present at a time.
        this.playViewWrapper = (ViewGroup) LayoutInflater.from(this.activity).inflate(ResourceIds.LayoutRes.multiMicPlayLayout, this.container2, false);
        this.playView = (MultiMicPlayView) this.playViewWrapper.findViewById(ResourceIds.IdRes.multiMicPlayView);
        // In full screen the play view takes no clicks and no listener is set.
        this.playView.setClickEnabled(!this.fullScreen);
        if (!this.fullScreen) {
            this.playView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The message 12122289 reaches the host only when the shared static cache
                    // allows play-view clicks at the moment of the click.
                    if (LiveRoomInOneStaticCache.isPlayViewClickable()) {
                        if (MultiMicPlayHelper.this.handler != null) {
                            MultiMicPlayHelper.this.handler.handleMessage(Delegate.createMessage(12122289));
                        }

                    }
                }
            });
        }

    }

    public boolean computeSizes() {
        // Reports only whether the layout is shown; nothing is measured here.
        return this.shown;
    }

    public void show(MultiMicSocketEntity entity, MicStar star) {
        if (!this.shown) {
            if (entity != null) {
                if (!entity.getMicStarList().isEmpty()) {
                    // Null after construction and after hide, so the first show after a hide
                    // inflates a fresh wrapper and play view.
                    if (this.playViewWrapper == null) {
                        this.applyLayoutParams();
                    }

                    this.container2.removeAllViews();
                    this.container2.addView(this.playViewWrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // The uid list this returns is not kept; the call is made so the play view
                    // updates its slot layout.
                    this.getMicUids(entity, star);
                    this.shown = true;
                }
            }
        }
    }

    public List<Long> getMicUids(MultiMicSocketEntity entity, MicStar star) {
        ArrayList<Long> list = new ArrayList<>();
        // Returns an empty list when the entity is null, has no stars, or no play view exists yet;
        // otherwise the play view builds the list while updating its slots.
        if (entity != null && !entity.getMicStarList().isEmpty()) {
            if (this.playView != null) {
                return this.playView.updateLayout(entity, star);
            }
            return new ArrayList<>();
        }

        return list;
    }

    public MultiMicPlayView.MicSlot getItemByUid(long uid, boolean isSelf) {
        return this.playView != null ? this.playView.getSlot(uid) : null;
    }

    public GLSurfaceView getGLSurfaceView() {
        // Returns the main slot's GL view only when the play view holds a slot for the current
        // user id.
        return this.playView != null && this.playView.getSlot(GlobalUser.getUserId()) != null ? this.playView.getMainSlot().getGLSurfaceView() : null;
    }

    public MultiMicPlayView.MicSlot getCurrentItem() {
        return this.playView != null && this.playView.getSlot(GlobalUser.getUserId()) != null ? this.playView.getSlot(GlobalUser.getUserId()) : null;
    }

    public void hide() {
        // Only the main slot's surface view is hidden; resume makes it visible again and resumes
        // GL rendering.
        if (this.playView != null && this.playView.getMainSlot() != null && this.playView.getMainSlot().getSurfaceView() != null) {
            this.playView.getMainSlot().getSurfaceView().setVisibility(View.GONE);
        }

        this.container2.removeAllViews();
        this.shown = false;
        // Clearing the wrapper makes the next show inflate again; playView keeps pointing at the
        // old view until then.
        this.playViewWrapper = null;
    }

    public void showOverlay(String reason) {
        // The reason argument is not read; the overlay is shown only when the current user has a
        // slot.
        if (this.playView != null && this.playView.getSlot(GlobalUser.getUserId()) != null) {
            this.playView.getMainSlot().getOverlayView().setVisibility(View.VISIBLE);
        }

    }

    public void resume() {
        // Undoes hide and showOverlay on the main slot: surface shown, GL rendering resumed,
        // overlay hidden. It expects the main slot's surface, GL and overlay views to be non-null.
        if (this.playView != null && this.playView.getMainSlot() != null) {
            this.playView.getMainSlot().getSurfaceView().setVisibility(View.VISIBLE);
            this.playView.getMainSlot().getGLSurfaceView().onResume();
            this.playView.getMainSlot().getOverlayView().setVisibility(View.GONE);
        }

    }

    public void setContentClickListener(final View.OnClickListener listener) {
        if (listener == null) {
            return;
        }
        // Takes effect only once a play view exists. It must be set again after a hide and a new
        // show, because show inflates a new play view.
        if (this.playView != null && this.playView.getMainSlot() != null) {
            this.playView.getMainSlot().getOverlayView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                }
            });
        }
    }
}
