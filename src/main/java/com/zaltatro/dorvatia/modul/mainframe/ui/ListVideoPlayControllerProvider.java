package com.zaltatro.dorvatia.modul.mainframe.ui;

import com.zaltatro.dorvatia.modul.playlist.ListVideoPlayController;

/**
 * An activity or parent fragment that shares its list video play controller with the home list
 * pages inside it.
 */
public interface ListVideoPlayControllerProvider {
    ListVideoPlayController getListVideoPlayController();
}
