package com.zaltatro.dorvatia.allinone.watch.fanslevel;

import com.zaltatro.dorvatia.R;

/**
 * The local icon of a star-fan level, shown while the level's logo loads from its URL. Levels
 * are grouped as the star-fan progress styles are: 0 and 1, 2, 3, and 4 or above.
 */
public class FansLevelIcons {

    private FansLevelIcons() {
    }

    public static int getLevelIcon(int level) {
        switch (level) {
            case 0:
            case 1:
                return R.drawable.fa_progress_starfan_lv1;
            case 2:
                return R.drawable.fa_progress_starfan_lv2;
            case 3:
                return R.drawable.fa_progress_starfan_lv3;
            default:
                return R.drawable.fx_progress_starfan_lv4;
        }
    }
}
