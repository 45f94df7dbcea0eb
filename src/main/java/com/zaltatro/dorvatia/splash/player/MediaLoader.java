package com.zaltatro.dorvatia.splash.player;

import java.io.IOException;

/**
 * A splash video source: load it, play it, pause or resume it, and release it when the splash
 * ends.
 */
public interface MediaLoader {

    void loadSource(String dataSource, boolean async) throws IOException;

    void play();

    void pause(boolean paused);

    void release();
}
