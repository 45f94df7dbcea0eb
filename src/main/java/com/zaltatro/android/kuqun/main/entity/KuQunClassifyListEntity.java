/*
 * Gson target for a classify list response: the JSON "items" array fills mChildBeanArrayList and
 * "settings" fills settings, while the other fields match keys by their own names.
 */
package com.zaltatro.android.kuqun.main.entity;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;

public class KuQunClassifyListEntity implements BaseEntity {
    public int errorCode;
    public String errorMsg;
    @SerializedName("items")
    public ArrayList<MiniChildBean> mChildBeanArrayList = new ArrayList();
    public ArrayList<PosChildBean> mRecommendBeanArrayList;
    public int nextPage;
    @SerializedName("settings")
    public KuQunSettings settings;
    public int status;
    public int total;
}
