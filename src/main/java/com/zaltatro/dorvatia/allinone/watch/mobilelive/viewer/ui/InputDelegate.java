package com.zaltatro.dorvatia.allinone.watch.mobilelive.viewer.ui;

/**
 * The type under which a live room host hands its chat input view to the room's components.
 */
public interface InputDelegate {
}
