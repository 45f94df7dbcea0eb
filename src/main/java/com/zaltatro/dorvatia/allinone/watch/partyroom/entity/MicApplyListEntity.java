package com.zaltatro.dorvatia.allinone.watch.partyroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * One page of the mic application list, with the total count and the viewer's own application.
 */
public class MicApplyListEntity implements BaseEntity {
    public int totalCount;
    public List<ApplyItem> applyList;
    public ApplyItem myselfListVO;

    /**
     * One application; index is its place in the queue.
     */
    public static class ApplyItem implements BaseEntity {
        public long kugouId;
        public long userId;
        public String userName = "";
        public int index;
    }
}
