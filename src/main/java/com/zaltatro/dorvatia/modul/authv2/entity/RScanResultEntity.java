package com.zaltatro.dorvatia.modul.authv2.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A scanned R-verification code: the account it was made for (kugouId, nickName) and the
 * verification order (transactionId, accessToken, scene, channel). Parsed by Gson from the scan
 * and passed back to the main page as a Parcelable.
 */
public class RScanResultEntity implements Parcelable, BaseEntity {

    public long kugouId;
    public String nickName = "";
    public String transactionId = "";
    public String accessToken = "";
    public String scene = "";
    public String channel = "";

    public RScanResultEntity() {
    }

    protected RScanResultEntity(Parcel in) {
        kugouId = in.readLong();
        nickName = in.readString();
        transactionId = in.readString();
        accessToken = in.readString();
        scene = in.readString();
        channel = in.readString();
    }

    public static final Creator<RScanResultEntity> CREATOR = new Creator<RScanResultEntity>() {
        @Override
        public RScanResultEntity createFromParcel(Parcel in) {
            return new RScanResultEntity(in);
        }

        @Override
        public RScanResultEntity[] newArray(int size) {
            return new RScanResultEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(kugouId);
        dest.writeString(nickName);
        dest.writeString(transactionId);
        dest.writeString(accessToken);
        dest.writeString(scene);
        dest.writeString(channel);
    }
}
