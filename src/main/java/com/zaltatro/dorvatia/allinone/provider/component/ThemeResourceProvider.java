/*
 * Supplies the VideoDimensions values from fixed fields of ResourceIds.TabIconRes through a single
 * instance. The private constructor means getInstance is the only way to reach that instance.
 */
package com.zaltatro.dorvatia.allinone.provider.component;

import com.zaltatro.dorvatia.allinone.adapter.player.VideoDimensions;
import com.zaltatro.dorvatia.res.ResourceIds;

public class ThemeResourceProvider implements VideoDimensions {

    private ThemeResourceProvider() {
    }

    public static ThemeResourceProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public int getWidth() {
        return ResourceIds.TabIconRes.widthRes;
    }

    @Override
    public int getHeight() {
        return ResourceIds.TabIconRes.heightRes;
    }

    @Override
    public int getVideoWidth() {
        return ResourceIds.TabIconRes.videoWidthRes;
    }

    @Override
    public int getVideoHeight() {
        return ResourceIds.TabIconRes.heightRes;
    }

    /**
     * The JVM initialises this holder class, and so builds INSTANCE, only on the first getInstance
     * call, and it does so once even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final ThemeResourceProvider INSTANCE = new ThemeResourceProvider();
    }
}
