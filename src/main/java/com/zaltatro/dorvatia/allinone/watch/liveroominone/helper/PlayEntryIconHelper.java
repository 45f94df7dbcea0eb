package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.widget.ImageView;

import com.zaltatro.dorvatia.allinone.resource.R;

/**
 * The icon of the bottom bar's play entry ("玩"): the active one while the hourly rank dance is
 * on, the default one otherwise. The icon's resource id is kept as its tag, as the other entry
 * icons do.
 */
public class PlayEntryIconHelper {

    private PlayEntryIconHelper() {
    }

    public static void applyActiveIcon(ImageView icon) {
        apply(icon, R.drawable.fa_play_entry_icon_active);
    }

    public static void applyDefaultIcon(ImageView icon) {
        apply(icon, R.drawable.fa_play_entry_icon_default);
    }

    private static void apply(ImageView icon, int resId) {
        if (icon == null) {
            return;
        }
        icon.setImageResource(resId);
        icon.setTag(Integer.valueOf(resId));
    }
}
