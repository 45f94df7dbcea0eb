/*
 * Carries one room entry for lists and pages. Gson fills it from JSON using the @SerializedName
 * keys, or the field names where there is no annotation. It implements Parcelable so it can be
 * passed between Android components. Identity rests on groupId alone through equals and hashCode,
 * so any collection treats two entries with the same groupId as one. The name getters fall back
 * from nickName or groupName to name. Parceling writes a fixed subset of fields in one order, and
 * CREATOR reads them back in that same order.
 */
package com.zaltatro.android.kuqun.main.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class MiniChildBean implements Parcelable,BaseEntity {
    public static final int KSONG_MODE=1;
    public static final int GROUP_BATTLE_MODE=5;
    public static final int HEART_BEAT_MODE=6;
    public static final int ACROSS_BATTLE_MODE=7;
    /** 房间id */
    @SerializedName("group_id")
    public int groupId;

    /** 房间名称 */
    private String name = "";

    /**
     * Filled from JSON key fx_roomid. It is not written to the parcel, so a parceled copy has 0
     * here.
     */
    @SerializedName("fx_roomid")
    public int fxRoomId;
    /** 封面图 */
    @SerializedName("img")
    public String imgUrl = "";

    /**
     * 在线
     */
    public int online_count;

    public int distance;

    /**
     * 红包数量
     */
    public int redPacks = 0;

    public int live_status;

    /** 直播模式 */
    public int live_mode;

    public int capacity;

    public int recommendPos;

    //直播观众数
    public int audience;

    /**
     * 标签
     */
    public List<String> labels = new ArrayList<>();

    /** 房间装扮 */
    public String pendantUrl = "";

    /** 房间模式 */
    @SerializedName("play_mode")
    public int playMode;

    /** 正在演唱的歌曲名称 */
    public String songName = "";

    public int dj_online;

    public int shwtype;

    /**
     * Private and filled from JSON key nick_name; callers read it through getNickName or
     * getNickNameNoDefault.
     */
    @SerializedName("nick_name")
    private String nickName="";
    /** 群名称 */
    private String groupName = "";

    /** 标签类型 */
    public int activityLabelType;

    /** 标签文案 */
    public String activityLabel = "";

    /** 热度值 */
    public int heat;

    /**
     * Starts as an empty list so it is not null when JSON omits the key. readFromParcel replaces
     * it with a fresh list.
     */
    public List<PlayingVos> playingVos=new ArrayList<>();

    public PlayingExt playingExt;

    /**服务器 推荐房间的数据*/
    public String recomJson;

    /** 房间来源 **/
    public int source;

    /** tab标签vo*/
    public ActivityLabelBean tab;

    /** 是否最近关注*/
    public boolean focus;
    /*
     * 房间类型
     * */
    public int room_type;

    /**
     * captain and targetKugouId are not parceled, so a copy made through CREATOR holds 0 for both.
     */
    public long captain;
    public long targetKugouId;

    /**是否最近收听*/
    public int isRecentListen;

    /**
     * Defaults to false and is not parceled.
     */
    private boolean notifyNewData;

    public boolean isFellowRecommend() {
        return fellowRecommend;
    }

    /** 是否是服务端下发的推荐房间*/
    public boolean fellowRecommend=false;
    public boolean isNotifyNewData() {
        return notifyNewData;
    }

    public void setNotifyNewData(boolean notifyNewData) {
        this.notifyNewData = notifyNewData;
    }
    public FellowExt fellowExt;
    public void setNeedSelectWhenBack(boolean needSelectWhenBack) {
        this.needSelectWhenBack = needSelectWhenBack;
    }

    public boolean isNeedSelectWhenBack() {
        return needSelectWhenBack;
    }
    /**
     * Defaults to true. A parceled copy also gets true, because the field is not written and the
     * new bean keeps its initializer.
     */
    private boolean needSelectWhenBack=true;
    /**如果非直播要刷新socket */
    public boolean isNoOnLiveUpdateBySocket=false;

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public  int getFxRoomId(){
        return  fxRoomId;
    }

    /**
     * Returns nickName when it is non-empty, else name, else "". For example, nickName "" with
     * name "Room" gives "Room", and both null gives "".
     */
    public String getNickName() {
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        } else if (!TextUtils.isEmpty(name)) {
            return name;
        } else {
            return "";
        }
    }

    /**
     * Unlike getNickName, this never falls back to name; a null or empty nickName gives "".
     */
    public String getNickNameNoDefault() {
        return !TextUtils.isEmpty(nickName) ? nickName : "";
    }

    /**
     * Uses the same fallback order as getNickName, going from groupName to name to "".
     */
    public String getGroupName() {
        if (!TextUtils.isEmpty(groupName)) {
            return groupName;
        } else if (!TextUtils.isEmpty(name)) {
            return name;
        } else {
            return "";
        }
    }

    public String getGroupNameNoDefault() {
        return !TextUtils.isEmpty(groupName) ? groupName : "";
    }


    /**
     * Only groupId is compared, so two beans with different names or counts but the same groupId
     * are equal. The getClass check means an instance of a subclass never equals a plain
     * MiniChildBean.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MiniChildBean that = (MiniChildBean) o;

        return groupId == that.groupId;

    }

    /**
     * Returns groupId itself, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return groupId;
    }

    @Override
    public String toString() {
        // The leading newline makes each bean start on its own line when a list of them is
        // printed.
        return "\nMiniChildBean{" +
                "groupId=" + groupId +
                ", nickName='" + nickName + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format. readFromParcel reads fields in exactly this order, so
        // adding, removing or reordering a write needs the matching change there. Fields not
        // written, such as fellowRecommend, recomJson and fellowExt, come back at their declared
        // defaults.
        dest.writeInt(this.groupId);
        dest.writeString(this.name);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.online_count);
        dest.writeInt(this.distance);
        dest.writeInt(this.live_status);
        dest.writeInt(this.live_mode);
        dest.writeInt(this.capacity);
        dest.writeInt(this.recommendPos);
        dest.writeInt(this.audience);
        dest.writeInt(this.redPacks);
        dest.writeInt(this.isRecentListen);
        dest.writeStringList(this.labels);
        dest.writeString(this.pendantUrl);
        dest.writeInt(this.playMode);
        dest.writeString(this.songName);
        dest.writeInt(this.dj_online);
        dest.writeInt(this.shwtype);
        dest.writeString(this.nickName);
        dest.writeString(this.groupName);
        dest.writeInt(this.activityLabelType);
        dest.writeString(this.activityLabel);
        dest.writeInt(this.heat);
        dest.writeTypedList(this.playingVos);
        dest.writeInt(this.source);
        // The boolean is stored as one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.focus ? (byte) 1 : (byte) 0);
        // writeParcelable accepts null, so tab and playingExt may come back null.
        dest.writeParcelable(this.tab, flags);
        dest.writeParcelable(this.playingExt, flags);
    }

    public MiniChildBean() {
    }

    /**
     * Both Creator methods delegate to the helpers below, which keeps the read order next to the
     * field list.
     */
    public static final Creator<MiniChildBean> CREATOR = new Creator<MiniChildBean>() {
        @Override
        public MiniChildBean createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public MiniChildBean[] newArray(int size) {
            return newBeanArray(size);
        }

        public MiniChildBean readFromParcel(Parcel source) {
            // Starts from a new bean, so every field the parcel does not carry keeps its declared
            // initializer.
            MiniChildBean bean = new MiniChildBean();
            bean.groupId = source.readInt();
            bean.name = source.readString();
            bean.imgUrl = source.readString();
            bean.online_count = source.readInt();
            bean.distance = source.readInt();
            bean.live_status = source.readInt();
            bean.live_mode = source.readInt();
            bean.capacity = source.readInt();
            bean.recommendPos = source.readInt();
            bean.audience = source.readInt();
            bean.redPacks = source.readInt();
            bean.isRecentListen=source.readInt();
            // Reads into the list created by the field initializer instead of assigning a new
            // list.
            source.readStringList(bean.labels);
            bean.pendantUrl = source.readString();
            bean.playMode = source.readInt();
            bean.songName = source.readString();
            bean.dj_online = source.readInt();
            bean.shwtype = source.readInt();
            bean.nickName = source.readString();
            bean.groupName = source.readString();
            bean.activityLabelType = source.readInt();
            bean.activityLabel = source.readString();
            bean.heat = source.readInt();
            // A fresh list is needed because readTypedList fills an existing list rather than
            // returning one.
            bean.playingVos=new ArrayList<>();
            source.readTypedList(bean.playingVos, PlayingVos.CREATOR);
            bean.source = source.readInt();
            bean.focus = source.readByte() != 0;
            // Passes each type's own class loader so readParcelable can instantiate the stored
            // class.
            bean.tab = source.readParcelable(ActivityLabelBean.class.getClassLoader());
            bean.playingExt = source.readParcelable(PlayingExt.class.getClassLoader());
            return bean;
        }

        public MiniChildBean[] newBeanArray(int size) {
            return new MiniChildBean[size];
        }

    };

}
