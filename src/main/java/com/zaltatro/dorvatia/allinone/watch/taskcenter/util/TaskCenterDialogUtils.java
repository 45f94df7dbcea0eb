package com.zaltatro.dorvatia.allinone.watch.taskcenter.util;

import android.app.Activity;
import android.view.View;

import com.zaltatro.dorvatia.allinone.common.base.CustomTopBar;

/**
 * The top bar of the task center's pages: its back area closes the page.
 */
public class TaskCenterDialogUtils {

    public static void setupTopBar(final Activity activity, CustomTopBar topBar) {
        if (activity == null || topBar == null || topBar.getTitleArea() == null) {
            return;
        }
        topBar.getTitleArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
