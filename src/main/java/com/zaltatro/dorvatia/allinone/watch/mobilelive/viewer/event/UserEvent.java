/*
 * Parses a JSON object into a sync entity at construction, optionally setting that entity's index
 * to a step number.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.event;

import com.zaltatro.dorvatia.allinone.common.base.BaseMarker;
import com.zaltatro.dorvatia.allinone.watch.mobilelive.user.helper.LyricSyncHelper;

import org.json.JSONObject;

public class UserEvent implements BaseMarker {
    public final LyricSyncHelper.SyncEntity userInfo;

    public UserEvent(JSONObject userInfoJson) {
        this.userInfo = LyricSyncHelper.parse(userInfoJson);
    }

    public UserEvent(JSONObject userInfoJson, int step) {
        this.userInfo = LyricSyncHelper.parse(userInfoJson);
        // The null check applies the step only when parse returns an entity; otherwise userInfo
        // stays null and the step is dropped.
        LyricSyncHelper.SyncEntity syncEntity = this.userInfo;
        if (syncEntity != null) {
            syncEntity.index = step;
        }
    }
}
