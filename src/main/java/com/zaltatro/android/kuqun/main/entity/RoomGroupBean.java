/*
 * Extends RoomBaseInfo with group fields: weight, type, status, a title, a cover, a description,
 * black tips and labels. The class adds no behavior.
 */
package com.zaltatro.android.kuqun.main.entity;

import java.util.List;

/**
 * 酷群
 */
public class RoomGroupBean extends RoomBaseInfo {

    public int weight;

    public int type;

    public int status;

    /**
     * 群状态（state_status）
     */
    public int stateStatus;

    /**
     * 群标题
     */
    public String groupTitle;

    /**
     * 群头像
     */
    public String cover;

    /**
     * 房间描述
     */
    public String description;

    /**
     * 拉黑提示（black_tips）
     */
    public String blackTips;

    public List<KuQunLabels> labels;



}
