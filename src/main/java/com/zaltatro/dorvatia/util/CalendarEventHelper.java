/*
 * Adds events to the system calendar through its content provider. addEvent checks the read and
 * write calendar permissions and asks for them when needed, in up to two request rounds with a
 * confirm dialog between them. It then inserts the event into the first calendar found, creating
 * an app-owned calendar when none exists, and adds a reminder row. Results go to a
 * CalendarCallback: code 3 covers permission or calendar problems and -1 covers other failures.
 * getAuthStatusJson reports the permission state as a JSON string with msg and errcode.
 */
package com.zaltatro.dorvatia.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zaltatro.common.permission.FileProviderHelper;
import com.zaltatro.common.permission.PermissionListener;
import com.zaltatro.dorvatia.allinone.adapter.permission.PermissionAdapter;
import com.zaltatro.dorvatia.allinone.common.helper.PermissionHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogHelper;
import com.zaltatro.dorvatia.allinone.common.utils.DialogUtils;
import com.zaltatro.dorvatia.allinone.common.utils.FxToast;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarEventHelper {

    /**
     * 获取第一个日历账户的 id，没有时返回 -1
     */
    private static int queryCalendarId(Context context) {
        // Takes the _id of whichever calendar row comes first, with no filter on account or
        // visibility.
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.android.calendar/calendars"), null, null, null, null);
        // A null cursor is reported the same way as an empty table, as -1.
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        try {
            if (cursor.getCount() <= 0)
                return -1;
            cursor.moveToFirst();
            int index = cursor.getColumnIndex("_id");
            return cursor.getInt(index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 添加用户账户日历账号
     */
    private static long insertCalendar(Context context) {
        // Only a sync adapter may insert calendar rows, so the URI carries caller_is_syncadapter
        // plus the same account name and type as the row.
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", "dorvatia");
        contentValues.put("account_name", "dorvatia");
        contentValues.put("account_type", "com.android.exchange");
        contentValues.put("calendar_displayName", "dorvatia");
        contentValues.put("visible", 1);
        // -16776961 is 0xFF0000FF, opaque blue in ARGB.
        contentValues.put("calendar_color", Integer.valueOf(-16776961));
        // 700 is the owner access level in CalendarContract.
        contentValues.put("calendar_access_level", 700);
        contentValues.put("sync_events", 1);
        contentValues.put("calendar_timezone", timeZone.getID());
        contentValues.put("ownerAccount", "dorvatia");
        contentValues.put("canOrganizerRespond", 0);
        Uri calendarUri = Uri.parse("content://com.android.calendar/calendars");
        calendarUri = calendarUri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true").appendQueryParameter("account_name", "dorvatia").appendQueryParameter("account_type", "com.android.exchange").build();

        Uri result = context.getContentResolver().insert(calendarUri, contentValues);
        // Returns the new row id, or -1 when the provider refuses the insert.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    private static int getOrCreateCalendarId(Context context) {
        int id = CalendarEventHelper.queryCalendarId(context);
        if (id >= 0) {
            return id;
        } else {
            // startTs holds the new calendar's row id here and is only checked for failure. The id
            // returned comes from querying again for the first row.
            long startTs = CalendarEventHelper.insertCalendar(context);
            if (startTs < 0) {
                return -1;
            }
            return CalendarEventHelper.queryCalendarId(context);
        }
    }

    public static void addEvent(final Activity activity, final String title, final String description, final long startTs,
                                final long endTs, final long reminderTs, final String rrule, final String rdate, final CalendarCallback callback) {
        // Without an activity no permission flow can run, so this case reports failure code 3.
        if (activity == null) {
            if (callback != null) {
                callback.onFailure(3, "AUTH_FAILED");
            }
            return;
        }
        // When both permissions are already held, the insert runs at once on the caller's thread.
        // Otherwise the rest happens in permission callbacks and is posted to the UI thread.
        if (PermissionHelper.hasPermissions(activity, "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")) {
            insertEventSafely(activity, title, description, startTs, endTs, reminderTs, rrule, rdate, callback);
            return;
        }
        PermissionHelper.requestPermissionType4(activity, new PermissionAdapter.PermissionCallback() {
            @Override
            public void onAccept() {
                // If the activity has finished while the prompt was showing, the flow stops here
                // and the callback is not called.
                if (isActivityInvalid(activity)) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        insertEventSafely(activity, title, description, startTs, endTs, reminderTs, rrule, rdate, callback);
                    }
                });
            }

            @Override
            public void onReject() {
                super.onReject();
                if (isActivityInvalid(activity)) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityInvalid(activity)) {
                            return;
                        }
                        // The settings dialog is offered only while the permissions are still
                        // missing. Otherwise the rejection is reported as code 3. Touching outside
                        // the dialog does not close it.
                        if (!FileProviderHelper.hasPermissions(activity, "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")) {
                            DialogHelper.showConfirmDialog(activity, null, "设置失败，请开启您的手机日历权限", "去开启", "取消", new DialogUtils.DialogClickListener() {
                                @Override
                                public void onOKClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                    // In the second request round the permissions are checked
                                    // again on accept, and the insert runs only when both are
                                    // held.
                                    LiveBaseManager.getInstance().getWebIPCUtil().requestPermission(activity, new PermissionListener.PermissionCallback() {
                                        @Override
                                        public void onAccept() {
                                            if (isActivityInvalid(activity)) {
                                                return;
                                            }
                                            if (PermissionHelper.hasPermissions(activity,
                                                    "android.permission.READ_CALENDAR",
                                                    "android.permission.WRITE_CALENDAR")) {
                                                insertEventSafely(activity, title, description, startTs, endTs, reminderTs, rrule, rdate, callback);
                                            } else if (callback != null)
                                                callback.onFailure(3, "AUTH_FAILED");
                                        }
                                    });
                                }

                                @Override
                                public void onCancelClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                    if (callback != null) {
                                        callback.onFailure(3, "AUTH_FAILED");
                                    }
                                }
                            }).setCanceledOnTouchOutside(false);
                        } else {
                            if (callback != null) {
                                callback.onFailure(3, "AUTH_FAILED");
                            }
                        }
                    }
                });
            }
        });
    }

    private static boolean isActivityInvalid(Activity activity) {
        // Null or finishing activities count as gone.
        return (activity == null) || (activity.isFinishing());
    }

    private static void insertEventSafely(Context context, String title, String description, long startTs, long endTs, long reminderTs,
                                          String rrule, String rdate, CalendarCallback callback) {
        // Any exception from the provider work, such as a missing permission, becomes failure -1
        // and is sent to the error logger. This can follow onSuccess when the reminder insert is
        // the step that throws.
        try {
            insertEvent(context, title, description, startTs, endTs, reminderTs, rrule, rdate, callback);
        } catch (Exception ex) {
            if (callback != null) {
                callback.onFailure(-1, "UNKNOW");
            }
            ErrorLogger.report(ex);
        }
    }

    private static void insertEvent(Context context, String title, String description, long startTs, long endTs, long reminderTs,
                                    String rrule, String rdate, CalendarCallback callback) {
        // A missing calendar is reported with the same code 3 as a permission failure.
        int calId = getOrCreateCalendarId(context);
        if (calId < 0) {
            if (callback != null) {
                callback.onFailure(3, "AUTH_FAILED");
            }
            return;
        }
        ContentValues event = new ContentValues();
        event.put("title", title);
        event.put("description", description);
        event.put("calendar_id", calId);

        long start = 0L;
        long end = 0L;
        // The round trip through Calendar leaves the millisecond values as they are, so start
        // equals startTs and end equals endTs.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(startTs);
        start = mCalendar.getTime().getTime();
        mCalendar.setTimeInMillis(endTs);
        end = mCalendar.getTime().getTime();
        event.put("dtstart", start);
        event.put("dtend", end);
        event.put("hasAlarm", Integer.valueOf(1));
        // The event time zone is always Asia/Shanghai, while a calendar created here uses the
        // device's default zone.
        event.put("eventTimezone", "Asia/Shanghai");

        // Recurrence fields are set only when they are non-empty, and their text is passed through
        // as given.
        if (!TextUtils.isEmpty(rrule)) {
            event.put("rrule", rrule);
        }

        if (!TextUtils.isEmpty(rdate)) {
            event.put("rdate", rdate);
        }

        Uri newEvent = context.getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), event);
        // A refused insert reports -1. Otherwise onSuccess fires with the new event id before the
        // reminder is written.
        if (newEvent == null) {
            if (callback != null) {
                callback.onFailure(-1, "UNKNOW");
            }
            return;
        } else if (callback != null) {
            callback.onSuccess(ContentUris.parseId(newEvent));
        }

        ContentValues values = new ContentValues();
        values.put("event_id", Long.valueOf(ContentUris.parseId(newEvent)));

        // reminderTs goes into the minutes column, which the provider reads as minutes before the
        // event start. Method 1 is the alert reminder method.
        values.put("minutes", Long.valueOf(reminderTs));
        values.put("method", Integer.valueOf(1));
        // The result of the reminder insert is not acted on, and the caller has already been told
        // of success.
        Uri uri = context.getContentResolver().insert(Uri.parse("content://com.android.calendar/reminders"), values);
        if (uri == null) {
        }
    }

    public static String getAuthStatusJson(Context context) {
        // Defaults to denied with errcode 3. When the web side is unsupported only the message
        // changes, and when both permissions are held the result is Authorized with errcode 1,
        // e.g. {"msg":"AppCalendarAuthorizationStatus_Authorized","errcode":1}.
        int errcode = 3;
        String msg = "AppCalendarAuthorizationStatus_Denied";
        if (!LiveBaseManager.getInstance().getWebIPCUtil().isSupportedWeb()) {
            msg = "AppCalendarAuthorizationStatus_FunctionDisable";
        } else if (PermissionHelper.hasPermissions(context, "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR")) {
            msg = "AppCalendarAuthorizationStatus_Authorized";
            errcode = 1;
        }

        return buildResultJson(msg, errcode);
    }

    private static String buildResultJson(String statusMsg, int errcode) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg", statusMsg);
            json.put("errcode", errcode);
        } catch (JSONException e) {
            // A failed put is logged, and whatever the object holds is still returned as text.
            ErrorLogger.report(e);
        }
        return json.toString();
    }

    public static void showAddedToast(Activity activity) {
        FxToast.show(activity, "已添加至日历", 0, 1);
    }

    /**
     * eventId is the provider row id of the new event. The failure codes used above are 3 for a
     * missing permission or calendar and -1 for anything else.
     */
    public static abstract interface CalendarCallback {
        public abstract void onSuccess(long eventId);

        public abstract void onFailure(int code, String description);
    }

}
