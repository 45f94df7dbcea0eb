package com.zaltatro.dorvatia.allinone.watch.msgcenter.entity;

import android.util.SparseIntArray;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;
import java.util.Map;

/**
 * The rule of one intimacy level: the intimacy it starts at and the privilege types it opens.
 */
public class IntimacyLevelRuleEntity implements BaseEntity {
    private static final SparseIntArray TYPE_MAP = new SparseIntArray();

    public int level;
    /** The intimacy from which this level applies. */
    public long intimacy;
    /** The privilege types open at this level. */
    public List<Integer> privileges;

    /**
     * Whether this level opens the privilege type of the message type.
     */
    public boolean hasPrivilege(int msgType) {
        return privileges != null && privileges.contains(msgTypeTranslate(msgType));
    }

    /**
     * Replaces the message type to privilege type table with the config's; keys that are no number
     * are skipped.
     */
    public static synchronized void setTypeMap(Map<String, Integer> map) {
        TYPE_MAP.clear();
        if (map == null) {
            return;
        }
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            try {
                TYPE_MAP.put(Integer.parseInt(entry.getKey().trim()), entry.getValue());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The privilege type (IntimacyLevelLimitTipsEntity type) of a message type; a message type the
     * config does not map is its own privilege type.
     */
    public static synchronized int msgTypeTranslate(int msgType) {
        return TYPE_MAP.get(msgType, msgType);
    }
}
