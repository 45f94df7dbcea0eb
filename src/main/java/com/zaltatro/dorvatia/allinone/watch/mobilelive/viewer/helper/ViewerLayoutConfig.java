package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.helper;

/**
 * The state of the room's top banner that the chat area's height depends on: whether the banner
 * is shown and whether it is collapsed. The views that show and fold the banner set it.
 */
public class ViewerLayoutConfig {

    private static boolean bannerShown;
    private static boolean bannerCollapsed;

    private ViewerLayoutConfig() {
    }

    public static boolean isBannerShown() {
        return bannerShown;
    }

    public static void setBannerShown(boolean shown) {
        bannerShown = shown;
    }

    public static boolean isBannerCollapsed() {
        return bannerCollapsed;
    }

    public static void setBannerCollapsed(boolean collapsed) {
        bannerCollapsed = collapsed;
    }
}
