package com.zaltatro.dorvatia2.allinone.watch.search.helper;

import android.view.View;
import android.widget.ImageView;

/**
 * The "living" icon of a search list row: shown with its animation running while the anchor is
 * live, hidden with the animation stopped otherwise.
 */
public class LivingIconHelper {

    public static void show(ImageView icon) {
        if (icon == null) {
            return;
        }
        icon.setVisibility(View.VISIBLE);
        LivingLabelAnimHelper.startAnim(icon);
    }

    public static void hide(ImageView icon) {
        if (icon == null) {
            return;
        }
        LivingLabelAnimHelper.stopAnim(icon);
        icon.setVisibility(View.GONE);
    }
}
