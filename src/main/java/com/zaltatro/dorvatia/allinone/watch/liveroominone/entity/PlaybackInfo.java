/*
 * Holds a playback session response: the replay videos, the play position, and when to fetch the
 * next batch. isVideoAvailable reports whether any entry has a playable URL.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

public class PlaybackInfo implements BaseEntity {

    public String playuuid;

    public int liveStatus;

    public int playNum;

    public int playPosition; // 来了这么多人, 当前播放位置第几个

    public String nextFetchId;

    public int nextFetchTimeout; // 延迟(分钟)

    public int songLen; // 歌曲时长

    public List<PlaybackEntity> video;

    /**
     * A null or empty list gives false; otherwise the result is true as soon as one entry has a
     * non-empty URL in either orientation.
     */
    public boolean isVideoAvailable() {
        if (video == null || video.isEmpty()) {
            return false;
        }

        for (int i = 0; i < video.size(); i++) {
            PlaybackEntity entity = video.get(i);

            if (!TextUtils.isEmpty(entity.horizontalFileUrl) || !TextUtils.isEmpty(entity.verticalFileUrl)) {
                return true;
            }
        }

        return false;
    }

}
