package com.zaltatro.dorvatia.allinone.common.widget.listener;

/**
 * Listener of the chat list's widgets that ViewerMessageAdapter keeps (set through setWidgetListener); the adapter calls nothing on it.
 */
public interface WidgetListener {
}
