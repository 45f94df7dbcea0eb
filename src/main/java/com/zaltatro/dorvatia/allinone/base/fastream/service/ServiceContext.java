/*
 * CollectService uses this as its config in several ways. It posts work through getHandler and
 * builds its delay tracker on getLooper. It also reaches the session, room and stream controllers
 * through here. ConnectionConfigService runs its request on the caller's thread when getHandler
 * gives null.
 */
package com.zaltatro.dorvatia.allinone.base.fastream.service;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.dorvatia.allinone.base.fastream.service.channel.ChannelController;
import com.zaltatro.dorvatia.allinone.base.fastream.service.collect.CollectController;
import com.zaltatro.dorvatia.allinone.base.fastream.service.connection.ConnectionConfigService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.heartbeat.HeartbeatController;
import com.zaltatro.dorvatia.allinone.base.fastream.service.room.StreamRoomService;
import com.zaltatro.dorvatia.allinone.base.fastream.service.session.SessionController;
import com.zaltatro.dorvatia.allinone.base.fastream.service.stream.StreamController;
import com.zaltatro.dorvatia.allinone.base.fastream.service.timer.TimerController;

/**
 * 拉流service的运行环境：各service共用的单线程（handler/looper）和彼此的入口。
 * 每个service在init之前拿到它（BaseStreamService.setConfig）。
 */
public interface ServiceContext extends LifecycleService {

    /**
     * service共用线程的Handler，init之后才有
     */
    Handler getHandler();

    /**
     * The looper of the same shared thread; the delay tracker is built on it during init.
     */
    Looper getLooper();

    SessionController getSessionController();

    HeartbeatController getHeartbeatController();

    TimerController getTimerController();

    StreamRoomService getRoomController();

    ChannelController getChannelController();

    StreamController getStreamController();

    CollectController getCollectController();

    ConnectionConfigService getConnectionConfigService();
}
