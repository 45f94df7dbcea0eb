package com.zaltatro.dorvatia.allinone.watch.gift.core.view.group;

import android.view.View;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.opengl.GLGiftView;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.opengl.capture.GLCaptureCallback;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRender;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderListener;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRenderModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimationRenderException;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.GiftRenderCallback;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.data.GiftRenderData;

/**
 * Stand-in for the render engine's GL group gift view: plays one group gift at a time on the
 * GLGiftView through the AnimRender stand-in, which draws nothing and reports start and finish, so
 * the group gift queue moves on. Events go to the callback passed with the current play.
 */
public class GLGroupRenderView implements AnimRenderListener {

    private final GLGiftView glGiftView;
    private AnimRender render;
    private GiftRenderData current;
    private GiftRenderCallback callBack;

    public GLGroupRenderView(GLGiftView glGiftView) {
        this.glGiftView = glGiftView;
    }

    public void playAnimation(GiftRenderData animationItem, GiftRenderCallback callBack) {
        if (animationItem == null || animationItem.getConfigModel() == null) {
            if (callBack != null) {
                callBack.onLoadResFail(animationItem);
            }
            return;
        }
        releaseRender();
        current = animationItem;
        this.callBack = callBack;
        AnimRenderModel model = new AnimRenderModel();
        model.config = animationItem.getConfigModel();
        render = new AnimRender(glGiftView);
        render.start(model, animationItem.getNeedPlayCount(), this);
    }

    /** Stops the gift if it is the one playing; it is reported finished. */
    public void stopAnimation(GiftRenderData animationItem) {
        if (current != null && current == animationItem) {
            GiftRenderCallback cb = callBack;
            reset();
            if (cb != null) {
                cb.onFinishRender(animationItem);
            }
        }
    }

    public void release() {
        reset();
    }

    /** Nothing is drawn, so there is no frame to capture. */
    public void capture(GLCaptureCallback captureCallback) {
        if (captureCallback != null) {
            captureCallback.onCapture(null);
        }
    }

    /** keepLayout: a hidden view keeps its place in the layout (INVISIBLE rather than GONE). */
    public void setVisible(boolean visible, boolean keepLayout) {
        if (glGiftView != null) {
            glGiftView.setVisibility(visible ? View.VISIBLE : (keepLayout ? View.INVISIBLE : View.GONE));
        }
        if (render != null) {
            render.setVisible(visible);
        }
    }

    @Override
    public void onStart() {
        if (callBack != null) {
            callBack.onLoadResSuccess(current);
        }
    }

    @Override
    public void onRepeat() {
        if (callBack != null) {
            callBack.onRepeatRender(current);
        }
    }

    @Override
    public void onError(AnimationRenderException e) {
        GiftRenderData item = current;
        GiftRenderCallback cb = callBack;
        reset();
        if (cb != null) {
            if (e != null && e.getErrorCode() == 1) {
                cb.onLoadResFail(item);
            } else {
                cb.onErrorRender(item);
            }
        }
    }

    @Override
    public void onFinishing() {
        if (callBack != null) {
            callBack.onFinishingRender(current);
        }
    }

    @Override
    public void onFinish() {
        GiftRenderData item = current;
        GiftRenderCallback cb = callBack;
        reset();
        if (cb != null) {
            cb.onFinishRender(item);
        }
    }

    private void reset() {
        releaseRender();
        current = null;
        callBack = null;
    }

    private void releaseRender() {
        if (render != null) {
            render.release();
            render = null;
        }
    }
}
