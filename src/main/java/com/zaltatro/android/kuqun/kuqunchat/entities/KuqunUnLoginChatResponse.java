/*
 * Network result whose optional data block carries a group id and a room id, read from the JSON
 * keys group_id and room_id.
 */
package com.zaltatro.android.kuqun.kuqunchat.entities;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.common.entity.INotObfuscateEntity;
import com.zaltatro.common.kuqunapp.bean.KuqunNetResult;

public class KuqunUnLoginChatResponse extends KuqunNetResult  {
    public Data data;

    /**
      * @return 酷群群号
      */
    public int getGroupId() {
        // Returns 0 when the data block is null, so 0 also stands for a missing block.
        return data != null ? data.groupId : 0;
    }

    public int getFxRoomId() {
        return data != null ? data.fxRoomId : 0;
    }

    public static class Data implements INotObfuscateEntity {
        @SerializedName("group_id")
        public int groupId;

        @SerializedName("room_id")
        public int fxRoomId;
      }

}
