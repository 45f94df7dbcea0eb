package com.zaltatro.android.kuqun.adh5;

import java.util.List;

/**
 * The H5 ad list of the kuqun rooms: the server time and the ads with their page url, where they
 * show (action bits) and when.
 */
public class KuqunAdH5Result {

    public int status;
    private long timestamp;
    private List<KuqunAdH5Item> data;

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public List<KuqunAdH5Item> getData() {
        return data;
    }

    public static class KuqunAdH5Item {
        private String url;
        /** Where the ad shows: bits 1, 2 and 4 of the list, or the list it was filed under. */
        private int action;
        /** 1 for an ad shown a limited number of times (count). */
        private int type;
        private int count;
        /** The room the ad belongs to, 0 for every room. */
        private int roomId;
        private long startTime;
        private long endTime;
        /** Hours an ad stays hidden after it was shown. */
        private int limitTime;
        /** End (server seconds) of the interval in which count shows are allowed. */
        private long intervalEndTime;

        /**
         * A copy of the ad filed under the given list.
         */
        public KuqunAdH5Item cloneItem(int action) {
            KuqunAdH5Item item = new KuqunAdH5Item();
            item.url = url;
            item.action = action;
            item.type = type;
            item.count = count;
            item.roomId = roomId;
            item.startTime = startTime;
            item.endTime = endTime;
            item.limitTime = limitTime;
            item.intervalEndTime = intervalEndTime;
            return item;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getCount() {
            return count;
        }

        public int getRoomId() {
            return roomId;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getLimitTime() {
            return limitTime;
        }

        public long getIntervalEndTime() {
            return intervalEndTime;
        }
    }
}
