/*
 * Holds the summary of one boss-team call: the team-wide red-packet, return, gift, comment and
 * member totals, the call and group identity, a list of red-packet records, and one sender's own
 * role and totals. It is Parcelable through a constructor and writeToParcel that must handle all
 * twenty-five fields in the same order with matching types. toString prints every field, and
 * TeamCallDetailShowHelper uses it when it logs a successful detail load.
 */
package com.zaltatro.dorvatia.allinone.watch.bossteam.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.entity.FansTeamPackageEntity;

import java.util.ArrayList;
import java.util.List;

public class TeamSingleEntity implements Parcelable, BaseEntity {
    /**
     * The team-wide totals are ints, while the sender totals further down are longs, so each side
     * of the Parcel must use the matching read and write call.
     */
    public int redPacketCount; //红包个数
    public int totalRedPacketCoin; //红包总额
    public int totalReturnCoin; //退还总数
    public int respondMemberNum; //响应成员人数
    public int totalGiftCoin; //礼物总数
    public int totalCommentNum; //评论总数
    public int focusStarMemberNum; //关注主播人数
    public int callId; //召集令ID
    /**
     * The empty-string defaults only apply to entities built with the no-arg constructor. The
     * Parcel constructor assigns whatever readString returns, including null.
     */
    public String groupName = ""; //老板团名称
    public String starNickname = "";//主播昵称
    public String masterNickname = "";//团长昵称
    public long createTime; //创建时间
    public long masterKugouId; //团长酷狗ID
    public long bossGroupId; //老板团ID
    public int totalSendCoin; //总投入
    public int newMsgCount; //新消息数
    public int type; //老板团业务类型
    /**
     * Stays null on a no-arg instance. toString then prints "null", and writeList writes it in its
     * null form.
     */
    public List<FansTeamPackageEntity> redPacketList; //红包记录

    public long senderKugouId;//用户kugouId
    public String senderNickname = "";//用户昵称
    public int senderRole;//用户老板团身份
    public long senderTotalRedPacketCoin;//用户红包总金额
    public long senderTotalReturnCoin;//用户退款总金额
    public long senderRedPacketCount;//用户红包数量
    public long senderTotalSendCoin;//用户总投入

    public TeamSingleEntity() {
    }

    /**
     * Every read must follow writeToParcel in both position and type. For example, reading
     * createTime with readInt would misalign all twelve later fields.
     */
    protected TeamSingleEntity(Parcel in) {
        redPacketCount = in.readInt();
        totalRedPacketCoin = in.readInt();
        totalReturnCoin = in.readInt();
        respondMemberNum = in.readInt();
        totalGiftCoin = in.readInt();
        totalCommentNum = in.readInt();
        focusStarMemberNum = in.readInt();
        callId = in.readInt();
        groupName = in.readString();
        starNickname = in.readString();
        masterNickname = in.readString();
        createTime = in.readLong();
        masterKugouId = in.readLong();
        bossGroupId = in.readLong();
        totalSendCoin = in.readInt();
        newMsgCount = in.readInt();
        type = in.readInt();
        // A fresh list is created before readList fills it, so a parcelled entity always has a
        // non-null redPacketList, even when the written list was null.
        redPacketList = new ArrayList<>();
        // Passes FansTeamPackageEntity's class loader so the list elements can be rebuilt when the
        // entity is read.
        in.readList(redPacketList,FansTeamPackageEntity.class.getClassLoader());
        senderKugouId = in.readLong();
        senderNickname = in.readString();
        senderRole = in.readInt();
        senderTotalRedPacketCoin = in.readLong();
        senderTotalReturnCoin = in.readLong();
        senderRedPacketCount = in.readLong();
        senderTotalSendCoin = in.readLong();
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // New fields must be added here and in the Parcel constructor at the same position, or
        // every later value shifts.
        dest.writeInt(redPacketCount);
        dest.writeInt(totalRedPacketCoin);
        dest.writeInt(totalReturnCoin);
        dest.writeInt(respondMemberNum);
        dest.writeInt(totalGiftCoin);
        dest.writeInt(totalCommentNum);
        dest.writeInt(focusStarMemberNum);
        dest.writeInt(callId);
        dest.writeString(groupName);
        dest.writeString(starNickname);
        dest.writeString(masterNickname);
        dest.writeLong(createTime);
        dest.writeLong(masterKugouId);
        dest.writeLong(bossGroupId);
        dest.writeInt(totalSendCoin);
        dest.writeInt(newMsgCount);
        dest.writeInt(type);
        // The list sits between type and senderKugouId. Its read call in the constructor has to
        // stay at that same position.
        dest.writeList(redPacketList);
        dest.writeLong(senderKugouId);
        dest.writeString(senderNickname);
        dest.writeInt(senderRole);
        dest.writeLong(senderTotalRedPacketCoin);
        dest.writeLong(senderTotalReturnCoin);
        dest.writeLong(senderRedPacketCount);
        dest.writeLong(senderTotalSendCoin);
    }

    /**
     * Returned instances come from the Parcel constructor, so their string fields can be null
     * rather than the empty defaults.
     */
    public static final Creator<TeamSingleEntity> CREATOR = new Creator<TeamSingleEntity>() {
        @Override
        public TeamSingleEntity createFromParcel(Parcel in) {
            return new TeamSingleEntity(in);
        }

        @Override
        public TeamSingleEntity[] newArray(int size) {
            return new TeamSingleEntity[size];
        }
    };

    /**
     * Lists all twenty-five fields. The nested list is printed through each element's own
     * toString.
     */
    @Override
    public String toString() {
        return "TeamSingleEntity{" +
                "redPacketCount=" + redPacketCount +
                ", totalRedPacketCoin=" + totalRedPacketCoin +
                ", totalReturnCoin=" + totalReturnCoin +
                ", respondMemberNum=" + respondMemberNum +
                ", totalGiftCoin=" + totalGiftCoin +
                ", totalCommentNum=" + totalCommentNum +
                ", focusStarMemberNum=" + focusStarMemberNum +
                ", callId=" + callId +
                ", groupName='" + groupName + '\'' +
                ", starNickname='" + starNickname + '\'' +
                ", masterNickname='" + masterNickname + '\'' +
                ", createTime=" + createTime +
                ", masterKugouId=" + masterKugouId +
                ", bossGroupId=" + bossGroupId +
                ", totalSendCoin=" + totalSendCoin +
                ", newMsgCount=" + newMsgCount +
                ", type=" + type +
                ", redPacketList=" + redPacketList +
                ", senderKugouId=" + senderKugouId +
                ", senderNickname='" + senderNickname + '\'' +
                ", senderRole=" + senderRole +
                ", senderTotalRedPacketCoin=" + senderTotalRedPacketCoin +
                ", senderTotalReturnCoin=" + senderTotalReturnCoin +
                ", senderRedPacketCount=" + senderRedPacketCount +
                ", senderTotalSendCoin=" + senderTotalSendCoin +
                '}';
    }
}
