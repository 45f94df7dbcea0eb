package com.zaltatro.dorvatia.modul.mobilelive.songsheet;

/**
 * Edits a song sheet; created by the module factory for the object it is given.
 */
public interface SongSheetEditor {
}
