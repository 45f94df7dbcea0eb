package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.delegate;

/**
 * The type under which a live room host hands its viewer side (the audience's panels) to the
 * room's components.
 */
public interface ViewerDelegate {
}
