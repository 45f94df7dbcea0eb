/*
 * Single accessor through which a tab's child elements obtain the BottomTabWidget.
 */
package com.zaltatro.dorvatia.modul.mainframe.helper;

import com.zaltatro.dorvatia.modul.mainframe.widget.BottomTabWidget;

/**
 * 暴露接口给tab的子元素，让子元素可通过此接口取到tab
 */
public interface TabWidgetProvider {

    BottomTabWidget getTabWidget();
}
