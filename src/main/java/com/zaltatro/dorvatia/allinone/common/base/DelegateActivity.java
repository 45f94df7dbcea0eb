/*
 * Activity that forwards its resume, pause, start, stop, destroy and memory-trim callbacks to a
 * DelegateManager, each after the superclass has handled the callback. The manager is created
 * lazily by attachDelegate or getDelegateManager, so until a delegate is added every forward is
 * skipped.
 */
package com.zaltatro.dorvatia.allinone.common.base;

public class DelegateActivity extends BaseActivity {
    private DelegateManager delegateManager;

    @Override
    protected void onResumeCompat2() {
        super.onResumeCompat2();
        if (delegateManager != null) {
            delegateManager.dispatchResume();
        }
    }

    @Override
    protected void onPauseCompat2() {
        super.onPauseCompat2();
        if (delegateManager != null) {
            delegateManager.dispatchPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (delegateManager != null) {
            delegateManager.dispatchStop();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (delegateManager != null) {
            delegateManager.dispatchStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delegateManager != null) {
            // Destroy is dispatched before clearDelegates so each delegate still receives the call
            // before the manager drops it.
            delegateManager.dispatchDestroy();
            delegateManager.clearDelegates();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (delegateManager != null) {
            delegateManager.dispatchStateChange(level);
        }
    }

    public void attachDelegate(Delegate delegate) {
        getDelegateManager().addDelegate(delegate);
    }

    protected DelegateManager getDelegateManager() {
        if (delegateManager == null) {
            delegateManager = new DelegateManager();
        }
        return delegateManager;
    }
}
