package com.zaltatro.dorvatia.allinone.watch.mobilelive.songpreset.entity;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

/**
 * One search suggestion of the song search, an entry of the "RecordDatas" list; HintInfo is the
 * suggested text.
 */
public class SearchTip implements BaseEntity {
    @SerializedName("HintInfo")
    private String hintInfo;

    public String getHintInfo() {
        return hintInfo;
    }
}
