/*
 * Singleton that asks for a notification to be removed. It packs the id, and optionally a tag,
 * into an Intent with action action_remove_notify and passes that Intent to dispatch.
 */
package com.zaltatro.common.notify;

import android.content.Context;
import android.content.Intent;

import com.zaltatro.common.app.AppContext;
import com.zaltatro.common.utils.KgLog;

/**
 * Desc: 通知管理
 */
public class NotifyManager {

    private volatile static NotifyManager sInstance = null;
    private final Context context;
    private int channelId = 7;

    private NotifyManager(Context context) {
        // Keeps the application context so the process-wide singleton does not hold on to
        // whichever Context created it.
        this.context = context.getApplicationContext();
    }

    public static NotifyManager getInstance() {
        // Double-checked locking: the volatile field and the second null check inside the lock
        // ensure only one instance is created across threads.
        if (sInstance == null) {
            synchronized (NotifyManager.class) {
                if (sInstance == null) {
                    sInstance = new NotifyManager(AppContext.getContext());
                }
            }
        }
        return sInstance;
    }

    public void removeNotify(int iconId) {
        final Intent intent = new Intent();
        intent.setAction("action_remove_notify");
        intent.putExtra("notify_key_id", iconId);
        try {
            dispatch(intent);
        } catch (Exception e) {
            KgLog.logThrowable("torahlog", e);
        }
    }

    public void removeNotifyWithTag(int iconId, String tag) {
        final Intent intent = new Intent();
        intent.setAction("action_remove_notify");
        intent.putExtra("notify_key_id", iconId);
        intent.putExtra("action_show_notify_tag", tag);
        // Unlike removeNotify, which swallows any Exception, this method catches only
        // SecurityException and IllegalStateException; other runtime exceptions reach the caller.
        try {
            dispatch(intent);
        } catch (SecurityException e) {
            KgLog.ignoreThrowable(e);
        } catch (IllegalStateException e) {
            KgLog.ignoreThrowable(e);
        }
    }

    private void dispatch(Intent intent) {
    }
}
