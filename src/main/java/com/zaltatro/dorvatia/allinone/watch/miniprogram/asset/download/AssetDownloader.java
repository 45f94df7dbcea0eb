package com.zaltatro.dorvatia.allinone.watch.miniprogram.asset.download;

import com.zaltatro.dorvatia.allinone.base.facore.utils.AppContextHolder;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.MiniProgramPreloader;
import com.zaltatro.dorvatia.allinone.watch.miniprogram.asset.MiniProgramResourceChecker;

/**
 * The mini program assets at the start of the app: checkUpdate has the resource checker look for
 * new packages (and the APM type ids of the programs), preload loads the web engine ahead when
 * the config asks for it.
 */
public class AssetDownloader {

    private AssetDownloader() {
    }

    public static void checkUpdate() {
        MiniProgramResourceChecker.INSTANCE.scheduleResourceCheck();
        MiniProgramResourceChecker.INSTANCE.loadApmIdConfig();
    }

    public static void preload() {
        MiniProgramPreloader.preload(AppContextHolder.getContext(), FAConstant.getMiniProgramWebviewCore(),
                FAConstant.isMiniProgramProcessAot());
    }
}
