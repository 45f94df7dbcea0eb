package com.zaltatro.dorvatia.common.helper;

import com.zaltatro.dorvatia.core.common.base.ApplicationController;

/**
 * The common init as the main frame asks for it: the same steps as the application's init task
 * ({@link InitHelper}), which guard themselves, so a process that already ran them does nothing
 * here, and one restored straight into the main frame gets them now.
 */
public class CommonInitHelper {

    public static void init() {
        InitHelper.init(ApplicationController.getApplication());
    }
}
