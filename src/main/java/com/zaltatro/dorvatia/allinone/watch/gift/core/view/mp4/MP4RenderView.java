/*
 * Turns an MP4 gift config into a render that AnimRenderFactory makes for the video's folder, and
 * passes that render's events to the gift callback. playAnimation releases any render still
 * running and records the gift, its callback and its play count. It then starts the render with a
 * Listener tied to that gift. stopAnimation, a finished or failed render, and release all end in
 * innerRelease, which drops the render, the gift and the callback together. updateAnimation turns
 * a higher play count into extra loops, and canShow, onResume and onStop share the visibility
 * applied to the render.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.view.mp4;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.base.animationrender.agent.AnimRenderFactory;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRender;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderListener;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimationRenderException;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.GiftRenderCallback;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.IGiftRenderView;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.data.GiftRenderData;

import java.io.File;

/**
 * Plays MP4 gift animations (config {@link MP4ConfigModel}) in the given container, one at a time,
 * through an AnimRender made for the folder of the MP4 file. Progress goes to the callback passed
 * with the current play; a later play replaces the one still running.
 */
public class MP4RenderView implements IGiftRenderView {

    private static final String TAG = "MP4RenderView";
    private final ViewGroup container;
    private final AnimRenderFactory renderFactory = new AnimRenderFactory();
    private AnimRender render;
    private GiftRenderData current;
    private GiftRenderCallback callBack;
    /**
     * Play count the running render was started or last extended with; updateAnimation adds only
     * what goes beyond it.
     */
    private int lastNeedPlayCount;
    /**
     * The render is visible only while canShow is true and stopped is false. The two are kept
     * apart so that onResume can restore whatever canShow last said.
     */
    private boolean canShow = true;
    private boolean stopped;

    public MP4RenderView(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void playAnimation(GiftRenderData animationItem, GiftRenderCallback callBack) {
        // A null item, a config that is not MP4, or an empty path fails at once as a load failure
        // without touching the render already playing.
        Object config = animationItem == null ? null : animationItem.getConfigModel();
        if (!(config instanceof MP4ConfigModel) || TextUtils.isEmpty(((MP4ConfigModel) config).path)) {
            Logger.debug(TAG, "playAnimation not a mp4 config");
            if (callBack != null) {
                callBack.onLoadResFail(animationItem);
            }
            return;
        }
        // The previous render is released only after the new config has passed the check.
        innerRelease();
        AnimRenderModel model = new AnimRenderModel();
        model.config = config;
        // The render is chosen by the folder of the video; for example, path "/x/gift/a.mp4" gives
        // dirPath "/x/gift".
        model.dirPath = new File(((MP4ConfigModel) config).path).getParent();
        render = renderFactory.createRender(container, model.dirPath);
        // With no render for that folder the previous play is already released, so nothing is left
        // playing and current stays null.
        if (render == null) {
            if (callBack != null) {
                callBack.onLoadResFail(animationItem);
            }
            return;
        }
        current = animationItem;
        this.callBack = callBack;
        lastNeedPlayCount = animationItem.getNeedPlayCount();
        render.setVisible(canShow && !stopped);
        // The Listener carries this item so that events of a render that was later replaced can be
        // told apart from those of the current one.
        render.start(model, lastNeedPlayCount, new Listener(animationItem));
    }

    @Override
    public boolean canPlay(GiftRenderData animationItem) {
        return animationItem != null && animationItem.getConfigModel() instanceof MP4ConfigModel;
    }

    @Override
    public void stopAnimation(GiftRenderData animationItem) {
        // Only the gift that is playing can be stopped; any other item is ignored without a
        // callback.
        if (render != null && current == animationItem) {
            // The callback is saved before innerRelease clears it. The gift is released before the
            // callback runs, so a new play started from inside onFinishRender is not undone
            // afterwards.
            GiftRenderCallback cb = callBack;
            innerRelease();
            if (cb != null) {
                cb.onFinishRender(animationItem);
            }
        }
    }

    /** More of the playing gift were sent: the extra count is added as loops. */
    @Override
    public void updateAnimation(GiftRenderData animationItem) {
        if (render != null && current == animationItem) {
            // For example, a gift started with 3 whose item now asks for 5 gets 2 loops added, and
            // the baseline becomes 5; an unchanged or lower count adds nothing.
            int add = animationItem.getNeedPlayCount() - lastNeedPlayCount;
            if (add > 0) {
                lastNeedPlayCount = animationItem.getNeedPlayCount();
                render.addLoops(add);
            }
        }
    }

    public void canShow(boolean canShow) {
        this.canShow = canShow;
        if (render != null) {
            render.setVisible(canShow && !stopped);
        }
    }

    /** The page is shown again: the animation shows again if it may. */
    public void onResume() {
        // canShow is applied again with its stored value, so the render shows only if it was
        // allowed to before.
        stopped = false;
        canShow(canShow);
    }

    /** The page is no longer shown: the animation is hidden while it keeps its timing. */
    public void onStop() {
        stopped = true;
        canShow(canShow);
    }

    public void release() {
        innerRelease();
    }

    private void innerRelease() {
        if (render != null) {
            render.release();
            render = null;
        }
        current = null;
        callBack = null;
    }

    /** Forwards the render's events for one gift, as long as that gift is still the current one. */
    private class Listener implements AnimRenderListener {
        private final GiftRenderData item;

        Listener(GiftRenderData item) {
            this.item = item;
        }

        @Override
        public void onStart() {
            // The check current == item drops events of a render that was released or replaced by
            // a later play.
            if (current == item && callBack != null) {
                callBack.onLoadResSuccess(item);
            }
        }

        @Override
        public void onRepeat() {
            if (current == item && callBack != null) {
                callBack.onRepeatRender(item);
            }
        }

        @Override
        public void onError(AnimationRenderException e) {
            if (current != item) {
                return;
            }
            // Same order as stopAnimation: save the callback, release, then report.
            GiftRenderCallback cb = callBack;
            innerRelease();
            if (cb != null) {
                // Error code 1 is reported as a load failure; every other code, or a null
                // exception, is reported as a render error.
                if (e != null && e.getErrorCode() == 1) {
                    cb.onLoadResFail(item);
                } else {
                    cb.onErrorRender(item);
                }
            }
        }

        @Override
        public void onFinishing() {
            if (current == item && callBack != null) {
                callBack.onFinishingRender(item);
            }
        }

        @Override
        public void onFinish() {
            if (current != item) {
                return;
            }
            GiftRenderCallback cb = callBack;
            innerRelease();
            if (cb != null) {
                cb.onFinishRender(item);
            }
        }
    }
}
