package com.zaltatro.dorvatia.allinone.base.animationrender.agent;

import android.view.ViewGroup;

import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimRender;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.render.AnimationRender;

import java.io.File;

/**
 * 按动画类型创建在容器中播放的渲染器
 */
public class AnimRenderFactory {

    /** SVGA动画 */
    public static final int TYPE_SVGA = 1;

    /** A player of type in container; null for a type without a player or without a container. */
    public AnimationRender createRender(ViewGroup container, int type) {
        if (container == null) {
            return null;
        }
        switch (type) {
            case TYPE_SVGA:
                return new SvgaAnimRenderPlayer(container);
            default:
                return null;
        }
    }

    /**
     * A render for the animation resource unpacked in dirPath (MP4 / FAElv); null without a
     * container or when the folder is not there.
     */
    public AnimRender createRender(ViewGroup container, String dirPath) {
        if (container == null || dirPath == null || !new File(dirPath).isDirectory()) {
            return null;
        }
        return new AnimRender(container);
    }
}
