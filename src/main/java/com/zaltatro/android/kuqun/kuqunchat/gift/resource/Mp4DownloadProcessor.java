/*
 * Turns an unzipped gift directory into an MP4 render config, but only for configs whose animType
 * is 19; other types return untouched. AnimRenderFactory builds the config from filePth. Any
 * result that is not an MP4ConfigModel is thrown as an error. Otherwise the result is kept on
 * item.mp4Config, where GiftResDownloadManager's filter later passes it on when moving old files.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.resource;

import com.zaltatro.android.kuqun.kuqunchat.gift.config.GiftResourceConfig;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.base.animationrender.core.AnimRenderFactory;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.dorvatia.allinone.watch.gift.core.view.mp4.MP4ConfigModel;

public class Mp4DownloadProcessor implements GiftDownloadProcessor {

    @Override
    public void process(String filePth, GiftResourceConfig giftResourceConfig, DownloadResItem item) throws Exception {
        if (giftResourceConfig.animType != 19) {
            return;
        }
        Object configModel = AnimRenderFactory.createRenderer(AppContext.getContext(), filePth);
        if (configModel instanceof MP4ConfigModel) {
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("MP4DownloadItemProcessor", "mp4ConfigModel.path:" + ((MP4ConfigModel) configModel).path);
            }
        } else {
            throw new Exception("unzip gift error");
        }
        item.mp4Config = (MP4ConfigModel) configModel;
    }
}
