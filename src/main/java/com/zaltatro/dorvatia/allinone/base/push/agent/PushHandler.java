/*
 * Abstract callback that the push code calls for app decisions and data. It covers per-platform
 * allow and block flags, the device token, message ids, handling of single, clicked and batched
 * messages, and identity values such as app id, user, session, region and tags. PushManager falls
 * back to the Empty subclass when no handler was given, so every call has a target. Empty ignores
 * messages and posted actions; it answers false, empty strings, zero or null, except getPriority,
 * which gives 1. getWindowMillis is the only member with a body here and returns 0 unless
 * overridden.
 */
package com.zaltatro.dorvatia.allinone.base.push.agent;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.push.service.FAPushMessage;
import com.zaltatro.dorvatia.push.websocket.entity.PushMessage;

import java.util.List;

/**
 * @desc ：业务回调<br>
 */

public abstract class PushHandler {

    /**
     * The implementation decides which thread runs the action; Empty drops it, so nothing posted
     * to it ever runs.
     */
    public abstract void post(Runnable action);

    public abstract boolean isAllowed(String platform);

    public abstract boolean setAllowed(String platform, boolean allowed);

    public abstract boolean isBlocked(String platform);

    public abstract boolean setBlocked(String platform, boolean blocked);

    public abstract String getDeviceToken();

    // 业务端生成消息编号
    public abstract String buildMessageId(String content, String pushId, int platform, String appId,
            String version);

    // 处理单条消息
    public abstract void handleMessage(Context context, FAPushMessage message, boolean pushMore);

    // 处理通知点击消息
    public abstract void handleMessage(Context context, FAPushMessage message);

    // 处理多条消息
    public abstract void handleMessages(Context context, String platform,
            List<PushMessage> messages, long sessionId);

    public abstract String getAppId();

    public abstract String getAppKey();

    public abstract String getUserId();

    public abstract long getSessionId();

    public long getWindowMillis() {
        return 0;
    }

    public abstract long getLastActiveTime();

    public abstract String getRegion();

    public abstract String getVersion();

    public abstract int getPriority();

    public abstract String getPackageName();

    public abstract String getChannelName();

    public abstract List<String> getAliases();

    public abstract List<String> getTags();

    public abstract int getPlatform();

    /**
     * Installed by PushManager.getPushHandler when no handler has been set, which also makes it
     * the handler used by init(Context) before any full init.
     */
    public static class Empty extends PushHandler {

        @Override
        public void post(Runnable action) {
        }

        @Override
        public boolean isAllowed(String platform) {
            return false;
        }

        @Override
        public boolean setAllowed(String platform, boolean allowed) {
            return false;
        }

        @Override
        public boolean isBlocked(String platform) {
            return false;
        }

        @Override
        public boolean setBlocked(String platform, boolean blocked) {
            return false;
        }

        @Override
        public String getDeviceToken() {
            return "";
        }

        @Override
        public String buildMessageId(String content, String pushId, int platform, String appId,
                String version) {
            return "";
        }

        @Override
        public void handleMessage(Context context, FAPushMessage message, boolean pushMore) {
        }

        @Override
        public void handleMessage(Context context, FAPushMessage message) {
        }

        @Override
        public void handleMessages(Context context, String platform, List<PushMessage> messages,
                long sessionId) {
        }

        @Override
        public String getAppId() {
            return "";
        }

        @Override
        public String getAppKey() {
            return "";
        }

        @Override
        public String getPackageName() {
            return "";
        }

        @Override
        public String getChannelName() {
            return "";
        }

        @Override
        public String getUserId() {
            return "";
        }

        @Override
        public long getSessionId() {
            return 0;
        }

        @Override
        public long getLastActiveTime() {
            return 0;
        }

        @Override
        public String getRegion() {
            return "";
        }

        @Override
        public String getVersion() {
            return "";
        }

        @Override
        public int getPriority() {
            // Priority is 1 here, while the other numeric answers are 0.
            return 1;
        }

        @Override
        public List<String> getAliases() {
            // Aliases and tags come back as null rather than empty lists, so callers iterating
            // them must check for null first.
            return null;
        }

        @Override
        public List<String> getTags() {
            return null;
        }

        @Override
        public int getPlatform() {
            return 0;
        }
    }
}
