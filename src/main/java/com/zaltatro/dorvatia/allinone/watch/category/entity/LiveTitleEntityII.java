/*
 * Describes one title entry for a live room, adding a display time, a subtitle, a list of small
 * message charts and background colours to LiveTitleEntity. getDisplayTime turns the stored
 * seconds into milliseconds and uses a default when the value is not positive.
 */
package com.zaltatro.dorvatia.allinone.watch.category.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class LiveTitleEntityII extends LiveTitleEntity {
    /**
     * Stored in seconds and read only through getDisplayTime, which may overwrite it.
     */
    private long displayTime;//展示时间:秒

    public String subTitle = ""; //副标题

    /**
     * Collections.emptyList() cannot be changed, so calling add on it throws until a new list is
     * assigned.
     */
    public List<ChatEntity> charts = Collections.emptyList();

    public String bgColorStart = "";
    public String bgColorEnd = "";
    public LiveTitleBgEntity titleBg;

    /**
     * 获取展示时间，单位毫秒
     */
    public long getDisplayTime() {
        // A zero or negative value is replaced with 3 and saved back into the field. For example,
        // 0 gives 3000 ms and 5 gives 5000 ms.
        if (displayTime <= 0) {
            displayTime = 3; //默认3秒
        }
        return displayTime * 1000;
    }

    public static class LiveTitleBgEntity implements BaseEntity {
        public String leftPic = "";//图片
        public String color = "";//背景色
        public String coverColor = "";//尾图颜色
    }

    public static class ChatEntity implements BaseEntity, Serializable {
        private String iconUrl = ""; //小图标
        private String msg = ""; //消息内容
    }
}
