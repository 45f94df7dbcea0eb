/*
 * Service that keeps a live-room session in the foreground with a notification, driven through the
 * static startForegroundService and stopForegroundService. Static fields carry the room name, the
 * current session id and the time the notification was last shown between those calls and the
 * running instance. Start returns a fresh session id and cancels any pending stop. On Android O
 * and later with the switch set, it also arms a timeout that sets DebugFlags.debugEnabled if the
 * service is not created in time. Stop acts only for the current id and postpones stopping until
 * the configured delay has passed since the notification appeared.
 */
package com.zaltatro.dorvatia.allinone.common.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.zaltatro.dorvatia.allinone.adapter.CoreProvider;
import com.zaltatro.dorvatia.allinone.base.facore.log.Logger;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstantKey;
import com.zaltatro.dorvatia.allinone.common.utils.IdGenerator;
import com.zaltatro.dorvatia.allinone.common.utils.StringUtils2;
import com.zaltatro.dorvatia.allinone.res.R;
import com.zaltatro.dorvatia.push.helper.NotificationHelper;

import java.lang.ref.WeakReference;

public class ForegroundService extends Service {
	private static String roomName;
	/**
	 * Id of the current session, 0 when none; sessionCounter only grows, so each start gets a new
	 * id, for example 3 after 2.
	 */
	private static int serviceId;
	private static int sessionCounter;
	/**
	 * 0 until the notification is shown for the current session; stopForegroundService measures
	 * its delay from it.
	 */
	private static long startTime;
	private int notificationId;
	private static Runnable stopRunnable;
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * onCreate already shows the notification, so the first onStartCommand skips it and later ones
	 * show it again.
	 */
	private boolean firstStart = true;
	private static TimeoutRunnable timeoutRunnable;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("ForegroundService", "ForegroundService onCreate");
		cancelTimeout();
		notificationId = IdGenerator.nextId();
		showNotification();
	}

	private static void cancelTimeout() {
		if (timeoutRunnable != null) {
			mainHandler.removeCallbacks(timeoutRunnable);
		}
		// Cancelling also clears the flag the timeout sets.
		DebugFlags.debugEnabled = false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("ForegroundService", "ForegroundService onStartCommand");
		cancelTimeout();
		//再次启动时notification也要重新展示
		if (!firstStart)
			showNotification();
		firstStart = false;
		return START_NOT_STICKY;
	}

	private void showNotification() {
		startTime = SystemClock.elapsedRealtime();
		String text;
		// Without a room name a fixed text is shown; otherwise the name fills the string resource.
		if (StringUtils2.isEmpty((CharSequence) roomName)) {
			text = "后台运行中，观看直播中";
		} else {
			text = getString(R.string.nf, roomName == null ? "" : roomName);
		}
		NotificationHelper.showNotificationWithId(this, notificationId, NotificationHelper.ServiceNotification.LiveRoomBg,
				text);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelTimeout();
		stopForeground(true);
		Logger.log("ForegroundService", "ForegroundService onDestroy");
	}

	public static int startForegroundService(Context context, String roomName) {
		if (context == null)
			return 0;
		if (CoreProvider.isHostApp()&&FAConstant.isLiveRoomForegroundServiceEnabled()) {
			serviceId = ++sessionCounter;
			ForegroundService.roomName = roomName;
			startTime = 0;
			// A stop still waiting from the previous session is dropped, so a quick restart keeps
			// the service running.
			if (stopRunnable != null) {
				mainHandler.removeCallbacks(stopRunnable);
				stopRunnable = null;
				Logger.log("ForegroundService", "startForegroundService remove sStopRunnable");
			}
			Intent newIntent = new Intent(context, ForegroundService.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(newIntent);

				//开关打开时，超时后置位标记
				if(FAConstant.getInt(FAConstantKey.fa_live_room_foreground_service_timeout_switch) == 1){
					cancelTimeout();
					if (timeoutRunnable == null)
						timeoutRunnable = new TimeoutRunnable();
					// If onCreate or onStartCommand runs before this delay ends, cancelTimeout
					// removes the runnable.
					mainHandler.postDelayed(timeoutRunnable, FAConstant.getLong(FAConstantKey.fa_live_room_foreground_service_timeout_time));
				}
			} else {
				context.startService(newIntent);
			}
			return serviceId;
		}else {
			return 0;
		}
	}

	//防止泄露打静态
	private static class StopRunnable implements Runnable {
		private WeakReference<Context> contextRef;

		private StopRunnable(Context context) {
			contextRef = new WeakReference<>(context);
		}

		@Override
		public void run() {
			Logger.log("ForegroundService", "StopRunnable run");
			Context context = contextRef.get();
			// If the context has been collected, the static state is left as it was and nothing is
			// stopped.
			if (context == null)
				return;
			serviceId = 0;
			roomName = null;
			stopRunnable = null;
			context.stopService(new Intent(context, ForegroundService.class));
		}
	}

	public static void stopForegroundService(Context context, int id) {
		if (context == null)
			return;
		if (id <= 0 || serviceId <= 0)
			return;
		if (!CoreProvider.isHostApp()||!FAConstant.isLiveRoomForegroundServiceEnabled())
			return;
		// Ids from older sessions are ignored: after starts returning 3 and 4, a stop with 3 does
		// nothing.
		if (serviceId != id)
			return;
		stopRunnable = new StopRunnable(context);
		long now = SystemClock.elapsedRealtime();
		long delay = FAConstant.getLiveRoomForegroundServiceStopDelay();
		// Example with a 3000 ms delay and the notification shown at 10000: a stop at 14000 runs
		// now, while a stop at 11000 waits 2000. If nothing was shown yet, it waits the full 3000.
		if (startTime != 0 && now - startTime >= delay) {
			stopRunnable.run();
			stopRunnable = null;
		} else {
			long wait = startTime == 0 ? delay : delay - (now - startTime);
			Logger.log("ForegroundService", "stopForegroundService postDelayed time:" + wait);
			mainHandler.postDelayed(stopRunnable, wait);
		}
	}

	private static class TimeoutRunnable implements Runnable {
		@Override
		public void run() {
			DebugFlags.debugEnabled = true;
			Logger.log("ForegroundService", "TimeoutRunnable run");
		}
	}
}
