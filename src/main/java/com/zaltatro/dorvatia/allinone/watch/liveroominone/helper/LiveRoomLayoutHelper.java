package com.zaltatro.dorvatia.allinone.watch.liveroominone.helper;

import android.content.Context;

import com.zaltatro.dorvatia.allinone.base.fastream.agent.AgentManager;
import com.zaltatro.dorvatia.allinone.base.fastream.agent.api.LiveStream;
import com.zaltatro.dorvatia.allinone.base.fastream.define.StreamLayout;
import com.zaltatro.dorvatia.allinone.watch.liveroominone.common.LiveRoomInOneStaticCache;

/**
 * The picture layout of a room's stream.
 */
public class LiveRoomLayoutHelper {

    /**
     * The layout the stream of entity streamEntity plays now; the room's cached layout when no such
     * stream exists.
     */
    @StreamLayout
    public static int getLayout(Context context, int streamEntity) {
        LiveStream stream = AgentManager.getInstance().getStreamPool().find(streamEntity);
        if (stream != null) {
            return stream.getCurrentLayout();
        }
        return LiveRoomInOneStaticCache.getStreamLayout();
    }
}
