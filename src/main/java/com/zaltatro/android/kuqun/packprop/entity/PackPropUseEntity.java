/*
 * Reply of a prop use request: the shared status fields plus data holding a timestamp, a prop type
 * and box info. The file also holds the Accumulation type that BoxInfoBean refers to. getTimeStamp
 * reads from data and falls back to the base value 0 when data is null.
 */
package com.zaltatro.android.kuqun.packprop.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class PackPropUseEntity extends PackPropBaseEntity {

    private UseResult data;

    public UseResult getData() {
        return data;
    }

    public void setData(UseResult data) {
        this.data = data;
    }

    @Override
    public long getTimeStamp() {
        // The int timestamp widens to long.
        return data != null ? data.getTimestamp() : super.getTimeStamp();
    }

    public static class UseResult implements BaseEntity {
        private int timestamp;
        private int prop_type;
        /**
         * Reached through getBoxInfoBean and setBoxInfoBean, even though the field itself is named
         * boxinfo.
         */
        private BoxInfoBean boxinfo;

        public int getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        public int getProp_type() {
            return prop_type;
        }

        public void setProp_type(int prop_type) {
            this.prop_type = prop_type;
        }

        public BoxInfoBean getBoxInfoBean() {
            return boxinfo;
        }

        public void setBoxInfoBean(BoxInfoBean boxInfoBean) {
            this.boxinfo = boxInfoBean;
        }
    }

    /**
     * A count of times, a daily count and an image string. BoxInfoBean returns one of these from
     * getAccumulation.
     */
    public static class Accumulation implements BaseEntity {
        public int times;
        public int daily_cnt;
        public String img;
    }
}
