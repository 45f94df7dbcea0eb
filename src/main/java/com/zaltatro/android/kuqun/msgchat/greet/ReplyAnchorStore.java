/*
 * Keeps the set of anchor ids used by greeting replies, in a static list mirrored to shared
 * preferences as JSON. loadAnchors fills the list from preferences, addAnchor appends an id and
 * rewrites the whole stored list, and containsAnchor only reads memory. The stored ids are visible
 * only after loadAnchors has run on an empty list.
 */
package com.zaltatro.android.kuqun.msgchat.greet;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.PrefsUtils;
import com.zaltatro.dorvatia.allinone.utils.JsonUtils2;

import java.util.ArrayList;
import java.util.List;

public class ReplyAnchorStore {
    // Anchor ids kept in memory and persisted as JSON in the preferences
    public static List<Long> anchorIds = new ArrayList();

    public static void loadAnchors() {
        List<Long> list = anchorIds;
        // Preferences are read only while the list is null or empty. If addAnchor runs first, the
        // list is no longer empty and the stored ids are never merged in.
        if (list == null || list.size() <= 0) {
            anchorIds = (List) JsonUtils2.fromJson(PrefsUtils.getString(AppContext.getContext(), "key_greet_reply_anchor_list", ""), new TypeToken<List<Long>>() {
            }.getType());
        }
    }

    public static void addAnchor(long j) {
        if (anchorIds == null) {
            anchorIds = new ArrayList();
        }
        // Duplicates are skipped, so the list behaves as a set. Without an application context
        // nothing is added, not even in memory.
        if (AppContext.getContext() == null || anchorIds.contains(Long.valueOf(j))) {
            return;
        }
        anchorIds.add(Long.valueOf(j));
        String a2 = JsonUtils2.toJson(anchorIds);
        // The id is already in memory at this point. If serialisation yields an empty string, only
        // the stored copy is left unchanged.
        if (TextUtils.isEmpty(a2)) {
            return;
        }
        PrefsUtils.putString(AppContext.getContext(), "key_greet_reply_anchor_list", a2);
    }

    public static boolean containsAnchor(long j) {
        // Zero and negative ids are never anchors. For example, containsAnchor(0) returns false
        // even when 0 is in the list.
        if (j <= 0L) {
            return false;
        }
        List<Long> list = anchorIds;
        if (list != null && list.size() != 0) {
            return anchorIds.contains(j);
        }
        return false;
    }
}
