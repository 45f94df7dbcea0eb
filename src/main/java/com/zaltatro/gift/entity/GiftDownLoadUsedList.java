/*
 * Records used resources as a set plus a total size. Entries compare and hash by resCode alone, so
 * the set keeps at most one entry per code and size plays no part in equality.
 */
package com.zaltatro.gift.entity;

import java.util.Set;

/**
 * 已使用（播放过）的动画资源记录，按 JSON 保存在本地：资源列表与总大小
 */
public class GiftDownLoadUsedList {
    public Set<GiftDownLoadUsedEntity> usedGift;
    /**
     * Nothing here keeps this equal to the sum of sizes in usedGift; code that adds or removes
     * entries must update it too.
     */
    public long totalSize;

    /**
     * 一个已使用的资源，以资源码区分
     */
    public static class GiftDownLoadUsedEntity {
        public String resCode;
        public long size;

        public GiftDownLoadUsedEntity(String resCode, long size) {
            this.resCode = resCode;
            this.size = size;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof GiftDownLoadUsedEntity)) {
                return false;
            }
            GiftDownLoadUsedEntity other = (GiftDownLoadUsedEntity) o;
            // Example: entries "a"/10 and "a"/20 are equal, so adding the second to a set already
            // holding the first leaves the set unchanged, with size 10.
            return resCode == null ? other.resCode == null : resCode.equals(other.resCode);
        }

        @Override
        public int hashCode() {
            return resCode == null ? 0 : resCode.hashCode();
        }
    }
}
