package com.zaltatro.dorvatia.modul.information.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.sdk.main.mv.entity.LiveMvInfo;
import com.zaltatro.dorvatia.allinone.watch.aisong.entity.AIBrandSettingEntity;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.playmusic.FxSong;
import com.zaltatro.dorvatia.allinone.watch.mv.entity.MvInfo;
import com.zaltatro.dorvatia.allinone.watch.radio.entity.RadioEntity;

import java.util.List;

/**
 * One row of the music tab. itemType says which fields are filled: 1 albums, 2 song title,
 * 3 one song, 4 MVs, 5 live MVs, 6 song sheets, 7 radio title, 8 one radio, 9 AI bar. total is the
 * count the server reports for the section.
 */
public class FxMusicItemEntity implements BaseEntity {

    public int itemType;

    public int total;

    public FxSong songItem;

    public List<AlbumItemEntity> albumList;

    public List<MvInfo> mvList;

    public List<LiveMvInfo> liveMvList;

    public List<SongSheetEntity> mSongSheet;

    public RadioEntity radioEntity;

    public AIBrandSettingEntity mAIBarEntity;

    public FxMusicItemEntity(int itemType) {
        this.itemType = itemType;
    }
}
