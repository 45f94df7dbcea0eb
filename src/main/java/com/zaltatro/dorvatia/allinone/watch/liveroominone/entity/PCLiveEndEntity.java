/*
 * Holds the end-of-broadcast summary for a PC live: host id, name, avatar and viewer count, as
 * public fields that also have getters.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * pc结束直播实体
 *
 */
public class PCLiveEndEntity implements BaseEntity {
   public long kugouId;
   public String userName;
   public String userLogo;
   public long viewerNum;

   public long getKugouId() {
      return kugouId;
   }

   public String getUserName() {
      return userName;
   }

   public String getUserLogo() {
      return userLogo;
   }

   public long getViewerNum() {
      return viewerNum;
   }
}
