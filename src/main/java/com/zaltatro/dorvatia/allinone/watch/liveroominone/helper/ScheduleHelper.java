package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.util.CalendarEventHelper;

/**
 * Schedules in the system calendar: adds an event with a reminder (through
 * {@link CalendarEventHelper}, which asks for the calendar permissions first) and opens an added
 * event again by its id.
 */
public class ScheduleHelper {

    public interface ScheduleCallback {
        /**
         * eventId is the id of the new calendar event.
         */
        void onSuccess(Long eventId);

        void onFail(int code, String message);
    }

    /**
     * Adds an event from startTime to endTime (milliseconds) that reminds reminderMinutes before
     * its start. rrule and rdate may be null for a single event.
     */
    public static void addSchedule(Activity activity, String title, String desc, long startTime, long endTime, int reminderMinutes,
                                   String rrule, String rdate, final ScheduleCallback callback) {
        CalendarEventHelper.addEvent(activity, title, desc, startTime, endTime, reminderMinutes, rrule, rdate, new CalendarEventHelper.CalendarCallback() {
            @Override
            public void onSuccess(long eventId) {
                if (callback != null) {
                    callback.onSuccess(eventId);
                }
            }

            @Override
            public void onFailure(int code, String description) {
                if (callback != null) {
                    callback.onFail(code, description);
                }
            }
        });
    }

    /**
     * Opens the calendar's view of the event with this id.
     */
    public static void openSchedule(Context context, long eventId) {
        if (context == null || eventId <= 0) {
            return;
        }
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // No calendar app handles the event.
            ErrorLogger.report(e);
        }
    }
}
