package com.zaltatro.common.base.uiframe;

/**
 * A page that a PageCreator builds for an activity and that the frame then shows.
 */
public interface PageFrame {
}
