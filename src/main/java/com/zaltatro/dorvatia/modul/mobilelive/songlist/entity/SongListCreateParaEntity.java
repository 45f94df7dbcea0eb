/*
 * Holds what SongListApi.createSongList puts into its request body; publishSongList later reads
 * only the name and tags from it, through SongListPublishParaEntity.
 */
package com.zaltatro.dorvatia.modul.mobilelive.songlist.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.List;

/**
 * What a new song list is created with: its songs, cover url, name, tags (comma separated) and
 * intro.
 */
public class SongListCreateParaEntity implements BaseEntity {

    /**
     * Serialized through JsonUtils and sent as the songs array.
     */
    private List<UploadSongInfoEntity> songData;
    /**
     * Sent under the key pic as given.
     */
    private String pic;
    private String name;
    /**
     * Sent as one string, so callers must join the tags themselves.
     */
    private String tags;
    private String intro;

    public List<UploadSongInfoEntity> getSongData() {
        return songData;
    }

    public void setSongData(List<UploadSongInfoEntity> songData) {
        this.songData = songData;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
