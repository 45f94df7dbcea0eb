package com.zaltatro.android.kuqun.packprop.entity;

import java.util.List;

public final class PackPropPanelData {
    public PackPropLimit limit;
    public List<PackagePropItem> bagItems;
    public List<PackagePropItem> giftItems;
    public PackPropDetail current;

    public List<PackagePropItem> useItems;
    public List<PackagePropItem> boxItems;

    public boolean hasValidCurrent() {
        // Only a current detail with propId 1, the same value as PropType.GIFT_BEAN, counts as
        // valid. A null current counts as invalid.
        return current != null && current.getPropId() == 1;
    }

    public static class PackPropDetail {

        private String name;
        private long count;
        private int level;
        private int propId;

        /**
         * Built from the prop list reply: propId takes its status (1 is a good reply), name its
         * error text, count its server time and level its error code.
         */
        public PackPropDetail(int propId, String name, long count, int level) {
            this.propId = propId;
            this.name = name;
            this.count = count;
            this.level = level;
        }

        public int getPropId() {
            return propId;
        }

        public long getCount() {
            return count;
        }
    }

    public static class PackPropLimit {
        public int min;
        public int max;
        /**
         * Starts disabled, whatever min and max are given.
         */
        public boolean enabled = false;

        public PackPropLimit(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }
}
