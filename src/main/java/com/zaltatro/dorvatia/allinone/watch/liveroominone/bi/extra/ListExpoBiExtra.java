package com.zaltatro.dorvatia.allinone.watch.liveroominone.bi.extra;

/**
 * The room-list extra of a list exposure BI event, plus how the list was entered (first load,
 * tab switch, refresh, ...) and, for lists that mix in short videos, what the list shows.
 */
public class ListExpoBiExtra extends BaseRoomBiExtra {
    private int listPageEntryType;
    private String show_type;

    public int getListPageEntryType() {
        return listPageEntryType;
    }

    public void setListPageEntryType(int listPageEntryType) {
        this.listPageEntryType = listPageEntryType;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }
}
