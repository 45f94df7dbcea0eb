/*
 * Gson-mapped record for one sub-game entry; the string fields default to empty and refreshMode to
 * 0 when the JSON omits them.
 */
package com.zaltatro.dorvatia.modul.livehall.entity;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class SubGameEntity implements BaseEntity {
    @SerializedName("subId")
    public int subId;
    @SerializedName("cid")
    public int cid;
    @SerializedName("subName")
    public String subName = "";
    @SerializedName("icon")
    public String icon = "";
    @SerializedName("refreshMode")
    public int refreshMode = 0;
    /**
     * Marked transient, so Gson neither reads nor writes this flag.
     */
    public transient boolean resize = false;
}
