/*
 * Describes one account offered for a phone number, optionally paired with its live-platform
 * profile, and carries it through Parcels. isFxAccount() depends only on whether that profile is
 * set. checked holds the dialog's selection and travels with the Parcel as well.
 */
package com.zaltatro.dorvatia.core.modul.user.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One account the sign-in service offers for a phone number ("info_list"): its id, name and
 * picture, and the live-platform profile when the account has one. checked is the selection in
 * the account dialogs.
 */
public class KgMultiAccountEntity implements BaseEntity, Parcelable {
    private long userid;
    private String nickname = "";
    private String pic = "";
    private FxMultiAccountEntity fxMultiAccountEntity;
    /**
     * transient keeps the selection out of Java serialization, but it is still written to and read
     * from the Parcel as the last value.
     */
    private transient boolean checked;

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPic() {
        return pic;
    }

    /** The account has a live-platform profile. */
    public boolean isFxAccount() {
        return fxMultiAccountEntity != null;
    }

    public FxMultiAccountEntity getFxMultiAccountEntity() {
        return fxMultiAccountEntity;
    }

    public void setFxMultiAccountEntity(FxMultiAccountEntity fxMultiAccountEntity) {
        this.fxMultiAccountEntity = fxMultiAccountEntity;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public KgMultiAccountEntity() {
    }

    protected KgMultiAccountEntity(Parcel in) {
        userid = in.readLong();
        nickname = in.readString();
        pic = in.readString();
        // The nested profile is read with its own class loader and comes back null when null was
        // written. This is how an account without a live-platform profile round-trips.
        fxMultiAccountEntity = in.readParcelable(FxMultiAccountEntity.class.getClassLoader());
        // One byte stands for the boolean: any non-zero value reads as checked.
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field.
        dest.writeLong(userid);
        dest.writeString(nickname);
        dest.writeString(pic);
        dest.writeParcelable(fxMultiAccountEntity, flags);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<KgMultiAccountEntity> CREATOR = new Creator<KgMultiAccountEntity>() {
        @Override
        public KgMultiAccountEntity createFromParcel(Parcel in) {
            return new KgMultiAccountEntity(in);
        }

        @Override
        public KgMultiAccountEntity[] newArray(int size) {
            return new KgMultiAccountEntity[size];
        }
    };
}
