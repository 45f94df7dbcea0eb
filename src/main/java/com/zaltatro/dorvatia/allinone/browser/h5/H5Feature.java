package com.zaltatro.dorvatia.allinone.browser.h5;

/**
 * A feature of a page's JS bridge: a command handler registered for the command codes the
 * feature serves.
 */
public interface H5Feature extends H5CommandHandler {
}
