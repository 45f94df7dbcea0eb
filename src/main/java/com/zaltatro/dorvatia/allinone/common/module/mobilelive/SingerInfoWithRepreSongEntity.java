package com.zaltatro.dorvatia.allinone.common.module.mobilelive;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.pro.imp.SingerExtEntity;

/**
 * The singer details answer: certification text, intro, representative song and author image,
 * merged by the callers into their SingerInfoEntity.
 */
public class SingerInfoWithRepreSongEntity implements BaseEntity {
    public String authInfo = "";
    public String intro = "";
    public String repreSong = "";
    public AuthorImage authorImage;
    public SingerExtEntity singerExt;

    public static class AuthorImage implements BaseEntity {
        public String sizable_avatar = "";
        public String author_name = "";
    }
}
