package com.zaltatro.dorvatia.allinone.watch.liveroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * A programme of the room that viewers can book: its tag, title, picture, time (seconds) and how
 * many booked it. bookStatus is 1 once the viewer booked it.
 */
public class ProgramInfoEntity implements BaseEntity {
    private long programId;
    private String programTag = "";
    private String programTitle = "";
    private String programPic = "";
    private long startTime;
    private long endTime;
    private int bookNum;
    private int bookStatus;
    private String skipUrl = "";

    public long getProgramId() {
        return programId;
    }

    public String getProgramTag() {
        return programTag;
    }

    public String getProgramTitle() {
        return programTitle;
    }

    public String getProgramPic() {
        return programPic;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getBookNum() {
        return bookNum;
    }

    public int getBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(int bookStatus) {
        this.bookStatus = bookStatus;
    }

    public boolean isBooked() {
        return bookStatus == 1;
    }

    public String getSkipUrl() {
        return skipUrl;
    }
}
