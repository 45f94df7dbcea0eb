/*
 * Describes a KTV chorus: the song being played, its singers, a total score and a song-list tab
 * config. SongInfo chooses which hash to play or download, preferring the follow-along hash, then
 * the accompaniment hash, then hashKey.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvchorus.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.kuqun.kuqunchat.ktvroom.entity.YsKtvSongListConfig;
import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

public class YsKtvChorusInfo implements BaseEntity {
    public SongInfo songInfo;
    @SerializedName("singerInfo")
    public List<SingerInfo> singerInfo;
    public ScoreInfo scoreInfo;
    public YsKtvSongListConfig tabConfig;

    public static class SongInfo implements BaseEntity {

        public String followPlayingHash;//[歌曲]Hash,跟唱的字段
        public String accompanyHash;//[歌曲]Hash,合唱的字段
        public String hashKey;//[歌曲]Hash
        public int songId;//供酷狗播放器使用的id
        public String albumURL;// [歌曲]歌曲图片,用来展示
        public String songName;// [歌曲]歌名
        public String singerName;// [歌曲]歌手名
        public String nickname;
        public String userLogo;//头像
        public long startTime;//设置的开始时间
        public long playTime;//歌曲播放时间
        public long actualPlayTime;//歌曲实际播放时间
        public int playStatus;//播放状态
        public String chorusSongId;

        public long kugouId;


        /**
         * Returns followPlayingHash unless it is null or empty, otherwise accompanyHash as is, so
         * the result can still be null or empty.
         */
        public String getPlayHashValue() {
            if (!TextUtils.isEmpty(followPlayingHash)) {
                return followPlayingHash;
            } else {
                return accompanyHash;
            }
        }

        /**
         * Falls back to hashKey only when both play hashes are empty, then lower-cases the result.
         * For example, an empty followPlayingHash with accompanyHash "AB12" gives "ab12". A null
         * hash is returned as null instead of throwing.
         */
        public String getLowCaseDownloadHash() {
            String hash = TextUtils.isEmpty(getPlayHashValue()) ? hashKey : getPlayHashValue();
            return hash != null ? hash.toLowerCase() : hash;
        }

        /**
         * String concatenation prints absent hashes as the text null, so all three values always
         * appear in the log line.
         */
        public String logHash() {
            return " followPlayingHash:" + followPlayingHash
                    + " accompanyHash:" + accompanyHash
                    + " hashKey:" + hashKey;
        }
    }

    public static class ScoreInfo implements BaseEntity {
        public long total;
    }

    public static class SingerInfo implements BaseEntity {
        //创作者酷狗id
        public long kugouId;
        //创作者酷狗昵称
        public String nickname;
        //创作者酷狗头像
        public String userLogo;
        //创作者演唱类型
        public int singType;


        public SingerInfo(long kugouId, String nickname, String userLogo, int singType) {
            this.kugouId = kugouId;
            this.singType = singType;
            this.nickname = nickname;
            this.userLogo = userLogo;
        }

    }
}
