/*
 * Packs the details of a short-video negative report into two strings. getP1 gives the report
 * page. getP2 gives a JSON object naming the dynamic, the video, the publisher and the current
 * viewer.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;

import org.json.JSONException;
import org.json.JSONObject;

public class SvNegativeReportBiEntity implements BaseEntity {
    private String dynamicId = "";
    private String publisherId = "";
    private String reportPage = "";
    private String videoId = "";

    public SvNegativeReportBiEntity(String reportPage, String dynamicId, String videoId, String publisherId) {
        this.reportPage = reportPage;
        this.dynamicId = dynamicId;
        this.videoId = videoId;
        this.publisherId = publisherId;
    }

    public String getP1() {
        return this.reportPage;
    }

    public String getP2() {
        // Built fresh on each call, so the viewer id reflects whichever user is logged in at that
        // moment.
        JSONObject json = new JSONObject();
        try {
            json.put("dynamicid", this.dynamicId);
            json.put("videoid", this.videoId);
            json.put("publisherid", this.publisherId);
            json.put("viewerid", String.valueOf(GlobalUser.getUserId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
