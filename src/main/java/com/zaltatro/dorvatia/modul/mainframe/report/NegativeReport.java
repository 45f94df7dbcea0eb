package com.zaltatro.dorvatia.modul.mainframe.report;

/**
 * A list that can mark one item as chosen for "not interested" feedback. At most one position is
 * selected at a time; selecting another clears the previous one.
 */
public interface NegativeReport {

    /**
     * Marks position as the selected item, clearing any earlier selection first.
     */
    void selectPosition(int position);

    /**
     * Clears the current selection, if any.
     */
    void clearSelection();
}
