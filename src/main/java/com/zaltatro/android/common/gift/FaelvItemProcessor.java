/*
 * Checks an unpacked faelv gift folder and, when it is usable, stores its config on the download
 * item. The config is read from config.txt, its path is resolved under the folder, and the result
 * must be an existing file. Any failed step throws before item is touched.
 */
package com.zaltatro.android.common.gift;

import com.zaltatro.dorvatia.allinone.base.animationrender.service.faelv.bean.FAELVConfigModel;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.IDownloadItemProcessor;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;

import java.io.File;

/**
 * 精灵动画：展示规则与平台限制取自资源的 config.txt，path 为其中的动画文件（默认即该配置文件，
 * 渲染以其所在目录为根），其中的MP4层同MP4礼物处理。
 */
public class FaelvItemProcessor implements IDownloadItemProcessor {

    @Override
    public void process(AnimationDownloadItem item, String animDirPath) throws Exception {
        FAELVConfigModel model = GiftResConfigReader.readConfig(animDirPath, FAELVConfigModel.class);
        if (model == null) {
            throw new Exception("no faelv config in " + animDirPath);
        }
        // An empty path resolves to null, and the code then falls back to config.txt itself.
        String path = GiftResConfigReader.resolve(animDirPath, model.path);
        if (path == null) {
            path = new File(animDirPath, GiftResConfigReader.CONFIG_NAME).getAbsolutePath();
        }
        if (!new File(path).isFile()) {
            throw new Exception("no faelv file " + path);
        }
        model.path = path;
        // When an mp4 part is present, it is replaced by what readMp4Config returns for this
        // folder.
        if (model.mp4ConfigModel != null) {
            model.mp4ConfigModel = Mp4ItemProcessor.readMp4Config(animDirPath, model.mp4ConfigModel);
        }
        item.faelvConfigModel = model;
    }
}
