package com.zaltatro.dorvatia.allinone.base.faliverecorder.core.liveplayer.effect.base;

/**
 * The beauty settings a sticker may take over. getForceState builds the control flags a sticker
 * is started with: FORCE_FILTER when the sticker turns off the user's filter, FORCE_MAKEUP when
 * it turns off the makeup (callers add 4 for a style sticker).
 */
public class BeautyFaceBean {

    public static final int FORCE_FILTER = 1;
    public static final int FORCE_MAKEUP = 2;

    /** The face effect's material on disk. */
    public String mMaterialPath;
    /** A free face effect (rendered as effect type 2 instead of 1). */
    public boolean mIsFree;
    /** Told when rendering this face fails. */
    public RenderFaceListener mListener;
    /** The sticker's plan, play duration and mask, as the caller gave them. */
    public int mPlan;
    public int mPlayDuration;
    public int mMask;

    /**
     * A face effect for the material at path: isFree marks the free (magic, type 2) kind, which
     * reports no render errors, so its listener is usually null.
     */
    public static BeautyFaceBean wrapper(String path, int plan, int playDuration, boolean isFree, int mask,
                                         RenderFaceListener listener) {
        BeautyFaceBean bean = new BeautyFaceBean();
        bean.mMaterialPath = path;
        bean.mPlan = plan;
        bean.mPlayDuration = playDuration;
        bean.mIsFree = isFree;
        bean.mMask = mask;
        bean.mListener = listener;
        return bean;
    }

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
