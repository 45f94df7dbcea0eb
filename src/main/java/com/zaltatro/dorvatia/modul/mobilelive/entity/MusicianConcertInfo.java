package com.zaltatro.dorvatia.modul.mobilelive.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * Concert state of the star's room: whether the room is a concert room, the concert's times and
 * the server time, all in seconds. appTime is set by the client when the info is applied.
 */
public class MusicianConcertInfo implements BaseEntity {
    public boolean concertRoom;
    public Concert concert;
    public long serviceTime;
    public long appTime;

    public static class Concert implements BaseEntity {
        public long startTime;
        public long endTime;

        /** A concert without a start, or ending before it starts, cannot be scheduled. */
        public boolean isDataInvalid() {
            return startTime <= 0 || endTime < startTime;
        }
    }
}
