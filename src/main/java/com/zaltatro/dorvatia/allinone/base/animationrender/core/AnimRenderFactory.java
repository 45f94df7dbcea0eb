/*
 * Looks for data.svga first, so a folder holding both files yields the SVGA config; otherwise
 * data.mp4 gives an MP4ConfigModel.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.dorvatia.allinone.common.widget.svga.SVGAPreprocessor;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.mp4.MP4ConfigModel;

import java.io.File;

/**
 * 读取解压后的动画资源目录，得到渲染该资源所用的配置：有 data.svga 的为SVGA（解码后的
 * {@link SVGAConfigModel}），有 data.mp4 的为MP4（{@link MP4ConfigModel}）
 */
public class AnimRenderFactory {

    private static final String SVGA_FILE_NAME = "data.svga";
    private static final String MP4_FILE_NAME = "data.mp4";

    /** The config of the resource in dirPath; null when the folder holds no animation it knows. */
    public static Object createRenderer(Context context, String dirPath) {
        // Returns Object because the SVGA and MP4 configs share no type here; callers tell them
        // apart with instanceof.
        if (dirPath == null) {
            return null;
        }
        File dir = new File(dirPath);
        if (new File(dir, SVGA_FILE_NAME).isFile()) {
            return SVGAPreprocessor.getInstance().processConfig(context, dir.getAbsolutePath(), SVGA_FILE_NAME, null);
        }
        File mp4 = new File(dir, MP4_FILE_NAME);
        if (mp4.isFile()) {
            MP4ConfigModel model = new MP4ConfigModel();
            // Only the absolute path is filled in.
            model.path = mp4.getAbsolutePath();
            return model;
        }
        return null;
    }
}
