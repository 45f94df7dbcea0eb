package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.entity;

import android.text.TextUtils;

/**
 * A chat tip of the music guess game: a title and subtitle with an icon and a button, and where a
 * tap leads (jumpType 1 the room, 2 the room with a link, 3 an H5 page given in extParams).
 */
public class MusicGuessChatTipsMsg extends MobileSocketEntity {
    /** Which tip this is; 0 or below is none. */
    public int type;
    public String title = "";
    public String subTitle = "";
    public String icon = "";
    public String buttonText = "";
    public boolean showArrow;
    public long roomId;
    public long starKugouId;
    public int jumpType;
    public String extParams = "";

    public int getType() {
        return type;
    }

    /** A tip without a type, or without any text to show, is dropped. */
    public boolean isDataInvalid() {
        return type <= 0 || (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle));
    }
}
