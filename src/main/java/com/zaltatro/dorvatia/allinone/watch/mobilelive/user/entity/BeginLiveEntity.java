package com.zaltatro.dorvatia.allinone.watch.mobilelive.user.entity;

import android.graphics.Bitmap;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * The star's live session as the server grants it when a broadcast begins: room and stream,
 * where to push (rtmp urls, else liveServer/streamName), the stream id (sid) and the encoding
 * the server asks for (codec 2 is H.265; 0 leaves it to the device), plus the session's cover.
 */
public class BeginLiveEntity implements BaseEntity {

    /** The game broadcast, for a game live. */
    public static class GameInfo implements BaseEntity {
        private int id;

        public int getId() {
            return id;
        }
    }

    public int roomId;
    public long kugouId;
    public int censored;
    public String streamName = "";
    public String token = "";
    public String extraData = "";
    public String liveServer = "";
    public List<String> rtmp;
    public int sid;
    public int codec;
    public int fps;
    public int bitrate;
    public int width;
    public int height;
    public int deviceLevel;
    public int mLegibility;
    public GameInfo mGameInfo;
    public String imgPath = "";
    /** The session's topic and the location it is shown with, as shared to others. */
    public String title = "";
    public String location = "";
    /** Local time the push began, set by the client. */
    public long beginTime;

    private transient Bitmap videoBitmap;

    /** The first frame of the star's own video, kept for the session's cover. */
    public void setVideoBitmap(Bitmap videoBitmap) {
        this.videoBitmap = videoBitmap;
    }

    public Bitmap getVideoBitmap() {
        return videoBitmap;
    }
}
