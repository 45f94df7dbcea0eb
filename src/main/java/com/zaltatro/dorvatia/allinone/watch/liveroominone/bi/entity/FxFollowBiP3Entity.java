package com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * The extra (p3) parameters of a follow report: whom was followed, and the video or dynamic the
 * follow came from. Field names are the report's keys.
 */
public class FxFollowBiP3Entity implements BaseEntity {
    private long kugou_id;
    private String video_id;
    private int video_type;
    private String dynamics_id;
    private int dynamics_type;
    private long aid;
    private long rid;

    public FxFollowBiP3Entity(long kugouId) {
        this.kugou_id = kugouId;
    }

    public long getKugou_id() {
        return kugou_id;
    }

    public void setKugou_id(long kugou_id) {
        this.kugou_id = kugou_id;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public int getVideo_type() {
        return video_type;
    }

    public void setVideo_type(int video_type) {
        this.video_type = video_type;
    }

    public String getDynamics_id() {
        return dynamics_id;
    }

    public void setDynamics_id(String dynamics_id) {
        this.dynamics_id = dynamics_id;
    }

    public int getDynamics_type() {
        return dynamics_type;
    }

    public void setDynamics_type(int dynamics_type) {
        this.dynamics_type = dynamics_type;
    }

    /** The anchor of the room the follow came from. */
    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    /** The room the follow came from. */
    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }
}
