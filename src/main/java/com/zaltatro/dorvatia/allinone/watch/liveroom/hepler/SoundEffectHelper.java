package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;

/**
 * 直播间音效：当前音效模式及是否已开启
 */
public class SoundEffectHelper {

    /** No mode chosen yet. */
    public static final int MODE_NONE = -1;

    private static final String[] EFFECT_NAMES = {"环绕", "现场", "原声"};

    private static volatile SoundEffectHelper instance;

    private int mode = MODE_NONE;
    private boolean opened;

    private SoundEffectHelper() {
    }

    public static SoundEffectHelper getInstance() {
        if (instance == null) {
            synchronized (SoundEffectHelper.class) {
                if (instance == null) {
                    instance = new SoundEffectHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Sound effects are offered only while the audio effect switch is on.
     */
    public boolean isAvailable() {
        return FAConstant.isAudioEffectSwitch();
    }

    /**
     * True once the user has selected an effect (and the feature is still available).
     */
    public synchronized boolean isOpened() {
        return opened && isAvailable();
    }

    /**
     * Sets the current mode without opening the effect.
     */
    public synchronized void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The user's choice: sets the mode and opens the effect; a negative mode closes it.
     */
    public synchronized void selectEffect(int mode) {
        this.mode = mode;
        this.opened = mode >= 0;
    }

    public synchronized int getEffectMode() {
        return mode;
    }

    /**
     * Name of the current mode, empty when the mode has no name.
     */
    public synchronized String getEffectName() {
        return getName(mode);
    }

    /**
     * Tip text for the effect of this mode, e.g. mode 0 gives "环绕音效"; empty for an unknown mode.
     */
    public String getText(int type) {
        String name = getName(type);
        return name.length() == 0 ? "" : name + "音效";
    }

    private static String getName(int mode) {
        if (mode < 0 || mode >= EFFECT_NAMES.length) {
            return "";
        }
        return EFFECT_NAMES[mode];
    }
}
