package com.zaltatro.dorvatia.shortvideo.controller;

/**
 * A source of preview frames for a frame strip (the cover picker's adapter loads from it).
 */
public interface FrameProvider {
}
