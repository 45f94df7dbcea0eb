package com.zaltatro.dorvatia.modul.playlist.exposure;

import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.modul.playlist.bi.PlayExpoBiEntity;

/**
 * Turns the exposure details of a list card into the JSON sent as a report parameter.
 */
public class PlayExpoBiUtils {

    public static String toJson(PlayExpoBiEntity entity) {
        return entity == null ? "" : JsonUtils.toJson(entity);
    }
}
