package com.zaltatro.dorvatia.allinone.watch.giftstore.core.helper;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.common.utils.SpUtils;

/**
 * Red points of the koi gift in the gift panel, one per type. A red point shows until the user
 * has seen it once; the cleared state is kept per user.
 */
public class KoiGiftRedPointManager {

    private static final String KEY_PREFIX = "fx_koi_gift_red_point_cleared_";

    private static final KoiGiftRedPointManager INSTANCE = new KoiGiftRedPointManager();

    public static KoiGiftRedPointManager getInstance() {
        return INSTANCE;
    }

    private String key(int type) {
        return KEY_PREFIX + type + "_" + GlobalUser.getKugouId();
    }

    public boolean hasRedPoint(int type) {
        return !SpUtils.get(AppRuntime.getContext(), key(type), Boolean.FALSE);
    }

    public void clearRedPoint(int type) {
        SpUtils.put(AppRuntime.getContext(), key(type), Boolean.TRUE);
    }
}
