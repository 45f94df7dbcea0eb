/*
 * Bundles what a negative-report action needs about one list item: the NegativeReport handler, the
 * view the action came from, the item's visible position and its video id. All values are set at
 * construction and read back through getters. videoId is also exposed as a public field.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity;

import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.modul.mainframe.report.NegativeReport;

public class SvNegativeReportConfigEntity implements BaseEntity {
    private NegativeReport negativeReport;
    private View negativeReportTv;
    /**
     * The caller supplies this position; nothing in this class checks its range.
     */
    private int visiblePosition;
    public String videoId = "";

    public SvNegativeReportConfigEntity(NegativeReport negativeReport, View negativeReportTv, int visiblePosition, String videoId) {
        this.negativeReport = negativeReport;
        this.negativeReportTv = negativeReportTv;
        this.visiblePosition = visiblePosition;
        this.videoId = videoId;
    }

    public NegativeReport getNegativeReport() {
        return this.negativeReport;
    }

    public View getNegativeReportTv() {
        return this.negativeReportTv;
    }

    public int getVisiblePosition() {
        return this.visiblePosition;
    }

    public String getVideoId() {
        return this.videoId;
    }
}
