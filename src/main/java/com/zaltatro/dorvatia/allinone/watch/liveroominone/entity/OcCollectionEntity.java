/*
 * Holds a collection summary with owner details and a total. The getters normalise their values: a
 * null string comes back as "", and a negative total comes back as 0.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class OcCollectionEntity implements BaseEntity {

    private String userLogo = "";

    private String channelName = "";

    private String nickName = "";

    private int total;

    private int roomId;

    private long kugouId;

    public String getUserLogo() {
        return userLogo == null ? "" : userLogo;
    }

    public String getChannelName() {
        return channelName == null ? "" : channelName;
    }

    /**
     * Clamps at zero, so a stored total of -3 reads as 0 and 5 reads as 5.
     */
    public int getTotal() {
        return Math.max(0, total);
    }
}
