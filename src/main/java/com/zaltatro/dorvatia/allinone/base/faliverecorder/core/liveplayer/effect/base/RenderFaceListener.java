package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base;

/**
 * Follows one face effect (sticker) render: it started, it finished, or it failed.
 */
public interface RenderFaceListener {
    void onStartRender();

    void onFinishRender();

    void onRenderError();
}
