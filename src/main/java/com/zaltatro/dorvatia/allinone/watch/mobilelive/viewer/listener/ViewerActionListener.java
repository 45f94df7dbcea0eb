package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.listener;

/**
 * The listener a chat adapter hands to its rows for the actions users take on chat lines; the
 * viewer's and the star's chat delegates implement it.
 */
public interface ViewerActionListener {
}
