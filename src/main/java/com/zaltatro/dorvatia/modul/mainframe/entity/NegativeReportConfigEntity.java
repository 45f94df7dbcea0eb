/*
 * Groups what a negative-report action needs: the NegativeReport object, the view it was opened
 * from, the visible list position, a room id, two user ids and a follow-check flag.
 */
package com.zaltatro.dorvatia.modul.mainframe.entity;

import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.modul.mainframe.report.NegativeReport;

public class NegativeReportConfigEntity implements BaseEntity {
    private NegativeReport negativeReport;
    /**
     * Keeps a reference to the view. It is the only field besides checkFollow with a setter, so it
     * can be swapped after construction.
     */
    private View negativeReportTv;
    private int visiblePosition;
    private int roomId;
    private long kugouId;
    private long userId;
    private boolean checkFollow;

    /**
     * Sets every field but checkFollow, which stays false until setCheckFollow is called.
     */
    public NegativeReportConfigEntity(NegativeReport negativeReport, View negativeReportTv, int visiblePosition, int roomId, long kugouId, long userId) {
        this.negativeReport = negativeReport;
        this.negativeReportTv = negativeReportTv;
        this.visiblePosition = visiblePosition;
        this.roomId = roomId;
        this.kugouId = kugouId;
        this.userId = userId;
    }

    public NegativeReport getNegativeReport() {
        return negativeReport;
    }

    public int getVisiblePosition() {
        return visiblePosition;
    }

    public int getRoomId() {
        return roomId;
    }

    public long getKugouId() {
        return kugouId;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isCheckFollow() {
        return checkFollow;
    }

    public void setCheckFollow(boolean checkFollow) {
        this.checkFollow = checkFollow;
    }

    public View getNegativeReportTv() {
        return negativeReportTv;
    }

    public void setNegativeReportTv(View negativeReportTv){
        this.negativeReportTv = negativeReportTv;
    }
}
