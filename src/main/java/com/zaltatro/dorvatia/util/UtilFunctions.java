package com.zaltatro.dorvatia.util;

/**
 * A monitor that a page runs while it is shown (the home scroll jank monitor, for one).
 */
public interface UtilFunctions {

    void start();

    void stop();

    void pause();

    void release();
}
