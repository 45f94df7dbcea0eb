/*
 * Process-wide hub that builds its services once, keeps each in a typed slot, and hands them out
 * as their controller interfaces. The constructor registers every service and gives each one this
 * hub as its context. init then starts one video-priority HandlerThread and initializes the
 * services, and release tears them down and stops that thread. Lifecycle events are posted to the
 * hub thread, so the services see them one after another on that thread.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.zaltatro.dorvatia.allinone.base.fastream.service.channel.ChannelController;
import com.zaltatro.dorvatia.allinone.base.fastream.service.channel.ChannelService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.collect.CollectController;
import com.zaltatro.dorvatia.allinone.base.fastream.service.collect.CollectService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.connection.ConnectionConfigService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.heartbeat.HeartbeatController;
import com.zaltatro.dorvatia.allinone.base.fastream.service.heartbeat.HeartbeatService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.RoomService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.session.SessionController;
import com.zaltatro.dorvatia.allinone.base.fastream.service.session.SessionService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.stream.FAStreamPullService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.stream.StreamController;
import com.zaltatro.dorvatia.allinone.base.fastream.service.timer.TimerController;
import com.zaltatro.dorvatia.allinone.base.fastream.service.timer.TimerService;

/**
 * ServiceHub管理实现
 */
public class ServiceHubImpl implements ServiceContext {


    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed hub to
     * other threads.
     */
    private volatile static ServiceContext instance = null;

    /**
     * Lazily creates the single shared hub. The lock is taken only while no instance exists yet.
     */
    public static ServiceContext getInstance() {
        if(instance == null) {
            synchronized (ServiceHubImpl.class) {
                if(instance == null) {
                    instance = new ServiceHubImpl();
                }
            }
        }
        return instance;
    }
    /**
     * 单线程处理的Handler
     */
    private Handler handler;


    /**
     * 单线程处理的Thread
     */
    private HandlerThread thread;

    /**
     * session service
     */
    private LifecycleService sessionController;

    /**
     * 房间状态service
     */
    private LifecycleService roomController;

    /**
     * 定时服务
     */
    private LifecycleService timerController;

    /**
     * 频道列表状态service
     */
    private LifecycleService channelController;

    /**
     * 拉流管理service
     */
    private LifecycleService streamController;


    /**
     * 心跳管理service
     */
    private LifecycleService heartbeatController;

    /**
     * 统计管理
     */
    private LifecycleService collectController;

    /**
     * 推送连接配置
     */
    private final ConnectionConfigService connectionConfigService = new ConnectionConfigService();

    /**
     * Services exist and have their context right after construction, but handler and thread stay
     * null until init.
     */
    public ServiceHubImpl(){
        registerServices();
    }

    /**
     * Each service lands in the first slot whose interface it implements. The connection config
     * service keeps its own field and is only given this hub as its context here.
     */
    private void registerServices() {
        register(new SessionService());
        register(new TimerService());
        register(new RoomService());
        register(new ChannelService());
        register(new FAStreamPullService());
        register(new HeartbeatService());
        register(new CollectService());
        connectionConfigService.setConfig(this);
    }

    @Override
    public void onAppLifeCycleEvent(final int event) {
        // handler is created in init, so a call made before init throws a NullPointerException.
        // The event reaches every controller except the heartbeat one and the connection config
        // service.
        handler.post(new Runnable() {
            @Override
            public void run() {
                sessionController.onAppLifeCycleEvent(event);
                roomController.onAppLifeCycleEvent(event);
                streamController.onAppLifeCycleEvent(event);
                timerController.onAppLifeCycleEvent(event);
                channelController.onAppLifeCycleEvent(event);
                collectController.onAppLifeCycleEvent(event);
            }
        });
    }

    @Override
    public void init(Application application, boolean debuggable) {
        // The thread and handler are created before any service is initialized, so services can
        // already use getHandler or getLooper inside their own init.
        thread = new HandlerThread("FAStreamServiceHub", Process.THREAD_PRIORITY_VIDEO);
        thread.start();
        handler = new Handler(thread.getLooper());
            sessionController.init(application, debuggable);
            roomController.init(application, debuggable);
            streamController.init(application, debuggable);
            timerController.init(application, debuggable);
            channelController.init(application, debuggable);
            heartbeatController.init(application, debuggable);
            collectController.init(application, debuggable);
            connectionConfigService.init(application, debuggable);
    }

    @Override
    public void release() {
            // Services are released in the same order they were initialized, and the hub thread is
            // stopped last.
            sessionController.release();
            roomController.release();
            streamController.release();
            timerController.release();
            channelController.release();
            heartbeatController.release();
            collectController.release();
            connectionConfigService.release();
            if (thread != null) {
                // quitSafely runs messages already due and then stops the looper. handler is not
                // cleared, so later posts are dropped.
                thread.quitSafely();
            }
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public Looper getLooper() {
        // Throws a NullPointerException if called before init, because thread is still null.
        return thread.getLooper();
    }

    /**
     * The instanceof checks run in a fixed order and the first match wins. A service matching none
     * leaves its slot null, yet it still receives this hub as its context.
     */
    private void register(BaseStreamService service){
        if(service instanceof SessionController) {
            sessionController = service;
        } else if(service instanceof HeartbeatController) {
            heartbeatController = service;
        }else if(service instanceof TimerController) {
            timerController = service;
        } else if(service instanceof StreamRoomService) {
            roomController = service;
        } else if(service instanceof ChannelController) {
            channelController = service;
        } else if(service instanceof StreamController) {
            streamController = service;
        } else if(service instanceof CollectController) {
            collectController = service;
        }
        service.setConfig(this);
    }


    @Override
    public SessionController getSessionController() {
        // Each getter casts its slot back to the interface register matched, so it returns null if
        // no such service was registered.
        return (SessionController) sessionController;
    }

    @Override
    public HeartbeatController getHeartbeatController() {
        return (HeartbeatController) heartbeatController;
    }

    @Override
    public TimerController getTimerController() {
        return (TimerController)timerController;
    }

    @Override
    public StreamRoomService getRoomController() {
        return (StreamRoomService) roomController;
    }

    @Override
    public ChannelController getChannelController() {
        return (ChannelController) channelController;
    }

    @Override
    public StreamController getStreamController() {
        return (StreamController) streamController;
    }

    @Override
    public CollectController getCollectController() {
        return (CollectController) collectController;
    }

    @Override
    public ConnectionConfigService getConnectionConfigService() {
        return connectionConfigService;
    }
}
