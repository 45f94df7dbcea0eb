/*
 * Holds a song status response: status and pay fields, compose and original-vocal privilege
 * values, several hashes, a template address, a server error code and a nested
 * SingleSongBuyTranPram. It is Parcelable, and CREATOR rebuilds it from a Parcel. Most accessors
 * store and return fields unchanged. getFeatureHash maps null or "0" to an empty string, and the
 * two String privilege fields are turned into ints when read. writeToParcel and the Parcel
 * constructor must process the same fields in the same order, and that order differs from the
 * order in which the fields are declared.
 */
package com.zaltatro.dto.sing.song.newsongs;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.ktv.framework.common.entity.SingleSongBuyTranPram;

public class RespSongStatus implements Parcelable, BaseEntity {
    private int status;
    private String statusDesc;
    private int payType;
    private String payDesc;
    private int needEvaluate;
    private int isFreq;
    /**
     * 歌曲featureHash
     */
    private String featureHash;
    /**
     * 作曲权限状态
     */
    private String composePrivilege;
    /**
     * 原唱权限状态
     */
    private String accOriginPrivilege;
    /**
     * 作曲未领取权限的弹窗描述
     */
    private String composePriDesc;
    /**
     * 原唱未领取权限的弹窗描述
     */
    private String accOriginPriDesc;

    /**
     * Int-valued privilege fields, kept apart from the String-valued composePrivilege and
     * accOriginPrivilege; their getters return them unchanged.
     */
    private int comOriginPrivilege;

    private int accoOriginPrivilege;

    private int reportTypeValue;
    /**
     * 版权是否来自会员
     */
    private int memberPrivilege;

    /**
     * 是否可以继续下一步版权状态下唱歌
     */
    private int unableNextStep;

    private String composeHash;

    private String accOriginHash;
    /**
     * 录制模板地址
     */
    private String topicUrl;

    private int buyIgnoreVIP;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public RespSongStatus() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or reordering a field on one side only shifts every later value
     * into the wrong field.
     */
    protected RespSongStatus(Parcel in) {
        status = in.readInt();
        statusDesc = in.readString();
        payType = in.readInt();
        payDesc = in.readString();
        needEvaluate = in.readInt();
        isFreq = in.readInt();
        composePrivilege = in.readString();
        accOriginPrivilege = in.readString();
        composePriDesc = in.readString();
        accOriginPriDesc = in.readString();
        comOriginPrivilege = in.readInt();
        accoOriginPrivilege = in.readInt();
        featureHash = in.readString();
        reportTypeValue = in.readInt();
        memberPrivilege = in.readInt();
        unableNextStep = in.readInt();
        composeHash = in.readString();
        accOriginHash = in.readString();
        topicUrl = in.readString();
        buyIgnoreVIP = in.readInt();
        // The class loader of RespSongStatus is used to find the nested object's class; a null
        // written by writeToParcel comes back as null.
        singleSongBuyTranPram = in.readParcelable(RespSongStatus.class.getClassLoader());
        serverError = in.readInt();
    }
    /**
     * Declared after the Parcel constructor but still parceled, as the last int on both sides.
     */
    private int serverError;

    public int getServerError() {
        return serverError;
    }

    public void setServerError(int serverError) {
        this.serverError = serverError;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public int getNeedEvaluate() {
        return needEvaluate;
    }

    public void setNeedEvaluate(int needEvaluate) {
        this.needEvaluate = needEvaluate;
    }

    public int getIsFreq() {
        return isFreq;
    }

    public void setIsFreq(int isFreq) {
        this.isFreq = isFreq;
    }

    public String getFeatureHash() {
        // Both null and the literal "0" count as no hash, so callers always get a non-null string:
        // for example, "0" returns "" while "a1b2" returns "a1b2" unchanged.
        if (featureHash == null || "0".equals(featureHash)) {
            return "";
        }
        return featureHash;
    }

    public void setFeatureHash(String featureHash) {
        this.featureHash = featureHash;
    }

    public int getComposePrivilege() {
        // Stored as a String but read as an int through StringUtil.parseInt with 1 as its second
        // argument; the raw string, not the int, is what gets parceled.
        return StringUtil.parseInt(composePrivilege, 1);
    }

    public void setComposePrivilege(String composePrivilege) {
        this.composePrivilege = composePrivilege;
    }

    public int getAccOriginPrivilege() {
        // Same conversion as getComposePrivilege, with 1 as the second argument to
        // StringUtil.parseInt.
        return StringUtil.parseInt(accOriginPrivilege, 1);
    }

    public void setAccOriginPrivilege(String accOriginPrivilege) {
        this.accOriginPrivilege = accOriginPrivilege;
    }

    public String getComposePriDesc() {
        return composePriDesc;
    }

    public void setComposePriDesc(String composePriDesc) {
        this.composePriDesc = composePriDesc;
    }

    public String getAccOriginPriDesc() {
        return accOriginPriDesc;
    }

    public void setAccOriginPriDesc(String accOriginPriDesc) {
        this.accOriginPriDesc = accOriginPriDesc;
    }

    public int getComOriginPrivilege() {
        return comOriginPrivilege;
    }

    public void setComOriginPrivilege(int comOriginPrivilege) {
        this.comOriginPrivilege = comOriginPrivilege;
    }

    public int getAccoOriginPrivilege() {
        return accoOriginPrivilege;
    }

    public void setAccoOriginPrivilege(int accoOriginPrivilege) {
        this.accoOriginPrivilege = accoOriginPrivilege;
    }

    public int getReportTypeValue() {
        return reportTypeValue;
    }

    public void setReportTypeValue(int reportTypeValue) {
        this.reportTypeValue = reportTypeValue;
    }

    public int getMemberPrivilege() {
        return memberPrivilege;
    }

    public void setMemberPrivilege(int memberPrivilege) {
        this.memberPrivilege = memberPrivilege;
    }

    public int getUnableNextStep() {
        return unableNextStep;
    }

    public void setUnableNextStep(int unableNextStep) {
        this.unableNextStep = unableNextStep;
    }

    public String getComposeHash() {
        return composeHash;
    }

    public void setComposeHash(String composeHash) {
        this.composeHash = composeHash;
    }

    public String getAccOriginHash() {
        return accOriginHash;
    }

    public void setAccOriginHash(String accOriginHash) {
        this.accOriginHash = accOriginHash;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    public SingleSongBuyTranPram getSingleSongBuyTranPram() {
        return singleSongBuyTranPram;
    }

    public void setSingleSongBuyTranPram(SingleSongBuyTranPram singleSongBuyTranPram) {
        this.singleSongBuyTranPram = singleSongBuyTranPram;
    }

    public int getBuyIgnoreVIP() {
        return buyIgnoreVIP;
    }

    public void setBuyIgnoreVIP(int buyIgnoreVIP) {
        this.buyIgnoreVIP = buyIgnoreVIP;
    }

    /**
     * Nested Parcelable, written with writeParcelable and read with readParcelable, placed between
     * buyIgnoreVIP and serverError in the parcel order.
     */
    private SingleSongBuyTranPram singleSongBuyTranPram;

    /**
     * Rebuilds instances through the Parcel constructor; newArray only sizes an array of nulls.
     */
    public static final Creator<RespSongStatus> CREATOR = new Creator<RespSongStatus>() {
        @Override
        public RespSongStatus createFromParcel(Parcel in) {
            return new RespSongStatus(in);
        }

        @Override
        public RespSongStatus[] newArray(int size) {
            return new RespSongStatus[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(statusDesc);
        dest.writeInt(payType);
        dest.writeString(payDesc);
        dest.writeInt(needEvaluate);
        dest.writeInt(isFreq);
        dest.writeString(composePrivilege);
        dest.writeString(accOriginPrivilege);
        dest.writeString(composePriDesc);
        dest.writeString(accOriginPriDesc);
        dest.writeInt(comOriginPrivilege);
        dest.writeInt(accoOriginPrivilege);
        dest.writeString(featureHash);
        dest.writeInt(reportTypeValue);
        dest.writeInt(memberPrivilege);
        dest.writeInt(unableNextStep);
        dest.writeString(composeHash);
        dest.writeString(accOriginHash);
        dest.writeString(topicUrl);
        dest.writeInt(buyIgnoreVIP);
        // flags are passed through so the nested object's own writeToParcel receives them.
        dest.writeParcelable(singleSongBuyTranPram, flags);
        dest.writeInt(serverError);
    }
}
