package com.zaltatro.dorvatia.core.modul.browser.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tab of a multi-tab H5 page: the tab's title and the url it shows. The list of tabs is
 * handed to the browser page in its intent.
 */
public class CommonTabEntity implements Parcelable {
    public String title;
    public String url;

    public CommonTabEntity(String title, String url) {
        this.title = title;
        this.url = url;
    }

    protected CommonTabEntity(Parcel in) {
        title = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommonTabEntity> CREATOR = new Creator<CommonTabEntity>() {
        @Override
        public CommonTabEntity createFromParcel(Parcel in) {
            return new CommonTabEntity(in);
        }

        @Override
        public CommonTabEntity[] newArray(int size) {
            return new CommonTabEntity[size];
        }
    };
}
