package com.zaltatro.dorvatia.shortvideo.song.controller;

/**
 * Implemented by the activity that hosts song-page fragments: hands them the page's controller.
 */
public interface PageControllerProvider {
    PageController getPageController();
}
