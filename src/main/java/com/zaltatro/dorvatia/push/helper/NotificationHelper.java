/*
 * Creates the app's notification channels and shows the foreground-service notification that
 * background services need on Android O and later. createChannels registers the channels once per
 * process, guarded by the channelsCreated flag. createBuilder, checkPermission and
 * isChannelEnabled each call it first, so a channel exists before it is used or queried. The
 * showNotification variants pass through showNotificationChecked, which swallows any exception, to
 * showBackgroundServiceNotification, which builds a launcher intent and calls startForeground on
 * the given service.
 */
package com.zaltatro.dorvatia.push.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.base.LogUtil;
import com.zaltatro.dorvatia.allinone.common.config2.AppConfig;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.common.statistics.StatisticsEvents;
import com.zaltatro.dorvatia.allinone.common.utils.DeviceUtils;
import com.zaltatro.dorvatia.allinone.common.utils.DisplayUtils;
import com.zaltatro.dorvatia.allinone.common.utils.IdGenerator;
import com.zaltatro.dorvatia.core.common.utils.NotificationUtil;
import com.zaltatro.dorvatia.res.ResourceIds;
import com.zaltatro.dorvatia.livebase.LiveBaseManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NotificationHelper {
    /**
     * Source-only marker for String parameters that hold a channel id; it has no members and no
     * effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Channel {
    }

    /**
     * Each kind shares one title resource and carries its own text resource, which the background
     * notification uses as its default text.
     */
    public enum ServiceNotification {
        /**
         * 默认通知
         **/
        Default(ResourceIds.StringIds.notification_text_default),
        /**
         * 下载
         **/
        Download(ResourceIds.StringIds.notification_text_download),
        /**
         * 直播间退到后台
         **/
        LiveRoomBg(ResourceIds.StringIds.notification_text_live_room_bg);

        public int titleResId;
        public int textResId;

        ServiceNotification(int textId) {
            titleResId = ResourceIds.StringIds.notification_title;
            textResId = textId;
        }
    }

    /**
     * Set only after the channels are actually created, which happens only on O+; below O it stays
     * false, and createChannels repeats the version check on each call.
     */
    public static boolean channelsCreated;

    public static boolean shouldShowNotification(Context context) {
        // When downloads run in the background, a notification is shown only while the app is not
        // in the foreground; otherwise this always returns true.
        if (FAConstant.isDownloadUseBackground()) {
            return !DisplayUtils.isAppForeground(context);
        }
        return true;
    }

    /**
     * 安全创建 {@link androidx.core.app.NotificationCompat.Builder NotificationCompat.Builder}
     * <p>
     * 创建 O+ 推送 Channel
     */
    public static NotificationCompat.Builder createBuilder(Context context, @Channel String channelId) {
        createChannels(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        LogUtil.debug("NotificationHelper", "create channelId=" + channelId);
        return builder;
    }

    public static void showNotification(Service service, ServiceNotification type) {
        // Each call takes a fresh id from IdGenerator, so repeated calls do not share a
        // notification id.
        showNotificationWithId(service, IdGenerator.nextId(), type, null);
    }

    public static void showNotificationWithText(Service service, ServiceNotification type, String text) {
        showNotificationWithId(service, IdGenerator.nextId(), type, text);
    }

    public static void showNotificationWithId(Service service, int id, ServiceNotification type, String text) {
        showNotificationChecked(service, id, type, text, true);
    }

    public static void showNotificationChecked(Service service, int id, ServiceNotification type, String text, boolean appLaunch) {
        // Any exception from building or posting the notification is dropped, so the calling
        // service keeps running.
        try {
            showBackgroundServiceNotification(service, id, type, text, appLaunch);
        } catch (Exception e) {
            // 忽略异常
        }
    }

    private static void showBackgroundServiceNotification(Service service, int id, ServiceNotification type, String text, boolean appLaunch) {
        // Below O nothing is built or posted, and the service is not moved to the foreground by
        // this method.
        if (DeviceUtils.isOreoOrAbove()) {
            // showType tags both the click intent and the statistics event: LiveRoomBg gives 1,
            // Download gives 2, and Default or a null type gives 0.
            int showType = 0;
            if (type != null) {
                showType = type == ServiceNotification.LiveRoomBg ?
                        1 :
                        type == ServiceNotification.Download ?
                                2 :
                                0;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("BACKGROUND_NOTIFICATION_CLICK", 1);
            intent.putExtra("BACKGROUND_NOTIFICATION_SHOW", showType);
            // The intent goes to LiveBaseManager before the flags are set, so any flags set there
            // are replaced by setFlags below.
            LiveBaseManager.getInstance().resolveNotificationIntent(service, intent);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
            // replace its extras, so the latest showType applies to any such notification still
            // showing.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    service,
                    0,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Text priority is the caller's non-empty text, then the type's text resource when its
            // id is positive, then AppConfig's default; e.g. showNotification(service, Download)
            // shows the download text.
            String contentText = type != null && type.textResId > 0 ? service.getString(type.textResId) : AppConfig.getDefaultNotificationText();
            if(TextUtils.isEmpty(text)){
                text = contentText;
            }
            NotificationCompat.Builder builder = createBuilder(service, "CHANNEL_ID_BACKGROUND_SERVICE")
                    .setSmallIcon(LiveBaseManager.getInstance().getAppLauncherIcon())
                    .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                    .setContentText(text);
            // On one manufacturer's devices the notification is given the progress category.
            if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
                builder.setCategory(Notification.CATEGORY_PROGRESS);
            }
            // Tapping opens the app only when appLaunch is true, which every public wrapper except
            // showNotificationChecked passes, and the remote switch allows it.
            if (appLaunch && FAConstant.isNotificationBackgroundClickable()) {
                builder.setContentIntent(pendingIntent);
            }

            Notification notification = builder.build();
            Log.i("NotificationHelper", "showBackgroundServiceNotification notifyId=" + id);
            service.startForeground(id, notification);
            StatisticsEvents.onEvent(service, "fx_notification_background_show", String.valueOf(showType));
        }
    }

    public static void createChannels(Context context) {
        if (channelsCreated) {
            return;
        }
        if (DeviceUtils.isOreoOrAbove()) {
            // 创建 notification Channel，仅 O+ 有效
            NotificationChannel liveRoomChannel = new NotificationChannel(
                    "CHANNEL_ID_LIVE_ROOM",
                    "开播通知",
                    NotificationManager.IMPORTANCE_HIGH);// 横幅

            NotificationChannel activityChannel = new NotificationChannel(
                    "CHANNEL_ID_H5",
                    "活动通知",
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationChannel shortChannel = new NotificationChannel(
                    "CHANNEL_ID_SHORT_VIDEO",
                    "短视频通知",
                    NotificationManager.IMPORTANCE_DEFAULT);
            shortChannel.setShowBadge(false);
            NotificationChannel backgroundChannel = new NotificationChannel(
                    "CHANNEL_ID_BACKGROUND_SERVICE",
                    "后台服务通知",
                    NotificationManager.IMPORTANCE_LOW);// 不弹出 无声音
            backgroundChannel.setShowBadge(false);
            backgroundChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            // The voice-call channel is optional: it is built and registered only when AppRuntime
            // reports voice calls as enabled.
            NotificationChannel messageChannel = null;
            if (!AppRuntime.isVoiceCallDisabled()) {
                messageChannel = new NotificationChannel(
                        "CHANNEL_ID_VOICE_CALL_SERVICE",
                        "语音通话邀请通知",
                        NotificationManager.IMPORTANCE_HIGH);// 横幅
                messageChannel.setShowBadge(false);
                messageChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                messageChannel.enableVibration(true);
                messageChannel.enableLights(true);
                messageChannel.setBypassDnd(true);
                // On one manufacturer's devices this channel's importance is lowered from high to
                // default before registration.
                if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
                    messageChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
                }
            }

            // Android accepts createNotificationChannel for an id that already exists, so the
            // once-flag only saves repeated work.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(liveRoomChannel);
            notificationManager.createNotificationChannel(activityChannel);
            notificationManager.createNotificationChannel(shortChannel);
            notificationManager.createNotificationChannel(backgroundChannel);
            if (messageChannel != null) {
                notificationManager.createNotificationChannel(messageChannel);
            }
            channelsCreated = true;
        }
    }


    /**
     * Called once at startup: makes sure the channels exist and tells whether the app may show
     * notifications at all.
     */
    public static boolean checkPermission(Context context) {
        // Returns only the app-level switch; a single channel's state is checked by
        // isChannelEnabled.
        createChannels(context);
        boolean enabled = NotificationUtil.from(context).areNotificationsEnabled();
        LogUtil.debug("NotificationHelper", "notifications enabled=" + enabled);
        return enabled;
    }

    /**
     * Uses the application context, so no Context argument is needed. On O+ a channel counts as
     * enabled only when app notifications are on, the channel exists and its importance is not
     * NONE; below O only the app-level switch matters.
     */
    public static boolean isChannelEnabled(@Channel String channelId) {
        Context context = AppFacade.getApplication();

        createChannels(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channelId);
            boolean enabled = NotificationUtil.from(context).areNotificationsEnabled();
            return enabled && channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        } else {
            return NotificationUtil.from(context).areNotificationsEnabled();
        }
    }
}
