/*
 * Reply of a merge-use request: the shared status fields plus a data object. That object holds the
 * next prop item (JSON key next_dt), a timestamp and a start time. getTimeStamp reads the
 * timestamp from data and falls back to the base value 0 when data is absent.
 */
package com.zaltatro.android.kuqun.packprop.entity;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class PackPropMergeUseEntity extends PackPropBaseEntity {

    @SerializedName("data")
    private MergeUseResult data;


    public MergeUseResult getData() {
        return data;
    }

    public void setData(MergeUseResult data) {
        this.data = data;
    }

    /**
     * The int timestamp widens to long. A reply whose data is null gives 0 through the base.
     */
    @Override
    public long getTimeStamp() {
        return data != null ? data.getTimestamp() : super.getTimeStamp();
    }

    public static class MergeUseResult implements BaseEntity {

        @SerializedName("next_dt")
        private PackagePropItem nextPropItem;
        private int timestamp;
        private int starttime;

        public int getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        public int getStartTime() {
            return starttime;
        }

        /**
         * Writes starttime, which getStartTime reads.
         */
        public void setStarTime(int starTime) {
            this.starttime = starTime;
        }

        public PackagePropItem getNextPropItem() {
            return nextPropItem;
        }

        public void setNextPropItem(PackagePropItem nextPropItem) {
            this.nextPropItem = nextPropItem;
        }
    }
}
