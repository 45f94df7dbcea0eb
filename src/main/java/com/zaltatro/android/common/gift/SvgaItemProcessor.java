/*
 * Prepares a downloaded SVGA gift. It picks which file to decode and checks that the file is in
 * the folder. SVGAPreprocessor then decodes it into the model stored on the item, and each failure
 * throws.
 */
package com.zaltatro.android.common.gift;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.preprocessor.PreprocessConfig;
import com.zaltatro.dorvatia.allinone.common.widget.svga.SVGAPreprocessor;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.gdxanim.core.GifConfig;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.IDownloadItemProcessor;
import com.zaltatro.dorvatia.allinone.watch.gift.service.download.entity.AnimationDownloadItem;

/**
 * SVGA礼物（含排队模式）：解码资源中的 data.svga（低质量设备优先 data_low.svga），得到可播放的配置
 */
public class SvgaItemProcessor implements IDownloadItemProcessor {

    @Override
    public void process(AnimationDownloadItem item, String animDirPath) throws Exception {
        GifConfig gifConfig = GifConfig.INSTANCE;
        String fileName = gifConfig.SVGA_FIRST_BG_FILE_NAME;
        // The low-quality file is used only when the device setting asks for it and the folder
        // actually has it. Otherwise the normal file is kept, so a resource without a low file
        // still plays.
        if (gifConfig.useLowQualityForSVGA()
                && GiftResConfigReader.existing(animDirPath, gifConfig.SVGA_FIRST_BG_LOW_FILE_NAME) != null) {
            fileName = gifConfig.SVGA_FIRST_BG_LOW_FILE_NAME;
        }
        // Whichever name was picked must exist before decoding; the message names both the file
        // and the folder.
        if (GiftResConfigReader.existing(animDirPath, fileName) == null) {
            throw new Exception("no " + fileName + " in " + animDirPath);
        }
        PreprocessConfig config = new PreprocessConfig();
        config.baseVersion = gifConfig.lowQualityLevelForSvga();
        SVGAConfigModel model = SVGAPreprocessor.getInstance().processConfig(AppContext.getContext(), animDirPath, fileName, config);
        // A null model means decoding failed; the message includes the gift id so the broken
        // resource can be traced.
        if (model == null) {
            throw new Exception("decode " + fileName + " failed, giftId=" + item.giftId);
        }
        item.svgaConfigModel = model;
    }
}
