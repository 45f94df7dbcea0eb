/*
 * Turns a JSON status message string into an MvStatusInfo. Fields are filled only when the
 * top-level cmd is 370 and the content object carries a non-empty cmd. Any other well-formed
 * message yields an empty MvStatusInfo, while empty input or a parse failure yields null. The
 * content cmd decides where ids come from: "start" reads counters from content and the room id
 * from the top level. Every other cmd reads names and ids from content.data, and "finish" also
 * adds file details.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.module.mv.MvStatusInfo;
import com.zaltatro.dorvatia.allinone.utils.JsonValueUtils;

import org.json.JSONObject;

public class MvStatusParser {

    public static MvStatusInfo parseMvStatus(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        try {
            MvStatusInfo statusInfo = new MvStatusInfo();
            JSONObject json = new JSONObject(content);

            int c = json.optInt("cmd");
            if (c == 370) {
                // optJSONObject gives null when content is missing; the call on it then throws,
                // and the catch turns that into a null result.
                JSONObject contentJSON = json.optJSONObject("content");
                String cmd = contentJSON.optString("cmd");
                if (!TextUtils.isEmpty(cmd)) {
                    JSONObject dataJSON = contentJSON.optJSONObject("data");
                    long starId;
                    long userId;
                    long roomId;
                    if ("start".equals(cmd)) {
                        int countdown = contentJSON.optInt("countdownTime");
                        int overTime = contentJSON.optInt("overtime");
                        // For start, starid and userid fill the same fields that actoruserid and
                        // directoruserid fill for other commands.
                        starId = JsonValueUtils.getLong(dataJSON, "starid");
                        userId = JsonValueUtils.getLong(dataJSON, "userid");
                        roomId = JsonValueUtils.getLong(json, "roomid");
                        statusInfo.countdownTime = countdown;
                        statusInfo.overTime = overTime;
                    } else {
                        String actor = dataJSON.optString("actor");
                        starId = JsonValueUtils.getLong(dataJSON, "actoruserid");
                        String director = dataJSON.optString("director");
                        userId = JsonValueUtils.getLong(dataJSON, "directoruserid");
                        roomId = JsonValueUtils.getLong(dataJSON, "roomid");
                        String title = dataJSON.optString("title");
                        String thumbUrl = dataJSON.optString("thumburl");
                        if ("finish".equals(cmd)) {
                            int duration = dataJSON.optInt("duration");
                            String hash = dataJSON.optString("hashvalue");
                            long mvId = JsonValueUtils.getLong(dataJSON, "id");
                            int size = dataJSON.optInt("size");
                            statusInfo.duration = duration;
                            statusInfo.hash = hash;
                            statusInfo.mvId = mvId;
                            statusInfo.size = size;

                        }
                        statusInfo.actorName = actor;
                        statusInfo.directorName = director;
                        statusInfo.title = title;
                        statusInfo.thumbUrl = thumbUrl;
                        statusInfo.cmd = cmd;
                    }

                    // These run for every non-empty cmd. hash is set from hashvalue here,
                    // defaulting to an empty string, so start messages get it too.
                    long songId = JsonValueUtils.getLong(dataJSON, "songid");
                    String hashValue = dataJSON.optString("hashvalue", "");
                    long videoId = JsonValueUtils.getLong(dataJSON, "rvid");
                    statusInfo.hash = hashValue;
                    statusInfo.roomId = roomId;
                    statusInfo.videoId = videoId;
                    statusInfo.songId = songId;
                    statusInfo.actorUserId = starId;
                    statusInfo.directorUserId = userId;
                    statusInfo.cmd = cmd;

                }
            }

            return statusInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
