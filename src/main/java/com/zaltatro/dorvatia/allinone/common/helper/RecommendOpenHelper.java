package com.zaltatro.dorvatia.allinone.common.helper;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

/**
 * The user's switch for personalized recommendations (privacy settings); on until the user turns
 * it off. The value is stored and kept in memory after the first read.
 */
public class RecommendOpenHelper {

    private static final String SP_KEY_RECOMMEND_OPEN = "key_personal_recommend_open";

    private static volatile boolean sCacheLoaded;
    private static boolean sRecommendOpen = true;

    public static void setOpen(boolean open) {
        sRecommendOpen = open;
        sCacheLoaded = true;
        SpUtils.put(AppFacade.getApplication(), SP_KEY_RECOMMEND_OPEN, open);
    }

    public static boolean isOpen() {
        if (!sCacheLoaded) {
            sRecommendOpen = (boolean) SpUtils.get(AppFacade.getApplication(), SP_KEY_RECOMMEND_OPEN, true);
            sCacheLoaded = true;
        }
        return sRecommendOpen;
    }

    public static boolean isRecommendOpen() {
        return isOpen();
    }
}
