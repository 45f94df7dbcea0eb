/*
 * Finishes an activity after a fixed delay on the main thread and plays the exit animation from
 * ResourceIds. The activity is held through a WeakReference, so a pending finish does not keep it
 * reachable. Each execute call posts its own delayed finish, and nothing cancels one.
 */
package com.zaltatro.dorvatia.allinone.activityfinish;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.res.ResourceIds;
import com.zaltatro.yusheng.callback.Callback2;

import java.lang.ref.WeakReference;

public class DelayedActivityFinisher implements Callback2 {
	private Handler handler;
	private long delayMillis;
	private WeakReference<Activity> activityRef;

	public DelayedActivityFinisher(Activity activity, long delayMillis) {
		this.activityRef = new WeakReference<>(activity);
		this.delayMillis = delayMillis;
		// The handler is bound to the main looper, so the finish runs on the UI thread whichever
		// thread calls execute.
		this.handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void execute() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the activity has been collected before the delay ends, nothing happens.
				if (activityRef != null && activityRef.get() != null) {
					Activity activity = activityRef.get();
					activity.finish();
					// An enter animation of 0 means none, so only the exit animation plays.
					activity.overridePendingTransition(0, ResourceIds.Anim.exitAnim);
				}
			}
		}, delayMillis);
	}

}
