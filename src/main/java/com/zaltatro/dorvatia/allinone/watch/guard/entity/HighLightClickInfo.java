package com.zaltatro.dorvatia.allinone.watch.guard.entity;

/**
 * The message object of a click on a highlight row of the dynamics list; the list page tells it
 * apart from a dynamics item (DynamicsItem) and a dynamics click (DynamicsItemClickInfo).
 */
public class HighLightClickInfo {
}
