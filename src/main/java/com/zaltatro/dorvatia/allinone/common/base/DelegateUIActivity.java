/*
 * Same lifecycle forwarding as DelegateActivity, built on BaseUIActivity: each callback reaches
 * the lazily created DelegateManager after the superclass call, and nothing is forwarded until a
 * delegate has been attached. Here attachDelegate is protected, so only the activity and its
 * subclasses add delegates.
 */
package com.zaltatro.dorvatia.allinone.common.base;

public class DelegateUIActivity extends BaseUIActivity {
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
			// Delegates receive destroy first; only then does the manager clear its list.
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

	protected void attachDelegate(Delegate delegate) {
		getDelegateManager().addDelegate(delegate);
	}

	protected DelegateManager getDelegateManager() {
		if (delegateManager == null) {
			delegateManager = new DelegateManager();
		}
		return delegateManager;
	}
}
