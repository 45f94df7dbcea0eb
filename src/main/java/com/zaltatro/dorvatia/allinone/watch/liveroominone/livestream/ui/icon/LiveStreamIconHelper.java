package com.zaltatro.dorvatia.allinone.watch.liveroominone.livestream.ui.icon;

import com.zaltatro.dorvatia.allinone.res.R;

/**
 * Icons of the live stream's sound effect modes, in SoundEffectHelper's order: 0 surround, 1 live,
 * 2 original sound.
 */
public class LiveStreamIconHelper {

    private static final int[] SOUND_EFFECT_ICONS = {
            R.drawable.liveroom_sound_effect_surround,
            R.drawable.liveroom_sound_effect_live,
            R.drawable.liveroom_sound_effect_original
    };

    private LiveStreamIconHelper() {
    }

    /** The icon of sound effect mode type; 0 (no icon) for an unknown mode. */
    public static int getIconRes(int type) {
        if (type < 0 || type >= SOUND_EFFECT_ICONS.length) {
            return 0;
        }
        return SOUND_EFFECT_ICONS[type];
    }
}
