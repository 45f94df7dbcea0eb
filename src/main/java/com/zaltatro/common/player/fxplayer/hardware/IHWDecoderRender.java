package com.zaltatro.common.player.fxplayer.hardware;

import android.view.Surface;

/**
 * The GL render of the hardware decoder: the codec decodes into its input surface, renderFrame
 * draws the newest frame onto the output surface and reports the result to the listener.
 */
public interface IHWDecoderRender {

    /** Results of the render: callback after each draw (0 drawn, below 0 failed), captureCallback with a captured frame (RGBA). */
    interface RenderListenr {
        void callback(int drawResult);

        void captureCallback(int width, int height, byte[] buffer);
    }

    DecodeInputSurface getDecodeInputSurface();

    void setFirstRenderListenr(RenderListenr listener);

    void renderFrame();

    void asyncUpdateSurface(Surface surface, int width, int height, int type);

    void setDrawMode(int mode);

    void captureVideo();

    float getRenderWidthPercent();

    void addExtractFilter(HWGLRenderExtractFilter filter);

    void removeExtractFilter(HWGLRenderExtractFilter filter);

    boolean checkExtractSupport();

    void release();
}
