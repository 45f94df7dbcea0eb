package com.zaltatro.dorvatia.allinone.watch.mobilelive.widget;

/**
 * A span that animates inside a chat line (a moving picture or an effect). The chat adapters start
 * such spans when their row is attached to the window and stop them when it is detached.
 */
public interface AnimatedSpan {
    void start();

    void stop();
}
