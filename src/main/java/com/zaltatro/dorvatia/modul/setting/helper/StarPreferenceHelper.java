/*
 * Holds two boolean preferences, each with its own key and a default of false, each cached in a
 * nullable Boolean where null means not yet loaded from shared preferences.
 */
package com.zaltatro.dorvatia.modul.setting.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

public class StarPreferenceHelper {
    /**
     * Null until the first getter or setter call; after that the stored key is not read again in
     * this process.
     */
    private static Boolean notRecommendToStar = null;

    public static boolean getNotRecommendToStar() {
        if(notRecommendToStar == null) {
            notRecommendToStar = (boolean)SpUtils.get(AppFacade.getContext(), "fx_sp_key_not_recommend_to_star_value", false);
        }
        return notRecommendToStar;
    }

    public static void setNotRecommendToStar(boolean value){
        notRecommendToStar = value;
        SpUtils.put(AppFacade.getContext(), "fx_sp_key_not_recommend_to_star_value", value);
    }

    /**
     * Follows the same null-means-unloaded caching as the first flag, under its own key.
     */
    private static Boolean notShowRichLevelToStar = null;

    public static boolean getNotShowRichLevelToStar() {
        if(notShowRichLevelToStar == null) {
            notShowRichLevelToStar = (boolean)SpUtils.get(AppFacade.getContext(), "fx_sp_key_not_show_richlevel_to_star_value", false);
        }
        return notShowRichLevelToStar;
    }

    public static void setNotShowRichLevelToStar(boolean value){
        notShowRichLevelToStar = value;
        SpUtils.put(AppFacade.getContext(), "fx_sp_key_not_show_richlevel_to_star_value", value);
    }
}
