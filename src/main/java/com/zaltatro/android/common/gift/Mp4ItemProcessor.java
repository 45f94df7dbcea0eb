/*
 * Prepares a downloaded MP4 gift. GiftResConfigReader reads the folder's config first, then
 * readMp4Config turns the video path into an absolute path checked against that folder and stores
 * the model on the item.
 */
package com.zaltatro.android.common.gift;

import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.GifConfig;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.mp4.MP4ConfigModel;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.IDownloadItemProcessor;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;

import java.io.File;

/**
 * MP4礼物：视频为配置中的 path（默认 data.mp4），轮换资源与规则取自资源的 config.txt
 */
public class Mp4ItemProcessor implements IDownloadItemProcessor {

    @Override
    public void process(AnimationDownloadItem item, String animDirPath) throws Exception {
        item.mp4ConfigModel = readMp4Config(animDirPath, GiftResConfigReader.readConfig(animDirPath, MP4ConfigModel.class));
    }

    /**
     * The video path of config made absolute, data.mp4 when config names none; throws when the
     * video is not in the folder.
     */
    static MP4ConfigModel readMp4Config(String animDirPath, MP4ConfigModel config) throws Exception {
        // A missing config still gives a model, so the default video name below can apply.
        MP4ConfigModel model = config != null ? config : new MP4ConfigModel();
        String path = GiftResConfigReader.resolve(animDirPath, model.path);
        if (path == null) {
            // When resolve gives no path, the default file name from GifConfig in the same folder
            // is used.
            path = new File(animDirPath, GifConfig.INSTANCE.MP4_BG_FILE_NAME).getAbsolutePath();
        }
        // This check also covers the default name, so a folder without any video throws instead of
        // storing a path to nothing.
        if (!new File(path).isFile()) {
            throw new Exception("no mp4 file " + path);
        }
        model.path = path;
        return model;
    }
}
