package com.zaltatro.dorvatia.allinone.common.utils.exclusion;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.common.widget.design.DesignDialog;

/**
 * A DesignDialog (back key, fold, drag to close) that waits its turn in ExclusionManager like
 * ExclusionDialog: show() queues it with its priority and it appears when no other exclusive UI
 * runs; dismiss() ends its turn so the next one may start.
 */
public class ExclusionDesignDialog extends DesignDialog {

    private final ExclusionTask task;

    public ExclusionDesignDialog(Context context, int themeResId) {
        this(context, themeResId, 0);
    }

    public ExclusionDesignDialog(Context context, int themeResId, int priority) {
        super(context, themeResId);
        task = new ExclusionTask(context, priority, new ExclusionTask.Callback() {
            @Override
            public void onExecute(ExclusionTask t) {
                ExclusionDesignDialog.super.show();
            }

            @Override
            public void onCancel(ExclusionTask t) {
                ExclusionDesignDialog.super.dismiss();
            }

            @Override
            public boolean isExecuting(ExclusionTask t) {
                return isShowing();
            }
        });
    }

    /** Queues the dialog; it shows when its turn comes. */
    @Override
    public void show() {
        if (isShowing()) {
            return;
        }
        task.execute();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        task.finish();
    }
}
