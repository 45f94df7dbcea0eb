package com.zaltatro.dorvatia.modul.mystarbeans.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Daily settlement config. Each field is a comma separated list of amounts, for example
 * "1000,50000,100000" for the income stairs and "500,1000,2000,5000" for the quotas.
 */
public class DailyConfigEntity implements BaseEntity, Parcelable {

    public String incomeAmountStair;

    public String dailySettleQuota;

    public String dailySettleAmountStair;

    public String dailySettleTax;

    public DailyConfigEntity() {
    }

    protected DailyConfigEntity(Parcel in) {
        incomeAmountStair = in.readString();
        dailySettleQuota = in.readString();
        dailySettleAmountStair = in.readString();
        dailySettleTax = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(incomeAmountStair);
        dest.writeString(dailySettleQuota);
        dest.writeString(dailySettleAmountStair);
        dest.writeString(dailySettleTax);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DailyConfigEntity> CREATOR = new Creator<DailyConfigEntity>() {
        @Override
        public DailyConfigEntity createFromParcel(Parcel in) {
            return new DailyConfigEntity(in);
        }

        @Override
        public DailyConfigEntity[] newArray(int size) {
            return new DailyConfigEntity[size];
        }
    };
}
