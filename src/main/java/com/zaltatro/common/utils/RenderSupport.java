/*
 * supportState caches RenderThread.isSupported: 0 means unchecked, 1 supported, 2 not. Loading the
 * class first runs ArtPkController.setup on the host's root page.
 */
package com.zaltatro.common.utils;

import com.zaltatro.page.PageManager;

/**
 * RenderThread启动开关
 */
public class RenderSupport {
    private static int supportState;
    static {
        ArtPkController.setup(PageManager.getInstance().getHost().getRootPage());
    }

    public static boolean isRenderThreadSupported() {
        if(supportState == 0) supportState = com.zaltatro.renderthread.RenderThread.isSupported() ? 1 : 2;
        return supportState == 1;
    }
}
