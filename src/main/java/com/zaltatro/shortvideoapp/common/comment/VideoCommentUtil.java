package com.zaltatro.shortvideoapp.common.comment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the comment written into a produced video's metadata: where the recording came from and
 * which camera took it.
 */
public class VideoCommentUtil {

    public static String buildComment(int origin, int cameraFacing) {
        JSONObject comment = new JSONObject();
        try {
            comment.put("origin", origin);
            comment.put("cameraFacing", cameraFacing);
        } catch (JSONException e) {
            return "";
        }
        return comment.toString();
    }
}
