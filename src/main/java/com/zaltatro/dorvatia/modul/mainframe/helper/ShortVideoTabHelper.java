/*
 * Decides once per process whether this install falls into the short-video tab sample. The remote
 * switch, the splash mode and the platform id must all pass. The first run that passes them draws
 * a random number, and the result is stored in shared preferences under hitEnableKey so later
 * launches reuse it instead of drawing again.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.AppLog;
import com.zaltatro.dorvatia.allinone.common.constant.RemoteConfig;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;
import com.zaltatro.dorvatia.splash.helper.SplashHelper;

import java.util.Random;

public class ShortVideoTabHelper {
    public static String hitEnableKey = "key_home_short_video_tab_hit_enable";
    private static boolean hitChecked = false;
    private static boolean hitResult;
    private static boolean configEnabled = false;
    //配置的采样率（百分比）
    private static int sampleRate = 50;

    /**
     * 是否命中短视频tab抽样，结果只计算一次
     */
    public static boolean isHit() {
        // computeHit runs only on the first call, and its result is kept for the rest of the
        // process, including a false from any failed check or exception.
        if (!hitChecked) {
            hitResult = computeHit();
            hitChecked = true;
        }
        return hitResult;
    }

    private static boolean computeHit() {
        try {
            // Both remote values are read before any check, so these fields reflect the config
            // even when sampling is skipped.
            configEnabled = RemoteConfig.isFxHomeShortvideoTabEnable();
            sampleRate = RemoteConfig.getFxHomeShortvideoTabSample();
            if (!configEnabled)//如果开关没打开，直接返回false
                return false;
            // Splash mode 2 and a splash that is not the new one both disqualify the device.
            if (SplashHelper.getSplashMode() == 2) {
                if (AppLog.printLog)
                    AppLog.debug("TabVideoHelper", "当前使用旧闪屏");
                return false;
            } else {
                if (!SplashHelper.isNewSplash()) {
                    if (AppLog.printLog)
                        AppLog.debug("TabVideoHelper", "当前使用旧闪屏");
                    return false;
                }
            }
            //仅特定平台参与抽样
            if(AppFacade.getPlatform() != 1752){
                return false;
            }
            //已经采样过，直接取采样结果
            if (SpUtils.contains(ApplicationController.getContext(), ShortVideoTabHelper.hitEnableKey)) {
                Object object = SpUtils.get(ApplicationController.getContext(), ShortVideoTabHelper.hitEnableKey, false);
                boolean isSampleHit;
                // A stored value that is not a Boolean counts as not hit.
                if (object != null && object instanceof Boolean)
                    isSampleHit = (boolean) object;
                else
                    isSampleHit = false;
                if (AppLog.printLog)
                    AppLog.debug("TabVideoHelper", "最终抽样命中：" + isSampleHit);
                return isSampleHit;
            } else {
                //采样
                int seed = new Random().nextInt(100);
                boolean isSampleHit = seed < sampleRate;
                if (AppLog.printLog)
                    AppLog.debug("TabVideoHelper", "随机种子:" + seed + ",配置采样率:" + sampleRate);
                SpUtils.put(ApplicationController.getContext(), ShortVideoTabHelper.hitEnableKey, isSampleHit);
                if (AppLog.printLog)
                    AppLog.debug("TabVideoHelper", "最终抽样命中：" + isSampleHit);
                return isSampleHit;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
