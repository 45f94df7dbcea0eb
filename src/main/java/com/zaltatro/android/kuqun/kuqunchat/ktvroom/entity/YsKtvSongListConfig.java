/*
 * Describes the three song list tabs and which one opens first. The constructor picks the default
 * tab id from the business type, and createDefaultCfg fills in a fixed three-tab list.
 */
package com.zaltatro.android.kuqun.kuqunchat.ktvroom.entity;

import com.zaltatro.dorvatia.allinone.common.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class YsKtvSongListConfig implements BaseEntity {

    private int businessType;

    public int defaultTab;
    public List<SongTabConfig> tabList = new ArrayList<SongTabConfig>();

    public YsKtvSongListConfig(int businessType) {
        this.businessType = businessType;
        // Business type 2 defaults to tab 7000, and every other value defaults to 1000.
        defaultTab = businessType == 2 ? 7000 : 1000;
    }

    public boolean isInValid() {
        // The config is valid only with exactly three tabs, so the initial empty list counts as
        // invalid.
        return tabList == null || tabList.size() != 3;
    }

    public int getDefaultTabIndex() {
        if (!isInValid()) {
            for (int i = 0; i < 3; i++) {
                // Null entries are skipped, and with no match or an invalid list, index 0 is
                // returned.
                if (tabList.get(i) != null && tabList.get(i).tabId == defaultTab) {
                    return i;
                }
            }
        }
        return 0;
    }

    public static YsKtvSongListConfig createDefaultCfg(int busType) {
        YsKtvSongListConfig defaultData = new YsKtvSongListConfig(busType);
        defaultData.tabList = new ArrayList<>();
        SongTabConfig songTabConfigMineFx = new SongTabConfig();
        // For business types other than 1 and 2 the first tab id stays 0, so no tab matches the
        // default 1000 and getDefaultTabIndex falls back to 0.
        if (busType == 1) {
            songTabConfigMineFx.tabId = 1000;
        } else if (busType == 2) {
            songTabConfigMineFx.tabId = 7000;
        }
        songTabConfigMineFx.tabName = "我的歌单";
        defaultData.tabList.add(songTabConfigMineFx);

        SongTabConfig songTabConfigHotBoard = new SongTabConfig();
        songTabConfigHotBoard.tabId = 5000;
        songTabConfigHotBoard.tabName = "热门飙升";
        defaultData.tabList.add(songTabConfigHotBoard);

        SongTabConfig songTabConfigTopList = new SongTabConfig();
        songTabConfigTopList.tabId = 6000;
        songTabConfigTopList.tabName = "TOP500";
        defaultData.tabList.add(songTabConfigTopList);

        return defaultData;
    }

    public static class SongTabConfig implements BaseEntity {
        public String tabName = "";
        public int tabId;

        public int tabType;
    }


}
