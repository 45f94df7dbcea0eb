package com.zaltatro.dorvatia.allinone.watch.playtogether.entity;

/**
 * One row of the play-together list: its ui type ("room", "lastPage", "mp_square_banner", ...),
 * the data the row shows, and whether it fills a whole line of the grid.
 */
public class ViewHolderUiEntity {
    private final String uiType;
    private final Object data;
    private final boolean fillInLine;

    public ViewHolderUiEntity(String uiType, Object data, boolean fillInLine) {
        this.uiType = uiType;
        this.data = data;
        this.fillInLine = fillInLine;
    }

    public String getUiType() {
        return uiType;
    }

    public Object getData() {
        return data;
    }

    public boolean isFillInLine() {
        return fillInLine;
    }
}
