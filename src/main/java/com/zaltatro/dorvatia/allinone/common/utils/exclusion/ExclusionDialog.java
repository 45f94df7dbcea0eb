package com.zaltatro.dorvatia.allinone.common.utils.exclusion;

import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import com.zaltatro.dorvatia.allinone.common.widget.design.FoldableBottomSheet;

/**
 * A dialog that waits its turn in ExclusionManager: show() queues it with its priority and it
 * appears when no other exclusive UI runs; dismiss() ends its turn so the next one may start.
 * When the device folds (the screen narrows) while it shows, the fold listener is told and the
 * dialog closes.
 */
public class ExclusionDialog extends Dialog {

    private final ExclusionTask task;
    private FoldableBottomSheet.OnFoldListener onFoldListener;
    private int screenWidthDp;

    private final ComponentCallbacks foldWatcher = new ComponentCallbacks() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            int widthDp = newConfig.screenWidthDp;
            boolean folded = widthDp < screenWidthDp;
            screenWidthDp = widthDp;
            if (folded && isShowing()) {
                if (onFoldListener != null) {
                    onFoldListener.onFold();
                }
                dismiss();
            }
        }

        @Override
        public void onLowMemory() {
        }
    };

    public ExclusionDialog(Context context, int themeResId) {
        this(context, themeResId, 0);
    }

    public ExclusionDialog(Context context, int themeResId, int priority) {
        super(context, themeResId);
        task = new ExclusionTask(context, priority, new ExclusionTask.Callback() {
            @Override
            public void onExecute(ExclusionTask t) {
                ExclusionDialog.super.show();
            }

            @Override
            public void onCancel(ExclusionTask t) {
                ExclusionDialog.super.dismiss();
            }

            @Override
            public boolean isExecuting(ExclusionTask t) {
                return isShowing();
            }
        });
    }

    public void setOnFoldListener(FoldableBottomSheet.OnFoldListener listener) {
        this.onFoldListener = listener;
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

    @Override
    protected void onStart() {
        super.onStart();
        screenWidthDp = getContext().getResources().getConfiguration().screenWidthDp;
        getContext().getApplicationContext().registerComponentCallbacks(foldWatcher);
    }

    @Override
    protected void onStop() {
        getContext().getApplicationContext().unregisterComponentCallbacks(foldWatcher);
        super.onStop();
    }
}
