package com.zaltatro.dorvatia.allinone.common.helper;

/**
 * Remembers where the user is in the app, so that a profile visit can report the page it came
 * from (getSource). The main tab gives the base source (tab 2 is the short-video tab, the follow
 * page its own); an open search page or the follow popup stands above it until it is cleared, and a
 * message-center profile click stands above both for the next visit.
 */
public class UserSourceHelper {
    public static final int SOURCE_DEFAULT = 1;
    public static final int SOURCE_SHORT_VIDEO = 2;
    public static final int SOURCE_FOLLOW = 3;
    public static final int SOURCE_SEARCH = 4;
    public static final int SOURCE_FOLLOW_POPUP = 5;
    public static final int SOURCE_FOLLOW_POPUP_ROOM = 6;
    public static final int SOURCE_MESSAGE = 7;

    private static final int NONE = 0;
    private static final int SHORT_VIDEO_TAB = 2;

    private static int tabSource = SOURCE_DEFAULT;
    private static int overlaySource = NONE;
    private static boolean fromMessage;

    /** The source of the visit being reported; a message-center profile click counts for one visit. */
    public static int getSource() {
        if (fromMessage) {
            fromMessage = false;
            return SOURCE_MESSAGE;
        }
        return overlaySource != NONE ? overlaySource : tabSource;
    }

    public static void markShortVideoSource() {
        tabSource = SOURCE_SHORT_VIDEO;
    }

    public static void markDefaultSource() {
        tabSource = SOURCE_DEFAULT;
    }

    public static void onTabChanged(int position) {
        tabSource = position == SHORT_VIDEO_TAB ? SOURCE_SHORT_VIDEO : SOURCE_DEFAULT;
    }

    /** The follow page shows its tab (and second-level tab): its visits come from the follow page. */
    public static void report(int tab, int level, int secondTab) {
        tabSource = SOURCE_FOLLOW;
    }

    /** The search page is in front (true) or left (false). */
    public static void setActive(boolean active) {
        setOverlay(SOURCE_SEARCH, active);
    }

    /** The follow popup was used (show) or closed (clear). */
    public static void updateSource(boolean show, boolean clear) {
        if (show) {
            overlaySource = SOURCE_FOLLOW_POPUP;
        } else if (clear && (overlaySource == SOURCE_FOLLOW_POPUP || overlaySource == SOURCE_FOLLOW_POPUP_ROOM)) {
            overlaySource = NONE;
        }
    }

    /** A room was entered from the follow popup. */
    public static void markRoomEnter() {
        overlaySource = SOURCE_FOLLOW_POPUP_ROOM;
    }

    /** The next profile visit is opened from the message center (true), or not (false). */
    public static void setUserSourceFlag(boolean flag) {
        fromMessage = flag;
    }

    private static void setOverlay(int source, boolean on) {
        if (on) {
            overlaySource = source;
        } else if (overlaySource == source) {
            overlaySource = NONE;
        }
    }
}
