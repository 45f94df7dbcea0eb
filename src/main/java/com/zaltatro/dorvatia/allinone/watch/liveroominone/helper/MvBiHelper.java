package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

/**
 * Context of the MV statistics: where the MV page was entered from (process-wide, set by the page
 * that opens it) and, per page, the kind of page, the MV and its actor.
 */
public class MvBiHelper {
    private static volatile String source;
    private static volatile String enterSource;

    private final int pageType;
    private final String mvId;
    private long actorUserId;
    private long roomId;

    public MvBiHelper(int pageType, String mvId) {
        this.pageType = pageType;
        this.mvId = mvId;
    }

    public static void setSource(String value) {
        source = value;
    }

    public static String getSource() {
        return source;
    }

    public static void setEnterSource(String value) {
        enterSource = value;
    }

    public static String getEnterSource() {
        return enterSource;
    }

    public void setActorInfo(long actorUserId, long roomId) {
        this.actorUserId = actorUserId;
        this.roomId = roomId;
    }

    public int getPageType() {
        return pageType;
    }

    public String getMvId() {
        return mvId;
    }

    public long getActorUserId() {
        return actorUserId;
    }

    public long getRoomId() {
        return roomId;
    }
}
