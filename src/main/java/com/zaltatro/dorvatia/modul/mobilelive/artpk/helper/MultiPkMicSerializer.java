/*
 * Turns a MultiPkMicEntity into UTF-8 JSON bytes through JsonUtils, and returns null instead of
 * bytes when the entity is null.
 */
package com.zaltatro.dorvatia.modul.mobilelive.artpk.helper;

import com.zaltatro.dorvatia.allinone.utils.JsonUtils;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.entity.MultiPkMicEntity;

import java.nio.charset.Charset;

public class MultiPkMicSerializer {
    public static byte[] toJsonBytes(MultiPkMicEntity model) {
        if (model != null) {
            String json = JsonUtils.toJson(model);
            return json.getBytes(Charset.forName("UTF-8"));
        }
        return null;
    }
}
