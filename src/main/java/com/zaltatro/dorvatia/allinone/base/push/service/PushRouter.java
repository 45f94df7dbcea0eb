/*
 * Static hub that holds the one vendor PushChannel and the one PushSocket that PushManager
 * installs, and forwards lifecycle, message, alias, tag and state calls to them. Every forward
 * checks its target for null, so calls made before the setters run do nothing, and the state
 * getters return fixed values. start reaches both targets, resume only the socket, and pause only
 * the channel. MessageDispatcher reads the channel through the package-private getter to choose
 * its limit bit.
 */
package com.zaltatro.dorvatia.allinone.base.push.service;

import android.app.Application;
import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.push.agent.PushManager;
import com.zaltatro.dorvatia.push.websocket.PushSocket;
import com.zaltatro.dorvatia.push.websocket.entity.PushListener;

/**
 * @desc ：外部调用与内部实现的路由入口<br>
 */

public class PushRouter {

    /**
     * Process-wide; PushManager.enableDebug sets it to true and nothing here clears it.
     */
    public static boolean debugEnabled;

    private static PushChannel pushChannel;

    private static PushSocket pushSocket;

    /**
     * 设置推送通道
     */
    public static void setPushChannel(PushChannel pushChannel) {
        // Replaces the previous channel rather than adding to it; PushManager calls this once per
        // process.
        PushRouter.pushChannel = pushChannel;
    }

    public static void setPushSocket(PushSocket pushSocket) {
        PushRouter.pushSocket = pushSocket;
    }

    /**
     * 启动推送通道与长链
     */
    public static void startPush() {
        if (pushChannel != null) {
            // Uses PushManager's stored Application, which is null until PushManager.init has run.
            final Application application = PushManager.getInstance().getApplication();
            pushChannel.start(application);
        }

        if (pushSocket != null) {
            pushSocket.connect();
        }
    }

    /**
     * 恢复时被调用
     */
    public static void resumePush() {
        // Resume reconnects only the socket and leaves the channel as it was.
        if (pushSocket != null) {
            pushSocket.connect();
        }
    }

    /**
     * 暂停推送通道
     */
    public static void pausePush() {
        if (pushChannel != null) {
            final Application application = PushManager.getInstance().getApplication();
            pushChannel.pause(application);
        }
    }

    /**
     * 将消息分发给推送通道与长链
     *
     * @param context     应用上下文
     * @param messageId   唯一识别
     * @param messageJson 消息数据
     */
    public static void dispatchMessage(Context context, long messageId, String messageJson) {
        // Both targets get the same id and JSON, the channel first.
        if (pushChannel != null) {
            pushChannel.dispatchMessage(context, messageId, messageJson);
        }

        if (pushSocket != null) {
            pushSocket.dispatchMessage(context, messageId, messageJson);
        }
    }

    /**
     * 主动初始化各通道
     */
    public static void initChannels(Context context) {
        if (pushChannel != null) {
            pushChannel.init(context);
        }

        if (pushSocket != null) {
            pushSocket.init(context);
        }
    }

    /**
     * 设置设备Token
     */
    public static void setDeviceToken(String deviceToken) {
        if (pushChannel != null) {
            pushChannel.setDeviceToken(deviceToken);
        }
    }

    /**
     * Package-private so that MessageDispatcher can test the channel's type for the sdk_exceeded
     * bits.
     */
    static PushChannel getPushChannel() {
        return pushChannel;
    }

    /**
     * 设备网络变化时调用
     */
    public static void notifyNetwork(Context context) {
        if (pushChannel != null) {
            pushChannel.notifyNetwork(context);
        }
    }

    /**
     * 长链绑定alias
     */
    public static void bindAlias(String alias, PushListener listener) {
        if (pushSocket != null) {
            pushSocket.bindAlias(alias, listener);
        }
    }

    /**
     * 长链解绑alias
     */
    public static void unbindAlias(String alias, PushListener listener) {
        if (pushSocket != null) {
            pushSocket.unbindAlias(alias, listener);
        }
    }

    /**
     * 长链添加tag
     */
    public static void addTag(String tag, PushListener listener) {
        if (pushSocket != null) {
            pushSocket.addTag(tag, listener);
        }
    }

    /**
     * 长链删除tag
     */
    public static void removeTag(String tag, PushListener listener) {
        if (pushSocket != null) {
            pushSocket.removeTag(tag, listener);
        }
    }

    /**
     * 长链反馈ack
     */
    public static void sendFeedback(String ack, PushListener listener) {
        if (pushSocket != null) {
            pushSocket.sendFeedback(ack, listener);
        }
    }

    /**
     * 长链上报状态
     */
    public static void reportStatus(String status, PushListener listener) {
        if (pushSocket != null) {
            pushSocket.reportStatus(status, listener);
        }
    }

    /**
     * 返回状态，请参考{@link PushSocket#getLinkState()}
     */
    public static int getLinkState() {
        if (pushSocket != null) {
            return pushSocket.getLinkState();
        }
        // Without a socket, the link state is a fixed 0 and the push state below a fixed 1, not
        // values read from any connection.
        return 0;
    }

    /**
     * 返回状态，请参考{@link PushSocket#getPushState()}
     */
    public static int getPushState() {
        if (pushSocket != null) {
            return pushSocket.getPushState();
        }
        return 1;
    }
}
