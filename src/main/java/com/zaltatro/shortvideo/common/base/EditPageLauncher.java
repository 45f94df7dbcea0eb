package com.zaltatro.shortvideo.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltatro.common.route.RouteRegistry;
import com.zaltatro.shortvideo.controller.SessionManager;
import com.zaltatro.shortvideo.entity.RecordSession;
import com.zaltatro.shortvideoapp.module.videoedit.entity.VideoEditPlayParam;
import com.zaltatro.shortvideoapp.module.videotemplate.ImportMaterial;
import com.zaltatro.shortvideoapp.module.videotemplate.model.entity.BeatEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the video edit page for a session whose materials were merged into it (callers run
 * VideoImportUtil.mergeVideos first). The session becomes the current one; from goes to the page
 * as key_src and extras as its intent extras.
 */
public class EditPageLauncher {
    /** Route of the edit page in RouteRegistry. */
    public static final String ROUTE_VIDEO_EDIT = "VideoEditActivity";
    public static final String KEY_SRC = "key_src";

    /**
     * The materials are those already merged into session; the page reads them from the session's
     * beat entity (a template's, or a plain one made here from the materials).
     * extraArg and extraCallback are passed null by every caller. Returns false when no edit page
     * is registered or there is no session.
     */
    public static boolean launch(Context context, RecordSession session, List<?> materials, Object extraArg, int from,
                                 Object extraCallback, Bundle extras) {
        if (context == null || session == null) {
            return false;
        }
        String className = RouteRegistry.getActivityClassName(ROUTE_VIDEO_EDIT);
        if (className == null) {
            return false;
        }
        if (session.getBeatEntity() == null) {
            // A plain import (no template): the page edits the merged materials in their order.
            BeatEntity beat = new BeatEntity();
            for (Object material : materials != null ? materials : new ArrayList<>()) {
                if (material instanceof ImportMaterial) {
                    VideoEditPlayParam param = new VideoEditPlayParam();
                    ((ImportMaterial) material).copyTo(param);
                    param.itemIndex = beat.mEditPlayParamList.size();
                    beat.mEditPlayParamList.add(param);
                }
            }
            session.setBeatEntity(beat);
            // The materials were uploaded (origin 2); publishing merges them into the convert path.
            session.setOrigin(2);
            session.setConvertPath(session.generateTempMp4File());
        }
        SessionManager.getInstance().replaceSession(session);
        Intent intent = new Intent();
        intent.setClassName(context, className);
        intent.putExtra(KEY_SRC, from);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
