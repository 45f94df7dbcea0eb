package com.zaltatro.dorvatia.modul.playlist.preloading;

import java.util.List;

/**
 * A list that names the rooms just beyond its visible ones, so their preview streams can be
 * loaded ahead.
 */
public interface PreloadProvider {

    /**
     * @param nextPage true for the rooms after the visible ones, false for those before them
     * @param count    how many rooms at most
     */
    List<PreloadItem> getPreloadItems(boolean nextPage, int count);
}
