package com.zaltatro.dorvatia.modul.mainframe.helper.layout;

import com.zaltatro.dorvatia.modul.mainframe.adapter.HomeListAdapter;

/**
 * Grid positions of the home list: a section is a run of single-span items between two full-row
 * items.
 */
public class LayoutHelper {

    /**
     * The index of position within its section, counting from 0 after the last full-row item
     * before it. A full-row item itself gets 0.
     */
    public static int getSectionIndex(HomeListAdapter adapter, int position) {
        if (adapter == null || position < 0) {
            return 0;
        }
        if (adapter.isFullSpanPosition(position)) {
            return 0;
        }
        int index = 0;
        for (int i = position - 1; i >= 0; i--) {
            if (adapter.isFullSpanPosition(i)) {
                break;
            }
            index++;
        }
        return index;
    }
}
