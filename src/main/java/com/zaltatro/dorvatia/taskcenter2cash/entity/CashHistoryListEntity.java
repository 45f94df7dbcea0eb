package com.zaltatro.dorvatia.taskcenter2cash.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the user's cash-out history: the records and whether a next page exists (1).
 */
public class CashHistoryListEntity implements BaseEntity {

    private List<CashHistoryEntity> list;
    private int hasNextPage;

    /** Never null; a page without records gives an empty list. */
    public List<CashHistoryEntity> getList() {
        return list != null ? list : new ArrayList<CashHistoryEntity>();
    }

    public int getHasNextPage() {
        return hasNextPage;
    }

    /** One cash-out record. */
    public static class CashHistoryEntity implements BaseEntity {
        private long recordId;
        /** 3: a record whose detail page can be opened. */
        private int type;
        /** How the cash was handled (see CashConductUtil). */
        private int conduct;
        private String title;
        private String amount;
        private String statusText;
        private long createTime;

        public long getRecordId() {
            return recordId;
        }

        public int getType() {
            return type;
        }

        public int getConduct() {
            return conduct;
        }

        public String getTitle() {
            return title;
        }

        public String getAmount() {
            return amount;
        }

        public String getStatusText() {
            return statusText;
        }

        /** Seconds since the epoch. */
        public long getCreateTime() {
            return createTime;
        }
    }
}
