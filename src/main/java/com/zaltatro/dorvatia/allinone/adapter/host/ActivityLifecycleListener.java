/*
 * Declares hooks for activity creation, resume and destruction, plus an attach hook that takes a
 * Context.
 */
package com.zaltatro.dorvatia.allinone.adapter.host;

import android.app.Activity;
import android.content.Context;

public interface ActivityLifecycleListener {
	void onActivityCreated(Activity activity);

	void onActivityResumed(Activity activity);

	void onActivityDestroyed(Activity destroyedActivity);

	void onAttach(Context context);
}
