package com.zaltatro.android.msgcenter.utils;

import com.zaltatro.android.kuqun.main.prein.roomupdate.ImageUrls;

/**
 * Avatar addresses for the user lists: the picture at the 200x200 size the member lists use.
 */
public class AvatarUrlUtils {

    /**
     * The avatar's 200x200 address; null or empty stays as it is.
     */
    public static String getAvatarUrl(String url) {
        return ImageUrls.to200x200Url(url);
    }
}
