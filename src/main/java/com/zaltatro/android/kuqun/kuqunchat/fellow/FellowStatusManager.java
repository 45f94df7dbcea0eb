/*
 * Holds fellow-star state for the whole process as a lazily created singleton: the latest seat
 * status, a room notice builder with its position, and a version field. The version stores the
 * group id last synced from GroupStatusManager, so isUpToDate, syncVersion, resetVersion and
 * reportSeatInfo all compare it with the current group id. reportSeatInfo uses that comparison to
 * send its exposure statistic once per group. applyFellowInfo copies score and title from the seat
 * status list onto a seat info object.
 */
package com.zaltatro.android.kuqun.kuqunchat.fellow;

import com.zaltatro.android.kuqun.kuqunMembers.Data.GroupStatusManager;
import com.zaltatro.android.kuqun.kuqunchat.entities.FellowRoomSeatStatusEntity;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunNoticeBuilder;
import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 房间状态类，用来存储老乡之星的相关信息
 */
public class FellowStatusManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile FellowStatusManager instance;
    private String tag = "KuqunFellowStatusManager";
    private FellowRoomSeatStatusEntity seatStatus;

    /**
     * Stays -1 until setRoomInfo is called.
     */
    private int position = -1;
    private KuqunNoticeBuilder roomInfo;
    /**
     * Stores a group id rather than a counter; 0 after resetVersion, so the next comparison treats
     * any non-zero group as new.
     */
    private int version = 0;

    public static FellowStatusManager getInstance() {
        if (instance == null) {
            synchronized (FellowStatusManager.class) {
                if (instance == null) {
                    instance = new FellowStatusManager();
                }
            }
        }
        return instance;
    }

    /**
     * Clears only the seat status; version, roomInfo and position are kept.
     */
    public void release() {
        if (KgLog.isLogEnabled()) {
            KgLog.logDebugWithTag(tag, "release:" + KgLog.buildStackTrace("KuqunFellowStatusManager - release"));
        }
        seatStatus = null;
    }

    public void resetVersion() {
        version = 0;
    }

    public void setSeatStatus(FellowRoomSeatStatusEntity s) {
        seatStatus = s;
    }

    public FellowRoomSeatStatusEntity getSeatStatus() {
        return seatStatus;
    }

    public boolean isUpToDate() {
        return version == GroupStatusManager.getInstance().getGroupId();
    }

    public void syncVersion() {
        version = GroupStatusManager.getInstance().getGroupId();
    }

    /**
     * 位置曝光上报，同一个群只上报一次
     */
    public void reportSeatInfo(String rawExtend) {
        // Example: version 0 and group 123 send the report and set version to 123. A second call
        // while the group is still 123 does nothing, and after resetVersion the next call reports
        // again. isUpToDate and syncVersion share this field.
        if (version != GroupStatusManager.getInstance().getGroupId()) {
            version = GroupStatusManager.getInstance().getGroupId();
            AdapterManager.getFactory().getStatisticsAdapter().reportStat(AppContext.getContext(), "ys_cityroom_enter_location_show",
                    rawExtend);
            if (KgLog.isLogEnabled()) {
                KgLog.logDebugWithTag("mhs", "reportSeatInfo");
            }
        }
    }

    // 用老乡之星列表中的积分和头衔更新麦位信息
    public void applyFellowInfo(KuQunMultiLiveSeatInfo info) {
        if (info == null) {
            return;
        }
        // Seat info is changed only when isCategoryHOrI is true.
        if (GroupStatusManager.getInstance().isCategoryHOrI()) {
            // Every entry whose kugouId equals the member id overwrites the seat, so if several
            // entries match, the last one wins. The vote is cast to int.
            for (int i = 0; i < FellowStatusManager.getInstance().getUserInfoList().size(); i++) {
                FellowRoomSeatStatusEntity.FellowUserInfo item =
                        FellowStatusManager.getInstance().getUserInfoList().get(i);
                if (item != null && item.kugouId == info.getMemberId()) {
                    info.setGlamour((int) item.vote);
                    info.setNickName(item.userExtraTitle);
                }
            }
        }
    }

    public List<FellowRoomSeatStatusEntity.FellowUserInfo> getUserInfoList() {
        // Returns the stored list itself when it has entries, otherwise a new empty list, so
        // callers never get null.
        if (seatStatus != null && seatStatus.userInfoList != null && seatStatus.userInfoList.size() > 0) {
            return seatStatus.userInfoList;
        }
        return new ArrayList<FellowRoomSeatStatusEntity.FellowUserInfo>();
    }

    public void setRoomInfo(KuqunNoticeBuilder builder, int position) {
        this.roomInfo = builder;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public KuqunNoticeBuilder getRoomInfo() {
        return roomInfo;
    }


}
