/*
 * Starts the live-stream layer once per process. It sets up the agent manager with the
 * application, registers the stream agents and the reporter factory, starts the manager, then
 * starts the live-room manager. Finally it gives the stream controller a parser callback that
 * hands player messages to AppFacade. Only the first call to init does any of this; later calls
 * return at once.
 */
package com.zaltatro.dorvatia.allinone.watch.stream;

import android.app.Application;
import android.os.Message;

import com.zaltatro.dorvatia.allinone.AppRuntime;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.AppLifeCycleAgent;
import com.zaltatro.dorvatia.allinone.base.fastream.service.stream.StreamController;
import com.zaltatro.dorvatia.allinone.common.base.AppFacade;
import com.zaltatro.dorvatia.allinone.common.constant.FAConstant;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.manager.LiveRoomOneManager;
import com.zaltatro.dorvatia.allinone.watch.stream.agent.AppStateAgent;
import com.zaltatro.dorvatia.allinone.watch.stream.agent.ClientAgent;
import com.zaltatro.dorvatia.allinone.watch.stream.agent.DebugAgent;
import com.zaltatro.dorvatia.allinone.watch.stream.agent.EnterAgent;
import com.zaltatro.dorvatia.allinone.watch.stream.agent.ExitAgent;
import com.zaltatro.dorvatia.allinone.watch.stream.agent.PlayerAgent;
import com.zaltatro.dorvatia.allinone.watch.stream.agent.PushAgent;
import com.zaltatro.dorvatia.allinone.watch.stream.agent.ReconnectAgent;
import com.zaltatro.dorvatia.allinone.watch.stream.agent.ReportAgent;
import com.zaltatro.dorvatia.allinone.watch.stream.agent.RoomEventAgent;
import com.zaltatro.dorvatia.allinone.watch.stream.agent.SessionAgent;
import com.zaltatro.dorvatia.allinone.watch.stream.agent.StreamSwitchAgent;
import com.zaltatro.dorvatia.allinone.watch.stream.agent.TimerAgent;
import com.zaltatro.dorvatia.allinone.watch.stream.agent.WatchAgent;
import com.zaltatro.dorvatia.allinone.watch.stream.service.StreamServiceFactory;

public class StreamBootstrap {

    /**
     * Public and static, and set only inside init. Once it is true, every later init call is a
     * no-op.
     */
    public static boolean initialized = false;

    public static void init(Application application) {
        // Fast path that skips the lock once setup has been claimed.
        if (initialized) {
            return;
        }
        synchronized (StreamBootstrap.class) {
            // Checked again under the class lock so that, if two threads pass the first check
            // together, only one of them goes on to set things up.
            if (initialized) {
                return;
            }
            initialized = true;
        }

        //init 业务agent
        AppLifeCycleAgent.getAgentManager().init(application, AppRuntime.isKugouApp());
        // All agents, including the StreamServiceFactory that builds the session reporters, are
        // registered before start is called below.
        AppLifeCycleAgent.getAgentManager().addAgent(new AppStateAgent(application));
        AppLifeCycleAgent.getAgentManager().addAgent(new RoomEventAgent(application));
        AppLifeCycleAgent.getAgentManager().addAgent(new StreamSwitchAgent(application));
        AppLifeCycleAgent.getAgentManager().addAgent(new PlayerAgent(application));
        AppLifeCycleAgent.getAgentManager().addAgent(new SessionAgent(application));
        AppLifeCycleAgent.getAgentManager().addAgent(new ReconnectAgent(application));
        AppLifeCycleAgent.getAgentManager().addAgent(new PushAgent(application));
        AppLifeCycleAgent.getAgentManager().addAgent(new ReportAgent(application));
        AppLifeCycleAgent.getAgentManager().addAgent(new WatchAgent(application));
        AppLifeCycleAgent.getAgentManager().addAgent(new EnterAgent(application));
        AppLifeCycleAgent.getAgentManager().addAgent(new ExitAgent());
        AppLifeCycleAgent.getAgentManager().addAgent(new StreamServiceFactory());
        AppLifeCycleAgent.getAgentManager().addAgent(new DebugAgent());
        AppLifeCycleAgent.getAgentManager().addAgent(new TimerAgent());
        AppLifeCycleAgent.getAgentManager().addAgent(new ClientAgent(application));
        AppLifeCycleAgent.getAgentManager().addAgent(FAConstant.getLogSentryLevel());
        // Starts the manager only after every addAgent call above has run.
        AppLifeCycleAgent.getAgentManager().start();
        LiveRoomOneManager.getInstance().start();

        //组装业务流程需要的解析器
        AppLifeCycleAgent.getAgentManager().getStreamController().setParserCallback(new StreamController.ParserCallback() {
            // Ignores clientType. Only the stream id and the message are passed on, and the
            // Message returned by AppFacade becomes the parsed result.
            @Override
            public Message parse(int clientType, long streamId, Message message) {
                return AppFacade.parsePlayerData(streamId, message);
            }
        });
    }
}
