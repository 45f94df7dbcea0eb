/*
 * Sets bottom-tab icons by tab index on a MainDynamicTabImageView. setTabIconWithStyle uses the
 * fx_maintab_show_* drawables and has a dark variant; setTabIcon uses the fx_main_tab_icon_*
 * drawables. For tabs 1 and 2 the icon depends on type values read from MobileTabManager at each
 * call. Both methods leave a view alone when a dynamic icon is already applied. After setting the
 * image, both start the drawable if it is an AnimationDrawable.
 */
package com.zaltatro.dorvatia.common.helper;

import android.graphics.drawable.AnimationDrawable;

import com.zaltatro.dorvatia.R;
import com.zaltatro.dorvatia.modul.mainframe.delegate.ITabStyle;
import com.zaltatro.dorvatia.modul.mainframe.helper.MobileTabManager;
import com.zaltatro.dorvatia.modul.mainframe.widget.MainDynamicTabImageView;

/**
 * 底板菜单图片设置
 */
public class TabIconHelper {
    public static void setTabIconWithStyle(int index, MainDynamicTabImageView mainDynamicTabImageView, @ITabStyle.TabStyle int tabStyle) {
        // Only this variant checks for null; setTabIcon has no such check, so callers of it must
        // pass a non-null view.
        if (mainDynamicTabImageView == null) {
            return;
        }

        // An icon that is already dynamic takes precedence, and returning here keeps it from being
        // overwritten by a static drawable.
        if (mainDynamicTabImageView.isDynamicApplied()) {
            return;
        }

        // Only style value 1 counts as dark, and it changes only the fallback icon of tab 2.
        boolean isDarkTheme = (tabStyle == 1);

        // Clears any view animation before the drawable is swapped.
        mainDynamicTabImageView.clearAnimation();
        switch (index) {
            case 0:
                mainDynamicTabImageView.setImageResource(R.drawable.fx_maintab_show_home);
                break;
            case 1:
                // The love-show type value 29 selects the dark video drawable; any other value
                // shows the follow drawable.
                int loveShowType = MobileTabManager.getLoveShowType();
                if (loveShowType == 29) {
                    mainDynamicTabImageView.setImageResource(R.drawable.fx_maintab_show_video_dark);
                } else {
                    mainDynamicTabImageView.setImageResource(R.drawable.fx_maintab_show_follow);
                }
                break;
            case 2:
                // Values 25, 27 and 29 each select a fixed drawable, and any other value falls
                // back to the make-friend drawable, dark or light by style.
                int type = MobileTabManager.getTabType();
                if (type == 25) {
                    mainDynamicTabImageView.setImageResource(R.drawable.fx_maintab_show_follow);
                } else if (type == 27) {
                    mainDynamicTabImageView.setImageResource(R.drawable.fx_maintab_show_im);
                } else if (type == 29) {
                    mainDynamicTabImageView.setImageResource(R.drawable.fx_maintab_show_video_dark);
                } else {
                    if (isDarkTheme) {
                        mainDynamicTabImageView.setImageResource(R.drawable.fx_maintab_show_makefriend_dark);
                    } else {
                        mainDynamicTabImageView.setImageResource(R.drawable.fx_maintab_show_makefriend);
                    }
                }
                break;
            case 3:
                mainDynamicTabImageView.setImageResource(R.drawable.fx_maintab_show_me);
                break;
            case 4:
                mainDynamicTabImageView.setImageResource(R.drawable.fx_maintab_show_play);
                break;
        }
        // An index outside 0 to 4 sets nothing, so the previous drawable stays, and if it is an
        // AnimationDrawable it is started again.
        if (mainDynamicTabImageView.getDrawable() != null && mainDynamicTabImageView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) mainDynamicTabImageView.getDrawable()).start();
        }
    }

    /**
     * Uses the same index and type rules as setTabIconWithStyle, but with the other drawable set.
     * Tab 2 falls back to a single drawable with no dark variant.
     */
    public static void setTabIcon(int index, MainDynamicTabImageView mainDynamicTabImageView) {
        if (mainDynamicTabImageView.isDynamicApplied()) {
            return;
        }

        mainDynamicTabImageView.clearAnimation();
        switch (index) {
            case 0:
                mainDynamicTabImageView.setImageResource(R.drawable.fx_main_tab_icon_liveroom);
                break;
            case 1:
                // Same check as in setTabIconWithStyle: value 29 picks the dark short-video
                // drawable, and anything else picks follow.
                int type = MobileTabManager.getLoveShowType();
                if (type== 29) {
                    mainDynamicTabImageView.setImageResource(R.drawable.fx_main_tab_icon_shortvideo_dark);
                } else {
                    mainDynamicTabImageView.setImageResource(R.drawable.fx_main_tab_icon_follow);
                }
                break;
            case 2:
                // Values 25, 27 and 29 pick fixed drawables; any other value picks the im_square
                // drawable.
                int intType = MobileTabManager.getTabType();
                if (intType == 25) {
                    mainDynamicTabImageView.setImageResource(R.drawable.fx_main_tab_icon_follow);
                } else if (intType == 27) {
                    mainDynamicTabImageView.setImageResource(R.drawable.fx_main_tab_icon_im);
                } else if (intType == 29) {
                    mainDynamicTabImageView.setImageResource(R.drawable.fx_main_tab_icon_shortvideo_dark);
                } else {
                    mainDynamicTabImageView.setImageResource(R.drawable.fx_main_tab_icon_im_square);
                }
                break;
            case 3:
                mainDynamicTabImageView.setImageResource(R.drawable.fx_main_tab_icon_me);
                break;
            case 4:
                mainDynamicTabImageView.setImageResource(R.drawable.fx_main_tab_icon_play);
                break;
        }
        // Starting happens after the image is set, because setImageResource replaces the drawable
        // and a new AnimationDrawable does not run on its own.
        if (mainDynamicTabImageView.getDrawable() != null && mainDynamicTabImageView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) mainDynamicTabImageView.getDrawable()).start();
        }
    }
}
