package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.ext;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils;

import java.nio.charset.StandardCharsets;

/**
 * Payloads carried in the business ext bytes of a chat message (MsgExtInfo.businessExt), as UTF-8
 * JSON.
 */
public class MsgBusinessExt {

    /**
     * The farm a farm game message points at: the room it runs in.
     */
    public static class FarmInfo implements BaseEntity {
        public long roomId;

        /** Null for missing or empty bytes and for a body that is not JSON. */
        public static FarmInfo parse(byte[] businessExt) {
            if (businessExt == null || businessExt.length == 0) {
                return null;
            }
            return JsonUtils.fromJson(new String(businessExt, StandardCharsets.UTF_8), FarmInfo.class);
        }
    }
}
