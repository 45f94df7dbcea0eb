/*
 * Parcelable row model for one followed group in a list, whose identity depends solely on groupId.
 * writeToParcel and CREATOR must handle the same fields in the same order. position is not written
 * to the parcel, so it comes back as 0 after unparceling.
 */
package com.zaltatro.android.kuqun.follow;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaltatro.framework.common.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class MiniChildBean2 implements Parcelable {
    /**
     * 关注列表群id
     */
    public int groupId;
    /**
     * 房间名称
     */
    public String name;

    /**
     * 图片地址
     */
    public String imgUrl;
    /**
     * 直播状态
     */
    public int live_status;
    /**
     * 直播模式
     */
    public int live_mode;
    /**
     * 观众人数
     */
    public int audience;
    /**
     * 昵称
     */
    public String nickName;

    /**
     * 在列表中的位置
     */
    public int position;


    /**
     * 是否关注
     */
    public boolean isFollow;

    public String city;

    /**
     * Starts as an empty list so that getLabel and readStringList can use it directly.
     * readStringList fills this existing list.
     */
    public List<String> labels = new ArrayList<>();


    /**
     * Two beans are equal when they have the same class and the same groupId, whatever their other
     * fields hold. hashCode returns groupId to match this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MiniChildBean2 bean2 = (MiniChildBean2) o;

        return groupId == bean2.groupId;
    }

    @Override
    public int hashCode() {
        return groupId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.groupId);
        dest.writeString(this.name);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.live_status);
        dest.writeInt(this.live_mode);
        dest.writeInt(this.audience);
        dest.writeString(this.nickName);
        dest.writeString(this.city);
        // The boolean is written as 1 or 0 and read back by comparing with 1.
        dest.writeInt(this.isFollow ? 1 : 0);
        dest.writeStringList(this.labels);
    }

    public MiniChildBean2() {

    }

    @Override
    public String toString() {
        return "MiniChildBean2{" +
                "groupId=" + groupId +
                '}';
    }

    /**
     * Returns the first non-empty label, or an empty string when the list is null, empty or holds
     * only empty entries. For example, ["", "rock"] gives "rock".
     */
    public String getLabel() {
        if (ListUtils.isNotEmpty(labels)) {
            for (String label : labels) {
                if (!TextUtils.isEmpty(label)) {
                    return label;
                }
            }
        }
        return "";
    }


    public static final Creator<MiniChildBean2> CREATOR = new Creator<MiniChildBean2>() {
        @Override
        public MiniChildBean2 createFromParcel(Parcel source) {
            // Reads happen in exactly the order writeToParcel writes. Changing one side alone
            // shifts every later field.
            MiniChildBean2 bean = new MiniChildBean2();
            bean.groupId = source.readInt();
            bean.name = source.readString();
            bean.imgUrl = source.readString();
            bean.live_status = source.readInt();
            bean.live_mode = source.readInt();
            bean.audience = source.readInt();
            bean.nickName = source.readString();
            bean.city = source.readString();
            bean.isFollow = source.readInt() == 1;
            source.readStringList(bean.labels);
            return bean;
        }

        @Override
        public MiniChildBean2[] newArray(int size) {
            return new MiniChildBean2[size];
        }
    };
}
