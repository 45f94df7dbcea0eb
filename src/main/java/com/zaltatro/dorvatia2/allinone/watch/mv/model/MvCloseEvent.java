package com.zaltatro.dorvatia2.allinone.watch.mv.model;

/**
 * The MV detail page was closed.
 */
public class MvCloseEvent {
}
