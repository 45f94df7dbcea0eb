/*
 * Checks an unpacked frame-animation gift folder and stores its config on the download item only
 * when every check passes. Each failure throws with the folder named in its message.
 */
package com.zaltatro.android.common.gift;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.watch.gift.service.download.IDownloadItemProcessor;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;
import com.zaltatro.gift.entity.FrameConfigModel;

import java.io.File;

/**
 * 逐帧动画：config.txt 给出帧图片目录和帧率，帧目录须在资源中
 */
public class FrameItemProcessor implements IDownloadItemProcessor {

    @Override
    public void process(AnimationDownloadItem item, String animDirPath) throws Exception {
        FrameConfigModel model = GiftResConfigReader.readConfig(animDirPath, FrameConfigModel.class);
        if (model == null || TextUtils.isEmpty(model.getFrameDirName())) {
            throw new Exception("no frame config in " + animDirPath);
        }
        // A rate of zero or below is rejected, so later code can rely on a positive rate.
        if (model.getRate() <= 0) {
            throw new Exception("bad frame rate " + model.getRate() + " in " + animDirPath);
        }
        // The frame folder name is taken relative to animDirPath and must be a directory there.
        if (!new File(animDirPath, model.getFrameDirName()).isDirectory()) {
            throw new Exception("no frame dir " + model.getFrameDirName() + " in " + animDirPath);
        }
        item.frameConfigModel = model;
    }
}
