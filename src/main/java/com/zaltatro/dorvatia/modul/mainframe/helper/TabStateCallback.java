/*
 * Lets a tab be told its selection state and report whether it's enabled.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

public interface TabStateCallback {
    void setTabSelected(boolean selected);
    boolean isEnabled();
}
