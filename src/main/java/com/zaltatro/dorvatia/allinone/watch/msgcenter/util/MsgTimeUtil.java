package com.zaltatro.dorvatia.allinone.watch.msgcenter.util;

import com.zaltatro.dorvatia.allinone.common.utils.TimeUtils;

/**
 * The time of a message as the message lists show it.
 */
public class MsgTimeUtil {

    private MsgTimeUtil() {
    }

    /**
     * time is in seconds when inSeconds (as MsgEntity.addtime), else in milliseconds. With
     * withClock: HH:mm today, "昨天 HH:mm" yesterday, MM-dd HH:mm this year, else the full date and
     * time; without it: 刚刚, n分钟前, n小时前 today, 昨天, else the date.
     */
    public static String getMessageFormatTime(long time, boolean inSeconds, boolean withClock) {
        long millis = inSeconds ? time * 1000L : time;
        return withClock ? TimeUtils.formatMsgTime(millis) : TimeUtils.formatFriendlyTime(millis);
    }
}
