/*
 * Holds the parameters for sharing a mini-program invite and makes them Parcelable so they can
 * travel between Android components. The three constructor values and seven mutable fields are
 * written and read in one fixed order, so writeToParcel and the Parcel constructor must always be
 * changed together. The inviteUserType value is a bit set that the three is...UserType checks
 * test. Its default of 15 sets the 1, 2, 4 and 8 bits, so a default instance answers true to every
 * check.
 */
package com.zaltatro.dorvatia.allinone.watch.miniprogram.constant

import android.os.Parcel
import android.os.Parcelable
import kotlin.LazyThreadSafetyMode

class MPInviteShareParam @JvmOverloads constructor(
        val appId: String = "",
        val callbackInfo: String = "",
        val inviteUserType: Int = 15) : Parcelable {

    object EmptyItemHolder {
        /**
         * One shared all-defaults instance, built on first access under a lock so concurrent
         * callers get the same object.
         */
        val EMPTY_ITEM: MPInviteShareParam by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MPInviteShareParam()
        }
    }

    companion object CREATOR : Parcelable.Creator<MPInviteShareParam> {
        override fun createFromParcel(parcel: Parcel): MPInviteShareParam {
            return MPInviteShareParam(parcel)
        }

        override fun newArray(size: Int): Array<MPInviteShareParam?> {
            return arrayOfNulls(size)
        }
    }


    var logoUrl: String = ""
    var shareTitle: String = ""
    var shareDesc: String = ""
    var appMode: Int = 0
    var from: Int = 0
    var rewardId: String = ""
    var inviteRoomId: Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appId)
        parcel.writeString(callbackInfo)
        parcel.writeInt(inviteUserType)

        parcel.writeString(logoUrl)
        parcel.writeString(shareTitle)
        parcel.writeString(shareDesc)
        parcel.writeInt(appMode)
        parcel.writeInt(from)
        parcel.writeString(rewardId)
        parcel.writeInt(inviteRoomId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them, and any null string
     * becomes empty.
     */
    constructor(parcel: Parcel) : this(parcel.readString()?: "", parcel.readString()?: "", parcel.readInt()) {
        logoUrl = parcel.readString()?: ""
        shareTitle = parcel.readString()?: ""
        shareDesc = parcel.readString()?: ""
        appMode = parcel.readInt()
        from = parcel.readInt()
        rewardId = parcel.readString()?: ""
        inviteRoomId = parcel.readInt()
    }

    /**
     * 默认是个好友邀请类型
     */
    fun isFriendUserType(): Boolean {
        // True when either the 1 or the 2 bit is set. For example, 6 gives true through the 2 bit,
        // while 12 gives false.
        return (this.inviteUserType and 2) > 0
                || (this.inviteUserType and 1) > 0
    }

    fun isAudienceUserType(): Boolean {
        return (this.inviteUserType and 4) > 0
    }

    fun isMatchUserType(): Boolean {
        return (this.inviteUserType and 8) > 0
    }

}
