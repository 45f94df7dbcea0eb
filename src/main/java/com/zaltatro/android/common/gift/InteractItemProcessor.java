/*
 * Prepares a downloaded interactive animation by checking that its resource folder holds at least
 * one entry. It then hands the folder's absolute path to the item, because the renderer reads the
 * whole folder itself.
 */
package com.zaltatro.android.common.gift;

import com.zaltatro.dorvatia.allinone.base.animationrender.service.fainteract.bean.InteractConfigModel;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.IDownloadItemProcessor;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;

import java.io.File;

/**
 * 互动游戏动画（含队列模式）：互动渲染直接读取整个资源目录
 */
public class InteractItemProcessor implements IDownloadItemProcessor {

    @Override
    public void process(AnimationDownloadItem item, String animDirPath) throws Exception {
        File dir = new File(animDirPath);
        String[] files = dir.list();
        // dir.list() returns null when the path is not a readable directory, so a missing folder
        // fails here the same way as an empty one.
        if (files == null || files.length == 0) {
            throw new Exception("empty interact resource " + animDirPath);
        }
        InteractConfigModel model = new InteractConfigModel();
        model.dirPath = dir.getAbsolutePath();
        item.interactConfigModel = model;
    }
}
