package com.zaltatro.dorvatia.allinone.watch.liveroominone.moretab;

/**
 * The mark in a recommended room's top right corner, as the side panel's anchor list gives it,
 * turned into the room list entity's roomRightTopType: a positive type is kept, anything else is
 * "no mark" (0).
 */
public class RightTopTypeConverter {

    private RightTopTypeConverter() {
    }

    public static int convert(int sidePanelType) {
        return sidePanelType > 0 ? sidePanelType : 0;
    }
}
