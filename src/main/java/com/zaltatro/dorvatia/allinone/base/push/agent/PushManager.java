/*
 * Single entry object for the app's push setup. init stores the Application, the app's PushHandler
 * and the PushConfig, and, once per process, picks one vendor channel by the first supported
 * check, adds a socket connection, and installs both in PushRouter's static slots. Later calls,
 * such as start, pause, dispatchMessage, alias, tag and state queries, only forward to PushRouter,
 * which skips an empty slot, so before init they do nothing or return defaults. The started and
 * resumed flags record the lifecycle calls made and gate nothing. The nested Agent feeds the
 * Huawei config loader from an asset file.
 */
package com.zaltatro.dorvatia.allinone.base.push.agent;

import com.zaltatro.dorvatia.allinone.adapter.push.PushAdapter;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dorvatia.allinone.base.push.service.PushLogger;
import com.zaltatro.dorvatia.allinone.base.push.service.PushRouter;
import com.zaltatro.dorvatia.allinone.base.push.service.switches.PushSwitches;
import com.zaltatro.dorvatia.push.huawei.HuaweiPushChannel;
import com.zaltatro.dorvatia.push.mi.MiPushChannel;
import com.zaltatro.dorvatia.push.oppo.OppoPushChannel;
import com.zaltatro.dorvatia.push.other.OtherPushWrapper;
import com.zaltatro.dorvatia.push.vivo.VivoPushChannel;
import com.zaltatro.dorvatia.push.websocket.PushSocket;
import com.zaltatro.dorvatia.push.websocket.entity.PushListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * @desc ：小米、华为、OPPO推送SDK对外入口<br>
 */

public class PushManager implements PushAdapter {

    /**
     * Holder idiom: the instance is created when getInstance first touches Holder, and JVM class
     * initialization makes that happen once.
     */
    private static class Holder {

        private static PushManager instance = new PushManager();
    }

    public static PushManager getInstance() {
        return Holder.instance;
    }

    private Application application;

    private PushHandler pushHandler;

    private PushConfig pushConfig;

    private boolean initialized; // 保证仅初始化一次推送通道

    private boolean started; // 是否启动过推送服务

    private boolean resumed; // 是否恢复过推送服务

    /*
     * 初始化，参数均不能为空
     */
    public void init(Context context, PushHandler handler, PushConfig config) {
        if (context == null || handler == null || config == null) {
            throw new RuntimeException("params cannot be null!");
        }
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held. The cast throws ClassCastException if that context is not an Application.
        this.application = (Application) context.getApplicationContext();
        this.pushHandler = handler;
        this.pushConfig = config;

        // The channel is chosen only on the first init. Later inits replace the handler and config
        // but keep the channel picked earlier.
        initPushChannel(); // 只需调用一次
    }

    /**
     * Init with the handler and config already given (the no-op ones when none was), e.g. from a
     * process where the app's handler is not set up.
     */
    public void init(Context context) {
        // Before any full init, this passes the Empty handler and an unfilled config, which the
        // getters have also stored, so both stay until a three-argument init replaces them.
        init(context, getPushHandler(), getPushConfig());
    }

    public Context getContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Lazily stores an Empty handler, so callers such as MessageDispatcher never get null.
     */
    public PushHandler getPushHandler() {
        if (pushHandler == null) {
            pushHandler = new PushHandler.Empty();
        }
        return pushHandler;
    }

    public PushConfig getPushConfig() {
        if (pushConfig == null) {
            // A config with every field unset: null strings and versionSwitch 0.
            pushConfig = new PushConfig.Builder().build();
        }
        return pushConfig;
    }

    /**
     * 启动推送服务
     */
    public void start() {
        // Both flags are set because start connects the socket, as resume does.
        started = true;
        resumed = true;

        PushRouter.startPush();
    }

    /**
     * 恢复推送服务
     */
    public void resume() {
        resumed = true;

        PushRouter.resumePush();
    }

    /**
     * 暂停推送服务
     */
    public void pause() {
        // Only started is cleared; resumed stays true, and PushRouter.pausePush pauses the channel
        // without touching the socket.
        started = false;

        PushRouter.pausePush();
    }

    /**
     * 按通知开关启用推送：启动推送通道与长链
     */
    public void enablePush() {
        start();
    }

    /**
     * 按通知开关停用推送：暂停推送通道
     */
    public void disablePush() {
        pause();
    }

    /**
     * 将消息分发给推送通道与长链<br/>
     */
    public void dispatchMessage(long sessionId, String content) {
        PushRouter.dispatchMessage(application, sessionId, content);
    }

    /**
     * 初始化推送通道与长链<br/>
     */
    public void initChannels() {
        PushRouter.initChannels(application);
    }

    private void initPushChannel() {
        if (initialized) {
            return;
        }

        // 按机型选择推送通道
        if (HuaweiPushChannel.isSupported()) {
            PushLogger.log("FAPushAgent", "huawei push");
            PushRouter.setPushChannel(new HuaweiPushChannel());
        } else if (OppoPushChannel.isSupported()) {
            PushLogger.log("FAPushAgent", "oppo push");
            PushRouter.setPushChannel(new OppoPushChannel());
        } else if (VivoPushChannel.isSupported()) {
            PushLogger.log("FAPushAgent", "vivo push");
            PushRouter.setPushChannel(new VivoPushChannel());
        } else if (MiPushChannel.isSupported()) {
            // 小米推送参数非空时才配置
            PushLogger.log("FAPushAgent", "xiaomi push");
            final String miAppId = getPushConfig().miAppId;
            final String miAppKey = getPushConfig().miAppKey;
            MiPushChannel miPushChannel = new MiPushChannel();
            // Without both the id and the key, MiPushChannel is installed unconfigured. Mode 1
            // needs both switches on; otherwise mode 0 is used.
            if (!TextUtils.isEmpty(miAppId) && !TextUtils.isEmpty(miAppKey)) {
                if (PushSwitches.isEnabled() && PushSwitches.isMiPushModeEnabled()) {
                    miPushChannel.configure(1, miAppId, miAppKey);
                } else {
                    miPushChannel.configure(0, miAppId, miAppKey);
                }
            }
            PushRouter.setPushChannel(miPushChannel);
        } else {
            PushLogger.log("FAPushAgent", "other push");
            PushRouter.setPushChannel(new OtherPushWrapper());
        }

        // 长链推送
        PushRouter.setPushSocket(new PushSocket());

        // Set last, so if building a channel throws, the flag stays false and a later init tries
        // again.
        initialized = true;
    }

    /**
     * 打开调试日志<br/>
     */
    public static void enableDebug() {
        // Static and sets process-wide flags, so it can be called before init.
        PushRouter.debugEnabled = true;
        PushLogger.setDebug(true);
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isResumed() {
        return resumed;
    }

    /**
     * 设备网络变化时调用
     */
    public void notifyNetwork(Context context) {
        PushRouter.notifyNetwork(context);
    }

    /**
     * 长链绑定alias
     */
    public void bindAlias(String alias, PushListener listener) {
        PushRouter.bindAlias(alias, listener);
    }

    /**
     * 长链解绑alias
     */
    public void unbindAlias(String alias, PushListener listener) {
        PushRouter.unbindAlias(alias, listener);
    }

    /**
     * 长链添加tag
     */
    public void addTag(String tag, PushListener listener) {
        PushRouter.addTag(tag, listener);
    }

    /**
     * 长链删除tag
     */
    public void removeTag(String tag, PushListener listener) {
        PushRouter.removeTag(tag, listener);
    }

    /**
     * 长链订阅消息类型：以类型为tag
     */
    public void subscribe(String type, PushListener listener) {
        addTag(type, listener);
    }

    /**
     * 长链取消订阅消息类型
     */
    public void unsubscribe(String type, PushListener listener) {
        removeTag(type, listener);
    }

    /**
     * 长链订阅话题（调用方已拼好话题tag）
     */
    public void subscribeTopic(String topic, PushListener listener) {
        addTag(topic, listener);
    }

    public void unsubscribeTopic(String topic, PushListener listener) {
        removeTag(topic, listener);
    }

    /**
     * 长链订阅系统消息话题
     */
    public void subscribeSys(String topic, PushListener listener) {
        addTag(topic, listener);
    }

    public void unsubscribeSys(String topic, PushListener listener) {
        removeTag(topic, listener);
    }

    /**
     * 长链反馈ack
     */
    public void sendFeedback(String ack, PushListener listener) {
        PushRouter.sendFeedback(ack, listener);
    }

    /**
     * 长链上报状态
     */
    public void reportStatus(String status, PushListener listener) {
        PushRouter.reportStatus(status, listener);
    }

    /**
     * 返回状态，请参考{@link PushSocket#getLinkState()}
     */
    public int getLinkState() {
        return PushRouter.getLinkState();
    }

    /**
     * 返回状态，请参考{@link PushSocket#getPushState()}
     */
    public int getPushState() {
        return PushRouter.getPushState();
    }

    /**
     * 华为推送配置初始化
     */
    public static class Agent {

        public static void init(Context ctx) {
            if (HuaweiPushChannel.isSupported()) {
                // Runs only on devices passing HuaweiPushChannel.isSupported, and overlays the
                // asset's contents onto the config read from ctx.
                com.huawei.agconnect.config.AGConnectServicesConfig.fromContext(ctx).overlayWith(new com.huawei.agconnect.config.LazyInputStream(ctx) {

                    // 从assets加载agconnect-services.json，读取失败时返回null
                    @Override
                    public InputStream get(Context context) {
                        try {
                            return context.getAssets().open("agconnect-services.json");
                        } catch (IOException e) {
                            // A missing or unreadable asset gives null rather than an exception.
                            return null;
                        }
                    }
                });
            }
        }
    }
}
