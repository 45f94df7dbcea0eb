/*
 * Gson target for the classify tabs response: the JSON "navs" array fills tabInfos, which starts
 * empty, so an absent key leaves an empty list rather than null.
 */
package com.zaltatro.android.kuqun.main.entity;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;

public class KuQunClassifyTabsEntity implements BaseEntity {
    public int errcode;
    public String error;
    public int status;
    public int timestamp;
    @SerializedName("navs")
    public ArrayList<KuQunClassifyTabInfo> tabInfos = new ArrayList();
}
