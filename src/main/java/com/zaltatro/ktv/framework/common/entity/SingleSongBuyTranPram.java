/*
 * A Parcelable with no state: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a parcelled instance comes back as a new empty object.
 */
package com.zaltatro.ktv.framework.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * 单曲购买透传参数，随歌曲版权状态（RespSongStatus）下发，原样透传给购买流程。
 * No caller reads its fields yet, so it carries no members beyond the Parcelable contract.
 */
public class SingleSongBuyTranPram implements Parcelable, BaseEntity {

    public SingleSongBuyTranPram() {
    }

    protected SingleSongBuyTranPram(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writing and reading must stay in step: any field added has to be written here and read back
     * in the same order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<SingleSongBuyTranPram> CREATOR = new Creator<SingleSongBuyTranPram>() {
        @Override
        public SingleSongBuyTranPram createFromParcel(Parcel in) {
            return new SingleSongBuyTranPram(in);
        }

        @Override
        public SingleSongBuyTranPram[] newArray(int size) {
            return new SingleSongBuyTranPram[size];
        }
    };
}
