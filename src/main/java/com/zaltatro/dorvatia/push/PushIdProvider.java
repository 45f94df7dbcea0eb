/*
 * Bridges the push SDK's handler callbacks to app storage and notifications. The SDK queries
 * identity, version, aliases and tags, and the platform allow and block flags. Those flags, the
 * device token, the session id and the last-active time all live in one private SharedPreferences
 * file. Delivered messages either become a notification or directly start CheckPermissionActivity
 * with the content as an extra. Every handling path first records the current time as last active.
 * The exception is a batch from a blocked platform, which is dropped before that.
 */
package com.zaltatro.dorvatia.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.zaltatro.dorvatia.allinone.base.push.agent.PushHandler;
import com.zaltatro.dorvatia.allinone.base.push.service.FAPushMessage;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.AppConstants;
import com.zaltatro.dorvatia.allinone.common.global.GlobalUser;
import com.zaltatro.dorvatia.push.helper.NotificationHelper;
import com.zaltatro.dorvatia.push.websocket.entity.PushMessage;
import com.zaltatro.dorvatia.splash.ui.CheckPermissionActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's side of the push SDK: who the device and user are, which platforms may deliver, and
 * what a delivered message does (a notification that opens the launcher with the push action).
 */
public class PushIdProvider extends PushHandler {

    /**
     * Per-platform flags are stored under a prefix plus the platform name. For a platform "x", the
     * allowed flag lives under "allowed_x".
     */
    private static final String PREFS = "fx_push_handler";
    private static final String KEY_TOKEN = "device_token";
    private static final String KEY_SESSION = "session_id";
    private static final String KEY_ACTIVE = "last_active";
    private static final String KEY_ALLOWED = "allowed_";
    private static final String KEY_BLOCKED = "blocked_";
    public static final String EXTRA_CONTENT = "push_content";

    private static volatile PushIdProvider sInstance;

    /**
     * A handler bound to the main looper, so that post() runs its actions on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static PushIdProvider getPushId() {
        if (sInstance == null) {
            synchronized (PushIdProvider.class) {
                if (sInstance == null) {
                    // Double-checked creation on a volatile field, so every caller shares one
                    // instance.
                    sInstance = new PushIdProvider();
                }
            }
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return AppFacade.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void post(Runnable action) {
        if (action != null) {
            mHandler.post(action);
        }
    }

    @Override
    public boolean isAllowed(String platform) {
        // A platform never set reads as not allowed.
        return prefs().getBoolean(KEY_ALLOWED + platform, false);
    }

    @Override
    public boolean setAllowed(String platform, boolean allowed) {
        // commit() writes synchronously and returns whether the write succeeded. That result is
        // passed back to the SDK.
        return prefs().edit().putBoolean(KEY_ALLOWED + platform, allowed).commit();
    }

    @Override
    public boolean isBlocked(String platform) {
        return prefs().getBoolean(KEY_BLOCKED + platform, false);
    }

    @Override
    public boolean setBlocked(String platform, boolean blocked) {
        return prefs().edit().putBoolean(KEY_BLOCKED + platform, blocked).commit();
    }

    @Override
    public String getDeviceToken() {
        return prefs().getString(KEY_TOKEN, "");
    }

    public void setDeviceToken(String token) {
        // apply() writes asynchronously and reports no result. A later getDeviceToken in the same
        // process still sees the new value.
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    /** MD5 of the fields that make a message unique. */
    @Override
    public String buildMessageId(String content, String pushId, int platform, String appId, String version) {
        // Joins the five inputs with "|". For example, content "hi", pushId "p", platform 2, appId
        // "a" and version "1" give "hi|p|2|a|1". A null input joins as "null", so identical inputs
        // always map to the same id.
        String source = content + "|" + pushId + "|" + platform + "|" + appId + "|" + version;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a signed byte into 0 to 255, so each byte becomes
                // exactly two hex digits: -1 becomes "ff". The result is 32 lowercase characters.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 can't be used, the id falls back to the decimal hash code of the
            // joined string.
            return String.valueOf(source.hashCode());
        }
    }

    @Override
    public void handleMessage(Context context, FAPushMessage message, boolean pushMore) {
        if (message == null) {
            return;
        }
        // Activity is recorded before the pushMore check, so a duplicate still updates the
        // last-active time.
        touch();
        // A message that came through more than one channel is shown once.
        if (pushMore) {
            return;
        }
        showNotification(context, message.getContent());
    }

    @Override
    public void handleMessage(Context context, FAPushMessage message) {
        if (message == null || context == null) {
            return;
        }
        touch();
        // Opens the launcher screen directly, with no notification shown.
        context.startActivity(buildOpenIntent(context, message.getContent()));
    }

    @Override
    public void handleMessages(Context context, String platform, List<PushMessage> messages, long sessionId) {
        // A blocked platform's batch is dropped whole: the session id and last-active time stay
        // unchanged.
        if (messages == null || isBlocked(platform)) {
            return;
        }
        // The session id is saved before any notification is shown, so getSessionId reports this
        // batch even while it is still being handled.
        prefs().edit().putLong(KEY_SESSION, sessionId).apply();
        for (PushMessage message : messages) {
            if (message != null) {
                showNotification(context, message.getMessageObject());
            }
        }
        touch();
    }

    private void touch() {
        prefs().edit().putLong(KEY_ACTIVE, System.currentTimeMillis()).apply();
    }

    private Intent buildOpenIntent(Context context, String content) {
        Intent intent = new Intent(context, CheckPermissionActivity.class);
        // The action is the app's package name followed by ".push.VIEW".
        intent.setAction(AppConfig.getPackageName() + ".push.VIEW");
        intent.putExtra(EXTRA_CONTENT, content);
        // Needed because context may not be an activity, for example when starting from a receiver
        // or service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private void showNotification(Context context, String content) {
        if (context == null || TextUtils.isEmpty(content)) {
            return;
        }
        String title = "";
        String text = content;
        try {
            JSONObject json = new JSONObject(content);
            // For JSON content, the title comes from "title" and the text from "content", falling
            // back to "alert". For example, {"title":"T","alert":"A"} shows "T" and "A". Content
            // that is not JSON is shown whole as the text, with no title.
            title = json.optString("title", "");
            text = json.optString("content", json.optString("alert", ""));
        } catch (JSONException e) {
            // Plain text: shown as it is.
        }
        // JSON with neither text key ends up empty here, and no notification is posted.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The content's hash serves as both the notification id and the PendingIntent request
        // code. Identical content therefore replaces its earlier notification, and
        // FLAG_UPDATE_CURRENT refreshes that intent's extras.
        int id = content.hashCode();
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Newer Android versions require a PendingIntent to declare its mutability, so API 23
            // and above mark it immutable.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pending = PendingIntent.getActivity(context, id, buildOpenIntent(context, content), flags);
        NotificationCompat.Builder builder = NotificationHelper.createBuilder(context, "CHANNEL_ID_H5")
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true)
                .setContentIntent(pending);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(id, builder.build());
        }
    }

    @Override
    public String getAppId() {
        return String.valueOf(AppConstants.pushAppId);
    }

    @Override
    public String getAppKey() {
        return AppConstants.pushAppKey;
    }

    @Override
    public String getUserId() {
        return String.valueOf(GlobalUser.getKugouId());
    }

    @Override
    public long getSessionId() {
        return prefs().getLong(KEY_SESSION, 0);
    }

    @Override
    public long getLastActiveTime() {
        return prefs().getLong(KEY_ACTIVE, 0);
    }

    @Override
    public String getRegion() {
        return Locale.getDefault().getCountry();
    }

    @Override
    public String getVersion() {
        return AppFacade.getVersionName();
    }

    @Override
    public int getPriority() {
        return NotificationCompat.PRIORITY_DEFAULT;
    }

    @Override
    public String getPackageName() {
        return AppConfig.getPackageName();
    }

    @Override
    public String getChannelName() {
        return String.valueOf(AppConfig.getChannelId());
    }

    @Override
    public List<String> getAliases() {
        long kugouId = GlobalUser.getKugouId();
        // A non-positive user id yields no aliases, so no alias is registered.
        if (kugouId <= 0) {
            return Collections.emptyList();
        }
        List<String> aliases = new ArrayList<>();
        aliases.add(String.valueOf(kugouId));
        return aliases;
    }

    @Override
    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        // Two tags, in this order: the version name and the channel id.
        tags.add(AppFacade.getVersionName());
        tags.add(String.valueOf(AppConfig.getChannelId()));
        return tags;
    }

    @Override
    public int getPlatform() {
        return 1;
    }
}
