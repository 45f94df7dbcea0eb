package com.zaltatro.android.kuqun.kuqunchat.duration;

/**
 * This is queried again each time an event is built, so the values describe the moment of that
 * event.
 */
public interface DurationRoomState {

    /**
     * 房间ID
     *
     * @return int
     */
    int getMemberCount();


    /**
     * 页面是否可见，视为页面动画中
     *
     * @return boolean
     */
    boolean isPageActive();

    /**
     * 房主是否在线
     *
     * @return boolean
     */
    boolean hasOwnerOnline();

    /**
     * 自己是否上麦
     *
     * @return boolean
     */
    boolean isSelfOnSeat();

    /**
     * 是否在聊天页
     *
     * @return boolean
     */
    boolean isChatVisible();
}
