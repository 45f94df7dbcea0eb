/*
 * Turns an unzipped gift directory into an SVGA render config for configs whose animType is 18 or
 * 22; every other type returns untouched. Type 22 is also skipped on API 19 and below, so those
 * devices load nothing for it. AnimRenderFactory builds the config from filePth. A result that is
 * not an SVGAConfigModel is thrown as an error, and a valid one is stored on item.svgaConfig. A
 * preprocessing option is derived from the device level along the way.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.resource;

import android.os.Build;
import android.util.Log;

import com.zaltatro.android.kuqun.kuqunchat.gift.config.GiftResourceConfig;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.AnimRenderFactory;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.device.DeviceLevelHelper;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.dorvatia.allinone.base.animationrender.service.preprocessor.PreprocessOption;

public class SvgaDownloadProcessor implements GiftDownloadProcessor {

    @Override
    public void process(String filePth, GiftResourceConfig giftResourceConfig, DownloadResItem item) throws Exception {
        if (giftResourceConfig.animType != 18 &&
                giftResourceConfig.animType != 22) {
            return;
        }

        //4.4及以下的系统保持老特效，不需要加载守护特效资源
        if (giftResourceConfig.animType == 22 &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return;
        }

        Log.d("SVGADownloadProcessor", "process start! resId:" + item.resId);
        PreprocessOption processTask = new PreprocessOption();
        processTask.deviceLevel = DeviceLevelHelper.getDeviceLevel(AppContext.getContext());
        processTask.processMode = 2;
        // A device level of 0 or below gives quality 1, and any higher level gives 2. For example,
        // level 3 gives 2.
        processTask.qualityLevel = processTask.deviceLevel <= 0 ? 1 : 2;
        Object configModel = AnimRenderFactory.createRenderer(AppContext.getContext(), filePth);
        if (configModel instanceof SVGAConfigModel) {
            item.svgaConfig = (SVGAConfigModel) configModel;
        } else {
            throw new Exception("unzip gift error");
        }
        Log.d("SVGADownloadProcessor", "process success");
    }
}
