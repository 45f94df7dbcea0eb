/*
 * Attaches a like animation layer to the player page's root view and plays it at touch points.
 * onInit looks up the root view, makes it visible and then builds the animation manager. The
 * manager is built only when the dynamic flag config is enabled and the root is a ViewGroup.
 * Reset, release and play all do nothing until that manager exists.
 */
package com.zaltatro.dorvatia.shortvideo.player.component;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.allinone.watch.dynamic.config.DynamicFlagConfig;
import com.zaltatro.allinone.watch.dynamic.helper.TouchEffectHelper;
import com.zaltatro.allinone.watch.dynamic.helper.LikeAnimManager;
import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.shortvideo.player.page.context.PlayerContext;
import com.zaltatro.dorvatia.shortvideo.player.page.contract.PlayerDynamicView;
import com.zaltatro.dorvatia.shortvideo.player.core.host.PlayerHost;
import com.zaltatro.dorvatia.shortvideo.player.view.DynamicEffectListener;

/**
 * 在播放页根布局上展示互动动效
 */
public class DynamicEffectComponent extends PlayerComponent
        implements PlayerDynamicView, DynamicEffectListener {

    private View rootView;
    private PlayerContext playerContext;
    private TouchEffectHelper dynamicController;

    public DynamicEffectComponent(PlayerHost host) {
        super(host);
        this.playerContext = host.getPlayerContext();
    }

    @Override
    public void onInit() {
        if (playerContext != null) {
            this.rootView = playerContext.findViewById(R.id.fx_sv_player_activity_root);
        }
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        initDynamicEffect();
    }


    @Override
    public void initDynamicEffect() {
        if (DynamicFlagConfig.isEnabled()) {
            if (rootView instanceof ViewGroup) {
                // The null check stops repeated calls from creating and attaching a second manager
                // to the same root.
                if (dynamicController == null) {
                    dynamicController = new LikeAnimManager();
                    ((LikeAnimManager) dynamicController).attach((ViewGroup) rootView);
                }
            }
        }
    }

    @Override
    public void onEffectShow() {

    }

    @Override
    public void onEffectDismiss() {

    }

    @Override
    public void resetDynamicEffect() {
        if (dynamicController != null) {
            dynamicController.reset();
        }
    }

    @Override
    public void releaseDynamicEffect() {
        if (dynamicController != null) {
            dynamicController.release();
        }
    }

    @Override
    public void playDynamicEffect(PointF point) {
        // Both the manager and the point are required; a null point is ignored rather than played
        // at some default position.
        if (dynamicController != null && point != null) {
            dynamicController.showAt(point.x, point.y);
        }
    }

}
