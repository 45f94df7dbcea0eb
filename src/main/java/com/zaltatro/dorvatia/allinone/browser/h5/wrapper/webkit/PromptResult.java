package com.zaltatro.dorvatia.allinone.browser.h5.wrapper.webkit;

/**
 * The answer to a JS prompt, independent of the web view engine.
 */
public interface PromptResult {
    void confirm(String result);
}
