package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk;

import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity;

/**
 * Room-side PK data that mini programs ask for.
 */
public class ArtPkHelper {

    /** Server switch of the PK "kaibai" optimisation (1 = on). */
    private static final FAConstantKey KEY_KAIBAI_OPT = new FAConstantKey("fx_artpk_kaibai_opt_enable", 0);

    /** Whether the PK "kaibai" optimisation is on: PkDetectorDelegate then keeps its click view hidden. */
    public static boolean isKaiBaiOpt() {
        return FAConstant.getIntConfig(KEY_KAIBAI_OPT) == 1;
    }

    /** The last multi-mic socket message of this room as JSON, or null outside multi-mic. */
    public static String getMultiMicPacketsData() {
        MultiMicSocketEntity entity = LiveRoomInOneStaticCache.getMultiMicSocketEntity();
        return entity != null ? JsonUtils.toJson(entity) : null;
    }

    /**
     * Drops the PK data that the room kept for its multi-mic link when the link ends: the art PK
     * info and the multi-mic PK flag.
     */
    public static void clearCache() {
        LiveRoomInOneStaticCache.setArtPkInfo(null);
        LiveRoomInOneStaticCache.setMultiMicPk(false);
    }
}
