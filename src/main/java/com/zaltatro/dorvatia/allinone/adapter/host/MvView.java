package com.zaltatro.dorvatia.allinone.adapter.host;

/**
 * The MV playback view that the MV factory creates for a host page: shown or hidden with
 * setVisible, and handed the host's activity results.
 */
public interface MvView extends ActivityResultListener {
}
