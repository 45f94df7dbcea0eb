/*
 * Holds one fan-team red packet record and passes it between Android components as a Parcelable.
 * The secondary constructor and writeToParcel are a matched pair: sixteen fields are written and
 * read back in one fixed order. The static CREATOR field sends unparcelling through
 * TeamPackageCreator to that constructor. localTime and badgeName live only in memory, so after a
 * parcel round trip they are back to 0 and an empty string.
 */
package com.zaltatro.dorvatia.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity

/**
 * 粉丝团红包消息实体
 */
@SuppressLint("ParcelCreator")
class FansTeamPackageEntity() : Parcelable, BaseEntity {

    var redPacketId: Long /*红包Id*/ = 0
    var senderKugouId: Long /*发送红包酷狗Id*/ = 0
    var senderUserNickName: String? /*发送红包者酷狗昵称*/ = ""
    var senderUserLogo: String? /*发送红包者头像*/ = ""
    var senderMysticStatus: Int /*发送红包者神秘人状态*/ = 0
    var senderRichLevel: Int /*发送红包者富豪等级*/ = 0
    var coin: Long /*红包金额*/ = 0
    var redPacketNum: Int /*红包数量*/ = 0
    var postscript: String? /*祝福语*/ = ""
    var currentTime: Long /*当前时间戳（服务器时间戳）*/ = 0
    var endTime: Long /*过期时间戳*/ = 0
    var leftTime: Long = 0
    var roomId: Long /*直播间Id*/ = 0
    var fansGroupName: String? /*粉丝团昵称*/ = ""
    var fansKugouNickName: String? /*领取人酷狗昵称*/ = ""
    var fansKugouId: Long /*领取人酷狗ID*/ = 0

    /**
     * 本地计算的剩余过期时间
     */
    var localTime: Long /*本地计算的剩余过期时间*/ = 0
    /**
     * Not written to the parcel and not shown in toString, so an unparcelled copy always has an
     * empty string here.
     */
    var badgeName = "" // 粉丝团名称

    /**
     * Reads values in exactly the order writeToParcel writes them. A parcel carries no field
     * names, so adding, removing or reordering a field on one side only shifts every later value.
     * readString can return null, which is why the string fields are nullable.
     */
    constructor(parcel: Parcel) : this() {
        redPacketId = parcel.readLong()
        senderKugouId = parcel.readLong()
        senderUserNickName = parcel.readString()
        senderUserLogo = parcel.readString()
        senderMysticStatus = parcel.readInt()
        senderRichLevel = parcel.readInt()
        coin = parcel.readLong()
        redPacketNum = parcel.readInt()
        postscript = parcel.readString()
        currentTime = parcel.readLong()
        endTime = parcel.readLong()
        leftTime = parcel.readLong()
        roomId = parcel.readLong()
        fansGroupName = parcel.readString()
        fansKugouNickName = parcel.readString()
        fansKugouId = parcel.readLong()
    }

    /**
     * Used through the single CREATOR instance to rebuild entities and arrays from a parcel.
     */
    class TeamPackageCreator : Parcelable.Creator<FansTeamPackageEntity> {
        override fun createFromParcel(parcel: Parcel): FansTeamPackageEntity {
            return FansTeamPackageEntity(parcel)
        }

        /**
         * Every slot starts as null, which the nullable element type permits.
         */
        override fun newArray(size: Int): Array<FansTeamPackageEntity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * The write order must stay in step with the Parcel constructor. flags is not used, and
     * localTime and badgeName are left out.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(redPacketId)
        parcel.writeLong(senderKugouId)
        parcel.writeString(senderUserNickName)
        parcel.writeString(senderUserLogo)
        parcel.writeInt(senderMysticStatus)
        parcel.writeInt(senderRichLevel)
        parcel.writeLong(coin)
        parcel.writeInt(redPacketNum)
        parcel.writeString(postscript)
        parcel.writeLong(currentTime)
        parcel.writeLong(endTime)
        parcel.writeLong(leftTime)
        parcel.writeLong(roomId)
        parcel.writeString(fansGroupName)
        parcel.writeString(fansKugouNickName)
        parcel.writeLong(fansKugouId)
    }

    /**
     * Zero means the parcelled content holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lists every parcelled field plus localTime, but not badgeName.
     */
    override fun toString(): String {
        return "FansTeamPackageEntity(redPacketId=$redPacketId, senderKugouId=$senderKugouId, " +
                "senderUserNickName=$senderUserNickName, " +
                "senderUserLogo=$senderUserLogo, " +
                "senderMysticStatus=$senderMysticStatus, " +
                "senderRichLevel=$senderRichLevel, coin=$coin, " +
                "redPacketNum=$redPacketNum, " +
                "postscript=$postscript, " +
                "currentTime=$currentTime, " +
                "endTime=$endTime, " +
                "leftTime=$leftTime, " +
                "roomId=$roomId, " +
                "fansGroupName=$fansGroupName, " +
                "fansKugouNickName=$fansKugouNickName, " +
                "fansKugouId=$fansKugouId, " +
                "localTime=$localTime)"
    }

    companion object {
        @JvmField
        val CREATOR: TeamPackageCreator = TeamPackageCreator()
    }
}
