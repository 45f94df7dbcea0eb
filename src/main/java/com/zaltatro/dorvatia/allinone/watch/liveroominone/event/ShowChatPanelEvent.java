/*
 * An event with public, mutable fields: a panel type and the index to select.
 */
package com.zaltatro.dorvatia.allinone.watch.liveroominone.event;

public class ShowChatPanelEvent {
    public int selectIndex;
    public int panelType;
}
