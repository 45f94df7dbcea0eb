package com.zaltatro.dorvatia2.allinone.watch.search.event;

/**
 * Asks the search page to close.
 */
public class SearchCloseEvent {
}
