package com.zaltatro.dorvatia.allinone.watch.liveroominone.videocover.guide;

import com.zaltatro.dorvatia.allinone.watch.liveroominone.videocover.helper.ShortVideoTabConfig;
import com.zaltatro.dorvatia.core.common.base.ApplicationController;

/**
 * The video cover guide opens the star page on its short-video tab once: while that tab is
 * enabled and the guide has not been shown yet.
 */
public class VideoCoverGuideConfig {

    public static boolean shouldShowVideoTab() {
        return ShortVideoTabConfig.isEnabled()
                && !VideoCoverGuideRecorder.hasShown(ApplicationController.getContext());
    }
}
