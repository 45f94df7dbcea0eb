package com.zaltatro.shortvideo.guide;

/**
 * Whether a guide of the short-video pages (the publish guide, see GuidePublishEvent) is on
 * screen. It is one flag for all pages, so a page that closes resets it.
 */
public class GuideManager {
    private static volatile boolean guideShowing;

    public static boolean isGuideShowing() {
        return guideShowing;
    }

    public static void setGuideShowing(boolean showing) {
        guideShowing = showing;
    }
}
