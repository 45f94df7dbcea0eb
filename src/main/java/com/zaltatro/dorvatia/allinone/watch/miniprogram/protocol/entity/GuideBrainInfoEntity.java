package com.zaltatro.dorvatia.allinone.watch.miniprogram.protocol.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The info panel of one guide room: its room and mini program, icons, the texts that flip, and a
 * status (0 counting down to endTime from the server's sysTime, 1 running, 2 no countdown).
 */
public class GuideBrainInfoEntity implements BaseEntity {
    private long roomId;
    private String appId = "";
    private String icon = "";
    private String avatar = "";
    private String smallIcon = "";
    private int status;
    private long endTime;
    private long sysTime;
    private List<Text> text = new ArrayList<>();

    public long getRoomId() {
        return roomId;
    }

    public String getAppId() {
        return appId;
    }

    public String getIcon() {
        return icon;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getSysTime() {
        return sysTime;
    }

    public List<Text> getText() {
        return text;
    }

    /** A text of the panel; type 1 is shown with the small icon. Two texts are equal when type and data are. */
    public static class Text implements BaseEntity {
        private int type;
        private String data = "";

        public int getType() {
            return type;
        }

        public String getData() {
            return data;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Text)) {
                return false;
            }
            Text other = (Text) o;
            return type == other.type && TextUtils.equals(data, other.data);
        }

        @Override
        public int hashCode() {
            return 31 * type + (data != null ? data.hashCode() : 0);
        }
    }
}
