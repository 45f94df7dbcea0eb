/*
 * Holds the parameters of one identity-certification attempt (transaction id, scene code, channel,
 * token, partner id, retry count, scene and an optional risk-verify payload) and carries them
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order. mScene is parcelled between certifyCount and the nested
 * parcelable, so any new field has to be added at the same position in both places.
 */
package com.zaltatro.dorvatia.modul.authv2.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

public class CertificationEntity implements Parcelable, BaseEntity {
    /**
     * The three channel values that BaseAuthContext compares against certChannel to choose a
     * verification strategy.
     */
    public static final String TYPE_KG = "KU_GOU_RISK";
    public static final String TYPE_ZM = "ZMYZ";
    public static final String TYPE_ALI = "ALI_CLOUD";

    public String transactionId = ""; // 认证ID
    public String appCode = ""; // 认证场景
    public String certChannel = ""; // 认证方式
    public String certToken = ""; // 认证token
    public String merchantId = ""; // 合作方Id
    /**
     * Starts at -1 and is set by none of the constructors, so only the Parcel path or direct
     * assignment changes it.
     */
    public int certifyCount = -1;
    public VertifyEntity.RiskCertifyInfo kugouRiskCertificationInfo = null;

    public CertificationEntity(String appCode, String transactionId, String certChannel, String certToken, String merchantId, VertifyEntity.RiskCertifyInfo kugouRiskCertificationInfo) {
        this.appCode = appCode;
        this.transactionId = transactionId;
        this.certChannel = certChannel;
        this.certToken = certToken;
        this.merchantId = merchantId;
        this.kugouRiskCertificationInfo = kugouRiskCertificationInfo;
    }

    public CertificationEntity() {
    }

    public CertificationEntity(String transactionId, String appCode) {
        this.transactionId = transactionId;
        this.appCode = appCode;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A string written as null comes
     * back as null here, replacing the empty-string default.
     */
    protected CertificationEntity(Parcel in) {
        transactionId = in.readString();
        appCode = in.readString();
        certChannel = in.readString();
        certToken = in.readString();
        merchantId = in.readString();
        certifyCount = in.readInt();
        mScene = in.readString();
        // Uses the nested class's loader so the risk info can be rebuilt in the receiving
        // component. A null written by writeParcelable reads back as null.
        kugouRiskCertificationInfo = in.readParcelable(VertifyEntity.RiskCertifyInfo.class.getClassLoader());
    }

    public static final Creator<CertificationEntity> CREATOR = new Creator<CertificationEntity>() {
        @Override
        public CertificationEntity createFromParcel(Parcel in) {
            return new CertificationEntity(in);
        }

        @Override
        public CertificationEntity[] newArray(int size) {
            return new CertificationEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionId);
        dest.writeString(appCode);
        dest.writeString(certChannel);
        dest.writeString(certToken);
        dest.writeString(merchantId);
        dest.writeInt(certifyCount);
        dest.writeString(mScene);
        dest.writeParcelable(kugouRiskCertificationInfo, flags);
    }

    /**
     * BaseAuthContext fills this from the auth entity's scene. Although it is declared last, it is
     * parcelled right after certifyCount.
     */
    public String mScene = "";
}
