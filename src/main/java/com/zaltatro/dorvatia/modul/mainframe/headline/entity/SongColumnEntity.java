/*
 * Holds one page of a song column: a list of Content entries, a paging flag and a UI style, where
 * each Content carries song fields, a list of HomeRoom entries, a colour info and a tag. The
 * column and each Content both implement HolderItem and return different holder types (4 and 1),
 * so a list adapter can tell the column row from a song card.
 */
package com.zaltatro.dorvatia.modul.mainframe.headline.entity;

import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;
import com.zaltatro.dorvatia.allinone.watch.category.entity.HomeRoom;
import com.zaltatro.dorvatia.common.helper.CollectionUtils;
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity.HeadlineTagEntity;
import com.zaltatro.dorvatia.modul.mainframe.headline.v2.entity.HolderItem;

import java.util.ArrayList;
import java.util.List;

public class SongColumnEntity implements BaseEntity, HolderItem {
    public List<Content> list = new ArrayList<>(0);
    /**
     * Integer flag from the data, where only the value 1 counts as another page, so 0, 2 or any
     * other value makes hasNextPage() false.
     */
    public int hasNextPage;
    /**
     * 使用的UI样式
     */
    public int uiType = 3;

    /**
     * 是否最新获取，true则表示数据有更新
     */
    public boolean localSongUpdate = true;

    public boolean hasNextPage() {
        return hasNextPage == 1;
    }

    @Override
    public int getHolderType() {
        return 4;
    }

    public boolean hasContent() {
        return !CollectionUtils.isEmpty(list);
    }

    public static class Content implements BaseEntity, HolderItem {

        public int slideType = 1;
        public String songName = "";
        public String cover = "";
        public String recMsg = "";
        public int songSource = 0;
        public String mixSongId = "";
        public List<HomeRoom> starList = new ArrayList<>(0);

        public SongColorInfoEntity bgColorInfo = new SongColorInfoEntity();
        public HeadlineTagEntity tag = new HeadlineTagEntity();
        /**
         * 使用的UI样式
         */
        public int uiType = 3;

        //前端缓存 是否有曝光
        public boolean isExpo = false;


        public String getSongCover() {
            // Rewrites the field in place, so the first call turns "a/{size}/b.jpg" into
            // "a/240/b.jpg" and later calls find no placeholder and return the stored string
            // unchanged.
            if (!TextUtils.isEmpty(cover) && cover.contains("{size}")) {
                cover = cover.replace("{size}", String.valueOf(240));
            }
            return cover;
        }


        public boolean hasRoom() {
            return !CollectionUtils.isEmpty(starList);
        }


        public boolean isFromCollect() {
            return songSource == 2;
        }

        @Override
        public int getHolderType() {
            return 1;
        }
    }
}
