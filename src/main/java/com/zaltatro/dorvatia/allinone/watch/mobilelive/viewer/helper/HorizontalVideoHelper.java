package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;

/**
 * Local switch of the horizontal video entrance: a develop-mode item, so that testers can open
 * the entrance whatever the remote config says.
 */
public class HorizontalVideoHelper {
    private static final String DEVELOP_ITEM_HORIZONTAL_VIDEO = "horizontal_video";

    public static boolean isHorizontalVideoEnabled() {
        return AppFacade.isDevelopMode() && AppFacade.isDevelopItemEnable(DEVELOP_ITEM_HORIZONTAL_VIDEO);
    }
}
