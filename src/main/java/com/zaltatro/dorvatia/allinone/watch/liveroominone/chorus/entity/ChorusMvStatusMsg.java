package com.zaltatro.dorvatia.allinone.watch.liveroominone.chorus.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Socket push of the chorus MV recording state (cmd 300438).
 */
public class ChorusMvStatusMsg implements BaseEntity {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content implements BaseEntity {
        /** 1 while the chorus MV is being recorded. */
        private int recordStatus;

        public int getRecordStatus() {
            return recordStatus;
        }
    }
}
