package com.zaltatro.dorvatia.allinone.watch.liveroominone.artpk;

import com.zaltatro.dorvatia.allinone.base.facore.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiMicSocketEntity;

/**
 * Room-side PK data that mini programs ask for.
 */
public class ArtPkHelper {

    /** The last multi-mic socket message of this room as JSON, or null outside multi-mic. */
    public static String getMultiMicPacketsData() {
        MultiMicSocketEntity entity = LiveRoomInOneStaticCache.getMultiMicSocketEntity();
        return entity != null ? JsonUtils.toJson(entity) : null;
    }
}
