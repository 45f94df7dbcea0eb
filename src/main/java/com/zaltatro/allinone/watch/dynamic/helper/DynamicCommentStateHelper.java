package com.zaltatro.allinone.watch.dynamic.helper;

import android.text.TextUtils;

import com.zaltatro.dorvatia.dynamics.entity.DynamicsDetailEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Comment state of the dynamics in a list, by dynamic id: the text the list shows over a dynamic
 * while a comment on it is in progress. A dynamic without a state shows its comments as usual.
 */
public class DynamicCommentStateHelper {
    private final Map<String, String> states = new HashMap<>();

    /**
     * Sets the state of dynamicId; a null or empty state clears it.
     */
    public void update(String dynamicId, String state) {
        if (TextUtils.isEmpty(dynamicId)) {
            return;
        }
        if (TextUtils.isEmpty(state)) {
            states.remove(dynamicId);
        } else {
            states.put(dynamicId, state);
        }
    }

    /**
     * The state of item, or null when it has none.
     */
    public String getCommentState(DynamicsDetailEntity.DynamicsItem item) {
        if (item == null || TextUtils.isEmpty(item.id)) {
            return null;
        }
        return states.get(item.id);
    }

    public void clear() {
        states.clear();
    }
}
