package com.zaltatro.dorvatia2.allinone.watch.search.event;

/**
 * Asks the search page to load its content again.
 */
public class SearchReloadEvent {
}
