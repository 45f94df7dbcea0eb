/*
 * Asks the server for one page of the audience that a star's singing drew into the room, as a GET
 * request, and hands the parsed AttractedAudienceListEntity to the caller's callback.
 */
package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab.proxyview;

import android.app.Activity;

import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.allinone.network.ObjectCallback;
import com.zaltatro.dorvatia.core.common.http.HttpClientFactory;

/**
 * The audience drawn into the room by a star's singing (star by kugouId; 0: the signed-in user,
 * who is the star).
 */
class AttractedAudienceProtocol {

    private static final String URL = "https://api.example/mfx/realsing/attracted_audience/list";

    /**
     * A starKugouId of 0 or below sends the signed-in user's kugou id instead, so the star can ask
     * for their own audience. The referenceKey is the activity's class, or null when no activity
     * is given.
     */
    static void request(Activity activity, long starKugouId, int page, int pageSize, ObjectCallback<AttractedAudienceListEntity> callback) {
        HttpClientFactory.newDefaultClient()
                .url(URL)
                .referenceKey(activity != null ? activity.getClass() : null)
                .param("appid", AppFacade.getAppId())
                .param("starKugouId", starKugouId > 0 ? starKugouId : GlobalUser.getKugouId())
                .param("page", page)
                .param("pageSize", pageSize)
                .get()
                .execute(callback);
    }
}
