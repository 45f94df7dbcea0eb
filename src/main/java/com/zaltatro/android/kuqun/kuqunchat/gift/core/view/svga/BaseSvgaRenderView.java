/*
 * Holds what the SVGA-based gift views share: a container ViewGroup that is shown, hidden or made
 * invisible, an AnimRenderFactory, the listener, and per-gift configs and players kept in
 * SparseArrays keyed by the gift's getMaxCount. Subclasses set currentGift and currentRes, start
 * players, and call resetState after a gift ends to stop the player under the current key and drop
 * that state. The visible flag, set by onVisibilityChanged, stops showContainer from revealing the
 * container while the view is meant to be hidden.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.core.view.svga;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.kuqun.gift.GiftMessage;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.listener.GiftEventListener;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.listener.GiftReporter;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.render.GiftRenderHelper;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.GiftViewController;
import com.zaltatro.android.kuqun.kuqunchat.gift.core.view.IGiftRenderView;
import com.zaltatro.android.kuqun.kuqunchat.gift.model.GiftPlayItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.resource.DownloadResItem;
import com.zaltatro.dorvatia.allinone.base.animationrender.agent.AnimRenderFactory;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.config.processor.AnimConfig;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderPlayer;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimationRenderException;

import java.io.File;
import java.util.Map;

public abstract class BaseSvgaRenderView implements IGiftRenderView {
    protected ViewGroup container;
    protected AnimRenderFactory renderFactory;
    protected GiftEventListener listener;
    /**
     * Only showContainer reads this flag; hideContainer and onVisibilityChanged change the
     * container regardless of it.
     */
    private boolean visible = true;

    protected GiftViewController viewController;
    protected volatile SparseArray<SVGAConfigModel> svgaConfigs = new SparseArray<>();
    protected volatile SparseArray<AnimConfig> animConfigs = new SparseArray<>();
    protected volatile SparseArray<AnimRenderPlayer> animPlayers = new SparseArray<>(1);
    protected volatile GiftPlayItem currentGift;

    protected volatile DownloadResItem currentRes;
    protected boolean active = true;

    public BaseSvgaRenderView(ViewGroup containerView) {
        this.container = containerView;
        this.renderFactory = new AnimRenderFactory();
    }

    @Override
    public void setRenderListener(GiftEventListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the container, subject to the visible flag, and stops any viewController animation
     * before a new gift plays.
     */
    protected void prepareShow() {
        showContainer();
        if (viewController != null) {
            viewController.stopAnimation();
        }
    }

    protected void showContainer() {
        if (!visible)
            return;
        if (container != null)
            container.setVisibility(View.VISIBLE);
    }

    @Override
    public void release() {
        // Stops every stored player, not just the current gift's, and then drops the listener so
        // that player callbacks arriving afterwards notify no one.
        active = false;
        hideAndRelease();
        int size;
        if (animPlayers != null && (size = animPlayers.size()) > 0) {
            for (int i = 0; i < size; i++) {
                animPlayers.valueAt(i).stop();
            }
        }
        listener = null;
    }

    protected void resetState() {
        if (animPlayers != null) {
            // The player is detached from its callback before stop, so whatever it reports while
            // stopping no longer reaches this view. Players are cleared only when the current gift
            // has one under its key, while configs and the current gift and resource are always
            // dropped.
            if (currentGift != null && animPlayers.get(currentGift.getMaxCount()) != null) {
                animPlayers.get(currentGift.getMaxCount()).setCallback(null);
                animPlayers.get(currentGift.getMaxCount()).stop();
                animPlayers.clear();
            }
        }
        svgaConfigs.clear();
        animConfigs.clear();
        this.currentGift = null;
        this.currentRes = null;
    }

    protected void bindAnimConfig(AnimRenderPlayer player, GiftPlayItem item) {
        if (player != null && item != null && container != null) {
            player.setModel(buildRenderParams(item.getModel()));
            GiftRenderHelper.bindPlayer(container.getContext(), player, item.getModel());
        }
    }

    /**
     * Starts from GiftRenderHelper's parameters and adds giftCount from currentGift's priority
     * only when the key is absent; for example, priority 5 gives "5". Any exception, such as one
     * caused by a null currentGift, is printed and the map is returned as built.
     */
    protected Map<String, String> buildRenderParams(GiftMessage data) {
        if (data == null || container == null) {
            return null;
        }
        Map<String, String> params = GiftRenderHelper.buildParams(container.getContext(), data);
        try {
            if (!params.containsKey("giftCount")) {
                params.put("giftCount", currentGift.getPriority() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (container == null)
            return;
        // The flag is stored only when a container exists. Hiding uses INVISIBLE, which keeps
        // layout space, unlike GONE in hideContainer.
        this.visible = visible;
        if (visible) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.INVISIBLE);
        }
    }

    protected void hideAndRelease() {
        hideContainer();
        if (viewController != null) {
            viewController.release();
        }
    }

    protected void hideContainer() {
        if (container != null) {
            // Resets any vertical offset so that the next show starts from the resting position.
            if (container.getTranslationY() != 0) {
                container.setTranslationY(0);
            }
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the current resource unless the error code is 2 or the cause is an
     * OutOfMemoryError, and only when both a current gift and a current resource are set.
     */
    protected void handleError(AnimationRenderException error, int maxCount) {
        if (error != null) {
            if (error.getErrorCode() != 2
                    && !(error.getCause() instanceof OutOfMemoryError)) {
                if (currentGift != null && currentRes != null) {
                    GiftReporter.releaseResource(currentRes);
                }
            }
        }
    }

    /**
     * The item's tag must be an SVGAConfigModel, or the cast throws ClassCastException.
     */
    protected AnimRenderModel toRenderModel(GiftPlayItem playItem) {
        return toRenderModel((SVGAConfigModel) playItem.getTag());
    }

    protected AnimRenderModel toRenderModel(SVGAConfigModel model) {
        AnimRenderModel renderModel = new AnimRenderModel();
        renderModel.config = model;
        // Stores dirPath in absolute form, resolving a relative path against the process working
        // directory.
        renderModel.dirPath = new File(model.dirPath).getAbsolutePath();
        return renderModel;
    }
}
