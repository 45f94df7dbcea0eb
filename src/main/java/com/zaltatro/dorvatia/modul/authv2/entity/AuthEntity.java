package com.zaltatro.dorvatia.modul.authv2.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One real-name verification order: its transaction id, the access token to fetch the cert token
 * with, the scene and channel it was opened for. Parsed by Gson from the scan result and passed
 * between pages as a Parcelable.
 */
public class AuthEntity implements Parcelable, BaseEntity {

    public String transactionId = "";
    public String accessToken = "";
    public String scene = "";
    public String channel = "";
    public String appCode = "";
    public boolean isShowRetry = true;
    public boolean isFinishActivity;

    public AuthEntity() {
    }

    public AuthEntity(String transactionId, String appCode) {
        this.transactionId = transactionId;
        this.appCode = appCode;
    }

    protected AuthEntity(Parcel in) {
        transactionId = in.readString();
        accessToken = in.readString();
        scene = in.readString();
        channel = in.readString();
        appCode = in.readString();
        isShowRetry = in.readByte() != 0;
        isFinishActivity = in.readByte() != 0;
    }

    public static final Creator<AuthEntity> CREATOR = new Creator<AuthEntity>() {
        @Override
        public AuthEntity createFromParcel(Parcel in) {
            return new AuthEntity(in);
        }

        @Override
        public AuthEntity[] newArray(int size) {
            return new AuthEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionId);
        dest.writeString(accessToken);
        dest.writeString(scene);
        dest.writeString(channel);
        dest.writeString(appCode);
        dest.writeByte((byte) (isShowRetry ? 1 : 0));
        dest.writeByte((byte) (isFinishActivity ? 1 : 0));
    }
}
