/*
 * Routes each group-gift animation to one of two renderers. The OpenGL group view is always built.
 * The SVGA group view is built only when the memory-degrade switch is on and current memory is
 * above the configured threshold at construction time. playAnimation sends a gift to SVGA only
 * when it has no shape and an SVGA config of version 2 or higher. It wraps the caller's callback
 * in InnerCallback and records the active renderer in playingView, which stopAnimation and capture
 * then read. A failed SVGA load is retried once on the GL view. The constructor registers with
 * EventBus2 for screen-record toggles, so release must be called to unregister.
 */
package com.zaltatro.dorvatia.allinone.watch.gift.core.view.group;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.base.animationrender.core.opengl.GLGiftView;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.opengl.capture.GLCaptureCallback;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.dorvatia.allinone.base.fawatchdog.monitor.WatchdogMemoryMonitor;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.viewer.EventBus2;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.IGiftRenderView;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.data.GiftRenderData;
import com.zaltatro.dorvatia.allinone.watch.gift.core.render.GiftRenderCallback;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event.ToggleEvent;

public class GroupGiftAdapterRenderView implements IGiftRenderView {

    private static final String TAG = "GroupGiftAdapterRenderView";

    /**
     * Values for playingView. A play call sets the GL or SVGA value, and onFinishRender or release
     * puts it back to NONE.
     */
    private static final int PLAYING_VIEW_NONE = 0;
    private static final int PLAYING_VIEW_SVGA = 1;
    private static final int PLAYING_VIEW_GL = 2;

    private GLGroupRenderView glRenderView;
    private SVGAGroupRenderView svgaGroupRenderView;

    private GiftRenderCallback callBack;
    private boolean animEnable = true;
    private boolean mIsAlive = true;
    /**
     * Set from ToggleEvent. While true, setVisible hides both views whatever animEnable says.
     */
    private boolean isStartRecord;// 是否正在录屏
    private int playingView = PLAYING_VIEW_NONE;

    public GroupGiftAdapterRenderView(GLGiftView glGiftView, ViewGroup glSvgaGiftView) {
        glRenderView = new GLGroupRenderView(glGiftView);
        // May stay null for the whole life of this object. Every use checks for null, and
        // playAnimation then always takes the GL path.
        svgaGroupRenderView = isUseSVGAGroupRenderView() ? new SVGAGroupRenderView(glSvgaGiftView) : null;
        EventBus2.getDefault().register(this);
    }

    /**
     * 降级开关开启，并且当前内存水位超过了配置的阈值（单位G），就降级使用svga
     */
    private boolean isUseSVGAGroupRenderView() {
        long currentMem = WatchdogMemoryMonitor.getCurrentMemory();
        // Scales the configured figure by 1024 three times. For example, a threshold of 2 becomes
        // 2147483648, which is compared with the current memory reading.
        long degradeValue = FAConstant.getGroupGiftSvgaDegradeMemoryThreshold() * 1024 * 1024 * 1024L;
        return FAConstant.isGroupGiftSvgaDegradeEnable() && currentMem > degradeValue;
    }

    @Override
    public void updateAnimation(GiftRenderData animationItem) {
        // Only logs; neither renderer receives the update.
        AppLog.debug(TAG, "GroupGiftAdapterRenderView --> updateAnimation");
    }

    @Override
    public void playAnimation(GiftRenderData animationItem, GiftRenderCallback callBack) {
        // A null item or a null gift is reported as a load failure without touching either
        // renderer or playingView.
        if (animationItem == null || animationItem.getGift() == null) {
            if (callBack != null) {
                callBack.onLoadResFail(animationItem);
            }
            return;
        }
        Object configModel = animationItem.getConfigModel();
        // All four conditions must hold, otherwise the gift goes to GL. For example, under memory
        // degrade a gift whose SVGA config has version 1 still plays on GL.
        boolean useSvgaAnim = TextUtils.isEmpty(animationItem.getGift().shape) //没有设置shape
                && configModel instanceof SVGAConfigModel //是SVGA礼物配置
                && svgaGroupRenderView != null//开启了降级，并且水位已经达到配置阈值
                && ((SVGAConfigModel) configModel).version >= 2;//svga版本不低于2

        if (useSvgaAnim) {
            playWithSVGARenderView(animationItem, callBack);
        } else {
            playWitchOpenglRenderView(animationItem, callBack);
        }
    }

    private void playWitchOpenglRenderView(GiftRenderData animationItem, GiftRenderCallback callBack) {
        AppLog.debug(TAG, "GroupGiftAdapterRenderView --> playAnimation play with glView");
        // Replaces any earlier wrapper. needDegradation is false, so a GL load failure goes
        // straight to the caller.
        this.callBack = new InnerCallback(callBack, false);
        playingView = PLAYING_VIEW_GL;
        glRenderView.playAnimation(animationItem, this.callBack);
    }

    private void playWithSVGARenderView(GiftRenderData animationItem, GiftRenderCallback callBack) {
        AppLog.debug(TAG, "GroupGiftAdapterRenderView --> playAnimation play with svga");
        // needDegradation is true, so a load failure from the SVGA view makes the wrapper retry
        // the same item on GL.
        this.callBack = new InnerCallback(callBack, true);
        playingView = PLAYING_VIEW_SVGA;
        svgaGroupRenderView.playAnimation(animationItem, this.callBack);
    }

    @Override
    public void stopAnimation(GiftRenderData giftAnimationItem) {
        AppLog.debug(TAG, "GroupGiftAdapterRenderView --> stopAnimation");
        // Stops only the renderer recorded as playing. With PLAYING_VIEW_NONE, for example after a
        // finish, nothing is stopped.
        switch (playingView) {
            case PLAYING_VIEW_GL:
                if (glRenderView != null) {
                    AppLog.debug(TAG, "GroupGiftAdapterRenderView --> stopAnimation stop glRenderView");
                    glRenderView.stopAnimation(giftAnimationItem);
                }
                break;
            case PLAYING_VIEW_SVGA:
                if (svgaGroupRenderView != null) {
                    AppLog.debug(TAG, "GroupGiftAdapterRenderView --> stopAnimation stop svgaRenderView");
                    svgaGroupRenderView.stopAnimation(giftAnimationItem);
                }
                break;
        }
    }

    /**
     * Pause and resume reach only the SVGA view. The GL view is not paused here.
     */
    public void pause() {
        if (svgaGroupRenderView != null) {
            svgaGroupRenderView.pause();
        }
    }

    public void resume() {
        if (svgaGroupRenderView != null) {
            svgaGroupRenderView.resume();
        }
    }

    public void release() {
        AppLog.debug(TAG, "GroupGiftAdapterRenderView --> release");
        // Once this is false, capture always answers null.
        mIsAlive = false;
        playingView = PLAYING_VIEW_NONE;
        if (glRenderView != null) {
            glRenderView.release();
        }
        if (svgaGroupRenderView != null) {
            svgaGroupRenderView.release();
        }
        EventBus2.getDefault().unregister(this);
    }

    public void capture(GLCaptureCallback captureCallback) {
        // Capture works only while GL is playing, animations are enabled and the object is not
        // released. In every other case the callback gets null at once, so callers must handle a
        // null result.
        if (glRenderView != null && playingView == PLAYING_VIEW_GL && animEnable && mIsAlive) {
            glRenderView.capture(captureCallback);
        } else {
            captureCallback.onCapture(null);
        }
    }

    public void setPlayAnimationsEnable(boolean enable) {
        AppLog.debug(TAG, "GroupGiftAdapterRenderView --> setPlayAnimationsEnable enable:" + enable);
        animEnable = enable;
        // Visible only when animations are enabled and no screen recording is active.
        setVisible(animEnable && !isStartRecord);
    }

    /**
     * Receives ToggleEvent posts through the bus registration made in the constructor. enabled is
     * read as "screen recording started".
     */
    public void onEventMainThread(ToggleEvent event) {
        if (event == null) {
            return;
        }
        AppLog.debug(TAG, "GroupGiftAdapterRenderView --> ScreenRecordEvent isStart:" + event.enabled);
        isStartRecord = event.enabled;
        setVisible(animEnable && !isStartRecord);
    }

    private void setVisible(boolean visible) {
        if (glRenderView != null) {
            // Trace of the second argument: enabled and recording gives (false, false); disabled
            // and not recording gives (false, true); enabled and not recording gives (true, true).
            glRenderView.setVisible(visible, visible || !isStartRecord);
        }
        if (svgaGroupRenderView != null) {
            svgaGroupRenderView.setVisible(visible);
        }
    }

    /**
     * Forwards renderer events to the caller's callback and keeps playingView in step. Its
     * downgrading flag limits each wrapper to a single GL retry.
     */
    private class InnerCallback implements GiftRenderCallback {

        private GiftRenderCallback originCallback;
        private boolean needDegradation;//加载失败时是否需要进行降级
        private boolean downgrading;

        public InnerCallback(GiftRenderCallback originCallback, boolean needDegradation) {
            this.originCallback = originCallback;
            this.needDegradation = needDegradation;
        }

        @Override
        public void onLoadResFail(GiftRenderData animationItem) {
            AppLog.debug(TAG, "InnerCallback --> onLoadResFail start");
            if (needDegradation) {
                AppLog.debug(TAG, "InnerCallback --> onLoadResFail needDegradation");
                //如果已经切换过一次了（或没有glRenderView），再一次遇到异常，则直接回调失败
                if (downgrading || glRenderView == null) {
                    if (originCallback != null) {
                        AppLog.debug(TAG, "InnerCallback --> onLoadResFail needDegradation return onLoadResFail");
                        originCallback.onLoadResFail(animationItem);
                    }
                    return;
                }
                //立刻使用glRenderView重试
                downgrading = true;
                // Switching to GL makes stopAnimation and capture target the retrying view.
                // Passing this keeps the same wrapper, so a second failure lands in the
                // downgrading branch and goes to the caller.
                playingView = PLAYING_VIEW_GL;
                AppLog.debug(TAG, "InnerCallback --> onLoadResFail needDegradation play with glView");
                glRenderView.playAnimation(animationItem, this);
            } else {
                AppLog.debug(TAG, "InnerCallback --> onLoadResFail not needDegradation");
                if (originCallback != null) {
                    originCallback.onLoadResFail(animationItem);
                }
            }
        }

        @Override
        public void onLoadResSuccess(GiftRenderData animationItem) {
            AppLog.debug(TAG, "InnerCallback --> onLoadResSuccess start");
            if (originCallback != null) {
                originCallback.onLoadResSuccess(animationItem);
            }
        }

        @Override
        public void onErrorRender(GiftRenderData animationItem) {
            AppLog.debug(TAG, "InnerCallback --> onErrorRender start");
            if (originCallback != null) {
                originCallback.onErrorRender(animationItem);
            }
        }

        @Override
        public void onFinishingRender(GiftRenderData animationItem) {
            AppLog.debug(TAG, "InnerCallback --> onFinishingRender start");
            if (originCallback != null) {
                originCallback.onFinishingRender(animationItem);
            }
        }

        @Override
        public void onFinishRender(GiftRenderData animationItem) {
            AppLog.debug(TAG, "InnerCallback --> onFinishRender start");
            // Cleared before forwarding, so after a finish stopAnimation does nothing and capture
            // returns null.
            playingView = PLAYING_VIEW_NONE;
            if (originCallback != null) {
                originCallback.onFinishRender(animationItem);
            }
        }

        /**
         * Repeat events are dropped and are not forwarded to the caller.
         */
        @Override
        public void onRepeatRender(GiftRenderData animationItem) {

        }
    }
}
