package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

/**
 * Ids of the nameplates (CommonNameplate.id) that the chat treats on their own.
 */
public class NameplateConstants {
    /** The week star gift's nameplate: a click on it opens the week star gift. */
    public static final int WEEK_STAR_GIFT_ID = 1;

    private NameplateConstants() {
    }
}
