package com.zaltatro.shortvideo.event;

/**
 * Asks the open browser pages (also in the web process) to close.
 */
public class BrowserFinishEvent {
}
