package com.zaltatro.dorvatia.allinone.watch.playtogether.entity;

/**
 * One row of the play-together tab list: uiType 1 room, 2 headlines, 3 last-page footer, other
 * values an empty row; data is what the row shows.
 */
public class PtTabListUiEntity {
    public int uiType;
    public Object data;

    public PtTabListUiEntity(int uiType, Object data) {
        this.uiType = uiType;
        this.data = data;
    }
}
