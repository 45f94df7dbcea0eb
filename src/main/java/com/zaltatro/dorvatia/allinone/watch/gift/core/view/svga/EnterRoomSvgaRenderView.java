/*
 * Plays SVGA configs on a FASVGAImageView given by the caller and turns the view's play, repeat,
 * finish and error events into AnimRenderListener calls. setupConfig has to succeed first.
 * startMountAnim plays the stored config and startBgAnim plays a plan chosen from it. Both go
 * through play, which reports a missing config as an error instead of playing.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.view.svga;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.core.SvgaAnimationListener;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderListener;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimationRenderException;
import com.zaltatro.dorvatia.allinone.common.widget.svga.FASVGAImageView;

/**
 * Plays the SVGA animations of a mount's entry bubble: the mount itself (the config set up with
 * setupConfig) and the bubble's background, which is the config's other plan (the second one for
 * a slim bubble when there is one; the config itself when it has none).
 */
public class EnterRoomSvgaRenderView {

    /**
     * Set only by a successful setupConfig; null after clear or after a rejected model.
     */
    private SVGAConfigModel config;

    /** Keeps the config when its movie is decoded and ready to play; else clears and answers false. */
    public boolean setupConfig(SVGAConfigModel model) {
        // A model without movie data or without a movie file path is rejected, and the config kept
        // before is dropped as well.
        if (model == null || model.data == null || TextUtils.isEmpty(model.data.svgaMovieEntityFilePath)) {
            config = null;
            return false;
        }
        config = model;
        return true;
    }

    public void clear() {
        config = null;
    }

    public void startMountAnim(FASVGAImageView view, AnimRenderListener listener) {
        play(view, config, listener);
    }

    public void startBgAnim(FASVGAImageView view, boolean isSlims, AnimRenderListener listener) {
        play(view, pickBackground(isSlims), listener);
    }

    private SVGAConfigModel pickBackground(boolean isSlims) {
        SVGAConfigModel current = config;
        // With no config or no other plans, the background is the config itself, or null, which
        // play reports as an error.
        if (current == null || current.anotherPlans == null || current.anotherPlans.isEmpty()) {
            return current;
        }
        // For example, two plans with isSlims give index 1, while a single plan gives index 0 even
        // for a slim bubble.
        int index = isSlims && current.anotherPlans.size() > 1 ? 1 : 0;
        SVGAConfigModel plan = current.anotherPlans.get(index);
        // A plan that is null or has no data falls back to the config itself.
        return plan != null && plan.data != null ? plan : current;
    }

    private void play(FASVGAImageView view, SVGAConfigModel model, final AnimRenderListener listener) {
        // A null view does nothing and reports nothing to the listener.
        if (view == null) {
            return;
        }
        if (model == null || model.data == null) {
            if (listener != null) {
                // A missing config or missing data is reported with error code 1 through onError,
                // and nothing is played.
                listener.onError(new AnimationRenderException(1, new IllegalStateException("no svga config set up")));
            }
            return;
        }
        // The view's onPlay is reported to the listener as onStart.
        view.setPlayListener(new FASVGAImageView.PlayListener() {
            @Override
            public void onPlay() {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        view.setCallback(new SvgaAnimationListener() {
            // Steps, pause and cancel are not passed on, so a cancelled animation sends the
            // listener neither onFinish nor onError.
            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onRepeat() {
                if (listener != null) {
                    listener.onRepeat();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    // View errors are wrapped with code 1, the same code used for a missing
                    // config.
                    listener.onError(new AnimationRenderException(1, e));
                }
            }
        });
        view.setModel(model, true);
    }
}
