package com.zaltatro.dorvatia.allinone.idauth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One identity authentication in progress: the transaction the server opened and the app it is
 * for, what the user entered (name, ID card number, phone, captcha), the token of the face check,
 * and where the flow stands. It travels between the authentication pages in intents.
 */
public class AuthEntity implements Parcelable {
    public String transactionId;
    public String appCode;
    public String name;
    /** The ID card number. */
    public String no;
    public String phone;
    public String captchaId;
    public String captchaValue;
    /** The token of the face check. */
    public String accessToken;
    public String scene;
    public String channel;
    public String progress;
    public boolean isFinishActivity;
    public boolean isShowRetry;

    public AuthEntity() {
    }

    public AuthEntity(String transactionId, String appCode) {
        this.transactionId = transactionId;
        this.appCode = appCode;
    }

    public AuthEntity(String transactionId, String appCode, String name, String no, String captchaId,
                      String accessToken, String captchaValue) {
        this(transactionId, appCode);
        this.name = name;
        this.no = no;
        this.captchaId = captchaId;
        this.accessToken = accessToken;
        this.captchaValue = captchaValue;
    }

    protected AuthEntity(Parcel in) {
        transactionId = in.readString();
        appCode = in.readString();
        name = in.readString();
        no = in.readString();
        phone = in.readString();
        captchaId = in.readString();
        captchaValue = in.readString();
        accessToken = in.readString();
        scene = in.readString();
        channel = in.readString();
        progress = in.readString();
        isFinishActivity = in.readByte() != 0;
        isShowRetry = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionId);
        dest.writeString(appCode);
        dest.writeString(name);
        dest.writeString(no);
        dest.writeString(phone);
        dest.writeString(captchaId);
        dest.writeString(captchaValue);
        dest.writeString(accessToken);
        dest.writeString(scene);
        dest.writeString(channel);
        dest.writeString(progress);
        dest.writeByte((byte) (isFinishActivity ? 1 : 0));
        dest.writeByte((byte) (isShowRetry ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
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
}
