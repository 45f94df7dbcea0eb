/*
 * Plain holder for a user id, seat index and volume for one mic.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.event;

public class MicState {
    public long userId;

    public int seatIndex;

    public int volume;
}
