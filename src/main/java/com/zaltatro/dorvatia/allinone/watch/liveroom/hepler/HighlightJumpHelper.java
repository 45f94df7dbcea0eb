package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

/**
 * One-shot flags for opening a star's page on its highlight tab: pendingJumpToHighlight asks for
 * the jump, and the page clears it and sets jumpedToHighlight once it has handled the request.
 */
public class HighlightJumpHelper {

    /** A jump to the highlight tab is wanted the next time the star's page opens. */
    public static boolean pendingJumpToHighlight;

    /** The star's page has taken the pending jump. */
    public static boolean jumpedToHighlight;
}
