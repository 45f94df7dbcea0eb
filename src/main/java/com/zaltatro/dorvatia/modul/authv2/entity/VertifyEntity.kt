/*
 * Holds the result of creating a certification: the channel, the scene and transaction id from the
 * certification system, and an optional risk-control block. Only the nested RiskCertifyInfo is
 * Parcelable, and it writes and reads its single eventId string.
 */
package com.zaltatro.dorvatia.modul.authv2.entity

import android.os.Parcel
import android.os.Parcelable
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

class VertifyEntity : BaseEntity {

    /* 验证码的渠道 ICE*/
    var certChannel: String = ""

    /* 风控信息*/
    var kugouRiskCertificationInfo: RiskCertifyInfo? = null

    //识别场景标识，对应了认证系统的接口场景
    var scene: String = ""

    //认证系统生成的交易号
    var transactionId: String = ""

    override fun toString(): String {
        return "VertifyEntity{" +
                "certChannel='" + certChannel + '\''.toString() +
                ", kugouRiskCertificationInfo=" + kugouRiskCertificationInfo +
                ", scene='" + scene + '\''.toString() +
                ", transactionId='" + transactionId + '\''.toString() +
                '}'.toString()
    }

    /**
     * 风控信息
     */
    class RiskCertifyInfo : Parcelable, BaseEntity {
        /**
         * 风控eventId
         */
        var eventId: String = ""

        constructor() {}

        constructor(parcel: Parcel) {
            // A null string read back from the parcel is stored as "", so eventId stays non-null.
            eventId = parcel.readString() ?: ""
        }

        override fun toString(): String {
            return "RiskCertifyInfo{" +
                    "eventId='" + eventId + '\''.toString() +
                    '}'.toString()
        }

        /**
         * Only eventId is written, and the Parcel constructor must read fields in this same order,
         * so any new field has to be added to both.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(eventId)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion object CREATOR makes Kotlin expose it as the static CREATOR field
         * that Android's Parcelable mechanism looks up to rebuild instances.
         */
        companion object CREATOR : Parcelable.Creator<RiskCertifyInfo> {
            override fun createFromParcel(parcel: Parcel): RiskCertifyInfo {
                return RiskCertifyInfo(parcel)
            }

            override fun newArray(size: Int): Array<RiskCertifyInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
