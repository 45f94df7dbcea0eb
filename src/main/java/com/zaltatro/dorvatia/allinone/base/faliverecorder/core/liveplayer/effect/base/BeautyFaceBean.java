package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base;

/**
 * The beauty settings a sticker may take over. getForceState builds the control flags a sticker
 * is started with: FORCE_FILTER when the sticker turns off the user's filter, FORCE_MAKEUP when
 * it turns off the makeup (callers add 4 for a style sticker).
 */
public class BeautyFaceBean {

    public static final int FORCE_FILTER = 1;
    public static final int FORCE_MAKEUP = 2;

    public static int getForceState(boolean forceFilter, boolean forceMakeup) {
        int state = 0;
        if (forceFilter) {
            state |= FORCE_FILTER;
        }
        if (forceMakeup) {
            state |= FORCE_MAKEUP;
        }
        return state;
    }
}
