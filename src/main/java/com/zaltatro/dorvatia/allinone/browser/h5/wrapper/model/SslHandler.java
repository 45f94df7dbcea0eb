package com.zaltatro.dorvatia.allinone.browser.h5.wrapper.model;

/**
 * Decides on an SSL error of either web view engine.
 */
public interface SslHandler {
    void proceed();

    void cancel();
}
