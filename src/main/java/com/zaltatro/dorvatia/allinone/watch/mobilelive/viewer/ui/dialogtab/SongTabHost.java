package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui.dialogtab;

/**
 * The song tabs of the order dialog (SongOrderTabView): who hosts them hears which tab is shown.
 */
public interface SongTabHost {

    interface TabChangeListener {
        /** The page at position is now the shown tab. */
        void onTabChanged(int position);
    }
}
